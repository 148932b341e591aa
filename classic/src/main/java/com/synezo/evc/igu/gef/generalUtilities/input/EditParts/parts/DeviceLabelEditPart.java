/*
 * Shows a device label with an arrow, choosing the figure type by whether the project's simulation
 * device is an iOS device; both variants are then used as CompositeItemFigure. refreshVisuals puts
 * the first selected value (simulation) or the first default value (editor) into the label, then
 * enables or disables the whole figure from isEditable4.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CompositeItemFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.IosArrowItemFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LabelWithArrow;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;

/**
 * Edit part for the devices labels.
 *
 */
public class DeviceLabelEditPart extends DirectEditablePart {

    /**
     * {@inheritDoc}
     */
    @Override
    protected IFigure createFigure() {
        IFigure toReturn;
        // The device is read through the parent's form, its canvas object and its project, so the
        // parent edit part must already be set when the figure is created.
        AttributeForm cursorDeviceLabel = (AttributeForm) getParent().getModel();
        if (SimulationDevice.isIOSDevice(cursorDeviceLabel.getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice())) {
            toReturn = new IosArrowItemFigure();
        } else {
            toReturn = new LabelWithArrow();
        }

        return toReturn;
    }

    /**
     * Replaces the inherited labelFigure field, which this class never sets, so label text and
     * fonts go to the composite figure's own label.
     */
    @Override
    public Label getFontLabel() {
        // Requires the figure to be a CompositeItemFigure; returns its label.
        return ((CompositeItemFigure) getFigure()).getLabel();
    }

    /**
     * Hands out the composite figure's icon in place of the imageFigure field that ComboEditPart
     * uses.
     */
    public ImageFigure getArrowFigure() {
        return ((CompositeItemFigure) getFigure()).getIcon();
    }

    private void updateEnabledState() {
        if (isEditable4()) {
            ((CompositeItemFigure) getFigure()).setEnabled(true);

        } else {
            ((CompositeItemFigure) getFigure()).setEnabled(false);
        }
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        if (isSimulation()) {
            String valueKey = null;
            List<String> selectedValues = (List<String>) ((CategoryItem) getParent().getModel()).getProperty(
                    MutablePropertyType.SELECTED_VALUE).getValue();
            if (!selectedValues.isEmpty()) {
                valueKey = selectedValues.get(0);
            }
            // With no selected value the label text stays as it was, whereas in editor mode an
            // empty default list clears it.
            if (valueKey != null) {
                getFontLabel().setText(valueKey);
            }
        } else if (getRuntimeModel() != null) {
            CategoryItem form = (CategoryItem) getRuntimeModel().getForm();
            if (!form.getDefaultSelectedValue().isEmpty()) {
                String vkey = form.getDefaultSelectedValue().get(0);
                getFontLabel().setText(vkey);
            } else {
                getFontLabel().setText("");
            }
        }
        updateEnabledState();
    }



}
