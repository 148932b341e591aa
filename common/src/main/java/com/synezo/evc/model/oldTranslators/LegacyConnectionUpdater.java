package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.scenarios.Connection;

/**
 * Brings a connection read from a project file up to date: it is queued in the
 * ConnectionTranslatorRegistry, from which the routing session recomputes its end points and bend
 * points.
 */
public class LegacyConnectionUpdater {

    public static void update(Connection connection) {
        ConnectionTranslatorRegistry.addEntry(connection);
    }

}
