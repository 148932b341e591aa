/*
 * Replaces the picture shown by an image content as an undoable operation. doOperation reads nine
 * positional parameters and builds a new EVCImage from the chosen file and optional SVG mask. It
 * can then resize the content to the image size, set its business attribute, write flipped copies,
 * and mark the image as embedded or remote. Each value it changes is first saved in fields, which
 * undo and redo replay without reading the parameters again. When the content switches from an SVG
 * to a plain image, style-element actions lose their SVG background style, or are removed when
 * that style is their only one, and undo puts them back.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.ItemSelectionAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.graphics.ImageData;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Operation which modifies the image of an imageContent.
 */
public class ModifyImageContentOperation extends Operation{

	/**
	 * ImageContent being modified
	 */
	private ImageContent imageContent;

	/**
	 * New image for the content
	 */
	private EVCImage newImage;

	/**
	 * Old image for the content
	 */
	private EVCImage originalImage;

	/**
	 * Actions deleted by updateSvgBackgroundStyles because an SVG background style was their only
	 * style; undo restores them.
	 */
	private List<EventAction> removedActions;
	/**
	 * Pairs of an action and the SVG background style taken out of its style list, so undo can add
	 * each style back to the same action.
	 */
	private List<Pair<EventAction, CssStyle>> modifiedStyles;

	/**
	 * Old size of the content
	 */
	private EVCDimension originalSize;

	/**
	 * New size of the content
	 */
	private EVCDimension newSize;

	/**
	 * Old position of the content
	 */
	private EVCPoint originalPosition;

	/**
	 * New position of the content
	 */
	private EVCPoint newPosition;

	/**
	 * Old business object attribute
	 */
	private ObjectAttribute originalObjectAttribute;

	/**
	 * New business object attribute
	 */
	private ObjectAttribute newObjectAttribute;

	private String originalRemotePath = ""; // remote path of the image before embedding it

	private Long originalLastDate; // last date of the image before embedding it

	/**
	 * True if the figure size changes
	 */
	private boolean sizeChanged=false;

	/**
	 * True if the image is flipped horizontally.
	 */
	private boolean flipHorizontal=false;
	/**
	 * True if the image is flipped vertically.
	 */
	private boolean flipVertical=false;

	/**
	 * True if the image is embedded on site
	 */
	private boolean embedImage=false;

	/**
	 * Starts true and changes only when the content is resized; while it is false, doOperation
	 * does not assign the new image to the content.
	 */
	private boolean preserveAspectRatio=true;

	/**
	 * True if the first parameter is the image path
	 */
	private boolean pathSelected=false;

	/**
	 * Localized texts for parameters, error messages and operation descriptions, loaded for the
	 * current locale when the operation is built.
	 */
	protected ResourceBundle parametersBundle;
	protected ResourceBundle exceptionsBundle;
	protected ResourceBundle operationsBundle;

	/**
	 * The model must be an ImageContent, or the cast fails. The current image, and copies of the
	 * size and position, are captured here before any change, so undo can restore them.
	 */
	public ModifyImageContentOperation(AbstractModel model) {
		super(model);
		imageContent=(ImageContent)model;
		originalImage=imageContent.getEVCImage();
		originalSize=new EVCDimension(imageContent.getSize());
		originalPosition=new EVCPoint(imageContent.getPosition());

		parametersBundle = ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	}
	
	/**
	 * Returns the style element actions of this content's events which target this content.
	 */
	private List<EventAction> collectImageActions() {
		// Walks every event of the content, then its cases, blocks and actions, keeping the
		// style-element actions whose target item has this content's UUID.
		List<EventAction> result = new ArrayList<EventAction>();
		for (Event event : (List<Event>) (List) EventsUtils.getEvents(imageContent)) {
			for (EventCase eCase : (List<EventCase>) (List) event.getCases()) {
				for (EventCaseBlock block : (List<EventCaseBlock>) (List) eCase.getBlocks()) {
					for (EventAction action : (Vector<EventAction>) (Vector) block.getEventActions()) {
						if(action.getType().equals(EventActionType.STYLE_ELEMENT) && action.getItem().getUuid().equals(imageContent.getUuid())) {
							result.add(action);
						}
					}
				}

			}
		}
		return result;
	}
	
