/*
 * Stand-in for the ad library's cache manager. The ad service is not rebuilt here: it caches
 * nothing.
 */
package com.library.cache.core;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }

    public void destroy() {
    }
}
