/*
 * Gathers a long list of string constants used as lookup keys, nearly all set to a literal
 * identical to the field's own name, so a field's name shows the exact text it selects. The
 * interface declares no methods and no mutable state. Every field is implicitly public, static and
 * final, and since each is set from a literal, each is a compile-time constant usable as
 * ResourceKeys.someKey or unqualified in any implementing type. A minority break the pattern:
 * fields ending in Alt repeat another field's value, some values are capitalised where the field
 * is not, two contain a space, and the last group carries a dotted EventsDialog prefix.
 */
package com.synezo.util.siteorg.sitexmldef;

/**
 * Because it declares no methods, implementing this interface only brings its constants into a
 * class's scope; if that class also inherits a same-named field from another interface, an
 * unqualified use becomes an ambiguous-reference compile error and must be written as
 * ResourceKeys.name instead.
 */
public interface ResourceKeys {
	/**
	 * The public and final written here are applied by the compiler to every interface field
	 * anyway, together with an implicit static, so dropping them or adding static changes nothing.
	 * The trailing NON-NLS-1 marker tells Eclipse's externalisation check that the first literal
	 * on the line is a key, not text awaiting translation.
	 */
	public final String objectAttributes = "objectAttributes";  //$NON-NLS-1$
	public final String associationName = "associationName"; //$NON-NLS-1$
	/**
	 * The initialiser is a constant expression, so javac copies the literal itself into each class
	 * that reads this field rather than reading the field at run time; after any literal here is
	 * edited, classes using it keep the text they were compiled with until they are recompiled
	 * too.
	 */
	public final String associationCardinality = "associationCardinality"; //$NON-NLS-1$
	public final String associationCardinalityOneToOne = "associationCardinalityOneToOne"; //$NON-NLS-1$
	public final String associationCardinalityOneToMany = "associationCardinalityOneToMany"; //$NON-NLS-1$
	public final String objectName = "objectName"; //$NON-NLS-1$
	public final String unexistingObject = "unexistingObject"; //$NON-NLS-1$
	public final String noObjects = "noObjects"; //$NON-NLS-1$
	public final String attributeName = "attributeName"; //$NON-NLS-1$
	public final String unexistingObjectAttribute = "unexistingObjectAttribute"; //$NON-NLS-1$
	public final String unexistingBoAtributes = "unexistingBoAtributes"; //$NON-NLS-1$
	public final String viewonePageCantHaveMultiOrSelectedListado = "viewonePageCantHaveMultiOrSelectedListado"; //$NON-NLS-1$
	public final String attributeLabel = "attributeLabel"; //$NON-NLS-1$
	public final String attributeRequired = "attributeRequired"; //$NON-NLS-1$
	public final String attributeEditable = "attributeEditable"; //$NON-NLS-1$
	public final String attributeHidden = "attributeHidden"; //$NON-NLS-1$
	public final String attributeStyleName = "attributeStyleName"; //$NON-NLS-1$
	public final String newSelectBO = "newSelectBO"; //$NON-NLS-1$
	/**
	 * newSelectBOToolTip spells ToolTip with a capital T while newCalendarTooltip on the next line
	 * uses Tooltip; String equality is case-sensitive, so each key must be written with exactly
	 * its own capitals, and swapping one style for the other yields a different key.
	 */
	public final String newSelectBOToolTip = "newSelectBOToolTip"; //$NON-NLS-1$
	public final String newCalendarTooltip = "newCalendarTooltip"; //$NON-NLS-1$
	public final String newCalendarUserTooltip = "newCalendarUserTooltip"; //$NON-NLS-1$
	public final String newSelectBOView = "newSelectBOView"; //$NON-NLS-1$
	
	public final String newSelectBODescription = "newSelectBODescription"; //$NON-NLS-1$
	/**
	 * formItemsGroupTitle and formItemsGroupNumColumns a few lines on share a prefix but sit
	 * apart, and other keys embed the same words after new, remove, modify or confirmDelete, so a
	 * search for FormItemsGroup in any capitalisation finds more of the family than a search for
	 * the prefix alone.
	 */
	public final String formItemsGroupTitle = "formItemsGroupTitle"; //$NON-NLS-1$
	public final String boAdderSelectLabel = "boAdderSelectLabel"; //$NON-NLS-1$
	public final String choseBO = "choseBO"; //$NON-NLS-1$
	/**
	 * Holds exactly the same text as associationName, so a lookup through either field reaches one
	 * entry. Equal constant expressions are interned to one String object, so associationName ==
	 * associationNameAlt is true, and the two cannot both be case labels in one switch, where
	 * javac rejects them as duplicate labels.
	 */
	public final String associationNameAlt = "associationName"; //$NON-NLS-1$ //alternative name
	public final String formItemsGroupNumColumns = "formItemsGroupNumColumns"; //$NON-NLS-1$
	public final String textBoxBorder="textBoxBorder"; //$NON-NLS-1$
	/**
	 * Field name and value differ here: the value is the capitalised word Type, a separate key
	 * from the lowercase type declared much further down, because string comparison is
	 * case-sensitive; "Type".equals("type") is false, so the two can carry different entries.
	 */
	public final String typeKey = "Type";   //$NON-NLS-1$
	public final String cellHeight = "cellHeight"; //$NON-NLS-1$
	public final String cellWidth = "cellWidth"; //$NON-NLS-1$
	/**
	 * Like typeKey, the value starts with a capital letter that the field name lacks; the text
	 * compared at lookup is Orientation, and a hand-typed orientation would not be equal to it.
	 */
	public final String orientation = "Orientation";   //$NON-NLS-1$
	public final String listParameter = "listParameter"; //$NON-NLS-1$
	public final String listColumnParameter = "listColumnParameter"; //$NON-NLS-1$
	public final String headerWidth = "headerWidth"; //$NON-NLS-1$
	public final String headerHeight = "headerHeight"; //$NON-NLS-1$
	public final String rowExpand="rowExpand"; //$NON-NLS-1$
	public final String colExpand="colExpand"; //$NON-NLS-1$
	public final String repeatX = "repeatX"; //$NON-NLS-1$
	public final String repeatY = "repeatY"; //$NON-NLS-1$
	public final String horizontalSpacing = "horizontalSpacing"; //$NON-NLS-1$
	public final String verticalSpacing = "verticalSpacing"; //$NON-NLS-1$
	public final String alignment = "alignment"; //$NON-NLS-1$
	public final String icontentColumnsSize="icontentColumnsSize";   //$NON-NLS-1$
	public final String icontenRowSize="icontenRowSize";   //$NON-NLS-1$
	public final String icontetHorizontalAlignment="icontetHorizontalAlignment";   //$NON-NLS-1$
	public final String icontetVertcalAlignment="icontetVertcalAlignment"; //$NON-NLS-1$
	public final String navigationItemName="navigationItemName";   //$NON-NLS-1$
	public final String navigationNodeExpanded="navigationNodeExpanded"; //$NON-NLS-1$
	public final String icontetAlignmentFill="icontetAlignmentFill";   //$NON-NLS-1$
	/**
	 * newFormItemsGroup and newBOAdder each pair with a Description key two lines on, and
	 * removeFormItemsGroup pairs with removeFormItemsGroupDescription; the BOAdder removal appears
	 * only in its Description form, removeBOAdderFormItemDescription, with no plain key of that
	 * name in this interface.
	 */
	public final String newFormItemsGroup = "newFormItemsGroup"; //$NON-NLS-1$
	public final String newBOAdder = "newBOAdder"; //$NON-NLS-1$
	public final String newFormItemsGroupDescription = "newFormItemsGroupDescription"; //$NON-NLS-1$
	public final String newBOAdderDescription = "newBOAdderDescription"; //$NON-NLS-1$
	public final String removeFormItemsGroupDescription = "removeFormItemsGroupDescription"; //$NON-NLS-1$
	public final String removeBOAdderFormItemDescription = "removeBOAdderFormItemDescription"; //$NON-NLS-1$
	public final String removeFormItemsGroup = "removeFormItemsGroup"; //$NON-NLS-1$
	/**
	 * Starts a run of fifteen confirmDelete keys ending at confirmDeleteBOAdderFormItem. Form,
	 * Box, Table, Menu and Filter each have both a plain key and an AndContent key, while
	 * Pagination has only the AndContent form, so code choosing between the two variants cannot
	 * assume that both exist for every element name.
	 */
	public final String confirmDeleteFormItemsGroup = "confirmDeleteFormItemsGroup"; //$NON-NLS-1$
	public final String confirmDeleteTextBox = "confirmDeleteTextBox"; //$NON-NLS-1$
	public final String confirmDeleteTable = "confirmDeleteTable"; //$NON-NLS-1$
	public final String confirmDeleteImageContent = "confirmDeleteImageContent"; //$NON-NLS-1$
	public final String confirmDeleteBox = "confirmDeleteBox"; //$NON-NLS-1$
	public final String confirmDeleteForm = "confirmDeleteForm"; //$NON-NLS-1$
	public final String confirmDeleteFilter = "confirmDeleteFilter"; //$NON-NLS-1$
	public final String confirmDeleteMenu = "confirmDeleteMenu"; //$NON-NLS-1$
	public final String confirmDeleteFormAndContent = "confirmDeleteFormAndContent"; //$NON-NLS-1$
	public final String confirmDeleteBoxAndContent = "confirmDeleteBoxAndContent"; //$NON-NLS-1$
	public final String confirmDeleteTableAndContent = "confirmDeleteTableAndContent"; //$NON-NLS-1$
	public final String confirmDeleteMenuAndContent = "confirmDeleteMenuAndContent"; //$NON-NLS-1$
	public final String confirmDeleteFilterAndContent = "confirmDeleteFilterAndContent"; //$NON-NLS-1$
	public final String confirmDeletePaginationAndContent = "confirmDeletePaginationAndContent"; //$NON-NLS-1$
	public final String confirmDeleteBOAdderFormItem = "confirmDeleteBOAdderFormItem"; //$NON-NLS-1$
	/**
	 * Eight keys run from here to modifyFormListDescription, all ending in Description;
	 * newQuickEventDescription sits among them with a different prefix, so grouping these by the
	 * modify prefix alone would leave it out.
	 */
	public final String modifyFormItemsGroupDescription = "modifyFormItemsGroupDescription"; //$NON-NLS-1$
	public final String modifyTextBoxDescription = "modifyTextBoxDescription"; //$NON-NLS-1$
	public final String modifyImageContentDescription = "modifyImageContentDescription"; //$NON-NLS-1$
	public final String modifyMenuDescription = "modifyMenuDescription"; //$NON-NLS-1$
	public final String modifyNavigationItemDescription = "modifyNavigationItemDescription"; //$NON-NLS-1$
	public final String modifyEventDescription = "modifyEventDescription"; //$NON-NLS-1$
	public final String newQuickEventDescription = "newQuickEventDescription"; //$NON-NLS-1$
	public final String modifyFormListDescription = "modifyFormListDescription"; //$NON-NLS-1$
	
	/**
	 * confirmDeleteAttForm belongs to the confirmDelete family by name but is declared apart from
	 * the run above, as are confirmDeleteSelectBOAndAssociation and confirmDeleteZoneInContent
	 * later on; searching by prefix rather than by position finds all eighteen.
	 */
	public final String confirmDeleteAttForm = "confirmDeleteAttForm"; //$NON-NLS-1$
	public final String confirmAddComponentBoToOtherPages = "confirmAddComponentBoToOtherPages"; //$NON-NLS-1$
	public final String setAsDefaultLookNFeel = "setAsDefaultLookNFeel"; //$NON-NLS-1$
	public final String restoreToDefaultLookNFeel = "restoreToDefaultLookNFeel"; //$NON-NLS-1$
	public final String removeAttForm = "removeAttForm"; //$NON-NLS-1$
	/**
	 * Two plain-and-description pairs follow, changeEditable with changeEditableAttFormDescription
	 * and changeRequired with changeRequiredAttFormDescription, each description declared just
	 * before its plain key; that order has no effect, since every field is set from a literal that
	 * depends on no other field.
	 */
	public final String changeEditableAttFormDescription = "changeEditableAttFormDescription"; //$NON-NLS-1$
	public final String changeEditable = "changeEditable"; //$NON-NLS-1$
	public final String changeRequiredAttFormDescription = "changeRequiredAttFormDescription"; //$NON-NLS-1$
	public final String changeRequired = "changeRequired"; //$NON-NLS-1$
	public final String newOrModdifyBO = "newOrModdifyBO"; //$NON-NLS-1$
	/**
	 * The value begins with a capital N while the field name begins with a lowercase n, so the
	 * stored text is NewOrModdifyBOMsg; referring to the field rather than retyping its name keeps
	 * lookups matching this exact spelling.
	 */
	public final String newOrModdifyBOMsg = "NewOrModdifyBOMsg"; //$NON-NLS-1$
	public final String newOrModifyDropTarget = "newOrModifyDropTarget"; //$NON-NLS-1$
	public final String newOrModifyDropTargetMsg = "newOrModifyDropTargetMsg"; //$NON-NLS-1$
	public final String newOrModifyVariableTarget = "newOrModifyVariableTarget"; //$NON-NLS-1$
	public final String newOrModifyVariableTargetMsg = "newOrModifyVariableTargetMsg"; //$NON-NLS-1$
	public final String modifyAttFormDescription = "modifyAttFormDescription"; //$NON-NLS-1$
	public final String modifyZoneLink = "modifyZoneLink"; //$NON-NLS-1$
	/**
	 * attributeTypeAlt further down holds this same text, so both fields select one entry and
	 * compare equal both with equals and, being interned literals, with ==.
	 */
	public final String attributeType = "attributeType"; //$NON-NLS-1$
	public final String associativeBoAttribute = "associativeBoAttribute"; //$NON-NLS-1$
	/**
	 * Opens thirteen attribute-type keys, objAttTypeNumber through objAttTypePassword, all sharing
	 * the objAttType prefix. This interface holds no array or enum listing them, so the set exists
	 * only as these field names, and a new type means a new field in the same prefix-plus-name
	 * form.
	 */
	public final String objAttTypeNumber = "objAttTypeNumber"; //$NON-NLS-1$
	public final String objAttTypeText = "objAttTypeText"; //$NON-NLS-1$
	public final String objAttTypeLongText = "objAttTypeLongText"; //$NON-NLS-1$
	public final String objAttTypeMoney = "objAttTypeMoney"; //$NON-NLS-1$
	public final String objAttTypeDate = "objAttTypeDate"; //$NON-NLS-1$
	public final String objAttTypeCategory = "objAttTypeCategory"; //$NON-NLS-1$
	public final String objAttTypePercentage = "objAttTypePercentage"; //$NON-NLS-1$
	public final String objAttTypeBoolean = "objAttTypeBoolean"; //$NON-NLS-1$
	public final String objAttTypeInterval = "objAttTypeInterval"; //$NON-NLS-1$
	public final String objAttTypeEmail = "objAttTypeEmail"; //$NON-NLS-1$
	public final String objAttTypeFile = "objAttTypeFile"; //$NON-NLS-1$
   public final String objAttTypeMulticategory = "objAttTypeMulticategory"; //$NON-NLS-1$ 
	public final String objAttTypePassword = "objAttTypePassword"; //$NON-NLS-1$
	public final String newState = "newState"; //$NON-NLS-1$
	/**
	 * newAttributeForm has its Description on the next line, while newStateAttr below has its
	 * Description first; both pairs behave the same because each value is fixed by its own
	 * literal.
	 */
	public final String newAttributeForm = "newAttributeForm"; //$NON-NLS-1$
	public final String newAttributeFormDescription = "newAttributeFormDescription"; //$NON-NLS-1$
	public final String newStateAttrDescription = "newStateAttrDescription"; //$NON-NLS-1$
	public final String newStateAttr = "newStateAttr"; //$NON-NLS-1$
	/**
	 * objectAttributeName, attributeName at the top and boObjAttName below are three separate keys
	 * whose values share no full text, so an entry under one never serves a lookup for another.
	 */
	public final String objectAttributeName = "objectAttributeName"; //$NON-NLS-1$
	public final String objectSetting = "objectSetting"; //$NON-NLS-1$
	public final String objectDescriptor = "objectDescriptor"; //$NON-NLS-1$
	/**
	 * newEventObject, modifyEventObject and removeEventObject each come with a Description key
	 * declared immediately before them, giving three adjacent pairs of distinct strings.
	 */
	public final String newEventObjectDescription = "newEventObjectDescription"; //$NON-NLS-1$
	public final String newEventObject = "newEventObject"; //$NON-NLS-1$
	public final String modifyEventObjectDescription = "modifyEventObjectDescription"; //$NON-NLS-1$
	public final String modifyEventObject = "modifyEventObject"; //$NON-NLS-1$
	public final String removeEventObjectDescription = "removeEventObjectDescription"; //$NON-NLS-1$
	public final String removeEventObject = "removeEventObject"; //$NON-NLS-1$
	/**
	 * objectAddAttribute and objectRemoveAttribute use an object prefix; removeAttribute,
	 * removeObjectAttribute and attributeRemove elsewhere arrange the same words in other orders
	 * and are unequal to objectRemoveAttribute and to one another.
	 */
	public final String objectAddAttribute = "objectAddAttribute"; //$NON-NLS-1$
	public final String objectRemoveAttribute = "objectRemoveAttribute"; //$NON-NLS-1$
	public final String newAttributeFormIsAttributeQ = "newAttributeFormIsAttributeQ"; //$NON-NLS-1$

