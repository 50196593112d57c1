/*
 * Modal error message with an optional title and body; tapping the OK button or the dialog area
 * dismisses it. onCreate must bind the views before populate touches them, and populate overrides
 * only the texts that were supplied.
 */
package com.zallenia.zallenia.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.ZalleniaDialog;

import org.jetbrains.annotations.Nullable;

public class ErrorDialog extends ZalleniaDialog implements View.OnClickListener {

  @BindView(R.id.dialog_icon)
  ImageView icon;
  @BindView(R.id.dialog_title)
  TextView title;
  @BindView(R.id.dialog_info)
  TextView info;
  @BindView(R.id.dialog_ok)
  TextView ok;
  @BindView(R.id.dialog)
  ConstraintLayout container;

  /**
   * Either text may be null; a null value leaves that view's text and colour as the layout defines
   * them.
   */
  private @Nullable String titleText;
  private @Nullable String infoText;

  public ErrorDialog(Activity activity, @Nullable String title, @Nullable String info) {
    super(activity);

    this.titleText = title;
    this.infoText = info;
  }

  private void populate() {
    if (titleText != null) {
      title.setText(titleText);
      title.setTextColor(getContext().getColor(R.color.white));
    }
    if (infoText != null) {
      info.setText(infoText);
      info.setTextColor(getContext().getColor(R.color.colorAccent));
    }

    ok.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The no-title feature has to be requested before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_error);
    ButterKnife.bind(this);

    // The container shares the OK button's listener, so a tap anywhere on it also dismisses the
    // dialog.
    container.setOnClickListener(this);

    populate();
    adjustWidth();
  }
}
