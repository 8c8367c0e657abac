package com.atlassian.crowd.integration.exception;

/**
 * Stand-in for the Crowd 1.x client's exception: a wrong user name or password.
 */
public class InvalidAuthenticationException
    extends Exception
{
    public InvalidAuthenticationException( String message )
    {
        super( message );
    }
}
