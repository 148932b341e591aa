/*
 * Builds an icon column whose cells show a fixed-size square filled with a theme-dependent
 * background chosen by the column's icon name. Each cell looks that background up again from the
 * icon's current theme when laid out, when the icon's style classes change, and when it receives
 * an enabled item.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptable.sortable.ActionItem;
import com.synezo.pcontrols.ptable.sortable.IconColumn;
import com.synezo.pcontrols.ptable.sortable.IconTableCell;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.collections.ListChangeListener;
import javafx.scene.control.TableCell;

/**
 * Column showing a colored square per row.
 *
 */
public class ColoredTableColumn<S> extends IconColumn<S> {

    /**
     * One theme resource holder shared by every column and cell of this class.
     */
    private static TableThemeResources styles = new TableThemeResources();


    public ColoredTableColumn(String header) {
        super(header);
    }


    protected TableCell<S, ActionItem> createCell() {

        ColoredTableCell<S> cell =  ComponentFactory.create(ColoredTableCell.class);
        // The cell keeps the column's icon name as the key for its background lookup.
        cell.setIconName(iconName);

        return cell;
    }


    /**
     * Cell displaying a colored square.
     */
    public static class ColoredTableCell<S> extends IconTableCell<S> implements Styleable {

        public void applyLayout() {
            // Sizing.
            icon.setPrefSize(20.0, 20.0);
            icon.setMaxSize(20.0, 20.0);
            updateBackground();
        }


        public void bindListeners() {
            // The theme is read from the icon itself, so any change to its style classes triggers
            // a fresh background lookup.
            icon.getStyleClass().addListener((ListChangeListener.Change<? extends String> change) -> updateBackground());
        }

        private void updateBackground() {
            ThemeType theme = NodeThemes.getTheme(icon);
            icon.setBackground(styles.getBackground(iconName, theme));
        }


        @Override
        public void updateItem(ActionItem messageSending, boolean empty) {
            super.updateItem(messageSending, empty);

            // Null or disabled items leave the previous background as it was.
            if (messageSending != null && messageSending.isEnabled()) {
                updateBackground();
            }
        }
    }
}
