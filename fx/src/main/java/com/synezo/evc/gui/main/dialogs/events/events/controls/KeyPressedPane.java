/*
 * Wizard step for key-press events: an inner key field records a key code with modifier flags, and
 * a clear button resets it. buildUi must run before the other methods because it creates both
 * controls. apply loads the settings' key pair into the field, while setValue copies it back and
 * keeps copying on later key changes. setData resets the settings to the default pair. The step is
 * offered only for key-up and key-down events, and the pane relays property changes to its own
 * listeners.
 */
package com.synezo.evc.gui.main.dialogs.events.events.controls;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * Helper step control to mimic some widget showing that the user is to trigger an event with a key press
 * <p/>
 */
public class KeyPressedPane extends HBox implements StepContract, Attachable, PropertyModel {

    public static final String ID = "key-pressed-pane";

    private List<PropertyChangeListener> listeners = new ArrayList<>();

    /**
     * Fully qualified because its class shares this pane's simple name; it is a different class.
     */
    private com.synezo.evc.gui.main.editor.ui.controls.events.KeyPressedPane keyField;

    private IconButton clearButton;

    @Override
    public Pair<Boolean, String> validate(Object o) {
        return new Pair<>(true, "");
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.KEY;
    }

    /**
     * The field's change listeners are cleared before the new one is added, so the key field keeps
     * a single sync target: the settings object passed last.
     */
    @Override
    public void setValue(Object o) {
        if (o instanceof EventActionSettings) {
            EventActionSettings settings = (EventActionSettings) o;
            settings.indexFlags = keyField.getKeyPair();
            keyField.clearChangeListeners();
            // keep the settings in sync with later key changes
            keyField.addChangeListener(pair -> settings.indexFlags = keyField.getKeyPair());
        }
    }

    /**
     * Builds a new pair on each call, so no two callers share the flag list: four false modifier
     * flags paired with the fixed code below.
     */
    private Pair<Integer, List<Boolean>> defaultModifiers() {
        List<Boolean> flags = new ArrayList<>();
        flags.add(0, false);
        flags.add(1, false);
        flags.add(2, false);
        flags.add(3, false);
        return new Pair<>(10101010, flags);
    }

    /**
     * useData is ignored; any EventActionSettings gets the default pair, and other objects are
     * left alone.
     */
    @Override
    public void setData(Object o, boolean useData) {
        if (o instanceof EventActionSettings) {
            ((EventActionSettings) o).setIndexFlags(defaultModifiers());
        }
    }

    @Override
    public boolean isAvailable(Object o) {
        EventActionSettings settings = (EventActionSettings) o;
        if (settings.eventType == EventType.ON_KEY_UP || settings.eventType == EventType.ON_KEY_DOWN) {
            return true;
        }
        return false;
    }

    @Override
    public void apply(Object o) {
        EventActionSettings settings = (EventActionSettings) o;
        keyField.setKeyPair(settings.indexFlags);
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.FADE;
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

    @Override
    public PropertyModel getEventHandler() {
        return this;
    }

    @Override
    public Node getNode() {
        return this;
    }

    public void buildUi() {
        setSpacing(2d);
        setAlignment(Pos.CENTER_LEFT);
        keyField = ComponentFactory.create(com.synezo.evc.gui.main.editor.ui.controls.events.KeyPressedPane.class);
        // Mirrors the inner text field's focus on this whole pane through the focused style class,
        // so the outer box can be styled as focused.
        keyField.getKeyField().focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                getStyleClass().add("focused");
            } else {
                getStyleClass().remove("focused");
            }
        });
        getChildren().add(keyField);
        clearButton = ComponentFactory.create(IconButton.class);
        clearButton.addImageStyle(ImageResources.EVENT_CLEAR_ICON.name());
        clearButton.setSize(IconButtonSize.SMALL);
        getChildren().add(clearButton);
        // Clearing writes the default pair into the field, not into any settings object directly.
        clearButton.setOnAction(e -> keyField.setKeyPair(defaultModifiers()));

        // Hidden at first; the text listener below shows it whenever the field text differs from
        // the localized any-key message, including when the text is null.
        NodeThemes.setVisibleManaged(clearButton, false);
        keyField.getKeyField().textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue.equals(Messages.getMessage("KeyPressedPane.anyKey"))) {
                NodeThemes.setVisibleManaged(clearButton, false);
            } else {
                NodeThemes.setVisibleManaged(clearButton, true);
            }
        });
    }

    @Override
    public void addListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void firePropertyChange(String property, Object oldValue, Object newValue, Object data) {
        listeners.forEach(il -> il.b(new PropertyChangeEvent(this, property, oldValue, newValue)));
    }

    public com.synezo.evc.gui.main.editor.ui.controls.events.KeyPressedPane getKeyField() {
        return keyField;
    }
}
