package com.atlassian.crowd.integration.service;

import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for the Crowd 1.x client's group manager.
 */
public interface GroupManager
{
    List<String> getAllGroupNames()
        throws RemoteException, InvalidAuthorizationTokenException;
}
