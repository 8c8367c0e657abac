package com.atlassian.crowd.integration.exception;

/**
 * Stand-in for the Crowd 1.x client's exception: the user's account is inactive.
 */
public class InactiveAccountException
    extends Exception
{
    public InactiveAccountException( String message )
    {
        super( message );
    }
}
