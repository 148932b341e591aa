/*
 * Builds a TabbedBox model from a legacy site XML element, in one of two shapes. loadObject reads
 * a box whose children are tab and style elements. loadOldBoxes turns a single older box element
 * into a box with one tab. Each tab is a TabPanel whose content is a ContainerInstance, and that
 * container's delegate ItemGroup is filled by ItemGroupLoader from the same XML element. Each
 * created tab and box is registered with utils under an XML id, so that later loaders, such as the
 * event loaders that look items up by id, can find them.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class TabbedBoxLoader
{
    public static TabbedBox loadObject( Element parent, Object parentObject, TranslatorsUtilities utils ) throws MalformedSiteXml
    {
        // The default attribute is required and must parse as an int, or parseInt throws
        // NumberFormatException. It is compared with the loop index i, which counts every child
        // element, style children included. With children style, tab, tab and default="1", the
        // first tab becomes the default.
        int defaultTab = Integer.parseInt( parent.getAttributeValue( "default" ) );
        // May be absent; when null, the default tab is also made the active tab.
        String selectedTab = parent.getAttributeValue( "selected" );

        // parentObject must be a ComponentContainer, or this cast throws ClassCastException.
        TabbedBox tabbedBox = new TabbedBox((ComponentContainer) parentObject );
        tabbedBox.setUuid( parent.getAttributeValue( "id" ) );
        tabbedBox.setContentEditable( true );

        List<Element> childrenTab = parent.getChildren();
        for ( int i = 0; i < childrenTab.size(); i++ )
        {
            Element childTab = childrenTab.get( i );
            if ( childTab.getName().equals( "tab" ) )
            {
                TabPanel tab = new TabPanel( tabbedBox );

                tab.setUuid( childTab.getAttributeValue( "id" ) );

                //create and set the tab's content
                ContainerInstance itg = new ContainerInstance( tabbedBox );
                // The content container takes its uuid from the tab's identifier attribute, while
                // the TabPanel uses the id attribute.
                itg.setUuid( childTab.getAttributeValue( "identifier" ) );

                itg.setVisibleState( true );
                itg.setSource( tab );

                // ItemGroupLoader reads the tab element itself, so the tab element holds the
                // group's contents; the result must be an ItemGroup for this cast.
                ItemGroup ig = (ItemGroup) ItemGroupLoader.loadObject( childTab, itg, utils );
                tab.setPanelContent( itg );

                // Runs after the group's look and feel has been loaded, so corner radius ends up
                // on whatever border style was loaded.
                ig.getLookNFeel().getBorderStyle().setHasCornerRadius( true );

                itg.setDelegate( ig );

                // The scrollbar settings are integers; when an attribute is absent, the container
                // keeps the value it already has.
                if (childTab.getAttributeValue( "showHorizontalScrollbar" ) != null)
                {
                    itg.setHorizontalScroll( Integer.parseInt( childTab.getAttributeValue( "showHorizontalScrollbar" ) ) );
                }
                if (childTab.getAttributeValue( "showVerticalScrollbar" ) != null)
                {
                    itg.setVerticalScroll( Integer.parseInt( childTab.getAttributeValue( "showVerticalScrollbar" ) ) );
                }
                if ( i == defaultTab )
                {
                    tabbedBox.setDefaultTab( tab );
                    if ( selectedTab == null )
                    {
                        tabbedBox.setActiveTab( tab );
                    }
                }

                // This check runs after the default check, so an explicit selected index wins.
                // With default="0" and selected="2", tab 0 is the default but not active, and tab
                // 2 is active.
                if ( selectedTab != null && i == Integer.parseInt( selectedTab ) )
                {
                    tabbedBox.setActiveTab( tab );
                }

                // Each tab is registered under its own id before the box itself is registered
                // below.
                utils.addElementToCurrentProject( childTab.getAttributeValue( "id" ), tab );

            }
            else if ( childTab.getName().equals( "style" ) )
            {
                // From the style child, only the left and top of the loaded positioning style are
                // applied to the box here.
                PositioningStyle posStyle = LookNFeelLoader.loadObject( childTab, tabbedBox, utils ).getPositioningStyle();

                tabbedBox.setPosition( posStyle.getLeft(), posStyle.getTop() );
            }
        }
        utils.addElementToCurrentProject( parent.getAttributeValue( "id" ), tabbedBox );

        return tabbedBox;
    }

    /**
     * Wraps one legacy box element in a tabbed box holding a single tab, which is both default and
     * active. The element's id becomes the tab's uuid and is also recorded as a box id on the
     * SiteXMLLoader singleton.
     */
    public static TabbedBox loadOldBoxes( Element parent, Object parentObject, TranslatorsUtilities utils ) throws MalformedSiteXml
    {
        TabbedBox tabbedBox = new TabbedBox((ComponentContainer) parentObject );
        TabPanel tab = new TabPanel( tabbedBox );
        tab.setUuid( parent.getAttributeValue( "id" ) );
        SiteXMLLoader.getLoader().addBoxUUID( parent.getAttributeValue( "id" ) );
        //create and set the tab's content
        ContainerInstance itg = new ContainerInstance( tabbedBox );
        itg.setVisibleState( true );
        itg.setSource( tab );

        tab.setPanelContent( itg );
        // Unlike loadObject, the panel content is attached before the item group is loaded into
        // the container.
        ItemGroup ig = (ItemGroup) ItemGroupLoader.loadObject( parent, itg, utils );
        itg.setDelegate( ig );

        ig.getLookNFeel().getBorderStyle().setHasCornerRadius( true );

        if (parent.getAttributeValue( "showHorizontalScrollbar" ) != null)
        {
            itg.setHorizontalScroll( Integer.parseInt( parent.getAttributeValue( "showHorizontalScrollbar" ) ) );
        }
        if (parent.getAttributeValue( "showVerticalScrollbar" ) != null)
        {
            itg.setVerticalScroll( Integer.parseInt( parent.getAttributeValue( "showVerticalScrollbar" ) ) );
        }

        tabbedBox.setDefaultTab( tab );
        tabbedBox.setActiveTab( tab );

        tabbedBox.setContentEditable( true );
        utils.addElementToCurrentProject( tab.getUuid(), tab );

        // The box takes its position from the loaded item group's positioning style, since the old
        // element has no separate style for the box.
        tabbedBox.setPosition( ig.getLookNFeel().getPositioningStyle().getLeft(), ig.getLookNFeel().getPositioningStyle().getTop() );

        utils.addElementToCurrentProject( tabbedBox.getUuid(), tabbedBox );

        utils.addElementToCurrentProject( parent.getAttributeValue( "id" ), tab );

        return tabbedBox;
    }
}
