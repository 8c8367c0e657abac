package org.sonatype.security.authorization;

/**
 * Stand-in for the host framework's exception for an unknown role.
 */
public class NoSuchRoleException
    extends Exception
{
    public NoSuchRoleException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
