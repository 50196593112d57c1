/*
 * Connects PasswordAuthenticationActivity's annotated fields to views in a layout and routes login
 * button taps to its login method. The constructor looks up each required view by id, casts it to
 * the field's type, and keeps the button so unbind can detach its listener. unbind can succeed
 * only once. It clears the target reference, nulls the four view fields and removes the click
 * listener, and a second call throws IllegalStateException.
 */
package com.zallenia.zallenia.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ProgressButton;
import com.google.android.material.textfield.TextInputLayout;

public class PasswordAuthenticationActivity_ViewBinding implements Unbinder {
  private PasswordAuthenticationActivity target;

  private View loginButtonView;

  @UiThread
  public PasswordAuthenticationActivity_ViewBinding(final PasswordAuthenticationActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field and method when the id is missing;
    // castView does the same when the type does not match.
    view = Utils.findRequiredView(source, R.id.auth_pass_btn, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.auth_pass_btn, "field 'btnLogin'", ProgressButton.class);
    loginButtonView = view;
    // Taps reach login() through DebouncingOnClickListener.doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.editPass = Utils.findRequiredViewAsType(source, R.id.auth_pass_edit, "field 'editPass'", EditText.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.edit_input_layout, "field 'editLayout'", TextInputLayout.class);
    target.txtUser = Utils.findRequiredViewAsType(source, R.id.auth_pass_user, "field 'txtUser'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordAuthenticationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin = null;
    target.editPass = null;
    target.editLayout = null;
    target.txtUser = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
