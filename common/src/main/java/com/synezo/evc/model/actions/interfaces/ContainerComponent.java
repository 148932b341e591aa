/*
 * Contract for a model container that holds ActionComponent children, announces changes under the
 * event names declared here, and exposes its layout anchor and API parent. The two a overloads are
 * shorthands for insertChild.
 */
package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.model.PropertyListener;

import java.util.List;

public interface ContainerComponent extends PropertyListener, ChildCollector, com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer {
    /**
     * Event strings used in change notifications for child and layout changes.
     */
    public static final String REMOVE_CHILD_EVENT = "remove child";
    public static final String ADD_CHILD_EVENT = "add child";
    public static final String SET_CHILDREN_EVENT = "set children";
    public static final String CHILDREN_ORDER_CHANGE_EVENT = "children_order_change";
    public static final String LAYOUT_FREE_EVENT = "layout free";
    public static final String DEEP_CHILDREN_REFRESH_EVENT = "deep_children_refresh";
    public static final String REFRESH_CONTAINER_CONTEXT_EVENT = "refresh_container_context";

    void removeChild(ActionComponent x);

    void replaceChild(ActionComponent remove, ActionComponent add);

    void insertChild(ActionComponent x, int index);

    boolean containsChild(ActionComponent x);

    boolean canReparent(ActionComponent offspring, ActionComponent intendedParent);

    List<ActionComponent> getChildren2();

    void setChildren(List<ActionComponent> children);

    ComponentContainer getSiteComponent();

    Size getAnchor();

    <T extends ICanvasComponent> T getApiParent();

    /** Adds the child after the last child. */
    default void a(ActionComponent x) {
        // An index equal to the current child count appends: with three children, the new child
        // goes to index 3.
        insertChild(x, getChildren2().size());
    }

    /** Inserts the child at the index (insertChild). */
    default void a(ActionComponent x, int index) {
        insertChild(x, index);
    }
}
