package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import java.util.Calendar;

import co.valmera.app.ui.base.AttachmentInfoProvider;
import co.valmera.app.ui.base.MvpPresenter;

public interface HomeworkCreateUpdatePresenter<V extends HomeworkCreateUpdateView> extends MvpPresenter<V>, AttachmentInfoProvider<V> {

    void setBatchCode(String batchCode);

    String getBatchCode();

    /**
     * The extension of a file path or URL with its dot (".pdf"), or "" when it has none.
     */
    String getFileExtension(String path);

    /**
     * True when hour:minute on the day of date lies before now.
     */
    boolean isPastDateTime(Calendar date, int hourOfDay, int minute);

    /**
     * AppConstants.TriState: whether voice notes may be attached.
     */
    int getVoiceNoteEnabled();
}
