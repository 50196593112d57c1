/*
 * Static helpers for an Android app, called from many screens. The largest part builds tag chips
 * as a single Spannable. The chip text is measured against a pixel budget, and each chip is drawn
 * by a TagTextSpan with two tinted TagIconSpan end caps that share font metrics captured during
 * layout. The dialog helpers all follow one pattern: a public method drops a null activity, then
 * runs a private builder directly on the main thread or posts it there. Smaller helpers convert
 * between dp and pixels, parse JSON with Gson while swallowing failures, build SQL "IN"
 * placeholder strings, and convert between boxed and primitive arrays.
 */
package com.zallenia.zallenia.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ReplacementSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Lifecycle;
import androidx.viewbinding.ViewBinding;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.ui.dialogs.AnimatedOverlayDialog;
import com.zallenia.zallenia.ui.dialogs.SimpleDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import callbacks.CompletionCallback;
import callbacks.SuccessCallback;
import app.ixnolin.ConfirmDialog;
import app.ixnolin.ErrorDialog;
import app.ixnolin.InfoDialog;
import app.ixnolin.ResponseDialog;
import app.ixnolin.SimpleListDialog;
import executors.BackgroundExecutor;
import app.icons.FontTypefaceSpan;
import app.logging.Logger;
import threading.MainThread;
import data.fetch.PendingResult;

public class AlertUtils {

    /**
     * Divides by the display density. For example, 48 px at density 2.0 gives 24.0 dp.
     */
    public static float pixelsToDp(Resources r, @Px int pixels) {
        return pixels / r.getDisplayMetrics().density;
    }

    public static float getDimensionDp(Resources r, @DimenRes int dimenResId) {
        // getDimensionPixelSize rounds the dimension to a whole pixel count first, so the result
        // is that rounded pixel count divided by density, not the exact resource value.
        int pixels = r.getDimensionPixelSize(dimenResId);
        return pixelsToDp(r, pixels);
    }

    public static float getDimensionDpCopy(Resources r, @DimenRes int dimenResId) {
        int pixels = r.getDimensionPixelSize(dimenResId);
        return pixelsToDp(r, pixels);
    }

    /**
     * Compares two floats being aware of precision issues
     */
    @VisibleForTesting
    public static boolean isFloatEqual(float a, float b) {
        // Uses an absolute tolerance of 0.0001, whatever the size of a and b. For example,
        // 1.00005f and 1.0f count as equal, while 0.0002f and 0.0f do not.
        return Math.abs(a - b) < 0.0001;
    }

    public static float[] toPrimitiveFloats(@NotNull Float[] input) {
        float[] value = new float[input.length];
        for (int i = 0; i < input.length; i++) {
            // Auto-unboxing throws NullPointerException if any element of input is null.
            value[i] = input[i];
        }
        return value;
    }

    public static long[] toPrimitiveLongs(@NotNull Long[] input) {
        long[] value = new long[input.length];
        for (int i = 0; i < input.length; i++) {
            // Same unboxing rule as above: a null element throws NullPointerException.
            value[i] = input[i];
        }
        return value;
    }

