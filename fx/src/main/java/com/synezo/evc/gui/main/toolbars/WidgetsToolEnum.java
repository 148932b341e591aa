/*
 * Describes the widget tools of the main toolbar as a tree at most two levels deep. Four menu
 * entries group the creation tools, while BUTTON and HOTSPOT sit directly at the top level. Every
 * entry carries a localized label, an icon CSS class, a menu flag, the label of its parent menu,
 * an action command ID and the model type to create. Menu entries have an empty parent, an empty
 * action ID and a null type. A child is linked to its menu only through that menu's label string.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;

/**
 * Enumeration for Widget tools
 */
public enum WidgetsToolEnum {

    // buttons and hotspots
    BUTTON(Messages.getMessage("MainToolbar.menuButton.button"), ImageResources.BUTTON_ICON.name().toLowerCase(), false,
            "", ActionCommandEnum.NEW_BUTTON.getCommandID(), CreationModel.CreationModelType.BUTTON),
    /**
     * Like BUTTON, this entry has an empty parent but is not a menu, so it is a top-level tool
     * that creates a model directly.
     */
    HOTSPOT(Messages.getMessage("MainToolbar.menuButton.hotspot"), ImageResources.HOTSPOT_ICON.name().toLowerCase(), false,
            "", ActionCommandEnum.NEW_HOTSPOT.getCommandID(), CreationModel.CreationModelType.HOTSPOT),
    
    // menus
    USER_INPUT(Messages.getMessage("MainToolbar.menuButton.userInput"), ImageResources.USER_INPUT_ICON.name().toLowerCase(), true,
            "", "", null),
    /**
     * Menu entries pass true for the menu flag, an empty action ID and a null type, because they
     * hold no creation action of their own.
     */
    LINES_AND_SHAPES(Messages.getMessage("MainToolbar.menuButton.linesAndShapes"),ImageResources.LINES_AND_SHAPES_ICON.name().toLowerCase(), true,
            "", "", null),
    /**
     * The image class is the lowercased name of the icon constant, so DYNAMIC_CONTENT_ICON gives
     * dynamic_content_icon.
     */
    DYNAMIC_CONTENT(Messages.getMessage("MainToolbar.menuButton.dynamicContent"), ImageResources.DYNAMIC_CONTENT_ICON.name().toLowerCase(), true,
            "", "", null),
    SPECIAL_COMPONENTS(Messages.getMessage("MainToolbar.menuButton.specialComponents"), ImageResources.SPECIAL_COMPONENTS_ICON.name().toLowerCase(), true,
            "", "", null),

    // user input
    INPUT_TEXT_FIELD(Messages.getMessage("MainToolbar.menuButton.textField"), ImageResources.INPUT_FIELD_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_INPUT.getCommandID(), CreationModel.CreationModelType.INPUT_TEXT),
    /**
     * Children store USER_INPUT.getName(), which is the label string and not the constant. The
     * menu constant must be declared above its children, because its label is read while these
     * constants are being built.
     */
    CUSTOM_SELECT_LIST(Messages.getMessage("MainToolbar.menuButton.customSelectList"), ImageResources.CUSTOM_SELECT_LIST_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_CUSTOM_SELECT_LIST.getCommandID(), CreationModel.CreationModelType.DROPDOWN),
    DATE(Messages.getMessage("MainToolbar.menuButton.date"), ImageResources.DATE_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_DATE.getCommandID(), CreationModel.CreationModelType.INPUT_DATE),
    LIST_BOX(Messages.getMessage("MainToolbar.menuButton.listBox"), ImageResources.LIST_BOX_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(),ActionCommandEnum.NEW_LIST_BOX.getCommandID(), CreationModel.CreationModelType.LIST_BOX),
    MULTI_SELECT(Messages.getMessage("MainToolbar.menuButton.multiSelect"), ImageResources.MULTI_SELECT_LIST_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_MULTISELECT.getCommandID(), CreationModel.CreationModelType.MULTI_SELECT_LIST),
    FILE_UPLOAD(Messages.getMessage("MainToolbar.menuButton.fileUpload"), ImageResources.FILE_UPLOAD_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_FILE_UPLOAD.getCommandID(), CreationModel.CreationModelType.INPUT_FILE),
    CHECK_BOX(Messages.getMessage("MainToolbar.menuButton.checkBox"), ImageResources.CHECKBOX_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_CHECKBOX.getCommandID(), CreationModel.CreationModelType.CHECKBOX),
    RADIO_BUTTON(Messages.getMessage("MainToolbar.menuButton.radioButton"), ImageResources.RADIOBUTTON_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_RADIO.getCommandID(), CreationModel.CreationModelType.RADIO_BUTTON),
    CHECK_LIST(Messages.getMessage("MainToolbar.menuButton.checkList"), ImageResources.CHECKBOX_LIST_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_CHECK_LIST.getCommandID(), CreationModel.CreationModelType.CHECKBOX_LIST),
    RADIO_LIST(Messages.getMessage("MainToolbar.menuButton.radioList"), ImageResources.RADIOBUTTON_LIST_ICON.name().toLowerCase(), false,
            USER_INPUT.getName(), ActionCommandEnum.NEW_RADIO_LIST.getCommandID(), CreationModel.CreationModelType.RADIO_BUTTON_LIST),
    
