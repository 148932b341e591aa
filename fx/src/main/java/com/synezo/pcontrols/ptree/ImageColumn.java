package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.ControlFactory;

import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * Column used by tree to create and update images, also reacts to reorder
 * dragging. Styleable using css.
 * 
 */
public class ImageColumn<T extends TreeNode> extends TreeTableColumn<T, Boolean> {

	/**
	 * Custom cell which displays the image of its tree item.
	 * 
	 *
	 * @param <T>
	 */
	private class ImageCell<T extends TreeNode> extends TreeTableCell<T, Boolean> {

		private ThemedImageView imageView;

		/**
		 * Constructs the cell with a {@link ThemedImageView} and also creates
		 * the tree drag controller if we pass true during creation.
		 * 
		 * @param treeDragTargetable
		 */
		public ImageCell(boolean treeDragTargetable) {
			getStyleClass().add("image-treetable-cell");
			imageView = ControlFactory.createBoundNode(ThemedImageView.class, treeTableViewProperty());
			imageView.bind(treeTableViewProperty().get());
			// register to handle tree node dragging
			if (treeDragTargetable) {
				// Only the constructor call is needed; the controller instance is not kept.
				new TreeDragController<>(this, false, true);
			}

		}

		@Override
		protected void updateItem(Boolean item, boolean empty) {
			super.updateItem(item, empty);
			setAlignment(Pos.CENTER);
			setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			// An image is shown only for a non-empty cell whose value is true.
			if (!empty && item) {
				if (getTreeTableRow().getTreeItem() != null) {
					imageView
							.setImage((getTreeTableRow().getTreeItem().getValue().loadIcon(getTableColumn().getId())));
					// The icon is shown at half its natural size: a 32x32 image displays at 16x16.
					imageView.setFitWidth(imageView.getImage().getWidth() / 2);
					imageView.setFitHeight(imageView.getImage().getHeight() / 2);
					setGraphic(imageView);
				}
			} else {
				setGraphic(null);
			}
		}
	}

	/**
	 * Main default constructor. Calls second constructor with false parameter
	 * for treeDragTargetable property.
	 */
	public ImageColumn() {
		this(false);
	}

	/**
	 * Main constructor for column. If passed true for treeDragTargetable
	 * property, the cells register a tree drag controller.
	 * 
	 * @param treeDragTargetable
	 */
	public ImageColumn(boolean treeDragTargetable) {
		// Equal min and max widths, with resizing off, pin the column at 17 pixels.
		setColumnWidth(17);
		setResizable(false);
		setEditable(false);

		setCellFactory(new Callback<TreeTableColumn<T, Boolean>, TreeTableCell<T, Boolean>>() {
			@Override
			public TreeTableCell<T, Boolean> call(TreeTableColumn<T, Boolean> param) {
				return new ImageCell<T>(treeDragTargetable);
			}
		});
	}

	/**
	 * Changes column's size based on the passed integer.
	 * 
	 * @param width
	 */
	public void setColumnWidth(int width) {
		// Setting min and max to the same value fixes the width exactly.
		setMaxWidth(width);
		setMinWidth(width);
	}

}
