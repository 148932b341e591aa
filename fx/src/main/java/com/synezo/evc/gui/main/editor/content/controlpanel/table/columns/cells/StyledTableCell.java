/*
 * A decorated text cell laid out and colored from the table theme resources. applyLayout sizes the
 * main icon, the warning and loading icons, the labels and the value field. The listeners recolor
 * the name label and reapply a named icon style when style classes change. applyStyle records the
 * style name that the icon listener later checks, so a style must be applied once before the
 * listener can reapply it. Text smoothing is kept in a field and pushed onto the cell's Text nodes
 * after each layout pass, because setting it only requests a layout.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TableThemeResources;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.ptable.sortable.IconCellSettings;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextCell;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.utils.ThemeColors;
import com.sun.javafx.util.Utils;

import javafx.collections.ListChangeListener;
import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;

public class StyledTableCell<T> extends DecoratedTextCell<T> implements Styleable {

    protected static TableThemeResources colors = new TableThemeResources();

    /**
     * Last style passed to applyStyle; while it is null, the icon listener does nothing.
     */
    protected String styleName = null;

    public StyledTableCell(IconCellSettings columnBar) {
        super(columnBar);
    }

    public StyledTableCell() {}

    @Override
    public void applyLayout() {
        if (!Utils.isMac()) setFontSmoothingType(FontSmoothingType.LCD);

        ThemeType type = NodeThemes.getTheme((Node) this);

        // The icon size falls back to 30x30 when none is set, and fractional sizes are truncated,
        // so 24.7 by 24.7 becomes 24 by 24.
        Dimension2D buttonSize = getIconSize();

        if (buttonSize != null)
            icon.setIconSize((int) buttonSize.getWidth(), (int) buttonSize.getHeight());
        else
            icon.setIconSize(30, 30);

        warningIcon.setPrefSize(16, 16);
        warningIcon.setMaxSize(16, 16);
        warningIcon.setBackground(TableThemeResources.createBackground(TableThemeResources.WARNING_IMAGE));
        loadingIcon.setPrefSize(16, 16);
        loadingIcon.setMaxSize(16, 16);
        loadingIcon.setBackground(TableThemeResources.createBackground(TableThemeResources.LOADING_IMAGE));

        nameLabel.setFont(TableThemeResources.MEDIUM_FONT);
        nameLabel.setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));

        tagLabel.setTextFill(ThemeColors.subtleText);
        tagLabel.setMinWidth(111);

        // The value field gets separate text colors for the dark, light and alt themes instead of
        // a single fill.
        valueField.setBackground(new Background(new BackgroundFill(TableThemeResources.SELECTED_BORDER_DARK, null, null)));
        valueField.setFont(TableThemeResources.REGULAR_FONT);
        valueField.setTextColorDark(TableThemeResources.SELECTED_TEXT_DARK);
        valueField.setTextColorLight(TableThemeResources.SELECTED_TEXT_LIGHT);
        valueField.setTextColorAlt(TableThemeResources.SELECTED_TEXT_ALT);
        valueField.setPrefHeight(24);
        valueField.setBorder(new Border(new BorderStroke(TableThemeResources.SELECTED_BORDER_LIGHT, BorderStrokeStyle.SOLID, new CornerRadii(0), new BorderWidths(1))));
        valueField.setPadding(new Insets(0, 3, 0, 3));
        HBox.setMargin(valueField, new Insets(0, 0, 0, 3));

        container.setPadding(new Insets(0, 14, 0, 0));
    }

    @Override
    public void bindListeners() {
        icon.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {
            if (styleName != null && icon.getStyleClass().contains(styleName.toLowerCase()))
                applyStyle(styleName);
        });
        nameLabel.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {
            ThemeType type = NodeThemes.getTheme((Node) nameLabel);
            nameLabel.setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
        });
    }

    protected void applyStyle(String styleName) {
        this.styleName = styleName;
        ThemeType type = NodeThemes.getTheme((Node) icon);
        // The contains check stops the class from being added twice. When the name is already
        // lowercase, it also ends the loop in which the add fires the icon listener, which calls
        // back here and now finds the class present.
        if (!icon.getStyleClass().contains(styleName)) icon.getStyleClass().add(styleName);
        icon.setBackground(TableThemeResources.getBackground(styleName, type));
    }

    /** Smoothing of the cell's text, applied to its text nodes at each layout; null keeps theirs. */
    private FontSmoothingType fontSmoothingType;

    public void setFontSmoothingType(FontSmoothingType fontSmoothingType) {
        this.fontSmoothingType = fontSmoothingType;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Runs after the parent lays out its children. It matches nodes by the .text style class
        // and changes only those that are Text instances.
        if (fontSmoothingType != null) {
            for (Node node : lookupAll(".text")) {
                if (node instanceof Text) {
                    ((Text) node).setFontSmoothingType(fontSmoothingType);
                }
            }
        }
    }
}
