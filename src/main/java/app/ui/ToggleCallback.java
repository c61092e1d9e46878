/*
 * Receives a toggled enabled state together with its item's adapter position.
 */
package app.ui;

public interface ToggleCallback {
        void onToggle(boolean enabled, int adapterPosition);
    }
