/*
 * A single row in an effects list, with a combo box to choose the effect type and buttons to move,
 * configure or delete the row. The row sits in a VBox shared with its sibling rows, and its index
 * there is the effect's position, used both for reordering and for the live preview on selected
 * parts. Each change (type switch, move, delete, dialog close) is reported through the updater
 * passed to configure, and getEditedEffect returns the row's current effect. buildControls must
 * run before configure, because refresh reads the combo items and gear button that it creates.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.gui.main.gef.wrapper.DialogFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect.JPEffects;
import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.InnerShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.BlurEffect;
import com.synezo.evc.model.lookAndFeel.effects.BrightnessEffect;
import com.synezo.evc.model.lookAndFeel.effects.ContrastEffect;
import com.synezo.evc.model.lookAndFeel.effects.GrayscaleEffect;
import com.synezo.evc.model.lookAndFeel.effects.HueEffect;
import com.synezo.evc.model.lookAndFeel.effects.InvertEffect;
import com.synezo.evc.model.lookAndFeel.effects.SaturateEffect;
import com.synezo.evc.model.lookAndFeel.effects.SepiaEffect;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Translate;
import javafx.util.Pair;
import javafx.util.StringConverter;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * 
 * Component for definition of single effect
 *
 */
public class EffectRow extends HBox implements Attachable {
	/**
	 * Current effect of the row; it is replaced by a combo choice, a confirmed dialog, or refresh.
	 */
	JPEffect effect;
	List<JPEffects> effectTypes;
	/**
	 * Each item pairs an effect type with a flag that refresh sets to true when the type is absent
	 * from the list it receives.
	 */
	PComboBox<Pair<JPEffect.JPEffects, Boolean>> effectCombo;


	HBox buttonsBox;
	IconButton gearButton;

	/**
	 * VBox holding this row and its siblings; the row's index in it is the effect's position in
	 * the list.
	 */
	VBox container;
	/**
	 * Passed to the effect dialog; lock sets it to true and nothing here clears it.
	 */
	boolean locked;

	EffectsCompo.EffectPropertyUpdater listener;

	/**
	 * Stores the context and delegates to refresh, so buildControls must already have created
	 * effectCombo and gearButton.
	 */
	public void configure(JPEffect effect, List<JPEffect.JPEffects> effectTypes, int width, VBox container,
			boolean locked, EffectsCompo.EffectPropertyUpdater listener) {
		this.effect = effect;
		this.effectTypes = effectTypes;
		this.container = container;
		this.locked = locked;
		this.listener = listener;

		refresh(effect, effectTypes, width);

	}

