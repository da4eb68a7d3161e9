/*
 * Stand-in for the OpenTok video renderer: draws nothing.
 */
package com.opentok.android;

public class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    /**
     * Nothing is drawn here, so a style changes nothing.
     */
    public void setStyle(String key, String value) {
    }
}
