/*
 * Crowd plugin configuration for model version 1.0.0. It keeps fewer fixed fields than the newer
 * model, and holds any other client settings as a list of Property key/value entries.
 * getCrowdClientProperties adds the four fixed settings first and then every list entry, so an
 * entry whose key matches a fixed one replaces it. The list is created lazily, and only through
 * the getter.
 */
package com.telralix.security.crowd.config.model.v1_0_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Crowd Configuration
 */
public class Configuration implements org.sonatype.configuration.Configuration,
    Serializable
{

    private String version;

    private String applicationName;

    private String applicationPassword;

    private String crowdServerUrl;

    private int sessionValidationInterval = 0;

    private boolean useGroups = false;

    /**
     * May be null until getExtraCrowdProperties, addExtraCrowdProperty or removeExtraCrowdProperty
     * runs; the setter stores the caller's list reference as given.
     */
    private List<Property> extraCrowdProperties;

    private String modelEncoding = "UTF-8";

    public static final int DEFAULT_SESSION_VALIDATION_INTERVAL      = 30;

    public static final String              MODEL_VERSION                  = "1.0.0";

    public void addExtraCrowdProperty( Property property )
    {
        // Because the parameter is declared as Property, this test fails only for null, so a null
        // argument throws ClassCastException instead of being added.
        if ( !( property instanceof Property ) )
        {
            throw new ClassCastException("Configuration.addExtraCrowdProperties(property) parameter must be instanceof " + Property.class.getName());
        }
        // Goes through the getter so that the first add creates the list.
        getExtraCrowdProperties().add( property );
    }

    public String getApplicationName()
    {
        return this.applicationName;
    }

    public String getApplicationPassword()
    {
        return this.applicationPassword;
    }

    public String getCrowdServerUrl()
    {
        return this.crowdServerUrl;
    }

    /**
     * Get the extra crowd client properties, creating the list if needed.
     *
     * @return List
     */
    public List<Property> getExtraCrowdProperties()
    {
        // Creates the list on first access, so callers always get a non-null, mutable list that
        // this object keeps using.
        if (this.extraCrowdProperties == null)
        {
          this.extraCrowdProperties = new ArrayList<Property>();
        }

        return this.extraCrowdProperties;
    }

    public String getModelEncoding()
    {
        return this.modelEncoding;
    }

    public int getSessionValidationInterval()
    {
        return this.sessionValidationInterval;
    }

    /**
     * Get the Configuration file format version in use
     *
     * @return String
     */
    public String getVersion()
    {
        return this.version;
    }

    public boolean isUseGroups()
    {
        return this.useGroups;
    }
    public void removeExtraCrowdProperty( Property property )
    {
        // As in the add method, a null argument throws ClassCastException.
        if ( !( property instanceof Property ) )
        {
            throw new ClassCastException("Configuration.removeExtraCrowdProperties(property) parameter must be instanceof " + Property.class.getName());
        }
        // Removes the first element that equals the argument; if there is no match, the list is
        // left unchanged.
        getExtraCrowdProperties().remove( property );
    }

    public void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    }

    public void setApplicationPassword(String applicationPassword)
    {
        this.applicationPassword = applicationPassword;
    }

    public void setCrowdServerUrl(String crowdServerUrl)
    {
        this.crowdServerUrl = crowdServerUrl;
    }

    /**
     * Set the extra crowd client properties.
     *
     * @param extraCrowdProperties
     */
    public void setExtraCrowdProperties(List<Property> extraCrowdProperties)
    {
        // A null list is accepted; the next call to the getter replaces it with an empty one.
        this.extraCrowdProperties = extraCrowdProperties;
    }

    public void setModelEncoding( String modelEncoding )
    {
        this.modelEncoding = modelEncoding;
    }

    public void setSessionValidationInterval(int sessionValidationInterval)
    {
        this.sessionValidationInterval = sessionValidationInterval;
    }

    public void setUseGroups(boolean useGroups)
    {
        this.useGroups = useGroups;
    }

    /**
     * Set the Configuration file format version in use
     *
     * @param version
     */
    public void setVersion(String version)
    {
        this.version = version;
    }

    // ----------------------------------------------------------------------
    // Misc
    // ----------------------------------------------------------------------

    public Properties getCrowdClientProperties()
    {
        Properties props = new Properties();

        // These three fields are set without null checks, so each must be non-null before this
        // call, or Properties throws a NullPointerException.
        props.setProperty( "application.name", applicationName );
        props.setProperty( "application.password", applicationPassword );
        props.setProperty( "crowd.server.url", crowdServerUrl );
        // Always present; with the default of 0 this is "0".
        props.setProperty( "session.validationinterval", Integer.toString( this.sessionValidationInterval ) );

        // Reads the field directly instead of calling the getter, so a list that was never created
        // adds nothing and is not created here.
        if ( this.extraCrowdProperties != null )
        {
            Iterator<Property> it = this.extraCrowdProperties.iterator();
            while ( it.hasNext() )
            {
                Property prop = it.next();
                // Entries are applied in list order, so a later duplicate key wins; for example,
                // an entry ("crowd.server.url", X) overrides crowdServerUrl with X.
                props.setProperty( prop.getKey(), prop.getValue() );
            }
        }

        return props;

    }

}
