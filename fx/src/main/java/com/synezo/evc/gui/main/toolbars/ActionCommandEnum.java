/*
 * Catalogues the application's commands: each constant pairs a short name with a command ID, built
 * by appending ".command" to the lower-cased name, and with the handler class to use for it. Most
 * constants use the one-argument constructor and so get ActionHandler; only ACTIVATE_PAN_TOOL and
 * RESTART name another handler class. Nothing is computed after construction; the three getters
 * just return what the constructor stored. ChoseToolsEnum refers to the tool-activation constants
 * to tie tools to their commands.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ModeKeyReleaseHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.RestartHandler;

/**
 * values() and ordinal() follow declaration order, so inserting a constant shifts the ordinals of
 * every later one; each command ID comes from the name string, not from the ordinal.
 */
public enum ActionCommandEnum {
    // File Menu
    NEW_PROTOTYPE("prototype"),
    NEW_SHARED_PROTOTYPE("sharedprototype"),
    NEW_SCREEN("newscreen"),
    NEW_DATA_MASTER("newdatamaster"),
    NEW_TEMPLATE("newtemplate"),
    NEW_SCENARIO("newscenario"),
    NEW_MASTER("newmaster"),
    NEW_VARIABLE("newvariable"),

    NEW_RECTANGLE("newrectangle"),
    NEW_ELLIPSE("newellipse"),
    NEW_TRIANGLE("newtriangle"),
    NEW_CALLOUT("newcallout"),
    NEW_LINE("newline"),
    NEW_ARROW("newarrow"),
    NEW_PATH("newpath"),
    NEW_RICHTEXT("newrichtext"),
    NEW_IMAGE("newimage"),
    NEW_TEXT_TABLE("newtexttable"),
    NEW_INPUT("newinput"),
    NEW_CHECKBOX("newcheckbox"),
    NEW_RADIO("newradio"),
    NEW_DATE("newdate"),
    NEW_FILE_UPLOAD("newfileupload"),
    NEW_LIST_BOX("newlistbox"),
    NEW_CUSTOM_SELECT_LIST("newcustomselectlist"),
    NEW_MULTISELECT("newmultiselect"),
    NEW_RADIO_LIST("newradiolist"),
    NEW_CHECK_LIST("newchecklist"),
    NEW_BUTTON("newbutton"),
    NEW_HOTSPOT("newhotspot"),
    NEW_DYNAMIC_PANEL("dynamicpanel"),
    NEW_BROWSER_URL("newbrowserurl"),
    NEW_BROWSER_DOCUMENT("newbrowserdocument"),
    NEW_BROWSER_HTML("newbrowserhtml"),

    NEW_WEBSITE("newwebsite"),
    NEW_TABLE("newtable"),
    NEW_DATA_LIST("newdatalist"),
    NEW_DATA_GRID("newdatagrid"),

    NEW_SCENARIO_DECISION("newscenariodecision"),
    NEW_SCENARIO_ACTION("newscenarioaction"),
    NEW_SCENARIO_NOTE("newscenarionote"),
    NEW_SCENARIO_IMAGE("newscenarioimage"),
    NEW_SCREEN_FROM_SCENARIO("newscreenfromscenario"),
    NEW_SCENARIO_DIAMOND("newscenariodiamond"),
    NEW_SCENARIO_SQUARE("newscenariosquare"),
    NEW_SCENARIO_ELLIPSE("newscenarioellipse"),
    NEW_SCENARIO_SCREEN("newscenarioscreen"),
    NEW_SCENARIO_TEXT("newscenariotext"),

