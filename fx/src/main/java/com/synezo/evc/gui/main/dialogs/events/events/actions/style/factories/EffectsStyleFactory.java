/*
 * Supplies the EFFECTS style control: a link that opens an effects dialog on a copy of the shared
 * effects list and keeps the edited list on OK. The style listener loads that list from an
 * EffectStyle when styles are removed and writes a copy into an EffectStyle when styles are
 * applied.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

public class EffectsStyleFactory extends StyleControlFactory {
	private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.EffectsCompo";

	/**
	 * Working list shared by the dialog and the style listener; never left null after a removal.
	 */
	List<JPEffect> effects = new ArrayList<>();

	/**
	 * Any key other than EFFECTS yields null, so no control is built for it.
	 */
	@Override
	public Node createControl(StyleProperty key, StylePropertyBox styleBox, LayoutViewer layoutContext) {
		Node res = null;

		switch (key) {
		case EFFECTS:
			res = buildEffectsPanel(styleBox);
			break;
		default:
			break;
		}
		return res;
	}

	@Override
	public String getLabel(StyleProperty key) {
		String ret = "";
		switch (key) {
		case EFFECTS:
			ret = Messages.getMessage("StyleParametersStepComposite.effects.effects");
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Builds a new list of each effect's copy(), so the dialog and applied styles get their own
	 * list; a null working list gives an empty one.
	 */
	private List<JPEffect> copyEffects() {
		if (effects == null)
			return new ArrayList<>();

		return effects.stream().map(e -> e.copy()).collect(Collectors.toList());
	}

	private Node buildEffectsPanel(final StylePropertyBox styleBox) {
		final StackPane pane = ComponentFactory.create(StackPane.class);

		final LinkLabel z = ComponentFactory.create(LinkLabel.class);
		z.setText(Messages.getMessage("StyleParametersStepComposite.effects.link"));

		pane.getChildren().add(z);

		z.setOnMouseClicked(event -> {

			// The dialog edits a copy, so cancelling leaves the working list as it was.
			final TypedResultDialog<EffectsDialogPane> r = new EffectsDialog(this);
			OperationParameters s = new OperationParameters();
			s.put(ParameterKeyType.JPEFFECTS.name(), copyEffects());
			r.setData(s);
			// Take over the edited effects only when the dialog was accepted
			r.resultProperty().addListener((val, o, o1) -> {
				// The new result is cast to Integer; only DialogResult.OK takes the dialog's
				// edited list, and any result closes the dialog.
				int result = ((Integer) o1).intValue();
				if (result == DialogResult.OK) {
				    effects = r.getData().get(java.util.List.class, ParameterKeyType.JPEFFECTS.name());
				}
				r.close();
			});

			r.showAndWait();
		});

		styleBox.setStyleListener(new StyleListener() {
			@Override
			public void onStylesRemoved(List<CssStyle> list) {
				// Without an EffectStyle in the list, the working list is kept.
				EffectStyle effectStyle = findEffectStyle(list);
				if (effectStyle != null)
					effects = effectStyle.getEffects();
				if (effects == null)
					effects = new ArrayList<JPEffect>();
			}

			@Override
			public void onStylesApplied(List<CssStyle> list) {
				EffectStyle effectStyle = findEffectStyle(list);
				// The applied style gets a copy, so later edits do not change it.
				if (effectStyle != null)
					effectStyle.setEffects(copyEffects());
			}
		});

		styleBox.getChildren().add(pane);

		return pane;
	}

	/**
	 * Returns the first EffectStyle in list, or null when there is none.
	 */
	private EffectStyle findEffectStyle(List<CssStyle> list) {
		EffectStyle effects = null;
		for (CssStyle al : list) {
			if (al instanceof EffectStyle) {
				effects = (EffectStyle) al;
				break;
			}
		}
		return effects;
	}
}
