package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.draw2d.Clickable;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Holds the controls the events composite builds for one block of a case: its line, the header
 * with its label and menu, the condition's actions and the row of actions with their menu.
 */
class BlockItem {

    final EventsComposite eventsComposite;
    protected EventCaseBlock block;
    protected Composite blockLine;
    protected Canvas headerCanvas;
    protected Label blockLabel;
    protected BlockMenu blockMenu;
    protected ConditionMenu conditionMenu;
    protected Composite conditionComposite;
    protected Canvas actionsHeaderCanvas;
    protected EventCaseMenu actionsMenu;
    protected Canvas actionsCanvas;
    // Copy/paste controls of the block's label bar, header and actions row, and the header and
    // condition toggles; the listeners that reset copy and paste skip the ones not created.
    protected BlockMenu labelBar;
    protected BlockMenu header;
    protected EventCaseMenu actionsRow;
    protected Clickable headerItem;
    protected Clickable conditionItem;

    public BlockItem(EventsComposite eventsComposite, EventCaseBlock block) {
        this.eventsComposite = eventsComposite;
        this.block = block;
    }

    /**
     * Disposes the block's line, which holds its other controls.
     */
    public void dispose() {
        if (blockLine != null && !blockLine.isDisposed()) {
            blockLine.dispose();
        }
    }

    /**
     * True when there is no line or it has been disposed.
     */
    public boolean isDisposed() {
        return blockLine == null || blockLine.isDisposed();
    }
}
