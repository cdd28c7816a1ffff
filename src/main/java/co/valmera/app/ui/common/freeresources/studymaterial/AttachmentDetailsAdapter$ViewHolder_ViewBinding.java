/*
 * Binds the attachment row's views to the ViewHolder's fields and releases them again, in
 * ButterKnife's binding style. The constructor looks up each required view by id and assigns it to
 * the holder, and unbind sets those fields to null. Each instance can be unbound once.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AttachmentDetailsAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private AttachmentDetailsAdapter.ViewHolder holder;

    public AttachmentDetailsAdapter$ViewHolder_ViewBinding(AttachmentDetailsAdapter.ViewHolder target, View source) {
        this.holder = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted name appears only in that error message.
        target.tv_attachment_name = Utils.findRequiredViewAsType(source,R.id.tv_attachment_name,"field 'tv_attachment_name'",TextView.class);
        // The owner text field is bound to the tv_folder_owner view id.
        target.tv_attachment_owner = Utils.findRequiredViewAsType(source,R.id.tv_folder_owner,"field 'tv_attachment_owner'",TextView.class);
        target.iv_options = Utils.findRequiredViewAsType(source,R.id.iv_options,"field 'iv_options'", ImageView.class);
        target.iv_attachment_icon = Utils.findRequiredViewAsType(source,R.id.iv_attachment_icon,"field 'iv_attachment_icon'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source,R.id.progress_bar,"field 'progressBar'", ProgressBar.class);
    }


    @Override
    public void unbind() {
        AttachmentDetailsAdapter.ViewHolder viewHolder = holder;
        // holder is nulled on the first unbind, so a second call throws here.
        if (viewHolder == null)
            throw new IllegalStateException("Bindings already cleared.");
        holder = null;
        viewHolder.tv_attachment_name = null;
        viewHolder.tv_attachment_owner = null;
        viewHolder.iv_options = null;
        viewHolder.iv_attachment_icon = null;
        viewHolder.progressBar = null;
    }
}
