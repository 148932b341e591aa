/*
 * Gives each user-interface message key one named String constant, so other code can pass a field
 * such as msgDeleteAction instead of typing the key text; a misspelt field name fails to compile,
 * while a misspelt literal would compile and match nothing. Most values repeat their field name
 * exactly, but some differ from it and many fields share a value, so several names can reach one
 * key. The class holds no other state and defines no methods. Its final fields are compile-time
 * constants copied into each class that reads them, while one small block declared without final
 * is read at run time.
 */
package locale;

/**
 * Class containing keys for internationalizing (s18n) the UI messages
 */
public class UiMessageKeys 
{
	/**
	 * Each field declared public final static and set from a string literal is a compile-time
	 * constant, so javac copies the literal into every class that reads it. A change to a value
	 * here therefore reaches a caller only once that caller is recompiled as well; rebuilding this
	 * class alone leaves the old text inside callers that were already compiled.
	 */
	public final static String msgCopyFromAddAction="msgCopyFromAddAction";
	/**
	 * The value matches the field name character for character, case included, which is the
	 * pattern most keys in this class follow: msgCopyFromAddZone reads as the text
	 * msgCopyFromAddZone. Fields that break the pattern carry a value you cannot predict from the
	 * name, so check the literal rather than the name when adding a resource entry.
	 */
	public final static String msgCopyFromAddZone="msgCopyFromAddZone";
	
	/**
	 * The blank line above is source layout only. The class has no nesting, so msgNotes lives in
	 * one flat namespace with every other field here, and any two fields whose literals are equal
	 * select a single entry no matter how far apart they are declared.
	 */
	public final static String msgNotes="msgNotes";
	public final static String msgAddBOAttributesToPages="msgAddBOAttributesToPages";
	/**
	 * msgConfirmDownloadVersion and downloadGenerationVersion, declared further down, are separate
	 * keys with separate values even though their names overlap. Nothing in this class links keys
	 * by the words they share, so changing one field's value leaves the other untouched.
	 */
	public final static String msgConfirmDownloadVersion="msgConfirmDownloadVersion";
	public final static String msgConfirmMoveZoneToZone="msgConfirmMoveZoneToZone";
	public final static String msgConfirmDeleteSector="msgConfirmDeleteSector";
	public final static String msgConfirmDeleteModule="msgConfirmDeleteModule";
	public final static String msgConfirmWriteModule="msgConfirmWriteModule";
	public final static String msgConfirmRemoveRefAction="msgConfirmRemoveRefAction";
	public final static String msgConfirmDeleteGroup="msgConfirmDeleteGroup";
	public final static String msgConfirmDeleteAction="msgConfirmDeleteAction";
	public final static String msgConfirmDeleteScenario="msgConfirmDeleteScenario";
	/**
	 * The literal copies the field name letter for letter, exactly as written. Java String
	 * comparison is exact, so whatever entry this key selects has to carry precisely this
	 * spelling; any other spelling, even one letter apart, is a different key and would not be
	 * found.
	 */
	public final static String msgConfirmChageUser="msgConfirmChageUser";
	public final static String msgDeleteAction="msgDeleteAction";
	
	/**
	 * The tab after the semicolon here and on the next line lies outside the literal, so the value
	 * ends at the closing quote and carries no trailing whitespace.
	 */
	public final static String msgPrototipePerspective="msgPrototipePerspective";	
	public final static String msgGenerationPerspective="msgGenerationPerspective";	
	
	public final static String msgConfirmDeleteZone="msgConfirmDeleteZone";
	public final static String msgConfirmDeleteRefZone="msgConfirmDeleteRefZone";
	public final static String msgConfirmDeleteRefAction="msgConfirmDeleteRefAction";
	public final static String msgConfirmDeleteMenuItem="msgConfirmDeleteMenuItem";
	public final static String msgConfirmDeleteColumnListado="msgConfirmDeleteColumnListado";
	public final static String msgConfirmDeleteRole="msgConfirmDeleteRole";
	public final static String msgConfirmDeleteGeneration="msgConfirmDeleteGeneration";
	/**
	 * msgDownloadCode and downloadCode, declared further down, hold different text and so select
	 * two entries. Only the msg prefix tells them apart, and that prefix is just characters inside
	 * the literal, not a separate namespace.
	 */
	public final static String msgDownloadCode="msgDownloadCode";
	public final static String msgConfirmImportSiteXML="msgConfirmImportSiteXML";
	public final static String msgConfirmImportProject="msgConfirmImportProject";
	public final static String msgConfirmDeleteProject="msgConfirmDeleteProject";
	public final static String msgConfirmCloseProject="msgConfirmCloseProject";
	/**
	 * msgMakeUndo is unrelated to undo and undoAlt declared later: its value is msgMakeUndo, so
	 * sharing a word in the field name does not make two fields share an entry.
	 */
	public final static String msgMakeUndo="msgMakeUndo";
	
	public final static String msgActionNavigate="msgActionNavigate";
	public final static String msgDisableMenuItem="msgDisableMenuItem";
	public final static String msgDisableRefAction="msgDisableRefAction";
	public final static String msgConfirmCloseAllProjects="msgConfirmCloseAllProjects";
	
	public final static String msgConfirmDeleteActionParameter="msgConfirmDeleteActionParameter";
	public final static String msgConfirmDeleteGlobalParameter="msgConfirmDeleteGlobalParameter";
	public final static String msgConfirmDeleteSiteParameter="msgConfirmDeleteSiteParameter";
	public final static String msgConfirmDeleteListado="msgConfirmDeleteListado";
	public final static String msgConfirmDeleteListColumn="msgConfirmDeleteListColumn";
	public final static String msgConfirmModifyBO="msgConfirmModifyBO";
	public final static String msgConfirmCreateBO="msgConfirmCreateBO";
	public final static String msgConfirmMoveAction="msgConfirmMoveAction";
	
	public final static String msgConfigurationAdvise="msgConfigurationAdvise";
	public final static String msgRemoveAllObjectAttributes="msgRemoveAllObjectAttributes";
	public final static String msgRemoveObjectAttribute="msgRemoveObjectAttribute";
	public final static String msgRemoveBusinessObject="msgRemoveBusinessObject";
	public final static String msgRemoveActionRef="msgRemoveActionRef";
	/**
	 * msgRemovebjectAttributes, msgRemoveObjectAttribute and msgRemoveAllObjectAttributes are
	 * three distinct literals despite their similar names, so each needs its own entry;
	 * removeObjectAttribute further down is a fourth separate key without the msg prefix.
	 */
	public final static String msgRemovebjectAttributes="msgRemovebjectAttributes";
	public final static String msgRemoveConfirm="msgRemoveConfirm";
	public final static String msgRemoveConfirmFirstPart="msgRemoveConfirmFirstPart";
	/**
	 * Unlike its neighbours, this field's value is not its own name: it holds the same text as
	 * msgConfirmImportProject, so both fields select one entry. Identical string literals are
	 * interned by the JVM, so the two fields even refer to the same String object and
	 * msgConfirmImportProjectAlt == msgConfirmImportProject evaluates to true.
	 */
	public final static String msgConfirmImportProjectAlt="msgConfirmImportProject";
	public final static String msgAddPageToMenuItem="msgAddPageToMenuItem";
	public final static String msgRemoveAllObjectAttributesForm="msgRemoveAllObjectAttributesForm";
	public final static String msgRemoveZones="msgRemoveZones";
	public final static String msgRemoveObject="msgRemoveObject";
	public final static String msgNotExistNewPage="msgNotExistNewPage";
	public final static String msgModifyZoneRef="msgModifyZoneRef";
	
	/**
	 * From this group on, most keys drop the msg prefix. Because the prefix is only text inside
	 * each literal, keys with and without it share one space: connectDescription and a
	 * hypothetical msgConnectDescription would be two unrelated keys, while two fields with equal
	 * text are the same key.
	 */
	public final static String connectDescription="connectDescription";
	public final static String duplicateMenuItemDescription="duplicateMenuItemDescription";
	public final static String copyGroupToSector="copyGroupToSector";
	public final static String copyGroupFromSite="copyGroupFromSite";
	public final static String copyActionFromSite="copyActionFromSite";
	/**
	 * The tab after the semicolon is outside the literal, so newSector carries no trailing
	 * whitespace and compares equal only to the plain text newSector.
	 */
	public final static String newSector="newSector";	
	public final static String newSectorDescription="newSectorDescription";
	public final static String modifySectorDescription="modifySectorDescription";
	
	public final static String newGroup="newGroup";
	public final static String newGroupDescription="newGroupDescription";
	public final static String modifyGroupDescription="modifyGroupDescription";
	
	/**
	 * newAction, newBO and newTemplate each have a twin declared much later (newActionAlt,
	 * newBOAlt and newTemplateAlt) holding identical text, so each pair resolves to one entry and,
	 * as interned literals, to one String object.
	 */
	public final static String newAction="newAction";
	public final static String newBO="newBO";
	public final static String newTemplate="newTemplate";
	public final static String newActionDescription="newActionDescription";
	public final static String modifyActionDescription="modifyActionDescription";
	
	public final static String newZone="newZone";
	public final static String newZoneDescription="newZoneDescription";
	public final static String modifyZoneDescription="modifyZoneDescription";
	public final static String modifyZone="modifyZone";
	public final static String newZoneReference="newZoneReference";
	public final static String newZoneReferenceDescription="newZoneReferenceDescription";
	
	public final static String newActionReference="newActionReference";
	public final static String newActionReferenceDescription="newActionReferenceDescription";
	
	public final static String newButton="newButton";
	/**
	 * newLinkDescription sits among the button keys, but its value stands on its own and is not
	 * derived from newButton or newLinkTitle; no code in this class assembles keys from parts, so
	 * each one has to be declared in full.
	 */
	public final static String newLinkDescription="newLinkDescription";			
	public final static String newButtonTitle="newButtonTitle";
	public final static String newLinkTitle="newLinkTitle";
	public final static String moveZoneToAction="moveZoneToAction";
	
	/**
	 * Written as static final rather than final static. Java accepts modifiers in any order, so
	 * this field is a compile-time constant exactly like the ones declared the other way round.
	 */
	public static final String moveZoneToMakeAZoneRef="moveZoneToMakeAZoneRef";
	
	public final static String newMenuItem="newMenuItem";	
	public final static String changeMenuStyle="changeMenuStyle";
	public final static String modifyMenuItemDescription="modifyMenuItemDescription";
	public final static String newMenuItemDescription="newMenuItemDescription";
	
	public final static String saveInOldFormat="saveInOldFormat";
	public final static String saveAllProjects="saveAllProjects";
	
	public final static String importSiteXml="importSiteXml";
	public final static String importSiteXmlDescription="importSiteXmlDescription";
	
	public final static String find="find";	
	/**
	 * search is one of two fields holding the text search; searchKey further down carries the same
	 * literal, so both select one entry and are the same interned String. A switch on strings
	 * could not list both as case labels, because equal case constants are a compile error.
	 */
	public final static String search="search";
	public final static String searchDescription="searchDescription";
	public final static String searchActionReferenced="searchActionReferenced";
	public final static String searchReferencesToAction="searchReferencesToAction";
	public final static String searchZonesReferences="searchZonesReferences";
	public final static String searchReferencesToZone="searchReferencesToZone";
	public final static String searchActionRedirected="searchActionRedirected";
	public final static String searchRedirectionsToAction="searchRedirectionsToAction";
	public final static String searchRorRToAction="searchRorRToAction";
	
	/**
	 * The parameter keys come in three parallel sets, global, site and action, and the same split
	 * recurs for the modify and remove keys below. Every value is spelled out in full and this
	 * class assembles none of them from parts, so a fourth kind of parameter would need its own
	 * fields here.
	 */
	public final static String newGlobalParameter="newGlobalParameter";
	public final static String newGlobalParameterDescription="newGlobalParameterDescription";
	public final static String newSiteParameter="newSiteParameter";
	public final static String newSiteParameterDescription="newSiteParameterDescription";
	public final static String newActionParameter="newActionParameter";
	public final static String newActionParameterDescription="newActionParameterDescription";
	
	public final static String modifyGlobalParameter="modifyGlobalParameter";
	public final static String modifyImageContentLink="modifyImageContentLink";
	public final static String modifyGlobalParameterDescription="modifyGlobalParameterDescription";
	public final static String modifySiteParameter="modifySiteParameter";
	public final static String modifySiteParameterDescription="modifySiteParameterDescription";
	public final static String modifyActionParameter="modifyActionParameter";
	public final static String modifyActionParameterDescription="modifyActionParameterDescription";
	
	public final static String removeGlobalParameter="removeGlobalParameter";
	public final static String removeSiteParameter="removeSiteParameter";
	public final static String removeActionParameter="removeActionParameter";
	
	/**
	 * properties, events and the keys near them are single common words; a bare word used as a
	 * value here collides with any later field holding the same word, which is how eventsGroup on
	 * the next line ends up sharing an entry.
	 */
	public static final String properties = "properties";
	public static final String events = "events";
	/**
	 * eventsGroup does not hold eventsGroup but events, the same text as the field above, so a
	 * lookup through either name lands on the one entry. Renaming the literal of only one of them
	 * would split them into two keys.
	 */
	public static final String eventsGroup = "events";
	public static final String requirements = "requirements";
	/**
	 * comments is the first of three fields with this value; commentsAlt and commentsAlt2 repeat
	 * it later, so all three are one key and one interned String.
	 */
	public static final String comments = "comments";
	
	public static final String quickEvents = "quickEvents";
	
	public static final String remove = "remove";
	public static final String clear = "clear";
	
	public static final String marquee = "marquee";
	public static final String zoom = "zoom";
	
	public static final String font = "font";
	public static final String fontSize = "fontSize";
	/**
	 * These label fields break the name-equals-value pattern: boldLabel holds Bold with a capital
	 * B. String equality in Java is case-sensitive, so Bold here and bold in the field named bold
	 * further down are two different keys, and boldLabel.equals(bold) is false.
	 */
	public static final String boldLabel = "Bold";
	public static final String italicLabel = "Italic";
	public static final String underlineLabel = "Underline";
	/**
	 * leftLabel holds Left, which is also the value of the field named Left in the image style
	 * section, so those two share an entry; left and left2, whose value is lowercase left, form a
	 * separate pair.
	 */
	public static final String leftLabel = "Left";
	public static final String centerLabel = "Center";
	/**
	 * rightLabel holds Right, the same text as the field named Right declared much later, so they
	 * are one key; centerLabel's Center, by contrast, has no capitalised twin in this class and
	 * differs from center, which is lowercase.
	 */
	public static final String rightLabel = "Right";
	/**
	 * fontColor and fontSize above each have a later twin, fontColorAlt and fontSizeAlt, with
	 * identical text; fillColor and borderColor have none.
	 */
	public static final String fontColor = "fontColor";
	public static final String fillColor = "fillColor";
	public static final String borderColor = "borderColor";
	
