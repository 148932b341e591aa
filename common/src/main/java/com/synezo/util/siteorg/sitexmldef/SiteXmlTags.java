/*
 * Holds compile-time constants for the site's XML handling: element and attribute names, fixed
 * attribute values, operator and value keywords, whole markup fragments, marker and placeholder
 * text, two file names and four int values. The interface declares no methods, so all behaviour
 * lives in the classes that read these fields, either as SiteXmlTags.field or unqualified after
 * implementing the interface. Every field is set from a literal, so Java copies each value into
 * every class that reads it, and an edited value takes effect there only after that class is
 * recompiled. Many fields hold the same text, and because equal string literals are interned, they
 * are the same String object.
 */
package com.synezo.util.siteorg.sitexmldef;

/**
 * Interface con las Etiquetas Xml de los ficheros del site.
 */
public interface SiteXmlTags
{
  //Nombres
  public static final String siteorgConfigFileName = "siteorg-config.xml";
  /**
   * Both file names are bare names ending in .xml with no directory part, so any path to them has
   * to be built by joining them to a folder. On case-sensitive file systems the spelling,
   * including case, must match the file on disk.
   */
  public static final String siteFileName = "site.xml";

  /**
   * sitesTag and siteTag differ only by the trailing s. The same plural-container and
   * singular-entry pairing recurs below, as with versionsTag and versionTag or zonesTag and
   * zoneTag. Swapping the two members of a pair still gives a valid-looking name, but it matches a
   * different element.
   */
  public static final String sitesTag = "sites";
  public static final String siteTag = "site";
  public static final String examplesTag = "examples";
  public static final String layoutTag = "layout";
  public static final String sectorTag = "sector";
  public static final String requirementTag = "requirement";
  public static final String listRequirementsTag = "listRequirements";
  
  public static final String versionTag = "version";
  public static final String versionsTag = "versions";
  /**
   * XML names are case-sensitive, and the values in this interface mix camelCase, lowercase and
   * hyphenated forms. For that reason activeVersionTag must stay "activeVersion", because
   * "activeversion" or "active-version" would be other names.
   */
  public static final String activeVersionTag = "activeVersion";
  
  /**
   * "last-code" contains codeTag's "code" only as a part. XML compares whole names, so an element
   * named "code" never matches this one, or the reverse.
   */
  public static final String lastCodeTag = "last-code";
  
  public static final String annotationsTag = "annotations";
  public static final String commentTag = "comment";
  /**
   * codeTag, codeTag2, codeTag3 and codeTag4 all hold "code", so they are interchangeable in any
   * text comparison. Editing the value of one of them leaves the other three unchanged.
   */
  public static final String codeTag = "code";
  public static final String authorTag = "author";
  /**
   * authorIdTag is all lowercase ("authorid"), and so are canvasIdTag, componentIdTag,
   * elementIdTag and parentIdTag. Further down, userIdTag, fieldIdTag and templateIdTag end in
   * uppercase "ID", while customComponentIdTag and holderIdTag end in "Id". The id suffix is
   * therefore written three ways, and each value must be matched exactly as written.
   */
  public static final String authorIdTag = "authorid";
  public static final String contentTag = "content";
  public static final String dateTag = "date";
  public static final String timestampTag = "timestamp";
  public static final String creationTimestampTag = "creationTimestamp";
  public static final String modificationTimestampTag = "modificationTimestamp";
  public static final String filenameTag = "filename";
  public static final String nameTag = "name";
  /**
   * parentCodeTag ("parentcode") and parentCodeTag2 ("parentCode") differ only in the case of one
   * letter. Under case-sensitive matching they are two distinct names, not two spellings of one
   * name.
   */
  public static final String parentCodeTag = "parentcode";
  public static final String parentIdTag = "parentid";
  public static final String lastSynchTag = "lastsynch";
  public static final String isReadTag = "isread";
  public static final String isDeletedTag = "isdeleted";
  public static final String isUploadedTag = "isuploaded";
  public static final String legendTag = "legend";
  public static final String canvasIdTag = "canvasid";
  public static final String componentIdTag = "componentid";
  public static final String elementIdTag = "elementid";
  public static final String scenarioTag = "scenario";
  public static final String scenarioIdTag = "scenarioid";
  public static final String lastReplyDateTag = "lastreplydate";

  public static final String eventTag = "event";
  
  public static final String eventCaseTag = "eventCase";
  public static final String eventCaseBlockTag = "eventCaseBlock";
  /**
   * submitTag, submitValue, submitTag2 and submitTag3 all hold "submit". A string equal to one of
   * them equals all four, so a comparison against the value cannot reveal which field the caller
   * meant.
   */
  public static final String submitTag = "submit";
  
  public static final String eventActionTag = "eventAction";
  public static final String hideTag = "hide";
  
  /**
   * styleTag shares the value "style" with styleTag2 through styleTag6, so an element read through
   * any of these six fields has the same name.
   */
  public static final String styleTag = "style";
  public static final String enableTag = "enable";
  public static final String playTag = "play";
  public static final String focusTag = "focus";
  public static final String delayTag = "delay";
  
  public static final String cursorTag = "cursor";
  public static final String itemsTag = "items";
  public static final String itemTag = "item";
  public static final String charTag = "char";
  public static final String ctrlTag = "ctrl";
  public static final String shiftTag = "shift";
  public static final String altTag = "alt";
  /**
   * "type" is the value of typeTag, effectTypeTag, transitionTypeTag, animationTypeTag,
   * typeAttrTag and typeTag2 through typeTag10. Each field is separate, so changing the value of
   * one of them renames only the places that read that field, and the rest keep "type".
   */
  public static final String typeTag = "type";
  public static final String constraintTag = "constraint";
  
  public static final String absoluteTag = "absolute";
  
  public static final String targetTag = "target";
  
  /**
   * directionTag and effectDirectionTag both hold "direction", so by name alone a direction inside
   * an effect cannot be told apart from any other direction.
   */
  public static final String directionTag = "direction";
  public static final String delayActionTag = "delayAction";
  public static final String execTypeTag = "execType";
  
  /**
   * effectTypeTag, effectNameTag and effectDirectionTag hold the plain values "type", "name" and
   * "direction". Only effectTag itself carries the word "effect".
   */
  public static final String effectTag = "effect";
  public static final String effectTypeTag = "type";
  public static final String lengthTag = "length";
  public static final String easingTag = "easing";
  public static final String effectDirectionTag = "direction";
  public static final String effectNameTag = "name";
  
  public static final String modeTag = "mode";
  
  public static final String transitionTag = "transition";
  public static final String transitionTypeTag = "type";
  public static final String durationTag = "duration";
  public static final String animationTypeTag = "type";

