/*
 * Dialog pane for renaming a project. setData stores the incoming NAME, and postBuild puts it into
 * the text field once the grid exists. createEmptyData returns the trimmed field text under NAME.
 * validate marks the field with an "error" style class and shows the error message while the
 * result is invalid.
 */
package com.synezo.usernote.dialogs;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.Node;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class RenameProjectDialog extends OperationDialogPane {

	// Fields.

	private BaseTextField nameField;

	private String initialName;

	@Override
	public PGridPane addGridPane(VBox buttonPane ) {

		PGridPane contentPane = super.addGridPane( buttonPane );
		contentPane.setColumns( 2 );
		contentPane.setFlexibleColumn( 1 );

		PLabel nameLabel = ComponentFactory.create( PLabel.class );
		nameLabel.setText( Messages.getMessage( "TWRenameProjectDialogPane.name" ) );
		nameField = ComponentFactory.create( BaseTextField.class );
		contentPane.addAll( new Node[] { nameLabel, nameField } );
		return contentPane;

	}

	@Override
	public void setData( OperationParameters data ) {

		// Only stores the name, because the text field is created later in addGridPane. postBuild
		// copies it across.
		initialName = data.get( String.class, ParameterKeyType.NAME.name() );

	}

	@Override
	public OperationParameters createEmptyData() {

		OperationParameters data = super.createEmptyData();
		// Trims surrounding whitespace, so "  Report  " is returned as "Report".
		data.put( ParameterKeyType.NAME.name(), nameField.getText().trim() );
		return data;

	}

	@Override
	public void validate( ValidationResult result ) {

		super.validate( result );
		// Removing the style first clears a marker left by an earlier invalid result, and it keeps
		// repeated failures from stacking duplicate "error" classes.
		nameField.getStyleClass().remove( "error" );

		if ( !result.isValid() ) {

			nameField.getStyleClass().add( "error" );
			// The error text comes from the NAME entry of the result, looked up through
			// ErrorMessages.
			showError( ErrorMessages.getMessage( result.getError( String.class, ParameterKeyType.NAME.name() ) ) );

		}

	}

	@Override
	public void addBodyContent() {

		super.setTitleText( Messages.getMessage( "TWRenameProjectDialogPane.title" ) );

	}

	@Override
	protected void postBuild() {

		// Initializes the name field.

		if ( this.initialName != null ) nameField.setText( this.initialName );

	}

}
