package com.synezo.pcontrols.pdialog;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * The dialog of the JavaFX screens: a BaseDialog (undecorated, shadowed, closed by its pane's
 * buttons with their result) that knows whether it is shown compact, without the side spacing.
 */
public class PDialog extends BaseDialog {

	/** Space, in pixels, between the dialog's border and its content on each side. */
	public static final Integer SPACING = 20;

	private final BooleanProperty compact = new SimpleBooleanProperty(false);

	public PDialog() {
		super();
		compact.set(((PDialogPane) getDialogPane()).isCompact());
	}

	/**
	 * True while the dialog is shown compact: its content then takes the whole width.
	 */
	public BooleanProperty isCompact() {
		return compact;
	}
}
