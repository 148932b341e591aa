package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.LegendEntryEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreeNodeEditPart;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Shows selection by recolouring the host's label. The host must be a TreeNodeEditPart, or
 * getHostPanel fails with a ClassCastException.
 */
public class SelectionHighlightPolicy extends SelectionEditPolicy
{
    TreeNodeEditPart getHostPanel()
    {
        return (TreeNodeEditPart) getHost();
    }

    /**
     * Sets the TreeNodeEditPart this EditPolicy is attached to.
     *
     * @param host The TreeNodeEditPart that this EditPolicy will be attached
     */
    public void attachHost(TreeNodeEditPart host)
    {
        super.setHost(host);
    }

    /**
     * Add selection feedback.
     *
     * <p><b>Note:</b> this method must not modify the model object in anyway. Direct modification
     * may result in infinite recursion.
     */
    protected void showSelection()
    {
        getHostPanel().getLabel().setBackgroundColor(GefResources.ROYAL_BLUE);
        getHostPanel().getLabel().setForegroundColor(ColorConstants.white);
        // Without opacity the label would not paint its background colour.
        getHostPanel().getLabel().setOpaque(true);
    }

    /**
     * Remove any feedback which is being shown.
     *
     * <p><b>Note:</b> this method must not modify the model object in anyway. Direct modification
     * may result in infinite recursion.
     */
    protected void hideSelection()
    {
        // The label stays opaque here. Only its colours are restored, from getSelectionColors.
        int[] colors = getSelectionColors();

        // Expects at least three components, in red, green, blue order.
        getHostPanel().getLabel().setBackgroundColor(ResourceManager.getColor(colors[0], colors[1], colors[2]));
        getHostPanel().getLabel().setForegroundColor(ColorConstants.darkGray);

    }

    /**
     * Returns the RGB components of the unselected background color of the host label.
     *
     * @return array of red, green and blue values
     */
    protected int[] getSelectionColors()
    {

        // Legend entries supply their own components through revealInViewer.
        if (getHostPanel() instanceof LegendEntryEditPart)
        {
            int[] hexValue = ((LegendEntryEditPart) getHostPanel()).revealInViewer();

            return hexValue;
        }
        else
        {
            int[] rgb = new int[3];
            rgb[0] = GefResources.BUTTON_FACE.getRed();
            rgb[1] = GefResources.BUTTON_FACE.getGreen();
            rgb[2] = GefResources.BUTTON_FACE.getBlue();

            return rgb;
        }
    }
}
