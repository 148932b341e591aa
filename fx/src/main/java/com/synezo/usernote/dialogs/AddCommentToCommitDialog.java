/*
 * Dialog pane that asks for a comment on a commit and whether to send a notification. addGridPane
 * builds a label, a text area and a check box into the inherited grid. createEmptyData reads the
 * text area and check box into the DESCRIPTION and NOTIFY parameters. Because createEmptyData
 * reads fields that only addGridPane assigns, the grid must be built before the data is collected.
 */
package com.synezo.usernote.dialogs;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import javafx.geometry.Insets;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class AddCommentToCommitDialog extends OperationDialogPane {

	// Fields.

	private PXTextArea commentField;
	/**
	 * Assigned in addGridPane and read in createEmptyData. Both fields stay null until the grid is
	 * built.
	 */
	private TypedCheckBox notifyCheckBox;

	// Constructors.

	public AddCommentToCommitDialog() {
		setPrefWidth( 381 );
	}

	// Override methods.

	/** {@inheritDoc} */
	@Override
	protected void addBodyContent() {
		setTitleText( Messages.getMessage( "AddCommentToCommit.title" ) );
	}

	/** {@inheritDoc} */
	@Override
	public PGridPane addGridPane(VBox buttonPane ) {

		// Starts from the parent's grid, so the widgets added below sit alongside whatever the
		// base class put there.
		PGridPane contentPane = super.addGridPane( buttonPane );

		// Vertical box.

		VBox verticalBox = ComponentFactory.create( VBox.class );
		verticalBox.setSpacing( 4 );

		// Explanation label.

		PLabel explanationLabel = ComponentFactory.create( PLabel.class );
		explanationLabel.setText( Messages.getMessage( "AddCommentToCommit.subtitle" ) );
		explanationLabel.setPadding( new Insets( 0, 0, 8, 0 ) );

		// Comment field.

		commentField = ComponentFactory.create( PXTextArea.class );
		commentField.setPromptText( Messages.getMessage( "AddCommentToCommit.textPlaceholder" ) );
		// Setting the minimum to the same 292x80 keeps the text area from shrinking below its
		// preferred size.
		commentField.setPrefSize( 292, 80 );
		commentField.setMinSize( 292, 80 );

		// Notify check box.

		notifyCheckBox = ComponentFactory.create( TypedCheckBox.class );
		notifyCheckBox.setText( Messages.getMessage( "AddCommentToCommit.notify" ) );

		// The order here gives the top-to-bottom order of the label, the text box and the check
		// box.
		verticalBox.getChildren().addAll( explanationLabel, commentField, notifyCheckBox );

		contentPane.getChildren().add( verticalBox );

		return contentPane;

	}

	/** {@inheritDoc} */
	@Override
	public OperationParameters createEmptyData() {

		OperationParameters data = super.createEmptyData();
		data.put( ParameterKeyType.DESCRIPTION.name(), commentField.getText() );
		// NOTIFY is stored as a boolean, while DESCRIPTION holds the raw, untrimmed text.
		data.put( ParameterKeyType.NOTIFY.name(), notifyCheckBox.isSelected() );
		return data;

	}

}
