/*
 * A JavaFX spinner that writes its value into a PropertyModel under each configured property name,
 * and tags every write with an edit-sequence number and a flag saying whether the user made the
 * edit. Each value change goes through onRemove. That method sends the change to the
 * ValueChangeListener given to apply, if there is one, and otherwise fires it on the model
 * directly. The userEdit, editSequence and inputSettled fields are package-visible, so the key
 * handlers can set them before the spinner steps and the resulting value change carries them.
 * After each write userEdit falls back to false, so programmatic updates count as non-user edits.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gui.ValueChangeListener;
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

public class PropertiesSpinner extends PXSpinner implements CounterHolder {

	public static final String ID = "PSpinner";
	protected PropertyModel model;
	protected String[] propertyNames;
	protected boolean enabled = true;
	protected boolean userEdit = true;
	/**
	 * Null until the first value change or user action assigns it through initCounter; it is sent
	 * as the first half of each change's pair.
	 */
	protected Long editSequence;
	/**
	 * Cleared by an arrow-key press and set again on release, so auto-repeated presses of a held
	 * key do not each count as a user edit.
	 */
	boolean inputSettled = true;

	public PropertiesSpinner() {
		// Runs during construction, so a subclass override of these hooks runs before that
		// subclass's own field initializers.
		initialize();
	}

	@Override
	public void applyTo(com.synezo.siteXmlDef.Igu.model.PropertyModel model, String... propertyNames){
		this.model = model;
		this.propertyNames = propertyNames;
	}
	
	protected void initialize() {
		addValueListener();
		addFocusListener();
		registerKeyHandlers();
		registerMouseFilters();
	}

	private void addValueListener() {
		valueProperty().addListener(new ChangeListener<Double>() {

			@Override
			public void changed(ObservableValue<? extends Double> observable, Double oldValue, Double newValue) {
				// Only the first change creates a sequence here; later changes reuse the one that
				// the last user action set.
				if(editSequence == null) editSequence = initCounter(PropertiesSpinner.this);
				onRemove();
			}
		});
	}

	protected void addFocusListener() {
		focusedProperty().addListener(new ChangeListener<Boolean>() {// save the value when the component gets
			// unfocused
			@Override
			public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					try {
						// Fires the increment button's release handler with a null event; if the
						// button or its handler is missing, the exception is swallowed so the
						// commit below still runs.
						lookup(".increment-arrow-button").getOnMouseReleased().handle(null);
					} catch (Exception e) {}
					inputSettled = true;
					userEdit = true;
					editSequence = initCounter(PropertiesSpinner.this);
					// The flags are set first so that the change this commit causes is written as
					// a user edit with a fresh sequence.
					commitValue();
				}
			}
		});
	}

	@Override
	public void onRemove() {//save the value
		// Until applyTo is called the model is null and nothing is sent, but userEdit is still
		// reset below.
		if (model != null){
			// Every name gets the same value and pair, and the counter rises once per name: two
			// names raise it by two.
			for (String name : propertyNames) {
				if(updater!=null) {
					updater.applyChange(model, name, null, valueProperty().get(), new Pair<>(editSequence, userEdit));
					incrementCounter(this);
				} else {
					model.firePropertyChange(name, null, valueProperty().get(), new Pair<>(editSequence, userEdit));
					incrementCounter(this);
				}
			}
		}
		// Any later change stays a non-user edit until a handler sets the flag again.
		userEdit = false;
	}

	/**
	 * Marks primary clicks on the up or down arrow buttons as user edits
	 */
	private void registerMouseFilters() {
		addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
			Node intersectedNode = event.getPickResult().getIntersectedNode();
			if ((intersectedNode.getStyleClass().contains("increment-arrow-button")
					|| intersectedNode.getStyleClass().contains("decrement-arrow-button"))
					&& event.getButton() == MouseButton.PRIMARY) {
				userEdit = true;
				// Each press on an arrow button starts a new sequence.
				editSequence = initCounter(this);
			}
		});

		addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
			Node intersectedNode = event.getPickResult().getIntersectedNode();
			if (intersectedNode != null
					&& (intersectedNode.getStyleClass().contains("increment-arrow-button")
					|| intersectedNode.getStyleClass().contains("decrement-arrow-button"))
					&& event.getButton() == MouseButton.PRIMARY) {
				userEdit = true;
				// userEdit is raised only around this refresh, so only the change it causes is
				// tagged as a user edit.
				refresh(this);
				userEdit = false;
			}
		});
	}

	protected void registerKeyHandlers() {
		// The previous handlers are wrapped so that arrow keys still reach them.
		EventHandler onKeyPressed = getEditor().getOnKeyPressed();
		getEditor().setOnKeyPressed(new SpinnerKeyPressHandler(this, onKeyPressed));

		EventHandler onKeyReleased = getEditor().getOnKeyReleased();
		getEditor().setOnKeyReleased(new SpinnerKeyReleaseHandler(this, onKeyReleased));

		getEditor().setOnAction(event -> {
			userEdit = true;
			editSequence = initCounter(this);
			commitTypedValue();
		});
	}

	public void setIntValue(double value){
		super.setValueIfNotNull(Double.valueOf(value));
	}

	/**
	 * Shows the value, as the selection holds it.
	 */
	public void updateValue(double value) {
		setNullableValue(value);
	}

	/**
	 * Takes the typed text as the value: the style dialogs' compos refresh their fields this way (as the transparency
	 * compo commits its field) right before their styles are read from them.
	 */
	public void resetValue() {
		commitTypedValue();
	}

	public boolean isUserEdit() {
		return userEdit;
	}

	private ValueChangeListener updater;

	@Override
	public void apply(ValueChangeListener updater){
		this.updater = updater;
	}

	/** Set while the field stands for the separate side fields (the margin editor's all-sides field). */
	private boolean spinnerEnabled;

	public boolean isSpinnerEnabled() {
		return spinnerEnabled;
	}

	public void setSpinnerEnabled(boolean spinnerEnabled) {
		this.spinnerEnabled = spinnerEnabled;
	}
}
