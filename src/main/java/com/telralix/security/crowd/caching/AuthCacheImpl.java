/*
 * Keeps one Crowd token per pair of user name and application name in a named ehcache cache. The
 * key is a two-element list, which compares by content, so equal pairs reach the same entry and a
 * later put replaces the earlier token.
 */
package com.telralix.security.crowd.caching;

import java.util.Arrays;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Keeps Crowd tokens in an ehcache cache, by user name and application name.
 */
public class AuthCacheImpl
    implements AuthBasicCache
{
    private static final String CACHE_NAME = "crowd-auth-tokens";

    private Ehcache cache;

    public AuthCacheImpl( CacheManager cacheManager )
    {
        // If the manager already holds a cache of this name, it is reused, so instances built on
        // the same manager share their tokens.
        cache = cacheManager.addCacheIfAbsent( CACHE_NAME );
    }

    public String getToken( String username, String applicationName )
    {
        Element element = cache.get( Arrays.asList( username, applicationName ) );
        return element == null ? null : (String) element.getObjectValue();
    }

    public void addOrReplaceToken( String username, String applicationName, String token )
    {
        cache.put( new Element( Arrays.asList( username, applicationName ), token ) );
    }

    public void flush()
    {
        cache.removeAll();
    }
}
