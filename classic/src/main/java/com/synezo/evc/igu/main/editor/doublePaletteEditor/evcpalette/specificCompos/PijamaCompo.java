/*
 * Edits the two alternating row backgrounds of a PijamaStyle, with one row of widgets for the odd
 * background and one for the even background. Each row has a colour button that can show a colour,
 * a gradient or transparency, and a six-character hex text field. The chosen state for each row is
 * held in fields: a colour, a gradient and a no-background flag. The listeners in this package
 * update those fields through the static accessors, and getParameters and getStyles2 turn the
 * state back into background styles. setPijamaStyle, reached through updateLook, reloads the
 * fields and the widgets from a list look.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ColorChooserItem;
import com.synezo.evc.igu.main.FillType;
import com.synezo.evc.igu.main.ItemCategory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsPluginImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A component to show and edit the odd and even row backgrounds of a
 * {@link PijamaStyle}.
 */
public class PijamaCompo extends AbstractPropertiesCompo {

	/**
	 * Assigned only in the constructors; setPijamaStyle replaces oddStyle and evenStyle but leaves
	 * this field unchanged.
	 */
	protected PijamaStyle pijamaStyle;

	/**
	 * Working copies of the two colours; they are shown in the buttons and hex fields and written
	 * into the styles on output.
	 */
	private RGB oddColor;
	private RGB evenColor;

	private BackgroundStyle oddStyle;
	private ModifiableBackgroundStyle evenStyle;

	private ColorChooserItem oddColorButton;
	private ColorChooserItem evenColorButton;
	private Text oddColorText;
	private Text evenColorText;

	/**
	 * Set when a row has no background, and checked before the fill mode when output is built.
	 * They start false and are changed only by setPijamaStyle and the static setters.
	 */
	private boolean oddNoBackground;
	private boolean evenNoBackground;
	private Gradient oddGradient;
	private Gradient evenGradient;

	/**
	 * Shown in a hex field whenever its row is transparent or a gradient, since no single colour
	 * applies.
	 */
	private static final String EMPTY_TEXT = "------";
	/**
	 * Exactly six hex digits, the RRGGBB form that toHex produces and the text fields are limited
	 * to.
	 */
	public static final String HEX_COLOR_PATTERN = "[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]";

	private static final String PACKAGE_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos";

	/**
	 * Creates a new {@link PijamaCompo}.
	 * 
	 * @param parent
	 *            parent component
	 * @param style
	 *            flags for the item creation
	 */
	public PijamaCompo(Composite parent, int style) {
		// No look is passed to the base class; the styles come from a new PijamaStyle.
		super(parent, style, null);
		pijamaStyle = new PijamaStyle();
		oddStyle = pijamaStyle.getOddStyle();
		evenStyle = pijamaStyle.getEvenStyle();
		// The model colours are copied into SWT RGB values for the widgets.
		oddColor = new RGB(
				oddStyle.getBackgroundColor().getRed(),
				oddStyle.getBackgroundColor().getGreen(),
				oddStyle.getBackgroundColor().getBlue());
		oddGradient = oddStyle.getBackgroundGradient();
		evenColor = new RGB(evenStyle.getBackgroundColor().getRed(),
				evenStyle.getBackgroundColor().getGreen(),
				evenStyle.getBackgroundColor().getBlue());
		evenGradient = evenStyle.getBackgroundGradient();
		// layoutContent must run before refreshDisplay, which writes into the buttons and text
		// fields that layoutContent creates.
		layoutContent();
		refreshDisplay();
	}

	/**
	 * Creates a new {@link PijamaCompo}.
	 * 
	 * @param parent
	 *            parent component
	 * @param style
	 *            flags for the item creation
	 * @param newLook
	 *            PijamaStyle to show
	 */
	public PijamaCompo(Composite parent, int style, PijamaStyle newLook) {
		super(parent, style, null);
		// Same steps as the other constructor, but the styles returned by the caller's PijamaStyle
		// are held directly in oddStyle and evenStyle.
		pijamaStyle = newLook;
		oddStyle = pijamaStyle.getOddStyle();
		evenStyle = pijamaStyle.getEvenStyle();
		oddColor = new RGB(
				oddStyle.getBackgroundColor().getRed(),
				oddStyle.getBackgroundColor().getGreen(),
				oddStyle.getBackgroundColor().getBlue());
		oddGradient = oddStyle.getBackgroundGradient();
		evenColor = new RGB(evenStyle.getBackgroundColor().getRed(),
				evenStyle.getBackgroundColor().getGreen(),
				evenStyle.getBackgroundColor().getBlue());
		evenGradient = evenStyle.getBackgroundGradient();
		layoutContent();
		refreshDisplay();
	}