	@Override
	public int doOperation(List list) {
		// Parameter order matches getParametersToShow: 0 Path, 1 Expand, 2 Attribute, 3 Business,
		// 4 FlipHorizontal, 5 FlipVertical, 6 EmbedImage, 7 RemoteImage, 8 SVGPath. Returns -2 for
		// no parameters, -1 for a bad file extension, otherwise 0.
		clearValues(list);

		if (list==null||list.isEmpty()){
			errorMessage = exceptionsBundle.getString("wrongOpList");
			return -2; // No parameters passed

		}

		// Remembered for getCommands, which adds a selection command only when the first parameter
		// is the path.
		pathSelected = ((OperationParameter)list.get(0)).getName()=="Path";

		File image = ( ((OperationParameter)list.get(0)).getValue() == null) ? null : (File)((OperationParameter)list.get(0)).getValue();
		// The extension check runs only when a file was given; a null path skips it and later
		// leaves newImage null.
		if(image!= null && !EVCImage.checkFileType(((File)((OperationParameter)list.get(0)).getValue()).getName().toLowerCase())){
			String invalidFileExtension = exceptionsBundle.getString("invalidFileExtension");
			((OperationParameter)list.get(0)).setErrorMessage(invalidFileExtension);
			return -1; // Error: incorrect parameter
		}
		
		File svgMask = (File) ((OperationParameter)list.get(8)).getValue();
		//1. Create the new image
		newImage = createImage(originalImage, image, svgMask, imageContent.getProject());

		//2. Resize the content
		sizeChanged=(Boolean)((OperationParameter)list.get(1)).getValue();
		// Expand resizes only when a new image exists. The new size is read from the content's
		// current image, whose width and height give the natural size.
		if (sizeChanged && newImage!=null){

			//If the current image is an SVG image, transcode it at its natural size
			if(imageContent.getEVCImage() instanceof SVGImage){
				FigureStyleUtil.transcodeSvgToPng(((SVGImage)imageContent.getEVCImage()).getSVGPath(), -1, -1, imageContent.getLookNFeel().getSVGBackgroundStyle(), false);
			}

			newSize=new EVCDimension();
			newSize.width=imageContent.getEVCImage().getWidth();
			newSize.height=imageContent.getEVCImage().getHeight();
			resizeImage(newSize);

			// For an SVG original the flag follows its aspect-ratio setting, and for any other
			// image it becomes false. This decides at the end whether the new image is assigned.
			if(originalImage instanceof SVGImage){
				preserveAspectRatio=((SVGImage)originalImage).isPreserveAspectRatio();
			} else {
				preserveAspectRatio = false;
			}
		}

		//3. updates object attribute
		setObjectAttributeFromParameters((OperationParameter)list.get(2),(OperationParameter)list.get(3));

		//4. Flip horizontal image
		flipHorizontal=(Boolean)((OperationParameter)list.get(4)).getValue();
		// Each flip replaces the newImage field with a saved copy, so with both flags set the
		// vertical flip works on the file the horizontal flip produced.
		if(flipHorizontal && newImage!=null) {
			flipImageFile(newImage,false);
		}

		//5. Flip vertical image
		flipVertical=(Boolean)((OperationParameter)list.get(5)).getValue();
		if(flipVertical && newImage!=null) {
			flipImageFile(newImage,true);

		}
		//6. Embed image on site
		embedImage=(Boolean)((OperationParameter)list.get(6)).getValue();
		// The original remote path and date are saved so undo can put them back on the image;
		// embedding then clears both and marks the image as a local file.
		if(embedImage && newImage!=null && originalImage!=null) {
			originalRemotePath=originalImage.getRemotePath();
			originalLastDate=originalImage.getLastDate();

			newImage.setLocalFile(true);
			newImage.setRemotePath("");
			newImage.setLastDate(0L);
		}

		// RemoteImage does the reverse of embedding: the image points at the chosen file's
		// absolute path and its modification time. An SVG image uses its remote SVG path instead.
		if((Boolean)((OperationParameter)list.get(7)).getValue()  && newImage!=null) {
			newImage.setLocalFile(false);
			newImage.setRemotePath(image.getAbsolutePath());
			newImage.setLastDate(image.lastModified());
			if (newImage instanceof SVGImage){
				newImage.setRemotePath(((SVGImage) newImage).getRemoteSVGPath());
				newImage.setLastDate(newImage.getLastDate());
			}
		}


		if(preserveAspectRatio){
			imageContent.setEVCImage(newImage);
		}

		// Redo records are queued in this order: a property refresh, then an image-change record
		// only when the image type switches between SVG and non-SVG.
		addRedoProperty(new PropertyChangeRecord(imageContent,"_refresh_properties"));

		//the image changed between SVG and non-SVG
		if(newImage instanceof SVGImage && !(originalImage instanceof SVGImage) 
				|| !(newImage instanceof SVGImage) && originalImage instanceof SVGImage){
			addRedoProperty(new PropertyChangeRecord(imageContent,"p_modify_image"));
		}

		updateSvgBackgroundStyles();
		
		return 0;
	}
	
