package org.sonatype.security.usermanagement;

/**
 * Stand-in for the host's user manager facade. The plug-in injects it and calls none of its members.
 */
public class UserManagerFacade
{
}
