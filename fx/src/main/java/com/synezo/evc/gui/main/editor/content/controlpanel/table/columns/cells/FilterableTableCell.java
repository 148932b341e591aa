/*
 * A table cell that pairs a combo box with a label and styles both from the table theme resources.
 * applyLayout fixes their sizes, fonts and padding. Listeners and each item update repaint the
 * combo box through its own theme and recolor the label for the current theme. The combo box is
 * built bound to the cell's table view property, and getColumnBar expects it to be the
 * ThemedComboBox that createComboBox returns.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TableThemeResources;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.ThemedComboBox;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.ptable.sortable.ComboBoxCell;
import com.synezo.pcontrols.ptable.sortable.NamedStringList;
import com.synezo.pcontrols.theme.ThemeType;
import com.sun.javafx.util.Utils;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.text.FontSmoothingType;

public class FilterableTableCell<T> extends ComboBoxCell<T> implements Styleable {

    private static TableThemeResources sharedInstance = new TableThemeResources();

    @Override
    public void applyLayout() {
        // Outside macOS the label uses LCD smoothing; on macOS its default smoothing is kept.
        if (!Utils.isMac()) label.setFontSmoothing(FontSmoothingType.LCD);
        comboBox.setMaxWidth(70d);
        comboBox.setPrefHeight(24d);
        comboBox.setMinHeight(24d);
        comboBox.setPadding(new Insets(0d, 6d, 0d, 10d));
        label.setFont(TableThemeResources.REGULAR_FONT);
        label.setPadding(new Insets(0d, 0d, 0d, 10d));
        comboBox.setListFont(TableThemeResources.REGULAR_FONT);
    }

    @Override
    public void bindListeners() {
        // Enabling or disabling the combo box changes how it looks, so both the combo theme and
        // the label color are refreshed.
        comboBox.disabledProperty().addListener((observable, oldValue, newValue) -> {
            getColumnBar().applyTheme();
            updateTextColor();
        });

        comboBox.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> getColumnBar().applyTheme());
        label.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> updateTextColor());

        // A newly set graphic takes the theme of the table view the cell belongs to; clearing the
        // graphic does nothing.
        graphicProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null)
                NodeThemes.setTheme(newValue, NodeThemes.getTheme((Node) tableViewProperty().get()));
        });
    }

    private void updateTextColor() {
        ThemeType type = NodeThemes.getTheme(label);
        label.setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
    }

    @Override
    public void updateItem(NamedStringList roleOption, boolean empty) {
        // The base update runs first so the theme and color are applied to the cell's new content,
        // since JavaFX reuses cells across rows.
        super.updateItem(roleOption, empty);
        getColumnBar().applyTheme();
        updateTextColor();
    }

    protected PComboBox<String> createComboBox() {
        return (PComboBox<String>) ControlFactory.createBoundNode(ThemedComboBox.class, tableViewProperty());
    }

    /**
     * This cast throws ClassCastException if a subclass's createComboBox returns something other
     * than a ThemedComboBox.
     */
    protected ThemedComboBox getColumnBar() {
        return (ThemedComboBox) comboBox;
    }

}
