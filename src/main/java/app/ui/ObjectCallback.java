/*
 * Single-method callback that hands an untyped Object to its receiver.
 */
package app.ui;

public interface ObjectCallback {

        void accept(Object data);
    }