    /**
     * ChoseToolsEnum maps its tools to these activation commands, and two of its tools share
     * ACTIVATE_DIRECT_SELECT_TOOL.
     */
    ACTIVATE_SELECT_TOOL("activateselecttool"),
    ACTIVATE_DIRECT_SELECT_TOOL("activatedirectselecttool"),
    ACTIVATE_ERASE_TOOL("activateerasetool"),
    ACTIVATE_PEN_TOOL_CREATE_PATH("activatepentoolcreatepath"),
    ACTIVATE_COPY_STYLE_TOOL("activatecopystyletool"),
    ACTIVATE_COPY_EVENTS_TOOL("activatecopyeventstool"),
    ACTIVATE_CROP_IMAGE_TOOL("activatecropimagetool"),
    ACTIVATE_ZOOM_TOOL("activatezoomtool"),
    ACTIVATE_FREE_CONNECTION_TOOL("activatefreeconnectiontool"),
    ACTIVATE_STRAIGHT_CONNECTION_TOOL("activatestraightconnectiontool"),
    ACTIVATE_CURVED_CONNECTION_TOOL("activatecurvedconnectiontool"),
    ACTIVATE_SLICE_TOOL("activateslicetool"),
    /**
     * getHandlerClass returns ModeKeyReleaseHandler for this constant instead of the default
     * ActionHandler, the only activation command set up that way.
     */
    ACTIVATE_PAN_TOOL("activatepantool", ModeKeyReleaseHandler.class),

    /**
     * Underscores in a name are kept, so the ID here is "open_local.command".
     */
    OPEN_LOCAL("open_local"),
    OPEN_CLOUD("open_cloud"),
    CLOSE("close"),
    SAVE("save"),
    SAVE_AS("saveas"),
    EXPORT_TO_DOCX("exporttodocx"),
    EXPORT_CUSTOM_DOC("exportcustomdocument"),
    EXPORT_TO_HTML("exporthtml"),
    SAVE_AS_IMAGES("saveimages"),
    RECOVER_PROTOTYPE("recoverprototype"),
    PREFERENCES("preferences"),
    IMPORT_PROTOTYPE("importprototype"),
    IMPORT_SCREEN("importscreen"),
    IMPORT_TEMPLATE("importtemplate"),
    IMPORT_MASTER("importmaster"),
    IMPORT_WIDGET_LIBRARY("importwidgetlibrary"),
    IMPORT_DATA_MASTER_FROM_CSV("importdatamasterfromcsv"),
    IMPORT_REQUIREMENTS_FROM_CSV("importrequirementsfromcsv"),

    EXPORT_PROTOTYPE("exportprototype"),
    EXPORT_SCREEN("exportscreen"),
    EXPORT_TEMPLATE("exporttemplate"),
    EXPORT_MASTER("exportmaster"),
    EXPORT_COMMENTS("exportcomments"),
    EXPORT_REQUIREMENTS_TO_CSV("exportrequirementstocsv"),
    REQUIREMENTS_CONFIGURATION("requirementsconfiguration"),
    IMPORT_SKETCH_FILE("importsketchfile"),
    IMPORT_FIGMA_FILE("importfigmafile"),
    IMPORT_ADOBEXD_FILE("importadobexdfile"),
    IMPORT_ILLUSTRATOR_FILE("importillustratorfile"),
    DOWNLOAD_TEMPLATES("downloadtemplates"),

    /**
     * The second of the two constants that pass a handler class; getHandlerClass returns
     * RestartHandler here.
     */
    RESTART("restart", RestartHandler.class),
    EXIT("exit"),

    // Text Menu Actions
    BOLD_TEXT("boldText"),
    /**
     * These names keep camel case: getName returns them as written, while getCommandID lower-cases
     * them, so "italicText" becomes "italictext.command".
     */
    ITALIC_TEXT("italicText"),
    UNDERLINE_TEXT("underlineText"),
    STRIKETHROUGH_TEXT("strikethroughText"),
    ALIGN_LEFT_TEXT("alignLeftText"),
    ALIGN_CENTER_TEXT("alignLeftCenter"),
    ALIGN_RIGHT_TEXT("alignLeftRight"),

    // Image Menu actions
    BROWSE_IMAGE("browseimage"),
    CROP_IMAGE("cropimage"),
    FLIP_HORIZONTAL_IMAGE("fliphorizontalimage"),
    FLIP_VERTICAL_IMAGE("flipverticalimage"),
    ORIGINAL_IMAGE_SIZE("originalimagesize"),
    CLEAR_IMAGE("clearimage"),

