/*
 * Callback contract that lets a caller ask whether something is currently selected.
 */
package app.callback;

public interface FlagSource {
    boolean isSelected();
}
