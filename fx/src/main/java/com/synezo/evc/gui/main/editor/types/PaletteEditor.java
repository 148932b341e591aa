/*
 * Base for editors whose center is a ContainerPalette built from the inherited palettes and placed
 * inside a collapsible sash pane that grows in both directions in its grid cell. The palette's
 * sash is tagged with the center side under the editor_side property key. Both sides of the sash
 * pane start expanded, and subclasses add their own content to that sash.
 */
package com.synezo.evc.gui.main.editor.types;

import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.ContainerPalette;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeListener;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Editor for displaying other entities inside a palette panel.
 */
public abstract class PaletteEditor<T extends ModelElement> extends Editor implements PropertyChangeListener {

    protected AbstractPalettePanel palettePanel;

    /**
     * Builds the editor.
     */
    public PaletteEditor() {
        splitPane = ControlFactory.createNode(CollapsableSashPane.class);
        palettePanel = new ContainerPalette(palettes);
        palettePanel.getSash().getProperties().put("editor_side", Editor.SIDE.CENTER);
        splitPane.setCenterContent(palettePanel.getSash());

        GridPane.setHgrow(splitPane, Priority.ALWAYS);
        GridPane.setVgrow(splitPane, Priority.ALWAYS);

        splitPane.expandLeft();
        splitPane.expandRight();
    }
}
