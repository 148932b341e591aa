/*
 * Builds a removable cell: a vertical separator and a spacing column on the left, and a delete
 * icon on the right. The icon and a hover background show only while the pointer is over the cell.
 * Clicking the icon takes the cell out of its parent HBox, but only once the spacing column holds
 * a child.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.utils.ThemeColors;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Style box with a delete icon shown on hover.
 */
public class DeleteStyleBox extends BorderPane {
    /** Delete icon. */
    private PLabel deleteIcon;
    /** Spacing box. */
    private VBox spacingBox;
    /**
     * DeleteStyleBox Constructor.
     */
    public DeleteStyleBox() {
        // spacingBox and deleteIcon are assigned only through this call, so both are set before
        // any caller can reach getSpacingBox.
        buildLayout();
    }

    /**
     * Builds the layout.
     *
     */
    protected void buildLayout() {
        final PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);
        spacingBox = ComponentFactory.create(VBox.class);
        // Insets run top, right, bottom, left, so 12 pixels go to the left, between the separator
        // and the column. This HBox margin takes effect because the column is placed in an HBox
        // further down.
        HBox.setMargin(spacingBox, new Insets(3, 6, 4, 12));
        spacingBox.setSpacing(6);
        deleteIcon = ComponentFactory.create(PLabel.class);
        deleteIcon.getStyleClass().add("win");
        deleteIcon.setIcon(ImageResources.DELETE_STYLE_ICON
                .getResourceName());
        deleteIcon.setCursor(Cursor.HAND);
        // Stays hidden until the mouse-entered handler below shows it.
        deleteIcon.setVisible(false);
        BorderPane.setMargin(deleteIcon, new Insets(6, 8, 0, 2));

        deleteIcon.setOnMouseClicked(event -> {
            // With an empty spacing column the click does nothing. Removal also requires the
            // cell's direct parent to be an HBox, since the parent is cast to one.
            if (!spacingBox.getChildren().isEmpty()) {
                ((HBox) getParent()).getChildren().remove(this);
            }
        });
        this.setOnMouseEntered(event -> {
            deleteIcon.setVisible(true);
            DeleteStyleBox.this.setBackground(new Background(
                    new BackgroundFill(ThemeColors.hoverBackground,
                            null, null)));
        });
        // Exiting undoes both hover changes: the icon is hidden and the background goes back to
        // transparent.
        this.setOnMouseExited(event -> {
            deleteIcon.setVisible(false);
            DeleteStyleBox.this.setBackground(new Background(
                    new BackgroundFill(Color.TRANSPARENT,
                            null, null)));
        });
        final HBox box = ComponentFactory.create(HBox.class);
        box.getChildren().addAll(separator, spacingBox);
        box.setAlignment(Pos.TOP_RIGHT);
        setLeft(box);
        setRight(deleteIcon);
        setPrefHeight(55);
        setMinWidth(110);
    }

    /**
     * GET container for widget box.
     *
     * @return Pane.
     */
    public Pane getSpacingBox() {
        // Returned as a Pane so callers can add their widgets to it. The delete click acts only
        // once it has children.
        return spacingBox;
    }
}
