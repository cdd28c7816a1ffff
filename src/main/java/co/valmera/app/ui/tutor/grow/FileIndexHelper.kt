/*
 * Picks the number for the next downloaded poster file from the existing file names.
 */
package co.valmera.app.ui.tutor.grow

import java.io.File

/** Numbering of downloaded posters ("poster_3.png" ...). */
object FileIndexHelper {

    private val POSTER_NAME = Regex("^poster_(\\d+)\\.png$")

    /** One more than the highest poster number among the files (1 when there is none). */
    @JvmStatic
    fun nextIndex(files: Array<File>): Int {
        var highest = 0
        for (file in files) {
            val match = POSTER_NAME.find(file.name) ?: continue
            // Other names, and numbers past Int range, are skipped. For example, poster_1.png,
            // poster_3.png and cover.png give 4.
            val number = match.groupValues[1].toIntOrNull() ?: continue
            if (number > highest) highest = number
        }
        return highest + 1
    }
}
