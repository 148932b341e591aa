/*
 * Inserts a list of items into a container section as one undoable operation, with the new items
 * selected afterwards. doOperation reads the items and a start point from its parameters and lays
 * the items out diagonally from that point. It then hands off to redo, which adds them to the
 * container and records a change per item. undo removes the same items, and the selection and
 * command getters report which models to select and focus before and after.
 */
package com.synezo.evc.igu.gef.clipboard;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.ItemSelectionAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class DNDCreateNewItemOperation extends Operation{
	
	private List<IItem> items;
	private ResourceBundle bundle;
	private IItemContainer container;
	private IItem parentItem;
	
	public DNDCreateNewItemOperation(AbstractModel section) {
		super(section);
		// The section must implement IItemContainer, or this cast fails at construction.
		container = (IItemContainer)section;
		items = new ArrayList<IItem>();
		
		bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		List iItems =  (List)parameters.get(0).getValue();
		// Returns -2 with no items taken when the list parameter is null.
		if (iItems == null) return -2;
		items.addAll(iItems);
		
		EVCPoint position = (EVCPoint)(parameters.get(1).getValue());
		// Each item gets the point as it stands, then the point object itself moves by 20 on each
		// axis. Three items from (0,0) are placed at (0,0), (20,20) and (40,40), and the point
		// ends at (60,60).
		for (IItem item : items) {
			((GraphicalLook) item).setPosition(position);
			position.x+=20;
			position.y+=20;
		}
		
		// The first run and any later redo share the same insertion path.
		return redo();
	}

	@Override
	public String getDescription() {
		return bundle.getString("newTextBox");
	}

	@Override
	public String getName() {
		return "newTextBox";
	}


	@Override
	public List<OperationParameter> getParametersToShow() {

		Vector result = new Vector();
		
		// The order here fixes the indexes doOperation reads: the list at 0 and the point at 1.
		addParameter(result, "IItemsList", List.class, "", "", false, false);
		addParameter(result, "Point", EVCPoint.class, "", "", false, false);
		
		return result;
	}
	
	protected void addParameter(
			 Vector optionVector,
			 String name,
			 Class classType,
			 Object value,
			 Object defaultValue,
			 boolean showAsString, 
			 boolean canBeNull ) {
		
		 OperationParameter optionParam = new OperationParameter();
		 optionParam.setName( name );
		 optionParam.setType( classType );
		 optionParam.setValue( value );
		 optionParam.setDefaultValue( defaultValue );
		 optionParam.setShowAsString( showAsString );
		 optionParam.setCanBeNull( canBeNull );
		 optionVector.add( optionParam );
	 }

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int undo() {
		for (IItem item:items) {
			container.removeIItem(item);

			// One "remove child" record is kept per removed item.
			addUndoProperty(new PropertyChangeRecord( container, "remove child"));
		}
		return 0;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		
		for (IItem item:items) {
			// Nests each item under parentItem when it is set, otherwise adds it straight to the
			// container.
			if (parentItem!=null) container.addIItem(item,parentItem);
			else container.addIItem(item);
			addRedoProperty(new PropertyChangeRecord( container, "add child"));

			// We restore the id
			if (item instanceof GraphicalLook) ((GraphicalLook)item).restoreId();

			// Select the item once restored
			addRedoProperty(new PropertyChangeRecord( item, "selectItem"));
		}
		return 0;
	}
	
	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> selectionList = new ArrayList<AbstractModel>();
		for (IItem item:items) {
			// Items that are not AbstractModel are left out of the selection.
			if (item instanceof AbstractModel) selectionList.add((AbstractModel)item);
		}
		return selectionList;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return new ArrayList<AbstractModel>();
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		// After undo, focus goes back to the container, or to nothing if it is not a model.
		return (container instanceof AbstractModel)?(AbstractModel)container:null;
	}
	
	@Override
	public List<EditAction> getCommands() {
		EditAction item = new ItemSelectionAction(items);
		// The base commands are extended with a selection of the added items.
		List list = super.getCommands();
		list.add(item);
		return list;
	}
	
	@Override
	public List<EditAction> getUndoCommands() {
		return new ArrayList<EditAction>();
	}
	
	@Override
	public List<EditAction> getRedoCommands() {
		return new ArrayList<EditAction>();
	}
}
