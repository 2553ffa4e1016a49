package com.zenvomex.corelib.view.freedom.smartrefresh.constant;

/**
 * How a header moves while the layout is pulled.
 */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
