package belsatra.photofocuseffects;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

public class PhotoBlurConstant {

    /**
     * Converts dp to pixels with the screen density, rounded. For example, 10 dp at density 2.625
     * gives 26.25, so 26 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The string resource with typeface applied over its whole length.
     */
    public static SpannableString getSpannableString(Context context, Typeface typeface,
                                                     int stringId) {
        SpannableString spannable = new SpannableString(context.getString(stringId));
        spannable.setSpan(new TypefaceSpan(typeface), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
