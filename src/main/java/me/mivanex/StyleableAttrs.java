/*
 * Holds attribute index tables for custom views and themes in the layout Android uses for
 * styleable resources: each int[] lists attribute resource ids, and each Group_name constant is a
 * position in that group's array. An array goes to obtainStyledAttributes, and the returned
 * TypedArray holds values in the same order, so a constant picks one value from it. Every index
 * constant lies within its array's bounds, from 0 to length minus 1.
 */
package me.mivanex;

public final class StyleableAttrs {
    // Android:
    public static final int Android_android_textColor = 3;
    /**
     * Declared out of order, but the indices 0 to 6 map one-to-one to the seven Android ids,
     * textSize at 0 being the first entry.
     */
    public static final int Android_android_textColorHighlight = 4;
    public static final int Android_android_textColorHint = 5;
    public static final int Android_android_textColorLink = 6;
    public static final int Android_android_textSize = 0;
    public static final int Android_android_textStyle = 2;
    public static final int Android_android_typeface = 1;

    // BetterPickersDialogFragment:
    public static final int BetterPickersDialogFragment_bpButtonBackground = 5;
    /**
     * Ten indices, 0 to 9, for the ten BetterPickersDialogFragment ids; bpTextColor at 0 reads the
     * first.
     */
    public static final int BetterPickersDialogFragment_bpCheckIcon = 3;
    public static final int BetterPickersDialogFragment_bpDeleteIcon = 2;
    public static final int BetterPickersDialogFragment_bpDialogBackground = 9;
    public static final int BetterPickersDialogFragment_bpDividerColor = 7;
    public static final int BetterPickersDialogFragment_bpKeyBackground = 4;
    public static final int BetterPickersDialogFragment_bpKeyboardIndicatorColor = 8;
    public static final int BetterPickersDialogFragment_bpTextColor = 0;
    public static final int BetterPickersDialogFragment_bpTitleColor = 1;
    public static final int BetterPickersDialogFragment_bpTitleDividerColor = 6;

    // BetterPickersSwitchTheme:
    public static final int BetterPickersSwitchTheme_switchPreferenceStyle = 1;
    /**
     * Two indices for the two BetterPickersSwitchTheme ids.
     */
    public static final int BetterPickersSwitchTheme_switchStyle = 0;

    // EditTextCustomFont:
    public static final int EditTextCustomFont_font = 0;

    // SecureSymbol:
    public static final int SecureSymbol_additionalColor = 1;
    /**
     * symbolColor reads the first SecureSymbol id, additionalColor the second.
     */
    public static final int SecureSymbol_symbolColor = 0;

    // SwipeListView:
    public static final int SwipeListView_swipeActionLeft = 8;
    /**
     * Twelve indices, 0 to 11, one per SwipeListView id; swipeDrawableUnchecked at 11 is the last.
     */
    public static final int SwipeListView_swipeActionRight = 9;
    public static final int SwipeListView_swipeAnimationTime = 1;
    public static final int SwipeListView_swipeBackView = 6;
    public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
    public static final int SwipeListView_swipeDrawableChecked = 10;
    public static final int SwipeListView_swipeDrawableUnchecked = 11;
    public static final int SwipeListView_swipeFrontView = 5;
    public static final int SwipeListView_swipeMode = 7;
    public static final int SwipeListView_swipeOffsetLeft = 2;
    public static final int SwipeListView_swipeOffsetRight = 3;
    public static final int SwipeListView_swipeOpenOnLongPress = 0;

    // Switch:
    public static final int Switch_backgroundMask = 19;
    /**
     * Twenty indices, 0 to 19, one per Switch id; backgroundMask at 19 reads the last of its
     * twenty entries.
     */
    public static final int Switch_drawableOff = 1;
    public static final int Switch_drawableOn = 0;
    public static final int Switch_leftBackground = 17;
    public static final int Switch_orientation = 10;
    public static final int Switch_pushStyle = 11;
    public static final int Switch_rightBackground = 18;
    public static final int Switch_switchMinHeight = 16;
    public static final int Switch_switchMinWidth = 8;
    public static final int Switch_switchPadding = 9;
    public static final int Switch_switchTextAppearance = 7;
    public static final int Switch_switchTextAppearanceAttrib = 15;
    public static final int Switch_textOff = 5;
    public static final int Switch_textOn = 4;
    public static final int Switch_textOnThumb = 12;
    public static final int Switch_thumb = 2;
    public static final int Switch_thumbExtraMovement = 13;
    public static final int Switch_thumbTextPadding = 6;
    public static final int Switch_track = 3;
    public static final int Switch_trackTextPadding = 14;

    // TextViewCustomFont:
    public static final int TextViewCustomFont_font = 0;

