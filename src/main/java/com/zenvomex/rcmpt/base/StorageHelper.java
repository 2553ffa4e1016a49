/*
 * Gives access to two on-disk key-value stores through DiskCache, each opened with a StoreType
 * that sets its folder name and flags. UserSession keeps session values in the data store, and
 * LogReporter keeps its LoggerCache list in the cache store.
 */
package com.zenvomex.rcmpt.base;

import com.zenvomex.corelib.BaseApplication;
import com.zenvomex.corelib.util.DiskCache;

/**
 * Description: 内部存储
 */
public class StorageHelper {

    /**
     * 在 APK 版本更新时允许清空的缓存
     */
    public static DiskCache getInternalCache() {
        // LogReporter's unsent logs live here, so by the javadoc above they may be cleared when
        // the APK updates.
        return DiskCache.open(BaseApplication.getInstance(), StoreType.INTERNAL_CACHE);
    }

    /**
     * 在 APK 版本更新时不允许清空的缓存
     */
    public static DiskCache getInternalData() {
        return DiskCache.open(BaseApplication.getInstance(), StoreType.INTERNAL_DATA);
    }

    @SuppressWarnings("unused")
    private enum StoreType implements DiskCache.CacheConfig {
        // name,  keep,  asData, storeInSD
        INTERNAL_DATA("internal_data", true, true, false),
        INTERNAL_CACHE("internal_cache", false, false, false);

        private String name;
        /**
         * 在APK版本更新时，是否需要保留该缓存区
         */
        private boolean keep;
        /**
         * 该缓存区的内容是否视作数据
         */
        private boolean asData;
        /**
         * 该缓存区的内容是否存储到SD卡中
         */
        private boolean storeInSD;

        StoreType(String name, boolean keep, boolean asData, boolean storeInSD) {
            this.name = name;
            this.keep = keep;
            this.asData = asData;
            this.storeInSD = storeInSD;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isKeepWhenUpdate() {
            return keep;
        }

        @Override
        public boolean seemAsData() {
            return asData;
        }

        @Override
        public boolean storeInSD() {
            return storeInSD;
        }
    }
}
