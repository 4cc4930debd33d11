/*
 * Shows a list of cloud services. A tap either opens the file explorer for an account already
 * stored in the Cloud table, or runs that service's sign-in, stores a Cloud row and then opens
 * ExplorerActivity with the row's datasource number and id. Each entry's number (2 Drive, 3
 * OneDrive, 4 Yandex, 5 Dropbox, 7 Facebook, 11 Box, 12 Mega) is matched in onCreate against
 * stored rows to mark services that already have an account. Sign-ins that leave the screen come
 * back through onActivityResult by request code, or, for Dropbox, through onResume via
 * pendingDatasource. Google Drive runs a chain of checks in startGoogleDriveAuth that is
 * re-entered after each user step until an account can be saved.
 */
package com.elmeno.app.gmfilemanager.cloudlist;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.adapters.CloudListAdapter;
import com.elmeno.app.gmfilemanager.core.YandexWebViewActivity;
import com.elmeno.app.gmfilemanager.datasources.BoxDataSource;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.mega.MegaLoginActivity;
import com.elmeno.app.gmfilemanager.model.ItemState;
import com.elmeno.app.gmfilemanager.tasks.box.BoxTransfer;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.utils.onedrive.OneDriveCallback;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.util.ExponentialBackOff;
import com.google.gson.Gson;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.greendao.query.WhereCondition;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CloudListActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * One entry per service; the click handler compares each entry's getCount() with
     * Cloud.getDatasource() to tell which service it is.
     */
    List<ItemState> cloudOptions = new ArrayList<>();
    /**
     * Receives activity results for the Facebook LoginButton; onActivityResult forwards every
     * result to it before its own switch.
     */
    private CallbackManager callbackManager;
    @BindView(R.id.activity_dashboard_drawer) DrawerLayout activityDashboardDrawer;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.facebookButton) LoginButton facebookButton;
    CloudListAdapter.CloudClickListener itemClickListener;
    private CloudListAdapter adapter;
    /**
     * Set to 5 once a Dropbox sign-in has been launched; refresh checks it on every resume. It
     * stays 5 until a token arrives and finishDropboxAuth closes the screen.
     */
    private int pendingDatasource;
    /**
     * Filled by the application component's inject call in onCreate; the rest of onCreate reaches
     * it through cloudDao2.
     */
    @Inject
    DaoSession daoSession2;
    SharedPreferences preferences;
    private CloudDao cloudDao2;
    ProgressDialog progressDialog;
    /**
     * OAuth scope list handed to the Google account credential that each Drive tap builds.
     */
    private static final String[] driveScopes = { "https://www.googleapis.com/auth/drive" };
    /**
     * Created on each Drive tap and null before the first one, so the results for requests 1000
     * and 128 check it before use.
     */
    com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential googleCredential;
    /**
     * Static so code outside this activity can reach it; startGoogleDriveAuth sets it to launch
     * the recovery intent under request 128, whose result onActivityResult handles.
     */
    public static AuthRecoveryCallback authRecoveryCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_list);
        FacebookSdk.sdkInitialize(getApplicationContext());
        ButterKnife.bind(this);
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        super.setupDrawer(toolbar, activityDashboardDrawer, null);
        preferences = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.cloudListRecycler);
        recyclerView.hasFixedSize();
        LinearLayoutManager lm = new LinearLayoutManager(this);
        callbackManager = CallbackManager.Factory.create();
        // The number in each entry is the datasource id that is also stored in Cloud rows and
        // passed to ExplorerActivity; the click handler branches on it.
        cloudOptions.add(new ItemState(R.drawable.ic_google_drive,"Google Drive", 2,true,true, true));
        cloudOptions.add(new ItemState(R.drawable.ic_dropbox,"Dropbox", 5, true,true, false));
        cloudOptions.add(new ItemState(R.drawable.ic_facebook,"Facebook", 7, true,true, false));
        cloudOptions.add(new ItemState(R.drawable.ic_yandex,"Yandex Disk", 4,true,true, false));
        cloudOptions.add(new ItemState(R.drawable.ic_onedrive,"One Drive", 3, true,true,false));
        cloudOptions.add(new ItemState(R.drawable.ic_box_launcher,"Box", 11, true,true,true));
        cloudOptions.add(new ItemState(R.drawable.ic_mega_cloud, "Mega Cloud", 12,true, true, true));
        facebookButton.setReadPermissions("email,user_photos");
        // Login results reach this callback through callbackManager, which onActivityResult feeds
        // after onCreate, so cloudDao2, assigned below, is set by the time it runs.
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(CloudListActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            // Saves the access token as JSON in the default preferences under facebook_token. It
            // then adds a Cloud row with datasource 7 and a fixed token string, and opens the
            // explorer with the id that the insert gave that row.
            public void handleLoginResult(LoginResult loginResult){
                AccessToken accessToken = loginResult.getAccessToken();
                Gson gson = new Gson();
                String token = gson.toJson(accessToken);
                PreferenceManager.getDefaultSharedPreferences(CloudListActivity.this).edit()
                        .putString("facebook_token",token).apply();

                Cloud facebookCloud = new Cloud();
                facebookCloud.setEmail("Facebook");
                facebookCloud.setDatasource(7);
                facebookCloud.setToken("facebook");
                cloudDao2.insert(facebookCloud);
                Intent explorerIntent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                explorerIntent.putExtra("datasource",7);
                explorerIntent.putExtra("cloudId",facebookCloud.getId());
                startActivity(explorerIntent);
            }

        });
        cloudDao2 = daoSession2.getCloudDao();
        // Marks as not selected each option whose datasource matches a stored Cloud row; the click
        // handler treats not selected as an existing account. For example, a stored row with
        // datasource 5 clears the Dropbox entry. The table is queried again on every check.
        for(int i = 0 ;i < cloudDao2.queryBuilder().list().size(); i++) {
            for (ItemState state : cloudOptions) {
                if(state.getCount() ==  cloudDao2.queryBuilder().list().get(i).getDatasource()) {
                    state.setSelected(false);
                }
            }
        }

        // Every tap first sets doesDriveNeedsUpdate in the default preferences, then branches on
        // the item's datasource number and on whether an account already exists.
        itemClickListener = new CloudListAdapter.CloudClickListener() {
            @Override
            public void onCloudClick(int position) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("doesDriveNeedsUpdate", true);
                editor.apply();
                ItemState state = adapter.getItem(position);
                // Not selected means onCreate found a Cloud row with this datasource.
                if (!state.isSelected()) {
                    // Drive runs the same credential setup and check chain whether or not an
                    // account is stored.
                    if (state.getCount() == 2) {
                        progressDialog = new ProgressDialog(CloudListActivity.this);
                        progressDialog.setMessage("Calling Drive API ...");
                        googleCredential = com.google.api.client.googleapis.extensions
                                .android.gms.auth.GoogleAccountCredential.usingOAuth2(
                                getApplicationContext(), Arrays.asList(driveScopes))
                                .setBackOff(new ExponentialBackOff());
                        // startGoogleDriveAuth returns true only when it has already saved the
                        // account and opened the explorer.
                        startGoogleDriveAuth();
                    }
                    else if(state.getCount() == 12){
                        Intent explorerIntent = new Intent(CloudListActivity.this, MegaLoginActivity.class);
                        // MegaLoginActivity reports the stored row's id back under request 109.
                        startActivityForResult(explorerIntent, 109);
                    }
                    else if (state.getCount() == 5) {
                        // Dropbox sign-in happens outside this activity; setting pendingDatasource
                        // afterwards lets onResume pick up the token on return.
                        com.dropbox.core.android.Auth.startOAuth2Authentication(CloudListActivity.this.getApplicationContext(), getString(R.string.APP_KEY));
                        pendingDatasource = 5;
                    }
                    else if (state.getCount() == 4) {
                            // Yandex sign-in is a web view screen, started the same way in both
                            // branches.
                            Intent loginWebViewExplorer = new Intent(CloudListActivity.this, YandexWebViewActivity.class);
                            startActivity(loginWebViewExplorer);
                    }
                    else if (state.getCount() == 11) {
                        // Existing Box account: detaches any auth listener from the shared Box
                        // session. If an earlier authentication succeeded, it authenticates again
                        // and opens the explorer for the stored Box row.
                        BoxDataSource boxDataSource = new BoxDataSource(CloudListActivity.this);
                        if(com.elmeno.app.gmfilemanager.tasks.box.BoxTransfer.session != null){
                            BoxTransfer.session.setSessionAuthListener((com.box.androidsdk.content.auth.BoxAuthentication.AuthListener) null);
                        }
                        if(BoxDataSource.authSucceeded) {
                            boxDataSource.authentication();
                            // Busy-waits until the Box authentication flag is cleared
                            while(BoxDataSource.authFinished){

                            }
                            Intent explorerIntent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                            explorerIntent.putExtra("datasource", 11);
                            // unique() expects exactly one stored row with datasource 11.
                            explorerIntent.putExtra("cloudId", daoSession2.getCloudDao().queryBuilder().where(CloudDao.Properties.Datasource.eq(11), new WhereCondition[0]).unique().getId());
                            startActivity(explorerIntent);
                        }
                    }
                    else{
                        // Remaining services with stored accounts, such as Facebook (7) and
                        // OneDrive (3), open one explorer per matching row, so two stored rows
                        // with the same datasource start two explorers.
                        for(Cloud c : cloudDao2.queryBuilder().build().list()){
                            if(c.getDatasource().equals(state.getCount())) {
                                Intent explorerIntent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                                explorerIntent.putExtra("datasource", c.getDatasource());
                                explorerIntent.putExtra("cloudId", c.getId());
                                startActivity(explorerIntent);
                            }
                        }
                    }

                } else {
                    // No stored account for this service: each branch starts that service's own
                    // sign-in.
                    if (state.getCount() == 2) {
                        progressDialog = new ProgressDialog(CloudListActivity.this);
                        progressDialog.setMessage("Calling Drive API ...");
                        googleCredential = com.google.api.client.googleapis.extensions
                                .android.gms.auth.GoogleAccountCredential.usingOAuth2(
                                getApplicationContext(), Arrays.asList(driveScopes))
                                .setBackOff(new ExponentialBackOff());
                        startGoogleDriveAuth();

                    }
                    else if (state.getCount() == 4) {
                            Intent loginWebViewExplorer = new Intent(CloudListActivity.this, YandexWebViewActivity.class);
                            startActivity(loginWebViewExplorer);
                    }

                        else if (state.getCount() == 3) {
                            // The authenticator supplies scopes and client id, and
                            // loginAndBuildClient reports to the callback. On success a Cloud row
                            // with datasource 3 and a fixed token string is stored, and the
                            // explorer is opened with its id.
                            com.onedrive.sdk.authentication.MSAAuthenticator authProvider = new com.onedrive.sdk.authentication.MSAAuthenticator() {
                                @Override
                                public String[] getScopes() {
                                    return new String[]{"onedrive.readwrite", "onedrive.appfolder", "wl.offline_access"};
                                }

                                @Override
                                public String getClientId() {
                                    return "YOUR_ONEDRIVE_CLIENT_ID";
                                }
                            };
                            OneDriveCallback<IOneDriveClient> callback = new OneDriveCallback<IOneDriveClient>(CloudListActivity.this) {
                                @Override
                                public void success(IOneDriveClient client) {
                                    Cloud oneDriveCloud = new Cloud();
                                    oneDriveCloud.setEmail("OneDrive");
                                    oneDriveCloud.setDatasource(3);
                                    oneDriveCloud.setToken("OneDriveToken");
                                    cloudDao2.insert(oneDriveCloud);
                                    Intent explorerIntent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                                    explorerIntent.putExtra("datasource", 3);
                                    explorerIntent.putExtra("cloudId", oneDriveCloud.getId());
                                    startActivity(explorerIntent);
                                }


                                @Override
                                public void failure(ClientException e) {

                                }
                            };
                            IClientConfig oneDriveClient = com.onedrive.sdk.core.DefaultClientConfig.createWithAuthenticator(authProvider);
                            new OneDriveClient.Builder().fromConfig(oneDriveClient).loginAndBuildClient(CloudListActivity.this, callback);
                        }

                    else if(state.getCount() == 12){
                        Intent explorerIntent = new Intent(CloudListActivity.this, MegaLoginActivity.class);
                        startActivityForResult(explorerIntent, 109);

                    }
                    else if (state.getCount() == 5) {
                        com.dropbox.core.android.Auth.startOAuth2Authentication(CloudListActivity.this.getApplicationContext(), getString(R.string.APP_KEY));
                        pendingDatasource = 5;
                    }
                    else if( state.getCount() == 7){
                        // Clicking the bound LoginButton runs the Facebook login, so its
                        // registered callback above handles the result.
                        facebookButton.performClick();
                    }
                    else if (state.getCount() == 11) {
                        // New Box account: the explorer can be opened from two places, the
                        // listener when BoxDataSource reports authentication, and the
                        // authSucceeded check after the loop below.
                        BoxDataSource boxDataSource = new BoxDataSource(CloudListActivity.this);
                        boxDataSource.setListCallback(new BoxAuthListener() {
                            @Override
                            public void onAuthenticated() {
                                Intent explorerIntent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                                explorerIntent.putExtra("datasource", 11);
                                explorerIntent.putExtra("cloudId", daoSession2.getCloudDao().queryBuilder().where(CloudDao.Properties.Datasource.eq(11), new WhereCondition[0]).unique().getId());
                                startActivity(explorerIntent);
                                finish();
                            }
                        });
                        boxDataSource.authentication();
                    // Busy-waits until the Box authentication flag is cleared
                    while(BoxDataSource.authFinished){

                    }
                    if(BoxDataSource.authSucceeded) {
                        Intent explorerIntent = new Intent(CloudListActivity.this, ExplorerActivity.class);
                        explorerIntent.putExtra("datasource", 11);
                        explorerIntent.putExtra("cloudId", daoSession2.getCloudDao().queryBuilder().where(CloudDao.Properties.Datasource.eq(11), new WhereCondition[0]).unique().getId());
                        startActivity(explorerIntent);
                        finish();
                    }
                    }
                }
            }
        };
        // The adapter gets the options after the stored-row loop has set their selected state.
        adapter = new CloudListAdapter(cloudOptions, itemClickListener);

        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

    }

    /** Back from another screen, the drawer lists the accounts and FTP servers added or removed there. */
    @Override
    protected void onRestart() {
        super.onRestart();
        fillSavedSources(findViewById(R.id.navDrawer));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the Dropbox sign-in screen.
        refresh();
    }

    /**
     * Only a pending Dropbox sign-in has to be finished on resume; finishDropboxAuth stores the token
     * and leaves this screen.
     */
    public void refresh() {
        if (pendingDatasource == 5) {
            finishDropboxAuth();
        }
    }

    /**
     * getOAuth2Token is null until the Dropbox sign-in has produced a token. In that case nothing
     * happens, and pendingDatasource stays 5 so the next resume tries again.
     */
    private void finishDropboxAuth() {
        String accessToken = com.dropbox.core.android.Auth.getOAuth2Token();
        if (accessToken != null) {
            // The token is also kept under access-token in this separate named preference file.
            SharedPreferences prefs = getSharedPreferences("com.example.sampleuser.dropboxintegration", Context.MODE_PRIVATE);
            prefs.edit().putString("access-token", accessToken).apply();
            // Reuses the row that already holds this token, so signing in again with the same
            // token does not add a second row. insertOrReplace then writes it, and a new row takes
            // its id from the insert.
            Cloud c = cloudDao2.queryBuilder().where(CloudDao.Properties.Token.eq(accessToken), new WhereCondition[0]).build().unique();
            if(c == null){
                c = new Cloud();
            }
            c.setDatasource(5);
            c.setToken(accessToken);
            c.setEmail("Dropbox");
            cloudDao2.insertOrReplace(c);
            Intent explorerIntent = new Intent(this, ExplorerActivity.class);
            explorerIntent.putExtra("datasource", 5);
            explorerIntent.putExtra("cloudId", c.getId());
            startActivity(explorerIntent);
            finish();
        }
    }


    /**
     * Each branch handles one missing condition and returns false. The user steps it starts (Play
     * Services dialog, account picker) lead back into this method through onActivityResult, until
     * every check passes and the account is saved. For example, with Play Services present but no
     * account chosen, it only calls pickGoogleAccount and returns false.
     */
    private boolean startGoogleDriveAuth() {
        if (!isPlayServicesAvailable()) {
            // Nothing is shown when the Play Services error cannot be resolved by the user.
            checkPlayServices();
        } else if (googleCredential.getSelectedAccountName() == null) {
            pickGoogleAccount();
        } else if (!isNetworkAvailable()) {
            Toast.makeText(this, "No network connection available.", Toast.LENGTH_SHORT).show();
        } else {
            // Set before saving so a later UserRecoverableAuthIOException can start the consent
            // screen under request 128.
            authRecoveryCallback = new AuthRecoveryCallback() {
                @Override
                public void onAuthRecoverable(UserRecoverableAuthIOException e) {
                    startActivityForResult(e.getIntent(), 128);
                }
            };
            saveGoogleCloud();
            return true;
        }
        return false;
    }

    /**
     * The account name serves as both email and token, and the lookup by token reuses an existing
     * row for the same account, so a second Drive sign-in updates one row instead of adding
     * another. openDriveExplorer then finds the row by that same token.
     */
    private void saveGoogleCloud() {
        Cloud c = daoSession2.getCloudDao().queryBuilder().where(CloudDao.Properties.Token.eq(googleCredential.getSelectedAccountName()), new WhereCondition[0]).unique();
        if (c == null) {
            c = new Cloud();
        }
        c.setDatasource(2);
        c.setEmail(googleCredential.getSelectedAccountName());
        c.setToken(googleCredential.getSelectedAccountName());
        daoSession2.getCloudDao().insertOrReplace(c);
        openDriveExplorer();
    }

    /**
     * With GET_ACCOUNTS granted, a name picked earlier is reused; otherwise the account picker
     * opens under request 1000. Without the permission it asks for it under 1003, and the
     * AfterPermissionGranted annotation makes EasyPermissions call this method again once
     * onRequestPermissionsResult reports the grant.
     */
    @AfterPermissionGranted(1003)
    private void pickGoogleAccount() {
        if (EasyPermissions.hasPermissions(this, "android.permission.GET_ACCOUNTS")) {
            // Read from the default preferences, where request 1000 writes the name.
            String accountName = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("accountName", null);
            if (accountName != null) {
                googleCredential.setSelectedAccountName(accountName);
                // When startGoogleDriveAuth returns false, for example with no network,
                // openDriveExplorer is called for the saved name anyway.
                if (!startGoogleDriveAuth()) openDriveExplorer();
            } else {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(CloudListActivity.this, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                ArrayList<Account> accounts = new ArrayList<>(
                        Arrays.asList(
                                AccountManager.get(getApplicationContext()).getAccounts()));

                // Drops accounts already stored as Drive clouds. Account equality compares name
                // and type, so the stored email must equal the account name exactly.
                for(Cloud cloud : cloudDao2.queryBuilder().build().list()){
                           if(cloud.getDatasource().equals(2)){
                               accounts.remove(new Account(cloud.getEmail(),"com.google"));
                           }
                }
                // Above API 24 the picker gets no account list and offers every Google account; at
                // 24 and below it offers only the filtered list.
                if(Build.VERSION.SDK_INT>24){
                startActivityForResult(
                        AccountPicker.newChooseAccountIntent(
                                null,
                                null,
                                new String[]{"com.google"},
                                true,
                                null,
                                null,
                                null,
                                null),
                        1000);}
                else{
                    android.content.Intent intent = AccountPicker.newChooseAccountIntent(
                            null, accounts,
                            new String[]{"com.google"},
                            true, null, null, null, null);
                    startActivityForResult(
                            intent,
                            1000);
                }
            }
        } else {
            // Request code 1003 matches the AfterPermissionGranted annotation on this method.
            android.support.v4.app.ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.GET_ACCOUNTS},
                    1003);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first; the switch below runs
        // regardless.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Mega login returns the stored row's id under cloud_id. A missing extra gives -1,
            // which the check skips.
            case 109:
                if(resultCode == RESULT_OK){
                    long cloudId = data.getLongExtra("cloud_id", -1);
                    if(cloudId >= 0){
                        Intent explorerIntent = new Intent(this,ExplorerActivity.class);
                        explorerIntent.putExtra("datasource", 12);
                        explorerIntent.putExtra("cloudId", cloudId);
                        explorerIntent.putExtra("path","");
                        startActivity(explorerIntent);
                        finish();
                    }
                }
                break;
            // The chosen name is saved where pickGoogleAccount reads it, then the check chain runs
            // again. This requires googleCredential, which only a Drive tap creates.
            case 1000:
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null && googleCredential != null) {
                        SharedPreferences
                                settings = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("accountName", accountName);
                        editor.apply();
                        googleCredential.setSelectedAccountName(accountName);
                        startGoogleDriveAuth();
                    }
                }
                break;
            // A successful result restarts the Drive check chain.
            case 1001:
                if (resultCode == RESULT_OK) {
                    startGoogleDriveAuth();
                }
                break;
            // Outcome of the Play Services dialog shown by showPlayServicesError; success resumes
            // the chain.
            case 1002:
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this,
                            "This app requires Google Play Services. Please install Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT).show();
                } else {
                    startGoogleDriveAuth();
                }
                break;
            // Outcome of the recovery intent started through authRecoveryCallback; on success the
            // explorer opens for the selected account.
            case 128:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this,"authorized", Toast.LENGTH_SHORT).show();
                    if (googleCredential != null) openDriveExplorer();
                }
                else{
                    Toast.makeText(this,"not-authorized", Toast.LENGTH_SHORT).show();
                }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwarding to EasyPermissions triggers the AfterPermissionGranted rerun of
        // pickGoogleAccount and the callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status is treated as missing.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Reads the status again and shows the dialog only when the user can resolve the error.
     */
    private void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    void showPlayServicesError(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Request 1002 sends the dialog's outcome back to onActivityResult.
        Dialog dialog = apiAvailability.getErrorDialog(this, connectionStatusCode, 1002);
        dialog.show();
    }

    /**
     * Expects a stored row whose token equals the selected account name; saveGoogleCloud writes
     * that row before calling here. The list screen closes once the explorer is started.
     */
    void openDriveExplorer() {
        Intent explorerIntent = new Intent(this, ExplorerActivity.class);
        explorerIntent.putExtra("datasource", 2);
        explorerIntent.putExtra("cloudId", daoSession2.getCloudDao().queryBuilder().where(CloudDao.Properties.Token.eq(googleCredential.getSelectedAccountName()), new WhereCondition[0]).unique().getId());
        startActivity(explorerIntent);
        finish();
    }

    /**
     * Granting needs no handling here, because the annotated pickGoogleAccount reruns itself.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * A denial ends the Drive flow without a message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * startGoogleDriveAuth implements this to launch the recovery intent under request 128.
     */
    public interface AuthRecoveryCallback{
        void onAuthRecoverable(UserRecoverableAuthIOException e);
    }
    /**
     * The new-account Box branch implements this and hands it to BoxDataSource through
     * setListCallback.
     */
    public interface BoxAuthListener {
        void onAuthenticated();
    }


}
