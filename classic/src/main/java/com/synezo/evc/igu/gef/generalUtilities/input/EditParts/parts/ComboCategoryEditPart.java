/*
 * Category edit part that edits its value through a combo-box cell editor. performRequest starts
 * performDirectEdit only for direct-edit requests in a ruler container or a full-screen shell
 * while runtime is not active. performDirectEdit builds a CategoryDirectEditManager on first use,
 * styles it from the effective look and feel, loads the options, copies the model's selected
 * values into the look source and shows the editor. Changes to the category or property reload the
 * options and refresh the part. refreshVisuals then replaces the label text with the default value
 * or a checked selected value.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.CategoryDirectEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.CategoryDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.StyledCellEditorLocator;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Shell;

/**
 * A CategoryEditPart that uses a Combobox to allow editing.
 * 
 */
public class ComboCategoryEditPart extends CategoryEditPart {

    /**
     * {@inheritDoc}
     */
    @Override
    public void performDirectEdit() {
		// Focus goes to the parent of the user-interface editor's main viewer control before the
		// editor is shown or deactivated.
		EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer()
				.getControl().getParent().forceFocus();
        if (revealInViewer()) {

            // The manager is created once and reused by later edits. Its locator takes the parent
            // form's own look and feel, while the styling below uses the effective one.
            if (editManager == null) {
                editManager = new CategoryDirectEditManager(this, ComboBoxCellEditor.class,
                        new StyledCellEditorLocator(getFigure(), getTextFigure(),
                                (LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel()));
            }
            // The effective look and feel is read on every edit and drives the editor's styling
            // and horizontal text alignment.
            LnFAttributeForm cellEditorLnF = (LnFAttributeForm) EditPartUtilities
                    .getEffectiveLookAndFeel((GraphicalLook) (AttributeForm) getParent().getModel());

            editManager.applyLookAndFeel(cellEditorLnF);

            int alignment = cellEditorLnF.getTextStyle().getHorizontalAlignment();
            editManager.setEditorStyle(alignment);

            // In simulation the READ_ONLY flag is set on the manager, and the combo's list is
            // opened right after show.
            if (isSimulation()) {
                editManager.setFlags(SWT.READ_ONLY);
            }

            ((CategoryDirectEditManager) editManager).loadOptions();
            // The parent form's mutable selected values are copied into the look source before the
            // editor is shown.
            List<String> values = (List<String>) ((CategoryItem) ((AttributeFormEditPart) getParent()).getAttributeForm())
                    .getMutableSelectedValue().getValue();
            getLookSource().setSelectedValues(values);

            editManager.show();
            // setListVisible opens the CCombo drop-down at once; the cast requires the cell
            // editor's control to be a CCombo.
            if (isSimulation()) {
                ((CCombo) ((CategoryDirectEditManager) editManager).getCellEditor().getControl()).setListVisible(true);
            }

        } else {
            // When the form is not editable, an editor that already has a control is deactivated
            // instead; without a control nothing happens.
            if (editManager != null && editManager.hasControl()) {
                editManager.setActive(false);
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void performRequest(Request request) {

        // If a request has been triggered in a ruler container (or full screen shell) and the application is in
        // edit mode
        if (request.getType() == REQ_DIRECT_EDIT
                && (getRoot().getViewer().getControl().getParent() instanceof RulerComposite || (getRoot().getViewer().getControl()
                        .getParent() instanceof Shell && ((Shell) getRoot().getViewer().getControl().getParent()).getText()
                        .equals("Full Screen")))
                && !(EditPartUtilities.isRuntimeActive())) {
            // Reached only for a direct-edit request whose viewer control's parent is a
            // RulerComposite or a Shell titled exactly "Full Screen", and only while runtime is
            // not active. Every other request is ignored and not passed to the superclass.
            performDirectEdit();
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        // Only "_category" and "_property" are handled. Other property names are dropped and never
        // reach LookEditPart.propertyChange, so its lockedSelection handling does not apply to
        // this class.
        if (propName.equals("_category") || propName.equals("_property")) {

            // Options are reloaded only when a manager exists; otherwise the next
            // performDirectEdit loads them.
            if (editManager != null) {
                ((CategoryDirectEditManager) editManager).loadOptions();
            }

            refreshVisuals();
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void createEditPolicies() {
        // The superclass chain installs the direct event policy in simulation mode only; the two
        // policies below are installed in every mode.
        super.createEditPolicies();
        installEditPolicy("DirectEditPolicy", new CategoryDirectEditPolicy(getLookSource())); //$NON-NLS-1$
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSelectableLabel(IFigure target, boolean isEditMode) {
        // True only when the target is a draw2d Label and the caller reports edit mode.
        if (target instanceof Label && isEditMode) {
            return true;
        }
        return false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshVisuals() {
        // Runs after CategoryEditPart.refreshVisuals and overwrites the label text it set.
        super.refreshVisuals();
        if (!isSimulation()) {
            // Outside simulation the default selected value wins: its first entry, or an empty
            // string when the list is empty. A look source whose form is not a CategoryItem leaves
            // the text unchanged.
            if (getLookSource() != null && getLookSource().getAttributeForm() instanceof CategoryItem) {
                CategoryItem attrForm = (CategoryItem) getLookSource().getAttributeForm();
                if (!attrForm.getDefaultSelectedValue().isEmpty()) {
                    labelFigure.setText(attrForm.getDefaultSelectedValue().get(0));
                } else {
                    labelFigure.setText(""); //$NON-NLS-1$
                }
            }
        } else if (getLookSource() != null) {
            // In simulation the first selected value is shown only if it is in the parent model's
            // mutable item list. For example, selection ["B"] with items ["A","B"] shows B, while
            // ["C"] keeps the previous text; an empty selection clears the label.
            CategoryItem attrForm = (CategoryItem) getLookSource().getAttributeForm();
            if (!((List<String>) attrForm.getMutableSelectedValue().getValue()).isEmpty()) {
                String selectedValue = ((List<String>) attrForm.getMutableSelectedValue().getValue()).get(0);
                @SuppressWarnings("unchecked")
                List<String> items = (List<String>) ((CategoryItem) getParent().getModel()).getMutableValue()
                        .getValue();
                if (items.contains(selectedValue)) {
                    labelFigure.setText(selectedValue);
                }
            } else {
                labelFigure.setText(""); //$NON-NLS-1$
            }
        }
    }
}
