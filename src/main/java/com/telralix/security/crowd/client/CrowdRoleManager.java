/*
 * Declares role operations against Crowd: reading one user's role names, listing all role names,
 * looking up a single Role by id, and adding or removing a role for a user, plus a boolean switch
 * named for groups.
 */
package com.telralix.security.crowd.client;

import com.atlassian.crowd.integration.exception.ApplicationPermissionException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;

import java.rmi.RemoteException;
import java.util.List;

import org.sonatype.security.authorization.Role;

public interface CrowdRoleManager {

  public void setUserGroups(boolean useGroups);

  /**
   * Every method that reads or changes roles declares RemoteException and
   * InvalidAuthorizationTokenException, so callers must handle both remote and token failures.
   */
  public List<String> getUsersRoles(String username)
      throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException;

  /**
   * Adding and removing roles also declare ApplicationPermissionException, which the three read
   * methods do not.
   */
  public void addRoleToUser(String username, String roleName)
      throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
      ApplicationPermissionException;

  public List<String> getAllRoles()
      throws RemoteException, InvalidAuthorizationTokenException;

  /**
   * Unlike the other lookups, this returns a full Role object rather than plain name strings.
   */
  public Role getRole(String roleId)
      throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException;

  public void removeRoleFromUser(String userId, String role)
      throws RemoteException, ApplicationPermissionException, InvalidAuthorizationTokenException,
      ObjectNotFoundException;
}
