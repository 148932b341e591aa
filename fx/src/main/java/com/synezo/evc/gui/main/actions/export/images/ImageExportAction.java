/*
 * Exports each slice in a list as raster images and SVG files into the directory named by the PATH
 * parameter. Before running, undo() gives each slice a unique base file name in fileNames and, if
 * any planned file already exists, asks whether to overwrite, keep existing files, or cancel;
 * initFileNames() builds the same names without asking. The task from createTask() then loops over
 * every slice and every format, taking crop, background and format settings from the constructor
 * or, where those are null, from the slice itself. In background mode run() executes that task on
 * the calling thread; otherwise it defers to the superclass.
 */
package com.synezo.evc.gui.main.actions.export.images;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.settings.images.ExportImagesSettings;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.svg.SvgFillTransforms;
import com.synezo.evc.utils.svg.SvgTextLayoutUpdater;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.utils.StatusTask;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.geometry.Rectangle2D;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.transform.Scale;

/**
 * Performs the export images dialog action.
 */

public class ImageExportAction extends SaveAsImagesAction {

    /**
     * The same targets passed to the superclass, kept typed as Slice so the task can read slice
     * settings, children and geometry.
     */
    private List<Slice> items2;

    /*
    Map of each target to its unique file name
     */
    private HashMap<Slice, String> fileNames = null;

    /*
    Do we want to use uuid file names
     */
    private boolean useUuidNames;

    /*
    Do we want to overwrite existing files
     */
    private boolean overwrite;

    /** Whether or not to crop the images. */
    private Boolean crop;

    /** Whether to fill empty space with a color. */
    private Boolean fillBackground;

    /** The color to fill with. Only if fillBackground is true. */
    private EVCColor background;

    /**
     * Information on which images to export.
     * <p>
     *     for each actionCompositeTarget there is a name (i.e. 128x128)
     * and an extension
     * </p>
     */
    private List<Pair<String, ExportImagesSettings.ImageExportExtension>> formats;

    /**
     * Creates an image export action for the given targets.
     *
     * @param items the targets to export
     */
    public ImageExportAction(List<Slice> items) {
        // Every target must also be a ModelElement, or the cast fails while the list is built.
        super(items.stream().map(ModelElement.class::cast).collect(Collectors.toList()));
        this.items2 = items;
        useUuidNames = false;
        overwrite = false;
    }

    /**
     * Creates an image export action with custom export settings.
     *
     * @param items          the targets to export
     * @param crop           whether to crop images
     * @param fillBackground whether to fill the background
     * @param background     the fill color
     * @param formats        the export formats and sizes
     */
    public ImageExportAction(List<Slice> items, boolean crop, boolean fillBackground, EVCColor background, List<Pair<String, ExportImagesSettings.ImageExportExtension>> formats) {
        super(items.stream().map(ModelElement.class::cast).collect(Collectors.toList()));
        this.items2 = items;
        useUuidNames = false;
        overwrite = false;

        // The boolean arguments box to non-null values, so they override each slice's own trim and
        // background settings; the other constructor leaves these fields null so every slice's own
        // settings apply.
        this.crop = crop;
        this.fillBackground = fillBackground;
        this.background = background;
        this.formats = formats;

    }

    @Override
    public ActionStatus undo() {
        // fileNames stays null when uuid names are used, which is harmless because the task reads
        // the map only when useUuidNames is false.
        fileNames = null;
        //Pick the uuid names and avoid the uniquified names
        if (!useUuidNames) {
            fileNames = new HashMap<>();
            String path = params.get(String.class, ParameterKeyType.PATH.name());
            List<String> names = buildFileNames();
            int status = confirmOverwrite(new File(path), names);
            // A CLONE answer falls through with overwrite still false, so SVG outputs get numbered
            // names from uniquePath and saveImage is told not to overwrite.
            if (status == DialogResult.OVERRIDE) {
                overwrite = true;
            } else if (status == DialogResult.CANCEL) {
                return ActionStatus.CANCELLED;
            }
        }

        return super.undo();
    }

    /**
     * Fills fileNames without showing the overwrite dialog; with uuid names off, the task needs
     * this map filled by this method or by undo() before it runs.
     */
    public void initFileNames() {
        fileNames = new HashMap<>();
        buildFileNames();
    }

    /*
    Check if there are files with the predefined names,
    and return if all need to be overwritten, none, or just cancel the operation
     */

