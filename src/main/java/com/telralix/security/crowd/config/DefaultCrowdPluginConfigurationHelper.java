/*
 * Encrypts or decrypts the application and HTTP proxy passwords in a Configuration through the
 * injected PasswordHelper, and deep-copies a Configuration by round-tripping it through XStream
 * XML. The password methods change the given object in place and return nothing. A cipher failure
 * is logged and the password is left as it was, so no exception reaches the caller.
 */
package com.telralix.security.crowd.config;

import com.telralix.security.crowd.config.model.Configuration;
import com.thoughtworks.xstream.XStream;

import javax.enterprise.inject.Typed;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.StringUtils;
import org.slf4j.Logger;
import org.sonatype.plexus.components.cipher.PlexusCipherException;
import org.sonatype.security.configuration.source.PasswordHelper;

/**
 * Simple helper class to protect passwords and deep-copy {@link Configuration}.
 */
@Singleton
@Named("default")
@Typed(DefaultCrowdPluginConfigurationHelper.class)
public class DefaultCrowdPluginConfigurationHelper {
  @Inject
  private PasswordHelper passwordHelper;

  @Inject
  private Logger logger;

  /**
   * Created in the constructor rather than injected, so clone works without any extra setup.
   */
  private XStream xstream;

  public DefaultCrowdPluginConfigurationHelper() {
    this.xstream = new XStream();
    // Sets XStream to the class loader that loaded this helper, so deserialization in clone
    // resolves Configuration from there.
    this.xstream.setClassLoader(getClass().getClassLoader());
  }

  /**
   * Mutates config directly, so a caller that needs the unchanged values should call clone first.
   */
  public void encryptDecryptPasswords(Configuration config, boolean encrypt) {
    handlePasswords(config, encrypt);
  }

  public Configuration clone(Configuration configuration) {
    // Writing to XML and reading it back produces a new object graph, so changes to the copy do
    // not reach the original.
    return (Configuration) xstream.fromXML(xstream.toXML(configuration));
  }

  private void handlePasswords(Configuration config, boolean encrypt) {
    // Null or empty passwords are skipped, so an unset password stays unset instead of being
    // passed to the cipher.
    if (StringUtils.isNotEmpty(config.getApplicationPassword())) {
      config.setApplicationPassword(encryptDecryptPassword(config.getApplicationPassword(), encrypt));
    }
    if (StringUtils.isNotEmpty(config.getHttpProxyPassword())) {
      config.setHttpProxyPassword(encryptDecryptPassword(config.getHttpProxyPassword(), encrypt));
    }
  }

  private String encryptDecryptPassword(String password, boolean encrypt) {
    if (encrypt) {
      try {
        return passwordHelper.encrypt(password);
      }
      catch (PlexusCipherException e) {
        logger.error("Failed to encrypt password in crowd-plugin.xml.", e);
        // On failure the input string is returned unchanged, so the error shows up only in the
        // log.
        return password;
      }
    }
    else {
      try {
        return passwordHelper.decrypt(password);
      }
      catch (PlexusCipherException e) {
        logger.error("Failed to decrypt password in crowd-plugin.xml.", e);
        // Same fallback as encryption: the stored value is kept as it was and the caller is not
        // told.
        return password;
      }
    }
  }
}
