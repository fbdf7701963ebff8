package com.app.callback;

/**
 * An action that may be performed.
 *
 */
public interface Action {

    /**
     * Performs the action
     */
    void perform();

}
