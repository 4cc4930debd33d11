/*
 * Edits the basic settings of an FTP entry: alias, host, user name and password. The fields are
 * bound, then prefilled from the Gson-encoded entry in the arguments. populate copies them back,
 * and isValid requires alias and host.
 */
package com.elmeno.app.gmfilemanager.ftp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.ftp.FtpForm;
import com.google.gson.Gson;

public class RemoteBasicFragment extends Fragment implements FtpForm {

    @BindView(R.id.ftpAlias) EditText ftpAlias;
    @BindView(R.id.ftpHost) EditText ftpHost;
    @BindView(R.id.ftpUserName) EditText ftpUserName;
    @BindView(R.id.ftpPassword) EditText ftpPassword;

    public RemoteBasicFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_basic, container, false);
        ButterKnife.bind(this, view);
        restoreFromArguments();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void restoreFromArguments() {
        // A missing ftp key yields an empty string and leaves the fields blank for a new entry; a
        // null arguments Bundle throws here.
        String ftpJson = getArguments().getString("ftp", "");

        if (!ftpJson.isEmpty()) {
            Ftp ftp = new Gson().fromJson(ftpJson, Ftp.class);

            ftpAlias.setText(ftp.getAlias());
            ftpHost.setText(ftp.getHost());
            ftpUserName.setText(String.valueOf(ftp.getUsername()));
            ftpPassword.setText(String.valueOf(ftp.getPassword()));
        }
    }


    @Override
    public Ftp populate(Ftp ftp) {
        ftp.setAlias(ftpAlias.getText().toString());
        ftp.setHost(ftpHost.getText().toString());
        // User name and password are copied without checks; if both are left empty,
        // DefaultFtpConnector logs in anonymously.
        ftp.setUsername(ftpUserName.getText().toString());
        ftp.setPassword(ftpPassword.getText().toString());

        return ftp;
    }

    @Override
    public boolean isValid() {
        boolean status = true;
        String alias = ftpAlias.getText().toString();
        String host = ftpHost.getText().toString();

        // Both checks run without returning early, so an empty alias and an empty host each show
        // their error at once; text of only spaces is not empty and passes.
        if (alias.isEmpty()) {
            status = false;
            ftpAlias.setError(getContext().getString(R.string.empty_error));
        }

        if (host.isEmpty()) {
            status = false;
            ftpHost.setError(getContext().getString(R.string.empty_error));
        }

        return status;
    }
}
