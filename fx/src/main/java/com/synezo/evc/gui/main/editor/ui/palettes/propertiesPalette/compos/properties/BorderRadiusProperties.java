/*
 * Lets the user edit the four corner radii of a border, either as one shared value in allRadius or
 * per corner in four fields shown only while the all sides check box is cleared. refresh must run
 * first, because it creates every field the other methods read. onStyleChanged loads a BorderStyle
 * into the fields, choosing shared mode when all corners match or when any path is selected.
 * getStyles turns the fields back into one BorderStyle. When paths are selected, the shown radius
 * comes from the lengths of their elements, limited to the indices in pathIndices when that map
 * has entries.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.controls.SpinnerField;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Properties pane that edits the corner radii of a {@link BorderStyle}, either all at once or one corner at a time.
 */
public class BorderRadiusProperties extends PropertiesPane implements CssStyleEditor<BorderStyle> {

	/**
	 * Prefix for the "name" entry put in each spinner's properties map, so each field gets its own
	 * key such as ID + ".topEntry".
	 */
	private static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.RoundCompo";

	private SpinnerField topLeftRadius;
	private SpinnerField topRightRadius;
	private SpinnerField bottomRightRadius;
	private SpinnerField bottomLeftRadius;
	private SpinnerField allRadius;
	private TypedCheckBox allSidesCheckBox;
	private HBox cornersBox;

	/**
	 * Maps each path to the indices of the elements whose lengths refreshFromPaths compares. It
	 * has no value until setPathIndices runs, and onStyleChanged replaces it with an empty map
	 * after each use.
	 */
	private HashMap<PathModel, List<Integer>> pathIndices;

