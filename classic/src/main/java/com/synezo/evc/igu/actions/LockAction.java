/*
 * Toolbar action that locks or unlocks the top-level items selected in an editor's graphical
 * viewer. The constructor registers it as a selection listener on that viewer, and
 * selectionChanged sets its enabled state, checked state and tooltip from the selected models. run
 * finds a LockIItemOperation offered by the selected edit parts, gives it the selected models and
 * executes it through an OperationCommand on the application command stack. The checked state, or
 * the alwaysLocked flag, decides which direction is requested. dispose removes the listener and
 * clears the viewer.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.operations.actions.LockIItemOperation;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class LockAction extends LocalizedAction implements ISelectionChangedListener{

	
	public static final String ID = "com.synezo.evc.igu.actions.tc";
	private final ResourceBundle bundle2 = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private AbstractEVCGefEditor editor;
	private EditPartViewer viewer;
	/**
	 * Shortcut hints appended to the tooltip; the constructor replaces both on the Mac platform.
	 */
	private String lockLabel = "(Ctrl+K)";
	private String unlockLabel = "(Ctrl+Shift+K)";
	/**
	 * Holds the last command run executed.
	 */
	private Command command;
	private final boolean alwaysLocked;
	
	/**
	 * Passes alwaysLocked as false, so run follows the checked state.
	 */
	public LockAction(AbstractEVCGefEditor pEditor) {
		this(pEditor, false);
		setId(ID);
	}
	
	public LockAction(AbstractEVCGefEditor pEditor, boolean pAlwaysLocked) {
	super();
	editor = pEditor;
	viewer = editor.getGraphicalViewer();
	setId(ID);
	alwaysLocked = pAlwaysLocked;
    	
	// On the Mac platform the shortcut hints switch to symbol forms in place of the Ctrl text.
	if (GefUtilities.macPlatform) {
    	    lockLabel = "(\u2318K)";
    	    unlockLabel = "(\u21E7" + "\u2318K)";
        }
    	
	setToolTipText(bundle2.getString("lock") + " " + lockLabel);
	
	// This registration is what keeps the enabled and checked state in step with the selection.
	viewer.addSelectionChangedListener(this);
    }

	/*
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		
	    	try {
		List<EditPart> list = new ArrayList<EditPart>();
		list.addAll(viewer.getSelectedEditParts());
		
		LockIItemOperation op = null;
		
		// The operation is filled with the models of the parts getTopLevelItems returns, not with
		// the raw selection.
		List<EditPart> list2 = EditPartGroupUtils.getTopLevelItems(list);
	
		Iterator<EditPart> iter2 = list2.iterator();
		// The break leaves only the inner loop, so every part is searched. The last part that
		// offers a LockIItemOperation supplies op, and each match receives the same full model
		// list.
		while (iter2.hasNext()) {
			ModelEditPart these= (ModelEditPart) iter2.next();
			Iterator iter = these.getOperations().iterator();
			while (iter.hasNext()) {
				Operation operation = (Operation) iter.next();
				if (operation instanceof LockIItemOperation) {
					op = (LockIItemOperation)operation;
					op.setItems(modelsOf(list2));
					break;
				}
			}
		}
		
		// Nothing runs unless some part offered the operation and hasUnlockedItem accepts the
		// requested direction.
		if (op != null && op.hasUnlockedItem(isLockRequested())) {
			command = new OperationCommand(op);
			Application.commandStack.execute(command);
		}
	    	} catch (Exception e) {
	    	}
	}
	
	/**
	 * Returns each part's model in selection order; an empty list gives an empty result.
	 */
	private List<Object> modelsOf(List<EditPart> parts) {
		List<Object> models = new ArrayList<Object>();
		
		for (EditPart each : parts) {
			models.add(each.getModel());
		}
		
		return models;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		
		List<Object> list = modelsOf(viewer.getSelectedEditParts());
		boolean lock = false;
		boolean allLocked = false;
		
		// The scan stops at the first model that is not an IItem, or is a Tab, NavigationItem or
		// TextCell, and disables the action. It also stops at the first lockable item whose lock
		// type is not ALL, leaving the action enabled and unchecked without looking at later
		// models. For example, [fully locked item, Tab] disables and checks the action, while
		// [unlocked item, Tab] enables it unchecked. An empty selection disables it unchecked.
		for (Object each : list) {
			if (each instanceof IItem && !(each instanceof Tab || each instanceof NavigationItem)
					 && !(each instanceof TextCell)) {
				lock = true;
				IItem item = (IItem) each;
				if (item.getLockType() == LockType.ALL) {
					allLocked = true;
				} else {
					allLocked = false;
					break;
				}
			} else {
				lock = false;
				break;
			}
		}
		
		// The checked flag set here is what isLockRequested returns in run, unless alwaysLocked is
		// set.
		if (allLocked) {
			setToolTipText(bundle2.getString("unlock") + " " + unlockLabel);
            		setChecked(true);
		} else {
			setToolTipText(bundle2.getString("lock") + " " + lockLabel);
            		setChecked(false);
		}
		
		if (lock) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}

	/**
	 * alwaysLocked forces a lock request; otherwise the current checked state decides.
	 */
	private boolean isLockRequested() {
	    if(alwaysLocked){
		return true;
	    }
	    return isChecked();
	}

	/**
	 * After this, viewer is null, so neither run nor selectionChanged may be called again.
	 */
	public void dispose() {
		viewer.removeSelectionChangedListener(this);
		viewer = null;
	}
}
