/*
 * Reports reaching the end of the content. After every scroll change it compares the last child's
 * bottom edge with the visible bottom and calls the listener set through
 * setOnBottomReachedListener.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView that tells its listener when it has been scrolled to the bottom. */
public class CustomScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private OnBottomReachedListener onBottomReachedListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.onBottomReachedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // getChildAt gives null for index -1 when there are no children, so an empty view never
        // reports. Example: child bottom 2000, height 800 and scrollY 1200 give 0, which fires.
        View child = getChildAt(getChildCount() - 1);
        if (child != null && onBottomReachedListener != null
                && child.getBottom() - (getHeight() + getScrollY()) <= 0) {
            onBottomReachedListener.onBottomReached();
        }
    }
}
