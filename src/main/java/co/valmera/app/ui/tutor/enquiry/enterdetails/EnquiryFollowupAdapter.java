/*
 * Spinner adapter that shows each EnquiryFollowup as a row with its name and a themed icon, hiding
 * the icon area for the first entry. The superclass receives only the names, which it uses for
 * counting and item lookup, while bindView reads the full objects at the same position.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import java.util.ArrayList;

public class EnquiryFollowupAdapter extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<EnquiryFollowup> followups;

    EnquiryFollowupAdapter(Context context, ArrayList<EnquiryFollowup> _arrayList) {
        // extractNames must run inside the super call; it builds a new list, so the adapter's
        // count stays as built here even if the caller later changes _arrayList, which followups
        // still shares.
        super(context, R.layout.item_enquiry_options, extractNames(_arrayList));
        this.context = context;
        this.followups = _arrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The closed spinner and the dropdown both use bindView, so they show identical rows.
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View row, ViewGroup parent) {
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_enquiry_options, null);
        }

        EnquiryFollowup followup = this.followups.get(position);
        TextView tv = row.findViewById(R.id.tv_option);
        tv.setText(followup.getName());
        ImageView imageView = row.findViewById(R.id.iv_option);
        imageView.setImageDrawable(CommonUtils.getDrawableWithTheme(followup.getIcon(), context));

        // The first entry has no icon
        LinearLayout layout = row.findViewById(R.id.ll_image);
        // A recycled row keeps its previous visibility, so both branches set it: position 0 hides
        // the icon area, and position 1 and later show it.
        if(position == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        return row;
    }

    private static ArrayList<String> extractNames(ArrayList<EnquiryFollowup> items) {
        ArrayList<String> names = new ArrayList<>();
        for (EnquiryFollowup item: items) {
            names.add(item.getName());
        }
        return names;
    }
}
