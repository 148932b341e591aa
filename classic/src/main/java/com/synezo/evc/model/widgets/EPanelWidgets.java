/*
 * Lists every palette entry along with what it needs. Each entry has a display string, used by
 * toString and as the icon file name, and locale keys resolved against the locale.Operations
 * bundle. It also has the Operation class that creates it, which is null for some, and a
 * creationType flag. hasDialog tells callers whether that class descends from OperationWithDialog,
 * which decides whether getOperationWithDialog's cast holds. Comment markers in the list give the
 * palette group each run of constants belongs to.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.operations.NewDataGridOperation;
import com.synezo.evc.operations.NewDataListOperation;
import com.synezo.evc.operations.NewPaginationIndexOperation;
import com.synezo.evc.operations.NewPaginationSummaryOperation;
import com.synezo.evc.operations.NewUserWidgetOperation;
import com.synezo.evc.operations.actions.NewBrowserDocumentOperation;
import com.synezo.evc.operations.actions.NewBrowserFlashOperation;
import com.synezo.evc.operations.actions.NewBrowserHtmlOperation;
import com.synezo.evc.operations.actions.NewBrowserUrlOperation;
import com.synezo.evc.operations.actions.NewBrowserWebsiteOperationWithDialog;
import com.synezo.evc.operations.actions.NewButtonOperation;
import com.synezo.evc.operations.actions.NewCalloutOperation;
import com.synezo.evc.operations.actions.NewCheckBoxFieldOperation;
import com.synezo.evc.operations.actions.NewCheckBoxOperation;
import com.synezo.evc.operations.actions.NewDateFieldOperation;
import com.synezo.evc.operations.actions.NewDateTimeFieldOperation;
import com.synezo.evc.operations.actions.NewEllipseOperation;
import com.synezo.evc.operations.actions.NewFileUploadFieldOperation;
import com.synezo.evc.operations.actions.NewImageContentOperation;
import com.synezo.evc.operations.actions.NewImageMapOperation;
import com.synezo.evc.operations.actions.NewLabelOperation;
import com.synezo.evc.operations.actions.NewLineArrowBlockOperation;
import com.synezo.evc.operations.actions.NewLineOperation;
import com.synezo.evc.operations.actions.NewListSelectorOperation;
import com.synezo.evc.operations.actions.NewMultiListSelectorOperation;
import com.synezo.evc.operations.actions.NewNativeSelectBOAttribute;
import com.synezo.evc.operations.actions.NewRadioButtonGridOperation;
import com.synezo.evc.operations.actions.NewRadioButtonOperation;
import com.synezo.evc.operations.actions.NewRectangleOperation;
import com.synezo.evc.operations.actions.NewRichTextOperation;
import com.synezo.evc.operations.actions.NewSelectBOAttribute;
import com.synezo.evc.operations.actions.NewTabbedBoxOperation;
import com.synezo.evc.operations.actions.NewTextFieldOperation;
import com.synezo.evc.operations.actions.NewTimeFieldOperation;
import com.synezo.evc.operations.actions.NewTriangleOperation;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
import com.synezo.evc.operations.actions.navigationComponents.NewMenuItemOperation;
import com.synezo.evc.operations.actions.navigationComponents.NewMenuOperation;
import com.synezo.evc.operations.actions.navigationComponents.NewNavigationTreeOperation;
import com.synezo.evc.operations.actions.navigationComponents.NewNodeTreeOperation;
import com.synezo.evc.operations.actions.tables.NewTableOperation;
import com.synezo.evc.operations.actions.tables.NewTextTableOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ResourceBundle;

import locale.SXDLocale;
import com.swtdesigner.ResourceManager;
import com.synezo.evc.igu.main.EVCPlugin;
import org.eclipse.swt.graphics.Image;
import java.io.File;

/**
 * Enumerado estático con las operaciones disponibles en cada panel, el nombre, locale del nombre no,  tooltip, 
 * operación y parámetro auxiliar
 */
