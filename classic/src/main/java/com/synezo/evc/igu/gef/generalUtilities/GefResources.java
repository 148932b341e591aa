/*
 * Holds, as static fields filled when the class is first loaded, the platform flags, fonts,
 * colours, icon descriptors, images, cursors, sizes and limits that the GEF editors share, plus a
 * few helper methods. Static initialisers run top to bottom, so fields that read other fields
 * (aliases, cursors built from image data, the label flag taken from its default) depend on being
 * declared after what they read. Icons are resolved through getIconDescriptor, which builds a path
 * inside the plugin's icons folder and asks EVCPlugin for a descriptor. The label-visibility flag
 * is private and changed through setLabelShown, which announces changes through a
 * PropertyChangeSupport whose event source is the one private instance; listeners join through
 * addChangeListener. The remaining helpers locate a working folder under the temporary directory
 * and check names and text.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.XMLUtils;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Shared platform flags, fonts, colours, icons, cursors and sizes
 * used by the GEF editors.
 */
public class GefResources 
{
	
	/** Whether the application is running on a Mac */
	public static final boolean isMacPlatform = SWT.getPlatform().equals("carbon") //$NON-NLS-1$
		|| SWT.getPlatform().equals("cocoa"); //$NON-NLS-1$
	
	/** Whether the platform is MacOs X Carbon */
	public static final boolean isCarbon = SWT.getPlatform().equals("carbon");
	
	/** Whether the platform is MacOs X Cocoa */
	public static final boolean isCocoa = SWT.getPlatform().equals("cocoa");

	/** Whether the application is running on Windows 7 or Windows Vista */
	public static final boolean isWindows7OrVista = 
		System.getProperty("os.name").contains("Windows 7") ||
		System.getProperty("os.name").contains("Windows Vista");
	
	/** Whether the application is running on Windows */
	public static final boolean isWindows = 
		System.getProperty("os.name").toLowerCase().startsWith("win");
	
	/** Reference screen resolution, in DPI */
	public static final int BASE_DPI = 96;
	
	/** Current DPI of the screen */
	public static final Point screenDpi = 
		Display.getDefault().getDPI();

	/**
	 * Initialised by calling createLogger while the class loads, before any font, colour or image
	 * field, so the system property that method sets exists before the rest of class
	 * initialisation runs. The declared type is Category because log4j's Logger extends Category.
	 */
	public static final Category LOGGER = createLogger();
	
	/** The platform-dependent temporal directory */
	private static final String TEMP_DIR = System.getProperty("java.io.tmpdir");

	/** The Java class path */
	public static final String CLASS_PATH = System.getProperty("java.class.path");
	
	/** The widget definitions file path, with platform-dependent separator characters */
	public static final String WIDGETS_XML_PATH = "etc" + File.separator + "widgets.xml";

	/** The palette widget definitions file path, with platform-dependent separator characters */
	public static final String PALETTE_WIDGETS_XML_PATH = "etc" + File.separator + "paletteWidgets.xml";
	
	/**
	 * Fonts come from SWTResourceManager or ResourceManager by face name, height in points and
	 * style; the five-argument form also takes strikeout and underline flags, both false except in
	 * the underlined variant below.
	 */
	public static final Font VERDANA_8 = 
		SWTResourceManager.getFont("Verdana", 8, SWT.NORMAL);

	/**
	 * A one-point font obtained through ResourceManager rather than SWTResourceManager.
	 */
	public static final Font VERDANA_1 = 
		ResourceManager.getFont("Verdana", 1, SWT.NORMAL);

	public static final Font ARIAL_BOLD_9 = 
		SWTResourceManager.getFont("Arial", 9, SWT.BOLD);

	public static final Font VERDANA_8_UNDERLINE = 
		SWTResourceManager.getFont("Verdana", 8, 32, false, true);

	public static final Font VERDANA_8_ITALIC = 
		SWTResourceManager.getFont("Verdana", 8, SWT.ITALIC);

	public static final Font VERDANA_20 = 
		SWTResourceManager.getFont("Verdana", 20, SWT.NORMAL, false, false);

	public static final Font ARIAL_8 = 
		ResourceManager.getFont("Arial", 8, SWT.NORMAL);

	/**
	 * Colours are looked up by red, green and blue components in the range 0 to 255; for example
	 * (238, 238, 238) below is a light grey and backs the several background aliases further down.
	 */
	public static final Color WHITE = SWTResourceManager.getColor(255, 255, 255);
	public static final Color BLACK = SWTResourceManager.getColor(0, 0, 0);
	public static final Color LIGHT_GRAY = SWTResourceManager.getColor(238, 238, 238);
	public static final Color GRAY_199 = SWTResourceManager.getColor(199, 199, 199);
	public static final Color PALE_YELLOW = SWTResourceManager.getColor(254, 245, 130);
	public static final Color YELLOW = SWTResourceManager.getColor(255, 226, 100);
	public static final Color GRAY_240 = SWTResourceManager.getColor(240, 240, 240);
	public static final Color SLATE_GRAY = SWTResourceManager.getColor(160, 160, 165);
	public static final Color ORANGE = SWTResourceManager.getColor(237, 129, 21);

	/**
	 * These four colours go through ResourceManager while their neighbours use SWTResourceManager;
	 * BUTTON_FACE has the same components as GRAY_240.
	 */
	public static final Color BUTTON_FACE = ResourceManager.getColor(240, 240, 240);
	public static final Color GRAY_219 = ResourceManager.getColor(219, 219, 219);
	public static final Color GRAY_150 = ResourceManager.getColor(150, 150, 150);
	public static final Color GRAY_92 = ResourceManager.getColor(92, 92, 92);
	public static final Color OFF_WHITE = SWTResourceManager.getColor(250,250,250);
	public static final Color GRAY_220 = SWTResourceManager.getColor(220,220,220);
	public static final Color WHITE_FILL = SWTResourceManager.getColor(255,255,255);
	
	/**
	 * An alias, not a new colour: DEFAULT_BACKGROUND, CANVAS_BACKGROUND and SHELL_BACKGROUND all
	 * hold the very object in LIGHT_GRAY, so they can only differ if this line is changed to a
	 * separate lookup.
	 */
	public static final Color DEFAULT_BACKGROUND = LIGHT_GRAY;
	public static final Color STEEL_BLUE = SWTResourceManager.getColor(86, 138, 173);
	/**
	 * Draw2d's ColorConstants.white, a colour owned by Draw2d rather than built from components
	 * here; HIGHLIGHT_WHITE, PANEL_WHITE and WHITE_HOVER use the same constant.
	 */
	public static final Color DRAW2D_WHITE = ColorConstants.white;

