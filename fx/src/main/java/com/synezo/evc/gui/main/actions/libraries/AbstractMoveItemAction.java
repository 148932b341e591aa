/*
 * Turns the canvas items a user has selected into entries of a custom widget library, and records
 * them as operations that one library command then executes. run reads the chosen widget group
 * from the parameters. A group in the COMPONENTS category gets one ActionWidget, which
 * addItemToGroup builds from a detached copy of the selection. Any other category gets color, font
 * or image entries, which addItemsToGroup pulls out of the selected items and their descendants.
 * Both paths append to resultOperations and addedItems, and run builds the LibraryCommand only
 * after one of them reports success. createOperation sets the image file that the COMPONENTS path
 * copies when no snapshot is taken, so it must be called before run.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.ThumbnailRenderer;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.InputBase;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.evc.operations.gui.widgets.group.CreateGroupOperation;
import com.synezo.evc.operations.libraries.LibraryItemRemoveOperation;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ProjectReferenceUtils;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.svg.SvgFillTransforms;
import com.synezo.evc.utils.svg.SvgTextLayoutUpdater;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.ItemListUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javafx.util.Pair;

import org.eclipse.core.commands.ExecutionException;

/**
 * The fields are filled in a fixed order: the constructor sets the selection and project,
 * createOperation sets the image file, and run sets the snapshot flag and the target group.
 */
public class AbstractMoveItemAction extends LibraryAction {

    /**
     * Operations gathered by addItemToGroup and addItemsToGroup; run hands the whole list to one
     * LibraryCommand, so entries from every call made before it executes go through together.
     */
    protected List<Operation> resultOperations;
    /**
     * The items picked on the canvas; both add paths read from it, and run cancels when it is
     * empty.
     */
    protected List<ModelElement> selectedItems;
    /**
     * Project of the first selected item, resolved once in the constructor.
     */
    protected EVCProjectModel project;
    /**
     * Image the user chose for a component entry; createOperation sets it from the IMAGE
     * parameter, and addItemToGroup copies it into the library only when no snapshot is taken.
     */
    private File imageFile;
    /**
     * Whether addItemToGroup renders a snapshot instead of copying imageFile; run sets it from
     * W_SNAPSHOT for components and to false otherwise, so it is null until run sets it.
     */
    protected Boolean snapshot;

    /**
     * Gates the extra parameters, the image validation, the data source warning and the COMPONENTS
     * path; the constructor sets it to true, and as a protected field subclasses can change it.
     */
    protected boolean libraryMode;

    /**
     * Widgets created by this action, in creation order, exposed to subclasses through
     * getAddedItems.
     */
    private List<Widget> addedItems;

    /**
     * Target group read from the parameters in run; getMetricName falls back to the generic widget
     * metric while it is null.
     */
    private WidgetGroup libraryGroup;

    /**
     * The selection must hold at least one item whose first entry is a CanvasComponentModel, since
     * the project is looked up with get(0) and a cast; an empty list fails here, before run's
     * empty check is reached.
     */
    public AbstractMoveItemAction(List<ModelElement> selectedItems, CustomWidgetLibrary library) {
        super(library);

        this.project = ComponentUtils.getProjectModel((CanvasComponentModel) selectedItems.get(0));
        this.resultOperations = new ArrayList<>();
        this.addedItems = new ArrayList<>();
        this.selectedItems = selectedItems;
        this.libraryMode = true;
    }

    /**
     * Strips AbstractDataView children and descends through groups that wrap a single child. For a
     * group holding a data view and an inner group with one path, the filter leaves the inner
     * group, the recursion leaves the path, and a one-item list with that path comes back; with
     * zero or several remaining children the given group itself is returned.
     */
    private List<ModelElement> unwrapSelection(GroupContainer selection){
        List<ModelElement> children = selection.getChildren2().stream().filter(k -> !(k instanceof AbstractDataView)).map(ModelElement.class::cast).collect(Collectors.toList());
        if (children.size() == 1 && children.get(0) instanceof GroupContainer)
            return unwrapSelection((GroupContainer)children.get(0));
        else if (children.size() == 1)
            return Arrays.asList(children.get(0));
        else
            return Arrays.asList((ModelElement)selection);
    }
    public boolean isLibraryMode(){
        return this.libraryMode;
    }

