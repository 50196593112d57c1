/*
 * Builds drawables that show a single glyph from a string resource in a chosen font, size and
 * colour. A Typeface is loaded from assets once per path and kept in a process-wide cache. The
 * REGULAR_BOLD marker skips the cache and uses the system bold face. fontPathForAlias turns
 * configured alias strings into those asset paths or the marker.
 */
package app.icons;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class IconDrawables {

    /**
     * Defers building until a Context is supplied, and each call of the function makes a new
     * drawable. The first argument reaches getTypeface unchanged, so it is used as an asset path
     * unless it equals REGULAR_BOLD.
     */
    public static Function<Context, Drawable> drawableFactory(String aliasStringId, @StringRes int glyphStringResource) {
        return context -> createMenuIcon(aliasStringId, glyphStringResource, context);
    }

    /**
     * Uses the fixed menu icon size and the quaternary on-dark text colour.
     */
    private static Drawable createMenuIcon(String typeface, int iconGlyph, Context context) {
        return buildIcon(context,
                        typeface,
                        AlertUtils.getDimensionDpCopy(context.getResources(), R.dimen.more_actions_menu_icon_size),
                        iconGlyph,
                        R.color.quaternaryTextOnDark);
        }

    public static TextIconDrawable buildIcon(Context context,
                                              String typeface,
                                              Float iconSize,
                                              @StringRes int iconGlyph,
                                              @ColorRes int iconColour) {
        TextIconDrawable drawable = new TextIconDrawable(context);
        // The size is taken as dp; the drawable converts it to pixels with the display density.
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconSize);
        drawable.setAlignment(Layout.Alignment.ALIGN_CENTER);
        drawable.setTypeface(getTypeface(context, typeface));
        drawable.setText(context.getText(iconGlyph));
        // The colour resource is resolved against the context's current theme.
        drawable.setTextColorValue(context.getResources().getColor(iconColour, context.getTheme()));
        return drawable;
    }

    /**
     * Any alias other than REGULAR_BOLD is treated as an asset path and passed to the cache.
     */
    public static Typeface getTypeface(Context context, String fontAlias) {
        if (fontAlias.equals(REGULAR_BOLD)) {
            return Typeface.DEFAULT_BOLD;
        } else {
            return TypefaceCache.getInstance().getTypeface(context, fontAlias);
        }
    }

    /**
     * Marker value rather than a file path, returned by fontPathForAlias for the regular-bold
     * alias.
     */
    public static final String REGULAR_BOLD="__REGULAR_BOLD";

   /**
    * Compares the alias with each alias string resource in turn and returns the matching path. An
    * unknown alias throws RuntimeException instead of returning null.
    */
   public static String fontPathForAlias(Context c, String alias) {
        if (alias.equals(c.getString(R.string.typefaceAlias_fontawesome_light))) {
        return "fonts/fontawesome_5_pro_light.otf";
        } else if (alias.equals(c.getString(R.string.typefaceAlias_fontawesome_regular))) {
        return "fonts/fontawesome_5_pro_regular.otf";
        } else if (alias.equals(c.getString(R.string.typefaceAlias_fontawesome_solid))) {
        return "fonts/fontawesome_5_pro_solid.otf";
        } else if (alias.equals(c.getString(R.string.typefaceAlias_icomoon))) {
        return "fonts/icomoon.ttf";
        } else if (alias.equals(c.getString(R.string.typefaceAlias_regular_bold))) {
        return REGULAR_BOLD;
        } else if (alias.equals(c.getString(R.string.typefaceAlias_fontawesome_dt_kit))) {
        return "fonts/font_awesome_kit.ttf";
        } else {
        throw new RuntimeException("Font not found for alias: " + alias);
        }
        }

    protected static class TypefaceCache {

        /**
         * volatile so that, with the double-checked lock below, other threads never see a partly
         * built instance.
         */
        private static volatile TypefaceCache instance;

        public static TypefaceCache getInstance() {
            if (instance == null) {
                synchronized (TypefaceCache.class) {
                    if (instance == null) {
                        instance = new TypefaceCache();
                    }
                }
            }
            return instance;
        }

        private ConcurrentHashMap<String, Typeface> typefaces = new ConcurrentHashMap<>();

        private TypefaceCache() {
        }

        public Typeface getTypeface(Context context, String fontPath) {
            // The get and the put are separate steps, so two threads can both load the same path;
            // the later put replaces the earlier one.
            Typeface typeFace = typefaces.get(fontPath);
            if (typeFace == null) {
                typeFace = loadTypeface(context, fontPath);
                // Only non-null results are stored, since ConcurrentHashMap rejects null values.
                if (typeFace != null) {
                    typefaces.put(fontPath, typeFace);
                }
            }
            return typeFace;
        }

        private Typeface loadTypeface(Context context, String fontPath) {
            return Typeface.createFromAsset(context.getAssets(), fontPath);
        }
    }

}
