/*
 * Holds int resource identifiers as public static fields, one per named view.
 */
package app.core;

public final class ResourceIds {
    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static int name_button_close = 2131362310;
    public static int name_star_1 = 2131362455;
    public static int name_star_2 = 2131362456;
    /**
     * Star IDs do not rise in star order (star 3 is below star 1, star 5 below star 4), so never
     * compute one from another by offset.
     */
    public static int name_star_3 = 2131362454;
    public static int name_star_4 = 2131362487;
    public static int name_star_5 = 2131362486;
    public static int name_star_rating_main = 2131362483;
    public static int name_icon_done = 2131361871;
    public static int name_container_leave_feedback = 2131362311;
    public static int name_bottom_bar_frame = 2131362309;
    public static int name_container_star_rating = 2131362319;
    public static int name_content = 2131362320;
    public static int name_dialog_container = 2131362326;
    public static int name_dialog_root = 2131362327;
}
