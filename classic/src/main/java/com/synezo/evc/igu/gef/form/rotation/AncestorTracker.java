/*
 * Walks a figure's parent chain, adding itself as a figure listener and as a parent-property
 * listener on every figure in it. It turns those callbacks into AncestorListener events. When any
 * figure in the chain is reparented, its hooks move from the old ancestor chain to the new one
 * before the event fires. Listeners are held in an array that is replaced on each change and is
 * null when empty.
 */
package com.synezo.evc.igu.gef.form.rotation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;

/**
 * Listens to a figure and all of its ancestors and notifies the registered
 * AncestorListeners when an ancestor is moved, added or removed.
 */
public class AncestorTracker implements PropertyChangeListener, FigureListener {

    /** The property a draw2d figure fires when its parent changes. */
    private static final String PROPERTY_PARENT = "parent"; //$NON-NLS-1$

    protected final IFigure figure;
    /**
     * Null when no listener is registered, never an empty array; isEmpty and the fire methods
     * depend on that.
     */
    protected AncestorListener[] ancestorListeners;

    public AncestorTracker(IFigure root) {
        this.figure = root;
        listenToAncestors(root);
    }

    /**
     * Each call allocates a new array one slot longer, so a snapshot being iterated is never
     * changed underneath. Adding the same listener twice stores it twice, and it is then notified
     * twice.
     */
    public void addAncestorListener(AncestorListener listener) {
        if (ancestorListeners == null) {
            ancestorListeners = new AncestorListener[1];
            ancestorListeners[0] = listener;
        } else {
            int size = ancestorListeners.length;
            AncestorListener[] tmp = new AncestorListener[size + 1];
            System.arraycopy(ancestorListeners, 0, tmp, 0, size);
            tmp[size] = listener;
            ancestorListeners = tmp;
        }
    }

    /**
     * The walk includes source itself, so moves of the tracked figure are reported along with
     * moves of its ancestors.
     */
    protected void listenToAncestors(IFigure source) {
        IFigure ancestor = source;
        while (ancestor != null) {
            ancestor.addFigureListener(this);
            ancestor.addPropertyChangeListener(PROPERTY_PARENT, this);
            ancestor = ancestor.getParent();
        }
    }

    /**
     * Unhooks along the root's current parent chain, which the reparenting handler keeps in step
     * with the hooks, then drops every listener.
     */
    public void dispose() {
        unlistenToAncestors(figure);
        ancestorListeners = null;
    }

    /**
     * Called for the root and every ancestor hooked by listenToAncestors; the figure that moved is
     * passed on as the ancestor.
     */
    public void figureMoved(IFigure source) {
        fireAncestorMoved(source);
    }

    protected void fireAncestorMoved(IFigure ancestor) {
        if (ancestorListeners == null)
            return;
        // Notifies a snapshot, so listeners added or removed during notification take effect only
        // from the next event.
        AncestorListener[] listeners = ancestorListeners.clone();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].ancestorMoved(ancestor);
    }

    protected void fireAncestorAdded(IFigure ancestor) {
        if (ancestorListeners == null)
            return;
        AncestorListener[] listeners = ancestorListeners.clone();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].ancestorAdded(ancestor);
    }

    protected void fireAncestorRemoved(IFigure ancestor) {
        if (ancestorListeners == null)
            return;
        AncestorListener[] listeners = ancestorListeners.clone();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].ancestorRemoved(ancestor);
    }

    public boolean isEmpty() {
        return ancestorListeners == null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // When a figure in the chain moves from parent P to Q, the tracker unhooks P and
        // everything above it and fires removed with P. It then hooks Q and its ancestors and
        // fires added with Q. The reparented figure stays hooked throughout.
        if (evt.getPropertyName().equals(PROPERTY_PARENT)) {
            IFigure oldParent = (IFigure) evt.getOldValue();
            IFigure newParent = (IFigure) evt.getNewValue();
            if (oldParent != null) {
                unlistenToAncestors(oldParent);
                fireAncestorRemoved(oldParent);
            }
            if (newParent != null) {
                listenToAncestors(newParent);
                fireAncestorAdded(newParent);
            }
        }
    }

    public void removeAncestorListener(AncestorListener listener) {
        if (ancestorListeners == null)
            return;
        // Only the first entry matching by identity is removed. For example, removing b from [a,
        // b, c] copies a, then shifts c down to index 1. Removing the last remaining entry sets
        // the field back to null.
        for (int i = 0; i < ancestorListeners.length; i++) {
            if (ancestorListeners[i] == listener) {
                int size = ancestorListeners.length - 1;
                AncestorListener[] tmp = null;
                if (size != 0) {
                    tmp = new AncestorListener[size];
                    System.arraycopy(ancestorListeners, 0, tmp, 0, i);
                    System.arraycopy(ancestorListeners, i + 1, tmp, i, size - i);
                }
                ancestorListeners = tmp;
                return;
            }
        }
    }

    /**
     * Mirrors listenToAncestors, detaching from source and every figure above it.
     */
    protected void unlistenToAncestors(IFigure source) {
        IFigure ancestor = source;
        while (ancestor != null) {
            ancestor.removeFigureListener(this);
            ancestor.removePropertyChangeListener(PROPERTY_PARENT, this);
            ancestor = ancestor.getParent();
        }
    }
}
