/*
 * Extends the group modification with the choice of a tabbed box's default tab. The operation can
 * be built from the box or from one of its tabs; the parent operation always works on the box.
 * doOperation runs the parent step first, saves the current default tab, and sets a new one when
 * the sixth parameter holds a Tab; undo reverses the parent step and restores the saved default.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Operación de modificación de parámetros generales de un selector de panel o solapa.
 */
public class ModifyTabbedBoxOperation extends ModifyItemsGroupOperation {


	private Tab selectedTab;

	private Tab previousDefaultTab;
	private AbstractModel sourceModel;
	
	/**
     * Constructor de la clase ModifyTabbedBoxOperation
     * @param model modelo sobre el cual se aplicará la operación.
     */
    public ModifyTabbedBoxOperation(AbstractModel model){
    	// A Tab is replaced by its tabbed box before the parent constructor runs; for a box,
    	// selectedTab is its default tab.
    	super(model instanceof Tab ? ((Tab)model).getTabbedBox() : model);

    	if (model instanceof TabbedBox){
        	selectedTab = (Tab) ((TabbedBox) model).getDefaultTab();
        }else if(model instanceof Tab){
        	selectedTab = (Tab)model;
        }
        this.sourceModel = model;
	}

    
	@SuppressWarnings("unchecked")
	@Override
	public int doOperation(List<OperationParameter> params) {
		super.doOperation(params);

		// The default is saved after the parent step, so undo restores the value the parent step
		// left.
		previousDefaultTab = (Tab) selectedTab.getTabbedBox().getDefaultTab();

		// Fewer than six parameters, or a sixth value that is not a Tab, leave the default
		// unchanged.
		if (params.size() >= 6 && params.get(5).getValue() instanceof Tab){
			selectedTab.getTabbedBox().setDefaultTab((Tab) params.get(5).getValue());
		}

        this.addRedoProperty(new PropertyChangeRecord(selectedTab.getTabbedBox(), "_refresh_properties"));

        return 0;
	}


    /**
     * Método undo de la clase ModifyTabbedBoxOperation
     *
     * {@inheritDoc}
     */
    @Override
    public int undo(){
    	super.undo();

        selectedTab.getTabbedBox().setDefaultTab(previousDefaultTab);

        this.addUndoProperty(new PropertyChangeRecord(selectedTab.getTabbedBox(), "_refresh_properties"));
        return 0;
    }


	@Override
	public int getType() {

		return 2;
	}
	
	/**
	 * Selection goes back to the model the operation was built with, a tab or a box, and undo
	 * selects the same.
	 */
	@Override
	public List<AbstractModel> getSelectionModels() {

	    List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(sourceModel);

		return models;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {

		return ModifyTabbedBoxOperation.this.getSelectionModels();
	}
}
