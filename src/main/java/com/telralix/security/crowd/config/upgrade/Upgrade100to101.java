/*
 * Migrates the Crowd plugin configuration from the 1.0.0 model to the 1.0.1 model.
 * loadConfiguration parses a file with the 1.0.0 XML reader. upgrade then takes that parsed object
 * from the UpgradeMessage, builds a 1.0.1 object and puts it back into the message. Values that
 * 1.0.0 kept as free-form extra key/value properties become typed fields in 1.0.1.
 */
package com.telralix.security.crowd.config.upgrade;

import com.telralix.security.crowd.config.model.v1_0_0.Configuration;
import com.telralix.security.crowd.config.model.v1_0_0.Property;
import com.telralix.security.crowd.config.model.v1_0_0.io.xpp3.CrowdPluginConfigurationXpp3Reader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Exposed only as a CrowdPluginUpgrader and named by the model version it reads.
 */
@Singleton
@Named("1.0.0")
@Typed(CrowdPluginUpgrader.class)
public class Upgrade100to101
    implements CrowdPluginUpgrader
{
    @Override
    public Object loadConfiguration(final File file)
        throws IOException, ConfigurationIsCorruptedException
    {
        FileReader fr = null;
        try {
            fr = new FileReader(file);
            CrowdPluginConfigurationXpp3Reader reader = new CrowdPluginConfigurationXpp3Reader();
            return reader.read(fr);
        } catch (XmlPullParserException e) {
            // An XML parse failure becomes ConfigurationIsCorruptedException carrying the file's
            // absolute path; plain I/O errors propagate unchanged as IOException.
            throw new ConfigurationIsCorruptedException(file.getAbsolutePath(), e);
        } finally {
            // The reader is closed on every path, including a parse failure.
            if (fr != null) {
                fr.close();
            }
        }
    }

    @Override
    public void upgrade(final UpgradeMessage message) {
        // The message must hold the 1.0.0 Configuration produced by loadConfiguration; any other
        // type fails this cast.
        Configuration oldc = (Configuration) message.getConfiguration();
        com.telralix.security.crowd.config.model.Configuration newc = new com.telralix.security.crowd.config.model.Configuration();

        newc.setVersion("1.0.1");

        // Keys are matched exactly and case-sensitively. Unrecognised keys are dropped, and when a
        // key repeats, the entry that comes last in the list wins.
        for (Property property : oldc.getExtraCrowdProperties()) {
            if (property.getKey().equals("cookie.tokenkey")) {
                newc.setCookieTokenKey(property.getValue());
            }
            else if (property.getKey().equals("http.max.connections")) {
                // Numeric entries go through Integer.parseInt, so a value such as "ten" throws
                // NumberFormatException out of upgrade.
                newc.setHttpMaxConnections(Integer.parseInt(property.getValue()));
            }
            else if (property.getKey().equals("http.proxy.host")) {
                newc.setHttpProxyHost(property.getValue());
            }
            else if (property.getKey().equals("http.proxy.password")) {
                newc.setHttpProxyPassword(property.getValue());
            }
            else if (property.getKey().equals("http.proxy.port")) {
                newc.setHttpProxyPort(Integer.parseInt(property.getValue()));
            }
            else if (property.getKey().equals("http.proxy.username")) {
                newc.setHttpProxyUsername(property.getValue());
            }
            else if (property.getKey().equals("http.timeout")) {
                newc.setHttpTimeout(Integer.parseInt(property.getValue()));
            }
            else if (property.getKey().equals("session.isauthenticated")) {
                newc.setSessionKeyIsAuthenticated(property.getValue());
            }
            else if (property.getKey().equals("session.lastvalidation")) {
                newc.setSessionKeyLastValidation(property.getValue());
            }
            else if (property.getKey().equals("session.tokenkey")) {
                newc.setSessionKeyTokenKey(property.getValue());
            }
        }

        // Fields that were already typed in 1.0.0 are copied across unchanged.
        newc.setSessionValidationInterval(oldc.getSessionValidationInterval());
        newc.setApplicationName(oldc.getApplicationName());
        newc.setApplicationPassword(oldc.getApplicationPassword());
        newc.setCrowdServerUrl(oldc.getCrowdServerUrl());
        newc.setUseGroups(oldc.isUseGroups());

        // The message's model version and its configuration switch to 1.0.1 together, matching the
        // version set on the new object above.
        message.setModelVersion("1.0.1");
        message.setConfiguration(newc);
    }

}
