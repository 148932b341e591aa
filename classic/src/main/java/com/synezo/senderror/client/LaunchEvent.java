package com.synezo.senderror.client;

import com.synezo.evc.igu.main.EVCPlugin;

/**
 * Identification of a user's launch event
 */
public enum LaunchEvent {
    /** Synezo Prototyper started */
    JP_START("Synezo Prototyper has started"),

    /** Synezo Prototyper activated */
    JP_ACTIVATE("Synezo Prototyper has been activated.");

    /**
     * Fixed per constant. The start count is appended only when toString is called.
     */
    private String message;

    LaunchEvent(String message) {
        this.message = message;
    }

    /**
     * Reads the preference counter on every call. For example, JP_START with 5 gives "Synezo
     * Prototyper has started 5 times.", and with 1 it gives "... for the first time".
     */
    @Override
    public String toString() {
        int timesStarted = EVCPlugin.getDefault().getPreferenceStore().getInt("jpStartedTimes");
        if(timesStarted == 1) {
            return message + " for the first time";
        } else if(timesStarted == 2) {
            return message + " for the second time";
        }
        return message + " " + timesStarted + " times.";

    }

}
