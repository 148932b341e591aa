/*
 * Builds the text-style panel used by event dialogs, in three rows: a font row (family, face and
 * size), a style row (bold, italic, underline and strike-through toggles plus horizontal and
 * vertical alignment radio groups), and a color row (text color picker and line-height field).
 * buildControls creates the rows in that order. Each control is first set from editor state
 * inherited from TextStyleEditor, such as fontFamily, fontStyleName, fontSize, underlined,
 * strikeThrough, horizontalAlign, verticalAlign, color and lineHeight, and is then given a
 * listener object from this package. Those listeners reach the same state through the
 * package-private static accessors near the end of the class, write new values back and fire
 * property changes. Subclasses can replace the color picker through createColorTool, or supply
 * fontComposite before the build.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextStyleEditor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.font.FontRegistry2;
import com.synezo.osutils.fonts.EVCFontData;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class AbstractTextEventCompo extends TextStyleEditor {

	//All the names of the widgets contained in this element are prefixed with this String.
	private static final String NAME_PREFIX = "com.synezo.evc.igu.dialogs.events.styleCompos" +
	"." + "TextEventCompo";
	
	/**
	 * Caption shown before the line-height field in the color row; its text comes from the
	 * Messages2 key.
	 */
	protected PLabel textLabel;
	
	/**
	 * The toolbars are kept as fields, while the row composites are locals, so subclasses can
	 * restyle them after buildControls has run, as LightTextEventCompo does with their
	 * backgrounds.
	 */
	protected ToolBar styleBar;
	protected ToolBar horizontalAlignBar;
	protected ToolBar verticalAlignBar;
	
	/**
	 * Host of the font row. It is null by default, so createFontControls creates a LIGHT-variant
	 * composite; a subclass that assigns it before the build keeps its own instance, though its
	 * layout and layout data are still replaced.
	 */
	protected PComposite fontComposite;
	
	/**
	 * withBullets is cleared only after the superclass constructor returns, so it has no effect on
	 * anything that constructor already did with it.
	 */
	public AbstractTextEventCompo( PComposite parent, FontStyle fs, TextStyle ts ) {
		super( parent, fs, ts, false, false );
		withBullets = false;
	}
	
	/**
	 * Variant without initial styles; the compact flag is handed to the superclass, and a compact
	 * field is later passed to the family combo.
	 */
	public AbstractTextEventCompo( PComposite parent, boolean compact ) {
		super( parent, compact );
	}
	
	/**
	 * Lays the panel out as one column with 7 px between rows. GridLayout stacks children in
	 * creation order, so the order of the three create calls below is the top-to-bottom order on
	 * screen.
	 */
	@Override
	protected void buildControls() {
		GridLayout gl = new GridLayout( 1, false );
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 7;
		setLayout( gl );
		setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, false, false ) );
		
		this.createFontControls();
		this.createStyleControls();
		this.createColorControls();
	}

	/**
	 * Builds the font row as a three-column grid holding, in order, the family combo, the face
	 * combo and the size combo.
	 */
	private void createFontControls() {
		
		// A composite assigned by a subclass before the build is reused; only when none exists is
		// the default LIGHT one created.
		if(fontComposite == null){
			fontComposite = new PComposite( this, ThemeVariant.LIGHT );
		}
		// Layout and layout data are reset whichever composite is used, and the margin and spacing
		// lines below cast the layout installed here.
		fontComposite.setLayout( new GridLayout( 3, false ) );
		fontComposite.setLayoutData( new GridData() );
		((GridLayout)fontComposite.getLayout()).marginHeight = 0;
		((GridLayout)fontComposite.getLayout()).marginWidth = 0;
		((GridLayout)fontComposite.getLayout()).horizontalSpacing = 2;
		
		//Widget to select the font family name
		fontCombo = new FontFamilyComposite( fontComposite, SWT.DROP_DOWN | SWT.READ_ONLY, 115, compact );
		fontCombo.setData( "name", NAME_PREFIX + "." + "fontCombo" );

		
		// Each value of the registry map is one list of font data; the ArrayList constructor
		// copies these values, in the map's iteration order, into a list owned by the combo.
		List<List<EVCFontData>> fontList = new ArrayList<List<EVCFontData>>(FontRegistry2.getInstance().getAllFonts2().values());
		fontCombo.setItems( fontList );
		fontCombo.setToolTipText( OPERATIONS_BUNDLE.getString( "font" ) );
		// The current family is selected only after the items are loaded, so it can be matched
		// against them.
		fontCombo.selectItem( fontFamily );
		fontCombo.setLayoutData( new GridData( SWT.BEGINNING, SWT.FILL, false, true ) );
		( ( GridData ) fontCombo.getLayoutData() ).widthHint = 115;
		
		// The family listener is added after the initial items and selection are set.
		fontCombo.addModifyListener( new FontFamilyListener( this ) );

		fontStyleCombo = new FontStyleComposite( fontComposite, SWT.READ_ONLY );
		fontStyleCombo.setReadOnly( false );
		fontStyleCombo.setData( "name", NAME_PREFIX + "." + "fontStyleCombo" );
		fontStyleCombo.setLayoutData( new GridData( SWT.BEGINNING, SWT.FILL, false, true ) );
		( ( GridData ) fontStyleCombo.getLayoutData() ).widthHint = 70;
		fontStyleCombo.setToolTipText( OPERATIONS_BUNDLE.getString( "font" ) );
		// Offers only the faces registered for the current fontFamily, so fontFamily must already
		// hold the editor's family when this runs.
		fontStyleCombo.setItems( FontRegistry2.getInstance().getFamilyFonts( fontFamily ) );
		fontStyleCombo.setVisibleRowCount( 14 );
		fontStyleCombo.setDropDownWidth( 120 );
		fontStyleCombo.addModifyListener( new FontFamilyModifyListener( this ) );

		// The size combo is built with SWT.NONE rather than READ_ONLY and filled with the preset
		// size list; both a selection listener and a key listener are attached, so picks and
		// keystrokes each reach this panel.
		this.sizeCombo = new FontStyleComposite( fontComposite, SWT.NONE );
		this.sizeCombo.setData( "name", NAME_PREFIX + "." + "sizeCombo" );
		this.sizeCombo.setItems( FigureStyleUtil.getFontSizeList() );
		this.sizeCombo.setLayoutData( new GridData() );
		( ( GridData ) this.sizeCombo.getLayoutData() ).widthHint = 40;
		this.sizeCombo.setDropDownWidth( 80 );
		this.sizeCombo.setToolTipText( OPERATIONS_BUNDLE.getString( "fontSize" ) );
		// A zero size shows an empty field instead of a number; otherwise the float is printed by
		// String.valueOf, so a size of 12 becomes the text "12.0".
		this.sizeCombo.selectItem( this.fontSize != 0 ? String.valueOf( this.fontSize ) : "" );
		this.sizeCombo.addSelectionListener3( new FontSizeSelectionListener( this ) );
		this.sizeCombo.addKeyListener( new FontSizeKeyListener( this ) );
	}
	
	/**
	 * Builds the style row: a four-column grid holding the toggle toolbar, then the horizontal and
	 * vertical alignment toolbars.
	 */
	private void createStyleControls() {
		PComposite styleComposite = new PComposite( this );

		styleComposite.setLayout( new GridLayout( 4, false ) );
		styleComposite.setLayoutData( new GridData() );
		((GridLayout)styleComposite.getLayout()).marginHeight = 0;
		((GridLayout)styleComposite.getLayout()).marginWidth = 0;
		((GridLayout)styleComposite.getLayout()).horizontalSpacing = 10;
		
		styleBar = new ToolBar( styleComposite, SWT.FLAT );
		styleBar.setLayoutData( new GridData() );

		// CHECK items toggle on their own. The initial bold state is not kept as a flag here; it
		// is asked of the font registry for the current family and face name.
		boldItem = new ToolItem( styleBar, SWT.CHECK );
		boldItem.setData("name", NAME_PREFIX + "." + "negrita");
		boldItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"bold_icon_disabled.png" )));
		boldItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"bold_icon_normal.png" )));
		boldItem.setWidth( 24 );
		boldItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "bold" ) );
		boldItem.setSelection( FontRegistry2.getInstance().isBoldStyle( fontFamily, fontStyleName ) );
		boldItem.addSelectionListener( new FontBoldSelectionListener( this ) );

		italicItem = new ToolItem( styleBar, SWT.CHECK );
		italicItem.setData("name", NAME_PREFIX + "." + "cursive");
		italicItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"italic_icon_disabled.png" )));
		italicItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"italic_icon_normal.png" )));
		italicItem.setWidth( 24 );
		italicItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "italic" ) );
		// Italic uses the same registry lookup as bold, so both depend on fontStyleName naming a
		// face of fontFamily.
		italicItem.setSelection( FontRegistry2.getInstance().isItalicStyle( fontFamily, fontStyleName ) );
		italicItem.addSelectionListener( new FontItalicSelectionListener( this ) );

		underlineItem = new ToolItem( styleBar, SWT.CHECK );
		underlineItem.setData("name", NAME_PREFIX + "." + "subratllat");
		underlineItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"underline_icon_disabled.png" )));
		underlineItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"underline_icon_normal.png" )));
		underlineItem.setWidth( 24 );
		// Unlike bold and italic, underline and strike-through start straight from boolean fields.
		underlineItem.setSelection( underlined );
		underlineItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "underline" ) );
		underlineItem.addSelectionListener( new UnderlineSelectionListener( this ) );

		strikeItem = new ToolItem( styleBar, SWT.CHECK );
		strikeItem.setData("name", NAME_PREFIX + "." + "taxat");
		strikeItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"strike_icon_disabled.png" )));
		strikeItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.dialogsDir+"events"+File.separator+"strike_icon_normal.png" )));
		strikeItem.setWidth( 24 );
		strikeItem.setSelection( strikeThrough );
		strikeItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "line-through" ) );
		strikeItem.addSelectionListener( new StrikeThroughSelectionListener( this ) );
		
		horizontalAlignBar = new ToolBar( styleComposite, SWT.NONE );
		// RADIO items in one toolbar form a group, so selecting one clears the others. The
		// horizontal codes are 1 left, 2 center and 3 right; any other horizontalAlign value
		// leaves all three items unselected.
		alignLeftItem = new ToolItem( horizontalAlignBar, SWT.RADIO );
		alignLeftItem.setData("name", NAME_PREFIX + "." + "horizontalAlignLeft");
		alignLeftItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "alignleft_icon_disabled.png" ) )));
		alignLeftItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "alignleft_icon_normal.png" ) )));
		alignLeftItem.setWidth( 24 );
		alignLeftItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "left" ) );
		if ( horizontalAlign == 1 )
			alignLeftItem.setSelection( true );

		alignCenterItem = new ToolItem( horizontalAlignBar, SWT.RADIO );
		alignCenterItem.setData("name", NAME_PREFIX + "." + "horizontalAlignCenter");
		alignCenterItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "aligncenter_icon_disabled.png" ) )));
		alignCenterItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "aligncenter_icon_normal.png" ) )));
		alignCenterItem.setWidth( 24 );
		alignCenterItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "center" ) );
		if ( horizontalAlign == 2 )
			alignCenterItem.setSelection( true );

		alignRightItem = new ToolItem( horizontalAlignBar, SWT.RADIO );
		alignRightItem.setData("name", NAME_PREFIX + "." + "horizontalAlignRight");
		alignRightItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "alignright_icon_disabled.png" ) )));
		alignRightItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "alignright_icon_normal.png" ) )));
		alignRightItem.setWidth( 24 );
		alignRightItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "right" ) );
		if ( horizontalAlign == 3 )
			alignRightItem.setSelection( true );

		alignLeftItem.addSelectionListener( new HorizontalAlignSelectionListener( this ) );
		alignCenterItem.addSelectionListener( new TextAlignLeftListener( this ) );
		alignRightItem.addSelectionListener( new TextAlignRightListener( this ) );
		
		verticalAlignBar = new ToolBar( styleComposite, SWT.NONE );
		// The vertical group follows the same pattern: 1 top, 2 middle and 3 bottom, which are the
		// codes the vertical listeners write back.
		alignTopItem = new ToolItem( verticalAlignBar, SWT.RADIO );
		alignTopItem.setData("name", NAME_PREFIX + "." + "verticalAlignTop");
		alignTopItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "ajusttop_icon_disabled.png" ) )));
		alignTopItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "ajusttop_icon_normal.png" ) )));
		alignTopItem.setWidth( 24 );
		alignTopItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "top" ) );
		if ( verticalAlign == 1 )
			alignTopItem.setSelection( true );

		alignMiddleItem = new ToolItem( verticalAlignBar, SWT.RADIO );
		alignMiddleItem.setData("name", NAME_PREFIX + "." + "verticalAlignCenter");
		alignMiddleItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "ajustcenter_icon_disabled.png" ) )));
		alignMiddleItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "ajustcenter_icon_normal.png" ) )));
		alignMiddleItem.setWidth( 24 );
		alignMiddleItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "center" ) );
		if ( verticalAlign == 2 )
			alignMiddleItem.setSelection( true );

		alignBottomItem = new ToolItem( verticalAlignBar, SWT.RADIO );
		alignBottomItem.setData("name", NAME_PREFIX + "." + "verticalAlignBottom");
		alignBottomItem.setImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "ajustbottom_icon_disabled.png" ) )));
		alignBottomItem.setDisabledImage( ResourceManager.getImage(
				EVCPlugin.getImageDescriptor( ThemeResources.propertiesDir+( "ajustbottom_icon_normal.png" ) )));
		alignBottomItem.setWidth( 24 );
		alignBottomItem.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "bottom" ) );
		if ( verticalAlign == 3 )
			alignBottomItem.setSelection( true );

		// Each vertical item gets its own listener, and each listener writes its code only when
		// its own item becomes selected.
		alignTopItem.addSelectionListener( new VerticalAlignTopListener( this ) );
		alignMiddleItem.addSelectionListener( new VerticalAlignMiddleListener( this ) );
		alignBottomItem.addSelectionListener( new VerticalAlignBottomListener( this ) );
	}

	/**
	 * Builds the color row: a two-column grid with the color picker on the left and, on the right,
	 * a nested two-column composite holding the line-height caption and field.
	 */
	private void createColorControls() {
		PComposite colorComposite = new PComposite( this );
		colorComposite.setLayout( new GridLayout( 2, false ) );
		colorComposite.setLayoutData( new GridData() );
		((GridLayout)colorComposite.getLayout()).marginHeight = 0;
		((GridLayout)colorComposite.getLayout()).marginWidth = 0;
		((GridLayout)colorComposite.getLayout()).horizontalSpacing = 15;
		
		// createColorTool must assign colorTool, because the lines right after the call configure
		// that field.
		this.createColorTool( colorComposite, new ColorToolListener( this ) );
		colorTool.setData( "name", NAME_PREFIX + "." + "colorTool" );
		// The picker starts at the inherited color; ColorToolListener later writes picks into that
		// same RGB object.
		colorTool.setSelectedColor( color );
		colorTool.setToolTipText( MAIN_WINDOW_BUNDLE.getString( "fontColor" ) );
		GridData colorToolGD = new GridData( SWT.BEGINNING, SWT.FILL, false, true );
		colorToolGD.widthHint = 48;
		colorTool.setLayoutData( colorToolGD );
		
		// Assigned to an inherited field rather than a local, unlike the other row composites in
		// this class.
		lineHeightComposite = new PComposite( colorComposite );
		GridLayout lineHeightLayout = new GridLayout( 2, false );
		lineHeightLayout.marginHeight = 0;
		lineHeightLayout.marginWidth = 0;
		lineHeightComposite.setLayout( lineHeightLayout );
		lineHeightComposite.setLayoutData( new GridData() );

		textLabel = new PLabel( lineHeightComposite, SWT.NONE );
		textLabel.setLayoutData( new GridData( SWT.BEGINNING, GridData.CENTER, false, false ) );
		textLabel.setText( Messages2.getMessage("TextCompo.0") ); //$NON-NLS-1$

		// The field shows a px suffix, receives this panel and the line-height property name, and
		// is loaded afterwards through the silent setter with the current lineHeight.
		spacingSpinner = new NumericTextField( lineHeightComposite, "px", 100, SWT.NONE, this, StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName() );
		spacingSpinner.setData( "name", NAME_PREFIX + "." + "spacingSpinner" );
		spacingSpinner.setLayoutData( new GridData( SWT.BEGINNING, GridData.CENTER, false, false ) );
		( ( GridData ) spacingSpinner.getLayoutData() ).widthHint = 54;
		spacingSpinner.setSelectionSilently( this.lineHeight );

	}

	/**
	 * Hook for the color picker. The default uses the DEFAULT_NO_EYEDROP palette, and overrides
	 * must assign colorTool because createColorControls uses it right after the call.
	 */
	protected void createColorTool( PComposite parentCompo, Listener listener ) {
		colorTool = new ColorCombo( parentCompo, SWT.NONE, listener, PaletteConfig.DEFAULT_NO_EYEDROP );
	}
	
	//*****************************************************************
	//ACCESSOR METHODS FOR LISTENERS
	//*****************************************************************
	//GETTERS and SETTERS
	static FontFamilyComposite getFontCombo ( AbstractTextEventCompo parent ) {
		return parent.fontCombo;
	}
	/**
	 * These package-private static accessors let the listener classes of this package read and
	 * write the editor state, always taking the owning panel as parent. They only read or assign,
	 * with no checks and no events.
	 */
	static String getFontFamily ( AbstractTextEventCompo parent ) {
		return parent.fontFamily;
	}

	/**
	 * Only a query: it returns the superclass's hasFontFamily answer for the given family and
	 * assigns nothing, while setFontFamily does the assignment.
	 */
	static boolean updateFont( AbstractTextEventCompo parent, String fontFamily ) {
		return parent.hasFontFamily( fontFamily );
	}
	static void setFontFamily( AbstractTextEventCompo parent, String fontFamily ) {
		parent.fontFamily = fontFamily;
	}
	static FontStyleComposite getFontStyleCombo ( AbstractTextEventCompo parent ) {
		return parent.fontStyleCombo;
	}
	static void setFontStyle ( AbstractTextEventCompo parent, String style ) {
		parent.fontStyleName = style;
	}

	static ToolItem getBoldItem( AbstractTextEventCompo parent ) {
		return parent.boldItem;
	}

	static ToolItem getItalicItem( AbstractTextEventCompo parent ) {
		return parent.italicItem;
	}
	static String getFontStyleName( AbstractTextEventCompo parent ) {
		return parent.fontStyleName;
	}

	/**
	 * isLoading and setLoading read and write the inherited active flag.
	 */
	static boolean isLoading ( AbstractTextEventCompo parent ) {
		return parent.active;
	}
	static void setLoading ( AbstractTextEventCompo parent, boolean active ) {
		parent.active = active;
	}
	static FontStyleComposite getSizeCombo( AbstractTextEventCompo parent ) {
		return parent.sizeCombo;
	}
	/**
	 * The size is stored as a float; setFontSize changes only the field, so the text in sizeCombo
	 * is left to the caller.
	 */
	static float getFontSize ( AbstractTextEventCompo parent ) {
		return parent.fontSize;
	}
	static void setFontSize( AbstractTextEventCompo parent, float fontSize ) {
		parent.fontSize = fontSize;
	}

	static NumericTextField getSpacingSpinner ( AbstractTextEventCompo parent ) {
		return parent.spacingSpinner;
	}
	
	//Underline
	static ToolItem getUnderlineItem( AbstractTextEventCompo parent ) {
		return parent.underlineItem;
	}
	static boolean isUnderline( AbstractTextEventCompo parent ) {
		return parent.underlined;
	}

	/**
	 * Like the strike-through setter, this changes only the flag, and the checked state of the
	 * toolbar item is left as it is.
	 */
	static void setUnderline( AbstractTextEventCompo parent, boolean underlined ) {
		parent.underlined = underlined;
	}

	static void setStrikethrough( AbstractTextEventCompo parent, boolean strikeThrough ) {
		parent.strikeThrough = strikeThrough;
	}

	static ToolItem getStrikeItem( AbstractTextEventCompo parent ) {
		return parent.strikeItem;
	}

	//Line-through
	static boolean isStrikethrough( AbstractTextEventCompo parent ) {
		return parent.strikeThrough;
	}

	//Horizontal align
	static ToolItem getAlignLeftItem( AbstractTextEventCompo parent ) {
		return parent.alignLeftItem;
	}
	/**
	 * Expects the 1 to 3 codes used in createStyleControls; the radio items are not touched here.
	 */
	static void setHorizontalAlign( AbstractTextEventCompo parent,	int align ) {
		parent.horizontalAlign = align;
	}
	static ToolItem getAlignCenterItem( AbstractTextEventCompo parent ) {
		return parent.alignCenterItem;
	}
	static ToolItem getAlignRightItem( AbstractTextEventCompo parent ) {
		return parent.alignRightItem;
	}

	//Vertical align
	static ToolItem getAlignTopItem( AbstractTextEventCompo parent ) {
		return parent.alignTopItem;
	}
	/**
	 * Called by the vertical listeners with 1 for top, 2 for middle and 3 for bottom.
	 */
	static void setVerticalAlign( AbstractTextEventCompo parent, int align ) {
		parent.verticalAlign = align;
	}
	static ToolItem getAlignMiddleItem( AbstractTextEventCompo parent ) {
		return parent.alignMiddleItem;
	}
	static ToolItem getAlignBottomItem( AbstractTextEventCompo parent ) {
		return parent.alignBottomItem;
	}

	//ColorCombo
	static ColorCombo getColorCombo( AbstractTextEventCompo parent ) {
		return parent.colorTool;
	}

	/**
	 * Returns the live RGB, not a copy, so ColorToolListener's writes to its red, green and blue
	 * fields change the editor's color directly.
	 */
	static RGB getColor( AbstractTextEventCompo parent ) {
		return parent.color;
	}

	/**
	 * These public instance getters repeat part of the static accessors for callers that hold the
	 * panel itself.
	 */
	public ToolItem getBoldItem() {
		return boldItem;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public String getFontStyleName() {
		return fontStyleName;
	}

	public FontStyleComposite getFontStyleCombo() {
		return fontStyleCombo;
	}

	/**
	 * Same active flag as the static isLoading.
	 */
	public boolean isLoading() {
		return active;
	}

	public ToolItem getItalicItem() {
		return italicItem;
	}

	public FontStyleComposite getSizeCombo() {
		return sizeCombo;
	}

	public float getFontSize() {
		return fontSize;
	}

	public NumericTextField getSpacingSpinner() {
		return spacingSpinner;
	}

	public ToolItem getAlignLeftItem() {
		return alignLeftItem;
	}

	public ToolItem getStrikeItem() {
		return strikeItem;
	}

	public boolean isStrikethrough() {
		return strikeThrough;
	}

	public ToolItem getUnderlineItem() {
		return underlineItem;
	}

	public boolean isUnderline() {
		return underlined;
	}
}
