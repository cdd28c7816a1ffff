package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import java.util.Calendar;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Helpers of the assignment form: deadline check, file types and the voice-note feature.
 */
public class HomeworkCreateUpdatePresenterImpl<V extends HomeworkCreateUpdateView> extends BasePresenter<V> implements HomeworkCreateUpdatePresenter<V> {

    private String batchCode;

    @Inject
    public HomeworkCreateUpdatePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public String getFileExtension(String path) {
        if (path == null) return "";
        int query = path.indexOf('?');
        String clean = query == -1 ? path : path.substring(0, query);
        int dot = clean.lastIndexOf('.');
        return dot == -1 || dot < clean.lastIndexOf('/') ? "" : clean.substring(dot).toLowerCase();
    }

    @Override
    public boolean isPastDateTime(Calendar date, int hourOfDay, int minute) {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
        picked.set(Calendar.MINUTE, minute);
        picked.set(Calendar.SECOND, 0);
        return !picked.after(Calendar.getInstance());
    }

    @Override
    public int getVoiceNoteEnabled() {
        return isFeatureEnabled("VOICE_NOTE") ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue();
    }
}
