// Stand-in for the messui screen-framework library (not served): base of the title, load-view,
// refresh and system-UI builders. configDefault fills the defaults through getDefault(), then
// buildLayout switches the part on through enable() and sets what differs; both write to the
// same parameters, so the screen's values win.
package com.missmess.messui;

public abstract class Builder<P, S extends Builder.Setting<? extends P>> {

    private S setting;
    private boolean enabled;

    public S getDefault() {
        return setting();
    }

    public S enable() {
        enabled = true;
        return setting();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public P getParam() {
        return setting().p;
    }

    private S setting() {
        if (setting == null) {
            setting = Generics.create(Generics.argument(getClass(), Builder.class, 1));
        }
        return setting;
    }

    public abstract static class Setting<P> {
        protected P p;

        protected Setting() {
            p = Generics.create(Generics.argument(getClass(), Setting.class, 0));
        }
    }
}
