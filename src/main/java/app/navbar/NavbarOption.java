package app.navbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;

import java.util.function.Function;

import app.icons.IconDrawables;

/**
 * One page the bottom navbar can show: its title, its icon glyph and the colours of the icon and
 * of the card behind it.
 */
public class NavbarOption {
    private final NavbarPage page;
    @StringRes private final int titleRes;
    @StringRes private final int iconRes;
    @ColorRes private final int backgroundColorRes;

    public NavbarOption(NavbarPage page, @StringRes int titleRes, @StringRes int iconRes, @ColorRes int backgroundColorRes) {
        this.page = page;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.backgroundColorRes = backgroundColorRes;
    }

    public NavbarPage getPage() {
        return page;
    }

    public Stringifiable getName() {
        return Stringifiable.fromResource(titleRes);
    }

    /**
     * Builds a new icon for each context; the navbar recolours it when the page is selected.
     */
    public Function<Context, Drawable> getIconFactory() {
        return context -> IconDrawables.buildIcon(context, "fonts/fontawesome_5_pro_solid.otf",
                AlertUtils.getDimensionDpCopy(context.getResources(), R.dimen.menu_icon_size),
                iconRes, R.color.navUnselectedLabelColor);
    }

    public int getIconColor(Context context) {
        return context.getColor(R.color.primaryTextOnDark);
    }

    public int getBackgroundColor(Context context) {
        return context.getColor(backgroundColorRes);
    }
}