  public static final String tabsTag = "tabs";
  /**
   * defaultTag, defaultValueTag and defaultElementTag all hold "default", but defaultValueTag2
   * holds "defaultValue". A numeric suffix on a field name does not by itself mean its value
   * equals that of the unsuffixed field.
   */
  public static final String defaultTag = "default";
  
  public static final String selectedTag = "selected";
  
  public static final String tabTag = "tab";
  public static final String groupTag = "group";
  public static final String descriptionTag = "description";
  public static final String alwaysAccessibleTag = "always-accessible";
  public static final String dependenceTag = "dependence";
  
  public static final String actionTag = "action";
  /**
   * actionNameTag is "name", not "actionName". It has the same text as nameTag and its numbered
   * variants, and as forwardNameTag, nameAttrTag, nameValueTag and the nameElementTag fields.
   */
  public static final String actionNameTag = "name";  
  
  public static final String zonesTag = "zones";
  public static final String zoneTag = "zone";
    
  /**
   * The menu values are hyphenated ("menu-item"), but menuItemCaptionTag further down is
   * "menuitem-caption" with no hyphen between menu and item. The caption name therefore cannot be
   * built by appending "-caption" to menuItemTag.
   */
  public static final String menuBarTag = "menu-bar";
  public static final String mainMenuTag = "main-menu";
  public static final String menuItemTag = "menu-item";
  public static final String setSubmenuTag = "set-submenu";
  
  public static final String menuTag = "menu";
  public static final String menuLinkTag = "menu-link";
  
  public static final String componentsTag = "components";
  public static final String customComponentTag = "customComponent";
  public static final String customComponentIdTag = "customComponentId";
  /**
   * overridedTag ("overrided") and overrideTag ("override") hold different values, so under
   * String.equals a check for one never matches the other. overrideTag2 repeats "override".
   */
  public static final String overridedTag = "overrided";
  
  public static final String ccRefTag = "ccRef";
  
  // CustomComponent Tags
  
  public static final String idTag = "id";
  public static final String overrideTag = "override";
  public static final String syncTag = "sync";
  /**
   * templateContentTag begins with a capital ("TemplateContent"), unlike templateTag's "template",
   * and decisionForwardTag ("DecisionForward") does the same. These capitals are part of the names
   * and must be kept for a match.
   */
  public static final String templateContentTag = "TemplateContent";
  
  public static final String decisionTag = "decision";
  /**
   * targetActionTag and forwardTargetActionTag both hold "targetAction". The forward fields below
   * also reuse "name" and "description", so only forwardTag and outgoingForwardsTag are names used
   * for forwards alone.
   */
  public static final String targetActionTag = "targetAction";
  
  public static final String decisionActionTag = "decisionAction";  
  public static final String decisionForwardTag = "DecisionForward";
  
  public static final String outgoingForwardsTag = "outgoingForwards";
  public static final String forwardTag = "forward";  
  public static final String forwardNameTag = "name";
  public static final String forwardDescriptionTag = "description";
  public static final String forwardTargetActionTag = "targetAction";
    
  /**
   * captionTag is the bare "caption", while the other caption values end in "-caption", and
   * buttonTag is "button" with no suffix. A caption name such as "button-caption" is a whole value
   * of its own, not "button" plus captionTag.
   */
  public static final String captionTag = "caption"; 
  public static final String titleCaptionTag = "title-caption";
  public static final String buttonCaptionTag = "button-caption";
  public static final String buttonTag = "button";
  public static final String menuItemCaptionTag = "menuitem-caption";
  public static final String areYouSureCaptionTag = "areyousure-caption";
    
  public static final String globalParametersTag = "global-parameters";
  public static final String siteParametersTag = "site-parameters";
  
  public static final String inUseByServiceTag = "in-use-by-service";
  
  public static final String inUseBySystemTag = "in-use-by-system";
  public static final String extendsTag = "extends";
  
  public static final String showTag = "show";
  
  public static final String genTag = "gen";
  
  public static final String generationHomeWhenNotLoggedTag = "generation-home-when-not-logged";
  public static final String generationHomeWhenLoggedTag = "generation-home-when-logged";
  
  public static final String generationTag = "generation";
  public static final String noGenerationTag = "no-generation";
  public static final String fixedGenerationTag = "fixed-generation";  
  
  /**
   * generationValueTag and noGenerationValueTag repeat the text of generationTag and
   * noGenerationTag ("generation" and "no-generation"). An element name and an attribute value
   * spelled with the same word are therefore identical strings, and only where a string was read
   * from tells them apart.
   */
  public static final String generationValueTag = "generation";
  public static final String noGenerationValueTag = "no-generation";
  
  /**
   * noneTag and noneValue both hold "none", whereas hardNoneTag holds "hard-none".
   * "hard-none".equals("none") is false, but "hard-none".endsWith("none") and contains("none") are
   * true, so only an exact comparison keeps the two apart.
   */
  public static final String noneTag = "none";
  public static final String hardNoneTag = "hard-none";
  
  public static final String redirectTag = "redirect";
  
  /**
   * viewTag, templateTag, screenTag and paneTag hold the same text as viewAttrTag,
   * templateAttrTag, screenAttrTag and paneAttrTag below. The Attr fields differ in name only, not
   * in value.
   */
  public static final String viewTag = "view";
  public static final String templateTag = "template";
  public static final String screenTag = "screen";
  public static final String paneTag = "pane";
  
  public static final String parameterTag = "parameter";
  
  public static final String siteNumberTag = "site-number";  
  public static final String nameAttrTag = "name";
  public static final String commandTag = "command";  
  public static final String nickTag = "nick";
  public static final String typeAttrTag = "type";
  /**
   * Joining stTag with a digit from 0 to 5 gives the same text as the matching numbered field. For
   * example, "st" + 3 is "st3", equal to st3Tag, while "st" + 6 gives "st6", which has no constant
   * here.
   */
  public static final String st0Tag = "st0";
  public static final String st1Tag = "st1";
  public static final String st2Tag = "st2";
  public static final String st3Tag = "st3";
  public static final String st4Tag = "st4";
  public static final String st5Tag = "st5";
  public static final String stTag = "st";
  /**
   * sixValue, oneValue, zeroValue and twoValue are the only int constants in the interface. Like
   * the strings, they are constant variables, so their numbers are copied at compile time into
   * every class that reads them.
   */
  public static final int sixValue = 6;
  public static final String objTag = "obj";
  /**
   * conTag and conTag2 hold "con". valueTag shares "value" with valueAttrTag, valueTag2 and
   * valueTag3, while valueOperator further down holds "Value", which String.equals treats as a
   * different string.
   */
  public static final String conTag = "con";
  public static final String valueTag = "value";
  
