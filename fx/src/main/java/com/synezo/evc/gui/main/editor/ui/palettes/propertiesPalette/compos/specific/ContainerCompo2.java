/*
 * Builds a single-row property panel with a combo that edits a TextCell's vertical scroll setting
 * under the V_OVERFLOW key. The combo lists every ScrollVisibility constant and shows each one by
 * its name through a converter. setItems loads the setting from the first TextCell in the
 * selection. canEdit accepts only lists containing a TextCell, so any list it accepts has one for
 * setItems to read. refresh must run first, since setItems writes to the combo it creates.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class ContainerCompo2 extends PropertiesPane implements PropertiesEditor {

    /**
     * Holds ScrollVisibility values directly, not strings, so the converter supplies the display
     * text.
     */
    protected PComboBox<TextCell.ScrollVisibility> overflowCombo;

    @Override
    public void refresh() {
        VBox container = ComponentFactory.create(VBox.class);
        container.setSpacing(5);
        container.setAlignment(Pos.TOP_LEFT);
        getChildren().add(container);

        HBox hbox = ComponentFactory.create(HBox.class);
        hbox.setSpacing(5);
        hbox.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(hbox);

        PLabel overflowTitle = ComponentFactory.create(PLabel.class);
        overflowTitle.setText(Messages.getMessage("ContainerCompo.vOverflow"));
        overflowTitle.setPrefWidth(65);

        overflowCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.V_OVERFLOW.name());
        overflowCombo.setPrefWidth(140);

        // getName supplies the shown text and ScrollVisibility.fromString turns text back into a
        // constant, so the two must describe the same names.
        overflowCombo.setConverter(new StringConverter<TextCell.ScrollVisibility>() {
            @Override
            public String toString(TextCell.ScrollVisibility object) {
                return object.getName();
            }

            @Override
            public TextCell.ScrollVisibility fromString(String string) {
                return TextCell.ScrollVisibility.fromString(string);
            }
        });

        // Replaces any existing items with all constants in declaration order, so a new constant
        // appears here without changes to this class.
        overflowCombo.getItems().setAll(TextCell.ScrollVisibility.values());

        StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
        tooltip.setText(Messages.getMessage("ContainerCompo.vOverflowTooltip"));
        overflowCombo.setTooltip(tooltip);

        hbox.getChildren().addAll(overflowTitle, overflowCombo);
    }

    @Override
    public void setItems(List<ModelElement> itemList) {
        // Casting to Object first lets the instanceof check compile even where Java rejects CanvasComponentModel
        // and TextCell as inconvertible types. Only the first TextCell's value is loaded.
        ModelElement i = itemList.stream().filter(widget -> (Object) widget instanceof TextCell).findFirst().orElse(null);

        // With no TextCell in the list, the combo keeps whatever value it already had.
        if (i != null) {
            // The cast goes through Object for the same reason as the filter above.
            TextCell.ScrollVisibility scrollVisibility = ((TextCell) (Object) i).getVerticalScroll();
            overflowCombo.setValue(scrollVisibility);
        }
    }

    @Override
    public OperationParameters createOperation(ModelElement widget) {
        // Returns a new, empty parameter set whatever widget is passed, so this panel contributes
        // no entries of its own.
        return new OperationParameters();
    }

    /**
     * Editable when at least one item is a TextCell. An empty list gives false.
     */
    @Override
    public boolean canEdit(List<ModelElement> itemList) {
        return itemList.stream().anyMatch(widget -> (Object) widget instanceof TextCell);
    }

}
