/*
 * Feeds intercepted touches through a GestureDetector and turns its results into row callbacks,
 * while never consuming the events, so scrolling and the rows' own views keep working. Taps are
 * detected inside onInterceptTouchEvent: the detector returns true for the up event of a single
 * tap, and that fires onItemClick. Long presses fire from the detector's own onLongPress callback.
 * In both cases the row is the child view under the touch point.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Reports taps and long presses on the rows of a RecyclerView with the row's adapter position. */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface RecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final RecyclerItemClickListener listener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, RecyclerItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for a tap's up
                // event, which onInterceptTouchEvent then treats as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // getChildAdapterPosition can return RecyclerView.NO_POSITION for a row that is
                // being removed, and that value is passed to the listener as is.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemTouchListener.this.listener != null) {
                    RecyclerItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The child is checked first, so touches over empty space never reach the detector, and a
        // gesture that starts between rows is not tracked.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false means this listener never takes over the gesture, so RecyclerView never
        // calls the empty onTouchEvent below.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
