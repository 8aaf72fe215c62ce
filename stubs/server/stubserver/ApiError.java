// Stand-in of the mail provider's HTTP API, for tests and local runs: an error answer.
package stubserver;

/** Thrown by a handler; the router answers {"error": code, "error_description": description}. */
public final class ApiError extends RuntimeException {
    public final String code;
    /** HTTP status used for raw downloads (JSON answers always go out with 200). */
    public final int status;

    public ApiError(String code, String description) {
        this(code, description, 400);
    }

    public ApiError(String code, String description, int status) {
        super(description);
        this.code = code;
        this.status = status;
    }
}
