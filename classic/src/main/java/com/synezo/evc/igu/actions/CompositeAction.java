/*
 * Runs a list of JFace actions in order as one workbench action and stops at the first failure. A
 * failure shows up either as a WorkbenchOperationAction that reports it did not succeed, or as a
 * child firing a "result" property change with false. That event reaches the shared result field
 * through either listener interface. The constructor subscribes to every child and takes its
 * label, icon and accelerator from the first one, and dispose must be called to unsubscribe.
 */
package com.synezo.evc.igu.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Composite action to group several actions into one action.
 */
public class CompositeAction extends Action implements
		ActionFactory.IWorkbenchAction, PropertyChangeListener,
		IPropertyChangeListener {

	/** List of actions */
	List<Action> actions;

	/** Result of action dispatch */
	boolean result = true;

	/**
	 * Shared by all instances; each construction appends its next value to ID, so ids stay
	 * distinct, e.g. ID followed by 0, then ID followed by 1.
	 */
	public static int idCounter = 0;

	/** Action id */
	public static final String ID = "com.synezo.evc.igu.actions.ue";

	/**
	 * Creates a composite action from a list of actions
	 * 
	 * @param actions
	 *            List of actions
	 */
	public CompositeAction(List<Action> actions) {
		if (actions == null)
			actions = new LinkedList<Action>();
		this.actions = actions;
		setId(ID + String.valueOf(idCounter++));
		for (Action action : actions) {
			action.addPropertyChangeListener(this);
		}
		if (!actions.isEmpty()) {
			Action a1 = actions.get(0);
			setImageDescriptor(a1.getImageDescriptor());
			setAccelerator(a1.getAccelerator());
			setDescription(a1.getDescription());
			setText(a1.getText());
			setToolTipText(a1.getText());
		}
	}

	@Override
	public void run() {
		// Reset so that a failure from an earlier run does not stop this one.
		result = true;
		Iterator<Action> iter = actions.iterator();
		while (iter.hasNext() && result) {
			Action a = iter.next();
			a.run();
			if (a instanceof WorkbenchOperationAction) {
				WorkbenchOperationAction woa = (WorkbenchOperationAction) a;
				if (!woa.isSucceeded()) {
					result = false;
				}
			}
		}
	}

	public void dispose() {
		for (Action action : actions) {
			action.removePropertyChangeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equalsIgnoreCase("result")) {
			result = (Boolean) evt.getNewValue();
		}
	}

	public void propertyChange(
			org.eclipse.jface.util.PropertyChangeEvent event) {
		if (event.getProperty().equalsIgnoreCase("result")) {
			result = (Boolean) event.getNewValue();
		}
	}

}
