/*
 * Drives the add-resource screen's network work and holds its state: the fetched video, the batch,
 * the free flag, the folder id and the tag list. Calls follow a fixed flow: fetchYoutubeVideo
 * looks up a video id, and a hit is reformatted and handed to the view, then stored as the
 * selected video. addResource then builds its request from that stored video and the selected
 * tags, sending it to the free or the batch endpoint. Each response handler returns early if the
 * view has detached. Errors go to onApiError with a tag and bundle that retryApiCall uses to
 * repeat the same call.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import android.os.Bundle;
import android.util.Log;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.resources.YoutubeItem;
import co.valmera.app.data.model.resources.YoutubeItemModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class AddResourcePresenter<V extends AddResourceMvpView> extends BasePresenter<V> implements AddResourceMvpPresenter<V> {

    /**
     * Set only after a successful details fetch, and cleared by the activity when the link
     * changes. buildAddResourceRequest reads the title, thumbnail, live state and duration from
     * it, so addResource needs it to be non-null.
     */
    private YoutubeItem selectedVideo;
    private BatchBaseModel batch;
    private boolean isFreeResource;
    private ArrayList<NameId> tags;
    /**
     * Sent as parentFolderId in the add request; stays 0 unless the activity supplies a folder id.
     */
    private int parentFolderId = 0;

    @Inject
    public AddResourcePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchYoutubeVideo(String videoId) {
        getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager()
                .getYoutubeVideoDetails(getDataManager().getAccessToken(), buildYoutubeRequest(videoId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(youtubeItemModel -> handleYoutubeResponse(youtubeItemModel),
                        throwable -> handleYoutubeError(throwable))
        );
    }

    private void handleYoutubeResponse(YoutubeItemModel item) throws Exception {
        if (!isViewAttached())
            return;

        Log.d("Addresource",item.toString());
        getMvpView().hideLoading();

        // A missing or empty item list means the id matched no video, so it is reported as an
        // invalid link.
        if ((item.getItems() != null)) {
            if ((item.getItems().getYoutubeItems() != null) &&
                    item.getItems().getYoutubeItems().size() > 0 && item.getItems().getYoutubeItems().get(0) != null) {

                //format the duration of video
                YoutubeItem youTubeItem = item.getItems().getYoutubeItems().get(0);
                // The raw ISO duration is replaced in place with hours:minutes:seconds text. Later
                // readers, formatTimeOfDay and the add request's duration, therefore see the
                // formatted value.
                youTubeItem.getContentDetails().setDuration(
                        formatIsoDuration(youTubeItem.getContentDetails().getDuration()));

                getMvpView().showVideoDetails(youTubeItem);
                setSelectedVideo(youTubeItem);

            } else
                getMvpView().showInvalidLinkError();

        } else
            getMvpView().showInvalidLinkError();
    }

    private void handleYoutubeError(Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        onApiError((RetrofitException) throwable, null, null);
    }

    private JsonObject buildYoutubeRequest(String videoId) {

        JsonObject youtubeRequest = new JsonObject();
        youtubeRequest.addProperty("id", videoId);
        return youtubeRequest;
    }

    @Override
    public void addResource(String url) {
        getMvpView().showLoading();

        // The batch code is read only on the batch path, so batch must be set whenever
        // isFreeResource is false.
        Observable<BaseResponseModel> resourceObservable = isFreeResource
                ? getDataManager().addFreeResource(getDataManager().getAccessToken(), buildAddResourceRequest(url))
                : getDataManager().addBatchResource(getDataManager().getAccessToken(), batch.getBatchCode(), buildAddResourceRequest(url));

        getCompositeDisposable().add(resourceObservable
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> handleAddResourceSuccess(response),
                        throwable -> handleAddResourceError(url, throwable))
        );
    }

    private void handleAddResourceSuccess(BaseResponseModel response) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onResourceAdded();
    }

    private void handleAddResourceError(String url, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        // The URL is saved under param_url so retryApiCall can rebuild the same add request.
        Bundle bundle = new Bundle();
        bundle.putString("param_url", url);

        onApiError((RetrofitException) throwable, bundle, "Add_Resource_API");
    }

    private JsonObject buildAddResourceRequest(String url) {

        JsonObject addResourceRequest = new JsonObject();
        addResourceRequest.addProperty("title", selectedVideo.getSnippet().getTitle());
        addResourceRequest.addProperty("url", url);
        addResourceRequest.addProperty("thumbnailUrl", selectedVideo.getSnippet().getThumbnails().getMediumVal().getUrl());
        // The key is the video id extracted again from the submitted URL.
        addResourceRequest.addProperty("key", DateUtils.getYoutubeVideoId(url));
        addResourceRequest.addProperty("parentFolderId", parentFolderId);

        // A live broadcast is sent as youtube-live; any other value is sent as youtube-hosted.
        addResourceRequest.addProperty("type",
                selectedVideo.getSnippet().getLiveBroadcastContent().equals(YoutubeItem.LIVE_VIDEO_OPTIONS.LIVE.getValue()) ?
                        "youtube-live" : "youtube-hosted");

        addResourceRequest.addProperty("duration", selectedVideo.getContentDetails().getDuration());

        JsonArray jsonArray = buildSelectedTagIds();

        // When no tag is selected, the tags property is left out instead of being sent as an empty
        // array.
        if(jsonArray.size() > 0) {
            addResourceRequest.add("tags", jsonArray);
        }

        return addResourceRequest;
    }

    private JsonArray buildSelectedTagIds() {
        JsonArray jsonArray = new JsonArray();

        // Only tags flagged as selected contribute their ids, in list order.
        for (NameId tag : tags) {
            if(tag.isSelected()) {
                jsonArray.add(tag.getId());
            }
        }

        return jsonArray;
    }

    @Override
    public void fetchTags() {
        getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager()
                .getTagsList(getDataManager().getAccessToken(), AppConstants.TriState.NO.getValue(),
                        null, null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> handleTagsResponse(response),
                        throwable -> handleTagsError(throwable))
        );
    }

    private void handleTagsResponse(TagsListModel response) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onTagsSelected(response.getTagsList().getList());
    }

    private void handleTagsError(Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        onApiError((RetrofitException) throwable, null, "Get_Tags_API");
    }

    @Override
    public void setParentFolderId(int parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    // Turns an ISO 8601 duration such as "PT1H2M3S" into an hours:minutes:seconds string
    public String formatIsoDuration(String duration) {

        // Worked example: "PT4M13S" becomes "4M13S", with minuteIndex 1 and secondsIndex 4.
        // Without an H, minutes are read from substring(0,1) as "4", and seconds from
        // substring(2,4) as "13".
        duration = duration.replace("PT", "");

        String hour = null;
        String minutes = null;
        String seconds = null;

        int hourIndex = duration.indexOf("H");
        int minuteIndex = duration.indexOf("M");
        int secondsIndex = duration.indexOf("S");

        if (duration.contains("H"))
            hour = duration.substring(0, hourIndex);

        if (duration.contains("M")) {
            String timeString = duration;
            if (hour != null) {
                timeString = timeString.substring(hourIndex + 1, minuteIndex);
            } else
                timeString = timeString.substring(0, minuteIndex);

            minutes = timeString;
        }

        if (duration.contains("S")) {
            String timeString = duration;

            // Seconds start just after the last marker present: after M if there are minutes,
            // otherwise after H. For example, "1H5S" gives substring(2,3), which is "5".
            if (hour == null && minutes == null) {
                timeString = timeString.substring(0, secondsIndex);
            } else if (minutes != null) {
                timeString = timeString.substring(minuteIndex + 1, secondsIndex);
            } else
                timeString = timeString.substring(hourIndex + 1, secondsIndex);

            seconds = timeString;
        }

        if (hour != null)
            hour = DateUtils.formatTwoDigits(hour);
        if (minutes != null)
            minutes = DateUtils.formatTwoDigits(minutes);
        if (seconds != null)
            seconds = DateUtils.formatTwoDigits(seconds);

        // A part that is missing from the input becomes "00", so the output always has three
        // colon-separated parts.
        return (hour == null ? "00" : hour) + ":" +
                (minutes == null ? "00" : minutes) + ":" +
                (seconds == null ? "00" : seconds);
    }

    @Override
    public String getSelectedTagNames() {

        // Joins the names of selected tags with ", ": selecting the first and third of three tags
        // gives "A, C".
        StringBuilder categories = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            NameId tag = tags.get(i);

            if (tag.isSelected()) {
                if (categories.length() == 0) {
                    categories.append(tag.getName());
                } else {
                    categories.append(", ");
                    categories.append(tag.getName());
                }
            }
        }

        return categories.toString();
    }

    @Override
    public String formatTimeOfDay(String duration) {

        // Parses the already formatted duration with a pattern from resources. A zero hour or zero
        // minute is then left out, so the text shortens to minutes:seconds or to seconds alone.
        Date date = DateUtils
                .parseDate(duration, getMvpView().getBaseActivity().getString(R.string.time_format_date_chat));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String finalTime = "";

        if(calendar.get(Calendar.HOUR_OF_DAY) != 0)
            finalTime = finalTime.concat(DateUtils
                    .formatTwoDigits(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))).concat(":");

        if(calendar.get(Calendar.MINUTE) != 0)
            finalTime = finalTime.concat(DateUtils
                    .formatTwoDigits(String.valueOf(calendar.get(Calendar.MINUTE)))).concat(":");

        finalTime = finalTime.concat(
                DateUtils.formatTwoDigits(String.valueOf(calendar.get(Calendar.SECOND))));

        // A duration of zero seconds alone would read "00", so it is widened to "00:00".
        if(finalTime.equals("00"))
            finalTime = "00:00";

        return finalTime;
    }

    @Override
    public YoutubeItem getSelectedVideo() {
        return selectedVideo;
    }

    @Override
    public void setSelectedVideo(YoutubeItem selectedVideo) {
        this.selectedVideo = selectedVideo;
    }

    @Override
    public BatchBaseModel getBatch() {
        return batch;
    }

    @Override
    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    @Override
    public boolean isFreeResource() {
        return isFreeResource;
    }

    @Override
    public void setFreeResource(boolean freeResource) {
        isFreeResource = freeResource;
    }

    @Override
    public ArrayList<NameId> getTags() {
        return tags;
    }

    @Override
    public void setTags(ArrayList<NameId> tags) {
        this.tags = tags;
    }

    @Override
    public void retryApiCall(Bundle bundle, String tag) {
        // These tags match the ones passed to onApiError by handleAddResourceError and
        // handleTagsError, so a retry repeats the call that failed.
        if(tag.equals("Add_Resource_API")) {
            addResource(bundle.getString("param_url"));
        } else if(tag.equals("Get_Tags_API")) {
            fetchTags();
        }
    }
}