  public static final String actionNumberTag = "action-number";
  public static final String languageTag = "language";
  public static final String dateAttrTag = "date";
  public static final String groupAttrTag = "group";
  public static final String actionAttrTag = "action";
  /**
   * actionNumberTag, groupNumberTag, sectorNumberTag and siteNumberTag all take the form word plus
   * "-number". groupAttrTag, sectorAttrTag and actionAttrTag hold the bare words, which equal
   * groupTag, sectorTag and actionTag.
   */
  public static final String groupNumberTag = "group-number";
  public static final String sectorNumberTag = "sector-number";
  public static final String sectorAttrTag = "sector";
  public static final String identifierTag = "identifier";
  public static final String viewAttrTag = "view";
  public static final String templateAttrTag = "template";
  public static final String screenAttrTag = "screen";
  public static final String paneAttrTag = "pane";
  public static final String jspTag = "jsp";
  public static final String versionAttrTag = "version";
  public static final String buildTag = "build";
  public static final String eTag = "e";
  public static final String originZoneTag = "origin-zone";
  public static final String textTag = "text";
  public static final String nameValueTag = "name";
  public static final String valueAttrTag = "value";
  
  /**
   * These hyphenated flag names ("is-group-homepage") sit beside isReadTag, isDeletedTag and
   * isUploadedTag above, which run together in lowercase ("isread"), and isPopUpTag below, which
   * is camelCase ("isPopUp"). The "is" prefix is written three ways, and each value has to be
   * matched as written.
   */
  public static final String canBeParametricTag = "can-be-parametric";
  public static final String isGroupHomepageTag = "is-group-homepage";
  public static final String userVerificationRequiredTag = "user-verification-required";  
  public static final String folderTypeTag = "folder-type";
  public static final String systemTag = "system";
  public static final String serviceTag = "service";
  
  public static final String viewListTag = "viewlist";
  public static final String viewOneTag = "viewone";
  
  /**
   * newTag ("new") and modifyTag ("modify") are lowercase, while newOperator ("New") and
   * modifyOperator ("Modify") further down are capitalised. They match each other only under
   * equalsIgnoreCase, not under equals.
   */
  public static final String newTag = "new";
  public static final String modifyTag = "modify";
  public static final String viewFormTag = "viewform";
  
  public static final String submitValue = "submit";
  public static final String noneValue = "none";
  
  /**
   * The three code constants are short lowercase strings, and the three name constants are
   * capitalised English words. The interface holds no table linking a code to its name, so any
   * such mapping has to be built by the code that reads them.
   */
  public static final String spanishCode = "es";
  public static final String englishCode = "en";
  public static final String catalanCode = "ct";
  public static final String spanishName = "Spanish";
  public static final String englishName = "English";
  public static final String catalanName = "Catalan";
  
  public static final String dictionaryTag = "dictionary";
  public static final String wordsTag = "words";
  public static final String wordTag = "word";
  public static final String translationsTag = "translations";
  
  public static final String fromTag = "from";
  public static final String toTag = "to";
  public static final String baseTag = "base";
  
  public static final String txTag = "tx";  
  
  /**
   * Both placeholder values are plain text containing spaces and exclamation marks, which XML does
   * not allow in names, so they cannot serve as element or attribute names.
   */
  public static final String panePlaceholderText = "pane JSP here!!";
  public static final String titlePlaceholderText = "title here!!";
  
  /**
   * Both markers start with "//", so a Java source line that holds only one of them is a line
   * comment and does not change compiled code. The two texts differ only in START versus END.
   */
  public static final String startGeneratedCodeMarker = "// START - GENERATED CODE.";
  public static final String endGeneratedCodeMarker = "// END - GENERATED CODE.";
  
  /**
   * Unlike most fields, these values include the angle brackets, so they are complete tag text
   * rather than bare names. Each end constant is its start constant with a slash after the opening
   * bracket, so a start and its end must be edited together or the pair stops matching.
   */
  public static final String commandClassContentTag = "<command-class-content>";
  public static final String commandClassContentEndTag = "</command-class-content>";
  
  public static final String callTemplateTag = "<call-template>";
  public static final String callTemplateEndTag = "</call-template>";
  
  public static final String commandShowResponseTag = "<command-show-response>";
  public static final String commandShowResponseEndTag = "</command-show-response>";
  
  public static final String commandRedirectResponseTag = "<command-redirect-response>";
  public static final String commandRedirectResponseEndTag = "</command-redirect-response>";
  
  /**
   * These values are XML empty-element tags ending in "/>", which XML treats the same as a start
   * tag followed at once by its end tag. Because they include the brackets, they are tag text, not
   * names.
   */
  public static final String commandClassEmptyTag = "<command-class/>";
  public static final String actionCallDescriptionEmptyTag = "<action-call-description/>";
  public static final String actionCallEmptyTag = "<action-call/>";
  public static final String callContentEmptyTag = "<call-content/>";
  public static final String extendsClassEmptyTag = "<extends-class/>";
  public static final String generationDateEmptyTag = "<generation-date/>";
  public static final String screenIdEmptyTag = "<screen-id/>";
  public static final String commandNameEmptyTag = "<command-name/>";
  public static final String actionNameEmptyTag = "<action-name/>";
  
  /**
   * multipleGroupsWarning and notFoundText are message text with spaces and punctuation, not
   * names. Their capitalisation is part of the value.
   */
  public static final String multipleGroupsWarning = "WARNING: ESTA CLASE COMMAND TIENE VARIOS GRUPOS.";
  public static final String notFoundText = "--NOT FOUND--";
  
  public static final String genericValue = "generic";
  
  public static final String allWebMenusTag = "AllWebMenus";
  
  public static final String itemListTag = "item-list";
  
  public static final String useOnlyOneIdTag = "use-only-one-id";  

  public static final String fieldsTag = "fields";
  public static final String visibleFieldsTag = "visible-fields";
  public static final String hiddenFieldsTag = "hidden-fields";
  public static final String discardedFieldsTag = "discarded-fields";
  public static final String fieldNameTag = "field-name";
  public static final String visibleValue = "visible";
  public static final String defaultValueTag = "default";
  public static final String isPrimaryKeyTag = "is-primmary-key";
  /**
   * fieldTypeTag holds "type-of-field", not "field-type", so the word order of the value does not
   * follow the field name.
   */
  public static final String fieldTypeTag = "type-of-field";
  /**
   * textValue shares "text" with textTag and textValue2. selectValue ("select") differs only in
   * case from selectOperator ("Select"), so equals tells them apart.
   */
  public static final String textValue = "text";
  public static final String selectValue = "select";
  public static final String inputValue = "input";
  public static final String numberValue = "number";
  
  public static final String roleTag = "role";
  public static final String nameElementTag = "name";
  public static final String defaultElementTag = "default";
  public static final String descriptionElementTag = "description";
  
  public static final String accessibleGroupsTag = "accessible-groups";
  public static final String groupElementTag = "group";
  public static final String nameElementTag2 = "name";
  
