package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.component.IDynamicPanel;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic panel made of tabs; the active tab supplies the shown content.
 */
public class TabbedBox extends ActionWrapper implements IItem, ActionComponent,
		IDynamicPanel {

	public static final String REMOVE_TABBED_BOX = "removeTabbedBox";
	public static final String REMOVE_TAB = "removeTab";
	public static final String CREATE_TABBED_BOX = "createTabbedBox";
	public static final String CREATE_TAB = "createTab";
	public static final String ACTIVATE_PANEL = "_activatePanel";
	public static final String SHOW_PANEL = "_showPanel";
	public static final String REORDER_TAB = "_reorderTab";
	protected ComponentContainer parentContainer;
	/**
	 * Sibling just before this box, recorded by removeFromParent and passed back by activate. It
	 * is left unchanged when the box was the first child.
	 */
	protected ActionComponent previousSibling;
	/** For API allowed */
	private boolean hidden;
	/** For API allowed */
	private boolean onTop;
	/** For API allowed */
	private String apiName = "";
	/** For API allowed */
	private String apiDescription = "";
	/**
	 * defaultTab and activeTab are expected to be members of this list. The index getters fall
	 * back to 0 when they are not.
	 */
	private List<TabPanel> tabs;
	private TabPanel defaultTab;
	private TabPanel activeTab;

	public TabbedBox() {
		this(null);
	}

	public TabbedBox(ComponentContainer parent) {
		super();
		parentContainer = parent;
		contentEditable = false;
		// The look and feel must exist before installPositioningStyle, which copies the current
		// positioning style out of it.
		initLookNFeel();
		tabs = new ArrayList<TabPanel>();
		setEventsEnabled(true);
		initIdentifiers();
		// the classic box's user id, the first free one of its kind in the canvas (as the other copy gives it)
		if (getCanvasObject() != null) {
			userId = createNewId();
		}
		// Runs after initDefaults, so the wrapping style starts from whatever positioning values
		// are present at that point.
		installPositioningStyle();
	}

	/**
	 * A tabbed box loads no default properties.
	 */
	@Override
	protected void initProperties() {
	}

	/**
	 * The copy gets one new tab per source tab, in the same order. copyStateTo later maps tabs by
	 * index and relies on that order.
	 */
	public TabbedBox duplicate(ComponentContainer parent) {
		TabbedBox copy = new TabbedBox(parent);
		for (TabPanel tab : getTabs()) {
			TabPanel duplicateTab = tab.copyForPanel(copy);
			if (tab.equals(activeTab)) {
				// setActiveTab also points the copy's delegate at the duplicated tab's content
				// rather than at this box's content.
				copy.setActiveTab(duplicateTab);
			}
			if (tab.equals(defaultTab)) {
				copy.setDefaultTab(duplicateTab);
			}
		}
		// Must run after the tab loop. setSize walks the copy's tabs, and setLockType and
		// setDepth2 go through the copy's active tab, which would still be null otherwise.
		copyTo(copy);
		return copy;
	}

	@Override
	public void copyTo(ModelElement model) {
		// Only accepts a TabbedBox; any other model throws ClassCastException.
		TabbedBox copy = (TabbedBox) model;
		copy.setPosition(getPosition());
		copy.setRotation(getRotation());
		copy.getOwnStyle().getPositioningStyle()
				.copyFrom(getOwnStyle().getPositioningStyle());
		copy.setSize(getSize());
		copy.setLockType(getLockType());
		copy.setRequired(isRequired());
		copy.setDepth2(getDepth());
		copy.setNote(getNote());
		copy.setAlias(getAlias());
		copy.setVisible(isVisible());
		copy.setHidden(isHidden());
		copy.setDisplayName(getDisplayName());
		copy.isValidKey(getToolTip());
		// Index i in this box's tabs matches index i in the copy's tabs, so the copy needs at
		// least as many tabs.
		for (int i = 0; i < getTabs().size(); i++) {
			TabPanel tab = getTabs().get(i);
			if (tab.equals(activeTab)) {
				copy.setActiveTab(copy.getTabs().get(i));
			}
			if (tab.equals(defaultTab)) {
				copy.setDefaultTab(copy.getTabs().get(i));
			}
		}
		// Settings the copy already holds are kept; only a missing one is filled in.
		if (copy.getInteractions() == null) {
			copy.setInteractions(getInteractions() != null ? getInteractions().copy() : null);
		}
	}

	public void installPositioningStyle() {
		// Collecting CSS properties from this style also collects every tab's positioning
		// properties. Tabs are read at collection time, so tabs added later are included.
		PositioningStyle positioningStyle = new PositioningStyle() {
			@Override
			public void copyFrom(CssStyle container, List<StyleProperty> out) {
				super.copyFrom(container, out);
				for (TabPanel tab : tabs) {
					tab.getStyle().getPositioningStyle().copyFrom(container, out);
				}

			}
		};
		positioningStyle.copyFrom(getOwnStyle().getPositioningStyle()); // preserve
		// previous
		// value
		getOwnStyle().setPositioningStyle(positioningStyle);
	}

	/**
	 * @return the tabs
	 */
	public List<TabPanel> getTabs() {
		// Returns the live list; changes made through it change this box.
		return tabs;
	}

	public void clearTabs() {
		tabs.clear();
	}

	public void addTab(TabPanel tab) {
		tabs.add(tab);
	}

	public void insertTab(TabPanel tab, int index) {
		// The index must be between 0 and the tab count, or IndexOutOfBoundsException is thrown.
		tabs.add(index, tab);
	}

	public void removeTab(TabPanel tab) {
		// defaultTab and activeTab are left as they are, even when they refer to the removed tab.
		tabs.remove(tab);
	}

	/**
	 * @return the defaultTab
	 */
	public TabPanel getDefaultTab() {
		return defaultTab;
	}

	/**
	 * @param defaultTab
	 *            the defaultTab to set
	 */
	public void setDefaultTab(TabPanel defaultTab) {
		this.defaultTab = defaultTab;
	}

	/**
	 * @return the activeTab
	 */
	public TabPanel getActiveTab() {
		return activeTab;
	}

	/**
	 * Sets the active tab and takes its panel's delegate.
	 * 
	 * @param activeTab
	 *            the activeTab to set
	 */
	public void setActiveTab(TabPanel activeTab) {
		this.activeTab = activeTab;
		// activeTab must not be null. The delegate field takes the tab content's current delegate;
		// getDelegate reads it live instead.
		setDelegate(activeTab.getPanelContent().getDelegate());
	}

	/**
	 * Setter of the delegate.
	 * 
	 * @param delegate
	 *            the delegate to set
	 */
	@Override
	public void setDelegate(ItemGroup delegate) {
		this.delegate = delegate;
	}

	/**
	 * @return the index of the default tab, or 0 if it is not among the tabs
	 */
	public int getDefaultTabIndex() {
		// Example: with tabs [A, B, C], a default of B gives 1, and a default not in the list
		// gives 0.
		int index = tabs.indexOf(defaultTab);
		if (index == -1) {
			index = 0;
		}
		return index;
	}

	/**
	 * @return the index of the active tab, or 0 if it is not among the tabs
	 */
	public int getActiveTabIndex() {
		int index = tabs.indexOf(activeTab);
		if (index == -1) {
			index = 0;
		}
		return index;
	}

	/**
	 * @return the tab before the active one, or the active one if it is first
	 */
	public TabPanel getPreviousTab() {
		// A missing active tab gives -1, which Math.max turns into 0, so the first tab is
		// returned. An empty list throws IndexOutOfBoundsException.
		int index = tabs.indexOf(activeTab);
		if (index > 0) {
			return tabs.get(index - 1);
		}
		return tabs.get(Math.max(0, index));
	}

	/**
	 * @return the tab after the active one, or the active one if it is last
	 */
	public TabPanel getNextTab() {
		// A missing active tab gives -1, so index + 1 is 0 and the first tab is returned. An empty
		// list throws IndexOutOfBoundsException.
		int index = tabs.indexOf(activeTab);
		if (index + 1 < tabs.size()) {
			return tabs.get(index + 1);
		}
		return tabs.get(Math.max(0, index));
	}

	/**
	 * returns the index of the given tab
	 * 
	 * @param tabpanel
	 * @return
	 */
	public int indexOfTab(TabPanel tabpanel) {
		return tabs.indexOf(tabpanel);
	}

	public boolean isDefaultTab(TabPanel uitab) {
		// defaultTab must be set; a null default throws NullPointerException.
		if (defaultTab.equals(uitab)) {
			return true;
		}
		return false;
	}

	@Override
	public String getMessageKey() {
		return "tabbedBox";
	}

	@Override
	public String getName() {
		return "Tabbed Box";
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public void removeFromParent() {
		// Tabs are detached before the sibling is recorded and the box itself is handled.
		for (TabPanel tab : getTabs()) {
			tab.removeFromParent();
		}
		int index = getEffectiveParent().getChildren2().indexOf(this);
		if (index > 0) {
			previousSibling = getEffectiveParent().getChildren2().get(
					index - 1);
		} else {
			previousSibling = null;
		}
		getEffectiveParent().containsChild(this);

	}

	@Override
	public void activate() {
		// The box is restored before its tabs are re-activated, the reverse of removeFromParent.
		getEffectiveParent().replaceChild(this, previousSibling);
		for (TabPanel tab : getTabs()) {
			tab.activate();
		}
	}

	@Override
	public List<ActionComponent> getAllDescendants() {
		// Order per tab: the tab, its panel, then the panel's descendants.
		List<ActionComponent> children = new ArrayList<ActionComponent>();
		for (TabPanel tab : getTabs()) {
			children.add(tab);
			children.add(tab.getPanelContent());
			children.addAll(tab.getPanelContent().getAllDescendants());
		}
		return children;
	}

	@Override
	public List<ActionComponent> getChildren2() {
		// Children come from the default tab, not the active one; a null default throws
		// NullPointerException.
		return defaultTab.getPanelContent().getChildren2();
	}

	@Override
	public List<CanvasComponentModel> getDefaultSiteComponents() {
		return getSiteComponentsDeep(true);
	}

	/**
	 * Returns every tab, its panel and the panel's components.
	 * 
	 * @param includeInvisible
	 * @return A list containing all the children components
	 */
	@Override
	public List<CanvasComponentModel> getSiteComponentsDeep(
			boolean includeInvisible) {
		List<CanvasComponentModel> children = new ArrayList<CanvasComponentModel>();
		for (TabPanel tab : getTabs()) {
			children.add(tab);
			children.add(tab.getPanelContent());
			children.addAll(tab.getPanelContent().getSiteComponentsDeep(
					includeInvisible));
		}
		return children;
	}

	/**
	 * Returns every tab, its panel and the panel's components.
	 * 
	 * @param includeInvisible
	 * @return A list containing all the children components
	 */
	@Override
	public List<CanvasComponentModel> getSiteComponentsShallow(
			boolean includeInvisible) {
		List<CanvasComponentModel> children = new ArrayList<CanvasComponentModel>();
		for (TabPanel tab : getTabs()) {
			children.add(tab);
			children.add(tab.getPanelContent());
			children.addAll(tab.getPanelContent().getSiteComponentsShallow(
					includeInvisible));
		}
		return children;
	}

	/**
	 * Returns every tab, its panel and the panel's components.
	 * 
	 * @param includeInvisible
	 * @return A list containing all the children components
	 */
	@Override
	public List<CanvasComponentModel> collectSiteComponents(
			boolean includeInvisible) {
		List<CanvasComponentModel> children = new ArrayList<CanvasComponentModel>();
		for (TabPanel tab : getTabs()) {
			children.add(tab);
			children.add(tab.getPanelContent());
			children.addAll(tab.getPanelContent().collectSiteComponents(
					includeInvisible));
		}
		return children;
	}

	/**
	 * Returns every tab and the visible components of its panel.
	 * 
	 * @param includeInvisible
	 * @return the list of all visible elements
	 */
	@Override
	public List<CanvasComponentModel> getVisibleSiteComponents(
			boolean includeInvisible) {
		// Unlike the other collectors, the panel itself is not added, only the tab and the panel's
		// visible components.
		List<CanvasComponentModel> children = new ArrayList<CanvasComponentModel>();
		for (TabPanel tab : getTabs()) {
			children.add(tab);
			children.addAll(tab.getPanelContent().getVisibleSiteComponents(
					includeInvisible));
		}
		return children;
	}

	public List<ActionComponent> getTabChildren(TabPanel tab) {
		return tab.getPanelContent().getAllDescendants();
	}

	@Override
	public ItemGroup getDelegate() {
		// Reads the active tab live. Style, position, order and depth getters below do the same
		// and need an active tab.
		return getActiveTab().getPanelContent().getDelegate();
	}

	@Override
	public List<ComponentContainer> getAncestors() {
		// Ancestors shared by several tabs are added once per tab; no duplicates are removed.
		List<ComponentContainer> ancestors = new ArrayList<ComponentContainer>();
		for (TabPanel tab : getTabs()) {
			ItemGroup panel = tab.getPanelContent().getDelegate();
			ancestors.addAll(panel.getSubContainers());
			ancestors.add(panel);
		}
		return ancestors;
	}

	@Override
	public ElementLookAndFeel getStyle() {
		// This is the active tab's panel style; size, rotation and positioning use the box's own
		// style from getOwnStyle2.
		return getActiveTab().getPanelContent().getStyle();
	}

	public ElementLookAndFeel getOwnStyle2() {
		return getOwnStyle();
	}

	@Override
	public boolean isRotationApplicable() {
		return true;
	}

	@Override
	public Point getPosition() {
		return getOwnStyle2().getPositioningLayout();
	}

	@Override
	public double getRotation() {
		return getOwnStyle2().getRotationAngle();
	}

	@Override
	public void setRotation(double angle) {
		getOwnStyle2().getRotationStyle().setAngle(angle);
	}

	@Override
	public void setPosition(Point point) {
		// Keeps the box and every current tab at the same size; tabs added afterwards are not
		// resized.
		getOwnStyle2().getPositioningStyle().setX(point.x);
		getOwnStyle2().getPositioningStyle().setY(point.y);
		for (TabPanel panel : tabs) {
			panel.getStyle().getPositioningStyle().setX(point.x);
			panel.getStyle().getPositioningStyle().setY(point.y);
		}
	}

	/** The classic operations' form: the active tab's look, and the box's own style the writer reads, as the older box set both */
	@Override
	public void setPosition(com.synezo.evc.model.EVCPoint point) {
		super.setPosition(point);
		setPositionValues(point.x, point.y);
	}

	@Override
	public void setPositionValues(double x, double y) {
		getOwnStyle2().getPositioningStyle().setX(x);
		getOwnStyle2().getPositioningStyle().setY(y);
		for (TabPanel panel : tabs) {
			panel.getStyle().getPositioningStyle().setX(x);
			panel.getStyle().getPositioningStyle().setY(y);
		}
	}

	/**
	 * Returns the bounding box of the element once its rotation is applied.
	 */
	@Override
	public Bounds getRotatedBounds() {
		// With a non-zero angle, the result is the axis-aligned box that encloses the four rotated
		// corners. An angle of 0 returns the unrotated bounds.
		Bounds bounds = new Bounds(getPinnedPosition(), getAnchor());
		ElementLookAndFeel style = getOwnStyle2();
		if (style != null) {
			RotationStyle rotStyle = style.getRotationStyle();
			if (rotStyle != null && rotStyle.getAngle() != 0) {
				Point pivot = bounds.getCenter();
				double angle = rotStyle.getAngle();
				Point topLeftR = ComponentUtils.rotatePoint(bounds.getTopLeft(),
						pivot, bounds.getSize(), angle);
				Point topRightR = ComponentUtils.rotatePoint(
						bounds.getTopRight(), pivot, bounds.getSize(), angle);
				Point bottomLeftR = ComponentUtils.rotatePoint(bounds
						.getBottomLeft(), pivot, bounds.getSize(), angle);
				Point bottomRightR = ComponentUtils.rotatePoint(bounds
						.getBottomRight(), pivot, bounds.getSize(), angle);
				double minX = Math.min(Math.min(Math.min(topLeftR.x,
						topRightR.x), bottomLeftR.x), bottomRightR.x);
				double minY = Math.min(Math.min(Math.min(topLeftR.y,
						topRightR.y), bottomLeftR.y), bottomRightR.y);
				double maxX = Math.max(Math.max(Math.max(topLeftR.x,
						topRightR.x), bottomLeftR.x), bottomRightR.x);
				double maxY = Math.max(Math.max(Math.max(topLeftR.y,
						topRightR.y), bottomLeftR.y), bottomRightR.y);
				bounds = new Bounds(minX, minY, maxX - minX, maxY - minY);
			}
		}
		return bounds;
	}

	@Override
	public Size getSize() {
		// read where setSize (ActionWrapper's) puts it, the active panel's group: the panel content answers 0 x 0 always
		return getDelegate().getSize();
	}

	/**
	 * Returns the inherited styles with the own positioning style in place of
	 * any positioning style, plus the own rotation style.
	 */
	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> styles = super.getStyles();
		List<CssStyle> copy = new ArrayList<CssStyle>();
		copy.addAll(styles);
		// Iterates a copy because the loop removes from and inserts into styles; doing that
		// directly would throw ConcurrentModificationException.
		for (CssStyle o : copy) {
			if (o instanceof PositioningStyle) {
				int index = styles.indexOf(o);
				styles.remove(o);
				// Inserted at the removed style's index, so ordering is kept.
				styles.add(index, getOwnStyle().getPositioningStyle());
			}
		}
		// Rotation always comes last in the returned list.
		styles.add(getOwnStyle().getRotationStyle());
		return styles;
	}

	@Override
	public ComponentContainer getActionType() {
		return parentContainer;
	}

	@Override
	public void setParent(ComponentContainer parent) {
		parentContainer = parent;
	}

	@Override
	public int getOrder() {
		return getActiveTab().getPanelContent().getOrder();
	}

	@Override
	public int getDepth2() {
		return getActiveTab().getPanelContent().getDepth2();
	}

	@Override
	public void setOrder(int order) {
		getActiveTab().getPanelContent().setOrder(order);
	}

	@Override
	public void setDepth2(int depth2) {
		getActiveTab().getPanelContent().setDepth2(depth2);
	}

	@Override
	public boolean isAllowed(String command) {
		// command must not be null. ORDER and DISTRIBUTE need a parent container, and are allowed
		// only when its layout is FREE.
		if (command.equals("ORDER") || command.equals("DISTRIBUTE")) {
			if (getActionType().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
				return true;
			} else {
				return false;
			}
		} else if (command.equals("ISINGROUP")) {
			// A null parent yields false here.
			if (getActionType() instanceof GroupContainer) {
				return true;
			}
			return false;
		} else {
			return super.isAllowed(command);
		}
	}

	@Override
	public boolean isRequired() {
		return hidden;
	}

	@Override
	public void setRequired(boolean required) {
		this.hidden = required;
	}

	@Override
	public LockType getLockType() {
		return getStyle().getLockType();
	}

	@Override
	public void setLockType(LockType lockType) {
		getStyle().setLockType(lockType);
	}

	@Override
	public boolean isHidden() {
		return onTop;
	}

	@Override
	public void setHidden(boolean hidden) {
		this.onTop = hidden;
	}

	@Override
	public String getNote() {
		return apiName;
	}

	@Override
	public void setNote(String note) {
		apiName = note;
	}

	@Override
	public String getAlias() {
		return apiDescription;
	}

	@Override
	public void setAlias(String alias) {
		apiDescription = alias;
	}

	/**
	 * @return true if this element or any of its tabs is dirty
	 */
	@Override
	public boolean isDirty() {
		// Stops at the first dirty source: the box itself, then its tabs in order.
		if (super.isDirty()) {
			return true;
		}

		for (TabPanel tab : getTabs()) {
			if (tab.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the files of all the tabs.
	 * 
	 * @param resolveApi
	 * @return
	 */
	@Override
	public List<StoredFile<?>> getFiles(boolean resolveApi) {
		List<StoredFile<?>> files = new ArrayList<StoredFile<?>>();
		for (TabPanel tab : getTabs()) {
			files.addAll(tab.getFiles(resolveApi));
		}
		return files;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.LAYEREDCONTAINER;
	}

	@Override
	public String getDefaultName() {
		return "Dynamic_panel";
	}

	// IDynamicPanel interface

	@Override
	public Boolean isApiHidden() {
		return hidden;
	}

	@Override
	public Boolean isApiOnTop() {
		return onTop;
	}

	@Override
	public List<IPanel> getApiChildren() {
		// A new list, so callers cannot add or remove tabs through it.
		return new ArrayList<IPanel>(tabs);
	}

	public IPanel getApiDefault() {
		return defaultTab;
	}

	@Override
	public StyleProperties refreshStyleProperties() {
		style = super.refreshStyleProperties();
		ArrayList<CssStyle> list = new ArrayList<CssStyle>();
		// The own rotation style is passed in so the computed styles include the box's rotation.
		list.add(getOwnStyle2().getRotationStyle());
		style.copyFrom(ComponentUtils.buildStyles(this, list, null, getProject()));
		return style;
	}

	/**
	 * Returns style.
	 */
	@Override
	public IStyle getApiStyle() {
		return this.refreshStyleProperties();
	}

	/**
	 * Clones a tabbed box element
	 */
	@Override
	public ActionComponent copyWithContext(ComponentContainer parent) {
		// A full duplicate, including new tabs, placed under the given parent.
		return duplicate(parent);
	}

	/**
	 * The classic item groups of the box: each tab's nested groups, then the tab's own group.
	 */
	@Override
	public List<AbstractItemGroup> getItemGroups() {
		List<AbstractItemGroup> itemGroupList = new ArrayList<AbstractItemGroup>();
		for (TabPanel tab : getTabs()) {
			ItemGroup tabItemGroup = tab.getPanelContent().getDelegate();
			itemGroupList.addAll(tabItemGroup.getItemGroups());
			itemGroupList.add(tabItemGroup);
		}
		return itemGroupList;
	}

    /*
     * The classic item members (IItem): the group it sits in, a copy for another group, removal
     * and restoring at the same place, grouping, the lock switch and the item's info text.
     */
    private final ClassicItemState itemState = new ClassicItemState();

    @Override
    public void setParentItemGroup(AbstractItemGroup parent) {
        setParent((ComponentContainer) parent);
    }

    @Override
    public TabbedBox getClone(AbstractItemGroup parent) {
        return duplicate((ComponentContainer) parent);
    }

    /**
     * Records the item just before this one so restore() puts it back at the same place.
     */
    @Override
    public void remove(boolean fireEvent) {
        itemState.remove(this, getContainerParent(), fireEvent);
    }

    @Override
    public void remove() {
        remove(true);
    }

    @Override
    public void restore() {
        itemState.restore(this, getContainerParent());
    }

    @Override
    public boolean canGroup() {
        return true;
    }

    /**
     * Locks the whole item (lock type ALL) or nothing.
     */
    @Override
    public void setLocked(boolean locked) {
        setLockType(locked ? LockType.ALL : LockType.NONE);
    }

    @Override
    public String getInfo() {
        return itemState.getInfo();
    }

    @Override
    public void setInfo(String info) {
        itemState.setInfo(info);
    }

	/** The item group the box stands in: its parent container (the classic box's parent) */
	@Override
	public AbstractItemGroup getParentItemGroup() {
		return parentContainer instanceof AbstractItemGroup ? (AbstractItemGroup) parentContainer : null;
	}

	/** The classic look of the box is its active tab's, as the classic box gives it */
	@Override
	public com.synezo.evc.model.lookAndFeel.LookNFeel getLookNFeel() {
		return activeTab != null ? activeTab.getLookNFeel() : super.getLookNFeel();
	}
}
