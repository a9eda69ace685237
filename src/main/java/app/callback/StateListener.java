/*
 * Callback contract that receives the new boolean state when a change is reported.
 */
package app.callback;

public interface StateListener {
    void onStateChanged(boolean newState);
}
