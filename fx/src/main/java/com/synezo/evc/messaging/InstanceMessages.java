package com.synezo.evc.messaging;

/**
 * Class containing the types of the messages that we can send between instances
 */
public enum InstanceMessages {

    ADD_LOCAL_WIDGET_LIBRARY, CLEAR_CACHE_DATA, DELETE_LOCAL_WIDGET_LIBRARY, RELOAD_LOCAL_WIDGET_LIBRARY;

    /**
     * Matches ignoring case, so "clear_cache_data" maps to CLEAR_CACHE_DATA. Returns null when
     * nothing matches; message must not be null.
     */
    public static InstanceMessages fromString(String message) {
        InstanceMessages val = null;

        for (InstanceMessages msg : InstanceMessages.values()) {
            if (msg.name().toLowerCase().equals(message.toLowerCase())) {
                val = msg;
                break;
            }
        }

        return val;
    }
}
