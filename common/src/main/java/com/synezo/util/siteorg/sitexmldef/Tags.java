package com.synezo.util.siteorg.sitexmldef;

/**
 * Holds the element and attribute names of the site XML, along with file names, template markers
 * and expression function names. Fields of an interface are implicitly public, static and final,
 * so those modifiers add nothing here. Every String and int in this interface is a compile-time
 * constant, and the compiler copies it into each class that reads it. After a value changes, every
 * such class must be recompiled, or it keeps the old text. Values are not unique: "name", "type",
 * "code", "description", "style", "submit" and others appear under several constants. A value read
 * back from a file therefore cannot be mapped to a single constant. Two constants with the same
 * value also cannot be separate keys of one map or separate case labels of one switch, since
 * duplicate labels do not compile.
 */
public interface Tags {
	
	/**
	 * These two are file names, not element or attribute names.
	 */
	public final String SITEORG_CONFIG_FILE_NAME = "siteorg-config.xml";
	public final String SITEORG_SITEXML_FILENAME = "site.xml";
	
	/** The tag representing a set of sites */
	public final String SITES = "sites";
	
	/** The tag representing a site (set of views) */
	public final String SITE = "site";
	
	/** The tag representing a set of examples */
	public final String EXAMPLES = "examples";
	
	/** The tag representing a zone definition (within a view) */
	public final String LAYOUT = "layout";
	
	/** The tag representing a zone (within a zone definition) */
	public final String SECTOR = "sector";
	
	/** The tag representing a requirement */
	public final String REQUIREMENT = "requirement";
	
	/** The tag representing a new version */
	public final String VERSION = "version";
	
	/** The tag representing a node with a set of versions */
	public final String VERSIONS = "versions";
	
	/** The tag indicating the active version */
	public final String ACTIVE = "activeVersion";
	
	/** The tag representing the last created requirement code */
	public final String LAST_CODE = "last-code";
	
	
	public final String ANNOTATIONS = "annotations";

	/**
	 * Comment attributes are all lowercase with no separator, as in "parentcode" and
	 * "lastreplydate". AT_PARENT_CODE elsewhere holds "parentCode", and XML names are
	 * case-sensitive, so the two are different attributes. Several names here also differ from
	 * their values: COMMENT_ATTACHMENT holds "filename", COMMENT_COMPONENT "elementid" and
	 * COMMENT_CANVAS "canvasid".
	 */
	public final String COMMENT = "comment";
	public final String COMMENT_CODE = "code";
	public final String COMMENT_AUTHOR = "author";
	public final String COMMENT_CONTENT = "content";
	public final String COMMENT_DATE = "date";
	public final String COMMENT_ATTACHMENT = "filename";
	public final String COMMENT_PARENTCODE = "parentcode";
	public final String COMMENT_ISREAD = "isread";
	public final String COMMENT_LEGEND = "legend";
	public final String COMMENT_CANVAS = "canvasid";
	public final String COMMENT_COMPONENT = "elementid";
	public final String COMMENT_SCENARIO = "scenario";
	public final String COMMENT_SCENARIO_ID = "scenarioid";
	public final String COMMENT_LASTREPLYDATE = "lastreplydate";

	/** The tag representing an event and subsequent actions (within a zone) */
	public final String EVENT = "event";
	
	/** The tag representing the filter previous to subsequent actions */
	public final String EVENT_CASE = "eventCase";
	public final String EVENT_CASE_BLOCK = "eventCaseBlock";
	public final String SUBMIT = "submit";

	/** The tag representing an action (within an event-action)*/
	public final String EVENT_ACTION = "eventAction";
	
	/** The tag representing a show and hide action */
	public final String EVENT_HIDE = "hide";
	
	/** The tag representing a style action */
	public final String EVENT_STYLE = "style";
	
	/** The tag representing an enable disable action */
	public final String EVENT_ENABLE = "enable";
	
	/** The tag representing a focus action */
	public final String EVENT_FOCUS = "focus";
	
	/** The tag representing a delay action */
	public final String EVENT_DELAY = "delay";
	
	/** The tag representing a character for filtering */
	public final String ITEM = "item";
	public final String CHAR = "char";
	
	/** The tags for a movement type constraint */
	public final String CONTROL_KEY = "ctrl";
	public final String SHIFT_KEY = "shift";
	public final String ALT_KEY = "alt";
	
	public final String MOVE_TYPE = "type";
	public final String MOVE_CONSTRAINT = "constraint";
	
	/** The tag for absolute positioning */
	public final String ABSOLUTE_POSITION = "absolute";
	
	/** This is the tag indicating which item will be dragged */
	public final String TARGET_ITEM = "target";
	
	/** This tag represent a visual effect */
	public final String EFFECT = "effect";
	
	public final String EFFECT_TYPE = "type";
	/**
	 * The duration attribute is stored under the name "length", not "duration".
	 */
	public final String EFFECT_DURATION = "length";
	public final String EFFECT_EASING = "easing";
	public final String EFFECT_DIRECTION = "direction";
	public final String EFFECT_NAME = "name";
	public final String EFFECT_MODE = "mode";
	
	/** This tag represents a client side transition between views */
	public final String TRANSITION = "transition";
	
	public final String TRANSITION_TYPE = "type";
	
	
	/** The tag representing a set of tabs */
	public final String TABS = "tabs";

	/**
	 * DEFAULT_TAB has the same value as AT_DEFAULT and AT_ROLE_DEFAULT. SELECTED_TAB has the same
	 * value as SELECTED_TAG.
	 */
	public final String DEFAULT_TAB = "default";	
	public final String SELECTED_TAB = "selected";
	
	/** The tag representing a tab, without affecting history*/
	public final String TAB = "tab";
	
	/** The tag representing a group of elements */ 
	public final String GROUP = "group";
	
	/** The tag representing a description of a group of elements */
	public final String DESCRIPTION = "description";
	
	/** The tag indicating that an object is always shown, whatever its absolute
	 * position is, and independently of where the user scrolls */
	public final String ALWAYS_ACCESSIBLE = "always-accessible";
	
	/** The tag representing that a zone must be pre-checked 
	 * for completion before allowing to access the requirement itself */
	public final String DEPENDENCE = "dependence";
	
	/** The tag representing a menu item */
	public final String ACTION = "action";
	
	/** The tag for a name */
	public final String NAME = "name";
	
	/** The tag representing a set of zones */
	public final String ZONES = "zones";
	
	/** The tag representing a zone */
	public final String ZONE = "zone";

	/** The tag representing a menu bar */
	public final String MENU_BAR = "menu-bar";
	
	/** The tag for identifying the origin of main menu */
	public final String MAIN_MENU = "main-menu";
	
