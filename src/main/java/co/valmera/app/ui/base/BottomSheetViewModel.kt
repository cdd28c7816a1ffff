package co.valmera.app.ui.base

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The view model of BottomSheetBaseActivity: only the shared session calls. */
class BottomSheetViewModel @Inject constructor(val baseViewModel: BaseViewModel) : ViewModel()
