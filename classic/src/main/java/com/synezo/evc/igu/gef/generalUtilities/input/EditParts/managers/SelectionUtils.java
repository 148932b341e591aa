/*
 * Maps the main viewer's selection to the direct edit managers of rich text, text box, table cell
 * and attribute form parts. getSelectedTarget and getMainTarget return a manager only for a single
 * selected part whose manager has a control, while activateSelection and lowerSelection walk every
 * selected part and call onHook or bringDown on each manager that has a control. Each method first
 * passes the raw selection through the edit part group utility, so the parts examined are the ones
 * that utility returns.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import java.util.Iterator;
import java.util.List;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.RichTextEditPart;
import com.synezo.evc.igu.gef.form.TableCellEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.Compo;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.datamanage.EditPartGroupUtils;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;

public class SelectionUtils {
	
	public static DirectEditManagerBase getSelectedTarget(EditPartViewer viewer) {
		List<EditPart> parts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
		return getValidTarget(parts);
	}

	/**
	 * Returns null when there is no active editor or it has no main viewer.
	 */
	public static DirectEditManagerBase getMainTarget() {
		DirectEditManagerBase bm = null;
		if (EditorManager.getActiveEditor() != null) {
			GraphicalViewer view = EditorManager.getActiveEditor().getMainViewer();
			if (view != null)
				bm = getSelectedTarget(view);
		}
		return bm;
	}
	
	public static DirectEditManagerBase getValidTarget(List<EditPart> parts) {
		DirectEditManagerBase target = findTarget(parts);
		// A manager without a control counts as no target.
		if (target != null && target.hasControl()) {
			return target;
		}
		return null;
	}
	public static DirectEditManagerBase findTarget(List<EditPart> parts) {
		// An empty or multi-part selection yields no target.
		if (parts.size() != 1) {
			return null;
		}
		EditPart editPart = parts.get(0);
		DirectEditManagerBase target = null;
		// These are separate checks rather than an else chain, so a part matching several types
		// keeps the manager from the last match.
		if (editPart instanceof RichTextEditPart) {
			RichTextEditPart part = (RichTextEditPart) editPart;
			target = part.getDirectEditManager();
		}
		if (editPart instanceof TextBoxEditPart) {
			target = ((TextBoxEditPart) editPart).getDirectEditManager();
		}
		if (editPart instanceof TableCellEditPart) {
			target = ((TableCellEditPart)editPart).getDirectEditManager();
		}
		if (editPart instanceof AttributeFormEditPart){
			AttributeFormEditPart labelEditPart = (AttributeFormEditPart) editPart;
			// Assumes the attribute form part has at least one child; only a Compo first child
			// supplies a manager.
			if (labelEditPart.getChildren().get(0) instanceof Compo) {
				target = ((Compo) labelEditPart.getChildren().get(0)).getDirectEditManager();
			}
		}
		return target;
	}
	
	/**
	 * Calls onHook on the direct edit manager of every selected part that has a control
	 * @return true if at least one manager was hooked
	 */
	public static boolean activateSelection() {
		boolean result = false;
		if (EditorManager.getActiveEditor() != null) {
			EditPartViewer view = EditorManager.getActiveEditor().getMainViewer();
	
			if (view != null) {
				List<EditPart> parts = EditPartGroupUtils.resolveSelection(view.getSelectedEditParts());
				// Unlike findTarget, this loop handles any number of parts and has no table cell
				// case.
				Iterator<EditPart> iter = parts.iterator();
				while (iter.hasNext()) {
					EditPart editPart = iter.next();
	
					DirectEditManagerBase target = null;
					
					if (editPart instanceof RichTextEditPart) {
						RichTextEditPart part = (RichTextEditPart) editPart;
						target = part.getDirectEditManager();
					} else if (editPart instanceof TextBoxEditPart) {
						target = ((TextBoxEditPart) editPart).getDirectEditManager();
					} else if (editPart instanceof AttributeFormEditPart) {
						AttributeFormEditPart labelEditPart = (AttributeFormEditPart) editPart;
						if (labelEditPart.getChildren().get(0) instanceof Compo) {
							target = ((Compo) labelEditPart.getChildren().get(0)).getDirectEditManager();
						}
					}
					if (target != null && target.hasControl()) {
						target.onHook();
						// Stays true once any manager has been hooked.
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Walks the selection like activateSelection but calls bringDown on each manager with a
	 * control; returns true if at least one was lowered.
	 */
	public static boolean lowerSelection() {
	boolean result = false;
	if (EditorManager.getActiveEditor() != null) {
		EditPartViewer view = EditorManager.getActiveEditor().getMainViewer();

		if (view != null) {
			List<EditPart> parts = EditPartGroupUtils.resolveSelection(view.getSelectedEditParts());
			Iterator<EditPart> iter = parts.iterator();
			while (iter.hasNext()) {
				EditPart editPart = iter.next();

				DirectEditManagerBase target = null;
				
				if (editPart instanceof RichTextEditPart) {
					RichTextEditPart part = (RichTextEditPart) editPart;
					target = part.getDirectEditManager();
				} else if (editPart instanceof TextBoxEditPart) {
					target = ((TextBoxEditPart) editPart).getDirectEditManager();
				} else if (editPart instanceof AttributeFormEditPart) {
					AttributeFormEditPart labelEditPart = (AttributeFormEditPart) editPart;
					if (labelEditPart.getChildren().get(0) instanceof Compo) {
						target = ((Compo) labelEditPart.getChildren().get(0)).getDirectEditManager();
					}
				}
				if (target != null && target.hasControl()) {
					target.bringDown();
					result = true;
				}
			}
		}
	}
	return result;
}
}
