/*
 * Picks UI colors for threat levels and alert states in HSV: hue comes from a threat ratio or from
 * a color resource, and saturation and value depend on the theme. It also holds view helpers for
 * touch slop, menu icons, time-unit labels and dp conversion. Threat colors flow from the
 * getThreat* methods through threatHsvToColor to getThreatHue. Alert colors flow from
 * getAlertTint, getAlertTextColor and getAlertBackgroundColor through getAlertColor to
 * getAlertColorRes. Most context-taking color getters use isDarkMode to choose between a dark and
 * a light saturation/value pair.
 */
package com.zallenia.zallenia.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;
import app.logging.Logger;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class ThemeColorUtils {

    public static int getThreatColor(Context context, ThemeColorUtils.ThreatColorScheme colorScheme, float threatRatio) {
        // Dark theme uses saturation .40 and value .23; light theme uses a pale .07 saturation at
        // full value.
        if (isDarkMode(context)) {
            return threatHsvToColor(colorScheme, threatRatio, 0xFF, .40f, .23f);
        } else {
            return threatHsvToColor(colorScheme, threatRatio, 0xFF, .07f, 1.f);
        }
    }

    /**
     * Maps only seconds, minutes, hours and days; any other unit, such as MILLISECONDS, throws.
     */
    public static String getTimeUnitString(Context context, TimeUnit timeUnit) {
        switch (timeUnit) {
            case SECONDS:
                return context.getString(R.string.time_unit_seconds);
            case MINUTES:
                return context.getString(R.string.time_unit_minutes);
            case HOURS:
                return context.getString(R.string.time_unit_hours);
            case DAYS:
                return context.getString(R.string.time_unit_days);
            default:
                throw new IllegalArgumentException("Unsupported time unit for localization");
        }
    }

    /**
     * Keeps the resource color's hue. Saturation is replaced by s unless the alert is
     * informational and not resolved, in which case the resource's own saturation stays. For
     * example, INFORMATIONAL/ACTIVE keeps it, while INFORMATIONAL/RESOLVED is replaced. Value is
     * replaced in every case.
     */
    private static int getAlertColor(Context context, NocAlert.Status status, NocAlert.PriorityLevel priorityLevel, float s, float value) {
        int colorId = getAlertColorRes(status, priorityLevel);
        int color = context.getResources().getColor(colorId, context.getTheme());
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (priorityLevel != NocAlert.PriorityLevel.INFORMATIONAL || status.equals(NocAlert.Status.RESOLVED)) {
            hsv[1] = s;
        }
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    @ColorRes
    public static int getAlertColorRes(NocAlert.Status status, NocAlert.PriorityLevel priorityLevel) {
        // Only ACTIVE alerts vary by priority; ACKNOWLEDGED has one color, RESOLVED and INACTIVE
        // share the resolved color, and any other status falls back to the critical color.
        switch (status) {
            case ACTIVE:
                switch (priorityLevel) {
                    case CRITICAL:
                        return R.color.nocAlertCriticalColor;
                    case HIGH:
                        return R.color.nocAlertHighColor;
                    case MEDIUM:
                        return R.color.nocAlertMediumColor;
                    case LOW:
                        return R.color.nocAlertLowColor;
                    case INFORMATIONAL:
                        return R.color.nocAlertInformationalColor;
                    default:
                        return R.color.nocAlertResolvedColor;
                }
            case ACKNOWLEDGED:
                return R.color.nocAlertAcknowledgedColor;
            case RESOLVED:
            case INACTIVE:
                return R.color.nocAlertResolvedColor;
            default:
                return R.color.nocAlertCriticalColor;
        }
    }

    public enum ThreatColorScheme {
        BREACHES,
        INCIDENTS
    }

    public static boolean isDarkMode(Context context) {
        // Masks the night bits out of uiMode, so only an explicit night-yes setting counts as
        // dark.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getAlertTextColor(Context context, NocAlert.Status status, NocAlert.PriorityLevel priorityLevel) {
        return getAlertColor(context, status, priorityLevel, .42f, .3f);
    }

    public static int getAlertTint(Context context, NocAlert.Status status, NocAlert.PriorityLevel priorityLevel) {
        if (isDarkMode(context)) {
            return getAlertColor(context, status, priorityLevel, .40f, .23f);
        } else {
            return getAlertColor(context, status, priorityLevel, .134f, .892f);
        }
    }

    public static int getAlertBackgroundColor(Context context, NocAlert.Status status, NocAlert.PriorityLevel priorityLevel) {
        if (isDarkMode(context)) {
            return getAlertColor(context, status, priorityLevel, .56f, .91f);
        } else {
            return getAlertColor(context, status, priorityLevel, .56f, .85f);
        }
    }

    public static int getThreatColorOpaque(ThreatColorScheme colorScheme, float threatRatio) {
        return getThreatColorWithAlpha(colorScheme, threatRatio, 255);
    }

    public static int getThreatColorWithAlpha(ThreatColorScheme colorScheme, float threatRatio, int alpha) {
        // Fixed saturation and value regardless of theme; only alpha (0 to 255) varies.
        float alphaS = .56f;
        float alphaV = .91f;
        return threatHsvToColor(colorScheme, threatRatio, alpha, alphaS, alphaV);
    }


    public static int threatHsvToColor(ThreatColorScheme colorScheme, float threatRatio, int alpha, float s, float v) {
        // Ratios below 0.01 snap to zero so that near-zero threat gets the scheme's starting hue
        // exactly.
        if (threatRatio < 0.01) {
            threatRatio = 0;
        }
        float h = getThreatHue(colorScheme, threatRatio);
        float[] hsv = {h, s, v};
        return Color.HSVToColor(alpha, hsv);
    }

    public static float getThreatHue(ThreatColorScheme colorScheme, float threatRatio) {
        // A null scheme is treated as BREACHES.
        if (colorScheme == null) {
            colorScheme = ThreatColorScheme.BREACHES;
        }
        float hue;
        switch (colorScheme) {
            case BREACHES:
                // The hue falls linearly from 64.8° at ratio 0 to 32.4° at 0.5 and 0° at ratio 1.
                hue = (0.18f - (threatRatio * 0.18f)) * 360f;
                break;
            case INCIDENTS:
                // The hue falls from 221° at ratio 0 to 197.5° at 0.5 and is clamped to [174,
                // 221], so any ratio of 1 or more gives 174°.
                hue = Math.max(174f, Math.min(221f, 221f + (-47f * threatRatio)));
                break;
            default:
                throw new IllegalArgumentException("Unrecognized threat color scheme");
        }
        return hue;
    }

    public static int getThreatColorForTheme(Context context, ThreatColorScheme colorScheme, float threatRatio) {
        if (isDarkMode(context)) {
            return threatHsvToColor(colorScheme, threatRatio, 255, .42f, .3f);
        } else {
            return threatHsvToColor(colorScheme, threatRatio, 255, .14f, .92f);
        }
    }

    /**
     * Keeps a glyph or score drawn on background (its alpha left out) readable: where the dark theme's
     * cell icon colour reads better there than the text's own, as on a dark disc or ring in the light
     * theme, the text takes it.
     */
    public static void keepReadableOn(TextView text, int background) {
        int opaque = ColorUtils.setAlphaComponent(background, 0xFF);
        int onDark = text.getContext().getColor(R.color.cellIconColorOnDark);
        // Compares contrast ratios against the opaque background; the color switches only when the
        // dark-theme icon color contrasts strictly better, and otherwise the current text color
        // stays.
        if (ColorUtils.calculateContrast(onDark, opaque) > ColorUtils.calculateContrast(text.getCurrentTextColor(), opaque)) {
            text.setTextColor(onDark);
        }
    }

    public static int getThreatColorDefault(Context context, float threatRatio) {
        // The default uses the BREACHES scheme's border colors.
        return getThreatBorderColor(context, ThreatColorScheme.BREACHES, threatRatio);
    }

    public static int getThreatBorderColor(Context context, ThreatColorScheme colorScheme, float threatRatio) {
        if (isDarkMode(context)) {
            return threatHsvToColor(colorScheme, threatRatio, 255, .35f, .2f);
        } else {
            return threatHsvToColor(colorScheme, threatRatio, 255, .145f, .882f);
        }
    }

    public static int getTopBarColor(Context context, ThreatColorScheme colorScheme, float threatRatio) {
        return context.getColor(R.color.topBarColor);
    }


    /**
     * Scales the system touch slop and rounds up, e.g. 24px × 1.1 = 26.4 becomes 27. The result is
     * written into AbsListView's private mTouchSlop field by reflection. If the field is missing
     * or cannot be set, the error is logged and the list keeps its own slop.
     */
    public static void setListViewTouchSlop(ListView listView, float multiplier) {
        final ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        try {
            int touchSlop = (int) Math.ceil(multiplier * configuration.getScaledTouchSlop());
            Field touchSlopField = AbsListView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            touchSlopField.set(listView, touchSlop);
        } catch (Exception e) {
            Logger.debug("Error applying custom slop amount to listview for scoll!");
            Logger.wtf(e);
        }
    }

    public static void setRecyclerViewTouchSlop(RecyclerView recyclerView, float multiplier) {
        final ViewConfiguration configuration = ViewConfiguration.get(recyclerView.getContext());
        try {
            int touchSlop = (int) Math.ceil(multiplier * configuration.getScaledTouchSlop());
            // Same scaling as the list view version, written into RecyclerView's private field of
            // the same name.
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            touchSlopField.set(recyclerView, touchSlop);
        } catch (Exception e) {
            Logger.debug("Error applying custom slop amount to recyclerview for scoll!");
            Logger.wtf(e);
        }
    }

    public static void setMenuIcon(Context context, Menu menu, @IdRes int id, @DrawableRes int resourceId, @ColorRes int colorId) {
        // A null menu is logged and ignored; an id with no item passes null on, which
        // setMenuItemIcon logs.
        if(menu == null) {
            Logger.verbose("Failed to set menu item icon : menu is null");
            return;
        }
        MenuItem item = menu.findItem(id);
        setMenuItemIcon(context, item, resourceId, colorId);
    }

    public static void setMenuItemIcon(Context context, MenuItem item, @DrawableRes int resourceId, @ColorRes int colorId) {
        if(context == null) {
            Logger.verbose("Failed to set menu item icon : context is null");
            return;
        }

        if(item == null) {
            Logger.verbose("Failed to set menu item icon : item is null");
            return;
        }

        // The drawable is wrapped before tinting so the color applies through DrawableCompat. The
        // item is also made visible.
        Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        item.setIcon(drawable);
        item.setVisible(true);
    }

    public static void setMenuItemIconOnly(@Nullable Menu menu, @IdRes int id, @Nullable Drawable drawable) {
        setMenuItemIconAndTooltip(menu, id, drawable, null);
    }

    /**
     * A null menu, a null drawable or an id with no matching item is each logged and returns
     * without changing anything.
     */
    public static void setMenuItemIconAndTooltip(@Nullable Menu menu, @IdRes int id, @Nullable Drawable drawable, @Nullable String title) {
        if(menu == null) {
            Logger.verbose("%s%s", "Failed to set menu Item icon : ", "MenuItem is null");
            return;
        }

        if(drawable == null) {
            Logger.verbose("%s%s", "Failed to set menu Item icon : ", "Drawable is null");
            return;
        }

        MenuItem item = menu.findItem(id);
        if (item == null) {
            Logger.verbose("%s%s%s", "Failed to set menu Item icon : ", "Failed to find item for id ", String.valueOf(id));
            return;
        }

        String.valueOf(id);
        String.valueOf(drawable);
        item.setIcon(drawable);

        // A null title keeps the item's existing title; the tooltip is set only on API 26 and
        // later.
        if (title != null) {
            item.setTitle(title);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item.setTooltipText(title);
            }
        }
        item.setVisible(true);
    }

    public static float dpToPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Returns unrounded float pixels, unlike DateTimeUtils.dpToPx, which rounds to an int.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
