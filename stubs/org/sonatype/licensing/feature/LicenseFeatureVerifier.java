package org.sonatype.licensing.feature;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.licensing.LicensingException;

/**
 * Stand-in for the host's licence verifier. There is no licence server here, so every feature is refused.
 */
@Singleton
@Named
public class LicenseFeatureVerifier
{
    public void verifyLicenseAndFeature( Feature feature )
        throws LicensingException
    {
        throw new LicensingException( "No valid licence is installed for " + feature.getClass().getSimpleName() + "." );
    }
}
