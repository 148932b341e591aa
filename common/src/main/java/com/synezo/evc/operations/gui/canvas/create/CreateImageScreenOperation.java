package com.synezo.evc.operations.gui.canvas.create;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.NotifyResizePostprocess;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation used to create a Screen based on an Image.
 *
 */
public class CreateImageScreenOperation extends CreateScreenOperation {

    private ImageComponent image;

    public CreateImageScreenOperation(EVCProjectModel target) {
        super(target);
    }


    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Must be read before super.doExecute, which calls the overridden createScreen that uses
        // the image.
        this.image = this.settings.getTyped(ImageComponent.class,
                ParameterKeyType.IMAGE.name());

        return super.doExecute();
    }


    @Override
    protected void createScreen() {
        // A taken name is replaced through nextName until it is free, so a duplicate name never
        // stops image screens.
        while (this.getProjectModel().getScreenByName(this.name) != null) {
            this.name = EVCProjectModel.nextName(this.name);
        }
        boolean mobile = !this.device.isMobile();
        boolean ios = Device.isiOSDevice(this.device);
        // size stays 0 when mobile is true, and then the image keeps its own size. Otherwise it is
        // the smaller of width and height.
        double size = mobile ? 0 : Math.min(this.width, this.height);

        // Fits to width unless the device is iOS and not in portrait.
        boolean fitWidth = !ios || this.orientation == AbstractCanvas.Orientation.PORTRAIT;
        // The canvas takes the image size only for editable devices.
        boolean fitHeight = this.device.isEditable();

        this.screen = new ScreenAction(this.name, this.template, getProjectModel(), this.device);
        this.applyImageStyle(this.image, this.screen, size, fitWidth, fitHeight);
        this.folderItem = new ModelObjectFolder(this.screen);
        createdCount++;

        // Image screens are always centered; CENTER_CONTENT is not consulted.
        this.screen.setAlignment(AbstractCanvas.AlignmentType.CENTER);
        if (this.device.isMobile()) {
            this.screen.setOrientation(this.orientation);
        }
    }

    /**
     * Applies a new Style based on the {@link ImageComponent} received as parameter. If size is passed, it will be used as
     * new height or width (whether fitWidth flag is true of false) and the total size will readjust.
     *
     * @param image     {@link ImageComponent} which provides the image.
     * @param container {@link ScreenAction} to change size, if specified.
     * @param size      optional parameters, if bigger than 0 it is used to modify the screen size and resize the image.
     * @param fitWidth  true if the image width should be set to size, false if its height should.
     * @param canvasLook true if the canvas should adjust the size to the image.
     */
    private void applyImageStyle(ImageComponent image, ScreenAction container, double size, boolean fitWidth, boolean canvasLook) {
        DimensionStyle style = image.getStyle().getDimensionStyle();
        if (size > 0) {
            if (fitWidth) {
                // Example: an 800 x 600 image with size 375 gives ratio 0.46875 and a result of
                // 375 x 281.25.
                double ratio = size / style.getWidth();
                style.setWidth(size);
                style.setHeight(style.getHeight() * ratio);
            } else {
                double ratio = size / style.getHeight();
                style.setHeight(size);
                style.setWidth(style.getWidth() * ratio);
            }
        }
        // NaN becomes 1 and anything below 1 is raised to 1, so the canvas never gets a zero or
        // negative size.
        style.setWidth(Double.isNaN(style.getWidth()) ? 1 : Math.max(1, style.getWidth()));
        style.setHeight(Double.isNaN(style.getHeight()) ? 1 : Math.max(1, style.getHeight()));
        if (canvasLook) {
            this.screen.setSize(style.getWidth(), style.getHeight());
        }
        image.setParent(this.screen.getRootContainer());
        this.screen.getRootContainer().addChild(image);
        // its ids in the screen (the saved userID and modelID), as a widget placed on a canvas takes them
        image.setRoot(this.screen);
        image.update();
        // Position is set after update(), so the image ends at the top-left of the root.
        image.setPosition(0, 0);
    }

    @Override
    public TipsType getTipsType() {

        TipsType type = super.getTipsType();
        // Image screens fall back to the hotspots tip.
        if (type == null) {
            type = TipsType.TIP_HOTSPOTS;
        }
        return type;
    }

    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // Adds a resize notification for the image after the base postprocessors.
        this.postProcessors.add(new NotifyResizePostprocess(this.image));
    }
}
