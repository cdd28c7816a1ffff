package co.valmera.app.ui.tutor.batchdetails.tests

class TestTitleUiModel(val headerText: String) : BatchDetailsUiModel()
