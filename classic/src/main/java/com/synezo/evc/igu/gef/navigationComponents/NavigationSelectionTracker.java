/*
 * Drag tracker for navigation components that refreshes a separate owner part after each button
 * press and drags the editor viewer's selection with nested parts and locked parts left out. The
 * owner is fixed at construction, while the source part goes to the superclass.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.ToolUtilities;

class NavigationSelectionTracker extends NavigationDragTracker {


	final EditPart owner;

	NavigationSelectionTracker(EditPart owner,EditPart sourceEditPart) {
		super(sourceEditPart);
		this.owner = owner;
	}

	/**
	 * Refreshes the owner after the default button-down handling.
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		boolean ret = super.handleButtonDown(button);
		// Runs after the superclass has handled the press, so the owner sees any selection change
		// made there; the superclass result is returned unchanged.
		owner.refresh();
		return ret;
	}

	/**
	 * Returns the selection without dependants, leaving out the locked parts.
	 */
	 @Override
	 protected List getUnlockedSelection() {
		 List selection;
		 if (getEditorViewer()!=null){
				List partList;
				// Group containers are stripped only when the current viewer is a screen palette
				// editor or an outline viewer; any other viewer keeps the raw selection.
				if (!(getCurrentViewer() instanceof ScreenPaletteEditor) && !(getCurrentViewer() instanceof AbstractOutlineViewer))
					partList = getEditorViewer().getSelectedEditParts();
				else
					partList = EditPartGroupUtils.removeGroupContainers(getEditorViewer().getSelectedEditParts());
				// Drops each part that has an ancestor also in the list, so nested parts are not
				// dragged twice.
				selection = ToolUtilities.getSelectionWithoutDependants(partList);
		  	}
		  	else
		  		selection=new ArrayList();

			// Keeps the selection order; with no editor viewer, or with every part locked, the
			// result is empty.
			List unlockedSelection = new ArrayList();
			Iterator iter = selection.iterator();
			while (iter.hasNext()) {
				EditPart part = (EditPart)iter.next();
				if (!isPartLocked(part))
					unlockedSelection.add(part);
			}
			return unlockedSelection;
	 }


}
