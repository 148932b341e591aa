package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Operation that adds a tab to a tabbedBox
 */
public class AddTabToTabbedBoxOperation extends Operation {

    private TabbedBox tabbedBox;
    
    private Tab tab;
    
    /**
     * Creates a new Operation to add a tab to a tabbedBox.
     *
     * @param modelList The selection
     */
    public AddTabToTabbedBoxOperation(AbstractModel modelList) {
        super(modelList);
        // The selection must be a TabbedBox. Any other type fails this cast.
        this.tabbedBox = (TabbedBox)modelList;
    }

    /**
     * Get the params to show, in this case there are no params to show.
     *
     * @return An empty list of <code>OperationParameter</code>
     */
    public List<OperationParameter> getParametersToShow() {

        return new Vector<OperationParameter>();
    }

    /**
     * Do operation: create a new tab.
     *
     * @param list The params
     *
     * @return 0 on success
     */
    public int doOperation(List<OperationParameter> list) {
        
    	tab = new Tab(tabbedBox);
    	tab.getItemTabGroup().setCornerRadius(true);
    	tab.setName(tab.getUserId());
    	// The size is read from the currently selected tab, so this must run before the new tab is
    	// made the selected one below.
    	tab.getItemTabGroup().getLookNFeel().getDimensionStyle().setSize(((Tab) tabbedBox.getActiveTab()).getItemTabGroup().getSize());
    	tab.getItemTabGroup().setPosition(tabbedBox.getPosition());

		//Set the new Tab as the selected Tab
		tabbedBox.setActiveTab(tab);

        addRedoProperty(new PropertyChangeRecord(tabbedBox, 
                "createTab"));
            
        return 0;       
    }
    
    /**
     * Undo: removes the previous changes.
     *
     * @return 0 on success
     */
    public int undo() {
        
    	// Undo frees the tab's id and redo restores it. These calls stay paired with removing and
    	// re-adding the tab.
    	tab.freeId();

        // The previous tab is selected before the new tab is removed, so the box never keeps a
        // removed tab selected.
        tabbedBox.setActiveTab(tabbedBox.getPreviousTab());
    	
    	tabbedBox.removeTab(tab);
        
        addUndoProperty(new PropertyChangeRecord(tabbedBox, 
        		"removeTab"));
        
        return 0;
    }
    
    /** 
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#canRedo()
     */
    @Override
    public boolean canRedo() {
    	return true;
    }
    
    /** 
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#redo()
     */
    public int redo() {
    	// Redo re-adds the same Tab object, which keeps the size, position and name set in
    	// doOperation.
    	tabbedBox.addTab(tab);
    	tabbedBox.setActiveTab(tab);
    	tab.restoreId();
    	return 0;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#hasMetrics()
     */
    public boolean hasMetrics() {
        return true;
    }

    /**
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getSelectionModels()
	 */
	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> res = new ArrayList<AbstractModel>();
    	// After doing, this is the new tab. After undo, it is the tab that was selected before.
    	res.add(tabbedBox.getActiveTab());
    	return res;
	}
    
    /** 
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getSelectionModelsUndo()
     */
    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> res = new ArrayList<AbstractModel>();
        res.add(tabbedBox.getActiveTab());
        return res;
    }
    
}
