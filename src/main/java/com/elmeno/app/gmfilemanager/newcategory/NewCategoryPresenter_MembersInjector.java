/*
 * Dagger members injector that fills the fileOperationsInteractor and application fields of a
 * NewCategoryPresenter from two providers. It is built once with both providers, and then
 * injectMembers is called on each presenter instance; the static helpers each set one field from a
 * provider passed in directly. Every assignment calls the provider's get at injection time, so
 * which instance arrives depends on how that provider is scoped.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.dashboard.interactor.IFileOperationsInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewCategoryPresenter_MembersInjector implements MembersInjector<NewCategoryPresenter> {

    public static MembersInjector<NewCategoryPresenter> create(Provider<IFileOperationsInteractor> fileOperationsInteractorProvider, Provider<GmFileManagerApplication> applicationProvider) {
        return new NewCategoryPresenter_MembersInjector(fileOperationsInteractorProvider, applicationProvider);
    }

    private final Provider<IFileOperationsInteractor> fileOperationsInteractorProvider;

    private final Provider<GmFileManagerApplication> applicationProvider;

    public NewCategoryPresenter_MembersInjector(
            Provider<IFileOperationsInteractor> fileOperationsInteractorProvider, Provider<GmFileManagerApplication> applicationProvider) {
        // These assert checks run only when assertions are enabled in the JVM.
        assert fileOperationsInteractorProvider != null;
        this.fileOperationsInteractorProvider = fileOperationsInteractorProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public void injectMembers(NewCategoryPresenter instance) {
        // A null target is rejected up front with a NullPointerException carrying this message,
        // before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.fileOperationsInteractor = fileOperationsInteractorProvider.get();
        instance.application = applicationProvider.get();
    }

    public static void injectFileOperationsInteractor(NewCategoryPresenter instance, Provider<IFileOperationsInteractor> fileOperationsInteractorProvider) {
        instance.fileOperationsInteractor = fileOperationsInteractorProvider.get();
    }

    public static void injectApplication(NewCategoryPresenter instance, Provider<GmFileManagerApplication> applicationProvider) {
        instance.application = applicationProvider.get();
    }
}