    // dynamic content
    DYNAMIC_PANEL(Messages.getMessage("MainToolbar.menuButton.dynamicPanel"), ImageResources.DYNAMIC_PANEL_ICON.name().toLowerCase(), false,
            DYNAMIC_CONTENT.getName(), ActionCommandEnum.NEW_DYNAMIC_PANEL.getCommandID(), CreationModel.CreationModelType.DYNAMIC_PANEL),
    /**
     * Because parent holds only a label, two menus whose messages resolved to the same text could
     * not be told apart by a child's parent value.
     */
    DATA_LIST(Messages.getMessage("MainToolbar.menuButton.dataList"), ImageResources.DATA_LIST_ICON.name().toLowerCase(), false,
            DYNAMIC_CONTENT.getName(), ActionCommandEnum.NEW_DATA_LIST.getCommandID(), CreationModel.CreationModelType.DATA_LIST),
    DATA_GRID(Messages.getMessage("MainToolbar.menuButton.dataGrid"), ImageResources.DATA_GRID_ICON.name().toLowerCase(), false,
            DYNAMIC_CONTENT.getName(), ActionCommandEnum.NEW_DATA_GRID.getCommandID(), CreationModel.CreationModelType.DATA_GRID),
    TABLE(Messages.getMessage("MainToolbar.menuButton.table"), ImageResources.TABLE_ICON.name().toLowerCase(), false,
            DYNAMIC_CONTENT.getName(), ActionCommandEnum.NEW_TABLE.getCommandID(), CreationModel.CreationModelType.TABLE),
    TEXT_TABLE(Messages.getMessage("MainToolbar.menuButton.textTable"), ImageResources.TEXT_TABLE_ICON.name().toLowerCase(), false,
            DYNAMIC_CONTENT.getName(), ActionCommandEnum.NEW_TEXT_TABLE.getCommandID(), CreationModel.CreationModelType.TEXT_TABLE),
    
    // special components
    HTML(Messages.getMessage("MainToolbar.menuButton.html"), ImageResources.HTML_ICON.name().toLowerCase(), false,
            SPECIAL_COMPONENTS.getName(), ActionCommandEnum.NEW_BROWSER_HTML.getCommandID(), CreationModel.CreationModelType.HTML),
    /**
     * URL is this enum's own constant, so unqualified uses inside the enum refer to it and not to
     * any URL class.
     */
    URL(Messages.getMessage("MainToolbar.menuButton.url"), ImageResources.URL_ICON.name().toLowerCase(), false,
            SPECIAL_COMPONENTS.getName(), ActionCommandEnum.NEW_BROWSER_URL.getCommandID(), CreationModel.CreationModelType.URL),
    DOCUMENT(Messages.getMessage("MainToolbar.menuButton.document"), ImageResources.DOCUMENT_ICON.name().toLowerCase(), false,
            SPECIAL_COMPONENTS.getName(), ActionCommandEnum.NEW_BROWSER_DOCUMENT.getCommandID(), CreationModel.CreationModelType.DOCUMENT),
    HTML_WEBSITE(Messages.getMessage("MainToolbar.menuButton.htmlWebsite"), ImageResources.HTML_WEBSITE_ICON.name().toLowerCase(), false,
            SPECIAL_COMPONENTS.getName(), ActionCommandEnum.NEW_WEBSITE.getCommandID(), CreationModel.CreationModelType.WEBSITE),
    