    /**
     * Builds the spannable object for a list of tags
     * @param context context for building spans
     * @param maxWidth width the tags may occupy
     * @param fontSizeSp font size used in tags
     * @param colorTagsUsed the tags used and their color in quantitative HSV mode
     * @param useDefaultLineHeight applies a line height span to the text
     * @param maxTags maximum tags to show before displaying overflow
     * @return the spannable object
     */
    public static Spannable buildTagsInternal(Context context, int maxWidth, int fontSizeSp,
            List<Pair<String, Long>> colorTagsUsed, boolean useDefaultLineHeight, long maxTags) {
        // Text and span ranges are gathered first, and spans are attached only after the loop.
        // SpannableString is immutable in length, so the whole text must exist before any span is
        // set.
        StringBuilder text = new StringBuilder();
        ArrayList<TagSpanEntry> spanEntries = new ArrayList<>();
        // An empty list yields null rather than an empty Spannable, so callers must handle a null
        // result.
        if (colorTagsUsed.isEmpty()) {
            return null;
        }

        // 2 dp converted to pixels. Twice this is added to each chip's measured width as
        // horizontal padding.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());

        // remainingWidth shrinks by each placed chip's width. numTags starts as the total count
        // and is decremented for each chip placed, so at overflow time it holds how many chips are
        // still hidden.
        int remainingWidth = maxWidth;
        int numTags = colorTagsUsed.size();
        // Width of the two-space separator appended after every placed chip.
        int gapSpaceWidth = measureTextWidth(context, "  ", fontSizeSp);
        int numTag = 0;
        for (Pair<String, Long> colorTag : colorTagsUsed) {
            numTag++;

            // Build the spans for each tag
            String tagText = "\\ " + colorTag.first + "\\";

            // The Long from the pair is used directly as the HSV hue. It is converted to float and
            // passed to Color.HSVToColor as the first component.
            float c = colorTag.second;
            //highly quantised vivid
            float S = 0.47f;
            float V = 0.85f;
            //highly quantised muted
            float S2 = 0.31f;
            float V2 = 0.27f;

            // Dark mode uses the vivid start cap with a muted, dark body. Light mode keeps the
            // vivid start cap but swaps the body for a nearly white tint of the same hue.
            boolean dark = ThemeColorUtils.isDarkMode(context);
            @ColorInt final int tagColorStart = Color.HSVToColor(0xff, new float[]{c, S, V});
            @ColorInt int tagColor = Color.HSVToColor(0xff, new float[]{c, S2, V2});
            if (!dark) {
                tagColor = Color.HSVToColor(0xff, new float[]{c, 0.05f, 0.941f});
            }

            // Built fresh on every pass from the current numTags. For example, with three tags
            // where one has been placed, this reads " +2 tags ".
            String tagOverflowText = " +" + numTags + " tag" + (numTags > 1 ? "s " : " ");
            int overflowWidth = measureTextWidth(context, tagOverflowText, fontSizeSp);
            // tagText is a backslash, a space, the tag name, then a backslash. The substring drops
            // the two backslashes, because TagTextSpan replaces them with the icon caps, and
            // measures " name" plus the padding on both sides.
            int tagTextWidth = measureTextWidth(context, tagText.substring(1, tagText.length() - 1), fontSizeSp) + 2 * gap;
            int multiTagWidthSpace = tagTextWidth;
            // When more than one tag remains, the chip must also leave room for the separator and
            // the overflow label. This lets the label fit on the line if a later chip has to fall
            // back to it.
            if (numTags > 1) {
                multiTagWidthSpace += gapSpaceWidth + overflowWidth;
            }

            // If it will overflow, display count instead
            if (multiTagWidthSpace + 4 > maxWidth - (maxWidth - remainingWidth) ||
                    (numTag >= maxTags && colorTagsUsed.size() > maxTags)) {

                // Reached when remainingWidth minus 4 px cannot hold the chip (plus the label
                // reserve), or when maxTags is reached. With maxTags 2 and five tags, the first
                // chip is placed, then at numTag 2 the loop writes " +4 tags " and stops.
                tagText = tagOverflowText;
                // The overflow chip gets no icons, so TagTextSpan draws it as a plain coloured
                // rectangle with text and skips the backslash trimming.
                spanEntries.add(new TagSpanEntry(
                        new TagTextSpan(context.getColor(R.color.primaryTextOnDark), tagColor, null, null),
                        text.length(), text.length() + tagText.length()));
                text.append(tagText);
                break;
            }

            // Each chip gets its own pair of icon spans, because each span caches a drawable
            // tinted for this chip's colours.
            TagIconSpan startIcon =
                    new TagIconSpan(context, R.drawable.tag_start, tagColorStart, 2);
            TagIconSpan endIcon =
                    new TagIconSpan(context, R.drawable.tag_end, tagColor, 2);

            // Counted down only for placed chips, so any later overflow label shows the number not
            // yet displayed.
            numTags--;
            // The span covers the whole tagText, backslashes included. The two trailing spaces
            // appended next stay outside it as plain text.
            spanEntries.add(new TagSpanEntry(
                            new TagTextSpan(context.getColor(R.color.primaryTextOnDark),
                                    tagColor, startIcon, endIcon),
                            text.length(), text.length() + tagText.length()));
            text.append(tagText);
            text.append("  ");
            // Recomputes the chip width without the overflow reserve, adding the separator width
            // so that remainingWidth reflects what the line actually consumed.
            int tagSpaceWidth =
                    measureTextWidth(context, tagText.substring(1, tagText.length() - 1),
                            fontSizeSp) + gapSpaceWidth + 2 * gap;
            remainingWidth -= tagSpaceWidth;
        }

        Spannable spannable = new SpannableString(text);
        for (TagSpanEntry entry : spanEntries) {
            spannable.setSpan(entry.span, entry.start, entry.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Wraps the result in a builder so that one FixedLineHeightSpan, with an 8 dp value,
        // covers the whole text. INCLUSIVE_EXCLUSIVE lets it extend over text inserted at the
        // start.
        if (useDefaultLineHeight) {
            int tagLineHeight = (int) ThemeColorUtils.dpToPixels(context, 8);
            SpannableStringBuilder lineHeightBuilder = new SpannableStringBuilder();
            lineHeightBuilder.append(spannable);
            lineHeightBuilder.setSpan(new FixedLineHeightSpan(tagLineHeight), 0,
                    lineHeightBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return lineHeightBuilder;
        }

        return spannable;
    }

    public static Spannable buildTagsDefault(Context context,
            List<Pair<String, Long>> colorTagsUsed) {
        // Uses buildTagsInline's unbounded width at 24 sp, with the fixed line height applied.
        return buildTagsInline(context, colorTagsUsed, true);
    }

    public static Spannable buildTags(Context context, int maxWidth, int fontSize,
            List<Pair<String, Long>> colorTagsUsed) {
        return buildTagsWithFlag(context, maxWidth, fontSize, colorTagsUsed, true);
    }

    public static Spannable buildTagsInline(Context context,
            List<Pair<String, Long>> colorTagsUsed, boolean useDefaultLineHeight) {
        // Integer.MAX_VALUE as the width budget means the width test practically never triggers,
        // so every tag is shown unless a caller sets a tag limit.
        return buildTagsWithFlag(context, Integer.MAX_VALUE, 24, colorTagsUsed,
                useDefaultLineHeight);
    }

    public static Spannable buildTagsLimited(Context context,
            List<Pair<String, Long>> colorTagsUsed, boolean useDefaultLineHeight,
            long maxTagsToShow) {
        // The only public entry that passes a caller's tag cap. Because of the ">=" test in
        // buildTagsInternal, a cap of N shows N-1 chips followed by the overflow label whenever
        // more than N tags exist.
        return buildTagsInternal(context, Integer.MAX_VALUE, 24, colorTagsUsed,
                useDefaultLineHeight, maxTagsToShow);
    }

    /**
     * Pairs a span with its start and end offsets in the text being built, so spans can be applied
     * after the text is complete.
     */
    private static class TagSpanEntry {
        private Object span; Integer start, end;
        TagSpanEntry(Object span, Integer start, Integer end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Predicts the width of a string in pixels with a given font size
     * @param context the context
     * @param text the text to predict the width of
     * @param fontSizeSp the font sp
     * @return the width in pixels
     */
    public static int measureTextWidth(Context context, String text, int fontSizeSp) {
        // A fresh Paint with the default typeface and the given size converted from sp to px. The
        // measured float width is truncated to an int.
        Paint metrics = new Paint();
        metrics.setTypeface(Typeface.DEFAULT);
        float textHeight = fontSizeSp;
        textHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textHeight, context.getResources().getDisplayMetrics());
        metrics.setTextSize(textHeight);
        return (int) metrics.measureText(text);
    }

    /**
     * Draws one tinted end-cap drawable for a chip. The drawable's height comes from the font
     * metrics recorded in getSize, so layout must call getSize before getDrawable is first used.
     */
    private static class TagIconSpan extends DynamicDrawableSpan {
        @DrawableRes
        private final int drawableRes;
        @ColorInt
        private final int tintColor;
        private final Context context;
        private final int widthDp;
        /**
         * -1 until getSize runs. If getDrawable were reached first, the cached bounds would keep
         * this height.
         */
        private int height = -1;
        private float leading;
        private Drawable drawable = null;
        private int bottom;

        public TagIconSpan(Context context, @DrawableRes int iconRes, @ColorInt int tintColor, int widthDp) {
            // ALIGN_BOTTOM is passed to the superclass, but draw below does its own vertical
            // placement.
            super(ALIGN_BOTTOM);
            this.context = context;
            drawableRes = iconRes;
            this.tintColor = tintColor;
            this.widthDp = widthDp;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int lineY, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            // Places the drawable's bottom edge at baseline plus descent plus leading. This lines
            // the cap up with the bottom of the chip rectangle drawn by TagTextSpan.
            int transY = lineY + this.bottom + (int) leading;
            transY -= drawable.getBounds().bottom;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public Drawable getDrawable() {
            // The drawable is built once and reused. Its bounds are therefore fixed by the height
            // known at that first call.
            if (drawable != null) {
                return drawable;
            }

            Drawable icon = AppCompatResources.getDrawable(context, drawableRes);

            // Create a tinted version of the drawable specifically for this background
            icon = DrawableCompat.wrap(icon);
            // MULTIPLY tints the cap drawable's pixels with the chip colour.
            icon.setColorFilter(new PorterDuffColorFilter(tintColor,
                    PorterDuff.Mode.MULTIPLY));

            // Set icon bounds
            int width = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    widthDp, context.getResources().getDisplayMetrics()));

            // Width is widthDp converted to pixels and rounded up. Height is the line height
            // captured in getSize.
            icon.setBounds(0, 0, /* Left, Top, Right, Bottom */
                    width, height);
            drawable = icon;
            return icon;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            leading = fontMetrics.leading;
            // Line height is bottom minus top plus leading, truncated to int. It is kept for the
            // drawable bounds built in getDrawable.
            height = (int) (fontMetrics.bottom - fontMetrics.top + fontMetrics.leading);
            bottom = (int) fontMetrics.bottom;
            // The reported width is not rounded up, while the drawable bounds use Math.ceil. For
            // example, 2 dp at density 2.625 reports 5 but draws 6 px wide.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    widthDp, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Replaces a chip's whole text range. It draws an optional start cap, then a filled rectangle
     * with the text, then an optional end cap. charWidth and the icon widths are cached by getSize
     * and read by draw, so draw depends on a preceding getSize call for the same range.
     */
    private static class TagTextSpan extends ReplacementSpan {
        @Nullable
        private TagIconSpan startIcon, endIcon;
        @ColorInt
        private int textColor, backgroundColor;
        private float charWidth;
        private int textWidth;
        private int startIconWidth;
        private int endIconWidth;

        public TagTextSpan(@ColorInt int textColor, @ColorInt int backgroundColor,
                           @Nullable TagIconSpan startIcon, @Nullable TagIconSpan endIcon) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.startIcon = startIcon;
            this.endIcon = endIcon;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, @NonNull Paint paint) {
            // Draw div
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            paint.setColor(backgroundColor);

            // Empty or one-character ranges fall back to a space, so the backslash checks below do
            // not fire.
            char startChar = end - start > 0 ? text.charAt(start) : ' ';
            char lastChar = end - start > 1 ? text.charAt(end - 1) : ' ';
            if (startChar == '\\' && startIcon != null) {
                startIcon.draw(canvas, "\\", 0, 1, x, top, y, bottom, paint);
                // Moves the drawing position past the start cap and drops the backslash character
                // from the text range.
                x += startIconWidth;
                start += 1;
            }

            if (lastChar == '\\' && endIcon != null) {
                // The end cap sits right after the text, at x plus the cached text width. x has
                // already been shifted past the start cap.
                endIcon.draw(canvas, "\\", end - 1, end, x + charWidth, top, y, bottom, paint);
                end -= 1;
            }

            // Nothing is left to draw once both backslashes are removed from an empty range.
            if (start == end) {
                return;
            }

            // The background runs from the top of the line (top plus leading) down to the font's
            // bottom, matching the icon height computed in TagIconSpan.getSize.
            canvas.drawRect(x, y + fontMetrics.top + fontMetrics.leading, x + charWidth, y + fontMetrics.bottom, paint);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Each icon's getSize also records the font metrics that the icon needs when it is
            // drawn.
            startIconWidth = startIcon == null ? 0 : startIcon.getSize(paint, "\\", 0, 1, fm);
            endIconWidth = endIcon == null ? 0 : endIcon.getSize(paint, "\\", 0, 1, fm);
            // Trims one character from each side for which an icon exists. These must be the
            // backslashes that tagText places around each name.
            start += startIcon != null ? 1 : 0;
            end -= endIcon != null ? 1 : 0;
            charWidth = paint.measureText(text, start, end);
            // Rounded up so the reserved width is never narrower than the measured text.
            textWidth = (int) Math.ceil(charWidth);
            return startIconWidth + textWidth + endIconWidth;
        }
    }

    /**
     * Formats HTML text with color
     * Note this will escape any "<" and ">" characters found within the text.
     */
    public static String formatColoredHtml(Context context, String text, @ColorInt int color) {
        // Drops the alpha byte and keeps six RGB hex digits. For example, 0xFF336699
        // becomes "#336699".
        String cStr = String.format(Locale.ROOT, "#%06x", color & 0xFFFFFF);
        String dataText = text;
        if (dataText == null) {
            dataText = "";
        }
        // Only angle brackets are replaced. For example, "a<b" with 0xFF336699 gives "<b><font
        // color=#336699>a&lt;b</font></b>". A null text becomes an empty bold font element.
        dataText = dataText.replaceAll(Pattern.quote("<"), "&lt;");
        dataText = dataText.replaceAll(Pattern.quote(">"), "&gt;");
        return "<b><font color=" + cStr + ">" + dataText + "</font></b>";
    }

    public static String formatColoredTextRes(Context context, String text, @ColorRes int color) {
        // The colour resource is resolved with a null theme, so themed colour attributes are not
        // applied.
        return formatColoredHtml(context, text, context.getResources().getColor(color, null));
    }

    /**
     * Returns a string representation of a boolean
     */
    public static String yesNoString(Context context, boolean flag) {
        return context.getString(flag ? R.string.yes : R.string.no);
    }

    public static void swallowException(Exception ignored) {

    }

    /**
     * Convert from a percentage in the form of a float between 0.0 and 1.0 to an int between 0 and 100
     * @param pct float between 0.0 and 1.0
     * @return an integer between 0 and 100
     */
    public static int percentToInt(float pct) {
        float pctVal = (pct * 100f);
        // Floors and caps at 100, with no lower bound. For example, 0.456 gives 45, 1.2 gives 100,
        // and -0.1 gives -10.
        return (int) Math.min(Math.floor(pctVal), 100f);
    }

    /**
     * Format a percent in the form of a float in the range 0.0 -> 1.0 to the range 0 -> 100
     */
    public static String formatPercent(float value) {
        return percentToInt(value) + "%";
    }

    public static <T> T fromJsonElement(Gson gson, JsonElement element, TypeToken<T> t) {
        // A missing Gson instance and any exception during parsing both end in a null return. The
        // only trace left is a verbose log line.
        if (gson == null) {
            Logger.verbose("Failed to parse : gson null");
            return null;
        }
        T result = null;

        try {
            // TypeToken keeps generic parameters, such as List<Foo>, that a plain Class cannot
            // express.
            result = gson.fromJson(element, t.getType());
        } catch (Exception e) {
            Logger.verbose("Failed to parse");
        }
        return result;
    }

    public static <T> T parseJson(Gson gson, String json, Class<T> tClass) {
        if (gson == null) {
            Logger.verbose("Failed to parse : gson null");
            return null;
        }
        T result = null;

        try {
            // Any exception from Gson is caught, and the logged message is the same for every
            // failure.
            result = gson.fromJson(json, tClass);
        } catch (Exception e) {
            Logger.verbose("Failed to parse json event");
        }
        return result;
    }

    public static <T> T parseJsonObject(Gson gson, JSONObject object, Class<T> tClass) {
        T j = null;
        try {
            JsonParser parser = new JsonParser();
            // The org.json object is serialized to a string and parsed into a Gson tree before
            // mapping. Only JsonSyntaxException is caught here, so other exceptions reach the
            // caller.
            j = gson.fromJson(parser.parse(object.toString()), tClass);
        } catch (JsonSyntaxException ignored) {
            Logger.verbose("Failed to convert object from json");
        }
        return j;
    }

    public static int combineHashCodes(int hash, Object... args) {
        for (Object o : args) {
            // Folds each argument into the running hash in order, so the same objects in a
            // different order usually give a different result.
            hash = combineHash(hash, o);
        }
        return hash;
    }

    /**
     * Combines a hash code from a previous combined hash and some other object in a sequential manner
     * @param seed the previous hash (should be 0 for new hashcodes)
     * @param obj the object to get the new hash code from
     * @return a combined hash code
     */
    public static int combineHash(int seed, @Nullable Object obj) {
        // Int arithmetic wraps on overflow. For example, seed 0 with "a" (hashCode 97) gives 97,
        // and folding in null next gives 97 * 31 + 0 = 3007.
        return 31 * seed + ((obj != null) ? obj.hashCode() : 0);
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> castClass(Class<?> cls) {
        // Unchecked cast with no runtime check. A wrong T shows up only later as a
        // ClassCastException where the class is used.
        return (Class<T>)cls;
    }

    /**
     * Appends the localized name of a permission, separated by a comma
     */
    private static void appendPermissionName(StringBuilder builder, Activity activity, UserPermission perm) {
        // A separator is added only when something is already in the builder, so the first name
        // has no leading comma.
        if (builder.length() > 0) {
            builder.append(", ");
        }

        // Names are localized against the given activity's resources.
        builder.append(perm.getLocalizedString(activity));
    }

    /**
     * Equivalent to Objects.equals()
     * @param a first object
     * @param b second object
     * @return returns true if the objects are equivalent or both null
     */
    public static boolean objectEquals(@Nullable Object a, @Nullable Object b) {
        if (a == null) {
            return b == null;
        }

        return a.equals(b);
    }

    /**
     * Returns true if any non-null element of the first array equals an element of the second
     */
    public static <T> boolean containsAny(T[] first, T[] second) {
        // A null array on either side gives false. Null elements of first are skipped. The nested
        // loops compare every pair, so cost grows with the product of the two lengths.
        if (first != null && second != null) {
            for (T a : first) {
                if (a != null) {
                    for (T b : second) {
                        if (a.equals(b)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewBinding> T inflateViewBinding(Class<T> viewBindingClass,
                                                               @NonNull ViewGroup inflateInto, boolean attachToContainer) {
        // Scans all public methods for one whose first three parameter types accept
        // LayoutInflater, ViewGroup and boolean and that returns a ViewBinding. This is the shape
        // of the static inflate method on generated binding classes. The first match in getMethods
        // order is used.
        for (Method method : viewBindingClass.getMethods()) {
            Class<?>[] args = method.getParameterTypes();
            // Fewer than three parameters rules out overloads such as bind(View) and
            // inflate(LayoutInflater).
            if (args.length < 3) {
                continue;
            }

            if (!LayoutInflater.class.isAssignableFrom(args[0]) ||
                !ViewGroup.class.isAssignableFrom(args[1]) ||
                !boolean.class.isAssignableFrom(args[2])) {
                continue;
            }

            if (!ViewBinding.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }

            try {
                // Valid match
                return (T) method.invoke(null, LayoutInflater.from(inflateInto.getContext()),
                        inflateInto, attachToContainer);
            } catch (Exception e) {
                Logger.wtf(e);
                throw new RuntimeException(e);
            }

        }

        // Reached only when no method matched the signature test above.
        throw new IllegalArgumentException("Bad view binding class " + viewBindingClass + " ! Unable to find inflate method!");
    }

    public static void putValue(ContentValues values, String key, Object value) {
        // Only String and Long values are stored. Any other type, null included, throws
        // IllegalArgumentException.
        if (value instanceof String) {
            values.put(key, String.valueOf(value));
        } else if (value instanceof Long) {
            values.put(key, (long) value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Removes all instances of duplicate objects in a list, comparing using the equals() function
     */
    public static <T> List<T> distinct(List<T> list) {
        if (list == null) {
            return null;
        }

        // Keeps the first occurrence of each element in its original order. contains is a linear
        // scan, so time grows with the square of the list size. A null element is kept once.
        List<T> distinct = new ArrayList<>(list.size());
        for (T t : list) {
            if (!distinct.contains(t)) {
                distinct.add(t);
            }
        }
        return distinct;
    }

    public static UUID randomUuid() {
        UUID uuid = UUID.randomUUID();
        // The string form is computed and discarded. The method returns the same value
        // UUID.randomUUID produced.
        uuid.toString();
        return uuid;
    }

    public static <T> String[] toStringArray(List<T> objs) {
        if (objs == null) {
            // A null list yields an empty array, never null.
            return new String[0];
        }

        String[] strs = new String[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            // String.valueOf turns null elements into the text "null".
            strs[i] = String.valueOf(objs.get(i));
        }

        return strs;
    }

    /**
     * Converts an array to a typed array
     * @param arr the array
     * @param tclass class of type T
     */
    @SuppressWarnings("unchecked")
    public static <T, V extends T> T[] toTypedArray(V[] arr, Class<T> tclass) {
        // Array.newInstance gives the new array the runtime component type tclass, so it can be
        // cast to T[] and stores of V elements succeed.
        T[] typed = (T[]) Array.newInstance(tclass, arr.length);
        for (int i = 0; i < arr.length; i++) {
            typed[i] = arr[i];
        }
        return typed;
    }


    public static <T> Object[] toObjectArray(T[] arr) {
        // Yields an Object[] copy of arr with the same elements in the same order.
        return toTypedArray(arr, Object.class);
    }

    public static Long[] toLongObjectArray(long[] objs) {
        Long[] strs = new Long[objs.length];
        for (int i = 0; i < objs.length; i++) {
            // Each value is boxed into a Long.
            strs[i] = objs[i];
        }

        return strs;
    }

    private static void notifyCallback(CompletionCallback callback) {
        // The raw CompletionCallback is completed with null as its result. A null callback is
        // ignored.
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /**
     * DeviceDetailsFragment.updateBreachesAcknowledged, which marks the device's breaches and
     * incidents read or unread, runs on the background executor. The callback, if any, is then
     * posted to the main thread with a null result.
     */
    public static void openDeviceDetailsAsync(long deviceId, FilterSettings filter, boolean pushDupe, @Nullable CompletionCallback<Void> callback) {
        BackgroundExecutor.get().execute(() -> openDeviceDetails(deviceId, filter, pushDupe, callback));
    }

    private static void openDeviceDetails(long deviceId, FilterSettings filter, boolean pushDupe, CompletionCallback callback) {
        // Runs on the background executor thread. If this call throws, the callback below is never
        // posted.
        DeviceDetailsFragment.updateBreachesAcknowledged(deviceId, filter, "", pushDupe);
        MainThread.post(() -> notifyCallback(callback));
    }

    public static void showAnimatedOverlay(Activity activity, String message, @Nullable String title, long timeMs) {
        // Shows the overlay with no dimmed background.
        showAnimatedOverlayWithColor(activity, message, title, timeMs, null);
    }


    /**
     * Displays a list of network error messages
     */
    private static void showNetworkErrorListInternal(Activity activity,
                                                     List<NetworkHealthMonitor.NetworkErrorRecord> errorList,
                                                     DialogInterface.OnDismissListener listDismissListener) {
        // The dialog is created and shown directly, so this must run on the main thread. The
        // public wrapper ensures that.
        Dialog dialog = new SimpleListDialog(activity, errorList);
        dialog.setOnDismissListener(listDismissListener);
        dialog.show();
    }

    private static void showAnimatedOverlayInternal(Activity activity, String message, @Nullable String title, @Nullable Integer dimBackgroundColor, long timeMs) {
        // Shown immediately and then dismissed after timeMs milliseconds via the dialog's own
        // dismissAfter.
        AnimatedOverlayDialog dialog = new AnimatedOverlayDialog(activity, message, title, dimBackgroundColor);
        dialog.show();
        dialog.dismissAfter(timeMs);
    }

    public static void showSimpleDialog(Activity activity, @Nullable String title,
                                        @Nullable String message, SimpleDialog.ConfirmListener listener) {
        // OK text, dismiss and cancel listeners are all left null.
        showSimpleDialogWithListeners(activity, title, message, listener, null, null, null);
    }

    private static void showConfirmDialogInternal(Activity activity, @Nullable String title, @Nullable String message,
                                                  @Nullable String okText, @Nullable String cancelText,
                                                     @Nullable DialogInterface.OnDismissListener dismissCallback,
                                                     @Nullable DialogInterface.OnCancelListener cancelCallback,
                                                     SimpleDialog.ConfirmListener listener) {
        // All listeners are attached before show, so none of the dialog's events is missed.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, title, message, okText, cancelText);
        confirmDialog.setOnDismissListener(dismissCallback);
        confirmDialog.setOnCancelListener(cancelCallback);
        confirmDialog.setListener(listener);
        confirmDialog.show();
    }

    private static void showErrorDialogInternal(Activity activity, @Nullable String title,
                                                @Nullable String body,
                                                @Nullable DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new ErrorDialog(activity, title, body);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    private static void showWarningDialogInternal(Activity activity, @Nullable String title,
                                                  @Nullable String body,
                                                  @Nullable DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new InfoDialog(activity, title, body);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public static void showSimpleDialogOnUiThread(Activity activity, @Nullable String title,
                                                  @Nullable String message, SimpleDialog.ConfirmListener listener,
                                                  @Nullable DialogInterface.OnDismissListener dismissCallback,
                                                  @Nullable DialogInterface.OnCancelListener cancelCallback,
                                                  @Nullable String okText, @Nullable String cancelText) {
        // A null activity silently skips the dialog, with no log line.
        if (activity == null) {
            return;
        }

        Runnable runnable = () -> showConfirmDialogInternal(activity, title, message, okText, cancelText,
                dismissCallback, cancelCallback, listener);

        // Runs inline when already on the main thread. Otherwise it posts, so from a background
        // thread the dialog appears only after this method has returned.
        if (MainThread.isMainThread()) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    public static <T> Pair<String, String[]> buildInClauseFromArray(T[] values) {
        return buildInClause(Arrays.asList(values));
    }

    public static <T> Pair<String, String[]> buildInClause(List<T> values) {
        if (values == null || values.size() == 0) {
            // An empty or null list yields "()" with no arguments, which SQL rejects in an IN
            // clause, so callers may need to test for this case.
            return new Pair<>("()", new String[0]);
        }

        StringBuilder sql = new StringBuilder();
        sql.append("(");
        String[] valueArr = new String[values.size()];
        int i = -1;
        for (T value : values) {
            i++;
            // The buffer holds only "(" before the first value, so every value after the first
            // gets a leading comma. For example, [3, 7] gives "(?,?)" with arguments {"3", "7"}.
            if (sql.length() > 1) {
                sql.append(",");
            }
            sql.append("?");
            valueArr[i] = String.valueOf(value);
        }
        sql.append(")");
        return new Pair<>(sql.toString(), valueArr);
    }

    public static <T> String joinToString(List<T> list, String delim) {
        if (list == null) {
            // A null list gives "()", the same as an empty list.
            return "()";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("(");

        for (int i = 0; i < list.size(); i++) {
            // Elements are appended through StringBuilder's toString conversion, unquoted. For
            // example, [1, 2] with ", " gives "(1, 2)".
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(delim);
            }
        }

        sb.append(")");

        return sb.toString();
    }

    public static <T> String buildPlaceholders(List<T> list) {
        if (list == null) {
            return "()";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (int i = 0; i < list.size(); i++) {
            // Unlike buildInClause, placeholders here are separated by a comma and a space, and no
            // argument array is built. For example, three items give "(?, ?, ?)".
            sb.append("?");
            if (i < list.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Displays a list of network error messages
     */
    public static void showNetworkErrorDialog(Activity activity,
                                              List<NetworkHealthMonitor.NetworkErrorRecord> errorList,
                                              @Nullable
                                              DialogInterface.OnDismissListener listDismissListener) {
        if (activity == null) {
            return;
        }

        Logger.verbose("showing network error dialog");

        // The list dialog is built inline on the main thread, or posted there otherwise.
        Runnable runnable = () -> showNetworkErrorListInternal(activity, errorList, listDismissListener);

        if(MainThread.isMainThread()) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    public static void showErrorDialogWithListener(Activity activity, @Nullable String title,
                                                  @Nullable String body,
                                                  @Nullable DialogInterface.OnDismissListener listener) {
        if (activity == null) {
            Logger.verbose("showErrorDialog: activity was null!");
            return;
        }

        // Title and body are logged at verbose level before the dialog is shown.
        Logger.verbose("%s : %s", title, body);

        Runnable runnable = () -> showErrorDialogInternal(activity, title, body, listener);
        if (MainThread.isMainThread()) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    public static void showErrorDialogSimple(Activity activity, @Nullable String title, @Nullable String body) {
        showErrorDialogWithListener(activity, title, body, null);
    }

    public static void showWarningDialogWithListener(Activity activity, @Nullable String title,
                                                    @Nullable String body,
                                                    @Nullable DialogInterface.OnDismissListener listener) {
        if (activity == null) {
            return;
        }

        Logger.verbose("%s : %s", title, body);

        // Uses InfoDialog, where the error variant uses ErrorDialog. Thread handling is the same.
        Runnable runnable = () -> showWarningDialogInternal(activity, title, body, listener);
        if (MainThread.isMainThread()) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    public static void showWarningDialogSimple(Activity activity, @Nullable String title, @Nullable String body) {
        showWarningDialogWithListener(activity, title, body, null);
    }

    public static void showNoPermissionDialog(Activity activity, UserPermission... requiredPermissions) {
        showNoPermissionDialogWithListener(activity, requiredPermissions, null);
    }

    public static void showNoPermissionDialogWithListener(Activity activity,
                                                          UserPermission[] requiredPermissions,
                                                          @Nullable
                                                          DialogInterface.OnDismissListener listener) {
        if (activity == null) {
            Logger.verbose("showNoPermissionDialog: activity was null!");
            return;
        }

        String msgBody;
        // One permission uses the single-name message. Several are joined with ", " into the
        // plural message. An empty array leaves the body empty, but the titled error dialog is
        // still shown.
        if (requiredPermissions.length == 1) {
            msgBody = activity.getString(R.string.no_permission_error_info, requiredPermissions[0].getLocalizedString(activity));
        } else if (requiredPermissions.length > 1) {
            StringBuilder value = new StringBuilder();
            Arrays.stream(requiredPermissions).forEach(perm -> appendPermissionName(value, activity, perm));

            msgBody = activity.getString(R.string.no_permission_error_info_multiple_perms, value.toString());
        } else {
            msgBody = "";
        }
        showErrorDialogWithListener(activity, activity.getString(R.string.no_permission_error_title), msgBody, listener);
    }

    public static String nullToEmpty(String s) {
        // Only null is mapped to "". Any other string is returned as is.
        return s == null ? "" : s;
    }

    public static String capitalize(String token) {
        // Uppercases only the first char, using the default locale, and leaves the rest unchanged.
        // For example, "device" gives "Device". A null token throws.
        return token.length() < 1 ? "" : token.substring(0,1).toUpperCase(Locale.getDefault()) + token.substring(1);
    }

    public static void showSyncDialog(Activity activity, PendingResult<Void> result) {
        showSyncDialogWithText(activity, result, null, null);
    }

    @Nullable
    public static ResponseDialog showSyncDialogWithText(Activity activity, PendingResult<Void> result,
                                                    @Nullable String message, @Nullable String title) {
        // Checked here so that nothing is posted for an activity that is already gone.
        if (activity == null || activity.isDestroyed() || activity.getWindowManager() == null) {
            return null;
        }

        Logger.verbose("showing sync dialog");

        final AtomicReference<ResponseDialog> dialogRef = new AtomicReference<>();
        Runnable runnable = () -> showSyncDialogInternal(activity, result, title, message, dialogRef);

        if (MainThread.isMainThread()) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }

        // When called on the main thread, the dialog is created inline before this line, so the
        // reference holds it. From another thread the post runs later, so the reference is still
        // empty here and null is returned.
        return dialogRef.get();
    }

    private static void showSyncDialogInternal(Activity activity, PendingResult<Void> result,
                                               @Nullable String title, @Nullable String message,
                                               AtomicReference<ResponseDialog> dialogRef) {
        // Checked again because a posted runnable may run after the activity has been destroyed.
        if (activity.isDestroyed() || activity.getWindowManager() == null) {
            return;
        }

        // The result-driven dialog is used only when neither title nor message is given. If either
        // is set, the text constructor is used and result is not passed to it.
        if (result != null && title == null && message == null) {
            dialogRef.set(new ResponseDialog(activity, result));
        } else {
            dialogRef.set(new ResponseDialog(activity, title, message));
        }

        dialogRef.get().show();
    }

    /**
     * Applies the icon font to a menu item and its sub menu items
     */
    private static void applyIconFont(MenuItem mi, Context context) {
        // Submenu items are processed recursively before the item's own title is respaned.
        if (mi.hasSubMenu()) {
            for (int i = 0; i < mi.getSubMenu().size(); i++) {
                applyIconFont(mi.getSubMenu().getItem(i), context);
            }
        }
        String fontName = "";
        // The icon font is resolved through the application context on each call, for every item.
        Typeface tf = ResourcesCompat.getFont(context.getApplicationContext(), R.font.font_awesome_5_pro_regular_400);
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title. INCLUSIVE_INCLUSIVE means text later inserted at either
        // end also takes the icon font.
        mNewTitle.setSpan(new FontTypefaceSpan(fontName, tf, context), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    public static void applyIconFontToMenu(Menu menu, Context context) {
        for (int i = 0; i < menu.size(); i++) {
            applyIconFont(menu.getItem(i), context);
        }
    }

    /**
     * Copies text to clipboard
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries a fixed label together with the given plain text.
        ClipData data = ClipData.newPlainText("Text copied from the Acme app", text);
        cm.setPrimaryClip(data);
    }

    /**
     * Returns true if the activity is not null, not destroyed and, for AppCompat activities, at least resumed.
     */
    public static boolean isActivityResumed(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        // AppCompat activities are checked through their lifecycle state. A started but paused
        // activity returns false.
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        // Just assume that the activity is in resumed state
        return true;
    }

    public static String getIconForDeviceType(Context context, String type) {
        if (type == null) {
            return context.getResources().getString(R.string.fa_icon_server);
        }
        // Matching ignores case because of the Locale.ROOT lowercase. "mobile" and "tablet" share
        // the tablet icon. A null type and any unlisted type both fall back to the server icon.
        switch (type.toLowerCase(Locale.ROOT)) {
            case "desktop":
                return context.getResources().getString(R.string.fa_icon_desktop);
            case "camera":
                return context.getResources().getString(R.string.fa_icon_camera);
            case "laptop":
                return context.getResources().getString(R.string.fa_icon_laptop);
            case "mobile":
                return context.getResources().getString(R.string.fa_icon_tablet);
            case "tablet":
                return context.getResources().getString(R.string.fa_icon_tablet);
            case "printer":
                return context.getResources().getString(R.string.fa_icon_printer);
            case "saasprovider":
                return context.getResources().getString(R.string.fa_user);
            default:
                return context.getResources().getString(R.string.fa_icon_server);
        }
    }

    public static String[] getEventIds(List<IncidentEvent> events) {
        // Null or empty input gives an empty array. Ids keep list order, and a null id stays null.
        if (events == null || events.size() == 0) {
            return new String[0];
        }

        String[] ids = new String[events.size()];
        for (int i = 0; i < events.size(); i++) {
            ids[i] = events.get(i).id;
        }
        return ids;
    }

    /**
     * Shows an animated overlay with given message. Set dim background color to non-null
     * for dimmed view with transparent hole on top
     *
     * @param activity the hosting activity
     * @param message  message for the overlay
     * @param title    Nullable title for the overlay
     * @param timeMs   time in millis to display hint
     */
    public static void showAnimatedOverlayWithColor(Activity activity, String message, @Nullable String title, long timeMs,
                                                    @Nullable
                                                            @ColorInt Integer dimBackgroundColor) {
        if (activity == null) {
            return;
        }

        // Same main-thread rule as the dialog helpers. A non-null dimBackgroundColor is passed on
        // to AnimatedOverlayDialog.
        Runnable runnable = () -> showAnimatedOverlayInternal(
                activity, message, title, dimBackgroundColor, timeMs);

        if(MainThread.isMainThread()) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    /**
     * Shows a simple dialog
     * @param activity The hosting activity
     * @param title    The dialog title
     * @param message  The dialog message
     * @param listener  The dialog listener
     */
    public static void showSimpleDialogWithListeners(Activity activity, @Nullable String title,
                                                     @Nullable String message, SimpleDialog.ConfirmListener listener,
                                                     @Nullable DialogInterface.OnDismissListener dismissCallback,
                                                     @Nullable DialogInterface.OnCancelListener cancelCallback,
                                                     @Nullable String okText) {
        // Cancel text is always null here. Only okText can be customized through this entry point.
        showSimpleDialogOnUiThread(activity, title, message, listener, dismissCallback, cancelCallback, okText, null);
    }

    /**
     * Builds the spannable object for a list of tags
     * @param context context for building spans
     * @param maxWidth width the tags may occupy
     * @param fontSizeSp font size used in tags
     * @param colorTagsUsed the tags used and their color in quantitative HSV mode
     * @return the spannable object
     */
    public static Spannable buildTagsWithFlag(Context context, int maxWidth, int fontSizeSp, List<Pair<String, Long>> colorTagsUsed, boolean useDefaultLineHeight) {
        // Long.MAX_VALUE turns off the tag-count limit, so only the width budget can trigger the
        // overflow label.
        return buildTagsInternal(context, maxWidth, fontSizeSp, colorTagsUsed, useDefaultLineHeight, Long.MAX_VALUE);
    }
}
