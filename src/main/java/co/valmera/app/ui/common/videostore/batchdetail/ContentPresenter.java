/*
 * Declares the presenter side of the content screen: loading a folder's items and recording a
 * confirmed course purchase, both answered through ContentView.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import co.valmera.app.ui.base.MvpPresenter;

public interface ContentPresenter<V extends ContentView> extends MvpPresenter<V> {

    /** The items of a content folder (-1: the top level) of a course or online batch. */
    void fetchContents(int courseId, String batchCode, int folderId);

    /** Records a payment the payment screen confirmed as the course purchase. */
    void purchaseCourse(int courseId, String razorpayPaymentId, long amount);
}
