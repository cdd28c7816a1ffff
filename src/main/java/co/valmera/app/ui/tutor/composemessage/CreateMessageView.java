package co.valmera.app.ui.tutor.composemessage;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.MvpView;

public interface CreateMessageView extends MvpView {

    void onBatchesLoaded(ArrayList<BatchBaseModel> batches);

    void onMessageSent();
}
