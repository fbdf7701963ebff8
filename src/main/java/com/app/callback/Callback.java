package com.app.callback;

/**
 * Receives the outcome of an operation.
 *
 */
public interface Callback {

    /**
     * Interface fields are implicitly public, static and final, so this one stateless instance is
     * shared by every caller that ignores outcomes.
     */
    static Callback NO_OP = new NoOp();

    /**
     * Called when the operation
     * was completed successfully.
     */
    void onSuccess();

    /**
     * Called when the operation
     * ended in failure.
     */
    void onFailure(Exception error);

    /**
     * Called when the operation
     * was cancelled.
     */
    void onCancel();

    /**
     * A callback that does nothing.
     */
    static class NoOp implements Callback {

        @Override
        public void onSuccess() {
            // nothing
        }

        /**
         * The error is discarded, so failures reported here go unnoticed.
         */
        @Override
        public void onFailure(Exception error) {
            // nothing
        }

        @Override
        public void onCancel() {
            // nothing
        }

    }

}
