/*
 * Opens the parent location of the selected ImageContent's remote image through UrlOpener. The
 * action follows the graphical viewer's selection and tracks one ImageContent at a time. It moves
 * its property listener to each newly selected content and re-evaluates the enabled state on
 * "_refresh_properties" events. The constructor registers the selection listener and dispose
 * removes it.
 */
package com.synezo.evc.igu.actions.image;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.widgets.UrlOpener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OpenImageFolderAction extends DisposableAction
		implements ISelectionChangedListener, PropertyChangeListener {

	/**
	 * Identificador del action
	 */
	public static final String ID = "com.synezo.evc.igu.actions.image." + "g";

	private AbstractEVCGefEditor editor;

	/**
	 * Graphical viewer of the editor; kept from construction until dispose detaches the selection
	 * listener and clears it.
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
	public OpenImageFolderAction(AbstractEVCGefEditor editor) {
		super();
		this.editor = editor;

		// Get the viewer from the editor
		this.viewer = editor.getGraphicalViewer();

		// Initialize the action.
		setId(ID);
		setText(Messages2.getMessage("OpenImageFolderAction.1"));
		setToolTipText(Messages2.getMessage("OpenImageFolderAction.2"));

		// Register as selection listener
		viewer.addSelectionChangedListener(this);
	}

	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public OpenImageFolderAction(AbstractEVCGefEditor editor, ImageContent imageC) {
		this(editor);

		// The supplied content is tracked without a property listener; only selectionChanged adds
		// one.
		this.imageContent = imageC;

		// Enabled only when the content has an image that is not a local file, which is the same
		// rule that selectionChanged and propertyChange use.
		setEnabled((imageContent.getEVCImage() != null) && (!imageContent.getEVCImage().isLocalFile()));

	}

	/**
	 * Opens the folder that contains the image of the selected image content.
	 */
	@Override
	public void run() {
		if (imageContent != null) {
			String imageURI = "";

			EVCImage image = imageContent.getEVCImage();
			// The remote path is used whether or not the image is local. File.getParent drops the
			// last name segment, so "images/a/b.png" gives "images/a", and a bare "b.png" gives
			// null.
			imageURI = new File(image.getRemotePath()).getParent();
	
			UrlOpener.openUri(imageURI);
		}
	}

	@Override
	public void dispose() {
		if (imageContent != null) {
			// Removes the listener that selectionChanged attached to the tracked content.
			imageContent.removePropertyChangeListener(this);
		}
		// Undoes the registration from the constructor.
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
		// The viewer's selected parts are copied into a new list, and that list is passed through
		// EditPartGroupUtils.resolveSelection before the count is checked.
		List selection = new ArrayList();
		selection.addAll(viewer.getSelectedEditParts());
		selection = EditPartGroupUtils.resolveSelection(selection);

		// The old content's listener is detached before the field is replaced, so the old content
		// no longer changes this action's state.
		if (imageContent != null)
			imageContent.removePropertyChangeListener(this);

		// Enable or disable the action depending on the selection
		if ((selection.size() == 1) && (((EditPart) selection.get(0)).getModel() instanceof ImageContent)) {
			// Tracked only when the resolved selection is exactly one edit part with an
			// ImageContent model.
			imageContent = (ImageContent) ((EditPart) selection.get(0)).getModel();
			setEnabled(
					(imageContent.getEVCImage() != null) && (!imageContent.getEVCImage().isLocalFile()));

			// Added after the enabled state is computed, so later refresh events keep it current.
			imageContent.addPropertyChangeListener(this);
		} else {
			// Clearing the field means dispose and the next selection change skip listener
			// removal.
			imageContent = null;
			setEnabled(false);
		}
	}

	/**
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Other property names leave the enabled state untouched.
		if (evt.getPropertyName().equals("_refresh_properties")) {
			setEnabled(
					(imageContent.getEVCImage() != null) && (!imageContent.getEVCImage().isLocalFile()));
		}
	}
}
