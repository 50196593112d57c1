/*
 * Builds a stretchable nine-patch drawable holding only the blurred shadow of a rounded rectangle.
 * The shape comes from a Material path with four corner radii, placed inside margins sized from
 * blur and offset. It is drawn with a shadow layer and then erased with a CLEAR paint, so the halo
 * outside the shape remains. The stretch region is the middle between the corner areas.
 * createDefaultShadowDrawable does the same with the theme's shadow colour.
 */
package app.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.utilities.NinePatchHelper;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

public class ShadowDrawables {

    public static Drawable createShadowDrawable(
            final Context context,
            @ColorInt final int color,
            @Px final float offsetX,
            @Px final float offsetY,
            @Px final float blurRadius,
            @Px final float topLeftCornerRadius,
            @Px final float topRightCornerRadius,
            @Px final float bottomLeftCornerRadius,
            @Px final float bottomRightCornerRadius) {

        // Added to the blur radius to give each edge its margin around the shape.
        final float shadowInset = 1.5f;

        float blurInset = shadowInset + blurRadius;

        // Margins shrink on the side the shadow moves toward and grow on the opposite side. With
        // blurRadius 4 and offsetX 2, blurInset is 5.5, so left is 3.5 and right is 7.5. Negative
        // results clamp to 0.
        float blurLeft = Math.max(0, blurInset - offsetX);
        float blurTop = Math.max(0, blurInset - offsetY);
        float blurRight = Math.max(0, blurInset + offsetX);
        // With both bottom corners square there is no bottom margin, so the bitmap ends at the
        // shape's bottom edge.
        float blurBottom = bottomLeftCornerRadius == 0 && bottomRightCornerRadius == 0 ? 0 : Math.max(0, blurInset + offsetY);

        // Sides and Raise are the larger left or top and right or bottom corner radii. They fix
        // the unstretched borders of the nine-patch on each edge.
        float horizontalCornerSides = Math.max(topLeftCornerRadius, bottomLeftCornerRadius);
        float verticalCornerSides = Math.max(topLeftCornerRadius, topRightCornerRadius);
        float horizontalCornerRaise = Math.max(topRightCornerRadius, bottomRightCornerRadius);
        float verticalCornerRaise = Math.max(bottomLeftCornerRadius, bottomRightCornerRadius);

        float px = ThemeColorUtils.dpToPixels(context, 1);

        float shadowSize = px * 20;

        // The stretchable middle equals the content size minus both corner sizes, so it is never
        // under 2 dp. At density 2 with 8 px corners: max(16, 40) + 4 = 44 wide, leaving 28 px to
        // stretch.
        float contentWidth = Math.max(horizontalCornerSides + horizontalCornerRaise, shadowSize) + px * 2;
        float contentHeight = Math.max(verticalCornerSides + verticalCornerRaise, shadowSize) + px * 2;

        float fullWidth = contentWidth + blurLeft + blurRight;
        float fullHeight = contentHeight + blurTop + blurBottom;

        float ninePatchLeft = horizontalCornerSides + blurLeft;
        float ninePatchTop = verticalCornerSides + blurTop;
        float ninePatchRight = fullWidth - horizontalCornerRaise - blurRight;
        float ninePatchBottom = fullHeight - verticalCornerRaise - blurBottom;

        Path shadowPath = new Path();
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, topLeftCornerRadius)
                .setTopRightCorner(CornerFamily.ROUNDED, topRightCornerRadius)
                .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeftCornerRadius)
                .setBottomRightCorner(CornerFamily.ROUNDED, bottomRightCornerRadius)
                .build();

        // Built in content coordinates, then shifted by blurLeft and blurTop so the blur has room
        // on the left and top.
        new ShapeAppearancePathProvider().calculatePath(shapeAppearanceModel, 1, new RectF(0, 0, contentWidth, contentHeight), shadowPath);

        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(color);
        // The shadow layer draws the blurred copy moved by offsetX and offsetY. The CLEAR pass
        // that follows erases the shape's own fill, so it must run after the shadow draw.
        shadowPaint.setShadowLayer(blurRadius, offsetX, offsetY, color);

        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Matrix m = new Matrix();
        m.postTranslate(blurLeft, blurTop);
        shadowPath.transform(m);

        // The float sizes are truncated to whole pixels by the int casts.
        Bitmap bitmap = Bitmap.createBitmap((int)fullWidth, (int)fullHeight, Bitmap.Config.ARGB_8888);

        final Canvas shadowCanvas = new Canvas(bitmap);
        shadowCanvas.drawPath(shadowPath, shadowPaint);
        shadowCanvas.drawPath(shadowPath, clearPaint);

        // Stretch bounds are rounded to whole pixels and passed in top, left, bottom, right order.
        NinePatch ninePatch = NinePatchHelper.createNinePatch(context.getResources(), bitmap,
                Math.round(ninePatchTop), Math.round(ninePatchLeft), Math.round(ninePatchBottom), Math.round(ninePatchRight));

        return new NinePatchDrawable(context.getResources(), ninePatch);
    }

    public static Drawable createDefaultShadowDrawable(final Context context,
                                                       @Px float offsetX,
                                                       @Px float offsetY,
                                                       @Px float blurRadius,
                                                       @Px float topLeftCornerRadius,
                                                       @Px float topRightCornerRadius,
                                                       @Px float bottomLeftCornerRadius,
                                                       @Px float bottomRightCornerRadius) {

        // Only the colour comes from resources; every size argument is passed through unchanged.
        @ColorInt int shadowColor = context.getColor(R.color.shadowDrawableColor);

        return createShadowDrawable(context, shadowColor, offsetX, offsetY, blurRadius, topLeftCornerRadius,
                topRightCornerRadius, bottomLeftCornerRadius, bottomRightCornerRadius);
    }
}