    // Table Menu Actions
    NEW_COLUMN("newcolumn"),
    NEW_ROW("newrow"),
    SELECT_COLUMN("selectcolumn"),
    INSERT_COLUMN_RIGHT("insertcolumnright"),
    INSERT_COLUMN_LEFT("insertcolumnleft"),
    SELECT_ROW("selectrow"),
    INSERT_ROW_ABOVE("insertrowabove"),
    INSERT_ROW_BELOW("insertrwobelow"),
    SPLIT_CELL_VERTICALLY("splitcellvertically"),
    SPLIT_CELL_HORIZONTALLY("splitcellhorizontally"),
    MERGE_CELLS("mergecells"),

    // Conditional actions/handlers
    COPY_AS_SVG("copyassvg"),
    /**
     * Each of these still uses the default ActionHandler class; this enum holds no condition on
     * when they apply.
     */
    TURN_INTO_VECTOR("turnintovector"),
    TURN_INTO_IMAGE("turnintoimage"),
    TURN_INTO_RECTANGLE("turnintorectangle"),
    TURN_INTO_ELLIPSE("turnintoellipse"),
    TURN_INTO_TRIANGLE("turnintotriangle"),
    TURN_INTO_INPUT_TEXT("turnintoinputtext"),
    TURN_INTO_DROPDOWN("turnintodropdown"),
    TURN_INTO_DATE("turnintodate"),
    TURN_INTO_INPUT_FILE("turnintoinputfile"),
    TURN_INTO_RADIO_LIST("turnintoradiolist"),
    TURN_INTO_CHECK_LIST("turnintochecklist"),
    TURN_INTO_LIST_BOX("turnintolistbox"),
    TURN_INTO_MULTI_SELECT_LIST_BOX("turnintomultiselectlistbox"),
    TURN_INTO_RADIO_BUTTON("turnintoradiobutton"),
    TURN_INTO_CHECK_BOX("turnintocheckbox"),
    NEW_TREE_NODE("newtreenode"),
    NEW_MENU_NODE("newmenunode"),
    NEW_PANEL("new_panel"),
    DELETE_PANEL("delete_panel"),
    DUPLICATE_PANEL("duplicate_panel"),
    EDIT_MASTER("edit_master"),
    DETACH_MASTER("detach_master"),
    RESET_ALL_OVERRIDES("reset_all_overrides"),
    RESET_OVERRIDES("reset_overrides"),
    NEW_DATALIST_DATAFIELD("new_datalist_field"),
    ADD_DATALIST_COLUMN("add_datalist_column"),
    NEW_DATAGRID_FIELD("new_datagrid_field"),

    DEFAULT_STYLES("defaultstyles"),
    UNDO("undo"),
    REDO("redo"),
    COPY("copy"),
    CUT("cut"),
    PASTE("paste"),
    DELETE("delete"),
    SELECT_ALL("selectall"),
    DUPLICATE("duplicate"),
    FIND("find"),
    REPLACE("replace"),
    REPLACE_STYLES("replacestyles"),
    BRING_TO_FRONT("bringtofront"),
    SEND_TO_BACK("sendtoback"),
    MOVE_FORWARDS("moveforwards"),
    MOVE_BACKWARDS("movebackwards"),
    ALIGN_LEFT("alignleft"),
    ALIGN_CENTER("aligncenter"),
    ALIGN_RIGHT("alignright"),
    ALIGN_TOP("aligntop"),
    ALIGN_MIDDLE("alignmiddle"),
    ALIGN_BOTTOM("alignbottom"),
    DISTRIBUTE_VERTICALLY("distributevertically"),
    DISTRIBUTE_HORIZONTALLY("distributehorizontally"),
    MATCH_WIDTH("matchwidth"),
    MATCH_HEIGHT("matchheight"),
    MATCH_SIZE("matchsize"),
    GROUP("group"),
    UNGROUP("ungroup"),
    GROUP_IN_DYNAMIC_PANEL("groupdynamicpanel"),
    GROUP_IN_MASTER("groupmaster"),
    GROUP_IN_SLICE("groupslice"),
    CENTER_CONTENT("centercontent"),
    PATH_FLIP_HORIZONTAL("pathfliphorizontal"),
    PATH_FLIP_VERTICAL("pathflipvertical"),
    OUTLINE_STROKE("outlinestroke"),

