/*
 * Injects three services from SendNoticeModule plus the bindings AppComponent exposes, under the
 * per-service scope; building it requires an AppComponent instance.
 */
package co.valmera.app.di.component;

import co.valmera.app.cloudmessaging.handle.FcmMessagingService;
import co.valmera.app.di.PerService;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.attachment.AttachmentUploadService;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;

import dagger.Component;

@PerService
@Component(dependencies = AppComponent.class, modules = SendNoticeModule.class)
public interface ServiceComponent {

    /**
     * A field type provided by neither source fails at compile time.
     */
    void inject(FcmMessagingService service);

    void inject(SendNewNoticeService service);

    void inject(AttachmentUploadService service);
}
