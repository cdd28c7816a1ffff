/*
 * Fills the four view fields of a counselling video row holder from that row's view and nulls them
 * on unbind. Each lookup fails if a required id is missing or has the wrong type. A second unbind
 * throws because the target is cleared on the first.
 */
package co.valmera.app.ui.common.counselling;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class CounsellingAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind, which marks the binding as spent.
     */
    private CounsellingAdapter.ViewHolder target;

    public CounsellingAdapter$ViewHolder_ViewBinding(CounsellingAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the row layout lacks this id or the view is not an ImageView.
        target.iv_thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'iv_thumbnail'", ImageView.class);
        target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    }

    @Override
    public void unbind() {
        CounsellingAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_thumbnail = null;
        target.tv_video_duration = null;
        target.tv_title = null;
        target.tv_desc = null;
    }
}
