package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Editor of the text and font styles of the selected elements: font family, style and size, bold,
 * italic, underline and line-through, horizontal and vertical alignment, colour and line height,
 * and the bullets of rich texts. Every edit is fired as a property change under the style property
 * it changes. Subclasses lay the same controls out in their own way by overriding buildControls.
 */
public class TextStyleEditor extends PropertyChangeComposite implements StyleProvider {

	/** Property fired when the bullets of a rich text are switched on or off. */
	public static final String TEXT_BULLETS = "TextBullets";

	protected static final ResourceBundle OPERATIONS_BUNDLE = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	protected static final ResourceBundle MAIN_WINDOW_BUNDLE = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	// Edited values
	protected String fontFamily;
	protected String fontStyleName;
	protected float fontSize;
	protected boolean underlined;
	protected boolean strikeThrough;
	protected int horizontalAlign;
	protected int verticalAlign;
	protected int lineHeight;
	protected RGB color;

	/** Set while the controls take edits; cleared while values are being shown in them. */
	protected boolean active;
	/** Whether the edited rich text is bulleted (the bullets item's state). */
	protected boolean bulleted;
	protected boolean compact;
	protected boolean withBullets;
	private boolean modified;

	// Controls
	protected FontFamilyComposite fontCombo;
	protected FontStyleComposite fontStyleCombo;
	protected FontStyleComposite sizeCombo;
	protected ToolItem boldItem;
	protected ToolItem italicItem;
	protected ToolItem underlineItem;
	protected ToolItem strikeItem;
	protected ToolItem bulletsItem;
	protected ToolItem alignLeftItem;
	protected ToolItem alignCenterItem;
	protected ToolItem alignRightItem;
	protected ToolItem alignTopItem;
	protected ToolItem alignMiddleItem;
	protected ToolItem alignBottomItem;
	protected ColorCombo colorTool;
	protected NumericTextField spacingSpinner;
	protected PComposite lineHeightComposite;

	/**
	 * An editor showing the given styles.
	 */
	public TextStyleEditor(Composite parent, FontStyle fontStyle, TextStyle textStyle, boolean withBullets, boolean compact) {
		super(parent, SWT.NONE);
		this.withBullets = withBullets;
		this.compact = compact;
		readStyles(fontStyle, textStyle);
		buildControls();
		active = true;
	}

