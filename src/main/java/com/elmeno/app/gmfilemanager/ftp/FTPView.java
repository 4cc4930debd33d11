/*
 * Form for creating a new remote connection from scratch. The type radio group sets the default
 * port and decides whether the explicit/implicit choice is shown. The add button turns the fields
 * into a new Ftp with a numeric connection type and mode and passes it to DefaultFtpConnector. The
 * connector answers through onSuccess, which opens ExplorerActivity for the connection id and
 * closes this form, or through onError, which shows a toast.
 */
package com.elmeno.app.gmfilemanager.ftp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.Charset;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;

public class FTPView extends BaseActivity implements RadioGroup.OnCheckedChangeListener, FtpConnectCallback {
    @Inject
    DaoSession daoSession;
    /**
     * Created in onCreate with this activity as its callback.
     */
    FtpConnector presenter;
    @BindView(R.id.ftpHost)
    EditText ftpHost;
    @BindView(R.id.ftpUserName)
    EditText ftpUserName;
    @BindView(R.id.ftpPassword)
    EditText ftpPassword;
    @BindView(R.id.ftpPort)
    EditText ftpPort;
    @BindView(R.id.addFTPButton)
    Button addFTPButton;
    @BindView(R.id.ftpAlias)
    EditText ftpAlias;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ftpTypeRadioGroup)
    RadioGroup ftpTypeRadioGroup;
    @BindView(R.id.ftpModeRadioGroup)
    RadioGroup ftpModeRadioGroup;
    @BindView(R.id.ftpExpTextView)
    TextView ftpExpTextView;
    @BindView(R.id.ftpExpRadioGroup)
    RadioGroup ftpExpRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftpview);
        ButterKnife.bind(this);
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
        presenter = new DefaultFtpConnector(this);

        // The listener is attached before the check below, so preselecting SFTP or FTPS also runs
        // onCheckedChanged, which sets that protocol's port and the explicit group's visibility.
        ftpTypeRadioGroup.setOnCheckedChangeListener(this);
        // The drawer's list of connection types passes the chosen one (FTP is checked already).
        int type = getIntent().getIntExtra("type", 0);
        // An extra of 1 selects SFTP and 2 selects FTPS; any other value, such as 0, leaves the
        // selection unchanged.
        if (type == 1 || type == 2) {
            ftpTypeRadioGroup.check(type == 1 ? R.id.sftpRadioButton : R.id.ftpsRadioButton);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the form, and the item is still passed on to super.
        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.addFTPButton)
    public void onClick() {
        String host     = this.ftpHost.getText().toString();
        String username = this.ftpUserName.getText().toString();
        String password = this.ftpPassword.getText().toString();
        String alias    = this.ftpAlias.getText().toString();
        // The port is the only field checked; host, user name, password and alias may all be
        // empty.
        if (this.ftpPort.getText().toString().isEmpty()) {
            this.ftpPort.setError(getString(R.string.empty_error));
            return;
        }
        int port;
        // Text such as "21a", or a number outside int range, gets the same error as an empty
        // field.
        try {
            port = Integer.parseInt(this.ftpPort.getText().toString());
        } catch (NumberFormatException e) {
            this.ftpPort.setError(getString(R.string.empty_error));
            return;
        }
        // Mode becomes 1 only when the active button is checked; otherwise it is 0.
        boolean activeMode = ftpModeRadioGroup.getCheckedRadioButtonId() == R.id.active;
        int connectionType = 0;
        // Mapping: FTP 0, SFTP 1, FTPS 2, and FTPS with explicit checked 3. FTPTabbedView's title
        // reads these same numbers, showing FTPS for both 2 and 3.
        switch (ftpTypeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.ftpsRadioButton:
                connectionType  = 2;
                if(ftpExpRadioGroup.getCheckedRadioButtonId()==R.id.explicit){
                    connectionType  = 3;
                }
                break;
            case R.id.sftpRadioButton:
                connectionType  = 1;
                break;
            default:
        }
        Ftp ftp;
        (ftp = new Ftp()).setHost(host);
        ftp.setPort(port);
        ftp.setPassword(password);
        ftp.setUsername(username);
        ftp.setAlias(alias);
        ftp.setConnectionType(connectionType);
        ftp.setMode(activeMode ? 1 : 0);
        // The device's default charset name is stored with the connection.
        ftp.setCharset(Charset.defaultCharset().name());
        presenter.connect(ftp);
    }

    @Override
    public void onSuccess(Ftp ftp) {
        // Unlike onError, this runs on whatever thread the connector calls back on. The connector
        // has stored the row and its id.
        Intent intent = new Intent(this, ExplorerActivity.class);
        intent.putExtra("type", 10);
        intent.putExtra("path", "");
        intent.putExtra("ftpId", ftp.getId().intValue());
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onError(final Exception e) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FTPView.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        String port;
        int visibility;
        switch (i) {
            case R.id.sftpRadioButton:
                port = String.valueOf(22);
                visibility = View.GONE;
                break;
            case R.id.ftpsRadioButton:
                port = String.valueOf(990);
                visibility = View.VISIBLE;
                break;
            default:
                port = String.valueOf(21);
                visibility = View.GONE;
        }
        // The explicit/implicit group and its label are shown only for FTPS.
        ftpExpRadioGroup.setVisibility(visibility);
        ftpExpTextView.setVisibility(visibility);
        ftpPort.setText(port);
    }
}