	/** The tag representing an option in a menu bar */
	public final String MENU_ITEM = "menu-item";
	
	/** The tag representing a submenu setting */
	public final String SET_SUBMENU = "set-submenu";
	
	/** The tag indicating a menu */
	public final String MENU = "menu";
	
	/** The tag for a menu link */
	public final String MENU_LINK = "menu-link";
	

	/** The tag representing a set of elements */
	public final String COMPONENTS = "components";
	
	/** The tag indicating a given element */
	public final String COMPONENT = "customComponent";
	
	/** This is the tag for a predefined template content */
	public final String TEMPLATE_CONTENT = "TemplateContent";
	
	public final String DECISION = "decision";
	
	/** This is the tag for the target decision action */
	public final String TARGET = "targetAction";
	
	/** This is the tag for the source decision action */
	public final String SOURCE = "decisionAction";
	
	/** This is the tag for the decision forward  */
	public final String FORWARD = "DecisionForward";
	
	/** This tag represents a set of outgoing forward from an action */
	public final String OUTGOING_FORWARDS = "outgoingForwards";
	/**
	 * The child element is "forward", while FORWARD holds "DecisionForward". FORWARD_TARGET_ACTION
	 * and TARGET both hold "targetAction".
	 */
	public final String OUTGOING_FORWARDS_CHILD = "forward";
	
	public final String FORWARD_NAME = "name";
	public final String FORWARD_DESCRIPTION = "description";
	public final String FORWARD_TARGET_ACTION = "targetAction";
	
	/** The tag representing the component caption
	 * (an static text, title or subtitle) */
	public final String CAPTION = "caption";
	
	public final String TITLE_CAPTION = "title-caption";
	
	public final String BUTTON_CAPTION = "button-caption";
	public final String BUTTON = "button";
	
	public final String MENUITEM_CAPTION = "menuitem-caption";
	public final String AREYOUSURE_CAPTION = "areyousure-caption";

	
	/** Global parameters accessible anywhere */
	public final String GLOBAL_PARAMETERS = "global-parameters";

	/** Site parameters accessible anywhere in a site */
	public final String SITE_PARAMETERS = "site-parameters";
	
	/** The tag representing the referred service */
	public final String IN_USE_BY_SERVICE = "in-use-by-service";

	/** This parameter indicates whether a page is in use by the framework */
	public final String IN_USE_BY_SYSTEM = "in-use-by-system";
	
	/** The tag for the class the page extends */
	public final String EXTENDS = "extends";
	
	/** The tag indicating that a component must be shown */
	public final String SHOW = "show";
	
	/** The tag indicating a content generation */
	public final String GEN = "gen";

	/** The tag indicating a content generation when not logged */
	public final String GENERATION_HOME_WHEN_NOT_LOGGED = "generation-home-when-not-logged";

	/** The tag indicating a content generation when logged */
	public final String GENERATION_HOME_WHEN_LOGGED = "generation-home-when-logged";
	
	/** The tag indicating content generation from the server */
	public final String GENERATION = "generation";
	
	/** The tag indicating that no content has been generated */
	public final String NO_GENERATION = "no-generation";

	/** The tag indicating a fixed content generation */
	public final String FIXED_GENERATION = "fixed-generation";

	/** The value of the GENERATION tag when it indicates a generation */
	public final String GENERATION_TAG_IS_ACTIVE = "generation";

	/** The value of the NO_GENERATION tag when it indicates no generation */
	public final String NO_GENERATION_TAG_IS_ACTIVE = "no-generation";
	
	/** The value of the GEN tag when it indicates generation to some extent. */
	public final String NONE_TAG_IS_ACTIVE = "none";

	/** The value of the GEN tag when it indicates generation to some extent. */
	public final String HARD_NONE_TAG_IS_ACTIVE = "hard-none";

	
	/** The tag for a redirection */
	public final String REDIRECT = "redirect";
	
	/** The tag identifying a view */
	public final String VIEW = "view";
	
	/** The tag identifying a template */
	public final String TEMPLATE = "template";

	/** The tag identifying a screen */
	public final String SCREEN = "screen";

	/** The tag representing a pane for content grouping */
	public final String PANE = "pane";

	/** The tag identifying a parameter */
	public final String PARAMETER = "parameter";

	/** The attribute for indicating the site number */
	public final String AT_SITE_NUMBER = "site-number";
	
	/** The attribute for a name */
	public final String AT_NAME = "name";
	
	/** The attribute for linking to a given command */
	public final String AT_COMMAND = "command";
	
	/** The attribute for a nick */
	public final String AT_NICK = "nick";
	
	/** The attribute for a type */
	public final String AT_TYPE = "type";
	
	/** The attributes for a subtype */
	public final String AT_SUBTYPE_0 = "st0";
	/**
	 * The subtype attributes differ only in their trailing digit. Adding one means adding the next
	 * digit and raising AT_SUBTYPE_NUMBER with it.
	 */
	public final String AT_SUBTYPE_1 = "st1";
	public final String AT_SUBTYPE_2 = "st2";
	public final String AT_SUBTYPE_3 = "st3";
	public final String AT_SUBTYPE_4 = "st4";
	public final String AT_SUBTYPE_5 = "st5";
	
	/**
	 * Prefix for subtype attribute names built from an index. For example, "st" + 3 gives "st3",
	 * the same text as AT_SUBTYPE_3. Changing this prefix alone makes the built names differ from
	 * the six fixed constants.
	 */
	public final String AT_SUBTYPE_BASE = "st"; 
	/**
	 * Count of the subtype attributes. It must equal the number of AT_SUBTYPE_n constants above.
	 * AT_SUBTYPE_BASE followed by an index from 0 to AT_SUBTYPE_NUMBER - 1 gives the same names as
	 * AT_SUBTYPE_0 to AT_SUBTYPE_5. With 6, the last index is 5 and the last name "st5", so a loop
	 * that stops below this count never produces "st6".
	 */
	public final int AT_SUBTYPE_NUMBER = 6;
	
	/** The attribute for a conceptual object */
	public final String AT_OBJ = "obj";
	
	/** The attribute for a concept */
	public final String AT_CONCEPT = "con";
	
	/** The attribute for a value */
	public final String AT_VALUE = "value";
	
	/** The attribute for indicating the action number */
	public final String AT_ACTION_NUMBER = "action-number";

	/** The attribute for indicating the language */
	public final String AT_LANGUAGE = "language";
	
	/** The attribute for defining a date */
	public final String AT_DATE = "date";
	
	/** The attribute for indicating the action group */
	public final String AT_GROUP = "group";
	
	/** The attribute for linking to a given action */
	public final String AT_ACTION = "action";
	
	/** The attribute for indicating the group number */
	public final String AT_GROUP_NUMBER = "group-number";

