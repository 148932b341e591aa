/*
 * Resolves a metric action to the label string reported for it. A fixed table is filled once when
 * the class loads. getActionName tries three sources in order: a dynamic rule for
 * ADD_NEW_ITEM_TO_CONTAINER that reads the caller's params map, then the table, then the enum
 * constant's own name. The dynamic rule removes an entry from the map it is given, so callers see
 * params change.
 */
package com.synezo.metrics;

import com.synezo.evc.model.IModelComponent;
import com.synezo.util.metrics.MetricActionNames;

import java.util.HashMap;

/**
 * Maps metric action names to their labels.
 *
 */
public class MetricActionLabels {

	/**
	 * Written only in the static initializer below and only read afterwards. Any action without an
	 * entry falls back to its enum name in getActionName.
	 */
	private static final HashMap<MetricActionNames, String> actionLabels = new HashMap<MetricActionNames, String>();

	/* Initialize the ActionLabels map */
	static {
		// Each put maps one action to one fixed label. A second put for the same key would
		// silently replace the earlier label, because HashMap keeps only the last value per key.
		actionLabels.put(MetricActionNames.COMMIT_SHARED_LIBRARY, "CommitSharedLibraryOperation");
		actionLabels.put(MetricActionNames.DISCONNECT_SHARED_LIBRARIES, "DisconnectLibrariesOperation");
		actionLabels.put(MetricActionNames.DUPLICATE_MASTER, "DuplicateCustomComponentOperation");
		actionLabels.put(MetricActionNames.DUPLICATE_SCENARIO, "DuplicateScenarioOperation");
		actionLabels.put(MetricActionNames.DUPLICATE_SCREEN, "DuplicateScreenOperation");
		actionLabels.put(MetricActionNames.DUPLICATE_TEMPLATE, "DuplicateTemplateOperation");
		actionLabels.put(MetricActionNames.DUPLICATE_DATA_MASTER, "DuplicateBoOperation");
		actionLabels.put(MetricActionNames.EDIT_WIDGET_CONTENT, "EditWidgetContentOperation");
		actionLabels.put(MetricActionNames.EDIT_WIDGET_LIBRARY, "EditWidgetLibraryOperation");
		actionLabels.put(MetricActionNames.EDIT_WIDGET, "ModifyWidgetOperation");
		actionLabels.put(MetricActionNames.EDIT_CONDITION, "ModifyConditionOperation");
		// Labels need not end in Operation. The JIRA and TFS import and export entries are
		// returned exactly as written, like every other value here.
		actionLabels.put(MetricActionNames.EXPORT_TO_JIRA, "ExportToJIRA");
		actionLabels.put(MetricActionNames.EXPORT_TO_TFS, "ExportToTFS");
		actionLabels.put(MetricActionNames.IMPORT_WIDGET_LIBRARY, "ImportWidgetsLibraryOperation");
		actionLabels.put(MetricActionNames.IMPORT_FROM_JIRA, "ImportFromJIRA");
		actionLabels.put(MetricActionNames.IMPORT_FROM_TFS, "ImportFromTFS");
		actionLabels.put(MetricActionNames.MODIFY_TEMPLATE_STYLES, "ModifyTemplateDefaultsOperation");
		// Labels are returned verbatim, so anything matching on them must use this exact spelling,
		// including the doubled I.
		actionLabels.put(MetricActionNames.MOVE_ITEM_TO_LIBRARY, "MoveIItemToWidgetGroupOperation");
		actionLabels.put(MetricActionNames.MOVE_ITEM_TO_SCREEN, "MoveIItemToScreenOperation");
		actionLabels.put(MetricActionNames.MOVE_ITEM_TO_VARIABLE, "MoveIItemToVariableOperation");
		actionLabels.put(MetricActionNames.MOVE_VARIABLE_TO_ITEM, "MoveVariableToIItemOperation");
		actionLabels.put(MetricActionNames.MERGE_TABLE_CELLS, "MergeCellsOperation");
		actionLabels.put(MetricActionNames.MOVE_SCREEN_TO_ITEM, "MoveScreenToIItemOperation");	

		// These two entries cover requirement field visibility and custom field changes.
		actionLabels.put(MetricActionNames.MANAGE_REQ_FILTER, "RequirementsFieldsVisibilityOperation");
		actionLabels.put(MetricActionNames.MODIFY_REQ_CUSTOM_FIELDS, "RequirementsManageCustomFieldsOperation");		
		
		// These fixed creation labels are separate from the NEW_ labels that getActionName builds
		// from the model type for ADD_NEW_ITEM_TO_CONTAINER.
		actionLabels.put(MetricActionNames.NEW_DATA_LIST_COLUMN, "NewDataListColumn");
		actionLabels.put(MetricActionNames.NEW_LIBRARY_GROUP, "CreateWidgetsGroupOperation");
		actionLabels.put(MetricActionNames.NEW_TAB, "AddTabToTabbedBox");
		actionLabels.put(MetricActionNames.NEW_DATA_MASTER, "NewBoOperation");
		actionLabels.put(MetricActionNames.NEW_VARIABLE, "NewVariableOperation");
		actionLabels.put(MetricActionNames.NEW_FOLDER, "NewFolderOperation");
		actionLabels.put(MetricActionNames.NEW_SCREEN, "NewPageOperation");
		actionLabels.put(MetricActionNames.NEW_SCREEN_FROM_IMAGE, "NewPageFromImageOperation");
		actionLabels.put(MetricActionNames.NEW_SCENARIO, "NewScenarioOperation");
		actionLabels.put(MetricActionNames.NEW_TEMPLATE, "NewTemplateOperation");
		actionLabels.put(MetricActionNames.NEW_EVENT, "NewEventOperation");
		actionLabels.put(MetricActionNames.NEW_COMMENT, "NewCommentOperation");
		actionLabels.put(MetricActionNames.NEW_LINK_EVENT_SHORTCUT, "NewQuickEventOperation");
		actionLabels.put(MetricActionNames.NEW_REQ, "NewRequirementOperation");
		actionLabels.put(MetricActionNames.NEW_REQ_FROM_COMMENT, "NewRequirementCommentOperation");
		actionLabels.put(MetricActionNames.RENAME_WIDGETS_GROUP, "RenameWidgetsGroupOperation");
		actionLabels.put(MetricActionNames.REORDER_WIDGET, "ReorderWidgetOperation");
		actionLabels.put(MetricActionNames.RENAME_WIDGET_LIBRARY, "ChangeLibraryNameOperation");
		actionLabels.put(MetricActionNames.REMOVE_SHARED_LIBRARY, "RemoveSharedLibraryOperation");
		actionLabels.put(MetricActionNames.REMOVE_WIDGET_LIBRARY, "DeleteWidgetLibraryOperation");

		// These are the teamwork actions: owner change, commit, prototype removal and revert.
		actionLabels.put(MetricActionNames.TEAMWORK_CHANGE_OWNER, "TeamworkChangeOwnerOperation");
		actionLabels.put(MetricActionNames.TEAMWORK_COMMIT, "TeamworkCommitOperation");
		actionLabels.put(MetricActionNames.TEAMWORK_DELETE_PROTOTYPE, "TeamworkRemovePrototypeOperation");
		actionLabels.put(MetricActionNames.TEAMWORK_REVERT, "TeamworkRevertOperation");

	}

