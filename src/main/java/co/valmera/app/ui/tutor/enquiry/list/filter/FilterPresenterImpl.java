package co.valmera.app.ui.tutor.enquiry.list.filter;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryFilterOptionsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/** Loads the enquiry filter's dynamic options for the tutor whose enquiries are shown. */
public class FilterPresenterImpl<V extends FilterToggleListener> extends BasePresenter<V> implements FilterPresenter<V> {

    @Inject
    public FilterPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchAllFilterOptions() {
        load(null);
    }

    @Override
    public void fetchSources() {
        load("sources");
    }

    @Override
    public void fetchAssignees() {
        load("assignees");
    }

    @Override
    public void fetchClassSubjects() {
        load("classSubjects");
    }

    private Integer viewedTutorId() {
        int selected = getDataManager().getEnquiryTutorId();
        return selected <= 0 || selected == getDataManager().getTutorId() ? null : selected;
    }

    private void load(String type) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getEnquiryFilterOptions(getDataManager().getAccessToken(), type, viewedTutorId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    EnquiryFilterOptionsModel.Data data = response == null ? null : response.getData();
                    if (type == null || type.equals("sources")) deliver(data == null ? null : data.getSources(), 0);
                    if (type == null || type.equals("assignees")) deliver(data == null ? null : data.getAssignees(), 1);
                    if (type == null || type.equals("classSubjects")) deliver(data == null ? null : data.getClassSubjects(), 2);
                    getMvpView().hideEmptySections();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().hideEmptySections();
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "API_ENQUIRY_FILTERS");
                }));
    }

    private void deliver(ArrayList<NameId> items, int section) {
        ArrayList<NameId> list = items == null ? new ArrayList<>() : items;
        switch (section) {
            case 0:
                if (list.isEmpty()) getMvpView().hideSources();
                else getMvpView().onSourcesLoaded(list);
                break;
            case 1:
                if (list.isEmpty()) getMvpView().hideAssignees();
                else getMvpView().onAssigneesLoaded(list);
                break;
            default:
                if (list.isEmpty()) getMvpView().hideClassSubjects();
                else getMvpView().onClassSubjectsLoaded(list);
                break;
        }
    }
}
