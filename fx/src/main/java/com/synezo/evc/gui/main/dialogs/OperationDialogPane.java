package com.synezo.evc.gui.main.dialogs;

import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialogPane;

import javafx.scene.layout.VBox;

/**
 * The pane of a dialog that edits an operation's parameters: the title area dialog's title,
 * error area, content grid and buttons, then the pane's own body content. The dialog hands it the
 * operation's parameters with setData and reads the entered ones from createEmptyData.
 */
public class OperationDialogPane extends TitleAreaDialogPane {

	/**
	 * The parameters the dialog handed in, read by the panes while they build their fields.
	 */
	protected OperationParameters data;

	@Override
	public VBox createBodyBox() {
		VBox body = super.createBodyBox();
		addBodyContent();
		postBuild();
		return body;
	}

	/**
	 * Adds what the pane shows beside its content grid, such as its title; called once the grid
	 * and buttons are built.
	 */
	protected void addBodyContent() {
	}

	/**
	 * Called last, once the whole pane is built.
	 */
	protected void postBuild() {
	}

	/**
	 * Shows the given parameters in the pane's fields.
	 */
	public void setData(OperationParameters data) {
		this.data = data;
	}

	/**
	 * Shows the parameters a run of the operation gave back; this base shows none.
	 */
	public void setInitialData(OperationParameters data) {
	}

	/**
	 * The parameters the pane's fields hold; this base holds none.
	 */
	public OperationParameters createEmptyData() {
		return new OperationParameters();
	}

	/**
	 * Marks the errors of the result on the pane: the previous error is hidden, and each pane
	 * shows the errors of its own fields.
	 */
	public void validate(ValidationResult result) {
		hideError();
	}
}
