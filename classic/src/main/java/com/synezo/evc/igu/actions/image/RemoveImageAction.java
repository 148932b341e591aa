/*
 * Clears the image of the selected image content by setting parameter 0 of a
 * ModifyImageContentOperation to null and executing it on the application command stack. The
 * target is the single ImageContent resolved from viewer selection, and the action listens to it
 * for _refresh_properties events. The action is enabled whenever the content has an image, whether
 * local, remote or SVG. The test is repeated in the constructor, on selection and on refresh.
 */
package com.synezo.evc.igu.actions.image;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.operations.actions.ModifyImageContentOperation;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class RemoveImageAction extends DisposableAction implements ISelectionChangedListener, PropertyChangeListener {

	public static final String actionId = "com.synezo.evc.igu.actions.image.RemoveImageAction";
	private final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	private AbstractEVCGefEditor paletteEditor;
	private EditPartViewer viewer;
	Command command;
	Operation operation;
	private ImageContent imageContent;

	public RemoveImageAction(AbstractEVCGefEditor paletteEditor) {
		super();
		this.paletteEditor = paletteEditor;
		this.viewer = paletteEditor.getGraphicalViewer();
		setId(actionId);
		setText(Messages2.getMessage("ClearImageAction.1")); ////$NON-NLS-1$
		setToolTipText(Messages2.getMessage("ClearImageAction.2")); ////$NON-NLS-1$
		viewer.addSelectionChangedListener(this);
	}

	/**
	 * The content is dereferenced immediately and must not be null. This constructor does not add
	 * the property listener.
	 */
	public RemoveImageAction(AbstractEVCGefEditor paletteEditor, ImageContent imageContent) {
		this(paletteEditor);
		this.imageContent = imageContent;
		setEnabled(this.imageContent.getEVCImage() != null);
	}
	
	@Override
	public void run() {
		if (null != this.imageContent) {
			
			ModifyImageContentOperation op = new ModifyImageContentOperation(this.imageContent);
			final List<OperationParameter> parameterList = op.getParametersToShow();
			// A null value in parameter 0 is what distinguishes this change from
			// BrowseImageAction, which puts a File there.
			parameterList.get(0).setValue(null);
			command = new FilledOperationCommand(op,parameterList);
			Application.commandStack.execute(command);
		}
	}
	
	@Override
	public void dispose() {
		// Removes the property listener if there is a target, then the selection listener, and
		// clears the viewer reference.
		if (null != imageContent)
			this.imageContent.removePropertyChangeListener(this);
		this.viewer.removeSelectionChangedListener(this);
		this.viewer = null;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		
		//Reset the action state
		operation = null;
		
		//Selection
		ArrayList<EditPart> selectionList = new ArrayList<EditPart>();
		selectionList.addAll(this.viewer.getSelectedEditParts());
		List<EditPart> visualParts = EditPartGroupUtils.resolveSelection(selectionList);
		
		// The previous target is detached first, so a replaced content no longer updates this
		// action.
		if (null != imageContent)
			this.imageContent.removePropertyChangeListener(this);
			
		if (visualParts.size() != 1 || !(visualParts.get(0).getModel() instanceof ImageContent)) {
			this.imageContent = null;
			setEnabled(false);
		}
		else {
			this.imageContent = (ImageContent) visualParts.get(0).getModel();
			// Enabled when any image is present, with no check of its type or location.
			setEnabled(imageContent.getEVCImage() != null);
			this.imageContent.addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property names leave enablement unchanged.
		if (evt.getPropertyName().equals("_refresh_properties"))
			setEnabled(imageContent.getEVCImage() != null);
	}
}
