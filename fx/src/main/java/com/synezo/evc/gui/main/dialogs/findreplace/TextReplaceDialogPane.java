/*
 * The text variant of the find/replace dialog. It puts a find text field and a replace text field
 * into the slots the base grid leaves empty, and adds their texts to the operation data as
 * TEXT_TO_FIND and TEXT_TO_REPLACE. Button availability follows the find text, and postBuild
 * starts both fields empty with Find disabled.
 */
package com.synezo.evc.gui.main.dialogs.findreplace;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

@SuppressWarnings("restriction")
public class TextReplaceDialogPane extends AbstractReplaceDialogPane
{

	private BaseTextField findField = ComponentFactory.create(BaseTextField.class);
	private BaseTextField replaceField = ComponentFactory.create(BaseTextField.class);

	public TextReplaceDialogPane()
	{
		super();
		setSize(460, 360);
	}

	@Override
	@SuppressWarnings("restriction")
	public PGridPane addGridPane(VBox body)
	{
		PGridPane pane = super.addGridPane(body);

		HBox.setHgrow(findField, Priority.ALWAYS);
		findField.textProperty().addListener((obs, oV, nV) -> {
			// Typing any text enables Find and Replace All, while Replace and Replace & Find still
			// wait for results. Clearing the text disables all four.
			boolean enableButtons = nV.length() > 0;

			if (enableButtons)
			{
				findButton.setEnabled(true);
				replaceAllButton.setEnabled(true);
			}
			else
			{
				findButton.setEnabled(false);
				replaceButton.setEnabled(false);
				replaceAndFindButton.setEnabled(false);
				replaceAllButton.setEnabled(false);
			}
		});
		findFieldBox.getChildren().add(findField);

		HBox.setHgrow(replaceField, Priority.ALWAYS);
		replaceFieldBox.getChildren().add(replaceField);

		return pane;
	}

	@Override
	public OperationParameters createEmptyData()
	{
		OperationParameters data = super.createEmptyData();
		data.put(ParameterKeyType.TEXT_TO_FIND.name(), findField.getText());
		data.put(ParameterKeyType.TEXT_TO_REPLACE.name(), replaceField.getText());

		return data;
	}

	@Override
	protected void postBuild()
	{
		super.postBuild();
		findField.setText("");
		replaceField.setText("");
		// This runs after the base postBuild, so Find also starts disabled until text is typed.
		findButton.setDisable(true);
	}
}
