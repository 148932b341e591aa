/*
 * Replaces the whole set of items in a legend as an undoable step. doOperation saves the current
 * items, clears the legend, and builds one new item per parameter from its name and RGB value.
 * undo saves the items present at that moment and puts the saved originals back; redo swaps them
 * the other way. For every item added by doOperation or undo, each reference that is an
 * AbstractModel gets a _categoryChanged record.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.RGB;

public class ModifyLegendOperation extends Operation {

	private Legend legend;
	/**
	 * Items present before doOperation; filled there once and read again by undo and redo.
	 */
	private ArrayList<LegendItem> previousItems= new ArrayList<LegendItem>();
	/**
	 * Items present when undo ran; redo re-adds them and then empties the list, so the next undo
	 * collects them afresh.
	 */
	private ArrayList<LegendItem> newItems= new ArrayList<LegendItem>();
	
	public ModifyLegendOperation(AbstractModel model) {
		super(model);
	}

	public ModifyLegendOperation(Legend legend) {
		super(null);
		this.legend = legend;
	}

	@Override
	public AbstractModel getFocusModelRedo() {
		return null;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return null;
	}

	@Override
	public int doOperation(List<OperationParameter> opParameters) {
		// The current items are copied into previousItems first, so removal iterates over that
		// copy rather than the legend's own list.
		previousItems.addAll(legend.getLegendItems());
		Iterator<LegendItem> it= previousItems.iterator();
		while(it.hasNext()){
			LegendItem item= it.next();
			legend.removeItem(item);
		}
		Iterator<OperationParameter> itP= opParameters.iterator();
		while(itP.hasNext()){
			OperationParameter parameter= itP.next();
			String name= parameter.getName();
			// Each parameter's value must be an RGB or the cast throws; the parameter's name
			// becomes the new item's name.
			RGB rgb= (RGB)parameter.getValue();
			LegendItem item= new LegendItem(name,rgb.red, rgb.green, rgb.blue);
			legend.addLegendItem(item);
			List<LegendHolder> categorizableItems = item.getReferences();
			for (LegendHolder categorizableItem : categorizableItems) {
				if (categorizableItem instanceof AbstractModel) {
					AbstractModel abstractModel = (AbstractModel) categorizableItem;
					addRedoProperty(new PropertyChangeRecord(
							abstractModel, "_categoryChanged"));
				}
			}
		}
		return 0;
	}

	@Override
	public int undo() {
		// Whatever is in the legend now, including items added by doOperation, is saved here so
		// that redo can put it back.
		newItems.addAll(legend.getLegendItems());
		Iterator<LegendItem> it= newItems.iterator();
		while(it.hasNext()){
			LegendItem item= it.next();
			legend.removeItem(item);
		}
		it= previousItems.iterator();
		while(it.hasNext()){
			LegendItem item= it.next();
			legend.addLegendItem(item);
			List<LegendHolder> categorizableItems = item.getReferences();
			for (LegendHolder categorizableItem : categorizableItems) {
				if (categorizableItem instanceof AbstractModel) {
					AbstractModel abstractModel = (AbstractModel) categorizableItem;
					addUndoProperty(new PropertyChangeRecord(
							abstractModel, "_categoryChanged"));
				}
			}
		}
		return 0;
	}
	
	@Override
	public int redo(){
		Iterator<LegendItem> it= previousItems.iterator();
		while(it.hasNext()){
			LegendItem item= it.next();
			legend.removeItem(item);
		}
		it= newItems.iterator();
		while(it.hasNext()){
			LegendItem item= it.next();
			legend.addLegendItem(item);
		}
		// Clearing keeps the next undo from appending the same items a second time, since undo
		// fills newItems with addAll.
		newItems.clear();		
		return 0;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> parameters= new LinkedList<OperationParameter>();
		Iterator<LegendItem> it= legend.getLegendItems().iterator();
		while(it.hasNext()){
			LegendItem item= it.next();
			OperationParameter parameter= new OperationParameter();
			parameter.setName(item.getName());
			Pair itemPair= new Pair(item.getName(), new RGB(item.getRed(), item.getGreen(), item.getBlue()));
			parameter.setValue(itemPair);
			parameters.add(parameter);
		}
		return parameters;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

}
