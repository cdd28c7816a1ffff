package co.valmera.app.ui.common.offline.player

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/**
 * One video quality of the quality menu: its label ("1280 x 720"), the renderer it belongs to and
 * the override that selects it.
 */
data class TrackOption(
    val label: String?,
    val rendererIndex: Int,
    val selectionOverride: DefaultTrackSelector.SelectionOverride?,
    val trackType: Int
)
