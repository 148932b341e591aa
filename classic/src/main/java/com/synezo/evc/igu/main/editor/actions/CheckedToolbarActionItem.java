/*
 * Drop-down toolbar item whose icon follows the checked action. On each refresh it sends a null
 * selection change to every ThemedImageAction and shows the light image of a checked one; when
 * several are checked, the last in the list wins. When none is checked, it shows the dark image of
 * the checked action remembered from an earlier refresh.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.actions.ThemedImageAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.ui.IWorkbenchPage;

public class CheckedToolbarActionItem extends ToolbarActionItem {
    private IAction checkedAction;

    public CheckedToolbarActionItem(IWorkbenchPage page, AbstractEVCGefEditor editor,
        String imageName) {
        super(page, editor, imageName);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Stays true only when no action in this pass is checked, and then the remembered action's
        // dark image is shown.
        boolean checkedActionFound = true;
        for (IAction action : getActions()) {
            if (action instanceof ThemedImageAction) {
                ((ISelectionChangedListener) action).selectionChanged(null);
                if (action.isChecked()) {
                    checkedAction = action;
                    if (!toolItem.isDisposed()) {
                        toolItem
                            .setImage(((ThemedImageAction) checkedAction).getLightImage());
                    }
                    checkedActionFound = false;
                }
            }
        }

        if (checkedActionFound) {
            if (checkedAction != null && toolItem != null && !toolItem.isDisposed()) {
                toolItem.setImage(((ThemedImageAction) checkedAction).getDarkImage());
            }
        }
    }

}