    // com_facebook_friend_picker_fragment:
    public static final int com_facebook_friend_picker_fragment_multi_select = 0;

    // com_facebook_login_view:
    public static final int com_facebook_login_view_confirm_logout = 0;
    /**
     * confirm_logout, fetch_user_info, login_text and logout_text take positions 0 to 3 of the
     * four login view ids.
     */
    public static final int com_facebook_login_view_fetch_user_info = 1;
    public static final int com_facebook_login_view_login_text = 2;
    public static final int com_facebook_login_view_logout_text = 3;

    // com_facebook_picker_fragment:
    public static final int com_facebook_picker_fragment_done_button_background = 6;
    /**
     * Seven picker fragment indices, 0 to 6, matching its seven ids.
     */
    public static final int com_facebook_picker_fragment_done_button_text = 4;
    public static final int com_facebook_picker_fragment_extra_fields = 1;
    public static final int com_facebook_picker_fragment_show_pictures = 0;
    public static final int com_facebook_picker_fragment_show_title_bar = 2;
    public static final int com_facebook_picker_fragment_title_bar_background = 5;
    public static final int com_facebook_picker_fragment_title_text = 3;

    // com_facebook_place_picker_fragment:
    public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
    /**
     * Four place picker indices, 0 to 3, one per id.
     */
    public static final int com_facebook_place_picker_fragment_results_limit = 1;
    public static final int com_facebook_place_picker_fragment_search_text = 2;
    public static final int com_facebook_place_picker_fragment_show_search_box = 3;

    // com_facebook_profile_picture_view:
    public static final int com_facebook_profile_picture_view_is_cropped = 1;
    /**
     * preset_size reads the first profile picture view id, is_cropped the second.
     */
    public static final int com_facebook_profile_picture_view_preset_size = 0;

    // mySwitchTextAppearanceAttrib:
    public static final int mySwitchTextAppearanceAttrib_textColor = 0;
    /**
     * Same seven attribute names as the Android group at different positions, textColor 0 here but
     * 3 there, so an index must be used only with its own group's array.
     */
    public static final int mySwitchTextAppearanceAttrib_textColorHighlight = 4;
    public static final int mySwitchTextAppearanceAttrib_textColorHint = 5;
    public static final int mySwitchTextAppearanceAttrib_textColorLink = 6;
    public static final int mySwitchTextAppearanceAttrib_textSize = 1;
    public static final int mySwitchTextAppearanceAttrib_textStyle = 2;
    public static final int mySwitchTextAppearanceAttrib_typeface = 3;

    /**
     * Passing this array to obtainStyledAttributes yields a TypedArray of seven values, read with
     * the Android_ indices.
     */
    public static final int[] Android = {
            16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907
    };

    /**
     * Ten ids, in the order the BetterPickersDialogFragment_ indices assume.
     */
    public static final int[] BetterPickersDialogFragment = {
            2130772052, 2130772053, 2130772054, 2130772055, 2130772056,
            2130772057, 2130772058, 2130772059, 2130772060, 2130772061
    };

    public static final int[] BetterPickersSwitchTheme = {
            2130772062, 2130772063
    };
    /**
     * Holds the same single id as TextViewCustomFont, so both font attributes read the same
     * attribute at index 0.
     */
    public static final int[] EditTextCustomFont = {
            2130772007
    };

    public static final int[] SecureSymbol = {
            2130772064, 2130772065
    };

    /**
     * Inserting an id here shifts every later position, so the matching SwipeListView_ index
     * constants must shift with it.
     */
    public static final int[] SwipeListView = {
            2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071,
            2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077
    };

    /**
     * Twenty ids for the twenty Switch_ indices.
     */
    public static final int[] Switch = {
            2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083,
            2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089,
            2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095,
            2130772096, 2130772097
    };

    public static final int[] TextViewCustomFont = {
            2130772007
    };

    public static final int[] com_facebook_friend_picker_fragment = {
            2130772098
    };

    public static final int[] com_facebook_login_view = {
            2130772099, 2130772100, 2130772101, 2130772102
    };

    /**
     * Seven ids for the seven picker fragment indices.
     */
    public static final int[] com_facebook_picker_fragment = {
            2130772103, 2130772104, 2130772105, 2130772106,
            2130772107, 2130772108, 2130772109
    };

    public static final int[] com_facebook_place_picker_fragment = {
            2130772110, 2130772111, 2130772112, 2130772113
    };

    public static final int[] com_facebook_profile_picture_view = {
            2130772114, 2130772115
    };

    /**
     * Seven ids for the seven mySwitchTextAppearanceAttrib_ indices.
     */
    public static final int[] mySwitchTextAppearanceAttrib = {
            2130772116, 2130772117, 2130772118, 2130772119,
            2130772120, 2130772121, 2130772122
    };
}
