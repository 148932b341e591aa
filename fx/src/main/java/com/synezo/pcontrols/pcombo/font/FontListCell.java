package com.synezo.pcontrols.pcombo.font;

import com.synezo.pcontrols.pcombo.pcombo.SkinnedListCell;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;
import javafx.scene.text.TextFlow;

public class FontListCell extends SkinnedListCell<FontItem>
{
    /**
     * Width of the preview clip. Text wider than this is cut off.
     */
    private static final double CELL_WIDTH = 170;
    private static final double OFFSET = 1;
    /**
     * Added above and below the measured text height to give the cell height.
     */
    private static final double PADDING = 8;

    @Override
    protected void init()
    {
        // Block CSS from overriding the cell font: CSS does not set a bound font
        fontProperty().bind(new SimpleObjectProperty<>(getFont()));
    }

    @Override
    protected void updateItem(FontItem item, boolean empty)
    {
        super.updateItem(item, empty);

        if (empty || item == null)
        {
            setText(null);
            setGraphic(null);
            return;
        }

        HBox content = new HBox();
        content.setPadding(new Insets(0));
        content.setSpacing(5);

        Region imageRegion = iconRegion;
        if (!currentStyle.isEmpty())
        {
            imageRegion.getStyleClass().removeAll(currentStyle);
        }
        if (!item.getStyleClass().isEmpty())
        {
            imageRegion.getStyleClass().add(item.getStyleClass());
            currentStyle = item.getStyleClass();
        }

        AnchorPane anchorPane = new AnchorPane();
        content.getChildren().addAll(imageRegion, anchorPane);

        Text fontText = new Text();
        TextFlow flow = new TextFlow(fontText);
        anchorPane.getChildren().add(flow);
        fontText.setText(item.getText());
        // Block CSS from overriding the preview font: CSS does not set a bound font
        fontText.fontProperty().bind(new SimpleObjectProperty<>(item.getFont()));

        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

        // Height comes from the glyph outline rather than line metrics, so every preview row fits
        // its actual ink.
        Bounds bounds = measureBounds(item);

        content.setPrefHeight(bounds.getHeight());
        content.setMaxHeight(bounds.getHeight());

        // Translate text up or down to fit the clipped container
        AnchorPane.setTopAnchor(flow, -bounds.getMinY() + OFFSET);
        AnchorPane.setBottomAnchor(flow, -fontText.getBoundsInLocal().getMaxY() - OFFSET);

        // Clip the text to the cell width
        anchorPane.setClip(new Rectangle(CELL_WIDTH, bounds.getHeight() + 2));

        // For example, ink 20 px high gives a 36 px row. Min, pref and max are pinned so the row
        // never resizes.
        double cellHeight = bounds.getHeight() + 2 * PADDING;
        setMinHeight(cellHeight);
        setPrefHeight(cellHeight);
        setMaxHeight(cellHeight);

        setText(null);
        setGraphic(content);
    }

    /**
     * Measure the text bounds and keep them as cached value in the font item.
     * 
     * @param item the current item
     * 
     * @return the ink bounds of the item's text, relative to the top left of its line
     */
    private Bounds measureBounds(FontItem item)
    {
        // Cached bounds are reused and never recomputed, so the item's font must not change after
        // the first measurement.
        if (item.getBounds() != null)
        {
            return item.getBounds();
        }

        Text measuredText = new Text(item.getText());
        measuredText.setFont(item.getFont());
        Bounds lineBounds = measuredText.getLayoutBounds();
        measuredText.setBoundsType(TextBoundsType.VISUAL);
        Bounds inkBounds = measuredText.getLayoutBounds();

        // Shifts the glyph outline's bounds so they are relative to the line's top left.
        Bounds bounds = new BoundingBox(inkBounds.getMinX() - lineBounds.getMinX(), inkBounds.getMinY() - lineBounds.getMinY(),
                inkBounds.getWidth(), inkBounds.getHeight());
        item.setBounds(bounds);
        return bounds;
    }
}