    /**
     * Confirm overwriting files in the given directory.
     *
     * @param directory target directory
     * @param names the file names to check
     * @return DialogResult.OVERRIDE, DialogResult.CLONE or DialogResult.CANCEL
     */
    public static int confirmOverwrite(File directory, List<String> names) {
        // A missing directory cannot hold clashing files, so no prompt is shown.
        if (!directory.exists() || !directory.isDirectory()) {
            return DialogResult.OVERRIDE;
        }

        File[] dirFileArray = directory.listFiles();
        List<String> existingNames;
        // listFiles returns null on an I/O error, which is treated here as an empty directory.
        if (dirFileArray == null) {
            existingNames = new ArrayList<>();
        } else {
            existingNames = Arrays.asList(dirFileArray).stream()
                .map(File::getName)
                .collect(Collectors.toList());
        }

        // Names are matched as exact strings against File.getName results; one match is enough to
        // show the dialog.
        boolean containsOverlap = false;
        for (String name : names) {
            if (existingNames.contains(name)) {
                containsOverlap = true;
                break;
            }
        }

        if (!containsOverlap) {
            return DialogResult.OVERRIDE;
        }

        IconMessageDialog dialog = ComponentFactory.create(IconMessageDialog.class);
        List<javafx.util.Pair<Integer, String>> buttons = new ArrayList<>();

        buttons.add(new javafx.util.Pair<>(DialogResult.OVERRIDE, Messages.getMessage("ExportOverrideSlice.Override")));
        buttons.add(new javafx.util.Pair<>(DialogResult.CLONE, Messages.getMessage("ExportOverrideSlice.Clone")));
        buttons.add(new javafx.util.Pair<>(DialogResult.CANCEL, Messages.getMessage("ExportOverrideSlice.Cancel")));

        dialog.setContent(
                MessageDialogType.WARNING,
                Messages.getMessage("ExportOverrideSlice.Title"),
                Messages.getMessage("ExportOverrideSlice.Text"),
                buttons,
                1);

        // The result is the integer id attached to the pressed button, one of the three
        // DialogResult values added above.
        return (Integer) dialog.showAndWait().get();
    }

    /**
     * Returns every planned file name, base name plus "@", format name, "." and lowercase
     * extension, and as a side effect records each slice's base name in fileNames, which must
     * already be non-null.
     */
    private List<String> buildFileNames() {
        Set<String> usedNames = new HashSet<>();
        List<String> result = new ArrayList<>();

        for (Slice item : items2) {

            // A null formats field means each slice uses its own export list.
            List<Pair<String, ExportImagesSettings.ImageExportExtension>> format = (formats == null) ? item.getImageExports() : formats;

            //Append a counter until the name is unique
            // the slice's name is its display name (saved as its userID), as the generator titles its images
            String name = item.getDisplayName();
            int i = 1;
            while (usedNames.contains(name)) {
                name = item.getDisplayName() + "_" + i;
                i++;
            }

            usedNames.add(name);

            // The task later rebuilds output paths from this base name, so it must match the names
            // checked by confirmOverwrite.
            fileNames.put(item, name);
            for (Pair<String, ExportImagesSettings.ImageExportExtension> f : format) {
                result.add(name + "@" + f.first + "." + f.second.name().toLowerCase());
            }
        }

        return result;
    }

    private String uniquePath(String filePath) {

        if (overwrite) {
            return filePath;
        } else {
            File fileToCheck = new File(filePath);
            if (fileToCheck.exists()) {
                boolean finished = false;
                String ext = filePath.substring(0, filePath.lastIndexOf("."));
                String suffix = filePath.substring(filePath.lastIndexOf("."));
                int i = 1;
                while (!finished) {

                    File fileToCheck2 = new File(ext + " (" + i + ")" + suffix);
                    if (!fileToCheck2.exists()) {
                        finished = true;
                        fileToCheck = fileToCheck2;
                    }

                    i++;

                }
            }
            return fileToCheck.getAbsolutePath();
        }

    }

