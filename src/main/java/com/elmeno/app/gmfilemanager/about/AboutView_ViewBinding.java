/*
 * Connects the views of an About screen to the target's fields and sends clicks on three entries
 * to the target's single onClick, which tells them apart by the clicked view. The constructor does
 * all lookups and listener wiring at once. unbind reverses it, clearing the target's fields and
 * detaching the listeners. Once unbind has run, the instance cannot be reused.
 */
package com.elmeno.app.gmfilemanager.about;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class AboutView_ViewBinding<T extends AboutView> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is also kept here so unbind can detach its listener.
   */
  private View viewAboutOpenSourceLicence;

  private View viewAboutPrivacyPolicy;

  /**
   * aboutUserAgreement has no field on the target, so this is the only reference to it.
   */
  private View viewAboutUserAgreement;

  /**
   * Each required lookup fails with the quoted description if the id is missing under source.
   */
  public AboutView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = finder.findRequiredView(source, R.id.aboutOpenSourceLicence, "field 'aboutOpenSourceLicence' and method 'onClick'");
    target.aboutOpenSourceLicence = finder.castView(view, R.id.aboutOpenSourceLicence, "field 'aboutOpenSourceLicence'", TextView.class);
    viewAboutOpenSourceLicence = view;
    // The debouncing listener ignores rapid repeat clicks before passing the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.aboutPrivacyPolicy, "field 'aboutPrivacyPolicy' and method 'onClick'");
    target.aboutPrivacyPolicy = finder.castView(view, R.id.aboutPrivacyPolicy, "field 'aboutPrivacyPolicy'", TextView.class);
    viewAboutPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.aboutVersionInfo = finder.findRequiredViewAsType(source, R.id.aboutVersionInfo, "field 'aboutVersionInfo'", TextView.class);
    target.activityAbout = finder.findRequiredViewAsType(source, R.id.activity_about, "field 'activityAbout'", LinearLayout.class);
    // Only the click handler is bound for this id; no target field receives the view.
    view = finder.findRequiredView(source, R.id.aboutUserAgreement, "method 'onClick'");
    viewAboutUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.aboutOpenSourceLicence = null;
    target.aboutPrivacyPolicy = null;
    target.aboutVersionInfo = null;
    target.activityAbout = null;

    // Removing the listeners stops the views from holding on to the target after unbinding.
    viewAboutOpenSourceLicence.setOnClickListener(null);
    viewAboutOpenSourceLicence = null;
    viewAboutPrivacyPolicy.setOnClickListener(null);
    viewAboutPrivacyPolicy = null;
    viewAboutUserAgreement.setOnClickListener(null);
    viewAboutUserAgreement = null;

    this.target = null;
  }
}
