/*
 * Callback for scheduler and worker events, identified by the codes below.
 */
package unnamed;

interface StateListener {
    int STATE_START = 1;
    int STATE_COUNT = 2;
    int STATE_ENQUEUE = 3;

    void onState(int state);
}
