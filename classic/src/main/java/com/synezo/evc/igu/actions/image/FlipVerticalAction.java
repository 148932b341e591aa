/*
 * Requests a vertical flip of the selected image content by setting parameter 5 of a
 * ModifyImageContentOperation and running it on the application command stack. The target is the
 * single ImageContent resolved from the viewer selection, and the action listens to that content
 * for _refresh_properties. Enablement requires an image that is not an SVGImage. The check is
 * repeated in the constructor, in selectionChanged and in propertyChange.
 */
package com.synezo.evc.igu.actions.image;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.operations.actions.ModifyImageContentOperation;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class FlipVerticalAction extends DisposableAction implements ISelectionChangedListener, PropertyChangeListener {

	public static final String actionId = "com.synezo.evc.igu.actions.image.e";
	
	private AbstractEVCGefEditor paletteEditor;
	private EditPartViewer viewer;
	Command command;
	Operation operation;
	private ImageContent imageContent;

	public FlipVerticalAction(AbstractEVCGefEditor paletteEditor) {
		super();
		this.paletteEditor = paletteEditor;
		this.viewer = paletteEditor.getGraphicalViewer();
		setId(actionId);
		setText(Messages2.getMessage("FlipVerticalAction.1")); ////$NON-NLS-1$
		viewer.addSelectionChangedListener(this);
	}

	/**
	 * The content must be non-null because its image is read at once. No property listener is
	 * added here.
	 */
	public FlipVerticalAction(AbstractEVCGefEditor paletteEditor, ImageContent imageContent) {
		this(paletteEditor);
		this.imageContent = imageContent;
		boolean isSVG = (this.imageContent.getEVCImage() instanceof SVGImage);
		setEnabled(null != this.imageContent.getEVCImage() && !isSVG);
	}
	
	@Override
	public void run() {
		if (null != this.imageContent) {
			
			ModifyImageContentOperation op = new ModifyImageContentOperation(this.imageContent);
			final List<OperationParameter> parameterList = op.getParametersToShow();
			// Only parameter 5 is set; the other parameters keep the values the operation
			// supplies.
			parameterList.get(5).setValue(Boolean.valueOf(true));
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
		
		// The old target loses the listener before reassignment, so only the current content can
		// refresh enablement.
		if (null != imageContent)
			this.imageContent.removePropertyChangeListener(this);
			
		if (visualParts.size() != 1 || !(visualParts.get(0).getModel() instanceof ImageContent)) {
			this.imageContent = null;
			setEnabled(false);
		}
		else {
			this.imageContent = (ImageContent) visualParts.get(0).getModel();
			// An SVG image disables the action even though an image exists.
			boolean isSVG = imageContent.getEVCImage() instanceof SVGImage;
			setEnabled(null != imageContent.getEVCImage() && !isSVG);
			this.imageContent.addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property names leave enablement unchanged.
		if (evt.getPropertyName().equals("_refresh_properties")) {
			boolean isSVG = imageContent.getEVCImage() instanceof SVGImage;
			setEnabled(null != imageContent.getEVCImage() && !isSVG);
		}
	}
}