	/** The attribute for indicating the sector number */
	public final String AT_SECTOR_NUMBER = "sector-number";

	/** The attribute for identifying a sector */
	public final String AT_SECTOR = "sector";
	
	/** The attribute for an Identifier */
	public final String AT_ID = "identifier";

	/** The attribute for identifying a view */
	public final String AT_VIEW = "view";

	/** The attribute for identifying a template */
	public final String AT_TEMPLATE = "template";

	/** The attribute for identifying a screen */
	public final String AT_SCREEN = "screen";

	/** The attribute for identifying a pane */
	public final String AT_PANE = "pane";

	/** The attribute for identifying a JSP */
	public final String AT_JSP = "jsp";

	/** The attribute for identifying a version */
	public final String AT_VERSION = "version";
	
	/** The attribute for identifying a build */
	public final String AT_BUILD = "build";
	
	/** The attribute for identifying the original moving zone */
	public final String AT_ORIGIN_ZONE = "origin-zone";

	/** The attribute for indicating the effort */
	public final String AT_EFFORT = "e";

	
	/** The attribute for a text that identifies a modifying item */
	public final String AT_TEXT = "text";

	/** The attribute for a name to be used as a key for a parameter */
	public final String AT_PARAMETER_KEY = "name";

	/** The attribute for a value to be assigned to a parameter */
	public final String AT_PARAMETER_VALUE = "value";


	/** The attribute for indicating that the value of a parameter be symbolic */
	public final String PARAM_CAN_BE_PARAMETRIC = "can-be-parametric";

	/** The attribute for indicating tha the parameter given associates
	 * a group with a home */
	public final String PARAM_IS_GROUP_HOMEPAGE = "is-group-homepage";

	/** The attribute for indicating that the page requires user verification. */
	public final String PARAM_USER_VERIFICATION_REQUIRED = "user-verification-required";

	/** The attribute for the group type */
	public final String FOLDER_TYPE = "folder-type";

	/** The tag for a system group */
	public final String GROUP_TYPE_SYSTEM = "system";

	/** The tag for a service group */
	public final String GROUP_TYPE_SERVICE = "service";
	/**
	 * ACTION_TYPE_SUBMIT and ACTION_TYPE_NONE share their text with SUBMIT and NONE_TAG_IS_ACTIVE.
	 * A check against "submit" or "none" also matches those other constants.
	 */
	public final String ACTION_TYPE_VIEWLIST = "viewlist";
	public final String ACTION_TYPE_VIEWONE = "viewone";
	public final String ACTION_TYPE_NEW = "new";
	public final String ACTION_TYPE_MODIFY = "modify";
	public final String ACTION_TYPE_VIEWFORM = "viewform";
	public final String ACTION_TYPE_SUBMIT = "submit";
	public final String ACTION_TYPE_NONE = "none";


	/** The tags for languages */
	public final String LANG_SPANISH = "es";
	public final String LANG_ENGLISH = "en";
	public final String LANG_CATALA = "ct";

	/**
	 * Display names for the three language codes above, in the same order: "es" Spanish, "en"
	 * English, "ct" Catalan. Adding a language needs both a code and a name.
	 */
	public final String LANG_NAME_SPANISH = "Spanish";
	public final String LANG_NAME_ENGLISH = "English";
	public final String LANG_NAME_CATALA = "Catalan";

	/** Dictionary definition */
	public final String DICTIONARY = "dictionary";

	public final String WORDS = "words";
	public final String WORD = "word";
	public final String TRANSLATIONS = "translations";

	public final String AT_FROM = "from";
	public final String AT_TO = "to";
	public final String AT_BASE = "base";
	public final String AT_TX = "tx";


	/** A message to indicate that a JSP is here */
	public final String JSP_HERE = "pane JSP here!!";

	/** A message to indicate that a title is here */
	public final String TITLE_HERE = "title here!!";

	/**  for generating action classes */
	public final String START_GENERATED_CODE = "// START - GENERATED CODE.";

	/**  for generating action classes */
	public final String END_GENERATED_CODE = "// END - GENERATED CODE.";

	/**
	 * Opening marker of a block closed by COMMAND_CLASS_CONTENT_END. The two differ only by the
	 * slash after "<". The same holds for the CALL_TEMPLATE, COMMAND_RESPONSE and COMMAND_REDIRECT
	 * pairs below. Each BEGIN has to be edited together with its END.
	 */
	public final String COMMAND_CLASS_CONTENT_BEGIN = "<command-class-content>";

	public final String COMMAND_CLASS_CONTENT_END = "</command-class-content>";

	public final String CALL_TEMPLATE_BEGIN = "<call-template>";

	public final String CALL_TEMPLATE_END = "</call-template>";

	public final String COMMAND_RESPONSE_BEGIN = "<command-show-response>";

	public final String COMMAND_RESPONSE_END = "</command-show-response>";

	public final String COMMAND_REDIRECT_BEGIN = "<command-redirect-response>";

	public final String COMMAND_REDIRECT_END = "</command-redirect-response>";

	/**
	 * Self-closing markers with no END counterpart, unlike the BEGIN/END pairs above.
	 */
	public final String COMMAND_CLASS = "<command-class/>";

	public final String ACTION_CALL_DESCRIPTION = "<action-call-description/>";
	
	public final String ACTION_CALL = "<action-call/>";

	public final String CALL_CONTENT = "<call-content/>";

	public final String EXTENDS_CLASS = "<extends-class/>";

	public final String GENERATION_DATE = "<generation-date/>";

	public final String SCREEN_ID = "<screen-id/>";

	public final String COMMAND_NAME = "<command-name/>";

	public final String ACTION_NAME = "<action-name/>";

	public final String IS_COMMAND_WITH_MULTIPLE_GROUPS_COMMENT = "WARNING: ESTA CLASE COMMAND TIENE VARIOS GRUPOS.";

	public final String NOT_FOUND = "--NOT FOUND--";

	public final String MENU_TYPE_GENERIC = "generic";

	public final String MENU_TYPE_ALLWEBMENUS = "AllWebMenus";

	public final String ITEM_LIST = "item-list";

	public final String USE_ONLY_ONE_ID = "use-only-one-id";

	public final String FIELDS = "fields";

	public final String VISIBLE_FIELDS = "visible-fields";

	public final String HIDDEN_FIELDS = "hidden-fields";

	public final String DISCARDED_FIELDS = "discarded-fields";

	public final String AT_FIELD_NAME = "field-name";

	public final String AT_VISIBLE = "visible";

	public final String AT_DEFAULT = "default";

	public final String AT_IS_PRIMARY_KEY = "is-primmary-key";

	public final String AT_TYPE_OF_FIELD = "type-of-field";

