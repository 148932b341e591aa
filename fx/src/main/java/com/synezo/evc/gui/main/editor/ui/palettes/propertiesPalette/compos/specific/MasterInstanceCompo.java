/*
 * Builds and fills the properties-palette section for selected elements tied to a master custom
 * component. It shows the master's name, a button that opens the master, and a "more" menu of
 * reset-override and break-master actions. canEdit decides whether the section applies and sets
 * the master field as a side effect. refresh creates the controls and must run before setItems,
 * which reads nameLabel and moreMenuButton. setItems rebuilds the menu for each new selection and
 * records the first element for the open-master button.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.master.ResetAllMasterOverridesAction;
import com.synezo.evc.gui.main.actions.master.ResetMasterOverridesAction;
import com.synezo.evc.gui.main.actions.master.BreakMasterAction;
import com.synezo.evc.gui.main.actions.master.ShowMasterAction;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Translate;

public class MasterInstanceCompo extends PropertiesPane implements PropertiesEditor {
	private static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.aT";

	protected IconButton editMasterButton;
	private MenuIconButton moreMenuButton;
	private PLabel nameLabel;
	/**
	 * Master whose name the label shows; set by canEdit and setMaster, and while it is null the
	 * open-master click does nothing.
	 */
	private CustomComponent master;
	/**
	 * First element of the last selection passed to setItems; the open-master action is run on it
	 * alone.
	 */
	private ModelElement instance;

	/**
	 * Builds a VBox holding one row: name label, growing spacer, then the two buttons. Each call
	 * adds a new container to the children and replaces the three control fields.
	 */
	@Override
	public void refresh() {
		VBox masterContainer = ComponentFactory.create(VBox.class);
		masterContainer.setAlignment(Pos.TOP_LEFT);
		getChildren().add(masterContainer);

		HBox masterImageWrapper = ComponentFactory.create(HBox.class);
		masterImageWrapper.setAlignment(Pos.CENTER_LEFT);
		masterImageWrapper.setPrefWidth(205);
		masterContainer.getChildren().add(masterImageWrapper);

		nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.setText("(no name)");

		// Spacer that takes all spare row width, pushing the button box to the right edge.
		Region r = new Region();
		HBox.setHgrow(r, Priority.ALWAYS);

		HBox buttonsContainer = ComponentFactory.create(HBox.class);
		buttonsContainer.setPrefHeight(18);
		// Moves the drawn button box 5 pixels to the right.
		buttonsContainer.getTransforms().setAll(new Translate(5, 0));
		buttonsContainer.setMinWidth(48);
		buttonsContainer.setAlignment(Pos.CENTER_RIGHT);

		editMasterButton = ComponentFactory.create(IconButton.class);
		editMasterButton.getProperties().put("name",
				"com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.MasterInstanceCompo.editMasterButton");
		editMasterButton.addImageStyle(ImageResources.EDIT_MASTER_ICON.name());
		StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
		tooltip.setText(Messages.getMessage("MasterItemAction.showMaster"));
		editMasterButton.setTooltip(tooltip);
		editMasterButton.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				// Fields are read when the click happens, so the latest master and instance are
				// used.
				if (master != null) {
					new ShowMasterAction(Arrays.asList(new ModelElement[] { instance })).executeNow();
				}

			}
		});
		// Read-only state is checked only when refresh runs; a later change does not re-enable or
		// disable the button.
		if (Application.instance.getPerspective().isReadOnly()) {
			editMasterButton.setDisable(true);
		}
		moreMenuButton = createMoreMenuButton();

		buttonsContainer.getChildren().addAll(new Node[] { editMasterButton, moreMenuButton });

		masterImageWrapper.getChildren().addAll(new Node[] { nameLabel, r, buttonsContainer });
	}

	private MenuIconButton createMoreMenuButton() {
		MenuIconButton button = ComponentFactory.create(MenuIconButton.class);
		button.setIconSize(IconButtonSize.MEDIUM);
		button.setImageName(ImageResources.WIDGETS_MORE_MENU_ICON.name());
		button.applyTint(TintEffectFactory.TintEffectType.CONTROL_PANEL_MENU);
		return button;
	}

	/**
	 * A null label falls back to the action's own menu label; items get no shortcut key
	 * (NO_MATCH).
	 */
	private ActionMenuItem createActionItem(Action action, String label) {
		return new ActionMenuItem(label == null ? action.getMenuLabel() : label, null, false, KeyCombination.NO_MATCH, action);
	}

	/**
	 * Rebuilds the more menu from scratch for the selection, then updates instance and, when one
	 * is found, the master and label. Every element is cast to CanvasComponentModel, so any other
	 * element type throws ClassCastException.
	 */
	@Override
	public void setItems(List<ModelElement> selectedElements) {
		List allOverridableProperties;
		boolean allOverridden;
		boolean allMastered;
		boolean anyOverridden;
		moreMenuButton.clearItems();

		allOverridableProperties = ComponentUtils.commonProperties(selectedElements.stream().map(CanvasComponentModel.class::cast).collect(Collectors.toList()));
		allOverridden = allOverridden(selectedElements);
		allMastered = selectedElements.stream().allMatch(item -> item instanceof CustomComponentItem);
		// Checks the child elements of each CustomComponentItem, not the selection itself.
		anyOverridden = allMastered && selectedElements.stream().anyMatch(item -> {
			return item instanceof CustomComponentItem && anyOverridden(((CustomComponentItem) item).getMasterModels());
		});

		// A per-property reset menu is built only when every element is linked and has master
		// properties; otherwise a single reset-all item appears when some CustomComponentItem has
		// an overridden child.
		if (allOverridden) {
			addOverrideMenus(selectedElements, allOverridableProperties);
		} else if (anyOverridden) {
			addResetAllItem(selectedElements);
		}

		// Break master is inserted first; a separator follows only if other items exist, e.g. one
		// reset item gives [break, separator, reset].
		if (allMastered) {
			moreMenuButton.getItems().add(0, createActionItem(new BreakMasterAction(selectedElements), null).getMenuItem());
			if (moreMenuButton.getItems().size() > 1) {
				moreMenuButton.getItems().add(1, new SeparatorMenuItem());
			}
		}

		// An empty menu leaves the button disabled.
		moreMenuButton.setDisable(moreMenuButton.getItems().isEmpty());

		// get(0) throws on an empty selection.
		this.instance = selectedElements.get(0);
		// A master reference in the master info wins over a CustomComponentItem's own master. If
		// neither exists, the previous master and label stay as they were.
		if (this.instance instanceof CanvasComponentModel && ((CanvasComponentModel) this.instance).getNewMaster() != null) {
			setMaster((CustomComponent) ((CanvasComponentModel) this.instance).getNewMaster().getCanvas());
		} else if (this.instance instanceof CustomComponentItem) {
			setMaster(((CustomComponentItem) this.instance).getMaster());
		}

	}

	/**
	 * master must be non-null because its name is read straight away.
	 */
	private void setMaster(CustomComponent master) {
		this.master = master;
		String s = master.getName();
		nameLabel.setText(s);
	}

	private void addResetAllItem(List<ModelElement> selectedElements) {
		moreMenuButton.addMenuItem(
				createActionItem(createResetAllAction(selectedElements), Messages.getMessage("MasterItemAction.resetAllOverrides")));
	}

	/**
	 * Style properties are grouped by style type into submenus; other properties each become a
	 * direct item.
	 */
	private void addOverrideMenus(List<ModelElement> selectedElements, List<LocalizedProperty> allProperties) {
		HashMap<CssStyleType, Menu> cssStyleMenus = new HashMap();

		allProperties = addFontResets(selectedElements, allProperties, cssStyleMenus);

		for (LocalizedProperty overrideProperty : allProperties) {
			if (overrideProperty instanceof StyleProperty) {
				CssStyleType type = ((StyleProperty) overrideProperty).getType();
				addResetToMenu(selectedElements, Arrays.asList(new LocalizedProperty[] { overrideProperty }), type, null,
						cssStyleMenus);
			} else {
				moreMenuButton.addMenuItem(createActionItem(createResetAction(selectedElements, Arrays.asList(
						new LocalizedProperty[] { overrideProperty })), null));
			}
		}

		// Groups with more than one item become a submenu inserted at the front; a group with one
		// item is flattened to that item at the end. Submenu order follows HashMap iteration
		// order.
		for (CssStyleType type : cssStyleMenus.keySet()) {
			if (cssStyleMenus.get(type).getItems().size() > 1) {
				moreMenuButton.getItems().add(0, (MenuItem) cssStyleMenus.get(type));
			} else {
				moreMenuButton.getItems().add(cssStyleMenus.get(type).getItems().get(0));
			}
		}

		// When anything was added, a separator and a reset item with a null property list,
		// labelled as resetting all overrides, close the menu.
		if (!moreMenuButton.getItems().isEmpty()) {
			moreMenuButton.appendItem(new SeparatorMenuItem());
			moreMenuButton.addMenuItem(createActionItem(createResetAction(selectedElements, null),
					Messages.getMessage("MasterItemAction.resetAllOverrides")));
		}

	}

	/**
	 * Adds combined font entries and returns a copy of the list without the properties they cover,
	 * so the caller's list is not changed. Only one branch runs: for [FAMILY_ALL, FONT_SIZE, X]
	 * the family/style entry is added and [FONT_SIZE, X] is returned, so the size later gets its
	 * own item.
	 */
	private List<LocalizedProperty> addFontResets(List<ModelElement> selectedElements, List<LocalizedProperty> allProperties,
			HashMap<CssStyleType, Menu> cssStyleMenus) {
		List<LocalizedProperty> fixedProperties = new ArrayList(allProperties);

		if (fixedProperties.contains(StyleProperty.P_FONT_FAMILY_ALL)
				|| fixedProperties.contains(StyleProperty.P_FONT_STYLE)) {
			addResetToMenu(selectedElements,
					Arrays.asList(new LocalizedProperty[] { StyleProperty.P_FONT_FAMILY_ALL,
							StyleProperty.P_FONT_STYLE }),
					CssStyleType.FONT, Messages.getMessage("MasterItemAction.resetFamilyStyle"),
					cssStyleMenus);

			fixedProperties.removeAll(Arrays.asList(new StyleProperty[] { StyleProperty.P_FONT_FAMILY_ALL,
					StyleProperty.P_FONT_STYLE }));
		} else if (fixedProperties.contains(StyleProperty.P_FONT_SIZE)) {
			addResetToMenu(selectedElements,
					Arrays.asList(new LocalizedProperty[] { StyleProperty.P_FONT_SIZE, StyleProperty.P_TEXT_LINE_HEIGHT }),
					CssStyleType.TEXT, Messages.getMessage("MasterItemAction.resetTextSizeLineHeight"),
					cssStyleMenus);

			fixedProperties
					.removeAll(Arrays.asList(new StyleProperty[] { StyleProperty.P_FONT_SIZE, StyleProperty.P_TEXT_LINE_HEIGHT }));
		}

		return fixedProperties;
	}

	private void addResetToMenu(List<ModelElement> selectedElements,
			List<LocalizedProperty> allProperties, CssStyleType type, String itemName,
			HashMap<CssStyleType, Menu> cssStyleMenus) {
		// Related types share one submenu: FONT and TEXT_FONT go to TEXT, SVG_BACKGROUND and
		// PIJAMA to BACKGROUND.
		if ((type.equals(CssStyleType.FONT)) || (type.equals(CssStyleType.TEXT_FONT))) {
			type = CssStyleType.TEXT;
		} else if (type.equals(CssStyleType.SVG_BACKGROUND)) {
			type = CssStyleType.BACKGROUND;
		} else if (type.equals(CssStyleType.PIJAMA)) {
			type = CssStyleType.BACKGROUND;
		}

		// A type's submenu is created on its first entry and reused after that.
		if (cssStyleMenus.get(type) == null) {
			Menu menu = ComponentFactory.create(Menu.class);
			menu.setText(getMenuTitle(type));
			cssStyleMenus.put(type, menu);
		}
		cssStyleMenus.get(type).getItems().add(
				createActionItem(createResetAction(selectedElements, allProperties), null).getMenuItem());
	}

	/**
	 * Any type not listed gets the title "Others".
	 */
	private String getMenuTitle(CssStyleType type) {
		String title = "";
		switch (type) {
		case PADDING:
			title = Messages.getMessage("PropertiesPalette.override.padding");
			break;
		case BORDER:
			title = Messages.getMessage("PropertiesPalette.override.border");
			break;
		case MARGIN:
			title = Messages.getMessage("PropertiesPalette.override.margin");
			break;
		case TEXT:
			title = Messages.getMessage("PropertiesPalette.override.text");
			break;
		case BACKGROUND:
			title = Messages.getMessage("PropertiesPalette.override.background");
			break;
		case BLEND:
			title = Messages.getMessage("PropertiesPalette.override.blend");
			break;
		case TRANSPARENCY:
			title = Messages.getMessage("PropertiesPalette.override.transparency");
			break;
		case STROKE:
			title = Messages.getMessage("PropertiesPalette.override.stroke");
			break;
		case EFFECT:
			title = Messages.getMessage("PropertiesPalette.override.effect");
			break;
		default:
			title = "Others";
		}

		// Capitalizes the first character, e.g. "padding" becomes "Padding"; an empty title would
		// throw.
		return title.substring(0, 1).toUpperCase() + title.substring(1);
	}

	/**
	 * The element list is copied, so the action keeps its own list even when the selection list is
	 * later changed.
	 */
	private Action createResetAction(List<ModelElement> elements, List<LocalizedProperty> allProperties) {
		ResetMasterOverridesAction action = new ResetMasterOverridesAction(
				new ArrayList(elements));
		action.setOverrideProperties(allProperties);
		return action;
	}

	private Action createResetAllAction(List<ModelElement> elements) {
		return new ResetAllMasterOverridesAction(new ArrayList(elements));
	}

	/**
	 * Returns true for an empty list. Each element must be a CanvasComponentModel, and it is judged
	 * after its reference is resolved.
	 */
	private boolean allOverridden(List<ModelElement> selectedElements) {
		for (ModelElement e : selectedElements) {
			CanvasComponentModel trueReference = ComponentUtils.resolveComponent((CanvasComponentModel) e);

			if (!trueReference.isLinkedToMaster()) {
				return false;
			}

			ArrayList<LocalizedProperty> overridden = new ArrayList(
					ComponentUtils.getMasterProperties(trueReference));
			if (overridden.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false for an empty list and true at the first linked element with master properties;
	 * unlinked elements are skipped, whereas allOverridden fails on them.
	 */
	private boolean anyOverridden(List<ModelElement> selectedElements) {
		for (ModelElement e : selectedElements) {
			CanvasComponentModel trueReference = ComponentUtils.resolveComponent((CanvasComponentModel) e);

			if (trueReference.isLinkedToMaster()) {
				ArrayList<LocalizedProperty> allOverridden = new ArrayList(
						ComponentUtils.getMasterProperties(trueReference));
				if (!allOverridden.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns new empty parameters for any element.
	 */
	@Override
	public OperationParameters createOperation(ModelElement oldSiteElement) {
		return new OperationParameters();
	}

	/**
	 * Resets master, then checks whether all elements are CustomComponentItems with the same
	 * master, or all are linked to the same master through getNewMaster. allMatch stops at the
	 * first element that fails.
	 */
	@Override
	public boolean canEdit(List<ModelElement> selectedElements) {
		master = null;
		// The first CustomComponentItem's master is stored, and every later item is compared to it
		// by identity.
		boolean allAutoMastered = selectedElements.stream().allMatch(r -> {
			if ((r instanceof CustomComponentItem)) {
				if (master == null) {
					this.master = ((CustomComponentItem) r).getMaster();
				}
				if (master == ((CustomComponentItem) r).getMaster()) {
					return true;
				}
			}
			return false;
		});

		// master keeps whatever the first check stored, so these canvases are compared against it
		// and set it only if it is still null. Each element is cast to CanvasComponentModel.
		boolean allManuallyMastered = selectedElements.stream().allMatch(r -> {
			if (((CanvasComponentModel) r).isLinkedToMaster()) {
				if (master == null) {
					this.master = ((CustomComponent) ((CanvasComponentModel) r).getNewMaster().getCanvas());
				}

				if (master == ((CustomComponent) ((CanvasComponentModel) r).getNewMaster().getCanvas())) {
					return true;
				}
			}
			return false;
		});

		// An empty selection holds no master instance (both checks above hold for it vacuously).
		if (selectedElements.isEmpty() || (!allManuallyMastered && !allAutoMastered)) {
			return false;
		}
		return true;
	}
}
