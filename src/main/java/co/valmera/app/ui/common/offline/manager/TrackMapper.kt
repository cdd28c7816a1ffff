package co.valmera.app.ui.common.offline.manager

import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/** Reads ExoPlayer's mapped track info for the player's quality menu. */
object TrackMapper {

    /** True when at least one renderer has a track to choose from. */
    @JvmStatic
    fun hasTracks(info: MappingTrackSelector.MappedTrackInfo): Boolean =
        (0 until info.rendererCount).any { info.getTrackGroups(it).length > 0 }
}
