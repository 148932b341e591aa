/*
 * Removes navigation tree nodes from their parents as an undoable operation. doExecute records
 * each node's parent and index before any removal, then calls doRedo. doRedo removes every node
 * from its current parent, and doUndo inserts each one back into its recorded parent at its
 * recorded index.
 */
package com.synezo.evc.operations.gui.navigationcomponents;

import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class NavigationItemsRemoval extends AbstractComponentOperation {

	private ArrayList<NavigationTreeNode> items = new ArrayList<NavigationTreeNode>();
	private HashMap<NavigationTreeNode, Integer> originalIndexes;
	private HashMap<NavigationTreeNode, NavigationParent> parents;
	private HashMap<NavigationTreeNode, Integer> insertIndexes;

	public NavigationItemsRemoval(List<NavigationTreeNode> items) {

		// The first node becomes the operation target, so an empty list throws
		// IndexOutOfBoundsException.
		super(items.get(0));
		this.items.addAll(items);
		this.originalIndexes = new HashMap<NavigationTreeNode, Integer>();
		this.parents = new HashMap<NavigationTreeNode, NavigationParent>();
		this.insertIndexes = new HashMap<NavigationTreeNode, Integer>();
	}

	@Override
	public String getLabel() {

		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		// remember the parent and index of every item
		for (NavigationTreeNode item : this.items) {
			NavigationParent parent = item.getParent();
			this.parents.put(item, parent);
			int index = item.getIndex();
			this.originalIndexes.put(item, index);
			// The index is recorded before any removal, and undo reads it from insertIndexes.
			this.insertIndexes.put(item, index);
		}

		return this.doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		for (NavigationTreeNode item : this.items) {
			// Redo removes each node from its parent at that moment, not from the recorded one.
			NavigationParent parent = item.getParent();
			parent.removeChild(item);

			// add the bindings
			addUndoEntry(new Binding((ModelElement) parent, "remove child"));
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// Nodes go back in list order. For example, children [a, b, c, d, e] with b (index 1) and
		// d (index 3) listed in that order become [a, c, e]. Inserting b at 1 and then d at 3
		// restores the original order.
		for (NavigationTreeNode item : this.items) {
			this.parents.get(item).insertChild(item, this.insertIndexes.get(item));

			// add the bindings
			addRedoEntry(new Binding((ModelElement) this.parents.get(item), "add child"));
		}

		return null;
	}
}
