/*
 * Restores an ImageContent's size to its image's own size. It does this by running a
 * ModifyImageContentOperation, wrapped in a FilledOperationCommand, on the application command
 * stack. The action follows the viewer's selection, tracks one ImageContent and listens to its
 * property changes. propertyChange holds the enabling rule and ignores its event argument, so the
 * constructor and selectionChanged call it with null. An SVG image always enables the action; any
 * other image enables it only when the content's size differs from the image's width and height.
 */
package com.synezo.evc.igu.actions.image;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.EVCDimension;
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
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SetOriginalSizeAction extends DisposableAction implements ISelectionChangedListener,
		PropertyChangeListener {

	/**
	 * Loaded once per action instance from "locale.Operations" for the locale
	 * SXDLocale.getCurrent() returns at construction.
	 */
	private final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	/**
	 * Identificador del action
	 */
	public static final String ID = "com.synezo.evc.igu.actions.image." + "h";

	private AbstractEVCGefEditor editor;

	/**
	 * Graphical viewer of the editor, held until dispose clears it.
	 */
	private EditPartViewer viewer;

	Command command;

	Operation operation;

	// Private Image Content
	private ImageContent imageContent;

	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public SetOriginalSizeAction(AbstractEVCGefEditor editor) {
		super();
		this.editor = editor;

		// Get the viewer from the editor
		this.viewer = editor.getGraphicalViewer();

		// Initialize the action.
		setId(ID);
		setText(Messages2.getMessage("SetOriginalSizeAction.1"));

		// Register as selection listener
		viewer.addSelectionChangedListener(this);
	}

	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public SetOriginalSizeAction(AbstractEVCGefEditor editor, ImageContent imageC) {
		this(editor);
		this.imageContent = imageC;

		// Computes the initial enabled state from the given content; it may be null, which
		// disables the action.
		propertyChange(null);
	}

	/**
	 * Restores the original size of the selected image content.
	 */
	@Override
	public void run() {
		if (imageContent != null) {
			// The operation is built fresh for the tracked content on every run.
			ModifyImageContentOperation ope = new ModifyImageContentOperation(imageContent);
			// The second entry of the parameter list is set to true before the command is built,
			// so the list must hold at least two entries.
			List params = ope.getParametersToShow();

			((OperationParameter) params.get(1)).setValue(true);

			// The filled parameter list is handed to the command together with the operation.
			command = new FilledOperationCommand(ope, params);

			// Runs through the application's shared command stack instead of executing the
			// operation directly.
			Application.commandStack.execute(command);
		}
	}

	@Override
	public void dispose() {
		if (imageContent != null) {
			// Detaches the listener that selectionChanged attached.
			imageContent.removePropertyChangeListener(this);
		}
		// Reverses the constructor's registration.
		viewer.removeSelectionChangedListener(this);
		viewer = null;
	}

	/**
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Get the selected objects
		operation = null;
		// The viewer's selection is copied into a new list and resolved by EditPartGroupUtils
		// before the single-item check.
		List selection = new ArrayList();
		selection.addAll(viewer.getSelectedEditParts());
		selection = EditPartGroupUtils.resolveSelection(selection);

		// The listener comes off the previous content before the field changes, so stale content
		// cannot toggle this action.
		if (imageContent != null)
			imageContent.removePropertyChangeListener(this);

		// Enable or disable the action depending on the selection
		if ((selection.size() == 1) && (((EditPart) selection.get(0)).getModel() instanceof ImageContent)) {
			// Accepted only when exactly one resolved edit part has an ImageContent model.
			imageContent = (ImageContent) ((EditPart) selection.get(0)).getModel();

			// On selection the enabled state uses the same size comparison as propertyChange.
			propertyChange(null);

			// Listening after the initial check keeps the enabled state in step with later size
			// changes.
			imageContent.addPropertyChangeListener(this);
		} else {
			imageContent = null;
			setEnabled(false);
		}
	}

	/**
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (imageContent != null) {
			if (imageContent.getEVCImage() != null) {
				// An SVG image always enables the action, whatever its current size.
				if (imageContent.getEVCImage() instanceof SVGImage) {
					setEnabled(true);
				} else {
					// If the image is 200x100 and the content is also 200x100, the sizes are equal
					// and the action is disabled; at 150x100 it is enabled.
					EVCDimension originalSize = new EVCDimension(imageContent.getEVCImage().getWidth(),
							imageContent.getEVCImage().getHeight());

					setEnabled(!originalSize.equals(imageContent.getSize()));
				}
			} else {
				// Content with no image leaves nothing to restore.
				setEnabled(false);
			}
		} else {
			setEnabled(false);
		}
	}
}
