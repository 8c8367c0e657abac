package com.atlassian.crowd.integration.exception;

/**
 * Stand-in for the Crowd 1.x client's exception: the user's credentials have expired.
 */
public class ExpiredCredentialException
    extends Exception
{
    public ExpiredCredentialException( String message )
    {
        super( message );
    }
}
