/*
 * Base for parts edited in place through a drop-down cell editor, holding the container, label and
 * image figures that subclasses create. A direct-edit request is accepted only when the viewer
 * sits in the main editor or the "Full Screen" shell and preview is off. The edit then builds a
 * CategoryDirectEditManager once and styles it with the look and feel resolved in the viewer. It
 * loads the options, copies the current selected values into the runtime model and opens the
 * drop-down. Category or property changes reload the options and refresh the visuals.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies.CategoryDirectEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.CategoryDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.LnFAttributeCellLocator;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditable;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Shell;

public abstract class DirectEditablePart extends StyledEditPart implements DirectEditable {

	/** Manager for the direct edition. */
	protected DirectEditManagerBase directEditManager = null;

	/**
	 * Filled in by a subclass's createFigure, as ComboEditPart does; canDirectEdit and
	 * getBackgroundFigure read it.
	 */
	protected AttributeFormFigure containerFigure;
	protected DecoratedLabel labelFigure;
	protected ImageFigure imageFigure;

	@Override
	public boolean canDirectEdit(IFigure target) {
		// Only the container itself and its direct children match; figures nested deeper inside a
		// child are rejected.
		return target == containerFigure ||
				(containerFigure.getChildren().contains(target));
	}

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return containerFigure;
	}

	@Override
	public Label getFontLabel() {
		return labelFigure;
	}

	public DirectEditManagerBase getDirectEditManager() {
		return directEditManager;
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
	}

	public void performRequest(Request req) {
		if (req.getType() == RequestConstants.REQ_DIRECT_EDIT) {
			// direct edit only inside the editor or the full screen shell, and not in preview
			boolean isWindowInEditionForm = getRoot().getViewer().getControl().getParent() instanceof RulerComposite
					|| (getRoot().getViewer().getControl().getParent() instanceof Shell && ((Shell) getRoot().getViewer().getControl().getParent()).getText().equals("Full Screen"));
			// Selects the parent form part first so the canvas selection follows the edited item;
			// the request is then cast, so it must be a DirectEditRequest.
			if (isWindowInEditionForm && !GefHelpers.isPreviewActive()) {
				getViewer().select(this.getParent());
				performDirectEdit((DirectEditRequest) req);
			}
		}
	}

	/**
	 * Starts the edit as a direct edit request would.
	 */
	@Override
	public void performDirectEdit() {
		// Passing null is harmless because the overload below never reads its request, so both
		// entry points behave the same.
		performDirectEdit(null);
	}

	public void performDirectEdit(DirectEditRequest request) {

		// give focus to the main editor's canvas
		try {
			// A failure to move focus is logged and reported but does not stop the edit.
			EditorManager.getEditor(EditorType.USER_INTERFACE)
					.getMainViewer().getControl().getParent().forceFocus();
		} catch (Exception e) {
			GefUtilities.prototyperLogger.error(e.toString());
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
		}
		
		// if is editable.
		if (isEditable4()) {
			// create manager.
			if (directEditManager == null)
				directEditManager = new CategoryDirectEditManager(this, ComboBoxCellEditor.class, new LnFAttributeCellLocator(
						getFigure(), getFontLabel(), (LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel()));

			// The manager and its locator are created only on the first editable edit and then
			// reused, but the look and feel is resolved and applied again on every edit.
			LnFAttributeForm cursorLnF = (LnFAttributeForm) GefHelpers.resolveLookNFeelInViewer(
					(AttributeForm) getParent().getModel(), getViewer());

			// apply look and feel's.
			directEditManager.applyLookAndFeel(cursorLnF);

			// Apply text's align.
			int horizontalAlign = cursorLnF.getTextStyle().getHorizontalAlignment();
			// The text style's horizontal alignment code is passed to the manager unchanged as its
			// editor style.
			directEditManager.setEditorStyle(horizontalAlign);

			// Set the options values (values or categories).
			((CategoryDirectEditManager)directEditManager).loadOptions();
			// set the selected value.
			List<String> selectedValues = (List<String>) ((CategoryItem) ((AttributeFormEditPart) getParent()).getAttributeForm())
					.getProperty(MutablePropertyType.SELECTED_VALUE).getValue();
			// Copies the parent item's SELECTED_VALUE list into the runtime model before the
			// editor is shown, so a runtime model must be set here.
			getRuntimeModel().applySelectedValues(selectedValues);

			// show edition.
			directEditManager.show();
			// open the drop down
			if (directEditManager.getCellEditor() != null)
				((FontStyleComposite) ((CategoryDirectEditManager)directEditManager).getCellEditor().getControl()).setOpen(true);
		} else {
			// When the form is not editable, an existing manager with a live control is
			// deactivated instead of opened.
			if (directEditManager != null && directEditManager.hasControl()) {
				directEditManager.setActive(false);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// detect a change of category or property.
		if (evt.getPropertyName().equals("_category") || evt.getPropertyName().equals("_property")) {
			// Set the options values (values or categories).
			if (directEditManager != null) {
				((CategoryDirectEditManager)directEditManager).loadOptions();
			}

			// actualizar.
			refreshVisuals();
		}
	}

	@Override
	protected void createEditPolicies() {
		// Keeps the parent's simulation policy, then adds the direct-edit and navigation roles.
		super.createEditPolicies();
		// The policy receives whichever runtime model is set at the moment policies are created.
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new CategoryDirectEditPolicy(
				getRuntimeModel()));
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new NavigationEditPolicy());
	}

	/**
	 * Determine if the received label is editable or is a part of a editable label.
	 */
	public boolean isEditableLabel(IFigure target, boolean showLabel) {
		// True only for a Label when showLabel is set; any other figure, or a label while
		// showLabel is false, gives false.
		if (target instanceof Label && showLabel) { // if it's a label
			return true;
		} else
			return false;
	}
}
