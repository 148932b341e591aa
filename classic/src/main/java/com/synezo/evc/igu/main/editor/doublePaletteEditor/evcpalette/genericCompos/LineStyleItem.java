/*
 * Builds and runs a palette editor for text and font styling. It offers font family, style and
 * size, bold, italic, underline and strike-through, colour, horizontal and vertical alignment,
 * optional bullets and line height. A constructor fills the shared state fields, either from a
 * FontStyle and TextStyle or from fixed defaults, and then calls buildControls, which reads those
 * fields to set each widget's starting value. applyStyles later copies another selection's styles
 * into the same fields and widgets, and getStyles2 turns the fields back into new TextStyle and
 * FontStyle objects. Listeners built with a reference to this object call back into it, and the
 * updatingFonts flag makes applyStyles return early while refreshFontList rebuilds the family
 * combo.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Controles para modificar las propiedades de un style desde la paleta rica
 */
public class LineStyleItem extends TextStyleEditor implements StyleProvider{

	//// ATTRIBUTES
	/**
	 * Ancho de los toolitems
	 */
	protected static final int TOOL_ITEM_WIDTH = 24;
	/**
	 * Familia tipografica
	 */
	/**
	 * Nombre del estilo de tipografica (bold, normal...)
	 */
	/**
	 * Tamaño de la fuente
	 */
	/**
	 * Indica si esta subrayado o no
	 */
	/**
	 * Indica si esta tachado o no
	 */
	/**
	 * Indica si tiene bullets o no
	 */
	/**
	 * Tipo de alineacion horiontal
	 */
	/**
	 * Tipo de alineacion vertical
	 */
	/**
	 * Indica el line spacing si procede
	 */
	/**
	 * Color de la tipografica
	 */
	/**
	 * Indica si se han de mostrar los botones de Bullets
	 */

	/**
	 * Combo de familia tipografica
	 */
	/**
	 * Combo de tipos de familia tipografica
	 */
	/**
	 * Combo de tamanyo de tipografica
	 */
	/**
	 * Boton de negrita
	 */
	/**
	 * Boton cursiva
	 */
	/**
	 * Boton subrayado
	 */
	/**
	 * Boton tachado
	 */
	/**
	 * Boton de bullets
	 */
	/**
	 * Boton align left
	 */
	/**
	 * Boton align center
	 */
	/**
	 * Boton align right
	 */
	/**
	 *  Boton align top
	 */
	/**
	 * Boton align vertical center
	 */
	/**
	 * Boton align bottom
	 */
	/**
	 * Combo de color
	 */
	/**
	 * Combo de tamanyo de line spacing
	 */
	/**
	 * Composite que contiene el combo de line spacing
	 */
	/**
	 * Nombre de la clase
	 */
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.lc";
	/**
	 * Bundle localizado para los locale.Operations
	 */
	protected static final ResourceBundle OPERATIONS_BUNDLE = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	/**
	 * Bundle localizado para los locale.MainWindow
	 */
	protected static final ResourceBundle MAIN_WINDOW_BUNDLE = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Propiedad para indicar que se han modificado los bullets
	 */
	public static final String TEXT_BULLETS = "TextBullets";

	/** 
	 * Indica si los controles deben estar activados o no
	 */

	private boolean updatingFonts = false;

	////////////////////////
	//// PUBLIC METHODS

	//// CONSTRUCTOR

