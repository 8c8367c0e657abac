package org.sonatype.security.authorization;

/**
 * Stand-in for the host framework's exception for an unknown privilege.
 */
public class NoSuchPrivilegeException
    extends Exception
{
}