    @Override
    protected StatusTask createTask() {
        return () -> {
            // At this point params still names the OperationParameters field; the local
            // SnapshotParameters of the same name is declared only inside the loop.
            this.path = params.get(String.class, ParameterKeyType.PATH.name());
            for (Slice mainTarget : items2) {
                // Each setting falls back to the slice's own value when the matching field is
                // null.
                boolean crop = this.crop == null ? mainTarget.isTrim() : this.crop;
                boolean fillBackground = this.fillBackground == null ? mainTarget.isBackground() : this.fillBackground;
                EVCColor background = this.background == null ? (EVCColor) mainTarget.getColor() : this.background;
                List<Pair<String, ExportImagesSettings.ImageExportExtension>> formats = this.formats == null ? mainTarget.getImageExports() : this.formats;
                SnapshotParameters params = new SnapshotParameters();
                // Snapshots keep a transparent background unless fillBackground replaces the fill
                // below.
                params.setFill(Color.TRANSPARENT);

                // By default the export region is the slice's own bounds in canvas coordinates.
                Rectangle2D clip = new Rectangle2D(mainTarget.getPosition().x, mainTarget.getPosition().y, mainTarget.getSize().width, mainTarget.getSize().height);

                // Any failure while exporting aborts the whole export
                try {
                    if (crop) {
                        // Cropping swaps the clip for the bounds the editor computes for the
                        // slice, and the viewport limits the snapshot to that region.
                        clip = EditorContext.getInstance().getCropBounds(mainTarget, params, clip);
                        params.setViewport(clip);
                    }

                    if (fillBackground) {

                        params.setFill(FxStyleUtils.toColor(background));

                    }

                    for (Pair<String, ExportImagesSettings.ImageExportExtension> format : formats) {

                        Image img;
                        // Used only in uuid names: the same format name and extension give the
                        // same hash, so each slice and format pair maps to its own file name
                        // unless two hashes collide.
                        int operationNameHash = (format.first + "|" + format.second).hashCode();

                        getWrapper().setTaskName(new MessageFormat(
                            Messages.getMessage("SaveAsImagesAction.progress")).format(new Object[]{format.first}));
                        if (!format.second.equals(ExportImagesSettings.ImageExportExtension.SVG)) {

                            // The scale factor comes from parseSize using the format name and the
                            // current clip, and is applied to both axes.
                            double size = parseSize(format.first, clip);

                            params.setTransform(new Scale(size, size));

                            img = snapshot(mainTarget, params);

                            // A missing snapshot marks the whole export FAILED but still goes on
                            // with the remaining formats and slices.
                            if (img == null) {
                                status = ActionStatus.FAILED;
                                continue;
                            }

                            BufferedImage fxImage = toBufferedImage(img, format.second);

                            String targetPathStr;
                            if (useUuidNames) {
                                targetPathStr = this.path + File.separator + mainTarget.getUuid() + "_" + operationNameHash + "." + format.second.name().toLowerCase();
                            } else {
                                targetPathStr = this.path + File.separator + fileNames.get(mainTarget) + "@" + format.first + "." + format.second.name().toLowerCase();
                            }

                            // Raster paths skip uniquePath; clashes are left to saveImage with the
                            // overwrite flag.
                            saveImage(fxImage, targetPathStr, format.second, overwrite);


                        } else {
                            // An SVG is written only for a target holding a single ImageComponent
                            // backed by an ImageFile, or one whose elements are all NamedComponent.
                            // Any other target gets no SVG file and no status change.
                            if (mainTarget.getChildren2().size() == 1
                            && mainTarget.getChildren2().get(0) instanceof ImageComponent
                            && ((ImageComponent) mainTarget.getChildren2().get(0)).getImageFile() instanceof ImageFile) {

                                ImageComponent imageElement =
                                    (ImageComponent) mainTarget.getChildren2().get(0);

                                String input =
                                    imageElement.getImageFile()
                                        .getFilePath();

                                String file_output;

                                if (useUuidNames) {
                                    file_output = mainTarget.getUuid() + "_" + operationNameHash + "." + format.second.name().toLowerCase();
                                } else {
                                    file_output = fileNames.get(mainTarget) + "@" + format.first + "." + format.second.name().toLowerCase();
                                }

                                String output = uniquePath(this.path + File.separator + file_output);

                                // The image file's source is rendered into an SVG file with the
                                // element's SVG background style, then copied to the output path.
                                File svgFromEtc = ThreadUtils.createSvgFile(
                                    false,
                                    input,
                                    -1,
                                    -1,
                                    true,
                                    imageElement.getStyle().getSvgBackgroundStyle(),
                                    false
                                );

                                FileUtils.copyFileTo(svgFromEtc, output);
                                // Without cropping, the view box starts at the negated element
                                // offset; with cropping, the crop bounds are shifted into the
                                // element's coordinates, so a clip minX of 50 with an element x of
                                // 20 gives 30. The reassigned clip is also what later formats of
                                // this slice see.
                                if (!crop) {
                                    clip = new Rectangle2D(-imageElement.getOffset().x,
                                        -imageElement.getOffset().y,
                                        clip.getWidth(),
                                        clip.getHeight());
                                } else {
                                    Position pos = new Position(imageElement.getPosition());
                                    clip = new Rectangle2D(clip.getMinX() - pos.x,
                                        clip.getMinY() - pos.y,
                                        clip.getWidth(),
                                        clip.getHeight());

                                }

                                // The view box is fitted to the clip and the element's bounds, and
                                // a fill color is passed only when the background is to be filled.
                                applyViewBox(output, clip,
                                    new Rectangle2D(imageElement.getPosition().x,
                                        imageElement.getPosition().y,
                                        imageElement.getSize().width,
                                        imageElement.getSize().height),
                                    fillBackground ? background : null
                                );

                            } else if (mainTarget.getChildren2().stream().allMatch(i -> i instanceof NamedComponent)) {

                                // Text layouts and fill transforms are applied to the children
                                // before toSvg serializes them, so the SVG reflects both.
                                List<CanvasComponentModel> children = mainTarget.getChildren2().stream()
                                    .map(CanvasComponentModel.class::cast)
                                    .collect(Collectors.toList());
                                SvgTextLayoutUpdater.applyTextLayouts(children);
                                SvgFillTransforms.applyTransforms(children);
                                String input =
                                    SvgExporter.toSvg(
                                        mainTarget.getChildren2().stream()
                                            .map(NamedComponent.class::cast)
                                            .toArray(NamedComponent[]::new)
                                    );

                                String file_output;

                                if (useUuidNames) {
                                    file_output = mainTarget.getUuid() + "_" + operationNameHash + "." + format.second.name().toLowerCase();
                                } else {
                                    file_output = fileNames.get(mainTarget) + "@" + format.first + "." + format.second.name().toLowerCase();
                                }

                                String output = uniquePath(this.path + File.separator + file_output);

                                File svgFromEtc = new File(output);
                                // createNewFile leaves an existing file in place when overwriting,
                                // and the stream below truncates it before writing.
                                svgFromEtc.createNewFile();

                                try (FileOutputStream stream = new FileOutputStream(svgFromEtc)) {
                                    // getBytes with no argument encodes with the platform default
                                    // charset.
                                    stream.write(input.getBytes());
                                }

                                // Cropping passes no clip; otherwise the view box covers the
                                // slice's full size from the origin.
                                clip = crop ? null : new Rectangle2D(0, 0, mainTarget.getSize().width, mainTarget.getSize().height);
                                applyViewBox(output,
                                    clip,
                                    null,
                                    fillBackground ? background : null);

                            }

                        }

                    }
                } catch (Exception e) {
                    return ActionStatus.FAILED;
                }

            }

            // Returns the shared status field, which a null snapshot may have set to FAILED.
            return status;
        };
    }

