package org.sonatype.configuration;

/**
 * Stand-in for the host framework's configuration marker type, which the plug-in's models implement.
 */
public interface Configuration
{
}
