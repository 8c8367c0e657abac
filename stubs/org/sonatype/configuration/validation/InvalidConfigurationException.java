package org.sonatype.configuration.validation;

/**
 * Stand-in for the host framework's exception for invalid settings. Built from a validation response, its message
 * carries the response's messages.
 */
public class InvalidConfigurationException
    extends Exception
{
    public InvalidConfigurationException( String message )
    {
        super( message );
    }

    public InvalidConfigurationException( ValidationResponse response )
    {
        super( "Invalid configuration: " + response );
    }
}
