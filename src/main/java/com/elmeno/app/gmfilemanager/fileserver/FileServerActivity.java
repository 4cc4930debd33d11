package com.elmeno.app.gmfilemanager.fileserver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.Server;
import com.elmeno.app.gmfilemanager.fileserver.services.HttpFileServerService;
import com.elmeno.app.gmfilemanager.fileserver.services.NetworkChangeReceiver;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Starts and stops the HTTP file server (HttpFileServerService) and shows the address to open in
 * a browser. Wi-Fi changes come in as OPEN_WIFI / CLOSE_WIFI from NetworkChangeReceiver, and the
 * notification's stop button comes in as STOP.
 */
public class FileServerActivity extends BaseActivity implements ServerCallback, View.OnClickListener {

    /**
     * Port the service is started on; its default is the same.
     */
    private static final int PORT = 3496;

    private Toolbar toolbar;
    private TextView wifiNameText;
    private TextView serverUrlText;
    private Button serverToggleButton;

    private WifiServerController controller;
    private boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_server);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        wifiNameText = (TextView) findViewById(R.id.wifiNameText);
        serverUrlText = (TextView) findViewById(R.id.serverUrlText);
        serverToggleButton = (Button) findViewById(R.id.serverToggleButton);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.file_server_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        serverToggleButton.setOnClickListener(this);

        controller = new WifiServerController(this);
        // The server may still be running from an earlier visit
        running = isServerRunning();
        controller.setRunning(running);
        if (running) {
            showUrl(String.format("http://%s", Prefs.getString("ip", "")));
        } else {
            onServerStopped();
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkChangeReceiver.active = true;
        controller.notifyWifiState();
    }

    @Override
    protected void onPause() {
        NetworkChangeReceiver.active = false;
        super.onPause();
    }

    private void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (Server.ACTION.STOP_ACTION.equals(action)) {
            if (running) {
                controller.toggleServer();
            }
        } else if (Server.ACTION.OPEN_WIFI_ACTION.equals(action) || Server.ACTION.CLOSE_WIFI_ACTION.equals(action)) {
            controller.notifyWifiState();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.serverToggleButton) {
            controller.toggleServer();
        }
    }

    /**
     * The server has been switched on; url is the device's Wi-Fi address.
     */
    @Override
    public void showUrl(String url) {
        if (!running) {
            Intent start = new Intent(this, HttpFileServerService.class);
            start.setAction(Server.ACTION.START_ACTION);
            start.putExtra("port", PORT);
            startService(start);
            running = true;
        }
        serverUrlText.setText(String.format("%s\n%s:%d", getString(R.string.server_url_hint), url, PORT));
        serverToggleButton.setText(R.string.stop);
    }

    @Override
    public void onWifiConnected(String ssid) {
        wifiNameText.setText(getString(R.string.wifi_connected, ssid));
        serverToggleButton.setEnabled(true);
    }

    /**
     * Wi-Fi is off: the server is of no use without it.
     */
    @Override
    public void onWifiDisconnected() {
        if (running) {
            controller.toggleServer();
        }
        wifiNameText.setText(R.string.wifi_not_connected);
        serverToggleButton.setEnabled(false);
    }

    /**
     * The server has been switched off.
     */
    @Override
    public void onServerStopped() {
        if (running) {
            Intent stop = new Intent(this, HttpFileServerService.class);
            stop.setAction(Server.ACTION.STOP_ACTION);
            startService(stop);
            running = false;
        }
        serverUrlText.setText(R.string.server_stopped);
        serverToggleButton.setText(R.string.server_start);
    }

    private boolean isServerRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (HttpFileServerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
