/*
 * Callbacks for an operation's start, for its success with a type string and for its failure with
 * a message.
 */
package unnamed;

public interface StatusListener {
    void onStart();

    void onSuccess(String type);

    void onFail(String errorMessage);
}
