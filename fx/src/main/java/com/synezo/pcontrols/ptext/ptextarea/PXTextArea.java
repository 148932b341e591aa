package com.synezo.pcontrols.ptext.ptextarea;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Skin;
import javafx.scene.control.TextArea;

public class PXTextArea extends TextArea {

	public static final String ID = "PXTextArea";

	public PXTextArea() {
		super();
		// setIgnoreDisableWhenPickNode(true) belongs to a patched JavaFX: OpenJFX has no such switch,
		// so a disabled area is not picked by the mouse.
		focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,	Boolean newValue) {
				// If the area loses focus but is still the scene's focus owner, focus is requested
				// again. The scene check keeps a detached area from failing in
				// requestFocusIfOwner.
				if (!newValue && getScene() != null) {
					requestFocusIfOwner();
				}
			}
			
		});
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		// This uses the skin that hands focus back from inner nodes.
		return new TextAreaFocusSkin(this);
	}

	private void requestFocusIfOwner() {
		if (getScene().getFocusOwner() == this) { 
			requestFocus();
		}
	}
	
}
