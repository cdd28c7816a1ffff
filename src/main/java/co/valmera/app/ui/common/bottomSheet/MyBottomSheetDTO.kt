package co.valmera.app.ui.common.bottomSheet

/** One row of a BottomSheetFragment: its text, an optional start icon (drawable id) and the action id. */
data class MyBottomSheetDTO(val title: String, val icon: Int?, val id: Int)
