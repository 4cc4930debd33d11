/*
 * Collects the first page of a connection form: alias, host, port, transfer mode and connection
 * type. onCreateView binds the views and fills the type spinner, prefills the fields from an "ftp"
 * JSON argument when one is given, and only then attaches the selection listener. a() checks that
 * alias, host and port are present and numeric, then writes them into the bundle from d() under
 * the keys alias, host, port, mode and type. Mode is stored as 1 for active and 0 otherwise, and
 * the same encoding is used when saving instance state.
 */
package com.elmeno.app.gmfilemanager.ftp.steps;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.github.ixriria.materialstepper.AbstractStep;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StepA extends AbstractStep implements AdapterView.OnItemSelectedListener {

  @BindView(R.id.connectionTypeSpinner) Spinner connectionTypeSpinner;
  @BindView(R.id.ftpAlias) EditText ftpAlias;
  @BindView(R.id.ftpHost) EditText ftpHost;
  @BindView(R.id.ftpPort) EditText ftpPort;
  @BindView(R.id.active) RadioButton active;
  @BindView(R.id.passive) RadioButton passive;
  @BindView(R.id.ftpModeRadioGroup) RadioGroup ftpModeRadioGroup;

  /**
   * -1 matches no spinner position, so on a new connection the first selection callback at
   * position 0 still sets port 21.
   */
  private int selectedType = -1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.ftp_step_a, container, false);
    ButterKnife.bind(this, view);
    // The adapter is set first so that setSelection in populateFields has the four entries to
    // choose from.
    setupConnectionSpinner();
    // Fields are filled before the listener is attached, and the spinner's first callback for a
    // restored type is skipped in onItemSelected.
    populateFields(getArguments());
    connectionTypeSpinner.setOnItemSelectedListener(this);
    Toolbar toolbar = a.p();
    // Action bar setup is skipped when no toolbar is returned.
    if (toolbar != null) {
      ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      actionBar.b(R.drawable.md_nav_back);
      actionBar.b(true);
    }
    return view;

  }

  private ActionBar getSupportActionBar() {
    return ((AppCompatActivity) getActivity()).getSupportActionBar();
  }

  private void populateFields(Bundle extras) {
    if (extras == null) {
      return;
    }
    // A missing or empty "ftp" entry leaves the fields as the layout defines them, which is the
    // case for a new connection.
    String ftpJson = extras.getString("ftp", "");
    if (!ftpJson.isEmpty()) {
      Gson gson = new Gson();
      Ftp ftp = gson.fromJson(ftpJson, Ftp.class);
      ftpAlias.setText(ftp.getAlias());
      ftpHost.setText(ftp.getHost());
      ftpPort.setText(String.valueOf(ftp.getPort()));
      // Mode 0 selects passive and any other value selects active, matching the 1/0 encoding
      // written in a() and onSaveInstanceState.
      if (ftp.getMode() == 0) {
        passive.setChecked(true);
      } else {
        active.setChecked(true);
      }
      // This is set before setSelection so that the callback for the same position returns early
      // and keeps the stored port instead of a default.
      selectedType = ftp.getConnectionType();
      connectionTypeSpinner.setSelection(ftp.getConnectionType());
    }
  }

  private void setupConnectionSpinner() {
    // The list order fixes the type codes 0 to 3 that are stored as connectionType and switched on
    // in onItemSelected.
    List<String> spinnerArray = new ArrayList<>();
    spinnerArray.add("FTP");
    spinnerArray.add("SFTP");
    spinnerArray.add("FTPS - Explicit");
    spinnerArray.add("FTPS - Implicit");
    ArrayAdapter<String> adapter = new ArrayAdapter<>(
            getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);
    connectionTypeSpinner.setAdapter(adapter);

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("alias", ftpAlias.getText().toString());
    outState.putString("host", ftpHost.getText().toString());
    // An empty or non-numeric port is left out of the saved state.
    try {
      // Values such as "" or "21a", or numbers beyond int range, throw here and the "port" key is
      // simply not written.
      outState.putInt("port", Integer.parseInt(ftpPort.getText().toString()));
    } catch (NumberFormatException ignored) {
    }
    outState.putInt("mode", ftpModeRadioGroup.getCheckedRadioButtonId() == active.getId() ? 1 : 0);
    outState.putInt("type", connectionTypeSpinner.getSelectedItemPosition());
    super.onSaveInstanceState(outState);
  }

  @Override
  public String b() {
    return "Hata !";
  }

  @Override
  public boolean a() {
    boolean valid = true;

    // Every field is checked rather than stopping at the first failure, so all errors show at
    // once.
    if (ftpAlias.getText().toString().isEmpty()) {
      ftpAlias.setError(getContext().getString(R.string.empty_error));
      valid = false;
    }
    if (ftpHost.getText().toString().isEmpty()) {
      ftpHost.setError(getContext().getString(R.string.empty_error));
      valid = false;
    }
    if (ftpPort.getText().toString().isEmpty()) {
      ftpPort.setError(getContext().getString(R.string.empty_error));
      valid = false;
    } else {
      // A non-numeric or out-of-range port such as "99999999999" gets the same message as an empty
      // one.
      try {
        Integer.parseInt(ftpPort.getText().toString());
      } catch (NumberFormatException e) {
        ftpPort.setError(getContext().getString(R.string.empty_error));
        valid = false;
      }
    }


    if (valid) {
      Bundle bundle = d();
      bundle.putString("alias", ftpAlias.getText().toString());
      bundle.putString("host", ftpHost.getText().toString());
      // This parse cannot fail here, because valid is only true once the port has parsed above.
      bundle.putInt("port", Integer.parseInt(ftpPort.getText().toString()));
      bundle.putInt("mode", ftpModeRadioGroup.getCheckedRadioButtonId() == active.getId() ? 1 : 0);
      bundle.putInt("type", connectionTypeSpinner.getSelectedItemPosition());
      onSaveInstanceState(bundle);
    }

    return valid;
  }

  @Override
  public void c() {

  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
    // For example, when the restored type is 2, the callback for position 2 returns here and the
    // saved port stays.
    if (position == selectedType) {
      return;
    }
    selectedType = position;
    // default port for the selected connection type
    switch (position) {
      case 1:
        ftpPort.setText("22");
        break;
      case 2:
      case 3:
        ftpPort.setText("990");
        break;
      default:
        ftpPort.setText("21");
        break;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }
}
