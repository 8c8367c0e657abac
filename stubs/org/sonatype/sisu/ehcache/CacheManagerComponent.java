package org.sonatype.sisu.ehcache;

import javax.inject.Named;
import javax.inject.Singleton;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

/**
 * Stand-in for the host's cache manager component: hands out the host's ehcache manager, whose caches are kept in
 * memory.
 */
@Singleton
@Named
public class CacheManagerComponent
{
    public CacheManager getCacheManager()
    {
        return CacheManager.create( new Configuration().updateCheck( false ).defaultCache(
            new CacheConfiguration().maxEntriesLocalHeap( 10000 ) ) );
    }
}
