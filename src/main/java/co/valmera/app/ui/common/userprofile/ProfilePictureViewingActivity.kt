/*
 * Fills the full-screen picture screen from the launching intent. The name extra becomes the
 * caption, and the image url and name both go to ViewUtils.loadImageWithAvatarFallback. Tapping
 * the picture or the close button ends the screen with the reverse transition.
 */
package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/**
 * A profile picture full screen (extras USER_NAME, USER_PROFILE_IMAGE), opened with the
 * "user_image" shared-element transition; tapping closes it.
 */
class ProfilePictureViewingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_picture_viewing)
        val imageView = findViewById<ImageView>(R.id.iv_profile_picture_full)
        // The name is set in code so that it matches the one the launching screen passes. Without
        // it, the shared image would not animate in or out.
        ViewCompat.setTransitionName(imageView, "user_image")
        findViewById<TextView>(R.id.tv_profile_picture_name).text = intent.getStringExtra("USER_NAME")
        ViewUtils.loadImageWithAvatarFallback(imageView, intent.getStringExtra("USER_PROFILE_IMAGE"), intent.getStringExtra("USER_NAME"))
        imageView.setOnClickListener { supportFinishAfterTransition() }
        findViewById<ImageView>(R.id.iv_profile_picture_close).setOnClickListener { supportFinishAfterTransition() }
    }

    override fun getViewModel(): BaseViewModel? = null
}
