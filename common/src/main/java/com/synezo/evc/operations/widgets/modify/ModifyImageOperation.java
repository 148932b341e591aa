package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation for modifying the image of an {@link ImageComponent} object.
 * */
public class ModifyImageOperation extends MultiValueModifyOperation implements EntryProvider{
    
    /**
     * The new image to set to the ImageComponent. This can be null if there is
     * no new image.
     */
    private ImageFile newImage;
    /**
     * The original image. This is a convenience reference for
     * {@link ImageComponent#getImageNode()}; the {@code ImageComponent}'s image is
     * reverted to it on undo.
     */
    private ImageFile originalImage;
    /** Style actions that were detached because their only style was an SVG background. */
    private List<EventAction> backgroundEvents = new ArrayList<>();
    /**
     * SVG background styles removed from style actions in input {@link Event}s that
     * held more than one style, together with the action they were removed from.
     */
    private List<Pair<EventAction,CssStyle>> styleRemovals = new ArrayList<>();
    /** Data field of the image before the execution */
    private ObjectAttribute previousDataField;
    /** Data field of the image after the execution */
    private ObjectAttribute dataField;
    /**The file that will be used for creating the new image */
    private File pathFile;
    /**
     * Whether doRedo sets the new image on the ImageComponent again.
     */
    private boolean reuseImage = true;
    /** The previous crop boundaries of the image. */
    private Bounds previousCrop;
    /** The crop boundaries of the image after the execution. */
    private Bounds newCrop;
    /** Whether or not cropping was enabled. */
    private boolean cropEnabled;
    /** The previous crop scale of the image. */
    private Size cropScale;
    /**
     * The previous aspect lock flags of the image.
     */
    private Pair<Boolean,Boolean> aspectLocks = new Pair<>(false, false);
    /** The other image elements of the SELECTED list, which get the same image or data field. */
    private List<ImageComponent> otherImages = new ArrayList<>();
    /** The image and data field each of the other image elements had before the execution. */
    private List<Pair<ImageFile,ObjectAttribute>> otherOriginals = new ArrayList<>();

    /**
     * Constructor.
     * @param target Image element.
     */
    public ModifyImageOperation(ModelElement target) { super(target); }
    
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        originalImage = getActionSet().getImageFile();
        previousDataField = getActionSet().getAttributeBinding();
        previousCrop = getActionSet().getImageViewport();
        cropEnabled = getActionSet().isViewportEnabled();
        cropScale = getActionSet().getSvgCropSize();
        aspectLocks = getActionSet().getImageFlip();

        // Cleared before super.doExecute() so a crop from an earlier run is never applied again.
        // It stays null unless the scaling below computes one.
        newCrop = null;
        try {
            super.doExecute();
        } catch (UncheckedIOException e) {
            throw new ExecutionException("Cannot create the image", e.getCause());
        }
        //We save the new values to set in doRedo	
        if(newImage != null){
            boolean resetCrop = false;
            // The new image is set again on redo only when the original image is an inlined SVG
            if(originalImage instanceof SvgImageFile){
                resetCrop = ((SvgImageFile) originalImage).isInlined();
            }
            // Only an inlined SVG original makes doRedo set newImage again. In every other case
            // the image is set only through applyValue for PATH.
            reuseImage = resetCrop;

            // Scale the cropping bounds from the size of the original image to the size of the new one
            if(originalImage != null && cropEnabled && previousCrop != null){
                double origWidth = originalImage.getWidth();
                double origHeight = originalImage.getHeight();
                double newWidth = newImage.getWidth();
                double newHeight = newImage.getHeight();
                // The crop bounds become fractions of the original size and are then scaled to the
                // new size. A left of 50 on a 200 wide image is 0.25, which becomes 100 on a 400
                // wide image. A zero original width or height gives infinite or NaN fractions.
                double newLeft = previousCrop.x / origWidth;
                double newTop = previousCrop.y / origHeight;
                double newRight = previousCrop.width / origWidth;
                double newBot = previousCrop.height / origHeight;

                // SVG images get no crop bounds
                if (newImage instanceof SvgImageFile) { newCrop = null; }
                else {
                    newCrop = new Bounds(newLeft * newWidth, newTop * newHeight,
                                         newRight * newWidth, newBot * newHeight);
                }
            }
        }

