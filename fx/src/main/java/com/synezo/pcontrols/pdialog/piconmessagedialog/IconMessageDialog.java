package com.synezo.pcontrols.pdialog.piconmessagedialog;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.BaseDialog;

import java.util.List;
import java.util.Optional;

import javafx.scene.control.DialogPane;
import javafx.util.Pair;

/**
 * A dialog showing an optional icon, a title, a message and a row of buttons. Each button carries
 * an integer key that becomes the dialog result.
 */
public class IconMessageDialog extends BaseDialog {
    public static final String ID = "PIconMessageDialog";

    /**
     * Defines the title text description and the
     * message content of the dialog.
     *
     * @param type          the type of the icon dialog (see {@link MessageDialogType})
     * @param title         the title of the message dialog.
     * @param message       the message content of the dialog.
     * @param buttons       the buttons text that configure that dialog.
     * @param defaultbutton the default text selected for confirmation.
     */
    public void setContent(MessageDialogType type, String title, String message, List<Pair<Integer, String>> buttons, int defaultbutton) {
        IconMessageDialogPane pane = (IconMessageDialogPane) this.getDialogPane();
        // The pane reads these values when it builds its body.
        pane.setContent(type, title, message, buttons, defaultbutton);
    }


    /**
     * Returns the IconMessageDialogPane object.
     * <p>
     * It allow to see the user input and insert input in a custom manner.
     *
     * @return the pane to configure.
     */
    protected DialogPane getWindow2() {
        // Returns a new pane on every call, so each setDialogPane call installs a fresh one.
        return new IconMessageDialogPane();
    }

    /**
     * Creates and shows a INFORMATION dialog and waits for its completion
     *
     * @param title   the dialog title text
     * @param message the dialog message
     * @return A dialog with customized styles.
     */
    public static Optional<Integer> showInformation(String title, String message) {
        return show(MessageDialogType.INFORMATION, title, message);
    }

    /**
     * Creates and shows a WARNING dialog and waits for its completion
     *
     * @param title   the dialog title text.
     * @param message the dialog message.
     * @return A Dialog with customized styles.
     */
    public static Optional<Integer> showWarning(String title, String message) {
        return show(MessageDialogType.WARNING, title, message);
    }

    /**
     * Creates and shows a CONFIRM dialog and waits for its completion
     *
     * @param title   the dialog title text
     * @param message the dialog message
     * @return A Dialog with customized styles.
     */
    public static Optional<Integer> showConfirm(String title, String message) {
        return show(MessageDialogType.CONFIRM, title, message);
    }

    /**
     * Creates and shows a ERROR dialog and waits for its completion
     *
     * @param title   the dialog title text
     * @param message the dialog message
     * @return A Dialog with customized styles.
     */
    public static Optional<Integer> showError(String title, String message) {
        return show(MessageDialogType.ERROR, title, message);
    }

    /**
     * Creates and shows a QUESTION dialog and waits for its completion
     *
     * @param title   the dialog title text
     * @param message the dialog message
     * @return A Dialog with customized styles.
     */
    public static Optional<Integer> showQuestion(String title, String message) {
        return show(MessageDialogType.QUESTION, title, message);
    }

    /**
     * Creates and shows a DELETE dialog and waits for its completion
     *
     * @param title   the dialog title text
     * @param message the dialog message
     * @return A Dialog with customized styles.
     */
    public static Optional<Integer> showDelete(String title, String message) {
        // Uses the DELETE button styling but asks for no typed confirmation; that check lives in
        // DeleteMessageDialog.
        return show(MessageDialogType.DELETE, title, message);
    }

    /**
     * Blocks until the dialog closes. The returned Optional holds the key of the pressed button: 0
     * for OK, Yes or Delete, and 1 for Cancel or No. It is empty when the dialog closes without a
     * result.
     */
    public static Optional<Integer> show(MessageDialogType type, String title, String message) {
        return showWithButtons(type, title, message, IconMessageDialogPane.buttonsFor(type));
    }

    /**
     * Creates a IconMessageDialog that contains the {@link Pair}s of Integer (resulting code of confirm dialog)
     * and String (text contained in each button of the dialog) passed in.
     *
     * @param dialogType the type of the message dialog.
     * @param title      the text contained in the title of the dialog.
     * @param message    the content of the dialog.
     * @param buttons    the text that configure each button.
     * @return A Dialog with customized styles.
     */
    public static Optional<Integer> showWithButtons(MessageDialogType dialogType, String title, String message, List<Pair<Integer, String>> buttons) {
        IconMessageDialog dialog = ControlFactory.createNode(IconMessageDialog.class);
        IconMessageDialogPane pane = (IconMessageDialogPane) dialog.getDialogPane();
        // Index 0 makes the first pair the default button; with an empty list no button is
        // default.
        pane.setContent(dialogType, title, message, buttons, 0);
        return dialog.showAndWait();
    }

    /**
     * Creates a IconMessageDialog that contains the {@link Pair}s
     * passed in the dialog for the buttons of the dialog.
     * <p>
     * Each pair configure the button of the dialog.
     *
     * @param dialogType    the type of the message dialog.
     * @param title         the text contained in the title of the dialog.
     * @param message       the content of the dialog.
     * @param buttons       the text that configure each button.
     * @param buttonSpacing the spacing between the buttons of the dialog.
     * @return A Dialog with customized styles.
     */
    public static Optional<Integer> showWithSelection(MessageDialogType dialogType, String title, String message, List<Pair<Integer, String>> buttons, int buttonSpacing) {
        IconMessageDialog dialog = ControlFactory.createNode(IconMessageDialog.class);
        IconMessageDialogPane pane = (IconMessageDialogPane) dialog.getDialogPane();
        pane.setContent(dialogType, title, message, buttons, 0);
        // Called after setContent. The spacing is kept and used when the button bar is created, or
        // applied at once if the bar already exists.
        pane.setButtonSpacing(buttonSpacing);
        return dialog.showAndWait();
    }

}
