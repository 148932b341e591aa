/*
 * Generates a standalone prototype project that documents the current widget library as browsable
 * pages, then lets the user save it as an archive. run unpacks a bundled empty prototype into a
 * randomly named work folder, opens it as a project and creates one canvas per non-empty category
 * default group or widget group. A background task then fills each canvas: it builds one shared
 * menu custom component, places an instance of it on every canvas, and hands each page to a layout
 * method chosen by the group's category. Each layout method stacks labels, swatches, previews or
 * copied components downward and sizes the canvas to fit. The project field and the three font
 * fields are set by createProject and must exist before any layout or styling method runs, and
 * most styling goes through findStyle, which picks a style of a given type from an element's style
 * list.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextMeasurer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.interfaces.IModelElement;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ActionStyleTarget;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.ProjectFileModel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectChangeSet;
import com.synezo.util.BrowserUtils;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.ColorUtils;
import com.synezo.utils.StatusTask;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import javafx.geometry.Dimension2D;

/**
 * Library action whose run reports OK or ERROR; an exception in any generation step becomes ERROR,
 * which getFeedback turns into this action's own error dialog.
 */
public class CreateLibraryPageAction extends LibraryAction {

    /**
     * Passed to setID by the constructor as this action's identifier.
     */
    public static String ID = "com.synezo.evc.igu.actions.CreateLibraryPageAction";

    /**
     * Project being generated; assigned by createProject at the start of run and read by the page,
     * menu, file-copy, binding and save steps, so none of those may run before it.
     */
    private EVCProjectModel project;

    // TEXT STYLES Font
    private FontFace regularFont;
    /**
     * These faces are created by loadFonts inside createProject and are null until then;
     * styleLabel and styleTitledIcon pass them straight into font styles.
     */
    private FontFace mediumFont;
    private FontFace semiboldFont;

    // CANVAS
    private final double canvasWidth = 1280;
    /**
     * Minimum page height: every layout method grows a page beyond 800 only when content plus
     * footer reaches lower, and keeps the footer no higher than canvasHeight - footerSpacing =
     * 675.
     */
    private final double canvasHeight = 800;
    /**
     * Device handed to createCanvas for every generated page.
     */
    private final Device device = Device.WEB_1280;
    /**
     * Fill colour of every page through styleScreen, and the reference colour for the contrast
     * check in layoutTextStyles that decides whether a sample text gets a black backing.
     */
    private final EVCColor backgroundColor = new EVCColor(246, 247, 248);

    // MENU
    private final double menuWidth = 242.2;
    /**
     * Name of the shared menu custom component; emptyText is passed as its description.
     */
    private final String menuTitle = "Menu";
    private final String emptyText = "";

    /**
     * Logo placeholder in the menu: a 142 x 57 box at (44, 44) whose border width 5 is also used
     * by styleTitledIcon as the radius of every corner.
     */
    private final EVCColor logoBorderColor = new EVCColor(130, 136, 140);
    private final int logoBorderWidth = 5;
    private final double logoWidth = 142;
    private final double logoHeight = 57;
    private final double logoX = 44;
    private final double logoY = 44;
    private final String logoText = "Your logo here";
    private final float logoFontSize = 10.5F;
    private final EVCColor logoColor = new EVCColor(51, 51, 51);

    /**
     * Menu text starts at x 52.56, y 170; group labels are indented 20 to the right of their
     * category, and 17.5 is added after each label's measured height.
     */
    private final double sectionX = 52.56;
    private final double sectionStartY = 170;
    private final double verticalGap = 17.5;
    private final double indentWidth = 20.0;
    private final float sectionFontSize = 14;

    /**
     * Group names in the menu are shortened until they measure no wider than 155.
     */
    private final double itemMaxWidth = 155;
    private final float itemFontSize = 12;
    private final EVCColor itemColor = new EVCColor(130, 136, 140);


    /**
     * Name given to the group that holds a page's title and description.
     */
    private final String titleLabel = "Title";
    /**
     * Left edge of page content; the title sits at y 65 and its description 60 lower, at y 125.
     */
    private final double titleX = 310;
    private final double titleTopOffset = 65;
    private final double subtitleOffset = 60;
    private final float titleFontSize = 26;
    private final EVCColor titleColor = new EVCColor(51, 51, 51);
    private final float subtitleFontSize = 11.5F;
    private final double pageMinHeight = 800;

    /**
     * Line limit handed to styleSizedLabel for page descriptions.
     */
    private final int subtitleLimit = 29;
    private final EVCColor subtitleColor = new EVCColor(124, 122, 122);

    // PAGE DESCRIPTIONS
    private final String colorDescription = "By defining a color system you can ensure you have a controlled " +
            "(and consolidated) palette of acceptable colors, consistent and proper usage, and also improve ease of maintenance.";
    /**
     * Each description belongs to one page kind: colour pages get colorDescription, font pages
     * textStyleDescription, asset pages this one, and component pages none; the \r\n splits the
     * text into two paragraphs.
     */
    private final String assetsDescription = "Assets are any images and icons that help you as a designer to fulfill the UI part " +
            "during development.\r\nAnything you export from your design and provide to the Development team is an asset.";
    private final String textStyleDescription = "A text style is a named collection of text settings that controls the " +
            "appearance of text, such as font, line spacing and color.\r\nYou create text styles to specify the format of text " +
            "quickly, and to ensure that text conforms to industry or project standards.";

    /**
     * layoutTextStyles places its first font row at y 275, below the title block.
     */
    private final double descriptionX = 310;
    private final double descriptionY = 275;

    // TEXT STYLES
    private final float fontElementFontSize = 11;
    private final EVCColor fontDetailColor = new EVCColor(130, 136, 140);
    /**
     * Added after each font row's detail line, so a row spans the sample's measured height plus
     * 12, plus 65.
     */
    private final int fontElementSpacing =  65;
    private final String fontElementLabel = "Font Element";

    private final double fontElementGap = 12;
    /**
     * Vertical space left after each copied component on a component page.
     */
    private final double blockGap = 75;
    /**
     * Colour swatches go two per row, 400 apart horizontally; each row advances swatchSize +
     * rowSpacing = 80 + 60 = 140.
     */
    private final int columnsPerRow = 2;
    private final int columnSpacing = 400;
    private final int rowSpacing = 60;

    /**
     * First swatch position; each swatch is an 80 square of the opacity pattern with an 80 square
     * of the colour placed on top of it.
     */
    private final double swatchX = 310;
    private final double swatchY = 285;
    private final double swatchSize = 80;
    /**
     * Image file under the bundled resources/librarypage folder, used as the backing square of
     * every swatch.
     */
    private final String opacityBackgroundFile = "opacity_background.png";
    private final float swatchNameFontSize = 12;
    private final EVCColor swatchTitleColor = new EVCColor(72, 74, 79);
    private final float swatchValueFontSize = 10;
    private final EVCColor swatchValueColor = new EVCColor(130, 136, 140);
    private final float swatchDetailFontSize = 9;
    private final EVCColor swatchDetailColor = new EVCColor(130, 136, 140);

    /**
     * layoutAssets starts its first cell at (assetsX, gradientY) = (310, 285) and styles asset
     * names with these font settings.
     */
    private final double gradientX = 310;
    private final double gradientY = 285;
    private final float gradientFontSize = 8;
    private final EVCColor gradientNameColor = new EVCColor(72, 74, 79);

    // ASSETS
    private final double fillWidth = 180;
    /**
     * Asset previews are 180 x 120 cells with rounded corners of radius 5, three per row, 180 + 70
     * = 250 apart; each row advances 175 + 46 = 221.
     */
    private final double fillHeight = 120;
    private final int fillBorderWidth = 5;
    private final int fillColumns = 3;

    private final double iconWidth = 70;
    private final double iconHeight = 55;
    private final double iconBoxWidth = 180;
    /**
     * Colour of the one-pixel line drawn under each asset name.
     */
    private final EVCColor dividerColor = new EVCColor(206, 211, 214);
    private final double dividerWidth = 1;
    /**
     * assetsStartY is where layoutColors starts, at x titleX.
     */
    private final double assetsX = 310;
    private final double assetsStartY = 165;

    /**
     * Styles for component headings and descriptions on component pages; a component description
     * is capped at 24 lines.
     */
    private final float assetTitleFontSize = 16;
    private final EVCColor assetTitleColor = new EVCColor(51, 51, 51);
    private final float assetDescriptionFontSize = 10;
    private final EVCColor assetDescriptionColor = new EVCColor(124, 122, 122);
    private final int assetDescriptionLimit = 24;

    private final double defaultPageWidth = 800.0;
    private final double defaultPageHeight = 800;
    /**
     * Line drawn under each component heading, spanning canvasWidth - 480 = 800.
     */
    private final EVCColor sectionDividerColor = new EVCColor(206, 211, 214);
    private final double sectionDividerWidth = 1;

