/*
 * Loads the categories of one store tab by id, showing the loader first and hiding it on either
 * outcome. The request runs on the io scheduler, and its result arrives on the ui scheduler. The
 * subscription is held in the composite disposable. Results and errors that arrive after the view
 * has detached are dropped.
 */
package co.valmera.app.ui.common.videostore.categoryListing;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class CategoryListingPresenterImpl<V extends CategoryListingView> extends BasePresenter<V> implements CategoryListingPresenter<V> {

    @Inject
    public CategoryListingPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCategories(int tabId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getStoreTabCategories(getDataManager().getAccessToken(), tabId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().onCategoriesLoaded(response.getData());
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A failure that is not a Retrofit error reaches the base handler as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }
}