	/**
	 * Builds the title label, the radius fields and the all sides check box.
	 */
	@Override
	public void refresh() {
		VBox container = ComponentFactory.create(VBox.class);
		container.setSpacing(5);
		container.setAlignment(Pos.TOP_LEFT);
		getChildren().add(container);

		HBox allControls = ComponentFactory.create(HBox.class);
		allControls.setSpacing(10);
		allControls.setAlignment(Pos.CENTER_LEFT);
		container.getChildren().add(allControls);

		//style title label
		PLabel titleLabel = ComponentFactory.create(PLabel.class);
		titleLabel.setText(Messages.getMessage("RoundCompo.label"));
		titleLabel.setPrefWidth(55);
		allControls.getChildren().add(titleLabel);

		allRadius = ComponentFactory.createBound(SpinnerField.class, this,
			StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName());
		allRadius.setPrefWidth(65);
		allRadius.getProperties().put("name", ID + ".allMarginValue");
		allControls.getChildren().add(allRadius);

		// Bound to the same property as allRadius, but with a handler that decides whether the
		// change is passed on to the model.
		allSidesCheckBox = ComponentFactory.createBound(TypedCheckBox.class, this,
			StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName(),
			(model, propertyName, oldValue, newValue, extra) -> {
				// Editing is turned off while the corner box is toggled and allRadius is refilled,
				// then turned back on before the event is considered.
				setEnabled(false);
				setCornersVisible(!((boolean) newValue));

				if ((boolean) newValue){
					// Checking the box seeds the shared field from the top left corner, so corners
					// 3, 5, 3, 3 give a shared value of 3.
					allRadius.updateValue(topLeftRadius.getValue());
				}
				setEnabled(true);
				// only propagate the change when the corners differ
				if (!topLeftRadius.getValue().equals(topRightRadius.getValue())
					|| !topLeftRadius.getValue().equals(bottomRightRadius.getValue())
					|| !topLeftRadius.getValue().equals(bottomLeftRadius.getValue())) {
					// With corners 4, 4, 4, 4, toggling would not change any radius, so nothing is
					// fired; with 4, 6, 4, 4 the event is fired.
					model.firePropertyChange(propertyName, oldValue, newValue, extra);
				}
		});
		allSidesCheckBox.setText("All sides");
		allControls.getChildren().add(allSidesCheckBox);

		cornersBox = ComponentFactory.create(HBox.class);
		cornersBox.setSpacing(1);
		cornersBox.setAlignment(Pos.CENTER_LEFT);
		// The 65 left inset equals the title width 55 plus the row spacing 10, which puts the
		// corner fields under allRadius.
		VBox.setMargin(cornersBox, new Insets(0, 0, 0, 65));
		container.getChildren().add(cornersBox);

		//create corners
		final int box1Width = 35;
		final int spacing = 4;

		//top Left
		VBox topLeftBox = ComponentFactory.create(VBox.class);
		topLeftBox.setSpacing(spacing);
		topLeftBox.setAlignment(Pos.TOP_CENTER);
		cornersBox.getChildren().add(topLeftBox);
		// Each corner field is 35 wide with its arrows hidden; the four corners follow the same
		// pattern with their own property and name suffix.
		topLeftRadius =
			ComponentFactory.createBound(SpinnerField.class, this, StyleProperty.P_BORDER_TOPLEFT_RADIUS.getPropertyName());
		topLeftRadius.setPrefWidth(box1Width);
		topLeftRadius.setArrowsVisible(false);
		topLeftRadius.getProperties().put("name", ID + ".topEntry");
		topLeftBox.getChildren().add(topLeftRadius);
		PLabel topLeftLabel = ComponentFactory.create(PLabel.class);
		topLeftLabel.setText("TL");
		topLeftLabel.getStyleClass().add("font-small");
		topLeftBox.getChildren().add(topLeftLabel);

		//top Right
		VBox topRightBox = ComponentFactory.create(VBox.class);
		topRightBox.setSpacing(spacing);
		topRightBox.setAlignment(Pos.TOP_CENTER);
		cornersBox.getChildren().add(topRightBox);
		topRightRadius =
			ComponentFactory.createBound(SpinnerField.class, this, StyleProperty.P_BORDER_TOPRIGHT_RADIUS.getPropertyName());
		topRightRadius.setPrefWidth(box1Width);
		topRightRadius.setArrowsVisible(false);
		topRightRadius.getProperties().put("name", ID + ".rightEntry");
		topRightBox.getChildren().add(topRightRadius);
		PLabel topRightLabel = ComponentFactory.create(PLabel.class);
		topRightLabel.setText("TR");
		topRightLabel.getStyleClass().add("font-small");
		topRightBox.getChildren().add(topRightLabel);

		//bottom Right
		VBox bottomRightBox = ComponentFactory.create(VBox.class);
		bottomRightBox.setSpacing(spacing);
		bottomRightBox.setAlignment(Pos.TOP_CENTER);
		cornersBox.getChildren().add(bottomRightBox);
		bottomRightRadius =
			ComponentFactory.createBound(SpinnerField.class, this, StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS.getPropertyName());
		bottomRightRadius.setPrefWidth(box1Width);
		bottomRightRadius.setArrowsVisible(false);
		bottomRightRadius.getProperties().put("name", ID + ".bottomEntry");
		bottomRightBox.getChildren().add(bottomRightRadius);
		PLabel bottomRightLabel = ComponentFactory.create(PLabel.class);
		bottomRightLabel.setText("BR");
		bottomRightLabel.getStyleClass().add("font-small");
		bottomRightBox.getChildren().add(bottomRightLabel);

		//bottom Left
		VBox bottomLeftBox = ComponentFactory.create(VBox.class);
		bottomLeftBox.setSpacing(spacing);
		bottomLeftBox.setAlignment(Pos.TOP_CENTER);
		cornersBox.getChildren().add(bottomLeftBox);
		bottomLeftRadius =
			ComponentFactory.createBound(SpinnerField.class, this, StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS.getPropertyName());
		bottomLeftRadius.setPrefWidth(box1Width);
		bottomLeftRadius.setArrowsVisible(false);
		bottomLeftRadius.getProperties().put("name", ID + ".leftEntry");
		bottomLeftBox.getChildren().add(bottomLeftRadius);
		PLabel bottomLeftLabel = ComponentFactory.create(PLabel.class);
		bottomLeftLabel.setText("BL");
		bottomLeftLabel.getStyleClass().add("font-small");
		bottomLeftBox.getChildren().add(bottomLeftLabel);

		// The pane starts in shared mode, with only allRadius enabled.
		setCornersVisible(false);
	}