	/**
	 * LABEL_FONT and TITLE_FONT both alias ARIAL_BOLD_9, so a change to that font reaches labels
	 * and titles together.
	 */
	public static final Font LABEL_FONT = ARIAL_BOLD_9;
	public static final Color DEFAULT_BORDER = GRAY_199;

	public static final Color GRAY_234 = SWTResourceManager.getColor(234,234,234);
	public static final Color GRAY_192 = SWTResourceManager.getColor(192,192,192);
	public static final Color GRAY_127 = SWTResourceManager.getColor(127, 127, 127);
	/**
	 * Built from the same components as GRAY_199 but through its own lookup, so callers comparing
	 * by reference should not assume it is the object held by GRAY_199 or DEFAULT_BORDER.
	 */
	public static final Color SILVER = SWTResourceManager.getColor(199,199,199);
	public static final Color LIGHT_GREEN = SWTResourceManager.getColor(147,213,95);
	public static final Color PALE_GREEN = SWTResourceManager.getColor(231, 240, 213);
	public static final Color RED = ResourceManager.getColor(225, 0, 0);
	public static final Color NEAR_WHITE = ResourceManager.getColor(255, 255, 254);
	/**
	 * Differs from STEEL_BLUE only in the green component, 136 against 138.
	 */
	public static final Color BLUE_GRAY = SWTResourceManager.getColor(86, 136, 173);
	public static final Color HIGHLIGHT_WHITE = ColorConstants.white;
	public static final Font TITLE_FONT = ARIAL_BOLD_9;
	public static final Color GRAY_137 = SWTResourceManager.getColor(137, 137, 137);
	public static final Color DRAW2D_BLACK = ColorConstants.black;
	/**
	 * Resolves to Draw2d's black through DRAW2D_BLACK, which must be declared above this line for
	 * the alias to be non-null.
	 */
	public static final Color DEFAULT_TEXT_COLOR = DRAW2D_BLACK;
	public static final Color CANVAS_BACKGROUND = LIGHT_GRAY;
	public static final Color PANEL_WHITE = ColorConstants.white;
	public static final Color SHELL_BACKGROUND = LIGHT_GRAY;
	public static final Color LIGHT_BLUE = SWTResourceManager.getColor(159,187,208);
	public static final Color PALE_BLUE = SWTResourceManager.getColor(185,199,218);
	
	/**
	 * Another alias of GRAY_199, shared with DEFAULT_BORDER.
	 */
	public static final Color SELECTION_BORDER = GRAY_199;
	
	/**
	 * VERDANA_8_PLAIN and VERDANA_8_REGULAR request the same face, height and flags as each other.
	 */
	public static final Font VERDANA_8_PLAIN = 
		SWTResourceManager.getFont("Verdana", 8, SWT.NORMAL, false, false);
	public static final Color BUTTON_GRAY_212 = SWTResourceManager.getColor(212, 208, 199);
	public static final Color GRAY_128 = SWTResourceManager.getColor(128,128,128);
	public static final Color GRAY_64 = SWTResourceManager.getColor(64,64,64);
	public static final Font VERDANA_8_REGULAR = 
		SWTResourceManager.getFont("Verdana", 8, SWT.NORMAL, false, false);
	/**
	 * The face name is written in lower case here, unlike the other Arial fonts.
	 */
	public static final Font ARIAL_BOLD_14 = 
		SWTResourceManager.getFont("arial", 14, SWT.BOLD, false, false);
	public static final Color PALE_GRAY_BLUE = SWTResourceManager.getColor(234,239,243);
	public static final Color GOLD = SWTResourceManager.getColor(243,209,115);
	public static final Color SKY_BLUE = SWTResourceManager.getColor(195, 217, 255);
	public static final Color INDIGO = SWTResourceManager.getColor(93,89,187);
	public static final Color TEAL_GRAY = SWTResourceManager.getColor(169, 188, 191);
	public static final Color WHITE_HOVER = ColorConstants.white;
	public static final Color NEAR_BLACK = SWTResourceManager.getColor(18, 18, 18);
	public static final Color SLATE_BLUE = SWTResourceManager.getColor(84,98,145);
	public static final Color DARK_SLATE = SWTResourceManager.getColor(72,73,75);
	public static final Color STEEL_GRAY = SWTResourceManager.getColor(123,162,191);
	public static final Color ICE_BLUE = SWTResourceManager.getColor(199,215,228);
	
	public static final Color LIGHT_SLATE = SWTResourceManager.getColor(223, 226, 228);
	
	public static final Color MEDIUM_BLUE = SWTResourceManager.getColor(147,179,202);
	
	/**
	 * Alias of MEDIUM_BLUE, so it relies on that field being initialised on the line above.
	 */
	public static final Color SELECTED_BLUE = MEDIUM_BLUE;
	public static final int BORDER_WIDTH = 3;

	public static final Color GRAY_200 = SWTResourceManager.getColor(200, 200, 200);
	public static final Color DISABLED_GRAY = SWTResourceManager.getColor(150, 150, 150);
	public static final Color LAVENDER = SWTResourceManager.getColor(206,217,255);
	/**
	 * Alias of GRAY_200; DISABLED_GRAY, by contrast, is a fresh lookup with the components of
	 * GRAY_150.
	 */
	public static final Color PLACEHOLDER_GRAY = GRAY_200;
	public static final Color GRAY_BLUE_180 = SWTResourceManager.getColor(180, 180, 192);
	
	public static final Color GRAY_210 = SWTResourceManager.getColor(210,210,210);
	public static final Color ROYAL_BLUE = SWTResourceManager.getColor(49,106,197);
	public static final Color LIME = SWTResourceManager.getColor(200,255,0);
	public static final Color DARK_GREEN = SWTResourceManager.getColor(40,70,10);
	public static final Color PLUM = SWTResourceManager.getColor(182, 89, 120);
	public static final Color DARK_PLUM = SWTResourceManager.getColor(90,40,60);
	
