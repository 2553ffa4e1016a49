/*
 * Holds the app's XML resource identifiers as constants in the same packed layout, here with type
 * byte 0x12: file_path, at 2131886080, is 0x7F120000, entry 0.
 */
package com.zenvomex.classtable;

public final class R$xml {
    public static final int file_path = 2131886080;
    /**
     * The values skip 2131886081, so permission_file_paths is entry 2 and these IDs cannot be
     * found by counting fields.
     */
    public static final int permission_file_paths = 2131886082;
    public static final int provider_paths = 2131886083;
    public static final int standalone_badge = 2131886084;
    public static final int standalone_badge_gravity_bottom_end = 2131886085;
    public static final int standalone_badge_gravity_bottom_start = 2131886086;
    public static final int standalone_badge_gravity_top_start = 2131886087;
    public static final int standalone_badge_offset = 2131886088;
    public static final int util_code_provider_paths = 2131886089;

    private R$xml() {
    }
}
