/*
 * Edits an existing business object in one undoable step: its name, its attributes (add, rename,
 * change type, style or categories, delete, reorder) and, on request, generated screens for
 * creating, deleting, modifying, viewing and listing its records. getParametersToShow turns the
 * current state into an editable parameter list and records the original name; doOperation must
 * come after it, validates the edited name, reads the parameters into fields and applies them
 * through applyChanges and updateAttributes. Every change is recorded in member lists (added
 * attributes, saved old and new attribute values, replaced forms paired with their replacements,
 * removed actions and expressions, delete and order operations) that undo walks back and redo
 * replays. doOperationWithRecords adds a records edit run by a separate ModifyRecordsOperation on
 * the same object.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.DataViewBuilder;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyBoOperation extends BOOperation {

	/**
	 * The edited object; the constructor takes it from the model argument, and doOperation, undo
	 * and redo all work on it.
	 */
	private BusinessObject businessObject;

	/** Newly added attributes in this operation. Can be empty */
	private List<ObjectAttribute> addedAttributes = new LinkedList<ObjectAttribute>();

	/**
	 * Localized parameter names read from the Parameters bundle in the constructor; readParameters
	 * matches incoming parameters against them with equals, so callers must use the same labels
	 * that getParametersToShow produced.
	 */
	private String nameParamKey;

	/**
	 * Trimmed name read from the name parameter; applyChanges, undo and redo compare it with
	 * originalName to decide whether the object is renamed.
	 */
	private String newName;

	/**
	 * Name the object had when getParametersToShow ran; it stays null until then, so doOperation,
	 * undo and redo depend on that call having been made first.
	 */
	private String originalName;

	private String typeParamKey;

	private String attributesParamKey;

	private String newActionKey;

	private String deleteActionKey;

	private String modifyActionKey;

	private String viewActionKey;

	private String viewListActionKey;

	private String instancesParamKey;

	private String instanceParamKey;

	private ResourceBundle parametersBundle;

	private ResourceBundle exceptionsBundle;

	private ResourceBundle messagesBundle;

	/**
	 * Reset to false each time getParametersToShow runs.
	 */
	protected boolean parametersDirty = false;

	protected boolean skipped = false;

	/**
	 * Set from the five action flags by readParameters, which only ever sets them to true; each
	 * true flag makes applyChanges build its screen and makes undo delete that screen.
	 */
	boolean createAttributes = false;

	boolean deleteAttributes = false;

	boolean modifyAttributes = false;

	boolean viewAttributes = false;

	/**
	 * Driven by the view list action parameter; besides creating the list screen it makes
	 * applyChanges fill that screen with the records.
	 */
	boolean fileImport = false;

	/** The list of attributes that has modifications */
	private List<List<OperationParameter>> attributeParams;

	/** The new and old name, type and style of the edited attributes of the bo */
	private List<List> savedAttributeValues = new ArrayList<List>();

	/** The new Forms */
	private List<IFormItem> addedForms;

	/** The removed Forms */
	private List<IFormItem> removedItems;

	/** The imageContents and it's respective owners */
	private HashMap<IFormItem, ObjectAttribute> imageContentOwners;

	/** If has been any modification on the Business Object **/
	private boolean modified = false;

	/**
	 * Separate operation for the records of the same object; doOperationWithRecords runs it, undo
	 * always undoes it, redo reruns it only when recordParameters is not empty.
	 */
	private ModifyRecordsOperation recordsOperation;

	/**
	 * Page-deletion operations that undo runs through the command stack; redo undoes them from
	 * last to first to bring the screens back and then clears the list.
	 */
	private List<Operation> screenOperations;

	/**
	 * Undone in order by redo and then cleared.
	 */
	private List<Operation> pendingOperations;

	/**
	 * Instance parameters passed to doOperationWithRecords; they stay empty when only doOperation
	 * was used, which tells redo to skip the records operation.
	 */
	private List<OperationParameter> recordParameters;

	/** The removed select actions of the replaced forms **/
	private List<EventAction> removedActions;

	/** The removed expressions of the replaced forms **/
	private List<MutableExpressionValue> removedExpressions;

	/** The operations that removed BO ObjectAttributes */
	private List<DeleteBOAttribute> deleteOperations;

	/**
	 * Attribute order before updateAttributes ran, replayed by undo with one OrderBOAttribute per
	 * position.
	 */
	private List<ObjectAttribute> originalAttributes;
	/**
	 * Attribute order applied by updateAttributes, replayed the same way by redo.
	 */
	private ArrayList<ObjectAttribute> orderedAttributes;

	/**
	 * The model must be a BusinessObject; any other type fails the cast. The project's business
	 * objects manager goes to the superclass, and the three bundles follow the current locale.
	 */
	public ModifyBoOperation(AbstractModel model) {
		super(((BusinessObject)model).getProject().getBusiness_objects_manager());

		businessObject = (BusinessObject)model;

		recordsOperation = new ModifyRecordsOperation(businessObject);
		screenOperations = new ArrayList<Operation>();
		pendingOperations = new ArrayList<Operation>();
		recordParameters = new ArrayList<OperationParameter>();

		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
		messagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());

		// getString throws MissingResourceException for an absent key, so the Parameters bundle
		// must define every key read below.
		nameParamKey = parametersBundle.getString("boName");
		typeParamKey = parametersBundle.getString("boType");
		attributesParamKey = parametersBundle.getString("boObjAttName");
		newActionKey = parametersBundle.getString("boTypeActionNew");
		deleteActionKey = parametersBundle.getString("boTypeActionDelete");
		modifyActionKey = parametersBundle.getString("boTypeActionModify");
		viewActionKey = parametersBundle.getString("boTypeActionView");
		viewListActionKey = parametersBundle.getString("boTypeActionViewlist");
		instancesParamKey = parametersBundle.getString("listInstances");
		instanceParamKey = parametersBundle.getString("instance");

		addedForms = new ArrayList<IFormItem>();
		removedItems = new ArrayList<IFormItem>();
		imageContentOwners = new HashMap<IFormItem, ObjectAttribute>();
		removedActions = new ArrayList<EventAction>();
		removedExpressions = new ArrayList<MutableExpressionValue>();
		deleteOperations = new ArrayList<DeleteBOAttribute>();
	}

	@Override
	public List getParametersToShow() {
		// Records the current name as originalName; validateName, applyChanges, undo and redo all
		// compare against it, so this method must run before doOperation.
		parametersDirty = false;
		originalName = businessObject.getName();
		boolean newSelected = false;
		boolean deleteSelected = false;
		boolean modifySelected = false;
		boolean viewSelected = false;
		boolean viewListSelected = false;

		// Built in a fixed order: name, attribute list, the five action flags (each starting
		// false, so no screen is made unless one is switched on) and the list of record instances.
		// readParameters matches them by name, not by position.
		List params = new LinkedList();
		OperationParameter param;

		OperationParameter param1 = new OperationParameter();
		param1.setName(nameParamKey);
		param1.setReadOnly(false);
		param1.setOptional(false);
		param1.setType(String.class);
		param1.setValue(businessObject.getName());

		param1.setRequired(true);
		params.add(param1);

		OperationParameter param5 = new OperationParameter();
		param5.setName(attributesParamKey);
		param5.setReadOnly(false);
		param5.setOptional(true);
		param5.setType(List.class);
		// Each entry of this list is itself a four-parameter row per attribute, as built by
		// buildAttributeParameters.
		param5.setValue(buildAttributeParameters(businessObject
				.getlistObjectAttribute()));
		params.add(param5);

		param = new OperationParameter();
		param.setName(newActionKey);
		param.setReadOnly(false);
		param.setOptional(true);
		param.setType(Boolean.class);
		param.setValue(Boolean.valueOf(newSelected));
		params.add(param);

		param = new OperationParameter();
		param.setName(deleteActionKey);
		param.setReadOnly(false);
		param.setOptional(true);
		param.setType(Boolean.class);
		param.setValue(Boolean.valueOf(deleteSelected));
		params.add(param);

		param = new OperationParameter();
		param.setName(modifyActionKey);
		param.setReadOnly(false);
		param.setOptional(true);
		param.setType(Boolean.class);
		param.setValue(Boolean.valueOf(modifySelected));

		params.add(param);

		param = new OperationParameter();
		param.setName(viewActionKey);
		param.setReadOnly(false);
		param.setOptional(true);
		param.setType(Boolean.class);
		param.setValue(Boolean.valueOf(viewSelected));
		params.add(param);

		param = new OperationParameter();
		param.setName(viewListActionKey);
		param.setReadOnly(false);
		param.setOptional(true);
		param.setValue(Boolean.valueOf(viewListSelected));
		param.setType(Boolean.class);
		params.add(param);

		param = new OperationParameter();
		param.setName(instancesParamKey);
		param.setReadOnly(false);
		param.setOptional(true);
		param.setValue(
				buildInstanceParameters(businessObject.getRecords())
					);
		param.setType(List.class);
		params.add(param);

		return params;
	}

	@Override
	public int doOperation(List<OperationParameter> params) {
		// Runs before the list is checked, so it also runs when -2 is returned.
		clearValues(params);
		if(params != null && !params.isEmpty()) {
			// Only the name is read here so it can be validated before any state changes;
			// readParameters reads it again along with the rest.
			for (OperationParameter param : params) {
				if (param.getName().equals(nameParamKey)) {
					newName = (String) param.getValue();
					// A null name value throws here.
					newName = newName.trim();
				}
			}

			// validateName returns true for an invalid name, so -1 means the name was rejected and
			// nothing was changed.
			if (validateName(newName)) {
				return -1;
			}

			readParameters(params);
			return applyChanges();

		}else {
			// A null or empty parameter list returns -2 with the wrongOpList message as label.
			label = exceptionsBundle.getString("wrongOpList");
			return -2;
		}
	}

	/**
	 * Returns 0 on success and -2 when filling the list screen fails; in that case the rename,
	 * attribute edits and screens made before it are already in place.
	 */
	private int applyChanges() {
		// equals is case-sensitive, so a change only in case, such as 'client' to 'Client', still
		// counts as a rename here.
		if (!originalName.equals(newName)) {
			modified = true;
			renameBusinessObject();
		}
		updateAttributes();

		// The list screen is created before the other screens, but it is filled with records only
		// at the end, after every requested screen exists.
		if (fileImport) {
			modified = true;
			createViewListScreen(businessObject);

		}
		if (createAttributes) {
			modified = true;
			createNewScreen(businessObject);
		}
		if (deleteAttributes) {
			modified = true;
			createDeleteScreen(businessObject);
		}
		if (modifyAttributes) {
			modified = true;
			createModifyScreen(businessObject);
		}
		if (viewAttributes) {
			modified = true;
			createViewScreen(businessObject);
		}
		if (fileImport) {
			modified = true;
			try {
				populateViewList(businessObject);
			}
			catch (Exception e) {
				GefUtilities.EditorLogger.error(this, e);
				label = exceptionsBundle.getString("fileNotFound");
				return -2;
			}
		}

		// Any generated screen adds a redo record that asks the project's root folder to refresh.
		if (createAttributes || deleteAttributes || modifyAttributes
				|| viewAttributes || fileImport) {
			addRedoProperty(new PropertyChangeRecord(businessObjectsManager.getProject()
					.getFolderManager().getRootFolder(), "refreshFolder"));
		}

		// Reopens the current canvas after the edits.
		EditorManager.openCanvas(EditorManager.getCurrentCanvas());

		return 0;
	}

	/**
	 * Updates all attributes, according to the parameters
	 */
	private void updateAttributes() {
		// newAttributes collects, in parameter order, the attributes the object keeps: new ones
		// and edited existing ones. Attributes whose name value is null are left out and deleted
		// below, and setFields at the end installs this list as the object's attributes.
		ArrayList<ObjectAttribute> newAttributes = new ArrayList<ObjectAttribute>();
		List<ObjectAttribute> editedAttributes = new ArrayList<ObjectAttribute>();
		// Snapshot of the order before any edit, for undo.
		originalAttributes= new ArrayList<ObjectAttribute>();
		originalAttributes.addAll(businessObject.getlistObjectAttribute());

		// Rename and edit existing attributes
		for (List<OperationParameter> attributeParam : attributeParams) {
			// Each row holds [name, type, categories, style]; the name parameter's name is the
			// attribute's current name and its value the wanted name, or null to delete the
			// attribute.
			OperationParameter nameParam = attributeParam.get(0);
			// A name the object does not know marks a row added by the user; removeEventActions
			// creates that attribute from the row's values.
			if (businessObject.getObjectAttribute(nameParam.getName()) == null) {
				// If the name is not found in the object, then we're creating
				// a new attribute
				newAttributes.add( removeEventActions(attributeParam));
				continue;
			}

			// Rows with a null value fall through here and are handled by the deletion loop.
			if (nameParam.getValue() != null) {
				List currentValues = new ArrayList();

				// Save the new and old name of the attribute
				String newName = (String) nameParam.getValue();
				// editedAttributes grows with each attribute handled and is passed as the
				// exclusion list, which matters when names are swapped, e.g. 'a' becomes 'b' and
				// 'b' becomes 'a': after the first rename two attributes briefly answer to 'b'.
				ObjectAttribute objectAttribute = businessObject.findFieldExcluding(
						nameParam.getName(), editedAttributes
						);

				// Each saved row is [new name, old name, new type label, old AttributeType, new
				// Style, old Style]; undo finds the attribute by slot 0 and restores slots 1, 3
				// and 5, redo finds it by slot 1 and reapplies slots 0, 2 and 4.
				currentValues.add(newName);
				currentValues.add(objectAttribute.getName());

				// We save the new type name and the old attribute type
				OperationParameter typeParam = attributeParam.get(1);
				currentValues.add(typeParam.getValue());
				currentValues.add(objectAttribute.getAttributeType());

				// We save the new and the old style
				OperationParameter styleParam = attributeParam.get(3);
				currentValues.add(styleParam.getValue());
				currentValues.add(objectAttribute.getDefaultStyle());

				editedAttributes.add(objectAttribute);

				savedAttributeValues.add(currentValues);

				// Rename the object attribute
				if (!newName.equals(nameParam.getName())) {
					modified = true;
					renameAttribute(newName, objectAttribute);
				}

				// Replace forms when attribute type or style has changed
				if (!StyleUtils
						.getTypeFromTranslatedName((String) typeParam.getValue())
						.getType()
						.equalsIgnoreCase(
								objectAttribute.getAttType().getType())
								|| !attributeParam.get(3).getValue()
								.getClass()
								.equals(objectAttribute.getDefaultStyle()
										.getClass())) {
					modified = true;
					// The new style becomes the attribute default only after replaceAttributeForms
					// has applied it to each replacement form.
					Style newStyle = (Style) attributeParam
							.get(3).getValue();
					replaceAttributeForms(attributeParam, objectAttribute,
							newStyle);
					// The style of the object attribute is the one set up by
					// the user
					objectAttribute.setDefaultStyle(newStyle);
				}

				// update categories
				List categories = (List) attributeParam
						.get(2).getValue();
				// A null categories value leaves the attribute's values untouched.
				if (categories != null) {
					objectAttribute.setValuesOrCreate(categories);
				}

				// Recorded for every edited attribute, whether or not its type changed.
				addRedoProperty(new PropertyChangeRecord(objectAttribute,
						"_attType"));
				newAttributes.add(objectAttribute);
			}
		}

		// Delete attributes that are null
		for (List<OperationParameter> attributeParam : attributeParams) {
			// Runs only after every rename, with the kept attributes passed as the exclusion list,
			// since a kept attribute may by now carry the name of the one being deleted.
			OperationParameter nameParam = attributeParam.get(0);
			if (nameParam.getValue() == null) {
				ObjectAttribute objectAttribute = businessObject
						.findFieldExcluding(nameParam.getName(), newAttributes);
				DeleteBOAttribute deleteBOAttribute = new DeleteBOAttribute(
						objectAttribute);
				// Each DeleteBOAttribute is kept so undo can reverse them from last to first and
				// redo can run them again.
				deleteBOAttribute.execute2(new ArrayList<OperationParameter>(), false);
				deleteOperations.add(deleteBOAttribute);
			}
		}

		// Apply the new order of the attributes
		orderedAttributes= new ArrayList<ObjectAttribute>();
		orderedAttributes.addAll(newAttributes);
		// indexOf gives each attribute its position in the list, so for [b, a] b is moved to 0 and
		// a to 1.
		for(ObjectAttribute attribute: orderedAttributes){
			int index = orderedAttributes.indexOf(attribute);
			OrderBOAttribute orderBoAtt= new OrderBOAttribute(attribute, index);
			orderBoAtt.execute2(new ArrayList<OperationParameter>(), false);
		}
		
		// Add attributes to the business object
		businessObject.setFields(newAttributes);

		// The canvas record is only added when a canvas is open.
		if(EditorManager.getCurrentCanvas() != null) {
			addRedoProperty(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_property"));
		}
	}

	/**
	 * This method clones the AttributeForms and replaces it with the new type
	 * to fit the new attribute
	 * 
	 * @param newAtt the parameters of the edited attribute
	 * @param currentValues the attribute being edited
	 * @param style the new style
	 */
	private void replaceAttributeForms(List<OperationParameter> newAtt,
			ObjectAttribute currentValues, Style style) {
		// get new attType
		String newNameType = (String) newAtt.get(1).getValue();
		// newType stays the current type when only the style changed.
		AttributeType newType = currentValues.getAttType();

		// If we have changed the attribute type
		if (!currentValues.getAttributeType().getName()
				.equalsIgnoreCase(newNameType)) {
			// The label is mapped to a type singleton; categories are set before the type so a
			// category item built below gets the new values as its default.
			newType = attributeTypeByName(newNameType);

			// Add categories if necessary
			List categories = (List) newAtt.get(2).getValue();
			if (categories != null) {
				currentValues.setValuesOrCreate(categories);
			}

			currentValues.setAttributeType(newType);
		}

		// removed collects the old forms; they are detached from their attribute only after the
		// loop, which walks a snapshot of the form list.
		List<AttributeForm> removed = new ArrayList<AttributeForm>();
		for (IFormItem formItem : new ArrayList<IFormItem>(
				currentValues.getIFormList())) {
			// If item is an ImageContent, we save its owner and unlink it
			if (formItem instanceof ImageContent) {
				// Image contents are kept, not replaced: the owner is saved for undo and redo and
				// the link is cleared.
				imageContentOwners.put(formItem, currentValues);
				formItem.setObjectAttribute(null);
				continue;
			}
			// Form kinds other than ImageContent and AttributeForm are left as they are.
			if (formItem instanceof AttributeForm) {
				AttributeForm templateForm;
				// Category and multi-category types get an ObjectAttributeCategoryItem; every
				// other type gets a plain AttributeForm clone.
				if (newType instanceof Category
						|| newType instanceof MultiCategory) {
					templateForm = createCategoryItem(formItem, newType,
							style, currentValues);
					removed.add((AttributeForm) formItem);
				} else {
					templateForm = cloneAttributeForm(formItem, newType, style);
					removed.add((AttributeForm) formItem);

					// If the formItem has a selected value, drop its
					// expressions
					if (formItem instanceof PropertyHolder
							&& ((PropertyHolder) formItem).hasProperty(MutablePropertyType.SELECTED_VALUE)) {
						// The selected value's expressions are saved in removedExpressions for
						// undo and redo before their references are dropped.
						ExpressionProperty mutable = ((PropertyHolder) formItem)
								.getProperty(MutablePropertyType.SELECTED_VALUE);
						removedExpressions.addAll(mutable
								.getListExpressionItems());

						EventsUtils.removeExpressionReferences(mutable);

						// Remove the select actions of other items targeting it
						if (!((GraphicalLook) formItem).getTargetEventActions().isEmpty()) {
							List targetsEventAction = ((GraphicalLook) formItem)
									.getTargetEventActions();
							// Walks from the end so removals keep the remaining indices valid;
							// only select-element actions whose event belongs to some other item
							// are removed.
							for (int i = targetsEventAction.size() - 1; i >= 0; i--) {
								EventAction action = (EventAction) targetsEventAction.get(i);
								if (action.getItem() != null
										&& !action.getEvent()
										.getModel().getItem()
										.equals(formItem)) {
									if (action.getType().equals(
											EventActionType.SELECT_ELEMENT)) {
										removedActions.add(action);
										action.remove();
									}
								}
							}
						}
					}
				}
				// Preserve attributes of style, id, uuid and event listeners
				templateForm.setStyle(style);
				// The replacement gets a fresh id but keeps the old user id and uuid, and the old
				// form's events are copied and redirected to it.
				templateForm.freeId();
				templateForm.setUserId(((AttributeForm) formItem).getUserId());
				templateForm.setUuid(((AttributeForm) formItem).getUuid());
				EventsUtils.cloneEvents((AttributeForm) formItem,
						templateForm);
				EventsUtils.reTargetEvents((AttributeForm) formItem,
						templateForm);

				// addedForms and removedItems grow together, so entry i of one replaces entry i of
				// the other; undo and redo rely on that pairing.
				addedForms.add(templateForm);
				removedItems.add(formItem);
			}
		}

		// Removal of old forms
		for (AttributeForm form : removed) {

			// Forms no longer linked to an attribute are skipped.
			if (form.getObjectAttribute() != null) {
				EventsUtils.removeEventsReferences(form);
				form.getObjectAttribute().removeItemForm(form);
			}
		}
	}

	/**
	 * Clone the form by making certain changes
	 */
	private AttributeForm cloneAttributeForm(IFormItem templateForm,
			AttributeType newType, Style style) {
		// Builds the replacement in the same group and position as the old form, then swaps it
		// into the group: add first, remove second, each with its own redo record.
		AttributeForm newForm = new AttributeForm(
				((AttributeForm) templateForm).isEditable(),
				((AttributeForm) templateForm).getParentItemGroup());
		newForm.setPosition(((AttributeForm) templateForm).getPosition());
		newForm.setLookNFeel(((AttributeForm) templateForm).getLookNFeel()
				.getClone());
		newForm.setUuid(((AttributeForm) templateForm).getUuid());
		newForm.setAttType(newType);

		// Boolean forms get fixed sizes and no resizing: a CheckBox is 28x28 on an iOS simulation
		// device and 13x13 otherwise, a RadioButton 180x40; other boolean styles get no size set
		// here.
		if(newType.getName().equals("boolean")) { // NOI18N
			if (style instanceof CheckBox) {
				if (SimulationDevice.isIOSDevice(newForm.getCanvasObject().getProject().getSimulationSettings().getApiSimulationDevice())) {
					newForm.setSize(28, 28);
				} else {
					newForm.setSize(13, 13);
				}
				newForm.getLookNFeel().getDimensionStyle().setResizeDimension(ResizeProperties.NONE);
			} else if (style instanceof RadioButton) {
				newForm.setSize(180, 40);
			}
		} else {
			// Non-boolean forms keep the old size and get resizing, background, border, text and
			// font enabled.
			newForm.setSize(((AttributeForm) templateForm).getSize());
			newForm.getLookNFeel().getDimensionStyle().setResizeDimension(ResizeProperties.ALL);
			newForm.getLookNFeel().getBackgroundStyle().setCanHaveBackground(true);
			newForm.getLookNFeel().getBorderStyle().setHasBorder(true);
			newForm.getLookNFeel().getTextStyle().setHasText(true);
			newForm.getLookNFeel().getFontStyle().setHasFont(true);
		}


		// Linked to the same attribute as the old form.
		newForm.setObjectAttribute(((AttributeForm) templateForm)
				.getObjectAttribute());
		newForm.setStyle(style);

		// After everything has been set, add it to GEF
		((AttributeForm) templateForm).getParentItemGroup().addIItem(newForm);
		addRedoProperty(new PropertyChangeRecord(
				templateForm.getParentItemGroup(), "add child"));
		((AttributeForm) templateForm).getParentItemGroup().removeIItem(
				templateForm);
		addRedoProperty(new PropertyChangeRecord(
				templateForm.getParentItemGroup(), "remove child"));
		return newForm;
	}

	/**
	 * This method creates a category item in place of the form and sets its new state
	 */
	private ObjectAttributeCategoryItem createCategoryItem(IFormItem templateForm,
			AttributeType newType, Style style, ObjectAttribute newAtt) {
		// Same swap as cloneAttributeForm, but the look and feel flags are set after the item is
		// in the group, and its default value is the attribute's category values.
		ObjectAttributeCategoryItem categoryItem = new ObjectAttributeCategoryItem(
				((AttributeForm) templateForm).isEditable(),
				((AttributeForm) templateForm).getParentItemGroup());
		categoryItem.setPosition(((AttributeForm) templateForm).getPosition());
		categoryItem.setSize(((AttributeForm) templateForm).getSize());
		categoryItem.setUuid(((AttributeForm) templateForm).getUuid());
		categoryItem.setDefaultValue(newAtt.getValues());
		categoryItem.setAttType(newType);
		categoryItem.setObjectAttribute(((AttributeForm) templateForm)
				.getObjectAttribute());
		categoryItem.setStyle(style);
		categoryItem.setLookNFeel(((AttributeForm)templateForm).getLookNFeel().getClone());

		// After everything has been set, add it to GEF
		((AttributeForm) templateForm).getParentItemGroup().addIItem(
				categoryItem);
		addRedoProperty(new PropertyChangeRecord(
				templateForm.getParentItemGroup(), "add child"));
		((AttributeForm) templateForm).getParentItemGroup().removeIItem(
				templateForm);
		addRedoProperty(new PropertyChangeRecord(
				templateForm.getParentItemGroup(), "remove child"));

		categoryItem.getLookNFeel().getDimensionStyle()
			.setResizeDimension(ResizeProperties.ALL);
		categoryItem.getLookNFeel().getBackgroundStyle()
			.setCanHaveBackground(true);
		categoryItem.getLookNFeel().getBorderStyle()
			.setHasBorder(true);
		categoryItem.getLookNFeel().getTextStyle()
			.setHasText(true);
		categoryItem.getLookNFeel().getFontStyle()
			.setHasFont(true);

		return categoryItem;
	}

	private void renameAttribute(String newName, ObjectAttribute attribute) {
		attribute.setName(newName);
	}

	/**
	 * Creates the attribute for a new row: name from slot 0's value, type from the slot 1 label,
	 * and the type's first style as default.
	 */
	private ObjectAttribute removeEventActions(List<OperationParameter> attributeParameters) {
		String name = (String) attributeParameters.get(0).getValue();
		AttributeType type = attributeTypeByName((String) attributeParameters
				.get(1).getValue());
		ObjectAttribute attribute = new ObjectAttribute(name, type, businessObject);
		attribute.setDefaultStyle(attribute.getAttType().getStyles()
				.get(0));

		List categoies = (List) attributeParameters.get(2).getValue();
		if (categoies != null) {
			attribute.setValuesOrCreate(categoies);
		}

		// Added to the object and its descriptor here; setFields in updateAttributes later
		// installs the final list.
		businessObject.addField(attribute);
		businessObject.addObjectAttributeToDescriptor(attribute);

		// Kept for undo
		addedAttributes.add(attribute);
		// Events get an empty parameter at the attribute's category index; undo removes it at the
		// same index and redo adds it again.
		DataViewBuilder.addEmptyParameterToEvents(attribute, attribute.indexInCategory());
		return attribute;
	}

	/**
	 * Get attribute type from its name. If no type is suitable, returns null
	 */
	private AttributeType attributeTypeByName(String name) {
		// Labels are matched exactly against ten bundle entries; any other label returns null, and
		// a null name throws.
		AttributeType type = null;
		if (name.equals(parametersBundle.getString("objAttTypeCategory"))) {
			type = Category.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeBoolean"))) {
			type = com.synezo.evc.model.businessObjects.Boolean.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeDate"))) {
			type = Date.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeMoney"))) {
			type = Money.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeNumber"))) {
			type = com.synezo.evc.model.businessObjects.Number.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypePercentage"))) {
			type = Percentage.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeText"))) {
			type = TextObj.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeEmail"))) {
			type = Email.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeFile"))) {
			type = FileAttributeType.getInstance();
		} else if (name.equals(parametersBundle.getString("objAttTypeMulticategory"))) {
			type = MultiCategory.getInstance();
		}

		return type;
	}

	private void renameBusinessObject() {
		businessObject.setName(newName);
	}

	/**
	 * Reads and saves all parameters from operation parameter list
	 */
	private void readParameters(List params) {
		// Flags are only ever set to true here.
		Iterator it = params.iterator();
		while (it.hasNext()) {
			OperationParameter param = (OperationParameter) it.next();
			String paramName = param.getName();
			if (paramName.equals(nameParamKey)) {
				newName = ((String) param.getValue()).trim();
			} else if (paramName.equals(newActionKey)) {
				if ((Boolean) param.getValue()) {
					createAttributes = true;
				}
			} else if (paramName.equals(deleteActionKey)) {
				if ((Boolean) param.getValue()) {
					deleteAttributes = true;
				}
			} else if (paramName.equals(modifyActionKey)) {
				if ((Boolean) param.getValue()) {
					modifyAttributes = true;
				}
			} else if (paramName.equals(viewActionKey)) {
				if ((Boolean) param.getValue()) {
					viewAttributes = true;
				}
			} else if (paramName.equals(viewListActionKey)) {
				if ((Boolean) param.getValue()) {
					fileImport = true;
				}
			} else if (paramName.equals(attributesParamKey)) {
				// attributeParams is only replaced when the list holds the attributes parameter;
				// updateAttributes reads it unconditionally.
				attributeParams = new ArrayList<List<OperationParameter>>();
				attributeParams.addAll((List<List<OperationParameter>>) param
						.getValue());
			}

		}
	}

	/**
	 * Validates changes on the name parameter
	 * 
	 * @return true if the name is not valid
	 */
	private boolean validateName(String name) {
		// Returns true for an empty, too long or XML-unsupported name, or for a name another
		// business object already holds.
		boolean error = false;

		NameValidationResult nameResult = GefUtilities.validateName(name);
		switch (nameResult) {
		case EMPTY:
			error = true;
			break;
		case TOO_LONG:
			error = true;
			break;
		case UNSUPPORTED_XML:
			error = true;
			break;
		default:
			break;
		}

		// A name held by another object is an error unless it differs from the original only in
		// case: 'Client' to 'CLIENT' passes, 'Client' to an existing 'Order' fails.
		if ((!originalName.equals(name))
				&& (businessObjectsManager
						.getBusinessObject(name) != null)) {
			// another business object has this name, unless the name only
			// differs in case from the original one
			if (!(((businessObjectsManager.getBusinessObject(name) == null))
					|| (originalName.equalsIgnoreCase(name)))) {
				error = true;
			}
		}
		return error;
	}

	/**
	 * Builds one row per attribute in the object's order: [name, type, categories, style].
	 * updateAttributes, replaceAttributeForms and removeEventActions index into this layout.
	 */
	private List<List<OperationParameter>> buildAttributeParameters(
			List<ObjectAttribute> listAttributes) {
		List attParams = new ArrayList();

		for (ObjectAttribute attribute : listAttributes) {
			String name = attribute.getName();
			String type = attribute.getAttributeType().getName();
			// Internal type names become their localized labels, which attributeTypeByName and
			// StyleUtils later read back; unmatched names pass through unchanged.
			if (type.equals("text")) {
				type = parametersBundle.getString("objAttTypeText");
			} else if (type.equals("number")) {
				type = parametersBundle.getString("objAttTypeNumber");
			} else if (type.equals("longtext")) {
				type = parametersBundle.getString("objAttTypeLongText");
			} else if (type.equals("date")) {
				type = parametersBundle.getString("objAttTypeDate");
			} else if (type.equals("money")) {
				type = parametersBundle.getString("objAttTypeMoney");
			} else if (type.equals("number")) {
				type = parametersBundle.getString("objAttTypeNumber");
			} else if (type.equals("percentage")) {
				type = parametersBundle.getString("objAttTypePercentage");
			} else if (type.equals("boolean")) {
				type = parametersBundle.getString("objAttTypeBoolean");
			} else if (type.equals("email")) {
				type = parametersBundle.getString("objAttTypeEmail");
			} else if (type.equals("file")) {
				type = parametersBundle.getString("objAttTypeFile");
			} else if (type.equals("interval")) {
				type = parametersBundle.getString("objAttTypeInterval");
			} else if (type.equals("category")) {
				type = parametersBundle.getString("objAttTypeCategory");
			} else if (type.equals("multicategory")) {
				type = parametersBundle.getString("objAttTypeMulticategory");
			}

			List params = new ArrayList();
			OperationParameter nameParam = new OperationParameter();
			// Name and value both start as the current name; the name identifies the attribute
			// afterwards, the value carries the edit, with null meaning delete.
			nameParam.setName(name);
			nameParam.setReadOnly(false);
			nameParam.setOptional(true);
			nameParam.setValue(name);
			nameParam.setType(String.class);
			params.add(nameParam);

			OperationParameter typeParam = new OperationParameter();
			typeParam.setName(type);
			typeParam.setReadOnly(false);
			typeParam.setOptional(true);
			typeParam.setValue(type);
			typeParam.setType(String.class);
			params.add(typeParam);

			OperationParameter typeParam2 = new OperationParameter();
			typeParam2.setName(type);
			typeParam2.setReadOnly(false);
			typeParam2.setOptional(true);
			// The categories slot defaults to null, which updateAttributes reads as no change.
			typeParam2.setValue(null);
			typeParam2.setType(List.class);
			params.add(typeParam2);

			if (type.equalsIgnoreCase(parametersBundle.getString("objAttTypeCategory"))
					|| type.equalsIgnoreCase(parametersBundle.getString("objAttTypeMulticategory"))) {
				List categoryList = attribute.getValues();
				typeParam2.setValue(categoryList);
			}

			OperationParameter styleParam = new OperationParameter();
			styleParam.setName("style");
			styleParam.setReadOnly(false);
			styleParam.setOptional(true);
			styleParam.setValue(attribute.getDefaultStyle());
			styleParam.setType(Style.class);
			params.add(styleParam);

			attParams.add(params);
		}

		return attParams;
	}

	@Override
	public String getName() {
		return "edit";
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	public int undo() {
		// Screens are deleted through the command stack; each operation is kept so redo can undo
		// the deletion.
		if (createAttributes) {
			deletePageAction(newScreen);
		}

		if (deleteAttributes) {
			deletePageAction(deleteScreen);
		}

		if (modifyAttributes) {
			deletePageAction(modifyScreen);
		}

		if (viewAttributes) {
			deletePageAction(viewScreen);
		}

		if (fileImport) {
			deletePageAction(viewListScreen);
		}
		
		//undo delete BO Attribute
		for(int i = deleteOperations.size()-1;i >= 0; i--) {
			deleteOperations.get(i).undo();
		}

		// remove added BOAttribute
		for (ObjectAttribute attr : addedAttributes) {
			// The index is taken before delete, since it is the position removeParameterFromEvents
			// must clear.
			int position = attr.indexInCategory();
			attr.delete();
			DataViewBuilder.removeParameterFromEvents(attr, position);
		}
		
		// Remove Added Forms
		for (IFormItem formItem : addedForms) {
			((AttributeForm) formItem).getParentItemGroup().removeIItem(
					formItem);
			((AttributeForm) formItem).getObjectAttribute().removeItemForm(
					formItem);
			addUndoProperty(new PropertyChangeRecord(formItem.getParentItemGroup(),
					"remove child"));
		}

		// Restore imageContents
		for (IFormItem item : imageContentOwners.keySet()) {
			item.setObjectAttribute(imageContentOwners.get(item));
		}

		// Restore original attributes
		List renamed = new ArrayList();
		for (List saved : savedAttributeValues) {

			String newAttName = (String) saved.get(0);
			String originalName = (String) saved.get(1);
			AttributeType originalType = (AttributeType) saved.get(3);
			Style originalStyle = (Style) saved.get(5);

			// Looked up by the edited name in slot 0, passing the attributes already restored as
			// the exclusion list.
			ObjectAttribute originalAtt = businessObject.findFieldExcluding(
					newAttName, renamed);
			originalAtt.setName(originalName);
			originalAtt.setAttributeType(originalType);
			originalAtt.setDefaultStyle(originalStyle);
			renamed.add(originalAtt);
		}

		//Undo reorder
		for(ObjectAttribute attribute: originalAttributes){
			int index= originalAttributes.indexOf(attribute);
			OrderBOAttribute orderBOAttr= new OrderBOAttribute(attribute, index);
			orderBOAttr.execute2(new ArrayList<OperationParameter>(), false);
		}
		
		// Undone even when doOperationWithRecords was never used.
		recordsOperation.undo();
		// Restore forms
		List<ObjectAttribute> attributes = new ArrayList<ObjectAttribute>();
		attributes.addAll(businessObject.getlistObjectAttribute());
		List<IFormItem> items = new ArrayList<IFormItem>();
		// Realigns every remaining form with its attribute's restored style and type.
		for (ObjectAttribute att : attributes) {
			items.clear();
			items.addAll(att.getIFormList());
			for (IFormItem formItem : items) {
				formItem.setObjectAttribute(att);
				if (formItem instanceof AttributeForm) {
					((AttributeForm) formItem).setStyle(att.getDefaultStyle());
					((AttributeForm) formItem).setAttType(att.getAttType());
				}
			}
		}

		// Add and link all deleted items
		for (int i = 0; i < removedItems.size(); i++) {
			// Old forms go back into their groups and attributes, and their event firers restore
			// references.
			IFormItem item = removedItems.get(i);

			((AttributeForm) item).getParentItemGroup().addIItem(item);
			((AttributeForm) item).getObjectAttribute().addItemForm(item);
			addUndoProperty(new PropertyChangeRecord(item.getParentItemGroup(), 
					"add child"));
			((AttributeForm) item).getEventFirer().restoreReferences();
		}

		// Repoint events and remove added item references
		for (int i = 0; i < removedItems.size(); i++) {
			// Pairs index i of both lists: events move from the replacement back to the old form
			// and the replacement's references are dropped.
			IFormItem item = removedItems.get(i);

			EventsUtils.reTargetEvents((AttributeForm) addedForms.get(i), (AttributeForm) item);
			EventsUtils.removeEventsReferences((AttributeForm) addedForms.get(i));
		}

		// Reset deleted reference for events
		for (EventAction action : removedActions) {
			action.restore();
			addUndoProperty(new PropertyChangeRecord(action.getEvent().getModel().getItem(),
					"_name"));
		}

		// restore deleted expressions
		for (MutableExpressionValue action : removedExpressions) {
			action.restore();
		}

		// Change register 
		addUndoProperty(new PropertyChangeRecord(businessObject, 
				"p_bo_modify_attribute"));

		// Repoint references to BO
		if (!originalName.equals(newName)) {
			// The object name is reverted last.
			businessObject.setName(originalName);
		}

		if(EditorManager.getCurrentCanvas() != null) {
			addUndoProperty(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_property"));
		}

		return 0;
	}

	/**
	 * Runs a DeletePageActionOperation through the command stack with its own default parameters
	 * and records it in screenOperations.
	 */
	private void deletePageAction(Screen screen) {
		Operation operation = new DeletePageActionOperation(screen);
		screenOperations.add(operation);
		List params = operation.getParametersToShow();
		FilledOperationCommand command = new FilledOperationCommand(operation, params);
		Application.commandStack.execute(command);
	}

	public boolean isParametersDirty() {
		return parametersDirty;
	}

	@Override
	public String getDescription() {
		return messagesBundle.getString("msgRemovebjectAttributes");
	}

	public boolean isSkipped() {
		return skipped;
	}

	/**
	 * This method returns one parameter per instance holding the values of
	 * its attributes
	 */
	private List<OperationParameter> buildInstanceParameters(
			List<BusinessObjectInstance> objectInstances) {
		// One parameter per record; its value lists one string per attribute in the object's
		// current order. File values become project path, images folder and system file name; any
		// exception leaves an empty string, so a missing attribute value shows as blank.
		List<OperationParameter> params = new ArrayList<OperationParameter>();
		for (Iterator<BusinessObjectInstance> iterator = objectInstances
				.iterator(); iterator.hasNext();) {
			OperationParameter param = new OperationParameter();
			param.setName(instanceParamKey);
			param.setReadOnly(false);
			param.setOptional(true);

			List value = new ArrayList();
			
			BusinessObjectInstance boInstance = iterator.next();
			for (ObjectAttribute attribute : businessObject
					.getlistObjectAttribute()) {

				String val = "";
				try{
					if (boInstance.getObjectAttributeInstance(attribute) instanceof FileRecordFieldValue) {
						val += businessObject.getProject().getPath()+ File.separator+ "images"
								+ File.separator
								+ ((FileRecordFieldValue)(boInstance.getObjectAttributeInstance(attribute)))
								.getImage().getSystemFileName();
					}
					else {
						val = boInstance.getObjectAttributeInstance(attribute).getValue();
					}
				}catch(Exception e){ // safe case in case the objectAttributeInstance is null
				}
				value.add(val);

			}
			param.setValue(value);
			param.setType(ArrayList.class);
			params.add(param);
		}
		return params;
	}

	/**
	 * Do a BO modify operation and add a new instance to it
	 */
	@SuppressWarnings("unchecked")
	public int doOperationWithRecords(List<OperationParameter> params, List<OperationParameter> instanceParams) {
		int i = 0;
		// Saved first so a later redo knows the records operation ran. The result of this
		// operation's own execute2 is not returned; the caller gets the records operation's
		// result.
		recordParameters.addAll(instanceParams);
		execute2(params, true);
		return recordsOperation.execute2(instanceParams, true);

	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		// re-add Object Attributes
		for (ObjectAttribute attr : addedAttributes) {
			// Added straight to the parent's list, then the empty event parameter is restored at
			// the attribute's index.
			attr.getParent().getlistObjectAttribute().add(attr);
			DataViewBuilder.addEmptyParameterToEvents(attr, attr.indexInCategory());
			attr.add();
			attr.getParent().addObjectAttributeToDescriptor(attr);
		}
		
		//redo delete Object Attributes
		for(DeleteBOAttribute deleteOperation : deleteOperations){
			// Deletions are run again in their original order.
			deleteOperation.execute2(new ArrayList<OperationParameter>(), false);
		}

		// Remove the replaced forms again
		for (IFormItem formItem : removedItems) {
			((AttributeForm) formItem).getParentItemGroup().removeIItem(
					formItem);
			((AttributeForm) formItem).getObjectAttribute().removeItemForm(
					formItem);
			addRedoProperty(new PropertyChangeRecord(formItem.getParentItemGroup(),
					"remove child"));
		}

		// Unlink imageContents
		for (IFormItem item : imageContentOwners.keySet()) {
			item.setObjectAttribute(null);
		}

		// Reapply the attribute edits
		List renamed = new ArrayList();
		for (List saved : savedAttributeValues) {

			String newAttName = (String) saved.get(0);
			String originalName = (String) saved.get(1);
			String newAttribName = (String) saved.get(2);
			Style style = (Style) saved.get(4);

			// Looked up by the old name in slot 1, the mirror of undo; the type is rebuilt from
			// the saved label.
			ObjectAttribute originalAtt = businessObject
					.findFieldExcluding(originalName, renamed);
			originalAtt.setName(newAttName);
			originalAtt.setAttributeType(attributeTypeByName(newAttribName));
			originalAtt.setDefaultStyle(style);
			renamed.add(originalAtt);
		}

		//redo reorder
		for(ObjectAttribute objectAttribute:orderedAttributes){
			int index= orderedAttributes.indexOf(objectAttribute);
			OrderBOAttribute orderBOAttr= new OrderBOAttribute(objectAttribute, index);
			orderBOAttr.execute2(new ArrayList<OperationParameter>(), false);
		}
		
		// Records are redone only after doOperationWithRecords filled recordParameters.
		if (!recordParameters.isEmpty()) {
			recordsOperation.redo();
		}
		// Restore forms
		List<ObjectAttribute> attributes = new ArrayList<ObjectAttribute>();
		attributes.addAll(businessObject.getlistObjectAttribute());
		List<IFormItem> items = new ArrayList<IFormItem>();
		for (ObjectAttribute att : attributes) {
			items.clear();
			items.addAll(att.getIFormList());
			for (IFormItem formItem : items) {
				formItem.setObjectAttribute(att);
				if (formItem instanceof AttributeForm) {
					((AttributeForm) formItem).setStyle(att.getDefaultStyle());
					((AttributeForm) formItem).setAttType(att.getAttType());
				}
			}
		}

		// Add and link new items
		for (int i = 0; i < addedForms.size(); i++) {
			IFormItem item = addedForms.get(i);

			((AttributeForm) item).getParentItemGroup().addIItem(item);
			((AttributeForm) item).getObjectAttribute().addItemForm(item);
			addRedoProperty(new PropertyChangeRecord(item.getParentItemGroup(), 
					"add child"));
			item.getEventFirer().restoreReferences();
		}

		// Repoint events and remove old references
		for (int i = 0; i < addedForms.size(); i++) {
			IFormItem item = addedForms.get(i);

			// Same index pairing as undo, in the forward direction.
			EventsUtils.reTargetEvents((AttributeForm) removedItems.get(i), (AttributeForm) item);
			EventsUtils.removeEventsReferences((AttributeForm) removedItems.get(i));
		}

		// remove restored expressions
		for (MutableExpressionValue value : removedExpressions) {
			value.remove();
		}

		// Remove the eventActions again
		for (EventAction action : removedActions) {
			action.remove();
		}

		//redo delete screen actions
		for (int i = screenOperations.size() - 1; i >= 0; i--) {
			// Undoing the page deletions made by undo brings the screens back, last one first.
			screenOperations.get(i).undo();
		}
		for (Operation operation : pendingOperations) {
			operation.undo();
		}

		// Cleared so the next undo records fresh page deletions.
		screenOperations.clear();
		pendingOperations.clear();

		// Repoint references to BO
		if (!originalName.equals(newName)) {
			businessObject.setName(newName);
		}

		return 0;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(businessObject);
		return models;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return getSelectionModels();
	}

	@Override
	public List<AbstractModel> getModelsCreated() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		// All five screen fields are listed whether or not this run created them; the global
		// variable is added only when variableCreated is set.
		models.add(viewListScreen);
		models.add(newScreen);
		models.add(deleteScreen);
		models.add(modifyScreen);
		models.add(viewScreen);
		if (variableCreated) {
			models.add(businessObject
					.getProject().getGlobalVariablesManager()
					.getVariable(businessObject.getName()));
		}

		return models;
	}

	@Override
	public boolean hasMetrics() {
		return false;
	}
}