@SuppressWarnings("unchecked")
public enum EPanelWidgets {
	//--STATIC_INFORMATION---
	RICH_TEXT("paragraph", "RichText", "WidgetToolTip", NewRichTextOperation.class, null,true), 
	IMAGE("image", "Image", "WidgetImageToolTip",NewImageContentOperation.class, null,true), 
	BROWSER_HTML("browser html", "BrowserHtml", "WidgetBrowserHtmlToolTip",  NewBrowserHtmlOperation.class, null,true), 
	BROWSER_URL("browser url", "BrowserUrl", "WidgetBrowserHtmlToolTip",  NewBrowserUrlOperation.class, null,true), 
	BROWSER_DOCUMENT("browser document", "BrowserDocument", "WidgetBrowserHtmlToolTip",  NewBrowserDocumentOperation.class, null,true), 
	BROWSER_FLASH("browser flash", "BrowserFlash", "WidgetFlashToolTip",  NewBrowserFlashOperation.class, null,true), 
	/**
	 * hasDialog decides from the class hierarchy, not from the "WithDialog" suffix in this
	 * operation's name.
	 */
	BROWSER_WEBSITE("browser website", "BrowserWebsite", "WidgetBrowserHtmlToolTip", NewBrowserWebsiteOperationWithDialog.class, null, false), 
	TABLE("table", "Table", "WidgetToolTip", NewTableOperation.class, null,true), 
	TEXT_TABLE("textTable", "TextTable", "WidgetToolTip", NewTextTableOperation.class, null,true), 
	LABEL("text", "Label", "WidgetToolTip", NewLabelOperation.class, null,true), 
	//---INFORMATION_ENTRY----
	TEXT_FIELD("text field", "TextField", "WidgetToolTip", NewTextFieldOperation.class, null,true), 
	CHECK_BOX_FIELD("check box field", "CheckBoxField", "WidgetToolTip", NewCheckBoxFieldOperation.class, null,false), 
	DATE_FIELD("date field", "DateField", "WidgetToolTip", NewDateFieldOperation.class, null,true), 
	TIME_FIELD("time field", "TimeField", "WidgetToolTip", NewTimeFieldOperation.class, null,true), 
	DATE_TIME_FIELD("date time field", "DateTimeField", "WidgetToolTip", NewDateTimeFieldOperation.class, null,true), 
	FILE_UPLOAD_FIELD("file upload field", "FileUploadField", "WidgetToolTip", NewFileUploadFieldOperation.class, null,true),
	//---OPTION_SELECTION--
    SELECTION_LIST("selection list", "SelectionList", "WidgetToolTip", NewListSelectorOperation.class, null,true),
    MULTISELECTION_LIST("multiselection list", "MultiSelectionList", "WidgetToolTip", NewMultiListSelectorOperation.class, null,true),
    /**
     * The display string differs from COMBO_BOX ("combo box" against "custom combo box"), so the
     * two load different icon files.
     */
    NATIVE_COMBO_BOX("combo box", "ComboBox", "WidgetToolTip", NewNativeSelectBOAttribute.class, null,true),
    COMBO_BOX("custom combo box", "CustomComboBox", "WidgetToolTip", NewSelectBOAttribute.class, null,true),
    RADIO_BUTTON("radio button", "RadioButton", "WidgetToolTip", NewRadioButtonOperation.class, null,true),
    CHECK_BOX("check box", "CheckBox", "WidgetToolTip", NewCheckBoxOperation.class, null,true),
    //---NAVIGATION_COMPONENTS---
    MENU("menu", "Menu", "WidgetToolTip", NewMenuOperation.class, null,true),
    TREE("tree", "Tree", "WidgetToolTip", NewNavigationTreeOperation.class, null,true),
    MENU_ITEM("menu item", "MenuItem", "WidgetMenuItemToolTip", NewMenuItemOperation.class, null,false),
    NODE_TREE("node tree", "TreeNode", "WidgetNodeTreeToolTip", NewNodeTreeOperation.class, null,false),
    //---FIGURES----
    BUTTON("button", "Button", "WidgetToolTip", NewButtonOperation.class, null,true),
    IMAGESMAP("imagesmap", "ImagesMap", "WidgetToolTip", NewImageMapOperation.class, null,true),
	//---LIST_COMPONENTS---
	LIST("list", "List", "WidgetToolTip", NewDataListOperation.class, null, false), 
	DATAGRID("datagrid", "Datagrid", "WidgetToolTip", NewDataGridOperation.class, null, false), 
	PAGINATION_SUMMARY("pagination summary", "PaginationSummary", "WidgetResumePaginationToolTip", NewPaginationSummaryOperation.class, null,true),
	PAGES_IN_LIST("pages in list", "PagesInList", "WidgetResumePaginationToolTip", NewPaginationIndexOperation.class, null,true),
	RADIO_BUTTON_GRID("radio button field","RadioButtonGrid","WidgetToolTip",NewRadioButtonGridOperation.class, null,false),	
    RECTANGLE("rectangle", "Rectangle","WidgetToolTip",NewRectangleOperation.class,null,true),
    ELLIPSE("ellipse", "Ellipse","WidgetToolTip",NewEllipseOperation.class,null,true) ,
    TRIANGLE("triangle","Triangle","WidgetToolTip",NewTriangleOperation.class,null,true),
    CALLOUT("callout","Callout","WidgetToolTip",NewCalloutOperation.class,null,true),
    LINE_HORITZONTAL("line", "Line", "WidgetToolTip", NewLineOperation.class, null,true), 
    LINE_ARROW_OPEN("line arrow open", "Arrow", "WidgetToolTip", NewLineArrowBlockOperation.class, null,true), 
    TABBEDBOX("tabbed box", "TabbedBox", "WidgetToolTip", NewTabbedBoxOperation.class, null,true), 
    /**
     * USER, FUNCTION and CONSTANT have a null name key, and ResourceBundle.getString(null) throws
     * NullPointerException, so getLocaleName must not be called on them.
     */
    USER("user", null, "WidgetToolTip", NewUserWidgetOperation.class, null,false),
    /**
     * A null operation class makes getOperation return null and hasDialog return false.
     */
    FUNCTION ("functions", null, "WidgetToolTip", null, null ,true),
    CONSTANT ("constants", null, "WidgetToolTip", null, null ,true),
	//---FIGURES---
	EXECUTION_UNIT("executionUnit", "ExecutionUnit", "WidgetScenarioToolTip", null, null,false),
	SCREEN("screen", "Screen", "WidgetScenarioToolTip", null, null,false),
	DECISION("decision", "Decision", "WidgetScenarioToolTip", null, null,false),
	NOTE("note", "Note", "WidgetScenarioToolTip", null, null,false);
	
