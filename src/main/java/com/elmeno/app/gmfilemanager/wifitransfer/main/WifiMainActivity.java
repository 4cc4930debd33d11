package com.elmeno.app.gmfilemanager.wifitransfer.main;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.choose.ChooseActivity;
import com.elmeno.app.gmfilemanager.db.WifiHistory;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.RemoteFile;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.app.gmfilemanager.wifitransfer.WifiSettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi transfer screen: shows this device's Wi-Fi address, sends the files picked in the
 * chooser to the device that connects, receives from the sending device's address, and shows the
 * progress, the result and the history. Transfers carry the nickname set in WifiSettingsActivity.
 */
public class WifiMainActivity extends BaseActivity {

    private static final int REQUEST_CHOOSE = 1;

    private WifiMainPresenter presenter;
    private ProgressBar progressBar;
    private TextView statusText;
    private EditText peerAddress;
    private ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_main);
        setTitle(R.string.wifi_transfer_title);

        progressBar = (ProgressBar) findViewById(R.id.wifi_progress);
        statusText = (TextView) findViewById(R.id.wifi_status);
        peerAddress = (EditText) findViewById(R.id.wifi_peer_address);
        historyList = (ListView) findViewById(R.id.wifi_history);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        ((TextView) findViewById(R.id.wifi_address)).setText(getString(R.string.wifi_my_address,
                Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress())));

        presenter = new WifiMainPresenter(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onTransferMessage(msg);
            }
        });

        findViewById(R.id.wifi_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WifiMainActivity.this, ChooseActivity.class), REQUEST_CHOOSE);
            }
        });
        findViewById(R.id.wifi_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = peerAddress.getText().toString();
                statusText.setText(getString(R.string.wifi_connecting, host));
                presenter.receive(host, getTransferName());
            }
        });
        findViewById(R.id.wifi_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WifiMainActivity.this, WifiSettingsActivity.class));
            }
        });

        showHistory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK && data != null) {
            // The transfer reads each item's name as its path
            ArrayList<FileItem> files = new ArrayList<>();
            for (String path : data.getStringArrayListExtra(ChooseActivity.EXTRA_FILES)) {
                FileItem item = new FileItem();
                item.setName(path);
                files.add(item);
            }
            if (!files.isEmpty()) {
                statusText.setText(R.string.wifi_waiting);
                presenter.send(files, getTransferName());
            }
        }
    }

    /**
     * The nickname from the settings (wifi_name) names this device's transfers.
     */
    private String getTransferName() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString("wifi_name", getString(R.string.default_wifi_nickname));
    }

    /**
     * The threads' codes: 1 done, 2 progress, 3 file received, 4 nothing sent.
     */
    private void onTransferMessage(Message msg) {
        switch (msg.what) {
            case 1:
                progressBar.setProgress(100);
                statusText.setText(R.string.wifi_done);
                showHistory();
                break;
            case 2:
                progressBar.setProgress(msg.arg1);
                statusText.setText(getString(R.string.wifi_progress, ((File) msg.obj).getName(), msg.arg1));
                break;
            case 3:
                statusText.setText(getString(R.string.wifi_file_received, ((RemoteFile) msg.obj).getName()));
                break;
            case 4:
                if (msg.obj instanceof Exception) {
                    statusText.setText(getString(R.string.wifi_failed, ((Exception) msg.obj).getMessage()));
                } else {
                    statusText.setText(R.string.wifi_nothing);
                }
                showHistory();
                break;
        }
    }

    private void showHistory() {
        List<String> lines = new ArrayList<>();
        for (WifiHistory history : presenter.getHistory()) {
            // A transfer adds its files after its entry: read them afresh
            history.resetWifiFilesList();
            lines.add(getString(history.getTransferType() == 1 ? R.string.wifi_history_sent : R.string.wifi_history_received,
                    history.getTransferName(),
                    DateFormat.getDateFormat(this).format(history.getTransferDate()) + " "
                            + DateFormat.getTimeFormat(this).format(history.getTransferDate()),
                    history.getWifiFilesList().size()));
        }
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    @Override
    protected void onDestroy() {
        presenter.cancel();
        super.onDestroy();
    }
}
