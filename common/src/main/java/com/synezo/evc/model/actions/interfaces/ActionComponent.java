package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.ModelStore;

import java.util.List;

/**
 * Provides the base structure for an item that needs to know
 * about its parents, and which might have non-graphical
 * attributes such as requirements and events attached.
 */
public interface ActionComponent extends ModelNode, IModelComponent, IModelElement, com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer {

    /**
     * Container this component belongs to, as set through setParent.
     */
    ComponentContainer getActionType();

    void setParent(ComponentContainer parent);

    /**
     * Builds a copy attached to the given parent; the navigation menu and tree return deep copies
     * of all their items.
     */
    ActionComponent copyWithContext(ComponentContainer parent);

    void copyTo(ModelElement newC);

    void removeFromParent();

    void activate();

    boolean isContainer();

    String getUuid();

    boolean isDeleted2();

    boolean isLocked();

    ModelStore getRequirements();

    EventContainer getEvents();

    /**
     * Containers in the navigation package also report true when a child is dirty.
     */
    boolean isDirty();

    /**
     * Callers in the navigation package append to the returned list, so implementations must
     * return a mutable list.
     */
    public List<StoredFile<?>> getFiles(boolean rootLevel);

    /**
     * Flags a component as required
     *
     * @return true/false
     */
    boolean isRequired();

    /**
     * Indicates if the implicit event or property in a
     * component (like text for a label) is required
     *
     * @param required -
     *            set if required or not
     */
    void setRequired(boolean required);

    boolean isHidden();

    void setHidden(boolean hidden);

    LockType getLockType();

    /**
     * Locks a component against changes.
     */
    void setLockType(LockType lock);

    String getNote();

    void setNote(String txt);

    String getAlias();

    void setAlias(String value);

    /** The names the containers and items use for copyWithContext. */
    /** Same as setParent. */
    default void a(ComponentContainer parent) {
        setParent(parent);
    }

    default ActionComponent cloneFor(ComponentContainer parent) {
        return copyWithContext(parent);
    }

    default ActionComponent copy(ComponentContainer parent) {
        return copyWithContext(parent);
    }

    /** The name the items use for copyTo. */
    default void copyPropertiesTo(ModelElement other) {
        copyTo(other);
    }

    /**
     * Whether the component may go into a group the user creates (the operations ask it); a
     * wrapper answers through its own isGroupable.
     */
    default boolean isGroupable() {
        return true;
    }

    /**
     * The path of the image the component shows, or null when it shows none.
     */
    default String getImagePath() {
        return null;
    }
}
