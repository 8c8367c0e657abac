package com.atlassian.crowd.integration.exception;

/**
 * Stand-in for the Crowd 1.x client's exception: the application may not change the directory.
 */
public class ApplicationPermissionException
    extends Exception
{
}