	public void buildControls() {

		setSpacing(0);

		setAlignment(Pos.CENTER_LEFT);

		gearButton = ComponentFactory.create(IconButton.class);
		gearButton.addImageStyle(ImageResources.EFFECTS_GEAR_ICON.name());
		gearButton.applyTint(TintEffectFactory.TintEffectType.DEFAULT);
		gearButton.setMaxSize(19, 17);
		gearButton.setOnAction(event -> {

			// The index is looked up at click time and again inside the preview callback, so it
			// follows any earlier up or down moves.
			if (effect != null) {

				TypedResultDialog dialog = (TypedResultDialog) DialogFactory.dialogForEffect(effect,
						container.getChildren().indexOf(this), locked,
						item -> applyEffectToViewers(item, container.getChildren().indexOf(this)));
				
				// Closes the dialog as soon as any result is set, which ends showAndWait.
				dialog.resultProperty().addListener((observable, oldValue, newValue) -> {
					dialog.close();
				});
				
				Optional<Integer> result = dialog.showAndWait();
				

				// An empty result, such as a dialog closed without a result, counts as not
				// confirmed.
				Boolean confirmed = result.isPresent() && result.get().intValue() == DialogResult.OK;
				

				if (confirmed) {
					// A confirmed dialog replaces the effect only when it returned one; a null
					// parameter keeps the old effect.
					JPEffect effect = dialog.getData().getParameter(JPEffect.class,
							ParameterKeyType.JPEFFECT.name());
					if (effect != null) {
						this.effect = effect;
					}
				}

				// The listener is notified on both outcomes; only a cancelled dialog passes
				// Pair(0, false) as the old value, while a confirmed one passes null.
				notifyListener(StyleProperty.P_EFFECT_LIST.getPropertyName(), null, null,
						confirmed ? null : new Pair<Long, Boolean>(0l, false));

			}
		});

		effectCombo = ComponentFactory.create(PComboBox.class);

		effectCombo.setConverter(new StringConverter<Pair<JPEffect.JPEffects, Boolean>>() {

			@Override
			public String toString(Pair<JPEffect.JPEffects, Boolean> item) {
				if (item != null)
					return toLabel(item.getKey());
				else
					return "";
			}

			@Override
			public Pair<JPEffect.JPEffects, Boolean> fromString(String string) {

				// Parsed items always get the flag true; an unknown label becomes BLUR through
				// fromLabel.
				return new Pair<>(fromLabel(string), true);

			}
		});

		effectCombo.setOnAction(event -> {

			if (effectCombo.getValue() != null) {
				// Switching type discards the previous effect's settings and starts from
				// createEffect's defaults.
				effect = createEffect(effectCombo.getValue().getKey());
				notifyListener(StyleProperty.P_EFFECT_LIST.getPropertyName(), null, null, null);

			}

		});

		// Initially every effect type is listed with the flag false; refresh later recomputes the
		// flags.
		List<Pair<JPEffects, Boolean>> items = new ArrayList<Pair<JPEffects, Boolean>>();
		for (JPEffects effect : JPEffect.JPEffects.values()) {

			items.add(new Pair<>(effect, false));
		}
		effectCombo.getItems().setAll(items);

		IconButton upButton = ComponentFactory.create(IconButton.class);
		upButton.addImageStyle(ImageResources.EFFECTS_UP_ICON.name());
		upButton.setOnAction(event -> {
			int position = container.getChildren().indexOf(this);

			// The first row (0) cannot move up, and a row missing from the container (-1) also
			// fails this test.
			if (position > 0) {
				container.getChildren().remove(this);
				container.getChildren().add(position - 1, this);
				notifyListener(StyleProperty.P_EFFECT_LIST.getPropertyName(), null, null, null);

			}
		});
		upButton.setMaxSize(19, 17);

		IconButton downButton = ComponentFactory.create(IconButton.class);
		downButton.addImageStyle(ImageResources.EFFECTS_DOWN_ICON.name());
		downButton.setOnAction(event -> {

			int index = container.getChildren().indexOf(this);

			// Both -1 (row not in the container) and the last row are excluded, so add(index + 1)
			// stays within bounds.
			if(index !=-1 && index < container.getChildren().size() - 1) {
				container.getChildren().remove(this);

				container.getChildren().add(index+1, this);
				notifyListener(StyleProperty.P_EFFECT_LIST.getPropertyName(), null, null, null);
			}

		});
		downButton.setMaxSize(19, 17);

		IconButton deleteButton = ComponentFactory.create(IconButton.class);
		deleteButton.addImageStyle(ImageResources.EFFECTS_DELETE_ICON.name());
		deleteButton.setOnAction(event -> {
			// remove returns false when the row is already gone, which avoids a second
			// notification.
			boolean deleted = container.getChildren().remove(this);

			if (deleted) {
				notifyListener(StyleProperty.P_EFFECT_LIST.getPropertyName(), null, null, null);

			}

		});
		deleteButton.setMaxSize(19, 17);

		
		arrangeControls(gearButton, effectCombo, downButton, upButton, deleteButton);

	}

	private void notifyListener(String propertyName, Object modelItem, Object value, Object oldValue) {
		listener.update(propertyName, modelItem, value, oldValue);
	}

