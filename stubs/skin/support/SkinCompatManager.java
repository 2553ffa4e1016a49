// Stand-in for the skin-support library (not served): the app only loads the default skin and
// switches skinning off for activities, so this keeps that switch.
package skin.support;

import android.content.Context;

public class SkinCompatManager {

    private static SkinCompatManager instance;

    private boolean skinAllActivityEnable = true;

    public static SkinCompatManager withoutActivity(Context context) {
        if (instance == null) instance = new SkinCompatManager();
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /**
     * Loads the default skin, which is the app's own resources: nothing to swap.
     */
    public void loadSkin() {
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        skinAllActivityEnable = enable;
        return this;
    }
}