  public static final String sectionsTag = "sections";
  
  public static final String modulesTag = "modules";
  
  public static final String componentsElementTag = "components";
  
  public static final String forbiddenActionsTag = "forbidden-actions";
  public static final String nameElementTag3 = "name";
  /**
   * groupNameTag uses an underscore ("group_name") where its neighbours use hyphens, and a
   * hyphenated "group-name" would not match it.
   */
  public static final String groupNameTag = "group_name";
  public static final String actionElementTag = "action";
  
  /**
   * forbiddenActionsRefTag is forbiddenActionsTag's value plus "-ref", the same suffix that turns
   * "action" and "group" into actionRefTag and groupRefTag. actionRefTag and actionRefTag2 hold
   * identical text.
   */
  public static final String forbiddenActionsRefTag = "forbidden-actions-ref";
  
  public static final String actionRefTag = "action-ref";
  
  public static final String groupElementTag2 = "group";
  public static final String actionElementTag2 = "action";
  
  public static final String zoneElementTag = "zone";
  
  public static final String groupRefTag = "group-ref";
  public static final String actionRefTag2 = "action-ref";
    
  
  // Etiqueta de site.xml
  
  public static final String systemGroupsIncludedTag = "system-groups-included"; 
  public static final String languageTag2 = "language";
  
  // Etiqueta relacionadas con los datos generales del site.
  public static final String numActionsTag = "numActions";
  /**
   * numActionsTag ("numActions") and actionNumberTag ("action-number") use related words, but they
   * are unrelated strings, and neither matches the other.
   */
  public static final String projectNameTag = "projectName";
  
  public static final String styleTag2 = "style";
  
  public static final String menuFixedItemTag = "menu-fixed-item";
  
  public static final String objectsTag = "objects";
  /**
   * objectTag shares "object" with objectTag2 and objectTag3. moduleTag and modulesTag differ only
   * by the final s of "modules".
   */
  public static final String objectTag = "object";
  public static final String moduleTag = "module";
  public static final String descriptionTag2 = "description";
  public static final String nameTag2 = "name";
  public static final String nameTag3 = "name";
  public static final String codeTag2 = "code";
  public static final String conTag2 = "con";
  public static final String typeTag2 = "type";
  public static final String listInstancesTag = "listInstances";
  public static final String instanceTag = "instance";
  public static final String instanceAttValueTag = "instanceAttValue";
  public static final String nameTag4 = "name";
  public static final String valueTag2 = "value";
  public static final String stateTag = "state";
  
  public static final String actionsGroupTag = "actions-group";
  
  public static final String associationsTag = "asociations";
  /**
   * oneValue is the int 1, and oneTextValue is the String "one". After boxing,
   * Integer.valueOf(1).equals("one") is false, so the two never compare equal. manyValue ("many")
   * has no int counterpart.
   */
  public static final int oneValue = 1;
  public static final int zeroValue = 0;
  public static final int twoValue = 2; 
  public static final String manyValue = "many";
  public static final String oneTextValue = "one";
  /**
   * The uppercase BO in "associativeBO" and "userBO" is part of each value, so "userBo" would be a
   * different string. boToValue and boToTag share "BO-to", with the same uppercase letters.
   */
  public static final String oneToOneValue = "oneToOne";
  public static final String associativeBoValue = "associativeBO";
  public static final String userBoValue = "userBO";
  
  public static final String boToValue = "BO-to";
  public static final String nameTag5 = "name"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String fieldElementTag = "field";
  public static final String nameTag6 = "name"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String typeTag3 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String valueTag3 = "value"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String selectedTag2 = "selected"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  
  public static final String scenariosTag = "scenarios";
  /**
   * scenarioTag and scenarioElementTag hold "scenario", while scenarioClassTag holds "Scenario"
   * and scenarioNameTag holds "ScenarioName". The capital S makes these names distinct from the
   * lowercase ones.
   */
  public static final String scenarioElementTag = "scenario";
  public static final String scenarioNameTag = "ScenarioName";  
  public static final String scenarioClassTag = "Scenario";
  public static final String descriptionTag3 = "description"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String contentTag2 = "content"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  
  public static final String formsTag = "forms";
  public static final String formTag = "form";
  
  public static final String formGroupTag = "form-group";
  
  public static final String textBoxTag = "text-box";
  
  public static final String imageTag = "image";
  /**
   * preserveRatioTag is camelCase, while most other image names are hyphenated ("image-height"),
   * and imageStyleTag further down is "imageStyle". The "image-" prefix alone therefore does not
   * pick out every image field.
   */
  public static final String preserveRatioTag = "preserveRatio";
  public static final String imageMapTag = "image-map";
  public static final String evcImageTag = "evc-image";
  public static final String imageNameTag = "image-name";
  public static final String imageHeightTag = "image-height";
  public static final String imageWidthTag = "image-width";
  public static final String imageTypeTag = "image-type";
  public static final String styleTag3 = "style"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String originalNameTag = "original-name";
  public static final String remotePathTag = "remote-path";
  public static final String lastModifiedTag = "last-modified";
  public static final String imageViewportTag = "image-viewport";
  public static final String imageFlipTag = "image-flip";
  
  public static final String browserItemTag = "browser-item";
  public static final String flashItemTag = "flash-item";
  public static final String paramsTag = "params";
  public static final String websiteItemTag = "website-item";
  public static final String shownInDesignModeTag = "shownInDesignMode";
  public static final String enabledInSimulationModeTag = "enabledInSimulationMode";
  
  public static final String browserContentTag = "browser-content";
  public static final String typeTag4 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  /**
   * htmlValue ("html") is a value, not a name. urlTag, urlTag2 and urlTag3 all hold "url".
   */
  public static final String htmlValue = "html";
  public static final String urlTag = "url";
  
  public static final String evcFileTag = "evc-file";
  public static final String folderTag = "folder";
  public static final String evcDirTag = "evc-dir";
  
  public static final String nameTag7 = "name"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  
  public static final String fontFileTag = "font-file";  
  public static final String itemGroupTag = "item-group";
  public static final String contentItemGroupTag = "content-item-group";
  public static final String groupContainerTag = "group-container"; 
  public static final String tabGroupTag = "tab-group";
  public static final String tableTag = "table";
  /**
   * tableTag, textTableTag, rowTag, cellTag and textCellTag are repeated by tableTag2,
   * textTableTag2, rowTag2, rowTag3, cellTag2 and textCellTag2. columnTag and columnTag2 are
   * likewise equal, so each group reads as one name.
   */
  public static final String textTableTag = "textTable";
  public static final String tableLineColTag = "tableLineCol";
  public static final String tableLineRowTag = "tableLineRow";
  public static final String cellTag = "cell";
  public static final String textCellTag = "textCell";
  public static final String lineTag = "line";
  /**
   * startMarkerTag and endMarkerTag are hyphenated ("start-marker"), while startTag and endTag
   * further down are the bare "start" and "end". A check for "start" does not equal
   * "start-marker".
   */
  public static final String startMarkerTag = "start-marker";
  public static final String endMarkerTag = "end-marker";
  public static final String boxTag = "box";
  public static final String rectangleTag = "rectangle";
  public static final String ellipseTag = "ellipse";
  public static final String triangleTag = "triangle";
  public static final String calloutTag = "callout";
  public static final String tabbedBoxTag = "tabbedBox";
  public static final String sliceTag = "slice";
  public static final String radioGridTag = "radioGrid";
    