	/**
	 * Only acts when an SVG image is replaced by a non-SVG one. It rebuilds removedActions and
	 * modifiedStyles on each call, so redo records fresh lists for the next undo.
	 */
	private void updateSvgBackgroundStyles() {
		//Remove the SVG background styles of the actions that reference the content
		Boolean alreadyRepaint = false;

		if(!(newImage instanceof SVGImage) && originalImage instanceof SVGImage){

			List<EventAction> referencingActions = EventsUtils.getReferencingActions(imageContent);
			// Referencing actions and the content's own style-element actions are handled together
			// in one list.
			referencingActions.addAll(collectImageActions());

			removedActions = new ArrayList<EventAction>(); //it will be used in the undo operation
			modifiedStyles = new ArrayList<Pair<EventAction,CssStyle>>(); //it will be used in the undo operation

			for (EventAction action : referencingActions) {
				if (action.getType().equals(EventActionType.STYLE_ELEMENT)) {
					List<CssStyle> eventStyles = ((StyleElementActionEvent) action).getEventStyles(); 
					for (Iterator iterator = eventStyles.iterator(); iterator.hasNext();) {
						CssStyle cssStyle = (CssStyle) iterator.next();
						if (cssStyle instanceof SVGBackgroundStyle) {

							// An action with other styles keeps them and loses only the SVG
							// background style. An action whose only style is the SVG background
							// is removed as a whole.
							if (eventStyles.size()>1) {
								StyleElementActionEvent event = (StyleElementActionEvent) action;
								modifiedStyles.add(new Pair<EventAction, CssStyle>(action, cssStyle));
								eventStyles.remove(cssStyle);
							} else {
								EventCase eventCase = action.getParentCaseBlock().getParentCase();
								Event event = eventCase.getParentEvent();
								removedActions.add(action);
								action.remove();
								// A single repaint record is queued however many actions are
								// removed.
								if (!alreadyRepaint) {
									addRedoProperty(new PropertyChangeRecord(model, "repaintAllEvents", null, imageContent));
									alreadyRepaint=true;
								}
							}
							// Stops at the first SVG background style of an action, so at most one
							// style is removed from each action.
							break;
						}
					}
				}
			}
		}
	}

	private void resizeImage(EVCDimension newSize){
		// RotationGeometry.resizeDelta gives the position offset for going from the original
		// bounds to the new size at the current rotation angle. The content is moved by that
		// offset, and the resulting position is stored for redo.
		double modAngle = imageContent.getLookNFeel().getRotationStyle().getModAngle();
		EVCDimension d = RotationGeometry.resizeDelta(new EVCBounds(originalPosition, originalSize),new EVCBounds(originalPosition, newSize), modAngle);

		imageContent.setPosition(originalPosition.x+d.width,originalPosition.y+d.height);
		newPosition = new EVCPoint(imageContent.getPosition());
		imageContent.setSize(newSize);
	}

