package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.ValueChangeListener;
import com.synezo.evc.gui.main.Application;
import com.synezo.pcontrols.ptext.size.PXSizeText;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

import javafx.beans.property.DoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

/**
 * Size field in the properties palette that writes its value to every property given to applyTo,
 * tagging each write with a commit key and the changed flag.
 */
public class PaletteSizeText extends PXSizeText implements CounterHolder {

    public static final String ID = "PSizeText";

    /** Real property */
    protected PropertyModel model;

    /** Property name */
    protected String[] propertyNames;

    /** Last value */
    protected Double lastValue = 0.0;

    /** Last unit */
    protected SizeUnit lastUnit;

    protected boolean ready = true;

    /** Value is changed */
    protected boolean changed = true;

    /** Commit key **/
    protected Long commitKey;

    /** Value changed by keyboard */
    boolean keyboardEditing = true;


    //**********************************************************************************************
    //
    //--  Initialization
    //
    //**********************************************************************************************

    @Override
    public void initialize()  {
        super.initialize();
        // Listeners use valueEditor and the spinner, so they are added only after
        // super.initialize().
        setupListeners();
    }

    @Override
    public void applyTo(PropertyModel model, String... propertyNames) {
        this.model = model;
        this.propertyNames = propertyNames;
    }

    protected void setupListeners() {
        bindValueAndAction();
        listenTextChanges();
        setupFocusListeners();
        wrapKeyHandlers();
        addMouseFilters();
    }

