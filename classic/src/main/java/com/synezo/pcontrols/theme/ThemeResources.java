/*
 * Holds the shared resource paths, colours and fonts as static constants. Paths join a root folder
 * and sub-folder names with File.separator, so each ends in a separator and takes a file name
 * directly. Colours are built once from RGB triples, and the role-named fields after them only
 * alias those Color objects, so changing one triple reaches every role that points at it. Fonts
 * come from TTF files under the root through loadFont2, which needs the calling thread's Display,
 * so the class must first be touched on the SWT UI thread.
 */
package com.synezo.pcontrols.theme;

import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

import com.synezo.util.font.FontRegistry2;

/**
 * All members are static, so the first access to any of them runs every initializer top to bottom,
 * including thirty font loads; an exception in one leaves the class failed to initialize, and
 * later accesses fail as well.
 */
public class ThemeResources {

	/**
	 * Root of every path here; with '/' as separator it is presources/. File.separator is not a
	 * compile-time constant, so this field is set at class initialization in textual order and
	 * must stay above the font fields, whose loadFont2 calls read it.
	 */
	public static final String resourcesDir = "presources" + File.separator; //$NON-NLS-1$
	/**
	 * Each folder adds a name and a separator to its parent, e.g. presources/widgets/ with '/' as
	 * separator.
	 */
	public static final String widgetsDir = resourcesDir+"widgets" + File.separator; //$NON-NLS-1$
	public static final String editorsDir = resourcesDir+"editors" + File.separator; //$NON-NLS-1$
	/**
	 * Two levels deep: editorsDir plus scenarios gives presources/editors/scenarios/.
	 */
	public static final String scenariosDir = editorsDir + "scenarios" + File.separator; //$NON-NLS-1$
	public static final String toolbarDir = resourcesDir + "toolbar" + File.separator; //$NON-NLS-1$
	public static final String commonsDir = resourcesDir + "commons" + File.separator; //$NON-NLS-1$
	public static final String pcontrolsDir = resourcesDir + "pcontrols" + File.separator; //$NON-NLS-1$
	public static final String palettesDir = resourcesDir + "palettes" + File.separator; //$NON-NLS-1$
	/**
	 * Nested under palettesDir, as is componentsDir: presources/palettes/properties/.
	 */
	public static final String propertiesDir = palettesDir + "properties" + File.separator;
	public static final String componentsDir = palettesDir + "components" + File.separator;
	public static final String dialogsDir = resourcesDir+"dialogs" + File.separator; //$NON-NLS-1$
	/**
	 * Adds two names at once under editorsDir: presources/editors/ui/figures/.
	 */
	public static final String figuresDir = editorsDir+"ui" + File.separator + "figures" + File.separator; //$NON-NLS-1$
	public static final String preferencesDir = resourcesDir+"preferences" + File.separator; //$NON-NLS-1$
	/**
	 * The same String as palettesDir, not a folder of its own; iconsDir and imagesDir alias
	 * commonsDir and dialogsDir the same way.
	 */
	public static final String imagesFolder = palettesDir;
	public static final String iconsDir = commonsDir;
	/**
	 * The folder the dialogs load their pictures from.
	 */
	public static final String imagesDir = dialogsDir;
	
