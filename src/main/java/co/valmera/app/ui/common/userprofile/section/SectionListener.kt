/*
 * Implemented by the info tab. SectionAdapter calls it with the section's position, and for field
 * taps also with the field's position.
 */
package co.valmera.app.ui.common.userprofile.section

/** Taps inside a profile info section. */
interface SectionListener {
    fun onEditSection(sectionPosition: Int)

    fun onAddClicked(sectionPosition: Int)

    fun onItemClicked(sectionPosition: Int, itemPosition: Int)
}
