/*
 * Toggles a graphical look between content-editable and not, as an undoable operation with no form
 * parameters. doOperation, undo and redo each flip the current flag rather than restore a stored
 * value, so they stay correct only while calls alternate: do, undo, redo, undo and so on. getName
 * reports, from the look's current state, which action running the operation would perform.
 */
package com.synezo.evc.operations;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;
import java.util.Vector;

/**
 * Operation that toggles whether the content of a look is editable.
 */
public class SetContentEditableOperation extends Operation
{

	/**
	 * The look whose content editable state is toggled.
	 */
	GraphicalLook look;
	
	public SetContentEditableOperation(AbstractModel modelList)
	{
		super(modelList);
		// The model must be a GraphicalLook; any other type fails here with ClassCastException.
		look = (GraphicalLook) modelList; 
	}
	
	/** 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getParametersToShow()
	 */
	public List<OperationParameter> getParametersToShow()
	{
		return (new Vector<OperationParameter>());
	}

	/** 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#doOperation(java.util.List)
	 */
	public int doOperation(List<OperationParameter> parameters)
	{
		look.setContentEditable(!look.isContentEditable());
		addRedoProperty(new PropertyChangeRecord(look, "setContentEditable"));
		return 0;
	}

	/** 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#undo()
	 */
	public int undo()
	{
		look.setContentEditable(!look.isContentEditable());
		addUndoProperty(new PropertyChangeRecord(look, "setContentEditable"));
		return 0;
	}
	
	/** 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#canRedo()
	 */
	@Override
	public boolean canRedo()
	{
		return true;
	}

	/** 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#redo()
	 */
	public int redo()
	{
		// Unlike doOperation and undo, redo records no property change.
		look.setContentEditable(!look.isContentEditable());
		return 0;
	}

	/** 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
	 */
	@Override
	public String getName()
	{
		// For example, an editable look gives "exitContentEditable", while a non-editable or null
		// look gives "setContentEditable".
		return look != null && look.isContentEditable() ? "exitContentEditable" : "setContentEditable";
	}

	/** 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getType()
	 */
	@Override
	public int getType()
	{
		return 58;
	}

}