	private void setObjectAttributeFromParameters(OperationParameter attributeParameter, OperationParameter businessParameter){
		originalObjectAttribute = imageContent.getObjectAttribute();
		// A null value clears the attribute. An empty string keeps the current one: for "" the
		// inner test is false, so the content is not touched and newObjectAttribute equals the
		// original.
		if (attributeParameter.getValue()==null || attributeParameter.getValue().equals("")){
			newObjectAttribute = originalObjectAttribute;
			if (attributeParameter.getValue()==null || !attributeParameter.getValue().equals("")){
				imageContent.setObjectAttribute(null);
				newObjectAttribute = null;
			}
			return;
		}
		String attribute = attributeParameter.getValue().toString();
		String business = businessParameter.getValue().toString();

		ObjectAttribute objectAttribute;
		// Looks up the business object named by the Business parameter, then the attribute with
		// that name in it.
		objectAttribute = imageContent.getProject().getBusiness_objects_manager().getBusinessObject(business).getObjectAttribute(attribute);

		imageContent.setObjectAttribute(objectAttribute);
		newObjectAttribute = objectAttribute;
	}


	@Override
	public String getDescription() {

		return operationsBundle.getString("newImageContentDescription");
	}


	@Override
	public String getName() {

		return "properties";
	}


	@Override
	public String getTitle() {

		return "newImageContent";
	}


	@Override
	public List getParametersToShow() {

		List<OperationParameter> parameters=new ArrayList<OperationParameter>();

		// Builds the parameter list in the fixed order that doOperation reads by index. Path and
		// SVGPath are prefilled from the current image when it exists, and the attribute and its
		// business object from the current attribute.
		addParameter(parameters,"Path",File.class,imageContent.getEVCImage()!=null?new File(imageContent.getEVCImage().getPath()):null,true,false);

		addParameter(parameters,"Expand",Boolean.class,false,true,false);
		addParameter(parameters,"Attribute",String.class,imageContent.getObjectAttribute()!=null?imageContent.getObjectAttribute().getName():null,true,false);
		ObjectAttribute att = imageContent.getObjectAttribute();
		addParameter(parameters,"Business",String.class,att!=null?att.getParent().getName():null,true,false);
		
		addParameter(parameters,"FlipHorizontal",Boolean.class,false,true,false);
		addParameter(parameters,"FlipVertical",Boolean.class,false,true,false);

		addParameter(parameters,"EmbedImage",Boolean.class,false,true,false);
		addParameter(parameters,"RemoteImage",Boolean.class,false,true,false);

		// SVGPath is the one parameter created hidden.
		addParameter(
				parameters,
				"SVGPath",
				File.class,
				(imageContent.getEVCImage() != null && imageContent.getEVCImage() instanceof SVGImage) ? new File(((SVGImage)imageContent.getEVCImage()).getSVGPath()) : null,
						false,
						false
		);

		return parameters;
	}

	@Override
	public int getType() {

		return 2;
	}

