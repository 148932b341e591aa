/*
 * Base VBox for event action editor panels that turns the untyped step calls into typed hooks:
 * setData goes to onUpdate, setValue to onRemove, apply to onApply and validate to validateData,
 * each only when the argument is an EventActionSettings. The panel returns itself both as its node
 * and as its event handler, and routes listener registration and fired property changes to one
 * BeanSupport. Subclasses override the hooks, which do nothing by default.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.BeanSupport;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public abstract class AbstractActionPanel extends VBox implements StepContract, PropertyModel {

    public static final int DEFAULT_SIZE = 4800;

    protected BeanSupport listenerSupport = new BeanSupport(this);
    /**
     * Set to false by apply only while onApply runs, then set back to true.
     */
    protected boolean notifying = true;

    @Override
    public void addListener(PropertyChangeListener listener) {
        addTaggedListener(listener, "");
    }

    /**
     * Registers a listener at most once: the current listeners are scanned by identity, not
     * equals, and a repeat add is dropped even when it comes with a different tag. A null or empty
     * tag takes the untagged registration.
     */
    public void addTaggedListener(PropertyChangeListener listener, String beanTag) {

        boolean listenerExists = false;
        PropertyChangeListener[] listeners = listenerSupport.a();

        for (int i = 0; i < listeners.length && !listenerExists; i++) {
            if (listeners[i] == listener) {
                listenerExists = true;
            }
        }

        if (!listenerExists) {
            if ("".equals(beanTag) || beanTag == null) {
                listenerSupport.a(listener);
            } else {
                listenerSupport.a(beanTag, listener);
            }
        }
    }

    @Override
    public void firePropertyChange(String eventID, Object bean, Object index) {
        listenerSupport.a(eventID, bean, index);
    }

    @Override
    public void firePropertyChange(String eventID, Object bean, Object index, Object attribute) {
        listenerSupport.a(eventID, bean, index, attribute);
    }


    @Override
    public void removeListener(PropertyChangeListener listener) {
        listenerSupport.b(listener);
    }

    @Override
    public void setData(Object data, boolean settings) {
        if (data instanceof EventActionSettings) {
            onUpdate((EventActionSettings) data, settings);
        }
    }

    @Override
    public void setValue(Object data) {
        if (data instanceof EventActionSettings) {
            onRemove((EventActionSettings) data);
        }
    }

    @Override
    public void apply(Object data) {
        notifying = false;
        if (data instanceof EventActionSettings) {
            onApply((EventActionSettings) data);
        }
        notifying = true;
    }

    @Override
    public Pair<Boolean, String> validate(Object data) {
        if (data instanceof EventActionSettings) {
            return validateData((EventActionSettings) data);
        }
        return new Pair<Boolean, String>(true, "");
    }

    @Override
    public Node getNode() {
        return this;
    }

    @Override
    public PropertyModel getEventHandler() {
        return this;
    }

    protected void onUpdate(EventActionSettings data, boolean edit) {
    }

    protected void onRemove(EventActionSettings data) {
    }

    protected void onApply(EventActionSettings data) {
    }

    protected Pair<Boolean, String> validateData(EventActionSettings data) {
        return new Pair<Boolean, String>(true, "");
    };



}
