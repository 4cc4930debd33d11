/*
 * Shows six cloud providers in a RecyclerView and sends a tap on one either into a login flow or
 * straight to ExplorerActivity, passing a datasource number and the id of a saved Cloud row.
 * onCreate builds the items, marks those that already have saved rows, and wires up the Facebook
 * button and the click listener. Google Drive goes through prepareDriveAccess repeatedly: each
 * pass clears one obstacle (Play Services, account choice, network) through a dialog or picker
 * whose result comes back in onActivityResult. A Dropbox login is finished in onResume through the
 * pendingDatasource flag. Every successful login writes a Cloud row through the greenDAO CloudDao
 * before the explorer opens.
 */
package com.elmeno.app.gmfilemanager;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dropbox.core.android.Auth;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.elmeno.app.gmfilemanager.adapters.CloudListAdapter;
import com.elmeno.app.gmfilemanager.model.CloudItem;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.callbacks.ActivityCallback;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.DriveScopes;
import com.google.gson.Gson;
import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.OneDriveClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.greendao.query.QueryBuilder;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CloudListActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set by prepareDriveAccess once every Drive check passes. It is static so that code outside
     * this activity can reach it. It answers a recoverable auth error by launching the error's
     * intent with request code 128, which onActivityResult handles.
     */
    public static AuthRecoveryCallback recoveryCallback;

    /**
     * The full Drive scope, handed to GoogleAccountCredential.usingOAuth2 on each Drive tap.
     */
    private static final String[] driveScopes = {DriveScopes.DRIVE};

    @BindView(R.id.cloudsToolbar)
    Toolbar toolbar;

    private CallbackManager callbackManager;

    @BindView(R.id.facebookLoginButtonClouds)
    LoginButton facebookButton;

    CloudListAdapter.ItemClickListener itemClickListener;

    SharedPreferences prefs;

    private CloudListAdapter adapter;

    @BindView(R.id.cloudsDashboardDrawer)
    DrawerLayout activityDashboardDrawer;

    @Inject
    DaoSession daoSession;

    /**
     * Rows shown by the adapter, filled once in onCreate in display order before the adapter is
     * built.
     */
    List<CloudItem> cloudItems = new ArrayList<>();

    /**
     * The datasource whose login still has to be finished in onResume; only 5 (Dropbox) is ever
     * set or handled.
     */
    private int pendingDatasource;

    /**
     * Assigned in onCreate after the Facebook callback is registered; the callbacks read it only
     * once a login completes.
     */
    private CloudDao cloudDao;

    /**
     * Rebuilt on each Drive tap; it stays null until the first one, which onActivityResult checks
     * before using it.
     */
    GoogleAccountCredential credential;

    ProgressDialog progressDialog;

    /**
     * Lets code that catches a UserRecoverableAuthIOException hand it back to this activity.
     */
    public interface AuthRecoveryCallback {
        void onAuthRecoverable(UserRecoverableAuthIOException exception);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_list);

        FacebookSdk.sdkInitialize(this.getApplicationContext());

        ButterKnife.bind(this);
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);

        super.setupDrawer(toolbar, activityDashboardDrawer, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());

        recyclerView = (RecyclerView) findViewById(R.id.cloudListRecycler);
        recyclerView.hasFixedSize();
        layoutManager = new LinearLayoutManager(this);
        // Created before the LoginButton callback is registered with it; onActivityResult forwards
        // every result to it.
        callbackManager = CallbackManager.Factory.create();

        // Each item pairs an icon and label with the datasource number that the click handler and
        // saved Cloud rows use: 2 Drive, 5 Dropbox, 7 Facebook, 4 Yandex Disk, 3 OneDrive, 8 Mega
        // Cloud.
        cloudItems.add(new CloudItem(R.drawable.ic_google_drive, "Google Drive", 2, true, true, true));
        cloudItems.add(new CloudItem(R.drawable.ic_dropbox, "Dropbox", 5, true, true, false));
        cloudItems.add(new CloudItem(R.drawable.ic_facebook, "Facebook", 7, true, true, false));
        cloudItems.add(new CloudItem(R.drawable.ic_yandex, "Yandex Disk", 4, true, true, false));
        cloudItems.add(new CloudItem(R.drawable.ic_onedrive, "One Drive", 3, true, true, false));
        cloudItems.add(new CloudItem(R.drawable.ic_mega_cloud, "Mega Cloud", 8, true, false, false));

        facebookButton.setReadPermissions("email,user_photos");
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLogin(loginResult);
            }

            public void handleLogin(LoginResult loginResult) {
                // The access token is serialized with Gson into default preferences under
                // facebook_token. The new Cloud row holds only the fixed token text facebook, so
                // every successful login inserts one more row. Its id is then passed to the
                // explorer as cloudId.
                AccessToken accessToken = loginResult.getAccessToken();
                String tokenJson = new Gson().toJson(accessToken);
                PreferenceManager.getDefaultSharedPreferences(CloudListActivity.this).edit()
                        .putString("facebook_token", tokenJson).apply();

                Cloud cloud = new Cloud();
                cloud.setEmail("Facebook");
                cloud.setDatasource(7);
                cloud.setToken("facebook");
                cloudDao.insert(cloud);

                Intent intent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                intent.putExtra("datasource", 7);
                intent.putExtra("cloudId", cloud.getId());
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(CloudListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        cloudDao = daoSession.getCloudDao();
        // Providers that already have a saved account no longer need a login
        for (int i = 0; i < cloudDao.queryBuilder().b().size(); i++) {
            // Every entry the query returns is compared with all six items, so a datasource saved
            // several times just clears the same flag again. Items without a saved row keep their
            // initial login state.
            for (CloudItem cloudItem : cloudItems) {
                if (cloudItem.getDatasource() == cloudDao.queryBuilder().b().get(i).getDatasource()) {
                    cloudItem.setLoginRequired(false);
                }
            }
        }

        itemClickListener = new CloudListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Written and committed synchronously on every tap, whatever the provider, before
                // any login or explorer screen starts.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("doesDriveNeedsUpdate", true);
                editor.commit();

                final CloudItem item = adapter.getItem(position);
                // Saved-login branch: Drive still goes through prepareDriveAccess, Dropbox and
                // Yandex Disk re-run their login screens, and the rest open the explorer from
                // stored rows.
                if (!item.isLoginRequired()) {
                    if (item.getDatasource() == 2) {
                        progressDialog = new ProgressDialog(CloudListActivity.this);
                        progressDialog.setMessage("Calling Drive API ...");
                        // A fresh credential has no selected account, so when Play Services are
                        // present the first prepareDriveAccess pass always goes to
                        // pickGoogleAccount.
                        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(driveScopes)).setBackOff(new ExponentialBackOff());
                        // prepareDriveAccess opens the explorer through saveDriveCloud when it
                        // returns true.
                        prepareDriveAccess();
                    } else if (item.getDatasource() == 5) {
                        Auth.startOAuth2Authentication(CloudListActivity.this.getApplicationContext(), getString(R.string.APP_KEY));
                        // Marks the login to be finished in onResume, which runs when the user
                        // comes back from the Dropbox screen.
                        pendingDatasource = 5;
                    } else if (item.getDatasource() == 4) {
                        Intent intent = new Intent(CloudListActivity.this, YandexWebViewActivity.class);
                        startActivity(intent);
                    } else {
                        // Every stored row with this item's datasource starts its own
                        // ExplorerActivity. Two OneDrive rows start two explorers, and no matching
                        // row starts none.
                        final QueryBuilder<Cloud> cloudQueryBuilder = cloudDao.queryBuilder();
                        List<Cloud> clouds = cloudQueryBuilder.build().c();

                        for (Cloud c : clouds) {
                            if (c.getDatasource().equals(item.getDatasource())) {
                                Intent intent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                                intent.putExtra("datasource", c.getDatasource());
                                intent.putExtra("cloudId", c.getId());
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    // Login-required branch. Datasource 8 matches none of the cases below, so
                    // tapping it here does nothing.
                    if (item.getDatasource() == 2) {
                        progressDialog = new ProgressDialog(CloudListActivity.this);
                        progressDialog.setMessage("Calling Drive API ...");
                        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(driveScopes)).setBackOff(new ExponentialBackOff());
                        prepareDriveAccess();
                    } else if (item.getDatasource() == 4) {
                        Intent intent = new Intent(CloudListActivity.this, YandexWebViewActivity.class);
                        startActivity(intent);
                    } else if (item.getDatasource() == 3) {
                        MSAAuthenticator oneDriveAuthenticator = new MSAAuthenticator() {
                            @Override
                            public String getClientId() {
                                return "YOUR_ONEDRIVE_CLIENT_ID";
                            }

                            @Override
                            public String[] getScopes() {
                                return new String[]{"onedrive.readwrite", "onedrive.appfolder", "wl.offline_access"};
                            }
                        };
                        // On success, a Cloud row with the fixed token OneDriveToken is inserted
                        // and its id is passed to the explorer with datasource 3.
                        ActivityCallback<IOneDriveClient> callback = new ActivityCallback<IOneDriveClient>(CloudListActivity.this) {
                            @Override
                            public void success(IOneDriveClient result) {
                                Cloud cloud = new Cloud();
                                cloud.setEmail("OneDrive");
                                cloud.setDatasource(3);
                                cloud.setToken("OneDriveToken");
                                cloudDao.insert(cloud);

                                Intent intent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                                intent.putExtra("datasource", 3);
                                intent.putExtra("cloudId", cloud.getId());
                                startActivity(intent);
                            }

                            @Override
                            public void failure(ClientException e) {

                            }
                        };

                        // The authenticator above supplies the client id and scopes; the login
                        // runs with this activity as context and reports to callback.
                        IClientConfig clientConfig = DefaultClientConfig.createWithAuthenticator(oneDriveAuthenticator);
                        new OneDriveClient.Builder().fromConfig(clientConfig).loginAndBuildClient(CloudListActivity.this, callback);
                    } else if (item.getDatasource() == 5) {
                        Auth.startOAuth2Authentication(CloudListActivity.this.getApplicationContext(), getString(R.string.APP_KEY));
                        pendingDatasource = 5;
                    } else if (item.getDatasource() == 7) {
                        // Triggers the LoginButton's own flow, whose result reaches the callback
                        // registered above through onActivityResult.
                        facebookButton.performClick();
                    }
                }
            }
        };
        adapter = new CloudListAdapter(cloudItems, itemClickListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a Dropbox login started from the list is completed once the
        // user returns.
        handlePendingDatasource();
    }

    public void handlePendingDatasource() {
        switch (pendingDatasource) {
            case 5:
                finishDropboxAuth();
                break;
        }
    }

    private void finishDropboxAuth() {
        // A null result changes nothing and leaves the list open. A non-null value is saved under
        // access-token in a private preferences file, then stored as the token of a datasource-5
        // Cloud row.
        String accessToken = Auth.a();
        if (accessToken != null) {
            SharedPreferences sp = this.getSharedPreferences("com.example.demo.dropboxintegration", Context.MODE_PRIVATE);
            sp.edit().putString("access-token", accessToken).apply();

            // If the Token query finds a row, that row is reused so insertOrReplace overwrites it;
            // otherwise a new row is added.
            Cloud cloud = cloudDao.queryBuilder().where(CloudDao.Properties.Token.a(accessToken)).build().d();

            if (cloud == null) cloud = new Cloud();

            cloud.setDatasource(5);
            cloud.setToken(accessToken);
            cloud.setEmail("Dropbox");

            cloudDao.insertOrReplace(cloud);

            Intent intent = new Intent(CloudListActivity.this, ExplorerActivity.class);
            intent.putExtra("datasource", 5);
            intent.putExtra("cloudId", cloud.getId());
            startActivity(intent);
            // Finishing takes the list off the back stack once the explorer has started.
            CloudListActivity.this.finish();
        }
    }

    /**
     * Returns true only when all checks pass and the row has been saved and the explorer opened. A
     * failed check starts a dialog, picker or permission request whose result calls this again; no
     * network or an unresolvable Play Services error just stops. For example, on a first tap with
     * Play Services present, the credential has no name, so the picker runs. Its result (code
     * 1000) sets the name, and the next pass reaches saveDriveCloud.
     */
    private boolean prepareDriveAccess() {
        if (!isPlayServicesAvailable()) {
            checkPlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            pickGoogleAccount();
        } else if (!isNetworkConnected()) {
            Toast.makeText(this, "No network connection available.", Toast.LENGTH_SHORT).show();
        } else {
            // Installed only after all checks pass, so a recoverable auth error raised later is
            // routed back here with request code 128.
            CloudListActivity.recoveryCallback = new CloudListActivity.AuthRecoveryCallback() {
                @Override
                public void onAuthRecoverable(UserRecoverableAuthIOException exception) {
                    CloudListActivity.this.startActivityForResult(exception.getIntent(), 128);
                }
            };

            saveDriveCloud();
            return true;
        }
        return false;
    }

    private void saveDriveCloud() {
        CloudDao cloudDao = daoSession.getCloudDao();
        // The lookup uses the Token property with the account name, which is also stored as both
        // email and token. Reusing a found row keeps insertOrReplace from adding a second row for
        // the same account.
        Cloud cloud = cloudDao.queryBuilder().where(CloudDao.Properties.Token.a(credential.getSelectedAccountName())).c();
        if (cloud == null) cloud = new Cloud();

        cloud.setDatasource(2);
        cloud.setEmail(credential.getSelectedAccountName());
        cloud.setToken(credential.getSelectedAccountName());
        cloudDao.insertOrReplace(cloud);
        openDriveExplorer();
    }

    /**
     * EasyPermissions calls this method again once request 1003 for GET_ACCOUNTS is granted.
     */
    @AfterPermissionGranted(1003)
    private void pickGoogleAccount() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.GET_ACCOUNTS)) {
            // The name comes from this activity's private preferences. When present,
            // prepareDriveAccess is re-entered with it set, and openDriveExplorer runs only if
            // that call returns false.
            String accountName = getPreferences(Context.MODE_PRIVATE).getString("accountName", null);
            if (accountName != null) {
                credential.setSelectedAccountName(accountName);
                if (!prepareDriveAccess()) openDriveExplorer();
            } else {
                ArrayList<Account> accounts = new ArrayList<>();

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                        == PackageManager.PERMISSION_GRANTED) {

                    AccountManager accountManager = AccountManager.get(getApplicationContext());
                    // Collects every device account, then removes the Google accounts already
                    // saved as datasource 2. Account equality compares name and type, so the
                    // picker offers only accounts that have not been added yet.
                    for (int i = 0; i < accountManager.getAccounts().length; i++) {
                        accounts.add(accountManager.getAccounts()[i]);
                    }
                    QueryBuilder<Cloud> cloudQueryBuilder = cloudDao.queryBuilder();
                    List<Cloud> clouds = cloudQueryBuilder.build().c();

                    for (Cloud c : clouds) {
                        if (c.getDatasource().equals(2)) accounts.remove(new Account(c.getEmail(), "com.google"));
                    }

                    // The picker is limited to com.google accounts and is always shown, even with
                    // one candidate; its result arrives as request 1000.
                    Intent intent = AccountPicker.newChooseAccountIntent(null, accounts, new String[]{"com.google"}, true, null, null, null, null);

                    startActivityForResult(intent, 1000);
                }
            }
        } else {
            // The answer goes to onRequestPermissionsResult, where EasyPermissions can re-run this
            // method.
            EasyPermissions.requestPermissions(this, "This app needs to access your Google account (via Contacts).", 1003, Manifest.permission.GET_ACCOUNTS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, so the login started by
        // performClick reaches its callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 1002 comes from the Play Services error dialog; on success the Drive checks
            // restart.
            case 1002:
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this,
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT).show();
                } else {
                    prepareDriveAccess();
                }
                break;
            // Request 1000 comes from the account picker. The chosen name goes into default
            // preferences and onto the credential, and then the checks continue. A cancelled pick
            // or a null credential ends the flow here.
            case 1000:
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null && credential != null) {
                        SharedPreferences.Editor editor =
                                PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putString("accountName", accountName);
                        editor.apply();
                        credential.setSelectedAccountName(accountName);
                        prepareDriveAccess();
                    }
                }
                break;
            // Request 128 comes from the recovery intent launched through recoveryCallback; when
            // it is granted, the explorer opens for the current account.
            case 128:

                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "authorized", Toast.LENGTH_SHORT).show();
                    if (credential != null) openDriveExplorer();
                } else {
                    Toast.makeText(this, "not-authorized", Toast.LENGTH_SHORT).show();

                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    prepareDriveAccess();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions passes the result on to the permission callbacks and to any method
        // annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void a(int requestCode, List<String> perms) {

    }

    @Override
    public void b(int requestCode, List<String> perms) {

    }

    private boolean isNetworkConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // not connected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    private void checkPlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        // A dialog appears only for errors the user can resolve; otherwise nothing is shown and
        // the Drive flow stops.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {

            showPlayServicesErrorDialog(connectionStatusCode);
        }
    }

    void showPlayServicesErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The dialog's outcome returns as request 1002.
        apiAvailability.getErrorDialog(this, connectionStatusCode, 1002).show();
    }

    void openDriveExplorer() {
        Intent intent = new Intent(CloudListActivity.this, ExplorerActivity.class);
        intent.putExtra("datasource", 2);
        // Needs the Token query with the selected account name to find the row saved by
        // saveDriveCloud, since its id is read directly.
        intent.putExtra("cloudId", daoSession.getCloudDao().queryBuilder()
                .where(CloudDao.Properties.Token.a(credential.getSelectedAccountName())).c().getId());
        startActivity(intent);
        CloudListActivity.this.finish();
    }
}
