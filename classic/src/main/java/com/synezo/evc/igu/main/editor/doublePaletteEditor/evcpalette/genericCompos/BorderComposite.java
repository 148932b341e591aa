/*
 * Builds an SWT panel for editing a BorderStyle: four per-side rows (color, line style, width), a
 * one-row variant for uniform borders, and an optional corner-radius row. Both constructors first
 * copy the style values (or defaults) into plain fields, then call buildUi, which creates the
 * widgets from those fields. setBorderStyle reloads the fields from a new style and pushes them
 * into the widgets that already exist. getStyles2 goes the other way and writes the fields and
 * widget values into a copy of the held style. updateEnabledStates decides from the fields and the
 * "same for all" checkboxes which color and width controls accept input. buildUi must run before
 * any of these, because they use the widgets without null checks.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.BorderMode;
import com.synezo.evc.igu.main.LineStyleDropdown;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ZoomablePaletteComposite;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Composite containing the needed elements to edit all type of borders.
 *
 */
public class BorderComposite extends PropertyChangeComposite implements StyleProvider {

	/**
	 * Side widths in whole pixels; the BorderStyle widths are cast to int, so a fractional width
	 * such as 2.7 is held as 2.
	 */
	protected int topWidth;

	protected int bottomWidth;

	protected int rightWidth;

	protected int leftWidth;

	/**
	 * Side line-style codes. A code of 0 (SWT.NONE) counts as "no border" in updateEnabledStates
	 * and disables that side's color and width controls.
	 */
	protected int topStyle;

	protected int bottomStyle;

	protected int rightStyle;

	protected int leftStyle;
	protected int defaultTopStyle;

	/**
	 * Side colors held as SWT RGB values, built from the model colors' red, green and blue parts.
	 * getStyles2 turns them back into EVCColor.
	 */
	protected RGB topColor;

	protected RGB bottomColor;

	protected RGB rightColor;

	protected RGB leftColor;

	/**
	 * Radius entry field, created with a maximum of 100 to match the slider range.
	 */
	protected NumericTextField roundedValueField;

	protected NumericTextField topWidthField;

	protected NumericTextField leftWidthField;

	protected NumericTextField bottomWidthField;

	protected NumericTextField rightWidthField;

	/**
	 * Width field of the one-row panel; getStyles2 uses its value for all four sides when the
	 * border is uniform.
	 */
	protected NumericTextField singleWidthField;

	protected ColorCombo topColorCombo;
	protected ColorCombo bottomColorCombo;
	protected ColorCombo leftColorCombo;
	protected ColorCombo rightColorCombo;
	protected ColorCombo singleColorCombo;

	protected PComposite topRow;
	protected PComposite bottomRow;
	protected PComposite rightRow;
	protected PComposite leftRow;

	protected LineStyleDropdown topStyleCombo;
	protected LineStyleDropdown bottomStyleCombo;
	protected LineStyleDropdown rightStyleCombo;
	protected LineStyleDropdown leftStyleCombo;
	protected LineStyleDropdown singleStyleCombo;

	/**
	 * The "same for all" checkboxes. Their selection decides which side controls
	 * updateEnabledStates disables, and sameWidthCheck also decides which widths getStyles2
	 * writes.
	 */
	protected PButton sameStyleCheck;
	protected PButton sameColorCheck;
	protected PButton sameWidthCheck;

	/**
	 * Radius loaded from the style and cast to int; it seeds both the slider and the radius field.
	 */
	protected int cornerRadius;
	/**
	 * Decides whether the radius row is shown and whether getStyles2 and isModified consider the
	 * radius at all.
	 */
	protected boolean hasCornerRadius;

	protected ZoomablePaletteComposite roundSlider;
	protected PComposite roundedRow;
	protected BorderStyle borderStyle;
	/**
	 * Defaults to false. In that case isModified checks the radius text field for edits rather
	 * than the slider.
	 */
	protected boolean useSlider = false;

	/**
	 * Set only through setCurrentStyle; getStyleWithRadius reads it and returns null while it is
	 * unset.
	 */
	protected BorderStyle currentStyle;

	/**
	 * True when the loaded style reports itself uniform; setBorderStyle uses it to choose between
	 * the one-row panel and the four-row panel.
	 */
	protected boolean singleBorder;

	/**
	 * The two alternative panels; setSingleBorderMode shows one and removes the other from the
	 * layout.
	 */
	protected PComposite multiBorderPanel;
	protected PComposite singleBorderPanel;

	protected PLabel sameForAllLabel;
	protected PLabel topLabel;
	protected PLabel leftLabel;
	protected PLabel rightLabel;
	protected PLabel bottomLabel;
	protected PLabel roundLabel;

	/**
	 * Private change flag that isModified ORs in. It is written only through the static setDirty.
	 */
	private boolean dirty;

	public static final int SINGLE_BORDER = 1;
	public static final int MULTI_BORDER = 0;

