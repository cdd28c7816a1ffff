/*
 * Drives the category picker in steps. fetchCategories loads the first level. onNextStep loads
 * subcategories for the picked ids, which go as one comma-joined string. onCategoriesChanged posts
 * the final ids as a JSON array. Both loads end in onCategoriesLoaded, so the view receives each
 * level through the same setCategoryResponse call and replaces what it shows. Each call shows the
 * spinner first. The success handler or onFailed hides it, and both skip the view once it has
 * detached.
 */
package co.valmera.app.ui.common.chatV2.options;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.Category;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.chatV2.CategorySubmitResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;

import javax.inject.Inject;

/** The interests / community-category picker shown once after a fresh start. */
public class CategoryPresenterImpl<V extends CategoryView> extends BasePresenter<V> implements CategoryPresenter<V> {

    @Inject
    public CategoryPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchCategories() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getChatCategories(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onCategoriesLoaded, this::onFailed));
    }

    /**
     * The picked ids are joined into a single string parameter by joinIds, not sent as a list.
     */
    @Override
    public void onNextStep(HashSet<Category> selectedCategories) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getChatSubCategories(getDataManager().getAccessToken(), joinIds(selectedCategories))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onCategoriesLoaded, this::onFailed));
    }

    /**
     * Used by both category levels, so the view cannot tell from this call which step produced the
     * data.
     */
    private void onCategoriesLoaded(CategoryResponseModel response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().setCategoryResponse(response.getData());
    }

    @Override
    public void onCategoriesChanged(HashSet<Category> selectedCategories) {
        JsonArray ids = new JsonArray();
        // Each picked category becomes one entry of the categoryIds array.
        for (Category category : selectedCategories) ids.add(category.getId());
        JsonObject body = new JsonObject();
        body.add("categoryIds", ids);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .submitChatCategories(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onCategoriesSubmitted, this::onFailed));
    }

    private void onCategoriesSubmitted(CategorySubmitResponse response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // A response without data still shows the thank-you, with a null message and a null
        // deeplink.
        CategorySubmitResponse.SubmitData data = response.getData();
        getMvpView().showThankYou(data != null ? data.getMessage() : null, data != null ? data.getDeeplink() : null);
    }

    /**
     * Passes only a RetrofitException to onApiError; any other throwable is passed as null. No
     * retry key is given.
     */
    private void onFailed(Throwable throwable) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }

    /**
     * Puts a comma before every id except the first. Ids 3 and 7 become "3,7" or "7,3", because
     * HashSet iteration order is unspecified.
     */
    private static String joinIds(HashSet<Category> categories) {
        StringBuilder ids = new StringBuilder();
        for (Category category : categories) {
            if (ids.length() > 0) ids.append(',');
            ids.append(category.getId());
        }
        return ids.toString();
    }
}
