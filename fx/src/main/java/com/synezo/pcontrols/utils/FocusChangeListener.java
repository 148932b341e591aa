package com.synezo.pcontrols.utils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Control;

/**
 * A listener on a control's focused property: subclasses name the control and act on the change.
 */
public abstract class FocusChangeListener implements ChangeListener<Boolean> {

	public abstract Control getControl();

	public abstract void onFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue,
			Boolean newValue);

	@Override
	public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		onFocusChanged(observable, oldValue, newValue);
	}
}
