package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Panel for a scenario connection: the colour, style and width of its line and its path type
 * (straight, free or curved, the three connection tools), the values ConnectionStyleOperation
 * applies.
 */
public class ConnectionCompo extends AbstractLineCompo {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.ConnectionCompo";

    /** The path types in the order of the combo items. */
    private static final Connection.PATH_TYPE[] PATH_TYPES = {
            Connection.PATH_TYPE.FIXED_STRAIGHT, Connection.PATH_TYPE.FREE, Connection.PATH_TYPE.CURVED };

    protected ImageComboBox<ImageItem> pathTypeCombo;

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        VBox container = ComponentFactory.create(VBox.class);
        container.setSpacing(8);
        container.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(container);

        createLineRows(container, ID);
        // A connection line is at least one pixel wide.
        widthSpinner.setMinimum(1.0);

        pathTypeCombo = ComponentFactory.createBound(ImageComboBox.class, this, ParameterKeyType.CONNECTION_PATH_TYPE.name());
        pathTypeCombo.getItems().addAll(
                new ImageItem("", ImageResources.SCENARIOS_CONNECTION_STRAIGHT_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.SCENARIOS_CONNECTION_FREE_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.SCENARIOS_CONNECTION_CURVED_ICON.name().toLowerCase()));
        pathTypeCombo.setPrefWidth(67);
        pathTypeCombo.getProperties().put("name", ID + ".pathTypeCombo");
        container.getChildren().add(createRow("ConnectionCompo.pathType", pathTypeCombo));
    }

    /** {@inheritDoc} */
    @Override
    public void setItems2(List<ModelElement> items) {
        // The first item must be a Connection; only that connection drives the controls.
        Connection connection = (Connection) items.get(0);
        setLineStyle(connection.getLookAndFeel().getBorderStyle());

        Connection.PATH_TYPE pathType = connection.getPathType();
        if (pathType == Connection.PATH_TYPE.CURVED) {
            pathTypeCombo.getSelectionModel().select(2);
        } else if (pathType == Connection.PATH_TYPE.FIXED_STRAIGHT) {
            pathTypeCombo.getSelectionModel().select(0);
        } else {
            pathTypeCombo.getSelectionModel().select(1);
        }
        // A connection from a screen to itself keeps the path type it was drawn with.
        pathTypeCombo.setDisable(pathType == Connection.PATH_TYPE.SELF);
    }

    /**
     * Inits the callbacks of the line and of the path type.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initCallbacks() {
        super.initCallbacks();

        this.callbacks.put(ParameterKeyType.CONNECTION_PATH_TYPE.name(), (Callback<ModelElement, Object>) (w) -> {
            int index = pathTypeCombo.getSelectionModel().getSelectedIndex();
            return PATH_TYPES[index < 0 ? 1 : index];
        });
    }
}
