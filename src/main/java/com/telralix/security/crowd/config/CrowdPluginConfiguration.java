/*
 * Declares reading, replacing and saving the plugin Configuration; only replacement may reject its
 * input with InvalidConfigurationException.
 */
package com.telralix.security.crowd.config;

import com.telralix.security.crowd.config.model.Configuration;

import org.sonatype.configuration.validation.InvalidConfigurationException;

/**
 * The current custom crowd-plugin.xml configuration.
 */
public interface CrowdPluginConfiguration {
  public Configuration getConfiguration();

  public void save();

  public void updateConfiguration(Configuration newConfig)
      throws InvalidConfigurationException;
}
