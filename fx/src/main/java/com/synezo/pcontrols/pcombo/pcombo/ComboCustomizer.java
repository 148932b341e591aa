package com.synezo.pcontrols.pcombo.pcombo;

import javafx.application.Platform;
import javafx.scene.control.ComboBox;

/**
 * The editing behaviour shared by the controls' combos: an editable combo selects its whole text
 * when its editor takes the focus, and a click in that editor opens the popup.
 */
public class ComboCustomizer {

	public static void customize(ComboBox<?> combo) {
		combo.getEditor().focusedProperty().addListener((ov, wasFocused, focused) -> {
			if (focused && combo.isEditable()) {
				Platform.runLater(() -> combo.getEditor().selectAll());
			}
		});
		combo.getEditor().setOnMouseClicked(event -> {
			if (combo.isEditable() && !combo.isShowing()) {
				combo.show();
			}
		});
	}

	public static void apply(ComboBox<?> combo) {
		customize(combo);
	}
}
