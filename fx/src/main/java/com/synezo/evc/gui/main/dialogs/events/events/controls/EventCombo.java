package com.synezo.evc.gui.main.dialogs.events.events.controls;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.pcombo.eventcombo.EventComboBase;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

/**
 * Base class for event combos.
 *
 * @param <T> the item type
 */
public abstract class EventCombo<T> extends EventComboBase<T> implements StepContract, PropertyModel {
    /**
     * Kept in registration order, with no duplicate check; a listener added twice is notified
     * twice.
     */
    private List<PropertyChangeListener> listeners;

    /**
     * Base constructor.
     */
    public EventCombo() {
        getStyleClass().add(EventComboBase.ID);
        listeners = new ArrayList<>();
    }

    /**
     * The defaults below make a combo a step that is always valid and available but not visible.
     * apply, setValue and setData do nothing until a subclass overrides them.
     */
    @Override
    public Pair<Boolean, String> validate(Object obj) {
        return new Pair<>(true, "");
    }

    @Override
    public boolean isAvailable(Object obj) {
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.FADE;
    }

    @Override
    public void apply(Object obj) {
        //do nothing
    }

    @Override
    public boolean isVisibleStep() {
        return false;
    }

    /**
     * The step's value is written into the event settings by onRemove; other models are ignored.
     * This also stands for EventComboBase.setValue(T), so the shown value is set through select.
     */
    @Override
    public void setValue(Object obj) {
        if (obj instanceof EventActionSettings) {
            onRemove((EventActionSettings) obj);
        }
    }

    protected void onRemove(EventActionSettings settings) {
        //do nothing
    }

    /**
     * Makes the value the combo's selection, as a click on its entry does.
     */
    public void select(T value) {
        active.set(value);
    }

    @Override
    public void setData(Object data, boolean full) {
        //do nothing

    }

    @Override
    public Node getNode() {
        return this;
    }

    @Override
    public PropertyModel getEventHandler() {
        return this;
    }

    @Override
    public void addListener(PropertyChangeListener beanListener) {
        listeners.add(beanListener);
    }

    @Override
    public void removeListener(PropertyChangeListener beanListener) {
        listeners.remove(beanListener);
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue, Object newData) {
        // newData is not passed on; each listener gets its own event. Listeners must not add or
        // remove listeners while being notified, since the list is iterated directly.
        listeners.forEach(l -> l.handleChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue)));
    }
}
