/*
 * Converts a tabbed box and its tabs to and from a JDOM "tabbedBox" element for the site XML.
 * Saving writes the box attributes, then one "tab" element per tab, then the box style from
 * LookNFeelTranslator. Each tab element holds the tab's name, an optional user id and the nested
 * item group produced by ItemGroupTranslator. Loading reverses this: it builds each Tab with its
 * ItemTabGroup, hands the tab element to ItemGroupTranslator to rebuild the content, and registers
 * every tab and the box with the current project through TranslatorsUtilities. Default and
 * selected tabs are stored as zero-based positions in the tab order.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

public class TabbedBoxTranslator implements IElementTranslator<TabbedBox> {
    /**
     * Single shared instance, created on the first getInstance call and then returned to every
     * caller.
     */
    protected static TabbedBoxTranslator et = null;

    public static TabbedBoxTranslator getInstance() {
        if (et == null) {
            et = new TabbedBoxTranslator();
        }
        return et;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Element getElementObject(TabbedBox element, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        Element tabbedBoxElem = new Element("tabbedBox");
        tabbedBoxElem.setAttribute("id", element.getUuid());

        // The default and selected tabs are written as positions in getTabList order, and
        // loadObject compares these against each tab's index when reading.
        tabbedBoxElem.setAttribute("default",
                Integer.toString(element.getDefaultTabPosition()));
        tabbedBoxElem.setAttribute("selected",
                Integer.toString(element.getTabSelectedPosition()));
        tabbedBoxElem.setAttribute("content-editable",
                Boolean.toString(element.isContentEditable()));

        for (Tab tab : element.getTabList()) {
            Element tabElem = new Element("tab");
            tabElem.setAttribute("id", tab.getUuid());

            Element nameElement = new Element("name");
            nameElement.setText(tab.getName());
            tabElem.addContent(nameElement);
            // The identifier is the uuid of the tab's ItemTabGroup, not of the tab itself;
            // loadObject restores it onto a new ItemTabGroup.
            tabElem.setAttribute("identifier", tab.getItemTabGroup().getUuid());
            tabElem.setAttribute("hScroll",
                    Integer.toString(tab.getItemTabGroup().getHorizontalScrollbarVisible()));
            tabElem.setAttribute("vScroll",
                    Integer.toString(tab.getItemTabGroup().getVerticalScrollbarVisible()));
            tabElem.setAttribute("visible", Boolean.toString(tab.isVisible()));
            // An absent or empty user id writes no userID child, so loading leaves the tab's id
            // untouched.
            if (tab.getUserId() != null && !tab.getUserId().equals("")) {
                Element userIDElement = new Element("userID");
                userIDElement.setText(tab.getUserId());
                tabElem.addContent(userIDElement);
            }
            Element igElement = ItemGroupTranslator.getInstance().getElementObject(
                    tab.getItemTabGroup().getItemGroup(), utils);
            tabElem.addContent(igElement);

            tabbedBoxElem.addContent(tabElem);
        }
        // The style follows all tab elements; loadObject finds it by its "style" name, not by its
        // position.
        tabbedBoxElem.addContent(LookNFeelTranslator.getInstance().getElementObject(
                element.getTabbedLookNFeel(), utils));

        return tabbedBoxElem;
    }

    @Override
    public TabbedBox loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // Both attributes are required; if one is missing or not a number, parseInt throws
        // NumberFormatException before any object is built.
        int defaultTab = Integer.parseInt(parent.getAttributeValue("default"));
        int selectedTab = Integer.parseInt(parent.getAttributeValue("selected"));

        TabbedBox tabbedBox = new TabbedBox((AbstractItemGroup) parentObject);
        tabbedBox.setUuid(parent.getAttributeValue("id"));

        // Files without the content-editable attribute load as editable.
        if (parent.getAttributeValue("content-editable") != null) {
            tabbedBox.setContentEditable(Boolean.parseBoolean(parent.getAttributeValue("content-editable")));
        } else {
            tabbedBox.setContentEditable(true);
        }

        List<Element> childrenTab = parent.getChildren("tab");
        for (int i = 0; i < childrenTab.size(); i++) {
            Element childTab = childrenTab.get(i);
            Tab tab = new Tab(tabbedBox);
            tab.setName(childTab.getChildText("name"));
            tab.setUuid(childTab.getAttributeValue("id"));

            //Cargar ig
            ItemTabGroup itg = new ItemTabGroup(tabbedBox);
            itg.setUuid(childTab.getAttributeValue("identifier"));
            itg.setCornerRadius(true);
            itg.setTab(tab);
            // The tab element itself is passed, so ItemGroupTranslator reads the nested item group
            // from inside it, with the new ItemTabGroup as parent.
            ItemGroup ig = (ItemGroup) ItemGroupTranslator.getInstance().loadObject(childTab, itg, utils);
            tab.setItemTabGroup(itg);

            // Corner radius is switched on both for the tab group and for the loaded group's
            // border, whatever the saved style said.
            ig.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
            itg.setItemGroup(ig);
            itg.setHorizontalScrollbarVisibility(Integer.parseInt(childTab.getAttributeValue("hScroll")));
            itg.setVerticalScrollbarVisibility(Integer.parseInt(childTab.getAttributeValue("vScroll")));

            // Without a visible attribute the tab keeps the visibility its constructor gave it.
            String visible = childTab.getAttributeValue("visible");
            if (visible != null) {
                tab.setVisible(Boolean.parseBoolean(visible));
            }
            // Positions count tab elements in document order; for example default="1" and
            // selected="0" make the second tab the default and the first the selected one. A value
            // beyond the last index matches no tab and leaves that setting unchanged.
            if (i == defaultTab) {
                tabbedBox.setDefaultTab(tab);
            }
            if (i == selectedTab) {
                tabbedBox.setTabSelected(tab);
            }
            String userID = childTab.getChildText("userID");
            if (userID != null) {
                tab.changeId(userID);
            }
            utils.addElementToCurrentProject(childTab.getAttributeValue("id"), tab);
        }
        // The loaded style is used only for its left and top values, which become the box
        // position.
        PositioningStyle posStyle =
            LookNFeelTranslator.getInstance().loadObject(
                parent.getChild("style"),
                tabbedBox, utils).getPositioningStyle();
        tabbedBox.setPosition(posStyle.getLeft(), posStyle.getTop());

        utils.addElementToCurrentProject(parent.getAttributeValue("id"), tabbedBox);

        return tabbedBox;
    }

    @Override
    public List<TabbedBox> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }
}
