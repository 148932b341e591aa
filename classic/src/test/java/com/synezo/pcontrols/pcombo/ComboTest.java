/*
 * Runs two checks in the program's host on a FontStyleComposite built on a light-theme PComposite
 * in a new shell. One drives it with arrow keys sent to its text field, a pick in its drop-down
 * table, and typed or named text. After each step it records the selection index, the value and
 * what a listener has heard. The other puts a row first and removes it again, checking that the
 * items and the selection keep in step.
 */
package com.synezo.pcontrols.pcombo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.HostedTest;
import com.synezo.pcontrols.theme.ThemeVariant;

/** A combo selects from its list with the arrow keys and with a pick in its drop-down, and takes typed text. */
class ComboTest extends HostedTest {

	@Test
	void selectsFromItsListAndTakesTypedText() throws Throwable {
		// From no selection, down selects row 0 and the listener hears Arial. Up at row 0 stays
		// put and adds nothing, since only a change is heard. Picking row 2 adds Times, and down
		// from the last row stays at 2.
		assertEquals(List.of(
				// arrow keys move the selection within the list; listeners hear only a change
				"down: 0 Arial [Arial]", "up: 0 Arial [Arial]",
				"pick: 2 Times [Arial, Times]", "down: 2 Times [Arial, Times]",
				// typing leaves the list without a selected row; typed text naming an item selects it
				"typed: Cour row -1", "named: 1 Courier", "unknown: -1 Nope"), host.call("combo"));
	}

	@Test
	void keepsItsItemsInStepWithItsRows() throws Throwable {
		// a placeholder put first, then the row before the selected one removed
		assertEquals(List.of("[Pick, Arial, Times] Times", "[Arial, Times] 1 Times"), host.call("insertAndRemove"));
	}

	static class InHost {

		static final Display display = new Display();

		static List<String> combo() {
			Shell shell = new Shell(display);
			FontStyleComposite combo = new FontStyleComposite(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE);
			combo.add("Arial");
			combo.add("Courier");
			combo.add("Times");
			List<String> heard = new ArrayList<String>();
			// The value is read inside the listener, so heard holds the value as it stood at each
			// change.
			combo.addSelectionListener2(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					heard.add(combo.getValue());
				}
			});
			List<String> seen = new ArrayList<String>();
			key(combo, SWT.ARROW_DOWN);
			seen.add("down: " + combo.getSelectionIndex() + " " + combo.getValue() + " " + heard);
			key(combo, SWT.ARROW_UP);
			seen.add("up: " + combo.getSelectionIndex() + " " + combo.getValue() + " " + heard);
			// The row is set on the inner table, and the Selection event that follows stands for a
			// pick in the drop-down.
			combo.getTable().getTable().setSelection(2);
			combo.getTable().getTable().notifyListeners(SWT.Selection, new Event());
			seen.add("pick: " + combo.getSelectionIndex() + " " + combo.getValue() + " " + heard);
			key(combo, SWT.ARROW_DOWN);
			seen.add("down: " + combo.getSelectionIndex() + " " + combo.getValue() + " " + heard);

			// Setting the text field directly gives the value "Cour" and clears the table row to
			// -1.
			combo.getTextField().setText("Cour");
			seen.add("typed: " + combo.getValue() + " row " + combo.getTable().getTable().getSelectionIndex());
			combo.selectItem("Courier");
			seen.add("named: " + combo.getSelectionIndex() + " " + combo.getValue());
			// A name not in the list leaves the index at -1, while the value still takes the text.
			combo.selectItem("Nope");
			seen.add("unknown: " + combo.getSelectionIndex() + " " + combo.getValue());
			shell.dispose();
			return seen;
		}

		static List<String> insertAndRemove() {
			Shell shell = new Shell(display);
			FontStyleComposite combo = new FontStyleComposite(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE);
			combo.add("Arial");
			combo.add("Times");
			combo.addItemAt("Pick", 0);
			// Index 2 is Times, because Pick was put at 0 ahead of Arial.
			combo.select(2);
			List<String> seen = new ArrayList<String>();
			seen.add(texts(combo) + " " + combo.getValue());
			// Removing row 0, which sits before the selected row, moves the selection from 2 to 1
			// and keeps Times as the value.
			combo.removeItemAt(0);
			seen.add(texts(combo) + " " + combo.getSelectionIndex() + " " + combo.getValue());
			shell.dispose();
			return seen;
		}

		static List<String> texts(FontStyleComposite combo) {
			List<String> texts = new ArrayList<String>();
			for (ListItem<String> item : combo.getItems())
				texts.add(item.getText());
			return texts;
		}

		/**
		 * Arrow keys go to the combo's text field as KeyDown events, where the combo handles them.
		 */
		static void key(FontStyleComposite combo, int keyCode) {
			Event event = new Event();
			event.keyCode = keyCode;
			combo.getTextField().notifyListeners(SWT.KeyDown, event);
		}
	}
}