	@Override
	public int undo() {

		//restore the actions and styles removed by the operation
		Boolean alreadyRepaint = false;
		
		// Size and position are restored first, so an SVG original is transcoded at the restored
		// size.
		if(sizeChanged && newImage!=null) {
			imageContent.setPosition(originalPosition);
			imageContent.setSize(originalSize);
		}
		if (originalImage instanceof SVGImage){
			
			FigureStyleUtil.transcodeSvgToPng(((SVGImage)originalImage).getSVGPath(), (int) imageContent.getSize().width, (int) imageContent.getSize().height, 
				imageContent.getLookNFeel().getSVGBackgroundStyle(), ((SVGImage)originalImage).isPreserveAspectRatio());
			// The check runs before the original image is put back at the setEVCImage call below.
			// Removed actions and styles are restored only while the content still holds a non-SVG
			// image.
			if (!(imageContent.getEVCImage() instanceof SVGImage)){
				if (removedActions!=null && modifiedStyles!=null) {
					//put removed actions again
					for (EventAction action : removedActions) {
						action.restore();
						if (!alreadyRepaint) {
							addUndoProperty(new PropertyChangeRecord(model, "repaintAllEvents", null, imageContent));
							alreadyRepaint=true;
						}
					}
					for (Pair<EventAction, CssStyle> item : modifiedStyles) {
						List<CssStyle> eventStyles = ((StyleElementActionEvent) item.first).getEventStyles();
						eventStyles.add(item.second);
					}
				}
			}
		}

		imageContent.setObjectAttribute(originalObjectAttribute);
		imageContent.setEVCImage(originalImage);
		// Embedding changed fields on the new image object itself, so its local flag, remote path
		// and date are put back to the saved values.
		if(this.embedImage && newImage!=null && originalImage!=null) {
			newImage.setLocalFile(false);
			newImage.setRemotePath(originalRemotePath);
			newImage.setLastDate(originalLastDate);
		}
		
		addUndoProperty(new PropertyChangeRecord(imageContent,"_refresh_properties"));
		if(newImage instanceof SVGImage && !(originalImage instanceof SVGImage) 
				|| !(newImage instanceof SVGImage) && originalImage instanceof SVGImage){
			addUndoProperty(new PropertyChangeRecord(imageContent,"p_modify_image"));
		}
		return 0;
	}

	@Override
	public int redo() {
		// Replays the stored results instead of reading parameters again: saved position and size,
		// re-transcoding an SVG at that size, attribute, image and embedding. It then strips SVG
		// background styles again.
		if(sizeChanged && newImage!=null) {
			imageContent.setPosition(newPosition);
			imageContent.setSize(newSize);
		}
		if (newImage instanceof SVGImage){
			FigureStyleUtil.transcodeSvgToPng(((SVGImage)newImage).getSVGPath(), (int) imageContent.getSize().width, (int) imageContent.getSize().height,
					imageContent.getLookNFeel().getSVGBackgroundStyle(), ((SVGImage)newImage).isPreserveAspectRatio());
		}
		imageContent.setObjectAttribute(newObjectAttribute);
		imageContent.setEVCImage(newImage);
		if(this.embedImage && newImage!=null && originalImage!=null) {
			newImage.setLocalFile(true);
			newImage.setRemotePath("");
			newImage.setLastDate(0L);
		}
		updateSvgBackgroundStyles();
		return 0;
	}

	@Override
	public boolean canRedo() {

		return true;
	}

	/**
	 * Add a parameter
	 * @param list
	 * @param name
	 * @param type
	 * @param defaultValue
	 * @param visible
	 * @param enable
	 */
	private void addParameter(List<OperationParameter> list, String name, Class type,
			Object defaultValue, boolean visible, boolean enable) {

		OperationParameter parameter = new OperationParameter();
		parameter.setName(name);
		parameter.setType(type);
		parameter.setValue(defaultValue);
		parameter.setVisible(visible);
		parameter.setEnabled(enable);

		list.add(parameter);
	}

	/**
	 * Returns null when no file is given or reading fails. A file with a directory part builds a
	 * new image, as an SVGImage when a mask file is given. A bare file name reuses the original,
	 * cloned with the aspect-ratio flag off if it was an SVG that preserved it.
	 */
	private EVCImage createImage(EVCImage originalImage, File image, File svgFile, EVCProjectModel project) {
		if(image == null) return null;

		EVCImage newImage = null;
		String path = image.getName();

		if (!image.getPath().equals(path)) {
			File evcImageFile = new File("" + image);

			try {
				if(svgFile!=null){
					newImage = new SVGImage(evcImageFile,svgFile,project.getFileManager());

					String svgString = this.readFileAsString(svgFile.getPath());
					SAXBuilder builder = new SAXBuilder();
					// Turns off loading external DTDs and external entities while the SVG text is
					// parsed.
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document doc = new Document();
					doc = builder.build(new ByteArrayInputStream(svgString.getBytes("UTF-8")));

					// An SVG with a clip path is marked as having clipping masks, with its dialog
					// flag set to not shown.
					if(FigureStyleUtil.hasClipPath(doc.getRootElement())){
						((SVGImage)newImage).setClippingMasks(true);
						((SVGImage)newImage).setDialogShown(false);
					}
				}
				else{
					newImage = new EVCImage(evcImageFile,project.getFileManager());
				}
				
			}
			catch (IOException e) {
				// Read errors are reported; invalid SVG XML ends with a null image without a
				// report.
				ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
				newImage = null;
			} 
			catch (JDOMException e) {
				//invalid SVG XML
				newImage = null;
			}
		}
		else{
			if(originalImage instanceof SVGImage && ((SVGImage)originalImage).isPreserveAspectRatio()){
				newImage=originalImage.getClone();
				((SVGImage)newImage).setPreserveAspectRatio(false);
			}
			else{
				newImage = originalImage;
			}
		}

		return newImage;
	}

