/*
 * Draws one link of a chain as an arrow-shaped background: a filled polygon whose right side comes
 * to a point, plus a white outline along that point only. setActive picks the fill colour and
 * setStart removes the notch from the left edge. Neither setter requests a redraw, so both take
 * effect on the next onDraw.
 */
package com.zallenia.zallenia.attackchain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.R;

import utils.MenuUtils;

public class AttackChainLinkBackgroundView extends BaseView {

  private Paint fillPaint = new Paint();
  private Paint strokePaint = new Paint();
  private int colorRes = R.color.colorPrimaryBackground;
  /**
   * When false, the left edge of the fill is notched inward to 20% of the width at mid-height.
   */
  private boolean start = false;

  public AttackChainLinkBackgroundView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    fillPaint.setColor(getResources().getColor(colorRes, null));
    fillPaint.setStrokeWidth(0);
    fillPaint.setStyle(Paint.Style.FILL);

    strokePaint.setColor(Color.WHITE);
    strokePaint.setStrokeWidth(MenuUtils.dpToPx(getContext(), 2));
    strokePaint.setStyle(Paint.Style.STROKE);

    // For a 100 by 40 view that is not a start link, the fill runs (0,0), (80,0), (100,20),
    // (80,40), (0,40), (20,20) and closes back to (0,0).
    Path fillPath = new Path();
    fillPath.moveTo(0, 0);
    fillPath.lineTo(fraction(getWidth(), 0.8f), 0);
    fillPath.lineTo(getWidth(), fraction(getHeight(), 0.5f));
    fillPath.lineTo(fraction(getWidth(), 0.8f), getHeight());
    fillPath.lineTo(0, getHeight());
    if (!start) {
      fillPath.lineTo(fraction(getWidth(), 0.2f), fraction(getHeight(), 0.5f));
    }
    fillPath.close();

    // Left open, so only the two slanted edges of the point are stroked, not the rest of the
    // outline.
    Path strokePath = new Path();
    strokePath.moveTo(fraction(getWidth(), 0.8f), 0);
    strokePath.lineTo(getWidth(), fraction(getHeight(), 0.5f));
    strokePath.lineTo(fraction(getWidth(), 0.8f), getHeight());

    canvas.drawPath(fillPath, fillPaint);
    canvas.drawPath(strokePath, strokePaint);
  }

  public void setActive(boolean active) {
    colorRes = active ? R.color.incident_blue : R.color.colorPrimaryBackground;
  }

  public void setStart(boolean start) {
    this.start = start;
  }
}
