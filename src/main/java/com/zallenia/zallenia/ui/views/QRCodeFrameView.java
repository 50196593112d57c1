/*
 * Draws nothing until showTick is called; after that, every draw paints a green tick glyph from a
 * fixed icon font asset, sized to a quarter of the view width and centered on the canvas. The
 * shared Paint and the showTick flag are the only state that showTick and onDraw pass between
 * them.
 */
package com.zallenia.zallenia.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zallenia.zallenia.R;

import app.icons.IconDrawables;

public class QRCodeFrameView extends View {

    Paint paint = new Paint();
    Boolean showTick = false;

    public QRCodeFrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void drawCenteredText(Canvas canvas, Paint paint, String text) {

        Rect r = new Rect();
        // The clip bounds supply the canvas size, and r is then reused to hold the text bounds.
        canvas.getClipBounds(r);

        int cHeight = r.height();
        int cWidth = r.width();

        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), r);
        // Centers the glyph from its measured bounds. On a 400x400 canvas with text bounds left 4,
        // width 100, height 80 and bottom 10, x = 200 - 50 - 4 = 146 and the baseline is y = 200 +
        // 40 - 10 = 230.
        float x = cWidth / 2f - r.width() / 2f - r.left;
        float y = cHeight / 2f + r.height() / 2f - r.bottom;

        canvas.drawText(text, x, y, paint);
    }

    public void showTick() {
        showTick = true;
        // postInvalidate queues the redraw, so this may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (showTick) {
            paint.setTypeface(IconDrawables.getTypeface(getContext(), "fonts/fontawesome_5_pro_solid.otf"));
            paint.setTextSize(this.getWidth() / 4f);
            paint.setColor(Color.GREEN);
            drawCenteredText(canvas, paint, getContext().getString(R.string.fa_icon_tick));
        }
    }
}
