package org.sonatype.security.configuration.source;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.plexus.components.cipher.DefaultPlexusCipher;
import org.sonatype.plexus.components.cipher.PlexusCipherException;

/**
 * Stand-in for the host's password helper: encrypts and decrypts stored passwords with plexus-cipher, in its
 * decorated form, under the host's passphrase.
 */
@Singleton
@Named
public class PasswordHelper
{
    private static final String PASSPHRASE = "host-settings-passphrase";

    private final DefaultPlexusCipher cipher = new DefaultPlexusCipher();

    public String encrypt( String password )
        throws PlexusCipherException
    {
        return cipher.encryptAndDecorate( password, PASSPHRASE );
    }

    public String decrypt( String encodedPassword )
        throws PlexusCipherException
    {
        return cipher.decryptDecorated( encodedPassword, PASSPHRASE );
    }
}
