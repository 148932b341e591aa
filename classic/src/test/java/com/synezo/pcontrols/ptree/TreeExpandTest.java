package com.synezo.pcontrols.ptree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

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
import com.synezo.pcontrols.theme.ThemeVariant;

/** Expanding a PTree item tells the tree's listeners and widens its text column to the shown children; collapsing narrows it again. */
class TreeExpandTest extends HostedTest {

	@Test
	void expandingAnItemShowsItsChildrenAndCollapsingHidesThem() throws Throwable {
		assertEquals(List.of("expanded Pages", "wider with children: true", "collapsed Pages", "back to root width: true"),
				host.call("expand"));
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
