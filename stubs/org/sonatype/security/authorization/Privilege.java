package org.sonatype.security.authorization;

/**
 * Stand-in for the host framework's privilege. The plug-in lists none.
 */
public class Privilege
{
}
