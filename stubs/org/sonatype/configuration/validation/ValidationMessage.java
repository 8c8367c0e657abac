package org.sonatype.configuration.validation;

/**
 * Stand-in for the host framework's validation message: the key of the field that is wrong and what is wrong with it.
 */
public class ValidationMessage
{
    private final String key;

    private final String message;

    public ValidationMessage( String key, String message )
    {
        this.key = key;
        this.message = message;
    }

    @Override
    public String toString()
    {
        return key + ": " + message;
    }
}