    // preview and view actions
    PREVIEW_MODE("previewmode"),
    ZOOM_IN("zoomin"),
    ZOOM_OUT("zoomout"),
    ZOOM_100("zoom100"),
    ZOOM_FIT_ALL("zoomfitall"),
    VIEW_RULERS("viewrulers"),
    VIEW_GRID("viewgrid"),
    SNAP_TO_GRID("snaptogrid"),
    SNAP_TO_GEOMETRY("snaptogeometry"),
    VIEW_DEVICE_BORDERS("viewdeviceborders"),
    FADE_TEMPLATE_COMPONENTS("fadetemplatecomponents"),
    VIEW_COMPONENTS_MARKED_AS_HIDDEN("viewcomponentsmarkedhidden"),
    VIEW_HIDDEN_MARKER("viewhiddenmarker"),
    VIEW_EVENT_MARKER("vieweventmarker"),
    VIEW_PIN_MARKER("viewpinmarker"),
    VIEW_COMMENT_MARKER("viewcommentmarker"),
    VIEW_LOCK_MARKER("viewlockmarker"),
    VIEW_REQUIREMENT_MARKER("viewrequirementmarker"),
    VIEW_OVERRIDE_MARKER("viewoverridemarker"),
    VIEW_MISSING_FONTS_MARKER("viewmissingfontsmarker"),
    VIEW_WIDGETS("viewwidgets"),
    VIEW_PROPERTIES("viewproperties"),
    VIEW_SCREENS("viewscreens"),
    VIEW_TEMPLATES("viewtemplates"),
    VIEW_MASTERS("viewmasters"),
    VIEW_OUTLINE("viewoutline"),
    VIEW_DATAMASTERS("viewdatamasters"),
    VIEW_VARIABLES("viewvariables"),
    VIEW_CSS("viewcss"),
    VIEW_NAVIGATOR("viewnavigator"),
    VIEW_EVENTS("viewevents"),
    VIEW_COMMENTS("viewcomments"),
    VIEW_REQUIREMENTS("viewrequirements"),
    SCENARIO_VIEW_WIDGETS("scenarioviewwidgets"),
    SCENARIO_VIEW_SCREENS("scenarioviewscreens"),
    SCENARIO_VIEW_SCENARIOS("scenarioviewscenarios"),
    SCENARIO_VIEW_PROPERTIES("scenarioviewproperties"),
    SCENARIO_VIEW_OUTLINE("scenarioviewoutline"),
    SCENARIO_VIEW_NAVIGATOR("scenarioviewnavigator"),
    SCENARIO_VIEW_COMMENTS("scenarioviewcomments"),
    SCENARIO_VIEW_REQUIREMENTS("scenarioviewrequirements"),
    VIEW_TRANSITION_LABELS("viewtransitionlabels"),
    VIEW_MISSING_EVENT_ICONS("viewmissingeventicons"),
    RESET_WORKSPACE("resetworkspace"),
    REQUIREMENT_DETAILS("requirementdetails"),

    SIMULATE_PROTOTYPE("simulateprototype"),
    VIEW_ON_DEVICE("viewondevice"),
    SIMULATION_SETTINGS("simulationsettings"),
    PROTOTYPE_COMPONENTS_FILTER("prototypecomponentsfilter"),
    MANAGE_LIBRARIES("managelibraries"),
    DOWNLOAD_LIBRARY("downloadlibrary"),
    NEW_WIDGET_LIBRARY("newlibrary"),
    COMMIT_ALL_SHARED_LIBRARIES("commitalllibraries"),
    UPDATE_ALL_SHARED_LIBRARIES("updatealllibraries"),

