/*
 * Controls an image element: createFigure builds the image figure with an icon layer inside it,
 * refreshVisuals reloads the image and then applies look geometry and the canvas extent, and
 * propertyChange reacts to size, crop, reload and SVG events by converting SVG files and
 * reloading. performRequest sends crop requests to the Compo policies and opens a file dialog on
 * direct edit, which ends in a ModifyImageContentOperation run on the application command stack.
 * imageFigure and lastImagePath are shared state, and imageFigure is only set in createFigure, so
 * that must run before refreshVisuals, applyLookNFeel or any reload.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.gui.dialogs.CreateImageOptionsDialog;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.Activatable;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationTool;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.Compo;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.actions.CropImageAction;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.actions.ModifyImageContentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * GEF controller class for image content.
 * 
 * 
 */
public class ImageContentEditPart extends AbstractFormPart implements
		Activatable {

	/**
	 * Both names are compared with equals in propertyChange, so the model must fire these exact
	 * strings to trigger a reload.
	 */
	static public String CROP_IMAGE_PROPERTY = "_property_crop_image";
	static public String RELOAD_IMAGE_PROPERTY = "_reload_image";
	ResourceBundle messages = ResourceBundle.getBundle(
			"locale.MainWindow",
			SXDLocale.getCurrent());
	/**
	 * Null until createFigure runs; every reload and look change writes into it.
	 */
	ImageContentFigure imageFigure;
	/**
	 * Path of the image last shown; reloadImage compares against it to skip reconversion, and it
	 * is reset to an empty string whenever no image resolves.
	 */
	String lastImagePath = "";
	/**
	 * Child of imageFigure, returned as this part's form container.
	 */
	protected PanelIconsFigure imageLayer; 

	@Override
	protected IFigure createFigure() {
		imageFigure = new ImageContentFigure(getImageContent());
		imageLayer = new PanelIconsFigure(this);
		imageFigure.add(imageLayer);
		return imageFigure;
	}

	public ImageContent getImageContent() {
		return (ImageContent) getModel();
	}

	@Override
	protected void createEditPolicies() {
		super.installEditPolicy(EditPolicy.CONNECTION_ROLE,
				new NavigationEditPolicy());
		// The event simulation policy is only installed if simulation mode is on when the policies
		// are created.
		if (isSimulation()) {
			super.installEditPolicy("Direct Event Role",
					new EventSimulationPolicy());
		}
		super.installEditPolicy("CommentableDropEditPolicy",
				new AssociationDropEditPolicy(getImageContent()));
	}
	
	@Override
	protected void refreshVisuals() {
		// Forced so the SWT image is rebuilt on every refresh, before the superclass and look
		// geometry are applied.
		reloadImage(true);
		super.refreshVisuals();
		applyLookNFeelGeometry(GefHelpers.resolveLookNFeelInViewer(getImageContent(), getViewer()));
		updateCanvasExtent(GefHelpers.computeCanvasExtent(
				(ImageContent) getModel(), getViewer()));
	}

	/**
	 * Lays the viewer's canvas figure out again when the given content extent no longer fits in
	 * it, as after a reloaded image grew.
	 */
	private void updateCanvasExtent(Dimension extent) {
		GraphicalEditPart contents = (GraphicalEditPart) getViewer().getContents();
		// Revalidation is only requested when the extent no longer fits inside the current size;
		// nothing happens without a contents part.
		if (contents != null && !contents.getFigure().getSize().contains(extent)) {
			contents.getFigure().revalidate();
		}
	}

	/**
	 * Active if there is no edit domain or the navigation tool is the active one.
	 */
	public boolean isNavigationActive() {
		// True without an edit domain, so a viewer with no tools counts as navigating.
		if (getParent().getViewer().getEditDomain() == null || getParent().getViewer().getEditDomain().getActiveTool() instanceof NavigationTool)
			return true; 
		else return false; 
	}
	
	/**
	 * Gets the image that should be shown to the user. While simulating, the
	 * image is taken from the current value of the element.
	 */
	private EVCImage resolveEvcImage() {
		EVCImage evcImage = null;
		if (isSimulation()) {
			// Any other value type, or no value, leaves the result null, and reloadImage then
			// clears the figure's image.
			if (getImageContent().getProperty(MutablePropertyType.VALUE)
					.getValue() instanceof EVCImage) {
				evcImage = (EVCImage) (getImageContent().getProperty(
						MutablePropertyType.VALUE).getValue());
			}
		} else {
			evcImage = getImageContent().getEVCImage();
		}
		return evcImage;
	}

	/**
	 * While simulating inside a row instance, copies the image of the matching
	 * attribute of the current row into the value of the element.
	 */
	private void applyObjectAttributeImage() {
		if (isSimulation()) {
			// The table's value is read as a list of BusinessObjectInstance, and the row's index
			// picks the one matching this row.
			RowInstance ri = (RowInstance) Utils.returnItemByClass(
					getImageContent(), RowInstance.class);
			if (ri != null) {
				BusinessObjectInstance boi = (BusinessObjectInstance) ((List) ri
						.getTable().getProperty(MutablePropertyType.VALUE)
						.getValue()).get(ri.getIndexInTable());
				if (getImageContent().getObjectAttribute() != null) {
					FileRecordFieldValue foiae = (FileRecordFieldValue) boi
							.getObjectAttributeInstance(getImageContent()
									.getObjectAttribute());
					if (foiae != null) {
						// When the attribute holds no image the element's value becomes null,
						// which clears the shown image.
						EVCImage image = null;
						if (foiae.getImage() != null) {
							image = foiae.getImage();
						}
						getImageContent().getProperty(MutablePropertyType.VALUE)
								.setValue(image);
					}
				}
			}
		}
	}

	/**
	 * Applies the operation to set the matching attribute value on the content.
	 * Reloads the image if needed.
	 * 
	 * @param forceReload reload the image even if its path has not changed
	 */
	private void reloadImage(boolean forceReload) {
		// Runs first so that, in simulation, resolveEvcImage already sees the current row's image.
		applyObjectAttributeImage();
		String currentImagePath = "";
		Image img = null;
		EVCImage evcImage = resolveEvcImage();
		if (evcImage != null) {
			currentImagePath = evcImage.getPath();
			// Conversion is skipped only when the path matches the last one and no reload is
			// forced; for example "a.png" shown twice with forceReload false keeps the existing
			// image.
			if (!currentImagePath.equals(lastImagePath) || forceReload) {
				img = FigureStyleUtil.toSwtImage(evcImage);
				// Marks the figure as missing its image when the conversion gives null.
				imageFigure.setImageMissing(img == null);
				imageFigure.setImage(img);
			}
		} else {
			// img is still null here, so the figure's image is cleared without touching the
			// missing flag.
			imageFigure.setImage(img);
		}
		lastImagePath = currentImagePath;
	}

	@Override
	protected void applyLookNFeel(LookNFeel lookNFeel) {
		super.applyLookNFeel(lookNFeel);
		// The image is offset by the visible left and top border widths so it sits inside the
		// border.
		imageFigure.setOffset((int) lookNFeel.getBorderStyle().getSeenLeftWidth(),
				(int) lookNFeel.getBorderStyle().getSeenTopWidth());
		if (imageFigure.getBorderLook() == null) {
			imageFigure.setBorder(null);
		}
	}

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return imageFigure;
	}

	/**
	 * Listen to various changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// On a size change, an SVG image is converted to PNG again at the new size, truncated to
		// int, before the visuals are refreshed.
		if (evt.getPropertyName().equals(
				CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
			// The size of the figure has changed.
			// Update the stored png as well.
			if (getImageContent().getEVCImage() instanceof SVGImage) {
				int width = (int) getImageContent().getSize().width;
				int height = (int) getImageContent().getSize().height;	
				FigureStyleUtil.transcodeSvgToPng(
						((SVGImage) getImageContent().getEVCImage())
								.getSVGPath(), width, height, getImageContent()
								.getLookNFeel().getSVGBackgroundStyle(),
								((SVGImage) getImageContent().getEVCImage()).isPreserveAspectRatio());
			}
			refreshVisuals();
		} else if (evt.getPropertyName().equals(CROP_IMAGE_PROPERTY)) {
			reloadImage(true);
			refreshVisuals();
		} else if (evt.getPropertyName().equals(RELOAD_IMAGE_PROPERTY)) {
			reloadImage(true);
			refreshVisuals();
		} else if (evt.getPropertyName().equals("_transcode_SVGImage")) {
			// This event carries the SVG path in its old value rather than reading it from the
			// content.
			int width = (int) getImageContent().getSize().width;
			int height = (int) getImageContent().getSize().height;	
			FigureStyleUtil.transcodeSvgToPng(
					(String) evt.getOldValue(),
					width, height, getImageContent().getLookNFeel()
							.getSVGBackgroundStyle(),
							((SVGImage) getImageContent().getEVCImage()).isPreserveAspectRatio());
		} else if (evt.getPropertyName().equals(
				CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName())) {
			// The background style of the SVG file has changed, so it is
			// processed again and the resulting image is set on the content.
			int width = (int) getImageContent().getSize().width;
			int height = (int) getImageContent().getSize().height;
			
			SVGImage img = (SVGImage) getImageContent().getEVCImage();
			// Gives the path of the processed SVG, or null, in which case the image is left as is
			// but the reload event still fires.
			String newSVG = FigureStyleUtil.processSvgDocument(img.isPreserveAspectRatio(), img.getSVGPath(), width, height, false, getImageContent().getLookNFeel().getSVGBackgroundStyle());
			
			if(newSVG != null){
				// For a non-local image the new SVG keeps the remote path; if building it throws,
				// the exception is dropped and the previous image stays.
				if(!img.isLocalFile()){
					try{
						getImageContent().setEVCImage(new SVGImage(
								new File(newSVG), new File(img.getRemoteSVGPath()), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager()));
						getImageContent().getEVCImage().setLocalFile(false);
					}catch (Exception e) {
					}				
				}else{
					// A local image is rebuilt from only the file name after the last separator.
					getImageContent().setEVCImage(new SVGImage((newSVG.substring(newSVG.lastIndexOf(File.separator) + 1, newSVG.length())), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager()));
				}
			}
			// Fired on the model so its listeners reload the image through the reload branch.
			getImageContent().firePropertyChange(
					RELOAD_IMAGE_PROPERTY, null, null);
		} else {
			super.propertyChange(evt);
		}
	}
	
	@Override
	public void performRequest(Request req){
		//Requests other than direct edit go to the crop policies, as does direct edit while a selection or brush tool is enabled
		if(!req.getType().equals(RequestConstants.REQ_DIRECT_EDIT) || isSelectionToolEnabled() || isBrochaEnabled()){
			// The request goes to every installed crop policy (Compo); with none installed it is
			// dropped.
			AbstractEditPart.EditPolicyIterator it = getEditPolicyIterator();
			while(it.hasNext()){
				EditPolicy ep = it.next();
				if(ep instanceof Compo){
					((Compo) ep).handleCropRequest(req);
				}
				
			}
		}else{ 
			openImageFileDialog();
		}
	}
	
	private void openImageFileDialog()
	{
		// On macOS the default tool is loaded before the dialog opens.
		if(GefUtilities.macPlatform){
			EditorManager.getActiveEditor().getMainViewer().getEditDomain().loadDefaultTool();
		}
		
		PFileDialog fd = new PFileDialog(Application.getMainWindow(), 2, Application
				.getMainWindow().getLocation());
		// Two slots beyond the permitted types: index 0 holds all types plus SVG in one filter,
		// indexes 1 to n hold one type each with a "*" prefix, and the last holds SVG; with three
		// types the array has five entries.
		String[] filterExt = new String[EVCImage.getPermittedTypes().length + 2];
		filterExt[0] = EVCImage.getPermittedTypesAsString();
		filterExt[0] += ";*.svg";
		
		for(int i = 1; i < filterExt.length - 1; i++)
			filterExt[i] = "*" + EVCImage.getPermittedTypes()[i-1];
		filterExt[filterExt.length - 1] = "*.svg";
		
		fd.setFilterExtensions(filterExt);


		// Null when the dialog is cancelled, which ends the method.
		String path = fd.open();
		if (path == null) {
			return;
		} else {
			// The options dialog only appears when that preference is set, and any result other
			// than OK aborts.
			if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("showCreateImageOptions")) {
				CreateImageOptionsDialog coid = new CreateImageOptionsDialog(Application.getMainWindow());
				if(coid.openDialog()!= Dialog.OK){
					//Custom option 'Cancel' pressed. 
					return;
				}
			}
			
			//... else, default path
			if (getImageContent().getEVCImage() != null
					&& (path.equals(getImageContent().getEVCImage().getPath()))) {
				return;
			}
			else {
				boolean formatOK = false;
				// The combined filter is split on ";" and each entry's first character is dropped,
				// leaving a suffix matched case-insensitively against the path, so ".svg" files
				// pass this check.
				String[] arrF = filterExt[0].split(";");
				
				//Check for compatible image format.
				for(int i = 0; i < arrF.length && !formatOK; i++){
					//Assumes that every file extension starts with '*'
					String ft = arrF[i].substring(1);
					if (path.toLowerCase().endsWith(ft)){
						formatOK = true;
					}
				}

				//Set path variable to the transcoderPNG Path
				int height = (int) getImageContent().getSize().height;;
				int width = (int) getImageContent().getSize().width;
				String svgPath = null;
				// An SVG is converted to a PNG sized to the content; path then names the PNG, and
				// the original is kept in svgPath for parameter 8.
				if (path.toLowerCase().endsWith(".svg")) {
					svgPath = path;
					path = FigureStyleUtil.transcodeSvgToPngPath(path, width,
							height, getImageContent().getLookNFeel()
									.getSVGBackgroundStyle(), false);
					// A null path means the conversion failed; after the warning, the path check
					// below stops any command.
					if(path == null){
						//Corrupt SVG, show error message.
						MessageDialog2 md = new MessageDialog2(Display.getDefault().getActiveShell(),Messages2.getMessage("SVGImage.errorTitle"), DialogType.WARNING,
								Messages2.getMessage("SVGImage.errorMessage"),
								new String[]{"Ok"}, 0, 0);
						md.openDialog();
					}
				}
					
				
				//Format OK, apply command.
				if (formatOK && path!=null) {
					// The file must also load as image data before the operation is built.
					if(FigureStyleUtil.loadImageData(path) != null){
						ModifyImageContentOperation operation = new ModifyImageContentOperation(
								getImageContent());

						// Parameters are set by position: 0 is the chosen file, 7 is set true when
						// the createLocalImage preference is off, and 8 holds the SVG source or
						// null.
						List<OperationParameter> parameters = operation.getParametersToShow();
						parameters.get(0).setValue(new File(path));
						if (!EVCPlugin.getDefault().getPreferenceStore().getBoolean("createLocalImage")) {
							parameters.get(7).setValue(true);
						}
						if (svgPath != null) {
							parameters.get(8).setValue(new File(svgPath));
						}
						else{
							parameters.get(8).setValue((Object) null);
						}
						FilledOperationCommand command = new FilledOperationCommand(
								operation, parameters);
						// Running through the command stack applies the change to the model as a
						// stack command instead of editing the content directly.
						Application.commandStack.execute(command);
					}
				}
			}
						
		}
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return imageLayer;
	}
	
	//Finish cropping when changing from clicked to unclicked
	@Override
	public void setSelected(int value) {
		// On deselection a request typed FINISH_CROP_LABEL is sent; it is not a direct edit, so
		// performRequest passes it to each Compo policy to finish cropping.
		super.setSelected(value);
		if (value == EditPart.SELECTED_NONE) {
			SelectionRequest request = new SelectionRequest();
			request.setType(CropImageAction.FINISH_CROP_LABEL);
			performRequest(request);
		}
	}

}