    @Override
    public OperationParameters getParams(){
        // Starts from the parameters of the superclass and, in library mode, adds a default NAME
        // and the list of groups the user can pick from.
        OperationParameters p = super.getParams();

        if (this.libraryMode) {

            p.put(ParameterKeyType.NAME.name(), Messages.getMessage("AddToLibraryOperation.21"));
            // Each category contributes its default group first, then its other groups, so two
            // categories with two groups each give six entries; the entries are cast to
            // WidgetCategory without a check.
            List<Object> groups = new ArrayList<>();
            for (WidgetCategory c : (List<WidgetCategory>) (List) getLibrary().getEntries()) {
                groups.add(c.getDefaultGroup());
                groups.addAll(c.getGroups());
            }
            // W_GROUP stays unset when the library has no categories.
            if (!groups.isEmpty()) {
                p.put(ParameterKeyType.W_GROUP.name(), groups);
            }
            return p;
        } else {
            return p;
        }
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        if (this.libraryMode) {
            // In library mode the base validation runs first, and the image checks below add their
            // errors to its result.
            ValidationResult result = super.createOperation(params);
            String imagePath = params.get(String.class, ParameterKeyType.IMAGE.name());
            // The file is recorded even when a snapshot is chosen; only the non-snapshot path
            // reads it later.
            imageFile = new File(imagePath);

            // Unboxing requires the W_SNAPSHOT parameter to be present here.
            boolean snapshot = (Boolean) params.getValue(ParameterKeyType.W_SNAPSHOT.name());
            // Without a snapshot, an empty path is reported under W_SNAPSHOT. A non-empty path
            // passes only if it is the default image path, or if it has a supported format and
            // loads as an image. A text file, for example, fails the format check and is reported
            // under DOE.
            if (!snapshot && imagePath.equals("")) {
                result.addError(ParameterKeyType.W_SNAPSHOT.name(), ErrorKeyType.FILE_EMPTY.name());
            } else if (!snapshot &&
                    (imageFile == null || !(imageFile.getPath().equals(ImageFile.getDefaultImagePath()) ||
                            (ImageFile.isSupportedFormat(imageFile.getName()) && ThreadUtils.loadImage(imageFile.getPath()) != null)))) {
                result.addError(ParameterKeyType.DOE.name(), ErrorKeyType.EM_IMAGE_FORMAT_UNAVAILABLE.name());
            }
            return result;
        }
            // Outside library mode nothing is validated and an empty result is returned.
            return new ValidationResult();

    }

    @Override
    public String getMenuLabel() {
        // The menu shows the target library's name.
        return getLibrary().getName();
    }

    /**
     * Returns CANCEL for an empty selection, for the multiple-data-source warning or when nothing
     * was added, and OK otherwise.
     */
    public ActionStatus run() {

        if (selectedItems.isEmpty()) {
            return ActionStatus.CANCEL;
        }

        // withDataFields is a plain copy of the selection that is handed to
        // hasMultipleDataSources.
        List<ModelElement> withDataFields = new ArrayList<>();

        for (ModelElement mi : selectedItems) {
            withDataFields.add(mi);
        }

        // When the selection draws on more than one data source, library mode warns the user and
        // cancels; outside library mode the check has no effect.
        if (hasMultipleDataSources(withDataFields)) {
            if (libraryMode) {
                askUser(MessageDialogType.WARNING, Messages.getMessage("AddToWidgetLibraryAction.DataViewsWarning.title"),
                        Messages.getMessage("AddToWidgetLibraryAction.DataViewsWarning.content"));
                return ActionStatus.CANCEL;
            }
        }

        // The group comes from the W_GROUP parameter, which getParams filled with the library's
        // groups.
        libraryGroup = params.get(WidgetGroup.class, ParameterKeyType.W_GROUP.name());
        boolean added = true;
        try {

            // A single ActionWidget from the whole selection is built only in library mode with a
            // group in the COMPONENTS category; every other case extracts colors, fonts or images
            // item by item, and snapshot is then set to false.
            if(libraryMode && libraryGroup.getCategory().getCategory().equals(WidgetLibraryCategory.COMPONENTS)) {
                String title = params.get(String.class, ParameterKeyType.NAME.name());
                String description = params.get(String.class, ParameterKeyType.W_DESCRIPTION.name());
                this.snapshot = (Boolean) params.getValue(ParameterKeyType.W_SNAPSHOT.name());
                added = addItemToGroup(libraryGroup, title, description);
            } else {
                added = addItemsToGroup(libraryGroup);
                this.snapshot = false;
            }

            // Cancelling here keeps an empty command off the command stack.
            if (!added) {
                return ActionStatus.CANCEL;
            }

            // The library is taken from the chosen group rather than from the one passed to the
            // constructor.
            CustomWidgetLibrary library = (CustomWidgetLibrary) libraryGroup.getCategory().getLibrary();

            // All gathered operations run as one command on the application's command stack, with
            // batch changes switched off.
            CompoundCommand command = new LibraryCommand(resultOperations, library);
            command.setBatchChanges(false);
            Application.instance.getCommandStack().execute(command);


        } catch (Exception e) {
            // Any exception from the steps above is logged, and run still returns OK afterwards.
            AppLoggers.prototyperLogger.error(this, e);
        }
        return ActionStatus.OK;
    }

