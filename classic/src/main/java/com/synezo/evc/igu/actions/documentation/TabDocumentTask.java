/*
 * Documents one tab of a tabbed box on the owner's canvas. It reveals the tab, records the tabs
 * already showing in visible tabbed boxes, and selects the tab. It saves a canvas image when
 * imageNames asks for one under this prefix, then writes the tab's XML section with widgets, my
 * widgets, comments and requirements as the owner's switches allow. The owner's shared tab list
 * records handled tabs, so a tab already in it is not documented again. Every call ends by putting
 * each tabbed box in the owner's tabbedBoxTabs map back on its stored tab and refreshing the
 * canvas contents.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationXmlWriter;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.jdom.Element;

class TabDocumentTask implements Runnable {

	private final GraphicalLook look;
	/**
	 * Looks scanned for visible tabbed boxes; any of them with an edit part must map to a
	 * TabbedBoxEditPart, since the cast is unchecked.
	 */
	private final List looks;
	/**
	 * With prefix P, an image is made only if imageNames holds PDynamicPanelImage; the same prefix
	 * goes to the XML writers.
	 */
	private final String prefix;
	final DocumentationPrintAction owner;
	private final AbstractCanvas canvas;
	/**
	 * Width and height are read only when the owner's size flag is set.
	 */
	private final Dimension size;
	private final Element tab;
	/**
	 * Parent monitor; each XML section written takes one unit of it through its own
	 * SubProgressMonitor.
	 */
	private final IProgressMonitor monitor;

	TabDocumentTask(final DocumentationPrintAction printAction,
			final GraphicalLook graphicalLook, final List looks, final String key,
			final AbstractCanvas canvas, final Dimension size,
			final Element tab, final IProgressMonitor monitor) {
		this.owner = printAction;
		this.look = graphicalLook;
		this.looks = looks;
		this.prefix = key;
		this.canvas = canvas;
		this.size = size;
		this.tab = tab;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// The tab is revealed before the visibility checks below read figure states.
		DocumentationPrintAction.revealTabbedBox((Tab) look, this.owner.canvasViewer);
		// A tab already in the shared list skips straight to the restore step.
		if (!DocumentationPrintAction.tabListAccess(this.owner).contains(look)) {
			// Tabs currently selected in visible tabbed boxes join the shared list, so they count
			// as handled too.
			for (Iterator iterator = looks.iterator(); iterator.hasNext();) {
				GraphicalLook docLook = (GraphicalLook) iterator.next();
				Object dynamicPanelEditPart = this.owner.canvasViewer
						.getEditPartRegistry().get(docLook);
				if (dynamicPanelEditPart != null) {
					if (((((TabbedBoxEditPart) dynamicPanelEditPart).getFigure()
							.isVisible()))
							&& !DocumentationPrintAction.tabListAccess(this.owner).contains(
									((TabbedBoxEditPart) dynamicPanelEditPart)
											.getSelectedTab())) {
						DocumentationPrintAction.tabListAccess(this.owner).add(
								((TabbedBoxEditPart) dynamicPanelEditPart)
										.getSelectedTab());
					}
				}
			}
			Object editPart = this.owner.canvasViewer
					.getEditPartRegistry().get(((Tab) look).getTabbedBox());
			// Nothing is documented when the tab's tabbed box has no edit part in the viewer.
			if (editPart != null) {
				if (!DocumentationPrintAction.tabListAccess(this.owner).contains(look)) {
					DocumentationPrintAction.tabListAccess(this.owner).add((Tab) look);
				}
				// Selecting the tab and refreshing its parent edit part comes before the image is
				// taken.
				if (this.owner.listContains(this.owner.imageNames, this.prefix + "DynamicPanelImage")) {
					((TabbedBoxEditPart) editPart).setSelectedTab((Tab) look);
					((TabbedBoxEditPart) editPart).getParent().refresh();
					// With the size flag, the canvas is exported at the given size together with
					// the looks of the nested dynamic panels; otherwise ImageSaveUtil saves the
					// canvas with fixed arguments.
					if (DocumentationPrintAction.hasSizeFlagAccess(this.owner)) {
						final List appendingTabs = DocumentationPrintAction.collectDynamicPanelLooksAccess(
								this.owner,
								this.owner.canvasViewer,
								(Tab) look,
								this.owner.imageNames, prefix);
						DocumentationImageUtils.exportCanvasImage(
								this.owner.canvasViewer, canvas,
								appendingTabs,
								owner.outputFolder + File.separator
										+ look.getUuid() + ".jpg", size.width,
								size.height, owner.includeMobileCase);
					} else {
						ImageSaveUtil.save(
								this.owner.canvasViewer, this.canvas,
								this.owner.outputFolder + File.separator
										+ look.getUuid() + ".jpg",
								4, false, owner.includeMobileCase);
					}

				}
				// The image path outputFolder/<uuid>.jpg is passed to the XML even when no image
				// was saved above. Exceptions here are logged and the restore loop still runs.
				try {
					// Returns the element that the four section writers below fill.
					Element includedTabView = DocumentationXmlWriter.addDynamicPanel((Tab) look, this.tab, this.owner.outputFolder + File.separator + look.getUuid() + ".jpg", prefix);

					final List lookList = DocumentationXmlWriter.collectDocumentationLooks(look);

					// Up to four sections are written, each with a new SubProgressMonitor worth
					// one unit, so at most four units are used per tab.
					if (DocumentationPrintAction.includeEventsAccess(this.owner)) {
						DocumentationPrintAction.writeDynamicPanelWidgetsAccess(this.owner,
								new SubProgressMonitor(monitor, 1), (Tab) look, lookList,
								includedTabView, prefix);
					}
					if (DocumentationPrintAction.includeMyWidgetsAccess(this.owner)) {
						DocumentationPrintAction.writeDynamicPanelMyWidgetsAccess(this.owner,
								new SubProgressMonitor(monitor, 1), (Tab) look, lookList,
								includedTabView, prefix);
					}
					if (this.owner.includeComments) {
						DocumentationPrintAction.writeDynamicPanelCommentsAccess(this.owner,
								new SubProgressMonitor(monitor, 1),
								(Tab) look, lookList, includedTabView, prefix);
					}
					if (this.owner.includeRequirements) {
						DocumentationPrintAction.writeDynamicPanelRequirementsAccess(this.owner,
								 new SubProgressMonitor(monitor, 1),
								(Tab) look, lookList, includedTabView, prefix);
					}
				} catch (Exception e) {
					GefUtilities.prototyperLogger.error(this, e);
				}
			}
		}

		// This restore step runs on every call, even for skipped tabs, and puts each tabbed box
		// back on the tab stored for it.
		final Set tabbedBoxes = this.owner.tabbedBoxTabs.keySet();
		for (Iterator iterator = tabbedBoxes.iterator(); iterator.hasNext();) {
			TabbedBox tabbedBox = (TabbedBox) iterator.next();
			Tab dynamicPanelTab = this.owner.tabbedBoxTabs.get(tabbedBox);
			Object dynamicPanelEditPart = this.owner.canvasViewer.getEditPartRegistry().get(tabbedBox);
			if (dynamicPanelEditPart instanceof TabbedBoxEditPart) {
				if (!((TabbedBoxEditPart) dynamicPanelEditPart).getSelectedTab().equals(dynamicPanelTab)) {
					((TabbedBoxEditPart) dynamicPanelEditPart).setSelectedTab(dynamicPanelTab);
					// A parent refresh happens only for tabbed boxes not nested inside another
					// tabbed box edit part; the whole contents are refreshed once at the end.
					if (!GefHelpers.hasAncestorOfClass((TabbedBoxEditPart)dynamicPanelEditPart, TabbedBoxEditPart.class)) {
						((TabbedBoxEditPart)dynamicPanelEditPart).getParent().refresh();
					}
				}
				else {
					// The unnested parent is refreshed even when its selection already matches the
					// stored tab.
					if (!GefHelpers.hasAncestorOfClass((TabbedBoxEditPart)dynamicPanelEditPart, TabbedBoxEditPart.class)) {
						((TabbedBoxEditPart) dynamicPanelEditPart).getParent().refresh();
					}
				}
			}
		}

		this.owner.canvasViewer.getContents().refresh();

	}
}
