package org.sonatype.security.authorization;

import java.util.Set;

/**
 * Stand-in for the host framework's source of roles and privileges.
 */
public interface AuthorizationManager
{
    String getSource();

    Set<Role> listRoles();

    Role getRole( String roleId )
        throws NoSuchRoleException;

    Set<Privilege> listPrivileges();

    Privilege getPrivilege( String privilegeId )
        throws NoSuchPrivilegeException;
}
