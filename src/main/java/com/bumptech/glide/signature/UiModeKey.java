package com.bumptech.glide.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** Key combining the application version key with the current Android night UI mode. */
public final class UiModeKey implements Key {
  /**
   * Only the night bits of the configuration's uiMode are kept, so other uiMode bits, such as the
   * device type, do not split the cache.
   */
  private final int uiMode;
  private final Key key;

  private UiModeKey(int uiMode, Key key) {
    this.uiMode = uiMode;
    this.key = key;
  }

  /** Creates a new key unique to the application version and the current UI mode. */
  @NonNull
  public static Key of(@NonNull Context context) {
    Key key = ApplicationVersionSignature.obtain(context);
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeKey(uiMode, key);
  }

  @Override
  public boolean equals(Object o) {
    // Both parts must match, and hashCode mixes the same two values.
    if (o instanceof UiModeKey) {
      UiModeKey other = (UiModeKey) o;
      return uiMode == other.uiMode
          && key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(key, uiMode);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    key.updateDiskCacheKey(messageDigest);
    // Written after the version key's bytes as four big-endian bytes. Changing this order or width
    // changes every disk cache key built here.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }
}
