package com.synezo.pcontrols.ptree;

import java.util.function.Function;

import javafx.scene.control.TreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * A tree table cell that shows its row's node as an icon and a label, each given by a provider
 * (the label falls back to the cell's value when no label provider is set).
 */
public class PTreeTableCell<S, T extends TreeNode<S>> extends TreeTableCell<T, String> {

	private final Function<T, Image> iconProvider;

	private final Function<T, String> labelProvider;

	private final ImageView icon = new ImageView();

	public PTreeTableCell(Function<T, Image> iconProvider, Function<T, String> labelProvider) {
		this.iconProvider = iconProvider;
		this.labelProvider = labelProvider;
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		T node = empty || getTreeTableRow() == null ? null : getTreeTableRow().getItem();
		if (node == null) {
			setText(null);
			setGraphic(null);
			return;
		}
		setText(labelProvider != null ? labelProvider.apply(node) : item);
		icon.setImage(iconProvider != null ? iconProvider.apply(node) : null);
		setGraphic(icon.getImage() != null ? icon : null);
	}
}
