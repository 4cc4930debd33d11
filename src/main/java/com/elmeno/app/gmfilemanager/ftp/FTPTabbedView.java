/*
 * Screen for editing a remote connection, split across a basic tab and an advanced tab that share
 * one connect button. The connection arrives as JSON in the "ftp" extra; onCreate builds the tabs,
 * the title and the pager from it. On a connect click the JSON is run through both tab forms in
 * order, and the result goes to DefaultFtpConnector. The connector reports back through onSuccess
 * or onError, and each of these closes the progress dialog shown during the attempt. Success opens
 * ExplorerActivity for the connection's id and ends this screen.
 */
package com.elmeno.app.gmfilemanager.ftp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.FragmentListAdapter;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.ftp.fragments.RemoteAdvancedFragment;
import com.elmeno.app.gmfilemanager.ftp.fragments.RemoteBasicFragment;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.ui.WrapContentPager;
import com.google.gson.Gson;

public class FTPTabbedView extends BaseActivity implements FtpConnectCallback {
    @BindView(R.id.toolbar)
    Toolbar                toolbar;
    @BindView(R.id.tablayout)
    TabLayout              tablayout;
    @BindView(R.id.buttonsLayout)
    RelativeLayout         buttonsLayout;
    @BindView(R.id.viewPager)
    WrapContentPager       viewPager;
    @BindView(R.id.connectButton)
    Button                 connectButton;
    /**
     * Holds the two form fragments; positions 0 and 1 are cast to FtpForm on every connect and
     * validity check.
     */
    private   FragmentListAdapter pagerAdapter;
    private   FtpConnector        presenter;
    /**
     * Null until the first connect, then replaced by a new dialog on each attempt.
     */
    private   ProgressDialog      progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftp_tabbed);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        presenter = new DefaultFtpConnector(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FTPTabbedView.this.onBackPressed();
            }
        });
        this.refresh();
    }

    private void refresh() {
        this.tablayout.setSelectedTabIndicatorColor(ThemeUtils.getThemeColor(R.attr.colorPrimaryLight));
        // The height value is in pixels.
        this.tablayout.setSelectedTabIndicatorHeight(10);

        this.tablayout.addTab(this.tablayout.newTab().setText(R.string.basic));
        this.tablayout.addTab(this.tablayout.newTab().setText(R.string.advanced));
        // Types 2 and 3 get the same FTPS label, and any other value leaves the suffix empty; type
        // 5, for example, shows the title with no protocol.
        String serverLocation = "";
        // The extras bundle and its "ftp" string must be present. The string is parsed again on
        // each connect, so the forms' edits never change the extra itself.
        Ftp    data       = new Gson().fromJson(this.getIntent().getExtras().getString("ftp"), Ftp.class);
        switch (data.getConnectionType()) {
            case 0:
                serverLocation = " ( FTP )";
                break;
            case 1:
                serverLocation = " ( SFTP )";
                break;
            case 2:
                serverLocation = " ( FTPS )";
                break;
            case 3:
                serverLocation = " ( FTPS )";
                break;
        }
        getSupportActionBar().setTitle(getString(R.string.remote_connection, serverLocation));

        this.pagerAdapter = new FragmentListAdapter(this.getSupportFragmentManager());
        // Tab order matters: onClick and areFormsValid read index 0 as the basic form and index 1
        // as the advanced form.
        this.pagerAdapter.addFragment(this.attachArguments(new RemoteBasicFragment()));
        this.pagerAdapter.addFragment(this.attachArguments(new RemoteAdvancedFragment()));
        // The two listeners keep the selected tab and the visible page in step in both directions.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tablayout));
        this.tablayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager));
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    /**
     * Both fragments receive the activity's whole extras bundle, so they read the same ftp JSON.
     */
    private Fragment attachArguments(Fragment fragment) {
        Intent intent = this.getIntent();
        Bundle b      = intent.getExtras();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onError(final Exception e) {
        // The connector may call back off the main thread, so the dialog and toast work is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FTPTabbedView.this.dismissProgressDialog();
                Toast.makeText(FTPTabbedView.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(final Ftp ftp) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FTPTabbedView.this.dismissProgressDialog();
                // ExplorerActivity is given type 10, an empty path and the connection id; getId
                // must be non-null here, because intValue is called on it.
                Intent intent = new Intent(FTPTabbedView.this, ExplorerActivity.class);
                intent.putExtra("type", 10);
                intent.putExtra("path", "");
                intent.putExtra("ftpId", ftp.getId().intValue());
                FTPTabbedView.this.startActivity(intent);
                // Finishing removes this form, so going back from the explorer does not return to
                // it.
                FTPTabbedView.this.finish();
            }
        });
    }

    @OnClick({R.id.connectButton})
    public void onClick() {
        if (this.areFormsValid()) {
            this.showProgressDialog();
            // A freshly parsed copy is the starting point. The basic form fills it first and the
            // advanced form receives the basic form's result, so the order of these two calls
            // decides what reaches connect.
            Ftp ftp       = new Gson().fromJson(this.getIntent().getExtras().getString("ftp"), Ftp.class);
            Ftp basicFtp  = ((FtpForm) this.pagerAdapter.getItem(0)).populate(ftp);
            Ftp advanceFtp = ((FtpForm) this.pagerAdapter.getItem(1)).populate(basicFtp);
            this.presenter.connect(advanceFtp);
        } else {
            Toast.makeText(this, R.string.required_fields, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean areFormsValid() {

        // Both checks run before they are combined, so the advanced form is still checked when the
        // basic form fails.
        boolean basicState = ((FtpForm) this.pagerAdapter.getItem(0)).isValid();
        boolean advState   = ((FtpForm) this.pagerAdapter.getItem(1)).isValid();

        return basicState && advState;
    }

    /**
     * The dialog is not cancelable: it stays up until onSuccess or onError dismisses it.
     */
    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getResources().getString(R.string.connection_loading));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