	/**
	 * Switches between shared mode (visible false: allRadius enabled, corners hidden) and per
	 * corner mode (visible true: allRadius disabled, corners shown).
	 */
	private void setCornersVisible(boolean visible) {
		allRadius.setDisable(visible);
		allRadius.setNullValue(visible);
		cornersBox.setVisible(visible);
		// Without setManaged(false), the hidden corner box would still take space in the layout.
		cornersBox.setManaged(visible);

		// If a corner field that is about to be hidden has focus, focus moves to allRadius so it
		// does not stay on an invisible control.
		if (!visible && (topLeftRadius.isFocused() || topRightRadius.isFocused()
			|| bottomLeftRadius.isFocused() || bottomRightRadius.isFocused())) {
			allRadius.requestFocus();
		}
	}

	@Override
	public List<CssStyle> getStyles() {
		ArrayList<CssStyle> result = new ArrayList<>();

		BorderStyle style = new BorderStyle(null);
		style.setUpdated(true);

		// The check box decides the source: when checked, the one shared value is copied to all
		// four corners, and the corner fields are ignored.
		if (allSidesCheckBox.isSelected()) {
			style.setTopLeftRadius((double) allRadius.getValue());
			style.setTopRightRadius((double) allRadius.getValue());
			style.setBottomRightRadius((double) allRadius.getValue());
			style.setBottomLeftRadius((double) allRadius.getValue());
		} else {
			style.setTopLeftRadius((double) topLeftRadius.getValue());
			style.setTopRightRadius((double) topRightRadius.getValue());
			style.setBottomRightRadius((double) bottomRightRadius.getValue());
			style.setBottomLeftRadius((double) bottomLeftRadius.getValue());
		}

		result.add(style);

		return result;
	}

	@Override
	public void onStyleChanged(BorderStyle style, List<ModelElement> selection) {
		// The selection is cast without checks, so the pathIndices branch and the path scan depend
		// on paths being PathModel instances.
		List<CanvasComponentModel> selected = (List<CanvasComponentModel>) (List) selection;

		// This is true as soon as any selected widget is a PathModel, so a selection made only of
		// paths also counts as mixed.
		boolean isMixedSelection = selected.stream().anyMatch(w -> w instanceof PathModel);
		boolean isAllPaths = selected.stream().allMatch(w -> w instanceof PathModel) && !selected.isEmpty();

		// pathIndices is only read when a path is selected, so it must have been set before such a
		// call. This branch returns early and skips updateFromItems, and the new empty map makes
		// the next call take the normal route.
		if (isMixedSelection && !pathIndices.isEmpty()) {
			refreshFromPaths(selected);
			setPathIndices(new HashMap<>());
			return;
		}

		// Because && binds tighter than ||, shared mode is chosen either when any path is selected
		// or when all four corners equal the top left one. For example, 3, 3, 3, 3 shows 3 in
		// shared mode, while 3, 5, 3, 3 shows the corners.
		if (isMixedSelection || style.getTopLeftRadius() == style.getTopRightRadius()
			&& style.getTopLeftRadius() == style.getBottomRightRadius()
			&& style.getTopLeftRadius() == style.getBottomLeftRadius()) {
			allSidesCheckBox.setSelected(true);
			setCornersVisible(false);
			setRadiusValue(style.getTopLeftRadius());
		} else {
			allSidesCheckBox.setSelected(false);
			setCornersVisible(true);
			topLeftRadius.updateValue(style.getTopLeftRadius());
			topRightRadius.updateValue(style.getTopRightRadius());
			bottomRightRadius.updateValue(style.getBottomRightRadius());
			bottomLeftRadius.updateValue(style.getBottomLeftRadius());
		}
		// When a path is in the selection, the check box is hidden, so the user cannot leave
		// shared mode.
		allSidesCheckBox.setVisible(!isMixedSelection);

		// For a non-empty selection of only paths, the value written above is replaced by the
		// element length that all their elements share. For lengths 4.7 and 4.7 it shows 4.7; for
		// 4.7 and 2 it shows 0; with no elements at all it shows 0.
		if (isAllPaths) {
			boolean found = true;
			boolean isFirst = true;
			double first = 0;

			for (CanvasComponentModel w : selected) {
				for (JPPathElement el : (List<JPPathElement>) (List) ((PathModel) w).getAllElements()) {
					if (isFirst) {
						first = el.getLength();
						isFirst = false;
					} else {
						if (first != el.getLength()) {
							found = false;
						}
					}
				}
				// A mismatch is only checked after a whole path is scanned, so the loop stops at
				// the first path that holds a differing length.
				if (!found) {
					break;
				}
			}

			// A shared radius such as 4.7 is shown as it stands.
			setRadiusValue(found ? first : 0);
		}
		updateFromItems(selection);
	}

