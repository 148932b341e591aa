/*
 * Embeds the selected image content's image by setting parameter 6 of a
 * ModifyImageContentOperation and running it on the application command stack. The target follows
 * viewer selection, and the action listens to that content's property changes. Enablement is
 * recomputed on construction, on selection and on each _refresh_properties event. It requires an
 * image that is not a local file.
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

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class EmbedImageAction extends DisposableAction implements ISelectionChangedListener, PropertyChangeListener {

	public static final String actionId = "com.synezo.evc.igu.actions.image.c";
	
	private AbstractEVCGefEditor paletteEditor;
	private EditPartViewer viewer;
	Command command;
	Operation operation;
	private ImageContent imageContent;

	public EmbedImageAction(AbstractEVCGefEditor paletteEditor) {
		super();
		this.paletteEditor = paletteEditor;
		this.viewer = paletteEditor.getGraphicalViewer();
		setId(actionId);
		setText(Messages2.getMessage("EmbedImageAction.1")); ////$NON-NLS-1$
		setToolTipText(Messages2.getMessage("EmbedImageAction.2")); ////$NON-NLS-1$
		viewer.addSelectionChangedListener(this);
	}

	/**
	 * The content is dereferenced at once, so it must not be null. This constructor does not
	 * register the property listener.
	 */
	public EmbedImageAction(AbstractEVCGefEditor paletteEditor, ImageContent imageContent) {
		this(paletteEditor);
		this.imageContent = imageContent;
		setEnabled(null != this.imageContent.getEVCImage() && !this.imageContent.getEVCImage().isLocalFile());
	}
	
	@Override
	public void run() {
		// Does nothing when no single image content is targeted.
		if (null != this.imageContent) {
			
			ModifyImageContentOperation op = new ModifyImageContentOperation(this.imageContent);
			final List<OperationParameter> parameterList = op.getParametersToShow();
			// Only parameter 6 is set before the command is built; the other parameters keep the
			// values the operation supplies.
			parameterList.get(6).setValue(Boolean.valueOf(true));
			command = new FilledOperationCommand(op,parameterList);
			Application.commandStack.execute(command);
		}
	}
	
	@Override
	public void dispose() {
		// Detaches from both the content and the viewer; viewer is null afterwards.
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
		
		// Detaching from the previous content first leaves the listener only on the new target.
		if (null != imageContent)
			this.imageContent.removePropertyChangeListener(this);
			
		if (visualParts.size() != 1 || !(visualParts.get(0).getModel() instanceof ImageContent)) {
			this.imageContent = null;
			setEnabled(false);
		}
		else {
			this.imageContent = (ImageContent) visualParts.get(0).getModel();
			setEnabled(null != imageContent.getEVCImage() && !imageContent.getEVCImage().isLocalFile());
			// The listener is registered after enablement is set, so later property events keep
			// the state in step with the image.
			this.imageContent.addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property names are ignored. When selectionChanged added the listener, imageContent
		// is the content being listened to.
		if (evt.getPropertyName().equals("_refresh_properties"))
			setEnabled(null != imageContent.getEVCImage() && !imageContent.getEVCImage().isLocalFile());
	}
}
