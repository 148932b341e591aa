/*
 * Editable combo box for a zoom level, kept in zoomProperty as a factor where 1.0 means 100%.
 * Picked or typed text is filtered to digits, one decimal separator and an optional percent sign,
 * then parsed, clamped to between 0.08 and maxZoom, and shown again as a whole percentage. Up and
 * down keys step the factor, and every zoomProperty change rewrites the editor text.
 */
package com.synezo.evc.gui.controls;

import com.synezo.pcontrols.pcombo.pcombo.PComboBox;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class ZoomComboBox extends PComboBox<String> {
	/**
	 * The presets run from 8% to 25600%, and the top one equals the default maxZoom factor of 256.
	 */
	private static final List<String> ZOOM_PERCENTAGES = Arrays.asList(
			"8%",
			"16%",
			"32%",
			"50%",
			"64%",
			"100%",
			"200%",
			"400%",
			"800%",
			"1600%",
			"3200%",
			"6400%",
			"12800%",
			"25600%"
	);

	private double maxZoom = 256D;
	
	/**
	 * Stays null until text is parsed or setZoom is called.
	 */
	private SimpleObjectProperty<Double> zoomProperty = new SimpleObjectProperty<>();

	public ZoomComboBox() {
		super();
		initialize();
	}

	protected void initialize() {
		getItems().addAll(ZOOM_PERCENTAGES);
		setEditable(true);

		valueProperty().addListener((observable, oldValue, newValue) -> {
			String oldZoom = oldValue;
			String zoom = newValue;
			// Text that does not match the pattern brings back the previous text. Valid text such
			// as "150" becomes 1.5 and is shown again later as "150%".
			if (!zoom.matches("^[0-9]*[\\.\\,]?[0-9]*%?")) {
				setEditorText(oldZoom);
			} else {
				double newZoom = parseZoom(zoom);
				zoomProperty.set(newZoom);
				Platform.runLater(() -> setEditorText(formatZoom(newZoom)));
			}
		});
		
		// A change whose resulting text would not match keeps its range but inserts nothing, so
		// the typed characters are dropped.
		getEditor().setTextFormatter(new TextFormatter<>(change -> {
			if (!change.getControlNewText().matches("^[0-9]*[\\.\\,]?[0-9]*%?"))
				change.setText("");
			return change;
		}));

		// Up adds 0.01 and down subtracts 0.01, ten times that with Shift: 1.0 with Shift+Up gives
		// 1.1, shown as "110%". The result is not clamped, and any other key sets the same value
		// again.
		EventHandler<KeyEvent> keyListener = keyEvent -> {
			Double zoom = zoomProperty.get();
			Double multiplier = keyEvent.isShiftDown() ? 10D : 1D;
			if (keyEvent.getCode() == KeyCode.DOWN)
				zoom -= 1e-2 * multiplier;
			else if (keyEvent.getCode() == KeyCode.UP)
				zoom += 1e-2 * multiplier;
			zoomProperty.set(zoom);
			keyEvent.consume();
		};
		getEditor().setOnKeyPressed(keyListener);
		// Key presses that reach the combo box itself are all consumed.
		setOnKeyPressed(keyEvent -> keyEvent.consume());

		zoomProperty.addListener((observable, oldValue, newValue) -> {
			setEditorText(formatZoom(newValue));
		});
	}

	private String formatZoom(double zoom) {
		// Rounds to a whole percent: 1.234 gives "123%".
		return String.format("%.0f", zoom * 100) + "%";
	}

	private double parseZoom(String zoom) {
		// Text that is empty or has no digit, such as "%" or ".", counts as 100%. A comma works as
		// the decimal separator: "12,5%" gives 0.125.
		if (zoom.isEmpty() || !zoom.matches(".*[0-9].*"))
			zoom = "100%";

		double newZoom = Double.valueOf(zoom.replaceAll(",", ".").replaceAll("%", "")) / 100;
		// Clamps the factor: "5" gives 0.05, raised to 0.08; "30000" gives 300, lowered to the
		// default 256.
		newZoom = Math.max(8e-2, Math.min(maxZoom, newZoom));
		return newZoom;
	}

	/**
	 * Sets the factor as given, without the clamping that typed text gets.
	 */
	public void setZoom(double zoom) {
		zoomProperty.set(zoom);
	}
	
	public SimpleObjectProperty<Double> zoomProperty() {
		return zoomProperty;
	}
	
	/**
	 * Affects only text parsed later; the current zoom is not clamped again.
	 */
	public void setMaxZoom(double maxScale) {
		this.maxZoom = maxScale;
	}

}
