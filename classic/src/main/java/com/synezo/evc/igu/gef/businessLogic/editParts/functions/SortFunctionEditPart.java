/*
 * Draws a sort function node as a ValueFieldFigure with the sort icon and a combo field, and keeps
 * the shown text in step with the model's sort order. A press on the combo field goes to a
 * SortClickListener, which lazily creates the SortOrderDirectEditManager and stores it in
 * sortDropdown. The two static accessors give that listener access to the private field. On each
 * refresh, the model's order is mapped to one of two message texts, which go to the figure and
 * also to the drop-down once it exists.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ComboFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ValueFieldFigure;
import com.synezo.evc.igu.gef.businessLogic.managers.SortOrderDirectEditManager;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.swt.graphics.Image;

/**
 * Edit part for the business logic diagram where the expression is placed
 * 
 */
public class SortFunctionEditPart extends AbstractFunctionEditPart
{

    /**
     * Null until the first press on the combo field; only setSortDropdown assigns it.
     */
    private SortOrderDirectEditManager sortDropdown;

    /**
     * Method used to create the figure including both its figure and icon
     * 
     * @return IFigure The figure created:
     */
    @Override
    protected IFigure createFigure()
    {
        ValueFieldFigure f = new ValueFieldFigure(getIcon(), getFunction().getNumParams());
        // Starts with the same text as the SORT_ASC case; refreshVisuals sets the text from the
        // model.
        f.setText(Messages2.getMessage("ExpressionConstants.7"));
        ComboFigure cFigure = f.getValueField();
        // With no combo field, no listener is attached, so the order cannot be changed by
        // clicking.
        if (cFigure != null)
        {
            cFigure.addMouseListener(createClickListener());
        }
        return f;
    }

    /**
     * Method to get the icon associated to the operator for the figure representation
     * 
     * @return Image The base icon of the operator
     */
    @Override
    protected Image getIcon()
    {
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
                + "expressions" + File.separator + "functions" + File.separator + "fsort.png")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private MouseListener createClickListener()
    {
        return new SortClickListener(this);
    }

    /**
     * Returns the combo field's panel, which the click listener passes to
     * BackgroundCellEditorLocator; returns null when the figure is not a ValueFieldFigure.
     */
    protected IFigure getSortAnchor()
    {
        IFigure anchorFigure = null;
        if (getFigure() != null
                && getFigure() instanceof ValueFieldFigure)
        {
            anchorFigure = ((ValueFieldFigure) getFigure()).getValueField().getPanel();
        }
        return anchorFigure;
    }

    /**
     * refreshVisuals method
     */
    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        String newValue = "";
        // Orders are compared by toString(); every value other than SORT_ASC shows the second
        // message.
        if (((FSort) getModel()).getSortOrder().toString().equals(
                SortOrderType.SORT_ASC.toString()))
        {
            newValue = Messages2.getMessage("ExpressionConstants.7");
        }
        else
        {
            newValue = Messages2.getMessage("ExpressionConstants.8");
        }
        ((ValueFieldFigure) figure).setText(newValue);
        // The drop-down exists only after the first click, so before that only the figure is
        // updated.
        if (sortDropdown != null)
        {
            sortDropdown.setText(newValue);
        }
    }

    /**
     * These package-level static accessors let SortClickListener read and set the private
     * sortDropdown field.
     */
    static SortOrderDirectEditManager getSortDropdown(SortFunctionEditPart editPart)
    {
        return editPart.sortDropdown;
    }

    static void setSortDropdown(SortFunctionEditPart editPart, SortOrderDirectEditManager dropdown)
    {
        editPart.sortDropdown = dropdown;
    }
}
