/*
 * Receives the pages of enquiry history that the history presenter loads, one page per callback.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import java.util.ArrayList;

import co.valmera.app.data.model.enquiry.EnquiryHistory;
import co.valmera.app.ui.base.MvpView;

public interface EnquiryHistoryView extends MvpView {

    /** One page of the enquiry's history (the screen appends it). */
    void onHistoryFetched(ArrayList<EnquiryHistory> enquiryHistoryItems);
}