	public final String TYPE_TEXT = "text";
	public final String TYPE_SELECT = "select";
	public final String TYPE_INPUT = "input";

	public final String AT_NUMBER = "number";

	public final String TAG_ROLE = "role";

	public final String AT_ROLE_NAME = "name";

	public final String AT_ROLE_DEFAULT = "default";

	public final String TAG_DESCRIPTION = "description";

	public final String TAG_ACC_GROUPS = "accessible-groups";

	public final String TAG_ROLE_GROUP = "group";

	public final String AT_ROLE_GROUP_NAME = "name";

	public final String SECTIONS = "sections";

	public final String MODULES = "modules";

	/**
	 * Same value as COMPONENTS, so either constant reads and writes the same element.
	 */
	public final String COMPONENTES = "components";

	public final String TAG_FORBB_ACTIONS = "forbidden-actions";

	public final String AT_ROLE_FORBB_ACTIONS_ACTION_NAME = "name";

	public final String AT_ROLE_FORBB_ACTIONS_GROUP_NAME = "group_name";

	public final String TAG_ROLE_ACTION = "action";

	public final String TAG_FORBB_ACTION_REFS = "forbidden-actions-ref";

	public final String TAG_ACTION_REF = "action-ref";

	public final String AT_ACTION_REF_GROUP = "group";
	public final String AT_ACTION_REF_ACTION = "action";
	public final String AT_ACTION_REF_ZONE = "zone";
	public final String AT_ACTION_REF_GROUP_REF = "group-ref";
	public final String AT_ACTION_REF_ACTION_REF = "action-ref";

	/** The attribute indicating whether a role includes the system groups */
	public final String AT_ROLE_HAS_SYSTEMS = "system-groups-included";

	public final String TAG_CONFIG_LANGUAGE = "language";
	public final String TAG_CONFIG_NUM_ACTIONS = "numActions";
	public final String TAG_CONFIG_NEW_PROJECT_NAME = "projectName";

	public final String AT_MENU_STYLE = "style";

	public final String MENU_FIXED_ITEM = "menu-fixed-item";

	public final String OBJECTS = "objects";

	public final String OBJECT = "object";

	public final String MODULE = "module";

	public final String MODULEDESCRIPTION = "description";

	public final String AT_MODULE_NAME = "name";
	
	public final String AT_OBJECT_NAME = "name";

	public final String AT_OBJECT_CODE = "code";
	
	/** The attribute for indicating the concept icon in attribute form item */
	public final String AT_CONCEPT_ICON = "con";

	public final String AT_OBJECT_TYPE = "type";

	public final String INSTANCES = "listInstances";
	public final String INSTANCE = "instance";
	public final String IN_VALUE = "instanceAttValue";

	public final String IN_AT_NAME = "name";
	public final String IN_AT_VALUE = "value";
	public final String IN_STATE = "state";

	public final String AT_OBJECT_ACTIONS_GROUP = "actions-group";

	public final String ASSOCIATIONS = "asociations";

	/**
	 * Integer codes for association cardinality. Their values do not follow declaration order:
	 * one-to-many is 0, many-to-many 1 and one-to-one 2. Nothing should rely on the order of these
	 * lines. The three values must stay distinct, because as compile-time constants they can be
	 * case labels in the same switch.
	 */
	public final int OBJ_ASSOC_CARDINALITY_MANY_TO_MANY = 1;
	public final int OBJ_ASSOC_CARDINALITY_ONE_TO_MANY = 0;
	
	public final int OBJ_ASSOC_CARDINALITY_ONE_TO_ONE = 2;

	/**
	 * Text forms of the same cardinalities, matched by name: "many" goes with 1, "one" with 0 and
	 * "oneToOne" (below) with 2. A change to a code or to its text has to keep each pair in step.
	 */
	public final String OBJ_ASSOC_CARDINALITY_MANY_TO_MANY_TAG = "many";
	public final String OBJ_ASSOC_CARDINALITY_ONE_TO_MANY_TAG = "one";

	public final String OBJ_ASSOC_CARDINALITY_ONE_TO_ONE_TAG = "oneToOne";

	public final String OBJ_ASSOC_ASSOCIATIVE_OBJ_TAG = "associativeBO";

	public final String USER_OBJ_TAG = "userBO";
	
	/** The attribute for indicating the target object of an association */
	public final String AT_ASSOC_BO_TO = "BO-to";

	/** The attribute for indicating the name of an association */
	public final String AT_ASSOC_NAME = "name";

	/** The tag representing a field */
	public final String FIELD = "field";

	/**
	 * This field attribute is "name". AT_FIELD_NAME above is "field-name", so the two are not
	 * interchangeable.
	 */
	public final String AT_FIELD_NAME_EVC = "name";

	public final String AT_FIELD_TYPE = "type";

	/**
	 * Same text as AT_VALUE, AT_PARAMETER_VALUE and IN_AT_VALUE.
	 */
	public final String VALUE_TAG = "value";

	public final String SELECTED_TAG = "selected";

	public final String SCENARIOS = "scenarios";

	public final String SCENARIO = "scenario";

	/**
	 * This value and SCENARIO_NAME_LIST_SCENARIOS ("Scenario") start with a capital letter, while
	 * SCENARIO is "scenario". XML names are case-sensitive, so "Scenario" and "scenario" are
	 * different names.
	 */
	public final String SCENARIO_NAME = "ScenarioName";

	public final String SCENARIO_NAME_LIST_SCENARIOS = "Scenario";

	public final String AT_SCENARIO_DESCRIPTION = "description";

	public final String CONTENT = "content";

	public final String FORMS = "forms";

	public final String FORM = "form";

	public final String FORM_ITEMS_GROUP = "form-group";

	public final String TEXT_BOX = "text-box";

	public final String IMAGE_CONTENT = "image";

	public final String IMAGE_MAP = "image-map";

	public final String EVC_IMAGE = "evc-image";

	public final String IMAGE_NAME = "image-name";

	public final String IMAGE_HEIGHT = "image-height";

	public final String IMAGE_WIDTH = "image-width";

	public final String IMAGE_TYPE = "image-type";

	public final String IMAGE_STYLE = "style";

	public final String IMAGE_ORIGINAL_NAME = "original-name";

	public final String BROWSER_ITEM = "browser-item";

	public final String FLASH_ITEM = "flash-item";

	public final String FLASH_PARAMS = "params";

	public final String WEBSITE_ITEM = "website-item";

	public final String BROWSER_SHOWN_IN_DESIGN_MODE = "shownInDesignMode";
	public final String BROWSER_ENABLED_IN_SIMULATION_MODE = "enabledInSimulationMode";

