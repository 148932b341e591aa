/*
 * Builds the editing panel for one shadow: an angle dial beside a grid of angle, distance, blur
 * and color fields, plus a spread field in box mode. The constructor creates and wires the
 * controls. setShadow fills them from a shadow and subscribes the panel to the global light, and
 * ShadowDialog reads the results back through the getters when OK is pressed. propertyChange and
 * the static refreshPreview accessor both end in notifyPreview, which sends the current values to
 * the ShadowCanvas given by setPreview.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LightDirection;
import com.synezo.evc.model.lookAndFeel.ValueHolder;
import com.synezo.evc.model.lookAndFeel.shadow.AbstractShadow;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.lookAndFeel.shadow.ShadowOffset;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.NumericText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ShadowPropertiesComposite extends PComposite implements
		PropertyChangeListener {
	/**
	 * Fixed in the constructor; when false, spreadLabel and spreadSpinner are never created and
	 * stay null.
	 */
	private boolean boxMode;

	private AngleDial angleDial;
	private NumericText angleSpinner;
	private NumericText distanceSpinner;
	private NumericText blurSpinner;
	private NumericText spreadSpinner;

	private PButton globalLightCheckbox;

	public static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.shadow.r";

	private com.synezo.evc.igu.dialogs.shadow.ShadowCanvas preview;

	private PLabel angleLabel;
	private PLabel distanceLabel;

	private PLabel blurLabel;
	private PLabel colorLabel;

	private PLabel spreadLabel;

	/**
	 * setShadow replaces this with a new LightDirection holding the shadow's angle; listener
	 * classes read it through getLocalLightDirection.
	 */
	private LightDirection localLightDirection;

	public ShadowPropertiesComposite(PComposite owner, int style,
			boolean boxMode) {
		super(owner, style);
		this.boxMode = boxMode;
		// The controls exist once construction ends, but they hold no shadow values until
		// setShadow is called.
		this.createControls();
	}

	/**
	 * Must be called after construction, because every field it writes is created in
	 * createControls.
	 */
	public void setShadow(AbstractShadow shadow) {
		blurSpinner.setValue(shadow.getBlur());
		localLightDirection = new LightDirection();
		localLightDirection.setAngle(shadow.getAngleValue());
		globalLightCheckbox.setSelection(shadow.isUsingGlobalLightDirection());
		angleDial.setAngle(shadow.getAngleValue());
		// The spinner holds whole degrees, so an angle of 45.7 shows as 45 while the dial receives
		// 45.7.
		angleSpinner.setValue((int) shadow.getAngleValue());
		distanceSpinner.setValue(shadow.getDistance());

		// The model color is rebuilt as an SWT RGB from its red, green and blue parts so the combo
		// can take it.
		RGB rgb = new RGB(shadow.getColor().getRed(), shadow.getColor()
				.getGreen(), shadow.getColor().getBlue());
		colorCombo.setRGB(rgb);

		// Spread is set only when the panel is in box mode and the shadow is a BoxShadow; in text
		// mode there is no spread field.
		if (boxMode && shadow instanceof BoxShadow) {
			spreadSpinner.setValue(((BoxShadow) shadow).getSpread());
		}

		// Each call registers this panel as a listener on the shared global light and attaches a
		// dispose listener built with this panel.
		AbstractShadow.getGlobalLight().addPropertyChangeListener(this);
		this.addDisposeListener(new GlobalLightDisposeListener(this));
	}

	/**
	 * <p>
	 * This method initializes the graphic controls.
	 * </p>
	 */
	private void createControls() {
		// Two outer columns: the dial on the left and a four-column field grid on the right.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		angleDial = new AngleDial(this);
		GridData gridData = new GridData();
		angleDial.setLayoutData(gridData);
		gridData.minimumWidth = 75;
		gridData.minimumHeight = 75;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		PComposite c = new PComposite(this, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout(4, false);
		gridLayout1.horizontalSpacing = 10;
		gridLayout1.verticalSpacing = 10;
		gridLayout1.marginWidth = 10;
		gridLayout1.marginHeight = 0;
		c.setLayout(gridLayout1);

		// Cells fill the four columns row by row: angle label, angle field and the global checkbox
		// spanning two cells; then distance and blur; then color and, in box mode only, spread, so
		// the text variant leaves its last row half filled.
		angleLabel = new PLabel(c, SWT.NONE);
		angleLabel.setText(Messages2.getMessage("ShadowDialog.3"));
		angleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));

		// Every value field and the color combo gets its own GridData with the 55 x 23 hint.
		GridData gridData11 = new GridData(SWT.FILL, GridData.CENTER, false, false);
		gridData11.widthHint = 55;
		gridData11.heightHint = 23;

		angleSpinner = new NumericText(c, SWT.NONE,
				Messages2.getMessage("ShadowDialog.4"));
		angleSpinner.setData("name",
				"com.synezo.evc.igu.dialogs.shadow.ShadowPropertiesCompo.opacityValue");

		angleSpinner.setBackground(ColorConstants.white);
		angleSpinner.setTextLimit(3);
		angleSpinner.setMin(0);
		angleSpinner.setMax(360);
		angleSpinner.setLayoutData(gridData11);
		// This name replaces the one set a few lines above; in box mode it ends in
		// .box.angleSpinner, and in text mode in .text.angleSpinner.
		angleSpinner.setData("name", CLASS_NAME
				+ (boxMode ? ".box" : ".text") + ".angleSpinner");

		globalLightCheckbox = new PButton(c, SWT.CHECK);
		globalLightCheckbox.setText(Messages2.getMessage("ShadowDialog.5"));
		globalLightCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,
				false, false));
		((GridData) globalLightCheckbox.getLayoutData()).horizontalSpan = 2;

		distanceLabel = new PLabel(c, SWT.NONE);
		distanceLabel.setText(Messages2.getMessage("ShadowDialog.6"));
		distanceLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));

		distanceSpinner = new NumericText(c, SWT.NONE,
				Messages2.getMessage("ShadowDialog.7"));
		distanceSpinner.setData("name",
				"com.synezo.evc.igu.dialogs.shadow.ShadowPropertiesCompo.opacityValue");

		distanceSpinner.setBackground(ColorConstants.white);
		distanceSpinner.setTextLimit(3);
		distanceSpinner.setLayoutData(createValueFieldData());
		distanceSpinner.setData("name", CLASS_NAME
				+ (boxMode ? ".box" : ".text") + ".distanceSpinner");
		distanceSpinner.setMax(10000000);

		blurLabel = new PLabel(c, SWT.NONE);
		blurLabel.setText(Messages2.getMessage("ShadowDialog.8"));
		blurLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		blurSpinner = new NumericText(c, SWT.NONE,
				Messages2.getMessage("ShadowDialog.7"));
		blurSpinner.setMax(100);
		blurSpinner.setData("name",
				"com.synezo.evc.igu.dialogs.shadow.ShadowPropertiesCompo.opacityValue");

		blurSpinner.setBackground(ColorConstants.white);
		blurSpinner.setTextLimit(3);
		blurSpinner.setLayoutData(createValueFieldData());
		blurSpinner.setData("name", CLASS_NAME
				+ (boxMode ? ".box" : ".text") + ".blurSpinner");

		colorLabel = new PLabel(c, SWT.NONE);
		colorLabel.setText(Messages2.getMessage("ShadowDialog.10"));
		colorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		colorCombo = new ColorCombo(c, SWT.NONE, null, PaletteConfig.DEFAULT_NO_EYEDROP);
		colorCombo.setLayoutData(createValueFieldData());
		colorCombo.setData("name", CLASS_NAME
				+ (boxMode ? ".box" : ".text") + ".colorComposite");
		
		if (boxMode) {
			spreadLabel = new PLabel(c, SWT.NONE);
			spreadLabel.setText(Messages2.getMessage("ShadowDialog.9"));
			spreadLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
					false));

			spreadSpinner = new NumericText(c, SWT.NONE,
					Messages2.getMessage("ShadowDialog.7"));
			spreadSpinner.setMin(-100);
			spreadSpinner.setMax(100);
			spreadSpinner.setData("name",
					"com.synezo.evc.igu.dialogs.shadow.ShadowPropertiesCompo.opacityValue");

			spreadSpinner.setBackground(ColorConstants.white);
			spreadSpinner.setTextLimit(3);
			spreadSpinner.setLayoutData(createValueFieldData());
			spreadSpinner.setData("name", CLASS_NAME
					+ (boxMode ? ".box" : ".text") + ".spreadSpinner");
		}

		// Wired last, once every control the listeners refer to has been created.
		this.addListeners();
	}

	/**
	 * <p>
	 * Adds the listeners to the controls.
	 * </p>
	 */
	private void addListeners() {
		globalLightCheckbox
				.addSelectionListener(new LightDirectionSelectionListener(this));
		angleDial.addAngleListener(new ShadowAngleListener(this));

		angleSpinner.addModifyListener(new AngleTextModifyListener(this));
		distanceSpinner
				.addModifyListener(new PanelRefreshOnModifyListener(this));

		blurSpinner.addModifyListener(new ControlRefreshOnModifyListener(this));

		// Spread gets a listener only in box mode, the only mode in which the field exists.
		if (boxMode) {
			spreadSpinner.addModifyListener(new FieldRefreshOnModifyListener(
					this));
		}
	}

	/**
	 * Returns false if the checkbox does not exist.
	 */
	public boolean isGlobalLightSelected() {
		if (globalLightCheckbox != null) {
			return globalLightCheckbox.getSelection();
		}

		return false;
	}

	/**
	 * Each value getter returns 0 when its field is missing; for spread, this is the case in every
	 * text-mode panel.
	 */
	public int getBlur() {
		if (blurSpinner != null) {
			return blurSpinner.getValue();
		}

		return 0;
	}

	public int getSpread() {
		if (spreadSpinner != null) {
			return spreadSpinner.getValue();
		}

		return 0;
	}

	private ColorCombo colorCombo;

	/**
	 * Unlike the other getters, this one has no null check and relies on the combo built in
	 * createControls.
	 */
	public EVCColor getColor() {
		return colorCombo.getColor();
	}

	public int getDistance() {
		if (distanceSpinner != null) {
			return distanceSpinner.getValue();
		}

		return 0;
	}

	/**
	 * The spinner's whole-degree value takes priority; the dial is read only if the spinner is
	 * missing, which cannot happen once createControls has run.
	 */
	public double getAngle2() {
		if (angleSpinner != null) {
			return angleSpinner.getValue();
		}

		if (angleDial != null) {
			return angleDial.getAngle();
		}

		return 0;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Reacts only to the global light update, and only while this panel follows global light;
		// a panel with its own angle ignores the event.
		if (event.getPropertyName() == "_property_update_global_light"
				&& globalLightCheckbox.getSelection()) {
			// The angles are compared in whole degrees. With the spinner at 30, a global angle of
			// 30.6 changes nothing; a global angle of 45 sets the spinner to 45 and the dial to
			// 45.0, then redraws the preview.
			if (angleSpinner.getValue() != (int) getGlobalLightAngle()
					.getAmount()) {
				angleSpinner.setValue((int) getGlobalLightAngle()
						.getAmount());
				angleDial.setAngle(getGlobalLightAngle().getAmount());
				this.notifyPreview();
			}
		}
	}

	public void setPreview(com.synezo.evc.igu.dialogs.shadow.ShadowCanvas preview) {
		this.preview = preview;
	}

	/**
	 * Does nothing until setPreview is called. Otherwise it sends the current color, a
	 * ShadowOffset of distance and angle, and the blur to the canvas, plus spread in box mode.
	 */
	private void notifyPreview() {
		if (preview != null) {
			RGB rgb = new RGB(colorCombo.getColor().getRed(), colorCombo.getColor().getGreen(),
					colorCombo.getColor().getBlue());
			if (boxMode) {
				preview.setBoxShadow(rgb, new ShadowOffset(this.getDistance(),
						this.getAngle2()), this.getBlur(),
						this.getSpread());
			} else {
				preview.setTextShadow(rgb, new ShadowOffset(this.getDistance(),
						this.getAngle2()), this.getBlur());
			}
		}
	}

	/**
	 * Labels and fields follow the flag; the spread pair is null-checked because it exists only in
	 * box mode.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		angleLabel.setEnabled(enabled);
		angleSpinner.setEnabled(enabled);
		globalLightCheckbox.setEnabled(enabled);

		distanceLabel.setEnabled(enabled);
		distanceSpinner.setEnabled(enabled);

		blurLabel.setEnabled(enabled);
		blurSpinner.setEnabled(enabled);

		colorLabel.setEnabled(enabled);

		if (spreadLabel != null) {
			spreadLabel.setEnabled(enabled);
		}

		if (spreadSpinner != null) {
			spreadSpinner.setEnabled(enabled);
		}
	}

	/**
	 * Returns a new GridData on each call, because SWT layout data must not be shared between
	 * controls.
	 */
	private static GridData createValueFieldData() {
		GridData data = new GridData(SWT.FILL, GridData.CENTER, false, false);
		data.widthHint = 55;
		data.heightHint = 23;
		return data;
	}

	// Accessors for the listeners of this class

	static AngleDial getAngleDial(ShadowPropertiesComposite owner) {
		return owner.angleDial;
	}

	static NumericText getAngleSpinner(ShadowPropertiesComposite owner) {
		return owner.angleSpinner;
	}

	static PButton getGlobalLightCheckbox(ShadowPropertiesComposite owner) {
		return owner.globalLightCheckbox;
	}

	static LightDirection getLocalLightDirection(ShadowPropertiesComposite owner) {
		return owner.localLightDirection;
	}

	/**
	 * Lets the listener classes redraw the preview without making notifyPreview itself visible to
	 * them.
	 */
	static void refreshPreview(ShadowPropertiesComposite owner) {
		owner.notifyPreview();
	}

	/**
	 * The global light angle of the current project, the one every shadow saved as global takes.
	 */
	static ValueHolder getGlobalLightAngle() {
		// The chain is evaluated on every call, so the angle comes from whichever project is
		// current at that moment.
		return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getGlobalLight().getLightAngle();
	}
}