    protected List<Widget> getAddedItems(){
        return this.addedItems;
    }

    /**
     * Builds one ActionWidget from the selection: several items are grouped temporarily and the
     * group is copied, while a single item is copied directly. The copy is stripped of project
     * dependencies and its data views are pointed at the library's data master. It is then
     * duplicated through the equivalents map, unpinned, named, given an image and attached to the
     * library's storage. Returns false when the temporary grouping fails or the final copy is
     * null; IOExceptions from the image step reach run after the finally block undoes the
     * grouping.
     */
    protected boolean addItemToGroup(WidgetGroup parent, String title, String description) throws IOException {
        ActionWidget entry = new ActionWidget("user", parent);
        entry.setName(
                title
            );
        entry.setDescription(description);

        // The library comes from the parent group and supplies the image directory and the storage
        // used below.
        CustomWidgetLibrary library = (CustomWidgetLibrary) parent.getCategory().getLibrary();
        CanvasComponentModel actionTarget = null;
        CanvasComponentModel candidate = null;
        CreateGroupOperation ope = null;

        // With several items, a CreateGroupOperation is executed on the canvas so that they can be
        // copied as one element; the finally block below undoes it.
        if(selectedItems.size() > 1) {
            ope =  new CreateGroupOperation(selectedItems.get(0));
            ope.getSettings().put(ParameterKeyType.SELECTED.name(), selectedItems);
            try {
                ope.doExecute();
            } catch (ExecutionException e) {
                e.printStackTrace();
                return false;
            }
            // The group created by the operation becomes the source of the copy.
            actionTarget = (CanvasComponentModel)ope.getEntries2();
            candidate = (CanvasComponentModel) ((ActionComponent) actionTarget).copy(actionTarget.getActionType());
        } else {
            actionTarget = (CanvasComponentModel)selectedItems.get(0);
            candidate = (CanvasComponentModel) ((ActionComponent) actionTarget).copy(actionTarget.getActionType());
        }

        // Properties and item lists are copied from the source onto the copy after copy(), and the
        // copy's children are refreshed between the two steps.
        ModelDataUtils.copyProperties((ModelElement)actionTarget, (ModelElement)candidate);

        candidate.refreshChildren();
        ItemListUtils.copyItemLists((ModelElement) actionTarget, (ModelElement)candidate);

        // Project dependencies are stripped from the copy before the data masters are rewired.
        RemoveProjectDependenciesUtils.removeDependencies((ModelElement) candidate);

        HashMap equivalents = new HashMap<>();

        // Data views are collected only from container copies; a single non-container item leaves
        // the list empty and skips the data master handling.
        List<AbstractDataView> fields = new ArrayList<>();
        if (candidate instanceof ContainerComponent) {
            fields = DataMasterUtils.flattenContainers((ContainerComponent) candidate);
        }


        if (!fields.isEmpty()) {
            // The first data view's data master stands for the whole entry; if the library already
            // holds a widget with its uuid, that widget becomes the replacement.
            BusinessObject bo = fields.get(0).getDataMaster();
            BusinessObject equivalentBo = null;

            equivalentBo = getLibrary().findWidget(bo.getUuid());
            for (AbstractDataView bof : fields) {
                RemoveProjectDependenciesUtils.replaceDataMaster(bof, bo, equivalentBo);
                bof.getDataMaster().setInLibrary(true);
                // When the library has no match, the first view's data master after replacement
                // becomes the equivalent, and later views are replaced against it.
                if (equivalentBo == null) {
                    equivalentBo = bof.getDataMaster();
                }
            }
            // Usage is counted once per entry, for the first view's data master.
            getLibrary().incrementUsage(fields.get(0).getDataMaster(), fields.get(0).getDataMaster().getUuid());

            if (equivalentBo != null) {
                // Every element of the copy has its references moved from the project's data
                // master to the equivalent.
                List allWidgets = ElementUtils.collectElements((ModelElement) candidate, false);

                for (Object widget : allWidgets) {
                    ProjectReferenceUtils.updateBusinessObjectReference((ModelElement) widget, bo, equivalentBo);
                }
                // The key and the value are the same object; the map is passed to duplicate with
                // DEFINED_BY_MAP below.
                equivalents.put(equivalentBo, equivalentBo);
            }

        }


        // The copy is duplicated once more through the map, and the first element of the returned
        // list replaces it.
        candidate = (CanvasComponentModel) RemoveProjectDependenciesUtils.duplicate(Arrays.asList((ModelElement) candidate), RemoveProjectDependenciesUtils.ProjectGraphAwares.DEFINED_BY_MAP,equivalents, null,true).get(0);

        RemoveProjectDependenciesUtils.removeUnusedReferences((ModelElement) candidate);

        // Pinned positioning is cleared so that the library copy is not pinned.
        if(candidate instanceof ActionComponent && candidate.getStyle().getPositioningStyle().isPinned()) {
            candidate.getStyle().getPositioningStyle().setPinned(false);
        }

        CanvasComponentModel element = candidate;
        if (element == null) {
            return false;
        }
        // The element takes the entry's name, and its alias is the description, or an empty string
        // when none was given.
        element.setName(entry.getName());
        String entryDescription = (entry.getDescription() != null) ? entry.getDescription() : "";
        ((ActionComponent) element).setAlias(entryDescription);
        String path ="";
        try {
        // A snapshot renders the element into an image; otherwise the chosen image file is copied.
        if(snapshot){
           path = saveSnapshotImage(entry, element);
        } else {

            // Without a snapshot, the chosen image is copied into the library's "images"
            // directory, in its working copy, where the snapshot goes and the widget's image is read.
            String destPath = library.getStorage().getRootDir() + File.separator + "images";
            path = copyFileToLibrary(imageFile, destPath);
        }
        // The path is stored with the snapshot flag, the element becomes the entry's action, and
        // the copy is attached to the library's storage.
        entry.setImage(path, snapshot);
        entry.setAction((ActionComponent) element);
        WidgetFileModel libraryFileModel = (WidgetFileModel) library.getStorage();
        applyTo((ModelElement) candidate, libraryFileModel);
        } finally {
        // The temporary grouping is undone once the copy has been saved, or when saving fails, so
        // the canvas gets its original items back.
        if(ope != null) {
            // A failed undo is only printed, and the entry is still recorded.
            try {
                ope.doUndo();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        }

        // The entry is wrapped as an operation on the parent group.
        resultOperations.addAll(wrapAsOperations(Arrays.asList(entry), parent));
        // The data master goes into the settings of the first operation in resultOperations; on
        // the first call that is this entry's operation.
        if (!fields.isEmpty()) {
            if (!resultOperations.isEmpty()) {
                ((EvcBaseOperation) resultOperations.get(0)).getSettings().put(ParameterKeyType.DATAMASTER.name(), fields.get(0).getDataMaster());
            }
        }
        addedItems.add(entry);

        return true;
    }

    /**
     * Each entry becomes a LibraryItemRemoveOperation on the parent group with index -1, in input
     * order.
     */
    protected List<LibraryItemRemoveOperation> wrapAsOperations(List<? extends Widget> entries, WidgetGroup parent) {
        List<LibraryItemRemoveOperation> result = new ArrayList<>();
        for (Widget entry : entries) {
            result.add(new LibraryItemRemoveOperation(entry, -1, parent));
        }
        return result;
    }

    /**
     * Gathers colors, fonts or images from the selected items and all their descendants, depending
     * on the group's category. It drops duplicates and turns what remains into widgets of the
     * matching kind. It returns true only when at least one widget was made; a COMPONENTS category
     * matches no case in either switch and returns false.
     */
    private boolean addItemsToGroup(WidgetGroup parent)  {
        WidgetLibraryCategory category = parent.getCategory().getCategory();
        boolean added = false;

        // Get all the selected widgets and all of their children.
        // Needed to find everything that is used in the features below
        List<ModelElement> allItems = new ArrayList<>();
        // Descendants are collected only for containers; any other item adds just itself.
        for (ModelElement mi : selectedItems) {
            allItems.add(mi);
            if (mi instanceof ContainerComponent) {
                allItems.addAll(ElementUtils.collectElements(mi, false));
            }
        }

        // Extracted fonts and images are attached to this storage, the target library's.
        WidgetFileModel libraryFileModel = (WidgetFileModel) parent.getCategory().getLibrary().getStorage();
        //All features
        List<EVCColor> fillsList = new ArrayList<>();
        List<Pair<CharacterStyle, String>> fontsList = new ArrayList<>();
        List<ImageFile> assetsList = new ArrayList<>();

        // The combined SVG path applies only to more than one item when all of them are exportable
        // paths or groups. A single path goes to the per-item ASSETS branch instead.
        boolean isInSVGLibrary = allItems.size() > 1 && allItems.stream().allMatch(ri2 -> (ri2 instanceof PathModel || ri2 instanceof GroupContainer) &&
            ( (NamedComponent)ri2).isExportable());

        if (category.equals(WidgetLibraryCategory.ASSETS) && isInSVGLibrary) {
            try {

                // Text layouts and fill transforms are applied to the canvas components before the
                // whole set is exported as one SVG document.
                List<CanvasComponentModel> activeAllItems = allItems.stream().filter(CanvasComponentModel.class::isInstance).map(CanvasComponentModel.class::cast).collect(Collectors.toList());
                List<NamedComponent> toBeConverted = allItems.stream().map(NamedComponent.class::cast).collect(Collectors.toList());
                SvgTextLayoutUpdater.applyTextLayouts(activeAllItems);
                SvgFillTransforms.applyTransforms(activeAllItems);

                String cleaningPipeline = SvgExporter.toSvg(toBeConverted.toArray(new NamedComponent[toBeConverted.size()]));
                // The SVG goes to a temp file named after the first canvas component's id and is
                // rasterized with -1.0 for width and height, unlike the per-path branch, which
                // passes the item's size; the raster and the SVG together make one image asset.
                File svgFile = new File(FileUtils.getTempDir() + ((ModelElement) activeAllItems.get(0)).getId() + ".svg");
                svgFile.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(svgFile)) {
                    fos.write(cleaningPipeline.getBytes());
                }

                String content = ThreadUtils.rasterizeSvg(svgFile.getAbsolutePath(), -1.0, -1.0, null, false);
                assetsList.add(new SvgImageFile(new File(content), svgFile, libraryFileModel));
            } catch (Exception ex) {
                AppLoggers.prototyperLogger.error(this, ex);
            }
        } else {

            // Each item adds only to the list that matches the category; the color and font cases
            // cast every item to AbstractStyledComponent.
            for (ModelElement item : allItems) {
                if (item instanceof ModelElement) {
                    switch (category) {
                        case COLORS:
                            // Colors come from the background unless it shows an image, from an
                            // enabled SVG background, gradient ends, shadow effects, text and
                            // borders; repeats are removed after the loop.
                            ElementLookAndFeel style = ((AbstractStyledComponent) item).getStyle();

                            if (style.getBackground() != null) {
                                if (!style.getBackground().hasImage()) {
                                    fillsList.add(style.getBackground().getBackgroundColor());
                                }

                            }

                            if (style.getSvgBackgroundStyle() != null) {
                                if (style.getSvgBackgroundStyle().isEnabled()) {
                                    fillsList.add(style.getSvgBackgroundStyle().getColor());
                                }
                            }

                            if (style.getBackground() != null && style.getBackground().getBackgroundGradient() != null) {
                                fillsList.add(style.getBackground().getBackgroundGradient().getFirstColor());
                                fillsList.add(style.getBackground().getBackgroundGradient().getSecondColor());
                            }

                            if (style.getEffectStyle() != null) {
                                for (JPEffect eff : style.getEffectStyle().getEffects()) {
                                    if (eff instanceof ShadowEffect) {
                                        fillsList.add(((ShadowEffect) eff).getShadow().getColor());
                                    }
                                }
                            }

                            // Text colors are taken only when the style has a font. Rich text adds
                            // one color per styled range when its text is non-empty, inputs add
                            // theirs only when they hold a value, and other items always add the
                            // text color.
                            if (style.getFont() != null) {
                                if (item instanceof RichTextModel) {
                                    if (!((RichTextModel) item).getText().isEmpty()) {
                                        for (TextRange styledRange : ((RichTextModel) item).getRanges()) {
                                            fillsList.add(styledRange.getStyle().getTextStyle().getColor().getValue());
                                        }
                                    }
                                } else if (item instanceof InputBase) {
                                    // An empty string value skips the text color, but a null value
                                    // does not.
                                    if (!"".equals(((AbstractInput) item).getValueObject())) {
                                        fillsList.add(style.getTextStyle().getColor().getValue());
                                    }
                                    // Shapes that also list options add the options' color
                                    if (item instanceof InputText){
                                        // An InputText also adds its placeholder color when the
                                        // placeholder is non-empty.
                                        if (!((InputText) item).getPlaceholder().isEmpty()){
                                            fillsList.add(((InputText) item).getPlaceholderColor());
                                        }
                                    }
                                } else if(item instanceof SelectInput){
                                    // A select input adds its text color only when its value is a
                                    // non-empty ArrayList.
                                    if(((AbstractInput) item).getValueObject() != null){
                                        if(((AbstractInput) item).getValueObject() instanceof ArrayList){
                                            if(!((ArrayList<Object>)((AbstractInput) item).getValueObject()).isEmpty()){
                                                fillsList.add(style.getTextStyle().getColor().getValue());
                                            }
                                        }
                                    }
                                } else {
                                    fillsList.add(style.getTextStyle().getColor().getValue());
                                }
                            }

                            if (style.getBorder() != null) {
                                if (!style.getBorder().isHidden()) {
                                    // A uniform border adds just its top color; otherwise each
                                    // side that is present adds its own, so a border with only a
                                    // top and a bottom adds two.
                                    if (style.getBorder().isUniform()) {
                                        fillsList.add(style.getBorder().getTopColorValue());
                                    } else {
                                        if (style.getBorder().hasTop()) {
                                            fillsList.add(style.getBorder().getTopColorValue());
                                        }
                                        if (style.getBorder().hasRight()) {
                                            fillsList.add(style.getBorder().getRightColor());
                                        }
                                        if (style.getBorder().hasBottom()) {
                                            fillsList.add(style.getBorder().getBottomColorValue());
                                        }
                                        if (style.getBorder().hasLeft()) {
                                            fillsList.add(style.getBorder().getLeftColor());
                                        }
                                    }
                                }
                            }

                            // The gradient ends are added again in reverse order; removeDuplicates
                            // keeps first occurrences, so each end remains once, first end before
                            // second.
                            if (style.getBackground() != null && style.getBackground().getBackgroundGradient() != null) {
                                fillsList.add(style.getBackground().getBackgroundGradient().getSecondColor());
                                fillsList.add(style.getBackground().getBackgroundGradient().getFirstColor());
                            }
                            break;
                        case FONTS:
                            // Rich text yields one font per styled range. The range's font is
                            // duplicated, takes the item's horizontal and vertical alignment, and
                            // is named from the item's text truncated to 20 characters, so every
                            // range of one item carries the same name.
                            if (item instanceof RichTextModel) {
                                if (!((RichTextModel) item).getText().isEmpty()) {
                                    for (TextRange styledRange : ((RichTextModel) item).getRanges()) {
                                        CharacterStyle newAppearance = styledRange.getStyle().createTextFont().duplicate();
                                        newAppearance.getTextStyle().setHorizontalAlignment(((AbstractStyledComponent) item).getStyle().getTextStyle().getHorizontalAlignment());
                                        newAppearance.getTextStyle().setVerticalAlignment(((AbstractStyledComponent) item).getStyle().getTextStyle().getVerticalAlignment());
                                        // A project font face has its action attached to the
                                        // library storage; an IOException here is ignored, and the
                                        // font is still listed.
                                        if (newAppearance.getFontFace() instanceof ProjectFontFace) {
                                            try {
                                                ((ProjectFontFace) newAppearance.getFontFace()).getAction().attachTo(libraryFileModel);
                                            } catch (IOException e) {
                                            }
                                        }
                                        fontsList.add(new Pair<>(newAppearance, truncateName(((RichTextModel) item).getText())));
                                    }
                                }
                            } else  if(((AbstractStyledComponent) item).getStyle().getTextStyle() != null) {
                                CharacterStyle newAppearance = ((AbstractStyledComponent) item).getStyle().createTextFont().duplicate();
                                if (newAppearance.getFontFace() instanceof ProjectFontFace) {
                                    try {
                                        ((ProjectFontFace) newAppearance.getFontFace()).getAction().attachTo(libraryFileModel);
                                    } catch (IOException e) {
                                    }
                                }
                                fontsList.add(new Pair<>(newAppearance, null));
                            }
                            break;
                        case ASSETS:
                            // An image component gives a duplicate of its image file, attached to
                            // the library storage; a component without an image adds nothing.
                            if (item instanceof ImageComponent) {
                                try {
                                    if (((ImageComponent) item).getImageFile() != null) {
                                        ImageFile ir = ((ImageComponent) item).getImageFile().duplicate();
                                        ir.attachTo(libraryFileModel);
                                        assetsList.add(ir);
                                    }
                                } catch (Exception e) {
                                    AppLoggers.prototyperLogger.error(this, e);
                                }
                            } else if(item instanceof PathModel) {
                                // A single path is exported to SVG and rasterized at its own width
                                // and height, and both files form the asset.
                                try {
                                    SvgTextLayoutUpdater.applyTextLayouts(Arrays.asList((CanvasComponentModel) item));
                                    SvgFillTransforms.applyTransforms(Arrays.asList((CanvasComponentModel) item));
                                    String cleaningPipeline = SvgExporter.toSvg(new NamedComponent[]{(NamedComponent) item});
                                    File svgFile = new File(FileUtils.getTempDir() + ((PathModel) item).getId() + ".svg");
                                    svgFile.createNewFile();
                                    try (FileOutputStream fos = new FileOutputStream(svgFile)) {
                                        fos.write(cleaningPipeline.getBytes());
                                    }

                                    String content = ThreadUtils.rasterizeSvg(
                                            svgFile.getAbsolutePath(),
                                            ((CanvasComponentModel) item).getSize().width,
                                            ((CanvasComponentModel) item).getSize().height,
                                            null, false);

                                    assetsList.add(new SvgImageFile(
                                            new File(content), svgFile, libraryFileModel));
                                } catch (Exception ex) {
                                    AppLoggers.prototyperLogger.error(this, ex);
                                }
                            } else {

                                try {
                                // Any other item gives its background image when it has one;
                                // failures are logged per item, and the loop goes on.
                                if (((AbstractStyledComponent) item).getStyle().getBackground() != null && ((AbstractStyledComponent) item).getStyle().getBackground().hasImage()) {
                                        ImageFile ir = ((AbstractStyledComponent) item).getStyle().getBackground().getBackgroundImage().getImage().duplicate();
                                        ir.attachTo(libraryFileModel);
                                        assetsList.add(ir);
                                    }
                                } catch (Exception e) {
                                    AppLoggers.prototyperLogger.error(this, e);
                                }
                            }
                            break;
                    }
                }
            }
        }

        // Widgets made below, of the kind that matches the category.
        List items = new ArrayList<>();

        switch (category) {
            case COLORS:
                // Color names number on from the color widgets already in the group: with three
                // there and one new color already made, count is 3 and items.size() is 1, giving
                // Color 5.
                List<EVCColor> tempList1 = removeDuplicates(fillsList);

                for (EVCColor color : tempList1) {
                    ColorWidget entry = new ColorWidget("user", parent);
                    String newColorModelName;
                    if (color instanceof EVCColor) {
                        int count = (int) ((List<?>) entry.getGroup().getWidgets()).stream().map(ColorWidget.class::cast).filter(fe -> fe.getColorScheme() instanceof EVCColor).count();
                        newColorModelName = "Color " + (count + 1 + items.size());

                    } else {
                        // The Gradient branch counts existing gradient widgets in the same way.
                        int count = (int) ((List<?>) entry.getGroup().getWidgets()).stream().map(ColorWidget.class::cast).filter(fe -> fe.getColorScheme() instanceof Gradient).count();
                        newColorModelName = "Gradient " + (count + 1 + items.size());
                    }
                    entry.setName(newColorModelName);
                    entry.setColorScheme(color);
                    // Each widget has its thumbnail exported as soon as it is set up.
                    ThumbnailRenderer.exportThumbnail(entry);
                    items.add(entry);
                }
                break;
            case FONTS:

                // Unnamed fonts are numbered from the group's widget count plus the fonts made so
                // far: with four widgets in the group and none made yet, the first becomes Text
                // Style 5.
                List<Pair<CharacterStyle,String>> finalFontsList = removeDuplicates(fontsList);
                for ( Pair<CharacterStyle,String> pair : finalFontsList) {
                    CharacterStyle appearance = pair.getKey();
                    FontWidget entry = new FontWidget("user", parent);
                    if (pair.getValue() == null){
                        entry.setName("Text Style " + (parent.getWidgets().size()+1+items.size()));
                    }else {
                        entry.setName(pair.getValue());
                    }
                    entry.setFontSettings(appearance);
                    items.add(entry);
                    ThumbnailRenderer.exportThumbnail(entry);
                }
                break;
            case ASSETS:
                List<ImageFile> tempList2 = removeDuplicates(assetsList);

                for (ImageFile res : tempList2) {
                    CssStyleWidget entry = new CssStyleWidget("user", parent);
                    if (res instanceof ImageFile) {
                        String toerase = "(@2x)*.png";
                        entry.setName(res.getName().replaceAll(toerase, ""));
                    } else {
                        entry.setName(res.getName());
                    }
                    // The image file itself becomes the widget's settings.
                    entry.setSettings(res);
                    items.add(entry);
                    ThumbnailRenderer.exportThumbnail(entry);
                }
                break;
        }

        // Only a non-empty result sets added, records the widgets and wraps them as operations.
        if (!items.isEmpty()) {
            added = true;
            addedItems.addAll(items);
            resultOperations.addAll(wrapAsOperations(items, parent));
        }
        return added;

    }

    /**
     * Builds a name of at most 20 characters from whole words, cutting the word that crosses the
     * limit. For Hello wonderful world of text, Hello and a space give 6 characters and wonderful
     * brings 15. The next space makes 16, then only four letters of world fit, giving Hello
     * wonderful worl and stopping at 20. An empty string returns an empty string.
     */
    private String truncateName(String name){
        String result = "";
        final int MAX_LENGTH = 20;
        for(String word : name.split(" ")) {
            if(!result.isEmpty()) {
                result += " ";
            }
            int availableSpace = MAX_LENGTH - result.length();
            result += word.substring(0, Math.min(availableSpace, word.length()));
            if(result.length() >= MAX_LENGTH) break;
        }
        return result;
    }



    /**
     * Keeps the first of each run of equivalent items, in input order. Colors are compared with
     * matches, pairs by their CharacterStyle alone through isEquivalent, and images with isSameAs.
     * So two labels with equal appearances keep only the first label's name. Each call is expected
     * to get a list of one kind only.
     */
    private List removeDuplicates(List objects){

        // Items kept so far; each new object is compared against them.
        List cleanupObjects = new ArrayList();

        for(Object currentObject : objects){
            boolean duplicated = false;
            EVCColor currentColor;
            ImageFile currentImage = null;
            CharacterStyle currentApp = null;
            // Only the variable that matches the object's kind is set, and the others stay null;
            // anything that is neither a color nor an image is cast as a Pair.
            if(currentObject instanceof EVCColor){
                currentColor = (EVCColor) currentObject;
            }else if(currentObject instanceof ImageFile){
                currentImage = (ImageFile) currentObject;
                currentColor = null;
            }else {
                currentColor = null;
                currentApp = (CharacterStyle) ((Pair) currentObject).getKey();
            }
            for(Object objectToCompare : cleanupObjects){
                // A kept pair is compared through its CharacterStyle key, and the test used
                // depends on the kind of the kept item.
                Object colorComparisonObject = objectToCompare instanceof Pair ? ((Pair) objectToCompare).getKey() : objectToCompare;
                if(colorComparisonObject instanceof  EVCColor) {
                    if (((EVCColor) colorComparisonObject).equals(currentColor)) {
                        duplicated = true;
                        break;
                    }
                }else if(colorComparisonObject instanceof CharacterStyle){
                    if (((CharacterStyle) colorComparisonObject).isEquivalent(currentApp)) {
                        duplicated = true;
                        break;
                    }
                }else if(colorComparisonObject instanceof ImageFile){
                    if(((ImageFile)colorComparisonObject).isSameAs(currentImage)) {
                        duplicated = true;
                        break;
                    }
                }

            }

            // An object is kept only if no kept item matched it, so for red, blue, red the result
            // is red, blue.
            if(!duplicated){
                cleanupObjects.add(currentObject);
            }

        }

        return cleanupObjects;
    }

    @Override
    public MetricActionNames getMetricName() {
        // Before run sets the group, and for COMPONENTS or any other category, the generic widget
        // metric is reported.
        if(libraryGroup != null) {
            switch (libraryGroup.getCategory().getCategory()) {
                case COLORS:
                    return MetricActionNames.NEW_LIBRARY_COLOR;
                case FONTS:
                    return MetricActionNames.NEW_LIBRARY_FONT;
                case ASSETS:
                    return MetricActionNames.NEW_LIBRARY_ASSET;
            }
        }
        return MetricActionNames.NEW_LIBRARY_WIDGET;
    }


}
