/*
 * Builds the StringTemplate contexts for an HTML export of a prototype: one index page plus one
 * page per generable canvas, each written to the path held in its "output" attribute.
 * createContexts drives the work; processCanvas turns a canvas's root component into a ModelCanvas
 * and caches it in treatedCanvases, recursing into screen templates and master instances.
 * processComponents walks a component's children and picks a template name and attributes for each
 * with a switch on its component type. processSubComponent adds the extra entries that some types
 * need: a data list's header row, select options and nested menu nodes. The treatedCells list is
 * state shared across these recursive calls and is reset each time a table is entered.
 */
package com.synezo.generator.context.view;

import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.css.CssControllerUtils;
import com.synezo.generator.engine.AbstractGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.IGroupContainer;
import com.synezo.prototyper.api.ui.component.IHeaderRow;
import com.synezo.prototyper.api.ui.component.IImage;
import com.synezo.prototyper.api.ui.component.IIndex;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.IMenu;
import com.synezo.prototyper.api.ui.component.IMenuNode;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.prototyper.api.ui.component.ISummary;
import com.synezo.prototyper.api.ui.component.ITextCell;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.prototyper.api.ui.component.ITreeNode;
import com.synezo.prototyper.api.ui.component.IValuedComponent;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.stringtemplate.v4.ST;

public abstract class ViewController extends ContextController {
    
    /**
     * Attribute names under which the index model and the canvas model are added to the page
     * templates built in createContexts.
     */
    protected static final String INDEX = "index";
    protected static final String CANVAS = "canvas";
    
	/**
	 * Names of the page-level templates fetched from templateGroup in createContexts.
	 */
	protected static final String TEMPLATE_INDEX = "Index";
    protected static final String TEMPLATE_CANVAS = "Canvas";
    
    /**
     * Template names stored in ModelComponent.template; the chosen name decides which template
     * renders that component.
     */
    private static final String TEMPLATE_BROWSERITEMHTML = "BrowserItemHtml";
    private static final String TEMPLATE_BROWSERITEMOTHER = "BrowserItemOther";
    private static final String TEMPLATE_CELL = "Cell";
    private static final String TEMPLATE_CHECKBOX = "CheckBox";
    private static final String TEMPLATE_DATACELL = "DataCell";
    private static final String TEMPLATE_DATAGRID = "DataGrid";
    private static final String TEMPLATE_DATAINDEX = "DataIndex";
    private static final String TEMPLATE_DATASUMMARY = "DataSummary";
    private static final String TEMPLATE_DATETIME = "DateTime";
    private static final String TEMPLATE_DROPDOWN = "DropDown";
    private static final String TEMPLATE_DYNAMICPANEL = "DynamicPanel";
    private static final String TEMPLATE_FILE = "File";
    private static final String TEMPLATE_GROUP = "Group";
    private static final String TEMPLATE_HEADERROW = "HeaderRow";
    private static final String TEMPLATE_IMAGE = "Image";
    private static final String TEMPLATE_LABEL = "Label";
    private static final String TEMPLATE_LINE = "Line";
    private static final String TEMPLATE_MASTERINSTANCE = "MasterInstance";
    private static final String TEMPLATE_MENU = "Menu";
    private static final String TEMPLATE_MENUNODE = "MenuNode";
    private static final String TEMPLATE_OPTIONBOOLEAN = "OptionBoolean";
    private static final String TEMPLATE_OPTIONSELECT = "OptionSelect";
    private static final String TEMPLATE_PANEL = "Panel";
    private static final String TEMPLATE_PASSWORD = "Password";
    private static final String TEMPLATE_RADIOBUTTON = "RadioButton";
    private static final String TEMPLATE_RADIOBUTTONCHECKBOXLIST = "RadioButtonCheckBoxList";
    private static final String TEMPLATE_RECTANGLE = "Rectangle";
    private static final String TEMPLATE_RICHTEXT = "RichText";
    private static final String TEMPLATE_ROW = "Row";
    private static final String TEMPLATE_SELECTIONLIST = "SelectionList";
    private static final String TEMPLATE_SUBMENU = "SubMenu";
    private static final String TEMPLATE_TABLE = "Table";
    private static final String TEMPLATE_TEXT = "Text";
    private static final String TEMPLATE_TEXTAREA = "TextArea";
    private static final String TEMPLATE_TEXTCELL = "TextCell";
    private static final String TEMPLATE_TEXTRANGE = "TextRange";
    private static final String TEMPLATE_TREE = "Tree";
    private static final String TEMPLATE_TREENODE = "TreeNode";
    
