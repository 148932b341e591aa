/*
 * Captures an image of every navigation tree on a canvas with all its nodes expanded, then writes
 * their documentation XML. For each tree look it reveals the tab, expands the node edit parts
 * breadth first, and exports one JPEG named by the look's UUID into the owner's output folder. A
 * second pass adds one XML entry per tree under a '<prefix>Trees' element, with widget, comment
 * and requirement sections when the owner's flags ask for them. It closes with a
 * 'has<prefix>Trees' flag.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationXmlWriter;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.navigationComponents.NavigationTreeEditPart;
import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.Dimension;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.gef.EditPartViewer;
import org.jdom.Element;

class NavigationTreeExportTask implements Runnable {
    final DocumentationPrintAction owner;

    private final AbstractCanvas canvas;
    private final String titlePrefix;
    private final Dimension size;
    /**
     * Receives the generated trees element; its namespace is reused for every element created
     * here.
     */
    private final Element parentElement;

    /**
     * Parent monitor; each optional section written per tree takes one tick from it.
     */
    private final IProgressMonitor monitor;

    NavigationTreeExportTask(DocumentationPrintAction owner, AbstractCanvas canvas, String titlePrefix, Dimension size, Element parentElement, IProgressMonitor monitor) {
        this.owner = owner;
        this.canvas = canvas;
        this.titlePrefix = titlePrefix;
        this.size = size;
        this.parentElement = parentElement;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // The same list drives the image loop, the XML loop and the has-trees flag, so every tree
        // look gets both an image and an entry.
        List treeLooks = DocumentationPrintAction.collectLooksOfClassAccess(this.owner, this.canvas, NavigationTree.class);

        for (Object treeLook : treeLooks) {
            GefHelpers.revealTabOf((AbstractModel) treeLook, (EditPartViewer) this.owner.canvasViewer);
            // Cast with no null check, so every tree look must have a registered edit part once
            // its tab is revealed.
            NavigationTreeEditPart treeEditPart = (NavigationTreeEditPart) owner.canvasViewer.getEditPartRegistry().get(treeLook);

            // expand every node of the tree before capturing its image
            Queue<Object> pendingNodes = new LinkedList<Object>();
            pendingNodes.addAll(treeEditPart.getChildren());
            while (!pendingNodes.isEmpty()) {
                NodeTreeEditPart nodeEditPart = (NodeTreeEditPart) pendingNodes.remove();
                // The override is set to true on nodes at every depth. refresh runs before the
                // children are read, so the queue takes the children of the refreshed part.
                nodeEditPart.setExpandedOverride(Boolean.valueOf(true));
                nodeEditPart.refresh();
                pendingNodes.addAll(nodeEditPart.getChildren());
            }

            // With the size flag set, the image uses the given width and height plus the dynamic
            // panel looks of the tree. Otherwise ImageSaveUtil.save runs with the fixed arguments
            // 4 and false.
            if (DocumentationPrintAction.hasSizeFlagAccess(this.owner)) {
                List dynamicPanelLooks = DocumentationPrintAction.collectDynamicPanelLooksAccess(this.owner, this.owner.canvasViewer, (GraphicalLook) treeLook, this.owner.imageNames, this.titlePrefix);

                DocumentationImageUtils.exportCanvasImage(this.owner.canvasViewer, this.canvas, dynamicPanelLooks, this.owner.outputFolder + File.separator + ((GraphicalLook) treeLook).getUuid() + ".jpg", this.size.width, this.size.height, this.owner.includeMobileCase);
            } else {
                ImageSaveUtil.save(this.owner.canvasViewer, this.canvas, this.owner.outputFolder + File.separator + ((GraphicalLook) treeLook).getUuid() + ".jpg", 4, false, this.owner.includeMobileCase);
            }
        }

        // With a prefix of Main this element is MainTrees, and the flag below becomes
        // hasMainTrees.
        Element treesElement = new Element(this.titlePrefix + "Trees", this.parentElement.getNamespace());
        for (Object treeLook : treeLooks)
            try {
                // The image path matches the file written in the first loop for the same look.
                Element treeElement = DocumentationXmlWriter.addTree((NavigationTree) treeLook, treesElement, this.owner.outputFolder + File.separator + ((GraphicalLook) treeLook).getUuid() + ".jpg", this.titlePrefix);

                if (DocumentationPrintAction.includeEventsAccess(this.owner)) {
                    DocumentationPrintAction.writeTreeWidgetsAccess(this.owner, new SubProgressMonitor(this.monitor, 1), (NavigationTree) treeLook, treeElement, this.titlePrefix);
                }

                if (this.owner.includeComments) {
                    DocumentationPrintAction.writeTreeCommentsAccess(this.owner, new SubProgressMonitor(this.monitor, 1), (NavigationTree) treeLook, treeElement, this.titlePrefix);
                }
                if (this.owner.includeRequirements)
                    DocumentationPrintAction.writeTreeRequirementsAccess(this.owner, new SubProgressMonitor(this.monitor, 1), (NavigationTree) treeLook, treeElement, this.titlePrefix);
            } catch (Exception exception) {
                // Any failure is rethrown unchecked with the original as its cause, which stops
                // the XML pass for the remaining trees.
                throw new RuntimeException(exception);
            }
        Element hasTreesElement = new Element("has" + this.titlePrefix + "Trees", this.parentElement.getNamespace());

        // True whenever the canvas has at least one navigation tree, however many nodes it holds.
        if (treeLooks.size() > 0) {
            hasTreesElement.addContent("true");
        } else {
            hasTreesElement.addContent("false");
        }

        // The flag is nested inside the trees element, which is attached to the parent even when
        // empty.
        treesElement.addContent(hasTreesElement);
        this.parentElement.addContent(treesElement);
    }
}
