/*
 * Models one tab of a TabbedBox. Its content, style, properties, tooltip, dirty state and files
 * come from the ContainerInstance in panelContent, whose source points back to this tab. Its
 * position, action type, required flag and lock type go to the owning box. Positioning style
 * applied to one tab is copied to every sibling tab and to the box, so all tabs share one
 * placement. Change notices are forwarded to the box, and select and append events pass this tab
 * as the old value.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.component.IDynamicPanel;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentNameUtils;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class TabPanel extends CanvasComponentModel implements ActionComponent, IPanel {

	/**
	 * The owning box. It is null after the no-arg constructor until setDynamicPanel is called.
	 */
	private TabbedBox dynamicPanel;
	/**
	 * Supplies style, properties, files and tooltip, so many methods need it set. The no-arg
	 * constructor leaves it null.
	 */
	private ContainerInstance panelContent;
	private String tabName;

	public TabPanel() {
		this.setEventsEnabled(true);
        setAttached(true);
	}
	
	/**
	 * The name is picked before addTab, so this tab's own name is not among the names being
	 * compared.
	 */
	public TabPanel(TabbedBox dynamicPanel){
		this();
		this.dynamicPanel = dynamicPanel;
		// the unique name is the tab's name, which getName reads (duplicates and the panel list use it)
		this.tabName = this.displayName = buildName();
		
		// The content is created for the box, and its source is set to this tab.
		this.panelContent = new ContainerInstance(dynamicPanel);
		this.panelContent.setSource(this);
		
		dynamicPanel.addTab(this);	
		
		// Runs once the tab is already in the box's tab list.
		initIdentifiers();
	}
	
	private String buildName(){
		if (dynamicPanel != null){
			// Collects the display names of the tabs already in the box; the new name must differ
			// from all of them.
			List<String> names = dynamicPanel.getTabs().stream().map(tab -> tab.getDisplayName()).collect(Collectors.toList());
			return ComponentNameUtils.nextUniqueName(getDefaultName(), names);
		}else {
			return getDefaultName();
		}
	}
	
	/**
	 * Left empty because getProperty and getProperties read from the content's delegate.
	 */
	@Override
	protected void initProperties() {
		
	}

	@Override
	public ExpressionProperty getProperty(MutablePropertyType type) {
		return panelContent.getDelegate().getProperty(type);
	}

	@Override
	public List<ExpressionProperty> getProperties() {
		return panelContent.getDelegate().getProperties();
	}

    @Override
    protected void initLookNFeel() {
		super.initLookNFeel();
        // Tabs cannot be resized; setStyle applies the same rule to any style set later.
        getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.NONE);
    }

    @Override
    public void setStyle(ElementLookAndFeel style) {
        super.setStyle(style);
        style.getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.NONE);
    }
	
	@Override
	public String getName() {
		return tabName;
	}

	public void setName(String name) {
		this.tabName = name;
	}
	
	@Override
	public String reserveId(String id) {
		return super.reserveId(id);
	}

	public TabbedBox getDynamicPanel() {
		return dynamicPanel;
	}

	public void setDynamicPanel(TabbedBox dynamicPanel) {
		this.dynamicPanel = dynamicPanel;
	}

	public ContainerInstance getPanelContent() {
		return panelContent;
	}

	public void setPanelContent(ContainerInstance panelContent) {
		this.panelContent = panelContent;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public ElementLookAndFeel getStyle() {
		// The tab has no style of its own; it uses the content's style.
		return getPanelContent().getStyle();
	}

	public ElementLookAndFeel getLookAndFeel(LnFTemplate template, HashMap<Object, ElementLookAndFeel> lnfs){
		return null;
	}

	@Override
	public Point getPosition() {
		// Every tab reports the box's position.
		return getDynamicPanel().getPosition();
	}
	
	@Override
	public void applyStyle(CssStyle style, List<StyleProperty> lnfs){
		super.applyStyle(style, lnfs);
		
		if (style instanceof PositioningStyle) {
			
			// This tab was already styled by super.applyStyle, so only the siblings are updated
			// here, and then the box.
			for (TabPanel panel: getDynamicPanel().getTabs()) {
				if (!panel.equals(this)) {
					panel.getStyle().getPositioningStyle().applyFrom(style, lnfs);
				}
			}	
			getDynamicPanel().applyStyle(style, lnfs);
		}
	}	
	
	@Override
	public boolean isContainer() {
		return false;
	}

	/**
	 * Returns null for a tab that has no box.
	 */
	@Override
	public ComponentContainer getActionType() {
		if (dynamicPanel == null){
			return null;
		}else {
			return dynamicPanel.getActionType();
		}
	}

	@Override
	public void removeFromParent() {
    	setLocked(true);
	}

	public void setLocked(boolean locked) {
		
	}
	
	@Override
	public void activate() {
		//Do Nothing
	}
	
	@Override
	public void setParent(ComponentContainer parent) {
		//Do Nothing		
	}
	
	/**
	 * Returns fixed values, while setRequired and setLockType pass the new values to the box.
	 */
	@Override
	public boolean isRequired(){
		return false;
	}
	
	@Override
	public void setRequired(boolean required) {
		dynamicPanel.setRequired(required);
	}
	
	@Override
	public LockType getLockType() {
		return LockType.NONE;
	}

	@Override
	public void setLockType(LockType type) {
		dynamicPanel.setLockType(type);
	}
	
	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public void setHidden(boolean hidden) {
		//Do Nothing
	}
	
	@Override
	public String getNote() {
		return "";
	}

	@Override
	public void setNote(String note) {
        //Do Nothing
	}

	@Override
	public String getAlias() {
		return "";
	}

	@Override
	public void setAlias(String alias) {
        //Do Nothing
	}
	
	@Override
	public String getMessageKey() {
		return "tab";
	}
	
	@Override
	public void notifyChange(String key, Object oldValue, Object newValue) {
		// Without a box nothing is forwarded, but super still receives every key.
		if (dynamicPanel != null) {
			// For select and append, the old value is replaced by this tab, so the box learns
			// which tab the event came from. visibleChanged is never forwarded.
			if (key.equals("p_select_item")) {
				dynamicPanel.notifyChange("p_select_item", this, newValue);
			}else if (key.equals("p_append_item")) {
				dynamicPanel.notifyChange("p_append_item", this, newValue);
			}else if (!key.equals("visibleChanged")) {
				dynamicPanel.notifyChange(key, oldValue, newValue);
			}
		}
		super.notifyChange(key, oldValue, newValue);
	}
	
	@Override
	public boolean isDirty() {
		return panelContent.isDirty();
	}
	
	@Override
	public List<StoredFile<?>> getFiles(boolean editMode) {
		return panelContent.getFiles(editMode);
	}
	
	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.TAB;
	}
	
	@Override
	public String getDefaultName() {
		return "Panel";
	}

	/**
	 * The constructor adds the new tab to parent with a fresh unique name and new content. That
	 * content is then replaced by a copy of this tab's content, whose source is reset to the new
	 * tab. copyTo then overwrites the display name with this tab's, while tabName keeps the unique
	 * name.
	 */
	public TabPanel copyForPanel(TabbedBox parent) {
		TabPanel panel = new TabPanel(parent);
		panel.setPanelContent(panelContent.copy(panel));
		panel.getPanelContent().setSource(panel);
		copyTo(panel);
		return panel;
	}
	
	@Override
	public void copyTo(ModelElement receptor){
        TabPanel panel = (TabPanel)receptor;
        panel.setDisplayName(getDisplayName());
        panel.setVisible(this.isVisible());
        // Interactions are copied only when the target has none.
        if (panel.getInteractions() == null) {
            panel.setInteractions(getInteractions() != null? getInteractions().copy():null);
        }
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer newParent) {
        // This copy has no box and is not added to any tab list.
        TabPanel panel = new TabPanel();
		panel.setPanelContent(panelContent.copy(panel));
		panel.getPanelContent().setSource(panel);
		copyTo(panel);
        return panel;
	}

	@Override
	public String getToolTip() {
		return panelContent.getToolTip();
	}
	
	@Override
	public IDynamicPanel getApiParent() {
		return dynamicPanel;
	}
	
	@Override
	public ILayout getApiLayout() {
		return panelContent.getStyle().getLayoutStyle();
	}
	
	public ILayout.ApiLayoutType getApiLayoutType() {
		return getApiLayout().getApiLayoutType();
	}

	public ILayout.ApiAlignmentType getApiVerticalAlignment() {
		return getApiLayout().getApiVerticalAlignment();
	}

	public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
		return getApiLayout().getApiHorizontalAlignment();
	}
	
	public ILayout.ApiOverflowType getApiHorizontalOverflow() {
		// Converts the content's overflow setting to its CSS form, then maps that to the API
		// overflow type.
		return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(panelContent.getHorizontalOverflow()));
	}

	public ILayout.ApiOverflowType getApiVerticalOverflow() {
		return ILayout.ApiOverflowType.getType(StyleProperties.overflowToCss(panelContent.getVerticalOverflow()));
	}

	public int getApiHorizontalSpacing() {
		return getApiLayout().getApiHorizontalSpacing();
	}

	public int getApiVerticalSpacing() {
		return getApiLayout().getApiVerticalSpacing();
	}

	public int getApiLeftPadding() {
		return getApiLayout().getApiLeftPadding();
	}

	public int getApiRightPadding() {
		return getApiLayout().getApiRightPadding();
	}

	public int getApiTopPadding() {
		return getApiLayout().getApiTopPadding();
	}

	public int getApiBottomPadding() {
		return getApiLayout().getApiBottomPadding();
	}
}
