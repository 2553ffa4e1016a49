/*
 * Maps each XML resource name to the int ID passed to calls such as Resources.getXml. Values share
 * the high bits 0x7f12 and count 0x0000 to 0x0009 in name order.
 */
package com.zenvomex.rooclassai;

public final class R$xml {
  public static final int file_path = 0x7f120000;

  public static final int network_security_config = 0x7f120001;

  public static final int permission_file_paths = 0x7f120002;

  public static final int provider_paths = 0x7f120003;

  public static final int standalone_badge = 0x7f120004;

  /**
   * The standalone_badge variants follow the base name, since a shorter prefix sorts first.
   */
  public static final int standalone_badge_gravity_bottom_end = 0x7f120005;

  public static final int standalone_badge_gravity_bottom_start = 0x7f120006;

  public static final int standalone_badge_gravity_top_start = 0x7f120007;

  public static final int standalone_badge_offset = 0x7f120008;

  public static final int util_code_provider_paths = 0x7f120009;
}
