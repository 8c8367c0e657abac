/*
 * Holds the Crowd client objects built from the plugin configuration and hands them out,
 * rebuilding them whenever the configuration is saved. The constructor creates one shared auth
 * cache and then calls configureCrowdClient. updateConfiguration passes new settings to the plugin
 * configuration, and save writes them, flushes the cache and rebuilds the client. When no server
 * URL is configured every client field is null, and each synchronized getter then throws
 * InvalidConfigurationException through checkForValidConfiguration. The user, group, membership
 * and authentication managers all share the one cache, which both clearCache and save empty.
 */
package com.telralix.security.crowd.client;

import com.atlassian.crowd.integration.service.AuthenticationManager;
import com.atlassian.crowd.integration.service.GroupManager;
import com.atlassian.crowd.integration.service.GroupMembershipManager;
import com.atlassian.crowd.integration.service.UserManager;
import com.atlassian.crowd.integration.service.cache.CachingGroupManager;
import com.atlassian.crowd.integration.service.cache.CachingGroupMembershipManager;
import com.atlassian.crowd.integration.service.cache.CachingUserManager;
import com.atlassian.crowd.integration.service.soap.client.ClientProperties;
import com.atlassian.crowd.integration.service.soap.client.ClientPropertiesImpl;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClient;
import com.atlassian.crowd.integration.service.soap.client.SecurityServerClientImpl;
import com.telralix.security.crowd.caching.AuthBasicCache;
import com.telralix.security.crowd.caching.AuthCacheImpl;
import com.telralix.security.crowd.caching.CachingAuthenticationManager;
import com.telralix.security.crowd.config.CrowdPluginConfiguration;
import com.telralix.security.crowd.config.model.Configuration;

import javax.enterprise.inject.Typed;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.StringUtils;
import org.codehaus.xfire.transport.http.ProxyUtils;
import org.slf4j.Logger;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.sisu.ehcache.CacheManagerComponent;

@Singleton
@Named("default")
@Typed(CrowdConfigurationManager.class)
public class DefaultCrowdConfigurationManager
    implements CrowdConfigurationManager
{
    private CrowdPluginConfiguration crowdPluginConfiguration;

    private Logger logger;

    private AuthenticationManager authenticationManager;

    /**
     * Created once in the constructor and kept across reconfigurations; each caching manager built
     * in configureCrowdClient wraps this same cache, so flushing it drops cached data for all of
     * them.
     */
    private AuthBasicCache basicCache;

    private CrowdRoleManager crowdRoleManager;

    /**
     * Serves as the configured flag: checkForValidConfiguration treats null here as an
     * unconfigured plugin.
     */
    private SecurityServerClientImpl securityServerClient;

    private UserManager userManager;

    /**
     * The cache is built before configureCrowdClient because the caching managers take it as an
     * argument; the client is configured here so the getters work as soon as the component exists,
     * provided a server URL is stored.
     */
    @Inject
    public DefaultCrowdConfigurationManager( CacheManagerComponent cacheManagerComponent,
        CrowdPluginConfiguration crowdPluginConfiguration, Logger logger )
    {
        this.crowdPluginConfiguration = crowdPluginConfiguration;
        this.logger = logger;
        basicCache = new AuthCacheImpl( cacheManagerComponent.getCacheManager() );
        configureCrowdClient();
    }

    /**
     * Synchronized on the same monitor as configureCrowdClient, so the check and the read cannot
     * interleave with a rebuild; the other three getters follow the same pattern.
     */
    public synchronized AuthenticationManager getAuthenticationManager()
        throws InvalidConfigurationException
    {
        checkForValidConfiguration();
        return authenticationManager;
    }

    public Configuration getConfiguration()
    {
        return crowdPluginConfiguration.getConfiguration();
    }

    public synchronized CrowdRoleManager getCrowdRoleManager()
        throws InvalidConfigurationException
    {
        checkForValidConfiguration();
        return crowdRoleManager;
    }

    public synchronized SecurityServerClient getSecurityServerClient()
        throws InvalidConfigurationException
    {
        checkForValidConfiguration();
        return securityServerClient;
    }

    public synchronized UserManager getUserManager()
        throws InvalidConfigurationException
    {
        checkForValidConfiguration();
        return userManager;
    }

    /**
     * If the plugin configuration rejects the settings with InvalidConfigurationException, save is
     * skipped and the running client is left as it was.
     */
    public void updateConfiguration( Configuration configuration )
        throws InvalidConfigurationException
    {
        crowdPluginConfiguration.updateConfiguration( configuration );
        save();
    }

    /**
     * The order matters: the file is written first, then the cache is flushed so no entries from
     * the old settings survive, then the client objects are rebuilt from the stored configuration.
     */
    public void save()
    {
        crowdPluginConfiguration.save();
        basicCache.flush();
        configureCrowdClient();
    }

    private void checkForValidConfiguration()
        throws InvalidConfigurationException
    {
        // Only the security client is tested; configureCrowdClient sets or clears all four client
        // fields together, so the others follow it.
        if ( securityServerClient == null ) {
            throw new InvalidConfigurationException( "Crowd Plugin configuration is invalid." );
        }
    }

    private synchronized void configureCrowdClient()
    {
        Configuration configuration = crowdPluginConfiguration.getConfiguration();

        if ( configuration == null || StringUtils.isEmpty( configuration.getCrowdServerUrl() ) )
        {
            logger.warn( "Crowd Plugin is not configured." );
            securityServerClient = null;
            userManager = null;
            crowdRoleManager = null;
            authenticationManager = null;
        }
        else
        {
            // Tell the XFire transport whether a proxy is in use before the client is created
            ClientProperties clientProps = new ClientPropertiesImpl( configuration.getCrowdClientProperties() );
            // setNonProxyHost receives true exactly when the client properties name no proxy host.
            ProxyUtils.setNonProxyHost( clientProps.getHttpProxyHost() == null );

            // Managers are built in dependency order: membership needs the user and group
            // managers, the role manager needs the group and membership managers, and
            // authentication needs the user manager.
            securityServerClient = new SecurityServerClientImpl( clientProps );
            userManager = new CachingUserManager( securityServerClient, basicCache );
            GroupManager groupManager = new CachingGroupManager( securityServerClient, basicCache );
            GroupMembershipManager groupMembershipManager =
                new CachingGroupMembershipManager( securityServerClient, userManager, groupManager, basicCache );
            crowdRoleManager =
                new DefaultCrowdRoleManager( configuration.isUseGroups(), groupManager, groupMembershipManager,
                    securityServerClient );
            authenticationManager = new CachingAuthenticationManager( securityServerClient, userManager, basicCache );
        }
    }

    /**
     * Empties the shared cache without rebuilding the clients, so later lookups cannot be answered
     * from earlier cached entries.
     */
    public void clearCache()
    {
        basicCache.flush();
    }
}
