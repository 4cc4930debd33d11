/*
 * Edits the advanced settings of an FTP entry: port, active or passive mode, implicit or explicit
 * FTPS, and character set. When its view is created it fills the charset spinner, then restores
 * the fields from the Gson-encoded entry in its arguments. populate writes the inputs back into an
 * Ftp object, and isValid checks the port. The charsets list is shared by the spinner and both
 * methods, and the suffix marking the platform default is stripped whenever a name is matched or
 * stored.
 */
package com.elmeno.app.gmfilemanager.ftp.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.ftp.FtpForm;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RemoteAdvancedFragment extends Fragment implements FtpForm {

    @BindView(R.id.ftpPort) EditText ftpPort;
    @BindView(R.id.ftpPortLayout) TextInputLayout ftpPortLayout;
    @BindView(R.id.ftpModeText) TextView ftpModeText;
    @BindView(R.id.active) RadioButton active;
    @BindView(R.id.passive) RadioButton passive;
    @BindView(R.id.ftpModeRadioGroup) RadioGroup ftpModeRadioGroup;
    @BindView(R.id.ftpExpText) TextView ftpExpText;
    @BindView(R.id.explicit) RadioButton explicit;
    @BindView(R.id.implicit) RadioButton implicit;
    @BindView(R.id.ftpExpRadioGroup) RadioGroup ftpExpRadioGroup;
    @BindView(R.id.charsetSpinner) Spinner charsetSpinner;
    /**
     * Spinner items in order, the platform default carrying the charset_default suffix; it must be
     * built before restoreFromArguments reads it.
     */
    private List<String> charsets;

    public RemoteAdvancedFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_advanced, container, false);
        ButterKnife.bind(this, view);
        // Must run before restoring, which searches charsets for the saved selection; in the other
        // order charsets is still null there and the search throws.
        populateCharsetSpinner();
        restoreFromArguments();

        return view;
    }

    private void populateCharsetSpinner() {
        charsets = new ArrayList<String>();

        // The platform default charset is marked with a suffix
        for(String name : Charset.availableCharsets().keySet()) {
            if (name.equals(Charset.defaultCharset().name())) {
                name += getString(R.string.charset_default);
            }

            charsets.add(name);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, charsets);

        charsetSpinner.setAdapter(dataAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void restoreFromArguments() {
        // With no arguments Bundle set, getArguments returns null and this throws; a missing ftp
        // key gives an empty string and the new-entry branch.
        String ftpJson = getArguments().getString("ftp", "");
        if (!ftpJson.isEmpty()) {
            Ftp ftp = new Gson().fromJson(ftpJson, Ftp.class);

            ftpPort.setText(String.valueOf(ftp.getPort()));

            // Any mode other than 0 checks the active button, matching populate, which writes 1
            // for active.
            if (ftp.getMode() == 0) {
                passive.setChecked(true);
            } else {
                active.setChecked(true);
            }

            // Plain FTP types hide the FTPS choice; populate then leaves the connection type as it
            // was.
            if (ftp.getConnectionType() == 3) {
                explicit.setChecked(true);
            } else if (ftp.getConnectionType() == 2) {
                implicit.setChecked(true);
            } else {
                ftpExpText.setVisibility(View.GONE);
                ftpExpRadioGroup.setVisibility(View.GONE);
            }

            // Stored names carry no suffix, so each item is stripped before comparing: with suffix
            // S and UTF-8 as the default, the item UTF-8S matches a stored UTF-8. With no match
            // the spinner keeps its initial selection.
            if (ftp.getCharset() != null) {
                for (int i = 0; i < charsets.size(); i++) {
                    if (charsets.get(i).replace(getString(R.string.charset_default), "").equals(ftp.getCharset())) {
                        charsetSpinner.setSelection(i);

                        break;
                    }
                }
            } else {
                // An entry without a stored charset falls back to the item marked as default.
                for (int i = 0; i < charsets.size(); i++) {
                    if (charsets.get(i).endsWith(getString(R.string.charset_default))) {
                        charsetSpinner.setSelection(i);

                        break;
                    }
                }
            }
        } else {
            // A new entry selects the entry marked as the platform default.
            for (int i = 0; i < charsets.size(); i++) {
                if (charsets.get(i).endsWith(getString(R.string.charset_default))) {
                    charsetSpinner.setSelection(i);

                    break;
                }
            }
        }
    }

    @Override
    public Ftp populate(Ftp ftp) {
        // Throws NumberFormatException on text isValid rejects, such as empty or non-numeric
        // input.
        ftp.setPort(Integer.valueOf(ftpPort.getText().toString()));


        // No checked button counts as passive, mode 0.
        if (ftpModeRadioGroup.getCheckedRadioButtonId() == active.getId()) {
            ftp.setMode(1);
        } else {
            ftp.setMode(0);
        }

        // Only FTPS entries are changed, so types 0 and 1 pass through; for FTPS anything but
        // implicit, including no selection, becomes explicit type 3.
        if (ftp.getConnectionType() == 2 || ftp.getConnectionType() == 3) {
            if (ftpExpRadioGroup.getCheckedRadioButtonId() == implicit.getId()) {
                ftp.setConnectionType(2);
            } else {
                ftp.setConnectionType(3);
            }
        }

        String charsetDefault = Charset.defaultCharset().name();

        // A null selection occurs, for example, with an empty charset list; the platform default
        // name is stored then.
        if (charsetSpinner.getSelectedItem() == null) {
            ftp.setCharset(charsetDefault);
        } else {
            // Removing the suffix turns the marked default item back into the plain name that
            // DefaultFtpConnector passes to Charset.forName.
            String charset = charsetSpinner.getSelectedItem().toString().replace(getString(R.string.charset_default), "");
            ftp.setCharset(charset);
        }

        return ftp;
    }

    @Override
    public boolean isValid() {
        boolean status = true;

        String mPort = ftpPort.getText().toString();
        // Empty and unparseable text both show the empty_error message. Example: 21 passes, abc
        // fails, and 3000000000 fails because it exceeds the int range, so any text accepted here
        // also parses in populate.
        if (mPort.isEmpty()) {
            status = false;
            ftpPort.setError(getContext().getString(R.string.empty_error));
        } else {
            try {
                Integer.parseInt(mPort);
            } catch (NumberFormatException e) {
                status = false;
                ftpPort.setError(getContext().getString(R.string.empty_error));
            }
        }

        return status;
    }
}
