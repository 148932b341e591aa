package com.synezo.pcontrols.ptext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.HostedTest;
import com.synezo.pcontrols.theme.ThemeVariant;

/** A numeric text field refuses what is no number as it is typed, and sets a value out of its range right when it loses focus. */
class NumericTextTest extends HostedTest {

	@Test
	void refusesWhatIsNoNumberAndSetsABadValueRightOnLeaving() throws Throwable {
		assertEquals(List.of(
				"digits: 25", "letter refused: 25", "minus refused: 25", "fifth digit refused: 2500",
				"above max, on leaving: 200%", "read: 200", "below min, on leaving: 10%"), host.call("type"));
	}

	/** A field without suffix refuses a number pasted over its whole text with more digits than it takes, and takes one that fits */
	@Test
	void refusesANumberPastedOverItsTextWithTooManyDigits() throws Throwable {
		assertEquals(List.of("12345 refused: 5", "120 taken: 120"), host.call("paste"));
	}

	/** A field given a value with a new range shows the value where the new range holds it, and not where the old one did */
	@Test
	void takesAValueInTheRangeItIsGiven() throws Throwable {
		assertEquals(List.of("150 in 10..200: 150%", "250 in 10..200: 200%"), host.call("configure"));
	}

	static class InHost {

		static final Display display = new Display();

		static List<String> type() {
			Shell shell = new Shell(display);
			NumericText text = new NumericText(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE, "%");
			text.configure(100, 10, 200, 0, 1, 10);
			text.setText("");
			List<String> seen = new ArrayList<String>();
			type(text, "25");
			seen.add("digits: " + text.getText());
			type(text, "x");
			seen.add("letter refused: " + text.getText());
			text.setCaretOffset(0);
			type(text, "-");
			seen.add("minus refused: " + text.getText());
			text.setCaretOffset(2);
			type(text, "005");
			seen.add("fifth digit refused: " + text.getText());
			text.textControl.notifyListeners(SWT.FocusOut, new Event());
			seen.add("above max, on leaving: " + text.getText());
			seen.add("read: " + text.getValue());
			text.setText("3");
			text.textControl.notifyListeners(SWT.FocusOut, new Event());
			seen.add("below min, on leaving: " + text.getText());
			shell.dispose();
			return seen;
		}

		static List<String> paste() {
			Shell shell = new Shell(display);
			NumericText text = new NumericText(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE);
			text.setMax(999);
			text.setTextLimit(3);
			text.setSelection(5);
			List<String> seen = new ArrayList<String>();
			for (String pasted : new String[] { "12345", "120" }) {
				text.textControl.selectAll();
				text.textControl.insert(pasted);
				seen.add(pasted + (pasted.length() > 3 ? " refused: " : " taken: ") + text.getText());
			}
			shell.dispose();
			return seen;
		}

		static List<String> configure() {
			Shell shell = new Shell(display);
			NumericText text = new NumericText(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE, "%");
			List<String> seen = new ArrayList<String>();
			for (int value : new int[] { 150, 250 }) {
				text.configure(value, 10, 200, 0, 1, 10);
				seen.add(value + " in 10..200: " + text.getText());
			}
			shell.dispose();
			return seen;
		}

		/** Types the characters at the caret, as the keyboard does */
		static void type(NumericText text, String characters) {
			for (char character : characters.toCharArray()) {
				Event key = new Event();
				key.character = character;
				text.textControl.notifyListeners(SWT.KeyDown, key);
			}
		}
	}
}
