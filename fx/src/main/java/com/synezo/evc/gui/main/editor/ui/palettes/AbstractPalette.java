/*
 * Base for palettes that follow the editor's selection. It keeps a list of selected canvas
 * component models, a selection listener that subclasses supply, and a placeholder pane with an
 * icon and a label to show when there is nothing to edit. initPlaceholder must run before
 * showNoSelection or showMessage, because both of those use the label and pane it creates. When
 * the project model changes, the current viewer selection is replayed to the listener so the
 * palette catches up with the new project.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public abstract class AbstractPalette extends PalettePanelBase implements PropertyChangeListener {
    protected List<CanvasComponentModel> selectedModels = new ArrayList();
    /**
     * Not assigned in this class. While it is null, refreshSelection returns without touching the
     * viewer.
     */
    protected SelectionChangeListener listener;
    protected StackPane placeholderPane;
    protected PLabel noSelectionLabel;

    public AbstractPalette() {
    }

    /**
     * Keeps only the CanvasComponentModel entries, in their original order. An empty input gives an empty list.
     */
    protected List<CanvasComponentModel> filterPaletteItems(List<ModelElement> selectedItems) {
        ArrayList<CanvasComponentModel> items = new ArrayList();
        Iterator iterator = selectedItems.iterator();

        while(iterator.hasNext()) {
            ModelElement item = (ModelElement)iterator.next();
            if (item instanceof CanvasComponentModel) {
                items.add((CanvasComponentModel)item);
            }
        }

        return items;
    }

    protected boolean matchesType(Class type, ModelElement item) {
        // Both checks must pass: the item must be a canvas component and also match the given type
        // (an instance of it).
        return item instanceof ICanvasComponent && type.isInstance(item);
    }

    protected void showNoSelection(boolean show) {
        // The default text is written again on each call, so a custom text left by showMessage
        // does not linger the next time the placeholder is shown.
        this.noSelectionLabel.setText(Messages.getMessage("Palettes.noSelection"));
        this.placeholderPane.setVisible(show);
    }

    protected void showMessage(boolean show, String message) {
        // Order matters here: showNoSelection writes the default text first, and the custom
        // message then overwrites it. Swapping the two lines would always show the default text.
        this.showNoSelection(show);
        this.noSelectionLabel.setText(message);
    }

    protected void initPlaceholder() {
        // This only builds the pane with its centered icon and label. Adding placeholderPane to a
        // parent in the layout is left to the caller.
        this.placeholderPane = ComponentFactory.create(StackPane.class);
        VBox box = ComponentFactory.create(VBox.class);
        // Turning off fillWidth keeps the icon and label at their preferred widths instead of
        // stretching them across the box.
        box.setFillWidth(false);
        Region icon = ComponentFactory.create(Region.class);
        icon.getStyleClass().add("palette-no-selection-icon");
        this.noSelectionLabel = ComponentFactory.create(PLabel.class);
        this.noSelectionLabel.setText(Messages.getMessage("Palettes.noSelection"));
        box.setAlignment(Pos.CENTER);
        box.getChildren().addAll(new Node[]{icon, this.noSelectionLabel});
        this.placeholderPane.getChildren().add(box);
    }

    // Replays the viewer's current selection to the listener
    protected void refreshSelection() {
        if (this.listener != null) {
            IViewer viewer = EditorContext.getInstance().getCurrentViewer();
            if (viewer != null) {
                ElementSelectionModel selection = viewer.getAdapter(ElementSelectionModel.class);
                if (selection != null) {
                    // The current selection list is passed as both the old and the new value, and
                    // the observable is null. A listener must not rely on its first argument, or
                    // on the old value differing from the new one.
                    this.listener.changed(null, selection.getSelectedElements(), selection.getSelectedElements());
                }

            }
        }
    }

    @Override
    public void onModelChanged(EVCProjectModel model) {
        super.onModelChanged(model);
        // This runs after the base handling, so whatever the base class sets up for the new model
        // is in place before the listener is called.
        this.refreshSelection();
    }
}
