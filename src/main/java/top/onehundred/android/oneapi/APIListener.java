package top.onehundred.android.oneapi;

/**
 * Callback pair for a request. OneAPI calls at most one of them per request, always on the main
 * thread.
 */
public interface APIListener {
    void onSuccess();

    void onError(int code, String msg);
}