	private void refreshDisplay() {

		// Background type 0 is shown as transparent, 1 as the plain colour with its hex code, and
		// 2 as the gradient; any other type leaves the widgets as they were. The no-background
		// flags are not touched here.
		if (oddStyle.getBackgroundType() == 0) {
			oddColorButton.setTransparent();
			oddColorText.setText(EMPTY_TEXT);
		}
		else if (oddStyle.getBackgroundType() == 1) {
			oddColorButton.setColor(oddColor);
			oddColorText.setText(toHex(oddColor));
		}	
		else if (oddStyle.getBackgroundType() == 2) {
			oddColorButton.setGradient(oddGradient);
			oddColorText.setText(EMPTY_TEXT);
		}

		if (evenStyle.getBackgroundType() == 0) {
			evenColorButton.setTransparent();
			evenColorText.setText(EMPTY_TEXT);
		}
		else if (evenStyle.getBackgroundType() == 1) {
			evenColorButton.setColor(evenColor);
			evenColorText.setText(toHex(evenColor));
		}	
		else if (evenStyle.getBackgroundType() == 2) {
			evenColorButton.setGradient(evenGradient);
			evenColorText.setText(EMPTY_TEXT);
		}

	}

	@Override
	protected void layoutContent() {
		((GridLayout) getLayout()).numColumns = 3;
		((GridLayout) getLayout()).verticalSpacing = 1;

		createOddColorRow(this);
		createEvenColorRow(this);


	}

	private void createOddColorRow(final Composite composite) {

		Label id = new Label(composite, SWT.RIGHT);
		id.setText(Messages2.getMessage("PijamaCompo.1") + ": ");//$NON-NLS-1$

		ToolBar background = new ToolBar(composite, SWT.FLAT | SWT.VERTICAL);
		ImageData data1 = DiagramUIActionsPluginImages.DESC_FILL_COLOR.getImageData();
		ImageData data2 = DiagramUIActionsPluginImages.DESC_FILL_COLOR_DISABLED.getImageData();
		// The same listener is passed to the ColorChooserItem and also added to it for
		// SWT.Selection.
		ColorModeListener colorFillListener = new ColorModeListener(this);
		oddColorButton = new ColorChooserItem(background, SWT.DROP_DOWN, SWT.NONE,
				data1, data2, colorFillListener, ItemCategory.BACKGROUND);
		oddColorButton.setData("name", PACKAGE_NAME + ".selOddColor"); //$NON-NLS-1$ //$NON-NLS-2$
		oddColorButton.addListener(SWT.Selection, colorFillListener);
		// The text sits in its own composite with no layout, so setBounds fixes it at 60 by 20
		// pixels.
		Composite oddTextComposite = new Composite(composite, SWT.NONE);
		oddColorText = new Text(oddTextComposite, SWT.BORDER
				| SWT.CENTER);
		oddColorText.setData("name", PACKAGE_NAME + ".codeOddColor"); //$NON-NLS-1$ //$NON-NLS-2$
		oddColorText.setTextLimit(6);
		oddColorText.setBounds(0, 0, 60, 20);
		oddColorText.addKeyListener(new HexColorKeyListener2(this));
		oddColorText.addFocusListener(new HexColorFocusListener2(this));
	}

	private void createEvenColorRow(final Composite composite) {

		Label id = new Label(composite, SWT.RIGHT);
		id.setText(Messages2.getMessage("PijamaCompo.2") + ": ");//$NON-NLS-1$


		ToolBar background = new ToolBar(composite, SWT.FLAT | SWT.VERTICAL);
		ImageData data1 = DiagramUIActionsPluginImages.DESC_FILL_COLOR.getImageData();
		ImageData data2 = DiagramUIActionsPluginImages.DESC_FILL_COLOR_DISABLED.getImageData();
		// The even row uses its own listener classes, different from the odd row's.
		ColorTypeListener colorFillListener = new ColorTypeListener(this);
		evenColorButton = new ColorChooserItem(background, SWT.DROP_DOWN, SWT.NONE,
				data1, data2, colorFillListener, ItemCategory.BACKGROUND);
		evenColorButton.setData("name", PACKAGE_NAME + ".selEvenColor"); //$NON-NLS-1$ //$NON-NLS-2$
		evenColorButton.addListener(SWT.Selection, colorFillListener);
		Composite evenTextComposite = new Composite(composite, SWT.NONE);
		evenColorText = new Text(evenTextComposite, SWT.BORDER
				| SWT.CENTER);
		evenColorText.setData("name", PACKAGE_NAME + ".codeEvenColor"); //$NON-NLS-1$ //$NON-NLS-2$
		evenColorText.setTextLimit(6);
		evenColorText.setBounds(0, 0, 60, 20);
		evenColorText.addKeyListener(new HexColorKeyListener3(this));
		evenColorText.addFocusListener(new HexColorFocusListener3(this));

	}

