package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Paste control of a case row: its drop-down holds a paste item that adds the held actions to
 * the case as a new block, or, for a block's condition, applies the held condition items to the
 * block (ActionSelectionListener2).
 */
class CaseFigure extends SelectionAdapter {
    final EventsComposite owner;
    private final ToolItem toolItem;
    private final EventCase eventCase;
    private final EventCaseBlock block;
    private final Menu menu;
    private final MenuItem pasteItem;

    /**
     * @param eventCase the case that receives pasted actions, or null for a block's condition
     * @param block the block whose condition the held items apply to, or null for a case
     */
    CaseFigure(EventsComposite owner, ToolItem toolItem, EventCase eventCase, EventCaseBlock block) {
        this.owner = owner;
        this.toolItem = toolItem;
        this.eventCase = eventCase;
        this.block = block;
        menu = new Menu(toolItem.getParent().getShell());
        pasteItem = new MenuItem(menu, SWT.NONE);
        pasteItem.setText(Messages2.getMessage("EventsComposite.12"));
        pasteItem.setImage(EventsComposite.pasteIcon);
        pasteItem.setEnabled(EventsComposite.canPaste(owner) || EventsComposite.hasExpression(owner));
        pasteItem.addSelectionListener(new ActionSelectionListener2(this));
        toolItem.addSelectionListener(this);
    }

    public void widgetSelected(SelectionEvent e) {
        CaseDropdownMenu.showBelow(e, menu);
    }

    public void setPasteEnabled(boolean enabled) {
        if (!pasteItem.isDisposed()) {
            pasteItem.setEnabled(enabled);
        }
    }

    public void setEnabled(boolean enabled) {
        if (!toolItem.isDisposed()) {
            toolItem.setEnabled(enabled);
        }
    }

    public void dispose() {
        menu.dispose();
    }

    static EventCase getEvent(CaseFigure figure) {
        return figure.eventCase;
    }

    static EventsComposite getEventsComposite(CaseFigure figure) {
        return figure.owner;
    }

    static EventCaseBlock getExpression(CaseFigure figure) {
        return figure.block;
    }
}
