package co.valmera.app.ui.tutor.batchdetails.tests

import co.valmera.app.data.model.base.TestBaseModel

class TestItemUiModel(private val test: TestBaseModel) : BatchDetailsUiModel() {

    fun asTest(): TestBaseModel = test
}
