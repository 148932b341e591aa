/*
 * Common base for edit parts whose looks come from an LnFAttributeForm of the parent AttributeForm
 * model. It holds one AttributeFormModel look source and listens to its property changes,
 * detaching when the source is replaced or the part is deactivated. Protected helpers turn
 * look-and-feel settings into draw2d styling: a background colour, a four-sided SideLineBorder,
 * and text alignment set as a GridData constraint. Both editability and the applied look and feel
 * depend on simulation mode. In simulation they use a per-UUID runtime flag and the effective look
 * and feel; otherwise they use the form's own editable flag and look and feel.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.borders.AbstractSideBorder;
import com.synezo.evc.igu.gef.form.borders.SideLineBorder;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.runtimeinfo.AttributeFormModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

/**
 * An abstract class for editparts that hold a LookAndFeel role. It defines common behavior for LnFed parts.
 * 
 */
public abstract class LookEditPart extends AbstractLookEditPart {

    /**
     * setLookSource keeps listener registration paired with this field; writing the field directly
     * skips that step.
     */
    protected AttributeFormModel lookSource;

    /**
     * Getter for {@link LookEditPart#lookSource}.
     * 
     * @return Returns the lookSource.
     */
    public AttributeFormModel getLookSource() {
        return lookSource;
    }

