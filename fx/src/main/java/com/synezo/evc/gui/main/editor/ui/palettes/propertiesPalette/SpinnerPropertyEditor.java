/*
 * Binds a spinner-and-slider control to one or more named properties of a PropertyModel,
 * forwarding each value change either to a registered ValueChangeListener or straight to the
 * model's firePropertyChange. Each forwarded change carries a Pair of a counter value and a commit
 * flag. Enter in the editor, loss of focus, and primary presses on the arrows, track or thumb
 * raise that flag and take a fresh counter from initCounter before the value moves. The first
 * forwarded change consumes the flag, so later changes from the same gesture report false. Nothing
 * is forwarded until applyTo supplies a target.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gui.ValueChangeListener;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.controls.SpinnerSliderPane;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.skin.SpinnerSkin;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

public class SpinnerPropertyEditor extends SpinnerSliderPane implements CounterHolder {
    protected PropertyModel target;
    protected String[] values;
    protected boolean enabled = true;
    /**
     * Raised at each commit point and cleared by onRemove once it has been read, so only the first
     * change sent after that point carries true.
     */
    protected boolean committed = true;
    /**
     * Counter taken from initCounter at the latest commit point; it is sent with every change
     * until the next commit point.
     */
    protected Long lastValue;
    /**
     * Package-visible; a focus-loss commit sets it back to true.
     */
    boolean keyReady = true;
    /**
     * When set through apply, receives changes in place of the target's own firePropertyChange.
     */
    private ValueChangeListener handler;

    @Override
    protected PXSpinner createSpinner() {
        return ComponentFactory.create(PropertySpinner.class);
    }

    @Override
    protected void initKeyHandling() {
        registerValueListeners();
        registerFocusListeners();
        wrapEditorKeyHandler();
        registerMouseFilters();
    }

    private void registerValueListeners() {
        // Apply the change whenever the spinner value is modified
        spinner.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observableValue, Number aLong, Number t1) {
                onRemove();
            }
        });

        // Listen when user press enter in editor
        spinner.getEditor().setOnAction(actionEvent -> {
            // Flag and counter are set before commitTypedValue because the value change it causes
            // runs onRemove, which reads them. If the typed text leaves the value unchanged, no
            // change fires and the flag stays raised for the next change.
            committed = true;
            lastValue = initCounter(SpinnerPropertyEditor.this);
            spinner.commitTypedValue();
        });
    }

    private void commitValueIfChanged() {
        // Nothing is committed while no project is open.
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
            try {
                // Runs the increment arrow's release handler with a null event. Any failure,
                // including a missing arrow or handler, is swallowed so that the commit below
                // still runs.
                spinner.lookup(".increment-arrow-button").getOnMouseReleased().handle(null);
            } catch (Exception ignored){
            }
            keyReady = true;
            committed = true;
            lastValue = initCounter(SpinnerPropertyEditor.this);
            spinner.commitValue();
        }
    }

    private void registerFocusListeners() {
        // Commit the edited value when the spinner loses focus
        spinner.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean t1) {
                // A false new value means focus was lost.
                if (!t1)
                    commitValueIfChanged();
            }
        });

        // Commit the edited value when the slider loses focus
        slider.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean t1) {
                if (!t1)
                    commitValueIfChanged();
            }
        });
    }

    @Override
    public void onRemove() {
        if (target != null) {
            // The flag is read before it is cleared so that every property in this batch gets the
            // same flag. For example, values {"x","y"} after Enter give two calls marked true, and
            // the next spin gives two calls marked false.
            final boolean committed = this.committed;
            this.committed = false;
            for (final String value : values) {
                if (handler != null) {
                    handler.applyChange(target, value, null, null, new Pair<>(lastValue, committed));
                    // The counter advances once per forwarded property.
                    incrementCounter(this);
                } else {
                    target.firePropertyChange(value, null, null, new Pair<Object, Boolean>(lastValue, committed));
                    incrementCounter(this);
                }
            }
        }
    }

    private void registerMouseFilters() {
        // Event filters run before the arrows, track and thumb handle the press, so the flag and
        // counter are in place before the value changes.
        addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            Node intersectedNode = event.getPickResult().getIntersectedNode();
            if (intersectedNode != null) {
                if (intersectedNode.getStyleClass().contains("increment-arrow-button")
                        || intersectedNode.getStyleClass().contains("decrement-arrow-button")
                        || intersectedNode.getStyleClass().contains("track")
                        || intersectedNode.getStyleClass().contains("thumb"))
                    if (event.getButton() == MouseButton.PRIMARY) {
                        committed = true;
                        lastValue = initCounter(SpinnerPropertyEditor.this);
                    }
            }
        });

        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            Node intersectedNode = event.getPickResult().getIntersectedNode();
            if (intersectedNode != null) {
                if (intersectedNode.getStyleClass().contains("increment-arrow-button")
                        || intersectedNode.getStyleClass().contains("decrement-arrow-button")
                        || intersectedNode.getStyleClass().contains("track")
                        || intersectedNode.getStyleClass().contains("thumb"))
                    if (event.getButton() == MouseButton.PRIMARY) {
                        committed = true;
                        // On release the flag is raised again, and refresh is called instead of
                        // taking a new counter from initCounter.
                        refresh(SpinnerPropertyEditor.this);
                    }
            }
        });
    }

    @Override
    protected void wrapEditorKeyHandler() {
        EventHandler spinnerKeyPressedHandler = spinner.getEditor().getOnKeyPressed();
        // The editor's existing key handlers are passed into the wrappers together with this
        // editor.
        spinner.getEditor().setOnKeyPressed(new SpinnerKeyPressHandler(this, spinnerKeyPressedHandler));

        EventHandler spinnerKeyReleasedHandler = spinner.getEditor().getOnKeyReleased();
        spinner.getEditor().setOnKeyReleased(new SpinnerKeyReleaseHandler(this, spinnerKeyReleasedHandler));
    }

    public boolean isCommitted() {
        return committed;
    }

    public void setValues(String... values) {
        this.values = values;
    }

    @Override
    public void applyTo(PropertyModel target, String... properties) {
        this.target = target;
        this.values = properties;
    }

    @Override
    public void apply(ValueChangeListener handler) {
        // A null handler makes onRemove fall back to target.firePropertyChange.
        this.handler = handler;
    }
}
