package com.synezo.pcontrols.ptext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptext.ptext.IntegerTextField;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;

import javafx.event.Event;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

class TextFieldTest {

	/** A port field with its error row, as a screen builds one. */
	static class PortBox extends ValidatedTextBox<IntegerTextField> {
		@Override
		protected IntegerTextField createField() {
			return ControlFactory.createNode(IntegerTextField.class);
		}
	}

	@Test
	void keepsOnlyValidInputAndShowsItsErrorState() throws Exception {
		Fx.run(() -> {
			PortBox box = new PortBox();
			IntegerTextField field = box.getField();

			// typed text keeps only its digits, and a number above 65535 is refused
			field.replaceText(0, 0, "80a8x0");
			assertEquals("8080", field.getText());
			field.appendText("9");
			assertEquals("8080", field.getText());
			field.setText("");
			field.appendText("65535");
			assertEquals("65535", field.getText());

			// the error path: the field is marked and the message shown, then cleared again
			box.setError("Port already in use", true);
			assertTrue(field.getStyleClass().contains("error"));
			assertTrue(box.errorShownProperty().get());
			assertTrue(box.getErrorLabel().isVisible());
			assertEquals("Port already in use", box.getErrorLabel().getText());

			box.setErrorVisible(false);
			assertFalse(field.getStyleClass().contains("error"));
			assertFalse(box.getErrorLabel().isVisible());

			// with no message, showing the error marks the field but shows no empty message
			box.setError("", true);
			assertTrue(field.getStyleClass().contains("error"));
			assertFalse(box.getErrorLabel().isVisible());
		});
	}

	@Test
	void refusesAPastedNumberTooLongForAnInt() throws Exception {
		Fx.run(() -> {
			IntegerTextField field = new PortBox().getField();
			field.appendText("80");
			ClipboardContent content = new ClipboardContent();
			content.putString("123456789012");
			Clipboard.getSystemClipboard().setContent(content);
			// it threw a NumberFormatException out of the field's formatter
			field.paste();
			assertEquals("80", field.getText());
		});
	}

	@Test
	void arrowKeyOnASpinnerWithNoValueLeavesItEmpty() throws Exception {
		Fx.run(() -> {
			// a spinner showing "-" where no value is set, as for an empty position
			PXSpinner spinner = ControlFactory.createNode(PXSpinner.class);
			spinner.setNullableValue(null);
			// Up read the "-" as 0 and stepped it to 1, losing the empty state
			Event.fireEvent(spinner.getEditor(),
					new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.UP, false, false, false, false));
			assertNull(spinner.getValue());
			assertEquals("-", spinner.getEditor().getText());
		});
	}
}
