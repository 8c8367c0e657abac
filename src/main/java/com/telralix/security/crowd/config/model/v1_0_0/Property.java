package com.telralix.security.crowd.config.model.v1_0_0;

import java.io.Serializable;

/**
 * An extra crowd client property: a key and its value.
 */
public class Property implements Serializable
{

    private String key;

    private String value;

    public String getKey()
    {
        return this.key;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

}