	public final String boName = "boName"; //$NON-NLS-1$
	public final String boIconPath = "boIconPath"; //$NON-NLS-1$
	public final String boObjAttName = "boObjAttName"; //$NON-NLS-1$
	/**
	 * Opens seven boType keys: boTypeNone, boTypeEvent and five boTypeAction variants for New,
	 * Delete, Modify, View and Viewlist. Viewlist keeps a lowercase l, so it is not equal to a
	 * text spelled ViewList.
	 */
	public final String boTypeNone = "boTypeNone"; //$NON-NLS-1$
	public final String boTypeEvent = "boTypeEvent"; //$NON-NLS-1$
	public final String boTypeActionNew = "boTypeActionNew"; //$NON-NLS-1$
	public final String boTypeActionDelete = "boTypeActionDelete"; //$NON-NLS-1$
	public final String boTypeActionModify = "boTypeActionModify"; //$NON-NLS-1$
	public final String boTypeActionView = "boTypeActionView"; //$NON-NLS-1$
	public final String boTypeActionViewlist = "boTypeActionViewlist"; //$NON-NLS-1$
	public final String boActionLabelName = "boActionLabelName"; //$NON-NLS-1$
	
	/**
	 * events is the bare plural; eventsToolTip, eventsError, eventsRequirementsComments and the
	 * EventsDialog group at the end are different keys, the last even starting with a capital E,
	 * so none of them is reached through this one.
	 */
	public final String events = "events"; //$NON-NLS-1$
	/**
	 * exportProjectPart and importProjectPart come first, then their Description keys in the same
	 * export-then-import order; the widgets library keys a few lines down repeat that four-key
	 * layout with import first.
	 */
	public final String exportProjectPart = "exportProjectPart"; //$NON-NLS-1$
	public final String importProjectPart = "importProjectPart"; //$NON-NLS-1$
	public final String exportProjectPartDescription = "exportProjectPartDescription"; //$NON-NLS-1$
	public final String importProjectPartDescription = "importProjectPartDescription"; //$NON-NLS-1$
	public final String copyAttFormTo = "copyAttFormTo"; //$NON-NLS-1$
	/**
	 * duplicate is the bare key; five Description keys follow for Action, Screen, Template, Master
	 * and BO, and duplicateWidget and duplicateBO later add two more keys opening with the same
	 * word.
	 */
	public final String duplicate = "duplicate"; //$NON-NLS-1$
	public final String duplicateActionDescription = "duplicateActionDescription"; //$NON-NLS-1$
	public final String duplicateScreenDescription = "duplicateScreenDescription"; //$NON-NLS-1$
	public final String duplicateTemplateDescription = "duplicateTemplateDescription"; //$NON-NLS-1$
	public final String duplicateMasterDescription = "duplicateMasterDescription"; //$NON-NLS-1$
	public final String duplicateBODescription = "duplicateBODescription"; //$NON-NLS-1$
	/**
	 * actionCompleted and initialAction are separate from changeCompleted and changeInitial
	 * declared later; matching words in different positions do not make the strings equal.
	 */
	public final String actionCompleted = "actionCompleted"; //$NON-NLS-1$
	public final String initialAction = "initialAction"; //$NON-NLS-1$
	public final String centeredAction = "centeredAction"; //$NON-NLS-1$
	public final String importWidgetsLib = "importWidgetsLib"; //$NON-NLS-1$
	public final String exportWidgetsLib = "exportWidgetsLib"; //$NON-NLS-1$
	public final String importWidgetsLibDescription = "importWidgetsLibDescription"; //$NON-NLS-1$
	public final String exportWidgetsLibDescription = "exportWidgetsLibDescription"; //$NON-NLS-1$
	
	
	
	/**
	 * objectPopup is the base key and the three variants append DropDown, PopUp and AlwaysPopUP;
	 * the tails differ in the capitals of Up versus UP, and each must be used exactly as spelled,
	 * since comparison is case-sensitive.
	 */
	public final String objectPopup="objectPopup"; //$NON-NLS-1$
	public final String objectPopupDropDown = "objectPopupDropDown"; //$NON-NLS-1$
	public final String objectPopupPopUp = "objectPopupPopUp"; //$NON-NLS-1$
	public final String objectPopupAlwaysPopUP = "objectPopupAlwaysPopUP"; //$NON-NLS-1$

	public final String whitPopUP = "whitPopUP"; //$NON-NLS-1$
	
	/**
	 * Five keys share the selectBO prefix: Zone, User, UserLogin, UserSelected and UserInstance.
	 * The last three extend selectBOUser, yet they are unequal strings, so selectBOUser is not a
	 * shorter form of any of them.
	 */
	public final String selectBOZone="selectBOZone";   //$NON-NLS-1$
	public final String selectBOUser="selectBOUser";   //$NON-NLS-1$
	public final String selectBOUserLogin="selectBOUserLogin";   //$NON-NLS-1$
	public final String selectBOUserSelected="selectBOUserSelected"; //$NON-NLS-1$
	public final String selectBOUserInstance="selectBOUserInstance";   //$NON-NLS-1$
	
	public final String alreadyExistingComponent = "alreadyExistingComponent"; //$NON-NLS-1$
	public final String alreadyExistingAllComponent = "alreadyExistingAllComponent"; //$NON-NLS-1$
	public final String alreadyExistingAnyComponent = "alreadyExistingAnyComponent"; //$NON-NLS-1$
	public final String cantRemoveUltimateBOAttribute = "cantRemoveUltimateBOAttribute"; //$NON-NLS-1$
	public final String confirmDeleteSelectBOAndAssociation = "confirmDeleteSelectBOAndAssociation"; //$NON-NLS-1$
	
	//-- layout strings
	public final String copy = "copy"; //$NON-NLS-1$
	public final String cut = "cut"; //$NON-NLS-1$
	public final String paste = "paste"; //$NON-NLS-1$
	public final String clone = "clone"; //$NON-NLS-1$
	public final String undo = "undo"; //$NON-NLS-1$
	/**
	 * screens here and screen among the widget keys are different keys: the latter holds Screen
	 * with a capital and no plural s.
	 */
	public final String screens = "screens"; //$NON-NLS-1$
	public final String businessLogic = "businessLogic"; //$NON-NLS-1$
	public final String templateDesigner = "templateDesigner"; //$NON-NLS-1$
	public final String templateDesignerPropertyView = "templateDesignerPropertyView"; //$NON-NLS-1$
	public final String activityScenarios = "activityScenarios"; //$NON-NLS-1$
	public final String requiriments = "requiriments"; //$NON-NLS-1$
	public final String comments = "comments"; //$NON-NLS-1$
	/**
	 * navigate and stopNavigate each pair with a Description key; the simulate keys further down
	 * follow the same start-and-stop shape but pair with ToolTip keys, and no simulate Description
	 * key is declared.
	 */
	public final String navigate = "navigate"; //$NON-NLS-1$
	public final String navigateDescription = "navigateDescription"; //$NON-NLS-1$
	public final String stopNavigate = "stopNavigate"; //$NON-NLS-1$
	public final String stopNavigateDescription = "stopNavigateDescription"; //$NON-NLS-1$
	/**
	 * newItemsGroup and newFormItemsGroup near the top are unequal strings; the Form word is part
	 * of the key, so one cannot stand in for the other.
	 */
	public final String newItemsGroup = "newItemsGroup"; //$NON-NLS-1$
	public final String newTextBox = "newTextBox"; //$NON-NLS-1$
	public final String newButton = "newButton"; //$NON-NLS-1$
	public final String newImageMap = "newImageMap"; //$NON-NLS-1$
	public final String newLabel = "newLabel"; //$NON-NLS-1$
	public final String newBOAdderWithBO = "newBOAdderWithBO"; //$NON-NLS-1$
	/**
	 * The listing keys here cover ManyToOne, Associated and Form, but only Associated and Form get
	 * Description keys; newListingManyToOne has no Description partner in this interface.
	 */
	public final String newListingManyToOne = "newListingManyToOne"; //$NON-NLS-1$
	public final String newAssociatedListing = "newAssociatedListing"; //$NON-NLS-1$
	public final String newFormListing = "newFormListing"; //$NON-NLS-1$
	public final String newAssociatedListingDescription = "newAssociatedListingDescription"; //$NON-NLS-1$
	public final String newFormListingDescription = "newFormListingDescription"; //$NON-NLS-1$ 
	/**
	 * newListingColumn pairs with a Description, newOrganizeColumnDescription has no plain
	 * newOrganizeColumn key anywhere here, and associateFilterComponentColumn then has both forms.
	 */
	public final String newListingColumn = "newListingColumn"; //$NON-NLS-1$
	public final String newListingColumnDescription = "newListingColumnDescription"; //$NON-NLS-1$
	public final String newOrganizeColumnDescription = "newOrganizeColumnDescription"; //$NON-NLS-1$
	public final String associateFilterComponentColumn = "associateFilterComponentColumn"; //$NON-NLS-1$
	public final String associateFilterComponentColumnDescription = "associateFilterComponentColumnDescription"; //$NON-NLS-1$
	public final String newFilter = "newFilter"; //$NON-NLS-1$
	public final String newFilterDescription = "newFilterDescription"; //$NON-NLS-1$
	public final String newPagination = "newPagination"; //$NON-NLS-1$
	public final String newPaginationDescription = "newPaginationDescription"; //$NON-NLS-1$
	public final String newContentTemplate = "newContentTemplate"; //$NON-NLS-1$
	public final String newErrorMsgTemplate = "newErrorMsgTemplate"; //$NON-NLS-1$
	public final String newNavigationPathTemplate = "newNavigationPathTemplate"; //$NON-NLS-1$

	/**
	 * layoutPalette, treeLayoutPalette and layoutPaletteRoles differ by a prefix or suffix around
	 * the same word; templateDesingerPalette and businessLogicPalette later are further, unrelated
	 * palette keys.
	 */
	public final String layoutPalette = "layoutPalette"; //$NON-NLS-1$
	public final String treeLayoutPalette = "treeLayoutPalette"; //$NON-NLS-1$
	public final String layoutPaletteRoles = "layoutPaletteRoles"; //$NON-NLS-1$
	
	/**
	 * simulate, simulateAction and stopSimulate are three separate keys; simulate and stopSimulate
	 * each have a ToolTip counterpart on the following lines, simulateAction has none.
	 */
	public final String simulate = "simulate"; //$NON-NLS-1$
	public final String simulateAction = "simulateAction"; //$NON-NLS-1$
	public final String stopSimulate = "stopSimulate"; //$NON-NLS-1$
	public final String simulateToolTip = "simulateToolTip"; //$NON-NLS-1$
	public final String stopSimulateToolTip = "stopSimulateToolTip"; //$NON-NLS-1$
	/**
	 * width and height here are lowercase, while widthLabel and heightLabel later hold the
	 * capitalised Width and Height; "width".equals("Width") is false, so these are four distinct
	 * keys, not two.
	 */
	public final String width = "width"; //$NON-NLS-1$
	public final String height = "height"; //$NON-NLS-1$
	/**
	 * customCanvas, canvas and canvasToolTip share one word; canvasAlignment and
	 * canvasAlignmentType further down extend it too, and all five values are unequal.
	 */
	public final String customCanvas = "customCanvas"; //$NON-NLS-1$
	public final String canvas = "canvas"; //$NON-NLS-1$
	public final String canvasToolTip = "canvasToolTip"; //$NON-NLS-1$
	public final String zoom = "zoom"; //$NON-NLS-1$

