package com.atlassian.crowd.integration.service;

import com.atlassian.crowd.integration.exception.ApplicationAccessDeniedException;
import com.atlassian.crowd.integration.exception.ExpiredCredentialException;
import com.atlassian.crowd.integration.exception.InactiveAccountException;
import com.atlassian.crowd.integration.exception.InvalidAuthenticationException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;

import java.rmi.RemoteException;

/**
 * Stand-in for the Crowd 1.x client's authentication manager: checks a user's password with Crowd and gives back the
 * token Crowd issues.
 */
public interface AuthenticationManager
{
    String authenticate( String username, String password )
        throws RemoteException, InvalidAuthorizationTokenException, InvalidAuthenticationException,
        InactiveAccountException, ApplicationAccessDeniedException, ExpiredCredentialException;
}
