/*
 * Keeps an ordered list of child items for a container and reports each change to listeners
 * through property-change events such as "add child", "remove child", "set children" and
 * "container layout". The front and back methods treat index 0 as the back and the last index as
 * the front. Layout type, alignment and spacing are read from and written to the look's layout
 * style, with fixed defaults when there is none. Several methods walk the tree of nested groups to
 * gather items, looks, item groups and resources.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for graphical containers that hold an ordered list of items.
 *
 * @see AbstractCanvas
 */
public abstract class AbstractItemGroup extends CanvasComponentModel implements IItemContainer  {
	private String 			title;
	/**
	 * The constructor replaces a null list with an empty one, so the list is not null after
	 * construction; setIItems can still store any value.
	 */
	private List<IItem>		iItems;
	
	public AbstractItemGroup(String title) {
		// Delegates with no list, so the group starts empty.
		this(title, null);
		
		this.uuid = getNewUUID();
	}
	
	public AbstractItemGroup(String title, List<IItem> attributesList) {
		this.title = title;
		this.iItems = attributesList;
		if (attributesList == null)
			this.iItems = new ArrayList<IItem>();
		
		this.uuid = getNewUUID();
	}

	public String getTitle() {
		return title;
	}
	
	/*
	 * IItemContainer methods
	 */
	

	public void addIItem(IItem item) {
		// An item that is already present is not added again and fires no event, so this method
		// never adds an item twice.
		if (!this.iItems.contains(item)) {
			this.iItems.add(item);
			firePropertyChange("add child", null, item);
		}
	}
	
	@Override
	public AbstractCanvas getCanvasObject() {
		// A group in no item group answers its own canvas, if any.
		if (getParentItemGroup() == null)
			return getCanvas();
		else
			return getParentItemGroup().getCanvasObject();
	}
	
	public void addIItem(IItem item, IItem previousItem){
		// Removing the item first turns this call into a move, and previousItem's index is then
		// taken from the list without the item.
		if(this.iItems.contains(item))
			this.iItems.remove(item);
		
		// An absent or null previousItem gives -1, which becomes 0, so the item goes to the front
		// of the list. For example, in [A, B] with previousItem B, index 1 becomes 2 and the item
		// is appended.
		int index = this.iItems.indexOf(previousItem);
		index++;
		this.iItems.add(index, item);
		
		// Fired even when the item was only moved.
		firePropertyChange("add child", null, item);
	}
	
	public void bringIItemToFront(IItem item) {
		// The index is computed before removal. In [A, B, C], bringing A to the front passes 2;
		// after removal [B, C] has size 2, so A is inserted at 2 and the list becomes [B, C, A].
		moveIItemToIndex(iItems.size()-1, item);
	}
	
	public void bringIItemForward(IItem item) {
		int index = iItems.indexOf(item);
		// Skipped for the last item. An absent item gives -1, so index 0 is passed, and
		// moveIItemToIndex ignores it because the item is not contained.
		if (index != (iItems.size()-1))
			moveIItemToIndex(index+1, item);
	}
	
	public void sendIItemToBack(IItem item) {
		moveIItemToIndex(0, item);
	}

	public void sendIItemBackward(IItem item) {
		int index = iItems.indexOf(item);
		// Skipped for the first item. An absent item gives -2, which moveIItemToIndex ignores
		// because the item is not contained.
		if (index != 0)
			moveIItemToIndex(index-1, item);
	}
	
	public void moveIItemToIndex(int index, IItem item) {
		// The index applies to the list after the item is removed and must lie between 0 and the
		// reduced size, or add throws.
		if (iItems.contains(item)) {
			iItems.remove(item);
			iItems.add(index, item);
			// The layout event is fired on whatever container Utils.getContainerParent returns for
			// the item, rather than on this group directly.
			Utils.getContainerParent(item).firePropertyChange("container layout", null, null);
		}
	}
	
	public int getIItemPosition(IItem item) {
		return iItems.indexOf(item);
	}
	
	public abstract void remove();
	
	public void setTitle(String title){
		this.title = title;
		firePropertyChange("_name", null, null);
	}

