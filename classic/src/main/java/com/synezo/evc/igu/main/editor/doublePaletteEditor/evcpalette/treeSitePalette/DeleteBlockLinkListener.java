package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.igu.actions.events.RemoveExpressionItemAction;
import com.synezo.evc.model.events.EventCaseBlock;

import java.util.Collections;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The link of an unconditional block header: the only block of its case gets a condition
 * ("Add condition", the condition editor), while one of several blocks loses its condition
 * ("Remove condition", as the condition menu's remove item).
 */
class DeleteBlockLinkListener extends SelectionAdapter {
    final EventsComposite owner;
    private final EventCaseBlock block;

    DeleteBlockLinkListener(EventsComposite owner, EventCaseBlock block) {
        this.owner = owner;
        this.block = block;
    }

    public void widgetSelected(SelectionEvent e) {
        if (block.getParentCase().getBlocks().size() == 1) {
            new ModifyConditionAction(EventsComposite.getModel(owner), block).run();
        } else if (block.getCondition() != null) {
            new RemoveExpressionItemAction(EventsComposite.getModel(owner), block,
                    Collections.singletonList((Object) block.getCondition())).run();
        }
    }
}
