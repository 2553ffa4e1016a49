// Stand-in for the messui screen-framework library (not served): what the load view shows.
package com.missmess.messui;

public enum ViewState {
    Initial, Loading, Content, NoData, LoadFail
}
