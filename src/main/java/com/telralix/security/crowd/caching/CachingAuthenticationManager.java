/*
 * Checks a user name and password with Crowd through the SOAP client and stores the token Crowd
 * returns in the cache. The entry is keyed by that user and by the client's application name. Each
 * call goes to Crowd, and this class only writes the cache; lookups happen elsewhere through
 * AuthBasicCache.
 */
package com.telralix.security.crowd.caching;

import com.atlassian.crowd.integration.exception.ApplicationAccessDeniedException;
import com.atlassian.crowd.integration.exception.ExpiredCredentialException;
import com.atlassian.crowd.integration.exception.InactiveAccountException;
import com.atlassian.crowd.integration.exception.InvalidAuthenticationException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.service.AuthenticationManager;
import com.atlassian.crowd.integration.service.UserManager;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClient;

import java.rmi.RemoteException;

/**
 * Has Crowd check every password, and keeps the token Crowd returns in the {@link AuthBasicCache}.
 */
public class CachingAuthenticationManager
    implements AuthenticationManager
{
    private SecurityServerClient securityServerClient;

    private AuthBasicCache basicCache;

    public CachingAuthenticationManager( SecurityServerClient securityServerClient, UserManager userManager,
                                         AuthBasicCache basicCache )
    {
        this.securityServerClient = securityServerClient;
        this.basicCache = basicCache;
    }

    public String authenticate( String username, String password )
        throws RemoteException, InvalidAuthorizationTokenException, InvalidAuthenticationException,
        InactiveAccountException, ApplicationAccessDeniedException, ExpiredCredentialException
    {
        // Any refusal or error from Crowd, such as a bad password, an inactive account, an expired
        // credential or a remote failure, propagates from here before the cache is touched, so
        // only accepted logins leave a token.
        String token = securityServerClient.authenticatePrincipalSimple( username, password );
        // The application name from the client's properties is the second half of the key, which
        // lookups must match along with the user name.
        basicCache.addOrReplaceToken( username, securityServerClient.getClientProperties().getApplicationName(),
            token );
        return token;
    }
}