	public final String BROWSER_CONTENT = "browser-content";
	public final String BROWSER_CONTENT_TYPE = "type";
	public final String BROWSER_HTML = "html";
	public final String BROWSER_URL = "url";

	public final String EVC_FILE = "evc-file";
	public final String EVC_FOLDER = "folder";
	public final String EVC_DIRECTORY = "evc-dir";
	public final String EVC_FILENAME = "name";

	public final String ITEM_GROUP = "item-group";
	public final String CONTENT_ITEM_GROUP = "content-item-group";
	public final String GROUP_CONTAINER = "group-container";
	public final String TAB_CONTAINER = "tab-group";

	public final String TABLE = "table";
	public final String TEXT_TABLE = "textTable";

	public final String CELL = "cell";
	public final String TEXT_CELL = "textCell";

	public final String LINE = "line";

	public final String BOX = "box";
	
	public final String RECTANGLE = "rectangle";
	
	public final String ELLIPSE = "ellipse";

	public final String TABBED_BOX = "tabbedBox";
	public final String RADIO_GRIDVIEW = "radioGrid";

	public final String NAVIGATION_ITEM = "navigation-item";

	public final String NAV_NODE_TREE = "node-tree-item";

	public final String NAV_COMPONENT = "navigation-component";
	public final String NAV_COMP_TYPE = "type";

	public final String NAV_COMP_MENU = "menu";

	public final String NAV_COMP_TREE = "navigationTree";

	public final String NAV_COMP_TABS = "tabsZone";

	public final String NODE_EXPANDED = "nodeExpanded";

	public final String NAV_ITEM_ICON = "icon";

	public final String TREE_ICON_EXPANDABLE = "iconExpandable";
	public final String TREE_ICON_COLLAPSABLE = "iconCollapsable";
	public final String TREE_SHOW_LINES = "show-lines";

	/**
	 * The value is "component". COMPONENT holds "customComponent", and COMPONENTS and COMPONENTES
	 * both hold "components". Pick among these by value, not by name.
	 */
	public final String CUSTOM_COMPONENT = "component";

	public final String ATT_SPACING = "spacing";

	public final String ATT_ICON_WIDTH = "iconWidth";

	public final String TEXT_BOX_CONTENT = "text-box-content";
	public final String TEXT_BOX_INFO = "text-box-info";

	public final String BO_ADDER_FORM_ITEM = "bo-adder-form-group";
	
	public final String ATTRIBUTE_FORM = "attribute-form";
	
	public final String AT_ATT_FORM_LABEL = "label";
	
	public final String AT_ATT_FIELD = "field";
	
	public final String AT_ATT_FIELD_ID = "fieldID";
	
	public final String AT_ATT_OBJECT = "object";
	
	public final String AT_ATT_OBJECT_ID = "objectID";
	
	public final String AT_ATT_ASSOCIATION = "association";
	
	public final String AT_ATT_ASSOCIATION_DIRECT = "associationDirect";

	public final String AT_ATT_REQUIRED = "required";
	
	public final String AT_ATT_WRITABLE = "writable";

	public final String AT_ATT_GROUP_TITLE = "title";
	
	public final String AT_ATT_WITH_BORDER = "withBorder";
	
	/** The attribute for indicating the target object of a field */
	public final String AT_ATT_BO_TO = "BO-to";
	
	/** The attribute for specifying the number columns */
	public final String AT_ATT_GROUP_NUM_COLUMNS = "num-columns";
	
	/** The attribute for specifying the number columns */
	public final String AT_ATT_NUM_COLUMNS = "num-columns";
	
	/** The attribute for specifying the size of the columns */
	public final String AT_ATT_NUM_COLUMNS_SIZE = "num-columns-size";
	
	/** The attribute for specifying the size of the rows */
	public final String AT_ATT_NUM_ROWS_SIZE = "num-rows-size";
	
	/**
	 * Same values as AT_IG_HORIZONTAL_ALIGNMENT and AT_IG_VERTICAL_ALIGNMENT below, so both pairs
	 * name the same two attributes.
	 */
	public final String AT_ATT_HORIZONTAL_ALIGNMENT = "horizontalAlignment";
	
	public final String AT_ATT_VERTICAL_ALIGNMENT = "verticalAlignment";
	
	public final String AT_IG_LAYOUT_TYPE = "layoutType";
	
	public final String AT_IG_VERTICAL = "layoutVertical";
	
	public final String AT_IG_HORIZONTAL = "layoutHorizontal";
	
	public final String AT_IG_FREE = "layoutFree";
	
	public final String AT_IG_HORIZONTAL_ALIGNMENT = "horizontalAlignment";
	
	public final String AT_IG_VERTICAL_ALIGNMENT = "verticalAlignment";
	
	/**
	 * These attribute names are the uppercase "X" and "Y". XML names are case-sensitive, so "x" or
	 * "y" in a file would not match them.
	 */
	public final String AT_POSITION_X = "X";
	
	public final String AT_POSITION_Y = "Y";
	
	public final String AT_WIDTH = "width";
	
	public final String AT_HEIGHT = "height";
	
	public final String AT_ORIENTATION = "horizontal";
	
	public final String AT_SHOW_VERTICAL_SCROLLBAR = "showVerticalScrollbar";
	
	public final String AT_SHOW_HORIZONTAL_SCROLLBAR = "showHorizontalScrollbar";
	
	public final String PAIR = "pair";
	
	public final String LIST = "list";
	public final String ROW = "row";
	public final String ROW_HEADER = "rowHeader";

	public final String ROW_CELL = "rowCell";

	/**
	 * COLUMN holds "listColumn", the same as AT_LIST_COLUMN further down, and not "column".
	 * "column" is the value of AT_TABLE_COLUMN and AT_CELL_COL.
	 */
	public final String COLUMN = "listColumn";

	public final String COLUMN_HEADER = "columnHeader";
	
	public final String FILTER = "filter";
	public final String PAGINATION = "pagination";
	public final String AT_PAGINATION_POSITION = "paginationPosition";
	public final String AT_LIST = "listAssociated";
	public final String AT_LIST_ID = "id";
	public final String AT_LIST_SELECTABLE = "selectable";
	public final String AT_LIST_MULTISELECTABLE = "multiselectable";
	public final String AT_LIST_OBJECT = "object";
	public final String AT_LIST_OBJECT_FROM = "objectFrom";
	public final String AT_LIST_OBJECT_TO = "objectTo";
	public final String AT_LIST_OBJECT_ASSOCIATED = "objectAssociated";
	public final String AT_LIST_TYPE = "type";
	public final String AT_LIST_ASSOCIATION_NAME = "association";
	public final String AT_LIST_ASSOCIATION_ADRESS = "associationAddress";
	public final String AT_LIST_ROW_PER_PAGE = "rowPerPage";
	public final String AT_LIST_ROWACTIONS = "rowactions";
	
