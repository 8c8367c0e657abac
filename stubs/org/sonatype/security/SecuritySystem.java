package org.sonatype.security;

import org.apache.shiro.subject.PrincipalCollection;

/**
 * Stand-in for the host's security system, which the host hands in: whether the principals hold a permission.
 */
public interface SecuritySystem
{
    boolean isPermitted( PrincipalCollection principals, String permission );
}