    /**
     * CSS class names put into iconClass next to an icon image path, so templates can style each
     * icon.
     */
    private static final String ICON_DATE = "dateicon";
    private static final String ICON_TIME = "timeicon";
    private static final String ICON_FILE = "fileicon";
    private static final String ICON_DROPDOWN = "dropdownicon";
    private static final String ICON_MENUNODE = "menunodeicon";
    
    /**
     * Suffixes added to element ids: the first for a menu node's submenu, the second for a data
     * list's row template.
     */
    private static final String SUBMENU_SELECTOR = "-submenu";
    private static final String GRIDTEMPLATE_SELECTOR = "-template";
    
    /**
     * These paths are built during instance initialization, which runs after the superclass
     * constructor returns, so they read outputConfig.toolsPath as it is set at that point and do
     * not follow later changes to it.
     */
    private final transient String IMG_DATEICON = new StringBuilder(String.valueOf(outputConfig.toolsPath)).append("images/").append("common/date.gif").toString();
    private final transient String IMG_DROPDOWN = new StringBuilder(String.valueOf(outputConfig.toolsPath)).append("images/").append("common/arrow-dropdown.png").toString();
    private final transient String IMG_FILEICON = new StringBuilder(String.valueOf(outputConfig.toolsPath)).append("images/").append("common/icon-browse.gif").toString();
    private final transient String IMG_TIMEICON = new StringBuilder(String.valueOf(outputConfig.toolsPath)).append("images/").append("common/time.gif").toString();
    private final transient String IMG_TRANSPARENT = new StringBuilder(String.valueOf(outputConfig.toolsPath)).append("images/").append("common/transparent.gif").toString();

    /**
     * Cache of canvas models, so a master or template canvas that several canvases refer to is
     * built once and its model is shared; an entry is stored only after its model is fully built.
     */
    protected final transient Map<ICanvas,ModelCanvas> treatedCanvases = new HashMap<ICanvas, ModelCanvas>();
    protected final transient ViewControllerUtils utils;
    
    /**
     * Cells already emitted in the table currently being processed; a cell met again while it is
     * listed here produces a null entry instead of a second model.
     */
    private final transient List<ICell> treatedCells = new ArrayList<ICell>();
    
    /**
     * Registers StringRenderer for String attributes, so every String rendered through
     * templateGroup is formatted by it.
     */
    public ViewController(final ApplicationContext context){
        super(context);
        utils = new ViewControllerUtils(context);
        templateGroup.registerRenderer(String.class, new StringRenderer());
    }
    
    @Override
    protected abstract String getGroupURL();
        
    /**
     * Subclasses supply the include model of a canvas, given the list of canvases that get their
     * own page.
     */
    protected abstract ModelInclude processCanvasIncludes(final ICanvas canvas, final List<ICanvas> updatableCanvases);
    
    //------------------------------------------------
    //	Models
    //------------------------------------------------
    
    @Override
    public boolean canExecute() {
        return true;
    }

    /**
     * Writes each context to the file its "output" attribute names.
     */
    @Override
    public void generate() throws GeneratorException {
        // createContexts builds every context before the first write, so an exception while
        // building models stops generation before any file is written.
        for (final ST context : createContexts())
            outputWriter.write((String) context.getAttribute("output"), context, outputStrategy);
    }

    /**
     * Returns the index context first, then one context per canvas from
     * getGenerableCanvases(true), in that order. For example, with outputPath "out/" the index
     * goes to "out/index.html" and a canvas whose canvasPath is "screens/home" goes to
     * "out/screens/home.html".
     */
    public List<ST> createContexts() throws GeneratorException {
        
        final List<ST> contexts = new ArrayList<ST>();
        
        final ST index = templateGroup.getInstanceOf(TEMPLATE_INDEX);
        index.add("output", outputConfig.outputPath + "index.html");
        index.add(INDEX, processIndex());
        contexts.add(index);
        
        for(final ICanvas canvas : getGenerableCanvases(true)){
            final ST context = templateGroup.getInstanceOf(TEMPLATE_CANVAS);
            context.add("output", outputConfig.outputPath + GeneratorPaths.canvasPath(canvas) + ".html");
            context.add(CANVAS, processCanvas(canvas));
            contexts.add(context);
        }
        
        return contexts;
    }
    
    /**
     * The index model holds only the path of the first canvas to show: the context's canvas when
     * one is set, otherwise the prototype's initial screen.
     */
    protected ModelIndex processIndex () {
        final ModelIndex index = new ModelIndex();
        index.initialCanvas = GeneratorPaths.canvasPath(context.getCanvas() == null ? prototype.getApiInitialScreen() : context.getCanvas());
        return index;
    }
    
