/*
 * Configures a small fixed-size string combo box and repaints it from the theme resources of the
 * node's current theme. Most styling waits for the skin: once a non-null skin is installed, the
 * listener restyles the arrow, sets the popup list's padding and cell factory, and calls
 * applyTheme, because the looked-up arrow nodes and the popup list exist only after that.
 * applyTheme is public and can be called again to repaint the box, the popup list and every
 * ThemedListCell in it; each cell also repaints itself on hover, selection and item updates.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.FontSmoothingListCell;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.theme.ThemeType;
import com.sun.javafx.util.Utils;

import java.util.LinkedList;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.control.skin.ListCellSkin;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Paint;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

/**
 * Combo box styled according to the current theme.
 */
public class ThemedComboBox extends PComboBox<String> {

    /**
     * Theme resource holder shared by all instances.
     */
    private static TableThemeResources styles = new TableThemeResources();

    public ThemedComboBox() {

        // Sizing.
        setMaxWidth(70);
        setPrefHeight(24);
        setMinHeight(24);

        setPadding(new Insets(0, 10, 0, 0));

        // Font.
        setListFont(styles.REGULAR_FONT);

        // ListView height
        setVisibleRowCount(3);

        // Styling.
        skinProperty().addListener((value, oldSkin, newSkin) -> {
            // A skin change to null is ignored, since styling needs the skin's nodes.
            if (newSkin != null) {
                styleArrow();
                styleListView();
                applyTheme();

                // The first .list-cell found under the combo box gets LCD font smoothing on its
                // Text nodes each time it receives a ListCellSkin, except on Mac.
                Node buttonCell = lookup(".list-cell");
                if(!Utils.isMac() && buttonCell instanceof ListCell) {
                    ((ListCell<?>) buttonCell).skinProperty().addListener((cellSkinValue, oldCellSkin, newCellSkin) -> {
                        if (newCellSkin instanceof ListCellSkin) {
                            for (Node text : buttonCell.lookupAll(".text")) {
                                if (text instanceof Text) {
                                    ((Text) text).setFontSmoothingType(FontSmoothingType.LCD);
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Styled arrow region.
     */
    private void styleArrow() {
        // Styling: arrow and its button.
        Region arrow = (Region) lookup(".arrow");
        // Both lookups return nodes created by the skin, so this runs only from the skin listener.
        StackPane arrowButton = (StackPane) lookup(".arrow-button");

        // Centering.
        arrowButton.setBackground(null);
        arrowButton.setPadding(new Insets(3, 0, 0, 0));

        arrow.setPadding(new Insets(9, 14, 0, 0));
        // The padding above gives the arrow region its size, and these transforms scale it to 57
        // percent and offset it.
        arrow.getTransforms().setAll(new Scale(0.57, 0.57), new Translate(7, 1));

        SVGPath path = new SVGPath();
        path.setContent("M7,6.06867697 L1.63262,0.300904764 C1.25224394,-0.106494725 0.642110535,-0.099518706 0.271945916,0.317647208 C-0.0969422725,0.732022715 -0.0892836942,1.39334928 0.287263073,1.79656316 L7,9 L13.7127509,1.79795836 C14.0905741,1.39334928 14.0956798,0.732022715 13.728068,0.317647208 C13.356627,-0.099518706 12.74777,-0.106494725 12.3673939,0.300904764 L7,6.06867697 Z");

        // The path clips the arrow region, so the background set by setArrowBackground shows only
        // inside this outline.
        arrow.setClip(path);
    }


    /**
     * Styled list view area.
     */
    private void styleListView() {
        // A ComboBoxListViewSkin's popup content is its ListView, so this cast relies on that skin
        // being installed.
        ListView listView = (ListView) ((ComboBoxListViewSkin) getSkin()).getPopupContent();
        listView.setPadding(new Insets(9, 0, 9, 0));

        // Themed cells.
        listView.setCellFactory((view) -> new ThemedListCell());
    }


    /**
     * Cell styling.
     */
    private class ThemedListCell extends FontSmoothingListCell<String> {

        /**
         * Hover and selection both change the highlight, so either one repaints the cell.
         */
        ThemedListCell() {
            // Styling.
            hoverProperty().addListener((evt, old, value1) -> updateColors());
            selectedProperty().addListener((evt, old, value1) -> updateColors());
        }

        @Override
        public void updateItem(String value, boolean empty) {
            // All item updates are routed through updateText.
            updateText(value, empty);
        }

        public void updateText(String value, boolean empty) {

            // The superclass update runs first so the empty and item state are current before the
            // text is set.
            super.updateItem(value, empty);
            if (empty) {
                setText(null);
            } else {
                // Text comes from the enclosing combo box's converter.
                setText(ThemedComboBox.this.getConverter().toString(value));
            }
            // Padding is reapplied on every update: 4 above and below, 5 on the left.
            setPadding(new Insets(4, 0, 4, 5));

            updateColors();


        }

        public void updateColors() {
            // Font color.
            ThemeType theme = NodeThemes.getTheme(ThemedComboBox.this);

            setTextFill(styles.selectByTheme(styles.TEXT_PAINTS, theme));

            // Selected or hovered rows get the ICON_PAINTS fill; all other rows have no
            // background.
            if (selectedProperty().get() || hoverProperty().get()) {
                setBackground(new Background(new BackgroundFill(styles.selectByTheme(styles.ICON_PAINTS, theme), null, null)));
            } else {
                setBackground(null);
            }
        }

    }

    /**
     * Sets or removes arrow background.
     */
    public void setArrowBackground(Paint paint, boolean disable) {
        // Without a skin there is no .arrow node, so the call does nothing.
        if (getSkin() != null) {
            Region arrow = (Region) lookup(".arrow");
            arrow.setBackground(disable ? null : new Background(new BackgroundFill(paint, null, null)));
        }
    }


    /**
     * Applies the current theme's colors.
     */
    public void applyTheme() {
        // The box is painted as disabled when the control is disabled or its value is not among
        // its items; for example, items A and B with value C give no background, no border and no
        // arrow fill.
        boolean isDisabled = isDisabled() || !getItems().contains(getValue());

        ThemeType theme = NodeThemes.getTheme(this);

        setBackground(isDisabled ? null : new Background(new BackgroundFill(styles.selectByTheme(styles.SELECTED_PAINTS, theme), new CornerRadii(10.0), null)));

        // Text.
        setListTextFill(styles.selectByTheme(styles.TEXT_PAINTS, theme));

        // Arrow.
        setArrowBackground(styles.selectByTheme(styles.TEXT_PAINTS, theme), isDisabled);
        setListFont(styles.REGULAR_FONT);

        // Borders.
        if (theme == null || theme.equals(ThemeType.DARK) || isDisabled) {
            setBorder(null);
        } else {
            setBorder(new Border(new BorderStroke(styles.selectByTheme(styles.BORDER_PAINTS, theme), BorderStrokeStyle.SOLID, new CornerRadii(10.0), new BorderWidths(1))));
        }


        if (getSkin() != null) {

            // The popup list gets the same fill as the box with smaller 7-pixel corners, and a
            // border under every theme.
            ListView listView = (ListView) ((ComboBoxListViewSkin) getSkin()).getPopupContent();
            listView.setBackground(new Background(new BackgroundFill(styles.selectByTheme(styles.SELECTED_PAINTS, theme), new CornerRadii(7.0), null)));
            listView.setBorder(new Border(new BorderStroke(
                    styles.selectByTheme(styles.BORDER_PAINTS, theme),
                    BorderStrokeStyle.SOLID,
                    new CornerRadii(7.0),
                    new BorderWidths(1))
            ));


            // apply themes to cells.
            LinkedList<Node> nodes = new LinkedList<>(listView.getChildrenUnmodifiable());

            // Walks the popup's node tree breadth first: pop takes from the front, children go to
            // the back, and a ThemedListCell is repainted without descending into it.
            while (!nodes.isEmpty()) {
                Node node = nodes.pop();
                if (node instanceof ThemedListCell) {
                    ((ThemedListCell) node).updateColors();
                } else {
                    if (node instanceof Parent) {
                        nodes.addAll(((Parent) node).getChildrenUnmodifiable());
                    }
                }

            }
        }
    }

}