	/**
	 * The six alignment keys repeat their field names as values and are unrelated to the bare
	 * words left, right, top and bottom in the style section, so alignItemsLeft and left select
	 * different entries.
	 */
	public static final String alignItemsLeft = "alignItemsLeft";
	public static final String alignItemsVertically = "alignItemsVertically";
	public static final String alignItemsRight = "alignItemsRight";
	public static final String alignItemsTop = "alignItemsTop";
	public static final String alignItemsHorizontally = "alignItemsHorizontally";
	public static final String alignItemsBottom = "alignItemsBottom";
	
	public static final String marqueeDescription = "marqueeDescription";
	public static final String seeAsRoot = "seeAsRoot";
	public static final String restoreOriginalRoot = "restoreOriginalRoot";
	
	public static final String errorAssociationExistingAssociation="errorAssociationExistingAssociation";
	
	public static final String removeEventCase = "removeEventCase";
	public static final String removeEventAction = "removeEventAction";
	public static final String removeEvent = "removeEvent";
	
	public static final String closeAllProjects="closeAllProjects";
	public static final String closeProject="closeProject";
	public static final String deleteProject="deleteProject";
	/**
	 * Appending Description to deleteProjectCentral gives deleteProjectCentralDescription, which
	 * is not a key in this class; the nearby description key is
	 * deleteProjectFromCentralDescription, with From inserted, so pairs cannot be matched by
	 * suffix alone here.
	 */
	public static final String deleteProjectCentral="deleteProjectCentral";
	public static final String downloadCode="downloadCode";
	
	public static final String downloadCodeDescription="downloadCodeDescription";
	public static final String deleteGeneration="deleteGeneration";
	
	public static final String downloadGenerationVersion="downloadGenerationVersion";
		
	public static final String deleteProjectDescription="deleteProjectDescription";
	public static final String deleteProjectFromCentralDescription="deleteProjectFromCentralDescription";
	public static final String deleteGenerationDescription="deleteGenerationDescription";
	public static final String downloadGenerationVersionDescription="downloadGenerationVersionDescription";
		
	/**
	 * The tabs between the equals sign and the literal are only source layout; the value is
	 * exactly newProject. Two more fields, newProjectEntry and newProjectAlt2, hold this same
	 * text, so all three select one entry.
	 */
	public final static String newProject=					"newProject";
	public final static String newProjectToolTip=			"newProjectToolTip";
	public final static String infoProject=					"infoProject";
	public static final String documentationProject=		"documentationProject";
	public static final String documentationProjectDescription=	"documentationProjectDescription";
	/**
	 * config shares its value with config2 further down, so both fields name one key.
	 */
	public static final String config					="config";
	
	public final static String newProjectDescription=	"newProjectDescription";
	/**
	 * The trailing 2 is part of the literal, so newProjectDescription2 and newProjectDescription
	 * are unrelated strings; in newProjectDescriptionPage2 below the digit follows Page, giving
	 * yet another separate key.
	 */
	public final static String newProjectDescription2=	"newProjectDescription2";
	public final static String infoProjectDescription=	"infoProjectDescription";
	public final static String newProjectDescriptionPage2="newProjectDescriptionPage2";	
	public final static String newProjectIniDescription=	"newProjectIniDescription";	
	public final static String newProjectDescriptionMenuItems=	"newProjectDescriptionMenuItems";			
	
	public final static String openProject=				"openProject";
	/**
	 * openROProject differs from openProject only by the capitals RO inside the literal; a
	 * case-sensitive comparison keeps them apart, so each needs its own entry.
	 */
	public final static String openROProject=				"openROProject";
	public final static String openProjectDescription=	"openProjectDescription";
	
	public final static String saveProject=						"saveProject";
	public final static String saveProjectDescription=			"saveProjectDescription";
	
	/**
	 * exportFiles is also the value of exportFilesFolder declared later, so the two fields select
	 * one entry even though their names differ.
	 */
	public final static String exportFiles=						"exportFiles";
	public final static String exportFilesDescription=			"exportFilesDescription";
	
	public static final String importProject=					"importProject";
	public static final String importProjectDescription=		"importProjectDescription";
	
	public static final String importTemplate=					"importTemplate";
	/**
	 * Here the companion key ends in Des rather than Description, so importTemplateDescription is
	 * not a key in this class while importTemplateDes is; the same short suffix appears on
	 * exportTemplateDes, importPageDes and exportPageDes, whereas chooseTemplateDescription uses
	 * the full word.
	 */
	public static final String importTemplateDes=				"importTemplateDes";
	public static final String exportTemplate=					"exportTemplate";
	
	public static final String importPage=					"importPage";
	public static final String importPageDes=				"importPageDes";
	public static final String importComments=			"importComments";
	public static final String exportComments=			"exportComments";
	
	public static final String exportPage=					"exportPage";
	public static final String exportPageDes=				"exportPageDes";
	
	public static final String chooseFile=					"chooseFile";
	public static final String chooseTemplate=					"chooseTemplate";
	public static final String choosePage="choosePage";
	
	public static final String chooseTemplateDescription=		"chooseTemplateDescription";
	public static final String exportTemplateDes=				"exportTemplateDes";
	public static final String badParameters=					"badParameters";
	/**
	 * invalidFileExtension is repeated by invalidFileExtensionAlt further down with the same text,
	 * so the two are one key.
	 */
	public static final String invalidFileExtension=			"invalidFileExtension";
	
	public static final String restoreProject=						"restoreProject";
	public static final String restoreProjectDescription=			"restoreProjectDescription";
	
	public static final String disable="disable";
	public static final String enable="enable";
	
	/**
	 * duplicate stands alone; duplicateMenuItemDescription, duplicateids, duplicatedName,
	 * duplicatedReference, duplicateLabel, duplicateBO and duplicatePanel elsewhere are all
	 * separate literals, and this class forms none of them from this one.
	 */
	public static final String duplicate=					"duplicate";
	
	public final static String newRole="newRole";
	/**
	 * newMenuItemWizard, menuItemsWizard on the next line and newItemMenuWizard further down
	 * differ in word order or plural, so they are three separate keys with three separate values.
	 */
	public final static String newMenuItemWizard="newMenuItemWizard";
	public final static String menuItemsWizard="menuItemsWizard";
	public final static String newModule="newModule";
	/**
	 * addModule is also the value of addModuleAction, declared later, so the two fields name one
	 * entry; only the field names differ.
	 */
	public final static String addModule=					"addModule";
	public final static String addModuleDescription=			"addModuleDescription";
	public final static String deleteModule=					"deleteModule";
	
	public final static String newRoleDescription=			"newRoleDescription";
	public final static String newModuleDescription=			"newModuleDescription";
	
	public static final String modifyRoleDescription=		"modifyRoleDescription";
	public static final String mergeRole="mergeRole";
	public static final String mergeRoleDescription=		"mergeRoleDescription";
	public static final String saveRole=					"saveRole";
	
	public static final String createPageAction=	"createPageAction";
	public static final String addTemplate="addTemplate";
	public static final String addZones="addZones";	
	public static final String createPageActionName=		"createPageActionName";	
	
	public static final String pageScenarios="pageScenarios";	
	public static final String pageScenariosEmpty="pageScenariosEmpty";
	
	/**
	 * These two keys are mirror images, with User moving from one side of To to the other. They
	 * are distinct literals, so swapping one for the other does not fail; it selects the opposite
	 * entry.
	 */
	public static final String changeSelectBOUserToSelectBO= 	"changeSelectBOUserToSelectBO";
	public static final String changeSelectBOToSelectBOUser= 	"changeSelectBOToSelectBOUser";
	
	/**
	 * Listado is kept as it stands in newListado, modifyListado, noListadoToCreateActionRef and
	 * related keys, while listing and listColumn elsewhere are different values, so the two
	 * spellings never resolve to the same entry.
	 */
	public static final String newListado=						"newListado";
	public static final String newListColumn=					"newListColumn";
	
	public final static String addAttributes=				"addAttributes";
	public final static String organizeListColumns=				"organizeListColumns";
	
	public static final String modifyListadoDescription=		"modifyListadoDescription";
	public static final String modifyListado=					"modifyListado";
	
	public final static String sectorName=					"sectorName";
	public final static String sectorNameExample=			"sectorNameExample";
	public final static String sectorType=					"sectorType";
	public final static String sectorId=					"sectorId";	
	public final static String groupName=					"groupName";
	public final static String groupNameExample=			"groupNameExample";
	/**
	 * ExistingProjects keeps its leading capital in the value as well, so it differs from any
	 * lowercase spelling and from existingProject, which is a separate key further down.
	 */
	public final static String ExistingProjects=			"ExistingProjects";
	public final static String groupCaption=				"groupCaption";
	public final static String groupCaptionExample=			"groupCaptionExample";
	/**
	 * The long literal matches its field exactly. The compiler checks only that callers use a
	 * declared field name, not that the text matches any stored entry, so a dropped letter on the
	 * entry side would surface only when the lookup runs.
	 */
	public final static String paRemoveAttributesWhitSelectBOOrBOadder="paRemoveAttributesWhitSelectBOOrBOadder";
	public final static String pagesWithAttributes="pagesWithAttributes";
	public final static String groupDescription=			"groupDescription";
	public final static String groupDescriptionExample=		"groupDescriptionExample";
	public final static String groupType=					"groupType";
	public final static String groupSubtype=				"groupSubtype";
	/**
	 * alwaysAccessible is repeated by alwaysAccessibleAlt further down with the same text, so both
	 * select one entry.
	 */
	public final static String alwaysAccessible=			"alwaysAccessible";
	public final static String groupId=						"groupId";
	public final static String actionType=					"actionType";
	public final static String buttonType=					"buttonType";
	public final static String actionTypePage=				"actionTypePage";
	public final static String actionTypeExec=				"actionTypeExec";
	public final static String actionSubTypeName=			"actionSubTypeName";
	public final static String actionGroup=					"actionGroup";
	public final static String actionName=					"actionName";	
	public final static String addActionName=				"addActionName";
	public final static String createNewLink=				"createNewLink";
	public final static String createNewLinkOrAddLink=		"createNewLinkOrAddLink";
	public final static String createAddPAgeAndLink=		"createAddPAgeAndLink";
	public final static String actionPages=					"actionPages";
	public final static String actionNameExample=			"actionNameExample";
	public final static String actionDescription=			"actionDescription";
	public final static String actionDescriptionExample=	"actionDescriptionExample";
	public final static String actionTitleCaption=			"actionTitleCaption";
	public final static String actionTitleCaptionExample=	"actionTitleCaptionExample";
	public final static String actionMenuItemCaption=		"actionMenuItemCaption";
	public final static String actionMenuItemCaptionExample="actionMenuItemCaptionExample";
	public final static String actionButtonCaption=		"actionButtonCaption";
	public final static String actionButtonCaptionExample="actionButtonCaptionExample";	
	public final static String actionId=					"actionId";
	public final static String actionCon=					"actionCon";
	public final static String actionRedirect=				"actionRedirect";	
	public final static String actionEffort=				"actionEffort";	
	public final static String defaultTemplate=				"defaultTemplate";
	
	/**
	 * buttonFilter has a twin, buttonFilterAlt, declared later with identical text.
	 */
	public final static String buttonFilter=				"buttonFilter";
	/**
	 * The digits and letters inside these names, such as 9, 3, 12 or SC1, are plain characters of
	 * each literal rather than a computed index; each field is an independent key, and this class
	 * derives none of them from a number.
	 */
	public final static String actionTemplate9Description=	"actionTemplate9Description";
	public final static String actionTemplate3Description=	"actionTemplate3Description";
	public final static String actionTemplate7Description=	"actionTemplate7Description";
	public final static String actionTemplate4Description=	"actionTemplate4Description";
	public final static String actionTemplate12Description=	"actionTemplate12Description";
	public final static String actionTemplateSC1Description=	"actionTemplateSC1Description";
	public final static String actionTemplateSC3Description=	"actionTemplateSC3Description";
	public final static String actionTemplateSC6Description=	"actionTemplateSC6Description";
	public final static String actionTemplatePopUpDescription=	"actionTemplatePopUpDescription";
	/**
	 * actionHomeShorCut and actionHomeShorCutnumber differ only by the lowercase suffix number, so
	 * they are two separate keys; the spelling is kept as written in both name and value.
	 */
	public final static String actionHomeShorCut=	"actionHomeShorCut";
	public final static String actionHomeShorCutnumber=	"actionHomeShorCutnumber";
	
	public final static String execute=	"execute";
	
	/**
	 * newItemMenuWizard and newMenuItemWizard, declared earlier, differ only in word order, so
	 * code using one will not find an entry stored under the other.
	 */
	public final static String newItemMenuWizard=	"newItemMenuWizard";
	
	public final static String userManagmentProject=	"userManagmentProject";
	/**
	 * addModuleAction holds addModule, not addModuleAction, so it resolves to the same entry as
	 * the field addModule.
	 */
	public final static String addModuleAction=	"addModule";
	public final static String removeModule=			"removeModule";
	public final static String actionObject=			"actionObject";
	
	public final static String zoneNameExample="zoneNameExample";
	public final static String zoneId="zoneId";
	public final static String actionReferenceId="actionReferenceId";
	public final static String actionReferenceActionRef="actionReferenceActionRef";
	public final static String zoneReferenceId="zoneReferenceId";
	public final static String zoneReferenceReferencedZone="zoneReferenceReferencedZone";
	
	public static final String deleteBackups=				"deleteBackups";
	public static final String exportChooseOne=				"exportChooseOne";	
	/**
	 * exportFilesFolder holds exportFiles, the same text as the field exportFiles, so both names
	 * reach one key.
	 */
	public static final String exportFilesFolder=				"exportFiles";
	public static final String exportProject=				"exportProject";
	public static final String groupAndActionNames=			"groupAndActionNames";
	
