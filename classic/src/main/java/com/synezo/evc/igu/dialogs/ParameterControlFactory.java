package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.util.FileDirectory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Creates the parameter holder that fits the type of an operation parameter, and answers the
 * read-only, required and index questions the holders delegate to it.
 */
public class ParameterControlFactory {

	/**
	 * Chooses the holder by exact parameter type. String parameters, and unknown types with
	 * options, get a combo. Returns null for an unknown type without options.
	 */
	public static ParameterHolder createControl(Composite parent, int style, OperationParameter op) {
		if (op.getType().equals(String.class)) {
			if (op.getPossibleValues() == null || op.getPossibleValues().isEmpty()) {
				return new ParameterTextField(parent, SWT.BORDER | style, op);
			} else {
				return new OperationParameterCombo(parent, SWT.BORDER | style, op);
			}
		} else if (op.getType().equals(Boolean.class)) {
			return new ParameterCheckBox(parent, style, op);
		} else if (op.getType().equals(TextBox.class)) {
			return new TextParameterComposite(parent, style, op);
		} else if (op.getType().equals(File.class)) {
			return new FileChooserComposite(parent, style, op);
		} else if (op.getType().equals(FileDirectory.class)) {
			return new FileParameterComposite(parent, style, op);
		} else if (op.getType().equals(EVCAttachmentFile.class)) {
			return new AttachmentParameterField(parent, style, op);
		} else if (op.getType().equals(List.class)) {
			return new ParameterSwapList(parent, style, op);
		} else if (op.getType().equals(Table.class)) {
			return new ParameterTableComposite(parent, style, op);
		} else if (op.getType().equals(ObjectAttribute.class)) {
			return new OperationParameterChooser(parent, style, op);
		} else if (op.getPossibleValues() != null && !op.getPossibleValues().isEmpty()) {
			return new OperationParameterCombo(parent, SWT.BORDER | style, op);
		}
		return null;
	}

	/**
	 * @return true when the holder's parameter is read-only
	 */
	public static boolean isComplete(OperationParameter parameter, ParameterHolder holder) {
		return parameter.isReadOnly();
	}

	/**
	 * @return true when the holder's parameter is required
	 */
	public static boolean isCompleteOrOptional(OperationParameter parameter, ParameterHolder holder) {
		return parameter.isRequired();
	}

	/**
	 * @return the index of a holder that has none of its own
	 */
	public static int getUnsetIndex() {
		return -1;
	}
}
