/*
 * Holds a combo of the project's screens, led by an entry shown as "None". refresh builds the
 * label and the combo with a converter that names each screen, and it must run before setItems2.
 * setItems2 refills the list and selects the screen the device currently sits on. resolveOperation
 * returns whatever is selected, null for "None", under the SCREEN key.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Properties panel choosing the screen a scenario device shows, the SCREEN value
 * ScenarioScreenLinkOperation applies.
 */
public class ScenarioScreenCompo extends PropertiesPane implements PaletteRouter {
    /**
     * Items are ScreenAction objects rather than strings, so the selection can be returned as-is;
     * null is a valid item.
     */
    private PComboBox<ScreenAction> screenCombo;

    @Override
    public void setItems2(List<ModelElement> selectedItems) {
        // An empty selection leaves the combo as it was, keeping its earlier items and value.
        if(selectedItems.isEmpty())
            return;
        // Clearing first keeps screens from an earlier call from piling up; the null added next
        // sits at index 0 and shows as "None".
        screenCombo.getItems().clear();
        screenCombo.getItems().add(null);
        // Screens come from the first element's container. The first element must be a
        // ScenarioDevice; a device showing no screen selects the empty entry.
        screenCombo.getItems().addAll(new ArrayList<>(getProject().getScreens()));
        ScenarioDevice device = (ScenarioDevice) selectedItems.get(0);
        // For example, a device whose canvas is some other kind of container selects null, which
        // the converter shows as "None".
        screenCombo.setValue(device.getCanvas() instanceof ScreenAction ? (ScreenAction) device.getCanvas() : null);
    }

    @Override
    public OperationParameters resolveOperation(ModelElement selectedItem) {
        OperationParameters parameters = new OperationParameters();
        // When "None" is selected, SCREEN is put with a null value rather than being left out.
        parameters.put(ParameterKeyType.SCREEN.name(), screenCombo.getValue());
        return parameters;
    }

    @Override
    public void refresh() {
        HBox hBox = ComponentFactory.create(HBox.class);
        hBox.setSpacing(5D);
        hBox.setAlignment(Pos.TOP_LEFT);
        getChildren().add(hBox);

        VBox vBox = ComponentFactory.create(VBox.class);
        vBox.setSpacing(3D);
        vBox.setAlignment(Pos.BOTTOM_LEFT);
        hBox.getChildren().add(vBox);

        PLabel screenLabel = ComponentFactory.create(PLabel.class);
        screenLabel.setText(Messages.getMessage("ScenarioScreenCompo.screen"));
        // Pinning min, pref and max height to 15 keeps the label at that height whatever its text.
        screenLabel.setPrefHeight(15D);
        screenLabel.setMinHeight(15D);
        screenLabel.setMaxHeight(15D);
        // A 3-pixel left inset sets the label slightly in from the combo's edge.
        VBox.setMargin(screenLabel, new Insets(0, 0, 0, 3));
        screenCombo = ComponentFactory.createBound(PComboBox.class, this, "ModifyOperation");
        screenCombo.setPrefWidth(210D);
        // toString shows "None" for null and the screen's name otherwise; fromString never maps
        // text back to a screen, because it returns null through toScreen.
        screenCombo.setConverter(new StringConverter<ScreenAction>() {
            @Override
            public String toString(ScreenAction object) {
                if(object == null)
                    return "None";
                return object.getName();
            }

            @Override
            public ScreenAction fromString(String string) {
                return toScreen(string);
            }

            private ScreenAction toScreen(String string) {
                return null;
            }
        });

		vBox.getChildren().addAll(screenLabel, screenCombo);
	}

}
