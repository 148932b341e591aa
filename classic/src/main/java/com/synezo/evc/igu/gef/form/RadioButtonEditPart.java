/*
 * Edit part for a radio button. createFigure picks an iOS-styled or a standard radio figure from
 * the project's simulation device and wraps it, with a drag handle, in a form container.
 * refreshVisuals derives the checked state, the enabled state, the geometry and the size from the
 * model and the look resolved for this viewer. "_layout" events refresh the part directly instead
 * of reaching the superclass, and direct editing is turned off.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.IosRadioButtonFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.RadioButtonFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.RadioButtonEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditablePart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.PlainLookAndFeel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Clase que define el edit part de la entidad RadioButton
 */
public class RadioButtonEditPart extends AbstractFormPart implements DirectEditablePart {

    /**
     * Returned as both the part's figure and its background figure; the radio figure and the drag
     * handle are its children.
     */
    private AttributeFormFigure figureContainer;
    /**
     * El figure actual.
     */
    private RadioButtonFigure radioFigure;
    protected PanelIconsFigure dragHandle;

    @Override
    protected IFigure createFigure() {
        // The device is read once at figure creation, so changing it later does not swap the
        // figure type.
        if (SimulationDevice.isIOSDevice(getRadioButtonData().getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice())) {
            this.radioFigure = new IosRadioButtonFigure();
        } else {
            this.radioFigure = new RadioButtonFigure();
        }

        figureContainer = new AttributeFormFigure(getRadioButtonData());
        dragHandle = new PanelIconsFigure(this);

        figureContainer.add(radioFigure);
        figureContainer.add(dragHandle);

        return figureContainer;
    }

    @Override
    public boolean isDirectEditable(IFigure figure) {
        // Always false, so direct edit requests never reach performDirectEdit through this check.
        return false;
    }

    @Override
    public void performDirectEdit(DirectEditRequest request) {
        //Do nothing
    }

    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new RadioButtonEditPolicy());

        if (isInScreen()) {
            // In a screen the direct edit role is taken by the event simulation policy rather than
            // by an editor.
            installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new EventSimulationPolicy());
        }

        installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getRadioButtonData()));
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        LookNFeel computed = GefHelpers.resolveLookNFeelInViewer(getRadioButtonData(), getViewer());

        // Only the exact string "true" selects the button; any other value, including "TRUE",
        // leaves it unselected.
        if (getRadioButtonData().getProperty(MutablePropertyType.VALUE).getValue().equals("true")) {
            radioFigure.setSelected(true);
        } else {
            radioFigure.setSelected(false);
        }

        // In a screen the item's runtime enabled state decides; in the editor the model's editable
        // flag does.
        if (isInScreen()) {
            radioFigure.setEnabled(GefHelpers.isItemEnabled((AbstractItem) getRadioButtonData()));
        } else {
            radioFigure.setEnabled(getRadioButtonData().isEditable());
        }

        applyLookNFeelGeometry(computed);

        // The size comes from the resolved look and is applied after the geometry, so the
        // container ends up at the look's width and height.
        EVCDimension sizeRadio = computed.getSize();
        
        getFigure().setSize(sizeRadio.width, sizeRadio.height);
        figureContainer.repaint();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // "_layout" events are handled here alone; every other property goes to the superclass.
        if (evt.getPropertyName().equals("_layout")) {
            refreshVisuals();
        } else {
            super.propertyChange(evt);
        }
    }

    private RadioButtonDataView getRadioButtonData() {
        return (RadioButtonDataView) getModel();
    }

    @Override
    public AttributeFormFigure getBackgroundFigure() {
        return figureContainer;
    }

    @Override
    public PanelIconsFigure getFormContainer() {
        return dragHandle;
    }

    /**
     * @return the radioFigure
     */
    public RadioButtonFigure getRadioFigure() {
        return radioFigure;
    }
}
