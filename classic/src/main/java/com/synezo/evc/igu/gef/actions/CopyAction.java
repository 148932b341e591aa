package com.synezo.evc.igu.gef.actions;

import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteNode;
import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.igu.gef.clipboard.ClipboardManager;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.CellsGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

/**
 * Action for copying (Ctr-C or from context-menu) items with their EventActions to the clipboard.
 * 
 */
public class CopyAction extends Action {  

	// Attributes
	/** The ID of this action */
	public static final String COPY_ACTION_ID = "com.synezo.evc.igu.main.editor.actions.copyAction";
	/** The viewer used for the operation */
	protected EditPartViewer viewer;
	/** The resource containing the text for the actions*/
	protected ResourceBundle operationsBundle;
	/** The resource containing the texts for error messages of the operation*/
	protected ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());  
	/** List of clones of the table cells to be pasted*/
	private List<ITableCell> pendingCells; 

	/**
	 * Default constructor
	 * @param viewer, the viewer used by this action 
	 */
	public CopyAction(EditPartViewer viewer) {
		operationsBundle =  ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); 
    	 this.viewer = viewer; 		
    	 setText(operationsBundle.getString("copy"));
    	 pendingCells= new ArrayList<ITableCell>();
         setId(COPY_ACTION_ID);  
         setActionDefinitionId("com.synezo.evc.igu.main.editor.actions.copyAction.command");//name of the command that should be created   
      } 

    /** 
     * Override of superclass method to look for a SWT StyledText Widget 
     * that has focus and copy the text in this case
     */
	@Override
	public void runWithEvent(Event event){
		// A focused text widget handles the copy itself. Only other widgets fall through to
		// super.runWithEvent, which leads to run().
		if (event.widget instanceof StyledText)
			((StyledText)event.widget).copy();
		else if (event.widget instanceof EVCStyledText)
			((EVCStyledText)event.widget).copy();
		else if (event.widget instanceof org.eclipse.swt.widgets.Text)
			((org.eclipse.swt.widgets.Text)event.widget).copy();
		else if (event.widget instanceof org.eclipse.swt.widgets.Combo && ((event.widget.getStyle() & org.eclipse.swt.SWT.READ_ONLY) == 0 ))
			((org.eclipse.swt.widgets.Combo)event.widget).copy();
		else if (event.widget instanceof org.eclipse.swt.widgets.Spinner)
			((org.eclipse.swt.widgets.Spinner)event.widget).copy();
		else
			super.runWithEvent(event); 
	}
    
	/** 
     * This function creates the records of the selected Looks and stores them
     * in an internal clipboard, along with their events and styles. 
     */
    @SuppressWarnings({ "unchecked" })
	public void run(){    
    	
    	// Delegate to the active direct-edit manager, if present.
    	DirectEditManagerBase toChange = 
    		SelectionUtils.getSelectedTarget(viewer);
    	// An active direct-edit manager takes over the copy, and the selection is not touched.
    	if(toChange != null){
    		toChange.copy();
    		return;
    	}
    	
    	List<EditPart> filteredSelection = new ArrayList<EditPart>();
    	
    	List<EditPart>original =viewer.getSelectedEditParts();
    	filteredSelection.addAll(original);
    	
    	filteredSelection = EditPartGroupUtils.excludeGroupParents(filteredSelection);
    	
    	// Sorting decides the order in which records, uuids and the clipboard list the items.
    	Collections.sort(filteredSelection, new IndexComparator(this)); 
    	
        // Clones of the selected items that are stored in the clipboard
    	List<GraphicalLook> records = new Vector<GraphicalLook>();
       // This list stores the pair of source/target looks for each of the originally selected items
    	List<LookPair> elementsToClone = new ArrayList<LookPair>();
    	List<String> uuids = new Vector<String>();
    	List<EVCDimension> sizes = new ArrayList<EVCDimension>(); 
    	List<EVCPoint> relativePositions = new ArrayList<EVCPoint>(); 

    	// Cleared on each run so that cells from an earlier copy are not grouped into this one.
    	pendingCells.clear();
        
       
        try{
            for(ModelEditPart gPart : (List<ModelEditPart>) (List) filteredSelection){
				
				AbstractModel o = gPart.getAbstractModel() instanceof IItem
						? (AbstractModel) ((IItem) gPart.getAbstractModel()).getClone(((IItem) gPart.getAbstractModel()).getParentItemGroup())
						: null;
				// When an ItemGroup yields no clone, the clone of its cell is used instead, so the
				// cell path below handles it.
				if(o == null) {
					if(gPart.getAbstractModel()instanceof ItemGroup) {
						Cell cell = ((ItemGroup) gPart.getAbstractModel()).getCell();
						if(cell!=null) {
							o = (cell).getClone(null);
						}
					}
				}
				// Cloned table cells do not go into records directly. They are collected in
				// pendingCells and later registered once per original table. The clone's parent is
				// set to the source table so that grouping works.
				if(o instanceof ITableCell) {
					GraphicalLook source = (GraphicalLook)gPart.getAbstractModel();
					ITableCell sourceCell=null;
					if(gPart instanceof ItemGroupFormEditPart)sourceCell = ( (ItemGroup) gPart.getAbstractModel()).getCell();
					else sourceCell = (TextCell) gPart.getModel();
					((ITableCell)o).setParent(sourceCell.getParent());
					
					// Cell pairs use false, so cloneLooks does not copy ids onto them.
					if(gPart instanceof ItemGroupFormEditPart)elementsToClone.add(new LookPair(((Cell) sourceCell).getItemGroup(), ((Cell)o).getItemGroup(), false));
					else{
						elementsToClone.add(new LookPair((GraphicalLook)sourceCell, (GraphicalLook)o, false));
					}
					if (o instanceof BoundedItem) {
						// Controls registered under the clone's uuid are dropped before the clone
						// is kept.
						ControlRegistry.getInstance().unregisterAll(((BoundedItem)o).getUuid());
					}
					pendingCells.add((ITableCell)o);
				}
				else if ((o != null) && (o instanceof IItem) && !(o instanceof Tab)){
	
					GraphicalLook source = (GraphicalLook)gPart.getAbstractModel();
				
					if (o instanceof BoundedItem) {
						ControlRegistry.getInstance().unregisterAll(((BoundedItem)o).getUuid());
					}
					records.add((GraphicalLook)o);
					// Items kept in the clipboard are paired with true, so they receive the source
					// ids after their events are cloned.
					elementsToClone.add(new LookPair(source,(GraphicalLook)o, true));
					uuids.add(gPart.getAbstractModel().getUuid());
					// Size and position are recorded only for plain GraphicalLook models. These
					// lists can therefore be shorter than records and are not index-aligned with
					// it.
					if(gPart.getModel() instanceof GraphicalLook && !(gPart.getModel() instanceof BusinessObjectPaletteNode) && !(gPart.getModel()instanceof ObjectAttribute) && !(gPart.getModel()instanceof TableLine) && !(gPart.getModel() instanceof ItemGroup)) {
						sizes.add(new EVCDimension((int) ((GraphicalLook)gPart.getModel()).getSize().width, (int) ((GraphicalLook)gPart.getModel()).getSize().height));
						relativePositions.add(new EVCPoint((int) ((GraphicalLook)gPart.getModel()).getPosition().x, (int) ((GraphicalLook)gPart.getModel()).getPosition().y));


					}								
				}		
			}
            // Table groups are appended to records after all single items.
            registerClonedTables(pendingCells, records, uuids, sizes, relativePositions);
            cloneLooks(elementsToClone);
            
            NavigationViewer viewer = EditorManager.getCanvasViewer();
            List<OperationParameter> list = new ArrayList<OperationParameter>();
        	// Pending data on the canvas viewer is replaced on every run, even when nothing ends
        	// up in the clipboard.
        	viewer.setPendingData(new Pair<List<OperationParameter>, Pair<List<EVCPoint>,List<EVCDimension>>>(list, new Pair(relativePositions,sizes))); 
            
			// With no copyable records, the clipboard is left unchanged.
			if (!records.isEmpty())			{
				ActionContext context = ActionContext.getInstance();
				context.setItemsAndNames((List) records, uuids);
				context.setState(0);
	            ClipboardManager.copy(context);
            } 
			
		 // Action of copying has finished successfully
			
		}catch(Exception e){
			// Something weird happened. Thats all we know
			e.printStackTrace();
		}
	}

    /**
     * Groups the pending cells by their original parent table and adds one cloned table group per
     * table to records. Each group gets its own size and the original table's position. Example:
     * cells A and B from table T1 and cell C from T2 give two records. The groups come out in
     * HashMap order.
     */
    private void registerClonedTables(List<ITableCell> pendingCells, List records, List<String> uuids, List<EVCDimension> sizes, List<EVCPoint> relativePositions) {
    	// No cells means nothing is added to the lists.
    	if ((pendingCells==null) ||(pendingCells.isEmpty())) return;
    	
    	HashMap<AbstractTable, List<ITableCell>> tableGroups = new HashMap<AbstractTable, List<ITableCell>>();
    	List<ITableCell> groupFirst = new ArrayList<ITableCell>();
    	groupFirst.add(pendingCells.get(0));
    	tableGroups.put(pendingCells.get(0).getParent(), groupFirst);
    	
    	for (int i=1; i<pendingCells.size(); i++){
    		ITableCell cell =pendingCells.get(i);
    		if (tableGroups.get(cell.getParent())!=null){
    			 tableGroups.get(cell.getParent()).add(cell);
    		} else{
    			List<ITableCell> newGroup = new ArrayList<ITableCell>();
    			newGroup.add(cell);
    			tableGroups.put(cell.getParent(), newGroup);
    		}
    	}
    	    	
    	
    	for (AbstractTable originalTable:tableGroups.keySet()){
    		AbstractTable table= (AbstractTable)originalTable.getClone(originalTable.getParentItemGroup());
    		// The cloned table and its group get fresh ids, not the original table's.
    		table.freeId();
    		
    		AbstractTable group =null;
    		// A Table takes Cell members and any other table takes TextCell members. A member of
    		// the other kind fails its cast.
    		if(table instanceof Table) {
    			List<Cell>cells =new ArrayList<Cell>();
        		for (ITableCell cl: tableGroups.get(originalTable))cells.add((Cell)cl);    		
        		group =new CellsGroup(originalTable.getParentItemGroup(), cells, (Table)table );
    		}else {
    			List<TextCell>cells =new ArrayList<TextCell>();
        		for (ITableCell cl: tableGroups.get(originalTable))cells.add((TextCell)cl);    		
        		group =new CellGroup((ComponentContainer) originalTable.getParentItemGroup(), cells, (TextTable)table );
    		}
    		group.freeId();
    		sizes.add(new EVCDimension((int) group.getSize().width, (int) group.getSize().height));
    		relativePositions.add(new EVCPoint((int) originalTable.getPosition().x, (int) originalTable.getPosition().y));
    		records.add(group);
			uuids.add(originalTable.getUuid());
    		
    	}
		
	}

	/**
     * This function "clones" all selected Looks and their events.
     * For Looks that will be retained in the clipboard (items or tables), the ids associated with their internal components (and their table cells) are
     * cloned as well, after freeing the ids of the clones.
     * For the cloned inner GraphicalLooks, references to different components of the model 
     * (such as the business object of GridView's, pagination, form and custom component references) are removed.
     * */
    private void cloneLooks(List<LookPair> elementsToClone) {
		// Create a list with copies of the cloned components so that they 
		//posses the correct references to the components of the application model
		List<GraphicalLook> looksNotToRemoveFromModel = new ArrayList<GraphicalLook>();
		// Every source look and every cloned look, including inner ones, is gathered before the
		// bulk calls below, which take all of them at once.
		List<GraphicalLook> newInnerLooks = new ArrayList<GraphicalLook>();
		
		for(LookPair pair : elementsToClone){
			GraphicalLook sourceLook = pair.getSource();
			GraphicalLook targetLook = pair.getTarget();
			List<GraphicalLook> sourceLooks = Utils.getGraphicalLookList(sourceLook, false);
			List<GraphicalLook> postBouncedLooks = Utils.getGraphicalLookList(targetLook, false);
			looksNotToRemoveFromModel.addAll(sourceLooks);
			newInnerLooks.addAll(postBouncedLooks);						
		}
		
		// Redirect the pagination items of the inner looks to the ones of the cloned components
		for (LookPair pair : elementsToClone) {
			Utils.reassociatePaginationItems(pair.getSource(), pair.getTarget());
		}

		// Events are cloned while the clones still hold their references. The references are
		// removed afterwards, and ids are copied last.
		EventsUtils.cloneEvents(looksNotToRemoveFromModel,newInnerLooks);
		// Only the clones lose their references. The source looks keep theirs.
		removeDataViews(newInnerLooks);
		removePaginationReferences(newInnerLooks);
		removeFormItemReferences(newInnerLooks);
		
		removeCustomComponentReferences(newInnerLooks);
		
		for(LookPair pair : elementsToClone){
			GraphicalLook sourceLook = pair.getSource();
			GraphicalLook targetLook = pair.getTarget();
			// Ids are freed and then copied from the source only for items kept in the clipboard.
			// Table cells keep their own ids.
			if(pair.isCloneIdentity()){
				targetLook.freeId();
				IDUtils.cloneIds(sourceLook, targetLook);
			}			
		}
	}
	

    /**
     * This function removes the given GridView's from the business objects
     * that they are associated with
     * @param newRecords
     */
    protected void removeDataViews(List<GraphicalLook> newRecords) {    	
       	for (GraphicalLook son:newRecords){    		
    		// The cloned GridView is detached from its business object. Each GridView here must
    		// have a business object.
    		if (son instanceof GridView){
    			GridView gv=(GridView)son;
    			gv.getBusinessObject().removeListado(gv);
    		}
    	}
	}
    
    protected void removePaginationReferences(List<GraphicalLook> newRecords){
    	for (GraphicalLook son:newRecords){        		
    		if (son instanceof PaginationItems){
    			((PaginationItems)son).removeReferences();
    		}
    	}
    }
    
    protected void removeFormItemReferences(List<GraphicalLook> newRecords){
    	for (GraphicalLook son:newRecords){        		
    		if (son instanceof IFormItem){
    			((IFormItem)son).removeReferences();
    		}
    	}
    }
    
    protected void removeCustomComponentReferences(List<GraphicalLook> newRecords){
    	for (GraphicalLook son:newRecords){        		
    		if (son instanceof CustomComponentItem){
    			((CustomComponentItem)son).removeFromMaster();
    		}
    	}
    }

    /**
     * Method to free the resources used by this action.
     */
    public void releaseResources(){
		if(pendingCells!=null)pendingCells.clear();
    	// After release the action has no viewer, so run must not be called again.
    	viewer  = null;
    }
}
