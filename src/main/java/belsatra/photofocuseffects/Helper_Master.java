/*
 * Static values shared across screens: store and developer URLs, share text, and the asset font
 * name used by the exit screen's toolbar and menu.
 */
package belsatra.photofocuseffects;

import android.graphics.Typeface;
import android.net.Uri;

public class Helper_Master {

    /**
     * Null until some code assigns it; the adapter applies it at bind time.
     */
    public static Typeface txtface = null;
    public static CharSequence text = null;
    static protected String rateUrl = "https://play.google.com/store/apps/details?id=photofocuseffects";
    static protected String shareText = "Hey! Check Out Photo Focus Editor;"
            + "Image blur is an app used to blur the unwanted part of your picture"
            + " very fast..";
    static protected String developerUrl = "https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en";
    public static Uri uri;
    public static String FontStyle = "Aileron-Light.otf";

}
