package org.sonatype.security.authorization;

/**
 * Stand-in for the host framework's base of authorization managers whose roles and privileges cannot be changed.
 */
public abstract class AbstractReadOnlyAuthorizationManager
    implements AuthorizationManager
{
}
