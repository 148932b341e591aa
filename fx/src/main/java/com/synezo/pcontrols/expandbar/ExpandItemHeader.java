/*
 * A clickable row at the top of an expand item, holding an expand image, a title label and an icon
 * pane. initialize runs on injection and creates the three nodes, then hands ordering to
 * buildChildren so subclasses can rearrange them or add more. A click flips the owning item's
 * expanded state, which requires the header to sit directly inside an ExpandItem.
 */
package com.synezo.pcontrols.expandbar;

import com.google.inject.Inject;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.StyledLabel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class ExpandItemHeader extends HBox {

	final static String TITLE_LABEL_STYLE = "PXExpandItem_Title_Label";

	final static String TITLE_ICON_STYLE = "PXExpandItem_Title_Icon";

	final static String TITLE_IMAGE_STYLE = "PXExpandItem_Title_Image";

	HBox container;

	protected Region image;

	protected StyledLabel label;

	protected Pane icon;

	Region spacer;

	public ExpandItemHeader() {
	}

	@Inject
	public void initialize() {
		this.setAlignment(Pos.CENTER_LEFT);
		this.setSpacing(5);

		// Children keep their preferred height instead of stretching to the row height.
		this.setFillHeight(false);

		this.label = ControlFactory.createNode(StyledLabel.class);
		this.label.getStyleClass().add(ExpandItemHeader.TITLE_LABEL_STYLE);

		this.icon = ControlFactory.createNode(Pane.class);
		this.icon.getStyleClass().add(ExpandItemHeader.TITLE_ICON_STYLE);

		this.image = ControlFactory.createNode(Region.class);
		this.image.getStyleClass().add(ExpandItemHeader.TITLE_IMAGE_STYLE);

		HBox.setMargin(this.image, new Insets(0, 0, 0, 5));

		// The current state is read from the content box's visibility and the opposite is passed
		// to setExpanded, which updates the style classes as well.
		this.setOnMouseClicked(event -> {
			final boolean isExpanded = ExpandItemHeader.this.getExpandItem().getContent().isVisible();
			ExpandItemHeader.this.getExpandItem().setExpanded(!isExpanded);
		});
		// buildChildren is called last so that overrides find every node already created.
		this.buildChildren();
	}

	protected void buildChildren() {
		this.getChildren().addAll(this.image, this.label, this.icon);
	}

	public ExpandItem getExpandItem() {
		// The cast requires the direct parent to be an ExpandItem.
		return (ExpandItem) this.getParent();
	}

	public StyledLabel getLabel() {
		return this.label;
	}

	public Region getImageRegion() {
		return this.image;
	}

}