	/**
	 * name is the first of three fields with this value; nameAlt and name2 later repeat it.
	 */
	public final static String name="name";
	/**
	 * companyLabel holds Company with a capital C, a value that no other field here repeats;
	 * companyName and companyModel further down are unrelated keys.
	 */
	public final static String companyLabel="Company";
	
	/**
	 * templateLabel holds Template with a capital T, while the field template near the requirement
	 * keys holds lowercase template; the case difference makes them two keys.
	 */
	public final static String templateLabel="Template";
	public final static String TemplateIniPage="TemplateIniPage";
	public final static String iniPageText="iniPageText";
	public final static String chooseModule="chooseModule";
	
	/**
	 * image shares its text with image2 in the style section, while Image in the image style block
	 * is capitalised and therefore a separate key.
	 */
	public final static String image="image";
	public final static String htmlContent="htmlContent";
	public final static String urlContent="urlContent";
	public final static String documentContent="documentContent";
	public final static String flashContent="flashContent";
	public final static String flashParams="flashParams";
	/**
	 * webstiteDirectory and webstiteEntryFile keep this spelling in both name and value, while
	 * website further down holds website; the two spellings are separate keys.
	 */
	public final static String webstiteDirectory="webstiteDirectory";
	public final static String webstiteEntryFile="webstiteEntryFile";
	public final static String flashParameter="flashParameter";
	public final static String flashValue="flashValue";
	public final static String value="value";
	public final static String translation="translation";
	public final static String newName="newName";
	public final static String newsColumns="newsColumns";
	public final static String menuItemNameExample="menuItemNameExample";
	/**
	 * site and roles each have a later twin, siteMenu and rolesMenu, holding the same text.
	 */
	public final static String site="site";
	/**
	 * menu is one of four fields whose value is menu, along with menuMenu, menuZone and menu2, so
	 * all four are one key and one interned String.
	 */
	public final static String menu="menu";
	public final static String roles="roles";
	public final static String scenarios="scenarios";
	public final static String destinationPath="destinationPath";
	/**
	 * newProjectEntry holds newProject, making it one of three names for that key.
	 */
	public final static String newProjectEntry="newProject";
	public final static String rowsPerPage="rowsPerPage";
	public final static String dataMaster="dataMaster";
	
	public final static String selectNewProject="selectNewProject";
	public final static String selectOtherProject="selectOtherProject";
	
	public final static String newUser="newUser";
	/**
	 * alwaysAccessibleAlt repeats the value of alwaysAccessible declared above, so the two are
	 * interchangeable.
	 */
	public final static String alwaysAccessibleAlt="alwaysAccessible";
	public final static String regularExpression="regularExpression";
	
	public final static String sectors="sectors";
	public final static String groups="groups";
    public final static String actions="actions";
    public final static String zones="zones";
    public final static String parameters="parameters";
    /**
     * The underscore belongs to the value, so choose_one is not equal to a camel-case chooseOne;
     * selectOne and exportChooseOne elsewhere are further unrelated keys.
     */
    public final static String choose_one="choose_one";
    public final static String enterNewName="enterNewName";
	
    /**
     * searchKey holds search, the same text as the earlier field search, so the two are one entry
     * and one interned object.
     */
    public final static String searchKey = "search";
    public final static String searchResult = "searchResult";
    public final static String searchDesc = "searchDesc";
    
	public final static String duplicateids = "duplicateids";
	/**
	 * The Mistake keys keep their capital M in the value, so MistakeFusion and a lowercase
	 * mistakeFusion would be distinct under String.equals.
	 */
	public final static String MistakeFusion="MistakeFusion";
	public final static String MistakeDelete="MistakeDelete";
	public final static String MistakePrefix="MistakePrefix";
	public final static String questionConflict="questionConflict";
	public final static String questionConfirm = "questionConfirm";
	public final static String createButtonExample = "createButtonExample";
	
	
	public final static String duplicatedName = "duplicatedName";
	public final static String roleDescription = "roleDescription";
	/**
	 * The value is the bare word default, which Java reserves and so cannot appear as a field
	 * name; here the field name and the value therefore differ.
	 */
	public final static String defaultName = "default";
	public final static String isEnabled = "isEnabled";
	public final static String actionRefRoleActionRef = "actionRefRoleActionRef";
	public final static String actionRoleAction = "actionRoleAction";
	public final static String groupRoleGroup = "groupRoleGroup";
	public final static String role = "role";
	public final static String actionRefRoleDisabeldByUser = "actionRefRoleDisabeldByUser";
	public final static String makeBackup = "makeBackup";
	public final static String restrictive = "restrictive";
	public final static String examplesTags = "examplesTags";
	public final static String dependenceTag = "dependenceTag";
	public final static String generationTags = "generationTags";
	/**
	 * commentsAlt holds comments, the second of three fields with that value.
	 */
	public final static String commentsAlt = "comments";
	public final static String zoneReferenceList = "zoneReferenceList";
	public final static String numSubMenus= "numSubMenus";
	/**
	 * action is repeated by actionAlt further down, so both select one entry.
	 */
	public final static String action = "action";
	public final static String parent = "parent";
	
	/**
	 * filter is one of three fields with this value; filterAlt and filter2 follow later.
	 */
	public final static String filter = "filter";
	/**
	 * pagination is repeated by paginationAlt further down with the same text.
	 */
	public final static String pagination = "pagination";
	/**
	 * The inner capital R is part of the value, so hRef is not equal to href or HREF under
	 * String.equals.
	 */
	public final static String hRef = "hRef";
	
	public final static String moduleDescription = "moduleDescription";
	public final static String moduleMenuItems = "moduleMenuItems";
	public final static String moduleActions = "moduleActions";
	
	public final static String actionRefToUnexistingAction = "actionRefToUnexistingAction";
	public final static String actionPageCantBeCancelAction = "actionPageCantBeCancelAction";
	public final static String AssociativeObjectError = "AssociativeObjectError";
	public final static String nameLength = "nameLength";
	/**
	 * buttonFilterAlt repeats the value of buttonFilter declared earlier, so the two select one
	 * entry.
	 */
	public final static String buttonFilterAlt = "buttonFilter";
	
	/**
	 * The numbers in nameLength100 and nameLength255, like descriptionLength1000 further down, are
	 * only text inside the keys; nothing in this class checks a length of 100, 255 or 1000
	 * characters.
	 */
	public final static String nameLength100 = "nameLength100";   
	public final static String nameLength255 = "nameLength255";
	public final static String captionLength = "captionLength";
	public final static String descriptionLength = "descriptionLength";
	
	/**
	 * nameEnglishChars and englishChars a few lines down are separate literals, so each needs its
	 * own entry even though one name contains the other.
	 */
	public final static String nameEnglishChars = "nameEnglishChars";
	public final static String badFileName = "badFileName";
	public final static String badFile = "badFile";
	public final static String englishChars = "englishChars";
	public final static String existingSector = "existingSector";
	
	public final static String existingGroup = "existingGroup";
	public final static String existingParameter = "existingParameter";
	public final static String existingAction = "existingAction";
	public final static String alreadyScreen = "alreadyScreen";
	public final static String existingTemplate = "existingTemplate";
	public final static String existingMaster = "existingMaster";
	public final static String existingScenario = "existingScenario";
	
	public final static String existingActionSubType= "existingActionSubType";
    /**
     * PageTypeNoneCantHaveObj starts with a capital in both name and value; the space indentation
     * in front of it, unlike the tabs nearby, is source layout only.
     */
    public final static String PageTypeNoneCantHaveObj =  "PageTypeNoneCantHaveObj";
	
	public final static String existingActionRef = "existingActionRef";
	public final static String noListadoToCreateActionRef = "noListadoToCreateActionRef";
	public final static String noListadoToMoveZone = "noListadoToMoveZone";
	/**
	 * cantMoveZone has a twin, cantMoveZoneMessage, declared later with the same text, while
	 * cantMoveZoneSubmit is a separate key.
	 */
	public final static String cantMoveZone = "cantMoveZone";
	public final static String actionsNotEnabledInZone = "actionsNotEnabledInZone";
	
	public final static String existingZone = "existingZone";
	public final static String existingZoneRef = "existingZoneRef";
	public final static String existingZoneName = "existingZoneName";
	public final static String existingFile = "existingFile";
	public final static String onlyIntegerPermitted = "onlyIntegerPermitted";
	public final static String existingProject = "existingProject";
	public final static String existingRole = "existingRole";
	public final static String lowerWithotSpaces = "lowerWithotSpaces";
	
	public final static String lowerWithHyphens = "lowerWithHyphens";
	
	public final static String siteXmlRequired = "siteXmlRequired";
	public final static String twoRolesAtLeast = "twoRolesAtLeast";
	public final static String wrongZoneRefFormat = "wrongZoneRefFormat";
	public final static String zoneRefToUnexistingZone = "zoneRefToUnexistingZone";
	public final static String wrongRedirection = "wrongRedirection";
	public final static String wrongButtonRedirection = "wrongButtonRedirection";
	public final static String wrongDestination = "wrongDestination";
	public final static String wrongTemplate = "wrongTemplate";
	public final static String newPageNotToassociativeBO="newPageNotToassociativeBO";
	public final static String projectFileNeeded = "projectFileNeeded";
	public final static String existingMenuItem = "existingMenuItem";
	public final static String movingToChildren = "movingToChildren";
	
	public final static String execActionNeedObject="execActionNeedObject";
	
	public final static String userObject = "userObject";
	public final static String noMoreObjAttr="noMoreObjAttr";
	public final static String menuNoAcceptActionAndHref="menuNoAcceptActionAndHref";
	public final static String projectStillOpened="projectStillOpened";
	
	public final static String selectable="selectable";
    public final static String multiSelectable="multiSelectable";
    /**
     * none is the first of five fields whose value is none; noneAlt, none2, none3 and none4
     * follow, all interned to one String, whereas None in the image style block is capitalised and
     * separate.
     */
    public final static String none="none";
    public final static String rowAction="rowAction";
    
    public final static String listAssocition="listAssocition";
    public final static String language="language";
    public final static String numActions="numActions";
  	public final static String copyPrefix="copyPrefix";
  	
  	/**
  	 * This value contains a hyphen and so departs from its camel-case field name; a hyphen cannot
  	 * appear in a Java identifier, so name and literal are spelled differently.
  	 */
  	public final static String operationConfig="operation-config";
  	/**
  	 * cantMoveZoneMessage holds cantMoveZone, so it is the same key as the field cantMoveZone, not
  	 * a key of its own.
  	 */
  	public final static String cantMoveZoneMessage="cantMoveZone";
  	public final static String cantMoveZoneSubmit="cantMoveZoneSubmit";
  	
  	/**
  	 * The malformed keys name their kinds of input as plain text: site, role, dictionary, site
  	 * template and operation config. This class joins no parts, so each kind has its own fully
  	 * spelled field.
  	 */
  	public final static String malformedSiteXml="malformedSiteXml";
  	public final static String malformedRoleXml="malformedRoleXml";
  	public final static String malformedDictionaryXml="malformedDictionaryXml";
  	public final static String malformedSiteTemplate="malformedSiteTemplate";
  	public final static String malformedOperationConfig="malformedOperationConfig";
  	public final static String operationNotFound="operationNotFound";
  	public final static String associationCantMove="associationCantMove";
  	
  	
  	
  	public final static String noSectorTypeFound="noSectorTypeFound";
  	public final static String noActionTypeFound="noActionTypeFound";
  	public final static String noActionConFound="noActionConFound";
  	
  	public final static String noZoneToReference="noZoneToReference";
  	
  	
  	/**
  	 * The four Alt fields here repeat values already declared: existingSectorAlt equals
  	 * existingSector, existingGroupAlt equals existingGroup, and so on. Each pair behaves as one
  	 * key under equals and ==, so changing the literal of only one member would split them into
  	 * two entries.
  	 */
  	public final static String existingSectorAlt="existingSector";
  	public final static String existingGroupAlt="existingGroup";
  	public final static String existingActionAlt="existingAction";
  	public final static String existingActionRefAlt="existingActionRef";
  	public final static String noMoveActionRef="noMoveActionRef";
  	public final static String noMoveActionRefUseCaseOrFilter="noMoveActionRefUseCaseOrFilter";
  	public final static String noMoveActionToOtherFolder="noMoveActionToOtherFolder";
  	public final static String noMoveAddActionToFolder="noMoveAddActionToFolder";
  	public final static String noMoveLinkToAddActionToFolder="noMoveLinkToAddActionToFolder";
  	public final static String noMoveActionToObjectFolder="noMoveActionToObjectFolder";
  	public final static String noMoveActionToFolder="noMoveActionToFolder";
  	public final static String noMoveActionRefToGo="noMoveActionRefToGo";
  	public final static String noMoveAddActionRef="noMoveAddActionRef";
  	public final static String noListadoInZoneRef="noListadoInZoneRef";
  	/**
  	 * The trailing 2 makes noListadoInZoneRef2 a separate key from noListadoInZoneRef on the line
  	 * above.
  	 */
  	public final static String noListadoInZoneRef2="noListadoInZoneRef2";
  	
  	/**
  	 * existingZoneAlt and existingFileAlt repeat existingZone and existingFile, so each pair is
  	 * one key.
  	 */
  	public final static String existingZoneAlt="existingZone";
  	public final static String existingFileAlt="existingFile";
  	
  	/**
  	 * wrongOpList is separate from modifyBOWrongOpList and createBOWrongOpList further down; those
  	 * longer keys contain this one as text but are different strings.
  	 */
  	public final static String wrongOpList= "wrongOpList";
  	public final static String wrongFlashParam= "wrongFlashParam";
  	public final static String wrongFlashValue = "wrongFlashValue";
  	public final static String cantMoveAttributeIntoBOAdder="cantMoveAttributeIntoBOAdder";
  	public final static String cantMoveBOAdder="cantMoveBOAdder";
  	
  	public final static String menuItemRedirect="menuItemRedirect";
  	
  	public final static String destinationMissing="destinationMissing";
  	public final static String duplicatedReference="duplicatedReference";
  	public final static String duplicatedReferenceInAction="duplicatedReferenceInAction";
  	public final static String wrongOperationState="wrongOperationState";
  	public final static String customComponentLoop="customComponentLoop";
  	public final static String alreadyExistListado="alreadyExistListado";
  	public final static String cantMoveListadoToOtherPage="cantMoveListadoToOtherPage";
  	