	/**
	 * Each channel is written as two hex digits, padded with a leading zero, and the result is
	 * upper-cased. Example: RGB(10, 255, 0) gives 'a', 'ff' and '0', padded to '0a', 'ff' and
	 * '00', and the method returns '0AFF00'.
	 */
	private String toHex(RGB color) {

		String output = ""; //$NON-NLS-1$

		String temp = Integer.toHexString(color.red);
		if (temp.length() < 2) {
			temp = "0" + temp; //$NON-NLS-1$
		}
		output += temp;
		temp = Integer.toHexString(color.green);
		if (temp.length() < 2) {
			temp = "0" + temp; //$NON-NLS-1$
		}
		output += temp;
		temp = Integer.toHexString(color.blue);
		if (temp.length() < 2) {
			temp = "0" + temp; //$NON-NLS-1$
		}
		output += temp;
		return output.toUpperCase();
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.
	 * AbstractPropertiesCompo#getParameters()
	 */
	@Override
	public List<OperationParameter> getParameters() {

		// Returns two parameters, the odd background first and then the even one, each named with
		// an empty string.
		List<OperationParameter>ret = new ArrayList<OperationParameter>();

		OperationParameter odd = new OperationParameter();
		// This aliases oddStyle, so the branches below change the held style in place. getStyles2
		// works on a clone instead.
		BackgroundStyle oddStyleToSend = oddStyle;
		// No background takes priority over the button's fill mode; if the mode is neither COLOR
		// nor GRADIENT, the style is left as it was.
		if (oddNoBackground) {
			oddStyleToSend.setBackgroundType(0);
		} else if (oddColorButton.getFillMode() == FillType.COLOR) {
			oddStyleToSend.setBackgroundColor(new EVCColor(oddColor.red, oddColor.green, oddColor.blue));	
		} else if (oddColorButton.getFillMode() == FillType.GRADIENT) {
			oddStyleToSend.setBackgroundGradient(oddGradient);
		}
		odd.setValue(oddStyle);
		odd.setName(""); //$NON-NLS-1$
		ret.add(odd);

		OperationParameter even = new OperationParameter();
		// As with the odd row, the held even style is changed in place and then sent.
		BackgroundStyle evenStyleToSend = evenStyle;
		if (evenNoBackground) {
			evenStyleToSend.setBackgroundType(0);
		} else if (evenColorButton.getFillMode() == FillType.COLOR) {
			evenStyleToSend.setBackgroundColor(new EVCColor(evenColor.red, evenColor.green, evenColor.blue));
		} else if (evenColorButton.getFillMode() == FillType.GRADIENT) {
			evenStyleToSend.setBackgroundGradient(evenGradient);	
		}
		even.setValue(evenStyle);
		even.setName(""); //$NON-NLS-1$
		ret.add(even);

		return ret;
	}

	@Override
	public List<CssStyle> getStyles2() {
		// Builds a new PijamaStyle from copies, so unlike getParameters it leaves the held styles
		// unchanged; the list holds only that one style.
		List<CssStyle> styles = new ArrayList<CssStyle>();
		PijamaStyle newStyle = new PijamaStyle();

		BackgroundStyle oddStyleToSend = oddStyle.getClone();		
		if (oddNoBackground) {
			oddStyleToSend.setBackgroundType(0);
		} else if (oddColorButton.getFillMode() == FillType.COLOR) {
			oddStyleToSend.setBackgroundColor(new EVCColor(oddColor.red, oddColor.green, oddColor.blue));						
		} else if (oddColorButton.getFillMode() == FillType.GRADIENT) {
			oddStyleToSend.setBackgroundGradient(oddGradient);
		}
		newStyle.setOddBackground(oddStyleToSend);

		// The even style is copied with copy() rather than getClone(), which keeps its
		// ModifiableBackgroundStyle type.
		ModifiableBackgroundStyle evenStyleToSend = evenStyle.copy();		
		if (evenNoBackground) {
			evenStyleToSend.setBackgroundType(0);
		} else if (evenColorButton.getFillMode() == FillType.COLOR) {
			evenStyleToSend.setBackgroundColor(new EVCColor(evenColor.red, evenColor.green, evenColor.blue));						
		} else if (evenColorButton.getFillMode() == FillType.GRADIENT) {
			evenStyleToSend.setBackgroundGradient(evenGradient);
		}
		newStyle.setEvenBackground(evenStyleToSend);

		styles.add(newStyle);

		return styles;
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo#
	 * updateLook(com.synezo.siteXmlDef.Igu.model.GraphicalLook)
	 */
	@Override
	public void updateLook(GraphicalLook newLook) {
		// The look must be a DataList; only the pijama style of its look and feel is used.
		DataList DataList = (DataList) newLook;
		setPijamaStyle(DataList.getLookNFeel().getPijamaStyle());
	}


	public void setPijamaStyle(PijamaStyle newStyle) {

		// The fields oddStyle and evenStyle take the styles of the new look, and the colours,
		// gradients, flags and widgets are updated from them.
		oddStyle = newStyle.getOddStyle();
		// Uses the same type mapping as refreshDisplay, but also sets the no-background flag and
		// reloads the held colour or gradient. Type 0 keeps the previous colour and gradient in
		// the fields.
		if (oddStyle.isBackgroundType(0) ) {
			oddNoBackground = true;
			oddColorButton.setTransparent();		
			oddColorText.setText(EMPTY_TEXT);
		} else if (oddStyle.isBackgroundType(1)) {
			oddColor = new RGB(oddStyle.getBackgroundColor().getRed(), 
					oddStyle.getBackgroundColor().getGreen(), oddStyle.getBackgroundColor().getBlue());
			oddColorButton.setColor(oddColor);		
			oddNoBackground = false;
			oddColorText.setText(toHex(oddColor));
		} else if (oddStyle.isBackgroundType(2)) {
			// The gradient is copied into a new LinearGradient, so later edits of oddGradient do
			// not change the gradient the style holds.
			oddGradient = new LinearGradient();
			oddGradient.copyFrom(oddStyle.getBackgroundGradient());
			oddColorButton.setGradient(oddGradient);	
			oddNoBackground = false;
			oddColorText.setText(EMPTY_TEXT);
		}
		
		// The even row follows the same steps as the odd row.
		evenStyle = newStyle.getEvenStyle();
		if (evenStyle.isBackgroundType(0)) {
			evenNoBackground = true;
			evenColorButton.setTransparent();	
			evenColorText.setText(EMPTY_TEXT);
		} else if (evenStyle.isBackgroundType(1)) {
			evenColor = new RGB(evenStyle.getBackgroundColor().getRed(), 
					evenStyle.getBackgroundColor().getGreen(), evenStyle.getBackgroundColor().getBlue());
			evenColorButton.setColor(evenColor);	
			evenNoBackground = false;
			evenColorText.setText(toHex(evenColor));
		} else if (evenStyle.isBackgroundType(2)) {
			evenGradient = new LinearGradient();
			evenGradient.copyFrom(evenStyle.getBackgroundGradient());
			evenColorButton.setGradient(evenGradient);		
			evenNoBackground = false;
			evenColorText.setText(EMPTY_TEXT);
		}
		
	}

	@Override
	public void dispose() {
		// The two colour items are disposed before the base class disposes the composite.
		oddColorButton.dispose();
		evenColorButton.dispose();
		super.dispose();
	}

	// Accessors used by the listeners of this component.

	static ColorChooserItem getOddColorButton(PijamaCompo compo) {
		return compo.oddColorButton;
	}

	static RGB getOddColor(PijamaCompo compo) {
		return compo.oddColor;
	}

	static Text getOddColorText(PijamaCompo compo) {
		return compo.oddColorText;
	}

	static String toHex(PijamaCompo compo, RGB color) {
		return compo.toHex(color);
	}

	static void setOddNoBackground(PijamaCompo compo, boolean noBackground) {
		compo.oddNoBackground = noBackground;
	}

	static void setOddGradient(PijamaCompo compo, Gradient gradient) {
		compo.oddGradient = gradient;
	}

	static boolean isOddNoBackground(PijamaCompo compo) {
		return compo.oddNoBackground;
	}

	static Gradient getOddGradient(PijamaCompo compo) {
		return compo.oddGradient;
	}

	static ColorChooserItem getEvenColorButton(PijamaCompo compo) {
		return compo.evenColorButton;
	}

	static RGB getEvenColor(PijamaCompo compo) {
		return compo.evenColor;
	}

	static Text getEvenColorText(PijamaCompo compo) {
		return compo.evenColorText;
	}

	static void setEvenNoBackground(PijamaCompo compo, boolean noBackground) {
		compo.evenNoBackground = noBackground;
	}

	static void setEvenGradient(PijamaCompo compo, Gradient gradient) {
		compo.evenGradient = gradient;
	}

	static boolean isEvenNoBackground(PijamaCompo compo) {
		return compo.evenNoBackground;
	}

	static Gradient getEvenGradient(PijamaCompo compo) {
		return compo.evenGradient;
	}

}
