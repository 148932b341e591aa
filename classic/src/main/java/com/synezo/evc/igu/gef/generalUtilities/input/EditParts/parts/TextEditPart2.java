/*
 * Base edit part that shows an attribute form's value as text in a StyledLabel inside a decorated
 * figure and lets the user edit it in place. Every method reads the model as the parent edit
 * part's AttributeForm each time it needs it. An accepted direct edit request goes to
 * performDirectEdit, which builds the cell editor manager once, then loads it with the effective
 * look and feel and the current display text and shows it. Changes to the text or property trigger
 * refreshVisuals, which takes the display text from the runtime value in simulation or from the
 * form's default otherwise. Subclasses change the text figure by overriding createFigure and the
 * display text accessors together.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.TextDirectEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BoxCellEditor;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ColoredTextCellLocator;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.PasswordEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextCellEditorLocator;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditable;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.businessObjects.style.Password;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Shell;

public class TextEditPart2 extends LookEditPart implements DirectEditable, AttributeTextEditPart {

    /**
     * Assigned in createFigure. Subclasses may store another figure type here, so the display text
     * accessors must be overridden to cast to the same type.
     */
    protected org.eclipse.draw2d.Figure textFigure;
    /**
     * Created on the first direct edit and reused after that. Its editor type is therefore fixed
     * by the form's attribute style at that first edit.
     */
    private BaseDirectEditManager editManager = null;

    public void performDirectEdit() {
        if (editManager == null) {
            editManager = createCellEditorManager();
        }
        // The effective look and feel is applied on every edit, not only when the manager is
        // created, so style changes made since the last edit reach the editor.
        LnFAttributeForm laf = (LnFAttributeForm) (EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) ((AttributeForm) getParent().getModel())));

        editManager.applyLookAndFeel(laf);
        editManager.setText2(getDisplayText());
        editManager.setStyle(laf.getTextStyle().getHorizontalAlignment());
        editManager.show();
    }

    /**
     * Password attributes get a password manager with a coloured locator, and every other style
     * gets a box editor with a plain text locator. Both locators are anchored on textFigure.
     */
    protected BaseDirectEditManager createCellEditorManager() {
        BaseDirectEditManager toBeReturned;
        if (((AttributeForm) getParent().getModel()).getAttributeStyle() instanceof Password) {
            toBeReturned = new PasswordEditManager(this, TextCellEditor.class,
                    new ColoredTextCellLocator(textFigure, (LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel()));
        } else {
            toBeReturned = new BoxCellEditor(this, TextCellEditor.class,
                    new TextCellEditorLocator(textFigure, (LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel()));
        }
        return toBeReturned;
    }

    /**
     * In edit mode the runtime flag of the form, if set, decides; otherwise
     * the form's own editable flag is used.
     */
    public boolean canDirectEdit(org.eclipse.draw2d.IFigure toolDescriptor) {

        //The default value is taken from the actual form.
        Boolean editable = ((AttributeForm) getParent().getModel()).isEditable();

        // Example: in simulation with a runtime flag of false, editing is refused even if the form
        // itself is editable. Outside simulation, the runtime flag is never consulted.
        if (isSimulation() && getRuntimeFlag(((AttributeForm) getParent().getModel()).getUuid()) != null) {
            return getRuntimeFlag(((AttributeForm) getParent().getModel()).getUuid());
        } else {
            return editable;
        }

    }

    @Override
    public void performRequest(Request req) {
        // Only direct edit requests are handled, and only inside a RulerComposite or a shell titled
        // "Full Screen" while runtime is not active. Every other request is dropped and not passed
        // to super.
        if (req.getType() == "direct edit"
                && (
                (getRoot().getViewer().getControl().getParent() instanceof RulerComposite)
                || ((getRoot().getViewer().getControl().getParent() instanceof Shell)
                && ((Shell) getRoot().getViewer().getControl().getParent()).getText().equals("Full Screen")))
                && !EditPartUtilities.isRuntimeActive()) {
            performDirectEdit();
        }
    }

    @Override
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        // Only the _text and _property names refresh the view. Other property events are ignored
        // and not passed to super.
        if (evt.getPropertyName().equals("_text") || evt.getPropertyName().equals("_property")) {
            refreshVisuals();
        }
    }

    @Override
    protected void createEditPolicies() {

        // The parent's policies are installed first, so the two roles below add to or replace
        // whatever it put in those roles.
        super.createEditPolicies();
        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TextDirectEditPolicy(
                getLookSource()));
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
    }

    @Override
    protected org.eclipse.draw2d.IFigure createFigure() {
        // textFigure must be set before applyLookNFeel at the end, because that call applies the
        // text style to it.
        textFigure = new StyledLabel();

        figure = new DecoratedFigure(null);

        final GridLayout layoutThis = new GridLayout();
        layoutThis.marginHeight = 0;
        layoutThis.marginWidth = 0;
        figure.setLayoutManager(layoutThis);

        textFigure.setOpaque(false);
        figure.add(textFigure);

        applyLookNFeel(((AttributeForm) getParent().getModel()).getLookNFeel());

        return figure;
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();

        textFigure.setBounds(new Rectangle());

        // In simulation, the runtime value wins when it is present, and the look source's value is
        // the fallback. Outside simulation, the form's default value is shown. If the look source
        // is null and there is no runtime value, the previous text stays.
        if (isSimulation()) {
            if (((AttributeForm) getParent().getModel()).getMutableValue().getValue() != null) {
                setDisplayText((String) ((AttributeForm) getParent().getModel()).getMutableValue().getValue());
            } else if(getLookSource()!=null){
                setDisplayText(getLookSource().getValue2().toString());
            }
        } else {
        	if (getLookSource()!=null){
        		setDisplayText(getLookSource().getAttributeForm().getDefaultValue().toString());
        	}
        }
    }

    /**
     * Return the view figure's text
     * @return String with the view text
     */
    protected String getDisplayText() {
        return ((StyledLabel) textFigure).getText();
    }

    /**
     * Sets the view figure's text
     */
    protected void setDisplayText(String text) {
        ((StyledLabel) textFigure).setText(text);
    }

    @Override
    protected void applyLookNFeel(LookNFeel lnf) {
        super.applyLookNFeel(lnf);
        // applyTextStyle is a hook that subclasses override. It runs after the base look and feel
        // on every call, including the call at the end of createFigure.
        applyTextStyle(textFigure, (LnFAttributeForm) lnf);
    }
    
	@Override
	public DecoratedFigure getContentFigure() {
		return (DecoratedFigure) figure;
	}

	@Override
	public StyledLabel getTextFigure() {
		return (StyledLabel) textFigure;
	}
}