    /**
     * The TW_ prefix is on the constant only; names such as "commitall" carry no prefix, so the ID
     * is "commitall.command".
     */
    TW_COMMIT_ALL("commitall"),
    TW_SHARE_PROTOTYPE("shareprototype"),
    TW_UPDATE_ALL("updateall"),
    TW_SHOW_HISTORY("showhitory"),
    TW_ADD_REMOVE_USERS("addremoveusers"),
    TW_GET_LINK("getlink"),
    TW_MOVE_FOLDER("movefolder"),
    TW_RENAME("renameprototype"),
    TW_UNLOCK_ALL("unlockall"),
    TW_UNLOCK_USER("unlockuser"),
    REFRESH_COMMENTS("refreshcomments"),

    INSTALL_PLUG_IN("installplugin"),
    CODE_YOUR_OWN_PLUG_IN("codeonwplugin"),
    JIRA_EXPORT("jiraexport"),
    JIRA_IMPORT("jiraimport"),
    JIRA_CONFIG("jiraconfig"),
    TFS_EXPORT("tfsexport"),
    TFS_IMPORT("tfsimport"),
    /**
     * Constant names and command names need not match: this one yields "tfs.command".
     */
    TFS_CONFIG("tfs"),

    SHOW_WELCOME_WINDOW("showwelcomewindow"),
    SHOW_OVERVIEW("showoverview"),
    TUTORIALS("tutorials"),
    CONTACT_CLIENT_SUPPORT("clientsupport"),
    COMMUNITY("community"),
    HELP("help"),
    CHECK_UPDATES("checkupdates"),
    RENEW_MAINTENANCE("reniewmaintenance"),
    VALIDATE_ACCOUNT("validateaccount"),
    ABOUT("about"),
    VISIT_HOMEPAGE("homepage"),
    SIGN_OUT("signout"),

    MANAGE_REQUIREMENTS("managerequirements"),
    LOCK_ITEM("lockitem"),
    UNLOCK_ITEM("unlockitem"),
    NEW_COMMENT("newcomment"),
    NEW_REQUIREMENT("newrequirement"),
    NEW_EVENT("newevent"),
    /**
     * The semicolon ends the constant list; each constant above has been built by one of the two
     * constructors below once the enum class finishes initialising.
     */
    ACTIVATE_FEATURES("activatefeatures");


    /**
     * The name exactly as passed, case preserved; getName returns it.
     */
    private String name;
    /**
     * Derived once in the constructor and never recomputed.
     */
    private String commandID;
    /**
     * A raw Class, so the constructor accepts any class, and callers of getHandlerClass get no
     * compile-time guarantee that it is an ActionHandler type.
     */
    private Class handlerClass;

    /**
     * Delegates with ActionHandler.class, giving every constant declared with a single argument
     * the default handler.
     */
    ActionCommandEnum(String name) {
        this(name, ActionHandler.class);
    }

    /**
     * A null name would throw NullPointerException at toLowerCase, which for an enum surfaces
     * while the class initialises.
     */
    ActionCommandEnum(String name, Class handlerClass) {
        this.name = name;
        // Lower-cases and appends a fixed suffix: "alignLeftText" gives "alignlefttext.command".
        // Two names that differ only in case would therefore get the same ID.
        this.commandID = name.toLowerCase() + ".command";
        this.handlerClass = handlerClass;
    }

    /**
     * Returns the name, not the ID; getCommandID gives the lower-cased, suffixed form.
     */
    public String getName() {
        return name;
    }

    public String getCommandID() {
        return commandID;
    }

    /**
     * ActionHandler for every constant except ACTIVATE_PAN_TOOL and RESTART.
     */
    public Class getHandlerClass() {
        return handlerClass;
    }
}
