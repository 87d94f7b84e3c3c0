/*
 * Varargs callback: each call carries any number of state values on to the page.
 */
package unnamed;

/** Receives the download and install states that {@link ApkInstallManager} answers to the page. */
public interface InstallStateCallback {
    void invokeJs(Object... args);
}