	public final String AT_LIST_ROWACTIONSZONE = "rowactionszone";
	
	public final String AT_ZONE_LINK_TITLE = "title";
	
	public final String AT_LIST_FILTER = "filter";
	public final String AT_LIST_PAGINATION = "pagination";
	
	public final String AT_ATT_FORM_CATEGORY = "category";
	
	public final String AT_ATT_FORM_TYPE = "type";
	
	public final String AT_ATT_FORM_SOURCE = "datasource";
	
	public final String AT_SELECTBO_DIRECT = "selectBODirect";
	
	/**
	 * Declared apart from the other ACTION_TYPE_ values near the group types. A list of every
	 * action type has to take this one from here.
	 */
	public final String ACTION_TYPE_REMOVE = "remove";
	
	public final String AT_ASSOC_OBJ_ATT_NAME = "objAtt";
	
	public final String AT_ACTION_COMPLETED = "completed";
	
	public final String AT_INITIAL = "initial";
	
	public final String AT_ASSOCIATION_NAME = "associationName";
	
	public final String AT_ASSOCIATION_TO = "associationBO";
	
	public final String AT_SELECTOR_ATTRIBUTE = "selectorAttribute";
	
	public final String AT_SELECTOR_LABEL = "selectorLabel";
	
	/** The attribute for indicating that a field has a pop up  */
	public final String AT_ATT_FORM_POPUP = "popUp";
	
	/** The attribute for indicating that a field has a pop up  */
	public final String AT_ATT_FORM_POPUP_ALWAYS = "popUpAlways";
	
	/** The tag for indicating whether the component has a pop up */
	public final String IS_POPUP = "isPopUp";
	
	public final String SELECT_BO_ZONE = "selectBOZone";
	
	public final String AT_IS_IN_DESCRIPTOR = "isInDescriptor";

	public final String AT_EVENT_ATTRIBUTES = "eventAtt";
	
	public final String AT_EVENT_SUBTYPE = "subtype";
	
	public final String AT_URL = "url";
	
	public final String AT_SCRIPT = "script";
	
	public final String AT_PATH = "path";
	
	public final String PROJECT_PROPERTIES = "project-properties";
	
	public final String PROPERTY_GENERATED = "generated";
	
	public final String PROPERTY_INACCESSIBLE_ACTIONS = "inaccessibleActions";
	
	public final String PROPERTY_INCOMPLETE_ACTIONS = "incompleteActions";
	
	public final String AT_ROLE_ADMIN = "admin";
	
	public final String AT_ROLE_MASTER = "master";
	
	public final String PROPERTY_URL_OR_ACTION_NULL = "urlOrActionNull";
	
	public final String PROPERTY_COMPANY = "company";
	
	public final String PROPERTY_COMPANY_NAME = "companyName";
	
	public final String PROPERTY_COMPANY_NIF = "companyNIF";
	
	public final String PATH = "path";
	
	public final String URL = "url";

	public final String RECENT = "recent";

	public final String ERROR = "error";
	
	public final String AT_CODE = "code";
	
	/** The attribute for indicating a page */
	public final String AT_PAGE = "page";
	
	/** The attribute for indicating a button */
	public final String AT_BUTTON = "button";
	
	/** The attribute for indicating a page destination */
	public final String AT_PAGE_DESTINATION = "page-destination";
	
	public final String AT_TEMPLATE_ID = "templateID";
	
	public final String AT_PARENT_CODE = "parentCode";

	public final String AT_PAGE_ALIGNMENT = "pageAlignment";
	
	/** The tag representing a event on an object found on stage but not necessarily inserted in cloud of requirements */
	public final String EVENT_OBJECT = "event";
	
	/** The tag representing a style action */
	public final String AT_EVENT_STYLE = "eventStyle";
	
	/** The tag representing a image action */
	public final String EVENT_IMAGE = "imageStyle";
	
	/** The tag representing a popup action */
	public final String EVENT_POPUP = "popupStyle";
	
	public final String CALENDAR = "calendar";
	
	/** The tag representing a state diagram */
	public final String STATEDIAGRAM = "stateDiagram";
	
	/** The tag inside representing a state */
	public final String STATE = "state";
	
	/** The tag representing a set of transitions inside a state diagram */
	public final String STATE_TRANSITIONS = "transitions";
	
	/** The attribute indicating the name of a state */
	public final String STATENAME = "stateName";
	
	/** The attribute "state initial" indicating the initial state */
	public final String STATE_INITIAL = "initialState";
	
	/** The attribute "state" indicating the state source of a transition */
	public final String STATE_TRANSITION_SOURCE = "sourceState";
	
	/** The attribute "state" indicating the state target of a transition */
	public final String STATE_TRANSITION_TARGET = "targetState";

	/** The tag for labeling a transition */
	public final String STATE_TRANSITION = "transition";
	
	/** The tag for labeling a states */
	public final String STATES = "states";
	
	public final String AT_ATT_STATE_AGG = "stateAgg";
	
	/** The attribute for indicating the default initial state of an object */
	public final String STATE_DEFAULTINITIAL = "defaultInitialState"; 
	
	/** The tag representing a column in a list */
	public final String AT_LIST_COLUMN = "listColumn";

	/** The tag representing the label of a column in a list */
	public final String AT_LIST_COLUMN_LABEL = "listColumnLabel";
	
	/** The tag representing the width of a column in a list */
	public final String AT_LIST_COLUMN_HEADER_WIDTH = "listColumnHeaderWidth";
	
	/** The tag representing the height of a column in a list */
	public final String AT_LIST_COLUMN_HEADER_HEIGHT = "listColumnHeaderHeight";
	
	public final String AT_LIST_COLUMN_STATE = "showStateColumn";

	public final String AT_LIST_STATE_FILTER = "filterByStates";
	
	public final String AT_LIST_STATE_FILTER_LIST = "showingStates"; 
	
	/** The attribute for specifying the total rows */
	public final String AT_ATT_NUM_ROWS = "num-rows";
	
	public final String AT_ATT_COLUMN_POS = "column-position";
	
	public final String AT_ATT_ROW_POS = "row-position";
	
	public final String AT_ATT_LINK_ID = "link-id";
	
	/** The tag for labeling use cases */
	public final String USE_CASES = "useCases";
	
	/** The tag for labeling a use case */
	public final String USE_CASE = "useCase";
	
	/** The tag for the name of a use case */
	public final String USE_CASE_NAME = "name";
	
	/** The tag for the description of a use case */
	public final String USE_CASE_DESCRIPTION = "description";
	
	/** The tag for labeling general use cases */
	public final String GENERAL_USE_CASES = "generalUseCases";
	
