/*
 * Models one page of a tabbed box. Each tab owns an item tab group that supplies its look and
 * feel, styles, resources, tooltip and layout. Position, hidden state and locking are taken from
 * or pushed to the enclosing TabbedBox. Constructing a tab with a box builds the tab group, points
 * the panel content's delegate at the group's item group, and appends the tab to the box's list.
 * The tab name and the user id are kept equal through setName, setUserId and changeId.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.prototyper.api.ui.component.IDynamicPanel;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.HashMap;
import java.util.List;

public class Tab extends TabPanel implements IItem, IPanel {

	public static final String P_CHANGE = "changeTab";
	public static final String P_RENAME_TAB = "renameTab";
	private ItemTabGroup itemTabGroup;
	private TabbedBox tabbedBox;
	private String name;

	
	/**
	 * Leaves the box and the tab group unset, so the methods that delegate to them need
	 * setItemTabGroup, and setTabbedBox where used, before they are called; the parent-group clone
	 * builds tabs this way.
	 */
	public Tab() {
		uuid = getNewUUID();
		setEventFirer(true);
		setCommentable(true);
	}
	
	/**
	 * The tab group is built before the panel content so the content's delegate can point at its
	 * item group; addTab appends, so a new tab is always last in the box.
	 */
	public Tab(TabbedBox tabbedBox) {
		uuid = getNewUUID();
		
		this.tabbedBox = tabbedBox;
		this.itemTabGroup = new ItemTabGroup(tabbedBox);
		
		this.itemTabGroup.setTab(this);
		// the tab's content, which the box and the editor read as its panel content, holds the tab group's items
		setPanelContent(new ContainerInstance(tabbedBox));
		getPanelContent().setSource(this);
		getPanelContent().setDelegate(itemTabGroup.getItemGroup());
		
		tabbedBox.addTab(this);
		// the box and identifiers its kept panel's constructor gives it (the writer reads the name and id from them)
		setDynamicPanel(tabbedBox);
		initIdentifiers();
		
		setEventFirer(true);
		setCommentable(true);
		
		userId = createNewId();
		
	}
	
	/**
	 * getLookNFeel resolves to the override below, so resizing is turned off on the tab group's
	 * look and feel.
	 */
	@Override
	protected void createLookNFeel () {
		super.createLookNFeel();
		getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
	}
	
	@Override
	public void setLookNFeel (LookNFeel lookNFeel) {
		super.setLookNFeel(lookNFeel);
		lookNFeel.getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
	}

	
	@Override
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
		// keep the user id in sync with the tab name
		super.setUserId(name);
	}
	
	/**
	 * setName calls the superclass setter directly, so the two setters never call each other.
	 */
	@Override
	public void setUserId(String id){
		super.setUserId(id);
		this.name = id;
	}
	
	@Override
	
	public String changeId (String newName) {
		String newId = super.changeId(newName);
		
		// keep the tab name in sync with the user id
		if(newId != null) {
			this.name = newName;
		}
		return newId;
	}


	
	public TabbedBox getTabbedBox() {
		return tabbedBox;
	}

	public void setTabbedBox(TabbedBox tabbedBox) {
		this.tabbedBox = tabbedBox;
	}

	public ItemTabGroup getItemTabGroup() {
		return itemTabGroup;
	}

	public void setItemTabGroup(ItemTabGroup itemTabGroup) {
		this.itemTabGroup = itemTabGroup;
	}

	@Override
	public String getId() {
		return null;
	}
	
	@Override
	public LookNFeel getLookNFeel () {
		return getItemTabGroup().getLookNFeel();
	}

	public LookNFeel applyLookNFeel(LnFTemplate lnftemplate, HashMap<Object, LookNFeel> undo) {
		return null;
	}
	
	/**
	 * Every tab reports the box's position, so all tabs of a box share one origin.
	 */
	@Override
	public Point getPosition() {
		return getTabbedBox().getPosition();	
	}
	
	@Override
	public void setCssStyle(CssStyle newStyle, List<String> propertiesToCopy) {
		super.setCssStyle(newStyle, propertiesToCopy);
		if(newStyle instanceof PositioningStyle) {
			for(TabPanel tab:this.getTabbedBox().getTabs()){
				if(!tab.equals(this)){
					tab.getLookNFeel().getPositioningStyle().copyStyleValues(newStyle, propertiesToCopy);
				}
			}
			getTabbedBox().setCssStyle(newStyle, propertiesToCopy);
		}	
	}

	
	@Override
	public boolean canGroup() {
		return false;
	}


	@Override
	public AbstractItemGroup getParentItemGroup() {
		
		if (tabbedBox == null)
			return null;
		
		return tabbedBox.getParentItemGroup();
	}

	@Override
	public void remove() {
		remove(true);
	}

	/**
	 * TabbedBox.remove calls remove on each tab, and for a tab the call has no effect; the tab's
	 * lifetime follows its box.
	 */
	@Override
	public void remove(boolean fireEvent) {
	}

	@Override
	public void restore() {
		
	}

	@Override
	public void setParentItemGroup(AbstractItemGroup parent) {
		
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	/**
	 * Hidden and locked states are held by the box, so isHidden and isLocked always report false
	 * for the tab itself.
	 */
	@Override
	public void setHidden(boolean hidden) {
		tabbedBox.setHidden(hidden);
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void setLocked(boolean locked) {
		tabbedBox.setLockType(locked ? LockType.ALL : LockType.NONE);
	}

	@Override
	public String getInfo() {
		return "";
	}

	@Override
	public void setInfo(String info) {
		
	}

	@Override
	public String getLocaleKey() {
		return "tab";
	}
	
	@Override
	public List<CssStyle> getStyles() {
		return getItemTabGroup().getStyles(); 
	}
	
	@Override
	public void firePropertyChange(String propName, Object oldValue, Object newValue) {
		if (tabbedBox!=null)
			tabbedBox.firePropertyChange(propName, oldValue, newValue);
			
		super.firePropertyChange(propName, oldValue, newValue);
	}
	
	@Override
	public boolean hasResources() {
		return itemTabGroup.hasResources();
	}

	@Override
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
	
		return itemTabGroup.getResources(includeGenerated);
	}
	
	@Override
	public IModelComponent.ModelComponentType getModelComponentType(){
		return IModelComponent.ModelComponentType.TAB;
	}
	
	@Override
	public String getBaseId(){
		return "Panel";
	}
	
	/**
	 * new Tab(box) appends the clone to the given box with a fresh tab group; that group is then
	 * replaced by a clone of this tab's group, so the back link and the panel content's delegate
	 * must be re-pointed, or the content would keep reading the discarded group.
	 */
	public Tab getClone(TabbedBox pCTabbedBox) {
		
		Tab clone = new Tab(pCTabbedBox);
		clone.setName(clone.getUserId());
		
		clone.setItemTabGroup(itemTabGroup.getClone(clone));
		clone.getItemTabGroup().setTab(clone);
		clone.getPanelContent().setDelegate(clone.getItemTabGroup().getItemGroup());

		
		return clone;
	}

	@Override
	public IItem getClone(AbstractItemGroup parentItemGroup) {
		
		Tab clone = new Tab();
		clone.setName(clone.getUserId());
		
		clone.setItemTabGroup(itemTabGroup.getClone(clone));
		clone.getItemTabGroup().setTab(clone);

		
		return clone;
	}
	
	@Override
	public String getToolTip() {
		return itemTabGroup.getToolTip();
	}
	
	@Override
	public IDynamicPanel getApiParent() {
		return this.tabbedBox;
	}
	
	
	@Override
	public ILayout getApiLayout() {
		return this.itemTabGroup.getLookNFeel().getLayoutStyle();
	}
	
	public ILayout.ApiLayoutType getApiLayoutType() {
		return this.getApiLayout().getApiLayoutType();
	}
	public ILayout.ApiAlignmentType getApiVerticalAlignment() {
		return this.getApiLayout().getApiVerticalAlignment();
	}
	public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
		return this.getApiLayout().getApiHorizontalAlignment();
	}
	/**
	 * Overflow is derived from the tab group's scrollbar visibility through
	 * Style.getOverflowAttribute.
	 */
	public ILayout.ApiOverflowType getApiHorizontalOverflow() {
		return ILayout.ApiOverflowType.getType(Style.getOverflowAttribute(this.itemTabGroup.getHorizontalScrollbarVisible()));
	}
	public ILayout.ApiOverflowType getApiVerticalOverflow() {
		return ILayout.ApiOverflowType.getType(Style.getOverflowAttribute(this.itemTabGroup.getVerticalScrollbarVisible()));
	}
	
	
}
