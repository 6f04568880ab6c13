/*
 * Declares named integer layout ids, one constant per layout, plus `fallbackId`. `fallbackId` is
 * assigned in the static initializer instead of at its declaration. The other constants are
 * compile-time constants, so a changed value only reaches callers once those callers are
 * recompiled.
 */
package ads.render;

public final class LayoutResources {
    /**
     * `fallbackId` is given its value in the static block, so it is not a compile-time constant.
     * Readers fetch it at run time, which initializes this class, rather than having the value
     * inlined.
     */
    public static final int fallbackId;
    /**
     * The values rise by exactly one in declaration order, from 2131558497 here to 2131558536 for
     * `mbridge_splash_portrait`, 40 consecutive ids.
     */
    public static final int mbridge_bt_container = 2131558497;
    public static final int mbridge_cm_alertview = 2131558498;
    public static final int mbridge_cm_feedback_notice_layout = 2131558499;
    public static final int mbridge_cm_feedbackview = 2131558500;
    public static final int mbridge_cm_loading_layout = 2131558501;
    public static final int mbridge_interstitial_activity = 2131558502;
    public static final int mbridge_more_offer_activity = 2131558503;
    public static final int mbridge_nativex_fullbasescreen = 2131558504;
    public static final int mbridge_nativex_fullscreen_top = 2131558505;
    public static final int mbridge_nativex_mbmediaview = 2131558506;
    public static final int mbridge_nativex_playerview = 2131558507;
    public static final int mbridge_order_layout_item = 2131558508;
    /**
     * Landscape and portrait layouts are separate constants, so a caller picking by orientation
     * must choose between the two ids itself.
     */
    public static final int mbridge_order_layout_list_landscape = 2131558509;
    public static final int mbridge_order_layout_list_portrait = 2131558510;
    public static final int mbridge_playercommon_player_view = 2131558511;
    public static final int mbridge_reward_activity_video_templete = 2131558512;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131558513;
    public static final int mbridge_reward_clickable_cta = 2131558514;
    public static final int mbridge_reward_end_card_layout_landscape = 2131558515;
    public static final int mbridge_reward_end_card_layout_portrait = 2131558516;
    public static final int mbridge_reward_end_card_more_offer_item = 2131558517;
    public static final int mbridge_reward_endcard_h5 = 2131558518;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131558519;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131558520;
    public static final int mbridge_reward_endcard_native_hor = 2131558521;
    public static final int mbridge_reward_endcard_native_land = 2131558522;
    public static final int mbridge_reward_endcard_vast = 2131558523;
    public static final int mbridge_reward_layer_floor = 2131558524;
    /**
     * The floor layouts exist as a base id plus the suffixed 302, 802, 904 and bottom variants,
     * each its own id.
     */
    public static final int mbridge_reward_layer_floor_302 = 2131558525;
    public static final int mbridge_reward_layer_floor_802 = 2131558526;
    public static final int mbridge_reward_layer_floor_904 = 2131558527;
    public static final int mbridge_reward_layer_floor_bottom = 2131558528;
    public static final int mbridge_reward_more_offer_view = 2131558529;
    public static final int mbridge_reward_videoend_cover = 2131558530;
    public static final int mbridge_reward_videoview_item = 2131558531;
    public static final int mbridge_reward_view_tag_item = 2131558532;
    public static final int mbridge_same_choice_one_layout_landscape = 2131558533;
    public static final int mbridge_same_choice_one_layout_portrait = 2131558534;
    /**
     * The splash ids follow the same landscape/portrait pairing as the other pairs.
     */
    public static final int mbridge_splash_landscape = 2131558535;
    public static final int mbridge_splash_portrait = 2131558536;

    static {
        // This value lies below the consecutive block declared above.
        fallbackId = 2131558442;
    }
}