	/**
	 * System colours taken from the default Display in a fixed order: title background, title
	 * gradient, widget background; code indexing this array depends on that order. SWT owns system
	 * colours, so they are not meant to be disposed by callers.
	 */
	public static final Color[] SYSTEM_COLORS = {
		Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
		Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),
		Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND)
	};

	public static final Color WHITE_OVERLAY = SWTResourceManager.getColor(255,255,255);
	
	/************************************************************************
	 * Images
	 ************************************************************************/
	public static final Image WARNING_ICON =
		getIconDescriptor("warning.gif").createImage();
	/**
	 * Like WARNING_ICON and CROSS_IMAGE, this is an Image created eagerly at class load through
	 * createImage, so it holds an operating-system resource from then on; the ImageDescriptor
	 * fields below create nothing until a caller asks for an image.
	 */
	public static final Image WARNING_CONTEXT_ICON =
		getIconDescriptor("warningContext.gif").createImage();
	/**
	 * Each descriptor field calls getIconDescriptor with a file name relative to the shared icon
	 * subfolder; the extension must match the file on disk.
	 */
	public static final ImageDescriptor NEW_STATE_ICON =
		getIconDescriptor("newState.gif");
	public static final ImageDescriptor RUN_EXC_ICON =
		getIconDescriptor("run_exc.gif");
	/**
	 * Points at the same file as RUN_EXC_ICON through a separate descriptor; replacing run_exc.gif
	 * changes both.
	 */
	public static final ImageDescriptor RUN_EXC_ICON_2 =
		getIconDescriptor("run_exc.gif");
	public static final ImageDescriptor ERASER_ICON =
		getIconDescriptor("eraser.png");
	public static final ImageDescriptor PIPETTE_ICON =
		getIconDescriptor("pipette.png");
	public static final ImageDescriptor TRANSPARENT_COLOR_ICON =
		getIconDescriptor("transparentColor.gif");
	public static final ImageDescriptor BROOM_ICON =
		getIconDescriptor("broom.png");
	public static final ImageDescriptor BROOM_GEAR_ICON =
		getIconDescriptor("broom-gear.png");
	public static final ImageDescriptor ERASE_DISABLE_ICON =
		getIconDescriptor("eraseDisable.gif");
	public static final ImageDescriptor ERASE_ICON =
		getIconDescriptor("erase24.gif");
	public static final ImageDescriptor ENABLE_ICON =
		getIconDescriptor("enable.gif");
	public static final ImageDescriptor ENABLE_DISABLE_ICON =
		getIconDescriptor("enableDisable.gif");
	public static final ImageDescriptor DISABLE_ICON =
		getIconDescriptor("disable.gif");
	public static final ImageDescriptor DISABLE_DISABLE_ICON =
		getIconDescriptor("disableDisable.gif");
	public static final ImageDescriptor COPY_ICON =
		getIconDescriptor("copy.png");
	public static final ImageDescriptor PASTE_ICON =
		getIconDescriptor("paste.png");
	public static final ImageDescriptor CUT_ICON =
		getIconDescriptor("cut.png");
	public static final ImageDescriptor UNDO_ICON =
		getIconDescriptor("undo.png");
	public static final ImageDescriptor REDO_ICON =
		getIconDescriptor("redo.png");
	public static final ImageDescriptor MENU_ICON =
		getIconDescriptor("menu.gif");
	public static final ImageDescriptor NAVIGATION_TREE_ICON =
		getIconDescriptor("navigation_tree.gif");
	public static final ImageDescriptor BUTTON_LINK_ICON =
		getIconDescriptor("button.link.gif");
	public static final ImageDescriptor MENU_DISABLED_ICON =
		getIconDescriptor("menudisable.gif");
	public static final ImageDescriptor MENU_24_ICON =
		getIconDescriptor("menu24x24.gif");
	public static final ImageDescriptor NEW_LIST_ICON =
		getIconDescriptor("new_list.gif");
	public static final ImageDescriptor NEW_LIST_DISABLED_ICON =
		getIconDescriptor("new_listDis.gif");
	public static final ImageDescriptor NEW_ASSOCIATION_LIST_ICON =
		getIconDescriptor("new_Association_list.gif");
	public static final ImageDescriptor NEW_ASSOCIATION_LIST_DISABLED_ICON =
		getIconDescriptor("new_Association_list_Dis.gif");
	public static final ImageDescriptor NEW_ZONE_ICON =
		getIconDescriptor("newZoneInContent.gif");
	public static final ImageDescriptor ADD_LIST_COLUMN_ICON =
		getIconDescriptor("addListColumnV2.gif");
	public static final ImageDescriptor ADD_LIST_COLUMN_DISABLED_ICON =
		getIconDescriptor("addListColumnV2Disable.gif");
	public static final ImageDescriptor NEW_GROUP_ITEM_ICON =
		getIconDescriptor("newGroupItemV2.gif");
	public static final ImageDescriptor NEW_GROUP_ITEM_DISABLED_ICON =
		getIconDescriptor("newGroupItemV2Disabled.gif");
	public static final ImageDescriptor TEXT_BOX_ICON =
		getIconDescriptor("textBox.gif");
	public static final ImageDescriptor TEXT_BOX_DISABLED_ICON =
		getIconDescriptor("textBoxDisable.gif");
	public static final ImageDescriptor IMAGE_CONTENT_ICON =
		getIconDescriptor("imageContent.gif");
	public static final ImageDescriptor IMAGE_CONTENT_DISABLED_ICON =
		getIconDescriptor("imageContentDisable.gif");
	public static final ImageDescriptor TABLE_ICON =
		getIconDescriptor("table.gif");
	public static final ImageDescriptor TABLE_DISABLED_ICON =
		getIconDescriptor("tableDisabled.gif");
	public static final ImageDescriptor UNEDITABLE_TEXT_ICON =
		getIconDescriptor("uneditable_Text.gif");
	public static final ImageDescriptor UNEDITABLE_TEXT_DISABLED_ICON =
		getIconDescriptor("uneditable_TextDisable.gif");
	public static final ImageDescriptor REQUIRED_TEXT_ICON =
		getIconDescriptor("required_Text.gif");
	public static final ImageDescriptor REQUIRED_TEXT_DISABLED_ICON =
		getIconDescriptor("required_TextDisable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_ICON =
		getIconDescriptor("newFormItemV2.gif");
	/**
	 * The ten NEW_FORM_ITEM_DISABLED_ICON fields all name newFormItemV2Disable.gif, so they show
	 * the same picture.
	 */
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_1 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_2 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_3 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_4 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_5 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_6 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_7 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_8 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_9 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_FORM_ITEM_DISABLED_ICON_10 =
		getIconDescriptor("newFormItemV2Disable.gif");
	public static final ImageDescriptor NEW_STATE_ITEM_ICON =
		getIconDescriptor("newStateItem.gif");
	public static final ImageDescriptor NEW_STATE_ITEM_DISABLED_ICON =
		getIconDescriptor("newStateItemDisabled.gif");
	public static final ImageDescriptor BUTTON_OBJ_ICON =
		getIconDescriptor("button_obj.gif");
	public static final ImageDescriptor BUTTON_OBJ_DISABLED_ICON =
		getIconDescriptor("button_objDisable.gif");
	/**
	 * Same file as BUTTON_LINK_ICON, through its own descriptor.
	 */
	public static final ImageDescriptor BUTTON_LINK_ICON_2 =
		getIconDescriptor("button.link.gif");
	/**
	 * Uses newFormItemDisabled.gif, a different file from the newFormItemV2Disable.gif used by the
	 * numbered disabled fields above.
	 */
	public static final ImageDescriptor NEW_FORM_ITEM_OFF_ICON =
		getIconDescriptor("newFormItemDisabled.gif");
	public static final ImageDescriptor NEW_POPUP_ICON =
		getIconDescriptor("new_Popup.gif");
	public static final ImageDescriptor NEW_SELECT_BO_DISABLED_ICON =
		getIconDescriptor("newSelectBODisable.gif");
	public static final ImageDescriptor SELECT_BO_ASSOC_ICON =
		getIconDescriptor("selectBoAssoc.gif");
	public static final ImageDescriptor NEW_SELECT_BO_VIEW_ICON =
		getIconDescriptor("newSelectBOView.gif");
	public static final ImageDescriptor NEW_SELECT_BO_VIEW_DISABLED_ICON =
		getIconDescriptor("newSelectBOViewDisable.gif");
	public static final ImageDescriptor NEW_SELECT_BO_ICON =
		getIconDescriptor("newSelectBO.gif");
	public static final ImageDescriptor NEW_BO_ADDER_ICON =
		getIconDescriptor("newBOAdder.gif");
	public static final ImageDescriptor NEW_BO_ADDER_DISABLED_ICON =
		getIconDescriptor("newBOAdderDisabled.gif");
	public static final ImageDescriptor BO_ADDER_ASSOC_ICON =
		getIconDescriptor("BOAdderAssoc.gif");
	public static final ImageDescriptor NEW_BO_ADDER_WITH_BO_ICON =
		getIconDescriptor("NewBOAdderWithBO.gif");
	public static final ImageDescriptor NEW_BO_ADDER_WITH_BO_DISABLED_ICON =
		getIconDescriptor("NewBOAdderWithBODisabled.gif");
	public static final ImageDescriptor BO_ADDER_WITH_ASSOC_ICON =
		getIconDescriptor("BOAdderWhitAssoc.gif");
	public static final ImageDescriptor NEW_FORM_LIST_ICON =
		getIconDescriptor("NewFormList.gif");
	public static final ImageDescriptor NEW_FORM_LIST_DISABLED_ICON =
		getIconDescriptor("disNewFormList.gif");
	public static final ImageDescriptor DATE_ICON =
		getIconDescriptor("date2.gif");
	public static final ImageDescriptor DATE_DISABLED_ICON =
		getIconDescriptor("date2dis.gif");
	public static final ImageDescriptor USER_CALENDAR_ICON =
		getIconDescriptor("userCalendarTool.gif");
	public static final ImageDescriptor NEW_TEXTBOX_ICON =
		getIconDescriptor("new_Textbox.gif");
	public static final ImageDescriptor NEW_MONEY_ICON =
		getIconDescriptor("new_Money.gif");
	public static final ImageDescriptor NEW_EMAIL_ICON =
		getIconDescriptor("new_Email.gif");
	public static final ImageDescriptor NEW_FILE_UPLOAD_ICON =
		getIconDescriptor("new_Fileupload.gif");
	public static final ImageDescriptor NEW_PERCENTAGE_ICON =
		getIconDescriptor("new_Percentage.gif");
	public static final ImageDescriptor NEW_NUMBER_ICON =
		getIconDescriptor("new_Number.gif");
	public static final ImageDescriptor NEW_CHECKBOX_ICON =
		getIconDescriptor("new_Checkbox.gif");
	public static final ImageDescriptor NEW_DATE_ICON =
		getIconDescriptor("new_Date.gif");
	public static final ImageDescriptor NEW_DATETIME_ICON =
		getIconDescriptor("new_Datetime.gif");
	public static final ImageDescriptor NEW_RADIO_ICON =
		getIconDescriptor("new_RadioTool.gif");
	public static final ImageDescriptor NEW_CHECK_TOOL_ICON =
		getIconDescriptor("new_CheckTool.gif");
	public static final ImageDescriptor NEW_SELECTABLE_LIST_ICON =
		getIconDescriptor("new_SelectableList.gif");
	public static final ImageDescriptor NEW_MULTI_SELECTABLE_LIST_ICON =
		getIconDescriptor("new_MultiSelectableList.gif");
	public static final ImageDescriptor VERTICAL_LINE_ICON =
		getIconDescriptor("verticalLine.gif");
	public static final ImageDescriptor HORIZONTAL_LINE_ICON =
		getIconDescriptor("horizontalLine.gif");
	public static final ImageDescriptor BOX_CONTAINER_ICON =
		getIconDescriptor("boxContainer.gif");
	/**
	 * Same file as BOX_CONTAINER_ICON.
	 */
	public static final ImageDescriptor BOX_CONTAINER_ICON_2 =
		getIconDescriptor("boxContainer.gif");
	public static final ImageDescriptor NEW_PAGE_ICON =
		getIconDescriptor("new_pag.gif");
	
	/**
	 * Plain integer constants; they are compile-time constants, so code in other classes receives
	 * the value when it is compiled and needs recompiling if a value here changes.
	 */
	public static final int LIST_LIMIT = 50;

	public static final int LARGE_LIMIT = 9999;

	public static final int HUGE_LIMIT = 10000000;
	
	public static final int CAPACITY_LIMIT = 999;

	/**
	 * Refers to CAPACITY_LIMIT rather than repeating 999, so changing that constant moves both.
	 */
	public static final int CAPACITY_LIMIT_2 = CAPACITY_LIMIT;
	
	/**
	 * DEFAULT_WIDTH matches the width of NODE_SIZE (180) but is a separate literal, so the two do
	 * not follow each other.
	 */
	public static final int DEFAULT_WIDTH = 180;
	
	public static final int ROW_HEIGHT = 20;
	
	public static final int SMALL_SIZE = 40;
	
	public static final int LINE_HEIGHT = 13;
	
	public static final int LARGE_SIZE = 60;

	public static final int MEDIUM_SIZE = 55;
	
	
	/**
	 * Draw2d Dimension objects have public width and height fields, so final only fixes the
	 * reference; a caller that changes LABEL_SIZE.width changes it for every user of this field.
	 * Callers needing to adjust a size should copy it first.
	 */
	public static final Dimension LABEL_SIZE =
		new Dimension(120, 20);

	public static final Dimension ICON_BOX_SIZE =
		new Dimension(66, 20);

	public static final Dimension BUTTON_SIZE =
		new Dimension(100, 30);

	public static final Dimension LARGE_PANEL_SIZE =
		new Dimension(200, 205);
	
	public static final Dimension HEADER_SIZE =
		new Dimension(225, 44);

	public static final Dimension DIALOG_SIZE =
		new Dimension(300, 200);
	
	public static final Dimension WIDE_PANEL_SIZE =
		new Dimension(800, 180);

	public static final Dimension TOOLTIP_SIZE =
		new Dimension(200, 65);
	
	/**
	 * NODE_SIZE is 180 by 100, SMALL_NODE_SIZE 80 by 50 and COMPACT_NODE_SIZE 90 by 45, each a
	 * distinct shared object.
	 */
	public static final Dimension NODE_SIZE =
		new Dimension(180, 100);
	public static final Dimension SMALL_NODE_SIZE =
		new Dimension(80, 50);
	
	public static final Dimension COMPACT_NODE_SIZE =
		new Dimension(90, 45);
	
	public static final Dimension TALL_PANEL_SIZE =
		new Dimension(200, 300);



	
	public static final Dimension FORM_SIZE =
		new Dimension(400, 275);

	public static final Dimension TOOLBAR_SIZE =
		new Dimension(500, 40);

	
	public static final Dimension STATUS_BAR_SIZE =
			new Dimension(400, 30);

	
	

	/**
	 * Raw ImageData is kept in a field so the cursor below can be built from it; getImageData
	 * loads the pixels from the descriptor when the class initialises.
	 */
	public static final ImageData ERASER_IMAGE_DATA =
		ERASER_ICON.getImageData();
	public static final ImageData PIPETTE_IMAGE_DATA =
		PIPETTE_ICON.getImageData();

	/**
	 * Built from the eraser image data with its hotspot three pixels right and eleven down from
	 * the image's top-left corner. Each cursor here needs its icon to load: if getImageData
	 * returned null, the Cursor constructor would reject it and initialisation of the whole class
	 * would fail.
	 */
	public static final Cursor LINK_CURSOR =
		new Cursor(null, ERASER_IMAGE_DATA, 3, 11);
	
	/**
	 * Loads grabbed_link.gif inline, without keeping its ImageData in a field, using the same
	 * hotspot (3, 11) as LINK_CURSOR.
	 */
	public static final Cursor GRABBED_LINK_CURSOR =
		new Cursor(null,
				getIconDescriptor("grabbed_link.gif").getImageData(), 3, 11);	
	
	public static final Cursor GRABBED_EVENT_CURSOR =
		new Cursor(null,
				getIconDescriptor("grabbed_event.gif").getImageData(), 3, 11);	

	/**
	 * Hotspot (1, 15), a point near the lower-left of a small icon rather than its top-left.
	 */
	public static final Cursor PIPETTE_CURSOR =
		new Cursor(null, PIPETTE_IMAGE_DATA, 1, 15);
	/**
	 * The two arrow cursors use their own hotspots, (3, 17) and (10, 14), chosen per image.
	 */
	public static final Cursor DOWN_ARROW_CURSOR =
		new Cursor(null,
				getIconDescriptor("down_arrow.gif").getImageData(), 3, 17);					
	public static final Cursor LEFT_ARROW_CURSOR =
		new Cursor(null,
				getIconDescriptor("left_arrow.gif").getImageData(), 10, 14);					

	public static final ImageData BROOM_IMAGE_DATA =
		BROOM_ICON.getImageData();
	/**
	 * BROOM_CURSOR and BROOM_GEAR_CURSOR share the hotspot (0, 5) and each reads its ImageData
	 * field declared on the line above it.
	 */
	public static final Cursor BROOM_CURSOR =
		new Cursor(null, BROOM_IMAGE_DATA, 0, 5);
	public static final ImageData BROOM_GEAR_IMAGE_DATA =
			BROOM_GEAR_ICON.getImageData();
	public static final Cursor BROOM_GEAR_CURSOR =
			new Cursor(null, BROOM_GEAR_IMAGE_DATA, 0, 5);

	
	/**
	 * These ImageData fields feed the cursors in the Cursors block further down; moving that block
	 * above these lines would make the cursors read null data.
	 */
	public static final ImageData NEW_MENU_ITEM_CURSOR_DATA =
			getIconDescriptor("newMenuItemCursor.gif").getImageData();
	
	public static final ImageData NEW_FORM_ITEM_CURSOR_DATA =
			getIconDescriptor("newFormItemCursor.gif").getImageData();
	
	public static final ImageData GRAB_IMAGE_DATA =
			getIconDescriptor("grab.png").getImageData();
	
	public static final ImageData GRABBED_IMAGE_DATA =
			getIconDescriptor("grabbed.png").getImageData();
	
	public static final ImageData MOVE_CURSOR_DATA =
			getIconDescriptor("moveCursor.gif").getImageData();

	public static final ImageDescriptor INITIAL_STATE_ICON =
			getIconDescriptor("initialState.gif");
	public static final ImageDescriptor CONNECTION_ICON =
			getIconDescriptor("Connection.gif");
	public static final ImageDescriptor DEFAULT_INITIAL_ICON =
			getIconDescriptor("defaultInitial.gif");

	
	public static final ImageDescriptor PROPERTIES_ICON =
			getIconDescriptor("properties2.gif");
	

	/**
	 * Created eagerly as an Image at class load, as with the warning images above.
	 */
	public static final Image CROSS_IMAGE = getIconDescriptor("cross.png").createImage();
	
	/************************************************************************
	 * Cursors
	 ************************************************************************/	
	
	public static final Cursor NEW_MENU_ITEM_CURSOR =
			new Cursor(null, NEW_MENU_ITEM_CURSOR_DATA, 0, 0);
	
	/**
	 * Hotspot (0, 0), the top-left pixel of the image, as for the neighbouring grab cursors.
	 */
	public static final Cursor NEW_FORM_ITEM_CURSOR =
			new Cursor(null, NEW_FORM_ITEM_CURSOR_DATA, 0, 0);
	
	public static final Cursor GRAB_CURSOR =
			new Cursor(null, GRAB_IMAGE_DATA, 0, 0);
	
	public static final Cursor GRABBED_CURSOR =
			new Cursor(null, GRABBED_IMAGE_DATA, 0, 0);
	
	/**
	 * Centres the hotspot using integer division of the image size; an image 16 wide and 15 tall
	 * gives (8, 7).
	 */
	public static final Cursor MOVE_CURSOR =
			new Cursor(null, MOVE_CURSOR_DATA,
					MOVE_CURSOR_DATA.width / 2, MOVE_CURSOR_DATA.height / 2);

	/**
	 * Read through a method call, so it is not a compile-time constant and is set only when this
	 * line runs during class initialisation.
	 */
	private static final boolean DEFAULT_ENABLED =
			isDefaultEnabled();

	/**
	 * Must stay below DEFAULT_ENABLED: if moved above it, this line would copy the still-unset
	 * default of false instead of the value isDefaultEnabled returns.
	 */
	private static boolean labelShown = DEFAULT_ENABLED;
	
	/**
	 * Unlike the descriptors that go through getIconDescriptor, FONT_ICON and HEIGHT_ICON ask
	 * EVCPlugin for a file directly in the icons folder, not in its icon subfolder.
	 */
	public static final ImageDescriptor FONT_ICON =
            EVCPlugin.getImageDescriptor("icons" + File.separator + "font.png");
	
	public static final ImageDescriptor HEIGHT_ICON =
		EVCPlugin.getImageDescriptor("icons" + File.separator + "altura.png");
	
	public static final ImageDescriptor TEXT_ELEMENT_ICON =
			getIconDescriptor("Text.gif");
	
	public static final ImageDescriptor IMAGE_ELEMENT_ICON =
			getIconDescriptor("Image.gif");
	
	public static final ImageDescriptor BROWSER_HTML_ICON =
			getIconDescriptor("BrowserHtml.gif");
	
	public static final ImageDescriptor BROWSER_WWW_ICON =
			getIconDescriptor("BrowserWww.gif");
	
	public static final ImageDescriptor BROWSER_DOCUMENT_ICON =
			getIconDescriptor("BrowserDocument.gif");
	
	public static final ImageDescriptor BROWSER_FLASH_ICON =
			getIconDescriptor("BrowserFlash.gif");
	
	public static final ImageDescriptor BROWSER_WEBSITE_ICON =
			getIconDescriptor("BrowserWebsite.gif");
	
	public static final ImageDescriptor NEW_TABLE_ICON =
			getIconDescriptor("NewTable.gif");
	
	
	public static final ImageDescriptor NEW_TEXT_TABLE_ICON =
			getIconDescriptor("NewTextTable.gif");
	
	public static final ImageDescriptor LABEL_ICON =
			getIconDescriptor("Label.gif");
	
	public static final ImageDescriptor NEW_FORM_ICON =
			getIconDescriptor("NewForm.gif");
	
	/**
	 * The fields ending in _2 from here down repeat file names already used above, each through
	 * its own descriptor.
	 */
	public static final ImageDescriptor NEW_TEXTBOX_ICON_2 =
			getIconDescriptor("new_Textbox.gif");
	
	public static final ImageDescriptor NEW_NUMBER_ICON_2 =
			getIconDescriptor("new_Number.gif");
	
	public static final ImageDescriptor NEW_PERCENTAGE_ICON_2 =
			getIconDescriptor("new_Percentage.gif");
	
	public static final ImageDescriptor NEW_MONEY_ICON_2 =
			getIconDescriptor("new_Money.gif");
	
	public static final ImageDescriptor CHECK_BOX_ICON =
			getIconDescriptor("CheckBox.gif");
	
	public static final ImageDescriptor NEW_DATE_ICON_2 =
			getIconDescriptor("new_Date.gif");
	
	public static final ImageDescriptor NEW_DATETIME_ICON_2 =
			getIconDescriptor("new_Datetime.gif");
	
	public static final ImageDescriptor NEW_EMAIL_ICON_2 =
			getIconDescriptor("new_Email.gif");
	
	public static final ImageDescriptor NEW_FILE_UPLOAD_ICON_2 =
			getIconDescriptor("new_Fileupload.gif");
	
	public static final ImageDescriptor COMBO_BOX_ICON =
			getIconDescriptor("ComboBox.gif");
	
	public static final ImageDescriptor NEW_MULTI_SELECTABLE_LIST_ICON_2 =
			getIconDescriptor("new_MultiSelectableList.gif");
	
	public static final ImageDescriptor NEW_POPUP_ICON_2 =
			getIconDescriptor("new_Popup.gif");
	
	public static final ImageDescriptor NEW_RADIO_ICON_2 =
			getIconDescriptor("new_RadioTool.gif");
	
	public static final ImageDescriptor NEW_CHECK_TOOL_ICON_2 =
			getIconDescriptor("new_CheckTool.gif");
	
	public static final ImageDescriptor MENU_ICON_2 =
			getIconDescriptor("menu.gif");
	
	public static final ImageDescriptor NAVIGATION_TREE_ICON_2 =
			getIconDescriptor("navigation_tree.gif");
	
	public static final ImageDescriptor MENU_ITEM_ICON =
			getIconDescriptor("menu_item.gif");
	
	public static final ImageDescriptor NODE_TREE_ICON =
			getIconDescriptor("node_tree.gif");
	
	public static final ImageDescriptor BUTTON_ICON =
			getIconDescriptor("Button.gif");
	
	public static final ImageDescriptor IMAGE_MAP_ICON =
			getIconDescriptor("imageMap.png");
	
	public static final ImageDescriptor LIST_ICON =
			getIconDescriptor("List.gif");
	
	public static final ImageDescriptor CALENDAR_ICON =
			getIconDescriptor("Calendar.gif");
	
	public static final ImageDescriptor NEW_LIST_ICON_2 =
			getIconDescriptor("new_list.gif");
	
	public static final ImageDescriptor NEW_PAGE_ICON_2 =
			getIconDescriptor("new_pag.gif");
	
	public static final ImageDescriptor NEW_PAGE_SUMMARY_ICON =
			getIconDescriptor("new_pag_summary.gif");
	
	public static final ImageDescriptor PAGES_IN_LIST_ICON =
			getIconDescriptor("new_pages_in_list.gif");
	
	public static final ImageDescriptor RADIO_BUTTON_ICON =
			getIconDescriptor("RadioButton.gif");
	
	public static final ImageDescriptor BOX_ICON =
			getIconDescriptor("Box.gif");
	
	public static final ImageDescriptor BOX_ICON_2 =
			getIconDescriptor("Box.gif");
	
	public static final ImageDescriptor ELLIPSE_ICON =
			getIconDescriptor("ellipse.gif");
	
	public static final ImageDescriptor TABBED_BOX_ICON =
			getIconDescriptor("tabbedBox.gif");
	
	public static final ImageDescriptor LINE_HORIZONTAL_ICON =
			getIconDescriptor("LineHoritzontal.gif");
	
	public static final ImageDescriptor LINE_VERTICAL_ICON =
			getIconDescriptor("LineVertical.gif");
	
	public static final ImageDescriptor SCENARIO_ACTION_ICON =
			getIconDescriptor("ScenarioAction.gif");
	
	public static final ImageDescriptor SCENARIO_PAGE_ICON =
			getIconDescriptor("ScenarioPage.gif");

	public static final ImageDescriptor SCENARIO_DECISION_ICON =
			getIconDescriptor("ScenarioDecision.gif");
	
	
	

	
	/**
	 * Public and not final, so any class can change the grid spacing for every editor that reads
	 * it; it starts at 10.
	 */
	public static int GRID_SIZE = 10;
	
	/** The property used to propagate label visibility changes */
	public static final String PROP_LABEL_SHOW = "_prop_label_show"; //$NON-NLS-1$
	
	/**
	 * Declared after PROP_LABEL_SHOW but still part of the icon descriptors, built in the same way
	 * as the others.
	 */
	public static final ImageDescriptor NEW_PAGE_DISABLED_ICON =
			getIconDescriptor("new_pagDis.gif");
	
/*****************************************************************
 * Static variables
 *****************************************************************/
	
	/** The source object of the fired property change events */
	private static GefResources INSTANCE = new GefResources();

	/** The property change support */
	protected static PropertyChangeSupport changeSupport = new PropertyChangeSupport(INSTANCE);
	
	/**
	 * Five public mutable flags, each starting as true; their meaning is set by whatever code
	 * reads them.
	 */
	public static boolean FLAG_A = true;
	public static boolean FLAG_B = true;
	public static boolean FLAG_C = true;
	public static boolean FLAG_D = true;
	public static boolean FLAG_E = true;

	/** Whether the editor's own colours are left out of the shared panels */
	public static boolean editorSuppressed = false;

	/** Whether dialog buttons take the large (40 x 40) size */
	public static boolean LARGE_BUTTONS = false;

	/** Whether dialog buttons take the wide (52 x 35) size */
	public static boolean WIDE_BUTTONS = false;

	/** Whether the palette's widget tools take the large (55 pixels wide) size */
	public static boolean largeIcons = false;

	/** Whether hidden items are shown in the editors */
	public static boolean SHOW_HIDDEN = true;

	/** Whether event marks are shown on the items */
	public static boolean SHOW_EVENTS = true;

	/** Whether requirement marks are shown on the items */
	public static boolean SHOW_REQUIREMENTS = true;

	/** Whether comment marks are shown on the items */
	public static boolean SHOW_COMMENTS = true;
	
	/**
	 * Regular expressions kept as strings. Used with a whole-string match such as String.matches,
	 * ZERO_PLUS_PATTERN accepts "000" but rejects "010" and the empty string.
	 */
	public static final String	ZERO_PLUS_PATTERN	= "[0]+";
	/**
	 * Accepts "123" but rejects "-1" and "", since at least one digit is required.
	 */
	public static final String	DIGITS_PATTERN		= "[\\d]+";
	/**
	 * Allows one optional leading minus: "-12" and "12" match, while "+12" and a bare "-" do not.
	 */
	public static final String SIGNED_DIGITS_PATTERN = "[-]?[\\d]+";
	
	public static final int INDENT_WIDTH = 4;
	
	/** Creates the application logger */
	public static Logger createLogger()
	{
		// JP.rootPath is set as a system property before the logger is requested; log4j
		// configuration can substitute system properties written as ${name}, so the value must
		// exist before configuration reads it.
		try
		{
			System.setProperty("JP.rootPath", EVCPlugin.getUserDirPath());
		} catch (Exception e1)
		{
			// A failure while reading the user directory is reported as fatal, but the method goes
			// on and still returns the logger, so class initialisation is not stopped here.
			ErrorReporter.reportFatalError(e1);
		}
		
		// Logger.getLogger returns the same named logger on every call, so the instance stored in
		// LOGGER is the one other log4j users of that name share.
		return Logger.getLogger("automatikaLogger");
	}
	
	/** Returns the working folder inside the temporary directory, creating it if missing */
	public static final String getAppDataDir()
	{
		// Starts from java.io.tmpdir, read once when the class loads.
		String dir = TEMP_DIR;
		
		// Adds a separator only when missing: "/tmp" becomes "/tmp/", while "C:\Temp\" stays as it
		// is, so the folder name is never glued to the parent or doubled.
		if(!dir.endsWith(File.separator))
			dir += File.separator;
		
		// The fixed folder name is appended without a trailing separator, so callers building file
		// paths must add one themselves.
		dir += "Synezo Prototyper";
		
		File file = new File(dir);
		// mkdirs creates any missing parent folders too; its boolean result is not checked, so the
		// path is returned even if creation did not succeed.
		if(!file.exists()) file.mkdirs();
		
		return dir;
	}
	
	/**
	 * Returns the cached value of the label visibility flag
	 * 
	 * @return  Whether the label must be shown or not
	 */
	public static boolean isLabelShown()
	{
		// Returns the cached flag without reading any preference; its first value comes from
		// DEFAULT_ENABLED.
		return labelShown;
	}
	
	/**
	 * Sets the cached label visibility flag, and fires the corresponding event
	 * 
	 * @param shown  Whether the object label must be shown
	 */
	public static void setLabelShown(boolean shown)
	{
		// Fires only on a real change; calling with the current value does nothing and notifies no
		// one.
		if(labelShown != shown)
		{
			labelShown = shown;
			// The old value is passed as null, and PropertyChangeSupport skips an event only when
			// old and new are both non-null and equal, so this event is delivered. For example,
			// with the flag true, setLabelShown(false) stores false and listeners receive
			// PROP_LABEL_SHOW with new value Boolean.FALSE.
			firePropertyChange(PROP_LABEL_SHOW, null, labelShown);
		}
	}

	/**
	 * Returns the descriptor of an icon from the plugin icon folder
	 * 
	 * @param  name  The image file name, including its extension
	 * @return The corresponding image descriptor
	 */
	private static ImageDescriptor getIconDescriptor(String name)
	{
		// Builds "icons", then the icon subfolder, then the given name, joined with the platform
		// separator, so "copy.png" becomes icons/<subfolder>/copy.png on Unix-like systems;
		// EVCPlugin resolves that relative path.
		return EVCPlugin.getImageDescriptor(
				"icons" + File.separator + "EVCConstants icons" + File.separator + name); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Returns whether the labels are shown by default
	 * 
	 * @return  The default value of the label visibility flag
	 */
	private static boolean isDefaultEnabled()
	{
		// Constant true, so labels start shown; changing this return value changes the startup
		// state of labelShown.
		return true;
	}
		
	/** Constructor is private, by convention */
	private GefResources() { }

	/** Adds the specified property change listener */
	public static void addChangeListener(PropertyChangeListener listener) 
	{
		// Listeners are held by the shared changeSupport, so they stay registered until
		// removeChangeListener is called with the same object.
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Notifies all listeners of a property change
	 *  
	 * @param name      The property name
	 * @param oldValue  The old value
	 * @param newValue  The new value
	 */
	public static void firePropertyChange(String name, Object oldValue, Object newValue)
	{
		// Public, so code outside this class can also fire events through the shared support with
		// GefResources' single instance as the source; firing with equal non-null old and new
		// values delivers nothing.
		changeSupport.firePropertyChange(name, oldValue, newValue);
	}
	
	/**
	 * Removes the specified property change listener
	 * 
	 * @param listener  The listener to remove
	 */
	public static void removeChangeListener(PropertyChangeListener listener) 
	{
		// Removing a listener that was never added leaves the support unchanged.
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Checks whether the given text contains only the characters
	 * A-Z, a-z, 0-9, _ and space.
	 * 
	 * @param string  The text to check
	 * @return        Whether the text contains only safe characters
	 */
	public static boolean isSafeText(String string)
	{
		// Checks the text one character at a time and returns false at the first character outside
		// the allowed set; a null argument fails at the length call, and an empty string skips the
		// loop.
		for(int i = 0; i < string.length(); i++ )
		{
			String value = String.valueOf(string.charAt(i));

			// Letters are compared ignoring case, digits, the underscore and the space exactly, so
			// a tab or a hyphen is rejected. For example "ab_1 C" returns true, while "a-b"
			// returns false when it reaches the hyphen.
			if( !value.equalsIgnoreCase("a") &&
				!value.equalsIgnoreCase("b") &&
				!value.equalsIgnoreCase("c") &&
				!value.equalsIgnoreCase("d") &&
				!value.equalsIgnoreCase("e") &&
				!value.equalsIgnoreCase("f") &&
				!value.equalsIgnoreCase("g") &&
				!value.equalsIgnoreCase("h") &&
				!value.equalsIgnoreCase("i") &&
				!value.equalsIgnoreCase("j") &&
				!value.equalsIgnoreCase("k") &&
				!value.equalsIgnoreCase("l") &&
				!value.equalsIgnoreCase("m") &&
				!value.equalsIgnoreCase("n") &&
				!value.equalsIgnoreCase("o") &&
				!value.equalsIgnoreCase("p") &&
				!value.equalsIgnoreCase("q") &&
				!value.equalsIgnoreCase("r") &&
				!value.equalsIgnoreCase("s") &&
				!value.equalsIgnoreCase("t") &&
				!value.equalsIgnoreCase("u") &&
				!value.equalsIgnoreCase("v") &&
				!value.equalsIgnoreCase("w") &&
				!value.equalsIgnoreCase("x") &&
				!value.equalsIgnoreCase("y") &&
				!value.equalsIgnoreCase("z") &&
				!value.equals("1") &&
				!value.equals("2") &&
				!value.equals("3") &&
				!value.equals("4") &&
				!value.equals("5") &&
				!value.equals("6") &&
				!value.equals("7") &&
				!value.equals("8") &&
				!value.equals("9") &&
				!value.equals("0") &&
				!value.equals("_") &&
				!value.equals(" ") )
				return false;
		}

		// Reached only when no character was rejected, including for the empty string.
		return true;
	}
	
	/**
	 * Verifies whether the specified name is valid
	 * 
	 * @param  text  The name to check
	 * @return       The violated name restriction, or OK if no restriction has been violated
	 */
	public static NameValidationResult validateName(String text)
	{
		// Checks run in a fixed order and the first one that triggers decides the result, so a
		// null or empty name reports EMPTY before anything else.
		if(text == null || text.length() <= 0)
			return NameValidationResult.EMPTY;
		// The length limit is 75 characters: a 75-character name passes on to the next checks, and
		// a 76-character one returns TOO_LONG even if it also contains unsupported characters.
		if(text.length() > 75)
			return NameValidationResult.TOO_LONG;
		// A true result from FileUtils.validateFilename gives INVALID_FILENAME; this check runs
		// before the XML check, so a name failing both reports INVALID_FILENAME.
		if(FileUtils.validateFilename(text))
			return NameValidationResult.INVALID_FILENAME;
		// The XML character check is the last one, reached only by names that passed the
		// emptiness, length and filename checks.
		if(XMLUtils.containsUnsupportedChars(text))
			return NameValidationResult.UNSUPPORTED_XML;
			
		// OK means that none of the four checks above triggered.
		return NameValidationResult.OK;
	}
}
