/*
 * Dagger module for a graph built around one Service, which it holds and exposes as Service.
 * PushPresenter and AttachmentPresenter are bound to their Impl classes, which Dagger constructs
 * with their own dependencies. Neither binding is scoped, so each injection receives a fresh
 * presenter.
 */
package co.valmera.app.di.module;

import android.app.Service;

import co.valmera.app.cloudmessaging.handle.PushPresenter;
import co.valmera.app.cloudmessaging.handle.PushPresenterImpl;
import co.valmera.app.ui.common.attachment.AttachmentPresenter;
import co.valmera.app.ui.common.attachment.AttachmentPresenterImpl;

import dagger.Module;
import dagger.Provides;

/** Bindings of the services: the push handler and the upload presenters. */
@Module
public class SendNoticeModule {

    private final Service service;

    public SendNoticeModule(Service service) {
        this.service = service;
    }

    @Provides
    Service provideService() {
        return service;
    }

    @Provides
    PushPresenter providePushPresenter(PushPresenterImpl presenter) {
        return presenter;
    }

    @Provides
    AttachmentPresenter provideAttachmentPresenter(AttachmentPresenterImpl presenter) {
        return presenter;
    }
}