	/** The tag for labeling business objects */
	public final String USE_CASE_BO = "businessObject";
	
	/** The attribute for specifying a navigation zone */
	public final String NAVIGATION_ZONE = "navigation-zone";
	
	/** The style for the navigation zone */ 
	public final String AT_NAV_ZONE_STYLE = "style";
	
	public final String AT_NAV_ZONE_ALIGN = "align";
	
	/** The navigation zone name */ 
	public final String AT_NAV_ZONE_ZONE_NAME = "zoneName";
	
	/** Whether the navigation zone has a border */ 
	public final String AT_NAV_ZONE_HAS_BORDER = "hasBorder";
	
	/** The navigation zone title */ 
	public final String AT_NAV_ZONE_TITLE = "title";
	
	/** The tag for declaring that a zone must be inside another one */
	public final String ZONE_IN_CONTENT = "zoneincontent";
	
	/**
	 * "style" is also the value of AT_STYLE, IMAGE_STYLE, AT_MENU_STYLE, EVENT_STYLE and
	 * AT_NAV_ZONE_STYLE. AT_EVENT_STYLE, however, is "eventStyle".
	 */
	public final String STYLE = "style";
	
	public final String STYLE_CLASS = "style-class";
	
	public final String AT_TABLE_NUM_COLUMN = "numColumns";
	
	public final String AT_TABLE_NUM_ROW = "numRows";
	
	public final String AT_TABLE = "table";
	
	public final String AT_TEXT_TABLE = "textTable";
	
	public final String AT_TABLE_COLUMN = "column";
	
	public final String AT_TABLE_ROW = "row";
	
	public final String AT_CELL = "cell";
	
	public final String AT_TEXT_CELL = "textCell";
	
	/**
	 * Same values as AT_TABLE_COLUMN and AT_TABLE_ROW. ROW also holds "row".
	 */
	public final String AT_CELL_COL = "column";
	
	public final String AT_CELL_ROW = "row";
	
	public final String AT_CELL_COLSPAN = "colspan";
	
	public final String AT_CELL_ROWSPAN = "rowspan";
	
	public final String AT_CELL_WIDTH = "width";
	
	public final String AT_CELL_HEIGHT = "height";
	
	/**
	 * SUBMIT_BUTTON, AT_IS_SUBMIT, SUBMIT and ACTION_TYPE_SUBMIT all hold "submit".
	 * NO_SUBMIT_BUTTON is "noSubmit", not a negated form of that text.
	 */
	public final String SUBMIT_BUTTON = "submit";
	
	public final String NO_SUBMIT_BUTTON = "noSubmit";
	
	/** If a component is rendered as a button whether it is a tag or a link*/
	public final String AT_IS_SUBMIT = "submit";
	
	public final String AT_STYLE = "style";
	
	public final String AT_ICON = "useicon";
	
	public final String AT_IS_PAGE = "ispage";

	public final String EXPAND = "Expand";
	
	public final String X_EXPAND = "colExpand";
	
	public final String Y_EXPAND = "rowExpand";
	
	public final String V_X_EXPAND = "vectorColExpand";
	
	public final String V_Y_EXPAND = "vectorRowExpand";
	
	public final String CODE = "code";
	
	public final String USE_CASE_TYPE = "type";
	
	public final String PAGINATION_SUMMARY = "pagination-summary";
	
	public final String PAGES_IN_LIST = "pages-in-list";

	public final String RICH_TEXT = "rich-text";
	
	public final String RICH_TEXT_CONTENT = "rich-text-content";
	
	public final String TEXT_RANGE_LIST = "rich-text-range-list";

	public final String RICH_TEXT_INFO = "rich-text-info";
	
	public final String TEXT_RANGE = "text-range";
	
	public final String TEXT_RANGE_START = "text-range-start";
	
	public final String TEXT_RANGE_END = "text-range-end";
	
	public final String ODD_COLOR = "oddColor";
	
	public final String EVEN_COLOR = "evenColor";
	
	public final String CONTENT_EDITABLE = "content-editable";
	
	public final String LEG_LEGENDS = "legends";
	
	public final String LEG_LEGEND = "legend";
	
	public final String LEG_LEGEND_ITEM = "legend-item";
	
	public final String LEG_NAME = "name";
	
	public final String LEG_RED = "red";
	
	public final String LEG_GREEN = "green";
	
	public final String LEG_BLUE = "blue";
	
	public final String LEG_PAGE_ACTION = "PageAction";
	
	public final String LEG_CUSTOM_COMPONENT = "CustomComponent";

	public final String LEG_SCENARIO = "ActivityScenario";

	public final String LEG_REQUIREMENT = "RequirementModel";

	public final String LEG_COMMENT = "CommentModel";

	public final String LEG_TEMPLATE = "Template";

	public final String LEG_BUSINESS_OBJECT = "BusinessObject";
	
	public final String ATT_POPUP_WIDTH = "popUpWidth";

	public final String ATT_POPUP_HEIGHT = "popUpHeight";

	public final String ATT_RESIZABLE = "popUpResizable";

	public final String ATT_CENTERED = "popUpCentered";
	
	public final String ATT_POPUP_LOCATION_LEFT = "popUpLocationLeft";
	
	public final String ATT_POPUP_LOCATION_TOP = "popUpLocationTop";
	
	public final String ATT_POPUP_SCROLLBARS = "popUpScrollbars";
	
	public final String ATT_POPUP_TOOLBAR = "popUpToolbar";
	
	public final String ATT_POPUP_MENUBAR = "popUpMenubar";
	
	public final String ATT_POPUP_LOCATIONBAR = "popUpLocationBar";
	
	public final String ATT_POPUP_STATUSBAR = "popUpStatusBar";
	
	public final String HIDDEN = "hidden";
	
	public final String VISIBLE = "visible";
	
	public final String LOCKED = "locked";
	
	public final String INFO = "info";
	
	public final String TOOLTIP = "tooltip";
	
	public final String USER_ID = "userID";
	
	public final String LIST_BACKUPS = "backups";
	
	public final String BACKUP = "backup";
	
	public final String BACKUP_ID = "id";

	public final String BACKUP_FILE = "file";

	public final String BACKUP_PATH = "path";
	
	public final String AT_ATT_DEFAULT_VALUE = "defaultValue";
	
	public final String AT_ATT_DESCRIPTOR_VALUE = "descriptor";
	
	public final String MANUAL_CONDITION = "manualCondition";
	public final String EVENT_CONDITION = "eventCondition";
	
	public final String BL_EXPRESSION = "BLExpression";
	
	public final String EXPRESSION_VALUE = "Value";
	
	public final String EXPRESSION_FUNCTION = "Function";
	
