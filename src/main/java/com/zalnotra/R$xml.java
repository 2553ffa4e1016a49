/*
 * Holds fixed int ids for xml resource names as constants in a class that cannot be instantiated.
 * Its values run consecutively from 2131886082 to 2131886089, all above every value in R$string.
 */
package com.zalnotra;

public final class R$xml {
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