    /**
     * Returns the cached model when the canvas was already processed. Otherwise it fills the
     * identifier and classes from the root component, lays out the root's children, builds the row
     * templates of its data lists, asks the subclass for includes and, for a screen, nests the
     * model of its template canvas.
     */
    protected ModelCanvas processCanvas (final ICanvas canvas) {
        
        ModelCanvas canvasModel = treatedCanvases.get(canvas); 
        if(canvasModel == null){
            canvasModel = new ModelCanvas();
            final IRootComponent root = canvas.getApiRoot();
            
            canvasModel.identifier      = ControllerUtils.getID(root);
            canvasModel.classes         = utils.processClasses(root);
            canvasModel.name            = ControllerUtils.getName(canvas);
            canvasModel.components      = processLayout(root);
            canvasModel.dataViewTemplates        = processDataRows(root);
            // getGenerableCanvases(true) is called again for each canvas not yet in the cache, so
            // the include list is based on the same set of canvases that createContexts writes.
            canvasModel.include         = processCanvasIncludes(canvas, getGenerableCanvases(true));
            
            // The screen's template goes through this same method, so it is cached and shared like
            // any other canvas.
            if(canvas instanceof IScreen)
                canvasModel.templateCanvas = processCanvas(((IScreen) canvas).getApiTemplate());

            // The model is cached only after all its parts are built; recursive calls made above
            // do not see this canvas in the cache yet.
            treatedCanvases.put(canvas, canvasModel);
        }
        
        return canvasModel;
    }
    
    /**
     * Wraps the component's own layout together with the models of its children, for containers
     * whose children are positioned by their own layout.
     */
    private ModelLayout processLayout (final ICanvasComponent component) {
        final ModelLayout context = new ModelLayout(component.getApiLayout());
        context.components = processComponents(component);        
        return context;
    }