	/**
	 * Previews the effect at the given list index on every selected element whose part is a
	 * StyledVisualPart; when there is no viewer, nothing happens.
	 */
	private void applyEffectToViewers(JPEffect effect, int index) {

		IViewer viewer = Application.instance.getEditorManager().getViewer();
		List<ModelElement> models;

		if (viewer != null) {

			ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);

			models = selectionAdapter.getSelectedElements();

			for (ModelElement model : models) {
				IContentPart<?> part = viewer.getContentPartMap().get(model);

				if (part != null) {
					// Only StyledVisualPart parts receive the preview effect; other selected
					// parts are skipped.
					if (part instanceof StyledVisualPart) {

						StyledVisualPart object = (StyledVisualPart) part;

						object.applyJpEffect(effect, index);

					}
				}

			}

		}

	}

	protected void arrangeControls(IconButton gearButton, PComboBox<Pair<JPEffects, Boolean>> effectCombo,
			IconButton downButton, IconButton upButton, IconButton deleteButton) {
		buttonsBox = ComponentFactory.create(HBox.class);
		buttonsBox.setAlignment(Pos.CENTER_RIGHT);
		buttonsBox.getChildren()
				.addAll(new Node[] { upButton, downButton, gearButton, deleteButton });

		// The Translate transform shifts the buttons 2 pixels right without changing their layout
		// bounds.
		buttonsBox.getTransforms().setAll(new Translate(2, 0));
		buttonsBox.setSpacing(0);

		// The spacer grows to take the free width, which pushes the buttons to the right edge.
		Region region = new Region();
		HBox.setHgrow(region, Priority.ALWAYS);
		getChildren().addAll(effectCombo, region, buttonsBox);

	}

	public HBox getButtonsBox() {
		return buttonsBox;
	}

	/**
	 * Rebuilds the combo items and selects the effect's type; effect must be non-null. For
	 * example, with effectTypes [BLUR, HUE] and a HUE effect, BLUR and HUE get the flag false,
	 * every other type gets true, and the HUE item is selected.
	 */
	public void refresh(JPEffect effect, List<JPEffect.JPEffects> effectTypes, int width) {

		List<Pair<JPEffects, Boolean>> effects = new ArrayList<Pair<JPEffects, Boolean>>();
		int index = 0;
		// Stays 0 when no item matches the effect's type, so the first item is selected.
		int selected = 0;
		for (Pair<JPEffects, Boolean> e : effectCombo.getItems()) {

			Pair<JPEffects, Boolean> item = new Pair<>(e.getKey(), !effectTypes.contains(e.getKey()));
			if (e.getKey().equals(effect.getType()))
				selected = index;

			index++;

			effects.add(item);

		}

		effectCombo.setItemList(effects);

		effectCombo.getSelectionModel().select(selected);

		// INVERT is the only type whose gear button is disabled.
		gearButton.setDisable(effect.getType().equals(JPEffects.INVERT) ? true : false);

		effectCombo.setPrefWidth(width);

		// Assigned last, so getEditedEffect returns the passed effect after the selection above.
		this.effect = effect;

	}

	public JPEffect getEditedEffect() {
		return effect;
	}

	private String toLabel(JPEffect.JPEffects type) {
		// The message key comes from the lowercase enum name, so DROP_SHADOW maps to
		// "EffectsCompo.drop_shadow", which is the key fromLabel checks.
		return type == null ? "" : Messages.getMessage("EffectsCompo." + type.name().toLowerCase());
	}

	private JPEffect.JPEffects fromLabel(String label) {
		if (label.equals(Messages.getMessage("EffectsCompo.brightness")))
			return JPEffect.JPEffects.BRIGHTNESS;
		if (label.equals(Messages.getMessage("EffectsCompo.contrast")))
			return JPEffect.JPEffects.CONTRAST;
		if (label.equals(Messages.getMessage("EffectsCompo.grayscale")))
			return JPEffect.JPEffects.GRAYSCALE;
		if (label.equals(Messages.getMessage("EffectsCompo.blur")))
			return JPEffect.JPEffects.BLUR;
		if (label.equals(Messages.getMessage("EffectsCompo.hue")))
			return JPEffect.JPEffects.HUE;
		if (label.equals(Messages.getMessage("EffectsCompo.saturate")))
			return JPEffect.JPEffects.SATURATE;
		if (label.equals(Messages.getMessage("EffectsCompo.invert")))
			return JPEffect.JPEffects.INVERT;
		if (label.equals(Messages.getMessage("EffectsCompo.sepia")))
			return JPEffect.JPEffects.SEPIA;
		if (label.equals(Messages.getMessage("EffectsCompo.drop_shadow")))
			return JPEffect.JPEffects.DROP_SHADOW;
		if (label.equals(Messages.getMessage("EffectsCompo.inner_shadow")))
			return JPEffect.JPEffects.INNER_SHADOW;

		// Any label that matches none of the messages falls back to BLUR.
		return JPEffect.JPEffects.BLUR;

	}
	
	/**
	 * Builds a new effect with fixed default values for each type, for example BLUR gives radius 5
	 * and HUE gives 90.
	 */
	private JPEffect createEffect(JPEffect.JPEffects effects) {
		switch(effects) {
		case BLUR:
			return new BlurEffect(5);
		case BRIGHTNESS:
			return new BrightnessEffect(1.5);
		case CONTRAST:
			return new ContrastEffect(2);
		case GRAYSCALE:
			return new GrayscaleEffect(1);
		case HUE:
			return new HueEffect(90);
		case INVERT:
			return new InvertEffect(1);
		case SATURATE:
			return new SaturateEffect(2);
		case SEPIA:
			return new SepiaEffect(1);
		case DROP_SHADOW:
			return new DropShadowEffect();
		case INNER_SHADOW:
			return new InnerShadowEffect();
		}
		
		// Reached only for a type that has no case above.
		return new BlurEffect(0);
	}

	/**
	 * Affects only dialogs opened after this call, because locked is read when the gear button is
	 * clicked.
	 */
	public void lock() {
		this.locked = true;
	}
}
