/*
 * Edits the text of an expression-constant value in place with a centred text cell editor. The
 * constructor captures the edit part's model once. createCellEditorOn builds the editor with an
 * empty value, and initCellEditor then loads the constant's text, because GEF's direct-edit
 * manager calls them in that order. Each keystroke marks the edit dirty, refreshes feedback and
 * calls relocate2.
 */
package com.synezo.evc.igu.gef.businessLogic.managers;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ExpressionConstantCellEditorManager extends BaseDirectEditManager {

	private AbstractValue model15;

	public ExpressionConstantCellEditorManager(GraphicalEditPart pSource, Class pEditorType, CellEditorLocator pLocator) {
		super(pSource, pEditorType, pLocator);
		style = SWT.CENTER;
		// Cast once here; a model that is not an AbstractValue fails with ClassCastException at
		// construction rather than during editing.
		model15 = (AbstractValue)pSource.getModel();
	}

	protected void initCellEditor(){
		TextCellEditor editor= (TextCellEditor)getCellEditor();

		// Models that are not ExpressionConstant start from an empty string instead of null.
		String valuePar = "";

		if(model15 instanceof ExpressionConstant){
			valuePar = ((ExpressionConstant)model15).getValue();
		}

		editor.setValue(valuePar);
		// Recording the same string as the original value lets an unchanged edit compare equal to
		// where it started.
		originalValue=valuePar;
	}

	protected void handleValueChanged(){
		setDirty(true);
		showFeedback();
		relocate2();
	}

	public int getStyle2(){
		return SWT.CENTER;
	}

	protected org.eclipse.jface.viewers.CellEditor createCellEditorOn(Composite pParent){
		TextCellEditor actualEditor = new TextCellEditor(pParent, getStyle2());

		String valuePar = "";
		// Only a null text is replaced, and it is replaced with an empty string.
		if(getText3() == null){
			valuePar = "";
			setText2(valuePar);
		}
		actualEditor.setValue(valuePar);
		originalValue = valuePar;
		return actualEditor;
	}
}