  	public final static String cantMoveComponentInOrOutOfBOAdder="cantMoveComponentInOrOutOfBOAdder";
  	public final static String cantMoveFormGroupToOtherPage="cantMoveFormGroupToOtherPage";
  	
  	public final static String cantRemoveInitialPage="cantRemoveInitialPage";
  	public final static String cantRemoveUniqueScenario="cantRemoveUniqueScenario";
  	public final static String cantRemoveAssocExistAddPage="cantRemoveAssocExistAddPage";
  
	public final static String mustBeNaturalNumber="mustBeNaturalNumber";
	
	public final static String tableNoAcceptMoreColsRows="tableNoAcceptMoreColsRows";
	/**
	 * invalidFileExtensionAlt repeats invalidFileExtension, declared near the top, so the two are
	 * one entry.
	 */
	public final static String invalidFileExtensionAlt="invalidFileExtension";
	
	public final static String imageFileNotPossible="imageFileNotPossible";
	public final static String fileError="fileError";
	public final static String noModuleFound="noModuleFound";
	/**
	 * ModuleExists keeps its leading capital in the value, unlike noModuleFound on the line above.
	 */
	public final static String ModuleExists="ModuleExists";
	
	/**
	 * The four already keys form a two-by-two grid of Disabled or Enabled against Action or
	 * ActionRef; each cell is a separate literal, so the group has four values and none aliases
	 * another.
	 */
	public final static String alreadyDisabledAction="alreadyDisabledAction";
	public final static String alreadyDisabledActionRef="alreadyDisabledActionRef";
	public final static String alreadyEnabledAction="alreadyEnabledAction";
	public final static String alreadyEnabledActionRef="alreadyEnabledActionRef";
	
	public final static String actionIsDisabled="actionIsDisabled";
	public final static String actionRedirectIsDisabled="actionRedirectIsDisabled";
	public final static String actionparentIsDisabled="actionparentIsDisabled";
	public final static String groupAlwaysAccessibleInRole="groupAlwaysAccessibleInRole";
	public final static String roleNoRemoveSystemGroups="roleNoRemoveSystemGroups";
	
	public final static String menuNoAcceptMoreItems="menuNoAcceptMoreItems";
	public final static String alreayExistingMenuSecction="alreayExistingMenuSecction";
	
	public final static String menuNoAcceptMoreModules="menuNoAcceptMoreModules";
	
	public final static String menuNoAcceptMuchLevels="menuNoAcceptMuchLevels";
	public final static String removeLastColumn="removeLastColumn";
	public final static String cantCreateButton="cantCreateButton";
	public final static String itemNotFound="itemNotFound";
	
	public final static String infoPaletteActionToolTip="infoPaletteActionToolTip";
	public final static String infoPaletteActionDescription="infoPaletteActionDescription";
	
	public final static String infoPaletteBOToolTip="infoPaletteBOToolTip";
	public final static String infoPaletteBODescription="infoPaletteBODescription";
	
	public final static String infoPaletteExecutionUnitToolTip="infoPaletteExecutionUnitToolTip";
	public final static String infoPaletteExecutionUnitDescription="infoPaletteExecutionUnitDescription";
	
	public final static String file="file";
	/**
	 * newItem holds new, a word Java reserves and so cannot use as a field name; newKey, newKey2
	 * and newOp carry the same value, making four fields that resolve to one entry.
	 */
	public final static String newItem="new";
	public final static String edit="edit";
	public final static String view="view";
	public final static String toolbars="toolbars";
	
	/**
	 * project is repeated by projectAlt and projectAlt2 later, three names for one key.
	 */
	public final static String project="project";
	public final static String connectionMenu="connectionMenu";
	/**
	 * siteMenu, menuMenu and rolesMenu hold site, menu and roles, so they select the same entries
	 * as the fields site, menu and roles declared earlier.
	 */
	public final static String siteMenu="site";
	public final static String menuMenu="menu";
	public final static String rolesMenu="roles";
	public final static String window="window";
	public final static String help="help";
	public final static String tableMenu="tableMenu";
	/**
	 * The MenuStyle and Menu keys keep their leading capital in the value, so MenuStyleWindows
	 * differs from any lowercase spelling; MenuStyleTree further down belongs to the same
	 * capitalised set.
	 */
	public final static String MenuStyleWindows="MenuStyleWindows";
	public final static String MenuStyleLevels="MenuStyleLevels";
	public final static String MenuHorizontalWindows="MenuHorizontalWindows";
	public final static String MenuWindows="MenuWindows";
	public final static String MenuVerticalWindows="MenuVerticalWindows";
	
	public final static String fieldProperties="fieldProperties";
	public final static String screenComponents="screenComponents";
	/**
	 * navigationComponents differs from NavegationComponents declared later in both spelling and
	 * case, so the two are separate keys.
	 */
	public final static String navigationComponents="navigationComponents";
	public final static String associationComponents="associationComponents";
	public final static String listComponents="listComponents";
	public final static String templateComponents="templateComponents";
	
	public final static String MenuStyleTree="MenuStyleTree";
	/**
	 * config2 holds config, the same key as the field config declared earlier.
	 */
	public final static String config2="config";
	
	
	/**
	 * The toGroupBy keys and the GroupedBy keys below are distinct values, differing in prefix and
	 * case, so one set cannot stand in for the other.
	 */
	public final static String toGroupByNavigation="toGroupByNavigation";
	public final static String toGroupByOperation="toGroupByOperation";
	public final static String toGroupByObjects="toGroupByObjects";
	public final static String toGroupByAll="toGroupByAll";
	
	public final static String GroupedByNavigation="GroupedByNavigation";
	public final static String GroupedByOperation="GroupedByOperation";
	public final static String SelectedRole="SelectedRole";
	public final static String GroupedByObjects="GroupedByObjects";
	
	public final static String copyActionToGroup="copyActionToGroup";
	
	public final static String hasSystemGroups="hasSystemGroups";
	public final static String hasDefaultVisibility="hasDefaultVisibility";
	public final static String roleVisibility="roleVisibility";
	public final static String noneVisibility="noneVisibility";
	public final static String forbiddenGroupsSystem="forbiddenGroupsSystem";
	
	public final static String ok = "ok";
	/**
	 * cancel is repeated by cancelAlt in the requirement keys, so both select one entry.
	 */
	public final static String cancel = "cancel";
	public final static String warning = "warning";
	public final static String internalError = "internalError";
	
	public final static String configuration = "configuration";
	public final static String configDescription = "configDescription";
	/**
	 * seletcNewProject and selectNewProject, declared earlier, differ in letter order and are
	 * therefore separate keys; an entry stored under one is not found through the other.
	 */
	public final static String seletcNewProject = "seletcNewProject";
	
	/**
	 * availableLanguages is repeated by availableLanguagesAlt a little further down.
	 */
	public final static String availableLanguages = "availableLanguages";
	public final static String updateDictionary = "updateDictionary";
	public final static String translateFiles = "translateFiles";
	public final static String translateProject = "translateProject";
	public final static String incomplete = "incomplete";
	public final static String listIncompleteEntrances = "listIncompleteEntrances";
	public final static String listIncompleteEntrancesDescription = "listIncompleteEntrancesDescription";
	public final static String removeLanguages = "removeLanguages";
	public final static String removeLanguagesDescription = "removeLanguagesDescription";
	public final static String translatedLanguages = "translatedLanguages";	
	
	public final static String unexistingLanguage = "unexistingLanguage";
	public final static String copyZoneTo = "copyZoneTo";
	public final static String noBackupFiles = "noBackupFiles";
	public final static String noActionParameters = "noActionParameters";
	public final static String noGlobalParameters = "noGlobalParameters";
	public final static String noSiteParameters = "noSiteParameters";
			
	public final static String existingLanguage = "existingLanguage";
	public final static String addLanguage = "addLanguage";
	public final static String newEntranceDescription = "newEntranceDescription";
	
	public final static String removeEntrances = "removeEntrances";
	public final static String removeEntrancesInfo = "removeEntrancesInfo";
	
	public final static String newWordError = "newWordError";
	public final static String newEntranceError = "newEntranceError";
		
	
	public final static String dictionaryEdition = "dictionaryEdition";
	public final static String dictionaryEditDescrip = "dictionaryEditDescrip";
	public final static String dicTitle = "dicTitle";
	/**
	 * availableLanguagesAlt repeats availableLanguages, so the two names select one entry; the
	 * trailing space after the semicolon is outside the literal.
	 */
	public final static String availableLanguagesAlt = "availableLanguages"; 
	public final static String refresh = "refresh";
	/**
	 * newKey holds new, the second of four fields with that value.
	 */
	public final static String newKey = "new";
	/**
	 * delete is one of three fields with this value; deleteKey and delete2 follow later.
	 */
	public final static String delete = "delete";
	/**
	 * restoreBU keeps its two trailing capitals in the value, so it is distinct from any spelling
	 * without them.
	 */
	public final static String restoreBU = "restoreBU";
	
	public final static String incompleteEntrance = "incompleteEntrance";
	public final static String allEntrances = "allEntrances";
	public final static String update = "update";
	public final static String newLang = "newLang";
	/**
	 * languageAlt, nameAlt and newNameAlt repeat language, name and newName declared earlier, so
	 * each is one of two or more names for a single key.
	 */
	public final static String languageAlt = "language";
	public final static String nameAlt = "name";
	/**
	 * acronim and newAcronim are separate literals; the new prefix is text inside the value, not a
	 * modifier applied to acronim.
	 */
	public final static String acronim = "acronim";
	public final static String possibleLanguages = "possibleLanguages";
	public final static String newNameAlt = "newName";
	public final static String newAcronim = "newAcronim";
	
	public final static String nick="nick";
	public final static String nickExample="nickExample";
	
	public final static String groupAll="groupAll";
	public final static String groupNew="groupNew";
	public final static String groupAdd="groupAdd";
	public final static String groupModify="groupModify";
	public final static String groupDelete="groupDelete";
	public final static String groupCancel="groupCancel";
	public final static String groupView="groupView";
	public final static String groupOther="groupOther";
	public final static String groupNavigation="groupNavigation";
	public final static String groupExecution="groupExecution";
	
	public final static String existingNick="existingNick"; 
	
	public final static String confirmationBackup="confirmationBackup";		
	public final static String confirmationBackupMessage="confirmationBackupMessage";	
	public final static String confirmDeleteFile="confirmDeleteFile";	
	
	public final static String generationType="generationType";
  	
  	public final static String AllreadyAddedObject="AllreadyAddedObject";
  	
  	public final static String NavigationMsgTitle="NavigationMsgTitle";
  	
  	public final static String moveActionRefToMakeARedirect="moveActionRefToMakeARedirect";
  	public final static String moveInWrongPage="moveInWrongPage";
  	
  	
  	public final static String modifyBOWrongOpList="modifyBOWrongOpList";
  	public final static String createBOWrongOpList="createBOWrongOpList";
  	public final static String modifyException="modifyException";
  	public final static String createException="createException";
  	
  	public final static String newBOSameName="newBOSameName";
  	/**
  	 * newKey2 holds new, the third of four fields with that value.
  	 */
  	public final static String newKey2="new";
  	
  	public final static String BONeededNoItemCreated="BONeededNoItemCreated";
  	
  	public final static String missingObjectGroup="missingObjectGroup";
  	
  	public final static String eventAsPopUp="eventAsPopUp";
  	public final static String eventInSamePage="eventInSamePage";
  	public final static String openEventPopUp="openEventPopUp";
  	public final static String openEventWindow="openEventWindow";
 
  	/**
  	 * newPage is repeated by newPageAlt and newPageAlt2, three names for one key.
  	 */
  	public final static String newPage="newPage";
	public final static String newPageDescription="newPageDescription";
	
	public final static String newExecUnit="newExecUnit";
  	public final static String newScenario="newScenario";
	public final static String newScenarioDescription="newScenarioDescription";
	public final static String newTransition="newTransition";
	
    /**
     * newActionAlt and newPageAlt on the next line repeat newAction and newPage, so they add
     * names, not keys.
     */
    public final static String newActionAlt="newAction";
    public final static String newPageAlt="newPage";  	
    
    public final static String newDecision="newDecision";
  	
  	public final static String deleteScenario="deleteScenario";
	public final static String renameScenario="renameScenario";

	public final static String nameUserModelNameExample="nameUserModelNameExample";
	
	public final static String mailUserModel="mailUserModel";
	public final static String mailUserModelNameExample="mailUserModelNameExample";
	
	public final static String userModelDescription="userModelDescription";
	public final static String descriptionUserModelNameExample="descriptionUserModelNameExample";
	
	public final static String userToGrantAccess="userToGrantAccess";

	public final static String companyModel="companyModel";
	public final static String nameCompanyModelExample="nameCompanyModelExample";
	
	public final static String companyName="companyName";
	
	public final static String newUserModel="newUserModel";
	public final static String newUserModelDescription="newUserModelDescription";
	
	public final static String modifyUserModel="modifyUserModel";
	public final static String modifyUserModelDescription="modifyUserModelDescription";
	
	public final static String removeUserModel="removeUserModel";
	public final static String removeUserModelDescription="removeUserModelDescription";
	
	public final static String denyAccessToUserModel="denyAccessToUserModel";
	/**
	 * denyAccessToUserModelAlt repeats denyAccessToUserModel, and grantAccessToUserModelAlt below
	 * repeats grantAccessToUserModel, so each pair is one key.
	 */
	public final static String denyAccessToUserModelAlt="denyAccessToUserModel";
	
	public final static String grantAccessToUserModel="grantAccessToUserModel";
	public final static String grantAccessToUserModelAlt="grantAccessToUserModel";
		
	public final static String existingUserModel="existingUserModel";
	public final static String notValidEmail="notValidEmail";
	
	public final static String existingAssociatedUsersGeneration= "existingAssociatedUsersGeneration";
	public final static String existingAssociatedGenerationsProject="existingAssociatedGenerationsProject";
	
	public final static String stillLocalProject = "stillLocalProject";
	
	public final static String confirmDeleteUserModel="confirmDeleteUserModel";
	public final static String confirmDenyAccessToUserModel="confirmDenyAccessToUserModel";
	
