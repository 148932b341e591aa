/*
 * Handles mouse presses on the combo field of a sort function node by opening a drop-down editor
 * for its sort order. The first press builds a SortOrderDirectEditManager, offering two message
 * texts and starting from the model's current sort order, and stores it on the edit part through
 * SortFunctionEditPart's static accessors. Every press then sets the manager's style, flags and
 * text, and shows it if it has no control yet.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.managers.BackgroundCellEditorLocator;
import com.synezo.evc.igu.gef.businessLogic.managers.SortOrderDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboCellEditor;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.pcontrols.pcombo.FontStyleComposite;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class SortClickListener implements MouseListener
{

    final SortFunctionEditPart sortEditPart;

    SortClickListener(SortFunctionEditPart sortEditPart)
    {
        this.sortEditPart = sortEditPart;
    }

    public void mouseDoubleClicked(MouseEvent me)
    {
        //Nothing
    }

    public void mousePressed(MouseEvent me)
    {
        boolean newDropDown = false;
        // The manager is built once per edit part and kept in its sortDropdown field, so later
        // presses reuse it; newDropDown records that this press built it.
        if (SortFunctionEditPart.getSortDropdown(sortEditPart) == null)
        {
            SortFunctionEditPart.setSortDropdown(sortEditPart,
                    new SortOrderDirectEditManager(sortEditPart, ComboCellEditor.class,
                            new BackgroundCellEditorLocator(sortEditPart.getSortAnchor()),
                            new String[]{
                                    Messages2.getMessage("ExpressionConstants.7"),
                                    Messages2.getMessage("ExpressionConstants.8")}, ((FSort) sortEditPart.getModel()).getSortOrder().toString()));
            newDropDown = true;
        }

        SortFunctionEditPart.getSortDropdown(sortEditPart).setEditorStyle(1);
        SortFunctionEditPart.getSortDropdown(sortEditPart).setFlags(8);
        SortFunctionEditPart.getSortDropdown(sortEditPart).setText(((FSort) sortEditPart.getModel()).getSortOrder().toString());
        // show() is called only when the manager has no control yet, so a press while the editor
        // is already up only updates it.
        if (!SortFunctionEditPart.getSortDropdown(sortEditPart).hasControl())
        {
            SortFunctionEditPart.getSortDropdown(sortEditPart).show();
        }

        // The combo list is forced open only on the press that created the manager; this cast
        // needs the combo editor's control to be a FontStyleComposite.
        if (newDropDown)
        {
            // Open the drop down
            final FontStyleComposite paletteCombo =
                    ((FontStyleComposite) SortFunctionEditPart.getSortDropdown(sortEditPart).getComboEditor().getControl());
            paletteCombo.setOpen(true);
        }

    }

    public void mouseReleased(MouseEvent me)
    {
        //Nothing
    }

}
