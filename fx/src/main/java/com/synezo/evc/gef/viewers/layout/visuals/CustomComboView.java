/*
 * Turns the category-group combo box into a text visual whose button cell and popup list cells
 * follow a shared text style. It installs a StyledComboSkin wired to the scroll canvas, along with
 * its own button cell. The current TextStyle2 is stored in the combo's properties under
 * "textStyle", so that StyledCell and StyledComboSkin can reapply it to cells created or recolored
 * later. Style, transform and alignment changes are pushed to the button cell and to every list
 * cell currently present in the popup, and the two paints kept here are read by the skin for
 * hovered and selected cells.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.scene.control.ListCell;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.image.Image;
import javafx.scene.paint.Paint;
import javafx.scene.text.TextAlignment;
import com.synezo.evc.model.lookAndFeel.TextStyle.TextTransform;

public class CustomComboView extends ComboBoxCategoryGroupVisual implements TextVisual {

    public static final String styleClass = "CustomCombo";
    private HPos horizontalPos;
    private VPos verticalPos;

    /**
     * Background used by the skin for highlighted list cells; null until setBackgroundPaint is
     * called.
     */
    Paint backgroundPaint;
    /**
     * Text fill for highlighted or selected list cells, read both by the skin and by applyStyle.
     */
    Paint selectedTextPaint;

    public CustomComboView(final CoveringScrollCanvas canvas) {
        comboBox.getStyleClass().add(styleClass);
        // The skin receives this view, for its paints and stored style, and the canvas, for
        // scaling the popup to the zoom.
        final StyledComboBoxSkin<String> skin = new StyledComboSkin(this, comboBox, canvas);
        skin.setContentCanvas(canvas);
        comboBox.skinProperty().set(skin);

        final ListCell<String> buttonCell = new ListCell<String>() {
            @Override
            public void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                // A null item leaves the previous text in place, so text written through setText2
                // stays until a non-null item arrives.
                if (item != null) {
                    setText(item);
                }
            }
        };
        buttonCell.skinProperty().addListener((observable, oldValue, newValue) -> {
            buttonCell.requestLayout();
        });
        comboBox.setButtonCell(buttonCell);

    }

    @Override
    public void setAlignment2(final TextAlignment textAlignment) {
        // LEFT, CENTER and RIGHT match HPos constant names. JUSTIFY has no HPos counterpart, so it
        // is placed at the left.
        horizontalPos = textAlignment == TextAlignment.JUSTIFY ? HPos.LEFT : HPos.valueOf(textAlignment.name());
        updateButtonAlignment();
    }

    @Override
    public void setPosition(final Pos pos) {
        verticalPos = pos.getVpos();
        updateButtonAlignment();
    }

    /**
     * Looks up the Pos constant whose horizontal and vertical parts match the two stored values;
     * for RIGHT alignment with a BOTTOM position this yields BOTTOM_RIGHT. While either value is
     * still null, no constant matches and CENTER_LEFT is kept.
     */
    private void updateButtonAlignment() {
        Pos buttonAlignment = Pos.CENTER_LEFT;
        for (final Pos p : Pos.values()) {
            if(p.getHpos().equals(horizontalPos) && p.getVpos().equals(verticalPos)) {
                buttonAlignment = p;
                break;
            }
        }
            if (comboBox.getButtonCell() != null) {
                comboBox.getButtonCell().setAlignment(buttonAlignment);
            }
    }

    /**
     * Rewrites the current text of the button cell and of each list cell found in the popup. Cells
     * created afterwards are not touched here; through StyledCell they get the transform of the
     * stored style instead.
     */
    @Override
    public void setTextTransform2(TextTransform textTransform) {
        if (comboBox.getButtonCell() != null) {
            final List<ListCell> cells = new ArrayList<>();
            cells.add(comboBox.getButtonCell());
            cells.addAll(getListCells());

            for (final ListCell cell: cells) {
                cell.setText(RichTextEditor.transformText(cell.getText(), textTransform));
            }
        }
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Writes straight to the button cell installed by the constructor, without going through the
     * selection.
     */
    @Override
    public void setText2(final String text) {
        comboBox.getButtonCell().setText(text);
    }

    /**
     * Blank or whitespace-only text counts as no text.
     */
    @Override
    public boolean hasText() {
        return comboBox.getButtonCell().getText() != null
                && !comboBox.getButtonCell().getText().isBlank();
    }

    /**
     * The style is stored before any cell is updated, so it is kept for later cells even when no
     * button cell exists yet.
     */
    @Override
    public void applyStyle(final TextStyle2 style) {
        comboBox.getProperties().put("textStyle", style);
        if (comboBox.getButtonCell() != null) {
            final List<ListCell> cells = new ArrayList<>();
            cells.add(comboBox.getButtonCell());
            cells.addAll(getListCells());

            for(final ListCell cell: cells) {
                applyStyle(cell, style);
            }
        }
    }

    /**
     * Walks the popup's node tree breadth-first: each node is taken from the front of the queue
     * and a Parent's children are appended to the back, while ListCells are collected without
     * descending into them. Only the cells the list view has currently created are found, not one
     * per item.
     */
    private List<ListCell<String>> getListCells() {
        final List<ListCell<String>> res = new ArrayList<>();
        final LinkedList<Node> nodes2Explore = new LinkedList<Node>(getListView().getChildrenUnmodifiable());
        while (!nodes2Explore.isEmpty()) {
            final Node node2Check = nodes2Explore.pop();
            if (node2Check instanceof ListCell) {
                res.add((ListCell<String>) node2Check);
            } else if (node2Check instanceof Parent) {
                nodes2Explore.addAll(((Parent)node2Check).getChildrenUnmodifiable());
            }
        }
        return res;
    }

    /**
     * Applies font, inline style, strikethrough and underline classes, text fill and text
     * transform to one cell. A selected list cell gets selectedTextPaint, but the button cell
     * always uses the style's fill, even when selected.
     */
    final void applyStyle(final ListCell<String> cell, final TextStyle2 style) {
        cell.setFont(style.getFont());
        cell.setStyle(style.getStyle());

        if (style.isStrikethrough()) {
            cell.getStyleClass().add("strikethrough");
        } else {
            cell.getStyleClass().removeAll("strikethrough");
        }

        if (style.isUnderline()) {
            cell.getStyleClass().add("underline");
        } else {
            cell.getStyleClass().removeAll("underline");
        }

        if (cell.isSelected() && !cell.equals(comboBox.getButtonCell())) {
            cell.setTextFill(selectedTextPaint);
        } else {
            cell.setTextFill(style.getTextFill());
        }

        // The transform works on the text already in the cell, so it relies on updateItem having
        // set that text first.
        cell.setText(RichTextEditor.transformText(cell.getText(), style.getTextTransform()));
    }

    /**
     * Returns the popup's content node through the combo-box list-view skin, or null while no skin
     * is installed.
     */
    public Control getListView() {
        if (comboBox.getSkin() != null) {
            return (Control) ((ComboBoxListViewSkin<String>) comboBox.getSkin()).getPopupContent();
        } else {
            return null;
        }
    }

    /**
     * Runs after the superclass styling, so the minimum height of 0 replaces whatever minimum that
     * styling left and the combo can be laid out shorter.
     */
    @Override
    public void refreshStyle() {
        super.refreshStyle();
        comboBox.setMinHeight(0);
    }

    /**
     * Does nothing while no skin is installed; otherwise the image is handed to the
     * StyledComboBoxSkin.
     */
    public void setArrowImage(final Image image){
        if (comboBox.getSkin() != null) {
            ((StyledComboBoxSkin<String>) comboBox.getSkin()).setCustomArrowImage(image);
        }

    }

    public void setBackgroundPaint(final Paint paint) {
        backgroundPaint = paint;
    }

    public void setSelectedTextPaint(final Paint paint) {
        selectedTextPaint = paint;
    }
}
