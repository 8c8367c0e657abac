package com.atlassian.crowd.integration.service.cache;

import com.atlassian.crowd.integration.service.UserManager;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClient;

/**
 * Stand-in for the Crowd 1.x client's caching user manager. None of its members is called.
 */
public class CachingUserManager
    implements UserManager
{
    public CachingUserManager( SecurityServerClient securityServerClient, BasicCache basicCache )
    {
    }
}