    /**
     * Loaded once when the enum class initializes, using the locale current at that moment; a
     * later locale change is not picked up. A missing bundle fails the enum's initialization.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	
	/** Nombre a mostrar */
	private String displayName;
	/** Nombre del locale del nombre*/
	private String localeNameKey;	
	/** Nombre del locale del mensaje de la ayuda */
	private String localeTooltipKey;	
	/** Clase con las operaciones afectadas */
	private Class<? extends Operation> operationClass;	
	/**
	 * Last constructor argument, returned unchanged by getCreationType. It is true for most
	 * entries and false for, among others, CHECK_BOX_FIELD, LIST and DATAGRID.
	 */
	private boolean creationType;
	
	/** 
	 * Constructor privado de la enumeración
	 * @param name Nombre a mostrar
	 * @param localeName Nombre del locale del nombre
	 * @param localeMsg nombre del locale del mensaje
	 * @param operationClass Operación que será llamada al crear el elemento
	 * @param auxiliaryParameterName Parametro auxiliar
	 */
	private EPanelWidgets(String name, String localeName, String localeMsg, Class<? extends Operation> operationClass, Class<?> auxiliaryParameterName, boolean creationType ){
		// displayName serves as both the toString value and the icon file base name, so changing
		// it means renaming the .gif.
		this.displayName=name;
		this.localeNameKey=localeName;
		this.localeTooltipKey=localeMsg;
		this.operationClass=operationClass;
		this.creationType = creationType;
	}
	
	@Override	
	public String toString() {
		// Printing TEXT_FIELD yields "text field", not the constant name.
		return displayName;
	}
	
	public String getLocaleName(){
		// The key is looked up on each call; an unknown key throws MissingResourceException.
		// Example: TEXT_FIELD looks up "TextField".
		return bundle.getString(localeNameKey);
	}	
	
	public String getLocaleTooltip(){
		// Many entries share "WidgetToolTip", so they show the same tooltip text.
		return bundle.getString(localeTooltipKey);
	}
	
	public Class<? extends Operation> getOperation(){
		// Returns null for FUNCTION, CONSTANT, EXECUTION_UNIT, SCREEN, DECISION and NOTE.
		return operationClass;
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	public Class<? extends OperationWithDialog> getOperationWithDialog(){
		// The cast through the raw Class is unchecked; the result really is an OperationWithDialog
		// subtype only when hasDialog() returns true.
		return (Class<? extends OperationWithDialog>)(Class)operationClass;
	} 
	
	public boolean getCreationType() {
		return creationType;
	}
	

    /**
     * Determina si la clase de la operación deriva de OperationWithDialog.
     * 
     * @return boolean 
     */
    private boolean isDialogOperation() {    	
    	// Walks the superclass chain from the operation class up to Object, whose superclass is
    	// null. A class two levels below OperationWithDialog matches after two getSuperclass
    	// steps. A null operationClass skips the loop and gives false.
    	Class<?> clazz = operationClass;
    	while (clazz!=null) {
    		if (clazz == OperationWithDialog.class) {
    			return true;
    		}
    		clazz = clazz.getSuperclass();
    	}

    	return false;
    }
    
    /** 
     * Indica si la operación tiene diálogo 
     * @return boolean - true: la operación tiene diálogo.
     */
    public boolean hasDialog() {
    	// Recomputes on every call; nothing is cached.
    	return isDialogOperation();
    }

    /**
     * The palette icon of the widget: icons/EvcPalette icons/<display name>.gif.
     */
    public Image getIcon() {
        // Example: TEXT_FIELD resolves to icons, then "EvcPalette icons", then "text field.gif",
        // joined with the platform's File.separator.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons"
                + File.separator + displayName + ".gif"));
    }
}
