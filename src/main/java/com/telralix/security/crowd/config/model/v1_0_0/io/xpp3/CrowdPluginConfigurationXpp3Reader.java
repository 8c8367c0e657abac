package com.telralix.security.crowd.config.model.v1_0_0.io.xpp3;

import static com.telralix.security.crowd.config.model.io.xpp3.CrowdPluginConfigurationXpp3Reader.intValue;
import static com.telralix.security.crowd.config.model.io.xpp3.CrowdPluginConfigurationXpp3Reader.value;

import com.telralix.security.crowd.config.model.v1_0_0.Configuration;
import com.telralix.security.crowd.config.model.v1_0_0.Property;

import java.io.IOException;
import java.io.Reader;

import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Class CrowdPluginConfigurationXpp3Reader: reads a 1.0.0 file as CrowdPluginConfigurationXpp3Writer writes it.
 */
public class CrowdPluginConfigurationXpp3Reader {

    /**
     * Method read.
     *
     * @param reader an instance of java.io.Reader
     * @return the 1.0.0 configuration
     * @throws java.io.IOException if any.
     * @throws XmlPullParserException if the XML is not well formed or a number is not an integer.
     */
    public Configuration read(Reader reader) throws IOException, XmlPullParserException {
        Xpp3Dom dom = Xpp3DomBuilder.build(reader);
        Configuration configuration = new Configuration();
        configuration.setVersion(value(dom, "version"));
        configuration.setApplicationName(value(dom, "applicationName"));
        configuration.setApplicationPassword(value(dom, "applicationPassword"));
        configuration.setCrowdServerUrl(value(dom, "crowdServerUrl"));
        configuration.setSessionValidationInterval(intValue(dom, "sessionValidationInterval"));
        configuration.setUseGroups(Boolean.parseBoolean(value(dom, "useGroups")));
        Xpp3Dom properties = dom.getChild("extraCrowdProperties");
        if (properties != null) {
            for (Xpp3Dom child : properties.getChildren("extraCrowdProperty")) {
                Property property = new Property();
                property.setKey(value(child, "key"));
                property.setValue(value(child, "value"));
                configuration.addExtraCrowdProperty(property);
            }
        }
        return configuration;
    } //-- Configuration read(Reader)

}