    // Footer
    private final double footerWidth = 100;
    /**
     * Every page ends with a box 100 wide and 125 high at x 0, placed at the content bottom or at
     * 675, whichever is lower; the page height adds these 125 to the content bottom.
     */
    private final double footerSpacing = 125;

    /**
     * Registers ID as this action's identifier after the base constructor has stored the context.
     */
    public CreateLibraryPageAction(ModelElement context) {
        super(context);

        super.setID(ID);
    }

    /**
     * Only records the flag in the inherited field; no other state changes here.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        this.enabled2 = enabled;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.GENERATE_DESIGN_SYSTEM;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("CreateLibraryPageAction.title");
    }

    /**
     * ERROR results get this action's own error title and description; every other status falls
     * back to the base feedback.
     */
    @Override
    public MessageConfig getFeedback(ActionStatus result){

        if (result.matches(ActionStatus.ERROR)) {
            return new MessageConfig(MessageDialogType.ERROR, Messages.getMessage("CreateLibraryPageAction.error.title"), Messages.getMessage("CreateLibraryPageAction.error.description"));
        } else {
            return super.getFeedback(result);
        }
    }

    /**
     * Each step that throws ends the run with ERROR; a failure while zipping or opening the
     * archive is wrapped in a RuntimeException and caught by the same outer handler. A cancelled
     * save dialog returns null, skips the archive and still ends with OK after the work folder is
     * removed.
     */
    @Override
    public ActionStatus run(){
        try {
            // The bundled empty prototype is both the archive unpacked next and the file path
            // recorded on the new project.
            File emptyPrototype = getEmptyPrototypeFile();
            String prototypePath = unpackPrototype(emptyPrototype);

            // The images folder has to exist before copyCategoryFiles copies asset files into it,
            // because Files.copy does not create folders.
            createImagesDir(prototypePath);

            // Sets the project and the font faces that every later step reads.
            createProject(emptyPrototype, prototypePath);
            // Removes the project's first screen; this runs before createLibraryPages, so that
            // screen is not one of the generated pages.
            removeDefaultPage();

            // Pages are created empty here, before the generation task, because the menu built in
            // that task links to them by name through project.findScreen.
            HashMap<ScreenAction, WidgetGroup> screens = createLibraryPages();
            // The map keeps insertion order, so element 0 is the first page created. A library
            // without any non-empty group gives an empty map, and the index 0 access then throws,
            // ending the run with ERROR.
            project.setInitialScreen((ScreenAction) screens.keySet().toArray()[0]);

            // Records the source library on the generated project by its id and name.
            project.getWidgetLibrariesManager().addLibrary(new LibraryEntry(getLibrary().getId(), getLibrary().getName()));

            // Fills every page and saves the project while a progress message is shown; the task
            // reports failure as a returned status, not by throwing.
            executeWithProgress(createGenerationTask(prototypePath, screens), Messages.getMessage("CreateLibraryPageAction.progress"));

            // Save dialog for the archive, suggesting the library name as the file name.
            File result = FileChooserUtils.getInstance().showDialog(
                    FileChooserUtils.FileChooserType.SHOW_SAVE,
                    Application.instance.getPrimaryStage(),
                    Messages.getMessage("SaveAsProjectAction.saveDialog"),
                    getLibrary().getName(),
                    FileChooserUtils.FileDirectory.FILE_DIRECTORY_VP,
                    FileChooserUtils.FileFilter.FILE_FILTER_VP);

            try{
                if(result != null){
                    // Zips the work folder into the chosen file, then opens that file through
                    // BrowserUtils.
                    zipProject(prototypePath, result.getAbsolutePath());
                    BrowserUtils.open(result.getAbsolutePath());
                }
            } catch(Exception e){
                throw new RuntimeException(e);
            }

            // Deletes the temporary work folder with all its content.
            FileUtils.deepDeleteDir(prototypePath);
        } catch (Exception e) {
            return ActionStatus.ERROR;
        }

        return ActionStatus.OK;
    }

    /**
     * Builds the task that populates every page and then saves the project. The menu is built once
     * into a master custom component; each page gets an instance of it whose delegate receives
     * clones of the master's elements, after which the page content is chosen by the group's
     * category. Any exception inside the task makes it return ERROR instead of OK.
     */
    private StatusTask createGenerationTask(String prototypePath, HashMap<ScreenAction, WidgetGroup> screens) {
        return () -> {
            try {
                // One master holds the menu, and every page shows its own instance of that master.
                CustomComponent cc = createCustomComponent(menuTitle, emptyText, project);
                project.addCustomComponent(cc);
                // createMenuPanel links menu labels to pages found by name, which is why the pages
                // already exist when this task runs.
                cc.addComponent((IModelElement) createMenuPanel());

                for (ScreenAction screen : screens.keySet()){
                    WidgetGroup category = screens.get(screen);

                    // The instance is created in the page's container and linked to the master
                    // before clones are added to it.
                    CustomComponentItem customComponent = new CustomComponentItem(screen.getContainer());
                    customComponent.setMaster(cc);
                    cc.addInstance(customComponent);

                    // Clones the master's elements with the MASTERINSTANCE process; the first part
                    // of the clone result holds the cloned elements, cast through a raw List.
                    List<CanvasComponentModel> clonedCC = (List<CanvasComponentModel>) (List) ComponentCloner.cloneComponents(cc.getElements(), new ArrayList<>(),
                            true, ComponentCloner.CloneProcess.MASTERINSTANCE).getFirst();

                    // Each clone is added to the instance's delegate and given that delegate as
                    // parent, so the child and parent links agree.
                    for (CanvasComponentModel el : clonedCC){
                        customComponent.getDelegate().addChild((ActionComponent) el);
                        ((ActionComponent) el).setParent(customComponent.getDelegate());
                    }

                    // Copies the master container's properties onto the delegate before the
                    // instance is added to the page and its children refreshed.
                    ModelDataUtils.copyProperties(cc.getContainer(), customComponent.getDelegate());
                    screen.addComponent((IModelElement) customComponent);
                    customComponent.refreshChildren();

                    // COLORS pages get swatches from layoutFillPreviews, FONTS pages font rows
                    // from layoutTextStyles, COMPONENTS pages copied components from layoutColors
                    // and ASSETS pages image previews from layoutAssets; any other category gets
                    // only the menu instance.
                    switch (category.getCategory().getCategory()) {
                        case COLORS:
                            screen.addComponent((IModelElement) createTitledGroup(screen.getContainer(), screen.getName(), colorDescription));
                            layoutFillPreviews(screen, category);
                            break;
                        case FONTS:
                            screen.addComponent((IModelElement) createTitledGroup(screen.getContainer(), screen.getName(), textStyleDescription));
                            // Font files are copied into the work folder before their rows are
                            // laid out.
                            copyCategoryFiles(category, prototypePath);
                            layoutTextStyles(screen, category);
                            break;
                        case COMPONENTS:
                            // Component pages get a title only; the null description skips the
                            // subtitle label in createTitledGroup.
                            screen.addComponent((IModelElement) createTitledGroup(screen.getContainer(), screen.getName(), null));
                            copyCategoryFiles(category, prototypePath);
                            layoutColors(screen, category);
                            break;
                        case ASSETS:
                            screen.addComponent((IModelElement) createTitledGroup(screen.getContainer(), screen.getName(), assetsDescription));
                            copyCategoryFiles(category, prototypePath);
                            layoutAssets(screen, category);
                            break;
                    }
                }

                // Saves once, after all pages are built, with a change set computed from the
                // finished model.
                project.save(project.getProjectState(), createProjectModelState(), true);

            } catch (Exception e) {
                return ActionStatus.ERROR;
            }

            return ActionStatus.OK;
        };
    }