	/**
	 * Four show keys and four hide keys follow for Events, Requirements, Comments and
	 * TemplateItems, in that order both times and all ending in ToolTip; showHidePanel, showPanel
	 * and hidePanel after them carry no ToolTip suffix.
	 */
	public final String showEventsToolTip = "showEventsToolTip"; //$NON-NLS-1$
	public final String showRequirementsToolTip = "showRequirementsToolTip"; //$NON-NLS-1$
	public final String showCommentsToolTip = "showCommentsToolTip"; //$NON-NLS-1$
	public final String showTemplateItemsToolTip = "showTemplateItemsToolTip"; //$NON-NLS-1$
	public final String hideEventsToolTip = "hideEventsToolTip"; //$NON-NLS-1$
	public final String hideRequirementsToolTip = "hideRequirementsToolTip"; //$NON-NLS-1$
	public final String hideCommentsToolTip = "hideCommentsToolTip"; //$NON-NLS-1$
	public final String hideTemplateItemsToolTip = "hideTemplateItemsToolTip"; //$NON-NLS-1$
	public final String showHidePanel = "showHidePanel"; //$NON-NLS-1$
	public final String showPanel = "showPanel"; //$NON-NLS-1$
	public final String hidePanel = "hidePanel"; //$NON-NLS-1$
	/**
	 * actions, actionsScenarios and actionsScenariosToolTip share one prefix;
	 * actionScenarioDescription later drops both plural s letters and so is equal to none of them.
	 */
	public final String actions = "actions"; //$NON-NLS-1$
	public final String actionsScenarios = "actionsScenarios"; //$NON-NLS-1$
	public final String actionsScenariosToolTip = "actionsScenariosToolTip"; //$NON-NLS-1$
	public final String objects = "objects"; //$NON-NLS-1$
	public final String templates = "templates"; //$NON-NLS-1$
	public final String masters = "masters"; //$NON-NLS-1$
	public final String components = "components"; //$NON-NLS-1$
	public final String componentsScenario = "componentsScenario"; //$NON-NLS-1$
	public final String modules = "modules"; //$NON-NLS-1$
	public final String scenarios = "scenarios"; //$NON-NLS-1$
	/**
	 * widgets, myWidgets, systemWidgets and sharedWidgets differ only in their opening word;
	 * widgetsScenarios here and widgetsToolTip, widgetsDescription and widgetsScenariosToolTip
	 * later extend widgets, each a full key of its own.
	 */
	public final String widgets = "widgets"; //$NON-NLS-1$
	public final String myWidgets = "myWidgets"; //$NON-NLS-1$
	public final String systemWidgets = "systemWidgets"; //$NON-NLS-1$
	public final String sharedWidgets = "sharedWidgets"; //$NON-NLS-1$
	public final String widgetsScenarios = "widgetsScenarios"; //$NON-NLS-1$
	/**
	 * connectSharedWidgets and connectSharedWidgetsButton differ only by the Button suffix; the
	 * two error keys that follow differ by the word Version, so errorLoadSharedLibrary is not a
	 * prefix match for errorLoadVersionSharedLibrary.
	 */
	public final String connectSharedWidgets = "connectSharedWidgets"; //$NON-NLS-1$
	public final String errorLoadSharedLibrary = "errorLoadSharedLibrary"; //$NON-NLS-1$
	public final String errorLoadVersionSharedLibrary = "errorLoadVersionSharedLibrary"; //$NON-NLS-1$
	public final String creteFirstSharedLibrary = "creteFirstSharedLibrary"; //$NON-NLS-1$
	public final String createNewSharedLibraryButton = "createNewSharedLibraryButton"; //$NON-NLS-1$
	public final String connectSharedWidgetsButton = "connectSharedWidgetsButton"; //$NON-NLS-1$
	public final String eventsRequirementsComments = "eventsRequirementsComments"; //$NON-NLS-1$
	public final String requirementsComments = "requirementsComments"; //$NON-NLS-1$
	/**
	 * tree holds lowercase tree, while treeWidget later holds Tree with a capital, so the two
	 * select different entries; TreeNode is a third, separate key.
	 */
	public final String tree = "tree"; //$NON-NLS-1$
	public final String searchEngine = "searchEngine"; //$NON-NLS-1$
	public final String searchResults = "searchResults"; //$NON-NLS-1$
	public final String addTemplateToPageDescription = "addTemplateToPageDescription"; //$NON-NLS-1$
	public final String opNewActionDescription = "opNewActionDescription"; //$NON-NLS-1$
	/**
	 * projectIsRequired and alreadyOpenedProject begin a run of validation keys; the nameBO keys
	 * around here share one prefix, while nameBOToRepeated and boNameNull later add name checks
	 * under other forms.
	 */
	public final String projectIsRequired = "projectIsRequired"; //$NON-NLS-1$
	public final String alreadyOpenedProject = "alreadyOpenedProject"; //$NON-NLS-1$
	public final String nameBOCantBeNull = "nameBOCantBeNull"; //$NON-NLS-1$
	public final String nameBOCantRepeat = "nameBOCantRepeat"; //$NON-NLS-1$
	public final String nameBOCantBeOther = "nameBOCantBeOther"; //$NON-NLS-1$
	public final String contents="contents";  //$NON-NLS-1$
	public final String cantRemoveAllAttributes="cantRemoveAllAttributes"; //$NON-NLS-1$
	public final String nameBOCantStartWith="nameBOCantStartWith";   //$NON-NLS-1$
	public final String nameBOjavaCorrect="nameBOjavaCorrect";   //$NON-NLS-1$
	/**
	 * invalidFilenameChars and invalidXMLChars are separate keys; XML stays in capitals, so a text
	 * with lowercase xml would not be equal to it.
	 */
	public final String invalidFilenameChars="invalidFilenameChars";   //$NON-NLS-1$
	public final String invalidXMLChars="invalidXMLChars";	  //$NON-NLS-1$
	public final String onlyCanSelectedOne="onlyCanSelectedOne";  //$NON-NLS-1$
	public final String mustSelectedOne="mustSelectedOne";   //$NON-NLS-1$
	public final String hrefIncorrect="hrefIncorrect";   //$NON-NLS-1$
	public final String nameAssociationToRepeated="nameAssociationToRepeated";   //$NON-NLS-1$
	public final String nameBOToRepeated="nameBOToRepeated";   //$NON-NLS-1$
	public final String nameAssociationFromRepeated="nameAssociationFromRepeated";   //$NON-NLS-1$
	public final String boNeedAttribute="boNeedAttribute";   //$NON-NLS-1$
	public final String removeAttribute="removeAttribute";   //$NON-NLS-1$
	public final String removeAttributeMsg="removeAttributeMsg";   //$NON-NLS-1$
	public final String actionRefNotAllowed="actionRefNotAllowed";   //$NON-NLS-1$
	public final String configShowLabels="configShowLabels";   //$NON-NLS-1$
	public final String validationRequired = "validationRequired"; //$NON-NLS-1$
	public final String warningMessage="warningMessage";   //$NON-NLS-1$
	public final String noFormSubmit="noFormSubmit";   //$NON-NLS-1$
	public final String nameGenerationView="nameGenerationView";   //$NON-NLS-1$
	public final String nameMasterSection="nameMasterSection";   //$NON-NLS-1$
	public final String nameProjectViewer="nameProjectViewer";   //$NON-NLS-1$
	public final String nameUserViewer="nameUserViewer";   //$NON-NLS-1$
	/**
	 * The details group runs to detailsTemplateLabel, with detailsWarLabel declared separately
	 * further down. Most end in Label, but the four from detailsCompanyName to detailsUserName end
	 * in Name, so filtering on the Label suffix misses them.
	 */
	public final String detailsCompanyName="detailsCompanyName";   //$NON-NLS-1$
	public final String detailsEVCProjectName="detailsEVCProjectName";   //$NON-NLS-1$
	public final String detailsGenerationName="detailsGenerationName";   //$NON-NLS-1$
	public final String detailsUserName="detailsUserName";   //$NON-NLS-1$
	public final String detailsNameLabel="detailsNameLabel";   //$NON-NLS-1$
	public final String detailsNifLabel="detailsNifLabel";   //$NON-NLS-1$
	public final String detailsProjectLabel="detailsProjectLabel";   //$NON-NLS-1$
	public final String detailsUserLabel="detailsUserLabel";   //$NON-NLS-1$
	public final String detailsEmailLabel="detailsEmailLabel";   //$NON-NLS-1$
	public final String detailsCompanyLabel="detailsCompanyLabel";   //$NON-NLS-1$
	public final String detailsNoCompanyLabel="detailsNoCompanyLabel";   //$NON-NLS-1$
	public final String detailsDescriptionLabel="detailsDescriptionLabel";   //$NON-NLS-1$
	public final String detailsAccesUserLabel="detailsAccesUserLabel";   //$NON-NLS-1$
	public final String detailsGenerationLabel="detailsGenerationLabel";   //$NON-NLS-1$
	public final String detailsIdLabel="detailsIdLabel";   //$NON-NLS-1$	
	public final String detailsStateLabel="detailsStateLabel";   //$NON-NLS-1$
	public final String detailsTechLabel="detailsTechLabel";   //$NON-NLS-1$
	public final String detailsDateLabel="detailsDateLabel";   //$NON-NLS-1$	
	public final String detailsDateZipLabel="detailsDateZipLabel";   //$NON-NLS-1$
	public final String detailsDocLabel="detailsDocLabel";   //$NON-NLS-1$
	public final String detailsJavaDocLabel="detailsJavaDocLabel";   //$NON-NLS-1$
	public final String detailsTemplateLabel="detailsTemplateLabel";   //$NON-NLS-1$
	/**
	 * generationFinished and generationInProcess are two keys; finished and unfinished near the
	 * end are separate, shorter keys, equal to neither.
	 */
	public final String generationFinished="generationFinished";   //$NON-NLS-1$
	public final String generationInProcess="generationInProcess";   //$NON-NLS-1$
	public final String viewLabel="viewLabel";   //$NON-NLS-1$
	/**
	 * Users get modify and delete button keys, companies get view, modify and delete, five keys in
	 * all; no viewUserButton is declared.
	 */
	public final String modifyUserButton="modifyUserButton";   //$NON-NLS-1$
	public final String deleteUserButton="deleteUserButton";   //$NON-NLS-1$
	public final String viewCompanyButton="viewCompanyButton";   //$NON-NLS-1$
	public final String modifyCompanyButton="modifyCompanyButton";   //$NON-NLS-1$
	public final String deleteCompanyButton="deleteCompanyButton";   //$NON-NLS-1$
	public final String mustSelectLabel="mustSelectLabel";   //$NON-NLS-1$
	public final String detailsCreateOperationButton="detailsCreateOperationButton";   //$NON-NLS-1$
	public final String existingAttribute="existingAttribute";   //$NON-NLS-1$
	public final String descriptorDefinition="descriptorDefinition";   //$NON-NLS-1$
	public final String emptyDescriptor="emptyDescriptor";   //$NON-NLS-1$
	public final String boAttrRepeat="boAttrRepeat";   //$NON-NLS-1$
	/**
	 * errorAttrName and errorAttrNameEmpty each pair a Title key with a plain one;
	 * existingAttribute, boAttrRepeat and errorAttributeRepeat nearby are three further unequal
	 * strings.
	 */
	public final String errorAttrNameTitle="errorAttrNameTitle";   //$NON-NLS-1$
	public final String errorAttrNameEmptyTitle="errorAttrNameEmptyTitle";   //$NON-NLS-1$
	public final String errorAttrName="errorAttrName";   //$NON-NLS-1$
	public final String errorAttrNameEmpty="errorAttrNameEmpty";   //$NON-NLS-1$
	public final String errorAttributeRepeat="errorAttributeRepeat";   //$NON-NLS-1$
	public final String emptyDescriptorMessage="emptyDescriptorMessage";   //$NON-NLS-1$
	/**
	 * newGeneration, sendToGenerate and sendToGenerateDescription open the generation keys; the
	 * settings keys from generationTechnology to generationSOApplication follow.
	 */
	public final String newGeneration="newGeneration";   //$NON-NLS-1$
	public final String sendToGenerate="sendToGenerate";   //$NON-NLS-1$
	public final String sendToGenerateDescription="sendToGenerateDescription";   //$NON-NLS-1$ 
	public final String generationTechnology="generationTechnology";   //$NON-NLS-1$
	public final String generationBDTechnology="generationBDTechnology";   //$NON-NLS-1$
	public final String generationTemplate="generationTemplate";   //$NON-NLS-1$
	public final String generationLogo="generationLogo";   //$NON-NLS-1$
	public final String generationBrowse="generationBrowse";   //$NON-NLS-1$
	public final String generationSOBD="generationSOBD";   //$NON-NLS-1$
	public final String generationSOApplication="generationSOApplication";   //$NON-NLS-1$
	public final String logoDialogTitle="logoDialogTitle";   //$NON-NLS-1$
	/**
	 * Each need key from here repeats the tail of a generation key above: Technology,
	 * BDTechnology, SOBD, SOApplication, Template and Logo. needMessage has no generation
	 * counterpart and generationBrowse has no need key, so the two lists do not match one-to-one.
	 */
	public final String needTechnology="needTechnology";   //$NON-NLS-1$
	public final String needBDTechnology="needBDTechnology";   //$NON-NLS-1$
	public final String needSOBD="needSOBD";   //$NON-NLS-1$
	public final String needSOApplication="needSOApplication";   //$NON-NLS-1$	
	public final String needTemplate="needTemplate";   //$NON-NLS-1$
	public final String needLogo="needLogo";   //$NON-NLS-1$
	public final String needMessage="needMessage";   //$NON-NLS-1$
	/**
	 * noImage, internalError, operationNotExists and fileNotFound are plain error keys;
	 * savingError and savingErrorMessage then form a pair, as do msgSavingDialogTitle and
	 * msgSavingDialogMessage later.
	 */
	public final String noImage="noImage";   //$NON-NLS-1$
	public final String internalError="internalError";   //$NON-NLS-1$
	public final String operationNotExists="operationNotExists";   //$NON-NLS-1$
	public final String fileNotFound="fileNotFound";   //$NON-NLS-1$
	public final String savingError="savingError";   //$NON-NLS-1$
	public final String savingErrorMessage="savingErrorMessage";   //$NON-NLS-1$
	public final String editDesignWidgetContent="editDesignWidgetContent";   //$NON-NLS-1$
	public final String duplicateWidget="duplicateWidget";   //$NON-NLS-1$
	public final String screensError="screensError";   //$NON-NLS-1$
	public final String noWritingPermission="noWritingPermission";   //$NON-NLS-1$
	public final String createWidgetErrorMessage="createWidgetErrorMessage";   //$NON-NLS-1$
	public final String noMoreLinks="noMoreLinks";   //$NON-NLS-1$
	public final String noMoreObjectAttributes="noMoreObjectAttributes";   //$NON-NLS-1$
	/**
	 * exportOK keeps OK in capitals, as does generalOK near the end; a text with lowercase ok
	 * would be a different key.
	 */
	public final String exportError="exportError";   //$NON-NLS-1$
	public final String higherVersion="higherVersion";   //$NON-NLS-1$
	public final String exportOK="exportOK";   //$NON-NLS-1$
	public final String importWarning="importWarning";   //$NON-NLS-1$
	public final String notUpdate="notUpdate";   //$NON-NLS-1$
	public final String shouldClose="shouldClose";   //$NON-NLS-1$
	public final String centralError="centralError";   //$NON-NLS-1$
	public final String formatError="formatError";   //$NON-NLS-1$
	public final String connectionError="connectionError";   //$NON-NLS-1$
	/**
	 * connectionConfiguration, connect and connectDescription differ from connectionError above
	 * and connectionMenu later; the shared connect text is only a prefix and makes no two of them
	 * equal.
	 */
	public final String connectionConfiguration="connectionConfiguration";   //$NON-NLS-1$
	public final String connect="connect";   //$NON-NLS-1$
	public final String connectDescription="connectDescription";   //$NON-NLS-1$
	/**
	 * urlCentral and urlUpdates are separate keys; centralError above and updates, askForUpdates
	 * and searchUpdates elsewhere use the same words in other positions and are all unequal
	 * strings.
	 */
	public final String urlCentral="urlCentral";   //$NON-NLS-1$
	public final String urlUpdates="urlUpdates";   //$NON-NLS-1$
	/**
	 * Repeats the value of attributeType declared near the top; both fields select the same entry,
	 * so editing either literal alone would split one key into two.
	 */
	public final String attributeTypeAlt="attributeType";   //$NON-NLS-1$
	public final String value="value";   //$NON-NLS-1$
	public final String msgFieldsNotAutoFilled="msgFieldsNotAutoFilled";   //$NON-NLS-1$
	public final String msgFieldsUnfilled="msgFieldsUnfilled";   //$NON-NLS-1$
	public final String noUpdatesPending="noUpdatesPending";   //$NON-NLS-1$
	public final String msgSaving="msgSaving";
	public final String msgSavingError="msgSavingError";
	
