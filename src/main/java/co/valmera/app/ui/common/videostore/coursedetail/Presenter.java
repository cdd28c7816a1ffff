/*
 * Declares the course detail actions: load details, record a purchase, read the user type, and
 * turn permission names into permission types.
 */
package co.valmera.app.ui.common.videostore.coursedetail;

import co.valmera.app.ui.base.MvpPresenter;

import permissions.runtime.PermissionType;

public interface Presenter<V extends CourseDetailView> extends MvpPresenter<V> {

    void fetchCourseDetail(int courseId);

    /** Records a payment the payment screen confirmed (its id and amount) as the purchase. */
    void purchaseCourse(int courseId, String razorpayPaymentId, long amount);

    int getUserType();

    /**
     * A varargs wrapper over getPermissionEnums.
     */
    default PermissionType[] buildPermissionRequests(String... permissions) {
        return getPermissionEnums(permissions);
    }
}