    private void listenTextChanges() {
        unitProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> value, String oldVal,
                                String newVal) {
                // Each text edit gets a fresh commit key and is written at once with changed set.
                changed = true;
                commitKey = initCounter(PaletteSizeText.this);
                onRemove();
                changed =false;
            }
        });
    }

    /* Listen to value changes of the editor and prepare for action */
    private void bindValueAndAction() {
        valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> value, Number oldValue,
                    Number newValue) {
                // Writes with whatever key and changed flag are current; onRemove then clears
                // changed, so later value changes go out unmarked until something sets it again.
                onRemove();
            }
        });


        //On action, commit the value
        getEditor().setOnAction(event -> {
            // Key and flag are set before commitValue so the write the commit triggers carries
            // them.
            changed = true;
            commitKey = initCounter(PaletteSizeText.this);
            valueSpinner.commitTypedValue();
        });
    }


    /* Add listeners that commit the value on focus lost*/
    private void setupFocusListeners() {
        valueSpinner.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Commit only when focus has left the whole control, not when it moves between its own
            // parts.
            if(!isFocused()){ //if focus isn't in this control commit value
                changed = true;
                valueSpinner.commitValue();
            }
        });

        focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            //Manage focus lost to commit the value
            public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue,
                    Boolean newValue) {
                if(!newValue){ //lost focus
                    // Losing focus marks changed only when something is selected; nothing is
                    // written here.
                    IViewer viewer = Application.instance.getEditorManager().getViewer();
                    if(viewer != null && !viewer.getAdapter(ElementSelectionModel.class).getSelectedElements().isEmpty()){//if there are selected elements
                        changed = true;
                    }
                }else{ //set last value on get the focus
                    // This snapshot is what hasValueChanged compares against.
                    lastValue = getValue();
                }
            }
        });
    }

    /**
     * Applies the current value to every property and stores it as the last one
     */
    @Override
    public void onRemove() {
        // With no model yet nothing is written, but the last value and unit are still recorded.
        if(model != null){
            for(String propertyName:propertyNames){
                // When apply has set a binder, writes go through it instead of changing the model
                // directly.
                if (binder != null) {
                    binder.applyChange(model, propertyName, null, null, new Pair(commitKey, changed));
                    incrementCounter(this);
                } else {
                    model.firePropertyChange(propertyName, null, null, new Pair(commitKey, changed));
                    incrementCounter(this);
                }
            }
        }

        // Reset so only the write that follows a user action is flagged as changed.
        changed = false;
        lastValue = getValue();
        lastUnit = getUnit();
    }

    /**
     * Configures the mouse filters
     */
    private void addMouseFilters() {
      // Event filters run before the arrow buttons' own handlers, so the key exists before the
      // step changes the value.
      this.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
        Node intersectedNode = event.getPickResult().getIntersectedNode();
        if ((intersectedNode.getStyleClass().contains("increment-arrow-button") ||
                intersectedNode.getStyleClass().contains("decrement-arrow-button")) &&
                event.getButton() == MouseButton.PRIMARY) {
          changed = true;
          commitKey = initCounter(this);
        }
      });

      this.addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
        Node intersectedNode = event.getPickResult().getIntersectedNode();
        if (intersectedNode != null
                && (intersectedNode.getStyleClass().contains("increment-arrow-button") ||
                intersectedNode.getStyleClass().contains("decrement-arrow-button")) &&
                event.getButton() == MouseButton.PRIMARY) {
          changed = true;
          refresh(this);
        }
      });
    }


    /**
     * Key handle
     *
     */
    protected void wrapKeyHandlers() {
        // Wraps the handlers present at this point, so it must run after the spinner has installed
        // its own.
        EventHandler spinnerHandler = getEditor().getOnKeyPressed();
        getEditor().setOnKeyPressed(new KeyPressHandler(this, spinnerHandler));

        spinnerHandler = getEditor().getOnKeyReleased();
        getEditor().setOnKeyReleased(new KeyReleaseHandler(this, spinnerHandler));
    }


    //**********************************************************************************************
    //
    //--  Getters - Setters
    //
    //**********************************************************************************************


    public Double getLastValue() {
        return lastValue;
    }

    public void setLastValue(double value) {
        lastValue = value;
    }


    public boolean hasValueChanged() {

        // A null value counts as changed only when lastValue is not null.
        if (getValue() == null) {
            if (lastValue != null) {
                return true;
            }

            return false;
        }
        // Double.equals treats -0.0 and 0.0 as different and NaN as equal to NaN.
        return !getValue().equals(lastValue);
    }


    public boolean hasUnitChanged() {
        // lastUnit stays null until the first onRemove, so this reports a change until then.
        return !getUnit().equals(lastUnit);
    }


    /**
     * Update values
     * 
     * @param value New value
     */
    public void updateValue(double value) {
        lastValue = value;
        super.setValue(value);
    }

    public boolean isChanged() {
        return changed;
    }

    private ValueChangeListener binder;
    @Override
    public void apply(ValueChangeListener binder) {
        this.binder = binder;
    }

    /* Read by the size palette. */
    public SizeUnit c() {
        return getUnit();
    }

    public void a(SizeUnit unit) {
        setUnit(unit);
    }

    public void c(double value) {
        setValue(value);
    }

    public void a(double value) {
        updateValue(value);
    }

    /** Shows the field empty while the selection's values differ. */
    public void c(boolean mixed) {
        valueSpinner.setNullValue(mixed);
    }

    /** Whether the unit choice is offered (only pixels otherwise). */
    public void a(boolean unitsAllowed) {
        setUnitsVisible(unitsAllowed);
    }

    /** Disables the unit choice (the size palette's second state flag; the field's editability is its disable). */
    public void b(boolean disabled) {
        setUnitDisabled(disabled);
    }

    /** The step of the arrows and arrow keys. */
    public void a(int increment) {
        setMinInt(increment);
    }

    /** The step of a page (shift) change. */
    public void b(int pageIncrement) {
        setMaxInt(pageIncrement);
    }

    public void a(DoubleProperty property) {
        bindValue(property);
    }

    public boolean n() {
        return hasValueChanged();
    }

    public void g() {
        refresh(this);
    }

    public Double a() {
        return getValue();
    }

    /** Records the value as the last one written, without setting it again. */
    public void b(double value) {
        setLastValue(value);
    }
}
