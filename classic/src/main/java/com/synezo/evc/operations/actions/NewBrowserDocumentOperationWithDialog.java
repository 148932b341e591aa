/*
 * Creates a FILE browser item from a document path that the user picks in a dialog.
 * removeEventActions takes the path from the first parameter and rejects it when no file exists
 * there. executeAfterDialog builds the item from that stored path, so it depends on
 * removeEventActions having run first. redo adds the item to the container and undo removes it and
 * unregisters its controls.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.BrowserUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import com.synezo.evc.model.actions.ComponentContainer;

/**
 * Operation for creating a document content in the edited instance.
 */
public class NewBrowserDocumentOperationWithDialog  extends OperationWithDialog{

	/**
	 * Field initializers run after super(model) returns, so this reads the itemContainer the
	 * superclass has set up. The size comes from the HTML look template, not a document-specific
	 * one, and is fixed when the operation is built.
	 */
	private EVCDimension size = 
		itemContainer.itemGroup()
		.getLnFTemplateFor(ILnFComponent.LnFComponentType.HTML).getClone().getSize();
	private String documentPath;
	private BrowserItem item;
	
	public NewBrowserDocumentOperationWithDialog(AbstractModel model) {
		super(model);
	}

    @Override
    public List getParametersToShow() {
    	Vector<OperationParameter> param = new Vector<OperationParameter>();
    	addOperationParameter(param,
    			parametersBundle.getString("documentContent"), //$NON-NLS-1$
    			File.class,"","",true,false); //$NON-NLS-1$ //$NON-NLS-2$
		
		return param;
    }

	@Override
	protected int removeEventActions(List<OperationParameter> parameters) {
		OperationParameter param = parameters.get(0);
		// The concatenation turns the value into a string, and a null value becomes the text
		// "null". A missing file returns -1; otherwise 5 is returned.
		this.documentPath = param.getValue() + "";
    	if (!new File(documentPath).exists()){
    		return -1;
    	}
		return 5;
	}

	@Override
	protected EVCDimension getDimension() {
		return size;
	}
	@Override
	protected int executeAfterDialog(List<OperationParameter> parameters) {
		try {
			// On IOException the error is reported and -2 is returned before any item is added.
			item = new BrowserItem((ComponentContainer) itemContainer.itemGroup(), BrowserItem.Type.FILE, documentPath);
		} catch (IOException e) {
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
			return -2;
		}
		item.setPosition((EVCPoint) parameters.get(1).getValue());
		// Always the template size from construction; no size parameter is consulted.
		item.setSize(size);
		
		return redo();
	}

	@Override
	public String getName() {
		// Returns the raw resource key, while getDescription resolves its key through the bundle.
		return "newDocumentContent"; //$NON-NLS-1$
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getTitle() {
		return "newDocumentContentTitle"; //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("newDocumentContentDescription"); //$NON-NLS-1$
	}

	@Override
	public int undo() {
		itemContainer.removeIItem(item);
		ControlRegistry.getInstance().unregisterAll(item.getUuid());
		this.addUndoProperty(new PropertyChangeRecord(itemContainer, "remove child"));
		return 0;
	}

	@Override
	public boolean canRedo() {
		return true;
	}
	@Override
	public int redo() {
		// Adds the same item instance each time, with no preceding item.
		itemContainer.addIItem(item);
		this.addRedoProperty(new PropertyChangeRecord(itemContainer, "add child"));
		return 0;
	}

    /**
     * Returns false if the itemgroup is a data view element, otherwise true.
     * 
     * @return False if the itemgroup is a data view element otherwise true
     */
    @Override
    public boolean isAvailable() {
		if (BrowserUtils.isDataViewElement(itemContainer.itemGroup())){
			return false;
		}
		return true;
    }

	@Override
	public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> toCompare = new ArrayList<AbstractModel>();
        // After do or redo, the created item is the selection.
        toCompare.add(item);
        return toCompare;
    }

}
