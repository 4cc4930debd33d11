/*
 * Two-step flow for adding a remote connection that extends c.d from the materialstepper package.
 * onCreate sets the layout, theme and presenter, and passes StepA and then StepB to a, each with
 * the "ftp" extra when one exists. The overridden a(Bundle) takes a bundle whose "data" JSON
 * becomes the Ftp handed to DefaultFtpConnector, and shows a loading layout meanwhile. The
 * connector's callbacks hide that layout and either toast the error or open ExplorerActivity for
 * the connection id.
 */
package com.elmeno.app.gmfilemanager.ftp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.ftp.steps.StepA;
import com.elmeno.app.gmfilemanager.ftp.steps.StepB;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.google.gson.Gson;

public class FTPWizardView extends com.github.ixriria.materialstepper.c.d implements FtpConnectCallback {
    @BindView(R.id.ftpWizardLoadingLayout)
    LinearLayout ftpWizardLoadingLayout;
    /**
     * Created in onCreate with this activity as the callback.
     */
    private FtpConnector presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything up to the last line runs before super.onCreate, so the content view, bound
        // fields, theme and both steps are already in place when the parent's onCreate runs.
        this.setContentView(R.layout.activity_ftpwizard_view);
        ButterKnife.bind(this);
        this.applyTheme();
        this.a("Add Remote");

        this.presenter = new DefaultFtpConnector(this);
        this.m();
        // StepA is passed to a before StepB, each carrying its own argument bundle.
        this.a(this.attachStepArguments(new StepA()));
        this.a(this.attachStepArguments(new StepB()));
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (j.c() == 0) {
            this.finish();
        } else {
            this.r();
        }
    }

    private com.github.ixriria.materialstepper.a_2 attachStepArguments(com.github.ixriria.materialstepper.a_2 step) {
        Intent intent = this.getIntent();
        // A new bundle carries only the ftp string, and only when it is non-empty, so for a blank
        // or missing extra the steps see no ftp key. FTPTabbedView differs here: it hands its
        // fragments all of its extras.
        Bundle b      = new Bundle();
        String data = intent.getStringExtra("ftp");
        if (data != null && !data.isEmpty()) {
            b.putString("ftp", data);
        }

        step.setArguments(b);
        return step;
    }

    @Override
    public void a(Bundle bundle) {
        // The bundle must hold the connection as JSON under "data". The loading layout stays
        // visible until one of the connector callbacks hides it.
        Ftp ftp = new Gson().fromJson(bundle.getString("data"), Ftp.class);
        this.ftpWizardLoadingLayout.setVisibility(View.VISIBLE);
        this.presenter.connect(ftp);
    }

    public void applyTheme() {
        // Reads the app_theme preference, defaulting to the yellow theme's name; a stored name
        // that matches none of the six checks also falls through to ThemeYellow.
        String selectedTheme = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext())
                .getString("app_theme", this.getString(R.string.theme_yellow));

        if (this.getString(R.string.blue_dream).equals(selectedTheme)) {
            this.setTheme(R.style.BlueDream);
        } else if (this.getString(R.string.dark_world).equals(selectedTheme)) {
            this.setTheme(R.style.DarkWorld);
        } else if (this.getString(R.string.gray_cloud).equals(selectedTheme)) {
            this.setTheme(R.style.GrayCloud);
        } else if (this.getString(R.string.green_land).equals(selectedTheme)) {
            this.setTheme(R.style.GreenLand);
        } else if (this.getString(R.string.red_line).equals(selectedTheme)) {
            this.setTheme(R.style.RedLine);
        } else if (this.getString(R.string.sweet_dream).equals(selectedTheme)) {
            this.setTheme(R.style.SweetDream);
        } else {
            this.setTheme(R.style.ThemeYellow);
        }
        ((GmFileManagerApplication) this.getApplication()).applyTheme();
        // Both colors are read from ThemeUtils after setTheme and the application's applyTheme
        // have run.
        this.b(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        this.c(ThemeUtils.getThemeColor(R.attr.colorPrimaryDark));
        // Status bar coloring needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set
        // for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {//since api= 21
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeUtils.getThemeColor(R.attr.colorPrimaryDark));
        }
    }

    @Override
    public void onError(final Exception e) {
        // Posted to the UI thread because the connector may call back from another thread; hiding
        // the layout lets the user retry.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FTPWizardView.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                FTPWizardView.this.ftpWizardLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSuccess(final Ftp ftp) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading layout is hidden before the explorer is opened and this flow
                // finishes; getId must be non-null, because intValue is called on it.
                FTPWizardView.this.ftpWizardLoadingLayout.setVisibility(View.GONE);
                Intent intent = new Intent(FTPWizardView.this, ExplorerActivity.class);
                intent.putExtra("type", 10);
                intent.putExtra("path", "");
                intent.putExtra("ftpId", ftp.getId().intValue());
                FTPWizardView.this.startActivity(intent);
                FTPWizardView.this.finish();
            }
        });
    }
}
