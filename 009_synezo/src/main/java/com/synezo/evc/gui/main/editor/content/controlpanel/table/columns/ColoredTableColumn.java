package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptable.sortable.ConnectionStatus;
import com.synezo.pcontrols.ptable.sortable.SortableIconColumn;
import com.synezo.pcontrols.ptable.sortable.SortableIconCell;
import com.synezo.pcontrols.Styleable;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.scene.control.TableCell;

/**
 * Column showing a colored square per row.
 *
 */
public class ColoredTableColumn<S> extends SortableIconColumn<S> {

    private static TableThemeResources styles = new TableThemeResources();


    public ColoredTableColumn(String header) {
        super(header);
    }


    protected TableCell<S, ConnectionStatus> createCell() {

        ColoredTableCell<S> cell =  ComponentFactory.create(ColoredTableCell.class);
        // The color is fixed when the cell is created. Cells made earlier keep the color they were
        // given.
        cell.setColor(color);

        return cell;
    }


    /**
     * Cell displaying a colored square.
     */
    public static class ColoredTableCell<S> extends SortableIconCell<S> implements Styleable {

        public void initSize() {
            // Sizing.
            colorBox.setPrefSize(20.0, 20.0);
            colorBox.setMaxSize(20.0, 20.0);
            updateBackground();
        }


        public void listenStyleClass() {
            // The theme is read from the node, so the fill is recomputed whenever the style
            // classes change.
            colorBox.getStyleClass().addListener((change) -> updateBackground());
        }

        private void updateBackground() {
            ThemeType theme = NodeThemes.getTheme(colorBox);
            colorBox.setBackground(styles.getBackground(color, theme));
        }


        @Override
        public void updateStatus(ConnectionStatus messageSending, boolean empty) {
            super.updateStatus(messageSending, empty);

            // Only an active status refreshes the fill. A null or inactive status leaves the
            // previous background in place.
            if (messageSending != null && messageSending.isActive()) {
                updateBackground();
            }
        }
    }
}
