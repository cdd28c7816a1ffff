/*
 * Collects a folder name and tags and hands a JSON body to the presenter, which creates or updates
 * the folder. The intent extras fix the mode and ids in onCreate. Tapping the tag row asks the
 * presenter for tags, onTagsLoaded opens the picker, and onActivityResult takes back its list. The
 * screen keeps that whole list but shows and sends only the selected ids.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Creates or edits a folder. PARAM_TYPE: 1 new study-material folder (PARAM_BATCH_RESOURCE_ID,
 * PARAM_PARENT_FOLDER), 2 new free-resource video folder, 3 new batch video folder
 * (PARAM_BATCH_RESOURCE = batch code), 4/5/6 edit those (PARAM_ID, PARAM_NAME, PARAM_TAGS).
 * Saving returns RESULT_OK.
 */
public class NewFolderActivity extends BaseActivity implements NewFolderView {

    /**
     * Request code that ties the picker's result back to this screen in onActivityResult.
     */
    private static final int REQUEST_TAGS = 1234;

    @Inject
    NewFolderPresenter<NewFolderView> presenter;

    private int type;
    private int folderId;
    private int parentFolderId;
    private int batchId;
    private String batchCode;
    /**
     * Holds both selected and unselected tags; only those marked selected are shown and sent.
     */
    private ArrayList<NameId> tags = new ArrayList<>();
    private EditText etName;
    private TextView tvTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_folder);
        getActivityComponent().inject(this);
        // Attached before anything here can start a request, so callbacks find a view.
        presenter.onAttach(this);

        // Missing extras fall back to type 1 (create a study-material folder) and to -1 ids.
        type = getIntent().getIntExtra("PARAM_TYPE", 1);
        folderId = getIntent().getIntExtra("PARAM_ID", -1);
        parentFolderId = getIntent().getIntExtra("PARAM_PARENT_FOLDER", -1);
        batchId = getIntent().getIntExtra("PARAM_BATCH_RESOURCE_ID", -1);
        batchCode = getIntent().getStringExtra("PARAM_BATCH_RESOURCE");
        ArrayList<NameId> folderTags = getIntent().getParcelableArrayListExtra("PARAM_TAGS");
        if (folderTags != null) {
            // Tags passed in are the folder's own, so they start selected; left unmarked, save
            // would send them as removed.
            for (NameId tag : folderTags) tag.setIsSelected(true);
            tags.addAll(folderTags);
        }

        Toolbar toolbar = findViewById(R.id.toolbar_new_folder);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(isEdit() ? "Edit Folder" : "New Folder");
        }
        etName = findViewById(R.id.et_folder_name);
        tvTags = findViewById(R.id.tv_folder_tags);
        Button btnSave = findViewById(R.id.btn_save_folder);
        if (isEdit()) etName.setText(getIntent().getStringExtra("PARAM_NAME"));
        showSelectedTags();
        tvTags.setOnClickListener(v -> presenter.loadTags(batchCode));
        btnSave.setOnClickListener(v -> save());
    }

    private boolean isEdit() {
        // Types 4, 5 and 6, and any larger value, count as edits.
        return type >= 4;
    }

    private boolean isVideoFolder() {
        return type == 2 || type == 3 || type == 5 || type == 6;
    }

    private void save() {
        // The name is trimmed, so a name of only spaces is refused without a request.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etName.setError("Enter folder name");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        JsonArray tagIds = new JsonArray();
        // Example: tags A (selected), B (not) and C (selected) send the ids of A and C.
        for (NameId tag : tags) if (tag.isSelected()) tagIds.add(tag.getId());
        body.add("tagIdArr", tagIds);
        // An edit sends only name and tagIdArr; the parent, type and batch fields are for creation
        // only.
        if (isEdit()) {
            presenter.updateFolder(folderId, body);
            return;
        }
        // Sent even when it is the -1 default.
        body.addProperty("parentFolderId", parentFolderId);
        body.addProperty("folderType", isVideoFolder() ? "video" : "attachment");
        // A batch id of -1 or 0 is left out, as is an empty or missing batch code.
        if (batchId > 0) body.addProperty("batchId", batchId);
        if (!TextUtils.isEmpty(batchCode)) body.addProperty("batchCode", batchCode);
        presenter.createFolder(body);
    }

    @Override
    public void onTagsLoaded(ArrayList<NameId> available) {
        // Keeps the folder's current selection on the fresh list.
        for (NameId tag : available) {
            // Only sets marks and never clears them; Objects.equals compares the ids without
            // failing on null.
            for (NameId selected : tags) {
                if (selected.isSelected() && java.util.Objects.equals(selected.getId(), tag.getId())) tag.setIsSelected(true);
            }
        }
        startActivityForResult(new Intent(this, SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", available)
                .putExtra("PARAM_SHOW_ADD_OPTION", true), REQUEST_TAGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAGS && resultCode == RESULT_OK && data != null) {
            ArrayList<NameId> items = data.getParcelableArrayListExtra("PARAM_ITEMS");
            if (items != null) {
                // The picker's list replaces the whole local list; its unselected entries are kept
                // but not sent.
                tags = items;
                showSelectedTags();
            }
        }
    }

    private void showSelectedTags() {
        StringBuilder names = new StringBuilder();
        for (NameId tag : tags) {
            if (!tag.isSelected()) continue;
            if (names.length() > 0) names.append(", ");
            names.append(tag.getName());
        }
        // Example: A and C selected give "A, C"; with none selected the "Add tags" prompt shows.
        tvTags.setText(names.length() == 0 ? "Add tags" : names.toString());
    }

    @Override
    public void onFolderSaved() {
        showToast(isEdit() ? "Folder updated" : "Folder created");
        // Returns RESULT_OK to the screen that started this one, then closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, so responses that arrive later find no view.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
