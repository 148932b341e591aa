/*
 * Shows message dialogs and checks how they close: by a button, which becomes the result; by
 * Escape, which gives the cancel result; again after being reopened; and, for the delete dialog,
 * only once its field holds DELETE exactly. Each dialog is built and shown in one Fx.call, then
 * Fx.settle lets the FX thread handle the show before the checks run in Fx.run.
 */
package com.synezo.pcontrols.pdialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;
import com.synezo.pcontrols.pdialog.pdeletemessagedialog.DeleteMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

class DialogTest {

	@Test
	void returnsTheButtonThatClosedIt() throws Exception {
		IconMessageDialog dialog = Fx.call(() -> {
			IconMessageDialog d = ControlFactory.createNode(IconMessageDialog.class);
			// The buttons passed come from buttonsFor the same QUESTION type, and the cancel
			// button fired below is taken from them.
			IconMessageDialogPane pane = (IconMessageDialogPane) d.getDialogPane();
			pane.setContent(MessageDialogType.QUESTION, "Save changes?", "The prototype has unsaved changes.",
					IconMessageDialogPane.buttonsFor(MessageDialogType.QUESTION), 0);
			d.show();
			return d;
		});
		Fx.settle();
		Fx.run(() -> {
			assertTrue(dialog.isShowing());
			PDialogPane pane = (PDialogPane) dialog.getDialogPane();
			// Firing closes the dialog at once: isShowing is false straight after, with no settle
			// needed.
			pane.getButton(PDialogPane.BUTTON_CANCEL).fire();
			assertFalse(dialog.isShowing());
			assertEquals(PDialogPane.BUTTON_CANCEL, dialog.getResult());
		});
	}

	@Test
	void escapeClosesWithCancel() throws Exception {
		IconMessageDialog dialog = Fx.call(() -> {
			IconMessageDialog d = ControlFactory.createNode(IconMessageDialog.class);
			((IconMessageDialogPane) d.getDialogPane()).setContent(MessageDialogType.INFORMATION, "Saved",
					"The prototype was saved.", IconMessageDialogPane.buttonsFor(MessageDialogType.INFORMATION), 0);
			d.show();
			return d;
		});
		Fx.settle();
		Fx.run(() -> {
			// The key event is sent directly to the dialog window rather than through the system,
			// with no modifier keys held.
			javafx.event.Event.fireEvent(dialog.getDialogWindow(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "",
					KeyCode.ESCAPE, false, false, false, false));
			assertFalse(dialog.isShowing());
			assertEquals(BaseDialog.CANCEL_RESULT, dialog.getResult());
		});
	}

	@Test
	void aClosedDialogOpensAgain() throws Exception {
		IconMessageDialog dialog = Fx.call(() -> {
			IconMessageDialog d = ControlFactory.createNode(IconMessageDialog.class);
			((IconMessageDialogPane) d.getDialogPane()).setContent(MessageDialogType.INFORMATION, "Saved",
					"The prototype was saved.", IconMessageDialogPane.buttonsFor(MessageDialogType.INFORMATION), 0);
			d.show();
			return d;
		});
		Fx.settle();
		Fx.run(() -> {
			PDialogPane pane = (PDialogPane) dialog.getDialogPane();
			pane.getButton(PDialogPane.BUTTON_OK).fire();
			assertFalse(dialog.isShowing());
			// The same instance is shown again, and the second Escape checks that key handling
			// still works after a reopen.
			dialog.show();
			assertTrue(dialog.isShowing());
			javafx.event.Event.fireEvent(dialog.getDialogWindow(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "",
					KeyCode.ESCAPE, false, false, false, false));
			assertFalse(dialog.isShowing());
		});
	}

	@Test
	void deleteDialogStaysOpenUntilDeleteIsTyped() throws Exception {
		DeleteMessageDialog dialog = Fx.call(() -> {
			DeleteMessageDialog d = DeleteMessageDialog.create("Delete screen", "Type DELETE to delete it.");
			d.show();
			return d;
		});
		Fx.settle();
		Fx.run(() -> {
			PDialogPane pane = (PDialogPane) dialog.getDialogPane();
			// The match on the style class is filtered down to the first BaseTextField; get()
			// throws if none is found.
			BaseTextField confirmation = (BaseTextField) pane.lookupAll(".text-field").stream()
					.filter(n -> n instanceof BaseTextField).findFirst().get();

			// The lowercase word is refused: the dialog stays open and the field gets the "error"
			// style class, so the comparison is case-sensitive.
			confirmation.setText("delete");
			pane.getButton(PDialogPane.BUTTON_OK).fire();
			assertTrue(dialog.isShowing());
			assertTrue(confirmation.getStyleClass().contains("error"));

			confirmation.setText("DELETE");
			pane.getButton(PDialogPane.BUTTON_OK).fire();
			assertFalse(dialog.isShowing());
			assertEquals(PDialogPane.BUTTON_OK, dialog.getResult());
			// A matching entry removes the error class again.
			assertFalse(confirmation.getStyleClass().contains("error"));
			assertTrue(dialog.isDeleteConfirmed());
		});
	}

}
