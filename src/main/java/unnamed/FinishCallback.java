/*
 * Callback that reports whether an operation succeeded, with a message.
 */
package unnamed;

public interface FinishCallback {

    void onFinished(boolean success, String message);

}