	/**
	 * These two extend msgSaving just above; as whole strings they are unequal to msgSaving and
	 * msgSavingError, so four distinct keys share that prefix.
	 */
	public final String msgSavingDialogTitle="msgSavingDialogTitle"; //$NON-NLS-1$
	public final String msgSavingDialogMessage="msgSavingDialogMessage"; //$NON-NLS-1$
	
	/**
	 * initialPage and initialScreenName later both begin with initial but are unequal; likewise
	 * unaccessible here is a different string from inaccessible declared near the end.
	 */
	public final String initialPage="initialPage"; //$NON-NLS-1$
	public final String unaccessible="unaccessible"; //$NON-NLS-1$
	public final String generateConfirmation="generateConfirmation"; //$NON-NLS-1$
	public final String technologies="technologies"; //$NON-NLS-1$
	public final String databasesTechnologies="databasesTechnologies"; //$NON-NLS-1$
	public final String databasesOperativeSystems="databasesOperativeSystems"; //$NON-NLS-1$
	public final String appServerOS="appServerOS"; //$NON-NLS-1$
	public final String generationSent="generationSent"; //$NON-NLS-1$
	public final String confirmation="confirmation"; //$NON-NLS-1$
	public final String noFolderInAddPage="noFolderInAddPage"; //$NON-NLS-1$
	public final String cancelTaskQuestion="cancelTaskQuestion"; //$NON-NLS-1$
	public final String doubleClick="doubleClick"; //$NON-NLS-1$
	/**
	 * guestDontHavePermission, menuItemWithoutPermission and buttonWithoutPermission are three
	 * keys; menuItemWithoutPage and buttonWithoutRedirection later share the menuItem and button
	 * openings with different endings.
	 */
	public final String guestDontHavePermission="guestDontHavePermission"; //$NON-NLS-1$
	public final String menuItemWithoutPermission="menuItemWithoutPermission"; //$NON-NLS-1$
	public final String buttonWithoutPermission="buttonWithoutPermission"; //$NON-NLS-1$
	public final String msgRolesWarning="msgRolesWarning"; //$NON-NLS-1$
	public final String msgMenuItemsWarning="msgMenuItemsWarning"; //$NON-NLS-1$
	/**
	 * Three boAdderHas keys end in Pages, PagesToRemovePage and FormGroupToRemovePage; the second
	 * extends the first, yet as whole strings they remain unequal.
	 */
	public final String boAdderHasPages="boAdderHasPages"; //$NON-NLS-1$
	public final String boAdderHasPagesToRemovePage="boAdderHasPagesToRemovePage"; //$NON-NLS-1$
	public final String boAdderHasFormGroupToRemovePage="boAdderHasFormGroupToRemovePage"; //$NON-NLS-1$
	public final String msgMenuItem="msgMenuItem"; //$NON-NLS-1$
	public final String eventObjectLabel="eventObjectLabel"; //$NON-NLS-1$
	/**
	 * initDateEventAttribute and endDateEventAttribute use init and end, while initialDate and
	 * endDate a few lines down use initial and end with a space; none of the four values equals
	 * another.
	 */
	public final String initDateEventAttribute="initDateEventAttribute"; //$NON-NLS-1$
	public final String endDateEventAttribute="endDateEventAttribute"; //$NON-NLS-1$
	public final String subject="subject"; //$NON-NLS-1$
	public final String description="description"; //$NON-NLS-1$
	/**
	 * Unlike its neighbours the value differs from the field name and contains a space: the stored
	 * text is the two words initial date, and endDate on the next line holds end date. If such
	 * keys are read from a java.util.Properties file, the space must be escaped there, since an
	 * unescaped space ends a key.
	 */
	public final String initialDate="initial date"; //$NON-NLS-1$
	public final String endDate="end date"; //$NON-NLS-1$
	/**
	 * msgAddEventAttributes and msgRemoveEventAttributes differ only in Add versus Remove;
	 * cantRemoveEventAttForms and existingEventAttribute later are further keys with unrelated
	 * text.
	 */
	public final String msgAddEventAttributes="msgAddEventAttributes"; //$NON-NLS-1$
	public final String msgRemoveEventAttributes="msgRemoveEventAttributes"; //$NON-NLS-1$
	public final String selectBoEventLabel="selectBoEventLabel"; //$NON-NLS-1$	
	/**
	 * imageStyle's value two lines down is repeated by imageStyleAlt further on, so those two
	 * fields select one entry; eventStyleLabel and popupStyle are separate keys.
	 */
	public final String eventStyleLabel="eventStyleLabel"; //$NON-NLS-1$
	public final String popupStyle="popupStyle"; //$NON-NLS-1$
	public final String imageStyle="imageStyle"; //$NON-NLS-1$
	public final String deleteEventObjectMessage="deleteEventObjectMessage"; //$NON-NLS-1$
	public final String createNewEventObjectSelected="createNewEventObjectSelected"; //$NON-NLS-1$
	/**
	 * allLogged, assocLabel and showAllAssocValue keep the short form assoc; associations later
	 * spells the word in full and is equal to none of them.
	 */
	public final String allLogged="allLogged"; //$NON-NLS-1$
	public final String assocLabel="assocLabel"; //$NON-NLS-1$
	public final String showAllAssocValue="showAllAssocValue"; //$NON-NLS-1$
	/**
	 * alreadyExistBo uses Bo with a lowercase o, while alreadyExistingComponent and related keys
	 * use Existing; each key is matched only by its own exact text.
	 */
	public final String alreadyExistBo="alreadyExistBo"; //$NON-NLS-1$
	public final String boType="boType"; //$NON-NLS-1$
	public final String uncompletedUndo="uncompletedUndo"; //$NON-NLS-1$
	public final String cantDeleteOwnTab="cantDeleteOwnTab"; //$NON-NLS-1$
	public final String confirmRemoveListing="confirmRemoveListing"; //$NON-NLS-1$
	/**
	 * spreadAttFormChanges and cantSpreadAttFormChanges differ by the cant prefix and a capital S;
	 * changeCompleted, changeInitial and changeCompletedDescription below form a separate group.
	 */
	public final String spreadAttFormChanges="spreadAttFormChanges"; //$NON-NLS-1$
	public final String cantSpreadAttFormChanges="cantSpreadAttFormChanges"; //$NON-NLS-1$
	public final String changeCompleted="changeCompleted"; //$NON-NLS-1$
	public final String changeInitial="changeInitial"; //$NON-NLS-1$
	public final String changeCompletedDescription="changeCompletedDescription"; //$NON-NLS-1$
	public final String alreadyExistingFile="alreadyExistingFile"; //$NON-NLS-1$
	public final String opSelectAction="opSelectAction"; //$NON-NLS-1$
	public final String menuItemWithoutPage="menuItemWithoutPage"; //$NON-NLS-1$
	public final String buttonWithoutRedirection="buttonWithoutRedirection"; //$NON-NLS-1$
	public final String showBusinessObjectInObjectsTab="showBusinessObjectInObjectsTab"; //$NON-NLS-1$
	public final String showObjetctAttributeInTab="showObjetctAttributeInTab"; //$NON-NLS-1$
	public final String cantRemoveEventAttForms="cantRemoveEventAttForms"; //$NON-NLS-1$
	
	/**
	 * newCalendar and newCalendarUser each pair with a Description key; boCalendar two lines down,
	 * the two calendar tooltips near the top and evcCalendar near the end are further distinct
	 * strings.
	 */
	public final String newCalendarDescription="newCalendarDescription"; //$NON-NLS-1$
	public final String newCalendar="newCalendar"; //$NON-NLS-1$
	public final String boCalendar="boCalendar"; //$NON-NLS-1$
	
	public final String newCalendarUser="newCalendarUser"; //$NON-NLS-1$
	public final String newCalendarUserDescription="newCalendarUserDescription"; //$NON-NLS-1$
	
	/**
	 * formNumRows has no formNumColumns partner in this interface; numRows and numColumns later
	 * and formItemsGroupNumColumns near the top are separate keys.
	 */
	public final String formNumRows="formNumRows"; //$NON-NLS-1$
	public final String emptyColumnsNeeded="emptyColumnsNeeded"; //$NON-NLS-1$
	public final String errorNum="errorNum"; //$NON-NLS-1$
	public final String errorNumColumnsOrRows="errorNumColumnsOrRows"; //$NON-NLS-1$
	public final String emptyRowsNeeded="emptyRowsNeeded"; //$NON-NLS-1$
	/**
	 * noRoomForColSpan, noRoomForRowSpan and noRoomForIContent share one prefix and differ in
	 * their last word; cantMoveToCellWithContent below does not share it.
	 */
	public final String noRoomForColSpan="noRoomForColSpan"; //$NON-NLS-1$
	public final String noRoomForRowSpan="noRoomForRowSpan"; //$NON-NLS-1$
	public final String noRoomForIContent="noRoomForIContent"; //$NON-NLS-1$
	public final String cantMoveToCellWithContent="cantMoveToCellWithContent"; //$NON-NLS-1$
	public final String searchUpdates="searchUpdates"; //$NON-NLS-1$
	public final String searchUpdatesDescription="searchUpdatesDescription"; //$NON-NLS-1$
	public final String existingEventAttribute="existingEventAttribute"; //$NON-NLS-1$
	public final String imageFormatUnavailable="imageFormatUnavailable"; //$NON-NLS-1$
	public final String fileNotInDirectory="fileNotInDirectory"; //$NON-NLS-1$
	public final String fileIsNoHTML="fileIsNoHTML"; //$NON-NLS-1$
	/**
	 * Declared with an explicit static, unlike the fields around it; interface fields are static
	 * anyway, so this key and sessionTimeout on the next line are read exactly like every other
	 * constant here.
	 */
	public static final String detailsWarLabel="detailsWarLabel"; //$NON-NLS-1$
	public static final String sessionTimeout="sessionTimeout"; //$NON-NLS-1$
	/**
	 * Holds the same text as style declared further down; equal literals are interned, so style ==
	 * styleAlt is true, and changing one value alone would make them select different entries.
	 */
	public final String styleAlt="style"; //$NON-NLS-1$
	public final String linksAlignment="linksAlignment"; //$NON-NLS-1$
	/**
	 * The zone keys after this one are modifyZoneInContentDescription, newZoneInContent with its
	 * Description, and confirmDeleteZoneInContent; modifyZoneLink near the top is a separate zone
	 * key.
	 */
	public final String mustBeANonNegativeNumber="mustBeANonNegativeNumber"; //$NON-NLS-1$
	public final String nonValidZoneName="nonValidZoneName"; //$NON-NLS-1$
	public final String modifyZoneInContentDescription="modifyZoneInContentDescription"; //$NON-NLS-1$
	public final String newZoneInContent="newZoneInContent"; //$NON-NLS-1$
	public final String newZoneInContentDescription="newZoneInContentDescription"; //$NON-NLS-1$
	public final String confirmDeleteZoneInContent="confirmDeleteZoneInContent"; //$NON-NLS-1$
	
	
	/**
	 * Six editor tooltips follow, each an editor name plus EditorTooltip with a lowercase t, and
	 * rolesEditor is the only bare editor key among them.
	 */
	public final String screensEditorTooltip="screensEditorTooltip"; //$NON-NLS-1$
	public final String rolesEditorTooltip="rolesEditorTooltip"; //$NON-NLS-1$
	public final String businessLogicEditorTooltip="businessLogicEditorTooltip"; //$NON-NLS-1$
	public final String commentsEditorTooltip="commentsEditorTooltip"; //$NON-NLS-1$
	public final String templatesDesignerEditorTooltip="templatesDesignerEditorTooltip"; //$NON-NLS-1$
	public final String activityScenariosEditorTooltip="activityScenariosEditorTooltip"; //$NON-NLS-1$
	public final String rolesEditor="rolesEditor"; //$NON-NLS-1$
	public final String connectionMenu="connectionMenu"; //$NON-NLS-1$
	public final String logout="logout"; //$NON-NLS-1$
	
	public final String seeInPalette = "seeInPalette"; //$NON-NLS-1$
	public final String selectTooltip = "selectTooltip"; //$NON-NLS-1$
	/**
	 * newTable, modifyTable, modifyCell and mergeCells begin the table operations; newColumnTable
	 * and newRowTable below each have After and Before variants, giving six insertion keys.
	 */
	public final String newTable = "newTable"; //$NON-NLS-1$
	public final String modifyTable = "modifyTable"; //$NON-NLS-1$
	public final String modifyCell = "modifyCell"; //$NON-NLS-1$
	public final String mergeCells = "mergeCells"; //$NON-NLS-1$
	/**
	 * ungroup is lowercase throughout, so a text such as unGroup would not be equal to it;
	 * groupIntoCustomComponent has a Title variant, groupIntoBox does not.
	 */
	public final String createGroup = "createGroup"; //$NON-NLS-1$
	public final String ungroup = "ungroup"; //$NON-NLS-1$
	public final String groupIntoBox = "groupIntoBox"; //$NON-NLS-1$
	public final String groupIntoCustomComponent = "groupIntoCustomComponent"; //$NON-NLS-1$
	public final String groupIntoCustomComponentTitle = "groupIntoCustomComponentTitle"; //$NON-NLS-1$
	public final String distributeVertically = "distributeVertically"; //$NON-NLS-1$
	public final String distributeHorizontally = "distributeHorizontally"; //$NON-NLS-1$
	public final String newColumnTable = "newColumnTable"; //$NON-NLS-1$
	
	public final String newColumnTableAfter = "newColumnTableAfter"; //$NON-NLS-1$
	public final String newColumnTableBefore = "newColumnTableBefore"; //$NON-NLS-1$
	public final String newRowTable = "newRowTable"; //$NON-NLS-1$
	public final String newRowTableAfter = "newRowTableAfter"; //$NON-NLS-1$
	public final String newRowTableBefore = "newRowTableBefore"; //$NON-NLS-1$
	public final String selectColumnTable = "selectColumnTable"; //$NON-NLS-1$
	public final String selectRowTable = "selectRowTable"; //$NON-NLS-1$
	
