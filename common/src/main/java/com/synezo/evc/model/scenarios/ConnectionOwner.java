/*
 * Lets a scenario item hold incoming and outgoing connections. Implementers supply the two live
 * lists, and every default method reads or edits those lists in place, so both must be mutable. It
 * also asks for the item's outline as path elements for a given size, where a null size stands for
 * the item's own size.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * SCENARIOS
 *
 * Scenario item can own a set of connections (incoming and outgoing)
 */
public interface ConnectionOwner {

    List<Connection> getIncomingConnections();
    List<Connection> getOutgoingConnections();

    /**
     * Outgoing connections come first, then incoming ones, in a new list. A connection whose
     * source and target are both this item appears twice.
     */
    default List<Connection> getAllConnections() {
        List<Connection> result = new ArrayList<>(getOutgoingConnections());
        result.addAll(getIncomingConnections());
        return result;
    }

    default void addIncomingConnection(Connection connection) {
        getIncomingConnections().add(connection);
    }

    default void addOutgoingConnection(Connection connection) {
        getOutgoingConnections().add(connection);
    }

    default void removeIncomingConnection(Connection connection) {
        getIncomingConnections().remove(connection);
    }

    default void removeOutgoingConnection(Connection connection) {
        getOutgoingConnections().remove(connection);
    }

    /**
     * The list is cleared before copying, so passing the getter's own list in leaves it empty.
     */
    default void setIncomingConnections(List<Connection> connections) {
        getIncomingConnections().clear();
        getIncomingConnections().addAll(connections);
    }

    default void setOutgoingConnections(List<Connection> connections) {
        getOutgoingConnections().clear();
        getOutgoingConnections().addAll(connections);
    }

    List<JPPathElement> getPathElements(Size size);

    default List<JPPathElement> getDefaultPathElements() {
        return getPathElements(null);
    }

}
