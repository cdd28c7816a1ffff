/*
 * Binds one row of the parents list to a StudentParentsViewHolder. It fills the holder's three
 * text views and three icons by resource id, and routes each icon's clicks to the matching holder
 * method. The icon views are kept in this binder so that unbind can detach their listeners. unbind
 * also nulls the holder's view fields and throws if it is called a second time.
 */
package co.valmera.app.ui.tutor.studentDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.se.R;

public class StudentParentsAdapter$StudentParentsViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound. It becomes null after unbind, and that null marks the bindings as
     * released.
     */
    private StudentParentsAdapter.StudentParentsViewHolder target;
    /**
     * These are the three icon views that got click listeners. unbind uses them to remove the
     * listeners.
     */
    private View viewCallParent;
    private View viewEditParent;
    private View viewChat;

    /**
     * Every lookup is required against the row's root view, so an inflated row missing any of
     * these ids makes the constructor throw.
     */
    public StudentParentsAdapter$StudentParentsViewHolder_ViewBinding(final StudentParentsAdapter.StudentParentsViewHolder studentParentsViewHolder, View view) {
        this.target = studentParentsViewHolder;
        studentParentsViewHolder.tv_parent_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_parent_name, "field 'tv_parent_name'", TextView.class);
        studentParentsViewHolder.tv_parent_phone = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_parent_phone, "field 'tv_parent_phone'", TextView.class);
        studentParentsViewHolder.tv_waiting_to_join = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_waiting_to_join, "field 'tv_waiting_to_join'", TextView.class);
        // The call icon is fetched once untyped, cast to ImageView for the holder field, and kept
        // raw for later listener removal.
        View onParentCallClicked = butterknife.internal.Utils.findRequiredView(view, R.id.iv_call_parent, "field 'iv_call_parent' and method 'onParentCallClicked'");
        studentParentsViewHolder.iv_call_parent = butterknife.internal.Utils.castView(onParentCallClicked, R.id.iv_call_parent, "field 'iv_call_parent'", ImageView.class);
        this.viewCallParent = onParentCallClicked;
        // The debouncing listener keeps a quick double tap on the call icon from dialing twice.
        onParentCallClicked.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentParentsViewHolder.onParentCallClicked();
            }
        });
        View onParentEditClicked = butterknife.internal.Utils.findRequiredView(view, R.id.iv_edit_parent, "field 'iv_edit_parent' and method 'onParentEditClicked'");
        studentParentsViewHolder.iv_edit_parent = butterknife.internal.Utils.castView(onParentEditClicked, R.id.iv_edit_parent, "field 'iv_edit_parent'", ImageView.class);
        this.viewEditParent = onParentEditClicked;
        onParentEditClicked.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentParentsViewHolder.onParentEditClicked();
            }
        });
        // The chat icon follows the same pattern and forwards to onParentMsgClick, which hands the
        // parent to the adapter's listener.
        View onParentMsgClick = butterknife.internal.Utils.findRequiredView(view, R.id.iv_chat, "field 'iv_chat' and method 'onParentMsgClick'");
        studentParentsViewHolder.iv_chat = butterknife.internal.Utils.castView(onParentMsgClick, R.id.iv_chat, "field 'iv_chat'", ImageView.class);
        this.viewChat = onParentMsgClick;
        onParentMsgClick.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                studentParentsViewHolder.onParentMsgClick();
            }
        });
    }

    /**
     * The null check makes a repeated unbind fail with IllegalStateException instead of a
     * NullPointerException on listener fields that were already cleared.
     */
    @Override
    public void unbind() {
        StudentParentsAdapter.StudentParentsViewHolder studentParentsViewHolder = this.target;
        if (studentParentsViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        studentParentsViewHolder.tv_parent_name = null;
        studentParentsViewHolder.tv_parent_phone = null;
        studentParentsViewHolder.tv_waiting_to_join = null;
        studentParentsViewHolder.iv_call_parent = null;
        studentParentsViewHolder.iv_edit_parent = null;
        studentParentsViewHolder.iv_chat = null;
        // Detaching the listeners removes the row views' references to the holder through the
        // anonymous listener objects.
        this.viewCallParent.setOnClickListener(null);
        this.viewCallParent = null;
        this.viewEditParent.setOnClickListener(null);
        this.viewEditParent = null;
        this.viewChat.setOnClickListener(null);
        this.viewChat = null;
    }
}