	/**
	 * The keys from here to requirementsToolTip mix the spellings Tooltip and ToolTip;
	 * screensTabTooltip and screenEntryToolTip differ in both the plural s and the capital T, so
	 * each must be used exactly as written.
	 */
	public final String screensTabTooltip = "screensTabTooltip"; //$NON-NLS-1$
	public final String screenScenarioDescription = "screenScenarioDescription"; //$NON-NLS-1$
	public final String actionScenarioDescription = "actionScenarioDescription"; //$NON-NLS-1$
	public final String screensTabDescription = "screensTabDescription"; //$NON-NLS-1$
	public final String screenEntryToolTip = "screenEntryToolTip"; //$NON-NLS-1$
	/**
	 * objectsTooltip and objects earlier are separate keys, as are scenariosTooltip and scenarios;
	 * adding Tooltip yields a new whole string.
	 */
	public final String objectsTooltip = "objectsTooltip"; //$NON-NLS-1$

	public final String scenariosTooltip = "scenariosTooltip"; //$NON-NLS-1$
	public final String templatesDescription = "templatesDescription"; //$NON-NLS-1$
	public final String templatesTooltip = "templatesTooltip"; //$NON-NLS-1$
	public final String templateEntryToolTip = "templateEntryToolTip"; //$NON-NLS-1$
	public final String mastersTooltip = "mastersTooltip"; //$NON-NLS-1$
	public final String mastersDescription = "mastersDescription"; //$NON-NLS-1$

	/**
	 * masterEntryToolTip, screenEntryToolTip and templateEntryToolTip share one
	 * singular-name-plus-EntryToolTip form, while masters, mastersTooltip and mastersDescription
	 * use the plural.
	 */
	public final String masterEntryToolTip = "masterEntryToolTip"; //$NON-NLS-1$
	public final String widgetsToolTip = "widgetsToolTip"; //$NON-NLS-1$

	public final String widgetsScenariosToolTip = "widgetsScenariosToolTip"; //$NON-NLS-1$
	public final String widgetsDescription = "widgetsDescription"; //$NON-NLS-1$
	public final String widgetsScenariosDescription = "widgetsScenariosDescription"; //$NON-NLS-1$
	
	/**
	 * constantsDescription has no ToolTip partner, while variables has both variablesToolTip and
	 * variableTabTooltip, the latter singular and with a lowercase t.
	 */
	public final String functionsDescription = "functionsDescription"; //$NON-NLS-1$
	public final String functionsToolTip = "functionsToolTip"; //$NON-NLS-1$
	public final String constantsDescription = "constantsDescription"; //$NON-NLS-1$
	public final String variablesDescription = "variablesDescription"; //$NON-NLS-1$
	
	public final String variablesToolTip = "variablesToolTip"; //$NON-NLS-1$
	public final String variableTabTooltip = "variableTabTooltip"; //$NON-NLS-1$
	
	/**
	 * dataDescription and dataToolTip pair up; dataSource, dataMaster and DataGridId later share
	 * the word but are different keys, and DataGridId starts with a capital D.
	 */
	public final String dataDescription = "dataDescription"; //$NON-NLS-1$
	public final String dataToolTip = "dataToolTip"; //$NON-NLS-1$

	/**
	 * These two and the three ToolTip keys for events, comments and requirements below mirror the
	 * show and hide tooltips near the top without their verb, so eventsToolTip and
	 * showEventsToolTip are unequal keys.
	 */
	public final String eventsRequirementsCommentsToolTip = "eventsRequirementsCommentsToolTip"; //$NON-NLS-1$
	public final String requirementsCommentsToolTip = "requirementsCommentsToolTip"; //$NON-NLS-1$

	public final String eventsToolTip = "eventsToolTip"; //$NON-NLS-1$
	public final String commentsToolTip = "commentsToolTip"; //$NON-NLS-1$
	public final String requirementsToolTip = "requirementsToolTip"; //$NON-NLS-1$
	
	public final String prpropertiesToolTip = "prpropertiesToolTip"; //$NON-NLS-1$
	/**
	 * Four palete keys from here share one prefix and end in Tooltip; the BOAttribute and
	 * BOAssociation ones extend paleteBOTooltip's BO word but are separate strings.
	 */
	public final String paleteActionsTooltip = "paleteActionsTooltip"; //$NON-NLS-1$
	public final String paleteBOTooltip = "paleteBOTooltip"; //$NON-NLS-1$
	public final String paleteBOAttributeTooltip = "paleteBOAttributeTooltip"; //$NON-NLS-1$
	public final String paleteBOAssociationTooltip = "paleteBOAssociationTooltip"; //$NON-NLS-1$
	
	public final String submitButtonTooltip = "submitButtonTooltip"; //$NON-NLS-1$
	public final String selectionEditpartTooltip = "selectionEditpartTooltip"; //$NON-NLS-1$
	public final String currentTemplate = "currentTemplate"; //$NON-NLS-1$
	public final String templateDesingerPalette = "templateDesingerPalette"; //$NON-NLS-1$
	public final String businessLogicPalette = "businessLogicPalette"; //$NON-NLS-1$
	/**
	 * empty is the bare word; emptyDescriptor, emptyDescriptorMessage, emptyColumnsNeeded and
	 * emptyRowsNeeded elsewhere extend it and are unequal to it.
	 */
	public final String empty = "empty"; //$NON-NLS-1$

	public final String componentToScreenToolTip = "componentToScreenToolTip"; //$NON-NLS-1$
	public final String componentToBOToolTip = "componentToBOToolTip"; //$NON-NLS-1$
	public final String aboutMessage = "aboutMessage"; //$NON-NLS-1$
	/**
	 * licenseState, licenseType, license and licenseReadCarefully each have an Alt twin further
	 * down holding the same text, so each pair selects one entry; changing one value of a pair
	 * alone splits it into two keys.
	 */
	public final String licenseState = "licenseState"; //$NON-NLS-1$
	public final String licenseType = "licenseType"; //$NON-NLS-1$	
	public final String license = "license"; //$NON-NLS-1$
	public final String licenseReadCarefully = "licenseReadCarefully"; //$NON-NLS-1$
	public final String hasErrors = "hasErrors"; //$NON-NLS-1$
	/**
	 * username and password each pair with a Help key; the Help keys that follow use a capital H
	 * except associativeBOattributehelp, which ends in lowercase help, so a text ending in Help
	 * would not equal it.
	 */
	public final String username = "username"; //$NON-NLS-1$
	public final String usernameHelp = "usernameHelp"; //$NON-NLS-1$
	public final String password = "password"; //$NON-NLS-1$
	public final String passwordHelp = "passwordHelp"; //$NON-NLS-1$
	public final String selectBOAssocHelp = "selectBOAssocHelp"; //$NON-NLS-1$
	public final String boAdderChooseBoHelp = "boAdderChooseBoHelp"; //$NON-NLS-1$
	public final String boAttributeLabelHelp = "boAttributeLabelHelp"; //$NON-NLS-1$
	public final String boAdderSelectLabelHelp = "boAdderSelectLabelHelp"; //$NON-NLS-1$
	public final String boAdderAssociativeHelp = "boAdderAssociativeHelp"; //$NON-NLS-1$
	public final String associativeBOattributehelp = "associativeBOattributehelp"; //$NON-NLS-1$
	public final String attributeTypeHelp = "attributeTypeHelp"; //$NON-NLS-1$
	/**
	 * associations, style, type and attribute are single lowercase words; style is repeated by
	 * styleAlt earlier, and type differs from the capitalised Type held by typeKey.
	 */
	public final String associations = "associations"; //$NON-NLS-1$
	public final String style = "style"; //$NON-NLS-1$
	public final String type = "type"; //$NON-NLS-1$
	public final String selectStyle = "selectStyle"; //$NON-NLS-1$
	public final String styleExample = "styleExample"; //$NON-NLS-1$
	public final String styleExampleText = "styleExampleText"; //$NON-NLS-1$
	public final String attribute = "attribute"; //$NON-NLS-1$

	/**
	 * Ten opNew field keys follow. In nine, the text after opNew equals the value of a widget key
	 * declared later, for example opNewMoneyField ends in MoneyField; opNewTimefield ends in
	 * Timefield with a lowercase f and so does not equal TimeField. Either way they are separate
	 * keys.
	 */
	public final String opNewTextField = "opNewTextField"; //$NON-NLS-1$
	public final String opNewPercentageField = "opNewPercentageField"; //$NON-NLS-1$
	public final String opNewMoneyField = "opNewMoneyField"; //$NON-NLS-1$
	public final String opNewEmailField = "opNewEmailField"; //$NON-NLS-1$
	public final String opNewFileUploadField = "opNewFileUploadField"; //$NON-NLS-1$
	public final String opNewNumberField = "opNewNumberField"; //$NON-NLS-1$
	public final String opNewCheckBoxField = "opNewCheckBoxField"; //$NON-NLS-1$
	public final String opNewDateField = "opNewDateField"; //$NON-NLS-1$
	public final String opNewTimefield = "opNewTimefield"; //$NON-NLS-1$
	public final String opNewDateTimeField = "opNewDateTimeField"; //$NON-NLS-1$
	
	/**
	 * These four opNew item keys end in CheckBoxItem, RadioButtonItem, SelectableList and
	 * MultiSelectableList, texts that differ from the later widget values CheckBox, RadioButton,
	 * SelectionList and MultiSelectionList.
	 */
	public final String opNewCheckBoxItem = "opNewCheckBoxItem"; //$NON-NLS-1$
	public final String opNewRadioButtonItem = "opNewRadioButtonItem"; //$NON-NLS-1$
	public final String opNewSelectableList = "opNewSelectableList"; //$NON-NLS-1$
	public final String opNewMultiSelectableList = "opNewMultiSelectableList"; //$NON-NLS-1$
	
	/**
	 * Six more opNew keys run to opNewNavigationTree; only menu and navigation tree get
	 * Description keys, newMenuDescription and newNavigationTreeDescription, whose prefix is new
	 * rather than opNew.
	 */
	public final String opNewBoxContainer= "opNewBoxContainer"; //$NON-NLS-1$
	public final String opNewTabbedBoxContainer = "opNewTabbedBoxContainer"; //$NON-NLS-1$
	public final String opNewSeparationVerticalLine = "opNewSeparationVerticalLine"; //$NON-NLS-1$
	public final String opNewSeparationHorizontalLine = "opNewSeparationHorizontalLine"; //$NON-NLS-1$
	public final String opNewMenu = "opNewMenu"; //$NON-NLS-1$
	public final String opNewNavigationTree = "opNewNavigationTree"; //$NON-NLS-1$
	public final String newMenuDescription = "newMenuDescription"; //$NON-NLS-1$
	public final String newNavigationTreeDescription = "newNavigationTreeDescription"; //$NON-NLS-1$
	public final String iconsEqualSize = "iconsEqualSize";   //$NON-NLS-1$ 

		

	/**
	 * Three layout keys, Horizontal, Vertical and Free, then four horizontal alignments, Left,
	 * Center, Fill and Right, and three vertical ones, Top, Middle and Bottom. Only the horizontal
	 * set includes Fill; itemAlignmentHorizontal, itemAlignmentVertical and itemAlignmentFree
	 * later repeat the layout words under another prefix.
	 */
	public final String layoutHorizontal = "layoutHorizontal"; //$NON-NLS-1$
	public final String layoutVertical = "layoutVertical"; //$NON-NLS-1$
	public final String layoutFree = "layoutFree"; //$NON-NLS-1$
	public final String alignHLeft = "alignHLeft"; //$NON-NLS-1$
	public final String alignHCenter = "alignHCenter"; //$NON-NLS-1$
	public final String alignHFill = "alignHFill"; //$NON-NLS-1$
	public final String alignHRight = "alignHRight"; //$NON-NLS-1$	
	public final String alignVTop = "alignVTop"; //$NON-NLS-1$
	public final String alignVMiddle = "alignVMiddle"; //$NON-NLS-1$
	public final String alignVBottom = "alignVBottom"; //$NON-NLS-1$
	public final String modify = "modify"; //$NON-NLS-1$

	/**
	 * order is followed by four keys in two bring and send pairs, bringToFront with sendToBack and
	 * bringForward with sendBackward.
	 */
	public final String order = "order"; //$NON-NLS-1$
	public final String bringToFront = "bringToFront"; //$NON-NLS-1$
	public final String sendToBack = "sendToBack"; //$NON-NLS-1$
	public final String bringForward = "bringForward"; //$NON-NLS-1$
	public final String sendBackward = "sendBackward"; //$NON-NLS-1$
	/**
	 * Each unlock key is its lock key with un prepended, for example unlockVertical is un plus
	 * lockVertical; pin and unpin below follow the same rule, so a new lock-style pair keeps this
	 * form only if both texts are added.
	 */
	public final String lock = "lock"; //$NON-NLS-1$
	public final String unlock = "unlock"; //$NON-NLS-1$
	public final String lockVertical = "lockVertical"; //$NON-NLS-1$
	public final String unlockVertical = "unlockVertical"; //$NON-NLS-1$
	public final String lockHorizontal = "lockHorizontal"; //$NON-NLS-1$
	public final String unlockHorizontal = "unlockHorizontal"; //$NON-NLS-1$
		
	public final String pin = "pin"; //$NON-NLS-1$
	public final String unpin = "unpin"; //$NON-NLS-1$	
	public final String splitHorizontally ="splitHorizontally"; //$NON-NLS-1$
	public final String splitVertically ="splitVertically"; //$NON-NLS-1$

	/**
	 * Eight Form border keys precede eight unprefixed ones. ContentCell, NavigationBarCell,
	 * MessageCell, MenuCell and ImageCell appear both with and without Form; FormZoneCell and
	 * FormNavigationZone have no unprefixed partner; ButtonCell, LinksCell and FolderCell appear
	 * only unprefixed; FormUndefinedZoneBorderName pairs with UndefinedZoneBorderName declared a
	 * few lines later.
	 */
	public final String FormContentCellBorderName = "FormContentCellBorderName"; //$NON-NLS-1$
	public final String FormZoneCellBorderName = "FormZoneCellBorderName"; //$NON-NLS-1$
	public final String FormNavigationBarCellBorderName = "FormNavigationBarCellBorderName"; //$NON-NLS-1$
	public final String FormMessageCellBorderName = "FormMessageCellBorderName"; //$NON-NLS-1$
	public final String FormMenuCellBorderName = "FormMenuCellBorderName"; //$NON-NLS-1$
	public final String FormImageCellBorderName = "FormImageCellBorderName"; //$NON-NLS-1$
	public final String FormNavigationZoneBorderName = "FormNavigationZoneBorderName"; //$NON-NLS-1$
	public final String FormUndefinedZoneBorderName = "FormUndefinedZoneBorderName"; //$NON-NLS-1$
	
