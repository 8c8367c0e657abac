package com.atlassian.crowd.integration.exception;

/**
 * Stand-in for the Crowd 1.x client's exception: an unknown user, group or role.
 */
public class ObjectNotFoundException
    extends Exception
{
    public ObjectNotFoundException( String message )
    {
        super( message );
    }
}
