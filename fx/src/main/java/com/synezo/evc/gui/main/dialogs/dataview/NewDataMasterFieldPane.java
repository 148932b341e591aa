package com.synezo.evc.gui.main.dialogs.dataview;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Defines the dialog pane used to obtain the name for a new data/field in a data master.
 * 
 */
public class NewDataMasterFieldPane extends OperationDialogPane {

	/** The text field to set the name of the data/field to be created. */
	protected BaseTextField nameField;

	/** Label for name field. */
	protected PLabel nameLabel;


	/**
	 * Constructor.
	 */
	public NewDataMasterFieldPane() {
		// Configure the default width
		setWidth2(400.0);
	}


	/**
	 * Create the body content for the pane.
	 * 
	 * @param body the parent VBox to add the child nodes to
	 * @return the grid pane holding the name controls
	 */
	@Override
	public PGridPane addGridPane(VBox body) {

		// Create the body itself
		PGridPane grid = super.addGridPane(body);
		// Column 1 holds the text field and takes the spare width, so the label column keeps its
		// natural size.
		grid.setFlexibleColumn(1);
		grid.setColumns(2);

		// The grid with the name edition controls
		nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.setText(Messages.getMessage("NewDataMasterFieldPane.name"));
		nameField = ComponentFactory.create(BaseTextField.class);

		// Add controls to grid
		grid.addAll(nameLabel, nameField);

		return grid;
	}


	/**
	 * {@inheritDoc}
	 *
	 * @see
	 * com.synezo.evc.gui.main.dialogs.OperationDialogPane#addBodyContent()
	 */
	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("NewDataMasterFieldPane.title"));
	}


	/**
	 * {@inheritDoc}
	 *
	 * @see
	 * com.synezo.evc.gui.main.dialogs.OperationDialogPane#createEmptyData()
	 */

	@Override
	public OperationParameters createEmptyData() {

		OperationParameters result = super.createEmptyData();

		// The name is trimmed before it is sent, so surrounding spaces never reach the operation
		// and an all-blank entry arrives as an empty name.
		result.put(ParameterKeyType.NAME.name(), nameField.getText().trim());

		return result;
	}


	/**
	 * Any configuration that must be done after construction time.
	 * For example, initializing the editor state.
	 */
	@Override
	protected void postBuild() {

		// Initialize text, if any
		if (data.get(ParameterKeyType.NAME.name()) != null) {
			// The field is pre-filled only when the context already carries a name; otherwise it
			// starts empty.
			nameField.setText(data.getAs(String.class, ParameterKeyType.NAME.name()));
		}
	}


	/**
	 * Validates the data in the dialog, keeping the superclass behaviour.
	 * 
	 * @param result the validation result information
	 */
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);

		// Check the name
		if (!result.isValid() && result.getError(String.class,
				ParameterKeyType.NAME.name()) != null) {
			// The NAME entry of a failed result holds a message key, resolved through
			// ErrorMessages. Failures reported under other keys show no message from this pane.
			showError(ErrorMessages.getMessage(result.getError(String.class,
					ParameterKeyType.NAME.name())));
		}
	}
}
