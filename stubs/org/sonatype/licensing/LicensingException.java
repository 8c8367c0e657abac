package org.sonatype.licensing;

/**
 * Stand-in for the host's licensing exception: no valid licence covers the feature.
 */
public class LicensingException
    extends Exception
{
    public LicensingException( String message )
    {
        super( message );
    }
}
