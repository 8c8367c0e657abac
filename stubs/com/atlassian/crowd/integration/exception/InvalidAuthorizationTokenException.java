package com.atlassian.crowd.integration.exception;

/**
 * Stand-in for the Crowd 1.x client's exception: the application's name or password was refused.
 */
public class InvalidAuthorizationTokenException
    extends Exception
{
    public InvalidAuthorizationTokenException( String message )
    {
        super( message );
    }
}
