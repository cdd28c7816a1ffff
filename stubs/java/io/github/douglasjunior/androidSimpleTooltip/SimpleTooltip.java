// Stand-in for android-simple-tooltip (io.github.douglasjunior.androidSimpleTooltip): a PopupWindow with the content view below the anchor.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SimpleTooltip {
    private final Builder builder;
    private PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    /**
     * The builder's arrow, arrow colour, overlay, highlight shape and text view id are kept but
     * never used here. The real tooltip draws an arrow toward the anchor and puts an overlay
     * around it.
     */
    public void show() {
        View content = builder.contentView;
        if (content == null || builder.anchorView == null) return;
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        popupWindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.dismissOnInsideTouch) content.setOnClickListener(v -> dismiss());
        popupWindow.showAsDropDown(builder.anchorView);
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private View contentView;
        private int textViewId;
        private int backgroundColor;
        private int arrowColor;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean modal;
        private boolean transparentOverlay = true;
        private boolean showArrow = true;
        private int highlightShape;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(View contentView, int textViewId) {
            this.contentView = contentView;
            this.textViewId = textViewId;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder arrowColor(int color) {
            arrowColor = color;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder transparentOverlay(boolean transparent) {
            transparentOverlay = transparent;
            return this;
        }

        public Builder showArrow(boolean show) {
            showArrow = show;
            return this;
        }

        public Builder highlightShape(int shape) {
            highlightShape = shape;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
