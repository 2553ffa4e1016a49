// Plain stand-in for the vendor classroom room SDK (com.velmeren.room, not served); it is not the SDK.
// Only the type is used (ServiceRoom signatures).
package com.velmeren.room;

public interface StreamRecordCallBack {
}
