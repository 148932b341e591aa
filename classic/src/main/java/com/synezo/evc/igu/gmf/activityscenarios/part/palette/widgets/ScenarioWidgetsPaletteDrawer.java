/*
 * Fills a palette drawer with every tool of a WidgetLibrary, flattened across its groups, and
 * wraps each tool in a ScenarioWidgetPaletteEntry. The constructor calls initChildren only when a
 * library is given, so a null library leaves no entries built here. getType reports the
 * SCENARIOS_DRAWER constant.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetGroupEntry;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenarioWidgetsPaletteDrawer extends ModelPaletteDrawer {

	public static final Object SCENARIOS_DRAWER = "Scenarios Drawer";
	
	Map<Object, WidgetGroupEntry> widgetToEntry = new HashMap<Object, WidgetGroupEntry>();

	protected WidgetLibrary library;

	public ScenarioWidgetsPaletteDrawer(EVCProjectModel project, String name, String desription, WidgetLibrary library) {
		super(name, desription);

		this.library = library;

		if (library != null)
			initChildren();
	}

	protected void initChildren() {
		
		List<AbstractModel> tools = new ArrayList<AbstractModel>();

		List<WidgetToolGroup> groups = library.getGroups();
		// Tools keep group order, then their order within the group: groups of 2 and 3 tools give
		// 5 entries, starting with the first group's tools. A tool listed in two groups is added
		// twice.
		for (WidgetToolGroup group : groups) {
			tools.addAll(group.getTools());
		}
		
		setEntries(tools);
	}

	@Override
	protected NamedToolEntry createNewEntry(AbstractModel model) {
		// The cast requires every tool in the library's groups to be a WidgetTool.
		return new ScenarioWidgetPaletteEntry((WidgetTool) model);
	}

	@Override
	public Object getType() {
		return SCENARIOS_DRAWER;
	}

}
