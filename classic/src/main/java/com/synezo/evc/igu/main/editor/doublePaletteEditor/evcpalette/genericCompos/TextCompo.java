/*
 * Builds a text-style panel with font and size combos, check items for bold, italic, underline and
 * strikethrough, a colour chooser, horizontal and vertical alignment radio groups, an optional
 * bullets item and a line-height field. Either constructor seeds the private style fields before
 * buildUi runs, since buildUi copies them into the widgets. Listeners in the package, such as
 * AlignBottomListener, read and write those fields through the static accessors at the end.
 * setStyles loads a new style into fields and widgets, and getStyles2 turns the fields and the
 * line-height field back into new TextStyle and FontStyle objects.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.main.ColorChooserItem;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ItemCategory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FilterTextField;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.Messages2;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gmf.runtime.diagram.ui.internal.util.FontHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/*
 * Composite de configuracion del estilo de texto
 */
public class TextCompo extends PropertyChangeComposite implements StyleProvider {

	// Miembros de estilo
	private String fontFamily;
	private String fontSize;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strikethrough;
	/**
	 * Mirrors the bullets item's selection as last set by updateBulletsState or
	 * setBulletsSelected; getStyles2 does not read it.
	 */
	private boolean bulletsSelected;
	/**
	 * 1 is left, 2 center and 3 right, matching the radio items that buildUi and setStyles select.
	 */
	private int horizontalAlign;
	/**
	 * 1 is top, 2 middle and 3 bottom, matching the vertical radio items; AlignBottomListener
	 * stores 3.
	 */
	private int verticalAlign;
	private int lineHeight;
	/**
	 * Null when the loaded text style carries no colour value; the two-argument constructor starts
	 * with black.
	 */
	private RGB color;

	/**
	 * Decides whether buildUi creates the bullets toolbar. When false, bulletsItem stays null, so
	 * setStyles touches it only behind this flag.
	 */
	private boolean showBullets = true;

	// Componentes de la interfaz grafica
	private Combo fontCombo;
	private Combo sizeCombo;
	private ToolItem boldItem;
	private ToolItem italicItem;
	private ToolItem underlineItem;
	private ToolItem strikeItem;
	private ToolItem bulletsItem;
	private ToolItem alignLeftItem;
	private ToolItem alignCenterItem;
	private ToolItem alignRightItem;
	private ToolItem alignTopItem;
	private ToolItem alignMiddleItem;
	private ToolItem alignBottomItem;
	private ColorChooserItem colorTool;
	private FilterTextField lineHeightSpinner;
	private Composite lineHeightPanel;

	// Internacionalizacion
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.hc";

	/** default bundle to take localized strings */
	private static final ResourceBundle OPERATIONS_BUNDLE = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	private static final ResourceBundle MAIN_WINDOW_BUNDLE = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * Seeds every style field from the given styles and then builds the widgets. Decoration 11
	 * reads as underline and 12 as strikethrough, so at most one of the two starts true.
	 * showBullets must be set before buildUi because it decides whether the bullets column exists.
	 */
	public TextCompo(Composite parent, int style, FontStyle FontStyle, TextStyle TextStyle, boolean showBullets) {
		super(parent, style);
		this.showBullets = showBullets;
		fontFamily = FontStyle.getFontFace().getFamily();
		fontSize = FontStyle.getSizeString();
		// Any weight of 2 or more counts as bold, and getStyles2 writes back only 2 or 0. For
		// example, weight 3 reads as bold and comes back as 2.
		bold = FontStyle.getWeight() >= 2;
		// Any style value of 1 or more reads as italic, while getStyles2 writes back only the
		// strings italic or normal.
		italic = FontStyle.getStyle() >= 1;
		underline = TextStyle.getTextDecoration() == 11;
		strikethrough = TextStyle.getTextDecoration() == 12;
		horizontalAlign = TextStyle.getHorizontalAlignment();
		verticalAlign = TextStyle.getVerticalAlignment();
		lineHeight = TextStyle.getLineHeight();

		// The TextStyle's colour holder must be non-null; only the value inside it may be null,
		// which leaves color null.
		EVCColor evcColor = TextStyle.getColor().getValue();
		if (evcColor != null) {
			color = new RGB(evcColor.getRed(), evcColor.getGreen(), evcColor.getBlue());
		} else {
			color = null;
		}
		buildUi();
	}

