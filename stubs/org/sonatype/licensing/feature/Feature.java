package org.sonatype.licensing.feature;

/**
 * Stand-in for the host's licensed feature type.
 */
public interface Feature
{
}
