package com.synezo.pcontrols.ptext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;
import com.synezo.pcontrols.ptext.ptext.IntegerTextField;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;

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
}
