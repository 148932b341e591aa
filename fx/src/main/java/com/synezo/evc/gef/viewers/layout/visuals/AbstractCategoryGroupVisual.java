/*
 * Lays out a list of text labels as items in a grid inside a scroll pane and tracks which items
 * are selected. setItems clears the grid and asks the subclass's createItem for one node per
 * label, then marks each node with a "selected" property set to false. select and refreshSelection
 * read that flag and pass flagged items to the subclass's applySelectionPaint with the stored
 * selected paints. applyStyle restyles the text of every item but changes the fill only of items
 * flagged false. Orientation is read only by setItems and toScrollBarPolicy, so it must be set
 * before they are called.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.scene.text.Text;
import com.synezo.evc.model.lookAndFeel.TextStyle.TextTransform;

public abstract class AbstractCategoryGroupVisual extends ScrollPaneContainer implements TextVisual {
    protected PGridPane grid;
    /**
     * Vertical until setOrientation changes it; a change affects only later calls to setItems and
     * toScrollBarPolicy.
     */
    protected CategoryGroupOrientation orientation = CategoryGroupOrientation.VERTICAL;

    // Paints applied to the selected items
    private Paint selectedFill;
    private Paint selectedStroke;

    public AbstractCategoryGroupVisual() {
        grid = new PGridPane();
        grid.setAlignment(Pos.TOP_LEFT);

        // The grid's minimum size follows the scroll pane's viewport, so the grid covers at least
        // the visible area and the alignment set by setPosition places items within that area.
        bindSize(scrollPane);
        getInnerPane().getChildren().add(grid);
    }

    /**
     * Each binding is recomputed whenever viewportBounds changes, so the grid's minimum width and
     * height track every resize of the viewport.
     */
    protected void bindSize(ScrollPane scrollPane) {
        grid.minWidthProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds().getWidth(),
                scrollPane.viewportBoundsProperty()));
        grid.minHeightProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds().getHeight(),
                scrollPane.viewportBoundsProperty()));
    }

    /**
     * The returned node is later cast to Region by applyStyle, and getItemNames only counts
     * LabeledItem nodes, so a node must be both for every method here to handle it.
     */
    protected abstract Node createItem(String label, int index);

    public List<String> getItemNames() {
        List<String> itemNames = new ArrayList<>();

        // Children that are not LabeledItem are skipped, so the list can be shorter than the
        // grid's child count.
        for (Node node : grid.getChildren()) {
            if (!(node instanceof LabeledItem))
                continue;

            LabeledItem item = (LabeledItem) node;
            String label = item.getLabel();

            itemNames.add(label);
        }

        return itemNames;
    }

    public void setItems(List<String> itemNames) {
        grid.reset();

        // The column count is 1 for vertical orientation and the number of labels for horizontal
        // orientation; for example, three labels in horizontal mode give 3 columns.
        if (orientation.equals(CategoryGroupOrientation.VERTICAL))
            grid.setColumns(1);
        else
            grid.setColumns(itemNames.size());

        int itemIndex = 0;
        for (String label : itemNames) {
            Node item = createItem(label, itemIndex);
            // Vertical items stretch to the column width, while horizontal items keep their
            // preferred size in both directions.
            if (orientation.equals(CategoryGroupOrientation.VERTICAL))
                GridPane.setFillWidth(item, true);
            else {
                GridPane.setFillHeight(item, false);
                GridPane.setFillWidth(item, false);
            }
            grid.add(item);
            // Every new item starts unselected, so applyStyle sets its fill and refreshSelection
            // skips it until select flags it.
            item.getProperties().put("selected", false);

            itemIndex++;
        }
    }

    @Override
    public void setPosition(Pos position) {
        grid.setAlignment(position);
    }

    @Override
    public void setText2(String text) {
    }

    @Override
    public void setTextTransform2(TextTransform textTransform) {
        // Every grid child is passed to getTextNode, not only LabeledItem nodes, so getTextNode
        // must accept any child the grid holds.
        for (int i = 0; i < grid.getChildren().size(); i++) {
            RichTextEditor.setTextTransform(getTextNode(grid.getChildren().get(i)), textTransform);
        }
    }

    @Override
    public boolean hasText() {
        // True as soon as at least one LabeledItem child exists, whatever its label text.
        return !getItemNames().isEmpty();
    }

    @Override
    public void applyStyle(TextStyle2 style) {
        for (int i = 0; i < grid.getChildren().size(); i++) {
            Text text = getTextNode(grid.getChildren().get(i));
            text.setFont(style.getFont());
            // Every "-fx-fill:...;" declaration is removed so the style string cannot set the text
            // colour; for example "-fx-fill: red; -fx-font-size: 12;" becomes " -fx-font-size:
            // 12;". Fill is handled separately below.
            text.setStyle(style.getStyle().replaceAll("\\-fx\\-fill:[^;]*;", ""));
            text.setStrikethrough(style.isStrikethrough());
            text.setUnderline(style.isUnderline());
            // Items flagged true keep their selection paint, and items with no flag keep their
            // current fill.
            if (grid.getChildren().get(i).getProperties().get("selected") != null
                    && !(boolean) grid.getChildren().get(i).getProperties().get("selected"))
                setRegionFill(((Region) grid.getChildren().get(i)), style.getFill());
            RichTextEditor.setTextTransform(text, style.getTextTransform());
        }
    }

    protected void setRegionFill(Region item, Paint color) {
        getTextNode(item).setFill(color);
    }

    protected abstract Text getTextNode(Node item);

    @Override
    public boolean isValid() {
        return false;
    }

    protected String getLabel(Node item) {
        // Prefers the value stored under RichTextEditor.UNTRANSFORMED_TEXT in the text node's
        // properties and falls back to the displayed text when none is stored.
        return (String) getTextNode(item).getProperties().getOrDefault(RichTextEditor.UNTRANSFORMED_TEXT,
                getTextNode(item).getText());
    }

    protected void setBackgroundPaint(Region item, Paint color) {
        item.setBackground(new Background(new BackgroundFill(color, null, null)));
    }

    /**
     * Only the first item whose label matches is painted and flagged. Items selected earlier are
     * not cleared, so repeated calls can leave several items flagged true. A null argument matches
     * nothing.
     */
    public void select(String labelSelected) {
        for (Node item : grid.getChildren()) {
            if (!(item instanceof Region))
                continue;

            if (getLabel((Region) item).equals(labelSelected)) {
                applySelectionPaint((Region) item, selectedFill, selectedStroke);
                item.getProperties().put("selected", true);
                break;
            }
        }
    }

    protected abstract void applySelectionPaint(Region item, Paint fillColor, Paint strokeColor);

    public void setOrientation(CategoryGroupOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Sets the gap along the direction items are stacked: the vertical gap for vertical
     * orientation, otherwise the horizontal gap.
     */
    public void toScrollBarPolicy(int gap) {
        if (orientation.equals(CategoryGroupOrientation.VERTICAL))
            grid.setVgap(gap);
        else
            grid.setHgap(gap);
    }

    public abstract void setInteractive(boolean interactive);

    /**
     * Reapplies the current selected paints to every flagged item, for example after
     * setSelectedFill or setSelectedStroke, because those setters only store the value.
     */
    public void refreshSelection() {
        for (Node item : grid.getChildren()) {
            if (!(item instanceof Region))
                continue;

            Object selected = item.getProperties().get("selected");
            if (selected != null && ((boolean) selected)) {
                applySelectionPaint((Region) item, selectedFill, selectedStroke);
            }
        }
    }

    /**
     * Stored only; it takes effect on the next select or refreshSelection call.
     */
    public void setSelectedFill(Paint selectedFill) {
        this.selectedFill = selectedFill;
    }

    public void setSelectedStroke(Paint selectedStroke) {
        this.selectedStroke = selectedStroke;
    }

    public void reset() {
    }

    public enum CategoryGroupOrientation {
        HORIZONTAL,
        VERTICAL
    }
}
