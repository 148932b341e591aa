/*
 * Models a container holding an ordered list of tabs, with a default tab and a selected tab. Tabs
 * join the list from their own constructor. The selected tab's item group serves as the box's
 * current item group, look and feel, size and scrollbar settings. The box keeps its own look and
 * feel for position; a positioning change made through setPosition or through its positioning
 * style is copied to every tab. Tree queries such as item lists, graphical looks, item groups and
 * resources are flattened across all tabs in list order.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.prototyper.api.ui.component.IDynamicPanel;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

public class TabbedBox extends ItemContainer implements IItem, IDynamicPanel {

	public static final String P_REMOVE_TABBEDBOX = "removeTabbedBox";
	public static final String P_REMOVE_TAB = "removeTab";
	public static final String P_CREATE_TABBEDBOX = "createTabbedBox";
	public static final String P_CREATE_TAB = "createTab";
	public static final String P_ACTIVATE_PANEL = "_activatePanel";

	
	protected AbstractItemGroup parent;

	protected IItem restorePreviousItem;

	private boolean hidden;

	private boolean locked;

	private String info = "";

	private List<Tab> tabList;
	private Tab defaultTab;
	private Tab tabSelected;
	

	/**
	 * The tab list is created before overridePositionStyle, because the style it installs iterates
	 * that list.
	 */
	public TabbedBox(AbstractItemGroup parent) {
		this.parent = parent;
		this.contentEditable = false;
		createLookNFeel();
		tabList = new ArrayList<Tab>();
		setEventFirer(true);
		userId = createNewId();
		overridePositionStyle();

	}

	@Override
	public TabbedBox getClone(AbstractItemGroup parent) {
		
		TabbedBox clone = new TabbedBox(parent);

		Tab clonedTab;
		
		for (Tab tab : getTabList()) {
			
			clonedTab = tab.getClone(clone);

			if (tab.equals(tabSelected))
				clone.setTabSelected(clonedTab);
			
			if (tab.equals(defaultTab))
				clone.setDefaultTab(clonedTab);		
		}
		
		//position and size
		clone.setPosition(getPosition());
		clone.setSize(getSize());
		
		//hidden, locked, toolTip, info, contentEditable
		clone.setLocked(isLocked());
		clone.setHidden(isHidden());
		clone.setToolTip(getToolTip());
		clone.setInfo(getInfo());
		clone.setContentEditable(isContentEditable());
		
		return clone;
	}
	
	/**
	 * Swaps the box's positioning style for a subclass that, after copying values into itself,
	 * copies the same values into every tab's positioning style. The current values are carried
	 * over first.
	 */
	public void overridePositionStyle(){
		PositioningStyle posStyle = new PositioningStyle(){
			@Override
			public void copyStyleValues(CssStyle source, List<String> propertiesToCopy){
				super.copyStyleValues(source, propertiesToCopy);
				for(Tab tab:tabList){
					tab.getLookNFeel().getPositioningStyle().copyStyleValues(source, propertiesToCopy);
				}
			}
		};
		posStyle.copyStyleValues(getOwnLookNFeel().getPositioningStyle());
		getOwnLookNFeel().setPositioningStyle(posStyle);
	}
	
	
	
	public List<Tab> getTabList() {
		return tabList;
	}
	
	public void removeTabList(){
		tabList.clear();
	}

	public void addTab(Tab tab) {
		tabList.add(tab);
	}
	
	public void addTab(Tab tab, int index) {
		tabList.add(index, tab);
	}
	
	public void removeTab(Tab tab) {
		tabList.remove(tab);
	}
	public Tab getDefaultTab() {
		return defaultTab;
	}
	
	public void setDefaultTab(Tab defaultTab) {
		
		this.defaultTab = defaultTab;
	}
	
	public Tab getTabSelected() {
		return tabSelected;
	}
	
	/**
	 * tabSelected must not be null, since selecting also switches the box's item group to that
	 * tab's item group.
	 */
	public void setTabSelected(Tab tabSelected) {
		this.tabSelected = tabSelected;
		this.setItemGroup(tabSelected.getItemTabGroup().getItemGroup());
	}
	
	@Override
	public void setItemGroup(ItemGroup itemGroup) {
		this.itemGroup = itemGroup;
	}
	
	/**
	 * A default tab that is missing from the list, or null, gives position 0.
	 */
	public int getDefaultTabPosition() {
		int index = tabList.indexOf(defaultTab);
		
		if (index == -1) {
			index = 0;
		}
		return index;
	}
	
	public int getTabSelectedPosition() {
		int index = tabList.indexOf(tabSelected);
		if (index == -1) {
			index = 0;
		}
		return index;
	}
	
	/**
	 * The first tab returns itself. The selected tab must be in the list, since index -1 would be
	 * passed to get.
	 */
	public Tab getPreviousTab() {
		int index = tabList.indexOf(tabSelected);
		if (index > 0) {
			return tabList.get(index-1);
		}
		
		return tabList.get(index);
	}
	
	/**
	 * The last tab returns itself; with three tabs and the third selected, 2+1 < 3 fails and the
	 * third is returned. A selected tab missing from the list gives index 0, the first tab.
	 */
	public Tab getNextTab() {
		int index = tabList.indexOf(tabSelected);
		if (index+1 < tabList.size()) {
			return this.tabList.get(index+1);
		}
		
		return tabList.get(index);
	}
	
	public int getTabPosition(Tab tab){
		return tabList.indexOf(tab);
	}
	
	/**
	 * defaultTab must be set, since equals is called on it.
	 */
	public boolean isDefault(Tab tabModel) {
		if (defaultTab.equals(tabModel)) {
			return true;
		}

		return false;
	}
	
	@Override
	public String getLocaleKey() {
		
		return "tabbedBox";
	}

	@Override
	public String getName() {
		
		return "Tabbed Box";
	}
	
	@Override
	public boolean canGroup(){
		return true;
	}
	
	@Override
	public void remove() {
		remove(true);
	}

	@Override
	public void remove(boolean fireEvent){
	
		for (Tab tab:this.getTabList()) {
			tab.remove();
		}
		
		int position = getContainerParent().getIItems().indexOf(this);

		if ( position > 0 ) {
			restorePreviousItem = getContainerParent().getIItems().get(position-1);
		} else {
			restorePreviousItem = null;
		}
		
		getContainerParent().removeIItem(this, fireEvent);
		
    }
	
	@Override
	public void restore(){
		getContainerParent().addIItem(this, restorePreviousItem);
		
		for (Tab tab:this.getTabList()) {
			tab.restore();			
		}
	}

	@Override
	public List<IItem> getIItemList(){
		List<IItem> itemList = new ArrayList<IItem>();
		
		for (Tab tab:this.getTabList()) {
			itemList.add(tab);
			itemList.add(tab.getItemTabGroup());
			itemList.addAll(tab.getItemTabGroup().getIItemList());
		}
		
		return itemList;
	}
	
	@Override
	public List<IItem> getIItems() {
		
		// Only the default tab's items are returned, unlike getIItemList, which spans all tabs.
		return defaultTab.getItemTabGroup().getIItemList();
	}

	@Override
	public List<GraphicalLook> getGraphicalLookList() {
		return getGraphicalLookList(true);
	}
	
	@Override
	public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren){
		List<GraphicalLook> itemList = new ArrayList<GraphicalLook>();
		
		for (Tab tab:this.getTabList()) {
			itemList.add(tab);
			itemList.add(tab.getItemTabGroup());
			itemList.addAll(tab.getItemTabGroup().getGraphicalLookList(searchForCCIChildren));
		}
		
		return itemList;
	}
	
	@Override
	public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren){
		List<GraphicalLook> itemList = new ArrayList<GraphicalLook>();
		
		for (Tab tab:this.getTabList()) {
			itemList.add(tab);
			itemList.add(tab.getItemTabGroup());
			itemList.addAll(tab.getItemTabGroup().getSimulationGraphicalLookList(searchForCCIChildren));
		}
		
		return itemList;
	}
	
	@Override
	public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
		List<GraphicalLook> itemList = new ArrayList<GraphicalLook>();
		
		for (Tab tab : getTabList()) {
			itemList.add(tab);
			// only the tab group's children are added, not the tab group itself
			itemList.addAll(tab.getItemTabGroup().getIdentifiedModelList(searchForCCIChildren));
		}
		
		
		return itemList;
	}
	
	public List<IItem> getIItemListForTab(Tab tab){
		return tab.getItemTabGroup().getIItemList();
	}
	
	@Override
	public ItemGroup getItemGroup() {
		return getTabSelected().getItemTabGroup().getItemGroup();
	}

	@Override
	public List<AbstractItemGroup> getItemGroups() {
		
		List<AbstractItemGroup> itemGroupList = new ArrayList<AbstractItemGroup>();
		
		for (Tab tab:this.getTabList()) {
			ItemGroup tabItemGroup = tab.getItemTabGroup().getItemGroup();
			itemGroupList.addAll(tabItemGroup.getItemGroups());
			itemGroupList.add(tabItemGroup);
		}
		
		return itemGroupList;
	}
	
	@Override
	public LookNFeel getLookNFeel () {
		return getTabSelected().getItemTabGroup().getLookNFeel();
	}
	
	public LookNFeel getTabbedLookNFeel () {
		return getOwnLookNFeel();
	}
	
	@Override
	public EVCPoint getPosition(){
		return getTabbedLookNFeel().getPosition();
	}
	
	@Override
	public void setPosition(EVCPoint p) {
		getTabbedLookNFeel().getPositioningStyle().setLeft(p.x);
		getTabbedLookNFeel().getPositioningStyle().setTop(p.y);
		for(Tab tab:tabList){
			tab.getLookNFeel().getPositioningStyle().setLeft(p.x);
			tab.getLookNFeel().getPositioningStyle().setTop(p.y);
		}
		notifyResize();
	}  
	
	@Override
	public void setPosition(int w, int h) {
		getTabbedLookNFeel().getPositioningStyle().setLeft(w);
		getTabbedLookNFeel().getPositioningStyle().setTop(h);
		for(Tab tab:tabList){
			tab.getLookNFeel().getPositioningStyle().setLeft(w);
			tab.getLookNFeel().getPositioningStyle().setTop(h);
		}
		notifyResize();
	}
	
	@Override
	public EVCDimension getSize() {
		return getTabSelected().getItemTabGroup().getSize();
	}
	
	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> cssList = super.getStyles();
		
		List<CssStyle> cssListAux = new ArrayList<CssStyle>();
		cssListAux.addAll(cssList);
		
		for (CssStyle style : cssListAux) {
			if (style instanceof PositioningStyle) {
				int pos = cssList.indexOf(style);
				
				cssList.remove(style);
				cssList.add(pos, getOwnLookNFeel().getPositioningStyle()); 
			}
		}
		
		return cssList;
	}
	
	@Override
	public AbstractItemGroup getParentItemGroup() {
		return parent;
	}

	@Override
	public void setParentItemGroup(AbstractItemGroup parent) {
		this.parent = parent;
		
	}

	@Override
	public int getVerticalScrollbarVisible() {
		return getTabSelected().getItemTabGroup().getVerticalScrollbarVisible();
	}

	@Override
	public int getHorizontalScrollbarVisible() {
		return getTabSelected().getItemTabGroup().getHorizontalScrollbarVisible();
	}
	
	@Override
	public boolean checkCondition(String condition){
		
		if(condition.equals("DISTRIBUTE") || condition.equals("ORDER")){
			if(this.getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)){
				return true;
			}
			return false;
		}
		
		else if (condition.equals("ISINGROUP")){
			if (this.getParentItemGroup() instanceof GroupContainer) {
				return true;
			}
			
			return false;
		}
		
		return super.checkCondition(condition);	
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public boolean hasResources() {
		
		if (super.hasResources())
			return true;
		
		for (Tab tab:getTabList())
			if (tab.hasResources())
				return true;
			
		return false;
	}

	@Override
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		List<EVCFileHandler<?>> l = new ArrayList<EVCFileHandler<?>>();
		l.addAll(super.getResources(includeGenerated));
		
		for (Tab tab : getTabList())
			l.addAll(tab.getResources(includeGenerated));
		
		return l;
	}
	
	@Override
	public IModelComponent.ModelComponentType getModelComponentType(){
		return IModelComponent.ModelComponentType.LAYEREDCONTAINER;
	}
	
	@Override
	public String getBaseId(){
		return "Dynamic_Panel";
	}
	
	// API
	@Override
	public Boolean isApiHidden() {
		return this.hidden;
	}
	@Override
	public List<IPanel> getApiChildren() {
		// A new list in tab order, so callers cannot change the box's own tab list through it.
		return new ArrayList<IPanel>(this.tabList);
	}
	public IPanel getApiDefault() {
		return this.defaultTab;
	}
}
