/*
 * Captures images of the submenus of every menu on a canvas and writes their documentation XML.
 * For each menu look it reveals the tab holding the menu and walks the item edit parts breadth
 * first, keeping only items that have child items. Each kept item is redrawn and exported as a
 * JPEG named by its UUID into the owner's output folder. A second pass adds one XML entry per
 * exported item under a '<prefix>Menus' element, with optional widget, comment and requirement
 * sections, and closes with a 'has<prefix>Menus' flag. Finally the menu layer met during the walk
 * is emptied.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationXmlWriter;
import com.synezo.evc.igu.gef.generalUtilities.EditPartLayers;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.navigationComponents.MenuEditPart;
import com.synezo.evc.igu.gef.navigationComponents.MenuItemPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.draw2d.Layer;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.jdom.Element;

class MenuExportTask implements Runnable {
    final DocumentationPrintAction owner;

    private final AbstractCanvas canvas;
    private final String menuTitlePrefix;
    private final Dimension size;
    /**
     * Receives the generated menus element; its namespace is reused for every element created
     * here.
     */
    private final Element parentElement;

    /**
     * Parent monitor; each optional section written per exported item takes one tick from it.
     */
    private final IProgressMonitor monitor;

    MenuExportTask(DocumentationPrintAction owner, AbstractCanvas canvas, String menuTitlePrefix, Dimension size, Element parentElement, IProgressMonitor monitor) {
        this.owner = owner;
        this.canvas = canvas;
        this.menuTitlePrefix = menuTitlePrefix;
        this.size = size;
        this.parentElement = parentElement;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // 1. Collect menu looks
        List menuLooks = DocumentationPrintAction.collectLooksOfClassAccess(owner, canvas, Menu.class);
        // Menu items whose image was written, in export order. The list drives both the XML pass
        // and the has-menus flag.
        List exportedItems = new ArrayList();

        // Taken from the first item part seen across all menus of the canvas, and emptied at the
        // end if one was found.
        Layer menuLayer = null;

        // 2. Loop through menu looks
        for (Object menuLook : menuLooks) {
            GefHelpers.revealTabOf((AbstractModel) menuLook, (EditPartViewer) owner.canvasViewer);
            Object menuPart = owner.canvasViewer.getEditPartRegistry().get(menuLook);
            // A menu with no graphical edit part in the viewer registry gets no images and no
            // entries.
            if ((menuPart == null) || (!(menuPart instanceof GraphicalEditPart)))
                continue;

            Queue<Object> pendingParts = new LinkedList<Object>();
            List parentItemParts = new ArrayList();
            pendingParts.addAll(((MenuEditPart) menuPart).getChildren());

            // breadth-first walk collecting the items that open a submenu
            while (!pendingParts.isEmpty()) {
                // Every queued part is cast to MenuItemPart, so the children of menu and item
                // parts must all be item parts.
                MenuItemPart itemPart = (MenuItemPart) pendingParts.remove();
                // The layer lookup uses the literal argument 2 and happens once per run, on the
                // first item part encountered.
                if (menuLayer == null)
                    menuLayer = EditPartLayers.findLayer(itemPart, 2);

                // Leaf items are dropped, while an item with children is kept and its children are
                // queued. For a chain A > B > C where C is a leaf, A and B are kept, in that
                // order.
                if (itemPart.getChildren().size() > 0) {
                    parentItemParts.add(itemPart);
                    pendingParts.addAll(itemPart.getChildren());
                }
            }

            // resetFigure, updateFigure and refresh run before each capture, so the image is taken
            // from the item's refreshed figure.
            for (Object parentItemPart : parentItemParts) {
                ((MenuItemPart) parentItemPart).resetFigure();
                ((MenuItemPart) parentItemPart).updateFigure();
                ((MenuItemPart) parentItemPart).refresh();

                // There are two export routes. With the size flag set, the image uses the given
                // width and height and includes the dynamic panel looks collected for the menu.
                // Otherwise ImageSaveUtil.save runs with the fixed arguments 4 and false.
                if (DocumentationPrintAction.hasSizeFlagAccess(owner)) {
                    // Collected again for each parent item, always from the enclosing menu look.
                    List dynamicPanelLooks = DocumentationPrintAction.collectDynamicPanelLooksAccess(owner, owner.canvasViewer, (GraphicalLook) menuLook, owner.imageNames, this.menuTitlePrefix);

                    DocumentationImageUtils.exportCanvasImage(owner.canvasViewer, this.canvas, dynamicPanelLooks, owner.outputFolder + File.separator + ((MenuItemPart) parentItemPart).getMenuItem().getUuid() + ".jpg", this.size.width, this.size.height, owner.includeMobileCase);
                } else {
                    ImageSaveUtil.save(owner.canvasViewer, this.canvas, owner.outputFolder + File.separator + ((MenuItemPart) parentItemPart).getMenuItem().getUuid() + ".jpg", 4, false, owner.includeMobileCase);
                }

                // The model item is stored; the XML pass rebuilds the same UUID-based file path
                // from it.
                exportedItems.add(((MenuItemPart) parentItemPart).getMenuItem());
            }

        }

        // With a prefix of Main this element is MainMenus, and the flag below becomes
        // hasMainMenus.
        Element menusElement = new Element(this.menuTitlePrefix + "Menus", this.parentElement.getNamespace());

        for (Object menuItem : exportedItems)
            try {
                // The image path matches the file written in the first loop, since both use the
                // item's UUID plus .jpg in the output folder.
                Element itemElement = DocumentationXmlWriter.addMenu((MenuItem) menuItem, menusElement, owner.outputFolder + File.separator + ((GraphicalLook) menuItem).getUuid() + ".jpg", this.menuTitlePrefix);

                // Each enabled section gets its own one-tick SubProgressMonitor, so an item with
                // all three sections consumes three ticks.
                if (DocumentationPrintAction.includeEventsAccess(owner)) {
                    DocumentationPrintAction.writeMenuWidgetsAccess(owner, new SubProgressMonitor(this.monitor, 1), (MenuItem) menuItem, itemElement, this.menuTitlePrefix);
                }

                if (owner.includeComments) {
                    DocumentationPrintAction.writeMenuCommentsAccess(owner, new SubProgressMonitor(this.monitor, 1), (MenuItem) menuItem, itemElement, this.menuTitlePrefix);
                }

                if (owner.includeRequirements)
                    DocumentationPrintAction.writeMenuRequirementsAccess(owner, new SubProgressMonitor(this.monitor, 1), (MenuItem) menuItem, itemElement, this.menuTitlePrefix);
            } catch (Exception exception) {
                // Any failure is rethrown unchecked with the original exception as its cause,
                // which stops the XML pass for the remaining items.
                throw new RuntimeException(exception);
            }
        Element hasMenusElement = new Element("has" + this.menuTitlePrefix + "Menus", this.parentElement.getNamespace());

        // The flag counts exported submenu items, not menus. A canvas whose menus have no items
        // with children gets false.
        if (exportedItems.size() > 0) {
            hasMenusElement.addContent("true");
        } else {
            hasMenusElement.addContent("false");
        }

        // The flag is nested inside the menus element. The menus element is attached to the parent
        // even when it holds no entries.
        menusElement.addContent(hasMenusElement);
        this.parentElement.addContent(menusElement);

        // Emptied only after every image is taken. It stays null when no menu had any item part.
        if (menuLayer != null)
            menuLayer.removeAll();

    }
}