	public final String ContentCellBorderName = "ContentCellBorderName"; //$NON-NLS-1$
	public final String ButtonCellBorderName = "ButtonCellBorderName"; //$NON-NLS-1$
	public final String LinksCellBorderName = "LinksCellBorderName"; //$NON-NLS-1$
	public final String FolderCellBorderName = "FolderCellBorderName"; //$NON-NLS-1$
	public final String NavigationBarCellBorderName = "NavigationBarCellBorderName"; //$NON-NLS-1$
	public final String MessageCellBorderName = "MessageCellBorderName"; //$NON-NLS-1$
	public final String MenuCellBorderName = "MenuCellBorderName"; //$NON-NLS-1$
	public final String ImageCellBorderName = "ImageCellBorderName"; //$NON-NLS-1$
	
	public final String initialScreenName = "initialScreenName";   //$NON-NLS-1$
	public final String UndefinedZoneBorderName = "UndefinedZoneBorderName";   //$NON-NLS-1$
	public final String upgradeLicense = "upgradeLicense";   //$NON-NLS-1$
	
	/**
	 * notesTabTitle pairs with its Tooltip variant; dataSource then heads three value-source keys,
	 * fixValues, oaValues and boValues, which differ only in their first word.
	 */
	public final String notesTabTitle = "notesTabTitle";   //$NON-NLS-1$
	public final String notesTabTitleTooltip = "notesTabTitleTooltip";   //$NON-NLS-1$
	public final String dataSource = "dataSource";   //$NON-NLS-1$
	public final String fixValues = "fixValues";   //$NON-NLS-1$
	public final String oaValues = "oaValues";   //$NON-NLS-1$
	public final String boValues = "boValues";   //$NON-NLS-1$
	
	/**
	 * These four values are capitalised words, Vertical, Horizontal, No and Yes, unlike their
	 * lowercase field names; "Yes".equals("yes") is false, so callers must pass these fields
	 * rather than lowercase text, and isHorizontal further down is a different key again.
	 */
	public final String vertical = "Vertical";   //$NON-NLS-1$
	public final String horizontal = "Horizontal";   //$NON-NLS-1$
	public final String no = "No";   //$NON-NLS-1$
	public final String yes = "Yes";   //$NON-NLS-1$
	
	/**
	 * staticInformation and containers are lowercase, while the seven keys after them, from
	 * InformationEntry to CreateElements, start with a capital letter like their field names.
	 */
	public final String staticInformation = "staticInformation";   //$NON-NLS-1$
	public final String containers = "containers";   //$NON-NLS-1$	
	public final String InformationEntry = "InformationEntry";   //$NON-NLS-1$
	public final String OptionSelection = "OptionSelection";   //$NON-NLS-1$
	public final String NavigationComponents = "NavigationComponents";   //$NON-NLS-1$
	public final String ListComponents = "ListComponents";   //$NON-NLS-1$
	public final String Figures = "Figures";   //$NON-NLS-1$
	public final String SWTWidgets = "SWTWidgets";   //$NON-NLS-1$
	public final String CreateElements = "CreateElements";   //$NON-NLS-1$
	
	/**
	 * The value is Text with a capital, while the field text near the end holds lowercase text;
	 * they are different keys, and TextField, TextTable and RichText are unequal to both.
	 */
	public final String textWidget = "Text";   //$NON-NLS-1$	
	public final String RichText = "RichText";   //$NON-NLS-1$
	/**
	 * imageWidget holds Image, while image much later holds lowercase image; the five Browser keys
	 * that follow share the Browser prefix and differ only in their last word.
	 */
	public final String imageWidget = "Image";   //$NON-NLS-1$	
	public final String BrowserHtml = "BrowserHtml";   //$NON-NLS-1$
	public final String BrowserUrl = "BrowserUrl";   //$NON-NLS-1$
	public final String BrowserDocument = "BrowserDocument";   //$NON-NLS-1$
	public final String BrowserFlash = "BrowserFlash";   //$NON-NLS-1$
	public final String BrowserWebsite = "BrowserWebsite";   //$NON-NLS-1$
	/**
	 * Where a widget field name is lowercase, the value is capitalised: table holds Table, label
	 * holds Label, and list, datagrid and filter below hold List, Datagrid and Filter, so the
	 * field name is not the key text.
	 */
	public final String table = "Table";   //$NON-NLS-1$
	public final String TextTable = "TextTable";   //$NON-NLS-1$
	public final String label = "Label";   //$NON-NLS-1$
	public final String TextField = "TextField";   //$NON-NLS-1$
	public final String NumberField = "NumberField";   //$NON-NLS-1$
	public final String PercentageField = "PercentageField";   //$NON-NLS-1$
	public final String MoneyField = "MoneyField";   //$NON-NLS-1$
	public final String CheckBoxField = "CheckBoxField";   //$NON-NLS-1$
	public final String DateField = "DateField";   //$NON-NLS-1$
	public final String TimeField = "TimeField";   //$NON-NLS-1$
	public final String DateTimeField = "DateTimeField";   //$NON-NLS-1$
	public final String EmailField = "EmailField";   //$NON-NLS-1$	
	public final String FileUploadField = "FileUploadField";   //$NON-NLS-1$
	public final String SelectionList = "SelectionList";   //$NON-NLS-1$
	public final String MultiSelectionList = "MultiSelectionList";   //$NON-NLS-1$
	public final String ComboBox = "ComboBox";   //$NON-NLS-1$
	public final String CustomComboBox = "CustomComboBox";   //$NON-NLS-1$
	public final String RadioButton = "RadioButton";   //$NON-NLS-1$
	public final String CheckBox = "CheckBox";   //$NON-NLS-1$
	/**
	 * menu holds Menu and treeWidget holds Tree; menuItem and treeNode hold MenuItem and TreeNode,
	 * and buttonWidget holds Button, while tree earlier and button later hold lowercase text and
	 * are separate keys.
	 */
	public final String menu = "Menu";   //$NON-NLS-1$
	public final String treeWidget = "Tree";   //$NON-NLS-1$
	public final String menuItem = "MenuItem";   //$NON-NLS-1$
	public final String treeNode = "TreeNode";   //$NON-NLS-1$
	public final String buttonWidget = "Button";   //$NON-NLS-1$
	public final String ImagesMap = "ImagesMap";   //$NON-NLS-1$
	public final String list = "List";   //$NON-NLS-1$
	public final String datagrid = "Datagrid";   //$NON-NLS-1$
	public final String filter = "Filter";   //$NON-NLS-1$
	public final String PaginationSummary = "PaginationSummary";   //$NON-NLS-1$
	public final String PagesInList = "PagesInList";   //$NON-NLS-1$
	public final String RadioButtonGrid = "RadioButtonGrid";   //$NON-NLS-1$
	public final String rectangle = "Rectangle";   //$NON-NLS-1$
	public final String ellipse = "Ellipse";   //$NON-NLS-1$
	public final String triangle = "Triangle";   //$NON-NLS-1$
	public final String callout = "Callout";   //$NON-NLS-1$
	public final String tabbedBox = "TabbedBox";   //$NON-NLS-1$
	public final String line = "Line";   //$NON-NLS-1$
	public final String arrow = "Arrow";   //$NON-NLS-1$
	public final String ExecutionUnit = "ExecutionUnit";   //$NON-NLS-1$
	public final String screen = "Screen";   //$NON-NLS-1$
	public final String decision = "Decision";   //$NON-NLS-1$
	public final String note = "Note";   //$NON-NLS-1$
	public final String ImageNode = "ImageNode";   //$NON-NLS-1$
	
	/**
	 * Nine tooltip keys share the Widget prefix and ToolTip suffix; WidgetToolTip is the bare
	 * form, and the others insert a name such as Image, Flash or Scenario between the two.
	 */
	public final String WidgetToolTip = "WidgetToolTip";   //$NON-NLS-1$
	public final String WidgetImageToolTip = "WidgetImageToolTip";   //$NON-NLS-1$
	public final String WidgetBrowserHtmlToolTip = "WidgetBrowserHtmlToolTip";   //$NON-NLS-1$
	public final String WidgetFlashToolTip = "WidgetFlashToolTip";   //$NON-NLS-1$
	public final String WidgetMenuItemToolTip = "WidgetMenuItemToolTip";   //$NON-NLS-1$
	public final String WidgetNodeTreeToolTip = "WidgetNodeTreeToolTip";   //$NON-NLS-1$
	public final String WidgetPaginationToolTip = "WidgetPaginationToolTip";   //$NON-NLS-1$
	public final String WidgetResumePaginationToolTip = "WidgetResumePaginationToolTip";   //$NON-NLS-1$
	public final String WidgetScenarioToolTip = "WidgetScenarioToolTip";   //$NON-NLS-1$
	
	
	public final String select = "select";   //$NON-NLS-1$
	/**
	 * Repeats the value of zoom declared earlier, so both fields select the same entry; as
	 * constant expressions with equal values they cannot both label cases of one switch.
	 */
	public final String zoomAlt = "zoom";   //$NON-NLS-1$
	public final String remove = "remove";   //$NON-NLS-1$
	/**
	 * font and fontSize, with fontColor, fillColor and borderColor below, are lowercase keys,
	 * while Bold, Italic, Underline, Left, Center and Right between them are capitalised;
	 * fontStyle later is another separate key.
	 */
	public final String font = "font";   //$NON-NLS-1$
	public final String fontSize = "fontSize";   //$NON-NLS-1$
	
	public final String bold = "Bold";   //$NON-NLS-1$
	public final String italic = "Italic";   //$NON-NLS-1$
	public final String underline = "Underline";   //$NON-NLS-1$
	public final String left = "Left";   //$NON-NLS-1$
	public final String center = "Center";   //$NON-NLS-1$
	public final String right = "Right";   //$NON-NLS-1$
	public final String fontColor = "fontColor";   //$NON-NLS-1$
	public final String fillColor = "fillColor";   //$NON-NLS-1$	
	public final String borderColor = "borderColor";   //$NON-NLS-1$
		
	/**
	 * The six alignItems keys form two sets of three; Vertically sits with Left and Right and
	 * Horizontally with Top and Bottom, so the middle key of each set is not a side word like its
	 * neighbours.
	 */
	public final String alignItemsLeft = "alignItemsLeft";   //$NON-NLS-1$
	public final String alignItemsVertically = "alignItemsVertically";   //$NON-NLS-1$
	public final String alignItemsRight = "alignItemsRight";   //$NON-NLS-1$
	
	public final String alignItemsTop = "alignItemsTop";   //$NON-NLS-1$
	public final String alignItemsHorizontally = "alignItemsHorizontally";   //$NON-NLS-1$
	public final String alignItemsBottom = "alignItemsBottom";   //$NON-NLS-1$
	
	public final String copyStyle="copyStyle";   //$NON-NLS-1$
	public final String lineThrough="lineThrough";   //$NON-NLS-1$

	/**
	 * newProject has Title and Description variants, newProjectFromAnother has only Title and
	 * Description forms with no base key, and projectName and existingProject stand alone.
	 */
	public final String newProject = "newProject"; //$NON-NLS-1$	
	public final String newProjectTitle = "newProjectTitle"; //$NON-NLS-1$
	public final String newProjectDescription = "newProjectDescription"; //$NON-NLS-1$
	public final String newProjectFromAnotherDescription = "newProjectFromAnotherDescription"; //$NON-NLS-1$
	public final String newProjectFromAnotherTitle = "newProjectFromAnotherTitle"; //$NON-NLS-1$
	public final String projectName = "projectName"; //$NON-NLS-1$		
	public final String existingProject = "existingProject"; //$NON-NLS-1$		
	
	public final String newPage = "newPage"; //$NON-NLS-1$
	public final String newPageTitle = "newPageTitle"; //$NON-NLS-1$
	public final String newPageDescription = "newPageDescription"; //$NON-NLS-1$
	public final String newPageFromScenario = "newPageFromScenario";   //$NON-NLS-1$
	public final String name = "name"; //$NON-NLS-1$
	
	public final String newTemplate = "newTemplate";   //$NON-NLS-1$
	public final String newTemplateTitle = "newTemplateTitle";   //$NON-NLS-1$
	public final String newTemplateDescription = "newTemplateDescription";   //$NON-NLS-1$
	
	public final String newScenario = "newScenario";   //$NON-NLS-1$
	public final String newScenarioTitle = "newScenarioTitle";   //$NON-NLS-1$
	public final String newScenarioDescription = "newScenarioDescription";   //$NON-NLS-1$
	
	/**
	 * Repeats the value of description declared earlier; equal literals are interned, so the two
	 * fields hold one String object and select one entry.
	 */
	public final String descriptionAlt = "description";   //$NON-NLS-1$
	public final String newFolder = "newFolder";   //$NON-NLS-1$
	public final String newFolderTitle = "newFolderTitle";   //$NON-NLS-1$
	
	/**
	 * infoProject and chooseTemplate each have Title and Description variants; chooseTemplate's
	 * value is repeated by chooseTemplateAlt below.
	 */
	public final String infoProject = "infoProject";   //$NON-NLS-1$
	public final String infoProjectTitle = "infoProjectTitle";   //$NON-NLS-1$
	public final String infoProjectDescription = "infoProjectDescription";   //$NON-NLS-1$
	
	public final String chooseTemplate = "chooseTemplate";   //$NON-NLS-1$
	public final String chooseTemplateTitle = "chooseTemplateTitle";   //$NON-NLS-1$
	public final String chooseTemplateDescription = "chooseTemplateDescription";   //$NON-NLS-1$

	public final String printReportSelectTemplate = "printReportSelectTemplate";   //$NON-NLS-1$
	public final String printReportSelectDestination = "printReportSelectDestination";   //$NON-NLS-1$
	
	public final String askForUpdates = "askForUpdates";   //$NON-NLS-1$
	public final String updates = "updates";   //$NON-NLS-1$
	public final String about = "about";   //$NON-NLS-1$
	public final String aboutText = "aboutText";   //$NON-NLS-1$
	public final String aboutTextFree = "aboutTextFree";   //$NON-NLS-1$
	/**
	 * This and the three Alt keys a few lines on repeat license, licenseState, licenseType and
	 * licenseReadCarefully exactly; each pair is one key under two field names.
	 */
	public final String licenseAlt = "license";   //$NON-NLS-1$
	public final String changeLicense = "changeLicense";   //$NON-NLS-1$
	
	public final String licenseStateAlt = "licenseState";   //$NON-NLS-1$
	public final String licenseTypeAlt = "licenseType";   //$NON-NLS-1$	
	public final String licenseReadCarefullyAlt = "licenseReadCarefully";   //$NON-NLS-1$
		
	/**
	 * exportComponentDescription is declared among the screen import keys, apart from
	 * exportComponent and exportComponentTitle further down; declaration order has no effect on
	 * any value.
	 */
	public final String importScreen = "importScreen"; //$NON-NLS-1$
	public final String importScreenTitle = "importScreenTitle"; //$NON-NLS-1$
	public final String importScreenDescription = "importScreenDescription"; //$NON-NLS-1$
	public final String exportComponentDescription = "exportComponentDescription"; //$NON-NLS-1$
	public final String importScreenFile = "importScreenFile";   //$NON-NLS-1$
		
	public final String newComponent = "newComponent"; //$NON-NLS-1$
	public final String newComponentTitle = "newComponentTitle"; //$NON-NLS-1$
	public final String newComponentDescription = "newComponentDescription"; //$NON-NLS-1$	
	
