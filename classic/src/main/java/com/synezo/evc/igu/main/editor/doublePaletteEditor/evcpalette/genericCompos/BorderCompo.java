/*
 * Edits a border as four sides (top, bottom, right, left), each with a style, a color and a width,
 * plus an optional corner radius. Values come from a BorderStyle model, either at construction or
 * through setStyle, and are held in per-side fields. The widgets are laid out in a four-column
 * grid: labels, style drop-downs, color pickers and width text fields, with a "same for all" check
 * box heading each widget column. Listener classes in the same package read and change the fields
 * and widgets only through the static accessors at the end. After changing a field they must call
 * refreshEnabledStates, because the setters touch nothing else. getStyles2 turns the current
 * fields and text values back into a model object.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.BorderStyle2;
import com.synezo.evc.igu.main.BorderStyleToolItem;
import com.synezo.evc.igu.main.ColorChooserItem;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ItemCategory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FilterTextField;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.ToolBar;

public class BorderCompo extends PropertyChangeComposite implements StyleProvider
{
	/**
	 * Per-side widths as whole numbers. The constructors and setStyle fill them, and
	 * updateEnabledStates compares them to decide whether same-width mode applies.
	 */
	private int topWidth;
	private int bottomWidth;
	private int rightWidth;
	private int leftWidth;

	/**
	 * Per-side style codes, passed to BorderStyleToolItem.selectStyle. When a side's code equals
	 * DISABLED, its color picker and width text are disabled unless a same-for-all mode overrides
	 * it.
	 */
	private int topStyle;
	private int bottomStyle;
	private int rightStyle;
	private int leftStyle;

	/**
	 * Per-side colors as SWT RGB values. When all four are equal, the same-color check box starts
	 * checked.
	 */
	private RGB topColor;
	private RGB bottomColor;
	private RGB rightColor;
	private RGB leftColor;

	/**
	 * Exists only after createRoundedRow has run, so it stays null for a composite that has never
	 * had a corner radius.
	 */
	private FilterTextField roundedBorderText;
	/**
	 * Width texts take up to three characters and values up to 999. In same-width mode the top one
	 * supplies the value for every side.
	 */
	private FilterTextField topWidthText;
	private FilterTextField leftWidthText;
	private FilterTextField bottomWidthText;
	private FilterTextField rightWidthText;

	private ColorChooserItem topColorPicker;
	private ColorChooserItem bottomColorPicker;
	private ColorChooserItem leftColorPicker;
	private ColorChooserItem rightColorPicker;

	private BorderStyleToolItem topStyleCombo;
	private BorderStyleToolItem bottomStyleCombo;
	private BorderStyleToolItem rightStyleCombo;
	private BorderStyleToolItem leftStyleCombo;

	/**
	 * The same-for-all check boxes at the head of the style, color and width columns.
	 * updateEnabledStates and getStyles2 decide their behaviour from their selection.
	 */
	private Button sameStyleCheckBox;
	private Button sameColorCheckBox;
	private Button sameWidthCheckBox;

	/**
	 * hasCornerRadius decides whether the rounded row is built and shown; cornerRadius is the
	 * value the slider and its text start from.
	 */
	private int cornerRadius;
	private boolean hasCornerRadius;

	private Scale radiusSlider;
	private Composite roundedRow;

	/**
	 * The model the fields were loaded from. getStyles2 starts from borderStyle.getClone() and
	 * writes the edited values into that result.
	 */
	private BorderStyle borderStyle;

	/**
	 * The saved-value comparison in isModified can only yield true while this stays false.
	 */
	protected boolean modified = false;

	/**
	 * Style codes. DISABLED (0) is the style the model-less constructor gives every side, and a
	 * side with it has its color and width widgets disabled.
	 */
	public final static int ENABLED = 1;
	public final static int DISABLED = 0;

	/**
	 * Loaded once for the class with the locale from SXDLocale.getCurrent(); supplies the label
	 * texts.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ac";

	/**
	 * Every field is loaded from the model before buildControls runs, because the widgets take
	 * their initial values from these fields. Colors are copied component by component into new
	 * RGB objects. The (int) casts drop any fractional part of widths and radius, so a width of
	 * 2.7 becomes 2.
	 */
	public BorderCompo(Composite parent, int style, BorderStyle borderStyle)
	{
		super(parent, style);
		this.borderStyle = borderStyle;
		hasCornerRadius = borderStyle.getHasCornerRadius();
		topWidth = (int) borderStyle.getTopWidth();
		bottomWidth = (int) borderStyle.getBottomWidth();
		rightWidth = (int) borderStyle.getRightWidth();
		leftWidth = (int) borderStyle.getLeftWidth();
		topStyle = borderStyle.getTopType();
		bottomStyle = borderStyle.getBottomType();
		rightStyle = borderStyle.getRightType();
		leftStyle = borderStyle.getLeftType();
		topColor = new RGB(borderStyle.getTopColor().getRed(), borderStyle.getTopColor().getGreen(), borderStyle.getTopColor().getBlue());
		bottomColor = new RGB(borderStyle.getBottomColor().getRed(), borderStyle.getBottomColor().getGreen(), borderStyle.getBottomColor().getBlue());
		rightColor = new RGB(borderStyle.getRightColor().getRed(), borderStyle.getRightColor().getGreen(), borderStyle.getRightColor().getBlue());
		leftColor = new RGB(borderStyle.getLeftColor().getRed(), borderStyle.getLeftColor().getGreen(), borderStyle.getLeftColor().getBlue());
		cornerRadius = (int) borderStyle.getRadius();	
		
		buildControls();
	}

	/**
	 * Starts with no model. Every side gets width 1, style DISABLED and black, the radius keeps
	 * its default of 0, and borderStyle stays unset until setStyle assigns one.
	 */
	public BorderCompo(Composite parent, int style, boolean hasCornerRadius)
	{		
		super(parent, style);

		topWidth = 1;
		bottomWidth = 1;
		rightWidth = 1;
		leftWidth = 1;
		topStyle = DISABLED;
		bottomStyle = DISABLED;
		rightStyle = DISABLED;
		leftStyle = DISABLED;
		topColor = new RGB(0,0,0);
		bottomColor = new RGB(0,0,0);
		rightColor = new RGB(0,0,0);
		leftColor = new RGB(0,0,0);

		this.hasCornerRadius = hasCornerRadius;

		buildControls();
	}

	/**
	 * Creates the widgets
	 */
	public void buildControls()
	{		
		// Four columns, filled left to right by the four column composites in the order they are
		// created below.
		GridLayout layout = new GridLayout(4, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 2;

		this.setLayout(layout);

		// The order matters. The columns fill the grid in creation order, and updateEnabledStates
		// dereferences the color pickers and width texts, so it must run after all columns exist.
		createLabelColumn();
		createStyleColumn();
		createColorColumn();
		createWidthColumn();
		// The radius row is only built when needed; setStyle builds it later if a model with a
		// radius arrives.
		if (hasCornerRadius)
		{
			createRoundedRow();
		}

		updateEnabledStates();
	}

	/**
	 * Creates the first label column
	 */
	private void createLabelColumn()
	{		
		// Five labels, one per row: the check box row, then top, bottom, right and left, matching
		// the row order of the widget columns. The vertical spacing is chosen per platform flag.
		Composite labelCol = new Composite(this, SWT.NONE);
		GridLayout colLayout = new GridLayout();
		colLayout.marginWidth = 0;
		colLayout.marginHeight = 0;
		if (GefResources.isWindows7OrVista)
		{
			colLayout.verticalSpacing = 7;
		}
		else
		{
			if (GefResources.isCarbon)
			{
				colLayout.verticalSpacing = 11;
			}
			else
			{
				colLayout.verticalSpacing = 10;
			}
		}
		labelCol.setLayout(colLayout);
		labelCol.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true));	

		Label label = new Label(labelCol, SWT.NONE);
		label.setText(messages.getString("sameForAll"));

		label = new Label(labelCol, SWT.NONE);
		label.setText(messages.getString("top"));

		label = new Label(labelCol, SWT.NONE);
		label.setText(messages.getString("bottom"));

		label = new Label(labelCol, SWT.NONE);
		label.setText(messages.getString("right"));

		label = new Label(labelCol, SWT.NONE);
		label.setText(messages.getString("left"));
	}

	/**
	 * Creates the style column
	 */
	private void createStyleColumn()
	{
		// Check box on top, then one drop-down per side in the label order.
		Composite styleCol = new Composite(this, SWT.NONE);
		GridLayout colLayout = new GridLayout();
		colLayout.marginWidth = 0;
		colLayout.marginHeight = 0;
		if (GefResources.isMacPlatform)
		{
			colLayout.verticalSpacing = 2;
		}
		else
		{
			colLayout.verticalSpacing = 1;
		}
		styleCol.setLayout(colLayout);
		styleCol.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));

		sameStyleCheckBox = new Button(styleCol, SWT.CHECK);
		sameStyleCheckBox.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));
		sameStyleCheckBox.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.checkBoxStyle");
		sameStyleCheckBox.addSelectionListener(new AllStyleSelectionAdapter(this));

		createStyleCombos(styleCol);

		// When all four styles match, the column starts in same-style mode and only the top
		// drop-down stays enabled. For example, styles 2,2,2,2 check the box, while 2,2,0,2 leave
		// all four drop-downs enabled.
		if ((topStyle == bottomStyle) && (topStyle == rightStyle) && (topStyle == leftStyle))
		{
			sameStyleCheckBox.setSelection(true);
			bottomStyleCombo.setEnabled(false);
			rightStyleCombo.setEnabled(false);
			leftStyleCombo.setEnabled(false);
		}
	}
	
	/**
	 * Creates the color column
	 */
	private void createColorColumn()
	{
		Composite colorCol = new Composite(this, SWT.NONE);
		GridLayout colLayout = new GridLayout();
		colLayout.marginWidth = 0;
		colLayout.marginHeight = 0;
		if (GefResources.isMacPlatform)
		{
			colLayout.verticalSpacing = 2;
		}
		else
		{
			colLayout.verticalSpacing = 1;
		}
		colorCol.setLayout(colLayout);
		colorCol.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));

		sameColorCheckBox = new Button(colorCol, SWT.CHECK);
		sameColorCheckBox.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));
		sameColorCheckBox.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.checkBoxColor");
		sameColorCheckBox.addSelectionListener(new AllColorSelectionAdapter(this));

		// Only the check box is set in this method. Enabling the pickers is left to
		// updateEnabledStates, which also needs the width column to exist first.
		createColorPickers(colorCol);

		if (topColor.equals(bottomColor) && topColor.equals(rightColor) && topColor.equals(leftColor))
		{
			sameColorCheckBox.setSelection(true);
		}
	}

	/**
	 * Creates the width column
	 */
	private void createWidthColumn()
	{
		Composite widthCol = new Composite(this, SWT.NONE);

		GridLayout colLayout = new GridLayout();
		colLayout.marginWidth = 0;
		colLayout.marginHeight = 0;
		if (GefResources.isCocoa)
		{
			colLayout.verticalSpacing = 1;
		}
		else
		{
			if (GefResources.isCarbon)
			{
				colLayout.verticalSpacing = -1;
			}
			else
			{
				colLayout.verticalSpacing = 3;
			}
		}
		widthCol.setLayout(colLayout);
		widthCol.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		sameWidthCheckBox = new Button(widthCol, SWT.CHECK);
		sameWidthCheckBox.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));
		sameWidthCheckBox.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.checkBoxWidth");
		sameWidthCheckBox.addSelectionListener(new AllWidthSelectionAdapter(this));

		// The check box below is checked only when all four width fields are equal, e.g. 1,1,1,1
		// but not 1,1,1,3.
		createWidthTexts(widthCol);

		if (topWidth == bottomWidth && topWidth == rightWidth&& topWidth == leftWidth)
		{
			sameWidthCheckBox.setSelection(true);
		}
	}

	/**
	 * Creates the rounded border row of widgets
	 */
	private void createRoundedRow()
	{
		// Spans all four columns, so it forms a full-width row below the side rows; setStyle later
		// shows or hides it.
		roundedRow = new Composite(this, SWT.NONE);		
		GridData colLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		colLayoutData.horizontalSpan = 4;
		roundedRow.setLayoutData(colLayoutData);

		GridLayout colLayout = new GridLayout(3, false);
		if (GefResources.isWindows7OrVista)
		{
			colLayout.horizontalSpacing = 7;
		}
		else
		{
			colLayout.horizontalSpacing = 5;
		}
		colLayout.verticalSpacing = 0;
		colLayout.marginWidth = 0;
		colLayout.marginHeight = 0;
		roundedRow.setLayout(colLayout);

		Label label = new Label(roundedRow, SWT.NONE);
		label.setText(messages.getString("round"));
		label.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

		// The slider and the text both range from 0 to 100 and start at cornerRadius. The
		// three-character limit on the text just fits 100.
		radiusSlider = new Scale(roundedRow, SWT.HORIZONTAL|SWT.NO_FOCUS);	
		radiusSlider.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.slider");
		radiusSlider.setMinimum(0);
		radiusSlider.setMaximum(100);
		radiusSlider.setPageIncrement(25);
		radiusSlider.setSelection(cornerRadius);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		layoutData.widthHint = 100;
		radiusSlider.setLayoutData(layoutData);
		radiusSlider.addMouseListener(new RoundedBorderMouseListener(this));
		radiusSlider.addSelectionListener(new RoundedBorderSelectionListener(this));

		GridData textLayoutData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
		roundedBorderText = new FilterTextField(roundedRow, SWT.CENTER|SWT.BORDER, 100, true, this, StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName());
		roundedBorderText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.roundedBorderValue");
		roundedBorderText.setBackground(ColorConstants.white);
		roundedBorderText.setSelection(cornerRadius);
		roundedBorderText.setLayoutData(textLayoutData);
		roundedBorderText.setTextLimit(3);
		roundedBorderText.setMinimum(0);
		roundedBorderText.setMaximum(100);

		// textLayoutData is already attached to the text, so this later widthHint still applies at
		// the next layout.
		if (GefResources.isCocoa)
		{
			textLayoutData.widthHint = 50;
		}
	}

	/**
	 * Each drop-down sits in its own flat ToolBar, which is the parent its BorderStyleToolItem
	 * takes. Top, bottom and right each get a SideStyleListener bound to SWT.TOP, SWT.BOTTOM or
	 * SWT.RIGHT; the left side uses LeftStyleListener instead.
	 */
	private void createStyleCombos(Composite parent)
	{
		ToolBar topStyleBar = new ToolBar(parent, SWT.FLAT);
		topStyleBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		topStyleCombo = new BorderStyleToolItem(topStyleBar, SWT.DROP_DOWN, BorderStyle2.FULL_BORDER);
		topStyleCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboTop");
		topStyleCombo.selectStyle(topStyle);

		topStyleCombo.addListener(SWT.Selection, new SideStyleListener(this, SWT.TOP));

		ToolBar bottomStyleBar = new ToolBar(parent, SWT.FLAT);
		bottomStyleBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		bottomStyleCombo = new BorderStyleToolItem(bottomStyleBar, SWT.DROP_DOWN, BorderStyle2.FULL_BORDER);
		bottomStyleCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboBottom");
		bottomStyleCombo.selectStyle(bottomStyle);

		bottomStyleCombo.addListener(SWT.Selection, new SideStyleListener(this, SWT.BOTTOM));

		ToolBar rightStyleBar = new ToolBar(parent, SWT.FLAT);
		rightStyleBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		rightStyleCombo = new BorderStyleToolItem(rightStyleBar, SWT.DROP_DOWN, BorderStyle2.FULL_BORDER);
		rightStyleCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboRight");
		rightStyleCombo.selectStyle(rightStyle);

		rightStyleCombo.addListener(SWT.Selection, new SideStyleListener(this, SWT.RIGHT));

		ToolBar leftStyleBar = new ToolBar(parent, SWT.FLAT);
		leftStyleBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		leftStyleCombo = new BorderStyleToolItem(leftStyleBar, SWT.DROP_DOWN, BorderStyle2.FULL_BORDER);
		leftStyleCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.comboLeft");
		leftStyleCombo.selectStyle(leftStyle);

		leftStyleCombo.addListener(SWT.Selection, new LeftStyleListener(this));
	}

	/**
	 * Updates the enabled states of the color and width widgets.
	 */
	private void updateEnabledStates()
	{
		// Same-color mode needs both the checked box and four equal colors. In that mode only the
		// top picker can be enabled, and it is disabled only when all styles are equal and
		// DISABLED. Example: all black with the box checked; styles 0,0,0,0 disable all four
		// pickers, while styles 1,0,0,0 enable top and disable the rest. Outside this mode each
		// picker follows its own side's style.
		if ((topColor.equals(bottomColor) && topColor.equals(rightColor)
				&& topColor.equals(leftColor)) && sameColorCheckBox.getSelection())
		{		
			bottomColorPicker.setEnabled(false);
			rightColorPicker.setEnabled(false);
			leftColorPicker.setEnabled(false);
			if ((topStyle == bottomStyle) && (topStyle == rightStyle) && (topStyle == leftStyle))
			{
				topColorPicker.setEnabled(topStyle != DISABLED);
			}
			else
			{
				topColorPicker.setEnabled(true);
			}
		}
		else
		{			
			topColorPicker.setEnabled(topStyle != DISABLED);
			bottomColorPicker.setEnabled(bottomStyle != DISABLED);	
			rightColorPicker.setEnabled(rightStyle != DISABLED);	
			leftColorPicker.setEnabled(leftStyle != DISABLED);
		}

		// The width texts follow the same rules, using the same-width box and the four width
		// fields. With widths 1,1,1,3 each text follows its side's style even when the box is
		// checked.
		if ((topWidth == bottomWidth && topWidth == rightWidth&& topWidth == leftWidth) && sameWidthCheckBox.getSelection())
		{
			bottomWidthText.setEnabled(false);
			rightWidthText.setEnabled(false);
			leftWidthText.setEnabled(false);
			if ((topStyle == bottomStyle) && (topStyle == rightStyle) && (topStyle == leftStyle))
			{
				topWidthText.setEnabled(topStyle != DISABLED);
			}
			else
			{
				topWidthText.setEnabled(true);
			}
		}
		else
		{			
			topWidthText.setEnabled(topStyle != DISABLED);
			bottomWidthText.setEnabled(bottomStyle != DISABLED);	
			rightWidthText.setEnabled(rightStyle != DISABLED);	
			leftWidthText.setEnabled(leftStyle != DISABLED);
		}
	}

	/**
	 * Creates the color pickers and listeners
	 */
	private void createColorPickers(Composite parent)
	{
		// One icon is loaded once and used for both images of every picker. Each side's listener
		// is passed to the picker's constructor and also added as its selection listener. A single
		// GridData object lays out all four tool bars, and the left side uses LeftColorListener.
		ToolBar topColorBar = new ToolBar(parent, SWT.FLAT|SWT.VERTICAL);
		GridData layData = new GridData(SWT.FILL, SWT.FILL, true, true);
		topColorBar.setLayoutData(layData);
		ImageData imageData = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "border-color.png")).getImageData();
		SideColorListener topColorListener = new SideColorListener(this, SWT.TOP);
		topColorPicker = new ColorChooserItem(topColorBar, SWT.DROP_DOWN, SWT.NONE, imageData, imageData, topColorListener, ItemCategory.DEFAULT);
		topColorPicker.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorTop");
		topColorPicker.addListener(SWT.Selection, topColorListener);
		topColorPicker.setColor(topColor);

		SideColorListener bottomColorListener = new SideColorListener(this, SWT.BOTTOM);
		ToolBar bottomColorBar = new ToolBar(parent, SWT.FLAT|SWT.VERTICAL);
		bottomColorBar.setLayoutData(layData);
		bottomColorPicker = new ColorChooserItem(bottomColorBar, SWT.DROP_DOWN, SWT.NONE, imageData, imageData, bottomColorListener, ItemCategory.DEFAULT);
		bottomColorPicker.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorBottom");
		bottomColorPicker.addListener(SWT.Selection, bottomColorListener);
		bottomColorPicker.setColor(bottomColor);

		SideColorListener rightColorListener = new SideColorListener(this, SWT.RIGHT);
		ToolBar rightColorBar = new ToolBar(parent, SWT.FLAT|SWT.VERTICAL);
		rightColorBar.setLayoutData(layData);
		rightColorPicker = new ColorChooserItem(rightColorBar, SWT.DROP_DOWN, SWT.NONE, imageData, imageData, rightColorListener, ItemCategory.DEFAULT);
		rightColorPicker.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorRight");
		rightColorPicker.addListener(SWT.Selection, rightColorListener);
		rightColorPicker.setColor(rightColor);

		LeftColorListener leftColorListener = new LeftColorListener(this);
		ToolBar leftColorBar = new ToolBar(parent, SWT.FLAT|SWT.VERTICAL);
		leftColorBar.setLayoutData(layData);
		leftColorPicker = new ColorChooserItem(leftColorBar, SWT.DROP_DOWN, SWT.NONE, imageData, imageData, leftColorListener, ItemCategory.DEFAULT);
		leftColorPicker.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.colorLeft");
		leftColorPicker.addListener(SWT.Selection, leftColorListener);
		leftColorPicker.setColor(leftColor);
	}

	/**
	 * Creates the width text boxes
	 */
	private void createWidthTexts(Composite parent)
	{
		// One GridData is shared by all four width texts. The heightHint of 14 applies off Mac or
		// on Carbon, because the non-short-circuit | evaluates both flags; the widthHint of 50
		// applies only on Cocoa.
		GridData textLayout = new GridData();
		textLayout.horizontalAlignment = SWT.FILL;
		if(!GefResources.isMacPlatform | GefResources.isCarbon) {
			textLayout.heightHint = 14;
		}
		if (GefResources.isCocoa)
		{
			textLayout.widthHint = 50; 
		}

		// Only the top text is bound to the all-sides width property and carries a
		// BorderColorSyncListener. The other three are bound to their own side's width property.
		topWidthText = new FilterTextField(parent, SWT.BORDER, 999, true, this, StyleProperty.P_BORDER_ALL_WIDTH.getPropertyName());
		topWidthText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textTop");
		topWidthText.setLayoutData(textLayout);
		topWidthText.setSelection(topWidth);
		topWidthText.setTextLimit(3);
		topWidthText.addModifyListener(new BorderColorSyncListener(this));

		bottomWidthText = new FilterTextField(parent, SWT.BORDER, 999, true, this, StyleProperty.P_BORDER_BOTTOM_WIDTH.getPropertyName());
		bottomWidthText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textBottom");
		bottomWidthText.setLayoutData(textLayout);
		bottomWidthText.setSelection(bottomWidth);
		bottomWidthText.setTextLimit(3);
		
		rightWidthText = new FilterTextField(parent, SWT.BORDER, 999, true, this, StyleProperty.P_BORDER_RIGHT_WIDTH.getPropertyName());
		rightWidthText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textRight");
		rightWidthText.setSelection(rightWidth);
		rightWidthText.setLayoutData(textLayout);
		rightWidthText.setTextLimit(3);
		
		leftWidthText = new FilterTextField(parent, SWT.BORDER, 999, true, this, StyleProperty.P_BORDER_LEFT_WIDTH.getPropertyName());
		leftWidthText.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo.textLeft");
		leftWidthText.setLayoutData(textLayout);
		leftWidthText.setSelection(leftWidth);
		leftWidthText.setTextLimit(3);
	}

	/**
	 * Returns a list holding exactly one model object, taken from borderStyle.getClone(). Colors
	 * and styles come from the fields, while widths and radius are read from the text fields. In
	 * same-width mode every side takes the top text's value: top 3 with bottom showing 5 gives 3
	 * on all four sides. The radius is written only when hasCornerRadius is true; otherwise it is
	 * left as getClone returned it.
	 */
	public List<CssStyle> getStyles2()
	{
		List<CssStyle> result = new ArrayList<CssStyle>();

		BorderStyle modified = borderStyle.getClone();
		modified.getBottomColorProperty().setValue(new EVCColor(bottomColor.red, bottomColor.green, bottomColor.blue));
		modified.setTopColor(new EVCColor(topColor.red, topColor.green, topColor.blue));
		modified.getRightColorProperty().setValue(new EVCColor(rightColor.red, rightColor.green, rightColor.blue));
		modified.getLeftColorProperty().setValue(new EVCColor(leftColor.red, leftColor.green, leftColor.blue));

		modified.setBottomStyle(bottomStyle);
		modified.setTopStyle(topStyle);
		modified.setRightStyle(rightStyle);
		modified.setLeftStyle(leftStyle);

		modified.setTopWidth(topWidthText.getSelectedValue());

		if (sameWidthCheckBox.getSelection())
		{
			modified.setBottomWidth(topWidthText.getSelectedValue());
			modified.setRightWidth(topWidthText.getSelectedValue());
			modified.setLeftWidth(topWidthText.getSelectedValue());
		}
		else
		{
			modified.setBottomWidth(bottomWidthText.getSelectedValue());
			modified.setRightWidth(rightWidthText.getSelectedValue());
			modified.setLeftWidth(leftWidthText.getSelectedValue());
		}

		if (hasCornerRadius)
		{
			modified.setRadius(roundedBorderText.getSelectedValue());
		}
		result.add(modified);

		return result;
	}
	
	/**
	 * Reloads every field from a new model and updates the existing widgets in place, so
	 * buildControls must already have run. Each check box is set from whether the new values are
	 * equal. Only the style column changes enabled states directly here. updateEnabledStates runs
	 * last because it reads the check boxes just set.
	 */
	public void setStyle(BorderStyle style)
	{
		borderStyle = style;

		topWidth = (int) borderStyle.getTopWidth();
		bottomWidth = (int) borderStyle.getBottomWidth();
		rightWidth = (int) borderStyle.getRightWidth();
		leftWidth = (int) borderStyle.getLeftWidth();

		topStyle = borderStyle.getTopType();
		bottomStyle = borderStyle.getBottomType();
		rightStyle = borderStyle.getRightType();
		leftStyle = borderStyle.getLeftType();

		topColor = new RGB(borderStyle.getTopColor().getRed(), borderStyle.getTopColor().getGreen(), borderStyle.getTopColor().getBlue());
		bottomColor = new RGB(borderStyle.getBottomColor().getRed(), borderStyle.getBottomColor().getGreen(), borderStyle.getBottomColor().getBlue());
		rightColor = new RGB(borderStyle.getRightColor().getRed(), borderStyle.getRightColor().getGreen(), borderStyle.getRightColor().getBlue());
		leftColor = new RGB(borderStyle.getLeftColor().getRed(), borderStyle.getLeftColor().getGreen(), borderStyle.getLeftColor().getBlue());

		
		
		// hasCornerRadius now follows the new model, replacing the value the composite was built
		// with.
		hasCornerRadius = borderStyle.getHasCornerRadius();
		cornerRadius = (int) borderStyle.getRadius();
		
		if ((topStyle == bottomStyle) && (topStyle == rightStyle) && (topStyle == leftStyle))
		{
			sameStyleCheckBox.setSelection(true);
			bottomStyleCombo.setEnabled(false);
			rightStyleCombo.setEnabled(false);
			leftStyleCombo.setEnabled(false);
		}
		else
		{
			sameStyleCheckBox.setSelection(false);
			bottomStyleCombo.setEnabled(true);
			rightStyleCombo.setEnabled(true);
			leftStyleCombo.setEnabled(true);
		}
		
		if (topColor.equals(bottomColor) && topColor.equals(rightColor) && topColor.equals(leftColor))
		{
			sameColorCheckBox.setSelection(true);
		}
		else
		{
			sameColorCheckBox.setSelection(false);
		}
		if (topWidth == bottomWidth && topWidth == rightWidth&& topWidth == leftWidth)
		{
			sameWidthCheckBox.setSelection(true);
		}
		else
		{
			sameWidthCheckBox.setSelection(false);
		}
		
		topStyleCombo.selectStyle(topStyle);
		rightStyleCombo.selectStyle(rightStyle);
		bottomStyleCombo.selectStyle(bottomStyle);
		leftStyleCombo.selectStyle(leftStyle);
		
		topWidthText.setSelection(topWidth);
		rightWidthText.setSelection(rightWidth);
		bottomWidthText.setSelection(bottomWidth);
		leftWidthText.setSelection(leftWidth);
		
		topColorPicker.setColor(topColor);
		rightColorPicker.setColor(rightColor);
		bottomColorPicker.setColor(bottomColor);
		leftColorPicker.setColor(leftColor);
		
		// The rounded row is created the first time it is needed and is only shown or hidden after
		// that. Setting exclude to true also removes it from GridLayout's size calculation, so a
		// hidden row leaves no empty space.
		if (hasCornerRadius)
		{ 
			if (roundedRow == null)
			{
				createRoundedRow();
			}
			radiusSlider.setSelection(cornerRadius);
			roundedBorderText.setSelection(cornerRadius);
			roundedRow.setVisible(true);
			((GridData)roundedRow.getLayoutData()).exclude = false;
		}
		else
		{
			if (roundedRow!=null)
			{
				roundedRow.setVisible(false);
				((GridData)roundedRow.getLayoutData()).exclude = true;
			}
		}
		
		updateEnabledStates();
	}

	@Override
	public void dispose()
	{		
		// The four color pickers are disposed explicitly, before the composite itself and its
		// child widgets.
		leftColorPicker.dispose();
		rightColorPicker.dispose();
		topColorPicker.dispose();
		bottomColorPicker.dispose();
		super.dispose();
	}

	/**
	 * True when a width text reports so, or when no value differs from its last one
	 * and nothing else was modified; the rounded border text counts too when shown.
	 */
	public boolean isModified() {
		boolean result = topWidthText.isValidValue() || rightWidthText.isValidValue() ||
			bottomWidthText.isValidValue() || leftWidthText.isValidValue();
		
		if (!result) {
			// Example: all four saved widths equal their selected values, the radius text is null
			// and modified is false, which gives true. A single width that differs from its saved
			// value gives false.
			result = topWidthText.getSavedValue() == topWidthText.getSelectedValue() && rightWidthText.getSavedValue() == rightWidthText.getSelectedValue() &&
				bottomWidthText.getSavedValue() == bottomWidthText.getSelectedValue() && leftWidthText.getSavedValue() == leftWidthText.getSelectedValue() &&
				(roundedBorderText == null || roundedBorderText.getSavedValue() == roundedBorderText.getSelectedValue()) && !modified;
		}
		
		// The radius text's own check runs only when hasCornerRadius is true; the null test above
		// covers composites whose rounded row was never built.
		if (hasCornerRadius) {
			result = roundedBorderText.isValidValue() || result;
		}	
		return result;
	}

	// Accessors used by the listener classes of this composite

	static Button getSameStyleCheckBox(BorderCompo compo) {
		return compo.sameStyleCheckBox;
	}

	static BorderStyleToolItem getBottomStyleCombo(BorderCompo compo) {
		return compo.bottomStyleCombo;
	}

	static BorderStyleToolItem getRightStyleCombo(BorderCompo compo) {
		return compo.rightStyleCombo;
	}

	static BorderStyleToolItem getLeftStyleCombo(BorderCompo compo) {
		return compo.leftStyleCombo;
	}

	static int getTopStyle(BorderCompo compo) {
		return compo.topStyle;
	}

	static void setRightStyle(BorderCompo compo, int rightStyle) {
		// These setters only assign the field. Drop-downs and enabled states stay as they were
		// until the caller updates the widget or calls refreshEnabledStates.
		compo.rightStyle = rightStyle;
	}

	static void setLeftStyle(BorderCompo compo, int leftStyle) {
		compo.leftStyle = leftStyle;
	}

	static void setBottomStyle(BorderCompo compo, int bottomStyle) {
		compo.bottomStyle = bottomStyle;
	}

	static void refreshEnabledStates(BorderCompo compo) {
		compo.updateEnabledStates();
	}

	static Button getSameColorCheckBox(BorderCompo compo) {
		return compo.sameColorCheckBox;
	}

	static ColorChooserItem getTopColorPicker(BorderCompo compo) {
		return compo.topColorPicker;
	}

	/**
	 * Returns the composite's own RGB object, so a caller that changes its components changes this
	 * side's color.
	 */
	static RGB getRightColor(BorderCompo compo) {
		return compo.rightColor;
	}

	static RGB getBottomColor(BorderCompo compo) {
		return compo.bottomColor;
	}

	static RGB getLeftColor(BorderCompo compo) {
		return compo.leftColor;
	}

	static Button getSameWidthCheckBox(BorderCompo compo) {
		return compo.sameWidthCheckBox;
	}

	static int getTopWidth(BorderCompo compo) {
		return compo.topWidth;
	}

	static void setRightWidth(BorderCompo compo, int rightWidth) {
		// Changes only the field; the width texts, which getStyles2 reads, keep their values.
		compo.rightWidth = rightWidth;
	}

	static void setLeftWidth(BorderCompo compo, int leftWidth) {
		compo.leftWidth = leftWidth;
	}

	static void setBottomWidth(BorderCompo compo, int bottomWidth) {
		compo.bottomWidth = bottomWidth;
	}

	static FilterTextField getBottomWidthText(BorderCompo compo) {
		return compo.bottomWidthText;
	}

	static FilterTextField getRightWidthText(BorderCompo compo) {
		return compo.rightWidthText;
	}

	static FilterTextField getLeftWidthText(BorderCompo compo) {
		return compo.leftWidthText;
	}

	static Scale getRadiusSlider(BorderCompo compo) {
		return compo.radiusSlider;
	}

	static void setCornerRadius(BorderCompo compo, int cornerRadius) {
		// Changes only the field; the slider and radius text keep their current selection.
		compo.cornerRadius = cornerRadius;
	}

	static FilterTextField getRoundedBorderText(BorderCompo compo) {
		return compo.roundedBorderText;
	}

	static BorderStyleToolItem getTopStyleCombo(BorderCompo compo) {
		return compo.topStyleCombo;
	}

	static ResourceBundle getMessages() {
		return messages;
	}

	static FilterTextField getTopWidthText(BorderCompo compo) {
		return compo.topWidthText;
	}

	static void setTopStyle(BorderCompo compo, int topStyle) {
		compo.topStyle = topStyle;
	}

	static int getBottomStyle(BorderCompo compo) {
		return compo.bottomStyle;
	}

	static int getRightStyle(BorderCompo compo) {
		return compo.rightStyle;
	}

	static int getLeftStyle(BorderCompo compo) {
		return compo.leftStyle;
	}

	static RGB getTopColor(BorderCompo compo) {
		return compo.topColor;
	}

	static ColorChooserItem getBottomColorPicker(BorderCompo compo) {
		return compo.bottomColorPicker;
	}

	static ColorChooserItem getRightColorPicker(BorderCompo compo) {
		return compo.rightColorPicker;
	}

	static ColorChooserItem getLeftColorPicker(BorderCompo compo) {
		return compo.leftColorPicker;
	}

}
