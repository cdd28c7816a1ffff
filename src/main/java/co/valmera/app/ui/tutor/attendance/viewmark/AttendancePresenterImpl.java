/*
 * Presenter for the attendance list screen. The two builders only compute: through toJson they
 * turn AttendanceItem rows into a JsonArray of objects with studentId, isPresent and an optional
 * remark, and they touch neither the view nor the network. updateRemark is the only network call,
 * and it reports success, or a message, back to the view.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The attendance list: the rows as JSON for marking (all, or only the changed ones) and a
 * student's remark.
 */
public class AttendancePresenterImpl<V extends AttendanceView> extends BasePresenter<V> implements AttendancePresenter<V> {

    @Inject
    public AttendancePresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    private static JsonObject toJson(AttendanceItem item) {
        JsonObject row = new JsonObject();
        row.addProperty("studentId", item.getStudentId());
        row.addProperty("isPresent", item.getIsPresent());
        // When a row has no remark, the key is left out rather than sent as null.
        if (item.getRemark() != null) row.addProperty("remark", item.getRemark());
        return row;
    }

    @Override
    public JsonArray buildAttendanceJson(ArrayList<AttendanceItem> items) {
        JsonArray rows = new JsonArray();
        // A null list gives an empty array instead of throwing.
        if (items != null)
            for (AttendanceItem item : items) rows.add(toJson(item));
        return rows;
    }

    /**
     * Only rows whose presence differs from the snapshot; without a snapshot every row counts as
     * changed.
     */
    @Override
    public JsonArray buildChangedAttendanceJson(ArrayList<AttendanceItem> items, ArrayList<AttendanceItem> originalItems) {
        if (originalItems == null) return buildAttendanceJson(items);

        JsonArray rows = new JsonArray();
        if (items == null) return rows;
        // Each row's snapshot is found by studentId with a linear scan, taking the first match.
        // Only isPresent is compared, so a changed remark alone doesn't send the row, while a
        // student missing from the snapshot always does. Example: snapshot A present, B absent;
        // current A present, B present, C absent gives rows for B and C.
        for (AttendanceItem item : items) {
            AttendanceItem original = null;
            for (AttendanceItem candidate : originalItems) {
                if (candidate.getStudentId() == item.getStudentId()) {
                    original = candidate;
                    break;
                }
            }
            if (original == null || original.getIsPresent() != item.getIsPresent()) rows.add(toJson(item));
        }
        return rows;
    }

    @Override
    public void updateRemark(int studentId, int attendanceId, String remark, int batchId, int classId) {
        JsonObject body = new JsonObject();
        body.addProperty("studentId", studentId);
        body.addProperty("batchId", batchId);
        // classId -1 leaves the key out, matching the attendance write bodies.
        if (classId != -1) body.addProperty("classId", classId);
        body.addProperty("remark", remark);

        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateAttendanceRemark(getDataManager().getAccessToken(), attendanceId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onRemarkUpdateSuccess();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    RetrofitException error = throwable instanceof RetrofitException ? (RetrofitException) throwable : null;
                    // Shows the server's error message when there is one, else a fixed fallback,
                    // and still passes the error to onApiError.
                    getMvpView().onMessage(error != null && error.getErrorMessage() != null ? error.getErrorMessage() : "Remark could not be updated");
                    onApiError(error, null, "API_UPDATE_REMARK");
                }));
    }
}
