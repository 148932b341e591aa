/*
 * Turns prototype canvas components into pieces of generated HTML for the view controllers: a
 * space-separated CSS class string, the value an input shows, template expressions that read user
 * data, an escaped date format, and HTML from embedded XML nodes with rewritten source paths.
 * processClasses does most of the work. It reads the component's type, device, events, style and
 * pinning, and consults the shared ApplicationContext for generation mode, canvases and the
 * commentable setting. processValue relies on inDataView and processProperty, so an input inside a
 * data row or grid cell renders a user-data expression instead of its static value. The canvas
 * list is only stored and returned here.
 */
package com.synezo.generator.context.view;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.UnitProperty;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.component.ApiLineMarkerType;
import com.synezo.prototyper.api.ui.component.ApiPinType;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDateInput;
import com.synezo.prototyper.api.ui.component.IHeaderRow;
import com.synezo.prototyper.api.ui.component.IImage;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ILine;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.IMenu;
import com.synezo.prototyper.api.ui.component.IMenuNode;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.prototyper.api.ui.component.ITextComponent;
import com.synezo.prototyper.api.ui.component.ITree;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICase;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.prototyper.api.ui.event.action.IInternalNavigation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.TextReplacer;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.xml.XMLUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Utils for the view controllers.
 *
 */
public final class ViewControllerUtils {

    /**
     * css class for commentable components.
     */
    private static final String COMMENTABLE = "commentable";

    /**
     * css class for components without background.
     */
    private static final String IE_BACKGROUND = "ie-background";
    /**
     * CSS class for components pinned vertically or horizontally; processClasses never adds it to
     * panels.
     */
    private static final String PIN = "pin";

    /**
     * the application context.
     */
    private final transient ApplicationContext applicationContext;

    /**
     * all the canvas of the project.
     */
    private List<ICanvas> canvasList;

    /**
     * Creates ViewControllerUtils with its app context.
     * @param applicationContext :ApplicationContext
     */
    public ViewControllerUtils(final ApplicationContext applicationContext) {
        // The context is read later for the generation mode, the canvases, project properties and
        // the engine's common directory.
        this.applicationContext = applicationContext;
    }

    /**
     * css class for event firers.
     */
    protected static final String FIRER = "firer";

    /**
     * css class for shapes.
     */
    protected static final String SHAPE = "shape";

    /**
     * css class for shapes.
     */
    protected static final String NON_PROCESSED_SHAPE = "non-processed-shape";

    /**
     * css class for labels.
     */
    protected static final String AUTOFIT = "autofit";

    /**
     * css class for labels.
     */
    protected static final String MANUALFIT = "manualfit";


