package co.valmera.app.ui.tutor.batchdetails.tests

/**
 * A row of a batch's tests list: a section title or a test.
 */
sealed class BatchDetailsUiModel
