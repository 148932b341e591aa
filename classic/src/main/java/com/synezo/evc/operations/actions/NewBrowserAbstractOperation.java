/*
 * Creates a browser item inside the container the operation was built on, and removes it again on
 * undo. The constructor casts the model to the container and asks the subclass for the item type
 * and default content. doOperation builds the item, applies its look, position and optional size,
 * and notes the item to insert after when the layout is not free. It then hands the insertion to
 * redo. undo and redo always work on that same item instance.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.BrowserUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import com.synezo.evc.model.actions.ComponentContainer;

public abstract class NewBrowserAbstractOperation extends ViewerParametersOperation {
	
	/**
	 * The operation's model, cast in the constructor; every later step reads its item group.
	 */
	IItemContainer container;
	BrowserItem.Type itemType;
	/**
	 * Set by doOperation and reused by each undo and redo, so the item is never rebuilt.
	 */
	BoundedItem item;
	String defaultContent;
	/**
	 * Stays null in a FREE layout, or when parameter 0 is not an IItem.
	 */
	IItem previousItem;
	
	public NewBrowserAbstractOperation(AbstractModel model){
		super(model);
		container = (IItemContainer) model;
		// These abstract calls run during this constructor, before any subclass field
		// initializers. Implementations can therefore rely only on static or constant state.
		itemType = getItemType();
		defaultContent = getDefaultContent();
	}
	
	protected abstract BrowserItem.Type getItemType();
	
	protected abstract String getDefaultContent();
	
	@Override
	public int doOperation(List<OperationParameter> parameters)
	{
		try {
			// On IOException the error is reported and -2 is returned, and nothing is added to the
			// container.
			item = new BrowserItem((ComponentContainer) container.itemGroup(), itemType, defaultContent);
		} catch (IOException e) {
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
			return -2;
		}
                
		item.setLookNFeel(item.getLnFTemplateFor().getClone());
		// Parameter 1 is the position and parameter 0 the preceding item. The size is applied only
		// when exactly three parameters are given and the third is an EVCDimension; otherwise the
		// item keeps its constructed size.
		item.setPosition((EVCPoint)parameters.get(1).getValue());
		if ((parameters.size() == 3)&&(parameters.get(2).getValue() instanceof EVCDimension)){
			item.setSize((EVCDimension)parameters.get(2).getValue());
        }
		
		if ((!container.itemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE))&&
    			(parameters.get(0).getValue() instanceof IItem)){
    		previousItem = (IItem)parameters.get(0).getValue();
    	}

		// Insertion goes through redo, so the first run and every redo share one path.
		return redo();
	}
	
	@Override
	public int redo() {
		
		// The layout is checked again on each redo. In non-free layouts previousItem, which may be
		// null, is passed along with the item.
		if (!container.itemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)){
			item.getContainerParent().addIItem(item,previousItem);
		} else {
			item.getContainerParent().addIItem(item);
		}
		this.addRedoProperty(new PropertyChangeRecord((item.getContainerParent()), "add child"));
		reattachModels();
		return 0;
	}


	@Override
	public int undo() {
		detachModels();
		ControlRegistry.getInstance().unregisterAll(item.getUuid());
		// The parent is read before removeIItem, so the undo record names the container the item
		// was taken from.
		IItemContainer parent = item.getContainerParent();
		item.getContainerParent().removeIItem(item);
		this.addUndoProperty(new PropertyChangeRecord(parent, "remove child"));

		return 0;
	}

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Returns false if the itemgroup is a data view element, otherwise true.
     * 
     * @return False if the itemgroup is a data view element otherwise true
     */
    @Override
    public boolean isAvailable() {
		if (BrowserUtils.isDataViewElement(container.itemGroup())){
			return false;
		}
		return true;
    }
    
	@Override
	public List getParametersToShow() {
		Vector<OperationParameter> param = new Vector<OperationParameter>();
		// Lists only the optional previousItem. doOperation also reads the position at index 1 and
		// an optional size at index 2.
		addParameter(param,"previousItem",IItem.class,"","",false);
		return param;
	}

	
	@Override
	public boolean canRedo() {
		return true;
	}
	
	@Override
	public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> toCompare = new ArrayList<AbstractModel>();
        toCompare.add(item);
        return toCompare;
    }

	@Override
	public AbstractModel getFocusModelUndo() {
		// After undo the focus goes to the container when it is a model, otherwise to nothing.
		return container instanceof AbstractModel ? (AbstractModel)container : null;
	}

}