  public static final String navigationItemTag = "navigation-item";
  public static final String nodeTreeItemTag = "node-tree-item";
  
  public static final String navigationComponentTag = "navigation-component";
  public static final String typeTag5 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String menuTag2 = "menu"; 
  public static final String navigationTreeTag = "navigationTree";
  public static final String tabsZoneTag = "tabsZone";
  public static final String nodeExpandedTag = "nodeExpanded";
  public static final String iconTag = "icon";
  public static final String iconExpandableTag = "iconExpandable";
  public static final String iconCollapsableTag = "iconCollapsable";
  public static final String showLinesTag = "show-lines";  
  public static final String componentTag = "component";
  public static final String spacingTag = "spacing";
  public static final String iconWidthTag = "iconWidth";
  
  /* Etiquetas del componente svgPath */  
  public static final String svgRootTag = "svgRoot";
  
  public static final String clippingMaskTag = "clippingMask";
  public static final String clippingElementTag = "clippingElement";
  public static final String clippedElementTag = "clippedElement";
  
  public static final String jpPathTag = "jpPath";
  public static final String jpPathElementsTag = "jpPathElements";
  public static final String jpPathElementTag = "jpPathElement";
  public static final String typeTag6 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String endpointTypeTag = "endpointType";
  /**
   * startControlPointTag and endControlPointTag hold the short forms "startCP" and "endCP". The
   * words spelled out in the field names do not appear in the values.
   */
  public static final String startControlPointTag = "startCP";
  public static final String endControlPointTag = "endCP";

  /**
   * The path segment values are capitalised. lineValue ("Line") differs from lineTag ("line") only
   * in case, so equals treats them as two strings.
   */
  public static final String closeValue = "Close";
  public static final String moveValue = "Move";
  public static final String cubicValue = "Cubic";
  public static final String lineValue = "Line";
  public static final String arcValue = "Arc";
  public static final String quadValue = "Quad";

  
  public static final String endPointTag = "endPoint";
  public static final String radiusTag = "radius";
  
  /* FIN Etiquetas del componente svgPath */
  
  public static final String refTag = "ref";
  public static final String overrideTag2 = "override"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String libraryTag = "library";
  public static final String libraryIdTag = "libraryID";
  
  // Etiquetas para el scenario
  public static final String scenarioItemTag = "scenarioItem";
  public static final String scenarioItemTypeTag = "scenarioItemType";
  public static final String scenarioItemScreenIdTag = "scenarioItemScreenID";
  public static final String scenarioImageTag = "scenarioImage"; 
  public static final String connectionTag = "connection";
  public static final String connectionTextTag = "connectionText";
  public static final String scenarioNoteTag = "scenarioNote";
  public static final String scenarioTextTag = "scenarioText";
  public static final String scenarioShapeTag = "scenarioShape";
  public static final String scenarioDeviceTag = "scenarioDevice";
  public static final String scenarioDeviceTypeTag = "scenarioDeviceType";
  
  /**
   * toStringName holds "toString", the name of the method that java.lang.Object declares, with an
   * uppercase S.
   */
  public static final String toStringName = "toString";

  
  public static final String textBoxContentTag = "text-box-content";
  public static final String textBoxInfoTag = "text-box-info";
  
  public static final String boAdderFormGroupTag = "bo-adder-form-group";
  public static final String attributeFormTag = "attribute-form";
  public static final String labelTag = "label";
  
  public static final String fieldTag = "field";
  public static final String fieldIdTag = "fieldID";
  
  public static final String objectTag2 = "object"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String objectIdTag = "objectID";
  
  public static final String associationTag = "association";
  public static final String associationDirectTag = "associationDirect";
  
  public static final String dateFormatTag = "date-format";
  public static final String inputDateTag = "input-date";
  public static final String inputTextTag = "input-text";
  public static final String inputFileTag = "input-file";
  public static final String checkboxTag = "checkbox";
  public static final String radioButtonTag = "radiobutton";
  public static final String checkListTag = "check-list";
  public static final String radioListTag = "radio-list";
  public static final String dropdownTag = "dropdown";
  public static final String nativeDropdownTag = "native-dropdown";
  public static final String selectListTag = "select-list";
  public static final String multiselectListTag = "multiselect-list";
  public static final String customImagesTag = "custom-images";
  public static final String checkImageTag = "check-image";
  public static final String uncheckImageTag = "uncheck-image";
  public static final String dropImageTag = "drop-image";
  public static final String requiredTag = "required";
  public static final String writableTag = "writable";
    
  public static final String titleTag = "title";
  public static final String withBorderTag = "withBorder";
  
  public static final String boToTag = "BO-to"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  public static final String numColumnsTag = "num-columns";  //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA  
  /**
   * numColumnsTag and numColumnsTag2 both hold "num-columns". numColumnsCamelTag is "numColumns",
   * and numRowsTag ("num-rows") and numRowsCamelTag ("numRows") differ the same way.
   */
  public static final String numColumnsTag2 = "num-columns"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA  
  public static final String numColumnsSizeTag = "num-columns-size";  
  public static final String numRowsSizeTag = "num-rows-size"; 
  
  public static final String horizontalAlignmentTag = "horizontalAlignment";
  public static final String verticalAlignmentTag = "verticalAlignment";
  
  public static final String layoutTypeTag = "layoutType";
  public static final String layoutVerticalTag = "layoutVertical";
  public static final String layoutHorizontalTag = "layoutHorizontal";
  public static final String layoutFreeTag = "layoutFree";
  
  public static final String horizontalAlignmentTag2 = "horizontalAlignment";  //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String verticalAlignmentTag2 = "verticalAlignment";  //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  /**
   * xTag and yTag are uppercase "X" and "Y", unlike the lowercase "width" and "height" beside
   * them, so "x" would not match xTag.
   */
  public static final String xTag = "X";
  public static final String yTag = "Y";
  public static final String widthTag = "width";
  public static final String heightTag = "height";
  
  public static final String horizontalTag = "horizontal";
  
  public static final String showVerticalScrollbarTag = "showVerticalScrollbar";
  public static final String showHorizontalScrollbarTag = "showHorizontalScrollbar";
  
