/*
 * Root edit part of the activity-scenario outline tree. When a scenarios editor is registered in
 * EditorManager, the root label and the children come from that editor's diagram rather than from
 * this part's own model. Child widgets are created as items of the PTree held by a
 * TreePaletteViewer, not as plain SWT tree items.
 */
package com.synezo.evc.igu.gmf.activityscenarios.outline;

import com.synezo.evc.igu.activityscenarios.impl.ActivityScenarioImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.ptree.PTree;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.TreeDiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.TreeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Carga del outline de un activityscenario, cargando en vez de la ruta del diagrama el nombre un trozo de ella.
 */
public class AbstractTreeDiagramEditPart extends TreeDiagramEditPart {
	public AbstractTreeDiagramEditPart(Object model) {
		super(model);
	}

	@Override
	protected String getText() {
		// The part's own model is used only when no scenarios editor is open.
		View diagram = (View) getModel();
		if ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS) != null) {
			diagram = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getDiagram();
		}

		// For a scenario diagram, the name is cleaned for display. For example,
		// "My%20Flow.activityscenarios_diagram" becomes "My Flow". Any other diagram keeps the
		// superclass text.
		if(diagram.getElement() instanceof ActivityScenarioImpl) {
			return ((DiagramImpl)diagram).getName().replace(".activityscenarios_diagram", "").replace("%20", " ");
		} else {
			return super.getText();
		}
	}

	@Override
	protected List getModelChildren() {
		List retorno = null;
		// Children follow the open editor's diagram, so the outline mirrors that editor whatever
		// model this part was created for.
		if ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS) != null) {
			retorno = ((ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)).getDiagram().getChildren();
		} else {
			retorno = super.getModelChildren();
		}
		return retorno;
	}

	/**
	 * Replaces the superclass's widget creation. A child becomes a root item when this part's
	 * widget is the Tree itself, or a child item under the parent TreeItem otherwise. It is
	 * inserted at the given index with empty text in column 0, and the child fills in its text
	 * later. Without a PTree, no widget is created or assigned.
	 */
	protected void addChildVisual(EditPart childEditPart, int index) {
		Widget parent = getWidget();
		PTree tree = getPTree();

		if(tree != null) {
			TreeItem item;
			item = parent instanceof Tree ? tree.addRootItem(
					0, "", index) : tree.addChildItem(
							(TreeItem) parent, 0, "", index);

			((TreeEditPart) childEditPart).setWidget(item);
		}
	}


	/**
	 * The PTree is reachable only through a TreePaletteViewer; other viewers give null.
	 */
	protected PTree getPTree() {
		if(getViewer() instanceof TreePaletteViewer) {
			return ((TreePaletteViewer) getViewer()).getPTree();
		} else {
			return null;
		}
	}
}