	/**
	 * Same shared length scan as onStyleChanged, but only over the listed indices of each path,
	 * with the check box hidden in shared mode.
	 */
	private void refreshFromPaths(List<CanvasComponentModel> selected) {
		setCornersVisible(false);
		allSidesCheckBox.setSelected(true);
		allSidesCheckBox.setVisible(false);

		boolean found = true;
		boolean isFirst = true;
		double first = 0;

		for (Map.Entry<PathModel, List<Integer>> entry : pathIndices.entrySet()) {
			List<JPPathElement> path = (List<JPPathElement>) (List) entry.getKey().getAllElements();
			int pathSize = path.size();

			for (Integer index : entry.getValue()) {
				// Indices at or past the path's size are skipped. For a 3 element path with
				// indices 0, 2 and 5, only elements 0 and 2 are compared; if no index is valid, 0
				// is shown.
				if (index < pathSize) {
					if (isFirst) {
						first = path.get(index).getLength();
						isFirst = false;
					} else {
						if (first != path.get(index).getLength()) {
							found = false;
						}
					}
				}
			}
			if (!found) {
				break;
			}
		}

		setRadiusValue(found ? first : 0);
	}

	/**
	 * Set corner value for all the corners.
	 * @param value the value to set
	 */
	public void setRadiusValue(double value) {
		// Writes all five fields, so switching between shared and per corner mode shows the same
		// value.
		allRadius.updateValue(value);
		topLeftRadius.updateValue(value);
		topRightRadius.updateValue(value);
		bottomRightRadius.updateValue(value);
		bottomLeftRadius.updateValue(value);
	}

	@Override
	public Class<BorderStyle> getStyleType() {
		return BorderStyle.class;
	}

	/**
	 * Calls resetValue on the five radius fields only; the check box and the corner visibility
	 * stay as they are.
	 */
	public void reset2() {
		allRadius.resetValue();
		topLeftRadius.resetValue();
		topRightRadius.resetValue();
		bottomRightRadius.resetValue();
		bottomLeftRadius.resetValue();
	}

	/**
	 * The map is kept by reference; onStyleChanged later swaps in a new empty map instead of
	 * clearing this one.
	 */
	public void setPathIndices(HashMap<PathModel, List<Integer>> pathIndices) {
		this.pathIndices = pathIndices;
	}

	@Override
	public void onOverrides(List<LocalizedProperty> combinedKeys) {
		// allRadius reacts to the shared radius and whole-border keys, while each corner field
		// also reacts to its own corner key.
		applyOverrideIfShared(allRadius, combinedKeys,
			Arrays.asList(StyleProperty.P_BORDER_ALL_RADIUS, StyleProperty.P_BORDER_ALL));
		applyOverrideIfShared(topLeftRadius, combinedKeys,
			Arrays.asList(StyleProperty.P_BORDER_TOPLEFT_RADIUS, StyleProperty.P_BORDER_ALL_RADIUS, StyleProperty.P_BORDER_ALL));
		applyOverrideIfShared(topRightRadius, combinedKeys,
			Arrays.asList(StyleProperty.P_BORDER_TOPRIGHT_RADIUS, StyleProperty.P_BORDER_ALL_RADIUS, StyleProperty.P_BORDER_ALL));
		applyOverrideIfShared(bottomRightRadius, combinedKeys,
			Arrays.asList(StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS, StyleProperty.P_BORDER_ALL_RADIUS, StyleProperty.P_BORDER_ALL));
		applyOverrideIfShared(bottomLeftRadius, combinedKeys,
			Arrays.asList(StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS, StyleProperty.P_BORDER_ALL_RADIUS, StyleProperty.P_BORDER_ALL));
	}

}
