/*
 * A checkable action that turns crop mode on and off for one selected raster image in the editor's
 * graphical viewer. It listens to the viewer's selection and stays enabled only while the
 * user-interface editor is active, preview is off, and exactly one part is selected whose model is
 * an ImageContent holding a non-null, non-SVG image. It also listens to that image model's
 * property changes, so enablement follows edits to the image. run sends a START_CROP_LABEL request
 * to the selected part, or a FINISH_CROP_LABEL request to the stored target, which it then
 * reselects. dispose detaches both listeners.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * This {@link Action action} allows the crop of the selected image by the user.  
 *
 */
public class CropImageAction extends DisposableAction implements ISelectionChangedListener,PropertyChangeListener {

	public static final String ID = "com.synezo.evc.igu.main.editor.actions.w"; //$NON-NLS-1$

	public static String START_CROP_LABEL = "start crop image";

	public static String FINISH_CROP_LABEL = "finish crop image";

	/**
	 * Part being cropped. It is non-null only between startCrop and finishCrop.
	 */
	private EditPart cropTarget = null;

	/**
	 * Selected image part whose model currently has this action as a listener. It is swapped on
	 * every selection change, so at most one model is listened to at a time.
	 */
	private EditPart imageEditPart = null;

	private EditPartViewer viewer;

	public CropImageAction(final AbstractEVCGefEditor editor){
		viewer = editor.getGraphicalViewer();
		this.setId(ID);
        this.setToolTipText(ResourceBundle.getBundle(
                "locale.MainWindow",SXDLocale.getCurrent()).getString("cropImage"));		//$NON-NLS-1$ //$NON-NLS-2$
		this.setChecked(false);
		this.setText(com.synezo.evc.Messages2.getMessage("CropImageAction.0"));
		
		// Registered here for the life of the action and removed again in dispose.
		viewer.addSelectionChangedListener(this);
	}
	
	public CropImageAction(final AbstractEVCGefEditor editor, ImageContent model){
		this(editor);
		
		boolean isSvg = model.getEVCImage() instanceof SVGImage;;
		this.setEnabled(model.getEVCImage()!=null && !isSvg);
		
		viewer = editor.getGraphicalViewer();
	}
	
	@Override
	public void dispose() {
		if(imageEditPart!=null)
    		((ImageContent)imageEditPart.getModel()).removePropertyChangeListener(this);
		imageEditPart = null;
		viewer.removeSelectionChangedListener(this);
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The old model is detached before the selection is checked again, so repeated reselection
		// never leaves this action on stale image models.
		if(imageEditPart!=null)
			((ImageContent)imageEditPart.getModel()).removePropertyChangeListener(this);
		imageEditPart = null;
		if(EditorManager.isEditorActive(EditorType.USER_INTERFACE) && !GefHelpers.isPreviewActive() && isSingleImageSelected()){			
			imageEditPart = (EditPart)viewer.getSelectedEditParts().get(0);
			((ImageContent)imageEditPart.getModel()).addPropertyChangeListener(this);
			
			boolean isSvg = ((ImageContent)imageEditPart.getModel()).getEVCImage() instanceof SVGImage;;
			
			if(((ImageContent)imageEditPart.getModel()).getEVCImage()!=null && !isSvg)
				this.setEnabled(true);
			else
				this.setEnabled(false);
		}else{
			this.setEnabled(false);
		}
	}
	
	private boolean isSingleImageSelected(){
		final List selection= viewer.getSelectedEditParts();
		if (selection.size()!=1) return false;
		EditPart singlePart = ((EditPart)selection.get(0));
		// The class must equal ImageContent exactly, so a part whose model is a subclass does not
		// count as an image here.
		return singlePart.getModel().getClass().equals(ImageContent.class);
	}
	
	@Override
	public void run() {		
		// A checked state starts the crop on the current selection. An unchecked state ends the
		// crop on the stored target.
		if(isChecked()){			
			startCrop();
		}else{
			
			//elimino la referencia al modelo de la imagen
			((ImageContent)cropTarget.getModel()).removePropertyChangeListener(this);
			// The target is saved first, because finishCrop sets cropTarget to null and the part
			// must still be reselected afterwards.
			EditPart cropEditPart= cropTarget;
			finishCrop();
			EditorManager.getCanvasViewer().select(cropEditPart);
		}
	}
	
	private void startCrop(){
		
		final List items= EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
        // The first part of the resolved selection becomes the crop target.
        cropTarget =  (EditPart)items.get(0);
		
        setChecked(true);      
        
        SelectionRequest request = new SelectionRequest();
        request.setType(START_CROP_LABEL);
        cropTarget.performRequest(request);
	}
	
	private void finishCrop(){
        setChecked(false);

        SelectionRequest request = new SelectionRequest();
        request.setType(FINISH_CROP_LABEL);
        cropTarget.performRequest(request);
        cropTarget = null;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(isEnabled()){
			// Events for the crop property come from cropping itself and are ignored. Any other
			// change re-runs selectionChanged with null, which never reads its event, and ends an
			// active crop when the event came from a model other than the target's.
			if (!evt.getPropertyName().equals(ImageContentEditPart.CROP_IMAGE_PROPERTY)) {
				selectionChanged(null);
				if(cropTarget !=null && evt.getSource()!=null && !evt.getSource().equals(cropTarget.getModel()) && isChecked())
					finishCrop();
			}
		}else{
			// While disabled, every property event just re-evaluates enablement.
			selectionChanged(null);
		}
	}

	
}
