/*
 * Supplies extra request headers as a map that may be null; VoidHeaderProvider returns null and is
 * ServeConfig's default.
 */
package com.zenvomex.corelib.net;

import androidx.annotation.Nullable;

import java.util.Map;

public interface HeaderProvider {
    @Nullable Map<String, String> provide();

    class VoidHeaderProvider implements HeaderProvider {

        @Override
        public Map<String, String> provide() {
            return null;
        }
    }
}
