package com.telralix.security.crowd.caching;

import com.atlassian.crowd.integration.service.cache.BasicCache;

/**
 * Expands the {@link BasicCache} with methods for caching tokens.
 */
public interface AuthBasicCache
    extends BasicCache
{
  /**
   * Returns a token from the Cache.
   * 
   * @param username
   * @param applicationName
   * @return token
   */
  public String getToken(String username, String applicationName);

  /**
   * Add a token to the cache.
   * 
   * @param username
   * @param applicationName
   * @param token
   */
  public void addOrReplaceToken(String username, String applicationName, String token);
}