	/**
	 * Gets the specific action name.
	 *
	 * @param actionName the action name
	 * @param params the parameters
	 * @return the action name
	 */
	public static String getActionName(MetricActionNames actionName, HashMap<String, Object> params) {
		// Special case for the ADD_NEW_ITEM_TO_CONTAINER action.
		if (actionName.equals(MetricActionNames.ADD_NEW_ITEM_TO_CONTAINER)) {

			// The model entry is needed unless userWidget is true. If it is absent, type is null
			// and type.name() below throws a NullPointerException.
			IModelComponent.ModelComponentType type = (IModelComponent.ModelComponentType) params.get("model");
			// The userWidget entry is optional. A missing entry is treated the same as false.
			if(params.get("userWidget") != null){
				boolean isUserWidget = (Boolean) params.get("userWidget");
				// The flag is removed from the caller's map before it is tested. A second call
				// with the same map no longer sees it and returns NEW_ plus the type name, even
				// when the first call returned NEW_USER_WIDGET.
				params.remove("userWidget");
				if(isUserWidget){
					return "NEW_USER_WIDGET";
				}
			}
			// The label is built from the enum constant's name, so a type whose name() is TABLE
			// yields NEW_TABLE.
			return "NEW_" + type.name();
		}

		// Other cases
		if (actionLabels.get(actionName) != null) {
			// For example, EDIT_WIDGET returns ModifyWidgetOperation. An action with no entry
			// skips this line and returns its own name unchanged.
			return actionLabels.get(actionName);
		}
		// By default, the action name
		return actionName.name();
	}
}
