/*
 * Runs a create operation that first asks the user for input in a dialog, on a model that must
 * also be an item container. doOperation works in two phases. On the first call it lets the
 * subclass remove event actions and, when that returns 5, opens the canvas viewer's dialog with
 * the parameters and the subclass's dimension. Every later call passes the parameters to
 * executeAfterDialog.
 */
package com.synezo.evc.operations.actions.abstracts;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.CreateOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public abstract class OperationWithDialog extends CreateOperation {

	/**
	 * Private and not cleared anywhere in this class, so an instance opens its dialog at most
	 * once.
	 */
	private boolean dialogShown = false;
	protected ResourceBundle parametersBundle;
	protected ResourceBundle exceptionsBundle;
	protected ResourceBundle errorMessagesBundle;
	protected ResourceBundle operationsBundle;
	protected IItemContainer itemContainer;
	protected IItem item;

	public OperationWithDialog(AbstractModel f) {
		super(f);
		// The cast throws ClassCastException if the model is not an IItemContainer.
		itemContainer = (IItemContainer) f;
		parametersBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());
		errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages",
				SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
	}

	@Override
	public void setModel(AbstractModel f) {
		this.model = f;
		// Kept in step with model so getFocusModelUndo reports the container that was set last.
		itemContainer = (IItemContainer) f;
	}

	@Override
	public abstract List getParametersToShow();

	/**
	 * Arguments map by position: valueAvailable becomes the value, typeValue the default,
	 * hasBeenFilled the editor flag and useDisabledEditorTable the read-only flag.
	 */
	protected void addOperationParameter(List vector, String name,
			Class valueClass, Object valueAvailable, Object typeValue,
			boolean hasBeenFilled, boolean useDisabledEditorTable) {
		OperationParameter operation = new OperationParameter();
		operation.setName(name);
		operation.setType(valueClass);
		operation.setValue(valueAvailable);
		operation.setDefaultValue(typeValue);
		operation.setUseEditor(hasBeenFilled);
		operation.setReadOnly(useDisabledEditorTable);
		vector.add(operation);
	}

	protected abstract int removeEventActions(List<OperationParameter> parameters);

	protected abstract EVCDimension getDimension();

	protected abstract int executeAfterDialog(List<OperationParameter> parameters);

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		if (!dialogShown) {
			int result = removeEventActions(parameters);
			// Any result other than 5 ends the call before the dialog opens, and dialogShown stays
			// false so the next call tries again.
			if (result != 5)
				return result;
			EVCDimension dimension = getDimension();
			List<EVCDimension> listDimension = new ArrayList<EVCDimension>();
			listDimension.add(dimension);
			ArrayList<String> pages = new ArrayList<String>();
			// The dialog receives the parameters paired with a second pair made of an empty page
			// list and a one-element dimension list.
			Pair pair = new Pair(parameters, new Pair(pages, listDimension));
			EditorManager.getCanvasViewer().openDialog(pair);
			dialogShown = true;
			return 5;
		} else
			return executeAfterDialog(parameters);

	}

	public void setItem(Object item) {
		// Anything that is not an IItem, null included, clears the item.
		if (item instanceof IItem)
			this.item = (IItem) item;
		else
			this.item = null;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		if (itemContainer instanceof AbstractModel) {
			return (AbstractModel) itemContainer;
		} else {
			return null;
		}
	}
}