	/**
	 * Constructor
	 * @param theParent padre
	 * @param fontStyle estilo de la fuente
	 * @param textStyle estilo del texto
	 * @param theWithBullets si se muestre o no el boton de Bullets
	 * @param compact indica si el editor se esta utilizando en modo compacto
	 */
	public LineStyleItem(PComposite theParent, FontStyle fontStyle, TextStyle textStyle, boolean theWithBullets, boolean compact) {
		super(theParent);
		// The state fields used below are assigned here but not declared in this class.
		// buildControls reads them, so every one must be set before it runs.
		active = true;
		withBullets = theWithBullets;
		// The family and the style name both come from the FontFace. The style name is read
		// through getStyle4, and applyStyles reads it the same way.
		fontFamily = fontStyle.getFontFace().getFamily();
		fontSize = fontStyle.getFontSize();
		fontStyleName = fontStyle.getFontFace().getStyle4();
		// Only decoration value 11 sets underlined and only 12 sets strikeThrough, so both flags
		// are never true together. Any other value leaves both false.
		underlined = (textStyle.getTextDecoration() == 11);
		strikeThrough = (textStyle.getTextDecoration() == 12);
		horizontalAlign = textStyle.getHorizontalAlignment();
		verticalAlign = textStyle.getVerticalAlignment();
		lineHeight = textStyle.getLineHeight();
		// textStyle.getColor() is dereferenced without a check, so it must not be null. A null
		// colour value leaves color null, and the colour combo is then given null in
		// buildControls.
		EVCColor evcColor = textStyle.getColor().getValue();
		if (evcColor!=null){
			color = new RGB(evcColor.getRed(), evcColor.getGreen(), evcColor.getBlue());
		}
		else
			color = null;
		// compact must be assigned before buildControls, because the FontFamilyComposite
		// constructor receives it there.
		this.compact = compact;
		buildControls();
	}
	
	/**
	 * Constructor
	 * @param theParent padre
	 * @param compact indica si el editor se esta utilizando en modo compacto
	 */
	public LineStyleItem(PComposite theParent, boolean compact) {
		super(theParent);
		active = true;
		// The defaults are Arial, 9, Regular, no decoration, horizontal and vertical alignment 1
		// (left and top in buildControls), black, line height 0 and no bullets button.
		fontFamily = "Arial";
		fontSize = 9f;
		fontStyleName = "Regular";
		underlined = false;
		strikeThrough = false;
		horizontalAlign = 1;
		verticalAlign = 1;
		color = new RGB(0,0,0);
		lineHeight = 0;
		withBullets = false;
		this.compact = compact;

		buildControls();
	}

