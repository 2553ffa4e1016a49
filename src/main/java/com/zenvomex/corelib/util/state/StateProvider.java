/*
 * Supplies the current LessonState that StateHolder reads on each call.
 */
package com.zenvomex.corelib.util.state;

public interface StateProvider {
    LessonState getState();
}
