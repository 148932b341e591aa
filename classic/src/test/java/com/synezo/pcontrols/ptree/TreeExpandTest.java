package com.synezo.pcontrols.ptree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.HostedTest;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.theme.ThemeVariant;

/**
 * Expanding a PTree item tells the tree's listeners and widens its text column to the shown children; collapsing narrows it again.
 * A cell of its viewer opens for editing on its row.
 */
class TreeExpandTest extends HostedTest {

	@Test
	void expandingAnItemShowsItsChildrenAndCollapsingHidesThem() throws Throwable {
		assertEquals(List.of("expanded Pages", "wider with children: true", "collapsed Pages", "back to root width: true"),
				host.call("expand"));
	}

	@Test
	void editingACellOfTheViewerOpensItsEditorOnItsRow() throws Throwable {
		assertEquals(List.of("editing: true", "selected: [Contact]"), host.call("edit"));
	}

	static class InHost {

		static final Display display = new Display();

		static List<String> expand() {
			Shell shell = new Shell(display);
			PTree tree = new PTree(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE);
			TreeColumn column = tree.addColumn("Page", 200, true, 0);
			TreeItem root = tree.addRootItem(0, "Pages");
			tree.addChildItem(root, 0, "Home");
			tree.addChildItem(root, 0, "Contact us and more about the company");
			List<String> seen = new ArrayList<String>();
			tree.addTreeListener(new TreeListener() {
				@Override
				public void treeExpanded(TreeEvent e) {
					seen.add("expanded " + ((TreeItem) e.item).getText());
				}

				@Override
				public void treeCollapsed(TreeEvent e) {
					seen.add("collapsed " + ((TreeItem) e.item).getText());
				}
			});
			int rootWidth = column.getWidth();

			root.setExpanded(true);
			toggle(tree, root, SWT.Expand);
			int expandedWidth = column.getWidth();
			seen.add("wider with children: " + (expandedWidth > rootWidth));
			root.setExpanded(false);
			toggle(tree, root, SWT.Collapse);
			seen.add("back to root width: " + (column.getWidth() == rootWidth));
			shell.dispose();
			return seen;
		}

		static List<String> edit() {
			Shell shell = new Shell(display);
			PTreeViewer viewer = new PTreeViewer(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE);
			viewer.getPTree().addColumn("Page", 200, true, 0);
			TreeNode contact = new TreeNode("Contact");
			viewer.setContentProvider(new TreeNodeContentProvider());
			viewer.setLabelProvider(new LabelProvider());
			viewer.setInput(new TreeNode[] { new TreeNode("Home"), contact });
			viewer.setColumnProperties(new String[] { "indent", "spacer", "page" });
			viewer.setCellEditors(new CellEditor[] { null, null, new TextCellEditor(viewer.getTree()) });
			viewer.setCellModifier(new ICellModifier() {
				@Override
				public boolean canModify(Object element, String property) {
					return true;
				}

				@Override
				public Object getValue(Object element, String property) {
					return ((TreeNode) element).getValue();
				}

				@Override
				public void modify(Object element, String property, Object value) {
					// The edit itself is not looked at
				}
			});

			viewer.editElement(contact, 2);
			List<String> seen = List.of("editing: " + viewer.isCellEditorActive(),
					"selected: " + (((IStructuredSelection) viewer.getSelection()).toList().equals(List.of(contact)) ? "[Contact]" : "other"));
			shell.dispose();
			return seen;
		}

		/** The tree's expand or collapse event, then the measuring of a row that follows it */
		static void toggle(PTree tree, TreeItem item, int type) {
			Event event = new Event();
			event.item = item;
			tree.getTree().notifyListeners(type, event);
			event = new Event();
			event.item = item;
			tree.getTree().notifyListeners(SWT.MeasureItem, event);
		}
	}
}