	public final String importComponent = "importComponent"; //$NON-NLS-1$
	public final String importComponentTitle = "importComponentTitle"; //$NON-NLS-1$
	public final String importComponentDescription = "importComponentDescription"; //$NON-NLS-1$	
	public final String importComponentFile = "importComponentFile"; //$NON-NLS-1$
	
	public final String exportComponent = "exportComponent"; //$NON-NLS-1$
	public final String exportComponentTitle = "exportComponentTitle"; //$NON-NLS-1$
	public final String chooseComponent = "chooseComponent"; //$NON-NLS-1$
	
	public final String exportComponentFile = "exportComponentFile";   //$NON-NLS-1$
			
	/**
	 * importTemplate and exportTemplate each have Title, Description and File variants, four keys
	 * per direction.
	 */
	public final String importTemplate = "importTemplate"; //$NON-NLS-1$
	public final String importTemplateTitle = "importTemplateTitle"; //$NON-NLS-1$
	
	public final String importTemplateDescription = "importTemplateDescription"; //$NON-NLS-1$				
	public final String importTemplateFile = "importTemplateFile"; //$NON-NLS-1$
	
	public final String exportTemplate = "exportTemplate"; //$NON-NLS-1$
	public final String exportTemplateTitle = "exportTemplateTitle"; //$NON-NLS-1$
	public final String exportTemplateDescription = "exportTemplateDescription"; //$NON-NLS-1$	
	/**
	 * Repeats the value of chooseTemplate declared above; both fields are the same interned String
	 * and select one entry.
	 */
	public final String chooseTemplateAlt = "chooseTemplate"; //$NON-NLS-1$				
	public final String exportTemplateFile = "exportTemplateFile"; //$NON-NLS-1$
	
	/**
	 * newNavigationItem and newNodeTree each have a Title; only newNavigationItem has a
	 * Description, declared after both pairs.
	 */
	public final String newNavigationItem = "newNavigationItem"; //$NON-NLS-1$
	public final String newNavigationItemTitle = "newNavigationItemTitle"; //$NON-NLS-1$
	
	public final String newNodeTree = "newNodeTree"; //$NON-NLS-1$
	public final String newNodeTreeTitle = "newNodeTreeTitle"; //$NON-NLS-1$
	
	public final String newNavigationItemDescription = "newNavigationItemDescription"; //$NON-NLS-1$	
	public final String addMenuItemAfter = "addMenuItemAfter"; //$NON-NLS-1$					
	public final String addMenuItemAfterTitle = "addMenuItemAfterTitle"; //$NON-NLS-1$
	
	public final String addMenuItemBefore = "addMenuItemBefore"; //$NON-NLS-1$
	public final String addMenuItemBeforeTitle = "addMenuItemBeforeTitle"; //$NON-NLS-1$
	
	public final String newImageContent = "newImageContent"; //$NON-NLS-1$
	public final String newImageContentTitle = "newImageContentTitle"; //$NON-NLS-1$
	public final String newImageContentDescription = "newImageContentDescription"; //$NON-NLS-1$
	public final String image = "image"; //$NON-NLS-1$
	/**
	 * The value is just new, which opens many keys here: newPrefix + "Page" evaluates to newPage,
	 * the same text as the field newPage, and because both operands are constants the
	 * concatenation is itself an interned constant expression, so it is even == to newPage.
	 */
	public final String newPrefix = "new"; //$NON-NLS-1$
	public final String properties = "properties"; //$NON-NLS-1$
	public final String edit = "edit"; //$NON-NLS-1$

	/**
	 * Html, Url, Document, Flash and Website each get a base, Title and Description key, fifteen
	 * in all; by middle word they correspond to BrowserHtml, BrowserUrl, BrowserDocument,
	 * BrowserFlash and BrowserWebsite among the widget keys.
	 */
	public final String newHtmlContent = "newHtmlContent"; //$NON-NLS-1$
	public final String newHtmlContentTitle = "newHtmlContentTitle"; //$NON-NLS-1$
	public final String newHtmlContentDescription = "newHtmlContentDescription"; //$NON-NLS-1$	
	
	public final String newUrlContent = "newUrlContent"; //$NON-NLS-1$
	public final String newUrlContentTitle = "newUrlContentTitle"; //$NON-NLS-1$
	public final String newUrlContentDescription = "newUrlContentDescription"; //$NON-NLS-1$	
	
	public final String newDocumentContent = "newDocumentContent"; //$NON-NLS-1$
	public final String newDocumentContentTitle = "newDocumentContentTitle"; //$NON-NLS-1$
	public final String newDocumentContentDescription = "newDocumentContentDescription"; //$NON-NLS-1$	
	
	public final String newFlashContent = "newFlashContent"; //$NON-NLS-1$
	public final String newFlashContentTitle = "newFlashContentTitle"; //$NON-NLS-1$
	public final String newFlashContentDescription = "newFlashContentDescription"; //$NON-NLS-1$	
	
	public final String newWebsiteContent = "newWebsiteContent"; //$NON-NLS-1$
	public final String newWebsiteContentTitle = "newWebsiteContentTitle"; //$NON-NLS-1$
	public final String newWebsiteContentDescription = "newWebsiteContentDescription"; //$NON-NLS-1$	
	
	public final String newDataGrid = "newDataGrid"; //$NON-NLS-1$
	
	public final String newListing = "newListing"; //$NON-NLS-1$
	public final String newListingTitle = "newListingTitle"; //$NON-NLS-1$
	public final String newListingDescription = "newListingDescription"; //$NON-NLS-1$	
	
	/**
	 * The properties keys from here pair a base with a Description for sixteen element names, from
	 * Master to Folder; propertiesTextbox spells Textbox with a lowercase b, unlike newTextBox, so
	 * the two words never match.
	 */
	public final String propertiesMaster = "propertiesMaster"; //$NON-NLS-1$
	public final String propertiesMasterDescription = "propertiesMasterDescription"; //$NON-NLS-1$	
	
	public final String propertiesTemplate = "propertiesTemplate"; //$NON-NLS-1$
	public final String propertiesTemplateDescription = "propertiesTemplateDescription"; //$NON-NLS-1$
	
	public final String propertiesTextbox = "propertiesTextbox"; //$NON-NLS-1$
	public final String propertiesTextboxDescription = "propertiesTextboxDescription"; //$NON-NLS-1$
	public final String textBoxInfo = "textBoxInfo"; //$NON-NLS-1$
	
	/**
	 * heightLabel and widthLabel hold Height and Width with capitals, distinct from lowercase
	 * height and width declared earlier; "Height".equals("height") is false.
	 */
	public final String heightLabel = "Height"; //$NON-NLS-1$
	public final String widthLabel = "Width"; //$NON-NLS-1$

	public final String propertiesTable = "propertiesTable"; //$NON-NLS-1$
	public final String propertiesTableDescription = "propertiesTableDescription"; //$NON-NLS-1$
	
	public final String numRows = "numRows"; //$NON-NLS-1$
	public final String numColumns = "numColumns"; //$NON-NLS-1$

	public final String propertiesAttributeForm = "propertiesAttributeForm"; //$NON-NLS-1$
	public final String propertiesAttributeFormDescription = "propertiesAttributeFormDescription"; //$NON-NLS-1$
	
	public final String propertiesCell = "propertiesCell"; //$NON-NLS-1$
	public final String propertiesCellDescription = "propertiesCellDescription"; //$NON-NLS-1$
	/**
	 * alignHorizontal and alignVertical are unequal to the abbreviated alignH and alignV keys
	 * declared earlier.
	 */
	public final String alignHorizontal = "alignHorizontal"; //$NON-NLS-1$
	public final String alignVertical = "alignVertical"; //$NON-NLS-1$
	

	/**
	 * Together with icontetAlignmentFill near the top, these five give six alignment keys under
	 * one shared prefix: Center, Beginnig, End, Bottom, Top and Fill.
	 */
	public final String icontetAlignmentCenter = "icontetAlignmentCenter"; //$NON-NLS-1$
	public final String icontetAlignmentBeginnig = "icontetAlignmentBeginnig"; //$NON-NLS-1$
	public final String icontetAlignmentEnd= "icontetAlignmentEnd"; //$NON-NLS-1$
	public final String icontetAlignmentBottom = "icontetAlignmentBottom"; //$NON-NLS-1$
	
	public final String icontetAlignmentTop = "icontetAlignmentTop"; //$NON-NLS-1$
	
	/**
	 * itemAlignment and itemAlignmentKey are different keys, the second adding Key; the three
	 * itemAlignment options below add Horizontal, Vertical and Free instead.
	 */
	public final String itemAlignment = "itemAlignment"; //$NON-NLS-1$ 
	/**
	 * Repeats the value of horizontalSpacing near the top, and verticalSpacingAlt on the next line
	 * repeats verticalSpacing; each pair is one interned string and one entry.
	 */
	public final String horizontalSpacingAlt = "horizontalSpacing"; //$NON-NLS-1$ 
	public final String verticalSpacingAlt = "verticalSpacing"; //$NON-NLS-1$ 
	public final String layoutItemSpacing = "layoutItemSpacing"; //$NON-NLS-1$ 
	public final String containerPadding = "containerPadding"; //$NON-NLS-1$ 
	public final String itemAlignmentKey = "itemAlignmentKey"; //$NON-NLS-1$ 
	public final String itemAlignmentHorizontal = "itemAlignmentHorizontal"; //$NON-NLS-1$ 
	public final String itemAlignmentVertical = "itemAlignmentVertical"; //$NON-NLS-1$ 
	public final String itemAlignmentFree = "itemAlignmentFree"; //$NON-NLS-1$
	
	/**
	 * Two scrollbar-visibility keys are followed by four option keys, Always, Automatic, Never and
	 * Wrap; scroll after them is a separate single-word key.
	 */
	public final String horizontalScrollbarVisibility = "horizontalScrollbarVisibility"; //$NON-NLS-1$ 
	public final String verticalScrollbarVisibility = "verticalScrollbarVisibility"; //$NON-NLS-1$ 	
	public final String scrollbarAlways = "scrollbarAlways"; //$NON-NLS-1$
	public final String scrollbarAutomatic = "scrollbarAutomatic"; //$NON-NLS-1$
	public final String scrollbarNever = "scrollbarNever"; //$NON-NLS-1$
	public final String scrollbarWrap = "scrollbarWrap"; //$NON-NLS-1$ 
	public final String scroll = "scroll"; //$NON-NLS-1$
	
	public final String canvasAlignment = "canvasAlignment"; //$NON-NLS-1$ 
	public final String canvasAlignmentType = "canvasAlignmentType"; //$NON-NLS-1$
	
	public final String propertiesMenu = "propertiesMenu"; //$NON-NLS-1$
	public final String propertiesMenuDescription = "propertiesMenuDescription"; //$NON-NLS-1$
	
	public final String isHorizontal = "isHorizontal"; //$NON-NLS-1$	

	public final String propertiesTree = "propertiesTree"; //$NON-NLS-1$
	public final String propertiesTreeDescription = "propertiesTreeDescription"; //$NON-NLS-1$

	/**
	 * These three differ from the two dialog image keys below only by the dialog prefix, so
	 * navigationTreeExpandableImage and dialogNavigationTreeExpandableImage are unequal strings.
	 */
	public final String navigationTreeShowLines = "navigationTreeShowLines"; //$NON-NLS-1$
	public final String navigationTreeExpandableImage = "navigationTreeExpandableImage"; //$NON-NLS-1$
	public final String navigationTreeCollapsableImage = "navigationTreeCollapsableImage"; //$NON-NLS-1$
		
	
	
	public final String dialogNavigationTreeExpandableImage = "dialogNavigationTreeExpandableImage"; //$NON-NLS-1$
	public final String dialogNavigationTreeCollapsableImage = "dialogNavigationTreeCollapsableImage"; //$NON-NLS-1$
	
	public final String propertiesMenuItem = "propertiesMenuItem"; //$NON-NLS-1$
	public final String propertiesMenuItemDescription = "propertiesMenuItemDescription"; //$NON-NLS-1$

	public final String propertiesNodeTree= "propertiesNodeTree"; //$NON-NLS-1$
	public final String propertiesNodeTreeDescription = "propertiesNodeTreeDescription"; //$NON-NLS-1$
	
	public final String icon = "icon"; //$NON-NLS-1$
	
	public final String propertiesList = "propertiesList"; //$NON-NLS-1$
	public final String propertiesListDescription = "propertiesListDescription"; //$NON-NLS-1$
	
	public final String propertiesListColumn = "propertiesListColumn"; //$NON-NLS-1$
	public final String propertiesListColumnDescription = "propertiesListColumnDescription"; //$NON-NLS-1$

	public final String propertiesScreen = "propertiesScreen"; //$NON-NLS-1$
	public final String propertiesScreenDescription = "propertiesScreenDescription"; //$NON-NLS-1$
	public final String propertiesScenario = "propertiesScenario"; //$NON-NLS-1$
	public final String propertiesScenarioDescription = "propertiesScenarioDescription"; //$NON-NLS-1$

	public final String propertiesFilter = "propertiesFilter"; //$NON-NLS-1$
	public final String propertiesFilterDescription = "propertiesFilterDescription"; //$NON-NLS-1$
	
	public final String propertiesFolder = "propertiesFolder"; //$NON-NLS-1$
	public final String propertiesFolderDescription = "propertiesFolderDescription"; //$NON-NLS-1$

	public final String dataMaster = "dataMaster"; //$NON-NLS-1$
	
	/**
	 * Repeats the value of imageStyle declared earlier; imageStyleTitle and imageStyleDescription
	 * extend it and are distinct keys.
	 */
	public final String imageStyleAlt = "imageStyle"; //$NON-NLS-1$
	public final String imageStyleTitle = "imageStyleTitle"; ; //$NON-NLS-1$
	public final String imageStyleDescription = "imageStyleDescription"; //$NON-NLS-1$
	public final String fontStyle = "fontStyle"; //$NON-NLS-1$

	public final String categoryValues = "categoryValues";	 //$NON-NLS-1$
	public final String newWidgetGroup = "newWidgetGroup"; //$NON-NLS-1$
	public final String newWidgetGroupTitle = "newWidgetGroupTitle"; //$NON-NLS-1$
	
	public final String modifyUserWidgetProperties = "modifyUserWidgetProperties"; //$NON-NLS-1$
	public final String modifyUserWidgetGroupProperties = "modifyUserWidgetGroupProperties"; //$NON-NLS-1$
	
	public final String editWidget = "editWidget"; //$NON-NLS-1$
	public final String editWidgetContent = "editWidgetContent"; //$NON-NLS-1$
	public final String editWidgetsContent = "editWidgetsContent"; //$NON-NLS-1$
	public final String saveWidgetContent = "saveWidgetContent"; //$NON-NLS-1$
	
	/**
	 * new, remove, edit and revert shared-library keys each pair with a Title; the five after them
	 * use add, commit and update, with All variants only for update and commit.
	 */
	public final String newSharedLibrary = "newSharedLibrary"; //$NON-NLS-1$	
	public final String newSharedLibraryTitle = "newSharedLibraryTitle"; //$NON-NLS-1$
	
