/*
 * Builds an EditableTreeTable over Folder nodes that read their children from a map of folder
 * names to child names, then expands folders and drags nodes with a JavaFX Robot. A drop reaches
 * Folder.onChildrenLoaded, which moves the names inside the map. The tests therefore check both
 * the map and the tree's item index, which looks up a node's tree item by its name. show() must
 * run first: it builds the table, attaches the root and opens the window that drag() then works in
 * by screen coordinates.
 */
package com.synezo.pcontrols.ptree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;

class TreeTest {

	/** A folder tree over a map of names to child names; a drop moves the names in the map. */
	static class Folder extends TreeNode<String> {
		/**
		 * The one map that every Folder built by show() shares; loadChildren reads it and drops
		 * rewrite it.
		 */
		final Map<String, List<String>> model;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		Folder(String value, AutoWidthTreeTableView tree, Map<String, List<String>> model) {
			super(value, tree);
			this.model = model;
			name.set(value);
		}

		@Override
		public Image loadIcon(String path) {
			return null;
		}

		@Override
		protected List<String> loadChildren() {
			// A name with no entry, such as Login, gets a fresh empty list, so it shows no
			// children; getOrDefault does not store that list.
			return model.getOrDefault(getValue2(), new ArrayList<>());
		}

		@Override
		protected TreeNode<String> createChild(String value) {
			return new Folder(value, tree, model);
		}

		@Override
		public void onChildrenLoaded(List<TreeNode<String>> children, int index) {
			for (TreeNode<String> child : children) {
				// The old parent is taken from the child's tree item; the cast holds because
				// createChild and show() only make Folders.
				Folder oldParent = (Folder) child.getTreeItem().getParent().getValue();
				model.get(oldParent.getValue2()).remove(child.getValue2());
				List<String> mine = model.computeIfAbsent(getValue2(), k -> new ArrayList<>());
				// A negative index appends; otherwise the name is inserted there. The result
				// About, Login, Home in Screens after the bottom-edge drop means an index of 0
				// there.
				mine.add(index < 0 ? mine.size() : index, child.getValue2());
				// Each old parent reloads after its child leaves, and this folder reloads once
				// after all have arrived.
				oldParent.refresh();
			}
			refresh();
		}
	}

	private Stage stage;