	public final static String newCompanyModel="newCompanyModel";
	public final static String newCompanyModelDescription="newCompanyModelDescription";
	
	public final static String modifyCompanyModel="modifyCompanyModel";
	public final static String modifyCompanyModelDescription="modifyCompanyModelDescription";
	
	public final static String removeCompanyModel="removeCompanyModel";
	public final static String removeCompanyModelDescription="removeCompanyModelDescription";	
	
	public final static String confirmDeleteCompanyModel="confirmDeleteCompanyModel";
	public final static String existingCompanyModel="existingCompanyModel";
	public final static String companyModelHasUsers = "companyModelHasUsers";
	public final static String companyModelHasProjects = "companyModelHasProjects";
	public final static String companyModelIsNoCompany = "companyModelIsNoCompany";
	
	public final static String allUsersHaveAccessToThisGeneration = "allUsersHaveAccessToThisGeneration";
	public final static String denyAccessFirst = "denyAccessFirst";
	
	public final static String makeDecision="makeDecision";
	
	/**
	 * login and generalLogin, declared near the end, are different literals and so different keys.
	 */
	public final static String login="login";
	
	public final static String generation="generation";
	public final static String sendToGenerate="sendToGenerate";
	public final static String generationDescription="generationDescription";
	public final static String continueMsgError = "continueMsgError";
	
	public final static String projectMsgError="projectMsgError";
	public final static String incompleteActionsMsgError = "incompleteActionsMsgError"; 
	public final static String unaccesibleActionsMsgError = "unaccesibleActionsMsgError"; 
	
	public final static String incompUnaccessActionsMsgError = "incompUnaccessActionsMsgError";
	public final static String urlOrActionNullMsgError = "urlOrActionNullMsgError";
	public final static String moveProject = "moveProject";
	public final static String connectionLost = "connectionLost";
	
	public final static String nonAccessibleActions = "nonAccessibleActions";
	public final static String projectGenerated = "projectGenerated";
	
	public final static String administratorName = "administratorName";
	public final static String administratorDescription = "administratorDescription";
	public final static String isAdministrator = "isAdministrator";
	public final static String isAdministratorHelp = "isAdministratorHelp";
	public final static String invitadoName="invitadoName";
	
	public final static String rowActionNotAllowed="rowActionNotAllowed";
	
	public final static String notmoveActionInROwACtionZone ="notmoveActionInROwACtionZone";
	public final static String moveActionNotAllowed ="moveActionNotAllowed";
	public final static String moveAddActionNotAllowed ="moveAddActionNotAllowed";
	public final static String moveActionNotAllowedToCreateAddPage ="moveActionNotAllowedToCreateAddPage";
	public final static String moveActionNotAllowedByZoneRef ="moveActionNotAllowedByZoneRef";
	
	public final static String executed ="executed";
	public final static String badRoleName="badRoleName";
	
	public final static String alreadyExistsDefaultRole="alreadyExistsDefaultRole";
	public final static String badName="badName";
	public final static String nullName="nullName";
	public final static String duplicateLabel = "duplicateLabel";
	
	public final static String msgLoading="msgLoading";
	public final static String getGenerationParams="getGenerationParams";
	/**
	 * Classic_Style_Blue keeps its underscores and capitals in the value, so it matches only that
	 * exact text.
	 */
	public final static String Classic_Style_Blue="Classic_Style_Blue";
	
	public final static String showDeployedGeneration="showDeployedGeneration";
	public final static String showDeployedGenerationdescription="showDeployedGenerationdescription";
	
	
	public final static String nifLength="nifLength";
	public final static String mailLength="mailLength";
	
	/**
	 * descriptionLength1000 is a separate key from descriptionLength; the digits are just
	 * characters of the literal.
	 */
	public final static String descriptionLength1000= "descriptionLength1000";
	
	public final static String typeListadosNewPage = "typeListadosNewPage";
	
	public final static String typeListadosModifyViewoneDeletePage = "typeListadosModifyViewoneDeletePage";
	
	public final static String necessaryProjectRename = "necessaryProjectRename";
	public final static String necessaryProjectRenameDescription = "necessaryProjectRenameDescription";
	
	
	public final static String msgConfirmDeleteProjectCentral="msgConfirmDeleteProjectCentral";
	
	public final static String onlyCopyLinks="onlyCopyLinks";	
	public final static String moveProjectModel = "moveProjectModel";
	public final static String moveProjectModelDescription = "moveProjectModelDescription";	
	
	public final static String actionHasItsOwnTabs="actionHasItsOwnTabs";
	public final static String changeTypeBO = "changeTypeBO";
	
	public final static String setProjectComplete="setProjectComplete";
	public final static String groupViewlists="groupViewlists";
	
	public final static String cantMoveTabToOtherZone="cantMoveTabToOtherZone";
	public final static String cantMoveRefActionToTabZone="cantMoveRefActionToTabZone";
	
	   
    public final static String newState="newState";
	public final static String newStateDescription="newStateDescription";
	
	public final static String modifyState="modifyState";
	public final static String modifyStateDescription="modifyStateDescription";
	
	public final static String removeState="removeState";
	public final static String removeStateDescription="removeStateDescription";
	
	public final static String confirmChangeToInitialState="confirmChangeToInitialState";
	public final static String confirmChangeToNotInitialState="confirmChangeToNotInitialState";
	public final static String confirmDefaultInitialState="confirmDefaultInitialState";
	
	public final static String confirmDeleteTransition="confirmDeleteTransition";
	public final static String confirmDeleteState="confirmDeleteState";
	
	public final static String defaultStateCantBeRemoved="defaultStateCantBeRemoved";
	public final static String initialState="initialState";
	public final static String alreadyExistingState="alreadyExistingState";
	
	public final static String toggleInitialState="toggleInitialState";

	public final static String newConnection="newConnection";	
	public final static String defaultInitialState = "defaultInitialState";
	public final static String defaultInitialMustBeInitial = "defaultInitialMustBeInitial";
	
	public final static String stateFiltering="stateFiltering";
	public final static String showStateColumn="showStateColumn";
	public final static String filteringWithoutStates="filteringWithoutStates";
	
	public final static String stateAttributeFormAlreadyExisting = "stateAttributeFormAlreadyExisting";
	
	public final static String state="state";
	public final static String listing="listing";
	
	public final static String from="from";
	public final static String stateAttr="stateAttr";
	
	public final static String nextItemsWillBeRemoved="nextItemsWillBeRemoved";
	
	public final static String nextItemsWillBeChanged="nextItemsWillBeChanged";
	
	public final static String button="button";
	public final static String stateDiagram="stateDiagram";
	
	public final static String newUseCase="newUseCase";
	public final static String modifyUseCase="modifyUseCase";
	public final static String newUseCaseDescription="newUseCaseDescription";
	public final static String modifyUseCaseDescription="modifyUseCaseDescription";
	
	/**
	 * description is repeated by descriptionAlt in the requirement keys, so both select one entry.
	 */
	public final static String description="description";
	public final static String useCaseType="useCaseType";
	public final static String confirmDeleteUseCase="confirmDeleteUseCase";
	
	public final static String alreadyExistingUseCase="alreadyExistingUseCase";
	public final static String errorUseCaseName="errorUseCaseName";
	public final static String transitionsExecuted="transitionsExecuted";
	
	public final static String useCaseTwoTrans="useCaseTwoTrans";
	public final static String useCaseAlreadyCausingTransition="useCaseAlreadyCausingTransition";
	public final static String useCaseTransitionDiffBO="useCaseTransitionDiffBO";
	public final static String useCaseMoved="useCaseMoved";
	
	public final static String modifyTransitionDescription="modifyTransitionDescription";
	public final static String modifyTransition="modifyTransition";
	
	public final static String useCasesCauseTransition="useCasesCauseTransition";
	public final static String useCasesExecuted="useCasesExecuted";
	
	public final static String newVariable="newVariable";
	public final static String createVariable="createVariable";
	public final static String createVariableDescription="createVariableDescription";
	public final static String deleteVariable="deleteVariable";
	public final static String modifyVariable="modifyVariable";
	public final static String modifyVariableDescription="modifyVariableDescription";
	public final static String incorrectVariableName="incorrectVariableName";
	public final static String incorrectNumberVariableName="incorrectNumberVariableName";
	public final static String repeatedVariableName="repeatedVariableName";
	public final static String defaultValueVariable="defaultValueVariable";
	
	public final static String newComponent="newComponent";
	/**
	 * createCComponent keeps its doubled C in the value and is distinct from createComponentName
	 * and createComponentDescription nearby.
	 */
	public final static String createCComponent="createCComponent";
	public final static String createComponentDescription="createComponentDescription";
	public final static String msgConfirmDeleteComponent="msgConfirmDeleteComponent";
	public final static String msgConfirmBreakComponentItem="msgConfirmBreakComponentItem";
	public final static String deleteComponent="deleteComponent";
	public final static String breakComponentItem="breakComponentItem";
	public final static String deleteComponentDescription="deleteComponentDescription";
	public final static String breakComponentItemDescription="breakComponentItemDescription";
	public final static String modifyComponent="modifyComponent";
	public final static String modifyComponentDescription="modifyComponentDescription";
	public final static String modifyComponentName="modifyComponentName";
	public final static String modifyComponentDesc="modifyComponentDesc";
	public final static String incorrectComponentName="incorrectComponentName";
	public final static String repeatedComponentName="repeatedComponentName";
	
	public final static String importComponent="importComponent";
	public final static String importComponentDesc="importComponentDesc";
	public final static String exportComponent="exportComponent";
	public final static String exportComponentDesc="exportComponentDesc";
	public final static String component="component";
	public final static String chooseComponent="chooseComponent";
	
	public final static String msgConfirmDeleteTemplate="msgConfirmDeleteTemplate";
	public final static String alreadyExistingTemplate="alreadyExistingTemplate";
	public final static String createTemplate="createTemplate";
	public final static String createTemplateDescription="createTemplateDescription";
	public final static String notExistingTemplate="notExistingTemplate";
	public final static String existingAssociatedPageActionTemplate="existingAssociatedPageActionTemplate";
	public final static String deleteTemplate="deleteTemplate";
	public final static String deleteTemplateDescription="deleteTemplateDescription";
	public final static String alreadyExistingGenericTemplate="alreadyExistingGenericTemplate";
	public final static String alreadyGenericTemplate="alreadyGenericTemplate";
	public final static String deleteDefaultTemplate="deleteDefaultTemplate";
	public final static String msgConfirmDeleteCell="msgConfirmDeleteCell";
	public final static String msgConfirmDeleteDivisionCell="msgConfirmDeleteDivisionCell";
	public final static String msgConfirmDeleteTemplateZone="msgConfirmDeleteTemplateZone";
	public final static String msgConfirmSwitchCell="msgConfirmSwitchCell";
	public final static String warningText="warningText";
	public final static String incorrectTemplateName="incorrectTemplateName";
	public final static String repeatedTemplateName="repeatedTemplateName";
	public final static String modifyTemplate="modifyTemplate";
	public final static String modifyTemplateDescription="modifyTemplateDescription";
	public final static String modifyTemplateDefaults="modifyTemplateDefaults";
	public final static String modifyTemplateDefaultsDescription="modifyTemplateDefaultsDescription";
	
	public final static String select="select";
	public final static String selectDesc="selectDesc";
	
	/**
	 * deleteKey holds delete, the second of three names for that key.
	 */
	public final static String deleteKey="delete";
	public final static String deleteDesc="deleteDesc";
	
	public final static String panelGroup="panelGroup";
	public final static String buttonZone="buttonZone";
	public final static String buttonZoneDesc="buttonZoneDesc";
	public final static String iconButtonZone="iconButtonZone";
	public final static String iconButtonZoneDesc="iconButtonZoneDesc";
	public final static String folderZone="folderZone";
	public final static String folderZoneDesc="folderZoneDesc";
	public final static String linksZone="linksZone";
	public final static String linksZoneDesc="linksZoneDesc";
	public final static String content="content";
	public final static String contentDesc="contentDesc";
	/**
	 * menuZone holds menu, not menuZone, so it resolves to the same entry as menu, menuMenu and
	 * menu2.
	 */
	public final static String menuZone="menu";
	public final static String menuDesc="menuDesc";
	public final static String filled="filled";
	public final static String messages="messages";
	public final static String filledDesc="filledDesc";
	public final static String divisionGroup="divisionGroup";
	public final static String topDiv="topDiv";
	public final static String topDivDesc="topDivDesc";
	public final static String rightDiv="rightDiv";
	public final static String rightDivDesc="rightDivDesc";
	public final static String bottomDiv="bottomDiv";
	public final static String bottomDivDesc="bottomDivDesc";
	public final static String leftDiv="leftDiv";
	public final static String leftDivDesc="leftDivDesc";
	public final static String zoneGroup="zoneGroup";
	public final static String zone="zone";
	public final static String zoneDesc="zoneDesc";
	
	/**
	 * These fields are static but not final, so they are not compile-time constants: callers read
	 * the current field value at run time instead of having the literal copied in, and the fields
	 * cannot serve as case labels in a switch on strings.
	 */
	public static String modifyTemplateName="modifyTemplateName";
	public static String modifyTemplateMarginHeight="modifyTemplateMarginHeight";
	public static String modifyTemplateMarginWidth="modifyTemplateMarginWidth";
	public static String modifyTemplateVSpacing="modifyTemplateVSpacing";
	public static String modifyTemplateHSpacing="modifyTemplateHSpacing";
	public static String createTemplateName="createTemplateName";
	
	public static String createComponentName="createComponentName";
	/**
	 * createComponentDescriptionAlt starts with the same text as createComponentDescription; being
	 * declared without final, it is read at run time like the other fields in this block.
	 */
	public static String createComponentDescriptionAlt="createComponentDescription";
	
	public static String incorrectMargin="incorrectMargin";
	public static String incorrectSpacing="incorrectSpacing";
	
	public final static String subUseCases="subUseCases";
	public final static String useCaseNested="useCaseNested";
	public final static String executedUseCases="executedUseCases";
	
	public final static String messagesDescription="messagesDescription";
	public final static String navigationPath="navigationPath";
	public final static String navigationPathDescription="navigationPathDescription";
	
	public final static String imageCellTool="imageCellTool";
	public final static String imageCellToolDesc="imageCellToolDesc";
	
