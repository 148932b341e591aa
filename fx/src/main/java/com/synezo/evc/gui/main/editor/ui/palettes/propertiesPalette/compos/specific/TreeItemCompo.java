/*
 * Edits a navigation tree node's expand (open) and collapse (closed) icons. refresh builds two
 * labelled rows, each with a SmallInputImageFileControl, and attaches path listeners to them. The
 * listeners keep expandPath and collapsePath in step with the controls and fire "ModifyOperation"
 * when a value is accepted. setItems2 also writes both paths and loads the node's icons into the
 * controls. resolveOperation turns the two paths into File parameters EXPAND and COLLAPSE, or null
 * where a path is unset.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.controls.SmallInputImageFileControl;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class TreeItemCompo extends PropertiesPane implements PaletteRouter {

    private static final String ID =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" +
                    ".TreeItemCompo";

    /**
     * A null value means no icon. setItems2 sets it to the icon's name, and the listener sets it
     * to the control's path.
     */
    protected String expandPath;
    protected String collapsePath;

    /**
     * Created in refresh, so setItems2 needs refresh to have run first.
     */
    protected SmallInputImageFileControl expandField;
    protected SmallInputImageFileControl collapseField;

    public TreeItemCompo() {
    }

    @Override
    public void refresh() {
        VBox vpaneLayout = ComponentFactory.create(VBox.class);
        vpaneLayout.setSpacing(8);
        vpaneLayout.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(vpaneLayout);
        {

            VBox vboxInner = ComponentFactory.create(VBox.class);
            vboxInner.setSpacing(5);
            vboxInner.setAlignment(Pos.TOP_LEFT);
            vpaneLayout.getChildren().add(vboxInner);
            {

                HBox hboxExpand = ComponentFactory.create(HBox.class);
                hboxExpand.setSpacing(5);
                hboxExpand.setAlignment(Pos.CENTER_LEFT);
                vboxInner.getChildren().add(hboxExpand);
                {
                    PLabel lExpand = ComponentFactory.create(PLabel.class);
                    lExpand.setText(Messages.getMessage("TreeItemCompo.expand"));
                    // Both labels use width 68, so the two controls line up in a column.
                    lExpand.setPrefWidth(68);
                    hboxExpand.getChildren().add(lExpand);

                    // Called after the label is added, so the control sits to the right of it.
                    addExpandField(hboxExpand);
                }

                HBox hboxCollapse = ComponentFactory.create(HBox.class);
                hboxCollapse.setSpacing(5);
                hboxCollapse.setAlignment(Pos.CENTER_LEFT);
                vboxInner.getChildren().add(hboxCollapse);
                {
                    PLabel lCollapse = ComponentFactory.create(PLabel.class);
                    lCollapse.setText(Messages.getMessage("TreeItemCompo.collapse"));
                    lCollapse.setPrefWidth(68);
                    hboxCollapse.getChildren().add(lCollapse);

                    addCollapseField(hboxCollapse);
                }
            }

        }
    }

    /**
     * Collapse listener. A null or empty value clears collapsePath and always notifies. A new
     * non-empty value is accepted and notified only if ThreadUtils.loadImage reads an image from it;
     * otherwise collapsePath keeps its previous value and nothing is sent.
     */
    private void addCollapseField(HBox hboxCollapse) {
        // Added to the row before the listener is attached.
        collapseField = ComponentFactory.create(SmallInputImageFileControl.class);
        hboxCollapse.getChildren().add(collapseField);
        collapseField.addPathListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                                String newValue) {
                if (newValue == null || newValue.equals("")) {
                    collapsePath = null;
                    firePropertyChange("ModifyOperation", null, null);
                } else {
                    // An unchanged path is skipped, which avoids loading the image again and
                    // sending a second notification.
                    if (collapsePath == null || !collapsePath.equals(newValue)) {
                        if (ThreadUtils.loadImage(newValue) != null) {
                            collapsePath = newValue;
                            firePropertyChange("ModifyOperation", null, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps expandPath in step with the expand control by the same rules as the collapse listener.
     * An empty path clears it and notifies. A new path is kept and notified only if
     * ThreadUtils.loadImage returns an image for it.
     */
    private void addExpandField(HBox hboxExpand) {
        expandField = ComponentFactory.create(SmallInputImageFileControl.class);
        hboxExpand.getChildren().add(expandField);
        expandField.addPathListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                                String newValue) {
                if (newValue == null || newValue.equals("")) {
                    expandPath = null;
                    firePropertyChange("ModifyOperation", null, null);
                } else {
                    // A value equal to the current expandPath is skipped, so it produces no second
                    // notification.
                    if (expandPath == null || !expandPath.equals(newValue)) {
                        // A path that loadImage cannot read is dropped without notice, and the
                        // previous expandPath stays.
                        if (ThreadUtils.loadImage(newValue) != null) {
                            expandPath = newValue;
                            firePropertyChange("ModifyOperation", null, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the first item is read, and it must be a NavigationTreeNode.
     */
    @Override
    public void setItems2(List<ModelElement> selectedItems) {
        NavigationTreeNode action = (NavigationTreeNode) selectedItems.get(0);

        // Both paths are reset first, so a node without icons does not inherit the previous
        // selection's paths.
        collapsePath = null;
        expandPath = null;

        if (action.getOpenIcon() != null) {
            // The field keeps the icon's name, while the control is given the icon's full path.
            expandPath = action.getOpenIcon().getName();
            expandField.applyImage(action.getOpenIcon().getFullPath(), "");
        } else {
            // Passing "" clears the control when the node has no open icon.
            expandField.applyImage("", "");
        }

        if (action.getClosedIcon() != null) {
            collapsePath = action.getClosedIcon().getName();
            collapseField.applyImage(action.getClosedIcon().getFullPath(), "");
        } else {
            collapseField.applyImage("", "");
        }
    }

    @Override
    public OperationParameters resolveOperation(ModelElement siteItem) {
        OperationParameters parameters = new OperationParameters();
        // The File is built from whatever string is held: the name from setItems2, or the path
        // accepted by the listener.
        parameters.put(ParameterKeyType.EXPAND.name(), expandPath == null ?
                null : new File(expandPath));
        parameters.put(ParameterKeyType.COLLAPSE.name(), collapsePath == null ?
                null : new File(collapsePath));
        return parameters;
    }

}