	@AfterEach
	void close() throws Exception {
		Fx.run(() -> stage.close());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static TreeTableCell<?, ?> cellOf(EditableTreeTable table, String name) {
		for (Node node : table.lookupAll(".tree-table-cell")) {
			TreeTableCell<?, ?> cell = (TreeTableCell<?, ?>) node;
			// Cells with no row or no tree item, as in empty rows, are skipped.
			TreeItem item = cell.getTreeTableRow() == null ? null : cell.getTreeTableRow().getTreeItem();
			if (item != null && item.getValue() != null && name.equals(((TreeNode) item.getValue()).getValue2())
					&& cell instanceof StringEditableTreeCell && cell.isVisible()) {
				return cell;
			}
		}
		return null;
	}

	/** A prototype folder holding "Screens" (Login, Home) and "Dialogs" (About). */
	private static Map<String, List<String>> prototype() {
		// Every list is a mutable ArrayList, since a drop removes from it and adds to it, and
		// Arrays.asList alone is fixed-size.
		Map<String, List<String>> model = new HashMap<>();
		model.put("Prototype", new ArrayList<>(Arrays.asList("Screens", "Dialogs")));
		model.put("Screens", new ArrayList<>(Arrays.asList("Login", "Home")));
		model.put("Dialogs", new ArrayList<>(Arrays.asList("About")));
		return model;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private EditableTreeTable show(Map<String, List<String>> model) throws Exception {
		EditableTreeTable table = Fx.call(() -> {
			EditableTreeTable t = ControlFactory.createNode(EditableTreeTable.class);
			AutoWidthTreeTableView tree = t.getTreeTable();
			TreeTableColumn<TreeNode<String>, String> column = new TreeTableColumn<>("Name");
			column.setCellValueFactory(row -> row.getValue().getValue().getNameProperty());
			column.setCellFactory(t.createCellFactory());
			column.setPrefWidth(280);
			tree.getColumns().add(column);
			// Making it the tree column gives it the disclosure arrows that expand folders.
			tree.setTreeColumn(column);
			Folder root = new Folder("Prototype", tree, model);
			root.setRoot(true);
			root.attach();
			// The root is expanded so that Screens and Dialogs show as rows.
			root.getTreeItem().setExpanded(true);
			stage = new Stage();
			stage.setX(0);
			stage.setY(0);
			stage.setScene(new Scene(t, 320, 300));
			stage.show();
			return t;
		});
		Fx.settle();
		return table;
	}

	/** Selects the node named from, drags it with the mouse and drops it on to at the height targetY picks. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void drag(EditableTreeTable table, String from, String to, ToDoubleFunction<Bounds> targetY)
			throws Exception {
		Fx.run(() -> table.getTreeTable().getSelectionModel().select(table.getTreeTable().getItemIndex().get(from)));
		Fx.settle();
		Point2D[] points = Fx.call(() -> {
			TreeTableCell<?, ?> source = cellOf(table, from);
			TreeTableCell<?, ?> target = cellOf(table, to);
			assertNotNull(source);
			assertNotNull(target);
			// Bounds are turned into screen coordinates, which is what the Robot moves in.
			Bounds fromBounds = source.localToScreen(source.getBoundsInLocal());
			Bounds toBounds = target.localToScreen(target.getBoundsInLocal());
			return new Point2D[] { new Point2D(fromBounds.getMinX() + 40, fromBounds.getCenterY()),
					new Point2D(toBounds.getMinX() + 40, targetY.applyAsDouble(toBounds)) };
		});
		// A one-element array lets the lambda below store the Robot it creates for the later
		// calls.
		Robot[] robot = new Robot[1];
		Fx.run(() -> {
			robot[0] = new Robot();
			robot[0].mouseMove(points[0]);
			robot[0].mousePress(MouseButton.PRIMARY);
		});
		Fx.settle();
		// The pointer moves in ten equal steps and waits 30 ms after each. From y 100 to y 200 it
		// passes 110, 120 and so on, ending on the target point at step 10.
		for (int step = 1; step <= 10; step++) {
			double f = step / 10.0;
			Point2D p = new Point2D(points[0].getX() + (points[1].getX() - points[0].getX()) * f,
					points[0].getY() + (points[1].getY() - points[0].getY()) * f);
			Fx.run(() -> robot[0].mouseMove(p));
			Thread.sleep(30);
		}
		Fx.settle();
		Fx.run(() -> robot[0].mouseRelease(MouseButton.PRIMARY));
		Fx.settle();
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void expandsAFolderAndDragsANodeIntoAnother() throws Exception {
		Map<String, List<String>> model = prototype();
		EditableTreeTable table = show(model);

		// expand "Screens": its two screens show as rows under it
		Fx.run(() -> {
			AutoWidthTreeTableView tree = table.getTreeTable();
			TreeItem screens = (TreeItem) tree.getItemIndex().get("Screens");
			assertFalse(screens.isExpanded());
			int rowsBefore = tree.getExpandedItemCount();
			screens.setExpanded(true);
			// Expanding adds exactly Login and Home as visible rows.
			assertEquals(rowsBefore + 2, tree.getExpandedItemCount());
			assertEquals(tree.getRow(screens) + 1, tree.getRow((TreeItem) tree.getItemIndex().get("Login")));
		});
		Fx.settle();

		// drag "Login" with the mouse and drop it into the middle of "Dialogs"
		drag(table, "Login", "Dialogs", Bounds::getCenterY);

		Fx.run(() -> {
			assertEquals(Arrays.asList("Home"), model.get("Screens"));
			assertEquals(Arrays.asList("About", "Login"), model.get("Dialogs"));
			AutoWidthTreeTableView tree = table.getTreeTable();
			TreeItem dialogs = (TreeItem) tree.getItemIndex().get("Dialogs");
			// The drop leaves the target folder open, with Login's tree item moved under it.
			assertTrue(dialogs.isExpanded());
			TreeItem login = (TreeItem) tree.getItemIndex().get("Login");
			assertEquals(dialogs, login.getParent());
		});
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void aDropOnTheBottomEdgeOfAnOpenFolderMakesTheNodeItsFirstChild() throws Exception {
		Map<String, List<String>> model = prototype();
		EditableTreeTable table = show(model);
		Fx.run(() -> {
			((TreeItem) table.getTreeTable().getItemIndex().get("Screens")).setExpanded(true);
			((TreeItem) table.getTreeTable().getItemIndex().get("Dialogs")).setExpanded(true);
		});
		Fx.settle();

		// the bottom 5 px of an open folder's row put the node first in it (it went last)
		drag(table, "About", "Screens", b -> b.getMaxY() - 2);
		Fx.run(() -> assertEquals(Arrays.asList("About", "Login", "Home"), model.get("Screens")));
	}
}