    @Override
    public ActionStatus run() {

        if (!isBackground()) {
            return super.run();
        }

        // The task is run directly on this thread here, so the superclass run path is bypassed in
        // background mode.
        status = ActionStatus.RUNNING;
        selectionOnly = false;
        StatusTask task = createTask();

        status = task.call();

        // Editor state is released once after the whole task, in addition to the cleanup after
        // each snapshot.
        EditorContext.getInstance().cleanUp();

        // This returns the status the task reported, which is FAILED when any export step fails.
        return status;
    }

    private Image snapshot(Slice target, SnapshotParameters params) throws Exception {
        Image image = EditorContext.getInstance().takeSnapshot(target, null, params);

        // Cleaning up after each snapshot keeps editor state from building up across many formats
        // and slices.
        EditorContext.getInstance().cleanUp();

        return image;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setUseUuidNames(boolean useUuidNames) {
        this.useUuidNames = useUuidNames;
    }

    /**
     * Returns the same parameters object the task reads the output path from.
     */
    @Override
    public OperationParameters getParams() {
        return params;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus actionStatus) {

        // In background mode the status is passed through unchanged instead of going through the
        // superclass filtering.
        if (!isBackground()) {
            return super.filterStatus(actionStatus);
        }

        return actionStatus;

    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ContextMenu.saveAsImage");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SAVE_SLICES_AS_IMAGES;
    }

}
