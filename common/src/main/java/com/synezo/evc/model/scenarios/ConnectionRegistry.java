package com.synezo.evc.model.scenarios;

import java.util.List;

/**
 * SCENARIOS
 *
 * Parent should implement this interface in order to manage a list of children connections. This interface also provides
 * the default implementation.
 */

public interface ConnectionRegistry {

    List<Connection> getConnections();

    /**
     * Keeps three lists in step: this registry, the outgoing list of getProperties() and the
     * incoming list of getContainer(). Each add is guarded by contains(), so repeated calls never
     * duplicate. Both ends must implement ConnectionOwner, or the casts throw ClassCastException.
     */
    default public void addConnection(Connection connection) {
        if (!getConnections().contains(connection)) {
            getConnections().add(connection);
        }
        if (!((ConnectionOwner) connection.getSource()).getOutgoingConnections().contains(connection)) {
            ((ConnectionOwner) connection.getSource()).addOutgoingConnection(connection);
        }
        if (!((ConnectionOwner) connection.getTarget()).getIncomingConnections().contains(connection)) {
            ((ConnectionOwner) connection.getTarget()).addIncomingConnection(connection);
        }
    }

    /**
     * Removes the connection from all three lists. A list that does not hold it is left unchanged.
     */
    default public void removeConnection(Connection connection) {
        getConnections().remove(connection);
        ((ConnectionOwner) connection.getSource()).removeOutgoingConnection(connection);
        ((ConnectionOwner) connection.getTarget()).removeIncomingConnection(connection);
    }

}
