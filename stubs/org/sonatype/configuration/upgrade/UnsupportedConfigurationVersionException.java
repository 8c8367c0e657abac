package org.sonatype.configuration.upgrade;

import java.io.File;

/**
 * Stand-in for the host framework's exception for a settings file of a version that no upgrade starts from.
 */
public class UnsupportedConfigurationVersionException
    extends Exception
{
    public UnsupportedConfigurationVersionException( String version, File file )
    {
        super( "Configuration version " + version + " of " + file.getAbsolutePath() + " is not supported." );
    }
}