	/**
	 * Lays out four rows in a single-column grid: the font row, the decoration and colour row, the
	 * alignment row and the line height row. Each widget's starting state is taken from the
	 * fields, so the fields must be set before this is called.
	 */
	protected void buildControls(){
		GridLayout mainLayout = new GridLayout(1,false);
		mainLayout.marginHeight = 0;
		mainLayout.marginWidth = 0;
		this.setLayout(mainLayout);

		// fila de fuente y tamaño de la fuente
		PComposite topComposite = new PComposite(this);
		// The three columns hold the family combo, the style combo and the size combo, in the
		// order they are created.
		topComposite.setLayout(new GridLayout(3, false));
		topComposite.setLayoutData(new GridData());
		((GridLayout)topComposite.getLayout()).marginHeight = 0;
		((GridLayout)topComposite.getLayout()).marginWidth = 0;
		((GridLayout)topComposite.getLayout()).horizontalSpacing = 2;
		

		// combo de lista de familias de familia basica tipografica
		fontCombo = new FontFamilyComposite(topComposite, 12, 125, compact);
		fontCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.fontCombo");
		// The combo is filled from the registry's full font map before fontFamily is selected, so
		// the family must be present in that map to show as selected.
		fontCombo.setFontMap(FontRegistry2.getInstance().getAllFonts2());
		fontCombo.setToolTipText(OPERATIONS_BUNDLE.getString("font"));
		fontCombo.selectItem(fontFamily);
		fontCombo.setLayoutData(new GridData(GridData.BEGINNING,GridData.FILL,false,true));
		((GridData)fontCombo.getLayoutData()).widthHint = 100;
		// Changes to the family combo reach this object through FontFamilyListener.
		fontCombo.addModifyListener(new FontFamilyListener(this));

		fontStyleCombo = new FontStyleComposite(topComposite,8);
		fontStyleCombo.setReadOnly(false);
		fontStyleCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.fontStyleCombo");
		fontStyleCombo.setLayoutData(new GridData(GridData.BEGINNING,GridData.FILL,false,true));
		((GridData)fontStyleCombo.getLayoutData()).widthHint = 70;
		fontStyleCombo.setToolTipText(OPERATIONS_BUNDLE.getString("font"));
		// Only the styles of the current family are listed. applyStyles rebuilds this list when a
		// different family arrives.
		fontStyleCombo.setItems(FontRegistry2.getInstance().getFamilyFonts(fontFamily));
		fontStyleCombo.setVisibleRowCount(14);
		fontStyleCombo.setDropDownWidth(120);
		fontStyleCombo.addModifyListener(new FontStyleTextListener(this));
		

		sizeCombo = new FontStyleComposite(topComposite,0);
		sizeCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.sizeCombo");
		sizeCombo.setItems(FigureStyleUtil.getFontSizeList());
		sizeCombo.setLayoutData(new GridData());
		((GridData)sizeCombo.getLayoutData()).widthHint = 44;
		sizeCombo.setDropDownWidth(80);
		sizeCombo.setToolTipText(OPERATIONS_BUNDLE.getString("fontSize"));
		// A size of 0 shows an empty field. Otherwise String.valueOf of a float is used without
		// trimming, so 9f is shown as "9.0", while applyStyles trims the same value to "9".
		sizeCombo.selectItem(fontSize!=0?String.valueOf(fontSize):"");
		// A typed size is applied when the text field loses focus through commitFontSize.
		// Selection and key events go to their own listeners.
		sizeCombo.getTextField().addFocusListener(new SizeFocusListener(this));
		sizeCombo.addSelectionListener3(new ApplySelectionListener(this));
		sizeCombo.addKeyListener(new ApplyKeyListener(this));
		// fila de estilo de fuente
		PComposite styleComposite = new PComposite(this);
		// The two columns hold the decoration toolbar and the colour combo.
		styleComposite.setLayout(new GridLayout(2, false));
		styleComposite.setLayoutData(new GridData());
		((GridLayout)styleComposite.getLayout()).marginHeight = 0;
		((GridLayout)styleComposite.getLayout()).marginWidth = 0;
		((GridLayout)styleComposite.getLayout()).horizontalSpacing = 10;
		// Negrita, cursiva, subrayado, tachado
		ToolBar decorationToolbar = new ToolBar(styleComposite, SWT.FLAT);
		decorationToolbar.setLayoutData(new GridData());
		boldItem = new ToolItem(decorationToolbar, SWT.CHECK);
		boldItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.negrita");
		FigureStyleUtil.setToolItemImages(boldItem,
				ThemeResources.propertiesDir,
				"bold_icon");
		boldItem.setWidth(TOOL_ITEM_WIDTH);
		boldItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("bold"));
		// The bold and italic states are not stored in fields. They are looked up in the registry
		// from the family and style name.
		boldItem.setSelection(FontRegistry2.getInstance().isBoldStyle(fontFamily, fontStyleName));
		boldItem.addSelectionListener(new BoldToggleListener(this));
		