	public final static String forward="forward";
	public final static String homePage="homePage";
	public final static String back="back";
	
	public final static String newImageContentDescription="newImageContentDescription";
	
	public final static String templatePanels="templatePanels";
	
	
	public final static String enableToolDescription="enableToolDescription";
	public final static String disableToolDescription="disableToolDescription";
	
	public final static String MenuBarView="MenuBarView";
	
	public final static String ToolItemsUserInterfaceMenu="ToolItemsUserInterfaceMenu";
	public final static String ToolItemsTemplateDesignerMenu="ToolItemsTemplateDesignerMenu";
	/**
	 * NavegationComponents and ScreenComponents on the next line start with capitals, so they
	 * differ from navigationComponents and screenComponents declared earlier.
	 */
	public final static String NavegationComponents="NavegationComponents";
	public final static String ScreenComponents="ScreenComponents";
	/**
	 * listComponentsAlt and templateComponentsAlt further down repeat listComponents and
	 * templateComponents, so each pair is one key.
	 */
	public final static String listComponentsAlt="listComponents";
	public final static String ObjectRelationsComponents="ObjectRelationsComponents";
	public final static String Simulate="Simulate";
	
	public final static String CopyCutPaste="CopyCutPaste";
	public final static String templateComponentsAlt="templateComponents";
	public final static String SelectComponents="SelectComponents";
	public final static String CreateStateTransitionComponents="CreateStateTransitionComponents";
	public final static String DefineStateRelations="DefineStateRelations";
	
	public final static String NewField="NewField";	
	public final static String undo="undo";
	public final static String postIt="postIt";
	
	public final static String saveas="saveas";	
	public final static String noSelection="noSelection";
	public final static String noElements="noElements";
	
	/**
	 * projectAlt and noneAlt repeat project and none, adding names, not keys.
	 */
	public final static String projectAlt="project";
	public final static String noneAlt="none";
	
	public final static String withoutAssociating="withoutAssociating";
	
	public final static String bySelection="bySelection";
	public final static String byAll="byAll";
	public final static String byScreens="byScreens";
	public final static String byRoles="byRoles";
	public final static String byScenarios="byScenarios";
	public final static String byDiagrams="byDiagrams";	
	public final static String byTemplates="byTemplates";
	public final static String byMasters="byMasters";
	public final static String byFrees="byFrees";
	/**
	 * by and to are the shortest word values in the class; no other field holds either text, so
	 * neither aliases another key.
	 */
	public final static String by = "by";
	public final static String to = "to";
	
	public final static String openRequirementsView="openRequirementsView";
	
	public final static String requirementDetails="requirementDetails";
	public final static String activeVersion="activeVersion";
	public final static String version="version";
	public final static String current="current";
	public final static String versionDetails="versionDetails";
	/**
	 * name2 holds name, the third name for that key.
	 */
	public final static String name2="name";
	public final static String type="type";
	public final static String requirementCode="requirementCode";
	public final static String requirementDate="requirementDate";
	public final static String searchDate="searchDate";
	public final static String author="author";
	public final static String versionDate="versionDate";
	public final static String versionAuthor="versionAuthor";
	public final static String administrative="administrative";
	public final static String functional="functional";
	public final static String cost="cost";
	public final static String documentation="documentation";
	/**
	 * interfaceAlt holds interface, a word Java reserves and so cannot use as a field name; the
	 * field therefore differs from its value.
	 */
	public final static String interfaceAlt="interface";
	public final static String development="development";
	public final static String portability="portability";
	public final static String quality="quality";
	public final static String maintenance="maintenance";
	public final static String operational="operational";
	public final static String performance="performance";
	public final static String security="security";
	public final static String resources="resources";
	public final static String testing="testing";
	public final static String usability="usability";
	public final static String source="source";
	public final static String descriptionAlt="description";
	public final static String commentsAlt2="comments";
	public final static String fitCriteria="fitCriteria";
	public final static String test="test";
	public final static String justification="justification";
	public final static String viewType="viewType";
	public final static String all="all";
	public final static String anonymous="anonymous";
	public final static String screen="screen";
	public final static String template="template";
	
	public static final String customComponent="customComponent";
	public static final String customComponentItem="customComponentItem";
	
	public static final String widgetCanvas="widgetCanvas";
	public static final String prototype="prototype";
	public static final String widgetLibrary="widgetLibrary";
	public static final String importWidgetLibrary="importWidgetLibrary";
	public static final String exportWidgetLibrary="exportWidgetLibrary";
	public static final String downloadWidgetLibrary="downloadWidgetLibrary";
	
	/**
	 * roleAlt repeats role, declared earlier, so the two select one entry.
	 */
	public static final String roleAlt="role";
		
	public final static String stateDiagramAlt="stateDiagram";
	public final static String activityScenario="activityScenario";
	public final static String element="element";
	public final static String itemOf="itemOf";
	public final static String tableCode="tableCode";
	public final static String tableCurrent="tableCurrent";
	public final static String tableVersion="tableVersion";
	public final static String tableName="tableName";
	public final static String tableType="tableType";
	public final static String tableElement="tableElement";
	public final static String tableAuthor="tableAuthor";
	public final static String tableRequirementsDate="tableRequirementsDate";
	public final static String tableCommentsDate="tableCommentsDate";
	public final static String tableDescription="tableDescription";
	public final static String tableComment="tableComment";
	public final static String tableTopic="tableTopic";
	public final static String codeSearch="codeSearch";
	public final static String versionSearch="versionSearch";
	public final static String nameSearch="nameSearch";
	public final static String typeSearch="typeSearch";
	public final static String elementSearch="elementSearch";
	public final static String authorSearch="authorSearch";
	/**
	 * dateSearch1 and dateSearch2 differ only in their final digit, which is part of each literal,
	 * so they are two keys.
	 */
	public final static String dateSearch1="dateSearch1";
	public final static String dateSearch2="dateSearch2";
	
	
	public final static String selectDate="selectDate";
	public final static String authorTip="authorTip";
	public final static String versionAuthorTip="versionAuthorTip";
	public final static String justificationTip="justificationTip";
	public final static String testTip="testTip";
	public final static String fitCriteriaTip="fitCriteriaTip";
	public final static String descriptionTip="descriptionTip";
	public final static String commentsTip="commentsTip";
	public final static String versionTip="versionTip";
	public final static String nameTip="nameTip";
	public final static String elementTip="elementTip";
	public final static String typeTip="typeTip";
	public final static String sourceTip="sourceTip";
	public final static String treeTip="treeTip";
	public final static String tableTip="tableTip";
	public final static String commentAttachment="commentAttachment";
	public final static String reqCode="reqCode";
	public final static String reqElement="reqElement";
	public final static String reqName="reqName";
	public final static String reqAuthor="reqAuthor";
	public final static String reqType="reqType";
	public final static String reqSource="reqSource";
	public final static String reqDescription="reqDescription";
	public final static String reqComments="reqComments";
	public final static String reqFitCriteria="reqFitCriteria";
	public final static String reqTest="reqTest";
	public final static String reqJustification="reqJustification";
	public final static String commentText="commentText";
	/**
	 * commentAttachmentAlt repeats commentAttachment, declared a few lines above.
	 */
	public final static String commentAttachmentAlt="commentAttachment";
	public final static String categoryParam="categoryParam";
	public final static String viewCommentAttachment="viewCommentAttachment";
	public final static String searchRequirement="searchRequirement";
	public final static String clearSearch="clearSearch";
	public final static String saveVersion="saveVersion";
	public final static String newVersion="newVersion";
	public final static String activeVersionAlt="activeVersion";
	public final static String saveRequirementChanges="saveRequirementChanges";
	public final static String viewElement="viewElement";
	public final static String newRequirement="newRequirement";
	public final static String newRequirementDescription="newRequirementDescription";
	public final static String deleteRequirement="deleteRequirement";
	public final static String deleteComment="deleteComment";
	public final static String deleteRequirementElement="deleteRequirementElement";
	public final static String viewMode="viewMode";
	public final static String openRequirementsViewAlt="openRequirementsView";
	public final static String associateRequirement="associateRequirement";
	public final static String disassociateRequirement="disassociateRequirement";
	public final static String associateComment="associateComment";
	public final static String cancelAlt="cancel";
	/**
	 * The field name adds Key, but the value is plain newComment, and no other field here holds
	 * that text.
	 */
	public final static String newCommentKey="newComment";
	public final static String newCommentDescription="newCommentDescription";
	public final static String replyComment="replyComment";
	public final static String replyCommentDescription="replyCommentDescription";
	public final static String replyCommentTip="replyCommentTip";
	public final static String modifyComment="modifyComment";
	public final static String modifyCommentDescription="modifyCommentDescription";
	public final static String modifyCommentTip="modifyCommentTip";
	public final static String relation_exists="relation_exists";
	public final static String relation_comment_exists="relation_comment_exists";
	public final static String saveVersionTip="saveVersionTip";
	public final static String newVersionTip="newVersionTip";
	/**
	 * Despite the Alt suffix, no other field here holds activeVersionTip, so this key has no twin
	 * in this class.
	 */
	public final static String activeVersionTipAlt="activeVersionTip";
	public final static String viewRequirementElementTip="viewRequirementElementTip";
	public final static String viewModeTip="viewModeTip";
	public final static String searchTip="searchTip";
	public final static String deleteRequirementTip="deleteRequirementTip";
	public final static String newRequirementTip="newRequirementTip";
	public final static String viewRequirementDetailsTip="viewRequirementDetailsTip";
	public final static String viewRequirementModeAllTip="viewRequirementModeAllTip";
	public final static String viewRequirementModeSelectionTip="viewRequirementModeSelectionTip";
	public final static String viewComment="viewComment";
	public final static String setContentEditable="setContentEditable";
	public final static String exitContentEditable="exitContentEditable";
	
	public final static String duplicatePanel="duplicatePanel";
	public final static String removePanel="removePanel";
	public final static String newCommentTip="newCommentTip";
	public final static String deleteCommentTip="deleteCommentTip";
	public final static String viewCommentDetailsTip="viewCommentDetailsTip";
	public final static String viewCommentElementTip="viewCommentElementTip";
	public final static String viewCommentModeSelectionTip="viewCommentModeSelectionTip";
	public final static String viewCommentModeAllTip="viewCommentModeAllTip";
	public final static String commentToRequirement="commentToRequirement";
	public final static String deleteRequirementAndVersion="deleteRequirementAndVersion";
	public final static String deleteRequirementAlt="deleteRequirement";
	public final static String deleteVersion="deleteVersion";
	public final static String deleteRequirementAsk="deleteRequirementAsk";
	public final static String deleteCommentAlt="deleteComment";
	public final static String associateRequirementAlt="associateRequirement";
	public final static String associateCommentAlt="associateComment";
	public final static String requirement="requirement";
	public final static String comment="comment";
	/**
	 * elementKey holds element, the same text as the field element declared earlier.
	 */
	public final static String elementKey="element";
	public final static String newVersionAlt="newVersion";
	public final static String saveVersionAlt="saveVersion";
	/**
	 * activeVersionAlt2 holds activeVersion, the third name for that key along with activeVersion
	 * and activeVersionAlt.
	 */
	public final static String activeVersionAlt2="activeVersion";
	public final static String noElement="noElement";
	public final static String listado="listado";
	public final static String dataGrid="dataGrid";
	public final static String gridCell="gridCell";
	public final static String filterAlt="filter";
	public final static String attributeForm="attributeForm";
	public final static String imageContent="imageContent";
	public final static String menuItem="menuItem";
	public final static String navigationTree="navigationTree";
	public final static String tabsZone="tabsZone";
	public final static String boxContainer="boxContainer";
	public final static String tabbedBox="tabbedBox";
	public final static String tab="tab";
	public final static String businessObject="businessObject";
	public final static String paginationAlt="pagination";
	public final static String row="row";
	public final static String rowCell="rowCell";
	public final static String headerCell="headerCell";
	public final static String headerCellText="headerCellText";
	public final static String rowCellText="rowCellText";
	public final static String path="path";
	public final static String selectComments="selectComments";
	public final static String allComments="allComments";
	public final static String selectRequirements="selectRequirements";
	public final static String allRequirements="allRequirements";
	public final static String requirementsAlt="requirements";
	/**
	 * prproperties keeps its doubled pr in the value, so it is a different key from properties.
	 */
	public final static String prproperties="prproperties";
	public final static String tabDescrition="tabDescrition";
	public final static String tabAddDescrition="tabAddDescrition";
	public final static String cropImage="cropImage";
	
	public final static String createEvent="createEvent";
	public final static String modifyEvent="modifyEvent";
	/**
	 * deleteEventAlt holds deleteEvent, and no other field here has that text, so despite the Alt
	 * suffix it has no twin.
	 */
	public final static String deleteEventAlt="deleteEvent";
	public final static String expandEvent="expandEvent";
	public final static String collapseEvent="collapseEvent";
	public final static String openDialogEvent="openDialogEvent";
	public final static String brushEvent="brushEvent";
	public final static String copyEvent="copyEvent";
	public final static String pasteEvent="pasteEvent";
	public final static String selectEvent="selectEvent";
	public final static String backEvent="backEvent";
	public final static String forwardEvent="forwardEvent";
	public final static String onCondition="onCondition";
	public final static String noSelectedScreen="noSelectedScreen";
	public final static String noSelectedURL="noSelectedURL";
	public final static String noSelectedAction="noSelectedAction";
	public final static String noValidDelay="noValidDelay";
	public final static String noValidDuration="noValidDuration";
	public final static String noSelectedScenarioScreen="noSelectedScenarioScreen";
	public final static String noSelectedScenarioDecision="noSelectedScenarioDecision";
	public final static String noSelectedScenarioAction="noSelectedScenarioAction";
	public final static String NoAvailableScenario="NoAvailableScenario";
	public final static String invalidURL="invalidURL";
	public final static String noSelectedItem="noSelectedItem";
	public final static String noSelectedContainerItem="noSelectedContainerItem";
	public final static String badSelectedItem="badSelectedItem";
	public final static String badSelectedContainerItem="badSelectedContainerItem";
	public final static String impossibleInsert="impossibleInsert";
	public final static String noSelectedCondition="noSelectedCondition";
	public final static String noSelectedKey="noSelectedKey";
	public final static String badSelectedKey="badSelectedKey";
	/**
	 * onConditionAlt repeats onCondition, declared a few lines above.
	 */
	public final static String onConditionAlt="onCondition";
	
