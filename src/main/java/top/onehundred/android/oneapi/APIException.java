/*
 * Exception that carries a numeric code with its message. OneAPI passes both unchanged to the
 * listener's onError.
 */
package top.onehundred.android.oneapi;

public class APIException extends Exception {
    private int code;

    public APIException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
