package org.sonatype.configuration.upgrade;

/**
 * Stand-in for the host framework's exception for a settings file that cannot be parsed.
 */
public class ConfigurationIsCorruptedException
    extends Exception
{
    public ConfigurationIsCorruptedException( String filePath, Throwable cause )
    {
        super( "Configuration file " + filePath + " is corrupted.", cause );
    }
}