	public final static String NoAvailableActions="NoAvailableActions";
	public final static String nextEvents="nextEvents";
	public final static String previousEvent="previousEvent";
	public final static String nextEventsToolTip="nextEventsToolTip";
	public final static String previousEventToolTip="previousEventToolTip";
	public final static String linkTo="linkTo";
	public final static String execAction="execAction";
	public final static String execPaginationAction="execPaginationAction";
	public final static String scenario="scenario";
	public final static String hideElement="hideElement";
	public final static String setActivePanel="setActivePanel";
	public final static String styleElement="styleElement";
	public final static String enableElement="enableElement";
	public final static String focusElement="focusElement";
	public final static String scrollToElement="scrollToElement";
	public final static String valueElement="valueElement";
	public final static String selectElement="selectElement";
	
	public final static String delayAction="delayAction";
	public final static String playAudioAction="playAudioAction";
	public final static String moveElement="moveElement";
	public final static String resizeElement="resizeElement";
	public final static String insertIntoElement="insertIntoElement";
	public final static String rotateElement="rotateElement";
	
	/**
	 * screen2 holds screen, the same key as the field screen.
	 */
	public final static String screen2="screen";
	public final static String previousScreen="previousScreen";
	public final static String WebAddress="WebAddress";
	public final static String openNewWindow="openNewWindow";
	public final static String actionAlt="action";
	public final static String submitData="submitData";
	public final static String selectScenario="selectScenario";
		
	public static final String decision="decision";
	public static final String hideItem="hideItem";
	public static final String showItem="showItem";
	public static final String enableItem="enableItem";
	public static final String disableItem="disableItem";
	public static final String valueItem="valueItem";
	public static final String keyEvent="keyEvent";
	
	public static final String printReportSelectTemplate="printReportSelectTemplate";
	public static final String printReportSelectDestination="printReportSelectDestination";
	
	public static final String fileAlreadyExists = "fileAlreadyExists";
	public static final String alreadyOpenedFile = "alreadyOpenedFile";
	
	public static final String validationError="validationError";
	
	public static final String unicExecActionTransition="unicExecActionTransition";
	public static final String duplicateDecisionActionTransition="duplicateDecisionActionTransition";
	public static final String noLinkPageAvailable="noLinkPageAvailable";
	
	public static final String invalidContext="invalidContext";
	public static final String lastScenario="lastScenario";
	
	/**
	 * The style keys that follow reuse bare words such as border, top and left as values; several
	 * of these words appear again later on fields with a 2 suffix, such as top2, left2 and style2,
	 * holding the same text, so each word is one key however many fields name it.
	 */
	public static final String border = "border";
	public static final String style = "style";
	public static final String color = "color";
	public static final String sameForAll = "sameForAll";
	/**
	 * top, left, bottom and right each have a twin declared further down (top2, left2, bottom2,
	 * right2) with the same text.
	 */
	public static final String top = "top";
	public static final String left = "left";
	public static final String bottom = "bottom";
	public static final String right = "right";
	public static final String round = "round";
	public static final String shadow = "shadow";
	public static final String padding = "padding";
	public static final String samePaddingForAll = "samePaddingForAll";
	public static final String paddingTop = "paddingTop";
	public static final String paddingLeft = "paddingLeft";
	public static final String paddingBottom = "paddingBottom";
	public static final String paddingRight = "paddingRight";
	public static final String margin = "margin";
	public static final String sameMarginForAll = "sameMarginForAll";
	public static final String marginTop = "marginTop";
	public static final String marginLeft = "marginLeft";
	public static final String marginBottom = "marginBottom";
	public static final String marginRight = "marginRight";
	public static final String text = "text";
	public static final String fontFamily = "fontFamily";
	public static final String fontSizeAlt = "fontSize";
	public static final String fontStyle = "fontStyle";
	public static final String fontColorAlt = "fontColor";
	public static final String fontDecoration = "fontDecoration";
	public static final String fontAlignment = "fontAlignment";
	/**
	 * normal, bold and italic each have a later twin (normal2, bold2, italic2), while boldItalic
	 * is a separate key of its own.
	 */
	public static final String normal = "normal";
	public static final String bold = "bold";
	public static final String italic = "italic";
	public static final String boldItalic = "boldItalic";
	public static final String background = "background";
	public static final String svgOverlay = "svgOverlay";
	public static final String image2 = "image";
	public static final String transparency = "transparency";
	public static final String repeatHorizontally = "repeatHorizontally";
	public static final String repeatVertically = "repeatVertically";
	public static final String dimensions = "dimensions";
	public static final String width = "width";
	public static final String height = "height";
	public static final String length = "length";
	public static final String spacing = "spacing";
	public static final String horizontalSpacing = "horizontalSpacing";
	public static final String verticalSpacing = "verticalSpacing";
	public static final String rotation = "rotation";
	public static final String horizontalSeparationLine = "horizontalSeparationLine";
	public static final String verticalSeparationLine = "verticalSeparationLine";
	public static final String layout = "layout";
	public static final String table = "table";
	public static final String tableLine = "tableLine";
	public static final String box = "box";
	public static final String rectangle = "rectangle";
	public static final String ellipse = "ellipse";
	public static final String triangle = "triangle";
	public static final String callout = "callout";
	public static final String cell = "cell";
	public static final String textTable = "textTable";
	public static final String textCell = "textCell";
	public static final String tableCell = "tableCell";
	public static final String textBox = "textBox";
	public static final String richText = "richText";
	public static final String label = "label";
	/**
	 * button2 holds button, one of three fields with that value along with button and button3.
	 */
	public static final String button2 = "button";
	public static final String browser = "browser";
	public static final String browserUrl = "browserUrl";
	public static final String browserFile = "browserFile";
	public static final String browserHTML = "browserHTML";
	public static final String flash = "flash";
	public static final String website = "website";
	public static final String pagesInList = "pagesInList";
	public static final String attributeFormElement = "attributeFormElement";
	public static final String attributeFormGroup = "attributeFormGroup";
	public static final String separationLine = "separationLine";
	public static final String arrow = "arrow";
	public static final String treeItem = "treeItem";
	/**
	 * menu2 holds menu, the fourth field with that value.
	 */
	public static final String menu2 = "menu";
	public static final String form = "form";
	public static final String selectionAttributeForm = "selectionAttributeForm";
	public static final String nativeSelectionAttributeForm = "nativeSelectionAttributeForm";
	public static final String listAttributeForm = "listAttributeForm";
	public static final String multiListAttributeForm = "multiListAttributeForm";
	public static final String checkBoxList = "checkBoxList";
	public static final String radioButtonList = "radioButtonList";
	public static final String groupContainer = "groupContainer";
	public static final String clippingMask = "clippingMask";
	public static final String slice = "slice";
	public static final String scenarioAction = "scenarioAction";
	public static final String scenarioDecision = "scenarioDecision";
	public static final String scenarioNote = "scenarioNote";
	public static final String scenarioText = "scenarioText";
	public static final String scenarioImage = "scenarioImage";
	public static final String scenarioScreen = "scenarioScreen";
	/**
	 * none2 holds none; none3 and none4 a little further down repeat it again.
	 */
	public static final String none2 = "none";
	public static final String solid = "solid";
	public static final String dotted = "dotted";
	public static final String dashed = "dashed";
	public static final String lineBorder = "lineBorder";
	public static final String roundedBorder = "roundedBorder";
	public static final String borderType = "borderType";
	public static final String none3 = "none";
	public static final String blockMarker = "blockMarker";
	public static final String openMarker = "openMarker";
	public static final String classicMarker = "classicMarker";
	public static final String normal2 = "normal";
	public static final String italic2 = "italic";
	public static final String bold2 = "bold";
	public static final String none4 = "none";
	public static final String underline = "underline";
	/**
	 * lineThrough holds line-through with a hyphen, which cannot appear in a Java identifier, so
	 * the field name uses camel case instead.
	 */
	public static final String lineThrough = "line-through";
	public static final String left2 = "left";
	public static final String center = "center";
	public static final String right2 = "right";
	public static final String top2 = "top";
	public static final String bottom2 = "bottom";
	/**
	 * style2 and fontStyle2 two lines down repeat style and fontStyle, so they add names, not
	 * keys.
	 */
	public static final String style2 = "style";
	public static final String defaultStyles = "defaultStyles";
	public static final String fontStyle2 = "fontStyle";
	public static final String backgroundStyle = "backgroundStyle";
	public static final String borderStyle = "borderStyle";
	public static final String paddingStyle = "paddingStyle";
	public static final String marginStyle = "marginStyle";
	public static final String lineStyle = "lineStyle";
	public static final String spacingStyle = "spacingStyle";	
	public static final String spacingStyleDescription = "spacingStyleDescription";
	public static final String imageStyle = "imageStyle";
	public static final String transparentStyle = "transparentStyle";
	public static final String asDefaultStyle = "asDefaultStyle";
	public static final String restoreByDefaultStyle = "restoreByDefaultStyle";
	public static final String restoreTemplateStyle = "restoreTemplateStyle";	
	public static final String copyStyle = "copyStyle";
	public static final String restoreByDefaultAllElements = "restoreByDefaultAllElements";
	public static final String changeBackgroundImage = "changeBackgroundImage";
	
	public static final String restoreByDefaultAllRelatedScreens="restoreByDefaultAllRelatedScreens";
	
	public static final String eventObjectNeeded="eventObjectNeeded";
	
	public static final String conflicts="conflicts";
	
	public static final String projectParts="projectParts";
	
	public static final String help2="help";
	public static final String dependenciesWarningMessage="dependenciesWarningMessage";
	public static final String immediateDependencies="immediateDependencies";
	public static final String allDependencies="allDependencies";
	public static final String copyType="copyType";
	public static final String discardType="discardType";
	public static final String updateType="updateType";
	public static final String resolveConflictsFrom = "resolveConflictsFrom";
	public static final String projectExportOutput = "projectExportOutput";
	public static final String projectImportInput = "projectImportInput";
	
	/**
	 * openProjectAlt, closeProjectAlt and saveProjectAlt repeat keys declared near the top, while
	 * saveAsProject and saveACopy are new values.
	 */
	public static final String openProjectAlt="openProject";
	public static final String closeProjectAlt="closeProject";
	public static final String saveProjectAlt="saveProject";
	public static final String saveAsProject= "saveAsProject";
	public static final String saveACopy= "saveACopy";
	public static final String openRecentFiles= "openRecentFiles";
	public static final String print= "print";
	public static final String printReport= "printReport";
	public static final String printPersonalizedReport= "printPersonalizedReport";
	public static final String printReportDescription="printReportDescription";
	public static final String printWordReport= "printWordReport";
	public static final String printPdfReport= "printPdfReport";
	
	public static final String sendPrototypeByEmail="sendPrototypeByEmail";
	
	public static final String printCommentsReport= "printCommentsReport";
	public static final String printCommentsReportDescription= "printCommentsReportDescription";
	
	public static final String printRequirementsReport= "printRequirementsReport";
	public static final String printRequirementsReportDescription= "printRequirementsReportDescription";
	
	public static final String export="export";
	/**
	 * importAction holds import, a word Java reserves and so cannot use as a field name.
	 */
	public static final String importAction="import";
	
	public static final String exportProjectParts="exportProjectParts";
	public static final String exportProjectPartsToolTip="exportProjectPartsToolTip";
	public static final String importProjectParts="importProjectParts";
	public static final String importProjectPartsToolTip="importProjectPartsToolTip";
	
	public static final String configVP="configVP";
	public static final String exit="exit";
	public static final String recoverProject="recoverProject";
	public static final String reports="reports";
	public static final String documentationMessage= "documentationMessage";
	public static final String documentationFormat= "documentationFormat";
	public static final String addAll= "addAll";
	public static final String removeAll= "removeAll";
	public static final String infoProjectAlt="infoProject";
	/**
	 * newProjectAlt2 holds newProject, the third name for that key.
	 */
	public static final String newProjectAlt2="newProject";
	
	public static final String newSharedProject="newSharedProject";
	
	public static final String newPageAlt2="newPage";
	public static final String newScenarioAlt="newScenario";
	public static final String newBOAlt="newBO";
	public static final String newTemplateAlt="newTemplate";
	public static final String copy="copy";
	public static final String cut="cut";
	public static final String paste="paste";
	public static final String undoAlt="undo";
	
	public static final String helpContents="helpContents";
	public static final String about="about";
	public static final String searchUpdates="searchUpdates";
	/**
	 * gotoWebsite holds a literal that differs from its field name; the matching entry has to be
	 * stored under that literal, not under gotoWebsite.
	 */
	public static final String gotoWebsite="gotojustinmind";
	public static final String backToolTip="backToolTip";
	public static final String forwardToolTip="forwardToolTip";
	public static final String homeToolTip="homeToolTip";
	public static final String newProjectToolTipAlt="newProjectToolTip";
	public static final String openProjectToolTip="openProjectToolTip";
	public static final String saveProjectToolTip="saveProjectToolTip";
	public static final String saveAsProjectToolTip="saveAsProjectToolTip";
	public static final String printReportToolTip="printReportToolTip";
	
	public static final String sendPrototypeByEmailToolTip="sendPrototypeByEmailToolTip";
	
	public static final String copyToolTip="copyToolTip";
	public static final String cutToolTip="cutToolTip";
	public static final String pasteToolTip="pasteToolTip";
	public static final String undoToolTip="undoToolTip";
	public static final String showScreenshots="showScreenshots";
	public static final String showNamesOnly="showNamesOnly";
	public static final String changeView="changeView";
	
	/**
	 * projectAlt2 holds project, the third name for that key.
	 */
	public static final String projectAlt2="project";
	public static final String projectName="projectName";
	public static final String dialogOk="dialogOk";
	public static final String dialogCancel="dialogCancel";
	public static final String dialogApply="dialogApply";
	public static final String dialogClose="dialogClose";
	public static final String actionTemplate="actionTemplate";
	public static final String actionDevice="actionDevice";
	public static final String actionOrientation="actionOrientation";
	public static final String portrait="portrait";
	public static final String landscape="landscape";
	public static final String actionLockHorizontal="actionLockHorizontal";
	public static final String actionLockVertical="actionLockVertical";
	public static final String id="id";
	public static final String valueAlt="value";
	public static final String lineStyleAlt="lineStyle";
	public static final String checkLogFile="checkLogFile";
	public static final String applicationRestart="applicationRestart";
	public static final String attributeRemove="attributeRemove";
	public static final String removeObjectAttribute="removeObjectAttribute";
	public static final String duplicateBO="duplicateBO";
	public static final String generalError="generalError";
	public static final String msgSavingDialogTitle="msgSavingDialogTitle";
	public static final String importPageAction="importPageAction";
	
