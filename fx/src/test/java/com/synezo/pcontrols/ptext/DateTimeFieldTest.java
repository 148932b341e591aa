/*
 * Drives DateTimeField, DateField and PXTime the way a user does. One way is the time dialog that
 * a field's action opens, where the hour and minute spinners are typed into and AM/PM is picked
 * before OK. The other is typing text and pressing Enter. Typed text is checked for the parsed
 * value, for the text the field writes back, for bad text that restores the last value and for
 * empty text that clears it.
 */
package com.synezo.pcontrols.ptext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.ptext.pdate.DateField;
import com.synezo.pcontrols.ptext.pdatetime.DateTimeField;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptext.ptime.PXTime;

import javafx.application.Platform;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

class DateTimeFieldTest {

	/**
	 * Sets the text, then fires a bare Enter key press at the field with no window around it, so
	 * the field's own key handling takes the text.
	 */
	private static void typeAndPressEnter(javafx.scene.control.TextField field, String text) {
		field.setText(text);
		javafx.event.Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false,
				false, false));
	}

	/** Opens the field's dialog as its icon does, types hour and minute, picks AM/PM (null: none) and presses OK. */
	@SuppressWarnings("unchecked")
	private static void chooseTimeInDialog(TemporalTextField field, String hour, String minute, String amPm)
			throws Exception {
		Fx.run(() -> Platform.runLater(field::onAction));
		Fx.settle();
		Fx.run(() -> {
			PDialogPane pane = (PDialogPane) field.getDialog();
			// Only PXSpinner nodes are kept from the style-class matches; the first is taken as
			// the hour and the second as the minute.
			Object[] spinners = pane.lookupAll(".spinner").stream().filter(n -> n instanceof PXSpinner).toArray();
			typeAndPressEnter(((PXSpinner) spinners[0]).getEditor(), hour);
			typeAndPressEnter(((PXSpinner) spinners[1]).getEditor(), minute);
			// With null no AM/PM is picked, leaving the combo as the dialog opened it.
			if (amPm != null) {
				((PComboBox<String>) pane.lookup(".combo-box")).setValue(amPm);
			}
			pane.getButton(PDialogPane.BUTTON_OK).fire();
		});
		Fx.settle();
	}

	@Test
	void takesTheTimeChosenInItsDialog() throws Exception {
		// 12 PM is noon (it gave hour 24, which no date-time takes)
		DateTimeField dateTime = Fx.call(() -> ControlFactory.createNode(DateTimeField.class));
		chooseTimeInDialog(dateTime, "12", "30", "PM");
		// getValue gives a temporal, which LocalTime.from cuts down to its time of day.
		assertEquals(LocalTime.of(12, 30), LocalTime.from(Fx.call(dateTime::getValue)));

		// with no AM/PM picked the hour reads as AM (it threw a NullPointerException)
		PXTime time = Fx.call(() -> ControlFactory.createNode(PXTime.class));
		chooseTimeInDialog(time, "9", "05", null);
		assertEquals(LocalTime.of(9, 5), LocalTime.from(Fx.call(time::getValue)));
	}

	@Test
	void parsesWhatIsTyped() throws Exception {
		Fx.run(() -> {
			DateTimeField dateTime = ControlFactory.createNode(DateTimeField.class);
			typeAndPressEnter(dateTime, "12/24/2026 18:30");
			assertEquals(LocalDateTime.of(2026, 12, 24, 18, 30), dateTime.getValue());
			assertEquals("12/24/2026 18:30", dateTime.getText());

			// text that does not parse is replaced by the last value
			typeAndPressEnter(dateTime, "31/31/2026 25:99");
			assertEquals(LocalDateTime.of(2026, 12, 24, 18, 30), dateTime.getValue());
			assertEquals("12/24/2026 18:30", dateTime.getText());

			// empty text clears the value
			typeAndPressEnter(dateTime, "");
			assertNull(dateTime.getValue());

			DateField date = ControlFactory.createNode(DateField.class);
			// Spaces around the parts are accepted and dropped from the written-back text; the
			// order is month, day, year, so this is 5 March.
			typeAndPressEnter(date, " 03/ 05/2027 ");
			assertEquals(LocalDate.of(2027, 3, 5), date.getValue());
			assertEquals("03/05/2027", date.getText());

			PXTime time = ControlFactory.createNode(PXTime.class);
			typeAndPressEnter(time, "09:05");
			assertEquals(LocalTime.of(9, 5), LocalTime.from(time.getValue()));
		});
	}
}