	/**
	 * Resolved once when the class loads, using the locale current at that moment. It supplies the
	 * text of the "same for all" label.
	 */
	protected static final ResourceBundle labelBundle = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());

	private static final String CLASS_NAME =
			"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.bc";

	/**
	 * Constructor
	 *
	 * @param parent
	 *            - Parent component
	 * @param borderStyle
	 *            - Style to display.
	 */
	public BorderComposite(PComposite parent, BorderStyle borderStyle) {
		// The parent constructor runs first, so the composite exists before any child widgets are
		// attached to it.
		super(parent);
		this.dirty = false;
		this.borderStyle = borderStyle;

		// All values are copied into fields before buildUi, because the widget builders read these
		// fields rather than the style.
		this.hasCornerRadius = borderStyle.getHasCornerRadius();

		this.topWidth = (int) borderStyle.getTopWidth();
		this.bottomWidth = (int) borderStyle.getBottomWidth();
		this.rightWidth = (int) borderStyle.getRightWidth();
		this.leftWidth = (int) borderStyle.getLeftWidth();

		this.topStyle = borderStyle.getTopType();

		this.bottomStyle = borderStyle.getBottomType();

		this.rightStyle = borderStyle.getRightType();

		this.leftStyle = borderStyle.getLeftType();

		// A new RGB is built for each side, so later edits to these fields replace the field
		// values instead of changing the model's color objects.
		this.topColor = new RGB(borderStyle.getTopColor().getRed(), borderStyle.getTopColor()
				.getGreen(), borderStyle.getTopColor().getBlue());

		this.bottomColor = new RGB(borderStyle.getBottomColor().getRed(), borderStyle
				.getBottomColor().getGreen(), borderStyle.getBottomColor().getBlue());

		this.rightColor = new RGB(borderStyle.getRightColor().getRed(), borderStyle.getRightColor()
				.getGreen(), borderStyle.getRightColor().getBlue());

		this.leftColor = new RGB(borderStyle.getLeftColor().getRed(), borderStyle.getLeftColor()
				.getGreen(), borderStyle.getLeftColor().getBlue());

		this.cornerRadius = (int) borderStyle.getRadius();
		// The uniform flag is recorded here; buildUi itself does not switch panels on it.
		this.singleBorder = borderStyle.isUniform();
		this.defaultTopStyle = borderStyle.getTopType();
		// buildUi runs last, once every field it reads has a value.
		buildUi();

	}

	/**
	 * Constructor
	 *
	 * @param parent
	 *            - Parent component
	 * @param hasRoundedBorderProperty
	 *            - If true the a slider for the roundness of the border will be displayed.
	 */
	public BorderComposite(PComposite parent, boolean hasRoundedBorderProperty) {
		// Used when there is no style to load yet. Every side starts as a 1-pixel black border
		// with style SWT.NONE (0), so all side color and width controls start disabled.
		super(parent);

		this.topWidth = 1;
		this.bottomWidth = 1;
		this.rightWidth = 1;
		this.leftWidth = 1;

		this.topStyle = SWT.NONE;

		this.bottomStyle = SWT.NONE;

		this.rightStyle = SWT.NONE;

		this.leftStyle = SWT.NONE;
		defaultTopStyle = 0;

		this.topColor = new RGB(0, 0, 0);

		this.bottomColor = new RGB(0, 0, 0);

		this.rightColor = new RGB(0, 0, 0);

		this.leftColor = new RGB(0, 0, 0);

		// The caller decides whether the radius row is shown. cornerRadius keeps its default of 0.
		this.hasCornerRadius = hasRoundedBorderProperty;
		this.singleBorder = false;
		buildUi();
	}

	/**
	 * This method configures the composite.
	 */
	protected void buildUi() {
		// A single-column grid with no margins, so the multi panel, the single panel and the
		// radius row stack vertically in the order they are created.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 5;
		setLayout(layout);

		buildMultiBorder();
		buildSingleBorder();
		buildRoundedRow();
		// Called only after buildRoundedRow, because the visible branch uses roundSlider and
		// roundedValueField without null checks.
		setRoundedVisible(this.hasCornerRadius);

		// Runs last, because it reads the checkbox selections and enables or disables combos and
		// fields that the builders above create.
		updateEnabledStates();
	}

	/**
	 * Sets the visible the row for the corner radius
	 *
	 * @param isVisible
	 *            - if true shows the rounded properties, otherwise it hidden.
	 */
	public void setRoundedVisible(boolean isVisible) {
		// Showing the row first copies cornerRadius into the slider and the field. After
		// setBorderStyle loads a radius of 8, for example, both display 8 even if the row was
		// hidden before.
		if (isVisible) {
			roundSlider.setScaleSilently(cornerRadius);
			roundedValueField.setSelectionSilently(cornerRadius);

			roundedRow.setVisible(true);
			((GridData) roundedRow.getLayoutData()).exclude = false;
		} else {
			// The null check lets this branch run before the row is built; the show branch has no
			// such check.
			if (roundedRow != null) {
				roundedRow.setVisible(false);
				((GridData) roundedRow.getLayoutData()).exclude = true;
			}
		}
	}

	/**
	 * Builds the elements needed to fill the same style rule
	 */
	protected void buildSingleBorder() {
		// --------------- SINGLE COMBO ---------------

		singleBorderPanel = new PComposite(this);
		// Three columns in one line: color combo, toolbar holding the style dropdown, and width
		// field.
		singleBorderPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout2 = new GridLayout(3, false);
		layout2.marginWidth = 0;
		layout2.marginHeight = 5;
		layout2.horizontalSpacing = 2;
		singleBorderPanel.setLayout(layout2);

		// One listener instance serves the single color combo; the per-side rows each create their
		// own listener types.
		Listener listener = new AllColorListener(this);

		singleColorCombo = createColorCombo(singleBorderPanel, listener);
		singleColorCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.singleColor");
		GridData layoutData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);

		layoutData.widthHint = 50;
		singleColorCombo.setLayoutData(layoutData);
		// The single row is seeded from the top side's color, style and width, which for a uniform
		// border are the values of every side.
		singleColorCombo.setColor(topColor);

		ToolBar toolBar6 = new ToolBar(singleBorderPanel, SWT.FLAT);
		GridData layoutData5 = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		toolBar6.setLayoutData(layoutData5);
		singleStyleCombo = createStyleCombo(toolBar6, BorderMode.FULL_BORDER);
		singleStyleCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.singleCombo");
		singleStyleCombo.selectStyle(topStyle);
		singleStyleCombo.addSelectionListener(new BorderAllStyleListener(this));

		// Accepts values up to 999; the text limit of 3 characters below keeps typed input to
		// three digits as well.
		singleWidthField = new NumericTextField(singleBorderPanel, 999, SWT.NONE,
				this, StyleProperty.P_BORDER_ALL_WIDTH.getPropertyName());
		singleWidthField.setMinimumHeight(18);
		singleWidthField.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textSingle");
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		layoutData.widthHint = 48;
		layoutData.heightHint = 18;
		singleWidthField.setLayoutData(layoutData);
		singleWidthField.setSelectionSilently(topWidth);
		singleWidthField.setTextLimit(3);
		// Only this field in the single row gets a modify listener here; the style dropdown
		// receives its own selection listener above.
		singleWidthField.addModifyListener(new StyleSyncListener(this));

	}

	/**
	 * Factory hook so a subclass can return a different ColorCombo. The argument is the parent
	 * composite for the combo.
	 */
	protected ColorCombo createColorCombo(PComposite singleBorderPanel, Listener listener) {
		return new ColorCombo(singleBorderPanel, SWT.NONE, listener, PaletteConfig.DEFAULT);
	}

	/**
	 * Build all the elements that make a rule when all sides has different style
	 */
	protected void buildMultiBorder() {

		// Fills and grabs space both ways, unlike the single panel, which grabs only horizontally.
		multiBorderPanel = new PComposite(this);
		multiBorderPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout mainLayout = new GridLayout();
		mainLayout.marginHeight = 0;
		mainLayout.marginWidth = 0;
		mainLayout.verticalSpacing = 3;
		multiBorderPanel.setLayout(mainLayout);
		// Rows are added in this order: checkbox row, top, bottom, right, left. The side rows use
		// widthHint values so their columns line up even though each row has its own GridLayout.
		buildSameCheckRow(multiBorderPanel);
		buildTopRow(multiBorderPanel);
		buildBottomRow(multiBorderPanel);
		buildRightRow(multiBorderPanel);
		buildLeftRow(multiBorderPanel);

		// A checkbox starts checked only when all four sides match. For example, colors
		// black/black/black/black check it, while black/black/red/black leave it unchecked.
		if (topColor.equals(bottomColor) && topColor.equals(rightColor) && topColor.equals(leftColor)) {
			sameColorCheck.setSelection(true);
		}

		// When the styles match, only the top style combo stays editable. Color and width controls
		// are left to updateEnabledStates.
		if (topStyle == bottomStyle && topStyle == rightStyle && topStyle == leftStyle) {
			sameStyleCheck.setSelection(true);
			bottomStyleCombo.setEnabled(false);
			rightStyleCombo.setEnabled(false);
			leftStyleCombo.setEnabled(false);
		}
		// Only the selection is set here; updateEnabledStates later disables the non-top width
		// fields.
		if (topWidth == bottomWidth && topWidth == rightWidth && topWidth == leftWidth) {
			sameWidthCheck.setSelection(true);
		}
	}

	/**
	 * This methods adds the row with three checkboxes in order to choose the same color, style and width for all the sides
	 *
	 * @param rootSideComposite
	 *            - Root composite for buid the main elements for each side of the border.
	 */
	protected void buildSameCheckRow(PComposite rootSideComposite) {
		// Four columns: the "same for all" label, then the color, style and width checkboxes, in
		// the same order as the columns of the side rows below.
		PComposite sameRow = new PComposite(rootSideComposite);
		sameRow.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridLayout gridLayout2 = new GridLayout(4, false);
		gridLayout2.marginHeight = 0;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginBottom = 4;
		gridLayout2.horizontalSpacing = 0;
		sameRow.setLayout(gridLayout2);

		sameForAllLabel = new PLabel(sameRow);
		sameForAllLabel.setText(labelBundle.getString("sameForAll"));
		GridData layoutData7 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		sameForAllLabel.setLayoutData(layoutData7);

		sameColorCheck = new PButton(sameRow, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		GridData layoutData4 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		layoutData4.verticalIndent = 3;
		// The horizontal indents differ between macOS and other platforms, moving each checkbox
		// across the row by a platform-specific number of pixels.
		if (GefUtilities.macPlatform) {
			layoutData4.horizontalIndent = 37;
		} else {
			layoutData4.horizontalIndent = 42;
		}
		sameColorCheck.setLayoutData(layoutData4);
		sameColorCheck.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.checkBoxColor");

		sameStyleCheck = new PButton(sameRow, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		GridData layoutData6 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		layoutData6.verticalIndent = 3;
		if (GefUtilities.macPlatform) {
			layoutData6.horizontalIndent = 9;
		} else {
			layoutData6.horizontalIndent = 12;
		}
		sameStyleCheck.setLayoutData(layoutData6);
		sameStyleCheck.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.checkBoxStyle");

		sameWidthCheck = new PButton(sameRow, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		GridData layoutData8 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		layoutData8.verticalIndent = 3;
		if (GefUtilities.macPlatform) {
			layoutData8.horizontalIndent = 32;
		} else {
			layoutData8.horizontalIndent = 30;
		}
		sameWidthCheck.setLayoutData(layoutData8);
		sameWidthCheck.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.checkBoxWidth");

		// The listeners are attached after all three checkboxes exist and carry their layout data.
		sameColorCheck.addSelectionListener(new AllSidesColorAdapter(this));
		sameStyleCheck.addSelectionListener(new AllSidesStyleAdapter(this));
		sameWidthCheck.addSelectionListener(new AllSidesWidthAdapter(this));

	}

	/**
	 * Adds the top row with the needed elements and listeners to change the style.
	 *
	 * @param rootSideComposite
	 *            - Root composite for buid the main elements for each side of the border.
	 */
	protected void buildTopRow(PComposite rootSideComposite) {
		// Four columns: label, color combo, style toolbar, width field. The bottom, right and left
		// rows repeat this layout.
		topRow = new PComposite(rootSideComposite);
		topRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout2 = new GridLayout(4, false);
		layout2.marginWidth = 0;
		layout2.marginHeight = 1;
		layout2.horizontalSpacing = 5;
		topRow.setLayout(layout2);

		topLabel = new PLabel(topRow);
		topLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

		GridData ldata = ((GridData) topLabel.getLayoutData());
		// A fixed 60-pixel label width keeps the controls of the four separately laid-out side
		// rows in line with one another.
		ldata.widthHint = 60;

		// The side labels use fixed English text, while the "same for all" label comes from the
		// resource bundle.
		topLabel.setText("Top");

		Listener listener = new BorderColorListener(this);

		// Created through an overridable factory. The combo is seeded with this side's color
		// field.
		topColorCombo = createTopColorCombo(topRow, listener);
		topColorCombo.setHeight(18);
		topColorCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorTop");
		topColorCombo.setColor(topColor);
		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ldata.widthHint = 50;
		topColorCombo.setLayoutData(ldata);

		ToolBar topStyleToolBar = new ToolBar(topRow, SWT.FLAT);
		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		topStyleToolBar.setLayoutData(ldata);
		// Each style dropdown sits inside its own flat ToolBar. All dropdowns in this class use
		// BorderMode.FULL_BORDER.
		topStyleCombo = createStyleCombo(topStyleToolBar, BorderMode.FULL_BORDER);
		topStyleCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboTop");
		topStyleCombo.selectStyle(topStyle);
		topStyleCombo.addSelectionListener(new BorderStyleListener(this));

		// The top width field is registered under the all-sides width property name, whereas the
		// bottom, right and left fields use their own per-side names.
		topWidthField = new NumericTextField(topRow, 999,
				SWT.NONE, this, StyleProperty.P_BORDER_ALL_WIDTH.getPropertyName());
		topWidthField.setMinimumHeight(18);
		topWidthField.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textTop");
		ldata = new GridData(SWT.FILL, SWT.FILL, false, false);
		ldata.widthHint = 48;
		ldata.heightHint = 18;
		topWidthField.setLayoutData(ldata);
		topWidthField.setSelectionSilently(topWidth);
		topWidthField.setTextLimit(3);
		// In this class only the top width field gets a WidthTextListener; the other side fields
		// are built without a modify listener.
		topWidthField.addModifyListener(new WidthTextListener(this));
	}

	/**
	 * Factory hook for the top color combo, so a subclass can substitute its own combo.
	 */
	protected ColorCombo createTopColorCombo(PComposite topRow, Listener listener) {
		return new ColorCombo(topRow, SWT.NONE, listener, PaletteConfig.DEFAULT);
	}

	/**
	 * Adds the bottom row with the needed elements and listeners to change the style.
	 *
	 * @param rootSideComposite
	 *            - Root composite for buid the main elements for each side of the border.
	 */
	protected void buildBottomRow(PComposite rootSideComposite) {
		// Same four-column structure as the top row, with the bottom side's fields and listeners.
		bottomRow = new PComposite(rootSideComposite);
		bottomRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout1 = new GridLayout(4, false);
		layout1.marginWidth = 0;
		layout1.marginHeight = 1;
		layout1.horizontalSpacing = 5;
		bottomRow.setLayout(layout1);

		bottomLabel = new PLabel(bottomRow);
		bottomLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
		GridData ldata = ((GridData) bottomLabel.getLayoutData());
		ldata.widthHint = 60;
		bottomLabel.setText("Bottom");

		// Each side row creates its own color listener instance, bound to this composite.
		Listener listener = new BottomColorListener(this);

		bottomColorCombo = createBottomColorCombo(bottomRow, listener);
		bottomColorCombo.setHeight(18);

		bottomColorCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorBottom");
		bottomColorCombo.setColor(bottomColor);

		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ldata.widthHint = 50;
		bottomColorCombo.setLayoutData(ldata);

		ToolBar toolBar3 = new ToolBar(bottomRow, SWT.FLAT);
		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		toolBar3.setLayoutData(ldata);

		bottomStyleCombo = createStyleCombo(toolBar3, BorderMode.FULL_BORDER);
		bottomStyleCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboBottom");
		bottomStyleCombo.selectStyle(bottomStyle);
		bottomStyleCombo.addSelectionListener(new BottomStyleListener(this));
		// Registered under the bottom-width property, with a maximum of 999 and a three-character
		// text limit.
		bottomWidthField = new NumericTextField(bottomRow, 999,
				SWT.NONE, this, StyleProperty.P_BORDER_BOTTOM_WIDTH.getPropertyName());
		bottomWidthField.setMinimumHeight(18);

		bottomWidthField.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textBottom");

		ldata = new GridData(SWT.FILL, SWT.FILL, false, false);
		ldata.widthHint = 48;
		ldata.heightHint = 18;
		bottomWidthField.setLayoutData(ldata);
		bottomWidthField.setSelectionSilently(bottomWidth);
		bottomWidthField.setTextLimit(3);

	}

	/**
	 * Factory hook for the bottom color combo.
	 */
	protected ColorCombo createBottomColorCombo(PComposite bottomRow, Listener listener) {
		return new ColorCombo(bottomRow, SWT.NONE, listener, PaletteConfig.DEFAULT);
	}

	/**
	 * Adds the right row with the needed elements and listeners to change the style.
	 *
	 * @param rootSideComposite
	 *            - Root composite for buid the main elements for each side of the border.
	 */
	protected void buildRightRow(PComposite rootSideComposite) {
		// Same four-column structure, for the right side.
		rightRow = new PComposite(rootSideComposite);
		rightRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout1 = new GridLayout(4, false);
		layout1.marginWidth = 0;
		layout1.marginHeight = 1;
		layout1.horizontalSpacing = 5;
		rightRow.setLayout(layout1);

		rightLabel = new PLabel(rightRow);
		GridData ldata = new GridData(SWT.FILL, GridData.CENTER, false, false);
		ldata.widthHint = 60;
		rightLabel.setLayoutData(ldata);
		rightLabel.setText("Right");

		Listener listener = new RightColorListener(this);

		rightColorCombo = createRightColorCombo(rightRow, listener);
		rightColorCombo.setHeight(18);

		rightColorCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorRight");
		rightColorCombo.setColor(rightColor);
		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ldata.widthHint = 50;
		rightColorCombo.setLayoutData(ldata);

		ToolBar toolBar2 = new ToolBar(rightRow, SWT.FLAT);
		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		toolBar2.setLayoutData(ldata);

		// The dropdown starts on rightStyle; a RightStyleListener handles later selections.
		rightStyleCombo = createStyleCombo(toolBar2, BorderMode.FULL_BORDER);
		rightStyleCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboRight");
		rightStyleCombo.selectStyle(rightStyle);
		rightStyleCombo.addSelectionListener(new RightStyleListener(this));

		rightWidthField = new NumericTextField(rightRow, 999,
				SWT.NONE, this, StyleProperty.P_BORDER_RIGHT_WIDTH.getPropertyName());
		rightWidthField.setMinimumHeight(18);

		rightWidthField.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textRight");
		ldata = new GridData(SWT.FILL, SWT.FILL, false, false);
		ldata.widthHint = 48;
		ldata.heightHint = 18;
		rightWidthField.setLayoutData(ldata);
		rightWidthField.setSelectionSilently(rightWidth);
		rightWidthField.setTextLimit(3);

	}

	/**
	 * Factory hook for the right color combo.
	 */
	protected ColorCombo createRightColorCombo(PComposite rightRow, Listener listener) {
		return new ColorCombo(rightRow, SWT.NONE, listener, PaletteConfig.DEFAULT);
	}

	/**
	 * Adds the left row with the needed elements and listeners to change the style.
	 *
	 * @param rootSideComposite
	 *            - Root composite for buid the main elements for each side of the border.
	 */
	protected void buildLeftRow(PComposite rootSideComposite) {
		// Same four-column structure, for the left side.
		leftRow = new PComposite(rootSideComposite);
		leftRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout1 = new GridLayout(4, false);
		layout1.marginWidth = 0;
		layout1.marginHeight = 1;
		layout1.horizontalSpacing = 5;
		leftRow.setLayout(layout1);

		leftLabel = new PLabel(leftRow);
		GridData ldata = new GridData(SWT.FILL, GridData.CENTER, false, false);
		ldata.widthHint = 60;
		leftLabel.setLayoutData(ldata);
		leftLabel.setText("Left");

		// Declared with its concrete type, whereas the other rows hold their listener as a plain
		// SWT Listener.
		ColorChangeListener listener = new ColorChangeListener(this);

		leftColorCombo = createLeftColorCombo(leftRow, listener);
		leftColorCombo.setHeight(18);

		leftColorCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorLeft");
		leftColorCombo.setColor(leftColor);
		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		ldata.widthHint = 50;
		leftColorCombo.setLayoutData(ldata);

		ToolBar toolBar1 = new ToolBar(leftRow, SWT.FLAT);
		ldata = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		toolBar1.setLayoutData(ldata);

		leftStyleCombo = createStyleCombo(toolBar1, BorderMode.FULL_BORDER);
		leftStyleCombo.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboLeft");
		leftStyleCombo.selectStyle(leftStyle);
		leftStyleCombo.addSelectionListener(new BorderLeftStyleListener(this));
		// Registered under the left-width property, with the same 999 maximum and three-character
		// limit as the other sides.
		leftWidthField = new NumericTextField(leftRow, 999,
				SWT.NONE, this, StyleProperty.P_BORDER_LEFT_WIDTH.getPropertyName());
		leftWidthField.setMinimumHeight(18);

		leftWidthField.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textLeft");

		ldata = new GridData(SWT.FILL, SWT.FILL, false, false);
		ldata.widthHint = 48;
		ldata.heightHint = 18;
		leftWidthField.setLayoutData(ldata);
		leftWidthField.setSelectionSilently(leftWidth);
		leftWidthField.setTextLimit(3);
	}

	/**
	 * Factory hook for the left color combo.
	 */
	protected ColorCombo createLeftColorCombo(PComposite leftRow, Listener listener) {
		return new ColorCombo(leftRow, SWT.NONE, listener, PaletteConfig.DEFAULT);
	}

	/**
	 * Every style dropdown, per-side or single, is created here, so overriding this method changes
	 * all five.
	 */
	protected LineStyleDropdown createStyleCombo(ToolBar toolBar6, BorderMode mode) {
		return new LineStyleDropdown(toolBar6, mode);
	}

	/**
	 * Adds the row with the corner radius components.
	 */

	protected void buildRoundedRow() {
		// Two columns: the label spans both, and the slider and value field sit side by side below
		// it. The 10-pixel top margin separates the row from the panel above.
		roundedRow = new PComposite(this);
		roundedRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 10;
		roundedRow.setLayout(layout);

		roundLabel = new PLabel(roundedRow);
		GridData ldata = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		ldata.horizontalSpan = 2;
		roundLabel.setLayoutData(ldata);
		roundLabel.setText("Round");

		// The slider gets this composite both as its owner and as the target for radius property
		// changes.
		roundSlider = new BorderWidthSlider(this, roundedRow, SWT.HORIZONTAL, this,
				StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName());
		roundSlider.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.slider");
		// Range 0 to 100 with a page step of 25, so one page move from 0 lands on 25. The value
		// field below uses the same upper bound of 100.
		roundSlider.setMinimum(0);
		roundSlider.setMaximum(100);
		roundSlider.setPageIncrement(25);
		roundSlider.setScaleSilently(cornerRadius);

		ldata = new GridData(SWT.FILL, SWT.FILL, false, false);
		ldata.widthHint = 150;
		roundSlider.setLayoutData(ldata);

		roundedValueField = new NumericTextField(roundedRow, 100,
				SWT.NONE, this, StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName());
		roundedValueField.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.roundedBorderValue");
		roundedValueField.setSelectionSilently(cornerRadius);
		roundedValueField.setTextLimit(3);
		ldata = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		ldata.widthHint = 48;
		roundedValueField.setLayoutData(ldata);
	}

	/**
	 * Stores the style that getStyleWithRadius hands out; a null value is accepted.
	 */
	protected void setCurrentStyle(BorderStyle newStyle) {
		currentStyle = newStyle;
	}

	/**
	 * Returns currentStyle with its radius taken from the radius field, but only when corner
	 * radius is enabled. If no style was set, it returns null and changes nothing.
	 */
	private CssStyle getStyleWithRadius() {
		if (currentStyle != null) {
			if (hasCornerRadius) {
				currentStyle.setRadius(roundedValueField.numberPattern());
			}
		}

		return currentStyle;
	}

	/**
	 * Enables the color and width controls of each side depending on the "same for all"
	 * checkboxes and on whether the side has a border style.
	 */
	protected void updateEnabledStates() {
		// Colors and widths are handled the same way. When all four values match and the matching
		// checkbox is checked, only the top control stays editable; in every other case each
		// side's control is enabled exactly when that side's style is not 0.
		if (topColor.equals(bottomColor)
				&& topColor.equals(rightColor)
				&& topColor.equals(leftColor)) {
			if (sameColorCheck.getSelection()) {
				bottomColorCombo.setEnabled(false);
				rightColorCombo.setEnabled(false);
				leftColorCombo.setEnabled(false);
				if (topStyle == bottomStyle && topStyle == rightStyle && topStyle == leftStyle) {
					// With the same-color box checked, the top combo is disabled only if every
					// side has style 0. With styles 0,1,1,1 the styles differ, so the top combo
					// stays enabled.
					topColorCombo.setEnabled(!(topStyle == 0));
				} else {
					topColorCombo.setEnabled(true);
				}
			} else {
				// Equal colors with the box unchecked fall back to the same per-side rule as
				// unequal colors.
				if (topStyle == 0) {
					topColorCombo.setEnabled(false);
				} else {
					topColorCombo.setEnabled(true);
				}

				if (bottomStyle == 0) {
					bottomColorCombo.setEnabled(false);
				} else {
					bottomColorCombo.setEnabled(true);
				}

				if (rightStyle == 0) {
					rightColorCombo.setEnabled(false);
				} else {
					rightColorCombo.setEnabled(true);
				}

				if (leftStyle == 0) {
					leftColorCombo.setEnabled(false);
				} else {
					leftColorCombo.setEnabled(true);
				}
			}
		} else {
			if (topStyle == 0) {
				topColorCombo.setEnabled(false);
			} else {
				topColorCombo.setEnabled(true);
			}

			if (bottomStyle == 0) {
				bottomColorCombo.setEnabled(false);
			} else {
				bottomColorCombo.setEnabled(true);
			}

			if (rightStyle == 0) {
				rightColorCombo.setEnabled(false);
			} else {
				rightColorCombo.setEnabled(true);
			}

			if (leftStyle == 0) {
				leftColorCombo.setEnabled(false);
			} else {
				leftColorCombo.setEnabled(true);
			}
		}

		// The width check mirrors the color check. With widths 2,2,2,2, the box checked and all
		// styles 1, only the top width field is enabled.
		if (topWidth == bottomWidth && topWidth == rightWidth && topWidth == leftWidth) {
			if (sameWidthCheck.getSelection()) {
				bottomWidthField.setEnabled(false);
				rightWidthField.setEnabled(false);
				leftWidthField.setEnabled(false);
				if (topStyle == bottomStyle && topStyle == rightStyle && topStyle == leftStyle) {
					topWidthField.setEnabled(!(topStyle == 0));
				} else {
					topWidthField.setEnabled(true);
				}
			} else {
				if (topStyle == 0) {
					topWidthField.setEnabled(false);
				} else {
					topWidthField.setEnabled(true);
				}

				if (bottomStyle == 0) {
					bottomWidthField.setEnabled(false);
				} else {
					bottomWidthField.setEnabled(true);
				}

				if (rightStyle == 0) {
					rightWidthField.setEnabled(false);
				} else {
					rightWidthField.setEnabled(true);
				}

				if (leftStyle == 0) {
					leftWidthField.setEnabled(false);
				} else {
					leftWidthField.setEnabled(true);
				}
			}
		} else {
			// Different widths: a side's width field is usable only when that side has a style
			// other than 0.
			if (topStyle == 0) {
				topWidthField.setEnabled(false);
			} else {
				topWidthField.setEnabled(true);
			}

			if (bottomStyle == 0) {
				bottomWidthField.setEnabled(false);
			} else {
				bottomWidthField.setEnabled(true);
			}

			if (rightStyle == 0) {
				rightWidthField.setEnabled(false);
			} else {
				rightWidthField.setEnabled(true);
			}

			if (leftStyle == 0) {
				leftWidthField.setEnabled(false);
			} else {
				leftWidthField.setEnabled(true);
			}
		}

	}

	/**
	 * Returns a copy of the displayed border style with the values currently set in the controls.
	 */
	@Override
	public List<CssStyle> getStyles2() {
		// The result always holds exactly one style. It is built on the object returned by
		// getClone, so borderStyle itself is not written here.
		List<CssStyle> styleList = new ArrayList<CssStyle>();
		BorderStyle auxBorder = borderStyle.getClone();
		// Colors come from the RGB fields. The top color goes through setTopColor, while the other
		// sides set the value of their color property.
		auxBorder.getBottomColorProperty().setValue(new EVCColor(bottomColor.red, bottomColor.green, bottomColor.blue));
		auxBorder.setTopColor(new EVCColor(topColor.red, topColor.green, topColor.blue));
		auxBorder.getRightColorProperty().setValue(new EVCColor(rightColor.red, rightColor.green, rightColor.blue));
		auxBorder.getLeftColorProperty().setValue(new EVCColor(leftColor.red, leftColor.green, leftColor.blue));

		// Styles come from the fields, which the listeners and setBorderStyle keep up to date;
		// they are not read back from the dropdowns.
		auxBorder.setBottomStyle(bottomStyle);
		auxBorder.setTopStyle(topStyle);
		auxBorder.setRightStyle(rightStyle);
		auxBorder.setLeftStyle(leftStyle);

		// Widths are read from the text fields rather than the int fields. With sameWidthCheck
		// checked, the top field's value is written to all four sides.
		auxBorder.setTopWidth(topWidthField.getValue());
		if (sameWidthCheck.getSelection()) {
			auxBorder.setBottomWidth(topWidthField.getValue());
			auxBorder.setRightWidth(topWidthField.getValue());
			auxBorder.setLeftWidth(topWidthField.getValue());
		} else {

			auxBorder.setBottomWidth(bottomWidthField.getValue());
			auxBorder.setRightWidth(rightWidthField.getValue());
			auxBorder.setLeftWidth(leftWidthField.getValue());
		}

		// This check runs on the copy after the values above are written. When it reports uniform,
		// the single field wins: a top field of 3 and a single field of 5 give four widths of 5.
		if (auxBorder.isUniform()) {

			auxBorder.setTopWidth(singleWidthField.getValue());
			auxBorder.setBottomWidth(singleWidthField.getValue());
			auxBorder.setRightWidth(singleWidthField.getValue());
			auxBorder.setLeftWidth(singleWidthField.getValue());
		}

		// The radius is written only when the radius row applies; otherwise the copy keeps its own
		// radius.
		if (hasCornerRadius) {
			auxBorder.setRadius(roundedValueField.getValue());
		}

		styleList.add(auxBorder);
		return styleList;
	}

	/**
	 * Set the object to be displayed by this composite.
	 *
	 * @param newBorder
	 *            - Local border style
	 */
	public void setBorderStyle(BorderStyle newBorder) {

		// The fields are reloaded first, because everything below, including updateEnabledStates,
		// reads them.
		borderStyle = newBorder;

		topWidth = (int) borderStyle.getTopWidth();
		bottomWidth = (int) borderStyle.getBottomWidth();
		rightWidth = (int) borderStyle.getRightWidth();
		leftWidth = (int) borderStyle.getLeftWidth();

		topStyle = borderStyle.getTopType();

		bottomStyle = borderStyle.getBottomType();

		rightStyle = borderStyle.getRightType();

		leftStyle = borderStyle.getLeftType();

		topColor = new RGB(borderStyle.getTopColor().getRed(),
				borderStyle.getTopColor().getGreen(),
				borderStyle.getTopColor().getBlue());

		bottomColor = new RGB(borderStyle.getBottomColor().getRed(),
				borderStyle.getBottomColor().getGreen(),
				borderStyle.getBottomColor().getBlue());

		rightColor = new RGB(borderStyle.getRightColor().getRed(),
				borderStyle.getRightColor().getGreen(),
				borderStyle.getRightColor().getBlue());

		leftColor = new RGB(borderStyle.getLeftColor().getRed(),
				borderStyle.getLeftColor().getGreen(),
				borderStyle.getLeftColor().getBlue());

		hasCornerRadius = borderStyle.getHasCornerRadius();
		cornerRadius = (int) borderStyle.getRadius();
		singleBorder = borderStyle.isUniform();
		// Shows the one-row or four-row panel to match the new style before the widgets are
		// updated.
		setSingleBorderMode(singleBorder);
		// Unlike buildMultiBorder, each check here also clears the checkbox and re-enables the
		// combos when the sides differ, since the composite may be reused for another style.
		if (topStyle == bottomStyle && topStyle == rightStyle && topStyle == leftStyle) {
			sameStyleCheck.setSelection(true);
			bottomStyleCombo.setEnabled(false);
			rightStyleCombo.setEnabled(false);
			leftStyleCombo.setEnabled(false);
		} else {
			sameStyleCheck.setSelection(false);
			bottomStyleCombo.setEnabled(true);
			rightStyleCombo.setEnabled(true);
			leftStyleCombo.setEnabled(true);
		}

		if (topColor.equals(bottomColor)
				&& topColor.equals(leftColor)
				&& topColor.equals(rightColor)) {
			sameColorCheck.setSelection(true);
		} else {
			sameColorCheck.setSelection(false);
		}

		if (topWidth == rightWidth && topWidth == leftWidth && topWidth == bottomWidth) {
			sameWidthCheck.setSelection(true);
		} else {
			sameWidthCheck.setSelection(false);
		}

		// A dropdown is re-selected only when its selected index differs from the style code,
		// which treats index and code as the same number.
		if (topStyleCombo.getSelectedIndex() != topStyle) {
			topStyleCombo.selectStyle(topStyle);
		}

		if (rightStyleCombo.getSelectedIndex() != rightStyle) {
			rightStyleCombo.selectStyle(rightStyle);
		}
		if (bottomStyleCombo.getSelectedIndex() != bottomStyle) {
			bottomStyleCombo.selectStyle(bottomStyle);
		}
		if (leftStyleCombo.getSelectedIndex() != leftStyle) {
			leftStyleCombo.selectStyle(leftStyle);
		}
		// The single-row controls are refreshed only in single mode; in multi mode they keep their
		// earlier values.
		if (singleBorder) {
			singleStyleCombo.selectStyle(topStyle);
		}

		// Width fields are set from the reloaded int fields, so getStyles2 later reads the new
		// values back out of them.
		topWidthField.setSelectionSilently(topWidth);
		rightWidthField.setSelectionSilently(rightWidth);
		bottomWidthField.setSelectionSilently(bottomWidth);
		leftWidthField.setSelectionSilently(leftWidth);
		if (singleBorder) {
			singleWidthField.setSelectionSilently(topWidth);
		}

		topColorCombo.setColor(topColor);
		rightColorCombo.setColor(rightColor);
		bottomColorCombo.setColor(bottomColor);
		leftColorCombo.setColor(leftColor);
		if (singleBorder) {
			singleColorCombo.setColor(topColor);
		}

		// The radius row is shown or hidden, and refreshed with cornerRadius, according to the new
		// style.
		setRoundedVisible(hasCornerRadius);

		// Runs last, because it depends on the fields and checkbox selections set above.
		updateEnabledStates();

	}

	/**
	 * The color combos are disposed explicitly before the composite itself. The null checks let
	 * dispose run even if a combo was never created.
	 */
	@Override
	public void dispose() {

		if (leftColorCombo != null) {
			leftColorCombo.dispose();
		}
		if (rightColorCombo != null) {
			rightColorCombo.dispose();
		}
		if (topColorCombo != null) {
			topColorCombo.dispose();
		}
		if (bottomColorCombo != null) {
			bottomColorCombo.dispose();
		}
		if (singleColorCombo != null) {
			singleColorCombo.dispose();
		}
		super.dispose();
	}

	/**
	 * Tells whether the user changed any width, color or style, or the corner radius.
	 */
	@Override
	public boolean isModified() {
		// True when any of the four side width fields reports first key input. The single-row
		// width field is not checked here.
		boolean result = topWidthField.isFirstKeyInput() ||
				rightWidthField.isFirstKeyInput() ||
				bottomWidthField.isFirstKeyInput() ||
				leftWidthField.isFirstKeyInput();

		// With no width typed, the dirty flag set through setDirty decides.
		if (!result) {
			result = dirty;
		}
		// The radius is checked only when that row applies. useSlider selects the slider's
		// pending-change flag or the radius field's key input. If result is already true this
		// branch returns true at once, the same value the final return would give.
		if (hasCornerRadius) {
			if (!result) {
				if (useSlider) {
					result = roundSlider.hasPendingChange();
				} else {
					result = roundedValueField.isFirstKeyInput();
				}
			} else {
				return true;
			}
		}
		return result;
	}

	/**
	 * Shows one panel and hides the other. Setting exclude on the hidden panel makes GridLayout
	 * leave no empty space for it.
	 */
	public void setSingleBorderMode(boolean isSingle) {
		if (isSingle) {
			multiBorderPanel.setVisible(false);
			((GridData) multiBorderPanel.getLayoutData()).exclude = true;

			singleBorderPanel.setVisible(true);
			((GridData) singleBorderPanel.getLayoutData()).exclude = false;
		} else {
			singleBorderPanel.setVisible(false);
			((GridData) singleBorderPanel.getLayoutData()).exclude = true;

			multiBorderPanel.setVisible(true);
			((GridData) multiBorderPanel.getLayoutData()).exclude = false;
		}
	}

	/**
	 * Static and package-private, so classes in this package can set the flag that isModified
	 * reads, given a reference to the composite.
	 */
	static void setDirty(BorderComposite compo, boolean b) {
		compo.dirty = b;

	}
}