    /**
     * Setter for {@link LookEditPart#lookSource}.
     * 
     * @param lookSource The lookSource to set.
     */
    public void setLookSource(AttributeFormModel lookSource) {
        // Through this setter the old source loses this listener before the swap, so the part
        // listens to at most one source. Passing null just detaches it.
        if (getLookSource() != null) {
            getLookSource().removePropertyChangeListener(this);
        }
        this.lookSource = lookSource;
        if (lookSource != null) {
            lookSource.addPropertyChangeListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        // The listener is removed before super.deactivate, so the look source stops notifying a
        // deactivated part; the field itself keeps its value.
        if (getLookSource() != null) {
            getLookSource().removePropertyChangeListener(this);
        }
        super.deactivate();
    }

    /**
     * Applies the background style to the given figure.
     * 
     * @param figure The figure to be styled.
     * @param form The look nfeel containing style properties to be applied.
     */
    protected void applyBackground(IFigure figure, LnFAttributeForm form) {
        // The form's background style is read before the figure is checked, so form must supply
        // one even when figure is null.
        EVCColor evcColor = form.getBackgroundStyle().getBackgroundColor();
        if (figure != null) {
            // The colour's red, green and blue parts are passed separately; setOpaque(true) makes
            // draw2d paint the background.
            figure.setBackgroundColor(ResourceManager.a(evcColor.getRed(), evcColor.getGreen(), evcColor.getBlue()));
            figure.setOpaque(true);
        }
    }

    /**
     * Applies the border style to the given figure.
     * 
     * @param figure The figure to be styled.
     * @param form The look n feel containing style properties to be applied.
     */
    protected void applyBorder(IFigure figure, LnFAttributeForm form) {

        // A null figure returns before the border style is read.
        if (figure == null) {
            return;
        }

        BorderStyle borderStyle = form.getBorderStyle();

        // A new border is built on every call instead of updating the figure's current one.
        AbstractSideBorder border = new SideLineBorder();
        // Sets the color
        EVCColor rightColor = borderStyle.getRightColor();
        EVCColor bottomColor = borderStyle.getBottomColor();
        EVCColor leftColor = borderStyle.getLeftColor();
        EVCColor topColor = borderStyle.getTopColor();
        int side = 0;
        // Side indexes are 0 right, 1 bottom, 2 left and 3 top, and the same order holds for
        // colours, styles and widths below.
        border.setSideColor(side++, ResourceManager.a(rightColor.getRed(), rightColor.getGreen(),
                rightColor.getBlue()));
        border.setSideColor(side++, ResourceManager.a(bottomColor.getRed(), bottomColor.getGreen(),
                bottomColor.getBlue()));
        border.setSideColor(side++, ResourceManager.a(leftColor.getRed(), leftColor.getGreen(), leftColor.getBlue()));
        border.setSideColor(side++, ResourceManager.a(topColor.getRed(), topColor.getGreen(), topColor.getBlue()));

        // Sets the side style
        int sideStyle = 0;
        border.setSideStyle(sideStyle++, borderStyle.getRightType());
        border.setSideStyle(sideStyle++, borderStyle.getBottomType());
        border.setSideStyle(sideStyle++, borderStyle.getLeftType());
        // The last call uses the counter without incrementing it, because index 3 is the final
        // side.
        border.setSideStyle(sideStyle, borderStyle.getTopType());

        // Sets the side width
        int sideWidth = 0;
        border.setSideWidth(sideWidth++, (int) borderStyle.getRightWidth());
        border.setSideWidth(sideWidth++, (int) borderStyle.getBottomWidth());
        border.setSideWidth(sideWidth++, (int) borderStyle.getLeftWidth());
        border.setSideWidth(sideWidth, (int) borderStyle.getTopWidth());

        // Replaces whatever border the figure had before.
        figure.setBorder(border);
    }

    /**
     * Styles the text.
     * 
     * @param figure The figure holding text.
     * @param form The look nfeel holding the styling properties.
     */
    protected void applyTextStyle(IFigure figure, LnFAttributeForm form) {
        TextStyle textStyle = form.getTextStyle();
        // Starts from a constraint that fills its cell and takes extra space in both directions;
        // its horizontal setting changes only for figures that are not Labels.
        GridData constraint = new GridData();
        constraint.grabExcessVerticalSpace = true;
        constraint.grabExcessHorizontalSpace = true;
        constraint.horizontalAlignment = SWT.FILL;
        // Alignment codes 1, 2 and 3 mean left, centre and right, and any other code keeps the
        // default. A Label aligns its text inside itself and keeps FILL, while other figures are
        // placed in their cell through the constraint.
        if (figure instanceof Label) {
            Label label = (Label) figure;
            if (textStyle.getHorizontalAlignment() == 1) {
                label.setLabelAlignment(PositionConstants.LEFT);
            } else if (textStyle.getHorizontalAlignment() == 2) {
                label.setLabelAlignment(PositionConstants.CENTER);
            } else if (textStyle.getHorizontalAlignment() == 3) {
                label.setLabelAlignment(PositionConstants.RIGHT);
            }
        } else {
            if (textStyle.getHorizontalAlignment() == 1) {
                constraint.horizontalAlignment = SWT.LEFT;
            } else if (textStyle.getHorizontalAlignment() == 2) {
                constraint.horizontalAlignment = SWT.CENTER;
            } else if (textStyle.getHorizontalAlignment() == 3) {
                constraint.horizontalAlignment = SWT.RIGHT;
            }
        }
        // Vertical codes 1, 2 and 3 set top, centre and bottom on the constraint for every figure;
        // other codes keep GridData's default.
        if (textStyle.getVerticalAlignment() == 1) {
            constraint.verticalAlignment = SWT.TOP;
        } else if (textStyle.getVerticalAlignment() == 2) {
            constraint.verticalAlignment = SWT.CENTER;
        } else if (textStyle.getVerticalAlignment() == 3) {
            constraint.verticalAlignment = SWT.BOTTOM;
        }
        // The figure must already have a parent whose layout takes GridData, such as the
        // GridLayout container in CategoryEditPart.
        figure.getParent().setConstraint(figure, constraint);
    }

    @Override
    protected void createEditPolicies() {
        // Nothing is installed outside simulation mode.
        if (isSimulation()) {
            installEditPolicy("Direct Event Role",//$NON-NLS-1$
                    new DirectEventEditPolicy());
        }
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();

        // Both branches assume the parent's model is an AttributeForm; only simulation resolves
        // the effective look and feel first.
        if (isSimulation()) {
            // Edit mode
            AttributeForm attrForm = (AttributeForm) getParent().getModel();
            LnFAttributeForm lookAndFeel = (LnFAttributeForm) EditPartUtilities
                    .getEffectiveLookAndFeel((GraphicalLook) attrForm);
            applyLookNFeel(lookAndFeel);

        } else {
            // Runtime Mode
            applyLookNFeel(((AttributeForm) getParent().getModel()).getLookNFeel());
        }
    }
    /**
     * {@inheritDoc}
     */
    public boolean revealInViewer() {
        // In simulation a runtime flag keyed by the form's UUID overrides the form's setting, and
        // a null flag falls back to isEditable. Outside simulation only isEditable counts.
        Boolean canDirectEdit = false;
        if (isSimulation()) {
            canDirectEdit = getRuntimeFlag(((AttributeForm) getParent().getModel()).getUuid());
            if (canDirectEdit == null) {
                canDirectEdit = ((AttributeForm) getParent().getModel()).isEditable();
            }
        } else {
            canDirectEdit = ((AttributeForm) getParent().getModel()).isEditable();
        }
        return canDirectEdit;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public DecoratedFigure getTransparencyFigure() {
        //The container of the look edit part is the AttributeFormEditPart
        if (getParent() instanceof AttributeFormEditPart
                && ((AttributeFormEditPart) getParent()).getTransparencyFigure() instanceof DecoratedFigure) {
            // Uses the parent AttributeFormEditPart's transparency figure when it is a
            // DecoratedFigure; otherwise the superclass result is returned.
            return (DecoratedFigure) ((AttributeFormEditPart) getParent()).getTransparencyFigure();
        }
        return super.getTransparencyFigure();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // A "lockedSelection" change adds the parent edit part to the main viewer's selection,
        // which must be an EditorViewer. Every other event, including lockedSelection with a
        // parent model that is not an AttributeForm, goes to the superclass.
        if (event.getPropertyName().equals("lockedSelection") //$NON-NLS-1$
                && getParent().getModel() instanceof AttributeForm) {
            ((EditorViewer) EditorManager.getMainViewer2()).appendSelection(getParent());
        } else {
            super.propertyChange(event);
        }
    }
}
