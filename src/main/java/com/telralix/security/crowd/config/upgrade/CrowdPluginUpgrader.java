package com.telralix.security.crowd.config.upgrade;

import java.io.File;
import java.io.IOException;

import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * One upgrade step, named after the model version it starts from.
 */
public interface CrowdPluginUpgrader
{
    /**
     * Loads the file in the model of the version this upgrader starts from.
     */
    Object loadConfiguration( File file )
        throws IOException, ConfigurationIsCorruptedException;

    /**
     * Replaces the message's configuration and model version with those of the next version.
     */
    void upgrade( UpgradeMessage message );
}
