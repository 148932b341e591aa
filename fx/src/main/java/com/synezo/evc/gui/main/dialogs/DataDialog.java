package com.synezo.evc.gui.main.dialogs;

import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;

/**
 * A dialog that shows an operation's parameters and gives back the ones the user entered.
 */
public interface DataDialog {

	void setData(OperationParameters data);

	/**
	 * Shows the parameters a run of the operation gave back while the dialog stays open.
	 */
	void setInitialData(OperationParameters data);

	OperationParameters getData();

	/**
	 * Marks on the dialog the errors the result holds.
	 */
	void validate(ValidationResult result);
}
