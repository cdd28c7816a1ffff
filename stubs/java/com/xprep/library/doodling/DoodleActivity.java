// Stand-in for the xprep doodle editor (com.xprep.library.doodling): hands the image back unedited.
package com.xprep.library.doodling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DoodleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imagePath = getIntent().getStringExtra("image_path");
        if (imagePath == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("edited_image_path", imagePath));
        }
        finish();
    }
}
