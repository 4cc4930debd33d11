/*
 * Collects the user name and password for a connection and merges them with the values gathered on
 * the previous page. populateFields prefills both fields and the stored id from an "ftp" JSON
 * argument. a() builds an Ftp from both fields plus host, port, alias, type and mode, which it
 * reads from the bundle returned by a(0) under the keys StepA's a() writes. It serializes that Ftp
 * with Gson and stores it under "data" in the bundle from a.o().
 */
package com.elmeno.app.gmfilemanager.ftp.steps;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.github.ixriria.materialstepper.AbstractStep;
import com.google.gson.Gson;

public class StepB extends AbstractStep {

  @BindView(R.id.ftpUserName) EditText ftpUserName;
  @BindView(R.id.ftpPassword) EditText ftpPassword;
  /**
   * Stays null for a new connection and is set only when an existing record is prefilled.
   */
  private Long ftpId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.ftp_step_b, container, false);
    ButterKnife.bind(this, view);
    populateFields();

    Toolbar toolbar = a.p();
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

  private void populateFields() {
    Bundle extras = getArguments();
    String ftpJson = extras.getString("ftp", "");
    if (!ftpJson.isEmpty()) {
      Gson gson = new Gson();
      Ftp ftp = gson.fromJson(ftpJson, Ftp.class);
      ftpUserName.setText(ftp.getUsername());
      ftpPassword.setText(ftp.getPassword());
      ftpId = ftp.getId();
    }
  }

  @Override
  public String b() {
    return "";
  }

  @Override
  public boolean a() {
    Bundle extras = a(0);
    Ftp ftp = new Ftp();
    // Only a positive id is copied, so a new or zero id leaves the Ftp's own default in place.
    if (ftpId != null && ftpId > 0) {
      ftp.setId(ftpId);
    }
    ftp.setUsername(ftpUserName.getText().toString());
    ftp.setPassword(ftpPassword.getText().toString());
    ftp.setHost(extras.getString("host"));
    // getInt yields 0 when the key is absent.
    ftp.setPort(extras.getInt("port"));
    ftp.setAlias(extras.getString("alias"));
    ftp.setConnectionType(extras.getInt("type"));
    ftp.setMode(extras.getInt("mode"));
    Gson gson = new Gson();
    String data = gson.toJson(ftp);
    Bundle outBundle = a.o();
    outBundle.putString("data", data);
    // The result is true on every call, with no check on the credentials.
    return true;
  }

  @Override
  public void c() {

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);
  }
}
