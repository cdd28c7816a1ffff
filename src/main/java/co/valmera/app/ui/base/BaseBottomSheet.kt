/*
 * Bottom sheet dialog base with a show overload that uses the activity's support fragment manager
 * and the given tag.
 */
package co.valmera.app.ui.base

import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The base of the app's bottom sheet dialogs. */
open class BaseBottomSheet : BottomSheetDialogFragment() {

    fun show(tag: String, activity: FragmentActivity) = show(activity.supportFragmentManager, tag)
}