        return  doRedo();
    }
    
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        boolean isRefreshCssRequired = false;
        
        // Crop and size state are restored only when there was an original image. With none, the
        // crop state left by doRedo stays.
        if(originalImage != null){
            getActionSet().setImageViewport(previousCrop);
            getActionSet().setViewportEnabled(cropEnabled);
            getActionSet().setSvgCropSize(cropScale);
            getActionSet().setImageFlip(aspectLocks);
        }
        if(originalImage instanceof SvgImageFile){
            // Recorded styles are put back only when the current image is not an SVG, which is the
            // case in which doRedo removed them.
            if (!(getActionSet().getImageFile() instanceof SvgImageFile)
                    && (!backgroundEvents.isEmpty() || !styleRemovals.isEmpty())){
                for(EventAction action: backgroundEvents){
                    action.restore();
                    if(!isRefreshCssRequired) isRefreshCssRequired = true;
                }
                for (Pair<EventAction,CssStyle> pair: styleRemovals) {
                    ((ChangeStyleCase) pair.first).getStyles().add(pair.second);
                }
            }
        }
        for (int i = 0; i < otherImages.size(); i++) {
            otherImages.get(i).setAttribute(otherOriginals.get(i).second);
            otherImages.get(i).setImageFile(otherOriginals.get(i).first);
        }
        getActionSet().setAttribute(previousDataField);
        // The original image is set last, after the data field, and a null original is passed
        // through as it is.
        getActionSet().setImageFile(originalImage);
        // If the original image is an SVG, add the raster SVG binding
        if(originalImage instanceof SvgImageFile){
            addRedoEntry(new Binding(getActionSet(), "p_raster_svg"));
        }
        //If the original image or the new image is SVG, add the modify image binding
        if(newImage instanceof SvgImageFile || originalImage instanceof SvgImageFile){
            addRedoEntry(new Binding(getActionSet(), "p_modify_image"));
        }
        addRedoEntry(new Binding(getActionSet(), "_refresh_properties"));
        addRedoEntry(new Binding(getActionSet(), "_refresh_properties_palette"));
        addRedoEntry(new Binding(getActionSet(), "p_crop_image"));

        // restoreAllEvents is queued only when redo removed or detached some style.
        if (!styleRemovals.isEmpty() || !backgroundEvents.isEmpty()) {
            addRedoEntry(new Binding(getActionSet(), "restoreAllEvents"));
        }

        return TaskStatus.OK;
    }
    
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        super.doRedo();
        if(newImage != null) {
            // A null newCrop means no crop was carried over to the new image, so the bounds, the
            // 1x1 scale and the enabled flag are all reset together.
            if (newCrop != null) { getActionSet().setImageViewport(newCrop); }
            else {
                getActionSet().setImageViewport(null);
                getActionSet().setSvgCropSize(new Size(1.0, 1.0));
                getActionSet().setViewportEnabled(false);
            }
            // Aspect locks are always cleared for a new image; undo restores them from
            // aspectLocks.
            getActionSet().setImageFlip(new Pair<>(false, false));
        }
        else getActionSet().setViewportEnabled(false);
        // If the original image was an SVG and the new image isn't,
        // we need to remove the SVG background styles
        if(!(newImage instanceof SvgImageFile) && originalImage instanceof SvgImageFile){
            removeBackgroundStyles();
        }
        if (reuseImage) {
            getActionSet().setImageFile(newImage);
            for (ImageComponent image : otherImages) { image.setImageFile(newImage); }
        }

        if(newImage instanceof SvgImageFile){
            addUndoEntry(new Binding(getActionSet(), "p_raster_svg"));
        }
        if(newImage instanceof SvgImageFile || originalImage instanceof SvgImageFile){
            addUndoEntry(new Binding(getActionSet(), "p_modify_image"));
        }
        addUndoEntry(new Binding(getActionSet(), "_refresh_properties"));
        addUndoEntry(new Binding(getActionSet(), "_refresh_properties_palette"));
        addUndoEntry(new Binding(getActionSet(), "p_crop_image"));
        // Without a new image the crop is disabled, so the view is told to refresh that state.
        if (newImage == null) {
            addUndoEntry(new Binding(getActionSet(), "p_disable_crop"));
        }

        if (!styleRemovals.isEmpty() || !backgroundEvents.isEmpty()) {
            addUndoEntry(new Binding(getActionSet(), "restoreAllEvents"));
        }

        return TaskStatus.OK;
    }

    /**
     * Removes the SVG background styles from the style actions of the events
     * of the ImageComponent.
     *
     * If the action only has the SVG background style, the action is recorded
     * and detached. Otherwise, the style is removed from the action and
     * recorded, but the action remains.
     */
    private void removeBackgroundStyles() {
        boolean isRefreshCssRequired = false;
        styleRemovals.clear();
        backgroundEvents.clear();

        // If the new image is SVG or if the original image wasn't SVG, don't remove anything
        if (!(newImage instanceof SvgImageFile) && (originalImage instanceof SvgImageFile)){
            List<EventAction> actionList = new ArrayList<>(getActionSet().getEventActions());
            // Style actions from events found elsewhere that target this set are added to its own
            // event actions, and all of them are scanned the same way.
            actionList.addAll(findBackgroundEvents());

            for(EventAction action: actionList){
                if(action.getType().equals(EventActionType.STYLE_ELEMENT)){
                    List<CssStyle> styles = ((ChangeStyleCase) action).getStyles();
                    for (CssStyle style: styles) {
                        if (style instanceof SVGBackgroundStyle) {
                            // An action that holds other styles keeps them and loses only the SVG
                            // background. An action that holds nothing else is detached whole.
                            // Both cases are recorded so undo can put them back.
                            if (styles.size() > 1) {
                                styleRemovals
                                    .add(new Pair<EventAction,CssStyle>((ChangeStyleCase) action, style));
                                styles.remove(style);
                            } else {
                                backgroundEvents.add(action);
                                action.detach();
                                if (!isRefreshCssRequired) { isRefreshCssRequired = true; }
                            }
                            // Stops after the first SVG background is found. In the removal branch
                            // the list was just changed, and going on with the for-each would
                            // throw ConcurrentModificationException. At most one such style per
                            // action is handled.
                            break;
                        }
                    }
                }
            }
        }
    }
    
	/**
	 * Create an image from the path passed as an argument. If the path is only 
	 * a file name, the original image is returned, or a non-inlined copy of it 
	 * if it is an inlined SVG.
	 * 
	 * @param originalImage 
	 *            the currently used image
	 * @param pathFile
	 *            the file to which it is used to create the image
	 * @param svgPath 
	 * 			  the SVG file of the image, or null if the image isn't an SVG
	 * @param model
	 *            the project model of the image
	 * @return the new image, or null if there isn't a path; an
	 * UncheckedIOException is thrown if the image couldn't be created
	 **/
    private ImageFile createImage(ImageFile originalImage, File pathFile, File svgPath, EVCProjectModel model){
        if(pathFile != null) {
            String fileName = pathFile.getName();
            //If the path doesn't coincide with the fileName, a new image is created from it
            if(!pathFile.getPath().equals(fileName)) {
                pathFile = new File("" + pathFile);
                try{
                    ImageFile newImage;
                    if(svgPath != null){
                        newImage = new SvgImageFile(pathFile, svgPath, model.getStorage());
                    } else {
                        newImage = new ImageFile(pathFile, model.getStorage());
                    }
                    return newImage;
                } catch (IOException e){
                    throw new UncheckedIOException(e);
                }
            }
            //An inlined SVG original image is copied and the copy is not inlined
            if(!(originalImage instanceof SvgImageFile) || !((SvgImageFile) originalImage).isInlined()){
                return originalImage;
            }
            // The original is left untouched; only the copy has inlined turned off.
            SvgImageFile image = (SvgImageFile) originalImage.duplicate();
            image.setInlined(false);
            return image;
        }
        return null;
    }

    /**
     * This method find all the events where the {@link ImageComponent} of the operation
     * is a target and has an action with the type {@link EventActionType#STYLE_ELEMENT}
     * 
     * @return the list of the {@link EventAction} that contains the above conditions
     */
    private List<EventAction> findBackgroundEvents() {
        List<EventAction> actions = new ArrayList<>();
        for(EventAction action: getActionSet().getTargetEventActions()){
            if(action.getType().equals(EventActionType.STYLE_ELEMENT) && 
                    action.getTargets().contains(getActionSet())){
                actions.add(action);
            }
        }
        return actions;
    }

    public ImageComponent getActionSet(){
        return (ImageComponent)target;
    }
    
    @Override
    public String getLabel() {
        
        return null;
    }
    
    @Override
    protected void applyValue(String name) {
        if(name.equals(ParameterKeyType.DATA_FIELD.name())){
            getActionSet().setAttribute(dataField);
            for (ImageComponent image : otherImages) { image.setAttribute(dataField); }
        } else if(name.equals(ParameterKeyType.PATH.name())){
            getActionSet().setImageFile(newImage);
            for (ImageComponent image : otherImages) { image.setImageFile(newImage); }
        }
    }
    
    @Override
    protected void removeValue(String name) {
        if(name.equals(ParameterKeyType.PATH.name())){
            pathFile = getSettings().getValue(File.class, ParameterKeyType.PATH.name());
            File svgPath = getSettings().getValue(File.class, ParameterKeyType.SVG_FILE_PATH.name());
            // originalImage is set only in doExecute, so the image built here depends on the
            // snapshot taken there.
            newImage = createImage(originalImage, pathFile, svgPath, getActionSet().getProject());
        } else if(name.equals(ParameterKeyType.DATA_FIELD.name())){
            dataField = getSettings().getValue(ObjectAttribute.class, ParameterKeyType.DATA_FIELD.name());
            reuseImage = false;
        } else if(name.equals(ParameterKeyType.SELECTED.name())){
            // Every image element of the selection other than the target gets the same change.
            otherImages.clear();
            otherOriginals.clear();
            List<?> selected = getSettings().getValue(List.class, ParameterKeyType.SELECTED.name());
            for (Object element : selected != null ? selected : new ArrayList<>()) {
                if (element instanceof ImageComponent && element != getActionSet()) {
                    ImageComponent image = (ImageComponent) element;
                    otherImages.add(image);
                    otherOriginals.add(new Pair<>(image.getImageFile(), image.getAttributeBinding()));
                }
            }
        }
    }

    @Override
    public List<LocalizedProperty> getEntries() {
        List<LocalizedProperty> entries = new ArrayList<>();
        // Only the first model is checked. It must exist and be an CanvasComponentModel, otherwise this
        // throws.
        CanvasComponentModel eventfulElement = (CanvasComponentModel) getModelsToProcess().get(0);
        if (eventfulElement.isContentEditable()) {
            entries.add(SpecificGraphicalLookProperty.P_VALUE);
        }

        return entries;
    }

    @Override
    public ModelElement getTarget() {
        return getActionSet();
    }
}
