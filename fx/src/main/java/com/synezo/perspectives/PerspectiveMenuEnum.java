package com.synezo.perspectives;

/**
 * The enum PerspectiveMenuEnum.
 * Contains all menus as well as groups of actions to be used by perspectives.
 * These values will be used to fill the menu bar and context menus.
 */
public enum PerspectiveMenuEnum {
	
	/** Menu bar items. Should always have a associated command. **/
	FILE("File"),
	EDIT("Edit"),
	ARRANGE("Arrange"),
	VIEW("View"),
	PALETTES("Palettes"),
	WINDOW("Window"),
	PLUGINS("Plugins"),	
	HELP("Help"),	
	
	/** Sub-menu items. Should always have a associated command. **/
	OPEN_RECENT("OpenRecent"),	
	SIMULATE("SimulateMenu"),
	WIDGETS("WidgetsMenu"),	
	IMPORT("ImportMenu"),
	EXPORT("ExportMenu"),
	
	/** Context menu items. Should always have a associated command. **/
	IMAGE("Image"),
	TABLE("Table"),
	EDIT_WIDGET("EditWidget"),
	EDIT_WIDGET_CONTENT("EditWidgetContent"),
	SAVE_WIDGET("SaveWidget"),
	REMOVE_WIDGET("RemoveWidget"),
	SELECT_CANVAS("SelectCanvas"),
	//TODO Put this inside tab group?
	DELETE_TAB("DeleteTab"),
	DUPLICATE_TAB("DuplicateTab"),
	DUPLICATE("Duplicate"),
	DUPLICATE_GRAPH("DuplicateGraph"),
	SAVE_AS_IMAGE("SaveASImage"),
	USER_WIDGET_LIBRARY_ACTIONS("UserWidgetLibraryActions"),
	
	/** Subscribable actions groups. Can only be used as a group of actions, not as a menu **/
	LOCK_ACTIONS("LockActions"),
	ORDER_ACTIONS("OrderActions"),
	PATH_ACTIONS("PathActions"),
	GROUP_ACTIONS("GroupActions"),
	COPY_CUT_PASTE_ACTIONS("CopyCutPasteActions"),
	DELETE_ACTIONS("DeleteActions"),
	CANVAS_ACTIONS("CanvasActions"),	
	ALIGN_ACTIONS("AlignActions"),
	DISTRIBUTE_ACTIONS("DistributeActions"),
	IMAGE_ACTIONS("ImageActions"),
	TABLE_CELL_ACTIONS("TableCellActions"),
	TABLE_ACTIONS("TableActions"),	
	FOLDERS_ACTIONS("FoldersActions"),
	LEGEND_ACTIONS("LegendActions"),
	MENU_ACTIONS("MenuActions"),
	//TODO Review if must go here:	
	SCENARIO_SCREEN_ACTIONS("ScenarioScreenActions"),
	
	/** Elements with their own building method **/
	TREE_ACTIONS("TreeActions"),
	REMOVE_EVENTS("RemoveEvents"),
	
	/**
	 * Built by the no-argument constructor, so its label is empty and its command id is
	 * ".command".
	 */
	SEPARATOR;
	
	/**
	 * The label is used only to derive commandId and has no getter of its own.
	 */
	private String label;
	private String commandId;
	
	private PerspectiveMenuEnum(String label) {
		this.label = label;
		// The command id is the label plus a suffix: EDIT gives "Edit.command" and OPEN_RECENT
		// gives "OpenRecent.command".
		this.commandId = this.label + ".command";
	}
	
	private PerspectiveMenuEnum(){
		this("");
	}
	
	/**
	 * This is the value perspectives register, for example in their context menu command id lists.
	 */
	public String getCommandID(){
		return commandId;		
	}

}