	public static final String finished="finished";
	public static final String unfinished="unfinished";
	public static final String accessible="accessible";
	public static final String inaccessible="inaccessible";
	public static final String textAlt="text";
	public static final String generalOK="generalOK";
	public static final String general="general";
	/**
	 * button3 holds button, the third field with that value.
	 */
	public static final String button3="button";
	public static final String newApplication="newApplication";
	public static final String boSettings="boSettings";
	public static final String businessObjectAlt="businessObject";
	public static final String boNameNull="boNameNull";
	/**
	 * column1 through column4 are four separate literals; the digits are characters of each key,
	 * not an index computed here.
	 */
	public static final String column1="column1";
	public static final String column2="column2";
	public static final String column3="column3";
	public static final String column4="column4";	
	public static final String generalName="generalName";
	/**
	 * helpAlt holds help, one of three names for that key along with help and help2.
	 */
	public static final String helpAlt="help";
	public static final String save="save";
	public final static String generalType="generalType";
	/**
	 * Click starts with a capital in both name and value, so it does not equal a lowercase click.
	 */
	public final static String Click="Click";
	public final static String evcCalendar="evcCalendar";
  	public final static String hour="hour";
  	public final static String minute="minute";
    public final static String generalOpen="generalOpen";
    public static final String cardinalityMany="cardinalityMany";
    public static final String cardinalityOne="cardinalityOne";
    public static final String selectOne="selectOne";
    public final static String title="title";
    public final static String redo="redo";
    public final static String importCustomComponent="importCustomComponent";
    public static final String accountDetails="accountDetails";
    public static final String userID="userID";
    public static final String server="server";
    public static final String password="password";
    public static final String generalLogin="generalLogin";
    public static final String invalidUserId="invalidUserId";
    public static final String idMustNotBeBlank="idMustNotBeBlank";
    public static final String invalidServer="invalidServer";
    public static final String serverMustNotBeBlank="serverMustNotBeBlank";
    public static final String duplicateBusinessObject="duplicateBusinessObject";
    public static final String visualPrototyper="visualPrototyper";
    public static final String addCategory="addCategory";
    public static final String removeSelectedCategory="removeSelectedCategory";
    public static final String previousYear="previousYear";
    public static final String previousMonth="previousMonth";
    public static final String nextYear="nextYear";
    public static final String nextMonth="nextMonth";
    public static final String createTransaction="createTransaction";
	
    public static final String showDevice="showDevice";
    public static final String projectNotFound="projectNotFound";
 // TOOLTIPS FOR EVENTS
    public final static String onClick="onClick";
    /**
     * These event keys follow the camel-case on prefix pattern; each literal is its own key, and
     * onCondition, declared earlier, is a separate value outside this group.
     */
    public final static String onDoubleClick="onDoubleClick";
    public final static String onRightClick="onRightClick";
    public final static String onKeyPressed="onKeyPressed";
    public final static String onMouseMove="onMouseMove";
    public final static String onMouseOver="onMouseOver";
    public final static String onMouseEnter="onMouseEnter";
    public final static String onMouseLeave="onMouseLeave";
    public final static String onPageLoad="onPageLoad";
    public final static String onPageUnload="onPageUnload";
    public final static String onChange="onChange";
    
 // PANTALLA DE BIENVENIDA
    public final static String wwTitle="wwTitle";
    /**
     * The ww prefix is part of every literal in this group, so wwOpenProject and openProject are
     * different keys, and wwOpenRecent does not match openRecentFiles.
     */
    public final static String wwStarting="wwStarting";
    public final static String wwWhatsNew="wwWhatsNew";
    public static final String wwStartingJP ="wwStartingJP";
    public static final String wwCreateInteractions ="wwCreateInteractions";
    public static final String wwSimulateData ="wwSimulateData";
    public static final String wwOpenProject ="wwOpenProject";
    public static final String wwOpenSample ="wwOpenSample";
    public static final String wwCreatePrototype ="wwCreatePrototype";
    public static final String wwOpenRecent ="wwOpenRecent";
    public static final String wwVideoTutorial ="wwVideoTutorial";
    public static final String wwQuickStartGuide ="wwQuickStartGuide";
    public static final String wwVisitUs ="wwVisitUs";
    public static final String wwCloseWindow ="wwCloseWindow";
    public static final String wwVideoDuration ="wwVideoDuration";
    public static final String wwGuideDuration ="wwGuideDuration";
    public static final String wwWebContents ="wwWebContents";
    public static final String wwDoNotShowAgain ="wwDoNotShowAgain";
    public static final String wwTurnItOn ="wwTurnItOn";
    public static final String wwGetStart ="wwGetStart";
    
// PREFERENCES
    public static final String showWelcome ="showWelcome";
    /**
     * showWelcome, showTutorial and showIntro are String keys like the rest; reading one yields
     * its text, not a boolean setting.
     */
    public static final String showTutorial ="showTutorial";
    public static final String showIntro ="showIntro";
    public static final String javaHeapSpaceError ="javaHeapSpaceError";
    public static final String selectFewComponents ="selectFewComponents";
    
 // LISTBOX MANAGEMENT DIALOG
    public static final String viewEditRecords="viewEditRecords";
    public static final String importRecords="importRecords";
    public static final String exportRecords="exportRecords";
    public static final String dialogLock="dialogLock";
    public static final String dialogUnlock="dialogUnlock";
    /**
     * The lg prefix is part of each value in this group, so lgAdd and lgError are separate from
     * any key without it.
     */
    public static final String lgCategory = "lgCategory";
    public static final String lgEditLegend = "lgEditLegend";
    public static final String lgAdd = "lgAdd";
    public static final String lgError = "lgError";
    public static final String lgNameError = "lgNameError";
    public static final String legendToolTip = "legendToolTip";
    public static final String lgCategoryToolTip = "lgCategoryToolTip";
    public static final String lgDialogTitle = "lgDialogTitle";
    public static final String lgDialogMessage = "lgDialogMessage";
    public static final String lgNewCategory = "lgNewCategory";
    
    // images style dialog
    public static final String Transparent="Transparent";
    /**
     * This block mirrors lowercase keys with capitalised ones: Image holds Image while image holds
     * image. Java compares strings case-sensitively, so each capitalised value is a separate key,
     * and field names differing only in case are legal separate identifiers.
     */
    public static final String Image="Image";
    public static final String None="None";
    public static final String Solid="Solid";
    public static final String Dotted="Dotted";
    public static final String Dashed="Dashed";
    public static final String All="All";
    public static final String Top="Top";
    public static final String Bottom="Bottom";
    public static final String Right="Right";
    /**
     * Left here and leftLabel near the top hold the same text, so they are one key; Right and
     * rightLabel pair up the same way, while Top and Bottom have no capitalised twin.
     */
    public static final String Left="Left";
    public static final String Side="Side";
    public static final String Width="Width";
    public static final String Color="Color";
    public static final String Selectcolor="Selectcolor";
    public static final String Text="Text";
    public static final String DiferentSize="DiferentSize";
    public static final String Showlines="Showlines";
    public static final String Line="Line";
    public static final String RepeatX="RepeatX";
    public static final String RepeatY="RepeatY";
    public static final String Orientation="Orientation";
    public static final String Horizontal="Horizontal";
    public static final String Vertical="Vertical";
    public static final String GeneralSettings="GeneralSettings";
    public static final String GeneralProperties="GeneralProperties";
    public static final String Background="Background";
    public static final String SVGBackground="SVGBackground";
    public static final String Border="Border";
    public static final String Padding="Padding";
    public static final String Shadow="Shadow";
    public static final String TextStyle="TextStyle";
    public static final String Transparency="Transparency";
    public static final String LayoutStyle="LayoutStyle";
    public static final String Margin="Margin";
    public static final String AlignmentStyle="AlignmentStyle";
    public static final String SpacingStyle="SpacingStyle";
    public static final String LayoutPaddingStyle="LayoutPaddingStyle";
    /**
     * noImage breaks the capitalised pattern of this block and starts lowercase, so it is not
     * equal to a NoImage spelling.
     */
    public static final String noImage="noImage";
    
 // New configuration preferences
    public static final String backupsPreferencesGroup="backupsPreferencesGroup";
    public static final String backupsEnable="backupsEnable";
    public static final String backupsInterval="backupsInterval";
    /**
     * backupsInterval2 and backupsQuantity2 differ from the keys above them only by the digit,
     * which makes each a separate literal.
     */
    public static final String backupsInterval2="backupsInterval2";
    public static final String backupsQuantity="backupsQuantity";
    public static final String backupsQuantity2="backupsQuantity2";
    public static final String usernotePreferencesGroup="usernotePreferencesGroup";
    public static final String usernoteOnsitePreferencesGroup="usernoteOnsitePreferencesGroup";
    public static final String usernoteRemember="usernoteRemember";
    public static final String usernoteUsername="usernoteUsername";
    public static final String usernoteEmail="usernoteEmail";
    /**
     * Like its neighbours, usernotePassword is a key whose value is the text usernotePassword; it
     * stores no credential.
     */
    public static final String usernotePassword="usernotePassword";
    public static final String teamworkPreferencesGroup="teamworkPreferencesGroup";
    public static final String resharePreferencesGroup="resharePreferencesGroup";
    public static final String usernoteLocalData="usernoteLocalData";
    
 // BUSINESS OBJECTS' ATTRIBUTES
    public static final String attributeCategory="attributeCategory";
    /**
     * The attribute keys share an attribute prefix inside each literal, so attributeText and text
     * elsewhere are separate keys.
     */
    public static final String attributeData="attributeData";
    public static final String attributeFile="attributeFile";
    public static final String attributeMoney="attributeMoney";
    public static final String attributeMultiCategory="attributeMultiCategory";
    public static final String attributeCheck="attributeCheck";
    public static final String attributeRadio="attributeRadio";
    public static final String attributeNumber="attributeNumber";
    public static final String attributePercentage="attributePercentage";
    public static final String attributeText="attributeText";
    public static final String attributeEmail="attributeEmail";
    public static final String imageMap="imageMap";
    public static final String listColumn="listColumn";
    public static final String paginationSummary="paginationSummary";
    
 // SCENARIO
    public static final String noneAbove="noneAbove";
    
 // EXPRESSIONS
    public static final String plusOp="+";
    /**
     * From here several values are symbols rather than words: minusOp holds -, and plusOp above
     * holds +; plusOp2 and minusOp2 further down repeat them, so each symbol is one key reached
     * through two fields.
     */
    public static final String minusOp="-";
    /**
     * timesOp and divideOp hold * and /, single characters compared like any other string.
     */
    public static final String timesOp="*";
    public static final String divideOp="/";
    public static final String max="max";
    public static final String min="min";
    public static final String avg="avg";
    public static final String abs="abs";
    public static final String floor="floor";
    public static final String ceil="ceil";
    public static final String round2="round";
    /**
     * percentOp holds %, while mod further down holds the word mod; as strings they are unrelated,
     * so one cannot be looked up through the other.
     */
    public static final String percentOp="%";
    public static final String sqrt="sqrt";
    public static final String mod="mod";  
    public static final String pow="pow";    
	/**
	 * notEqualsOp holds the two-character text <>, while greaterEqualsOp and lessEqualsOp hold >=
	 * and <=; each literal is compared as a whole, so >= is a single key and not > followed by =.
	 */
	public static final String equalsOp="=";
	public static final String notEqualsOp="<>";
	public static final String greaterOp=">";
	public static final String lessOp="<";
	public static final String greaterEqualsOp=">=";
	public static final String lessEqualsOp="<=";
	/**
	 * count is repeated by count2 further down with the same text.
	 */
	public static final String count="count";
	public static final String concat="concat"; 
	public static final String substring="substring";	
	public static final String indexOf="indexOf"; 
	public static final String upper="upper";	
	public static final String lower="lower";
	 /**
	  * The extra leading space before firstUpper is source layout only and does not affect the
	  * field.
	  */
	 public static final String firstUpper="firstUpper";
	public static final String contains="contains";
	public static final String regExp="regExp";
	/**
	 * and, or, not and xor are ordinary identifiers in Java, unlike new or import, so these fields
	 * can carry their bare values as names.
	 */
	public static final String and="and";
	public static final String or="or";  
	public static final String not="not";
	public static final String xor="xor";	
	/**
	 * select2 holds select, the same key as the field select declared earlier.
	 */
	public static final String select2="select";
	public static final String sort="sort";
	public static final String filter2="filter";
	public static final String distinct="distinct";
	/**
	 * distinct2 repeats distinct on the line above, so both select one entry.
	 */
	public static final String distinct2="distinct";
	public static final String count2="count";
	public static final String sum="sum";
	/**
	 * avg2, max2 and min2 repeat avg, max and min declared among the expression keys above.
	 */
	public static final String avg2="avg";
	public static final String max2="max";
	public static final String min2="min";
	/**
	 * plusOp2 and minusOp2 repeat the + and - symbols of plusOp and minusOp.
	 */
	public static final String plusOp2="+";
	public static final String minusOp2="-"; 
	/**
	 * newOp holds new, the fourth field with that value.
	 */
	public static final String newOp="new"; 
	public static final String modify="modify";
	/**
	 * delete2 holds delete, the third name for that key.
	 */
	public static final String delete2="delete";
	public static final String firstPage="firstPage";
	public static final String previousPage="previousPage";
	public static final String nextPage="nextPage";
	public static final String lastPage="lastPage";	
	public static final String intersects="intersects";
	/**
	 * contains2 repeats contains, declared among the expression keys above.
	 */
	public static final String contains2="contains";
	
	/**
	 * vRandomDescription, blUndefined and errInvalidFile keep their prefixes as part of each
	 * literal, so they are three separate keys.
	 */
	public static final String vRandomDescription="vRandomDescription";	
	public static final String blUndefined="blUndefined";
	public static final String errInvalidFile="errInvalidFile";
}
