/*
 * Base edit part for attribute-form values that can be edited in place. It shows the value in a
 * DecoratedLabel inside an AttributeFormFigure, refreshes the text when the model reports "_text"
 * or "_property" changes, and opens a cell editor on direct edit. The editor manager is created on
 * the first edit and then reused. Before each showing it gets a look and feel freshly resolved in
 * the viewer. Subclasses swap the text figure, its text accessors and the editor manager. They
 * must set textFigure before applyLookAndFeel runs, since it is passed to applyTextLayout.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.TextDirectEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.PasswordCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.StyledTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.StyledTextCellLocator;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextCellEditorLocator;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditablePart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.businessObjects.style.Password;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the parent class that represents all different kinds of components
 * that allow direct editing
 */
public class Compo extends StyledEditPart implements DirectEditablePart {
    /**
     * Set in createFigure. Its concrete type depends on the subclass, and the text accessors and
     * refreshVisuals cast it.
     */
    protected Figure textFigure;
    /**
     * Null until the first performDirectEdit; after that the same manager is reused for every
     * later edit of this part.
     */
    private DirectEditManagerBase directEditManager = null;

    public void performDirectEdit(DirectEditRequest request) {

        if (directEditManager == null) {
            directEditManager = createDirectEditManager();
        }

        // The cast assumes resolveLookNFeelInViewer returns an LnFAttributeForm for the parent form
        // model.
        LnFAttributeForm laf = (LnFAttributeForm) GefHelpers.resolveLookNFeelInViewer((AttributeForm) getParent().getModel(), getViewer());
        // The look and feel is resolved through the viewer on each edit, not read once from the
        // model. The cast assumes it is an LnFAttributeForm.
        directEditManager.applyLookAndFeel(laf);
        // NavigationTool passes a null request. In that case no initial value is committed and the
        // editor just opens.
        if (request != null)
            directEditManager.commitValue((String) request.getDirectEditFeature());
        // Passes the text style's horizontal alignment code straight to the editor. In
        // AlignedTextEditPart that code is 1 for left, 2 for center and 3 for right.
        directEditManager.setEditorStyle(laf.getTextStyle().getHorizontalAlignment());
        directEditManager.show();
    }

    protected DirectEditManagerBase createDirectEditManager() {

        // A Password attribute style gets a PasswordCellEditManager; every other style gets a
        // StyledTextCellEditManager. Both place the editor over the text figure.
        if (((AttributeForm) getParent().getModel()).getAttributeStyle() instanceof Password) {
            return new PasswordCellEditManager(this,
                    TextCellEditor.class, new TextCellEditorLocator(
                    textFigure,
                    ((LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel())));
        }

        return new StyledTextCellEditManager(this,
                TextCellEditor.class, new StyledTextCellLocator(
                textFigure,
                ((LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel())));

    }

    public boolean isDirectEditable(IFigure child) {
        // The model's editable flag is the default. When the drag tracker is disabled and a flag
        // is stored for the form's uuid, that stored flag wins.
        Boolean ret = ((AttributeForm) getParent().getModel()).isEditable();
        if (isDragTrackerDisabled() && getEditableFlag(((AttributeForm) getParent().getModel()).getUuid()) != null)
            ret = getEditableFlag(((AttributeForm) getParent().getModel()).getUuid());

        return ret;
    }

    /**
     * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request)
     */
    public void performRequest(Request req) {
        // Only direct-edit requests are handled, and every other request type is ignored. The
        // request is cast to DirectEditRequest.
        if (req.getType() == RequestConstants.REQ_DIRECT_EDIT) {

            // Editing starts only when the viewer's control sits in a RulerComposite or in a Shell
            // titled "Full Screen", and no preview is active. The parent form is selected before
            // the editor opens.
            if (((this.getRoot().getViewer().getControl().getParent() instanceof RulerComposite) ||
                    (this.getRoot().getViewer().getControl().getParent() instanceof Shell &&
                            ((Shell) this.getRoot().getViewer().getControl().getParent())
                                    .getText().equals("Full Screen")))) {
                if (!GefHelpers.isPreviewActive()) {
                    this.getViewer().select(this.getParent());
                    performDirectEdit((DirectEditRequest) req);
                }
            }
            return;
        }

    }

    public void propertyChange(PropertyChangeEvent evt) {
        // "_text" and "_property" both lead to a full refreshVisuals; other property names are
        // ignored.
        if (evt.getPropertyName().equals("_text")) {
            refreshVisuals();
        }
        if (evt.getPropertyName().equals("_property")) {
            refreshVisuals();
        }
    }

    protected void createEditPolicies() {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy(
                getRuntimeModel()));
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
    }

    protected IFigure createFigure() {
        textFigure = new DecoratedLabel();
        figure = new AttributeFormFigure(null);

        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        figure.setLayoutManager(gridLayout);
        ((DecoratedLabel) textFigure).setOpaque(false);
        // The label is added before applyLookAndFeel so that text layout code can set its
        // constraint through its parent.
        figure.add(textFigure);

        applyLookAndFeel(((AttributeForm) getParent()
                .getModel()).getLookNFeel());
        return figure;
    }

    protected void refreshVisuals() {
        super.refreshVisuals();
        ((DecoratedLabel) textFigure).setBounds(new Rectangle());
        // With the drag tracker disabled, the text comes from the form's VALUE property if it is
        // non-null, or else from the runtime model's value. Otherwise the text is the form's
        // default value. With no runtime model and no VALUE, the text is left as it was.
        if (isDragTrackerDisabled()) {
            if (((AttributeForm) getParent()
                    .getModel())
                    .getProperty(MutablePropertyType.VALUE).getValue() != null) {
                setText((String) ((AttributeForm) getParent()
                        .getModel())
                        .getProperty(MutablePropertyType.VALUE).getValue());
            } else if (getRuntimeModel() != null) {
                setText(getRuntimeModel().getValue().toString());
            }
        } else if (getRuntimeModel() != null) {
            setText(getRuntimeModel().getForm().getDefaultValue().toString());
        }
    }

    public String getText() {
        return ((DecoratedLabel) textFigure).getText();

    }

    protected void setText(String text) {
        ((DecoratedLabel) textFigure).setText(text);

    }

    protected void applyLookAndFeel(LookNFeel laf) {
        // Applies the look and feel through the inherited applyLookNFeel, then lays out the text
        // figure with the same look and feel cast to LnFAttributeForm.
        super.applyLookNFeel(laf);
        applyTextLayout(textFigure, (LnFAttributeForm) laf);

    }

    public AttributeFormFigure getFormFigure() {
        return (AttributeFormFigure) figure;
    }

    public DecoratedLabel getTextFigure() {
        return (DecoratedLabel) textFigure;
    }

    public DirectEditManagerBase getDirectEditManager() {
        return directEditManager;
    }

    /**
     * Returns getTextFigure(), so subclasses that override getTextFigure also change the font
     * label.
     */
    public Label getFontLabel() {
        return getTextFigure();
    }
}
