/*
 * Edits a resizable table's column and row counts with two vertical spinners and returns them as
 * COLUMNS and ROWS parameters. refresh creates the spinners into protected fields and lays them
 * out in one row as label, spinner, label, spinner. setItems2 and resolveOperation read and write
 * those fields, so refresh must run before them. Both spinners are bound to this pane under
 * "ModifyOperation" through ComponentFactory.createBound.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class TableCompo extends PropertiesPane implements PaletteRouter {

    /**
     * Public prefix for the spinners' "name" properties.
     */
    public static final String ID =
            "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.TableCompo";

    protected PXSpinner columnsSpinner;

    protected PXSpinner rowsSpinner;

    public TableCompo() {
        super();
    }

    @Override
    public void refresh() {
        VBox vpaneLayout = ComponentFactory.create(VBox.class);
        vpaneLayout.setSpacing(5);
        vpaneLayout.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(vpaneLayout);
        {
            HBox hpanePageSpinner = ComponentFactory.create(HBox.class);
            hpanePageSpinner.setSpacing(10);
            hpanePageSpinner.setAlignment(Pos.CENTER_LEFT);
            vpaneLayout.getChildren().add(hpanePageSpinner);
            {
                // Created as a PropertiesSpinner and held through its PXSpinner type.
                columnsSpinner = ComponentFactory.createBound(PropertiesSpinner.class,
                        this, "ModifyOperation");

                // Both spinners take values from 1 to 999.
                columnsSpinner.setMaximum(999d);
                columnsSpinner.setMinimum(1d);
                columnsSpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
                columnsSpinner.getProperties().put("name", ID + ".columnsSpinner");
                columnsSpinner.setPrefWidth(47); // Same width as cellSpinner.

                PLabel labelPages = ComponentFactory.create(PLabel.class);
                labelPages.setText(Messages.getMessage("TableCompo.columns"));
                // Only the columns label gets a fixed width. The rows label takes its own size.
                labelPages.setPrefWidth(55);
                hpanePageSpinner.getChildren().add(labelPages);
                hpanePageSpinner.getChildren().add(columnsSpinner);

                rowsSpinner = ComponentFactory.createBound(PropertiesSpinner.class,
                        this, "ModifyOperation");

                rowsSpinner.setMaximum(999d);
                rowsSpinner.setMinimum(1d);
                rowsSpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
                // The rows spinner is registered under ".cellsPageSpinner", so any lookup by name
                // must use that key.
                rowsSpinner.getProperties().put("name", ID + ".cellsPageSpinner");
                rowsSpinner.setPrefWidth(47); // Same width as pageSpinner.

                PLabel labelCells = ComponentFactory.create(PLabel.class);
                labelCells.setText(Messages.getMessage("TableCompo.rows"));
                hpanePageSpinner.getChildren().add(labelCells);
                hpanePageSpinner.getChildren().add(rowsSpinner);
            }
        }
    }

    /**
     * Only the first selected item is read, and it is cast to ResizableTable, so the list must be
     * non-empty and start with a ResizableTable.
     */
    @Override
    public void setItems2(List<ModelElement> selectedItems) {
        ResizableTable action = (ResizableTable) selectedItems.get(0);
        // Both spinners are overwritten from the table on each selection change, whatever the user
        // had typed.
        columnsSpinner.setIntValue(action.getColumnCount());
        rowsSpinner.setIntValue(action.getRowCount());
    }

    @Override
    public OperationParameters resolveOperation(ModelElement siteItem) {
        OperationParameters parameters = new OperationParameters();
        // Values are read from the spinners at call time, so they include edits not yet applied to
        // the table.
        parameters.put(ParameterKeyType.COLUMNS.name(), columnsSpinner.getValue());
        parameters.put(ParameterKeyType.ROWS.name(), rowsSpinner.getValue());
        return parameters;
    }

}
