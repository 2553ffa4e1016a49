/*
 * Detects the soft keyboard opening and closing by watching the height of the activity window's
 * visible display frame on each global layout pass. watch is the entry point: it builds a watcher,
 * whose constructor registers the layout listener, and then sets the callback. previousHeight
 * holds the last accepted height, and only a change of more than 200 px is reported as a show or
 * hide, with the difference as the height. The static helpers answer the same question once: they
 * compare the decor view's height with the bottom of the visible frame and subtract the navigation
 * bar height when hasNavigationBar reports a bar.
 */
package com.zalnotra.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class KeyboardHeightWatcher {

    /**
     * 0 means no layout pass has been seen yet. The first pass only records the baseline.
     */
    int previousHeight;
    private View decorView;
    private KeyboardListener listener;


    public KeyboardHeightWatcher(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        // 监听根布局的视图变化
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                // 获取当前根视图在屏幕上显示的大小
                int checkHeight = frame.height();

                if (previousHeight == 0) {
                    previousHeight = checkHeight;
                    return;
                }

                if (previousHeight == checkHeight){
                    return;
                }

                // Changes of 200 px or less leave previousHeight unchanged, so small shifts are
                // measured against the old baseline. For example, 1800 to 1000 calls
                // keyBoardShow(800) and stores 1000, and a later change back to 1800 calls
                // keyBoardHide(800).
                if (previousHeight - checkHeight > 200) {
                    // 说明此时键盘显示了
                    if (listener != null) {
                        listener.keyBoardShow(previousHeight - checkHeight);
                    }
                    previousHeight = checkHeight;
                }else if (  checkHeight - previousHeight> 200) {
                    // 说明此时键盘关闭了
                    if (listener != null) {
                        listener.keyBoardHide(checkHeight - previousHeight);
                    }
                    previousHeight = checkHeight;
                }


            }
        });

    }

    /**
     * 设置监听事件
     *
     * @param listener
     */
    private void setListener(KeyboardListener listener) {
        // Private, so it is set only through watch, right after the constructor registers the
        // layout listener. A layout pass before that finds a null listener, which the null checks
        // skip.
        this.listener = listener;
    }

    /**
     * 判断与活动关联的键盘是否显示。
     *
     * @param activity
     *   要检查的活动
     */
    public static boolean isKeyboardShown(Activity activity) {
        final Rect r = new Rect();
        // 获取窗口内容
        int decorViewHeight = activity.getWindow().getDecorView().getHeight();
        // 获取屏幕的尺寸（去掉状态栏和标题栏）
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 判断是否存在Navigation
        boolean isNavigationExist = hasNavigationBar(activity);
        if (isNavigationExist) {
            // 有虚拟按键时扣除导航栏高度
            return (decorViewHeight - r.bottom - getNavigationBarHeight(activity)) != 0;
        } else {
            // 没有虚拟按键
            return (decorViewHeight - r.bottom) != 0;
        }

    }


    /**
     * 监听活动的键盘显示和隐藏。
     *
     * @param activity
     *  附加本监听器的活动。
     * @param listener
     *  接收键盘事件的监听器
     */
    public static void watch(Activity activity, KeyboardListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }

    /**
     * 获取虚拟导航键的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getMetrics gives the height without system decorations, while getRealMetrics gives the
        // full display. The positive difference is taken as the bar height, and 0 otherwise.
        // getRealMetrics needs API 17, as the annotation marks.
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 判断是否存在虚拟按键
     *
     * @return
     */
    public static boolean hasNavigationBar(Context mContext) {
        boolean hasNavigationBar = false;
        Resources rs = mContext.getResources();
        // The framework bool is looked up by name. If it is absent, the id is 0 and the result
        // stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is reached by reflection. A value of "1" forces false, "0" forces
            // true, and any other value keeps the resource result. Any reflection failure is
            // swallowed, which also keeps the resource result.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {


        }

        return hasNavigationBar;
    }


    /**
     * Both callbacks receive the change in visible frame height, not a measured keyboard height.
     */
    public interface KeyboardListener {
        /**
         * 键盘打开时调用。
         *
         * @param keyboardHeight
         *   键盘的高度。
         */
        void keyBoardShow(int keyboardHeight);

        /**
         * 键盘关闭时调用。
         *
         * @param keyboardHeight
         * 键盘的高度。
         */
        void keyBoardHide(int keyboardHeight);
    }

}
