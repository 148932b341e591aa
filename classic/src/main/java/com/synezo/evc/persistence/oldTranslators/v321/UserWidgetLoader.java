/*
 * Rebuilds a user widget manager from an XML document: the root's layout-editor child holds
 * tool-group nodes, each group holds tool nodes, and each tool node carries a title, an icon, one
 * item subtree and an events block. loadUserWidgetManager creates the manager, points the shared
 * static translator state at its file manager, then walks groups through loadUserToolGroup and
 * tools through loadUserTool and applyToolDetails. The item and event readers all receive that
 * same translator state, so it must be set before any group is loaded, and each new load replaces
 * it.
 */
package com.synezo.evc.persistence.oldTranslators.v321;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.oldTranslators.v321.EventsLoader;
import com.synezo.evc.model.oldTranslators.v321.components.IItemLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.widgets.EPanelTags;
import com.synezo.evc.model.widgets.UserWidgetManager;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.UserWidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetManager;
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

public class UserWidgetLoader {

    /** The translator state of a load: the new manager's file manager, read by the item loader. */
    private static final TranslatorsUtilities TRANSLATORS_UTILITIES = new TranslatorsUtilities();

    /**
     * Loads UserWidgetManager from xml Document
     * 
     * @param doc
     *            xml Document with widget manager
     * @param name
     *            name for new widgetManager
     * @return loaded widgetManager
     * @throws JDOMException
     * @throws IOException
     */
    public static UserWidgetManager loadUserWidgetManager(Document doc, String name) throws JDOMException, IOException {
        final String layoutEditorTag = EPanelTags.LAYOUT_EDITOR.toString();

        List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
        Element root = doc.getRootElement();
        // getChild returns null when the layout-editor element is absent, and the getChildren call
        // below then throws NullPointerException.
        Element nodeLayoutEditor = root.getChild(layoutEditorTag);

        // Load groups
        List<Element> children = nodeLayoutEditor.getChildren(EPanelTags.W_TOOL_GROUP.toString());
        UserWidgetManager widgetManager = new UserWidgetManager(name);
        // Must run before the loop, because the item and event readers used while tools are built
        // read this state.
        TRANSLATORS_UTILITIES.setFileManager(widgetManager.getFileManager());
        for (Element groupNode : children) {
            WidgetToolGroup newgroup = loadUserToolGroup(groupNode, widgetManager);
            // Groups whose type is set to anything other than user_defined come back null and are
            // left out of the manager.
            if (newgroup != null) {
                groups.add(newgroup);
            }
        }
        widgetManager.setGroups(groups);

        return widgetManager;
    }

    /**
     * Load an element tool group from a XML element node
     * 
     * @param eToolGroup
     *            tool group node
     * @param mgr
     *            owning widget manager
     * @return a loaded WidgetToolGroup, or null if the group is not user defined
     * @throws IOException
     */
    protected static WidgetToolGroup loadUserToolGroup(Element eToolGroup, WidgetManager mgr) throws IOException {

        // A missing type attribute counts as user defined; only a present, different value skips
        // the group, e.g. type="system" returns null.
        if (eToolGroup.getAttributeValue("type") != null) {
            if (!eToolGroup.getAttributeValue("type").equals("user_defined")) {
                return null;
            }
        }

        String tooltipTG = XMLUtils.unescapeXml(
                eToolGroup.getAttributeValue(EPanelTags.W_TOOL_NAME.toString()));
        boolean vertical = Boolean.parseBoolean(eToolGroup.getAttributeValue(EPanelTags.W_TOOL_VERTIVAL.toString()));

        // The column count is fixed at 2 rather than read from the node, and mgr must be a
        // UserWidgetManager or the cast throws ClassCastException.
        WidgetToolGroup group = new UserWidgetToolGroup(tooltipTG, 2, vertical, (UserWidgetManager) mgr,
                WidgetLibrary.USER_KEY);

        List<WidgetTool> tools = new ArrayList<WidgetTool>();

        List<Element> children = eToolGroup.getChildren(EPanelTags.W_TOOL.toString());
        for (Element childNode : children) {
            tools.add(loadUserTool(childNode, group));
        }
        group.setTools(tools);

        return group;
    }

    /**
     * Load an element tool from a XML element node
     * 
     * @param eElementNode
     *            tool element node
     * @param group
     *            owning tool group
     * @return a loaded WidgetTool
     * @throws IOException
     */
    protected static WidgetTool loadUserTool(Element eElementNode, WidgetToolGroup group) throws IOException {
        String name = eElementNode.getAttributeValue(EPanelTags.W_TOOL_NAME.toString());
        WidgetTool tool = new UserWidgetTool(name, group);

        applyToolDetails((UserWidgetTool) tool, eElementNode);

        return tool;
    }

    private static void applyToolDetails(UserWidgetTool tool, Element eElementNode) throws IOException {
        String title = XMLUtils.unescapeXml(
                eElementNode.getAttributeValue(EPanelTags.W_USER_TOOL_TITLE.toString()));
        String iconName = XMLUtils.unescapeXml(
                eElementNode.getAttributeValue(EPanelTags.W_USER_TOOL_ICON.toString()));
        Element iItemElement = eElementNode.getChild(EPanelTags.W_USER_TOOL_IITEM.toString());
        // Only the first object the item loader returns is used; an empty result throws
        // IndexOutOfBoundsException.
        IItem item = (IItem) IItemLoader.loadObjectList(iItemElement, null, TRANSLATORS_UTILITIES).get(0);

        Element eventsElement = eElementNode.getChild(EPanelTags.W_USER_EVENTS.toString());
        Hashtable<String, AbstractModel> uuidItems = new Hashtable<String, AbstractModel>();

        uuidItems.put(item.getUuid(), (AbstractModel) item);
        if (item instanceof IItemGroupAdapter) {
            for (IItem subItem : (List<IItem>) (List) ((IItemGroupAdapter) item).getIItemList()) {
                uuidItems.put(subItem.getUuid(), (AbstractModel) subItem);
            }
        }

        // An events block without a version attribute is read as version 2.6; version="3.0" gives
        // 3.0, and a non-numeric value throws NumberFormatException.
        double _version = 2.6;
        if (eventsElement.getAttribute("version") != null) {
            _version = Double.valueOf(eventsElement.getAttributeValue("version")).doubleValue();
        }

        // Every child of the events block is read, whatever its tag name.
        for (Element eventElement : eventsElement.getChildren()) {
            try {
                EventsLoader.readEvent(eventElement, _version, TRANSLATORS_UTILITIES);
            } catch (MalformedSiteXml e) {
                // The checked parse error is wrapped so it can escape this IOException-only
                // signature; it aborts the whole manager load.
                throw new RuntimeException(e);
            }
        }

        // The tool's fields are set only after the item and all events have been read, so a
        // failure earlier leaves them unset.
        tool.setImageName(iconName);
        tool.setLabel(title);
        tool.setItem(item);
    }
}
