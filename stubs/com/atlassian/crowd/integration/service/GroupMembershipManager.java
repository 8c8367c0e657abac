/*
 * Declares signatures only, so each call's behaviour comes from whatever implementation is
 * supplied.
 */
package com.atlassian.crowd.integration.service;

import com.atlassian.crowd.integration.exception.ApplicationPermissionException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for the Crowd 1.x client's group membership manager: a user's groups, and adding and removing members.
 */
public interface GroupMembershipManager
{
    List<String> getMemberships( String username )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException;

    void addMembership( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException;

    void removeMembership( String username, String groupName )
        throws RemoteException, InvalidAuthorizationTokenException, ObjectNotFoundException,
        ApplicationPermissionException;
}
