package com.synezo.pcontrols.ptext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;
import com.synezo.pcontrols.ptext.pdate.DateField;
import com.synezo.pcontrols.ptext.pdatetime.DateTimeField;
import com.synezo.pcontrols.ptext.ptime.PXTime;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

class DateTimeFieldTest {

	private static void typeAndPressEnter(javafx.scene.control.TextField field, String text) {
		field.setText(text);
		javafx.event.Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false,
				false, false));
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
			typeAndPressEnter(date, " 03/ 05/2027 ");
			assertEquals(LocalDate.of(2027, 3, 5), date.getValue());
			assertEquals("03/05/2027", date.getText());

			PXTime time = ControlFactory.createNode(PXTime.class);
			typeAndPressEnter(time, "09:05");
			assertEquals(LocalTime.of(9, 5), LocalTime.from(time.getValue()));
		});
	}
}
