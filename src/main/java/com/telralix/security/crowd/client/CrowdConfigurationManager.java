/*
 * Declares access to the current Crowd Configuration and to the Crowd client objects that go with
 * it: a security server client, a user manager, a role manager and an authentication manager. It
 * also covers replacing, saving and clearing cached state.
 */
package com.telralix.security.crowd.client;

import com.atlassian.crowd.integration.service.AuthenticationManager;
import com.atlassian.crowd.integration.service.UserManager;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClient;
import com.telralix.security.crowd.config.model.Configuration;

import org.sonatype.configuration.validation.InvalidConfigurationException;

/**
 * Gets the current Crowd {@link Configuration}. One can utilize the provided getters to retrieve the added value that
 * {@link CrowdConfigurationManager} affords.
 */
public interface CrowdConfigurationManager {

  /**
   * Each of the four client getters declares InvalidConfigurationException, so callers must be
   * ready for the current configuration not yielding a usable client.
   */
  public SecurityServerClient getSecurityServerClient()
      throws InvalidConfigurationException;

  public UserManager getUserManager()
      throws InvalidConfigurationException;

  public CrowdRoleManager getCrowdRoleManager()
      throws InvalidConfigurationException;

  public AuthenticationManager getAuthenticationManager()
      throws InvalidConfigurationException;

  public Configuration getConfiguration();

  /**
   * Replacing the configuration may be rejected with InvalidConfigurationException, while save and
   * clearCache declare no checked exceptions.
   */
  public void updateConfiguration(Configuration newConfig)
      throws InvalidConfigurationException;

  public void save();

  public void clearCache();

}