  public static final String pairTag = "pair";
  public static final String floatingTag = "floating";
  public static final String matrixTag = "matrix";
  public static final String translateXTag = "translateX";
  public static final String translateYTag = "translateY";
  public static final String listTag = "list";
  public static final String gridTag = "grid";
  public static final String gridCellTag = "gridCell";
  public static final String rowTag = "row";
  public static final String rowHeaderTag = "rowHeader";
  public static final String rowCellTag = "rowCell";
  public static final String listColumnTag = "listColumn";
  public static final String columnHeaderTag = "columnHeader";
  public static final String filterTag = "filter";
  public static final String paginationTag = "pagination";
  public static final String paginationPositionTag = "paginationPosition";
  public static final String listAssociatedTag = "listAssociated";
  public static final String idTag2 = "id";
  public static final String selectableTag = "selectable";
  public static final String multiselectableTag = "multiselectable";
    
  public static final String objectTag3 = "object"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String objectFromTag = "objectFrom";
  public static final String objectToTag = "objectTo";
  public static final String objectAssociatedTag = "objectAssociated";
  public static final String typeTag7 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String associationTag2 = "association"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String associationAddressTag = "associationAddress";
  
  public static final String spacingTag2 = "spacing";  
  public static final String hSpacingTag = "hSpacing";
  public static final String vSpacingTag = "vSpacing";
  public static final String numColumnOrRowsTag = "numColumnOrRows";
  public static final String rowPerPageTag = "rowPerPage";
  /**
   * rowActionsTag ("rowactions") and rowActionsZoneTag ("rowactionszone") are all lowercase, even
   * though the field names are camelCase.
   */
  public static final String rowActionsTag = "rowactions";
  public static final String rowActionsZoneTag = "rowactionszone";
    
  public static final String titleTag2 = "title"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String filterTag2 = "filter"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String paginationTag2 = "pagination"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String categoryTag = "category";
  public static final String typeTag8 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
    
  public static final String dataSourceTag = "datasource"; 
  /**
   * selectBoDirectTag, selectBoZoneTag and associationBoTag hold an uppercase "BO"
   * ("selectBODirect"), although the field names write "Bo".
   */
  public static final String selectBoDirectTag = "selectBODirect"; 
  public static final String removeTag = "remove"; 
  public static final String objAttTag = "objAtt"; 
  public static final String completedTag = "completed"; 
  public static final String initialTag = "initial"; 
  public static final String associationNameTag = "associationName"; 
  public static final String associationBoTag = "associationBO"; 
  public static final String selectorAttributeTag = "selectorAttribute"; 
  public static final String selectorLabelTag = "selectorLabel";  
  public static final String popUpTag = "popUp"; 
  public static final String popUpAlwaysTag = "popUpAlways"; 
  public static final String isPopUpTag = "isPopUp"; 
  public static final String selectBoZoneTag = "selectBOZone"; 
  public static final String isInDescriptorTag = "isInDescriptor"; 
  public static final String eventAttTag = "eventAtt"; 
  public static final String subtypeTag = "subtype"; 
  public static final String urlTag2 = "url";  //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  public static final String scriptTag = "script";
  public static final String pathTag = "path";
  
  public static final String projectPropertiesTag = "project-properties";
  public static final String generatedTag = "generated"; 
  
  public static final String inaccessibleActionsTag = "inaccessibleActions";
  public static final String incompleteActionsTag = "incompleteActions";
  public static final String adminValue = "admin";
  public static final String masterValue = "master";
  public static final String urlOrActionNullValue = "urlOrActionNull";
  
  public static final String companyTag = "company"; 
  public static final String companyNameTag = "companyName"; 
  public static final String companyNifTag = "companyNIF"; 
  public static final String pathTag2 = "path"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String urlTag3 = "url"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  public static final String recentTag = "recent"; 
  
  public static final String twpIdTag = "twpid";
  public static final String entryTag = "entry";
  public static final String pidTag = "pid";
  public static final String idTag3 = "id"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String stateTag2 = "state"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String timestampTag2 = "timestamp"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA  
  
  public static final String errorTag = "error";   
  public static final String codeTag3 = "code"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  public static final String pageTag = "page";
  public static final String buttonTag2 = "button"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String pageDestinationTag = "page-destination";
  
  public static final String templateIdTag = "templateID";
  public static final String parentCodeTag2 = "parentCode";
  public static final String pageAlignmentTag = "pageAlignment";
  public static final String orientationTag = "orientation";
  public static final String deviceTag = "device";
  public static final String backgroundGrowthTag = "backgroundGrowth";  
  
  public static final String guidesTag = "guides";
  public static final String guideTag = "guide";
  public static final String horizontalTag2 = "horizontal"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String positionTag = "position"; 
  
  public static final String eventTag2 = "event"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String eventStyleTag = "eventStyle";
  public static final String imageStyleTag = "imageStyle";
  /**
   * popupStyleTag holds "popupStyle" with a lowercase u, while popUpTag and the popUp window names
   * hold "popUp". The two spellings are different strings under equals.
   */
  public static final String popupStyleTag = "popupStyle";
  public static final String calendarTag = "calendar";
  public static final String stateDiagramTag = "stateDiagram";
  public static final String stateTag3 = "state"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String transitionsTag = "transitions";
  public static final String stateNameTag = "stateName";
  public static final String initialStateTag = "initialState";
    
  public static final String sourceStateTag = "sourceState";
  public static final String targetStateTag = "targetState";
  public static final String transitionTag2 = "transition";
  public static final String statesTag = "states";
  public static final String stateAggTag = "stateAgg";
  public static final String defaultInitialStateTag = "defaultInitialState";
  public static final String listColumnTag2 = "listColumn"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String listColumnLabelTag = "listColumnLabel";
  public static final String listColumnHeaderWidthTag = "listColumnHeaderWidth";
  public static final String listColumnHeaderHeightTag = "listColumnHeaderHeight";
  public static final String showStateColumnTag = "showStateColumn";
  public static final String filterByStatesTag = "filterByStates";
  public static final String showingStatesTag = "showingStates";  
  public static final String numRowsTag = "num-rows";
  public static final String columnPositionTag = "column-position";
  public static final String rowPositionTag = "row-position";
  public static final String linkIdTag = "link-id";
  public static final String useCasesTag = "useCases";
  public static final String useCaseTag = "useCase";
  public static final String nameTag8 = "name"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String descriptionTag4 = "description"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String generalUseCasesTag = "generalUseCases";
  /**
   * businessObjectTag ("businessObject") and businessObjectValue ("BusinessObject") differ only in
   * their first letter, which is enough to make them distinct under equals.
   */
  public static final String businessObjectTag = "businessObject";
  
