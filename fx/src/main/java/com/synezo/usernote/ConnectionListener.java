package com.synezo.usernote;

/**
 * Implement this interface to receive notifications of connection status changes
 */
public interface ConnectionListener {
    /**
     * If the method returns true, the listener will be notified about all changes,
     * if not, it will only be notified of the pause/unpause changes
     */
    default boolean isNotifiable() { return false; }

    /**
     * This method will be called to notify pause/unpause changes. It will be called on FX thread.
     */
    void onConnectionChanged(boolean paused);
}
