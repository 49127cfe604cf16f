/*
 * Returns the Typeface for an asset path, creating it from the assets on the first request and
 * keeping it in a static map keyed by that path. The method is synchronized, so two first calls
 * never create the same font twice.
 */
package core.common.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets, each loaded once.
 */
public class FontUtils {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String asset) {
        Typeface typeface = cache.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            cache.put(asset, typeface);
        }
        return typeface;
    }
}
