/*
 * Lets the user enter an email and password, checks both locally, and passes them to
 * MegaLoginHelper for the login call. daoSession is filled by the app component's injection in
 * onCreate and views by ButterKnife. On success the account is stored as a Cloud row and its id is
 * returned to the caller as the activity result "cloud_id"; on failure a toast shows the error.
 */
package com.elmeno.app.gmfilemanager.mega;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.DaoSession;

public class MegaLoginActivity extends AppCompatActivity implements MegaLoginView {
    MegaLoginHelper loginHelper;
    @BindView(R.id.username) TextInputLayout loginText;
    @BindView(R.id.password) TextInputLayout passwordText;
    @BindView(R.id.login) Button login;
    DaoSession daoSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mega_login);
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent()
                .inject(this);
        ButterKnife.bind(this);
        loginHelper = new MegaLoginHelper(this,
                ((GmFileManagerApplication) getApplication()).getMegaApi());
    }

    @OnClick(R.id.login)
    public void onViewClicked() {
        if (validateFields()) {
            loginHelper.login(loginText.getEditText()
                    .getText()
                    .toString(), passwordText.getEditText()
                    .getText()
                    .toString());
        }
    }

    /**
     * Both validators run and both fields get their error set, where null clears an earlier one,
     * before focus goes to the first failing field.
     */
    private boolean validateFields() {
        String loginError = validateLogin();
        String passwordError = validatePassword();
        loginText.setError(loginError);
        passwordText.setError(passwordError);
        if (loginError != null) {
            loginText.requestFocus();
            return false;
        }
        if (passwordError != null) {
            passwordText.requestFocus();
            return false;
        }
        return true;
    }

    private String validateLogin() {
        String email = loginText.getEditText()
                .getText()
                .toString();
        if (email.length() == 0) {
            return getString(R.string.empty_error);
        }
        // Non-empty input must also match the platform's email pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(email)
                .matches()) {
            return getString(R.string.email_error);
        }
        return null;
    }

    private String validatePassword() {
        String password = passwordText.getEditText()
                .getText()
                .toString();
        if (password.length() == 0) {
            return getString(R.string.empty_error);
        }
        return null;
    }

    @Override
    public void onLoginSuccess(final String email, final String token) {
        final Cloud cloud = new Cloud();
        cloud.setEmail(email);
        cloud.setToken(token);
        cloud.setDatasource(12);

        // insertOrReplace returns the row id, which the caller receives as "cloud_id" along with
        // RESULT_OK.
        long insert = daoSession.getCloudDao()
                .insertOrReplace(cloud);
        Intent data = new Intent();
        data.putExtra("cloud_id", insert);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onLoginError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT)
                .show();
    }
}
