package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.controls.SmallInputImageFileControl;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Panel for a navigation menu item: its name and its icon, the VALUE and PATH values
 * ImageSourceModifyOperation applies. iconPath holds the accepted icon, null for none.
 */
public class NavigationMenuItemCompo extends BasePropertiesCompo {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.NavigationMenuItemCompo";

    protected BaseTextField nameField;
    protected SmallInputImageFileControl iconField;
    protected String iconPath;

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        VBox container = ComponentFactory.create(VBox.class);
        container.setSpacing(8);
        container.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(container);

        HBox nameRow = ComponentFactory.create(HBox.class);
        nameRow.setSpacing(5);
        nameRow.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(nameRow);

        PLabel nameLabel = ComponentFactory.create(PLabel.class);
        nameLabel.setText(Messages.getMessage("NavigationMenuItemCompo.name"));
        nameLabel.setPrefWidth(68);

        nameField = ComponentFactory.createBound(BaseTextField.class, this, ParameterKeyType.VALUE.name());
        nameField.setPrefWidth(130);
        nameField.getProperties().put("name", ID + ".nameField");
        nameRow.getChildren().addAll(nameLabel, nameField);

        HBox iconRow = ComponentFactory.create(HBox.class);
        iconRow.setSpacing(5);
        iconRow.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(iconRow);

        PLabel iconLabel = ComponentFactory.create(PLabel.class);
        iconLabel.setText(Messages.getMessage("NavigationMenuItemCompo.icon"));
        iconLabel.setPrefWidth(68);
        iconRow.getChildren().add(iconLabel);

        iconField = ComponentFactory.create(SmallInputImageFileControl.class);
        iconRow.getChildren().add(iconField);
        // An empty value removes the icon. A new path is taken only when an image can be read
        // from it; otherwise the icon stays and nothing is sent.
        iconField.addPathListener((observable, oldValue, newValue) -> {
            if (newValue == null || newValue.isEmpty()) {
                iconPath = null;
                firePropertyChange(ParameterKeyType.PATH.name(), null, null);
            } else if ((iconPath == null || !iconPath.equals(newValue)) && ThreadUtils.loadImage(newValue) != null) {
                iconPath = newValue;
                firePropertyChange(ParameterKeyType.PATH.name(), null, null);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void setItems2(List<ModelElement> items) {
        // The first item must be a NavigationMenuItem; only that item drives the controls.
        NavigationMenuItem item = (NavigationMenuItem) items.get(0);
        nameField.setText(item.getName());

        iconPath = null;
        if (item.getIcon() != null) {
            // The stored path is the icon's name, which the operation resolves to the icon it
            // has; the field shows the icon's file.
            iconPath = item.getIcon().getName();
            iconField.applyImage(item.getIcon().getFullPath(), "");
        } else {
            iconField.applyImage("", "");
        }
    }

    /**
     * Inits the callbacks of the name and of the icon.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initCallbacks() {
        this.callbacks.put(ParameterKeyType.VALUE.name(), (Callback<ModelElement, Object>) (w) -> {
            return nameField.getText();
        });

        // An empty path makes the operation remove the icon.
        this.callbacks.put(ParameterKeyType.PATH.name(), (Callback<ModelElement, Object>) (w) -> {
            return new File(iconPath == null ? "" : iconPath);
        });
    }
}
