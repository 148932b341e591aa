/*
 * Creates a new screen whose content is an image file and whose name comes from that file.
 * doOperation derives a name from the path, adds numeric suffixes until it is unused, takes the
 * project's default template, and then createScreen builds the screen. createScreen imports the
 * image at the origin through a drag-and-drop item creation operation and hands off to the
 * inherited redo to register the screen. Scaling follows the simulated device: web projects keep
 * the image size, others fit it to the canvas's shorter side, and on iOS the default orientation
 * decides whether width or height is fitted.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.clipboard.DNDCreateNewItemOperation;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewPageFromImageOperation extends NewPageOperation  {
    private String imagePath;

    public NewPageFromImageOperation(EVCProjectModel parent, AbstractFolder parentFolder, String imagePath) {
        super(parent, parentFolder);
        this.imagePath = imagePath;
    }

    /**
     * No form is shown, because the name and template are both derived.
     */
    @Override
    public List getParametersToShow() {
        return new ArrayList();

    }

    @Override
    public int doOperation(List parameters) {
        String name = getScreenNameFromPath();
        // Calls getNameWithNumberSuffix again and again until existsScreenName reports the name as
        // free.
        while (project.existsScreenName(name)) {
            name = project.getNameWithNumberSuffix(name);
        }
        this.name = name.trim();
        this.template = project.getDefaultTemplate();
        return createScreen();
    }

    /**
     * Example with "/" as separator: "/imgs/home.png" gives start 6 and end 10, so "home";
     * "/my.dir/file" has end 3 < start 8, so "file"; "/imgs/.png" has end == start 6, so the
     * default "Screen" stays.
     */
    private String getScreenNameFromPath() {
        String name = "Screen";
        // Any exception here, such as a null imagePath, leaves the default name "Screen".
        try {
            int posStartName = imagePath.lastIndexOf(File.separator) + 1;
            int posEndName = imagePath.lastIndexOf(".");
            if (posEndName > posStartName) {
                name = imagePath.substring(imagePath
                        .lastIndexOf(File.separator) + 1, imagePath
                        .lastIndexOf("."));
            } else if (posEndName < posStartName) {
                name = imagePath.substring(imagePath.lastIndexOf(File.separator)
                        + 1);
            }
        } catch (Exception e) {
        }
        return name;
    }

    @Override
    protected int createScreen() {
        boolean isWeb = project.getSimulationSettings().getApiSimulationDevice() == SimulationDevice.WEB;
        boolean isIos = SimulationDevice.isIOSDevice(project.getSimulationSettings().getApiSimulationDevice());
        // A maxWidth of zero, kept for web projects, makes importImage skip scaling.
        int maxWidth = 0;

        if (!isWeb) {
            // For example, a 320 by 480 canvas gives a maxWidth of 320.
            maxWidth = (int) Math.min(project.getCanvasSize().width,
                                project.getCanvasSize().height);
        }

        // Every non-iOS device is treated as portrait, so width is the fitted side.
        boolean portrait = true;
        if (isIos) {
            portrait = (project.getDefaultOrientation() == AbstractCanvas.Orientation.PORTRAIT);
        }

        boolean createLocalImage = EVCPlugin.getDefault().getPreferenceStore()
                .getBoolean("createLocalImage");

        screen = new ScreenAction(name, template, project);
        screen.setUuid(com.synezo.siteXmlDef.model.ModelElement.generateUuid());
        // A failed import is swallowed, so the screen is still created and registered without the
        // image.
        try {
            File selectedFile = new File(imagePath);
            importImage(selectedFile, screen, maxWidth, portrait, createLocalImage);

        } catch (Exception e) {

        }

        // This override replaces NewPageOperation.createScreen, so it repeats the folder wrapper
        // and center-alignment preference.
        canvasFolder = new com.synezo.evc.model.actions.folders.ModelObjectFolder<ScreenAction>(screen);
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("alignCanvasCenter")) {
            screen.setAlignType(AbstractCanvas.AlignmentType.CENTER);
        }

        return redo();
    }


    /**
     * Adds the image file to the screen at (0,0), scaled to maxWidth when it is positive.
     */
    private static void importImage(File imageFile, AbstractCanvas targetScreen, int maxWidth, boolean portrait, boolean createLocalImage) throws Exception {
        ImageContent imageContent = FigureStyleUtil.importImageFile(imageFile, targetScreen, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());

        //se for para criar uma imagem linkada (remota), mudar a data de modificação e o caminho absoluto ("remotePath").
        if (!createLocalImage && imageContent.getEVCImage() != null) {
            imageContent.getEVCImage().setLastDate(imageFile.lastModified());
            imageContent.getEVCImage().setLocalFile(false);
            imageContent.getEVCImage().setRemotePath(imageFile.getAbsolutePath());
        }

        // Portrait example: maxWidth 320 and a 640 by 1000 image give proportion 0.5, width 320
        // and height 500; a scaled height above 9999 leaves the height unchanged while the width
        // is still set.
        if (maxWidth > 0) {
            DimensionStyle dimension = imageContent.getLookNFeel().getDimensionStyle();
            if (portrait) {
                double proportion = (double) maxWidth / dimension.getWidth(); // proporção width

                dimension.setWidth(maxWidth);

                int newHeight = (int) Math.round(dimension.getHeight() * proportion);
                if (newHeight <= 9999) {
                    dimension.setHeight(newHeight);
                }
            } else {
                // Landscape fits the height instead: maxWidth 320 and a 1000 by 640 image give
                // height 320 and width 500.
                double proportion = (double) maxWidth / dimension.getHeight();
                dimension.setHeight(maxWidth);

                int newWidth = (int) Math.round(dimension.getWidth() * proportion);
                if (newWidth <= 9999) {
                    dimension.setWidth(newWidth);
                }
            }
        }

        // The image goes into the screen's item group through the drag-and-drop creation
        // operation; its parameter 0 takes the list of contents and parameter 1 the drop point.
        DNDCreateNewItemOperation item = new DNDCreateNewItemOperation(targetScreen.getItemGroup());

        List images = new ArrayList();
        images.add(imageContent);

        List parameters = item.getParametersToShow();
        ((OperationParameter)parameters.get(0)).setValue(images);
        ((OperationParameter)parameters.get(1)).setValue(new EVCPoint(0,0));

        item.execute2(parameters, false);
    }


    @Override
    public String getName() {
        return "newPage";
    }

    @Override
    public String getTitle() {
        return "newPageTitle";
    }

    @Override
    public String getDescription() {
        return operationMessages.getString("newPageDescription");
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public boolean isSilent() {
        // Always silent here, whereas the base class returns its silent flag.
        return true;
    }

    @Override
    public TipType getTip() {
        return TipType.TIP_HOTSPOTS;
    }
}