  public static final String navigationZoneTag = "navigation-zone";
  public static final String styleTag4 = "style"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String alignTag = "align";
  public static final String zoneNameTag = "zoneName";
  /**
   * hasBorderTag ("hasBorder") and withBorderTag ("withBorder") are separate names, so one cannot
   * be read in place of the other.
   */
  public static final String hasBorderTag = "hasBorder";
  public static final String titleTag3 = "title"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  public static final String zoneInContentTag = "zoneincontent";

  public static final String styleTag5 = "style"; //ESTA ETIQUETA YA EXISTE
  public static final String styleClassTag = "style-class";
  public static final String numColumnsCamelTag = "numColumns";
  public static final String numRowsCamelTag = "numRows";
  public static final String tableTag2 = "table";  //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String textTableTag2 = "textTable"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String columnTag = "column"; 
  public static final String rowTag2 = "row"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String cellTag2 = "cell"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String textCellTag2 = "textCell";  //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String columnTag2 = "column";   //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String rowTag3 = "row"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String colspanTag = "colspan";
  public static final String rowspanTag = "rowspan";
  public static final String widthTag2 = "width"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String heightTag2 = "height"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String vScrollTag = "vScroll"; 
  public static final String submitTag2 = "submit"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String noSubmitTag = "noSubmit";  
  public static final String submitTag3 = "submit"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String styleTag6 = "style"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String useIconTag = "useicon";
  
  public static final String isPageTag = "ispage";  
  /**
   * expandTag is "Expand" with a capital E, while colExpandTag and rowExpandTag hold it inside
   * lowercase-first camelCase ("colExpand").
   */
  public static final String expandTag = "Expand";
  
  // etiquetas componentes nuevos
  public static final String colExpandTag = "colExpand"; 
  public static final String rowExpandTag = "rowExpand"; 
  
  public static final String vectorColExpandTag = "vectorColExpand"; 
  public static final String vectorRowExpandTag = "vectorRowExpand";
  // fin etiquetas componentes nuevos
  
  public static final String codeTag4 = "code"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String typeTag9 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  // Etiquetas para el componente de paginación
  public static final String paginationSummaryTag = "pagination-summary";
  public static final String pagesInListTag = "pages-in-list";
  // Fin etiquetas para el componente de paginación

  public static final String richTextTag = "rich-text";
  public static final String labelTag2 = "label"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String richTextContentTag = "rich-text-content";
  public static final String autoFitTag = "auto-fit";
  /**
   * autoFitTag is hyphenated ("auto-fit"), while singleLineTag is camelCase ("singleLine"), even
   * though both sit in the same rich-text group.
   */
  public static final String singleLineTag = "singleLine";

  public static final String richTextRangeListTag = "rich-text-range-list";
  public static final String richTextInfoTag = "rich-text-info";
  public static final String textRangeTag = "text-range";
  public static final String textRangeStartTag = "text-range-start";
  public static final String textRangeEndTag = "text-range-end";
  public static final String oddColorTag = "oddColor";
  public static final String evenColorTag = "evenColor";
  
  public static final String contentEditableTag = "content-editable";
  
  // Etiquetas para las notas de los diagramas
  public static final String positionsInfoTag = "positionsInfo"; 
  public static final String positionInfoTag = "positionInfo";
  public static final String startTag = "start";
  public static final String endTag = "end";
  public static final String lineHeightTag = "lineHeight";
  
  public static final String legendsTag = "legends";
  public static final String legendTag2 = "legend"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String legendItemTag = "legend-item";  
  public static final String nameTag9 = "name"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String redTag = "red";
  public static final String greenTag = "green";
  public static final String blueTag = "blue";
  
  public static final String pageActionValue = "PageAction";
  public static final String customComponentValue = "CustomComponent";
  public static final String activityScenarioValue = "ActivityScenario";
  public static final String requirementModelValue = "RequirementModel";
  public static final String commentModelValue = "CommentModel";
  public static final String templateValue = "Template";
  /**
   * These values are capitalised at the start ("Template", "CustomComponent"), while templateTag
   * and customComponentTag hold "template" and "customComponent". Each pair differs only in the
   * case of its first letter.
   */
  public static final String businessObjectValue = "BusinessObject";
  
  public static final String popUpWidthTag = "popUpWidth";
  public static final String popUpHeightTag = "popUpHeight";
  public static final String popUpResizableTag = "popUpResizable";
  public static final String popUpCenteredTag = "popUpCentered";
  public static final String popUpLocationLeftTag = "popUpLocationLeft";
  public static final String popUpLocationTopTag = "popUpLocationTop";
  public static final String popUpScrollbarsTag = "popUpScrollbars";
  public static final String popUpToolbarTag = "popUpToolbar";
  public static final String popUpMenubarTag = "popUpMenubar";
  public static final String popUpLocationBarTag = "popUpLocationBar";
  public static final String popUpStatusBarTag = "popUpStatusBar";
  
  public static final String hiddenValue = "hidden";
  public static final String visibleValue2 = "visible";
  public static final String lockedValue = "locked";
  public static final String onTopValue = "onTop";
  /**
   * visibleValue2 repeats visibleValue's "visible". hiddenValue, lockedValue and onTopValue have
   * no duplicate.
   */
  public static final String lockTypeTag = "lockType";
  
  public static final String infoTag = "info";  
  
  public static final String tooltipTag = "tooltip";
  
  public static final String userIdTag = "userID";
  public static final String isDefaultTag = "isDefault";
  public static final String modelIdTag = "modelID";
  public static final String customIdTag = "customID";
    
  public static final String backupsTag = "backups";
  public static final String backupTag = "backup";
  public static final String idTag4 = "id"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String fileTag = "file";
  public static final String pathTag3 = "path"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  public static final String defaultValueTag2 = "defaultValue";
  public static final String placeholderTag = "placeholder";
  public static final String colorTag = "color";
  
  public static final String descriptorTag = "descriptor";
  public static final String manualConditionTag = "manualCondition";
  public static final String eventConditionTag = "eventCondition";
  /**
   * blExpressionTag holds "BLExpression" with two leading capitals, so "blExpression" would not
   * match it.
   */
  public static final String blExpressionTag = "BLExpression";
  