    /**
     * Process component classes and styles. These styles shouldn't be
     * inheritable.
     *
     * @param component :the generation's component root
     * @return :the style string
     */
    protected String processClasses(final ICanvasComponent component) {

        // The component type drives both switches below and the later checks that exclude radio
        // buttons, checkboxes and panels.
        TypeAdaptor.ComponentType type = TypeAdaptor.getComponentType(component);
        // A LinkedHashSet keeps classes in insertion order and drops repeats. A non-default panel
        // that is also hidden gets "hidden" from two places, but the class appears only once.
        Set<String> classes = new LinkedHashSet<>();
        IStyle style = component.getApiStyle();


        // Root components never get "percentage", even when they use percentage units, but they
        // still get "non-processed-percentage" further down.
        switch (type) {
            case ROOTCOMPONENT:
                break;
            default:
                if (component.getApiWidthUnit().equals(UnitProperty.PERCENTAGE)
                        || component.getApiHeightUnit().equals(UnitProperty.PERCENTAGE)) {
                    classes.add("percentage");
                }
                break;
        }

        ICanvas canvas = component.getApiCanvas();
        switch (type) {
            case MASTERINSTANCE:
                // Three classes are added: "mi-" plus the first eight characters of the instance
                // UUID, the ID of the master's root, and the type name. A UUID starting
                // "3f2a9c01-" gives "mi-3f2a9c01".
                classes.add("mi-" + ((ModelElement) ((IMasterInstance) component)).getUuid().substring(0, 8));
                classes.add(ControllerUtils.getID(((IMasterInstance) component).getApiSource().getApiRoot()));
                classes.add(ControllerUtils.typeToString(type));
                break;
            case ROOTCOMPONENT:
                // The root takes its canvas's type name instead of its own, then a "growth-" class
                // built from the canvas background growth value.
                classes.add(ControllerUtils.typeToString(TypeAdaptor.getComponentType(canvas)));
                classes.add("growth-" + canvas.getApiCanvasBackgroundGrowth().toString());

                // Each root gets exactly one of devMobile or devWeb. The iOS and Android checks
                // below run independently of this choice.
                if (canvas.getApiDevice().isMobile()) {
                    classes.add("devMobile");
                } else {
                    classes.add("devWeb");
                }

                if (Device.isiOSDevice(canvas.getApiDevice())) {
                    classes.add("devIOS");
                    // iOS devices are split by their readable name. A name containing "iPhone"
                    // (case-sensitive) gives iphone-device, and any other iOS device gives
                    // ipad-device.
                    if (canvas.getApiDevice().getReadableName().contains("iPhone")) {
                        classes.add("iphone-device");
                    } else {
                        classes.add("ipad-device");
                    }
                }

                if (Device.isAndroidDevice(canvas.getApiDevice())) {
                    classes.add("devAndroid");
                    classes.add("android-device");
                    // Android names are lowercased before matching, so "Galaxy" and "galaxy" both
                    // match. Galaxy is tested before Pixel, and a name matching neither adds only
                    // devAndroid and android-device.
                    if (canvas.getApiDevice().getReadableName().toLowerCase().contains("galaxy")) {
                        classes.add("galaxy-device");
                    } else if (canvas.getApiDevice().getReadableName().toLowerCase().contains("pixel")) {
                        classes.add("pixel-device");
                    }
                }

                classes.add("canvas");
                // The canvas orientation string is used as a class only when the canvas is a
                // screen.
                if (canvas instanceof IScreen) {
                    classes.add(canvas.getApiOrientation());
                }
                break;
            case PANEL:
                classes.add(ControllerUtils.typeToString(type));
                TabPanel panel = (TabPanel) component;
                // A tab panel is "default" when it is its dynamic panel's default tab and "hidden"
                // otherwise, so only the default tab shows at first.
                classes.add(panel.equals(panel.getDynamicPanel().getDefaultTab()) ? "default" : "hidden");
                break;
            case CELLCONTAINER:
            case GRIDCELL:
                classes.add(ControllerUtils.typeToString(type));
                break;
            case DATAGRID:
                classes.add(ControllerUtils.typeToString(type));
                classes.add(((IDataGrid) component).getApiLayoutType().equals(ILayout.ApiLayoutType.HORIZONTAL) ? "horizontal" : "vertical");
                break;
            case DATAROW:
                IDataRow row = (IDataRow) component;
                // Data rows get no type class, only "headerrow" when the row is its parent's
                // header and "datarow" otherwise.
                classes.add(row.equals(row.getApiParent().getApiHeader()) ? "headerrow" : "datarow");
                break;
            case DATACELL:
                classes.add("datacell");
                break;
            case BUTTON:
                classes.add(ControllerUtils.typeToString(type));
                classes.add("multiline");
                break;
            case IMAGE:
                classes.add(ControllerUtils.typeToString(type));

                // Horizontal and vertical aspect locks map to lockH and lockV; any other lock type
                // adds nothing.
                if (((IImage) component).getApiLockAspectRatioType() == IImage.ApiLockAspectType.HORIZONTAL_LOCK) {
                    classes.add("lockH");
                } else if (((IImage) component).getApiLockAspectRatioType() == IImage.ApiLockAspectType.VERTICAL_LOCK) {
                    classes.add("lockV");
                }
                break;
            case NUMBER:
            case EMAIL:
            case INPUTURL:
                classes.add(ControllerUtils.typeToString(type));
                // Number, email and URL inputs also carry "text" after their own type class.
                classes.add("text");
                break;
            case CHECKBOX:
            case RADIOBUTTON:
                // The platform class comes before the type class, and devices that are neither iOS
                // nor Android get no platform class.
                if (Device.isiOSDevice(canvas.getApiDevice())) {
                    classes.add("inputIOS");
                } else if (Device.isAndroidDevice(canvas.getApiDevice())) {
                    classes.add("inputAndroid");
                }
                classes.add(ControllerUtils.typeToString(type));
                break;
            case NATIVEDROPDOWN:
                if (Device.isiOSDevice(canvas.getApiDevice())) {
                    classes.add("inputIOS");
                } else if (Device.isAndroidDevice(canvas.getApiDevice())) {
                    classes.add("inputAndroid");
                }
                classes.add(ControllerUtils.typeToString(type));
                break;
            case CHECKBOXLIST:
            case RADIOBUTTONLIST:
                classes.add(ControllerUtils.typeToString(type));
                classes.add(((ISelect) component).isApiHorizontal() ? "horizontal" : "vertical");
                break;
            case MENU:
                classes.add(ControllerUtils.typeToString(type));
                classes.add(((IMenu) component).getApiLayoutType().equals(ILayout.ApiLayoutType.HORIZONTAL) ? "horizontal" : "vertical");
                break;
            case MENUNODE:
                classes.add(ControllerUtils.typeToString(type));
                if (!((IMenuNode) component).getApiNavigationItems().isEmpty()) {
                    classes.add("has-submenu");
                }
                break;
            case TREE:
                classes.add(ControllerUtils.typeToString(type));
                if (((ITree) component).showApiLines()) {
                    classes.add("withlines");
                }
                break;
            case LINE:
                classes.add(ControllerUtils.typeToString(type));
                classes.add(SHAPE);
                classes.add(NON_PROCESSED_SHAPE);
                // Each line end whose marker is not NONE adds its own class, so a line can carry
                // sMarker, eMarker, both or neither.
                if (!((ILine) component).getApiStartMarker().equals(ApiLineMarkerType.NONE)) {
                    classes.add("sMarker");
                }
                if (!((ILine) component).getApiEndMarker().equals(ApiLineMarkerType.NONE)) {
                    classes.add("eMarker");
                }
                break;
            case ELLIPSE:
            case TRIANGLE:
            case CALLOUT:
                classes.add(ControllerUtils.typeToString(type));
                classes.add(SHAPE);
                classes.add(NON_PROCESSED_SHAPE);
                break;
            default:
                classes.add(ControllerUtils.typeToString(type));
                break;
        }


        // Text components get exactly one of autofit or manualfit, depending on their auto-fit
        // flag.
        if (component instanceof ITextComponent) {
            if (((ITextComponent) component).getApiAutoFit()) {
                classes.add(AUTOFIT);
            } else {
                classes.add(MANUALFIT);
            }
        }

        // In limited generation firer is still added, but only page load, page unload and variable
        // change events become classes, whatever their actions are.
        if (applicationContext.isLimitedGeneration()) {
            classes.add(FIRER);
            for (IEvent event : component.getApiEvents()) {
                EventType eventType = event.getApiEventType();
                boolean validType = eventType.equals(EventType.ON_PAGE_LOAD)
                        || eventType.equals(EventType.ON_PAGE_UNLOAD)
                        || eventType.equals(EventType.ON_VARIABLE_CHANGE);
                if (validType) {
                    classes.add(ControllerUtils.typeToString(eventType));
                }
            }
        } else {
            //Add behavior classes.
            classes.add(FIRER);
            boolean allowedEvent;
            // These canvases are the valid targets. An internal navigation counts toward an event
            // only when its screen is in this list.
            List<ICanvas> canvases = applicationContext.getCanvases(false);

            for (IEvent event : component.getApiEvents()) {
                EventType eventType = event.getApiEventType();
                // allowedAction starts false for each event. Any action that is not an internal
                // navigation sets it true, and a navigation sets it true only when its screen is
                // in the canvas list. The |= keeps it true once set. An event with no cases,
                // blocks or actions stays false, so it adds no class. For example, a navigation to
                // a screen outside the list followed by one other action still gives true.
                boolean allowedAction = false;
                for (ICase behaviorCase : event.getApiCases()) {
                    List<IBlock> blocks = behaviorCase.getApiBlocks();
                    for (IBlock block : blocks) {
                        for (IAction action : block.getApiActions()) {

                            if (TypeAdaptor.getActionType(action).equals(
                                    TypeAdaptor.ActionType.INTERNALNAVIGATION)) {
                                allowedAction |= canvases.contains(((IInternalNavigation) action).getApiScreen());
                            } else {
                                allowedAction = true;
                            }
                        }
                    }
                }
                allowedEvent = allowedAction;

                if (allowedEvent) {
                    // Some events expand into several classes. Mouse over becomes mouse enter and
                    // mouse leave, drag becomes drag start, drag and drag end, drag end becomes
                    // drag and drag end, and every other event uses its own name.
                    switch (eventType) {
                        case ON_MOUSE_OVER:
                            classes.add(ControllerUtils.typeToString(EventType.ON_MOUSE_ENTER));
                            classes.add(ControllerUtils.typeToString(EventType.ON_MOUSE_LEAVE));
                            break;
                        case ON_DRAG:
                            classes.add(ControllerUtils.typeToString(
                                    EventType.ON_DRAG_START));
                            classes.add(ControllerUtils.typeToString(
                                    EventType.ON_DRAG));
                            classes.add(ControllerUtils.typeToString(
                                    EventType.ON_DRAG_END));
                            break;
                        case ON_DRAG_END:
                            classes.add(ControllerUtils.typeToString(
                                    EventType.ON_DRAG));
                            classes.add(ControllerUtils.typeToString(
                                    EventType.ON_DRAG_END));
                            break;
                        default:
                            classes.add(ControllerUtils.typeToString(eventType));
                            break;
                    }
                }
            }
        }


        String bgColor = style.getProperty(StyleProperty.BACKGROUND_COLOR);
        // ie-background is added to components other than radio buttons and checkboxes that have
        // no background image and either no background color or exactly "transparent". A color of
        // "#fff" leaves it out, and a missing color puts it in.
        if (!type.equals(TypeAdaptor.ComponentType.RADIOBUTTON) && !type.equals(TypeAdaptor.ComponentType.CHECKBOX) && style.getProperty(StyleProperty.BACKGROUND_IMAGE) == null && (bgColor == null || (bgColor != null && bgColor.equals("transparent")))) {
            classes.add(IE_BACKGROUND);
        }

        // Two conditions are needed: the project-wide commentable property must be true, and the
        // type must not be one that isCommentable rejects.
        if (applicationContext.getProperty(Boolean.class, PropertyType.COMMENTABLE) && isCommentable(type)) {
            classes.add(COMMENTABLE);
        }

        // The pin classes use the lowercased pin constant name, so a vertical pin constant named X
        // gives "vpin-x". Each axis is tested on its own.
        if ((!component.getApiVerticalPinType().equals(ApiPinType.NONE) || !component.getApiHorizontalPinType().equals(ApiPinType.NONE)) && !type.equals(TypeAdaptor.ComponentType.PANEL)) {
            classes.add(PIN);
            if (!component.getApiVerticalPinType().equals(ApiPinType.NONE)) {
                classes.add("vpin-" + component.getApiVerticalPinType().name().toLowerCase());
            }
            if (!component.getApiHorizontalPinType().equals(ApiPinType.NONE)) {
                classes.add("hpin-" + component.getApiHorizontalPinType().name().toLowerCase());
            }
        }

        // This repeats the percentage test without the root exclusion, so roots with percentage
        // units get this marker but not "percentage".
        if (component.getApiWidthUnit().equals(UnitProperty.PERCENTAGE)
                || component.getApiHeightUnit().equals(UnitProperty.PERCENTAGE)) {
            classes.add("non-processed-percentage");
        }
        // This uses the same condition as the pin block above and adds its non-processed marker
        // alongside.
        if ((!component.getApiVerticalPinType().equals(ApiPinType.NONE) || !component.getApiHorizontalPinType().equals(ApiPinType.NONE)) && !type.equals(TypeAdaptor.ComponentType.PANEL)) {
            classes.add("non-processed-pin");
        }

        if (component.isApiHidden()) {
            classes.add("hidden");
        }
        // "non-processed" is added to every component, after all other classes.
        classes.add("non-processed");

        // Classes are joined with single spaces and no trailing space, so {button, multiline,
        // firer} becomes "button multiline firer".
        StringBuilder result = new StringBuilder();
        for (Iterator<String> iterator = classes.iterator(); iterator.hasNext();) {
            String next = iterator.next();
            result.append(next);
            if (iterator.hasNext()) {
                result.append(" ");
            }
        }
        return result.toString();
    }

