/*
 * Opens the picture of the selected ImageContent through UrlOpener. A local file's path is used as
 * is, except that an SVG gets a ".svg" ending, and a remote image uses its remote path. The action
 * follows the graphical viewer's selection and keeps at most one tracked ImageContent. Each
 * selection change moves the property listener from the old content to the new one, and a
 * "_refresh_properties" event recomputes the enabled state. The constructor registers the
 * selection listener and dispose removes it.
 */
package com.synezo.evc.igu.actions.image;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.actions.DisposableAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.widgets.UrlOpener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OpenImageAction extends DisposableAction
		implements ISelectionChangedListener, PropertyChangeListener {

	/**
	 * Identificador del action
	 */
	public static final String ID = "com.synezo.evc.igu.actions.image." + "f";

	private AbstractEVCGefEditor editor;

	/**
	 * Graphical viewer taken from the editor in the constructor; kept until dispose detaches the
	 * selection listener and clears it.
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
	public OpenImageAction(AbstractEVCGefEditor editor) {
		super();
		this.editor = editor;

		// Get the viewer from the editor
		this.viewer = editor.getGraphicalViewer();

		// Initialize the action.
		setId(ID);
		setText(Messages2.getMessage("OpenImageAction.1"));
		setToolTipText(Messages2.getMessage("OpenImageAction.2"));

		// Register as selection listener
		viewer.addSelectionChangedListener(this);
	}

	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public OpenImageAction(AbstractEVCGefEditor editor, ImageContent imageC) {
		this(editor);

		// The given content is tracked directly, without the property listener that
		// selectionChanged would add.
		this.imageContent = imageC;

		// Here any attached image enables the action, local or remote, while selectionChanged and
		// propertyChange also require the image not to be a local file.
		setEnabled(imageContent.getEVCImage() != null);
	}

	/**
	 * Opens the image of the selected image content.
	 */
	@Override
	public void run() {
		if (imageContent != null) {
			String imagePath = "";

			EVCImage image = imageContent.getEVCImage();

			// A remote image keeps its remote path; the branch below only rewrites the path of a
			// local file.
			imagePath = (image.isLocalFile()) ? image.getPath() : image.getRemotePath();

			if (image.isLocalFile()) {				
				// For a local SVG the stored path loses its last four characters, so
				// "img/logo.png" becomes "img/logo.svg". A path shorter than four characters makes
				// substring throw.
				if (image instanceof SVGImage) {
					// Replace the last four characters of the path with the .svg extension
					imagePath = image.getPath().substring(0, (image.getPath().length() - 4)) + ".svg";
				} else {
					imagePath=image.getPath();
				}
			}

			// The resolved path goes to UrlOpener unchanged.
			UrlOpener.openUri(imagePath);
		}
	}

	@Override
	public void dispose() {
		if (imageContent != null) {
			// Drops the listener added in selectionChanged, so the tracked content stops notifying
			// this action.
			imageContent.removePropertyChangeListener(this);
		}
		// Undoes the registration made in the constructor.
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
		// The viewer's selected parts are copied into a fresh list before they go to
		// EditPartGroupUtils.resolveSelection, and the size check uses the resolved list.
		List selection = new ArrayList();
		selection.addAll(viewer.getSelectedEditParts());
		selection = EditPartGroupUtils.resolveSelection(selection);

		// The previous content's listener must come off before the field is overwritten, or the
		// old content would keep changing this action's state.
		if (imageContent != null)
			imageContent.removePropertyChangeListener(this);

		// Enable or disable the action depending on the selection
		if ((selection.size() == 1) && (((EditPart) selection.get(0)).getModel() instanceof ImageContent)) {
			// Only a resolved selection of exactly one edit part whose model is an ImageContent is
			// tracked; empty or multiple selections go to the else branch.
			imageContent = (ImageContent) ((EditPart) selection.get(0)).getModel();
			// Enabled only when the content has an image and that image is not a local file.
			setEnabled(
					(imageContent.getEVCImage() != null) && (!imageContent.getEVCImage().isLocalFile()));

			// Registered after the enabled state is set, so later "_refresh_properties" events
			// from this content update it.
			imageContent.addPropertyChangeListener(this);
		} else {
			// With no single image selected, nothing is tracked, so dispose and the next selection
			// change have no listener to remove.
			imageContent = null;
			setEnabled(false);
		}
	}

	/**
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Only this property name re-evaluates the enabled state; every other event is ignored.
		if (evt.getPropertyName().equals("_refresh_properties")) {
			setEnabled(
					(imageContent.getEVCImage() != null) && (!imageContent.getEVCImage().isLocalFile()));
		}
	}
}
