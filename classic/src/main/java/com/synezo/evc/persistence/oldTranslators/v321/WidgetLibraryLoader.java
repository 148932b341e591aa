/*
 * Reads tool groups from an older layout-editor document into a WidgetLibrary. readToolGroups
 * walks the W_TOOL_GROUP children of the root's LAYOUT_EDITOR element and asks readToolGroup to
 * build one group per user-defined entry. readTool then builds a UserWidgetTool for each W_TOOL
 * child, and readUserToolDetails fills in its title, icon, item and events. Groups that are not
 * user-defined are dropped, and the library's group list is replaced by the ones read. The library
 * must be a UserWidgetLibrary, since every group is created with it cast to that type.
 */
package com.synezo.evc.persistence.oldTranslators.v321;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.oldTranslators.v321.EventsLoader;
import com.synezo.evc.model.oldTranslators.v321.components.IItemLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.widgets.EPanelTags;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Translator for old WidgetLibrary elements.
 */
public class WidgetLibraryLoader {
	/**
	 * The root must have a LAYOUT_EDITOR child, otherwise layoutEditor is null and the next call
	 * throws. A document with no groups replaces the library's groups with an empty list.
	 */
	public static void readToolGroups(WidgetLibrary library, Document doc,
			TranslatorsUtilities utilities) throws JDOMException, IOException {
		Element layoutEditor = doc.getRootElement().getChild(
				EPanelTags.LAYOUT_EDITOR.toString());
		List<Element> toolGroups = layoutEditor.getChildren(EPanelTags.W_TOOL_GROUP
				.toString());
		List<WidgetToolGroup> newToolGroups = new ArrayList<WidgetToolGroup>();
		for (Element tgElement : toolGroups) {
			WidgetToolGroup tg = readToolGroup(tgElement, library, utilities);
			if (tg != null) {
				newToolGroups.add(tg);
			}
		}
		// This runs only after every group has been read, so a group that throws leaves the
		// library's old groups in place.
		library.setGroups(newToolGroups);
	}

	protected static WidgetToolGroup readToolGroup(Element tgElement,
			WidgetLibrary library, TranslatorsUtilities utilities)
			throws IOException {
		// A group with no type attribute counts as user-defined. For example, type="user_defined"
		// or no type is read, while any other type returns null and readToolGroups skips it.
		if (tgElement.getAttributeValue("type") != null
				&& !tgElement.getAttributeValue("type").equals("user_defined")) {
			return null;
		}
		String name = XMLUtils.unescapeXml(
				tgElement.getAttributeValue(EPanelTags.W_TOOL_NAME.toString()));
		Boolean.parseBoolean(tgElement.getAttributeValue(EPanelTags.W_TOOL_VERTIVAL
				.toString()));
		WidgetToolGroup toolGroup = new WidgetToolGroup(name, 
				(UserWidgetLibrary) library, WidgetLibrary.USER_KEY);

		List<WidgetTool> tools = new ArrayList<WidgetTool>();
		List<Element> toolsElements = tgElement.getChildren(EPanelTags.W_TOOL
				.toString());
		for (Element tElement : toolsElements) {
			// Tools keep their document order, and each one is created with this group as its
			// parent.
			tools.add(readTool(tElement, toolGroup, utilities));
		}
		toolGroup.setTools(tools);
		return toolGroup;
	}

	protected static WidgetTool readTool(Element tElement,
			WidgetToolGroup toolGroup, TranslatorsUtilities utilities)
			throws IOException {

		String toolName = tElement
				.getAttributeValue(EPanelTags.W_TOOL_NAME.toString());
		// The tool name is used as written, without unescaping, unlike the group name and the
		// tool's title and icon.
		UserWidgetTool uTool = new UserWidgetTool(toolName, toolGroup);
		readUserToolDetails(uTool, tElement, utilities);
		return uTool;
	}

	private static void readUserToolDetails(UserWidgetTool uTool,
			Element uElement, TranslatorsUtilities utilities)
			throws IOException {
		String description = XMLUtils.unescapeXml(
				uElement.getAttributeValue(EPanelTags.W_USER_TOOL_TITLE.toString()));
		String img = XMLUtils.unescapeXml(
				uElement.getAttributeValue(EPanelTags.W_USER_TOOL_ICON.toString()));
		// Only the first object that IItemLoader returns for the W_USER_TOOL_IITEM child becomes
		// the tool's item. An empty result makes get(0) throw IndexOutOfBoundsException.
		IItem item = (IItem) IItemLoader.loadObjectList(
				uElement.getChild(EPanelTags.W_USER_TOOL_IITEM.toString()), null,
				utilities).get(0);
		Element actions = uElement.getChild(EPanelTags.W_USER_EVENTS.toString());
		Hashtable<String, AbstractModel> map = 
			new Hashtable<String, AbstractModel>();
		map.put(item.getUuid(), (AbstractModel) item);
		if (item instanceof IItemGroupAdapter) {
			List<IItem> items = ((IItemGroupAdapter) item).getIItemList();
			for (IItem child : items) {
				map.put(child.getUuid(), (AbstractModel) child);
			}
		}
		// The tool element must have a W_USER_EVENTS child, or actions is null. Events without a
		// version attribute are read as format 2.6. A value such as version="3.0" is parsed to 3.0
		// and passed to every event read below.
		double version = 2.6;
		if (actions.getAttribute("version") != null) {
			version = Double.valueOf(actions.getAttributeValue("version"));
		}
		List<Element> actionsElements = actions.getChildren();
		for (Element action : actionsElements) {
			try {
				// MalformedSiteXml is wrapped because this method declares only IOException. The
				// first bad event aborts reading the whole tool.
				EventsLoader.readEvent(action, version, utilities);
			} catch (MalformedSiteXml e) {
				throw new RuntimeException(e);
			}
		}
		// Image, description and item are set only after every event has been read, so a failing
		// event leaves all three unset.
		uTool.setImageName(img);
		uTool.setDescription(description);
		uTool.setItem(item);
	}
}
