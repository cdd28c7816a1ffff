// Stand-in for the app's backend server: an error answer {"message", "errorCode"} with its HTTP status.
package co.valmera.backend;

final class ApiError extends RuntimeException {
    final int status;
    final String code;

    ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }
}
