/*
 * Ties one list row's view, position, label and score to a click handler, and hands every click,
 * plus the view that was clicked, to BreachCursorAdapter.openBreachFrom.
 */
package app.breach.list;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

  public final BreachCursorAdapter target;

  public final View view;

  public final int position;

  public final String label;

  public final float score;

  public ActionClickListener(BreachCursorAdapter target, View v, int position, String label,
      float score) {
    this.target = target;
    view = v;
    this.position = position;
    this.label = label;
    this.score = score;
  }

  @Override
  public final void onClick(android.view.View clickedView) {
    BreachCursorAdapter.openBreachFrom(target, view, position, label, score, clickedView);
  }
}