    // lines and shapes
    RECTANGLE(Messages.getMessage("MainToolbar.menuButton.rectangle"), ImageResources.RECTANGLE_ICON.name().toLowerCase(), false,
            LINES_AND_SHAPES.getName(), ActionCommandEnum.NEW_RECTANGLE.getCommandID(), CreationModel.CreationModelType.RECTANGLE),
    /**
     * Within each menu, tools appear in declaration order, which is the order values() and
     * ordinal() report.
     */
    ELLIPSE(Messages.getMessage("MainToolbar.menuButton.ellipse"), ImageResources.ELLIPSE_ICON.name().toLowerCase(), false,
            LINES_AND_SHAPES.getName(), ActionCommandEnum.NEW_ELLIPSE.getCommandID(), CreationModel.CreationModelType.ELLIPSE),
    LINE(Messages.getMessage("MainToolbar.menuButton.line"), ImageResources.LINE_ICON.name().toLowerCase(), false,
            LINES_AND_SHAPES.getName(), ActionCommandEnum.NEW_LINE.getCommandID(), CreationModel.CreationModelType.LINE),
    TRIANGLE(Messages.getMessage("MainToolbar.menuButton.triangle"), ImageResources.TRIANGLE_ICON.name().toLowerCase(), false,
            LINES_AND_SHAPES.getName(), ActionCommandEnum.NEW_TRIANGLE.getCommandID(), CreationModel.CreationModelType.TRIANGLE),
    CALLOUT(Messages.getMessage("MainToolbar.menuButton.callout"), ImageResources.CALLOUT_ICON.name().toLowerCase(), false,
            LINES_AND_SHAPES.getName(), ActionCommandEnum.NEW_CALLOUT.getCommandID(), CreationModel.CreationModelType.CALLOUT),
    ARROW(Messages.getMessage("MainToolbar.menuButton.arrow"), ImageResources.ARROW_ICON.name().toLowerCase(), false,
            LINES_AND_SHAPES.getName(), ActionCommandEnum.NEW_ARROW.getCommandID(), CreationModel.CreationModelType.ARROW);

    /**
     * The label is resolved once, when the enum class initializes, and children copy this same
     * string into their parent field.
     */
    private String name;
    /**
     * This is the lowercased ImageResources constant name, used as the icon's CSS class.
     */
    private String imageClass;
    /**
     * This value is boxed, but every constant passes a literal here, so it is never null.
     */
    private Boolean menu;
    /**
     * This is the label of the enclosing menu, or an empty string for top-level entries.
     */
    private String parent;
    /**
     * This is the command ID from ActionCommandEnum; it is an empty string for menu entries.
     */
    private String actionID;
    /**
     * This is the model type to create; it is null for the four menu entries.
     */
    private CreationModel.CreationModelType type;

    /**
     * The constructor runs once per constant, in declaration order, while the enum class
     * initializes.
     */
    WidgetsToolEnum(String name, String imageClass, Boolean menu, String parent, String actionID, CreationModel.CreationModelType type) {
        this.name = name;
        this.imageClass = imageClass;
        this.menu = menu;
        this.parent = parent;
        this.actionID = actionID;
        this.type = type;
    }

    /**
     * Gets the tool name.
     *
     * @return The name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the image class for the icon
     *
     * @return The icon css class.
     */
    public String getImageClass() {
        return this.imageClass;
    }

    /**
     * Whether this tool is a menu or not.
     *
     * @return true if it is a menu, false otherwise.
     */
    public Boolean isMenu() {
        return this.menu;
    }

    /**
     * Gets the parent menu name.
     *
     * @return The parent, empty if it is a top menu.
     */
    public String getParent() {
        return this.parent;
    }

    /**
     * Gets the associated action ID.
     *
     * @return The action ID.
     */
    public String getActionID() {
        // For menu entries this returns an empty string rather than null, unlike getType.
        return this.actionID;
    }

    /**
     * Gets the associated create action type.
     *
     * @return The action type.
     */
    public CreationModel.CreationModelType getType() {
        // Check isMenu first, since menu entries return null here.
        return this.type;
    }

}
