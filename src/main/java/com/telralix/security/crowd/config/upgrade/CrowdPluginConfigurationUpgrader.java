package com.telralix.security.crowd.config.upgrade;

import com.telralix.security.crowd.config.model.Configuration;

import java.io.File;
import java.io.IOException;

import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UnsupportedConfigurationVersionException;

/**
 * Loads a crowd-plugin.xml of an older version and upgrades it to the current model.
 */
public interface CrowdPluginConfigurationUpgrader
{
    Configuration loadOldConfiguration( File file )
        throws IOException, ConfigurationIsCorruptedException, UnsupportedConfigurationVersionException;
}
