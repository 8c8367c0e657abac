package com.atlassian.crowd.integration.service;

/**
 * Stand-in for the Crowd 1.x client's user manager. The plug-in hands it on and calls none of its members.
 */
public interface UserManager
{
}