	public boolean removeIItem(IItem item) {
		return removeIItem(item, true);
	}

	public boolean removeIItem(IItem item, boolean reselection) {
		// The event fires only if something was removed, and never when reselection is false; in
		// that case the item still leaves the list.
		boolean result = this.iItems.remove(item);
		if (result && reselection) {
			firePropertyChange("remove child", item, null);
		}
		
		return result;
	}

	public LayoutStyle.LayoutType getLayoutType() {
		// Without a look or a layout style the type is FREE.
		if (getLookNFeel() == null || getLookNFeel().getLayoutStyle() == null)
			return LayoutStyle.LayoutType.FREE;
		return getLookNFeel().getLayoutStyle().getLayoutType();
	}

	public void setLayoutType(LayoutStyle.LayoutType newLayoutType) {
		// Without a layout style the new type is not stored, but "_layout" still fires.
		if (getLookNFeel() != null && getLookNFeel().getLayoutStyle() != null){
			getLookNFeel().getLayoutStyle().setLayoutType(newLayoutType);
		}
		
		firePropertyChange("_layout", null, null);
	}
	
	public int getHorizontalAlignment() {
		// Without a look or a layout style the alignment is 1.
		if (getLookNFeel() == null || getLookNFeel().getLayoutStyle() == null)
			return 1;
		return getLookNFeel().getLayoutStyle().getHAlignment();
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		// Without a layout style the value is not stored, but "_property" still fires.
		if (getLookNFeel() != null && getLookNFeel().getLayoutStyle() != null){
			getLookNFeel().getLayoutStyle().setHAlignment(horizontalAlignment);
		}
		
		firePropertyChange("_property", null, null);
	}
	
	public int getVerticalAlignment() {
		if (getLookNFeel() == null || getLookNFeel().getLayoutStyle() == null)
			return 1;
		return getLookNFeel().getLayoutStyle().getVAlignment();
	}
	
	public void setVerticalAlignment(int verticalAlignment) {
		// Without a layout style the value is not stored, but "_property" still fires.
		if (getLookNFeel() != null && getLookNFeel().getLayoutStyle() != null){
			getLookNFeel().getLayoutStyle().setVAlignment(verticalAlignment);
		}
		
		firePropertyChange("_property", null, null);
	}

	/** The space between the rows of a flowing layout; 0 without a layout style. */
	public int getMajorSpacing() {
		if (getLookNFeel() == null || getLookNFeel().getLayoutStyle() == null)
			return 0;
		return getLookNFeel().getLayoutStyle().getMajorSpacing();
	}

	/** The space between the elements of a row of a flowing layout; 0 without a layout style. */
	public int getMinorSpacing() {
		if (getLookNFeel() == null || getLookNFeel().getLayoutStyle() == null)
			return 0;
		return getLookNFeel().getLayoutStyle().getMinorSpacing();
	}

	public List<IItem> getIItems() {
		// Returns the list itself, so callers that change it bypass the duplicate check and fire
		// no events.
		return iItems;
	}
	
	public void setIItems(List<IItem> iItems) {
		List<IItem> old = this.iItems;
		this.iItems = iItems;
		// The old and new lists both travel with the event; a null argument is stored as it is.
		firePropertyChange("set children", old, iItems);
	}
	
	public List<IItem> getIItemList(){
		// Flattens depth first, with each item followed by its adapter's own list. For example,
		// [A, G, D], where G holds [B, C], gives [A, G, B, C, D] if G's adapter lists its children
		// the same way.
		List<IItem> iil = new ArrayList<IItem>();
		for (IItem ii: iItems) {
			iil.add(ii);
			if (ii instanceof IItemGroupAdapter) {
				iil.addAll(((IItemGroupAdapter) ii).getIItemList());
			}
		}
		return iil;
	}
	
	public List<GraphicalLook> getGraphicalLookList() {
		return getGraphicalLookList(true);
	}
	
	/**
	 * The flag is not read at this level, only handed down to nested adapters. An item that is
	 * both a GraphicalLook and an adapter adds itself and then its nested looks.
	 */
	public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
		List<GraphicalLook> graphicalLookList = new ArrayList<GraphicalLook>();
		
