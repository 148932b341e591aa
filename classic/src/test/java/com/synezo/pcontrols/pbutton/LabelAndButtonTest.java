/*
 * Runs two checks inside the program's host, each calling a static InHost method by name and
 * comparing the list of strings it answers. The InHost methods build PLabel and PButton controls
 * on a light-theme PComposite in a fresh shell and drive them with synthetic SWT events. They
 * record what the inner SWT controls show and what listeners hear, then dispose the shell and the
 * image they made.
 */
package com.synezo.pcontrols.pbutton;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.HostedTest;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeVariant;

/** A PLabel shows its text and image on its label; a PButton shows its text and image and tells its listeners when it is used. */
class LabelAndButtonTest extends HostedTest {

	@Test
	void aLabelShowsItsTextAndImageAndHearsClicksOnIt() throws Throwable {
		// The text and image are read from the inner Label. There are two "down" entries, not
		// three, because the listener hears the first two MouseDown events and is removed before
		// the third.
		assertEquals(List.of("Default text", "image", "down", "down"), host.call("label"));
	}

	@Test
	void aButtonShowsItsTextAndImageAndTellsItsListenersWhenUsed() throws Throwable {
		assertEquals(List.of(
				"hidden before text", "shown with text", "image shown", "image hidden",
				// a release outside the button does nothing; inside it selects; space selects
				"release outside: []", "click: [Save]", "space: [Save, Save]",
				// a check box toggles; choosing a radio clears the other radios of its parent
				"check: true, false", "radio: false, true"), host.call("button"));
	}

	static class InHost {

		/**
		 * One display, made when InHost is loaded in the host, is shared by both methods of this
		 * class.
		 */
		static final Display display = new Display();

		static List<String> label() {
			Shell shell = new Shell(display);
			PLabel label = new PLabel(new PComposite(shell, ThemeVariant.LIGHT));
			label.setText("Default text");
			Image image = new Image(display, 8, 8);
			label.setImage(image);
			// The PLabel shows its content through its first child, an SWT Label, and the cast
			// fails if that child is anything else.
			Label shown = (Label) label.getChildren()[0];
			List<String> seen = new ArrayList<String>();
			seen.add(shown.getText());
			seen.add(shown.getImage() == image ? "image" : "no image");
			MouseAdapter listener = new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					seen.add("down");
				}
			};
			label.addMouseListener(listener);
			// One event on the inner label and one on the PLabel itself both reach the listener
			// added to the PLabel.
			shown.notifyListeners(SWT.MouseDown, new Event());
			label.notifyListeners(SWT.MouseDown, new Event());
			label.removeMouseListener(listener);
			// After removal the same event on the inner label records nothing, leaving two
			// entries.
			shown.notifyListeners(SWT.MouseDown, new Event());
			shell.dispose();
			image.dispose();
			return seen;
		}

		static List<String> button() {
			Shell shell = new Shell(display);
			PComposite panel = new PComposite(shell, ThemeVariant.LIGHT);
			List<String> seen = new ArrayList<String>();
			List<String> heard = new ArrayList<String>();
			PButton button = new PButton(panel, 2);
			// Visibility is read on the label control's grandparent, which the expected answer has
			// hidden until text is set.
			Control content = button.getLabelControl().getParent().getParent();
			seen.add(content.getVisible() ? "shown before text" : "hidden before text");
			button.setText("Save");
			seen.add(content.getVisible() ? "shown with text" : "hidden with text");
			Image image = new Image(display, 8, 8);
			// The image label is the first child of the label control's parent. Setting a null
			// image hides it again.
			Label imageLabel = (Label) button.getLabelControl().getParent().getChildren()[0];
			button.setImage(image);
			seen.add(imageLabel.getVisible() && imageLabel.getImage() == image ? "image shown" : "image not shown");
			button.setImage(null);
			seen.add(imageLabel.getVisible() ? "image shown" : "image hidden");

			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					heard.add(((PButton) e.widget).getText());
				}
			});
			// A MouseUp with no MouseEnter before it selects nothing. After a MouseEnter the same
			// MouseUp selects, and the listener records the text "Save".
			button.getLabelControl().notifyListeners(SWT.MouseUp, new Event());
			seen.add("release outside: " + heard);
			button.getLabelControl().notifyListeners(SWT.MouseEnter, new Event());
			button.getLabelControl().notifyListeners(SWT.MouseUp, new Event());
			seen.add("click: " + heard);
			Event space = new Event();
			space.keyCode = ' ';
			// Space arrives as a KeyUp with only keyCode set, and the same event is reused for the
			// check box and the radios below.
			button.notifyListeners(SWT.KeyUp, space);
			seen.add("space: " + heard);

			PButton check = new PButton(panel, SWT.CHECK);
			// Of two presses on the check box, the first selects it and the second clears it,
			// giving "true, false".
			check.notifyListeners(SWT.KeyUp, space);
			boolean first = check.getSelection();
			check.notifyListeners(SWT.KeyUp, space);
			seen.add("check: " + first + ", " + check.getSelection());

			PButton one = new PButton(panel, SWT.RADIO);
			PButton other = new PButton(panel, SWT.RADIO);
			one.setSelection(true);
			// Pressing the second radio while the first is selected clears the first, since both
			// have the panel as parent.
			other.notifyListeners(SWT.KeyUp, space);
			seen.add("radio: " + one.getSelection() + ", " + other.getSelection());
			shell.dispose();
			image.dispose();
			return seen;
		}
	}
}
