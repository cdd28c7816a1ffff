/*
 * A started-only service: each start reads its own bundle, decides whether an upload must come
 * first, and answers the caller through its ResultReceiver. Every path that ends a start calls
 * stopSelf with that start's own id, so one send finishing does not stop the service while a later
 * send is still running. The no-upload path answers at once inside onStartCommand, and the upload
 * path answers later from the upload task's callback. Both paths return START_NOT_STICKY.
 */
package co.valmera.app.ui.common.chat;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.utils.UploadCallback;
import co.valmera.app.utils.FileUploadTask;

import java.io.File;

/**
 * Prepares a chat message for sending: a message with a local attachment that has no url yet gets
 * the file uploaded first. The caller's ResultReceiver ("param_result_receiver" in the
 * "param_bundle" extra) gets code 1 with the ready "message", or code 2 when the upload failed.
 */
public class SendChatMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent, bundle, receiver or message ends this start silently, because there is
        // no receiver to report to or nothing to send.
        Bundle bundle = intent != null ? intent.getBundleExtra("param_bundle") : null;
        if (bundle == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ResultReceiver receiver = bundle.getParcelable("param_result_receiver");
        MessageV2 message = bundle.getParcelable("param_message");
        if (receiver == null || message == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String localPath = message.getMessageAttachmentLocalPath();
        // The upload runs only when the url is empty and a local path exists. A message that
        // already has a url, or has no local file, is delivered unchanged with code 1.
        if (!TextUtils.isEmpty(message.getMessageAttachmentUrl()) || TextUtils.isEmpty(localPath)) {
            deliver(receiver, message, startId);
            return START_NOT_STICKY;
        }
        // The DataManager is taken from the application component only for the access token the
        // upload needs.
        DataManager dataManager = ((ValmeraApplication) getApplication()).getAppComponent().getDataManager();
        FileUploadTask uploadTask = new FileUploadTask(new File(localPath), dataManager.getAccessToken());
        uploadTask.setCallback(new UploadCallback() {
            @Override
            public void onSuccess(Attachment attachment) {
                // The uploaded url is written onto the same message instance that was read from
                // the bundle, and then that instance is delivered.
                message.setMessageAttachmentUrl(attachment.getUrl());
                deliver(receiver, message, startId);
            }

            @Override
            public void onError(Exception exception) {
                // The failure reply carries an empty bundle, so the caller learns only that the
                // upload failed, not why.
                receiver.send(2, new Bundle());
                stopSelf(startId);
            }
        });
        // The upload finishes asynchronously, and the answer comes only through the callback
        // above. With START_NOT_STICKY, if the process dies mid-upload the service is not
        // restarted and the receiver never hears back.
        uploadTask.execute();
        return START_NOT_STICKY;
    }

    /**
     * Both the immediate path and the upload-success path end here, so the reply to the caller
     * always has the same shape: code 1 with the message under "message".
     */
    private void deliver(ResultReceiver receiver, MessageV2 message, int startId) {
        Bundle result = new Bundle();
        result.putParcelable("message", message);
        receiver.send(1, result);
        stopSelf(startId);
    }
}