	// Common Colors (91 total)
	public static final Color colorHex21C0C0 = new Color(null, 33, 192, 192);
	/**
	 * Each name spells its RGB triple in hex, e.g. 38, 176, 177 is 0x26, 0xB0, 0xB1, and each new
	 * Color here is a distinct object even where triples repeat.
	 */
	public static final Color colorHex26B0B1 = new Color(null, 38, 176, 177);
	public static final Color colorHex179296 = new Color(null, 23, 146, 150);
	public static final Color colorHex03C1C4 = new Color(null, 3, 193, 196);
	public static final Color colorHexB6E2E2 = new Color(null, 182, 226, 226);
	public static final Color colorHexC19221 = new Color(null, 193, 146, 33);
	public static final Color colorHex198E92 = new Color(null, 25, 142, 146);
	public static final Color colorHex13787B = new Color(null, 19, 120, 123);
	public static final Color colorHex71CBD3 = new Color(null, 113, 203, 211);
	public static final Color colorHex484D50 = new Color(null, 72, 77, 80);
	public static final Color colorHex393E41 = new Color(null, 57, 62, 65);
	public static final Color colorHex909696 = new Color(null, 144, 150, 150);
	public static final Color colorHexABB3B3 = new Color(null, 171, 179, 179);
	public static final Color colorHexE5E5E5 = new Color(null, 229, 229, 229);
	public static final Color colorHexF5F5F5 = new Color(null, 245, 245, 245);
	public static final Color colorHexCBD3D3 = new Color(null, 203, 211, 211);
	public static final Color colorHex5F6568 = new Color(null, 95, 101, 104);
	public static final Color colorHexEF4747 = new Color(null, 239, 71, 71);
	public static final Color colorHexF60000 = new Color(null, 246, 0, 0);
	public static final Color colorHexC62C02 = new Color(null, 198, 44, 2);
	public static final Color colorHex2B9C39 = new Color(null, 43, 156, 57);
	public static final Color colorHex119321 = new Color(null, 17, 147, 33);
	public static final Color colorHex78FF00 = new Color(null, 120, 255, 0);
	public static final Color colorHex000000 = new Color(null, 0, 0, 0);
	public static final Color colorHex0A0A0A = new Color(null, 10, 10, 10);
	public static final Color colorHex151617 = new Color(null, 21, 22, 23);
	public static final Color colorHex1F2021 = new Color(null, 31, 32, 33);
	public static final Color colorHex2B2B2B = new Color(null, 43, 43, 43);
	public static final Color colorHex484A4F = new Color(null, 72, 74, 79);
	public static final Color colorHex313334 = new Color(null, 49, 51, 52);
	public static final Color colorHexFFFFFF = new Color(null, 255, 255, 255);
	public static final Color colorHexFAFAFB = new Color(null, 250, 250, 251);
	public static final Color colorHexEEEEEE = new Color(null, 238, 238, 238);
	public static final Color colorHex82888C = new Color(null, 130, 136, 140);
	public static final Color colorHex60A21D = new Color(null, 96, 162, 29);
	public static final Color colorHex4B8015 = new Color(null, 75, 128, 21);
	public static final Color colorHex6CBD1A = new Color(null, 108, 189, 26);
	public static final Color colorHex068EB0 = new Color(null, 6, 142, 176);
	public static final Color colorHex057996 = new Color(null, 5, 121, 150);
	public static final Color colorHex099BBF = new Color(null, 9, 155, 191);
	public static final Color colorHex1B1C1E = new Color(null, 27, 28, 30);
	public static final Color colorHex242424 = new Color(null, 36, 36, 36);
	public static final Color colorHex292929 = new Color(null, 41, 41, 41);
	public static final Color colorHex2E2E2F = new Color(null, 46, 46, 47);
	public static final Color colorHex34363A = new Color(null, 52, 54, 58);
	public static final Color colorHex353637 = new Color(null, 53, 54, 55);
	public static final Color colorHex387375 = new Color(null, 56, 115, 117);
	public static final Color colorHex39393B = new Color(null, 57, 57, 59);
	public static final Color colorHex3B3D41 = new Color(null, 59, 61, 65);
	/**
	 * Repeats the triple of colorHex393E41 as a second object, so == between the two is false; no
	 * field below aliases this one.
	 */
	public static final Color colorHex393E41Alt = new Color(null, 57, 62, 65);
	public static final Color colorHex3E3F42 = new Color(null, 62, 63, 66);
	public static final Color colorHex3E4044 = new Color(null, 62, 64, 68);
	public static final Color colorHex434448 = new Color(null, 67, 68, 72);
	public static final Color colorHex44585C = new Color(null, 68, 88, 92);
	public static final Color colorHex4A4E51 = new Color(null, 74, 78, 81);
	public static final Color colorHex4F5457 = new Color(null, 79, 84, 87);
	public static final Color colorHex57595F = new Color(null, 87, 89, 95);
	public static final Color colorHex535358 = new Color(null, 83, 83, 88);
	public static final Color colorHex5C6065 = new Color(null, 92, 96, 101);
	public static final Color colorHex5E6061 = new Color(null, 94, 96, 97);
	public static final Color colorHex606467 = new Color(null, 96, 100, 103);
	public static final Color colorHex636365 = new Color(null, 99, 99, 101);
	public static final Color colorHex646466 = new Color(null, 100, 100, 102);
	public static final Color colorHex6E6E70 = new Color(null, 110, 110, 112);
	public static final Color colorHex848484 = new Color(null, 132, 132, 132);
	public static final Color colorHex8E8E8E = new Color(null, 142, 142, 142);
	public static final Color colorHex91989C = new Color(null, 145, 152, 156);
	public static final Color colorHex959595 = new Color(null, 149, 149, 149);
	public static final Color colorHexA0A0A0 = new Color(null, 160, 160, 160);
	public static final Color colorHexA2A2A2 = new Color(null, 162, 162, 162);
	public static final Color colorHexADADAD = new Color(null, 173, 173, 173);
	public static final Color colorHexB2B2B4 = new Color(null, 178, 178, 180);
	public static final Color colorHexB6B6B6 = new Color(null, 182, 182, 182);
	public static final Color colorHexBDC1C3 = new Color(null, 189, 193, 195);
	public static final Color colorHexC3C3C3 = new Color(null, 195, 195, 195);
	public static final Color colorHexC7CED2 = new Color(null, 199, 206, 210);
	public static final Color colorHexCCCCCD = new Color(null, 204, 204, 205);
	public static final Color colorHexCDCDCD = new Color(null, 205, 205, 205);
	public static final Color colorHexD9DBDC = new Color(null, 217, 219, 220);
	public static final Color colorHexDCE0E0 = new Color(null, 220, 224, 224);
	public static final Color colorHexE0E2E3 = new Color(null, 224, 226, 227);
	/**
	 * A second object with the triple of colorHexE5E5E5; the role fields below reference the
	 * first.
	 */
	public static final Color colorHexE5E5E5Alt = new Color(null, 229, 229, 229);
	public static final Color colorHexE7E7E7 = new Color(null, 231, 231, 231);
	public static final Color colorHexEBEFF2 = new Color(null, 235, 239, 242);
	/**
	 * A second object with the triple of colorHexEEEEEE, the object the background roles below
	 * share.
	 */
	public static final Color colorHexEEEEEEAlt = new Color(null, 238, 238, 238);
	public static final Color colorHexEFF0F1 = new Color(null, 239, 240, 241);
	public static final Color colorHexF1F3F4 = new Color(null, 241, 243, 244);
	public static final Color colorHexF2F5F7 = new Color(null, 242, 245, 247);
	public static final Color colorHexF6F6F6 = new Color(null, 246, 246, 246);
	public static final Color colorHexF8F8F8 = new Color(null, 248, 248, 248);
	public static final Color colorHexFFC600 = new Color(null, 255, 198, 0);

