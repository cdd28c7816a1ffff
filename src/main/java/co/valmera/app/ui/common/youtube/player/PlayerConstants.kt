/*
 * Turns the strings the player page sends through the bridge into enums. Each parse function takes
 * a nullable string and returns UNKNOWN for null or unmatched input, so callers never see null.
 * The parse functions differ only in how they normalise the text before matching: upper case,
 * lower case, exact code or a number.
 */
package co.valmera.app.ui.common.youtube.player

/**
 * Values the IFrame player page reports through the JavaScript bridge. The page sends them as
 * upper-case strings (for example "PLAYING"), which the parse functions map back to these enums;
 * anything unrecognised becomes UNKNOWN.
 */
object PlayerConstants {

    /**
     * Playback states, parsed from the names the page sends on each state change.
     */
    enum class PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED;

        companion object {
            /**
             * Trims and upper-cases first, so " playing " gives PLAYING. Both "CUED", which the
             * built-in page sends, and "VIDEO_CUED" give VIDEO_CUED.
             */
            @JvmStatic
            fun parse(value: String?): PlayerState = when (value?.trim()?.uppercase()) {
                "UNSTARTED" -> UNSTARTED
                "ENDED" -> ENDED
                "PLAYING" -> PLAYING
                "PAUSED" -> PAUSED
                "BUFFERING" -> BUFFERING
                "CUED", "VIDEO_CUED" -> VIDEO_CUED
                else -> UNKNOWN
            }
        }
    }

    enum class PlaybackQuality {
        UNKNOWN, SMALL, MEDIUM, LARGE, HD720, HD1080, HIGH_RES, DEFAULT;

        companion object {
            /**
             * Lower-cases before matching, so "HD720" and "hd720" both give HD720.
             */
            @JvmStatic
            fun parse(value: String?): PlaybackQuality = when (value?.trim()?.lowercase()) {
                "small" -> SMALL
                "medium" -> MEDIUM
                "large" -> LARGE
                "hd720" -> HD720
                "hd1080" -> HD1080
                "highres" -> HIGH_RES
                "default" -> DEFAULT
                else -> UNKNOWN
            }
        }
    }

    /**
     * Player errors, keyed by the numeric code the page sends as a string.
     */
    enum class PlayerError {
        UNKNOWN, INVALID_PARAMETER_IN_REQUEST, HTML_5_PLAYER, VIDEO_NOT_FOUND, VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER;

        companion object {
            /** The IFrame API codes: 2, 5, 100, and 101 or 150 for embedding refused. */
            @JvmStatic
            fun parse(value: String?): PlayerError = when (value?.trim()) {
                "2" -> INVALID_PARAMETER_IN_REQUEST
                "5" -> HTML_5_PLAYER
                "100" -> VIDEO_NOT_FOUND
                "101", "150" -> VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
                else -> UNKNOWN
            }
        }
    }

    /**
     * Each rate carries its speed multiplier. UNKNOWN carries 1f, so reading value from a failed
     * parse still gives normal speed.
     */
    enum class PlaybackRate(val value: Float) {
        UNKNOWN(1f), RATE_0_25(0.25f), RATE_0_5(0.5f), RATE_1(1f), RATE_1_5(1.5f), RATE_2(2f);

        companion object {
            @JvmStatic
            fun parse(value: String?): PlaybackRate {
                // A null string or one that is not a number, such as "fast", ends here as UNKNOWN.
                val rate = value?.trim()?.toFloatOrNull() ?: return UNKNOWN
                // UNKNOWN is skipped because it shares 1f with RATE_1, so "1" gives RATE_1. A rate
                // not in the table, such as "0.75", gives UNKNOWN.
                return values().firstOrNull { it != UNKNOWN && it.value == rate } ?: UNKNOWN
            }
        }
    }
}
