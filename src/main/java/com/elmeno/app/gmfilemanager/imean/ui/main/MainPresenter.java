/*
 * Presenter for the main screen that loads the language list and the project details off the main
 * thread and hands the results to MainView on the main thread. loadData starts both requests, and
 * filterLanguages starts a new search on each call. Every resulting Subscription is kept in one
 * list, so unsubscribe can stop pending deliveries when the screen is destroyed. All language data
 * comes through one LanguageProvider, so filtering reuses the list that provider has cached.
 */
package com.elmeno.app.gmfilemanager.imean.ui.main;

import com.elmeno.app.gmfilemanager.imean.api.MeanServiceFactory;
import com.elmeno.app.gmfilemanager.imean.api.translation.ProjectInfo;
import com.elmeno.app.gmfilemanager.imean.api.translation.ProjectResponse;
import com.elmeno.app.gmfilemanager.imean.model.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.util.Log;

/**
 * Main presenter for screen
 */
public class MainPresenter {
    /**
     * One provider per presenter, so its cache lives as long as this presenter.
     */
    private LanguageProvider languageProvider;
    /**
     * Holds every subscription this presenter has made, finished or not; unsubscribe walks all of
     * them.
     */
    private List<Subscription> subscriptions;
    private MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
        this.languageProvider = new LanguageProvider();
        this.subscriptions = new ArrayList<>();
    }

    /**
     * Both requests start here without waiting for each other, and either may reach the view
     * first.
     */
    public void loadData() {
        loadLanguages();
        loadProject();
    }

    private void loadProject() {
        // The response is mapped to its ProjectInfo result before it crosses to the main thread;
        // errors, including those from the map step, are logged by the second action.
        Subscription subscription = MeanServiceFactory
                .getService()
                .getProjectById(2)
                .map(new Func1<ProjectResponse, ProjectInfo>() {
                    @Override
                    public ProjectInfo call(ProjectResponse response) {
                        return toProjectInfo(response);
                    }

                    public ProjectInfo toProjectInfo(ProjectResponse response) {
                        // A null response throws here, and the error goes to the subscriber's
                        // error handler.
                        return response.getResult();
                    }
                })

                // runs operations on io thread
                .subscribeOn(Schedulers.io())
                // result will be returned to UI thread
                .observeOn(AndroidSchedulers.mainThread())

                // sets data change listener
                .subscribe(new Action1<ProjectInfo>() {
                    @Override
                    public void call(ProjectInfo map) {
                        handleProject(map);
                    }

                    public void handleProject(ProjectInfo projectInfo) {
                        view.showProject(projectInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("MainPresenter", "Project request failed", throwable);
                    }
                });

        // Kept so unsubscribe can cancel delivery if the screen is destroyed first.
        subscriptions.add(subscription);
    }

    private void loadLanguages() {
        Subscription subscription
                = Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return fetchLanguages();
            }

            public List<Language> fetchLanguages() throws Exception {
                return languageProvider.getLanguages2();
            }
        })
                // runs operations on io thread
                .subscribeOn(Schedulers.io())
                // result will be returned to UI thread
                .observeOn(AndroidSchedulers.mainThread())
                // sets data change listener
                .subscribe(new Action1() {
                    @Override
                    public void call(Object map) {
                        handleLanguages((List<Language>) map);
                    }

                    public void handleLanguages(List<Language> languages) {
                        view.showLanguages(languages);
                    }

                });

        subscriptions.add(subscription);
    }

    public void filterLanguages(final String filterText) {
        Subscription subscription
                = Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return fetchLanguages();
            }

            public List<Language> fetchLanguages() throws Exception {
                return languageProvider.searchLanguages(filterText);
            }
        })
                // runs operations on io thread
                .subscribeOn(Schedulers.io())
                // result will be returned to UI thread
                .observeOn(AndroidSchedulers.mainThread())
                // sets data change listener
                .subscribe(new Action1() {
                    @Override
                    public void call(Object map) {
                        handleLanguages((List<Language>) map);
                    }

                    public void handleLanguages(List<Language> languages) {
                        view.showLanguages(languages);
                    }

                });

        subscriptions.add(subscription);
    }

    /**
     * Stops delivery to the view for every subscription made so far; call it when the view goes
     * away, as iMeanMainActivity.onDestroy does.
     */
    public void unsubscribe() {
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
        }
    }
}
