/*
 * An expandable panel with a header on top, a content box in the centre and a separator at the
 * bottom. The expanded state is simply the content box's visibility. Because the box's managed
 * flag is bound to its visibility, hiding it also removes it from layout. setExpanded keeps a
 * collapsed style class on both the item and the header image in step with that visibility, and a
 * click on the header calls it. build runs on injection and must come before any accessor that
 * reads header or content.
 */
package com.synezo.pcontrols.expandbar;

import com.google.inject.Inject;
import com.synezo.pcontrols.ControlFactory;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import org.apache.logging.log4j.Logger;

public class ExpandItem extends BorderPane {

	public static final String COLLAPSED_STYLE = "collapse";

	public static final String ID = "PXExpandItem";

	public static final String TITLE_STYLE = "PXExpandItem_Title";

	public static final String CONTENT_STYLE = "PXExpandItem_Content";

	public static final String SEPARATOR_STYLE = "PXExpandItem_Separator";

	protected ExpandItemHeader header;

	protected VBox content;

	protected Region separator;

	/**
	 * Subclasses override this to pick the header variant; build calls it before wiring the header
	 * in.
	 */
	public ExpandItemHeader createTitle() {
		return ControlFactory.createNode(ExpandItemHeader.class);
	}

	@Inject
	public void build() {

		this.header = createTitle();

		this.header.getStyleClass().add(ExpandItem.TITLE_STYLE);
		this.setTop(this.header);

		this.content = ControlFactory.createNode(VBox.class);
		this.content.getStyleClass().add(ExpandItem.CONTENT_STYLE);
		// With managed tied to visible, a hidden content box takes no space, so the item shrinks
		// to its header and separator.
		this.content.managedProperty().bind(this.content.visibleProperty());
		this.setCenter(this.content);

		this.separator = ControlFactory.createNode(Region.class);
		this.separator.getStyleClass().add(ExpandItem.SEPARATOR_STYLE);
		this.setBottom(this.separator);

	}

	public VBox getContent() {
		return this.content;
	}

	public String getContentStyleClass() {
		return ExpandItem.CONTENT_STYLE;
	}

	public String getTitle() {
		return this.header.label.getText();
	}

	public ExpandItemHeader getHeader() {
		return this.header;
	}

	public void setTitle(final String title) {
		this.header.label.setText(title);
	}

	/**
	 * This makes newContent the only child of the header's icon pane; the centre content box is
	 * left untouched.
	 */
	public void setContent(final Node newContent) {
		this.header.icon.getChildren().clear();
		this.header.icon.getChildren().add(newContent);
	}

	/**
	 * A VBox starts visible, so a new item reports expanded and carries no collapsed class.
	 */
	public boolean isExpanded() {
		return this.getContent().isVisible();
	}

	public void setExpanded(final boolean set) {
		// The early return keeps the collapsed class from being added twice; for example,
		// setExpanded(false) on a closed item changes nothing.
		if (this.isExpanded() == set) {
			return;
		}

		this.getContent().setVisible(set);

		if (set) {
			this.header.image.getStyleClass().remove(ExpandItem.COLLAPSED_STYLE);
			// ExpandBar's listener watches for the removal of this class to close sibling items
			// when multi-expand is off.
			this.getStyleClass().remove(ExpandItem.COLLAPSED_STYLE);
		} else {
			this.header.image.getStyleClass().add(ExpandItem.COLLAPSED_STYLE);
			this.getStyleClass().add(ExpandItem.COLLAPSED_STYLE);
		}

		this.getContent().layout();
	}

	/** The logger the item's owner logs its changes to. */
	private Logger logHolder;

	public void setLogHolder(Logger logHolder) {
		this.logHolder = logHolder;
	}

	public Logger getLogHolder() {
		return logHolder;
	}
}
