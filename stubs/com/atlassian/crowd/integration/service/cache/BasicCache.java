package com.atlassian.crowd.integration.service.cache;

/**
 * Stand-in for the Crowd 1.x client's cache of Crowd data.
 */
public interface BasicCache
{
    void flush();
}
