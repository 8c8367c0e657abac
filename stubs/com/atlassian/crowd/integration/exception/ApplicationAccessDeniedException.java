package com.atlassian.crowd.integration.exception;

/**
 * Stand-in for the Crowd 1.x client's exception: the application may not be used by the user.
 */
public class ApplicationAccessDeniedException
    extends Exception
{
}