	// Semantic colors, by role
	/**
	 * The neutral grey that LightTheme and UltraLightTheme return for their accent, focus, panel,
	 * line, toolbar and ruler roles, and HighContrastDarkTheme for its separator.
	 */
	public static final Color neutralColor = colorHexEEEEEE;
	/**
	 * Every field from neutralColor through mutedColor references the single colorHexEEEEEE
	 * object, as do tableBackground, whiteThemeAlternateRowColor, contrastSeparatorColor and the
	 * button-area fields further down.
	 */
	public static final Color colorHexNeutral = colorHexEEEEEE;
	public static final Color backgroundColor = colorHexEEEEEE;
	/**
	 * An alias of an alias still lands on colorHexEEEEEE; it must stay below backgroundColor,
	 * since a static initializer may not name a later static field by simple name.
	 */
	public static final Color BACKGROUND_COLOR = backgroundColor;
	public static final Color dialogBackground = colorHexEEEEEE;
	public static final Color defaultBackground = colorHexEEEEEE;
	public static final Color defaultBackgroundColor = colorHexEEEEEE;
	public static final Color colorBackground = colorHexEEEEEE;
	public static final Color colorHexBackground = colorHexEEEEEE;
	public static final Color expressionBackground = colorHexEEEEEE;
	public static final Color lightBackground = colorHexEEEEEE;
	public static final Color scrollBarBackground = colorHexEEEEEE;
	public static final Color ultraLightBackground = colorHexEEEEEE;
	public static final Color panelColor = colorHexEEEEEE;
	public static final Color panelBackground = colorHexEEEEEE;
	public static final Color PANEL_BACKGROUND = panelBackground;
	public static final Color colorPanelBackground = colorHexEEEEEE;
	public static final Color toolbarBackground = colorHexEEEEEE;
	public static final Color toolBarBackground = colorHexEEEEEE;
	public static final Color toolbarBackgroundColor = colorHexEEEEEE;
	public static final Color lineColor = colorHexEEEEEE;
	public static final Color mutedColor = colorHexEEEEEE;
	/**
	 * foregroundColor, defaultForeground, DIVIDER_COLOR, colorHexSelection, and later
	 * columnHeaderForeground and autoFitForeground share the 72, 77, 80 object.
	 */
	public static final Color foregroundColor = colorHex484D50;
	public static final Color defaultForeground = colorHex484D50;
	/**
	 * Text of a table's column headers: the foreground colour.
	 */
	public static final Color columnHeaderForeground = foregroundColor;
	public static final Color DIVIDER_COLOR = colorHex484D50;
	public static final Color colorHexSelection = colorHex484D50;
	/**
	 * textColor, the TABLE_ and LABEL_ text fields and the white-theme text fields all share
	 * colorHex848484.
	 */
	public static final Color textColor = colorHex848484;
	public static final Color TEXT_COLOR = textColor;
	public static final Color TABLE_TEXT_COLOR = colorHex848484;
	public static final Color LABEL_TEXT_COLOR = colorHex848484;
	public static final Color borderColor = colorHexCBD3D3;
	public static final Color BORDER_COLOR = borderColor;
	public static final Color defaultBorderColor = colorHexCBD3D3;
	/**
	 * A border alias of colorHexCBD3D3, unrelated to the Alt duplicates above; colorLight shares
	 * the same object.
	 */
	public static final Color colorHexAlt = colorHexCBD3D3;
	/**
	 * separatorColor and altThemeSelectionColor point at the same colorHexD9DBDC object.
	 */
	public static final Color separatorColor = colorHexD9DBDC;
	public static final Color SEPARATOR_COLOR = separatorColor;
	public static final Color SEPARATOR = separatorColor;
	/**
	 * Border or header accent of selected and focused items.
	 */
	public static final Color accentColor = colorHex21C0C0;
	public static final Color ACCENT_COLOR = accentColor;
	/**
	 * The link, fill and canvas roles share the accentColor object, as do
	 * stepDisabledBackgroundColor and firstSectionColor.
	 */
	public static final Color linkColor = colorHex21C0C0;
	public static final Color LINK_COLOR = linkColor;
	public static final Color contrastLinkColor = colorHex21C0C0;
	public static final Color linkButtonForeground = colorHex21C0C0;
	public static final Color fillColor = colorHex21C0C0;
	public static final Color canvasColor = colorHex21C0C0;
	/**
	 * Error text and the border of a required or invalid field.
	 */
	public static final Color errorColor = colorHexEF4747;
	/**
	 * The same object as errorColor, so error text and error borders stay one colour unless one
	 * field is re-pointed.
	 */
	public static final Color errorBorderColor = colorHexEF4747;
	/**
	 * The 72, 74, 79 object here is also TOOLTIP_BACKGROUND, colorDefault, defaultColor,
	 * baseColor, normalBackgroundColor and fourthLayerColor.
	 */
	public static final Color hoverColor = colorHex484A4F;
	public static final Color TOOLTIP_BACKGROUND = colorHex484A4F;
	public static final Color colorDefault = colorHex484A4F;
	public static final Color defaultColor = colorDefault;
	/**
	 * colorHex313334 backs colorHoverHighlight, infoColor with its dark, high contrast and ultra
	 * light aliases, normalFocusColor and thirdLayerColor.
	 */
	public static final Color colorHoverHighlight = colorHex313334;
	/**
	 * Shared with dropHighlight and contrastHighlightColor.
	 */
	public static final Color highlightColor = colorHex909696;
	public static final Color dropHighlight = colorHex909696;
	/**
	 * disabledColor and captionColor are one object.
	 */
	public static final Color disabledColor = colorHexBDC1C3;
	public static final Color captionColor = colorHexBDC1C3;
	public static final Color infoColor = colorHex313334;
	/**
	 * Aliases colorHex393E41, not colorHex393E41Alt; textAreaBackground and lightInputBackground
	 * follow it.
	 */
	public static final Color inputColor = colorHex393E41;
	/**
	 * Backgrounds of text inputs and text areas: LightTheme's input colour.
	 */
	public static final Color textAreaBackground = inputColor;
	public static final Color lightInputBackground = inputColor;
	/**
	 * Background of a table: LightTheme's background, the colour PTable takes for its body.
	 */
	public static final Color tableBackground = colorHexEEEEEE;
	public static final Color sliderColor = colorHex179296;
	public static final Color chipColor = colorHex71CBD3;
	public static final Color frameColor = colorHexC7CED2;
	public static final Color rowColor = colorHexABB3B3;
	public static final Color glowColor = colorHexB6E2E2;
	public static final Color ribbonColor = colorHex91989C;
	/**
	 * surfaceColor and markerColor share colorHexDCE0E0.
	 */
	public static final Color surfaceColor = colorHexDCE0E0;
	public static final Color outlineColor = colorHexF6F6F6;
	/**
	 * tabHoverColor and whiteThemeLineColor share colorHex82888C.
	 */
	public static final Color tabHoverColor = colorHex82888C;
	/**
	 * The 229 grey here is shared by colorAlternate, BLOCK_BACKGROUND and the NORMAL foreground,
	 * selection and dark text fields.
	 */
	public static final Color secondaryColor = colorHexE5E5E5;
	public static final Color colorAlternate = colorHexE5E5E5;
	/**
	 * The object whiteSubduedColor aliases.
	 */
	public static final Color subduedColor = colorHexC3C3C3;
	/**
	 * The white roles, editBackground and colorHexTextBackground all reference colorHexFFFFFF.
	 */
	public static final Color whiteColor = colorHexFFFFFF;
	public static final Color whiteButtonBackground = colorHexFFFFFF;
	public static final Color colorWhiteThemeBase = colorHexFFFFFF;
	public static final Color whiteThemeColor = colorHexFFFFFF;
	public static final Color whiteThemeRowColor = colorHexFFFFFF;
	/**
	 * Points at the background grey, so white-theme alternate rows match backgroundColor.
	 */
	public static final Color whiteThemeAlternateRowColor = colorHexEEEEEE;
	/** Lines drawn on a palette's background (tree indent guides): the border grey. */
	public static final Color colorLight = borderColor;
	/** Foreground of a drop-down's arrow: the foreground colour. */
	public static final Color autoFitForeground = foregroundColor;
	/** Background of a name field while it is edited: white. */
	public static final Color editBackground = whiteColor;
	/** Background of an event block panel: the alternate grey. */
	public static final Color BLOCK_BACKGROUND = secondaryColor;
	public static final Color whiteThemeSelectionColor = colorHex03C1C4;
	public static final Color whiteThemeLineColor = colorHex82888C;
	/**
	 * Aliases colorHex848484 directly, the same object textColor holds.
	 */
	public static final Color whiteTextColor = colorHex848484;
	public static final Color WHITE_THEME_TEXT = whiteTextColor;
	public static final Color WHITE_THEME_TEXT_COLOR = whiteTextColor;
	/**
	 * Tree rows in contrast modes other than NORMAL and WHITE.
	 */
	public static final Color altThemeEvenRowColor = colorHex1B1C1E;
	public static final Color altThemeSelectionColor = colorHexD9DBDC;
	/**
	 * Paired with altThemeSelectionColor: text at 21, 22, 23 over a selection at 217, 219, 220.
	 */
	public static final Color altThemeSelectionTextColor = colorHex151617;
	public static final Color altThemeLineColor = colorHexB2B2B4;
	/**
	 * The NORMAL contrast mode, which pairs with the dark theme.
	 */
	public static final Color baseColor = colorHex484A4F;
	/**
	 * The same object as baseColor and hoverColor.
	 */
	public static final Color normalBackgroundColor = colorHex484A4F;
	public static final Color normalForegroundColor = colorHexE5E5E5;
	/**
	 * normalBorderColor and contrastBorderColor share colorHex5F6568, as normalTextColor and
	 * contrastTextColor share colorHex8E8E8E.
	 */
	public static final Color normalBorderColor = colorHex5F6568;
	public static final Color normalSelectionColor = colorHexE5E5E5;
	public static final Color normalTextColor = colorHex8E8E8E;
	public static final Color normalDisabledColor = colorHex2B2B2B;
	public static final Color normalFocusColor = colorHex313334;
	public static final Color darkThemeForeground = colorHexE5E5E5;
	public static final Color selectedTextColorDark = colorHexE5E5E5;
	/**
	 * The HIGH_CONTRAST mode, which pairs with the high contrast dark theme.
	 */
	public static final Color contrastBorderColor = colorHex5F6568;
	public static final Color contrastHighlightColor = colorHex909696;
	/**
	 * The same object as frameColor.
	 */
	public static final Color contrastHoverColor = colorHexC7CED2;
	public static final Color contrastTextColor = colorHex8E8E8E;
	/**
	 * Follows neutralColor, so the high contrast separator is the colorHexEEEEEE object too.
	 */
	public static final Color contrastSeparatorColor = neutralColor;
	public static final Color HIGH_CONTRAST_SEPARATOR = contrastSeparatorColor;
	public static final Color SEPARATOR_HIGH_CONTRAST_COLOR = contrastSeparatorColor;
	/**
	 * Event step selectors (pcombo step composites).
	 */
	public static final Color stepBackgroundColor = colorHex34363A;
	/**
	 * The accentColor object, paired with the colorHexEEEEEE object for the text of a disabled
	 * step.
	 */
	public static final Color stepDisabledBackgroundColor = colorHex21C0C0;
	public static final Color stepDisabledForegroundColor = colorHexNeutral;
	/**
	 * Button areas of the message dialogs: the dialog background MessageDialog2 gives its own.
	 */
	public static final Color buttonAreaBackground = dialogBackground;
	/**
	 * Both plural-named fields alias dialogBackground, like buttonAreaBackground.
	 */
	public static final Color buttonsAreaBackground = dialogBackground;
	public static final Color buttonsBackgroundColor = dialogBackground;
	/**
	 * The info colour of the dark, high contrast dark and ultra light themes: the info colour
	 * LightTheme and WhiteSkin give.
	 */
	public static final Color darkInfoColor = infoColor;
	public static final Color highContrastInfoColor = infoColor;
	public static final Color ultraLightInfoColor = infoColor;
	/**
	 * The marker colour of the white skin: the marker colour of the dark themes.
	 */
	public static final Color markerColor = colorHexDCE0E0;
	/**
	 * The WHITE mode's subdued colour: the subdued colour of the other contrast modes.
	 */
	public static final Color whiteSubduedColor = subduedColor;

