// Stand-in for droidninja FilePicker 2.2: how picked documents are ordered.
package droidninja.filepicker.models.sort

enum class SortingTypes { NAME, NONE }
