/*
 * Unlike the host's Role, this stub keeps no nested roles or privileges and has no getters for
 * name or description.
 */
package org.sonatype.security.authorization;

/**
 * Stand-in for the host framework's role: id, name, description, the source that holds it and whether it is read-only.
 */
public class Role
{
    private String roleId;

    private String name;

    private String description;

    private String source;

    private boolean readOnly;

    public Role()
    {
    }

    public Role( String roleId, String name, String description, String source, boolean readOnly )
    {
        this.roleId = roleId;
        this.name = name;
        this.description = description;
        this.source = source;
        this.readOnly = readOnly;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleId( String roleId )
    {
        this.roleId = roleId;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource( String source )
    {
        this.source = source;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly( boolean readOnly )
    {
        this.readOnly = readOnly;
    }
}
