/*
 * Immutable: the outcome is fixed at construction, and AdEcpmUploader sets it true only on a code
 * of 200.
 */
package unnamed;

/** Posted on the EventBus when the launch's ecpm upload is over: whether it reached the server. */
public class EcpmUploadEvent {

    private final boolean uploaded;

    public EcpmUploadEvent(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