  public static final String valueOperator = "Value";
  public static final String functionOperator = "Function";
  public static final String differenceOperator = "Difference";
  public static final String equalsOperator = "Equals";
  public static final String greaterOperator = "Greater";
  public static final String greaterOrEqualsOperator = "GreaterOrEquals";
  public static final String lessOperator = "Less";
  public static final String lessOrEqualsOperator = "LessOrEquals";
  public static final String emptyOperator = "Empty";
  public static final String andOperator = "And";
  public static final String orOperator = "Or";
  /**
   * The operator values are capitalised, and xorOperator is "XOr" with an uppercase O, so "Xor" or
   * "XOR" would not equal it under equals.
   */
  public static final String xorOperator = "XOr";
  public static final String notOperator = "Not";
  public static final String divisionOperator = "Division";
  public static final String multiplyOperator = "Multiply";
  public static final String plusOperator = "Plus";
  public static final String minusOperator = "Minus";
  public static final String concatOperator = "Concat";
  public static final String countOperator = "Count";
  public static final String sqrtOperator = "Sqrt";
  public static final String modOperator = "Mod";
  public static final String powerOperator = "Power";
  public static final String substringOperator = "Substring";
  public static final String indexOfOperator = "IndexOf";
  public static final String roundOperator = "Round";
  public static final String percentOperator = "Percent";
  public static final String absOperator = "Abs";
  public static final String floorOperator = "Floor";
  public static final String ceilOperator = "Ceil";
  public static final String avgOperator = "Avg";
  public static final String maxOperator = "Max";
  public static final String minOperator = "Min";
  public static final String upperOperator = "Upper";
  public static final String lowerOperator = "Lower";
  public static final String firstUpperOperator = "FirstUpper";
  public static final String containsOperator = "Contains";
  public static final String regExpOperator = "RegExp";
  public static final String newOperator = "New";
  public static final String modifyOperator = "Modify";
  public static final String deleteOperator = "Delete";
  public static final String filterOperator = "Filter";
  public static final String selectOperator = "Select";
  public static final String sortOperator = "Sort";
  /**
   * Several data operators are a basic operator's value with a suffix added, such as "Avg" and
   * "AvgData", "Count" and "CountData", or "Select" and "SelectDistinct". startsWith("Avg") is
   * true for both members of such a pair, so only an exact comparison separates them.
   */
  public static final String sumDataOperator = "SumData";
  public static final String avgDataOperator = "AvgData";
  public static final String maxDataOperator = "MaxData";
  public static final String minDataOperator = "MinData";
  public static final String countDataOperator = "CountData";
  public static final String selectDistinctOperator = "SelectDistinct";
  public static final String filterDistinctOperator = "FilterDistinct";
  public static final String addDataOperator = "AddData";
  public static final String removeDataOperator = "RemoveData";
  public static final String firstPageOperator = "FirstPage";
  public static final String lastPageOperator = "LastPage";
  public static final String previousPageOperator = "PreviousPage";
  public static final String nextPageOperator = "NextPage";
  public static final String intersectOperator = "Intersect";
  /**
   * containsAreaOperator ("ContainsArea") begins with containsOperator's "Contains", so a prefix
   * test matches both, while equals matches one only.
   */
  public static final String containsAreaOperator = "ContainsArea";
  
  public static final String mutableTypeTag = "mutableType";
  public static final String textConstantValue = "textConstant";
  public static final String imageConstantValue = "imageConstant";
  public static final String dateConstantValue = "dateConstant";
  public static final String systemDateValue = "systemDate";
  public static final String systemTimeValue = "systemTime";
  public static final String mutableValue = "mutable";
  public static final String variableValue = "variable";
  public static final String attributeValue = "attribute";
  /**
   * emptyValue ("empty") differs from emptyOperator ("Empty") only in case.
   */
  public static final String emptyValue = "empty";
  public static final String randomValue = "random";
  /**
   * textValue2 holds "text", like textTag and textValue, and dateValue holds "date", like dateTag
   * and dateAttrTag.
   */
  public static final String textValue2 = "text"; //ESTA ETIQUETA ES IGUAL QUE OTRA
  public static final String dateValue = "date";
  public static final String windowWidthValue = "windowWidth";
  public static final String windowHeightValue = "windowHeight";
  public static final String windowScrollXValue = "windowScrollX";
  public static final String windowScrollYValue = "windowScrollY";
  public static final String cursorXValue = "cursorX";
  public static final String cursorYValue = "cursorY";
  public static final String isNumberValue = "isNumber";
  public static final String isEmailValue = "isEmail";
  public static final String isPercentageValue = "isPercentage";
  public static final String isMoneyValue = "isMoney";
  public static final String isPhoneValue = "isPhone";
  public static final String isPostalCodeValue = "isPostalCode";
  public static final String isCreditCardValue = "isCreditCard";
  public static final String isUrlValue = "isUrl";
  
  
  public static final String holderIdTag = "holderId";
  public static final String contextIdTag = "contextID";
  public static final String variableNameTag = "variableName";
  public static final String attributeNameTag = "attributeName";
  /**
   * variableTag and variableValue both hold "variable", so a name and a value spelled with that
   * word are the same string.
   */
  public static final String variableTag = "variable";
  public static final String globalVariablesTag = "globalVariables";
  public static final String colorTag2 = "color";  //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
    
  public static final String foldersTag = "folders";
  public static final String folderTag2 = "folder"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String folderManagerTag = "folderManager";
  public static final String isModelFolderTag = "isModelFolder";
  
  public static final String popUpTag2 = "popUp"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String folderPositionTag = "folderPosition";

  public static final String bgColorTag = "bgcolor";
  /**
   * bgColorTag and fgColorTag run together in lowercase ("bgcolor"), unlike colorTag's plain
   * "color" and the camelCase oddColorTag ("oddColor").
   */
  public static final String fgColorTag = "fgcolor";
  public static final String leftTag = "left";
  public static final String topTag = "top";
  public static final String widthTag3 = "width";  //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String heightTag3 = "height"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  
  public static final String vertexPosTag = "vertexPos";
  public static final String vertexLocationTag = "vertexLocation";
  public static final String vertexOffsetTag = "vertexOffset";
  public static final String boxHeightTag = "boxHeight";
  public static final String boxWidthTag = "boxWidth";  
  public static final String baseOffset1Tag = "baseOffset1";
  public static final String baseOffset2Tag = "baseOffset2";
  
  public static final String scenarioItemTag2 = "scenarioItem";  //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String typeTag10 = "type"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String edgesTag = "edges";
  
  public static final String edgeTag = "edge";
  public static final String sourceTag = "source";
  public static final String targetTag2 = "target"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String pointTag = "point"; 
  public static final String uuidTag = "uuid";
  public static final String noteTextTag = "noteText";
  public static final String idTag5 = "id"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String nameTag10 = "name"; //ESTA ETIQUETA ES IGUAL QUE OTRA ETIQUETA
  public static final String boundsTag = "bounds";
  public static final String formatsTag = "formats";
  public static final String formatTag = "format";
  public static final String sizeTag = "size";
  public static final String extensionTag = "extension";
  
  public static final String trimTag = "trim";
  public static final String backgroundTag = "background";
  
  /**
   * timeTag ("time") is a separate string from timestampTag ("timestamp") and systemTimeValue
   * ("systemTime"), so none of the three equals another.
   */
  public static final String timeTag = "time";
  
}
