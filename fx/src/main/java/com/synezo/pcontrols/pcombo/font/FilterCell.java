/*
 * Renders each font filter option of the palette's filter box as a list cell, with its name taken
 * from the filter box's converter. When the shared filter is listed but the palette's host cannot
 * use shared fonts, the cell is disabled and shows the name beside a crown icon instead of as
 * plain text.
 */
package com.synezo.pcontrols.pcombo.font;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.StyledLabel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

class FilterCell extends ListCell<FontFilterType>
{
    final FontPalette palette;

    FilterCell(FontPalette fontPalette)
    {
        super();
        this.palette = fontPalette;
    }

    /**
     * Shows the filter name; the shared filter is disabled and marked with a crown icon when it is not available
     */
    @Override
    protected void updateItem(FontFilterType item, boolean empty)
    {
        super.updateItem(item, empty);

        // Cells are reused, so an empty cell must clear the disabled state and the graphic left
        // over from a shared entry it may have shown before.
        if (empty || item == null)
        {
            setText(null);
            setDisable(false);
            setGraphic(null);
            return;
        }

        if (item == FontFilterType.SHARED && !palette.host.canUseSharedFonts())
        {
            // The text is null because the name is drawn by the label inside the graphic. The
            // crown box grows to fill the row and keeps the icon left-aligned after a 15 pixel
            // margin.
            setText(null);
            setDisable(true);
            HBox content = ControlFactory.createNode(HBox.class);

            // Add Text
            StyledLabel label = ControlFactory.createNode(StyledLabel.class);
            label.setText(palette.filterBox.getConverter().toString(item));
            HBox crownBox = ControlFactory.createNode(HBox.class);
            HBox.setHgrow(crownBox, Priority.ALWAYS);
            crownBox.setAlignment(Pos.CENTER_LEFT);

            // Add crown icon
            Icon crown = ControlFactory.createNode(Icon.class);
            HBox.setMargin(crown, new Insets(0, 0, 0, 15));
            crown.setIcon(ImageResources.CROWN_ICON.name().toLowerCase());
            crown.setIconSize(14, 11);
            crownBox.getChildren().add(crown);

            content.getChildren().addAll(label, crownBox);
            setGraphic(content);
        }
        else
        {
            setText(palette.filterBox.getConverter().toString(item));
            setDisable(false);
            setGraphic(null);
        }

    }

}
