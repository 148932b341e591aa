/*
 * Edits the BoxShadow of a ShadowEffect through an angle input, distance and blur spinner-sliders
 * (0 to 100) and a color combo. setData supplies the effect, a flag for custom-color restoring,
 * the selected index and the fire-properties flag. addGridPane builds the controls and, when that
 * flag is false, attaches listeners that write the control values into the shadow and pass it to
 * applyEffectToParts for the selected index on every change. postBuild loads the shadow's current
 * values into the controls, and createEmptyData returns the same ShadowEffect under JPEFFECT after
 * writing the control values into its BoxShadow.
 */
package com.synezo.evc.gui.main.dialogs.properties;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.AngleInput;
import com.synezo.evc.gui.main.editor.ui.controls.SpinnerSliderPane;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.effects.EffectsUpdatable;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.evc.gef.utils.FxStyleUtils;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * BoxShadow properties dialog pane
 */
public class ShadowDialogPane extends OperationDialogPane implements EffectsUpdatable {
	/**
	 * effect and shadowEffect are set together in setData and point to the same object; postBuild
	 * reads through effect and buildEffect writes through shadowEffect.
	 */
	private ShadowEffect effect;
	private ShadowEffect shadowEffect;
	private VBox container;
	private PGridPane grid;
	private AngleInput angleInput;
	private SpinnerSliderPane distanceInput;
	private SpinnerSliderPane blurInput;
	private GradientColorCombo colorPicker;
	private ChangeListener changeListener;
	private double angle;
	/**
	 * Stays true when no ENABLE parameter is given; postBuild passes it to the color combo's
	 * custom-color restoring.
	 */
	private Boolean enabled = true;
	/**
	 * Defaults to 0 when no SELECTED_INDEX parameter is given; it picks which part receives the
	 * live preview.
	 */
	private int selectedIndex;
	private Boolean fireProperties;
	public static String ID = "ShadowDialogPane";
	/**
	 * Upper bound for both the distance and blur controls; MIN_VALUE below is the lower bound.
	 */
	private static final int MAX_VALUE = 100;
	private static final int MIN_VALUE = 0;

	
	/**
	 * Constructor for objects of type BoxShadow properties dialog pane
	 */
	public ShadowDialogPane() {
		getStyleClass().add(ID);
		// Sets the pane to 222 by 285.
		setSize(222, 285);
	}

	@Override
	public PGridPane addGridPane(VBox container) {
		PGridPane contentPane = super.addGridPane(container);
		contentPane.setFirstColumnWidth(-1);
		contentPane.setColumns(4);
		contentPane.setHgap(25);

		this.container = ComponentFactory.create(VBox.class);		
		PGridPane.setMargin(this.container,new Insets(0,0,0,20));
		buildGrid(this.container);

		// Unboxes fireProperties, so setData must have supplied W_FIRE_PROPS before the grid is
		// built; only when it is false do control changes take effect live.
		if (!fireProperties) {
			attachListeners();
		}

		contentPane.addAll(this.container);

		return contentPane;
	}

	/**
	 * Builds the grid which contains the properties info
	 * 
	 * @param properties the container of the grid.
	 * 
	 */
	private void buildGrid(VBox properties) {
		grid = ComponentFactory.create(PGridPane.class);
		// The 25 bottom margin separates the property grid from whatever follows in the container.
		VBox.setMargin(grid, new Insets(0,0,25,0));
		// Angle
		grid.setColumns(2);
		// Two columns, each label followed by its control, with the label column 55 wide.
		grid.setFirstColumnWidth(55);
		PLabel angleLabel = ComponentFactory.create(PLabel.class);
		angleLabel.setText(Messages.getMessage("ShadowPropertiesDialogPane.angle"));

		angleInput = ComponentFactory.create(AngleInput.class);
		PGridPane.setMargin(angleInput,new Insets(0,0,4,0));
		
		angleInput.setPrefWidth(65);
		grid.addAll(angleLabel, angleInput);

		// Distance
		PLabel distanceLabel = ComponentFactory.create(PLabel.class);
		distanceLabel.setText(Messages.getMessage("ShadowPropertiesDialogPane.distance"));
		PGridPane.setMargin(distanceLabel,new Insets(0,0,9,0));

		distanceInput = ComponentFactory.create(SpinnerSliderPane.class);
		PGridPane.setMargin(distanceInput,new Insets(0,0,13,0));
		
		distanceInput.getSlider().setPrefWidth(60);
		distanceInput.setMax(MAX_VALUE);
		distanceInput.setMin(MIN_VALUE);
		grid.addAll(distanceLabel, distanceInput);

		// Blur
		PLabel blurLabel = ComponentFactory.create(PLabel.class);
		blurLabel.setText(Messages.getMessage("ShadowPropertiesDialogPane.blur"));
		PGridPane.setMargin(blurLabel,new Insets(0,0,10,0));
		
		blurInput = ComponentFactory.create(SpinnerSliderPane.class);
		PGridPane.setMargin(blurInput,new Insets(0,0,13,0));
		
		blurInput.getSlider().setPrefWidth(60);
		blurInput.setMax(MAX_VALUE);
		blurInput.setMin(MIN_VALUE);
		grid.addAll(blurLabel, blurInput);

		// Color
		PLabel colorLabel = ComponentFactory.create(PLabel.class);
		colorLabel.setText(Messages.getMessage("ShadowPropertiesDialogPane.color"));

		colorPicker = GradientColorCombo.create(3);
		grid.addAll(colorLabel, colorPicker);

		properties.getChildren().addAll(grid);
	}

