/*
 * Spinner adapter that shows each EnquiryStatus as a row with its name and a small circle tinted
 * with the status colour. The superclass gets only the names, and bindView looks up the full
 * status by position for both the closed spinner and the dropdown.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;

public class EnquiryStatusAdapter extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<EnquiryStatus> statuses;

    EnquiryStatusAdapter(Context context, ArrayList<EnquiryStatus> _arrayList) {
        // super receives a freshly built name list, so the count stays as built here even if
        // _arrayList changes later, while statuses still shares that list.
        super(context, R.layout.item_enquiry_options, extractNames(_arrayList));
        this.context = context;
        this.statuses = _arrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View row, ViewGroup parent) {
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_enquiry_options, null);
        }

        EnquiryStatus status = this.statuses.get(position);
        TextView tv = row.findViewById(R.id.tv_option);
        tv.setText(status.getName());
        ImageView imageView = row.findViewById(R.id.iv_option);
        // The icon is set to 15 dp square on every bind, converted to pixels by ViewUtils.dpToPx,
        // so a recycled row always gets this size.
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.width = ViewUtils.dpToPx(15.0F);
        imageParams.height = ViewUtils.dpToPx(15.0F);
        imageView.setLayoutParams(imageParams);
        imageView.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.shape_circle_color_primary, context));
        // Color.parseColor throws IllegalArgumentException for a code it cannot parse, so each
        // status needs a valid colour such as #RRGGBB; the filter tints the primary-colour circle
        // to that colour.
        imageView.setColorFilter(Color.parseColor(status.getColorCode()));

        return row;
    }

    private static ArrayList<String> extractNames(ArrayList<EnquiryStatus> items) {
        ArrayList<String> names = new ArrayList<>();
        for (EnquiryStatus item: items) {
            names.add(item.getName());
        }
        return names;
    }
}
