/*
 * Lets a tutor add a YouTube video as a resource, either as a free resource or to a batch,
 * optionally inside a parent folder. The screen works in two modes, chosen by the done button's
 * text. In the first, the link is checked: the video id is pulled from the link and the presenter
 * fetches the video details, which the screen then shows. In the second, the resource is added:
 * the edited title is written back into the fetched video and the presenter posts it. Tag
 * selection is fetched once from the presenter, then edited in SelectTagsActivity and kept in the
 * presenter.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.YoutubeItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class AddResourceActivity extends BaseActivity implements AddResourceMvpView {

    /**
     * Holds the fetched video, batch, folder id and tag list for this screen; the activity reads
     * them back through getters rather than keeping its own copies.
     */
    @Inject
    AddResourceMvpPresenter<AddResourceMvpView> presenter;

    @BindView(R.id.b_done)
    Button b_done;

    @BindView(R.id.et_enter_link)
    EditText et_enter_link;

    @BindView(R.id.ll_video_metadata)
    LinearLayout ll_video_metadata;

    @BindView(R.id.iv_video_thumbnail)
    ImageView iv_video_thumbnail;

    @BindView(R.id.tv_video_duration)
    TextView tv_video_duration;

    @BindView(R.id.tv_video_live)
    TextView tv_video_live;

    @BindView(R.id.et_enter_title)
    EditText et_enter_title;

    @BindView(R.id.tv_categories)
    TextView tv_categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resource);

        setUpScreen();
        // The free-resource flag is the required extra; without it the screen cannot choose
        // between the free and batch endpoints, so it closes.
        if(getIntent() != null && getIntent().hasExtra("PARAM_FREE_RESOURCE")) {

            presenter.setFreeResource(getIntent().getBooleanExtra("PARAM_FREE_RESOURCE", false));
            // Batch details are read only for batch resources, because only that path needs the
            // batch code when adding.
            if (!presenter.isFreeResource())
                presenter.setBatch(getIntent().getParcelableExtra("param_batch_details"));

            // Without this extra the presenter keeps its default folder id of 0.
            if (getIntent().hasExtra("PARENT_FOLDER_ID"))
                presenter.setParentFolderId(getIntent().getIntExtra("PARENT_FOLDER_ID", 0));

            setupLinkField();
        } else {
            finish();
            showToast("Error adding resource\nTry again !!");
        }
    }

    private void setUpScreen() {
        // Injection must precede attachView, and binding must precede any view access, since the
        // presenter and the view fields are null until then.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.attachView(this);
    }

    private void setupLinkField() {
        setupToolbar();
        // Starting with an empty list makes the first category tap fetch tags from the server
        // instead of opening the picker.
        presenter.setTags(new ArrayList<>());
        et_enter_link.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the link drops a fetched video: hiding the metadata puts the button
                // back in check mode and clears the selected video, so a stale video cannot be
                // submitted for a changed URL.
                if (isMetadataVisible()) {
                    hideVideoMetadata();
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.add_resource));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void showVideoDetails(YoutubeItem video) {

        hideKeyboard();
        if (video != null) {
            et_enter_title.setText(video.getSnippet().getTitle());

            ViewUtils.loadImageWithPlaceholder(iv_video_thumbnail,
                    video.getSnippet().getThumbnails().getMediumVal().getUrl(), new ColorDrawable(
                            ContextCompat.getColor(this, R.color.black)));

            // Live videos show a live label instead of a duration. Other videos show the duration,
            // which the presenter has already turned into hours:minutes:seconds text before this
            // call.
            if (video.getSnippet().getLiveBroadcastContent().equals(YoutubeItem.LIVE_VIDEO_OPTIONS.LIVE.getValue())) {
                tv_video_duration.setVisibility(View.GONE);
                tv_video_live.setVisibility(View.VISIBLE);
            } else {
                tv_video_duration.setVisibility(View.VISIBLE);
                tv_video_live.setVisibility(View.GONE);
                tv_video_duration.setText(presenter.formatTimeOfDay(video.getContentDetails().getDuration()));
            }

            ll_video_metadata.setVisibility(View.VISIBLE);
            // This text change is what switches onDoneClicked into its add mode.
            b_done.setText(getString(R.string.add_resource));
        } else {
            showInvalidLinkError();
            hideVideoMetadata();
        }
    }

    @Override
    public void showInvalidLinkError() {
        showSnackbarMessage("Invalid Video link URL !!");
    }

    private boolean isMetadataVisible() {
        return ll_video_metadata.getVisibility() == View.VISIBLE;
    }

    private void hideVideoMetadata() {
        ll_video_metadata.setVisibility(View.GONE);
        b_done.setText(getString(R.string.check_link));

        //set selected video as null
        presenter.setSelectedVideo(null);
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // The button's current text acts as the mode flag: check_link fetches details,
        // add_resource submits.
        if (b_done.getText().equals(getString(R.string.check_link))) {
            if (!TextUtils.isEmpty(et_enter_link.getText())) {

                //extract the video id from the link; null if the link is not valid
                String linkKey = DateUtils.getYoutubeVideoId(String.valueOf(et_enter_link.getText()));

                if (linkKey != null) {
                    presenter.fetchYoutubeVideo(linkKey);
                } else
                    showSnackbarMessage("Enter valid Youtube Video link !!");

            } else
                showSnackbarMessage("Enter URL first !!");

        } else if (b_done.getText().equals(getString(R.string.add_resource))) {
            // The title must be longer than four characters, so a 5-character title passes and a
            // 4-character one shows the snackbar.
            if (!TextUtils.isEmpty(et_enter_title.getText()) && String.valueOf(et_enter_title.getText()).length() > 4) {
                if (presenter.getSelectedVideo() != null) {

                    if(!et_enter_title.getText().toString().trim()
                            .equals(presenter.getSelectedVideo().getSnippet().getTitle().trim())){

                        AppConstants.logIntercomEvent("Video added name edit");
                        AppConstants.pushAnalyticsEvent(this,"Video added name edit");
                    }

                    // The edited title is stored in the selected video because the presenter
                    // builds the request title from that snippet, not from the field.
                    presenter.getSelectedVideo().getSnippet().setTitle(
                            et_enter_title.getText().toString().trim());

                    presenter.addResource(String.valueOf(et_enter_link.getText()).trim());
                }

            } else
                showSnackbarMessage("Title is required (min 5 characters) !!");
        }
    }

    @Override
    public void onResourceAdded() {

        // The batch is null for free resources, so only batch additions log this event.
        BatchBaseModel batch = presenter.getBatch();

        if (batch != null) {
            logBatchVideoAdded("Batch video added", batch.getBatchCode());
        }

        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ll_select_category)
    public void onSelectCategoryClicked() {
        // Tags are fetched once; after that, the cached list with its selected flags goes straight
        // to the picker.
        if (presenter.getTags().size() > 0)
            openTagSelection();
        else
            presenter.fetchTags();
    }

    private void openTagSelection() {
        startActivityForResult(new Intent(this, SelectTagsActivity.class)
                        .putParcelableArrayListExtra("param_selectable_list", presenter.getTags())
                        .putExtra("PARAM_SHOW_ADD_OPTION", true), 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1234 matches openTagSelection. The returned list replaces the stored tags,
        // and the label shows the names marked selected.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            presenter.setTags(data.getParcelableArrayListExtra("PARAM_ITEMS"));
            tv_categories.setText(presenter.getSelectedTagNames());
        }
    }

    @Override
    public void onTagsSelected(ArrayList<NameId> list) {
        // Called by the presenter when a tag fetch succeeds, so the picker opens as soon as the
        // list arrives.
        presenter.setTags(list);
        openTagSelection();
    }

    @Override
    public void onSessionExpired() {
        navigateToLogin();
    }


    @Override
    protected void onDestroy() {
        // Detaching makes the presenter's pending callbacks fail their isViewAttached check, so
        // they skip view calls after destroy.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    private void logBatchVideoAdded(String action, String batchCode) {
        // Analytics failures are caught and logged, so they do not stop setResult and finish in
        // onResourceAdded.
        try {
            HashMap<String, Object> eventParamMap = new HashMap<>();
            eventParamMap.put("ACTION", action);
            eventParamMap.put("batchCode", batchCode);
            AnalyticsTracker.INSTANCE.logEvent(eventParamMap, this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }
}
