/*
 * StackPane that layers a mouse-transparent DropIndicator over an AutoWidthTreeTableView and holds
 * the editable and selectable flags used when it builds string and date cell factories. When a
 * drag enters the pane, the drag source's key is matched against the tree's descriptions, and the
 * drag preview is shown again only if an item matches; leaving the pane hides it. The overlay
 * installs its scroll listeners each time the table gets a new skin.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.utils.DragFormats;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.function.Function;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class EditableTreeTable<S, T extends TreeNode<S>> extends StackPane {
	
	protected AutoWidthTreeTableView<S, T> treeTable;
	private static final String ID = "PXEditableTreeTable";
	protected boolean editable = true;
	protected boolean selectable = true;
	
	/**
	 * One instance shared by all date converters: month/day/year and 12-hour time with an AM/PM
	 * marker.
	 */
	static final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

	protected DropIndicator overlay;

	public EditableTreeTable()
	{
		super();

		this.getStyleClass().add(ID);

		treeTable = ControlFactory.createNode(AutoWidthTreeTableView.class);
		getChildren().add(treeTable);

		this.setOnMouseDragExited(e -> {
			DragPreview.hide();
		});

		this.setOnMouseDragEntered(e -> {
			if(e.getGestureSource() != null && e.getGestureSource() instanceof Node)
			{
				String dragKey = (String) ((Node) e.getGestureSource()).getProperties().get(DragFormats.DRAG_SOURCE_KEY);
				if (dragKey != null) {
					TreeItem<TreeNode<S>> item  = findItemByKey((TreeItem) treeTable.getRoot(), dragKey);
					if (item != null) {
						DragPreview.reveal();						
					}
				}

			}
		});
		
		overlay = ControlFactory.createNode(DropIndicator.class);
		overlay.setMouseTransparent(true);
		
		// Added after the table so it is drawn above it.
		getChildren().add(overlay);
				
		treeTable.skinProperty().addListener((ChangeListener<Skin>) (ov, value, new_value) -> {
			if (new_value != null) {
				overlay.installScrollListeners();
			}
		});
	}

	/**
	 * Depth-first search for the first item whose description equals the key; leaves are not
	 * descended, and an item with a null value or description is not matched but its children are
	 * still searched.
	 */
	public static <Z> TreeItem<TreeNode<Z>> findItemByKey(TreeItem<TreeNode<Z>> item, String key)
	{
		TreeItem<TreeNode<Z>> result = null;

		if (item != null) {
			if (item.getValue() != null && item.getValue().getDescriptionProperty() != null && item.getValue().getDescriptionProperty().getValue() != null && item.getValue().getDescriptionProperty().getValue().equals(key)) {
				result = item;
			} else if (!item.isLeaf()) {
				for (TreeItem<TreeNode<Z>> child : item.getChildren()) {
					result = findItemByKey(child, key);
					if (result != null) {
						return result;
					}
				}
			}

		}

		return result;
	}


	public AutoWidthTreeTableView<S, T> getTreeTable()
	{
		return treeTable;
	}

	public DropIndicator getOverlay()
	{
		return overlay;
	}

	public void setEditable(boolean value)
	{
		editable = value;
	}

	public boolean getEditable()
	{
		return editable;
	}

	public void setSelectable(boolean value)
	{
		selectable = value;
	}

	public boolean getSelectable()
	{
		return selectable;
	}

	/**
	 * Passes the flags' current values, so later setEditable or setSelectable calls do not change
	 * a factory already made.
	 */
	public <Y, M> Callback<TreeTableColumn<Y, String>, TreeTableCell<Y, String>> createCellFactory()
	{
		return StringEditableTreeCell.createFactory(selectable, editable);
	}

	@SuppressWarnings("unchecked")
	public <Y, M> Callback<TreeTableColumn<Y, String>, TreeTableCell<Y, String>> createDateCellFactory()
	{
		// Reads selectable and editable each time a cell is created, so new date cells follow
		// later flag changes.
		return param -> {
			StringEditableTreeCell<Y, M> cell = new StringEditableTreeCell<Y, M>(selectable, editable);
			cell.setConverter(new DateStringConverter(this));
			return cell;
		};
	}
	
	
	
	/**
	 * Stored in the table's properties under feedbackLayerProperty, where code holding the table
	 * can read it.
	 */
	public void setFeedbackLayer(StackPane layer)
	{
		treeTable.getProperties().put(ConfigurableTreeTableView.feedbackLayerProperty, layer);
	}
	

	/** The icon a row's node shows: its icon property's image. */
	public Function<T, Image> getIconProvider()
	{
		return node -> node.getIconProperty().get();
	}

	/** The label a row's node shows: its name. */
	public Function<T, String> getLabelProvider()
	{
		return node -> node.getNameProperty().get();
	}
}
