/*
 * Mouse handling for one tree item. A release selects the item, fills in its child screens the
 * first time it is opened, and then toggles it. A double click opens the item's canvas in the user
 * interface editor and brings that editor to the front.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;

class NodeMouseListener extends MouseListener.Stub {
	
	final PaletteTreeView view;
	private final TreeItem2 node;

	NodeMouseListener(PaletteTreeView treeView, TreeItem2 node) {
		this.view = treeView;
		this.node = node;
	}

	public void mouseReleased(MouseEvent me) {
		view.selectNode(node);
		// Children are added lazily: an empty child container means this item's navigation targets
		// have not been added yet, so they are added now with recursive depth before the toggle
		// expands them.
		if (((TreeNode) view.selectedNode.getParent()).getChildContainer()
				.getChildren().isEmpty()) {
			if(view.selectedNode==null)return;
			for (AbstractCanvas child : view
					.getChildCanvases(view.modelByNode.get(view.selectedNode)))
				view.addChildNode(child, true, view.selectedNode);
		}
		view.toggleNode(view.selectedNode);
	}

	public void mouseDoubleClicked(MouseEvent me) {
		view.selectNode(node);
		if(view.selectedNode==null)return;
		AbstractModel model = view.modelByNode.get(view.selectedNode);
		if (model != null) {
			// The active page is cast to the workbench's internal page class to call bringToTop
			// and activate on the editor.
			WorkbenchPage activePage = (WorkbenchPage) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			EditorManager.openCanvas((AbstractCanvas) model);
			LayoutEditor editor = (LayoutEditor) EditorManager
					.getEditor(EditorType.USER_INTERFACE);
			activePage.bringToTop(editor);
			activePage.activate(editor);
		}
		// Consuming the event keeps later listeners from handling the same double click.
		me.consume();
	}
}