    /**
     * Lays out a component page: for each widget a heading, an 800-wide divider, an optional
     * description and then a copy of the widget's source element, stacked downward from y 165.
     * Example: a heading measuring 20 high puts the divider at 165 + 10 + 20 = 195, and with a
     * blank description the copy starts at 195 + 25 = 220.
     */
    private void layoutColors(ScreenAction screen, WidgetGroup category) {
        double labelX = titleX;
        double labelY = assetsStartY;

        for (BaseWidget color : (List<BaseWidget>) category.getWidgets()) {
            RichTextModel colorName= createLabel(screen.getContainer(), color.getName());
            styleLabel(colorName, labelX, labelY, assetTitleColor, semiboldFont, assetTitleFontSize);
            screen.addComponent((IModelElement) colorName);
            // The gap below the heading uses the heading's natural single-line height.
            labelY += 10 + measureLabel(colorName, -1, -1, false, true).getHeight();

            ArrowLine colorLine = createRectangle(screen.getContainer());
            styleLine(colorLine, labelX, labelY, canvasWidth - 480, sectionDividerColor, sectionDividerWidth);
            screen.addComponent((IModelElement) colorLine);

            // getDescription must not return null, since isBlank is called on it directly; a blank
            // description only adds 25 before the copy.
            if (!color.getDescription().isBlank()) {
                labelY += 20;
                RichTextModel colorDescription = createLabel(screen.getContainer(), color.getDescription());
                styleLabel(colorDescription, labelX, labelY, assetDescriptionColor, regularFont, assetDescriptionFontSize);
                styleSizedLabel(colorDescription, canvasWidth - 480, 1, assetDescriptionLimit);
                screen.addComponent((IModelElement) colorDescription);
                // Advances by the description's wrapped height at width 800 plus 40, so the copy
                // starts below the description.
                labelY += 40 + measureLabel(colorDescription, canvasWidth - 480, 1, true, false).getHeight();
            } else {
                labelY += 25;
            }

            // The widget's context element is copied into this page's container, and the
            // original's size and properties are then copied onto the copy.
            ModelElement colorGroup = (ModelElement) color.getActionContext();
            ModelElement clonedGroup = (ModelElement) color.getActionContext().copy(screen.getContainer());
            ((AbstractStyledComponent) clonedGroup).setSize(((AbstractStyledComponent) colorGroup).getSize());
            ModelDataUtils.copyProperties(colorGroup, clonedGroup);

            // layoutGroup moves a group's children so the group lands at the target point;
            // setPosition then sets the element's own left and top and, for a clipping mask, moves
            // its end and start points as well.
            layoutGroup(labelX, labelY, clonedGroup);
            setPosition(labelX, labelY, clonedGroup);
            // Business objects bound inside the copy that the project lacks are added to it, each
            // with a folder in the object tree.
            attachChildren(clonedGroup);
            // Carries image file names from the original tree to the copy, matching nodes by child
            // index.
            copyNestedStyles(colorGroup, clonedGroup);

            screen.addComponent((IModelElement) clonedGroup);

            // The next widget starts below the copy's measured height plus 75.
            labelY += measureHeight(clonedGroup) + blockGap;
        }

        // The footer sits at the content bottom but never above 675, so a short page still ends at
        // 800.
        addFooter(screen, 0, Math.max(labelY, canvasHeight - footerSpacing), footerWidth, footerSpacing);

        // The page grows to content plus footer and never shrinks below 800 high.
        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
    }

    /**
     * Lays out asset previews three per row; each cell is a name label, a divider 23 below it and
     * a 180 x 120 rounded image preview 46 below it. Example: the fourth asset starts a new row at
     * x 310, y 285 + 221 = 506.
     */
    private void layoutAssets(ScreenAction screen, WidgetGroup category) {
        double labelX = assetsX;
        double labelY = gradientY;

        int index = 0;
        for (CssStyleWidget image : (List<CssStyleWidget>) category.getWidgets()) {
            RichTextModel imageName = createLabel(screen.getContainer(), image.getName());
            styleLabel(imageName, labelX, labelY, gradientNameColor, regularFont, gradientFontSize);
            screen.addComponent((IModelElement) imageName);

            ArrowLine imageDivider = createRectangle(screen.getContainer());
            styleLine(imageDivider, labelX, labelY + 23, fillWidth, dividerColor, dividerWidth);
            screen.addComponent((IModelElement) imageDivider);

            RectangleModel imagePreview = createIconImage(screen.getContainer());
            styleIconImage(imagePreview, labelX, labelY + 46, fillWidth, fillHeight, image.getSettings(), fillBorderWidth);
            screen.addComponent((IModelElement) imagePreview);

            index += 1;
            // After the third cell x resets to 310 and y advances one row; otherwise x moves 180 +
            // 70 = 250 to the right.
            if (index == fillColumns) {
                labelX = assetsX;
                labelY += 175 + 46;
                index = 0;
            } else {
                labelX += fillWidth + 70;
            }

        }

        // A partly filled last row still needs its height added before the footer is placed; a
        // full last row has already been counted.
        if (index != 0) {
            labelY += 175 + 46;
        }

        addFooter(screen, 0, Math.max(labelY, canvasHeight - footerSpacing), footerWidth, footerSpacing);

        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
    }

    /**
     * Lays out colour swatches two per row. Each swatch is the opacity pattern under an 80 square
     * filled with the colour or gradient, with text 25 to its right: the title, then for a plain
     * colour its hex and RGB values, or for a gradient only its type.
     */
    private void layoutFillPreviews(ScreenAction screen, WidgetGroup category) throws IOException {
        double labelX = swatchX;
        double labelY = swatchY;

        // The same pattern image object backs every swatch on the page; the bundled file must
        // exist or the run ends with ERROR.
        ImageFile opacityImage = new ImageFile(new File(AppPaths.getBundleFile("resources").getAbsolutePath() +
                File.separator + "librarypage" + File.separator + opacityBackgroundFile), project.getStorage());

        int index = 0;

        for (ColorWidget fill : (List<ColorWidget>) category.getWidgets()) {
            // The pattern square is added before the colour square, so it comes first in the
            // page's component order at the same spot.
            RectangleModel opacityFill = createImage(screen.getContainer());
            styleButton(opacityFill, labelX, labelY, swatchSize);
            applyButtonImage(opacityFill, opacityImage);
            screen.addComponent((IModelElement) opacityFill);

            RectangleModel colorFill = createImage(screen.getContainer());
            styleButton(colorFill, labelX, labelY, swatchSize);
            applyButtonColor(colorFill, fill.getColorScheme());
            screen.addComponent((IModelElement) colorFill);

            double textX = labelX + swatchSize + 25;
            double textY = labelY + 10;

            // A missing title is shown as the literal text Title NULL instead of failing.
            RichTextModel fillTitle = createLabel(screen.getContainer(), fill.getTitle() != null ? fill.getTitle() : "Title NULL");
            styleLabel(fillTitle, textX, textY, swatchTitleColor, semiboldFont, swatchNameFontSize);
            screen.addComponent((IModelElement) fillTitle);
            textY += 30;

            if (fill.getColorScheme() instanceof EVCColor) {
                RichTextModel fillHex = createLabel(screen.getContainer(), ((EVCColor) fill.getColorScheme()).toHex());
                styleLabel(fillHex, textX, textY, swatchValueColor, mediumFont, swatchValueFontSize);
                screen.addComponent((IModelElement) fillHex);
                textY += 20;

                // Example: a colour (51, 51, 51) with alpha 0 gives RGB ( 51, 51, 51); a non-zero
                // alpha appends Opacity, that alpha value and a percent sign.
                String rgbValue = "RGB ( " + ((EVCColor) fill.getColorScheme()).getRed() + ", " + ((EVCColor) fill.getColorScheme()).getGreen() +
                        ", " + ((EVCColor) fill.getColorScheme()).getBlue() + ")";
                if (((EVCColor) fill.getColorScheme()).getAlpha() != 0) {
                    rgbValue += " Opacity " + ((EVCColor) fill.getColorScheme()).getAlpha() + "%";
                }

                RichTextModel fillValues = createLabel(screen.getContainer(), rgbValue);
                styleLabel(fillValues, textX, textY, swatchDetailColor, mediumFont, swatchDetailFontSize);
                screen.addComponent((IModelElement) fillValues);

            } else {
                // Any non-EVCColor fill that is not a LinearGradient is labelled as a radial
                // gradient.
                RichTextModel gradientType = createLabel(screen.getContainer(), fill.getColorScheme() instanceof LinearGradient ? "Linear Gradient" : "Radial Gradient");
                styleLabel(gradientType, textX, textY, swatchValueColor, mediumFont, swatchValueFontSize);
                screen.addComponent((IModelElement) gradientType);
            }

            index += 1;
            // The second swatch of a row resets x to 310 and moves y down by 140; the first moves
            // x right by 400.
            if (index == columnsPerRow) {
                labelX = swatchX;
                labelY += (swatchSize + rowSpacing);
                index = 0;
            } else {
                labelX += columnSpacing;
            }
        }

        // Counts a half-filled last row, as a full row has already advanced y.
        if (index != 0) {
            labelY += (swatchSize + rowSpacing);
        }

        addFooter(screen, 0, Math.max(labelY, canvasHeight - footerSpacing), footerWidth, footerSpacing);

        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
    }

