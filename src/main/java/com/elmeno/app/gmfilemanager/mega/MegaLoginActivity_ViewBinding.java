/*
 * Looks up the activity's two input layouts and login button, requiring each to exist, and routes
 * login clicks to onViewClicked through a debouncing listener. unbind nulls those fields, removes
 * the listener and may be called only once.
 */
package com.elmeno.app.gmfilemanager.mega;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class MegaLoginActivity_ViewBinding<T extends MegaLoginActivity> implements Unbinder {
  protected T target;

  private View loginView;

  public MegaLoginActivity_ViewBinding(final T target,
      Finder finder, Object source) {
    this.target = target;

    View view;
    target.loginText = finder.findRequiredViewAsType(source, R.id.username, "field 'loginText'", TextInputLayout.class);
    target.passwordText = finder.findRequiredViewAsType(source, R.id.password, "field 'passwordText'", TextInputLayout.class);
    // One lookup serves both the button field and the click handler; the view is kept in loginView
    // so unbind can remove the listener.
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onViewClicked'");
    target.login = finder.castView(view, R.id.login, "field 'login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginText = null;
    target.passwordText = null;
    target.login = null;

    loginView.setOnClickListener(null);
    loginView = null;

    this.target = null;
  }
}
