package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gui.main.palettes.PaletteManager;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;

import java.util.Collections;
import java.util.List;

import javafx.scene.Node;

/**
 * Base class for holders of palettes.
 */
public class EditorPaletteHolder {
    /** Palette manager. */
    protected PaletteManager palettes = new PaletteManager(this);
    /** The collapsable sash form of this holder. */
    protected CollapsableSashPane splitPane;

    /**
     * Null until a subclass assigns splitPane.
     */
    public CollapsableSashPane getSplitPane() {
        return this.splitPane;
    }

    /**
     * Returns the palette manager.
     */
    public PaletteManager getPalettes() {
        // The manager is built in a field initializer, before any subclass constructor body runs.
        // It therefore receives this holder while subclass fields are still unset.
        return palettes;
    }

    /**
     * Returns any extra nodes of this holder; none by default.
     */
    public List<Node> getExtraNodes() {
        // The empty list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Returns <code>true</code> if this holder accepts the given node on the given side; never by default.
     *
     * @param side
     *        which side
     * @param node
     *        the node to test
     */
    public boolean acceptsNode(CollapsableSashPane.EmptySideRegion side, Node node) {
        return false;
    }

}
