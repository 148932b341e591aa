package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.psashform.SashItem;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

/**
 * Main container of element snippets.
 */
public class ContainerPalette extends DockablePalettePanel {

    /**
     * {@link AbstractPalettePanel.PaletteSash} that only reports the panels
     * really displayed on the palette area.
     */
    public static class VisibleChildPanel extends AbstractPalettePanel.PaletteSash {

        @Override
        public List<Node> getSashNodes() {
            List<Node> visibleChildren = new ArrayList<>();
            // A hidden parent yields an empty list.
            if(super.getParent().isVisible()){
                for (Node n : getChildren()) {
                    // Every sash item counts: the items of this sash are never detached.
                    if (n instanceof SashItem) {
                        visibleChildren.add(n);
                    }
                }
                return visibleChildren;
            }
            return visibleChildren;
        }
    }

    /**
     * Constructor
     *
     * @param targetManipulator manager of the palette nodes.
     */
    public ContainerPalette(PaletteManager targetManipulator) {
        super(targetManipulator);
        // The inherited sash is replaced by one that reports only visible panels and is linked
        // back to this palette.
        sash = ComponentFactory.create(VisibleChildPanel.class);
        sash.setPanel(this);
    }

}