    private void layoutTextStyles(ScreenAction screen, WidgetGroup category) {
        double labelX = titleX;
        double labelY = descriptionY;

        for (FontWidget table : (List<FontWidget>) category.getWidgets()) {
            GroupContainer rowGroup = createGroup(screen.getContainer());
            rowGroup.setName(fontElementLabel);

            String textFamily = table.getFontSettings().getFontFace().getFamily();
            String textWeight = table.getFontSettings().getFontFace().getStyle();
            float textSize = table.getFontSettings().getSize();
            // When the text colour lacks contrast against the page background, the sample is given
            // an opaque black backing.
            boolean needsBorder = !ColorUtils.hasContrast(backgroundColor, table.getFontSettings().getTextStyle().getColor().getValue());

            RichTextModel sampleText = createLabel(rowGroup, table.getName());
            // The sample uses the style's own face and size, not the Montserrat faces used for the
            // other labels.
            styleLabel(sampleText, labelX, labelY, table.getFontSettings().getTextStyle().getColor().getValue(), table.getFontSettings().getFontFace(), textSize);

            // The style's colour index is set on the label and on each of its ranges.
            applyTextColorIndex(sampleText, table.getFontSettings().getTextStyle().getColorIndex(), needsBorder ? new EVCColor(0, 0, 0) : null);

            rowGroup.addChild(sampleText);
            labelY += 12 + measureLabel(sampleText, -1, -1, false, true).getHeight();

            // An empty style name is shown as Regular, the size goes through formatFontSize, and
            // the line height and letter spacing parts appear only when they are non-zero; the
            // colour follows as hex and as RGB.
            RichTextModel textDetails = createLabel(rowGroup,
                    textFamily + " ( " +
                    (textWeight.equals("") ? "Regular" : textWeight) + " ) " + formatFontSize(textSize) + " px " +
                    (table.getFontSettings().getTextStyle().getLineHeight() != 0 ? "- Line height " + table.getFontSettings().getTextStyle().getLineHeight() + " px" : "") +
                    (table.getFontSettings().getTextStyle().getLetterSpacing() != 0 ? "- Letter spacing " + table.getFontSettings().getTextStyle().getLetterSpacing() + " px"  : "") + " - " +
                    table.getFontSettings().getTextStyle().getColor().getValue().toHex() + " - RGB (" +
                    table.getFontSettings().getTextStyle().getColor().getValue().getRed() + ", " + table.getFontSettings().getTextStyle().getColor().getValue().getGreen() + ", " + table.getFontSettings().getTextStyle().getColor().getValue().getBlue() + ")"
            );

            styleLabel(textDetails, labelX, labelY, fontDetailColor, regularFont, fontElementFontSize);

            rowGroup.addChild(textDetails);
            screen.addComponent((IModelElement) rowGroup);

            labelY += fontElementSpacing;
        }

        addFooter(screen, 0, Math.max(labelY, canvasHeight - footerSpacing), footerWidth, footerSpacing);

        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
        screen.setSize(canvasWidth, Math.max(labelY + footerSpacing, canvasHeight));
    }

    /**
     * Builds the header group of a page at (310, 65): a 26-size title and, when a description is
     * given, a subtitle 60 lower, wrapped at width 800 with at most 29 lines and sized to its
     * measured height.
     */
    private GroupContainer createTitledGroup(ComponentContainer context, String title, String description) {
        GroupContainer group = createGroup(context);
        group.setName(titleLabel);

        double labelX = titleX;
        double labelY = titleTopOffset;

        RichTextModel titleLabel = createLabel(group, title);
        styleLabel(titleLabel, labelX, labelY, titleColor, semiboldFont, titleFontSize);
        group.addChild(titleLabel);

        if (description != null) {
            RichTextModel textDescription = createLabel(group, description);
            styleLabel(textDescription, labelX, labelY + subtitleOffset, subtitleColor, regularFont, subtitleFontSize);
            styleSizedLabel(textDescription, canvasWidth - 480, 1, subtitleLimit);
            group.addChild(textDescription);
        }

        return group;
    }

    /**
     * Builds the left menu: a tabbed box 242.2 wide, pinned and stretched to full height, holding
     * a logo placeholder and one label per category and group in library order. Labels whose
     * category default group or group has widgets get a click event opening the page of the same
     * name; the others stay plain text.
     */
    private TabbedBox createMenuPanel() {
        TabbedBox menuElement = createMenuElement(menuWidth, 100.0, 0.0, 0.0);
        styleMenu(menuElement);

        RectangleModel logoIcon = createIconImage(menuElement.getDelegate());
        styleTitledIcon(logoIcon, logoText, logoX, logoY, logoWidth, logoHeight, logoColor, logoBorderColor, logoBorderWidth,
                regularFont, logoFontSize);
        menuElement.getDelegate().addChild(logoIcon);

        double labelX = sectionX;
        double labelY = sectionStartY;

        for (WidgetCategory category : (List<WidgetCategory>) (List) getLibrary().getEntries()) {
            double categoryX = labelX;
            RichTextModel categoryLabel = createLabel(menuElement.getDelegate(), category.getName());
            styleLabel(categoryLabel, categoryX, labelY, logoColor, semiboldFont, sectionFontSize);
            menuElement.getDelegate().addChild(categoryLabel);

            // createLibraryPages created a page only for a non-empty default group, named after
            // the category, so only that case gets a link.
            if (!category.getDefaultGroup().getWidgets().isEmpty()) {
                createClickEvent(project.findScreen(category.getName()), categoryLabel);
            }

            // The indent applies to this category's groups only; categoryX restarts from labelX
            // for the next category.
            categoryX += indentWidth;
            labelY += verticalGap + measureLabel(categoryLabel, -1, -1, false, true).getHeight();

            for (WidgetGroup widget : category.getGroups()) {
                RichTextModel widgetLabel = createLabel(menuElement.getDelegate(), widget.getName());
                styleLabel(widgetLabel, categoryX, labelY, itemColor, semiboldFont, itemFontSize);
                // Names are shortened before measuring, so the height below reflects the shortened
                // text.
                truncateLabel(widgetLabel, itemMaxWidth, "...");
                menuElement.getDelegate().addChild(widgetLabel);

                labelY += verticalGap + measureLabel(widgetLabel, itemMaxWidth, 1, false, false).getHeight();
                if (!widget.getWidgets().isEmpty()) {
                    createClickEvent(project.findScreen(widget.getName()), widgetLabel);
                }
            }
            // Adds one extra 17.5 gap only after a category that listed groups.
            if (!category.getGroups().isEmpty()) {
                labelY += verticalGap;
            }
        }

        return menuElement;
    }

    private GroupContainer createGroup(ComponentContainer context) {
        return new GroupContainer(context);
    }

    private ArrowLine createRectangle(ComponentContainer context) {
        return new ArrowLine(context);
    }

    /**
     * Sets the text before resetting the ranges; measureLabel later reads the first range's style,
     * so every measured label must have one.
     */
    private RichTextModel createLabel(ComponentContainer context, String text) {
        RichTextModel labelElement = new RichTextModel(context);
        labelElement.setText(text);
        labelElement.setAutoSized(true);
        labelElement.resetRanges();
        return labelElement;
    }

    private RectangleModel createImage(ComponentContainer context) {
        return new RectangleModel(context);
    }

    private RectangleModel createIconImage(ComponentContainer context) {
        // a rectangle is a rich text, which always holds a range (its master-instance clone pairs them by index)
        RectangleModel icon = new RectangleModel(context);
        icon.resetRanges();
        return icon;
    }

    /**
     * Creates a page from the given template, sizes it, adds it to the screen tree and a folder
     * for it under rootFolder, then initialises it and lets its background grow in both
     * directions.
     */
    private ScreenAction createCanvas(EVCProjectModel project, TemplateAction prototype, AbstractFolder rootFolder, String name, Double width, Double height, Device device) {
        ScreenAction screen = new ScreenAction(name, prototype, project, device);

        screen.setSize(width, height);
        ModelObjectFolder folderAction = new ModelObjectFolder(screen);
        project.getScreenTree().addItem(screen);
        rootFolder.addChild(folderAction);

        // Initialisation runs after the page is sized and placed in both trees.
        screen.initialize();
        screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.BOTH);

