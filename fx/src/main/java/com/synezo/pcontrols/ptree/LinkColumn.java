/*
 * Builds a tree table column whose cells show text and, on click, pass a non-empty cell value to
 * the desktop's default browser as a URI.
 */
package com.synezo.pcontrols.ptree;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * Styled column for HyperLinks. Opens link using default operating system
 * browser.
 * 
 */
public class LinkColumn<T> extends TreeTableColumn<T, String> {

	public LinkColumn(String text) {
		super(text);
		setCellFactory(new Callback<TreeTableColumn<T, String>, TreeTableCell<T, String>>() {
			@Override
			public TreeTableCell<T, String> call(TreeTableColumn<T, String> arg0) {
				StringEditableTreeCell<T, Object> stringEditableTreeCell = new StringEditableTreeCell<T, Object>(false, false);
				stringEditableTreeCell.getStyleClass().add("link-tree-table-cell");
				stringEditableTreeCell.setOnMouseClicked(value -> {
					String link = stringEditableTreeCell.getItem();
					try {
						// Clicks on cells holding null or the empty string do nothing; a link that
						// fails URI parsing is printed to standard error.
						if (link != null && !link.equals(""))
							openLink(link);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				});
				return stringEditableTreeCell;
			}
		});
	}

	public static void openLink(String link) throws URISyntaxException {
		try {
			// Parsing comes first, so a malformed string throws before the browser is asked; an
			// IOException from browse is only printed.
			URI uri = new URI(link);
			Desktop.getDesktop().browse(uri);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