	/**
	 * Apply listeners to content nodes
	 */
	private void attachListeners() {

		//Listener whenever distance, blur or color are changed
		changeListener = (ChangeListener<Object>) (value, oldValue, newValue) -> {
			// Writes all control values into the shadow first, then sends the edited effect to the
			// part at selectedIndex.
			buildEffect();
			applyEffectToParts(getEditedEffect(), getSelectedIndex());
		};
		// One listener serves both the angle spinner and the dial, so a change in either is copied
		// to the other; NaN or infinite input becomes 0, for example typing an invalid angle
		// resets both to 0. The (Double) casts need both properties to carry Double values.
		ChangeListener listener = (ChangeListener<Object>) (value, oldValue, angle1) -> {
			double newAngle;
			if ((Double.isNaN((Double)angle1)) || (Double.isInfinite((Double)angle1))) {
				newAngle = 0;
			} else {
				newAngle = (Double) angle1;
			}
			angleInput.getSpinner().setCurrentValue(newAngle);
			angleInput.getDial().setAngle(newAngle);
			angle = newAngle;
			applyEffectToParts(getEditedEffect(), getSelectedIndex());
		};
		angleInput.getSpinner().valueProperty().addListener(listener);
		angleInput.getDial().angleProperty().addListener(listener);

		distanceInput.getSpinner().valueProperty().addListener(changeListener);
		distanceInput.getSlider().valueProperty().addListener(changeListener);

		blurInput.getSpinner().valueProperty().addListener(changeListener);
		blurInput.getSlider().valueProperty().addListener(changeListener);

		colorPicker.paintProperty().addListener(changeListener);
	}

	@Override
	public void setData(OperationParameters parameters) {
		// JPEFFECT must hold a ShadowEffect, whose BoxShadow buildEffect edits. Without it, effect
		// and shadowEffect stay null.
		if (parameters.getParameter(JPEffect.class, ParameterKeyType.JPEFFECT.name()) != null) {
			// The presence check goes through JPEffect, but the value is then read as a
			// ShadowEffect.
			effect = parameters.getParameter(ShadowEffect.class, ParameterKeyType.JPEFFECT.name());
			shadowEffect = effect;
		}
		
		if (parameters.getParameter(Boolean.class, ParameterKeyType.ENABLE.name()) != null) {
			enabled = parameters.getParameter(Boolean.class, ParameterKeyType.ENABLE.name());
		}

		if (parameters.getParameter(Integer.class, ParameterKeyType.SELECTED_INDEX.name()) != null) {
			selectedIndex = parameters.getParameter(Integer.class, ParameterKeyType.SELECTED_INDEX.name());
		}

		if (parameters.getParameter(Boolean.class, ParameterKeyType.W_FIRE_PROPS.name()) != null) {
			fireProperties = parameters.getParameter(Boolean.class, ParameterKeyType.W_FIRE_PROPS.name());
		}
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters parameters = super.createEmptyData();
		ShadowEffect prevEffect = buildEffect();
		parameters.setParameter(ParameterKeyType.JPEFFECT.name(), prevEffect);
		return parameters;
	}

	/**
	 * Builds the {@link ShadowEffect} with the current {@link JPEffect}
	 * 
	 * @return The {@link ShadowEffect} with the assigned {@link JPEffect}
	 */
	private ShadowEffect buildEffect() {
		// While the container is hidden the controls are not read and shadowEffect is returned as
		// it stands.
		if (container.isVisible()) {
			final BoxShadow es = shadowEffect.getShadow();
			// intValue truncates, so a distance of 12.7 is stored as 12.
			es.setDistance(distanceInput.getValue().intValue());
			es.setBlur(blurInput.getValue().intValue());
			es.setAngle(angleInput.getDial().getAngle());
			es.setColor(FxStyleUtils.toEVCColor( (Color)colorPicker.getPaint()));
			// Stores the combo's color reference as a registry value alongside the plain color, so
			// the shadow keeps its link to a registered color.
			es.getColorProperty().setValue(Application.instance.getColorRegistry().toValue(colorPicker.getColorReference()));
		}
		return shadowEffect;
	}

	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("ShadowPropertiesDialogPane.title"));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void postBuild() {
		// The angle is cast to int, so 45.9 degrees shows as 45.
		angleInput.setAngle((int) effect.getShadow().getAngleValue());
		distanceInput.setCurrentValue(effect.getShadow().getDistance());
		blurInput.setCurrentValue(effect.getShadow().getBlur());
		colorPicker.setColor(FxStyleUtils.toColor(effect.getShadow().getColor()));
		colorPicker.setRestoreCustomColors(enabled);
		// The reference is set after setColor so the combo ends up showing the shadow's registered
		// color reference.
		colorPicker.setColorReference(effect.getShadow().getColorProperty().getValue());
	}

	@Override
	protected void closeWithConfirm(Integer buttonIndex) {
		// Closes at once with the pressed button's index and the flag set to true.
		dialog.setResultAndClose(buttonIndex, true);
	}

	@Override
	public JPEffect getEditedEffect() {
		// Each call writes the current control values into the shared shadow before returning it.
		return buildEffect();
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}
}