	/**
	 * Function identifiers start with a capital letter, unlike nearly every element and attribute
	 * name in this interface. String.equals is case-sensitive, so "equals" does not match
	 * EQUALS_FUNCTION_NAME.
	 */
	public final String DIFF_FUNCTION_NAME = "Difference";

	public final String EQUALS_FUNCTION_NAME = "Equals";
	
	public final String GREATER_FUNCTION_NAME = "Greater";
	
	public final String GREATER_EQUALS_FUNCTION_NAME = "GreaterOrEquals";
	
	public final String LESS_FUNCTION_NAME = "Less";
	
	public final String LESS_EQUALS_FUNCTION_NAME = "LessOrEquals";
	
	public final String EMPTY_FUNCTION_NAME = "Empty";
	
	public final String AND_FUNCTION_NAME = "And";

	public final String OR_FUNCTION_NAME = "Or";
	
	public final String XOR_FUNCTION_NAME = "XOr";
	
	public final String NOT_FUNCTION_NAME = "Not";

	public final String DIV_FUNCTION_NAME = "Division";
	
	public final String MUL_FUNCTION_NAME = "Multiply";
	
	public final String PLUS_FUNCTION_NAME = "Plus";
	
	public final String MINUS_FUNCTION_NAME = "Minus";
	
	public final String CONCAT_FUNCTION_NAME = "Concat";
	
	public final String COUNT_FUNCTION_NAME = "Count";
	
	public final String SQRT_FUNCTION_NAME = "Sqrt";
	
	public final String MOD_FUNCTION_NAME = "Mod";
	
	public final String SUBSTRING_FUNCTION_NAME = "Substring";
	
	public final String INDEXOF_FUNCTION_NAME = "IndexOf";
	
	public final String ROUND_FUNCTION_NAME = "Round";
	
	public final String PERCENT_FUNCTION_NAME = "Percent";
	
	public final String ABS_FUNCTION_NAME = "Abs";
	
	public final String AVG_FUNCTION_NAME = "Avg";
	
	public final String MAX_FUNCTION_NAME = "Max";
	
	public final String MIN_FUNCTION_NAME = "Min";
	
	public final String UPPER_FUNCTION_NAME = "Upper";
	
	public final String LOWER_FUNCTION_NAME = "Lower";
	
	public final String FIRST_UPPER_FUNCTION_NAME ="FirstUpper";
	
	public final String CONTAINS_FUNCTION_NAME = "Contains";
	
	public final String REGEXP_FUNCTION_NAME = "RegExp";
	
	public final String NEW_FUNCTION_NAME = "New";
	
	public final String MODIFY_FUNCTION_NAME = "Modify";
	
	public final String DELETE_FUNCTION_NAME = "Delete";
	
	public final String FILTER_FUNCTION_NAME = "Filter";
	
	public final String SELECT_FUNCTION_NAME = "Select";
	
	public final String SORT_FUNCTION_NAME = "Sort";
	
	/**
	 * Each aggregate name here is the plain function name plus "Data". For example,
	 * AVG_FUNCTION_NAME is "Avg" and this group's AVG_DATA_FUNCTION_NAME is "AvgData"; Max, Min
	 * and Count follow the same rule.
	 */
	public final String SUM_DATA_FUNCTION_NAME = "SumData";
	
	public final String AVG_DATA_FUNCTION_NAME = "AvgData";
	
	public final String MAX_DATA_FUNCTION_NAME = "MaxData";
	
	public final String MIN_DATA_FUNCTION_NAME = "MinData";
	
	public final String COUNT_DATA_FUNCTION_NAME = "CountData";
	
	/**
	 * The value is "Distinct", without the "Data" suffix the other *_DATA_ constants carry. It
	 * cannot be derived from the pattern above.
	 */
	public final String DISTINCT_DATA_FUNCTION_NAME = "Distinct";
	
	public final String ADD_TO_FUNCTION_NAME = "AddTo";
	
	public final String REMOVE_FROM_FUNCTION_NAME = "RemoveFrom";
	
	public final String FIRST_PAGE_FUNCTION_NAME = "FirstPage";
	
	public final String LAST_PAGE_FUNCTION_NAME = "LastPage";
	
	public final String PREVIOUS_PAGE_FUNCTION_NAME = "PreviousPage";
	
	public final String NEXT_PAGE_FUNCTION_NAME = "NextPage";
	
	public final String EXPR_MUTABLE_TYPE = "mutableType";
	
	public final String EXPR_TEXT_CONSTANT_VALUE = "textConstant";
	
	public final String EXPR_IMAGE_CONSTANT_VALUE = "imageConstant";
	
	public final String EXPR_DATE_CONSTANT_VALUE = "dateConstant";
	
	public final String EXPR_SYSTEM_DATE_CONSTANT_VALUE = "systemDate";
	
	public final String EXPR_SYSTEM_TIME_CONSTANT_VALUE = "systemTime";
	
	public final String EXPR_MUTABLE_VALUE = "mutable";
	
	public final String EXPR_VARIABLE_VALUE = "variable";
	
	public final String EXPR_ATTRIBUTE_VALUE = "attribute";
	
	public final String EXPR_EMPTY_VALUE = "empty";
	
	public final String EXPR_RANDOM_VALUE = "random";
	
	public final String EXPR_TEXT_VALUE = "text";
	
	public final String EXPR_DATE_VALUE = "date";
	
	public final String EXPR_REG_NUMBER = "isNumber";
	
	public final String EXPR_REG_EMAIL = "isEmail";

	public final String EXPR_REG_PERCENTAGE = "isPercentage";
	
	public final String EXPR_REG_MONEY = "isMoney";
	
	public final String EXPR_REG_PHONE = "isPhone";
	
	public final String EXPR_REG_POSTAL = "isPostalCode";
	
	public final String EXPR_REG_CREDIT = "isCreditCard";
	
	public final String EXPR_REG_URL = "isUrl";
	
	public final String AT_MUTABLE_VALUE_HOLDER_ID = "holderId";
	
	public final String AT_VARIABLE_NAME = "variableName";
	
	public final String AT_ATTRIBUTE_NAME = "attributeName";
	
	/**
	 * AT_GLOBAL_VARIABLE holds "variable", the same as EXPR_VARIABLE_VALUE. AT_GLOBAL_VARIABLES is
	 * "globalVariables", not a plural of that value.
	 */
	public final String AT_GLOBAL_VARIABLE = "variable";
	
	public final String AT_GLOBAL_VARIABLES = "globalVariables";
	
	public final String COLOR = "color";
	
	public final String FOLDERS = "folders";
	
	public final String FOLDER = "folder";

	/** The POP UP parent object*/
	public final String POPUP = "popUp";
	
	public final String AT_FOLDER_POSITION = "folderPosition";

}