    /**
     * Returns one list entry per child, in child order. An entry is null when a cell is met again
     * within the same table, and it has no template when the child's type matches no case below,
     * so templates must cope with both.
     */
    private List<ModelComponent> processComponents (final ICanvasComponent parent) {
        final List<ModelComponent> contexts = new ArrayList<ModelComponent>();

        for(final ICanvasComponent child : parent.getApiChildren()){ // Iterate over all the sub components
            
            // Not final because the cell cases replace it with null to mark a repeated cell.
            ModelComponent context = new ModelComponent();
            final String identity       = ControllerUtils.getID(child);
            // The id of the root of the canvas the child belongs to, which is not always the
            // canvas being processed when the child comes from a master.
            final String canvasIdentity = ControllerUtils.getID(child.getApiCanvas().getApiRoot());
            
            final TypeAdaptor.ComponentType type = TypeAdaptor.getComponentType(child);

            context.identifier          = identity;
            context.canvasIdentifier    = canvasIdentity;
            context.classes             = utils.processClasses(child);

            // Tooltips are handled for every child before the type dispatch, so each case below
            // keeps them.
            processToolTip(context, child);

            switch(type){
            case MASTERINSTANCE: // IMasterInstance
                // The master's source canvas is processed through processCanvas, so every instance
                // of the same master shares one cached model.
                context.master = processCanvas(((IMasterInstance) child).getApiSource());
                context.template = TEMPLATE_MASTERINSTANCE;
                break;
            case GROUP:
                context.subComponent = processComponents(child);
                // Only gets a layout model when the parent is laid out horizontally; see
                // processHorizontalLayout.
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_GROUP;
                break;
            case DYNAMICPANEL:
                context.subComponent = processComponents(child);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_DYNAMICPANEL;
                break;
            case PANEL:
                // Panels use processLayout, not processComponents, so their own layout wraps their
                // children.
                context.layout = processLayout(child);
                context.roundedBorder = CssControllerUtils.hasRoundedBorder(child.getApiStyle());
                context.template = TEMPLATE_PANEL;
                break;
            case TABLE:
                // Clearing here limits duplicate-cell detection to the table being entered, so
                // cells recorded for an earlier table do not hide this table's cells. A nested
                // table also clears the list.
                treatedCells.clear();
                context.subComponent = processComponents(child);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_TABLE;
                break;
            case ROW:
                context.subComponent = processComponents(child);
                context.template = TEMPLATE_ROW;
                break;
            case CELLCONTAINER: // ICellContainer
                final ICellContainer cell = (ICellContainer) child;
                
                // If the same cell object comes back as a child later in this table, the second
                // occurrence becomes a null entry and keeps nothing set above.
                if(treatedCells.contains(cell)){
                    context = null;
                    break;
                }
                
                context.layout = processLayout(child);
                processCellSpan(context, cell);
                treatedCells.add(cell);
                context.template = TEMPLATE_CELL;
                break;
            case TEXTCELL: // ITextCell
                if(treatedCells.contains(child)){
                    context = null;
                    break;
                }
                
                final ITextCell textCell = (ITextCell) child;
                
                // Text cells carry their horizontal and vertical alignment from the style so the
                // cell markup can apply them.
                context.align = child.getApiStyle().getProperty(StyleProperty.TEXT_ALIGN);
                context.valign = child.getApiStyle().getProperty(StyleProperty.VERTICAL_ALIGN);

                context.subComponent = processComponents(child);
                processCellSpan(context, textCell);
                treatedCells.add(textCell);
                context.template = TEMPLATE_TEXTCELL;
                break;
            case DATAGRID: // IDataGrid
            // Both data view types share this branch. processSubComponent adds a header-row entry
            // only for a data list; for a data grid it returns an empty list. The data row itself
            // is modelled separately by processDataRows.
            case DATALIST: // IDataList: the data view with a header row
                final IDataView dataGrid = (IDataView) child;
                // Number of instances shown per page, and the name of the data master the view
                // reads from.
                context.size = dataGrid.getApiInstancesPerPage();
                context.dataMaster = ControllerUtils.getName(dataGrid.getApiDataMaster());        
                context.subComponent = processSubComponent(child);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_DATAGRID;
                break;
            case DATACELL:
                context.layout = processLayout(child);
                context.template = TEMPLATE_DATACELL;
                break;
            case INDEX: // IIndex
                // The id of the data view this index pages through, so the template can link the
                // two elements.
                context.dataViewIdentifier = ControllerUtils.getID(((IIndex) child).getApiDataView());
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_DATAINDEX;
                break;
            case SUMMARY: // ISummary
                context.dataViewIdentifier = ControllerUtils.getID(((ISummary) child).getApiDataView());
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_DATASUMMARY;
                break;
            case RICHTEXT: // IRichText
                context.subComponent = processComponents(child);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_RICHTEXT;
                break;
            case TEXTRANGE: // ITextRange
                // The parent is taken to be the rich text that owns the range. The range's text is
                // cut from the parent's full value with start inclusive and end exclusive: value
                // "Hello world" with range [6,11] gives "world". The identifier becomes the parent
                // id, "_" and the range's position among the parent's children, for example
                // "rt1_2".
                final IRichText text = (IRichText) parent;
                final String content = text.getApiValue();
                final ITextRange range = (ITextRange) child;
                context.template = TEMPLATE_TEXTRANGE; // static text value
                try {
                    context.text = content.substring(range.getApiStartIndex(),
                                                     range.getApiEndIndex());
                    context.identifier = ControllerUtils.getID(parent) + "_" + text.getApiChildren().indexOf(range);
                } catch (StringIndexOutOfBoundsException e) {
                    AbstractGenerator.LOG.error(new StringBuilder("RichText: '").append(text.getApiId()).append("' out of bounce at textrange: [").append(range.getApiStartIndex()).append(",").append(range.getApiEndIndex()).append("]").toString());                 
                }
                break;
            case FLASH: // FlashItem
                // Flash and website items are turned into HTML by utils from their XML element,
                // each with its own folder under "external/".
                context.htmlContent = utils.processXMLtoHTML(((FlashItem) child).toObjectElement(), identity, "external/documents/");
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_BROWSERITEMOTHER;
                break;
            case WEBSITE: // WebsiteItem
                context.htmlContent = utils.processXMLtoHTML(((WebsiteItem) child).toElement(), identity, "external/websites/");
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_BROWSERITEMOTHER;
                break;
            case URL: // BrowserItem
            case HTML:
            case DOCUMENT:
                final BrowserItem browser = (BrowserItem) child;
                // When the item has no XML form, the entry gets no template and no layout but is
                // still added to the list.
                final String originalHTML = browser.toXmlString();
                if (originalHTML != null) {
                    processHorizontalLayout(context, parent);
                    // Dispatches on the browser item's own type, not on the component type above.
                    // URL and file items embed HTML converted from their element; HTML and any
                    // other type point to a file by name, for example commonDir "common/" and name
                    // "page" give "common/external/documents/page".
                    switch (browser.getType()) {
                    case URL:
                        context.template = TEMPLATE_BROWSERITEMOTHER;
                        context.htmlContent = utils.processXMLtoHTML(browser.getUrlElement(), identity, "external/documents/");
                        break;
                    case FILE:
                        context.template = TEMPLATE_BROWSERITEMOTHER;
                        context.htmlContent = utils.processXMLtoHTML(browser.getFileElement(), identity, "external/documents/");
                        break;
                    case HTML:
                    default:
                        context.template = TEMPLATE_BROWSERITEMHTML;
                        context.htmlContent = outputConfig.commonDir + "external/documents/" + ControllerUtils.getName(browser);
                        break;
                    }
                }
                break;
            case BUTTON: // IValuedComponent
                // A button is rendered with the label template, showing its value as fixed text.
                context.text = ((IValuedComponent) child).getApiValue();
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_LABEL; // Text is static
                break;
            case IMAGE: // IImage
                final IImage img = (IImage) child;
                // inDataView is true when the image has an IDataRow ancestor. A field-mapped image
                // takes its path from the field's property expression, so each row can show its
                // own image; otherwise it uses the fixed image file.
                context.inDataView = Utils.hasParent(child, IDataRow.class);
                if (img.getApiField() == null) { // image not mapped to a field
                    context.imagePath = outputConfig.imagePath(img.getApiValue());
                } else { // image mapped to a field
                    final IField field = img.getApiField();
                    context.property = ControllerUtils.getName(field);
                    context.imagePath = utils.processProperty(field);
                }
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_IMAGE;
                break;
            case DATE: // IInput
            case TIME:
            case FILE:
            case TEXT:
            case PASSWORD:
            case TEXTAREA:
                // Only picks the template and, for date, time and file inputs, the icon image and
                // class; date and time share one template and differ only by icon. The settings
                // shared by all of these inputs follow the switch.
                switch(type){ // text input case. Some modifications needed if it is one of those special textbox
                case DATE:
                    context.template = TEMPLATE_DATETIME;
                    context.imagePath = IMG_DATEICON;
                    context.iconClass = ICON_DATE;
                    break;
                case TIME:
                    context.template = TEMPLATE_DATETIME;
                    context.imagePath = IMG_TIMEICON;
                    context.iconClass = ICON_TIME;
                    break;
                case FILE:
                    context.template = TEMPLATE_FILE;
                    context.imagePath = IMG_FILEICON;
                    context.iconClass = ICON_FILE;
                    break;
                case TEXT:
                    context.template = TEMPLATE_TEXT;
                    break;
                case PASSWORD:
                    context.template = TEMPLATE_PASSWORD;
                    break;
                case TEXTAREA:
                    context.template = TEMPLATE_TEXTAREA;
                    break;
                default:
                	break;
                }

                final IInput input = (IInput) child;
                context.readOnly = input.isApiReadOnly();
                context.inDataView = Utils.hasParent(child, IDataRow.class); 
                // processProperty sets property to the field's name when the input is bound to a
                // field.
                context.value = utils.processValue(input);
                processProperty(context, input);
                processHorizontalLayout(context, parent);
                break;
            case CHECKBOX: // IInput
                final IInput checkbox = (IInput) child;

                IDataGrid grid = Utils.getParent(child, IDataGrid.class);
                // inDataView is set only for a checkbox that has an IDataGrid ancestor and a
                // field; otherwise it keeps the model's default.
                if (grid != null) { // checkbox inside a grid
                    if (checkbox.getApiField() != null) {
                        context.property = ControllerUtils.getID(grid);
                        context.inDataView = Boolean.TRUE;
                    }
                }
                context.readOnly = checkbox.isApiReadOnly();
                context.value = utils.processValue(checkbox);
                // processProperty sets property to the field's name whenever the checkbox is bound
                // to a field.
                processProperty(context, checkbox);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_CHECKBOX;
                break;
            case RADIOBUTTON: // IInput
                final IInput radiobutton = (IInput) child;
                final IGroupContainer rbGroup = Utils.getParent(child, IGroupContainer.class);
                final IDataGrid gridParent = Utils.getParent(child, IDataGrid.class);
                // Without a group container, property is the id of the enclosing data grid. A
                // grouped radio button inside a data row uses the group's id. A grouped one
                // outside a data row gets no property. Radio buttons do not go through
                // processProperty.
                if (rbGroup == null) { // no group: the grid id is used as property
                    context.property = ControllerUtils.getID(gridParent);
                } else if (Utils.hasParent(child, IDataRow.class)){ // grouped radio button inside a data row
                    context.property = ControllerUtils.getID(rbGroup);
                }
                context.readOnly = radiobutton.isApiReadOnly();
                context.value = utils.processValue(radiobutton);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_RADIOBUTTON;
                break;
            case SELECTIONLIST: // ISelect
            case MULTISELECTIONLIST:
                final ISelect select = (ISelect) child;
                final IField property = select.getApiField();

                // A select bound to a field takes the field's name as property; its value comes
                // from the field's property expression only inside a data row.
                if (property != null) { // it has IField
                	final Boolean inDataRow = Utils.hasParent(child, IDataRow.class);
                	context.inDataView = inDataRow;
                    context.property = ControllerUtils.getName(property);
                    if (inDataRow) { // inside DataRow
                        context.value = utils.processProperty(property);
                    }
                }
                context.readOnly = select.isApiReadOnly();
                // multiple is true only when the select type is MULTISELECTIONLIST; the option
                // entries come from processSubComponent.
                context.multiple = select.getApiSelectType() == ISelect.ApiSelectType.MULTISELECTIONLIST;
                context.subComponent = processSubComponent(select);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_SELECTIONLIST;
                break;
            case DROPDOWN: // ISelect
                final ISelect dropdown = (ISelect) child;
                context.property = ControllerUtils.getName(dropdown.getApiField());
                context.value = utils.processValue(dropdown);
                context.readOnly = dropdown.isApiReadOnly();
                context.imagePath = IMG_DROPDOWN;
                context.iconClass = ICON_DROPDOWN;

                // The options list is tagged with the canvas root id and fixed classes; root id
                // "c1" gives "c1 dropdown-options options".
                final StringBuilder optionsClasses = new StringBuilder();
                optionsClasses.append(ControllerUtils.getID(child.getApiCanvas().getApiRoot()));
                optionsClasses.append(" dropdown-options options");
                context.optionsClasses = optionsClasses.toString();

                context.subComponent = processSubComponent(dropdown);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_DROPDOWN;
                break;
            case CHECKBOXLIST: // ISelect
            case RADIOBUTTONLIST:
                final ISelect booleanSelect = (ISelect) child;
                context.readOnly = booleanSelect.isApiReadOnly();
                context.horizontal = booleanSelect.isApiHorizontal();
                final IField categoryBooleanField = booleanSelect.getApiField();
                if (categoryBooleanField != null) { // it has an IField
                    final Boolean inDataRow = Utils.hasParent(child, IDataRow.class);
                	context.inDataView = inDataRow;
                    // The name joins the list id and the field name, for example "cbl1-color",
                    // which is the same name processSubComponent gives each option of a
                    // field-bound list.
                    context.name = new StringBuilder(String.valueOf(ControllerUtils.getID(booleanSelect))).append("-").append(ControllerUtils.getName(categoryBooleanField)).toString();
                    context.property = ControllerUtils.getName(categoryBooleanField);
                    if (inDataRow) { // inside DataRow
                        context.value = utils.processProperty(categoryBooleanField);
                    }
                }
                context.subComponent = processSubComponent(child);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_RADIOBUTTONCHECKBOXLIST;
                break;
            case MENU: // IMenu
                // vertical is true only for a VERTICAL menu layout. Each root node goes through
                // processSubComponent, which returns one entry holding that node and its nested
                // submenus.
                context.vertical = ((ILayout) child).getApiLayoutType().equals(ILayout.ApiLayoutType.VERTICAL);
                for (final IMenuNode node : ((IMenu) child).getApiChildren()) // iterate over root menu nodes
                    context.subComponent.addAll(processSubComponent(node));
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_MENU;
                break;
            case TREE:
                context.subComponent = processComponents(child);
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_TREE;
                break;
            case TREENODE: // ITreeNode
                final ITreeNode treeNode = (ITreeNode) child;
                final Boolean isOpen = treeNode.isApiOpen();
                
                context.text = treeNode.getApiValue();
                context.open = isOpen;
                
                if (treeNode.getApiOpenIcon() != null) {
                    context.openImagePath = outputConfig.imagePath(treeNode.getApiOpenIcon().getName());
                }
                
                if (treeNode.getApiClosedIcon() != null) {
                    context.closedImagePath = outputConfig.imagePath(treeNode.getApiClosedIcon().getName());
                }
                
                final List<ITreeNode> subNodes = treeNode.getApiChildren();
                if (subNodes.isEmpty() == false) {
                    // A closed node with sub nodes stays marked closed only when at least one sub
                    // node is hidden. If none is hidden, showIcon stays true and true ^ true gives
                    // false; if one is hidden, true ^ false gives true. An open node gets false,
                    // and a node without sub nodes leaves closed unset.
                    Boolean isClosed = !treeNode.isApiOpen();
                    if (isClosed) { // a closed node stays marked closed only if some sub node is hidden
                        boolean showIcon = true;
                        for (final ITreeNode subNode : subNodes) {
                            if (subNode.isApiHidden()) {
                                showIcon = false;
                            }
                        }
                        isClosed = isClosed ^ showIcon;
                    }
                    context.closed = isClosed;
                }
                context.subComponent = processComponents(treeNode);

                // The "open" class is added only to an open node whose processed children list is
                // not empty.
                if (context.subComponent.isEmpty() == false && isOpen) { // node is opened: add class open
                    final String classes = context.classes;
                    context.classes = new StringBuilder(String.valueOf(classes)).append(" open").toString();
                }
                context.template = TEMPLATE_TREENODE;
                break;
            case IMAGEMAP:
                // An image map is drawn as a transparent image, using the image template.
                context.imagePath = IMG_TRANSPARENT;
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_IMAGE;
                break;
            case RECTANGLE:
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_RECTANGLE;
                break;
            case LINE:
                processHorizontalLayout(context, parent);
                context.template = TEMPLATE_LINE;
                break;
            default:
                break;
            }
            
            // Every child adds exactly one entry, including the null entries of repeated cells.
            contexts.add(context);
        }
        
        return contexts;
    }