		for (IItem ii: iItems) {
			if(ii instanceof GraphicalLook) {
				graphicalLookList.add((GraphicalLook) ii);
			}
			
			if (ii instanceof IItemGroupAdapter) {
				graphicalLookList.addAll(((IItemGroupAdapter) ii).getGraphicalLookList(searchForCCIChildren));
			}
		}
		
		return graphicalLookList;
	}
	
	/**
	 * Same walk as getGraphicalLookList, but nested adapters are asked for their simulation lists.
	 */
	public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {
		List<GraphicalLook> graphicalLookList = new ArrayList<GraphicalLook>();
		
		for (IItem ii: iItems) {
			if(ii instanceof GraphicalLook)				
				graphicalLookList.add((GraphicalLook) ii);
			
				
			if (ii instanceof IItemGroupAdapter) {
				graphicalLookList.addAll(((IItemGroupAdapter) ii).getSimulationGraphicalLookList(searchForCCIChildren));
			}			
		}
		
		return graphicalLookList;
	}
		
	/**
	 * Same walk as getGraphicalLookList, but nested adapters are asked for their identified-model
	 * lists.
	 */
	public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
		List<GraphicalLook> graphicalLookList = new ArrayList<GraphicalLook>();		
		for (IItem ii: iItems) {
			if (ii instanceof GraphicalLook)
				graphicalLookList.add((GraphicalLook) ii);			
			if (ii instanceof IItemGroupAdapter) {
				graphicalLookList.addAll(((IItemGroupAdapter) ii).getIdentifiedModelList(searchForCCIChildren));
			}			
		}		
		return graphicalLookList;
	}
	
	/**
	 * Only direct children are tested, and each by the first type that matches; other items add
	 * nothing. Tables and group containers add their nested groups before the group itself, while
	 * grid views, tabbed boxes and custom component masters add only what their own getItemGroups
	 * returns.
	 */
	public List<AbstractItemGroup> getItemGroups(){
		List<AbstractItemGroup> igs = new ArrayList<AbstractItemGroup>();
		List<IItem> iil = getIItems();
		for (IItem ii: iil){
			if (ii instanceof Table ) {
				Table t = (Table)ii;
				List<ItemGroup> aux = t.getItemGroups();
				for (ItemGroup ig: aux){
					igs.addAll(ig.getItemGroups());
					igs.add(ig);
				}
			} else if (ii instanceof GridView){
				GridView list = (GridView)ii;
				igs.addAll(list.getItemGroups());
			}else if (ii instanceof CustomComponentItem){
				CustomComponent cc = ((CustomComponentItem)ii).getMaster();
				igs.addAll(cc.getItemGroups());
			} else if (ii instanceof GroupContainer){
				GroupContainer groupContainer = (GroupContainer)ii;
				igs.addAll(groupContainer.getItemGroups());
				igs.add(groupContainer);
			} else if (ii instanceof TabbedBox){
				TabbedBox tb = (TabbedBox)ii;
				igs.addAll(tb.getItemGroups());				
			}
		}
		
		return igs;
	}
	
	public abstract Cell getCell();
		
	/*
	 * IComponent methods
	 */

	public EVCProjectModel getProject() {
		// Without a canvas this falls back to the base class's project (the active one).
		if(getCanvasObject() != null) 
			return getCanvasObject().getProject();
		else
			return super.getProject();
	}
	
	public AbstractItemGroup itemGroup() {
		return this;
	}
	
	/*
	 * AbstractGraphicalResource methods
	 */

	public boolean hasResources() {
		// True if the group itself or any direct child has resources; the search stops at the
		// first hit.
		if (super.hasResources())
			return true;
		
		for (IItem i: iItems)
			if (i.hasResources())
				return true;
			
		return false;
	}

	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		// Appends the resources of each child that has any to the list super returned, and returns
		// that same list.
		List<EVCFileHandler<?>> l = super.getResources(includeGenerated);
		
    	for (IItem i: iItems)
			if (i.hasResources())
				l.addAll(i.getResources(includeGenerated));

    	return l;
    }

}
