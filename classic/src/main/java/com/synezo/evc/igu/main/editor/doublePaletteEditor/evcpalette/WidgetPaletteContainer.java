/*
 * Palette drawer that loads a WidgetManager for one widget source and lists its groups as entries.
 * The constructor loads first, then calls filterWidgets, which subclasses may override to narrow
 * the entries. loadWidgets also hands the manager to the project model; for UI_WIDGETS it first
 * removes the groups and tools whose feature flags are off. For MY_UI_WIDGETS the drawer listens
 * to the manager, adds or removes group entries as groups are created or deleted, and drops that
 * listener in dispose. getVisibleChildren narrows the groups to those with tools that match the
 * filter text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.UserWidgetManager;
import com.synezo.evc.model.widgets.WidgetManager;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.persistence.widgets.UserWidgetPersistence;
import com.synezo.evc.persistence.widgets.WidgetManagerLoader;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Palette drawer listing the widget groups of one widget source.
 */
public class WidgetPaletteContainer
		extends PaletteDrawerBase
		implements PropertyChangeListener {

	Map<Object, WidgetToolGroupNode> entryByModel = new HashMap<Object, WidgetToolGroupNode>();

    /**
     * Localized group and tool names come from this bundle with the current SXDLocale;
     * filterGroups compares them with the names of the loaded groups and tools.
     */
    private static ResourceBundle operationsBundle =
            ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	/**
	 * Source the widgets are loaded from
	 */
	WidgetGroup widgetSource;
    protected WidgetManager widgetManager;

	public WidgetPaletteContainer(EVCProjectModel projectModel, WidgetGroup source,
			String name, String description) {
		super(name, description);
		this.widgetSource = source;
		loadWidgets(projectModel);
		// These calls run inside the constructor, so an override of loadWidgets or filterWidgets
		// in a subclass runs before that subclass's own fields are assigned.
		filterWidgets();
	}
	
	 protected void loadWidgets(EVCProjectModel projectModel) {
		 try {
			 // User widgets come from the etc folder under the user directory; every other source
			 // goes through WidgetManagerLoader.
			 if(widgetSource == WidgetGroup.MY_UI_WIDGETS){
				 widgetManager = UserWidgetPersistence.loadFromUserDir(EVCPlugin.getUserDirPath() + "etc");
			 }else{
				 widgetManager = WidgetManagerLoader.loadWidgetManager(widgetSource);
			 }

			 // Each source stores its manager through a different setter of the project model,
			 // which must be a VpProjectModel or the cast throws; only MY_UI_WIDGETS adds this
			 // drawer as a listener.
			 switch(widgetSource){
			 case SCENARIO_WIDGETS:
				 ((VpProjectModel)projectModel).setLibraryWidgetManager(widgetManager);
				 break;
			 case MY_UI_WIDGETS:
				 ((VpProjectModel)projectModel).setUserWidgetManager((UserWidgetManager)widgetManager);
				 widgetManager.addPropertyChangeListener(this);
				 break;
			 case UI_WIDGETS:
				 ((VpProjectModel)projectModel).setWidgetManager(filterGroups(widgetManager));
				 break;
			 }

		 } catch (Exception e) {
			// Any load failure, checked or not, is rethrown unchecked, so the constructor fails.
			throw new RuntimeException(e);
		 }
	 }

	public void dispose(){
		switch(widgetSource){
		case SCENARIO_WIDGETS:
			break;
		case MY_UI_WIDGETS:
			 // Undoes the listener added in loadWidgets for MY_UI_WIDGETS; the other sources never
			 // register one.
			 widgetManager.removePropertyChangeListener(this);
			break;
		case UI_WIDGETS:
			break;
		} 
	}
	
	protected void filterWidgets() {
		this.setEntries(widgetManager.getGroups());
	}
	
	/**
	 * Removes the groups and tools whose features are not enabled. After each
	 * removal the iteration starts over on the changed list.
	 */
	private WidgetManager filterGroups(WidgetManager wm) {
        final List<WidgetToolGroup> groups = wm.getGroups();
        boolean listFlag = FeatureFlags.isEnabled("3");
        boolean tabbedBoxFlag =  FeatureFlags.isEnabled("9");
        boolean swtFlag =  FeatureFlags.isEnabled("17");
        
        // After each removal the iterator is recreated, so the scan restarts from the first group,
        // and groups that were kept are tested again with the same result.
        for (Iterator<WidgetToolGroup> groupIterator = groups.iterator(); groupIterator.hasNext();){    
        	final WidgetToolGroup group = groupIterator.next(); 
        	// A group is removed when its name equals the localized ListComponents or SWTWidgets
        	// name and the matching flag is off; any other group has its tools scanned for the
        	// localized TabbedBox name.
        	if (!listFlag && operationsBundle.getString("ListComponents").equals(group.getName())) {   
        		groups.remove(group);
        		groupIterator = groups.iterator();
        	}else {
        		if (!swtFlag && operationsBundle.getString("SWTWidgets").equals(group.getName())) {   
        			groups.remove(group);
        			groupIterator = groups.iterator();
        		}else {
		        	final List<WidgetTool> tools = group.getTools();        
		        	for (Iterator<WidgetTool> toolIterator = tools.iterator();toolIterator.hasNext();){
					    WidgetTool tool = toolIterator.next();
							 if (!tabbedBoxFlag && tool.getName().equals(operationsBundle.getString("TabbedBox"))) {         
								tools.remove(tool);
								toolIterator = tools.iterator();
						 	}
					}
				}
        	}
		}
        return wm;
	}

	public List getVisibleChildren() {
		List<WidgetToolGroupNode> children = (List<WidgetToolGroupNode>) super
				.getChildren();

		List<WidgetToolGroupNode> visibleChildren = new ArrayList<WidgetToolGroupNode>();

		// An empty filter returns the list from getChildren unchanged; otherwise a new list keeps
		// only the groups whose findTools returns at least one tool for the text, and each child's
		// model must be a WidgetToolGroup.
		if (getFilterText().equals(""))
			return children;
		
		for (WidgetToolGroupNode child : children) {

			if (!((WidgetToolGroup)child.getModel())
					.findTools(getFilterText()).isEmpty()) {
				visibleChildren.add(child);
			}

		}
		
		return (visibleChildren);
	}
	
	public void setFilterText( String text ) {
		super.setFilterText(text);
	}
	
	/**
     * Adds a palette entry for the given model unless one already exists.
     */
	protected void addEntry(AbstractModel model) {
		// If the entry is already here stop here
		if (entries.containsKey(model)){
			return;
		}
		
		// If not create new node
		AbstractPaletteToolEntry newEntry = createNewEntry(model); 
		// New entries go in at index 0, so a group created later appears at the top; because
		// entries is checked first, a repeated create event for the same group adds nothing.
		entries.put(model, newEntry);
		super.add(0, newEntry); 
	}

	/**
	 * PropertyChangeListener that will pick up events fired from the widget manager
	 * regarding added and deleted groups
	 * 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the create and delete events change the entries, and other property names are
		// ignored; create reads the new value and delete reads the old value, each cast to
		// WidgetToolGroup.
		if (evt.getPropertyName().equals("p_widget_group_create")) {
			addEntry( (WidgetToolGroup)evt.getNewValue() );
		}else if (evt.getPropertyName().equals("p_widget_group_delete")) {
				removeEntry((WidgetToolGroup)evt.getOldValue());
		}
	}
	
	@Override
	protected AbstractPaletteToolEntry createNewEntry(AbstractModel model) {
		// Each entry is a WidgetToolGroupNode, which getVisibleChildren relies on when it reads
		// the group model back.
		return new WidgetToolGroupNode((WidgetToolGroup)model);
	}
}