    /**
     * Builds the extra entries a component needs: one header-row entry for a data list, one option
     * per default value for selects and boolean lists, and one node entry, with nested submenus,
     * for a menu node. Any other type gives an empty list.
     */
    private List<ModelComponent> processSubComponent (final ICanvasComponent component) {
        
        final List<ModelComponent> contexts = new ArrayList<ModelComponent>();
        final TypeAdaptor.ComponentType componentType = TypeAdaptor.getComponentType(component);
       
        ModelComponent context;
        switch (componentType) {
        case DATALIST:
            final IHeaderRow headerRow = ((IDataList) component).getApiHeader();
            context = new ModelComponent();
            context.headerIdentifier = ControllerUtils.getID(headerRow);
            context.subComponent =  processComponents(headerRow);
            context.template = TEMPLATE_HEADERROW;
            context.classes = utils.processClasses(headerRow);
            contexts.add(context);
            break;

        case SELECTIONLIST:
        case MULTISELECTIONLIST:
        case DROPDOWN:
            final ISelect select = (ISelect) component;

            // Options are marked as in a data view only when the select sits in a data row and is
            // bound to a field.
            final Boolean selectIsInGrid = Utils.hasParent(component, IDataRow.class) && select.getApiField() != null;
            final List<String> selectValues = select.getApiSelections();
            for (final String value : select.getApiDefaultValues()) { // for each option
                context = new ModelComponent();
                context.template = TEMPLATE_OPTIONSELECT;
                context.inDataView = selectIsInGrid;
                // selected is tested against the original value; an empty value is stored as "\n".
                // With default values ["", "A"] and selections ["A"], the first option gets "\n"
                // unselected and the second "A" selected.
                context.selected = selectValues.contains(value); // check if it is selected or not
                context.value = (value.equals("")) ? "\n" : value; // '\n' instead of an empty option
                if (select.getApiField() != null)
                    context.property = ControllerUtils.getName(select.getApiField());
                contexts.add(context);
            }
            break;
        case CHECKBOXLIST:
        case RADIOBUTTONLIST:
            final ISelect booleanSelect = (ISelect) component;
            final Boolean booleanIsInGrid = Utils.hasParent(component, IDataRow.class) && booleanSelect.getApiField() != null;
            final Boolean booleanIsReadOnly = booleanSelect.isApiReadOnly();
            final List<String> selectedValues = booleanSelect.getApiSelections();
            for (final String value : booleanSelect.getApiDefaultValues()) { // for each option
                context = new ModelComponent();
                context.template = TEMPLATE_OPTIONBOOLEAN;
                // Each option is rendered as a checkbox or radio input; vertical is the opposite
                // of the list's horizontal flag.
                context.type = (componentType == TypeAdaptor.ComponentType.CHECKBOXLIST) ? "checkbox" : "radio";
                context.inDataView = booleanIsInGrid;
                context.vertical = !booleanSelect.isApiHorizontal();
                context.selected = selectedValues.contains(value); // check if it is selected or not
                context.readOnly = booleanIsReadOnly;
                context.value = value;
                // Every option of one list gets the same name: the list id, or the list id, "-"
                // and the field name for a bound list. In HTML, radio inputs sharing a name form
                // one group.
                if (booleanSelect.getApiField() == null) { // normal case
                    context.name = ControllerUtils.getID(booleanSelect);
                } else { // it has an IField
                    context.name = new StringBuilder(String.valueOf(ControllerUtils.getID(booleanSelect))).append("-").append(ControllerUtils.getName(booleanSelect.getApiField())).toString();
                    context.property = ControllerUtils.getName(booleanSelect.getApiField());
                }
                contexts.add(context);
            }
            break;
        case MENUNODE:
        	ModelComponent subMenu = null;
        	final ModelComponent nodeContext = new ModelComponent();
            final IMenuNode node = (IMenuNode) component;

            // context filling for current node
            nodeContext.identifier = ControllerUtils.getID(node);              
            nodeContext.text = node.getApiValue();

            final File icon = node.getApiIcon();
            if (icon != null) {
                nodeContext.imagePath = outputConfig.imagePath(icon.getName());
                nodeContext.iconClass = ICON_MENUNODE;
            }

            final List<IMenuNode> children = node.getApiChildren();
            if (children.isEmpty() == false) {
                // A submenu is built only when the node has children; its id is the node id plus
                // "-submenu", for example "n3-submenu".
                subMenu = new ModelComponent();                             // submenu template preparation for current node
                subMenu.template = TEMPLATE_SUBMENU;
                subMenu.identifier = new StringBuilder(String.valueOf(ControllerUtils.getID(node))).append(SUBMENU_SELECTOR).toString();
                subMenu.classes = "submenu";
                // The parents are cast to a raw list to read them as AbstractModel; the first
                // IMaster found provides the master root id, and the search stops there.
                for (final AbstractModel parent : (List<AbstractModel>) (List) Utils.findParents((AbstractModel) node)) { // looking for IMaster
                    if (parent instanceof IMaster) {
                        subMenu.masterIdentifier = ControllerUtils.getID(((IMaster) parent).getApiRoot());
                        break;
                    }
                }

                // Each child node is processed recursively, so deeper levels nest inside this
                // submenu's entries.
                for (final IMenuNode child: children)
                    subMenu.subComponent.addAll(processSubComponent(child));

                // subMenuIcon is true only when the node has a parent node as well as children.
                nodeContext.subMenuIcon = node.getApiParent() != null;
                nodeContext.subMenu = subMenu;
            }
            nodeContext.template = TEMPLATE_MENUNODE;
            nodeContext.classes = utils.processClasses(node);
            processToolTip(nodeContext, node);
            contexts.add(nodeContext);
            break;
        default:
            break;
        }
        
        return contexts;
    }
    
