/*
 * Serializes a version 1.0.0 Configuration to XML through a Plexus MXSerializer. write sets up
 * formatting, opens the document in the model's own encoding and hands the root element to
 * writeConfiguration, which calls writeProperty for each extra property. Elements come out in a
 * fixed order, and fields holding null, zero, false or an empty list are left out, so whatever
 * reads this XML back has to supply those values as defaults.
 */
package com.telralix.security.crowd.config.model.v1_0_0.io.xpp3;

import com.telralix.security.crowd.config.model.v1_0_0.Configuration;
import com.telralix.security.crowd.config.model.v1_0_0.Property;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

/**
 * Class CrowdPluginConfigurationXpp3Writer.
 */
@SuppressWarnings({"all"})
public class CrowdPluginConfigurationXpp3Writer {


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field NAMESPACE.
     */
    private static final String NAMESPACE = null;


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method write.
     *
     * @param writer an instance of java.io.Writer
     * @param configuration a configuration object
     * @throws java.io.IOException if any.
     */
    public void write(Writer writer, Configuration configuration) throws IOException {
        // A new serializer is built on each call, so the writer object keeps no state between
        // writes.
        XmlSerializer serializer = new MXSerializer();
        // Two spaces per nesting level and a bare \n between lines, whatever the platform.
        serializer
                .setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  ");

        serializer.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n");

        serializer.setOutput(writer);

        // The XML declaration names the model's encoding, and the null standalone argument leaves
        // that attribute out. The serializer only hands characters to the Writer, so the caller's
        // Writer must actually encode in that same encoding.
        serializer.startDocument(configuration.getModelEncoding(), null);


        // crowdConfiguration is the root element; a null configuration produces no root element at
        // all.
        writeConfiguration(configuration, "crowdConfiguration", serializer);

        serializer.endDocument();
    } //-- void write(Writer, Configuration)

    /**
     * Method writeConfiguration.
     *
     * @param configuration a configuration object
     * @param serializer a serializer object
     * @param tagName a String
     * @throws java.io.IOException if any.
     */
    private void writeConfiguration(Configuration configuration, String tagName,
            XmlSerializer serializer) throws IOException {
        if (configuration != null) {
            serializer.startTag(NAMESPACE, tagName);
            if (configuration.getVersion() != null) {
                serializer.startTag(NAMESPACE, "version").text(configuration.getVersion()).endTag(NAMESPACE,
                        "version");
            }
            if (configuration.getApplicationName() != null) {
                serializer.startTag(NAMESPACE, "applicationName").text(configuration.getApplicationName()).endTag(
                        NAMESPACE, "applicationName");
            }
            if (configuration.getApplicationPassword() != null) {
                serializer.startTag(NAMESPACE, "applicationPassword").text(configuration.getApplicationPassword())
                .endTag(NAMESPACE, "applicationPassword");
            }
            if (configuration.getCrowdServerUrl() != null) {
                serializer.startTag(NAMESPACE, "crowdServerUrl").text(configuration.getCrowdServerUrl()).endTag(NAMESPACE,
                        "crowdServerUrl");
            }
            // Zero counts as unset and is not written, so an interval explicitly set to 0 cannot
            // be told apart from a missing one in the output.
            if (configuration.getSessionValidationInterval() != 0) {
                serializer.startTag(NAMESPACE, "sessionValidationInterval").text(
                        String.valueOf(configuration.getSessionValidationInterval())).endTag(NAMESPACE,
                        "sessionValidationInterval");
            }
            // Only true is written: useGroups=false yields no useGroups element.
            if (configuration.isUseGroups()) {
                serializer.startTag(NAMESPACE, "useGroups").text(String.valueOf(configuration.isUseGroups())).endTag(
                        NAMESPACE, "useGroups");
            }
            // An empty list is treated like null and writes no wrapper. Otherwise, for example,
            // two properties give one extraCrowdProperties element holding two extraCrowdProperty
            // children, each with key and value.
            if (configuration.getExtraCrowdProperties() != null && configuration.getExtraCrowdProperties().size() > 0) {
                serializer.startTag(NAMESPACE, "extraCrowdProperties");
                for (Iterator iter = configuration.getExtraCrowdProperties().iterator(); iter.hasNext();) {
                    Property o = (Property) iter.next();
                    writeProperty(o, "extraCrowdProperty", serializer);
                }
                serializer.endTag(NAMESPACE, "extraCrowdProperties");
            }
            serializer.endTag(NAMESPACE, tagName);
        }
    } //-- void writeConfiguration(Configuration, String, XmlSerializer)

    /**
     * Method writeProperty.
     *
     * @param property a property object
     * @param serializer a serializer object
     * @param tagName a String
     * @throws java.io.IOException if any.
     */
    private void writeProperty(Property property, String tagName, XmlSerializer serializer)
    throws IOException {
        // Null list entries are skipped, and a property whose key or value is null simply lacks
        // that child element.
        if (property != null) {
            serializer.startTag(NAMESPACE, tagName);
            if (property.getKey() != null) {
                serializer.startTag(NAMESPACE, "key").text(property.getKey()).endTag(NAMESPACE, "key");
            }
            if (property.getValue() != null) {
                serializer.startTag(NAMESPACE, "value").text(property.getValue()).endTag(NAMESPACE, "value");
            }
            serializer.endTag(NAMESPACE, tagName);
        }
    } //-- void writeProperty(Property, String, XmlSerializer)


}
