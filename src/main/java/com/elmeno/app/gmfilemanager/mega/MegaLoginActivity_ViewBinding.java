package com.elmeno.app.gmfilemanager.mega;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.elmeno.app.gmfilemanager.R;

public class MegaLoginActivity_ViewBinding<T extends MegaLoginActivity> implements Unbinder {
  protected T target;

  private View loginView;

  public MegaLoginActivity_ViewBinding(final T target,
      butterknife.a.b_2 finder, Object source) {
    this.target = target;

    View view;
    target.loginText = finder.b(source, R.id.username, "field 'loginText'", TextInputLayout.class);
    target.passwordText = finder.b(source, R.id.password, "field 'passwordText'", TextInputLayout.class);
    view = finder.a(source, R.id.login, "field 'login' and method 'onViewClicked'");
    target.login = finder.a(view, R.id.login, "field 'login'", Button.class);
    loginView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked();
      }
    });
  }
}
