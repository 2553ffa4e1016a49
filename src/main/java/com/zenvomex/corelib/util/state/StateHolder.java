/*
 * Single shared access point that asks a registered StateProvider for the current LessonState.
 * getState returns null without a provider, and toJson then returns "".
 */
package com.zenvomex.corelib.util.state;

import com.alibaba.fastjson.JSON;

public class StateHolder {

    public static StateHolder getInstance() {
        return InstanceHolder.instance;
    }

    private StateProvider provider;

    public void setProvider(StateProvider provider) {
        this.provider = provider;
    }

    public String toJson() {
        LessonState s = getState();
        // fastjson builds the JSON from the state's getters on every call.
        return s == null ? "" : JSON.toJSONString(s);
    }

    private StateHolder() {
    }

    public LessonState getState() {
        return provider == null ? null : provider.getState();
    }

    private static class InstanceHolder {
        private static final StateHolder instance = new StateHolder();
    }
}
