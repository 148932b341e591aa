/*
 * Creates a FlashItem from a file and a parameter table that the user fills in through a dialog.
 * removeEventActions checks that the chosen file exists and turns the table rows into an ordered
 * name-to-value map. executeAfterDialog builds the item, loads the file, applies that map, the
 * position and the FLASH template size, then calls redo to add it. undo unregisters the item's
 * controls and removes it, and redo adds the same instance back.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.items.FlashItem;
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.widgets.Table;
import com.synezo.evc.model.actions.ComponentContainer;

/**
 * Operation for creating a flash content in the edited notebook.
 */
public class NewBrowserFlashOperationWithDialog  extends OperationWithDialog {
	
	/**
	 * Read once when the operation is built, from the FLASH look template of the container's item
	 * group.
	 */
	private EVCDimension size = 
			itemContainer.itemGroup()
			.getLnFTemplateFor(ILnFComponent.LnFComponentType.FLASH).getClone().getSize();
	private File flashFile;
	private FlashItem flashItem;
	/**
	 * Keeps the rows in the order they appear in the table.
	 */
	private LinkedHashMap<String, String> flashParams;
	
	public NewBrowserFlashOperationWithDialog(AbstractModel model) {
		super(model);
	}

    @Override
    public List getParametersToShow() {
    	Vector<OperationParameter> param = new Vector<OperationParameter>();
    	
    	addOperationParameter(param,
    			parametersBundle.getString("flashContent"), //$NON-NLS-1$
    			File.class,"","",true,false); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	// Two-column param and value table, prefilled with FlashItem.DEFAULT_PARAMETERS.
    	String[] titles = {"param", "value"}; //$NON-NLS-1$ //$NON-NLS-2$
    	// Each row pairs a name with a value under the "param" and "value" columns.
    	String[][] defaultValues = FlashItem.DEFAULT_PARAMETERS;
    	OperationParameter op = 
    		new OperationParameter(
    				parametersBundle.getString("flashParams"), //$NON-NLS-1$
    				Table.class,defaultValues,"",true,false); //$NON-NLS-1$
    	op.setColumnNames(Arrays.asList(titles));
    	param.add(op);
    	
		return param;
    }

	@Override
	protected int removeEventActions(List<OperationParameter> parameters) {
		OperationParameter param = parameters.get(0);
		// The value is turned into a string, with null becoming "null". A path that does not exist
		// returns -1 before the table is read.
		this.flashFile = new File(param.getValue() + ""); //$NON-NLS-1$
    	if (!flashFile.exists()){
    		return -1;
    	}
    	
    	// The second parameter must hold the table rows as String[][]; any other value fails the
    	// cast.
    	flashParams = FlashItem.toParameterMap(
    			(String[][])parameters.get(1).getValue()
    			);
    	
		return 5;
	}

	@Override
	protected EVCDimension getDimension() {
		return size;
	}

	@Override
	protected int executeAfterDialog(List<OperationParameter> parameters) {
		// Created before the document so the file is stored with the item's project. On
		// IOException the error is reported, -2 is returned and the item is not added.
		this.flashItem = new FlashItem((ComponentContainer) itemContainer.itemGroup());
		try {
			flashItem.loadFile(flashFile);
		} catch (IOException e) {
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
			return -2;
		}
		flashItem.setParameters(flashParams);
		flashItem.setPosition((EVCPoint) parameters.get(1).getValue());
		// Always the template size; no size parameter is consulted.
		flashItem.setSize(size);
		
		return redo();
	}

	@Override
	public String getName() {
		return "newFlashContent"; //$NON-NLS-1$
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getTitle() {
		return "newFlashContentTitle"; //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("newFlashContentDescription"); //$NON-NLS-1$
	}

	@Override
	public int undo() {
		// Controls registered under the item's uuid are unregistered before the item leaves the
		// container.
		ControlRegistry.getInstance().unregisterAll(flashItem.getUuid());
		itemContainer.removeIItem(flashItem);
		this.addUndoProperty(new PropertyChangeRecord(itemContainer, "remove child"));
		return 0;
	}

	@Override
	public int redo() {
		// Re-adds the item with the file and parameters it already holds; nothing is loaded again.
		itemContainer.addIItem(flashItem);
		this.addRedoProperty(new PropertyChangeRecord(itemContainer, "add child"));
		return 0;
	}
	
	@Override
	public boolean canRedo() {
		return true;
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
        toCompare.add(flashItem);
        return toCompare;
    }

}