    /**
     * Sets the tooltip only when it is not empty, so templates can test whether one is present.
     */
    private void processToolTip(final ModelComponent context, final ICanvasComponent component) {
        final String tooltip = component.getApiToolTip();
        if (tooltip.length() > 0)
            context.tooltip = tooltip;
    }

    /**
     * Spans are stored only when above 1, so a cell spanning one row or column leaves them unset.
     * A colSpan of 3 is stored as 3, a colSpan of 1 is not stored.
     */
    private void processCellSpan(final ModelComponent context, final ICell cell) {
        final Integer colSpan = cell.getApiColSpan();
        if (colSpan > 1) {
            context.colSpan = colSpan;
        }
        final Integer rowSpan = cell.getApiRowSpan();
        if (rowSpan > 1) {
            context.rowSpan = rowSpan;
        }
    }

    /**
     * Gives the component a layout model only when its parent's layout is horizontal; with a
     * vertical layout or none, context.layout is left as it was.
     */
    private void processHorizontalLayout(final ModelComponent context, final ICanvasComponent parent) {
        final ILayout layout = ControllerUtils.getLayout(parent);
        if (layout != null && layout.getApiLayoutType().equals(ILayout.ApiLayoutType.HORIZONTAL)) 
        {
            context.layout = new ModelLayout(layout);
        }
    }

