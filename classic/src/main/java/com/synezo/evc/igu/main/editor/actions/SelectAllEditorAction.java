package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.SelectAllAction;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsPluginImages;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The "Select All" action for the editor.
 * The action selects every child of the current canvas.
 */
public class SelectAllEditorAction extends SelectAllAction {

	public static final String ACTION_ID = "com.synezo.evc.igu.main.editor.actions.h"; //$NON-NLS-1$

	private IWorkbenchPart workbenchPart;

	public SelectAllEditorAction(IWorkbenchPart part) {
		super(part);
		this.workbenchPart = part;
		setText(Messages2.getMessage("Actions.SelectAll")); //$NON-NLS-1$
		setDescription(Messages2.getMessage("Actions.SelectAll")); //$NON-NLS-1$
		setId(ACTION_ID);
		setImageDescriptor(DiagramUIActionsPluginImages.DESC_SELECTSHAPES);
		setDisabledImageDescriptor(DiagramUIActionsPluginImages.DESC_SELECTSHAPES_DISABLED);
		setActionDefinitionId("com.synezo.evc.igu.main.editor.actions.EVCSelectAllAction.command"); //$NON-NLS-1$
	}

	/**
	 * Performs "Select all" action on text widgets.
	 * Delegates the operation to the superclass otherwise.
	 */
	public void runWithEvent(Event event) {
		// Text widgets get their own select-all, so the shortcut selects their text rather than
		// canvas elements.
		if (event.widget instanceof StyledText) {
			((StyledText)event.widget).selectAll();
		} else if (event.widget instanceof EVCStyledText) {
			((EVCStyledText)event.widget).selectAll();
		} else if ((Object) event.widget instanceof Text) {
			((Text) (Object) event.widget).selectAll();
		} else {
			super.runWithEvent(event);
		}
	}
	
	/**
	 * It is an override of the standard {@link SelectAllAction} for the design canvas.
	 * If the current canvas is NOT a Screen, it selects every child of the content container.
	 * If the current canvas is a screen, it only selects the children whose item group belongs to that screen.
	 */
	@SuppressWarnings("unchecked")
	public void run() {
		// Does nothing in preview mode or when the part has no graphical viewer.
		GraphicalViewer viewer = this.workbenchPart.getAdapter(GraphicalViewer.class);
		if(!GefHelpers.isPreviewActive() && null != viewer) {
			if(EditorManager.getCurrentCanvas() instanceof Screen) {
				// The elements are reached through a fixed path: the first child of the contents,
				// its first child, then that child's second child. This throws if the edit part
				// tree is shaped differently.
				List list = ((EditPart)((EditPart)((EditPart)viewer.getContents().getChildren().get(0)).getChildren().get(0)).getChildren().get(1)).getChildren();
				List selection = new ArrayList();
				Iterator it = list.iterator();
				EditPart part;
				while(it.hasNext()) {
					part = (EditPart)it.next();
					// Keeps only graphical elements whose item group's canvas is the current
					// screen, compared by identity.
					if(part.getModel() instanceof GraphicalLook && ((GraphicalLook)part.getModel()).getParentItemGroup().getCanvasObject() == EditorManager.getCurrentCanvas())
						selection.add(part);
				}
				viewer.setSelection(new StructuredSelection(selection));
			} else {
				// Any other canvas selects every child of the same container, unfiltered.
				viewer.setSelection(new StructuredSelection(((EditPart)((EditPart)((EditPart)viewer.getContents().getChildren().get(0)).getChildren().get(0)).getChildren().get(1)).getChildren()));
			}
		}
	}
}
