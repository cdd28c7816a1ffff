/*
 * Pages through a list of drawable resource ids, showing one ImageView page per id.
 * instantiateItem inflates the item layout, sets the image, adds the view to the container and
 * returns that same view as the page key. isViewFromObject relies on that identity, and
 * destroyItem removes the same view. The page count is read from the list at each call.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import co.valmera.se.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Integer> images;
    private LayoutInflater layoutInflater;


    public ImagePagerAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Under the PagerAdapter contract, changes to the list need notifyDataSetChanged before
        // the pager sees the new count.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added by hand below, while container still
        // supplies the layout params.
        View itemView = layoutInflater.inflate(R.layout.layout_view_pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.image_view);
        // Each entry is a resource id, not a bitmap, so valid positions run from 0 to size minus
        // one.
        imageView.setImageResource(images.get(position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        container.refreshDrawableState();
    }
}