    /**
     * Only images and inputs carry a field here; any other component leaves property unchanged, as
     * does a component with no field.
     */
    private void processProperty(final ModelComponent context, final IValuedComponent component) {
        IField field = null;
        if (component instanceof IImage) {
            field = ((IImage) component).getApiField();
        } else if (component instanceof IInput) {
            field = ((IInput) component).getApiField();
        }
        if (field != null) {
            context.property = ControllerUtils.getName(field);
        }
    }
    
    /**
     * Builds one row template for each data list found under the root, for example id
     * "dl1-template" for a list "dl1". The data list's own entry holds only its header, so these
     * templates are the only model of each list's data row.
     */
    private List<ModelComponent> processDataRows(final IRootComponent root){
        
        final List<ModelComponent> contexts = new ArrayList<ModelComponent>();
        final List<Class<IDataList>> filterDataGrid = new ArrayList<Class<IDataList>>();

        filterDataGrid.add(IDataList.class);

        for(final IDataList grid : Utils.getDescendantsByClass(root, filterDataGrid)){
            final IDataRow dataRow = grid.getApiDataRow();
            
            final ModelComponent dataRowCon = new ModelComponent();
            dataRowCon.template             = TEMPLATE_ROW;
            dataRowCon.identifier           = ControllerUtils.getID(dataRow);
            dataRowCon.canvasIdentifier     = ControllerUtils.getID(root);
            dataRowCon.dataViewIdentifier       = ControllerUtils.getID(grid) + GRIDTEMPLATE_SELECTOR;

            final Integer size = grid.getApiInstancesPerPage();
            // The size is stored only when the list shows more than zero instances per page.
            if (size > 0) {
                dataRowCon.size = size;
            }
            
            dataRowCon.classes              = utils.processClasses(dataRow);
            // Row children go through processComponents like any other children, so tables inside
            // a row also reset treatedCells.
            dataRowCon.subComponent         = processComponents(dataRow);
            
            contexts.add(dataRowCon);           
        }
        
        return contexts;
    }
}
