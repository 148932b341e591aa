package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.PasteEventActionsAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Drop-down menu of an unconditional block header, or of a case's add-condition row. The block's
 * menu offers the link's own choice (add or remove its condition), copying the block's actions
 * and pasting the held actions into it; the case row's menu offers adding a condition block.
 */
class BlockMenu extends SelectionAdapter {
    private final Menu menu;
    final EventsComposite owner;
    private final EventCase eventCase;
    private final EventCaseBlock block;
    private MenuItem copyItem;
    private MenuItem pasteItem;

    public BlockMenu(EventsComposite owner, ToolItem toolItem, EventCase eventCase) {
        this(owner, toolItem, eventCase, null);
    }

    public BlockMenu(EventsComposite owner, ToolItem toolItem, EventCaseBlock block) {
        this(owner, toolItem, block.getParentCase(), block);
    }

    private BlockMenu(EventsComposite owner, ToolItem toolItem, EventCase eventCase, EventCaseBlock block) {
        this.owner = owner;
        this.eventCase = eventCase;
        this.block = block;
        menu = new Menu(toolItem.getParent().getShell());
        buildMenu();
    }

    private void buildMenu() {
        if (block == null) {
            MenuItem addItem = new MenuItem(menu, SWT.NONE);
            addItem.setText(Messages2.getMessage("EventsComposite.131"));
            addItem.setImage(EventsComposite.plusIcon);
            addItem.addSelectionListener(new AddConditionLinkListener(owner, eventCase));
            return;
        }
        MenuItem conditionItem = new MenuItem(menu, SWT.NONE);
        // The same choice as the header's link: a lone block gets a condition, one of several
        // loses it.
        if (block.getParentCase().getBlocks().size() == 1) {
            conditionItem.setText(Messages2.getMessage("EventsComposite.124"));
            conditionItem.setImage(EventsComposite.pencilIcon);
        } else {
            conditionItem.setText(Messages2.getMessage("EventsComposite.128"));
            conditionItem.setImage(EventsComposite.crossIcon);
        }
        conditionItem.addSelectionListener(new DeleteBlockLinkListener(owner, block));

        copyItem = new MenuItem(menu, SWT.NONE);
        copyItem.setText(Messages2.getMessage("EventsComposite.19"));
        copyItem.setImage(EventsComposite.copyIcon);
        copyItem.setEnabled(block.hasEventActions());
        copyItem.addSelectionListener(new CopyItemListener());

        pasteItem = new MenuItem(menu, SWT.NONE);
        pasteItem.setText(Messages2.getMessage("EventsComposite.12"));
        pasteItem.setImage(EventsComposite.pasteIcon);
        pasteItem.setEnabled(EventsComposite.canPaste(owner));
        pasteItem.addSelectionListener(new PasteItemListener());
    }

    public void widgetSelected(SelectionEvent e) {
        CaseDropdownMenu.showBelow(e, menu);
    }

    /**
     * Enables or disables copying the block's actions (a case row's menu has no such item).
     */
    public void setCopyEnabled(boolean enabled) {
        if (copyItem != null && !copyItem.isDisposed()) {
            copyItem.setEnabled(enabled);
        }
    }

    /**
     * Enables or disables pasting the held actions into the block (a case row's menu has no such
     * item).
     */
    public void setPasteEnabled(boolean enabled) {
        if (pasteItem != null && !pasteItem.isDisposed()) {
            pasteItem.setEnabled(enabled);
        }
    }

    public void dispose() {
        menu.dispose();
    }

    /** Copies the block's actions, as clones, into the composite's clipboard. */
    private class CopyItemListener extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            owner.clipboard.clear();
            for (EventAction action : (List<EventAction>) (List) block.getEventActions()) {
                owner.clipboard.add(action.getClone());
            }
            EventsComposite.setPasteEnabled(owner, true);
        }
    }

    /** Appends the held actions to the block. */
    private class PasteItemListener extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            new PasteEventActionsAction(EventsComposite.getModel(owner), block, owner.clipboard, null).run();
        }
    }
}