	private void flipImageFile(EVCImage newImage, boolean vertical) {
		try {
			// Flips the image file and saves it into the "images" folder of the application data
			// directory, under the current image's original name. The newImage field is then
			// replaced by an image built from that file. Any exception is ignored and leaves the
			// field unchanged.
			ImageData imageData = FigureStyleUtil.loadImageData(newImage.getPath());
			ImageData flip = flipImageData(imageData,vertical);

			//the flipImageData method returns null in some circumstances; if this happens a BufferedImage is flipped instead

			File appDirectory = new File(GefUtilities.getAppDataDirectory()+File.separator+"images");
			if(appDirectory!=null && !appDirectory.exists()){
				appDirectory.mkdirs();
			}
			String imageFileName =appDirectory.getPath()+File.separator+ imageContent.getEVCImage().getNameOriginal();

			// The SWT flip returns null when it cannot handle the pixel layout, and then the data
			// is converted to AWT and flipped there.
			if(flip != null){
				ImageSaveUtil.saveImage(flip, imageFileName);
			}
			else{
				BufferedImage flipBufferedImage = flipBufferedImage(ImageSaveUtil.convertToAWT(imageData), vertical);

				ImageSaveUtil.saveImage(flipBufferedImage,  imageFileName);
			}

			File imageFile = new File(imageFileName);

			this.newImage = new EVCImage(imageFile,this.imageContent.getProject().getFileManager());
		}
		catch (Exception e) {
		}
	}

