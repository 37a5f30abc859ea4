/*
 * Stand-in for the text-art library's extra keys; this stand-in reads only EXTRA_PRIMARY_COLOR.
 */
package com.km.textartlib;

public class Constants {
    public static final String EXTRA_ENABLE_SHADOW = "enable_shadow";
    public static final String EXTRA_ENABLE_GRADIENT = "enable_gradient";
    public static final String EXTRA_BACK_BUTTON = "back_button";
    public static final String EXTRA_DONE_BUTTON = "done_button";
    public static final String EXTRA_TOP_BAR = "top_bar";
    public static final String EXTRA_FONT_BAR = "font_bar";
    public static final String EXTRA_COLOR_BAR = "color_bar";
    public static final String EXTRA_ENABLE_BACKGROUND = "enable_background";
    public static final String EXTRA_BACKGROUND_COLOR = "background_color";
    public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
    public static final String EXTRA_SEEKBAR_BACKGROUND = "seekbar_background";
    public static final String EXTRA_FONT_SIZE_BACKGROUND = "font_size_background";
    public static final String EXTRA_TEXT_INPUT_BACKGROUND = "text_input_background";
    public static final String EXTRA_CHECKED_ICON = "checked_icon";
    public static final String EXTRA_PRIMARY_COLOR = "primary_color";
    public static final String EXTRA_SECONDARY_COLOR = "secondary_color";
}