	public final String removeSharedLibrary = "removeSharedLibrary"; //$NON-NLS-1$	
	public final String removeSharedLibraryTitle = "removeSharedLibraryTitle"; //$NON-NLS-1$
	
	public final String editSharedLibrary = "editSharedLibrary"; //$NON-NLS-1$	
	public final String editSharedLibraryTitle = "editSharedLibraryTitle"; //$NON-NLS-1$
	
	public final String revertSharedLibrary = "revertSharedLibrary"; //$NON-NLS-1$	
	public final String revertSharedLibraryTitle = "revertSharedLibraryTitle"; //$NON-NLS-1$

	public final String addToSharedLibrary = "addToSharedLibrary"; //$NON-NLS-1$
	public final String commitSharedLibrary = "commitSharedLibrary"; //$NON-NLS-1$
	public final String updateSharedLibrary = "updateSharedLibrary"; //$NON-NLS-1$
	public final String updateAllSharedLibraries = "updateAllSharedLibraries"; //$NON-NLS-1$
	public final String commitAllSharedLibraries = "commitAllSharedLibraries"; //$NON-NLS-1$
	
	/**
	 * Thirteen keys from here to twChangeOwner share the tw prefix followed by a capitalised word;
	 * twRevert, twCommit and twUpdate reuse words from the shared-library keys but are separate
	 * strings.
	 */
	public final String twSharePrototype = "twSharePrototype"; //$NON-NLS-1$
	public final String twInviteEditors = "twInviteEditors"; //$NON-NLS-1$
	public final String twConnectPrototype = "twConnectPrototype"; //$NON-NLS-1$
	public final String twBlock = "twBlock"; //$NON-NLS-1$
	public final String twDisconnectPrototype = "twDisconnectPrototype"; //$NON-NLS-1$
	public final String twClosePrototype = "twClosePrototype"; //$NON-NLS-1$
	public final String twRevert = "twRevert"; //$NON-NLS-1$
	public final String twCommit = "twCommit"; //$NON-NLS-1$
	public final String twUpdate = "twUpdate"; //$NON-NLS-1$
	public final String twManageBlocks = "twManageBlocks"; //$NON-NLS-1$
	public final String twDeletePrototype = "twDeletePrototype"; //$NON-NLS-1$
	public final String twRenamePrototype = "twRenamePrototype"; //$NON-NLS-1$
	public final String twChangeOwner = "twChangeOwner"; //$NON-NLS-1$	
	public final String applicationRestart = "applicationRestart"; //$NON-NLS-1$
	/**
	 * attributeRemove, removeAttribute earlier and removeObjectAttribute on the next line are
	 * three different strings; word order is part of the key.
	 */
	public final String attributeRemove = "attributeRemove"; //$NON-NLS-1$
	 
	public final String removeObjectAttribute = "removeObjectAttribute";
	/**
	 * duplicateBO differs from duplicateBODescription earlier only by the Description suffix, so
	 * each needs its own entry.
	 */
	public final String duplicateBO = "duplicateBO"; 
	public final String generalError = "generalError";
	public final String importPageAction = "importPageAction";
	/**
	 * finished and unfinished, accessible and inaccessible form two opposing pairs; unaccessible,
	 * declared much earlier, is not equal to inaccessible.
	 */
	public final String finished = "finished";
	public final String unfinished = "unfinished";
	public final String accessible = "accessible";
	public final String inaccessible = "inaccessible";
	/**
	 * text is lowercase, while textWidget holds Text; button just below is likewise lowercase,
	 * while buttonWidget holds Button.
	 */
	public final String text = "text";
	/**
	 * generalOK, general, generalName, generalType, generalOpen and generalError share a prefix;
	 * general alone is equal to none of the others.
	 */
	public final String generalOK = "generalOK";
	public final String general = "general";
	public final String button = "button";
	public final String newApplication ="newApplication";
	public final String boSettings ="boSettings";
	public final String businessObject = "businessObject";
	public final String boNameNull = "boNameNull";
	public final String onClick = "onClick";
	/**
	 * The numbered column keys run from column1 to column4 only; no column0 or column5 is
	 * declared.
	 */
	public final String column1 = "column1";
	public final String column2= "column2";
	public final String column3 = "column3";
	public final String column4 = "column4";
	/**
	 * cardinalityOne and cardinalityMany after generalOpen are the only plain cardinality keys;
	 * the associationCardinality keys near the top use OneToOne and OneToMany instead.
	 */
	public final String cardinalityOne = "cardinalityOne";
	public final String generalName = "generalName";
	public final String help = "help";
	public final String save = "save";
	public final String generalType = "generalType";
	/**
	 * Click is capitalised and stands alone, while onClick above is lowercase with a prefix;
	 * neither equals a plain click.
	 */
	public final String click = "Click";
	public final String evcCalendar = "evcCalendar";
	public final String hour = "hour";
	public final String minute = "minute";	
	public final String generalOpen = "generalOpen";
	
	public final String cardinalityMany = "cardinalityMany";
	public final String selectOne = "selectOne";
	
	/**
	 * boTabDetails and boTabRecords come with tabRecordsTable and tabRecordsButtons, then three
	 * record actions; objectDeleteSelRecords and objectDeleteAllRecords differ only by Sel versus
	 * All.
	 */
	public final String boTabDetails = "boTabDetails"; 
	public final String boTabRecords = "boTabRecords";
	public final String tabRecordsTable = "tabRecordsTable";
	public final String tabRecordsButtons = "tabRecordsButtons";
	public final String objectAddRecord = "objectAddRecord";
	public final String objectDeleteSelRecords = "objectDeleteSelRecords";
	public final String objectDeleteAllRecords = "objectDeleteAllRecords";
	/**
	 * importRecords and exportRecords each have a ToolTip key; gInputFile and gImportOptions keep
	 * a lowercase g prefix, while ImportOption1 and ImportOption2 start with a capital letter.
	 */
	public final String importRecords = "importRecords";	
	public final String exportRecords = "exportRecords";	
	public final String importRecordsToolTip = "importRecordsToolTip";
	public final String exportRecordsToolTip = "exportRecordsToolTip";
	public final String gInputFile = "gInputFile";
	public final String gImportOptions = "gImportOptions";
	public final String ImportOption1 = "ImportOption1";
	public final String ImportOption2 = "ImportOption2";
	
	/**
	 * The CSV import key has a Msg variant and the export key does not; csvUsingDefault,
	 * csvUsingComma and csvUsingTab below give three separator keys.
	 */
	public final String importInstancesCSV = "importInstancesCSV";
	public final String importInstancesCSVMsg = "importInstancesCSVMsg";
	public final String exportInstancesCSV = "exportInstancesCSV";

	/**
	 * removeInstance and removeInstanceMsg below form a base-and-Msg pair, as do pathMissing and
	 * pathMissingMsg further on.
	 */
	public final String listInstances = "listInstances";
	public final String instance = "instance";
	
	public final String removeInstance = "removeInstance";
	public final String removeInstanceMsg = "removeInstanceMsg";
	
	public final String typesMismatch = "typesMismatch";
	public final String errorWriteFile = "errorWriteFile";
	public final String comboImportTitle = "comboImportTitle";	
	public final String csvUsingDefault = "csvUsingDefault";
	public final String csvUsingComma = "csvUsingComma";
	public final String csvUsingTab = "csvUsingTab";
	public final String pathMissing = "pathMissing"; 
	public final String pathMissingMsg = "pathMissingMsg";
	/**
	 * RowHeight below starts with a capital R, so it is not equal to a text rowHeight, nor to
	 * headerHeight or cellHeight.
	 */
	public final String showWelcomeWindow = "showWelcomeWindow";

	public final String RowHeight = "RowHeight";
	
	//File Image Description
	public final String allImagesFiles = "allImagesFiles"; //$NON-NLS-1$
	/**
	 * Five format keys follow allImagesFiles, for gif, jpeg, tiff, png and bmp, each with the File
	 * suffix; DataGridId after them differs from the Datagrid held by datagrid in the capital G as
	 * well as the Id suffix.
	 */
	public final String gifFile = "gifFile"; //$NON-NLS-1$
	public final String jpegFile = "jpegFile"; //$NON-NLS-1$
	public final String tiffFile = "tiffFile"; //$NON-NLS-1$
	public final String pngFile = "pngFile"; //$NON-NLS-1$
	public final String bmpFile = "bmpFile"; //$NON-NLS-1$	
	public final String DataGridId = "DataGridId"; //$NON-NLS-1$

	// Gradient Dialog
	public final String gradientTitleDialog = "gradientTitleDialog"; //$NON-NLS-1$
	/**
	 * Nine gradient keys follow the title key: three ending in SelectColors, SelectStyle and
	 * Preview, then six option keys from OneColor to DoubleGradient.
	 */
	public final String gradientSelectColors = "gradientSelectColors"; //$NON-NLS-1$
	public final String gradientSelectStyle = "gradientSelectStyle"; //$NON-NLS-1$
	public final String gradientPreview = "gradientPreview"; //$NON-NLS-1$	
	public final String gradientOneColor = "gradientOneColor"; //$NON-NLS-1$
	public final String gradientTwoColors = "gradientTwoColors"; //$NON-NLS-1$
	public final String gradientDarkerColor = "gradientDarkerColor"; //$NON-NLS-1$
	public final String gradientBrighterColor = "gradientBrighterColor"; //$NON-NLS-1$
	public final String gradientReverseColors = "gradientReverseColors"; //$NON-NLS-1$
	public final String gradientDoubleGradient = "gradientDoubleGradient"; //$NON-NLS-1$
		
	// recover project
	public final String recoverProjectTitle = "recoverProjectTitle"; //$NON-NLS-1$
	public final String recoverProjectDescription = "recoverProjectDescription"; //$NON-NLS-1$
	public final String recoverButton = "recoverButton"; //$NON-NLS-1$
	
	/**
	 * backupsDayFilter1 and backupsDayFilter2 are the only numbered backup keys; the three
	 * msgConfirmDelete keys after them are a Title plus two messages, one with All and one
	 * without.
	 */
	public final String backupsDayFilter1 ="backupsDayFilter1"; //$NON-NLS-1$
	public final String backupsDayFilter2 ="backupsDayFilter2"; //$NON-NLS-1$
	public final String backupsDateTime ="backupsDateTime"; //$NON-NLS-1$
	public final String backupsName ="backupsName"; //$NON-NLS-1$
	public final String msgConfirmDeleteBackupTitle ="msgConfirmDeleteBackupTitle"; //$NON-NLS-1$
	public final String msgConfirmDeleteBackup ="msgConfirmDeleteBackup"; //$NON-NLS-1$
	public final String msgConfirmDeleteAllBackup ="msgConfirmDeleteAllBackup"; //$NON-NLS-1$
	public final String backupsToolTipRecover ="backupsToolTipRecover"; //$NON-NLS-1$
	public final String backupsToolTipDelete ="backupsToolTipDelete"; //$NON-NLS-1$
	public final String backupsToolTipDeleteAll ="backupsToolTipDeleteAll"; //$NON-NLS-1$
	public final String backupsTotalSize ="backupsTotalSize"; //$NON-NLS-1$
	/**
	 * Sixteen keys follow to shareSettingsError, every one ending in Error; two of them,
	 * genericSaveError and genericSaveMultipleError, begin with genericSave rather than a subject
	 * word.
	 */
	public final String eventsError="eventsError"; //$NON-NLS-1$
	public final String commentsError="commentsError"; //$NON-NLS-1$
	public final String reqError="reqError"; //$NON-NLS-1$
	public final String legendsError="legendsError"; //$NON-NLS-1$
	public final String variablesError="variablesError"; //$NON-NLS-1$
	public final String foldersError="foldersError"; //$NON-NLS-1$
	public final String genericSaveError="genericSaveError"; //$NON-NLS-1$
	public final String widgetsError="widgetsError"; //$NON-NLS-1$
	public final String genericSaveMultipleError="genericSaveMultipleError"; //$NON-NLS-1$
	public final String dataMastersError="dataMastersError"; //$NON-NLS-1$
	public final String mastersError="mastersError"; //$NON-NLS-1$
	public final String templatesError="templatesError"; //$NON-NLS-1$
	public final String scenariosError="scenariosError"; //$NON-NLS-1$
	public final String propertiesError="propertiesError"; //$NON-NLS-1$
	public final String simulationSettingsError="simulationSettingsError"; //$NON-NLS-1$
	public final String shareSettingsError="shareSettingsError"; //$NON-NLS-1$
	public final String exportImageSettings="exportImageSettings"; //$NON-NLS-1$	
	public final String embedFontsError = "embedFontsError"; //$NON-NLS-1$
	public final String expresionsTitleDialog="expresionsTitleDialog"; //$NON-NLS-1$
	public final String IDCorrect="IDCorrect"; //$NON-NLS-1$
	
	/**
	 * errorWML2XSLT and errorNotWML2XSLT differ only by the word Not, so each needs its own entry.
	 */
	public final String errorWML2XSLT="errorWML2XSLT"; //$NON-NLS-1$
	public final String errorNotWML2XSLT="errorNotWML2XSLT"; //$NON-NLS-1$

	public final String outOfMemory="outOfMemory"; //$NON-NLS-1$
	public final String writeAccessDenied="writeAccessDenied"; //$NON-NLS-1$

	public final String badXMLTemplate="badXMLTemplate";

	public final String destinationNotValid="destinationNotValid";
	
	public final String msgOpenDocumentationTitle="msgOpenDocumentationTitle";
	public final String msgOpenDocumentation="msgOpenDocumentation";
	
	/**
	 * Ten keys from here to the end use a dotted form instead of repeating the field name:
	 * eventsDialogMustbepanel holds EventsDialog.mustbepanel, with a capital E and a dot the field
	 * name lacks. In a java.util.Properties source a dot is an ordinary key character, so these
	 * are flat keys that merely share a prefix.
	 */
	public final String eventsDialogNotdialogorcell ="EventsDialog.notdialogorcell";
	public final String eventsDialogMustbepanel ="EventsDialog.mustbepanel";
	public final String eventsDialogMustbeinput ="EventsDialog.mustbeinput";
	public final String eventsDialogSetvalue ="EventsDialog.setvalue";
	public final String eventsDialogMustbeselect ="EventsDialog.mustbeselect";
	public final String eventsDialogMusthavestyle ="EventsDialog.musthavestyle";
	public final String eventsDialogMustbemoveable ="EventsDialog.mustbemoveable";
	public final String eventsDialogMustberesizable="EventsDialog.mustberesizable" ;
	public final String eventsDialogMustbedatalist ="EventsDialog.mustbedatalist";
	/**
	 * Like the nine above, the part after the dot is all lowercase, mustberotable, while the field
	 * name capitalises Mustberotable; the value, not the field name, is what a lookup compares.
	 */
	public final String eventsDialogMustberotable ="EventsDialog.mustberotable";
}
