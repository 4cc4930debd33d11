package com.elmeno.app.gmfilemanager.imean.ui.login;

import com.elmeno.app.gmfilemanager.imean.api.MeanServiceFactory;
import com.elmeno.app.gmfilemanager.imean.api.translation.AddUserResponse;
import com.elmeno.app.gmfilemanager.imean.api.translation.User;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presents back and forth between backing service and view
 */
public class LoginPresenter {
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void openMain() {
        view.openMainScreen();
    }


    /**
     * Sends the user to the service off the main thread and reports a successful result to the
     * view on the main thread.
     */
    public void registerUser(User user) {
        MeanServiceFactory
                .getService()
                .addUser(user)
                // runs operations on io thread
                .subscribeOn(Schedulers.io())
                // result will be returned to UI thread
                .observeOn(AndroidSchedulers.mainThread())
                // sets data change listener
                .subscribe(new Action1<AddUserResponse>() {
                    @Override
                    public void call(AddUserResponse dataSnapshot) {
                        handleResponse(dataSnapshot);
                    }

                    public void handleResponse(AddUserResponse response) {
                        // A null or failed response is dropped silently, so the view gets no
                        // callback at all on failure.
                        if (response == null || response.getHasError())
                            return;

                        view.onLoginSuccess(response.getResult());
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed call is dropped like a failed response.
                    }
                });
    }
}
