package com.atlassian.crowd.integration.service.cache;

import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.service.GroupManager;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClient;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for the Crowd 1.x client's caching group manager: hands each call to the client.
 */
public class CachingGroupManager
    implements GroupManager
{
    private final SecurityServerClient securityServerClient;

    /**
     * basicCache is ignored, so nothing is cached, unlike Crowd's caching group manager.
     */
    public CachingGroupManager( SecurityServerClient securityServerClient, BasicCache basicCache )
    {
        this.securityServerClient = securityServerClient;
    }

    public List<String> getAllGroupNames()
        throws RemoteException, InvalidAuthorizationTokenException
    {
        return securityServerClient.findAllGroupNames();
    }
}
