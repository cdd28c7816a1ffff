/*
 * Builds a vertical compound button from the common_text_with_icon_button layout. The constructor
 * reads the text, text color, icon and icon tint from the CommonTWIB attributes and tints the
 * icon. It then hands the values to bindViews, which fills the inflated text and image views.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

public class CommonTextWithIconButton extends LinearLayout {
    public CommonTextWithIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_text_with_icon_button, this, true);

        String text;
        Drawable icon;
        int textColor;
        int iconColor;
        // The code reads index 0 as the icon resource, 1 as the icon color, 2 as the text and 3 as
        // the text color; the text and icon colors fall back to R.color.link and the icon to the
        // pencil drawable.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonTWIB, 0, 0);
        try {
            text = a.getString(2);
            textColor = a.getColor(3, context.getResources().getColor(R.color.link));
            iconColor = a.getColor(1, context.getResources().getColor(R.color.link));
            icon =  CommonUtils.getDrawableWithTheme(a.getResourceId(0, R.drawable.ic_edit_pencil_new), context);
            if (icon != null){
                icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
        } finally {
            // Recycled in finally so the array is released even if a read throws; every value
            // needed later was already copied into a local.
            a.recycle();
        }
        bindViews(text, textColor, icon, iconColor);
    }

    private void bindViews(String text, int textColor, Drawable icon, int iconColor) {
        TextView tvTextButton = findViewById(R.id.tv_text);
        ImageView tvIconButton = findViewById(R.id.iv_icon);
        // The icon is applied as the view's background, so it is drawn scaled to the image view's
        // bounds; a null icon clears the background.
        tvIconButton.setBackground(icon);
        tvTextButton.setText(text);
        tvTextButton.setTextColor(textColor);
    }
}