	/**
	 * Flips horizontally or vertically a SWT ImageData.
	 * @param srcData
	 * @param vertical true to flip vertically, false to flip horizontally
	 * @return the flipped data, or null if it can't be flipped
	 */
	private ImageData flipImageData(ImageData srcData, boolean vertical) {
		int bytes_per_pixel;

		try {
			// Bytes per pixel come from bytesPerLine divided by width. For example a
			// 100-pixel-wide line of 300 bytes gives 3. A packed format such as 1 bit per pixel
			// gives 0, and the method returns null.
			bytes_per_pixel = srcData.bytesPerLine / srcData.width;
			int bytes_per_line = srcData.bytesPerLine;

			if (bytes_per_pixel > 0){

				byte[] dest_data = new byte[srcData.data.length];

				byte[] dest_alpha_data = null;

				if (srcData.alphaData != null)
				{
					dest_alpha_data = new byte[srcData.alphaData.length];
				}

				int pad = 0;
				if (srcData.scanlinePad > bytes_per_pixel)
				{
					// Padding is the part of a line beyond the pixels. For example width 5 at 3
					// bytes is 15 bytes, and with bytesPerLine 16 the pad is 1.
					pad = srcData.bytesPerLine - (bytes_per_pixel * srcData.width);
				}

				//Assumes same number of bytes in all dimensions!
				for (int y = 0; y < srcData.height; y++)
				{
					for (int x = 0; x < srcData.width; x++)
					{
						int dest_loc=0;
						int src_loc=0;
						int source_x=0;
						int source_y=0;
						int dest_x=0;
						int dest_y=0;

						if (vertical)
						{
							source_x = x;
							source_y = srcData.height - y -1;
							dest_x = x;
							dest_y = y;
						}
						else
						{
							source_x = srcData.width - x -1;
							source_y = y;
							dest_x = x;
							dest_y = y;
						}

						// Each source pixel at (x, y) is copied to its mirrored offset in the
						// destination array. The vertical flip mirrors the row and the horizontal
						// flip mirrors the column.
						dest_loc = source_y * bytes_per_line + source_x * bytes_per_pixel;
						src_loc = y * srcData.bytesPerLine + x * bytes_per_pixel;

						System.arraycopy(srcData.data, src_loc, dest_data, dest_loc, bytes_per_pixel);

						if (dest_alpha_data != null)
						{
							// Alpha values use one byte per pixel with no line padding, so they
							// are indexed with width rather than bytesPerLine.
							dest_alpha_data[dest_x + dest_y * srcData.width] =
									srcData.alphaData[source_x + source_y * srcData.width];
						}
					}

					//there may be padding bytes in the data array
					//(not in the alphaData array)
					int srcX=0;
					int srcY=0;
					int destX=0;
					int destY=0;

					if (vertical)
					{
						destX = srcData.width;
						destY = srcData.height - y - 1;

					}else{
						destX = srcData.width;
						destY = y;
					}

					if (pad > 0)
					{
						byte [] pad_data = new byte[pad];

						for (int p = 0; p < pad_data.length; p++)
						{
							pad_data[p] = 0;  // fill image with padding
						}

						// Zero padding is written after the pixels of the destination row this
						// line maps to.
						System.arraycopy (pad_data, 0, dest_data, destY*bytes_per_line + destX *bytes_per_pixel, pad_data.length);
					}
				}
				// The flipped data keeps the source's size, depth, palette, scanline pad and
				// transparent pixel.
				ImageData dest = new ImageData(srcData.width, srcData.height, srcData.depth, srcData.palette, srcData.scanlinePad, dest_data);

				if (dest_alpha_data != null)
				{
					dest.alphaData = dest_alpha_data;
				}

				dest.transparentPixel=srcData.transparentPixel;
				dest.scanlinePad=srcData.scanlinePad;

				return dest;
			}
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Flips horizontally or vertically an AWT BufferedImage.
	 * @param image
	 * @param vertical true to flip vertically, false to flip horizontally
	 * @return the flipped image
	 */
	private BufferedImage flipBufferedImage(BufferedImage image, boolean vertical) {
		AffineTransform at;
		if(vertical){
			at = AffineTransform.getScaleInstance(1, -1);
		}
		else{
			at = AffineTransform.getScaleInstance(-1, 1);
		}

		// After scaling by -1 the pixels fall on negative coordinates. Translating by the width or
		// height brings them back, so in the horizontal case x maps to width - x.
		// Nearest-neighbour sampling copies pixels without blending them.
		at.translate(vertical ? 0 : -image.getWidth(null), vertical ? -image.getHeight(null) : 0);
		AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		return op.filter(image, null);
	}

	/**
	 * Read a file and returns the String content, each line ended by a line feed
	 * @param filePath
	 * @return
	 * @throws java.io.IOException
	 */
	private  String readFileAsString(String filePath) throws java.io.IOException{
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		try {
			StringBuilder fileData = new StringBuilder();
			// Each line is appended with a line feed, so any line terminator in the file becomes
			// "\n".
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				fileData.append(line);
				fileData.append("\n");
			}
			return fileData.toString();
		} finally {
			reader.close();
		}
	}

	@Override
	public List<EditAction> getCommands() {
		List<EditAction> commands = super.getCommands();
		// The selection list is left empty when the content has no image, so the selection command
		// then selects nothing.
		if(this.pathSelected) {
			List<IItem> imageSelected = new ArrayList<IItem>();
			//we only select it if path exists, if new content is created we don't select item
			if(imageContent.getEVCImage()!=null) {
				imageSelected.add(imageContent);
			}
			commands.add(new ItemSelectionAction(imageSelected));
		}
		return commands;
	}

	@Override
	public List<EditAction> getUndoCommands() {
		// Undo and redo add no edit commands beyond their property records.
		return new ArrayList<EditAction>();
	}

	@Override
	public List<EditAction> getRedoCommands() {
		return new ArrayList<EditAction>();
	}
}