	/**
	 * An editor whose subclass sets the edited values and builds the controls itself.
	 */
	protected TextStyleEditor(Composite parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * An editor showing the default text and font styles.
	 */
	public TextStyleEditor(Composite parent, boolean compact) {
		this(parent, new FontStyle(), new TextStyle(), false, compact);
	}

	/**
	 * Copies the values of the styles into the edited values.
	 */
	private void readStyles(FontStyle fontStyle, TextStyle textStyle) {
		FontFace face = fontStyle.getFontFace() != null ? fontStyle.getFontFace() : new FontFace();
		fontFamily = face.getFamily();
		fontStyleName = face.getStyle4();
		fontSize = fontStyle.getFontSize();
		underlined = textStyle.getTextDecoration() == 11;
		strikeThrough = textStyle.getTextDecoration() == 12;
		horizontalAlign = textStyle.getHorizontalAlignment();
		verticalAlign = textStyle.getVerticalAlignment();
		lineHeight = textStyle.getLineHeight();
		EVCColor evcColor = textStyle.getColor() != null ? textStyle.getColor().get() : null;
		color = evcColor != null ? new RGB(evcColor.getRed(), evcColor.getGreen(), evcColor.getBlue()) : new RGB(0, 0, 0);
	}

	/**
	 * Creates the controls: the font row, the style and alignment toolbars, then colour and line
	 * height.
	 */
	protected void buildControls() {
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		TextStyleEditorListener listener = new TextStyleEditorListener(this);

		PComposite fontRow = new PComposite(this);
		fontRow.setLayout(new GridLayout(3, false));
		fontCombo = new FontFamilyComposite(fontRow, SWT.DROP_DOWN | SWT.READ_ONLY, 115, compact);
		fontCombo.setLayoutData(new GridData(115, SWT.DEFAULT));
		fontCombo.setToolTipText(OPERATIONS_BUNDLE.getString("font"));
		fontStyleCombo = new FontStyleComposite(fontRow, SWT.READ_ONLY);
		fontStyleCombo.setLayoutData(new GridData(70, SWT.DEFAULT));
		fontStyleCombo.setToolTipText(OPERATIONS_BUNDLE.getString("font"));
		sizeCombo = new FontStyleComposite(fontRow, SWT.NONE);
		sizeCombo.setLayoutData(new GridData(40, SWT.DEFAULT));
		sizeCombo.setItems(FigureStyleUtil.getFontSizeList());
		sizeCombo.setToolTipText(OPERATIONS_BUNDLE.getString("fontSize"));
		refreshFontList();

		PComposite styleRow = new PComposite(this);
		styleRow.setLayout(new GridLayout(withBullets ? 4 : 3, false));
		ToolBar styleBar = new ToolBar(styleRow, SWT.FLAT);
		boldItem = createItem(styleBar, SWT.CHECK, "bold.png", MAIN_WINDOW_BUNDLE.getString("bold"), listener);
		italicItem = createItem(styleBar, SWT.CHECK, "italic.png", MAIN_WINDOW_BUNDLE.getString("italic"), listener);
		underlineItem = createItem(styleBar, SWT.CHECK, "underline.png", MAIN_WINDOW_BUNDLE.getString("underline"), listener);
		strikeItem = createItem(styleBar, SWT.CHECK, "tachado.png", MAIN_WINDOW_BUNDLE.getString("line-through"), listener);
		// Radio items of one toolbar form one group, so each alignment has its own toolbar.
		ToolBar horizontalBar = new ToolBar(styleRow, SWT.FLAT);
		alignLeftItem = createItem(horizontalBar, SWT.RADIO, "align_left.png", MAIN_WINDOW_BUNDLE.getString("left"), listener);
		alignCenterItem = createItem(horizontalBar, SWT.RADIO, "align_center.png", MAIN_WINDOW_BUNDLE.getString("center"), listener);
		alignRightItem = createItem(horizontalBar, SWT.RADIO, "align_right.png", MAIN_WINDOW_BUNDLE.getString("right"), listener);
		ToolBar verticalBar = new ToolBar(styleRow, SWT.FLAT);
		alignTopItem = createItem(verticalBar, SWT.RADIO, "verticalAlignTop.png", MAIN_WINDOW_BUNDLE.getString("top"), listener);
		alignMiddleItem = createItem(verticalBar, SWT.RADIO, "verticalAlignCenter.png", MAIN_WINDOW_BUNDLE.getString("center"), listener);
		alignBottomItem = createItem(verticalBar, SWT.RADIO, "verticalAlignBottom.png", MAIN_WINDOW_BUNDLE.getString("bottom"), listener);
		if (withBullets) {
			ToolBar bulletsBar = new ToolBar(styleRow, SWT.FLAT);
			bulletsItem = createItem(bulletsBar, SWT.CHECK, "edit-list.png", Messages2.getMessage("BulletTextAction.1"), listener);
		}

		PComposite colorRow = new PComposite(this);
		colorRow.setLayout(new GridLayout(3, false));
		colorTool = new ColorCombo(colorRow, SWT.NONE, listener, PaletteConfig.TEXT);
		colorTool.setToolTipText(MAIN_WINDOW_BUNDLE.getString("fontColor"));
		lineHeightComposite = colorRow;
		PLabel lineHeightLabel = new PLabel(colorRow, SWT.NONE);
		lineHeightLabel.setText(Messages2.getMessage("TextCompo.0"));
		spacingSpinner = new NumericTextField(colorRow, "px", 100, 0, this, StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName());
		spacingSpinner.setLayoutData(new GridData(54, SWT.DEFAULT));

		showValues();
		fontCombo.addModifyListener(listener);
		fontStyleCombo.addModifyListener(listener);
		sizeCombo.addModifyListener(listener);
	}

	private ToolItem createItem(ToolBar bar, int style, String icon, String toolTip, TextStyleEditorListener listener) {
		ToolItem item = new ToolItem(bar, style);
		item.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + icon)));
		item.setToolTipText(toolTip);
		item.addSelectionListener(listener);
		return item;
	}

	/**
	 * Shows the edited values in the controls, without firing changes.
	 */
	protected void showValues() {
		boolean wasActive = active;
		active = false;
		if (fontCombo != null) {
			fontCombo.selectItem(fontFamily);
		}
		refreshFontStyles();
		if (sizeCombo != null) {
			sizeCombo.selectItem(fontSize != 0 ? String.valueOf(fontSize) : "");
		}
		if (boldItem != null) {
			boldItem.setSelection(FontRegistry2.getInstance().isBoldStyle(fontFamily, fontStyleName));
		}
		if (italicItem != null) {
			italicItem.setSelection(FontRegistry2.getInstance().isItalicStyle(fontFamily, fontStyleName));
		}
		if (underlineItem != null) {
			underlineItem.setSelection(underlined);
		}
		if (strikeItem != null) {
			strikeItem.setSelection(strikeThrough);
		}
		if (alignLeftItem != null) {
			alignLeftItem.setSelection(horizontalAlign == 1);
			alignCenterItem.setSelection(horizontalAlign == 2);
			alignRightItem.setSelection(horizontalAlign == 3);
		}
		if (alignTopItem != null) {
			alignTopItem.setSelection(verticalAlign == 1);
			alignMiddleItem.setSelection(verticalAlign == 2);
			alignBottomItem.setSelection(verticalAlign == 3);
		}
		if (colorTool != null) {
			colorTool.setSelectedColor(color);
		}
		if (spacingSpinner != null) {
			spacingSpinner.setSelectionSilently(lineHeight);
		}
		active = wasActive;
	}

	/**
	 * Fills the style combo with the styles of the current family and selects the current style.
	 */
	protected void refreshFontStyles() {
		if (fontStyleCombo != null) {
			fontStyleCombo.setItems(FontRegistry2.getInstance().getFamilyFonts(fontFamily));
			fontStyleCombo.selectItem(fontStyleName);
		}
	}

	/**
	 * Reloads the font families, so that fonts added to the project are offered.
	 */
	/**
	 * Takes the font size typed in the size combo (a text that does not parse, zero, a negative or
	 * the same size keeps the current one) and fires the font size change.
	 */
	protected void commitFontSize() {
		try {
			float newSize = Float.parseFloat(sizeCombo.getText2());
			if (newSize > 0 && newSize != fontSize) {
				fontSize = newSize;
			}
		} catch (NumberFormatException e) {
			// The typed text is no size: the current one stays.
		}
		firePropertyChange(StyleProperty.P_FONT_SIZE.getPropertyName(), null, null);
	}

	public void refreshFontList() {
		if (fontCombo != null && !fontCombo.isDisposed()) {
			boolean wasActive = active;
			active = false;
			fontCombo.setFontMap(FontRegistry2.getInstance().getAllFonts2());
			fontCombo.selectItem(fontFamily);
			active = wasActive;
		}
	}

	/**
	 * Shows the styles of the selected elements. The bullets can be set only when every element
	 * is a rich text.
	 */
	public void applyStyles(TextStyle textStyle, FontStyle fontStyle, List<GraphicalLook> looks) {
		readStyles(fontStyle, textStyle);
		modified = false;
		showValues();
		if (bulletsItem != null) {
			boolean richTexts = looks != null && !looks.isEmpty();
			for (int i = 0; looks != null && i < looks.size() && richTexts; i++) {
				richTexts = looks.get(i) instanceof RichText;
			}
			bulletsItem.setEnabled(richTexts);
		}
	}

	/**
	 * A value indicating if the family is one of the registered fonts.
	 */
	protected boolean hasFontFamily(String family) {
		return FontRegistry2.getInstance().getAllFonts2().containsKey(family);
	}

	/**
	 * Every change fired is an edit of the user.
	 */
	@Override
	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		modified = true;
		super.firePropertyChange(property, oldValue, newValue);
	}

	@Override
	public List<CssStyle> getStyles2() {
		FontStyle fontStyle = new FontStyle();
		fontStyle.setFontFace(new FontFace(fontFamily, fontStyleName));
		fontStyle.setFontSize(fontSize);

		TextStyle textStyle = new TextStyle();
		textStyle.setDecoration(underlined ? "underline" : strikeThrough ? "line-through" : "none");
		textStyle.setTextAlign(horizontalAlign == 1 ? "left" : horizontalAlign == 3 ? "right" : "center");
		textStyle.setVerticalAlign(verticalAlign == 2 ? "middle" : verticalAlign == 3 ? "bottom" : "top");
		textStyle.setLineHeight(spacingSpinner != null ? spacingSpinner.getValue() : lineHeight);
		textStyle.setColor(new EVCColor(color.red, color.green, color.blue));

		List<CssStyle> styles = new ArrayList<CssStyle>();
		styles.add(fontStyle);
		styles.add(textStyle);
		return styles;
	}

	@Override
	public boolean isModified() {
		return modified;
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
}
