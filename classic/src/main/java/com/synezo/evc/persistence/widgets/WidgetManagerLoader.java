/*
 * Builds a WidgetManager for one editor palette from the palette widgets XML in the user dir. The
 * requested WidgetGroup selects a section of the root element, each group element in that section
 * becomes a tool group, and each tool element becomes a WidgetTool carrying only its name. Groups
 * are created against the manager first, and the manager receives the finished list at the end.
 */
package com.synezo.evc.persistence.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetGroup;
import com.synezo.evc.model.widgets.EPanelTags;
import com.synezo.evc.model.widgets.UserWidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetManager;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class WidgetManagerLoader {

	/**
	 * Constructor.
	 */
	public WidgetManagerLoader() {
	}

	/**
	 * Loads the palette widgets of the given widget group from the user dir.
	 * 
	 * @param tag
	 *            Widget group whose palette section is read
	 * @return Widget manager holding the loaded groups
	 * @throws IOException
	 * @throws JDOMException
	 */
	public static WidgetManager loadWidgetManager(WidgetGroup tag) throws JDOMException, IOException {

		String userdir = EVCPlugin.getUserDirPath();
		String widgetsPath = userdir + GefResources.PALETTE_WIDGETS_XML_PATH;

		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(widgetsPath);

		List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
		String groupTag;

		// UI_WIDGETS reads the layout editor section; any other WidgetGroup value, null included,
		// reads the activity scenario editor section.
		if (tag == WidgetGroup.UI_WIDGETS) {
			groupTag = EPanelTags.LAYOUT_EDITOR.toString();
		}
		else {
			groupTag = EPanelTags.ACTIVITY_SCENARIO_EDITOR.toString();
		}

		Element root = doc.getRootElement();
		Element groupsRoot = root.getChild(groupTag);
		// A file without the chosen section leaves groupsRoot null, and getChildren then throws
		// NullPointerException.
		List<Element> grooupElements = groupsRoot.getChildren(EPanelTags.W_TOOL_GROUP.toString());
		WidgetManager ret = new WidgetManager();
		for (Element it : grooupElements) {
			WidgetToolGroup group = readWidgetToolGroup(it, ret);

			if (group != null) {
				groups.add(group);
			}
		}

		ret.setGroups(groups);

		return ret;
	}

	protected static WidgetToolGroup readWidgetToolGroup(Element groupElement, WidgetManager manager) {
		// Group names pass through XMLUtils.unescapeXml, whereas tool names in readWidgetTool are
		// used as read.
		String name = XMLUtils.unescapeXml(groupElement.getAttributeValue(EPanelTags.W_TOOL_NAME.toString()));
		// An absent or non-true attribute parses as false, so groups are horizontal by default.
		boolean vertical = Boolean.parseBoolean(groupElement.getAttributeValue(EPanelTags.W_TOOL_VERTIVAL.toString()));
		int columns;

		String strColumns = groupElement.getAttributeValue(EPanelTags.W_TOOL_COLUMS.toString());

		if (strColumns != null) {
			// A non-numeric columns attribute throws NumberFormatException.
			columns = Integer.parseInt(strColumns);
		}
		else {
			// Example: vertical="true" with no columns attribute gives 1 column; no vertical and
			// no columns attribute gives 3.
			columns = vertical ? 1 : 3;
		}

		WidgetToolGroup group;

		// A group typed user_defined always gets two columns and USER_KEY, ignoring the columns
		// value worked out above; every other group keeps that count under SYSTEM_KEY.
		if ((groupElement.getAttributeValue("type") != null) && groupElement.getAttributeValue("type").equals("user_defined")) {
			group = new UserWidgetToolGroup(name, 2, vertical,
					manager, WidgetLibrary.USER_KEY);
		}
		else {
			group = new WidgetToolGroup(name, columns, vertical, manager, WidgetLibrary.SYSTEM_KEY);
		}

		List<WidgetTool> tools = new ArrayList<WidgetTool>();
		List<Element> grooupElements = groupElement.getChildren(EPanelTags.W_TOOL.toString());
		for (Element it : grooupElements) {
			tools.add(readWidgetTool(it, group));
		}
		group.setTools(tools);

		return group;
	}

	protected static WidgetTool readWidgetTool(Element toolElement, WidgetToolGroup group) {
		// Only the name attribute is read; nothing else about the tool comes from the XML.
		String name = toolElement.getAttributeValue(EPanelTags.W_TOOL_NAME.toString());
		return new WidgetTool(name, group);
	}
}