        return screen;
    }

    /**
     * Makes a tabbed box with a single panel that is both its active and its default tab; z and
     * index are passed as the box's position, here (0, 0).
     */
    private TabbedBox createMenuElement(Double width, Double height, Double z, Double index) {
        TabbedBox menuElement = new TabbedBox();

        TabPanel menuContainer = new TabPanel(menuElement);

        menuElement.setActiveTab(menuContainer);
        menuElement.setDefaultTab(menuContainer);
        menuContainer.getPanelContent().setVerticalOverflow(ActionWrapper.VARIANT_1);

        menuElement.setSize(width, height);
        menuElement.setPosition(z, index);

        return menuElement;
    }

    private CustomComponent createCustomComponent(String name, String description, EVCProjectModel prototype) {
        return new CustomComponent(name, description, prototype);
    }

    private ActionStyleTarget createBoxElement(ComponentContainer context) {
        return new ActionStyleTarget(context);
    }

    /**
     * Draws a horizontal rule: sets left, top and width from the arguments and makes the border
     * visible in the given colour and width; the height is left unchanged.
     */
    private void styleLine(ArrowLine line, double positionX, double positionY, double lenght, EVCColor color, double borderWidth) {
        ((PositioningStyle) findStyle(line, CssStyle.CssStyleType.POSITION)).setLeft(positionX);
        ((PositioningStyle) findStyle(line, CssStyle.CssStyleType.POSITION)).setTop(positionY);
        ((DimensionStyle) findStyle(line, CssStyle.CssStyleType.DIMENSION)).setWidth(lenght);

        ((BorderStyle) findStyle(line, CssStyle.CssStyleType.BORDER)).setHidden(false);
        ((BorderStyle) findStyle(line, CssStyle.CssStyleType.BORDER)).setColor(color);
        ((BorderStyle) findStyle(line, CssStyle.CssStyleType.BORDER)).setWidth(borderWidth);
    }
    /**
     * Gives the menu an opaque background, pins both the box and its active tab, sets its height
     * to 100 percent and its depth to 1.
     */
    private void styleMenu(TabbedBox menu) {
        ((BackgroundStyle) findStyle(menu, CssStyle.CssStyleType.BACKGROUND)).setTransparent(false);
        ((PositioningStyle) findStyle(menu.getActiveTab(), CssStyle.CssStyleType.POSITION)).setPins(
                new Pins(PositioningStyle.PinType.NONE, PositioningStyle.PinType.BEGINNING));
        ((PositioningStyle) findStyle(menu, CssStyle.CssStyleType.POSITION)).setPins(
                new Pins(PositioningStyle.PinType.NONE, PositioningStyle.PinType.BEGINNING));

        ((DimensionStyle) findStyle(menu, CssStyle.CssStyleType.DIMENSION)).setHeightType(DimensionStyle.DimensionType.PERCENTAGE);
        ((DimensionStyle) findStyle(menu, CssStyle.CssStyleType.DIMENSION)).setHeight(100.0);
        menu.setDepth(1);
    }

    /**
     * The scheme has to be a Gradient or an EVCColor; any other value fails the cast to EVCColor.
     */
    private void applyButtonColor(RectangleModel button, StyleValue color) {
        // A gradient scheme fills the background as a gradient, a colour as its colour.
        if (color instanceof Gradient) {
            ((BackgroundStyle) findStyle(button, CssStyle.CssStyleType.BACKGROUND)).setBackgroundGradient((Gradient) color);
        } else {
            ((BackgroundStyle) findStyle(button, CssStyle.CssStyleType.BACKGROUND)).setColor((EVCColor) color);
        }
    }

    /**
     * Enables the background image and shows the resource scaled with CONTAIN.
     */
    private void applyButtonImage(RectangleModel button, ImageFile resource) {
        ((BackgroundStyle) findStyle(button, CssStyle.CssStyleType.BACKGROUND)).setDisabledImage(false);
        ((BackgroundStyle) findStyle(button, CssStyle.CssStyleType.BACKGROUND))
                .setImage(new BackgroundImage(resource, BackgroundImage.BackgroundImageType.CONTAIN));
    }

    /**
     * Makes a square of side width at the given point with its border hidden.
     */
    private void styleButton(RectangleModel button, double positionX, double positionY, double width) {
        positionWidget(button, positionX, positionY, width, width);

        ((BorderStyle) findStyle(button, CssStyle.CssStyleType.BORDER)).setHidden(true);
    }

    /**
     * Sets the line limit, turns off autofit and fixes the width, then measures the text at that
     * width and stores the measured height as the label's height.
     */
    private void styleSizedLabel(RichTextModel label, double width, double height, int maxLines) {
        ((TextStyle) findStyle(label, CssStyle.CssStyleType.TEXT)).setMaxLines(maxLines);
        ((DimensionStyle) findStyle(label, CssStyle.CssStyleType.DIMENSION)).setAutofit(false);
        ((DimensionStyle) findStyle(label, CssStyle.CssStyleType.DIMENSION)).setWidth(width);

        // The height argument is handed to the measurer as given; the callers in this class pass
        // 1.
        Dimension2D size = measureLabel(label, width, height, false, true);
        ((DimensionStyle) findStyle(label, CssStyle.CssStyleType.DIMENSION)).setHeight(size.getHeight());
    }

    /**
     * A non-null background makes the label opaque in that colour; null leaves the background as
     * it is.
     */
    private void applyTextColorIndex(RichTextModel label, int colorIndex, EVCColor background) {
        if (background != null) {
            ((BackgroundStyle) findStyle(label, CssStyle.CssStyleType.BACKGROUND)).setTransparent(false);
            ((BackgroundStyle) findStyle(label, CssStyle.CssStyleType.BACKGROUND)).setColor(background);
        }

        ((TextStyle) findStyle(label, CssStyle.CssStyleType.TEXT)).setColorIndex(colorIndex);

        // Ranges hold their own text style, so the index is set on each range as well as on the
        // label.
        for (TextRange range : (List<TextRange>) (List) label.getRanges()) {
            ((TextStyle) findStyle(range, CssStyle.CssStyleType.TEXT)).setColorIndex(colorIndex);
        }
    }

    /**
     * Hides the border, makes the background transparent, places the label and applies colour,
     * face and size to the label and to every text range.
     */
    private void styleLabel(RichTextModel label, double positionX, double positionY, EVCColor textColor, FontFace font, Float fontSize) {
        ((BorderStyle) findStyle(label, CssStyle.CssStyleType.BORDER)).setHidden(true);
        ((BackgroundStyle) findStyle(label, CssStyle.CssStyleType.BACKGROUND)).setTransparent(true);
        ((PositioningStyle) findStyle(label, CssStyle.CssStyleType.POSITION)).setLeft(positionX);
        ((PositioningStyle) findStyle(label, CssStyle.CssStyleType.POSITION)).setTop(positionY);

        ((TextStyle) findStyle(label, CssStyle.CssStyleType.TEXT)).setColor(textColor);
        ((FontStyle) findStyle(label, CssStyle.CssStyleType.FONT)).setFontFace(font);
        ((FontStyle) findStyle(label, CssStyle.CssStyleType.FONT)).setSize(fontSize.floatValue());

        // Range styles are updated too; measureLabel reads its font from range 0, so a label
        // styled only at the top level would be measured with the range's earlier font.
        for (TextRange range : (List<TextRange>) (List) label.getRanges()) {
            ((TextStyle) findStyle(range, CssStyle.CssStyleType.TEXT)).setColor(textColor);
            ((FontStyle) findStyle(range, CssStyle.CssStyleType.FONT)).setFontFace(font);
            ((FontStyle) findStyle(range, CssStyle.CssStyleType.FONT)).setSize(fontSize.floatValue());
        }
    }

    /**
     * Places a fixed-size image box with the border hidden and all four corners rounded by
     * borderWidth. Example: a 100 x 80 image in a 180 x 120 box uses NO_REPEAT, while a 200 x 80
     * image uses CONTAIN because both sides must be smaller than the box.
     */
    private void styleIconImage(RectangleModel icon, double positionX, double positionY, double width, double height, ImageFile resource, int borderWidth) {
        styleIcon(icon, positionX, positionY, width, height);

        // images smaller than the preview box keep their size, larger ones are scaled down
        BackgroundImage.BackgroundImageType backgroundType = (resource.getWidth() < width &&
                resource.getHeight() < height) ? BackgroundImage.BackgroundImageType.NO_REPEAT :
                BackgroundImage.BackgroundImageType.CONTAIN;

        ((BackgroundStyle) findStyle(icon, CssStyle.CssStyleType.BACKGROUND)).setDisabledImage(false);
        ((BackgroundStyle) findStyle(icon, CssStyle.CssStyleType.BACKGROUND))
                .setImage(new BackgroundImage(resource, backgroundType));

        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setHidden(true);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setHasCornerRadius(true);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setBottomLeftRadius(borderWidth);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setBottomRightRadius((double) borderWidth);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setTopLeftRadius((double) borderWidth);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setTopRightRadius(borderWidth);
    }

    /**
     * Places a fixed-size box with a rounded border in borderColor, corner radius borderWidth, and
     * shows text as the box's info in the given colour, face and size, with both alignments set to
     * 2.
     */
    private void styleTitledIcon(RectangleModel icon, String text, double positionX, double positionY, double width, double height,
                                 EVCColor textColor, EVCColor borderColor, int borderWidth, FontFace font, float fontSize) {
        styleIcon(icon, positionX, positionY, width, height);

        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setColor(borderColor);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setHasCornerRadius(true);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setTopLeftRadius((double) borderWidth);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setTopRightRadius(borderWidth);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setBottomRightRadius((double) borderWidth);
        ((BorderStyle) findStyle(icon, CssStyle.CssStyleType.BORDER)).setBottomLeftRadius(borderWidth);

        ((TextStyle) findStyle(icon, CssStyle.CssStyleType.TEXT)).setColor(textColor);
        ((TextStyle) findStyle(icon, CssStyle.CssStyleType.TEXT)).setHorizontalAlignment(2);
        ((TextStyle) findStyle(icon, CssStyle.CssStyleType.TEXT)).setVerticalAlignment(2);
        ((FontStyle) findStyle(icon, CssStyle.CssStyleType.FONT)).setFontFace(font);
        ((FontStyle) findStyle(icon, CssStyle.CssStyleType.FONT)).setSize(fontSize);

        icon.setInfo(text);
    }

    /**
     * Sets size and position, then turns off autofit so the box keeps the given size.
     */
    private void styleIcon(RectangleModel icon, double positionX, double positionY, double width, double height) {
        positionWidget(icon, positionX, positionY, width, height);
        ((DimensionStyle) findStyle(icon, CssStyle.CssStyleType.DIMENSION)).setAutofit(false);
    }

    /**
     * After the size is set, the width type becomes a percentage, so the footer's width 100 is
     * read as a percentage value.
     */
    private void styleBoxElement(ActionStyleTarget box, double positionX, double positionY, double width, double height) {
        positionWidget(box, positionX, positionY, width, height);
        ((DimensionStyle) findStyle(box, CssStyle.CssStyleType.DIMENSION)).setWidthType(DimensionStyle.DimensionType.PERCENTAGE);
    }

    /**
     * Sets the dimension style's size, then positions through setPosition, which also moves the
     * parts of a clipping mask.
     */
    private void positionWidget(ModelElement element, double positionX, double positionY, double width, double height) {
        ((DimensionStyle) findStyle(element, CssStyle.CssStyleType.DIMENSION)).setSize(new Size(width, height));
        setPosition(positionX, positionY, element);
    }

    /**
     * Makes the page background opaque in backgroundColor.
     */
    private void styleScreen(ScreenAction screen) {
        ((BackgroundStyle) findStyle(screen, CssStyle.CssStyleType.BACKGROUND)).setTransparent(false);
        ((BackgroundStyle) findStyle(screen, CssStyle.CssStyleType.BACKGROUND)).setColor(backgroundColor);
    }

    /**
     * Adds an empty box to the page at the given point; from the layout methods it is 100 percent
     * wide and 125 high.
     */
    private void addFooter(ScreenAction screen, double positionX, double positionY, double width, double height) {
        ActionStyleTarget box = createBoxElement(screen.getContainer());
        styleBoxElement(box, positionX, positionY, width, height);
        screen.addComponent((IModelElement) box);
    }

    /**
     * For a container, collects all data views inside it and adds each bound business object the
     * project lacks, setting its project and adding a folder for it at the object-tree root.
     * Non-containers and views without a data master are ignored, and an object already present is
     * not added twice.
     */
    private void attachChildren(ModelElement element) {
        if (element instanceof ContainerComponent) {
            List<AbstractDataView> bindings = DataMasterUtils.flattenContainers((ContainerComponent) element);

            for (AbstractDataView binding : bindings) {
                BusinessObject master = binding.getDataMaster();

                if (master != null && !project.getBusinessObjects().contains(master)) {
                    project.addBusinessObject(master);
                    master.setProject(project);
                    project.getObjectTree().getRoot().addChild(new ModelObjectFolder(master));
                }
            }
        }
    }

    /**
     * Walks both trees in parallel by child index; when the source node's image file is an
     * ImageFile, the copy's image file receives the same file name, so the copy must be an image
     * component there too. Subtrees whose child counts differ are skipped entirely.
     */
    private void copyNestedStyles(ModelElement first, ModelElement second) {
        if (first instanceof ImageComponent && ((ImageComponent) first).getImageFile() instanceof ImageFile ) {
            ((ImageComponent) second).getImageFile().setFileName(((ImageComponent) first).getImageFile().getFileName());
        }

        List<ModelElement> firstElements = ComponentUtils.getChildren(first);
        List<ModelElement> secondElements = ComponentUtils.getChildren(second);

        if (firstElements.size() == secondElements.size()) {
            for (int index = 0; index < firstElements.size(); index++) {
                copyNestedStyles(firstElements.get(index), secondElements.get(index));
            }
        }
    }

    /**
     * Sets left and top; for a clipping mask it also moves the mask's end point to the same spot
     * and shifts its start point with it.
     */
    private void setPosition(double x, double y, ModelElement element) {
        ((PositioningStyle) findStyle(element, CssStyle.CssStyleType.POSITION)).setLeft(x);
        ((PositioningStyle) findStyle(element, CssStyle.CssStyleType.POSITION)).setTop(y);

        if (element instanceof ClippingMask) {
            positionClippingMask(x, y, element);
        }
    }

    /**
     * Moves a clipping mask to (x, y): its end point is placed at (x, y) and its start point moved
     * by the same delta. Example: an end point at (100, 50) moved to (300, 200) gives offset
     * (-200, -150), so a start point at (120, 60) goes to (320, 210). A grouped start point then
     * has its children laid out at its new spot, and a start point that is itself a mask is moved
     * recursively.
     */
    private void positionClippingMask(double x, double y, ModelElement element) {
        ModelElement secondNode, firstNode = (ModelElement) ((ClippingMask) element).getEndPoint();
        // Recorded before anything moves, so a nested mask can be placed relative to this mask's
        // old end-point position.
        Position secondOffset = null;

        if (((ClippingMask) element).getStartPoint() instanceof ClippingMask) {
            ModelElement maskedElement = (ModelElement) ((ClippingMask) ((ClippingMask) element).getStartPoint()).getEndPoint();
            secondOffset = new Position(((AbstractStyledComponent) maskedElement).getPosition());
        }

        secondNode = (ModelElement) ((ClippingMask) element).getStartPoint();
        Position firstOffset = new Position(((AbstractStyledComponent) firstNode).getPosition());
        // offset is old position minus new, so subtracting it from the start point's position
        // applies the same movement.
        Position offset = new Position(firstOffset.x - x, firstOffset.y - y);

        ((PositioningStyle) findStyle(firstNode, CssStyle.CssStyleType.POSITION)).setLeft(x);
        ((PositioningStyle) findStyle(firstNode, CssStyle.CssStyleType.POSITION)).setTop(y);

        // the masked element keeps its offset relative to the mask
        double positionX = ((AbstractStyledComponent) secondNode).getPosition().x - offset.x;
        double positionY = ((AbstractStyledComponent) secondNode).getPosition().y - offset.y;
        ((PositioningStyle) findStyle(secondNode, CssStyle.CssStyleType.POSITION)).setLeft(positionX);
        ((PositioningStyle) findStyle(secondNode, CssStyle.CssStyleType.POSITION)).setTop(positionY);

        if (secondNode instanceof GroupContainer) {
            layoutGroup(positionX, positionY, secondNode);
        }

        if (secondOffset != null) {
            // Example: this end point was at (100, 50) and the nested mask's end point at (110,
            // 70); moving to (300, 200) places the nested mask at (310, 220).
            double childX = x + (secondOffset.x - firstOffset.x);
            double childY = y + (secondOffset.y - firstOffset.y);
            positionClippingMask(childX, childY, secondNode);
        }
    }

    /**
     * Moves a group's children so the group's recorded position maps to (x, y), then runs the
     * bounds-based pass, which pushes children right or down only if their combined box still
     * starts left of or above (x, y). Clipping masks and non-group elements are left untouched.
     */
    private void layoutGroup(double x, double y, ModelElement element) {
        List<ModelElement> children;

        if (element instanceof GroupContainer && !(element instanceof ClippingMask)) {
            children = ComponentUtils.getChildren(element);

            shiftGroup(x, y, children, new Position(((AbstractStyledComponent) element).getPosition()));
            shiftGroup(x, y, children);
        }
    }

    /**
     * Computes the children's combined bounds and shifts every child by how far those bounds start
     * left of x or above y; bounds at or past the target give zero shift. Example: bounds starting
     * at (300, 280) with target (310, 285) shift every child by (10, 5). Nested groups are handled
     * recursively against the same target with their own bounds.
     */
    private void shiftGroup(double x, double y, List<ModelElement> children) {
        Pair<Size, Position> dimensions = computeBounds(children);
        Position position = dimensions.getSecond();

        Position offset = new Position(position.x >= x ? 0 : x - position.x,
                position.y >= y ? 0 : y - position.y);

        for (ModelElement child : children) {
            if (child instanceof ClippingMask) {
                CanvasComponentModel maskedElement = (CanvasComponentModel) ((ClippingMask) child).getEndPoint();
                Position location = new Position(maskedElement.getPosition());

                // A mask is moved by placing its end point at its current position plus the shift.
                positionClippingMask(location.x + offset.x, location.y + offset.y, child);

            } else if (child instanceof GroupContainer) {
                List<ModelElement> nested = ComponentUtils.getChildren(child);
                shiftGroup(x, y, nested);
            } else {
                PositioningStyle positionStyle = (PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION);
                // Children without a position style are skipped.
                if (positionStyle != null) {
                    ((PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION)).setLeft(positionStyle.getLeft() + offset.x);
                    ((PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION)).setTop(positionStyle.getTop() + offset.y);
                }
            }
        }
    }

    /**
     * Translates each plain child by (x - bounds.x, y - bounds.y) and applies the same group
     * origin inside nested groups. For masks it records each end point's position before any move;
     * the first mask found is placed exactly at (x, y).
     */
    private void shiftGroup(double x, double y, List<ModelElement> children, Position bounds) {
        ModelElement clippingMask = null;
        Map<ModelElement, Position> locations = new HashMap<>();

        for (ModelElement child : children) {
            if (child instanceof ClippingMask) {
                ModelElement maskedElement = (ModelElement) ((ClippingMask) child).getEndPoint();

                locations.put(child,
                        new Position(((AbstractStyledComponent) maskedElement).getPosition()));

                if (clippingMask == null) {
                    positionClippingMask(x, y, child);
                    clippingMask = child;
                }
            } else if (child instanceof GroupContainer) {
                List<ModelElement> nested = ComponentUtils.getChildren(child);
                shiftGroup(x, y, nested, bounds);
            } else {
                PositioningStyle positionStyle = (PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION);
                if (positionStyle != null) {
                    ((PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION)).setLeft(positionStyle.getLeft() - bounds.x + x);
                    ((PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION)).setTop(positionStyle.getTop() - bounds.y + y);
                }
            }
        }

        // When a mask was found, a second pass places the other children relative to that mask's
        // recorded end-point position instead of the group origin, so every child keeps its
        // distance from that end point.
        if (clippingMask != null) {
            shiftGroupExcept(x, y, children, bounds, clippingMask, locations, locations.get(clippingMask));
        }

    }

    /**
     * Places every child except the given mask relative to baseline, the end-point position of
     * that mask before the move. Masks use their recorded end-point positions; plain children
     * first undo the previous pass's move to recover their old position. Example: with baseline
     * (50, 50) and target (310, 285), a child that was at (70, 60) ends at (330, 295).
     */
    private void shiftGroupExcept(double x, double y, List<ModelElement> children, Position bounds, ModelElement exception,
                                  Map<ModelElement, Position> locations, Position baseline) {

        for (ModelElement child : children) {
            if (child.equals(exception)) {
                continue;
            }

            if (child instanceof ClippingMask) {
                Position childPosition = locations.get(child);
                Position layoutOffset = new Position(childPosition.x - baseline.x, childPosition.y - baseline.y);
                double maskX = x + layoutOffset.x;
                double maskY = y + layoutOffset.y;

                positionClippingMask(maskX, maskY, child);
            } else if (child instanceof GroupContainer) {
                List<ModelElement> nested = ComponentUtils.getChildren(child);
                shiftGroupExcept(x, y, nested, bounds, exception, locations, baseline);
            } else {
                PositioningStyle positionStyle = (PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION);
                // Reverses the previous pass's move of (x - bounds.x, y - bounds.y) to recover the
                // position before layout; this needs the child to have a position style.
                Position original = new Position(positionStyle.getLeft() - x + bounds.x, positionStyle.getTop() - y + bounds.y);
                Position layoutOffset = new Position(original.x - baseline.x, original.y - baseline.y);
                ((PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION)).setLeft(x + layoutOffset.x);
                ((PositioningStyle) findStyle(child, CssStyle.CssStyleType.POSITION)).setTop(y + layoutOffset.y);
            }
        }
    }

    /**
     * Text is measured at its current width and height with its autofit setting; a mask reports
     * its end point's height, a group the height of its children's combined bounds, and anything
     * else its dimension style height.
     */
    private double measureHeight(ModelElement element) {
        if (element instanceof RichTextModel) {
            Dimension2D size = measureLabel((RichTextModel) element,
                    ((DimensionStyle)findStyle(element, CssStyle.CssStyleType.DIMENSION)).getWidth(),
                    ((DimensionStyle)findStyle(element, CssStyle.CssStyleType.DIMENSION)).getHeight(),
                    true, ((DimensionStyle)findStyle(element, CssStyle.CssStyleType.DIMENSION)).isAutofit());
            return size.getHeight();
        } else {
            if (element instanceof ClippingMask) {
                Size childSize = ((CanvasComponentModel)((ClippingMask) element).getEndPoint()).getSize();
                return childSize.height;
            } else if (element instanceof GroupContainer) {
                List<ModelElement> children = ComponentUtils.getChildren(element);
                Pair<Size, Position> dimensions = computeBounds(children);
                return dimensions.getFirst().height;
            }
        }

        return ((DimensionStyle)findStyle(element, CssStyle.CssStyleType.DIMENSION)).getHeight();
    }

    /**
     * Returns the size and top-left of the smallest box around all elements, using a mask's end
     * point and recursing into groups. Example: elements at (10, 20) sized 30 x 10 and at (25, 5)
     * sized 10 x 10 give top-left (10, 5) and size 30 x 25.
     */
    private Pair<Size, Position> computeBounds(List<ModelElement> elements) {
        // An empty list yields a zero box at (0, 0); for an empty nested group that box still
        // counts toward the parent's bounds.
        if (elements.isEmpty()) {
            return new Pair<Size, Position>(new Size(0, 0), new Position(0, 0));
        }
        Position min = new Position(Double.MAX_VALUE, Double.MAX_VALUE);
        Position max = new Position(-Double.MAX_VALUE, -Double.MAX_VALUE);

        for (ModelElement element: elements) {
            Size dimension = null;
            Position location = null;

            if (element instanceof ClippingMask) {
                dimension = ((CanvasComponentModel)((ClippingMask) element).getEndPoint()).getSize();
                location = new Position(((CanvasComponentModel)((ClippingMask) element).getEndPoint()).getPosition());
            } else if (element instanceof GroupContainer) {
                List<ModelElement> children = ComponentUtils.getChildren(element);
                Pair<Size, Position> nestedDimensions = computeBounds(children);

                dimension = nestedDimensions.getFirst();
                location = nestedDimensions.getSecond();
            } else {
                dimension = ((AbstractStyledComponent) element).getSize();
                location = new Position(((AbstractStyledComponent) element).getPosition());
            }

            min.x = Math.min(min.x, location.x);
            min.y = Math.min(min.y, location.y);
            max.x = Math.max(max.x, location.x + dimension.width);
            max.y = Math.max(max.y, location.y + dimension.height);
        }

        return new Pair<Size, Position>(new Size(max.x - min.x, max.y - min.y), min);
    }

    /**
     * Returns the first style of the requested type in the element's style list, or null when none
     * matches; most callers cast and use the result at once, so they need the style to be present.
     */
    private CssStyle findStyle(ModelElement element, CssStyle.CssStyleType styleType) {
        for (CssStyle style : ((AbstractStyledComponent) element).getStyle().getStyles()) {
            if (style.getStyleType().equals(styleType)) {
                return style;
            }
        }
        return null;
    }

    /**
     * Measures the label's text with the font and line spacing taken from its first text range,
     * within the given width and height; the label needs at least one range, and several callers
     * pass -1 for both sizes.
     */
    private Dimension2D measureLabel(RichTextModel element, double width, double height, boolean justify, boolean forceSize) {
        TextMeasurer textMeasurer = new TextMeasurer(justify, forceSize);

        textMeasurer.setText(element.getText());
        if (forceSize) {
            textMeasurer.setForceSize(true);
        }
        textMeasurer.setFont(FxStyleUtils.toSpec(element.getRanges().get(0).getStyle().getFontStyle()).getFont());
        textMeasurer.setLineSpacing(element.getRanges().get(0).getStyle().getTextStyle().getLineSpacing());

        return textMeasurer.measure(width, height);
    }

    /**
     * Drops one character at a time until the measured width is within the limit, then replaces
     * the last two remaining characters with the suffix. Example: if removing four characters
     * makes the text fit, the final text is that shorter text minus two more characters followed
     * by three dots.
     */
    private void truncateLabel(RichTextModel element, double limit, String suffix) {
        Dimension2D size = measureLabel(element, -1, -1, false, true);
        boolean changed = false;

        while (size.getWidth() > limit) {
            element.setText(element.getText().substring(0, element.getText().length() - 1));
            size = measureLabel(element, -1, -1, false, true);
            changed = true;
        }

        if (changed) {
            element.setText(element.getText().substring(0, element.getText().length() - 2).concat(suffix));
        }
    }

    /**
     * Returns the size as is when the unit preference equals the localised px label; otherwise
     * multiplies it by 1.3333334 and formats it with two decimals. Example: 12 gives 12.0 in px
     * and 16.00 otherwise.
     */
    private String formatFontSize(float fontSize) {
        if (Preferences2.get(String.class, PreferenceKeyType.FONT_SIZE_UNITS).equals(Messages.getMessage("ControlPanel.Settings.General.px"))) {
            return String.valueOf(fontSize);
        } else {
            return String.valueOf(new DecimalFormat("0.00").format(fontSize * (1.3333334F)));
        }
    }

    /**
     * Adds a case to the element's on-click event that navigates to screen with WINDOW navigation;
     * the action goes into the case's first block. The case order is its position within the event
     * plus the number of cases after adding it.
     */
    private EventTypeCases createClickEvent(ScreenAction screen, RichTextModel element) {
        EventCase eventCase = new EventCase(true);
        LinkNavigation customAction = new LinkNavigation(screen, NavigationEventType.WINDOW, null);
        eventCase.getBlocks().get(0).addAction(customAction);

        EventTypeCases widgetEvent = element.getEvents().getEventFor(EventType.ON_CLICK);
        widgetEvent.addCase(eventCase);
        eventCase.setOrder(eventCase.getPositionIntoEvent() + widgetEvent.getCases().size());

        return widgetEvent;
    }

    /**
     * Creates one styled 1280 x 800 page for each category whose default group has widgets,
     * followed by one for each non-empty group of that category, in library order. The
     * LinkedHashMap keeps that order for the initial screen in run and for the page order in the
     * generation task. Pages are named after the category or group, the same names createMenuPanel
     * uses to link to them.
     */
    private HashMap<ScreenAction, WidgetGroup> createLibraryPages() {
        HashMap<ScreenAction, WidgetGroup> screens = new LinkedHashMap<>();
        ArrayList<String> createdScreens = new ArrayList<>();

        for (WidgetCategory category : (List<WidgetCategory>) (List) getLibrary().getEntries()) {
            if (!category.getDefaultGroup().getWidgets().isEmpty()) {
                ScreenAction main = createCanvas(project, project.getDefaultTemplate(), project.getScreenTree().getRoot(), category.getName(),
                        canvasWidth, canvasHeight, device);
                styleScreen(main);
                screens.put(main, category.getDefaultGroup());
            }

            for (WidgetGroup widget : category.getGroups()) {
                if (!widget.getWidgets().isEmpty()) {
                    ScreenAction articleCanvas = createCanvas(project, project.getDefaultTemplate(), project.getScreenTree().getRoot(), widget.getName(),
                            canvasWidth, canvasHeight, device);
                    styleScreen(articleCanvas);
                    screens.put(articleCanvas, widget);
                }
            }
        }

        return screens;
    }

    /**
     * Creates the images folder and any missing parents under the work folder; an existing folder
     * is left as it is.
     */
    private void createImagesDir(String prototypePath) {
        File imageFolder = new File(prototypePath + File.separator + "images");
        imageFolder.mkdirs();
    }

    /**
     * Takes the first screen in the project's list and removes it from the screen tree.
     */
    private void removeDefaultPage() {
        ScreenAction emptyScreen = project.getScreens().get(0);
        project.getScreenTree().removeItem(emptyScreen);
    }

    /**
     * Change set built from the finished model and passed to project.save.
     */
    private ProjectChangeSet createProjectModelState() {
        return ProjectChangeSet.fromModel(project);
    }

    /**
     * Sets the three Montserrat faces used for menu, title, heading and detail labels.
     */
    private void loadFonts(FontStorage brandbook) {
        regularFont = new FontFace("Montserrat", "Regular");
        mediumFont = new FontFace("Montserrat", "Medium");
        semiboldFont = new FontFace("Montserrat", "Semibold");
    }

    /**
     * Opens a project on the unpacked work folder, gives it file storage, records the bundled
     * prototype as its file path, and marks settings and state as unmodified before loading the
     * fonts.
     */
    private void createProject(File emptyPrototype, String prototypePath) throws Exception {
        project = new EVCProjectModel(getLibrary().getName(), prototypePath, EVCProjectManagerModel.getEvcProjectManagerModel());
        project.setStorage(new ProjectFileModel(project));
        // Storage is attached before openProject is called.
        project.openProject();
        project.setPathFile(emptyPrototype.getAbsolutePath());
        project.getSettings().setModified(false);
        project.getProjectState().setModified(false);

        loadFonts(project.getStorage());
    }

    /**
     * FONTS copies each project font file into the work folder's fonts folder; COMPONENTS attaches
     * every stored file used by each widget's element and its descendants to the project storage;
     * ASSETS copies each image, and for SVG images the SVG source too, into the images folder.
     * Other categories copy nothing, and existing files with the same name are overwritten.
     */
    private void copyCategoryFiles(WidgetGroup category, String prototypePath) throws IOException {
        switch (category.getCategory().getCategory()) {
            case FONTS: {
                for (FontWidget table : (List<FontWidget>) category.getWidgets()) {
                    if ((Object) table.getFontSettings().getFontFace() instanceof ProjectFontFace) {
                        // The fonts folder must already exist in the work folder, since Files.copy
                        // does not create parent folders.
                        copyFileTo(((ProjectFontFace) (Object) table.getFontSettings().getFontFace()).getAction().getFullPath(),
                                prototypePath + File.separator + "fonts" + File.separator +
                                ((ProjectFontFace) (Object) table.getFontSettings().getFontFace()).getAction().getFileName());
                    }
                }
            }
            break;
            case COMPONENTS: {
                for (BaseWidget color : (List<BaseWidget>) category.getWidgets()) {
                    ModelElement colorGroup = (ModelElement) color.getActionContext();
                    List<StoredFile> entries = new ArrayList<>();
                    entries.addAll(colorGroup.getFiles(true));
                    entries.addAll(CanvasDataHelper.getFiles(ElementUtils.collectElements(colorGroup, true), true));

                    for (StoredFile file : entries) {
                        file.attachTo(project.getStorage());
                    }
                }
            }
            break;
            case ASSETS: {
                for (CssStyleWidget fill : (List<CssStyleWidget>) category.getWidgets()) {
                    copyFileTo(fill.getSettings().getFilePath(), prototypePath + File.separator + "images" + File.separator +
                            fill.getSettings().getFileName());
                    // For ImageFile images the original file is copied as well, under its
                    // original file name.
                    if (fill.getSettings() instanceof SvgImageFile) {
                        copyFileTo(((SvgImageFile) fill.getSettings()).getSvgPath(), prototypePath + File.separator + "images" +
                                File.separator + ((SvgImageFile) fill.getSettings()).getSvgName());
                    }
                }
            }
            break;
        }
    }

    /**
     * Copies one file, replacing any file already at the target; throws IOException when the
     * source is missing or the target folder does not exist.
     */
    private void copyFileTo(String firstPath, String secondPath) throws IOException {
        File first = new File(firstPath);
        File second = new File(secondPath);

        Files.copy(first.toPath(), second.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Makes sure the tmp folder under the base path exists, then zips the work folder into path
     * with the names in FileUtils.OLD_FILES passed as the file exclusions.
     */
    private void zipProject(String prototype, String path) throws IOException{
        //Check if tmp exists
        String tmpFolderStr = AppPaths.getBasePath() + "tmp";
        File tmpFolder = new File(tmpFolderStr);
        try{
            if(!tmpFolder.exists()){
                tmpFolder.mkdir();
            }
        } catch (Exception e){
            throw new RuntimeException(e);
        }
        final List<String> excludeFiles = new ArrayList<>() {};
        excludeFiles.addAll(FileUtils.OLD_FILES);

        final List<String> excludeFolders = new ArrayList<>() {};
        excludeFolders.addAll(FileUtils.GENERATION_FILES.stream().map(file -> prototype + File.separator + file)
                .collect(Collectors.toList()));
        excludeFolders.addAll(FileUtils.TW_FILES.stream().map(file -> prototype + File.separator + file)
                .collect(Collectors.toList()));

        FileUtils.zipProject(prototype, path, excludeFiles, new ArrayList<>());
    }

    /**
     * Path of the empty prototype archive inside the application bundle.
     */
    private File getEmptyPrototypeFile() throws IOException {
        String emptyPrototype = AppPaths.getBundleFile("prototypes/emptyPrototype.vp").getAbsolutePath();
        return new File(emptyPrototype);
    }

    /**
     * Unzips the archive into a folder under the base work folder named by a random long and
     * returns that folder's canonical path. If the archive holds a top-level prototype folder, its
     * content is copied up into the work folder and the folder is removed, so the project files
     * sit directly in the returned path.
     */
    private String unpackPrototype(File prototype) throws IOException {
        String filesPath = AppPaths.getBasePath() + "work" +  File.separator;
        // The random name gives each run its own work folder; on a collision the existing folder
        // is deleted first.
        String random = Long.toString(new Random().nextLong());
        File prototypeDir = new File(filesPath + random);
        String prototypePath;

        prototypePath = prototypeDir.getCanonicalPath();
        try{
            if (prototypeDir.exists()) {
                FileUtils.deepDelete(prototypePath);
            }
        } catch (Exception e){
            throw new RuntimeException(e);
        }

        FileUtils.unZip(prototype.getPath(), prototypePath);

        File prototypeFolder = new File(prototypePath + File.separator + "prototype");
        try{
            if(prototypeFolder.exists()){
                // Copies the nested folder's content into its parent, the work folder, before
                // deleting the nested folder.
                FileUtils.copyDirectoryTo(prototypeFolder.getCanonicalPath(), prototypeFolder.getParentFile().getCanonicalPath());
                FileUtils.deepDeleteDir(prototypeFolder.getCanonicalPath());
            }
        } catch (IOException e){
            throw new RuntimeException(e);
        }

        return prototypePath;
    }

}