    /**
     * Check commentable
     *
     * @param componentType : Component type
     * @return :boolean
     */
    private boolean isCommentable(final TypeAdaptor.ComponentType componentType) {
        // Every type is commentable except cell containers, text cells, data rows and data cells.
        boolean result = true;
        switch (componentType) {
            case CELLCONTAINER:
            case TEXTCELL:
            case DATAROW:
            case DATACELL:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the value to render for an input.
     *
     * @param input : component with data.
     * @return :Object
     */
    protected Object processValue(final IInput input) {
        Object value = null;

        // Only inputs that are in a data view and bound to a field render a user-data expression.
        // Inputs in a data view with no field fall through to their static value.
        if (this.inDataView(input) && input.getApiField() != null) {
            value = processProperty(input.getApiField());
        } else {
            switch (TypeAdaptor.getComponentType(input)) {
                case TEXTAREA:
                    String text = input.getApiValue();

                    // A lone line break is doubled before escaping.
                    if ("\r\n".equals(text)) {
                        text = "\r\n\r\n";
                    }
                    // The ampersand is escaped first, so the entities produced later, such as
                    // &#10; and &lt;, are not escaped a second time.
                    text = TextReplacer.replace(text, "&", "&amp;");
                    // <br> is converted before the angle brackets are escaped, otherwise it would
                    // become "&lt;br&gt;". For example, "a<br>b" becomes "a&#10;b".
                    text = TextReplacer.replace(text, "<br>", "&#10;");
                    // Both angle brackets are escaped. For example, "x<y" becomes "x&lt;y".
                    text = TextReplacer.replace(text, "<", "&lt;");
                    text = TextReplacer.replace(text, ">", "&gt;");
                    // CRLF is replaced before a bare LF, so each CRLF becomes one &#10; and does
                    // not leave a stray CR in front of the entity.
                    text = TextReplacer.replace(text, "\r\n", "&#10;");
                    text = TextReplacer.replace(text, "\n", "&#10;");
                    value = text;

                    break;
                case CHECKBOX:
                case RADIOBUTTON:
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text, and null, gives false.
                    value = Boolean.parseBoolean(input.getApiValue());
                    break;
                case DROPDOWN:
                case NATIVEDROPDOWN:
                    List<?> selections = ((ISelect) input).getApiSelections();
                    // Exactly one selection is returned as the selection object itself. No
                    // selection or several selections give an empty string.
                    value = (selections.size() == 1) ? selections.get(0) : "";
                    break;
                default:
                    value = input.getApiValue();
                    break;
            }
        }
        return value;
    }

    /**
     * Escapes the apostrophes of the date format.
     *
     * @param dateInput : dateInputComponet.
     * @return :String
     */
    protected String processDateFormat(final IDateInput dateInput) {
        // Apostrophes become "&apos;"; no other characters of the format are escaped.
        return TextReplacer.replace(dateInput.getApiDateFormatter(), "'", "&apos;");
    }

    /**
     * Process a property.
     *
     * @param field field
     * @return String
     */
    protected String processProperty(final IField field) {
        // Builds a template expression that reads user data keyed by the field's name, after the
        // name is passed through escapeJson.
        return "{{!it.userdata[" + StringRenderer.escapeJson(ControllerUtils.getName(field)) + "]}}";
    }

    /**
     * Process a property with offset.
     *
     * @param field  field
     * @param offset offset
     * @return String
     */
    protected String processPropertyOffset(final IField field, final String offset) {
        // The last character of the escaped name is dropped, and the offset and a double quote are
        // put in its place. If the escaped name is "price" in quotes and the offset is _2, the key
        // becomes "price_2" in quotes.
        return "{{!it.userdata[" + StringRenderer.escapeJson(ControllerUtils.getName(field)).substring(0, StringRenderer.escapeJson(ControllerUtils.getName(field)).length() - 1) + offset + "\"]}}";
    }

    /**
     * Converts an XML node to HTML, rewriting its source paths.
     *
     * @param node     Node
     * @param rootPath root path
     * @param basePath base path
     * @return String
     */
    protected String processXMLtoHTML(final Element node, final String rootPath, final String basePath) {
        // Inline styles are removed from the root node here and from each matched element in the
        // loop.
        node.removeAttribute("style");
        List<Element> elements = XMLUtil.selectNodesWithXPath(node, "descendant-or-self::node() [(@src and not(starts-with(@src,'http://'))) or (@name='src')]");
        String path = null;

        for (final Element element : elements) {

            element.removeAttribute("style");

            // The path is resolved only from the first matched element, and that same value is
            // written to every matched element.
            if (path == null) {
                if (element.getName().equals("param")) {
                    // For param elements the path is read from the value attribute; other elements
                    // use src. Backslashes become forward slashes.
                    path = element.getAttributeValue("value").replace("\\", "/");
                } else {
                    path = element.getAttributeValue("src").replace("\\", "/");
                }

                //REPLACE PATH
                Integer point = (path.indexOf(basePath));
                // The basePath must be found after position 0. The part before it is then replaced
                // by the engine's common directory, so "C:/w/images/a.png" with basePath "images"
                // becomes commonDir + "images/a.png". A match at index 0, or no match (-1), leaves
                // the path unchanged.
                if (point > 0) {
                    path = applicationContext.getEngine().commonDir + path.substring(point);
                }

                int index = path.lastIndexOf(".pdf#");
                // Only the part before ".pdf#" is URL-escaped. The ".pdf#" and the fragment after
                // it are kept exactly as they are.
                if (index > 0) {
                    StringBuilder newPath = new StringBuilder();
                    newPath.append(StringRenderer.escapeUrlFragment(path.substring(0, index)));
                    newPath.append(path.substring(index));
                    path = newPath.toString();
                }
            }
            // The path is written back into the same attribute it is read from for that element
            // kind.
            if (element.getName().equals("param")) {
                element.setAttribute("value", path);
            } else {
                element.setAttribute("src", path);
            }
        }
        XMLOutputter convertXML2html = new XMLOutputter();
        // Pretty format with expanded empty elements writes an empty element as an open and close
        // tag pair, not as a self-closing tag.
        convertXML2html.setFormat(Format.getPrettyFormat().setExpandEmptyElements(true));
        return convertXML2html.outputString(node);
    }

    /**
     * Check if component is in data.
     *
     * @param component ICanvasComponent
     * @return boolean
     */
    protected Boolean inDataView(final ICanvasComponent component) {
        Boolean result = false;

        // The first test takes the data row found by Utils.getParent and compares it with the
        // header of its parent grid.
        IDataRow ancestor = Utils.getParent(component, IDataRow.class);
        if (ancestor != null) {
            IHeaderRow header = ancestor.getApiParent().getApiHeader();
            if (header != null) {
                // The result is true only when a header exists and the row is not that header. A
                // grid with no header leaves it false here.
                result = (!header.equals(ancestor));
            }
        }

        if (result) {
            return result;
        } else {
            // If the row test fails, any data grid cell found by Utils.getParent is enough to
            // count as being in a data view.
            IDataGridCell gridAncestor = Utils.getParent(component, IDataGridCell.class);
            if (gridAncestor != null) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Sets the canvas list.
     *
     * @param canvasList new value for the canvas list
     */
    public void setCanvasList(final List<ICanvas> canvasList) {
        // The given list reference is stored as it is, so later changes to it are visible through
        // the getter.
        this.canvasList = canvasList;
    }

    /**
     * Returns the canvas list.
     *
     * @return the canvas list
     */
    public List<ICanvas> getCanvasList() {
        return this.canvasList;
    }
}
