// Stand-in for the company server (part of the test backend in stubs/): an error reply, sent as
// {"success":false,"errorCode":code,"error":message}.
package backend;

public class ApiError extends Exception {

    public static final int NOT_LOGGED_IN = 401;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int WRONG_PASSWORD = 1001;
    public static final int BAD_TOKEN = 1002;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