	// Common Fonts (30 total)
	public static final Font openSansRegular12 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 12f, SWT.NORMAL);
	/**
	 * Each field calls loadFont2 on its own, so a file is loaded again for every font that uses it
	 * and each field holds a separate Font; openSansRegular8Alt and openSansRegular12Alt repeat
	 * the arguments of their non-Alt names.
	 */
	public static final Font openSansRegular7 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 7f, SWT.NORMAL);
	public static final Font openSansRegular8 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 8f, SWT.NORMAL);
	public static final Font openSansRegular9 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 9f, SWT.NORMAL);
	public static final Font openSansRegular8Alt = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 8f, SWT.NORMAL);
	public static final Font openSansRegular10 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 10f, SWT.NORMAL);
	public static final Font openSansRegular11 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 11f, SWT.NORMAL);
	public static final Font openSansRegular12Alt = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 12f, SWT.NORMAL);
	public static final Font openSansRegular13 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 13f, SWT.NORMAL);
	/**
	 * Requests bold through SWT.BOLD while loading the regular file and face name.
	 */
	public static final Font openSansRegularBold13 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 13f, SWT.BOLD);
	public static final Font openSansRegular15 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 15f, SWT.NORMAL);
	public static final Font openSansRegular20 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 20f, SWT.NORMAL);
	public static final Font openSansLight9 = loadFont2("POpenSans-Light.ttf", "POpen Sans Light", 9f, SWT.NORMAL);
	/**
	 * The one fractional size; whether it ends up differing from the 9 and 10 point fonts depends
	 * on where FontRegistry2.toPoints puts it before rounding.
	 */
	public static final Font openSansLight9_5 = loadFont2("POpenSans-Light.ttf", "POpen Sans Light", 9.5f, SWT.NORMAL);
	public static final Font openSansLight10 = loadFont2("POpenSans-Light.ttf", "POpen Sans Light", 10f, SWT.NORMAL);
	public static final Font openSansLight15 = loadFont2("POpenSans-Light.ttf", "POpen Sans Light", 15f, SWT.NORMAL);
	public static final Font openSansLight33 = loadFont2("POpenSans-Light.ttf", "POpen Sans Light", 33f, SWT.NORMAL);
	public static final Font openSansRegularBold8 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 8f, SWT.BOLD);
	public static final Font openSansRegularBold9 = loadFont2("POpenSans-Regular.ttf", "POpen Sans", 9f, SWT.BOLD);
	public static final Font openSansSemibold8 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 8f, SWT.NORMAL);
	public static final Font openSansSemibold7 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 7f, SWT.NORMAL);
	public static final Font openSansSemibold5 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 5f, SWT.NORMAL);
	/**
	 * The semibold face with SWT.BOLD on top, unlike openSansSemibold8, which stays SWT.NORMAL.
	 */
	public static final Font openSansSemiboldBold9 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 9f, SWT.BOLD);
	public static final Font openSansSemiboldBold8 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 8f, SWT.BOLD);
	public static final Font openSansSemiboldBold10 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 10f, SWT.BOLD);
	public static final Font openSansSemibold11 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 11f, SWT.NORMAL);
	public static final Font openSansSemibold30 = loadFont2("POpenSans-Semibold.ttf", "POpen Sans Semibold", 30f, SWT.NORMAL);
	/**
	 * The bold file and face with SWT.NORMAL: the weight comes from the face name, not the style
	 * flag.
	 */
	public static final Font openSansBold10 = loadFont2("POpenSans-Bold.ttf", "POpen Sans Bold", 10f, SWT.NORMAL);
	public static final Font openSansBold11 = loadFont2("POpenSans-Bold.ttf", "POpen Sans Bold", 11f, SWT.NORMAL);
	public static final Font openSansBold13 = loadFont2("POpenSans-Bold.ttf", "POpen Sans Bold", 13f, SWT.NORMAL);

	// Semantic fonts
	public static final Font TITLE_FONT = openSansRegular13;
	/**
	 * The same Font object as TITLE_FONT, the 13-point regular.
	 */
	public static final Font titleFont = TITLE_FONT;
	public static final Font TEXT_FONT = openSansLight10;
	public static final Font BUTTON_FONT = openSansRegular11;
	/**
	 * LINK_FONT, linkFont and stepTitleFont share openSansRegular8Alt, the second 8-point object,
	 * not openSansRegular8.
	 */
	public static final Font LINK_FONT = openSansRegular8Alt;
	public static final Font linkFont = LINK_FONT;
	public static final Font stepTitleFont = openSansRegular8Alt;

	/**
	 * Registers the TTF file with the current Display, then asks SWT for a font by face name; Font
	 * looks up the name, not the file, so the two arguments must agree.
	 */
	private static Font loadFont2(String file, String name, float size, int style) {
		// Display.getCurrent() is null on a thread without a Display, which makes this line throw
		// during class initialization. The boolean that loadFont returns is ignored, so a file
		// that fails to load still yields a Font object.
		Display.getCurrent().loadFont(ResourceManager.c(resourcesDir + file));
		// Font takes an int height, so the size converted by FontRegistry2.toPoints is rounded
		// half up: a converted 9.5 gives 10, and 9.4 gives 9.
		return new Font(Display.getCurrent(), name, Math.round(FontRegistry2.toPoints(size)), style);
	}

	/**
	 * The commons folder name without the resourcesDir prefix: commons/, where commonsDir is
	 * presources/commons/.
	 */
	public static final String commonsRelativeDir = "commons" + File.separator; //$NON-NLS-1$

	/**
	 * Colours and the image folder the pcontrols sample windows use: the theme's own roles (the
	 * light background for buttons, expand bars, text and event panels; the dark layer greys from
	 * the darkest up; the accent and the muted grey for sections).
	 */
	public static final String imagePath = pcontrolsDir;
	/**
	 * colorButtonBackground, colorExpandBarBackground and colorTabEventBackground alias
	 * backgroundColor, the colorHexEEEEEE object.
	 */
	public static final Color colorButtonBackground = backgroundColor;
	public static final Color colorExpandBarBackground = backgroundColor;
	/**
	 * The colorHexFFFFFF object, where its neighbours take backgroundColor.
	 */
	public static final Color colorHexTextBackground = colorHexFFFFFF;
	public static final Color colorTabEventBackground = backgroundColor;
	/**
	 * The four layers grow lighter channel by channel: 27, 28, 30, then 36, 36, 36, then 49, 51,
	 * 52, then 72, 74, 79. The last two are the same objects as infoColor and hoverColor.
	 */
	public static final Color firstLayerColor = colorHex1B1C1E;
	public static final Color secondLayerColor = colorHex242424;
	public static final Color thirdLayerColor = colorHex313334;
	public static final Color fourthLayerColor = colorHex484A4F;
	/**
	 * The same object as accentColor; defaultSectionColor below resolves through mutedColor to
	 * colorHexEEEEEE.
	 */
	public static final Color firstSectionColor = accentColor;
	public static final Color defaultSectionColor = mutedColor;
}