		italicItem = new ToolItem(decorationToolbar, SWT.CHECK);
		italicItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.cursive");
		FigureStyleUtil.setToolItemImages(italicItem,
				ThemeResources.propertiesDir,
				"italic_icon");
		italicItem.setWidth(TOOL_ITEM_WIDTH);
		italicItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("italic"));
		italicItem.setSelection(FontRegistry2.getInstance().isItalicStyle(fontFamily, fontStyleName));
		italicItem.addSelectionListener(new ItalicToggleListener(this));

		underlineItem = new ToolItem(decorationToolbar, SWT.CHECK);
		underlineItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.subratllat");
		FigureStyleUtil.setToolItemImages(underlineItem,
				ThemeResources.propertiesDir,
				"underline_icon");
		underlineItem.setWidth(TOOL_ITEM_WIDTH);
		
		// Underline and strike-through are check items whose states come straight from the
		// decoration flags.
		underlineItem.setSelection(underlined);
		underlineItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("underline"));
		underlineItem.addSelectionListener(new UnderlineToggleListener(this));

		strikeItem = new ToolItem(decorationToolbar, SWT.CHECK);
		strikeItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.taxat");
		FigureStyleUtil.setToolItemImages(strikeItem,
				ThemeResources.propertiesDir,
				"strike_icon");
		strikeItem.setWidth(TOOL_ITEM_WIDTH);
		
		strikeItem.setSelection(strikeThrough);
		strikeItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("line-through"));
		strikeItem.addSelectionListener(new StrikeToggleListener(this));

		// color
		TextColorListener colorListener = new TextColorListener(this);
		// The colour combo reports changes through colorListener, which holds a reference to this
		// object.
		colorTool = new ColorCombo(styleComposite, SWT.NONE, colorListener, PaletteConfig.DEFAULT);
		colorTool.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.colorTool");
		// color may be null here when the TextStyle had no colour value.
		colorTool.setColor(color);
		colorTool.setToolTipText(MAIN_WINDOW_BUNDLE.getString("fontColor"));
		GridData gridData = new GridData(GridData.BEGINNING,GridData.FILL,false,true);
		gridData.widthHint = 60;
		colorTool.setLayoutData(gridData);

		// fila de alineacion
		PComposite alignComposite = new PComposite(this);
		// A third column is added only when the bullets toolbar will be created, so the alignment
		// row stays packed when bullets are off.
		GridLayout alignGridLayout = new GridLayout((withBullets?3:2),false);
		alignGridLayout.marginHeight = 0;
		alignGridLayout.marginWidth = 0;
		alignGridLayout.horizontalSpacing = 8;
		alignComposite.setLayout(alignGridLayout);
		alignComposite.setLayoutData(new GridData());

		// alineacion horizontal
		ToolBar horAlignToolItem = new ToolBar(alignComposite, SWT.NONE);
		// Radio items in the same ToolBar select one another out, so only one of left, centre and
		// right can stay selected.
		alignLeftItem = new ToolItem(horAlignToolItem, SWT.RADIO);
		alignLeftItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.horizontalAlignLeft");
		FigureStyleUtil.setToolItemImages(alignLeftItem,
				ThemeResources.propertiesDir,
				"alignleft_icon");
		alignLeftItem.setWidth(TOOL_ITEM_WIDTH);
		alignLeftItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("left"));
		// horizontalAlign 1, 2 and 3 select left, centre and right. Any other value leaves all
		// three unselected.
		if (horizontalAlign == 1)
			alignLeftItem.setSelection(true);

		alignCenterItem = new ToolItem(horAlignToolItem, SWT.RADIO);
		alignCenterItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.horizontalAlignCenter");
		FigureStyleUtil.setToolItemImages(alignCenterItem,
				ThemeResources.propertiesDir,
				"aligncenter_icon");
		alignCenterItem.setWidth(TOOL_ITEM_WIDTH);
		alignCenterItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("center"));
		if (horizontalAlign == 2)
			alignCenterItem.setSelection(true);

		alignRightItem = new ToolItem(horAlignToolItem, SWT.RADIO);
		alignRightItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.horizontalAlignRight");
		FigureStyleUtil.setToolItemImages(alignRightItem,
				ThemeResources.propertiesDir,
				"alignright_icon");
		alignRightItem.setWidth(TOOL_ITEM_WIDTH);
		alignRightItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("right"));
		if (horizontalAlign == 3)
			alignRightItem.setSelection(true);
		// The listeners are added once all three items exist. The setSelection calls above do not
		// fire selection events in SWT.
		alignLeftItem.addSelectionListener(new LeftAlignSelectionListener(this));
		alignCenterItem.addSelectionListener(new CenterAlignSelectionListener(this));
		alignRightItem.addSelectionListener(new RightAlignSelectionListener(this));

		// alineacion vertical
		ToolBar verticalToolItem = new ToolBar(alignComposite, SWT.NONE);
		alignTopItem = new ToolItem(verticalToolItem,SWT.RADIO);
		alignTopItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.verticalAlignTop");
		FigureStyleUtil.setToolItemImages(alignTopItem,
				ThemeResources.propertiesDir,
				"ajusttop_icon");
		alignTopItem.setWidth(TOOL_ITEM_WIDTH);
		alignTopItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("top"));
		// verticalAlign 1, 2 and 3 select top, middle and bottom in the same way as the horizontal
		// group.
		if (verticalAlign == 1)
			alignTopItem.setSelection(true);
		alignMiddleItem = new ToolItem(verticalToolItem,SWT.RADIO);
		alignMiddleItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.verticalAlignCenter");
		FigureStyleUtil.setToolItemImages(alignMiddleItem,
				ThemeResources.propertiesDir,
				"ajustcenter_icon");
		alignMiddleItem.setWidth(TOOL_ITEM_WIDTH);
		alignMiddleItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("center"));
		if (verticalAlign == 2)
			alignMiddleItem.setSelection(true);
		alignBottomItem = new ToolItem(verticalToolItem,SWT.RADIO);
		alignBottomItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.verticalAlignBottom");
		FigureStyleUtil.setToolItemImages(alignBottomItem,
				ThemeResources.propertiesDir,
				"ajustbottom_icon");
		alignBottomItem.setWidth(TOOL_ITEM_WIDTH);
		alignBottomItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("bottom"));
		if (verticalAlign == 3)
			alignBottomItem.setSelection(true);
		alignTopItem.addSelectionListener(new GraphicalEditPartBase(this));
		alignMiddleItem.addSelectionListener(new VerticalMiddleAlignListener(this));
		alignBottomItem.addSelectionListener(new VerticalAlignListener(this));

		// bulletsItem is created only when withBullets is true. applyStyles therefore calls
		// updateBulletsState only under the same condition.
		if (withBullets){
			// Bullets
			ToolBar bulletsToolItem = new ToolBar(alignComposite,SWT.NONE);
			bulletsItem = new ToolItem(bulletsToolItem, SWT.CHECK);
			bulletsItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.bullets");
			FigureStyleUtil.setToolItemImages(bulletsItem, ThemeResources.propertiesDir,
					"alignlist_icon_icon");

			// replaces the images with ones loaded from the plugin
			bulletsItem.setImage(
					ResourceManager.getImage(EVCPlugin.getImageDescriptor(
							ThemeResources.propertiesDir + "alignlist_icon_normal.png")));
			bulletsItem.setDisabledImage(
					ResourceManager.getImage(EVCPlugin.getImageDescriptor(
							ThemeResources.propertiesDir + "alignlist_icon_disabled.png")));
			bulletsItem.setWidth(TOOL_ITEM_WIDTH);
			bulletsItem.setSelection(false);
			// The button starts disabled. updateBulletsState enables it when the selection is made
			// up only of multi-line rich texts.
			bulletsItem.setEnabled(false); //By default it is disabled
			bulletsItem.setToolTipText(com.synezo.evc.Messages2.getMessage("BulletTextAction.0"));
			bulletsItem.addSelectionListener(new BulletsListener(this));
		}
		// line height
		lineHeightComposite = new PComposite(this);
		GridLayout lineHeightGridLayout = new GridLayout(2,false);
		lineHeightGridLayout.marginHeight = 0;
		lineHeightGridLayout.marginWidth = 0;
		lineHeightComposite.setLayout(lineHeightGridLayout);
		lineHeightComposite.setLayoutData(new GridData());
		PLabel lineHeightLabel = new PLabel(lineHeightComposite, SWT.NONE);
		lineHeightLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
		lineHeightLabel.setText(com.synezo.evc.Messages2.getMessage("TextCompo.0"));
		// The field gets this object and the line height property name. It shows the unit "px".
		spacingSpinner = new NumericTextField(lineHeightComposite,"px", 100, SWT.NONE,this, StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName());
		spacingSpinner.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.spacingSpinner");
		spacingSpinner.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
		((GridData)spacingSpinner.getLayoutData()).widthHint=60;
		// The text is limited to three characters, so at most a three-digit line height can be
		// typed.
		spacingSpinner.setTextLimit(3);
		// The spinner starts from the lineHeight field. getStyles2 later reads the spinner's
		// value, not the field.
		spacingSpinner.setSelectionSilently(lineHeight);
	}

	/**
	 * Aplica el tamaño de fuente escrito en el sizeCombo
	 * utilizado cuando el texto del combo pierde el foco
	 */
	protected void commitFontSize(){
		// Parses the combo text. A value is applied only when it is positive and differs from the
		// current size: with fontSize 9, "12" sets 12, while "0", "-3" and "9" change nothing.
		// Non-numeric text throws NumberFormatException, which is swallowed.
		try {
			float newSize = Float.parseFloat(sizeCombo.getText2());
			if (newSize>0 && newSize!=fontSize) {
				fontSize = newSize;
			}
		}
		catch (Exception e) {
			// No hago nada, el valor que hay seria incorrecto y por tanto ha de ser rechazado
		}
		// The change is fired even when the size was rejected or unchanged, with null old and new
		// values. Listeners must re-read the state and not rely on the event values.
		firePropertyChange(StyleProperty.P_FONT_SIZE.getPropertyName(), null, null);
	}

	/**
	 * 
	 * @param fontFamily
	 * @return true if fontFamily is in the list of system fonts
	 */
	protected boolean hasFontFamily(String fontFamily){
		// A linear, case-insensitive scan of the registry's family names, so "arial" matches
		// "Arial".
		Iterator<String> it = FontRegistry2.getInstance().getAllFonts2().keySet().iterator();
		while (it.hasNext()) {
			String family = it.next();
			if (family.equalsIgnoreCase(fontFamily))
				return true;
		}
		return false;
	}

	////////////////////////
	//// INTERFACE IMPLEMENTATION

	@Override
	public List<CssStyle> getStyles2() {
		// The list returned holds the TextStyle first and the FontStyle second.
		List<CssStyle> styles = new ArrayList<CssStyle>(2);

		TextStyle rtStyle = new TextStyle();
		// With no colour, the new TextStyle's colour is left unset.
		if (color != null)
			rtStyle.setColor(new EVCColor(color.red, color.green, color.blue));
		rtStyle.setHorizontalAlignment(horizontalAlign);
		rtStyle.setVerticalAlignment(verticalAlign);
		// The decoration code starts at 10, becomes 12 for strike-through and then 11 for
		// underline. If both flags are set, underline wins: underlined and strikeThrough both true
		// give 11.
		int underlineVal = 10;
		if (strikeThrough)
			underlineVal = 12;
		if (underlined)
			underlineVal = 11;
		rtStyle.setTextDecoration(underlineVal);
		// The line height is read from the spinner, so values typed there are included even though
		// the lineHeight field is not updated.
		rtStyle.setLineHeight(spacingSpinner.getValue());
		FontStyle fontStyle = new FontStyle();
		fontStyle.setFontFace(new FontFace(fontFamily, fontStyleName));
		fontStyle.setSize(fontSize);
		// Style data is attached only when the registry finds a font for this family and style
		// name.
		EVCFontData data = FontRegistry2.getInstance().getFontByStyle(fontFamily,fontStyleName);
		if (data!=null){
			fontStyle.setStyleData(FontRegistry2.getInstance().toFontStyleData(data));
		}
		
		// The registry then applies its font data for the family and the face's style name to the
		// new FontStyle.
		FontRegistry2.getInstance().applyFontToStyle(fontFamily, fontStyle.getFontFace().getStyle4(), fontStyle);
		
		styles.add(rtStyle);
		styles.add(fontStyle);
		return styles;
	}

	public void applyStyles(TextStyle _style, FontStyle _fontStyle, List<GraphicalLook> _looks) {
		// Ignores calls while refreshFontList is rebuilding the family combo, so a nested update
		// cannot overwrite the fields halfway through that rebuild.
		if (updatingFonts) {
			return;
		}

		// The old family is compared before it is overwritten. The result decides below whether
		// the style combo is rebuilt.
		boolean sameFamily = false;
		if (fontFamily.equals(_fontStyle.getFontFace().getFamily()))
			sameFamily = true;
		fontFamily = _fontStyle.getFontFace().getFamily();
		fontStyleName = _fontStyle.getFontFace().getStyle4();
		fontSize = _fontStyle.getFontSize();
		underlined = (_style.getTextDecoration() == 11);
		strikeThrough = (_style.getTextDecoration() == 12);
		horizontalAlign = _style.getHorizontalAlignment();
		verticalAlign = _style.getVerticalAlignment();
		// The colour combo is updated only when a colour value exists. With no value, the field
		// becomes null but the combo keeps showing its previous colour.
		EVCColor _color = _style.getColor().getValue();
		if (_color!=null){
			color = new RGB(_color.getRed(), _color.getGreen(), _color.getBlue());
			colorTool.setColor(color);
		}
		else
			color = null;
		
		// An empty family name clears the combo selection and skips the lookup.
		if (fontFamily.equals("")){
			fontCombo.clearSelection();
		} else {
			int index = fontCombo.indexOf2(fontFamily);
			// A family missing from the combo triggers a rebuild from the registry. The new family
			// is then selected if the rebuilt list contains it.
			if (index == -1) {
				// A family missing from the combo calls refreshFontList. That method reloads only
				// when the item count differs from the registry's count, so the family may still
				// not be found, and then nothing is selected.
				refreshFontList();
				index = fontCombo.indexOf2(fontFamily);
				if (index >= 0)
					fontCombo.selectIndex(index);
			} else {
				fontCombo.selectIndex(index);
			}
		}

		// When the family changes, the style list is replaced only if its style names differ from
		// the current items. The combo is enabled only when the family has more than one style.
		if (!sameFamily){
			List<EVCFontData> selected = FontRegistry2.getInstance().getFamilyFonts(fontFamily);
			List<String> listString = new ArrayList<String>();
			for (EVCFontData data:selected)
				listString.add(data.getStyleName());
			if (!fontStyleCombo.hasSameItems(listString)){
				fontStyleCombo.removeAll();
				fontStyleCombo.setItems(selected);
			}
			fontStyleCombo.setEnabled(selected.size()>1);
		}
		// When a font is found, the style name is replaced by the registry's name for it. Bold and
		// italic then mirror that font, and each button is enabled only when the family has mixed
		// weights or mixed italics.
		EVCFontData selected = FontRegistry2.getInstance().getFontByStyle(fontFamily,fontStyleName);
		if (selected!=null){
			fontStyleName = selected.getStyleName();
			fontStyleCombo.selectItem(fontStyleName);
			boldItem.setSelection(selected.isBold());
			italicItem.setSelection(selected.isItalic());
			boldItem.setEnabled(FontRegistry2.getInstance().hasMixedWeights(fontFamily));
			italicItem.setEnabled(FontRegistry2.getInstance().hasMixedItalics(fontFamily));
		}
		else{
			// With no matching font, the style combo is cleared and bold and italic are both
			// disabled.
			fontStyleCombo.selectItem("");
			boldItem.setEnabled(false);
			italicItem.setEnabled(false);
		}
		// Trailing ".0" is removed to match the size list: 12.0f gives "12.0" and then "12", while
		// 10.5f stays "10.5".
		String fontSizeString = String.valueOf(fontSize);
		if (fontSizeString.endsWith(".0"))
			fontSizeString = fontSizeString.substring(0, fontSizeString.lastIndexOf(".0"));
		sizeCombo.selectItem(fontSizeString);

		strikeItem.setSelection(strikeThrough);
		underlineItem.setSelection(underlined);
		// Each radio item is set explicitly, so an alignment value outside 1 to 3 leaves its whole
		// group unselected.
		alignLeftItem.setSelection(horizontalAlign == 1);
		alignCenterItem.setSelection(horizontalAlign == 2);
		alignRightItem.setSelection(horizontalAlign == 3);
		alignTopItem.setSelection(verticalAlign == 1);
		alignMiddleItem.setSelection(verticalAlign == 2);
		alignBottomItem.setSelection(verticalAlign == 3);
		
		// updateBulletsState reaches bulletsItem, which exists only when withBullets is true.
		updateLineHeight(_style, _looks);
		updateVerticalAlignState(_style, _looks);
		if (withBullets) {
			updateBulletsState(_looks);
		}
	}
	
	private void updateLineHeight(TextStyle _style, List<GraphicalLook> _looks) {
		// While a rich-text direct edit is the selected target, the spinner is disabled and keeps
		// its current value.
		DirectEditManagerBase direct = SelectionUtils.getSelectedTarget(EditorManager.getCanvasViewer());
		if (direct != null && direct instanceof RichTextCellEditManager) {
			spacingSpinner.setEnabled(false);
		} else {
			// If the style carries a line height, the spinner shows it and is enabled. Otherwise
			// it is reset to 0 and disabled.
			if (_style.hasLineHeight()){
				spacingSpinner.setSelectionSilently(_style.getLineHeight());
				spacingSpinner.setEnabled(true);
			}
			else if (lineHeightComposite != null){
				spacingSpinner.setSelectionSilently(0);
				spacingSpinner.setEnabled(false);
			}
		}
	}
	
	private void updateVerticalAlignState(TextStyle _style, List<GraphicalLook> _looks) {
		// All three vertical alignment buttons are enabled only when the style has a vertical
		// alignment.
		alignBottomItem.setEnabled(_style.hasVerticalAlignment());
		alignMiddleItem.setEnabled(_style.hasVerticalAlignment());
		alignTopItem.setEnabled(_style.hasVerticalAlignment());
	}
	
	private void updateBulletsState(List<GraphicalLook> _looks) {
		// While a rich-text direct edit is active, the bullets button is disabled and its
		// selection and the bulleted field stay unchanged.
		DirectEditManagerBase direct = SelectionUtils.getSelectedTarget(EditorManager.getCanvasViewer());
		if (direct != null && direct instanceof RichTextCellEditManager) {
			bulletsItem.setEnabled(false);
		} else {
			// Determine state of bullets button
			boolean onlyRichTexts = true;
			// The loop stops at the first look that is not a multi-line RichText. allBulleted
			// covers only the looks checked before that point. For example, a bulleted multi-line
			// text followed by a single-line one gives a button that is selected but disabled. An
			// empty list leaves both flags true.
			boolean allBulleted = true;
			for (GraphicalLook gl : _looks) {
				if (gl instanceof RichText && ((RichText)gl).isSingleLine() == false) {
					onlyRichTexts &= true;
					allBulleted &= isBulletedText((RichText) gl);
				} else {
					onlyRichTexts = false;
					break;
				}
			}
			if (onlyRichTexts) {
				bulletsItem.setEnabled(true);
			} else {
				bulletsItem.setEnabled(false);
			}
			if (allBulleted) {
				bulletsItem.setSelection(true);
				// The bulleted field is kept equal to the button's selection.
				bulleted = true;
			} else {
				bulletsItem.setSelection(false);
				bulleted = false;
			}
		}
	}
	////////////////////////
	//// ACCESSORS

	/**
	 * @return the boton align left
	 */
	public ToolItem getAlignLeftItem(){
		// The alignment radio items are returned so that other code can read or change their state
		// directly.
		return alignLeftItem;
	}

	/**
	 * @return the boton align center
	 */
	public ToolItem getAlignCenterItem(){
		return alignCenterItem;
	}

	/**
	 * @return the boton align right
	 */
	public ToolItem getAlignRightItem(){
		return alignRightItem;
	}

	/**
	 * @return the boton align top
	 */
	public ToolItem getAlignTopItem(){
		return alignTopItem;
	}

	/**
	 * @return the boton align middle
	 */
	public ToolItem getAlignMiddleItem(){
		return alignMiddleItem;
	}

	/**
	 * @return the boton align bottom
	 */
	public ToolItem getAlignBottomItem(){
		return alignBottomItem;
	}

	@Override
	public void dispose() {
		// The colour combo is disposed explicitly before the superclass disposes the rest.
		colorTool.dispose();
		super.dispose();
	}

	@Override
	public boolean isModified() {
		// Always reports modified, whatever the current values are.
		return true;
	}
	
	private boolean isBulletedText(RichText text) {
		// Plain text is read through getText. Empty text counts as not bulleted.
		String textWithoutRTTags = text.getText();
		if (textWithoutRTTags.equals("")) return false;
		// All lines must start with "\u2022 " or be an empty string
		String[] lines = textWithoutRTTags.split(RichText.lineSeparator);
		for (String line : lines) {
			if (!line.equals("")) {
				if (!line.startsWith("\u2022 ")) {
					return false;
				} 
			}
		}
		return true;
	}

	public void refreshFontList() {
		// Does nothing when the combo was never built or has been disposed.
		if (fontCombo == null || fontCombo.isDisposed()) { return; }
		// Only the counts are compared. When the combo already has as many items as the registry
		// has families, the reload is skipped.
		if (fontCombo.getItemCount() == FontRegistry2.getInstance().getAllFonts2().size()) { return; }

		// Update font list
		String selectedFont = fontCombo.getText2();
		// The flag blocks applyStyles during the reload. The finally block clears it even if
		// setFontMap throws.
		updatingFonts = true;
		try {
			fontCombo.setFontMap(FontRegistry2.getInstance().getAllFonts2());
			int index = fontCombo.indexOf2(selectedFont);
			if (index >= 0) {
				fontCombo.selectIndex(index);
			}
		} finally {
			updatingFonts = false;
		}
	}

}