	/**
	 * Defaults to Arial at size 9, left and top alignment, black text, line height 0 and no
	 * bullets item.
	 */
	public TextCompo(Composite parent, int style) {
		super(parent, style);
		fontFamily = "Arial";
		fontSize = "9";
		underline = false;
		strikethrough = false;
		italic = false;
		bold = false;
		horizontalAlign = 1;
		verticalAlign = 1;
		color = new RGB(0, 0, 0);
		lineHeight = 0;
		showBullets = false;
		buildUi();
	}

	/**
	 * Runs once from each constructor, after the style fields are seeded, because every widget
	 * takes its initial state from them. Later changes to the fields reach the widgets only
	 * through setStyles.
	 */
	private void buildUi() {
		// Off Mac the panel and each inner toolbar get the button-face background; on Mac the
		// platform default stays.
		if (!GefResources.isMacPlatform) {
			setBackground(GefResources.BUTTON_FACE);
		}
		// Two columns: the font and size combos share the first row, and every later child spans
		// both columns.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		// Lista de tipografías
		fontCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		fontCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.fontCombo");

		fontCombo.setLayoutData(new GridData());
		((GridData) fontCombo.getLayoutData()).widthHint = 100;
		// The items are filled before setText, because a read-only SWT combo only accepts text
		// that matches one of its items.
		fontCombo.setItems(FontHelper.getFontNames());
		fontCombo.setToolTipText(OPERATIONS_BUNDLE.getString(("font")));
		// A family missing from the installed font list leaves the combo blank, while fontFamily
		// keeps the value and getStyles2 still writes it out.
		fontCombo.setText(fontFamily);
		fontCombo.addModifyListener(new FontFamilyModifyListener(this));

		// Lista de tamaños de fuente disponibles
		sizeCombo = new Combo(this, SWT.SINGLE | SWT.DROP_DOWN);
		sizeCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.sizeCombo");

		sizeCombo.setItems(FontHelper.getFontSizes());
		sizeCombo.setLayoutData(new GridData());
		if (!GefResources.isMacPlatform)
			((GridData) sizeCombo.getLayoutData()).widthHint = 13;
		else
			((GridData) sizeCombo.getLayoutData()).widthHint = 45;

		sizeCombo.setToolTipText(OPERATIONS_BUNDLE.getString("fontSize"));
		// A size of "0" shows as an empty field rather than a zero; setStyles applies the same
		// rule.
		sizeCombo.setText(fontSize.equals("0") ? "" : fontSize);
		sizeCombo.addSelectionListener(new FontSizeSelectionListener(this));
		sizeCombo.addKeyListener(new FontSizeKeyListener(this));

		// Panel con los botones de formato
		ToolBar toolBar = new ToolBar(this, SWT.FLAT);
		GridData gridData = new GridData();
		// Spanning both columns puts the formatting toolbar on its own row below the combos.
		gridData.horizontalSpan = 2;
		toolBar.setLayoutData(gridData);

		if (!GefResources.isMacPlatform) {
			toolBar.setBackground(GefResources.BUTTON_FACE);
		}
		// Bold
		boldItem = new ToolItem(toolBar, SWT.CHECK);
		boldItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.negrita");
		boldItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "bold.png")));

		boldItem.setWidth(24);
		boldItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("bold"));
		boldItem.setSelection(bold);
		boldItem.addSelectionListener(new FontWeightListener(this));

		// Italic
		italicItem = new ToolItem(toolBar, SWT.CHECK);
		italicItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.cursive");
		italicItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "italic.png")));

		italicItem.setWidth(24);
		italicItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("italic"));
		italicItem.setSelection(italic);
		italicItem.addSelectionListener(new FontStyleListener(this));

		// Underline
		underlineItem = new ToolItem(toolBar, SWT.CHECK);
		underlineItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.subratllat");
		underlineItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "underline.png")));

		underlineItem.setWidth(24);
		underlineItem.setSelection(underline);
		underlineItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("underline"));
		underlineItem.addSelectionListener(new UnderlineListener(this));

		// Strike
		strikeItem = new ToolItem(toolBar, SWT.CHECK);
		strikeItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.taxat");
		strikeItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "tachado.png")));

		strikeItem.setWidth(24);
		strikeItem.setSelection(strikethrough);
		strikeItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("line-through"));
		strikeItem.addSelectionListener(new StrikeListener(this));

		ImageData imageBack = EVCPlugin.getImageDescriptor("icons" + File.separator + "edit-color.png").getImageData();
		TextCompoColorListener listener = new TextCompoColorListener(this);
		// One TextCompoColorListener instance is handed to the chooser and is also registered for
		// Selection just below, so both paths reach the same listener.
		colorTool = new ColorChooserItem(toolBar, SWT.DROP_DOWN, 4, imageBack, imageBack, listener, ItemCategory.TEXT);
		colorTool.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.colorTool");

		colorTool.addListener(SWT.Selection, listener);
		// color may be null here when the source style had no colour value.
		colorTool.setColor(color);
		colorTool.setWidth(24);
		colorTool.setToolTipText(MAIN_WINDOW_BUNDLE.getString("fontColor"));

		Composite botonera = new Composite(this, SWT.NONE);
		GridLayout contenedorLayout = new GridLayout(3, false);
		contenedorLayout.marginHeight = 0;
		contenedorLayout.marginWidth = 0;
		// Three columns hold the horizontal, vertical and bullets toolbars; without bullets only
		// the first two remain.
		if (!showBullets) {
			contenedorLayout.numColumns = 2;
		}
		botonera.setLayout(contenedorLayout);
		botonera.setLayoutData(new GridData());
		((GridData) botonera.getLayoutData()).horizontalSpan = 2;
		if (!GefResources.isMacPlatform) {
			botonera.setBackground(GefResources.BUTTON_FACE);
		}
		// Horizontal and vertical radio items sit in separate toolbars because SWT treats adjacent
		// radio items in one toolbar as one exclusive group. If they shared a toolbar, choosing
		// top would clear left.
		ToolBar panelConBotones = new ToolBar(botonera, SWT.NULL);
		if (!GefResources.isMacPlatform) {
			panelConBotones.setBackground(GefResources.BUTTON_FACE);
		}
		alignLeftItem = new ToolItem(panelConBotones, SWT.RADIO);
		alignLeftItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.horizontalAlignLeft");

		alignLeftItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "align_left.png")));

		alignLeftItem.setWidth(24);
		alignLeftItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("left"));
		// Only the item matching the stored value is selected, so a value outside 1 to 3 leaves
		// the group with none selected.
		if (horizontalAlign == 1) {
			alignLeftItem.setSelection(true);
		}

		alignCenterItem = new ToolItem(panelConBotones, SWT.RADIO);
		alignCenterItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.horizontalAlignCenter");
		alignCenterItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "align_center.png")));

		alignCenterItem.setWidth(24);
		alignCenterItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("center"));
		if (horizontalAlign == 2) {
			alignCenterItem.setSelection(true);
		}

		alignRightItem = new ToolItem(panelConBotones, SWT.RADIO);
		alignRightItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.horizontalAlignRight");
		alignRightItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "align_right.png")));

		alignRightItem.setWidth(24);
		alignRightItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("right"));
		if (horizontalAlign == 3) {
			alignRightItem.setSelection(true);
		}
		alignLeftItem.addSelectionListener(new AlignListener(this));

		alignCenterItem.addSelectionListener(new HorizontalAlignListener(this));

		alignRightItem.addSelectionListener(new HorizontalAlignListener2(this));

		ToolBar ventas = new ToolBar(botonera, SWT.NULL);
		if (!GefResources.isMacPlatform) {
			ventas.setBackground(GefResources.BUTTON_FACE);
		}
		alignTopItem = new ToolItem(ventas, SWT.RADIO);
		alignTopItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.verticalAlignTop");
		alignTopItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "verticalAlignTop.png")));

		alignTopItem.setWidth(24);
		alignTopItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("top"));
		if (verticalAlign == 1) {
			alignTopItem.setSelection(true);
		}

		alignMiddleItem = new ToolItem(ventas, SWT.RADIO);
		alignMiddleItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.verticalAlignCenter");
		alignMiddleItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "verticalAlignCenter.png")));

		alignMiddleItem.setWidth(24);
		alignMiddleItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("center"));
		if (verticalAlign == 2) {
			alignMiddleItem.setSelection(true);
		}

		alignBottomItem = new ToolItem(ventas, SWT.RADIO);
		alignBottomItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.verticalAlignBottom");
		alignBottomItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "verticalAlignBottom.png")));

		alignBottomItem.setWidth(24);
		alignBottomItem.setToolTipText(MAIN_WINDOW_BUNDLE.getString("bottom"));
		if (verticalAlign == 3) {
			alignBottomItem.setSelection(true);
		}

		alignTopItem.addSelectionListener(new AlignTopListener(this));

		alignMiddleItem.addSelectionListener(new VerticalAlignMiddleListener(this));

		alignBottomItem.addSelectionListener(new AlignBottomListener(this));

		if (showBullets) {
			ToolBar panelDroplist = new ToolBar(botonera, SWT.NULL);
			if (!GefResources.isMacPlatform) {
				panelDroplist.setBackground(GefResources.BUTTON_FACE);
			}
			bulletsItem = new ToolItem(panelDroplist, SWT.CHECK);
			bulletsItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.bullets");
			bulletsItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "edit-list.png")));

			bulletsItem.setWidth(24);
			bulletsItem.setSelection(false);
			// The bullets item starts unselected and disabled. Only updateBulletsState, reached
			// through setStyles, enables or selects it.
			bulletsItem.setEnabled(false);
			bulletsItem.setToolTipText(Messages2.getMessage("BulletTextAction.1"));
			bulletsItem.addSelectionListener(new TextBulletsListener(this));
		}

		lineHeightPanel = new Composite(this, SWT.NONE);
		GridLayout lineHeightPanelLayout = new GridLayout(2, false);
		lineHeightPanelLayout.marginHeight = 0;
		lineHeightPanelLayout.marginWidth = 0;
		lineHeightPanel.setLayout(lineHeightPanelLayout);
		lineHeightPanel.setLayoutData(new GridData());
		((GridData) lineHeightPanel.getLayoutData()).horizontalSpan = 2;

		if (!GefResources.isMacPlatform) {
			lineHeightPanel.setBackground(GefResources.BUTTON_FACE);
		}

		// etiqueta y campo de espaciado entre linea
		Label centrarVerticalLabel = new Label(lineHeightPanel, SWT.NONE);
		centrarVerticalLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
		centrarVerticalLabel.setText(Messages2.getMessage("TextCompo.0"));

		lineHeightSpinner = new FilterTextField(lineHeightPanel, SWT.CENTER | SWT.BORDER, 100, true, this,
				StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName());
		lineHeightSpinner.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo.spacingSpinner");
		lineHeightSpinner.setBackground(ColorConstants.white);
		lineHeightSpinner.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
		// The three-character limit fits the range 0 to 100 that is set just below.
		lineHeightSpinner.setTextLimit(3);
		lineHeightSpinner.setMinimum(0);
		lineHeightSpinner.setMaximum(100);
		// The field only seeds the spinner. From here on, getStyles2 reads line height from the
		// spinner, not from lineHeight.
		lineHeightSpinner.setSelection(lineHeight);
		if (GefResources.isCocoa) {
			((GridData) lineHeightSpinner.getLayoutData()).widthHint = 50;
		}
	}

	/**
	 * Compares case-insensitively against FontHelper's installed font names, one by one. For
	 * example, arial matches Arial, and a null name matches nothing.
	 */
	protected boolean isFontAvailable(String fontName) {
		for (String font : FontHelper.getFontNames()) {
			if (font.equalsIgnoreCase(fontName))
				return true;
		}
		return false;
	}

	/**
	 * Builds a fresh TextStyle and FontStyle from the current state, always returned in that
	 * order. A null color leaves the colour unset. fontSize must parse as an integer, otherwise
	 * this throws.
	 */
	public List<CssStyle> getStyles2() {
		List<CssStyle> styleList = new ArrayList<CssStyle>(2);
		TextStyle TextStyle = new TextStyle();
		if (color != null) {
			TextStyle.setColor(new EVCColor(color.red, color.green, color.blue));
		}
		TextStyle.setHorizontalAlignment(horizontalAlign);
		TextStyle.setVerticalAlignment(verticalAlign);
		// 10 is the no-decoration value. Underline is tested last, so it wins when both flags are
		// true: underline and strikethrough both set give 11.
		int decoration = 10;
		if (strikethrough)
			decoration = 12;
		if (underline)
			decoration = 11;
		TextStyle.setTextDecoration(decoration);

		TextStyle.setLineHeight(lineHeightSpinner.getSelectedValue());

		FontStyle FontStyle = new FontStyle();
		FontStyle.setFontFace(new FontFace(fontFamily, FontStyle.getFontFace().getStyleName()));
		FontStyle.setSize(Integer.parseInt(fontSize));

		int italicInt = 0;
		int boldInt = 0;

		if (bold) {
			boldInt = 2;
		}
		if (italic) {
			italicInt = 1;
		}
		// Italic is stored as a style string, italic or normal, not as the number the constructor
		// reads.
		FontStyle.setStyleString(italicInt == 1 ? "italic" : "normal");
		FontStyle.setWeight(boldInt);
		styleList.add(TextStyle);
		styleList.add(FontStyle);
		return styleList;
	}

	/**
	 * Reloads every style field from the given styles and pushes each into its widget. Unlike the
	 * constructor, it also sets the line-height field from textStyle and, when bullets are shown,
	 * refreshes the bullets item from GraphicalLookList.
	 */
	public void setStyles(TextStyle textStyle, FontStyle fontStyle, List<GraphicalLook> GraphicalLookList) {
		fontFamily = fontStyle.getFontFace().getFamily();
		fontSize = fontStyle.getSizeString();
		bold = fontStyle.getWeight() >= 2;
		italic = fontStyle.getStyle() >= 1;
		underline = textStyle.getTextDecoration() == 11;
		strikethrough = textStyle.getTextDecoration() == 12;
		horizontalAlign = textStyle.getHorizontalAlignment();
		verticalAlign = textStyle.getVerticalAlignment();
		EVCColor evcColor = textStyle.getColor().getValue();
		if (evcColor != null) {
			color = new RGB(evcColor.getRed(), evcColor.getGreen(), evcColor.getBlue());
			colorTool.setColor(color);
		} else {
			color = null;
		}

		// An empty family clears the combo's selection instead of passing an empty string to
		// setText.
		if (fontFamily.equals("")) {
			fontCombo.deselectAll();
		} else {
			fontCombo.setText(fontFamily);
		}

		sizeCombo.setText(fontSize.equals("0") ? "" : fontSize);

		boldItem.setSelection(bold);
		italicItem.setSelection(italic);
		strikeItem.setSelection(strikethrough);
		underlineItem.setSelection(underline);
		// Each radio item is set explicitly to true or false because setSelection on an SWT radio
		// item does not clear its siblings. Setting only the match would leave the old choice
		// selected as well.
		alignLeftItem.setSelection(horizontalAlign == 1);
		alignCenterItem.setSelection(horizontalAlign == 2);
		alignRightItem.setSelection(horizontalAlign == 3);
		alignTopItem.setSelection(verticalAlign == 1);
		alignMiddleItem.setSelection(verticalAlign == 2);
		alignBottomItem.setSelection(verticalAlign == 3);

		updateLineHeightState(textStyle, GraphicalLookList);

		if (showBullets) {
			updateBulletsState(GraphicalLookList);
		}
	}

	/**
	 * When the main viewer's selected handler is a RichTextEditManager, the field is disabled and
	 * keeps its current value. Otherwise it shows the style's line height and is enabled, or falls
	 * back to 0 and is disabled when the style has none.
	 */
	private void updateLineHeightState(TextStyle textStyle, List<GraphicalLook> GraphicalLookList) {

		BaseDirectEditManager manager = EditPartUtils.getSelectedHandler(EditorManager.getMainViewer2());
		if (manager != null && manager instanceof RichTextEditManager) {
			this.lineHeightSpinner.setEnabled(false);
			return;
		}

		if (textStyle.hasLineHeight()) {
			lineHeightSpinner.setSelection(textStyle.getLineHeight());
			lineHeightSpinner.setEnabled(true);
		} else if (this.lineHeightPanel != null) {
			lineHeightSpinner.setSelection(0);
			lineHeightSpinner.setEnabled(false);
		}
	}

	/**
	 * Uses the same RichTextEditManager check as the line-height field. Otherwise the item is
	 * enabled only when every look is a RichText, and selected only when every RichText checked is
	 * bulleted. An empty list keeps both flags true, so the item ends up enabled and selected.
	 */
	private void updateBulletsState(List<GraphicalLook> GraphicalLookList) {
		BaseDirectEditManager manager = EditPartUtils.getSelectedHandler(EditorManager.getMainViewer2());
		if (manager != null && manager instanceof RichTextEditManager) {
			bulletsItem.setEnabled(false);
		} else {
			boolean richText = true;
			boolean listaMultiple = true;
			for (GraphicalLook graphicalLook : GraphicalLookList) {
				if (!(graphicalLook instanceof RichText)) {
					richText = false;
					break;
				}
				richText &= true;
				listaMultiple &= isBulletedText((RichText) graphicalLook);
			}
			if (richText)
				bulletsItem.setEnabled(true);
			else
				bulletsItem.setEnabled(false);

			if (listaMultiple) {
				bulletsItem.setSelection(true);
				this.bulletsSelected = true;
			} else {
				bulletsItem.setSelection(false);
				this.bulletsSelected = false;
			}
		}
	}

	public ToolItem getBoldItem() {
		return boldItem;
	}

	public ToolItem getItalicItem() {
		return italicItem;
	}

	public ToolItem getUnderlineItem() {
		return underlineItem;
	}

	public ToolItem getStrikeItem() {
		return strikeItem;
	}

	public ToolItem getAlignLeftItem() {
		return alignLeftItem;
	}

	public ToolItem getAlignCenterItem() {
		return alignCenterItem;
	}

	public ToolItem getAlignRightItem() {
		return alignRightItem;
	}

	public ToolItem getAlignTopItem() {
		return alignTopItem;
	}

	public ToolItem getAlignMiddleItem() {
		return alignMiddleItem;
	}

	public ToolItem getAlignBottomItem() {
		return alignBottomItem;
	}

	public ToolItem getColorItem() {
		return colorTool;
	}

	/**
	 * Disposes the colour chooser explicitly before the composite and its child widgets are
	 * disposed.
	 */
	@Override
	public void dispose() {
		colorTool.dispose();
		super.dispose();
	}

	/**
	 * Returns true even when nothing has changed since the last setStyles.
	 */
	@Override
	public boolean isModified() {
		return true;
	}

	/**
	 * Splits the text on RichText.lineSeparator and requires each line to start with the bullet
	 * character U+2022 followed by a space. For example, lines "• a" and "• b" give true, while a
	 * line "a" gives false.
	 */
	private boolean isBulletedText(RichText RichText) {
		String[] split = RichText.getText().split(RichText.lineSeparator);
		for (String line : split) {
			// Empty lines are skipped, so blank lines between bullets do not fail the check, and
			// text made only of empty lines gives true.
			if (!line.equals("") && !line.startsWith("\u2022" + " ")) {
				return false;
			}
		}
		return true;
	}

	// Accesos para los listeners del paquete
	static Combo fontComboOf(TextCompo compo) {
		return compo.fontCombo;
	}

	static String fontFamilyOf(TextCompo compo) {
		return compo.fontFamily;
	}

	/**
	 * Like every setter here, it changes only the field. No widget is updated and no property
	 * change fires, so both are left to the caller, as AlignBottomListener does by firing its own
	 * change.
	 */
	static void setFontFamily(TextCompo compo, String fontFamily) {
		compo.fontFamily = fontFamily;
	}

	static Combo sizeComboOf(TextCompo compo) {
		return compo.sizeCombo;
	}

	static String fontSizeOf(TextCompo compo) {
		return compo.fontSize;
	}

	/**
	 * The value must parse as an integer by the time getStyles2 runs, or that call throws; the
	 * empty string fails too.
	 */
	static void setFontSize(TextCompo compo, String fontSize) {
		compo.fontSize = fontSize;
	}

	static ToolItem boldItemOf(TextCompo compo) {
		return compo.boldItem;
	}

	static boolean isBold(TextCompo compo) {
		return compo.bold;
	}

	static void setBold(TextCompo compo, boolean bold) {
		compo.bold = bold;
	}

	static ToolItem italicItemOf(TextCompo compo) {
		return compo.italicItem;
	}

	static boolean isItalic(TextCompo compo) {
		return compo.italic;
	}

	static void setItalic(TextCompo compo, boolean italic) {
		compo.italic = italic;
	}

	static ToolItem underlineItemOf(TextCompo compo) {
		return compo.underlineItem;
	}

	static boolean isUnderline(TextCompo compo) {
		return compo.underline;
	}

	static void setUnderline(TextCompo compo, boolean underline) {
		compo.underline = underline;
	}

	static void setStrikethrough(TextCompo compo, boolean strikethrough) {
		compo.strikethrough = strikethrough;
	}

	static ToolItem strikeItemOf(TextCompo compo) {
		return compo.strikeItem;
	}

	static boolean isStrikethrough(TextCompo compo) {
		return compo.strikethrough;
	}

	static ColorChooserItem colorToolOf(TextCompo compo) {
		return compo.colorTool;
	}

	static RGB colorOf(TextCompo compo) {
		return compo.color;
	}

	static ToolItem alignLeftItemOf(TextCompo compo) {
		return compo.alignLeftItem;
	}

	static void setHorizontalAlign(TextCompo compo, int horizontalAlign) {
		compo.horizontalAlign = horizontalAlign;
	}

	static ToolItem alignCenterItemOf(TextCompo compo) {
		return compo.alignCenterItem;
	}

	static ToolItem alignRightItemOf(TextCompo compo) {
		return compo.alignRightItem;
	}

	static ToolItem alignTopItemOf(TextCompo compo) {
		return compo.alignTopItem;
	}

	static void setVerticalAlign(TextCompo compo, int verticalAlign) {
		compo.verticalAlign = verticalAlign;
	}

	static ToolItem alignMiddleItemOf(TextCompo compo) {
		return compo.alignMiddleItem;
	}

	static ToolItem alignBottomItemOf(TextCompo compo) {
		return compo.alignBottomItem;
	}

	/**
	 * Null when the panel was built with showBullets false, for example by the two-argument
	 * constructor.
	 */
	static ToolItem bulletsItemOf(TextCompo compo) {
		return compo.bulletsItem;
	}

	static boolean isBulletsSelected(TextCompo compo) {
		return compo.bulletsSelected;
	}

	static void setBulletsSelected(TextCompo compo, boolean bulletsSelected) {
		compo.bulletsSelected = bulletsSelected;
	}

	private static final int TOOL_ITEM_WIDTH = 24;
	public static final String TEXT_BULLETS = "TextBullets";

}
