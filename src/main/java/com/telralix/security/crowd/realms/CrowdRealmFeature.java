package com.telralix.security.crowd.realms;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.licensing.feature.Feature;

/**
 * The licensed feature that {@link CrowdRealm} checks after Crowd accepts a user's credentials.
 */
@Singleton
@Named("CrowdRealm")
public class CrowdRealmFeature
    implements Feature
{
}
