/*
 * Checks three behaviours of PTree, each one compared with the list that host.call returns for the
 * matching InHost method. In expand, a tree listener records the expand and collapse events, and
 * the text column's width is read before expanding, after expanding and after collapsing. In edit,
 * a PTreeViewer over two TreeNodes is asked to edit the second one, and the check is that the
 * editor is active and that node is selected. In holdTrack, a tree with rows too long and too many
 * for its shell is given presses held on its scroll bars' tracks. The scroll position and the
 * thumb bounds then show whether the scrolling stopped at the pointer.
 */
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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.HostedTest;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.scroll.PScrollBar;
import com.synezo.pcontrols.theme.ThemeVariant;

/**
 * Expanding a PTree item tells the tree's listeners and widens its text column to the shown children; collapsing narrows it again.
 * A cell of its viewer opens for editing on its row. Holding its scroll bar's track scrolls it to the pointer.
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

	/** Pressing and holding the track of a long, wide tree's scroll bars scrolls the rows toward the pointer and stops once the thumb is under it */
	@Test
	void holdingTheScrollBarTrackScrollsToThePointer() throws Throwable {
		assertEquals(List.of("down to the pointer: true", "back up to the pointer: true", "right to the pointer: true"),
				host.call("holdTrack"));
	}

	static class InHost {

		static final Display display = new Display();

		static List<String> expand() {
			Shell shell = new Shell(display);
			PTree tree = new PTree(new PComposite(shell, ThemeVariant.LIGHT), SWT.NONE);
			TreeColumn column = tree.addColumn("Page", 200, true, 0);
			TreeItem root = tree.addRootItem(0, "Pages");
			tree.addChildItem(root, 0, "Home");
			// This child's text is long, so the shown children need a wider column than the root
			// alone does.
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

			// setExpanded changes only the state and fires no SWT.Expand event, so toggle sends
			// that event and the measuring that follows it by hand.
			root.setExpanded(true);
			toggle(tree, root, SWT.Expand);
			int expandedWidth = column.getWidth();
			seen.add("wider with children: " + (expandedWidth > rootWidth));
			root.setExpanded(false);
			toggle(tree, root, SWT.Collapse);
			// The check is for the exact starting width, not just for a narrower column.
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
			// Index 2 is the only property with an editor and matches the column index given to
			// editElement below; indexes 0 and 1 get no editor.
			viewer.setColumnProperties(new String[] { "indent", "spacer", "page" });
			viewer.setCellEditors(new CellEditor[] { null, null, new TextCellEditor(viewer.getTree()) });
			viewer.setCellModifier(new ICellModifier() {
				@Override
				public boolean canModify(Object element, String property) {
					// The modifier allows every element and property; without that, the editor
					// would not open.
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
			// The selection has to be a list holding exactly the contact node; anything else is
			// reported as "other".
			List<String> seen = List.of("editing: " + viewer.isCellEditorActive(),
					"selected: " + (((IStructuredSelection) viewer.getSelection()).toList().equals(List.of(contact)) ? "[Contact]" : "other"));
			shell.dispose();
			return seen;
		}

		static List<String> holdTrack() throws InterruptedException {
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			PComposite parent = new PComposite(shell, ThemeVariant.LIGHT);
			parent.setLayout(new FillLayout());
			PTree tree = new PTree(parent, SWT.NONE);
			tree.addColumn("Page", 200, true, 0);
			// Forty rows whose text runs far past the 300-pixel shell make the tree overflow in
			// both directions, so both scroll bars have room to move.
			for (int i = 0; i < 40; i++) {
				tree.addRootItem(0, "Page " + i + " of the site, with a title that runs well past the right edge of the tree");
			}
			shell.setSize(300, 300);
			shell.open();
			// Drains the pending events; readAndDispatch returns false once the queue is empty,
			// which leaves the opened shell laid out before anything is measured.
			while (display.readAndDispatch()) {
			}
			tree.updateLayout();
			PScrollBar bar = tree.getVerticalScrollBar();
			List<String> seen = new ArrayList<String>();
			// The press at y 200 lands below the thumb, which starts at the top. After the hold,
			// the thumb's bottom edge must reach 200 while the position stays short of the
			// maximum, so the scrolling stopped at the pointer and not at the end.
			hold(bar, 8, 200);
			Rectangle thumb = bar.getThumb().getBounds();
			float down = bar.getScrollPosition();
			seen.add("down to the pointer: " + (down > 0 && down < bar.getMaxScroll() && thumb.y + thumb.height >= 200));
			// Now the press at y 20 lies above the thumb, so the rows must scroll back up until
			// the thumb's top is above 20.
			hold(bar, 8, 20);
			seen.add("back up to the pointer: " + (bar.getScrollPosition() < down && bar.getThumb().getLocation().y < 20));
			bar = tree.getHorizontalScrollBar();
			hold(bar, 200, 8);
			thumb = bar.getThumb().getBounds();
			seen.add("right to the pointer: " + (bar.getScrollPosition() > 0 && bar.getScrollPosition() < bar.getMaxScroll() && thumb.x + thumb.width >= 200));
			shell.dispose();
			return seen;
		}

		/** Presses the bar's track at x, y with the pointer there, holds it a while and lets go */
		static void hold(PScrollBar bar, int x, int y) throws InterruptedException {
			// The system cursor is moved to the pressed spot as well, so that reading the cursor
			// location during the hold finds the pointer there.
			display.setCursorLocation(bar.toDisplay(x, y));
			Event press = new Event();
			press.button = 1;
			press.x = x;
			press.y = y;
			bar.notifyListeners(SWT.MouseDown, press);
			// Events are pumped for three seconds, with a 5 ms sleep whenever none are waiting, so
			// work queued on the UI thread can run while the button stays down.
			for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
				if (!display.readAndDispatch()) {
					Thread.sleep(5);
				}
			}
			// The same event, sent as MouseUp, ends the hold.
			bar.notifyListeners(SWT.MouseUp, press);
		}

		/** The tree's expand or collapse event, then the measuring of a row that follows it */
		static void toggle(PTree tree, TreeItem item, int type) {
			Event event = new Event();
			event.item = item;
			// The events go to the SWT tree that getTree returns, the widget whose listeners react
			// to them.
			tree.getTree().notifyListeners(type, event);
			event = new Event();
			event.item = item;
			tree.getTree().notifyListeners(SWT.MeasureItem, event);
		}
	}
}
