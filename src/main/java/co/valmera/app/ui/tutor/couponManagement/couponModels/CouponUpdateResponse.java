/*
 * Holds the answer under result; id, deleted and success are all boxed, so each can be null and
 * must be checked before unboxing.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/** Answer of changing a coupon: the coupon's id, and for a delete whether it went. */
public class CouponUpdateResponse {
    private Result result;

    public Result getResult() { return result; }

    public static class Result {
        private Integer id;
        private Boolean deleted;
        private Boolean success;

        public Integer getId() { return id; }

        public Boolean getDeleted() { return deleted; }

        /** Whether the change (e.g. a delete) went through; null when the server did not say. */
        public Boolean getSuccess() { return success; }
    }
}
