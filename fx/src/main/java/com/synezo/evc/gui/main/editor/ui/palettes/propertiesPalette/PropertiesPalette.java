/*
 * Shows property editors for the current canvas selection, each fed by styles merged across all
 * selected models. A selection change comes in through the SELECTION listener built in
 * createListeners. That listener filters the models, expanding group containers, rebuilds the
 * type-specific editor and calls refreshProperties. refreshProperties merges the styles, decides
 * per palette through isPaletteVisible whether its editor is shown, and restyles the separators.
 * contentBox is laid out once from PALETTE_ORDER with invisible placeholders, and editors are
 * created lazily in place of them, so the display order never changes. populateHeader,
 * populateContent and onModelChanged must run in that order, because each uses fields the previous
 * one creates, and compoListener is switched off around every refresh.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.endpoints.PathEndPointCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection.MultiSelectionCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection.MultiSelectionFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BorderCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.PaddingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.SpacingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BackgroundCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.LayoutCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.MarginCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.TransparencyCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.PijamaCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.PositionCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.RotationCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BorderRadiusProperties;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.SvgBackgroundProperties;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.SizeCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.StyleInputHelper;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BlendingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.EffectsCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.StrokeCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ImageContentCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.TooltipCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ScenarioScreenCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.MasterInstanceCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ContainerCompo2;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.SpecificCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.WidgetDescriptionCompo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.PositionedElement;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.AlternativeContent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.CellsGroup;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.prototyper.api.scenario.IScenarioDevice;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.ColorUtils;
import com.synezo.AppPaths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class PropertiesPalette extends AbstractPalette implements OverrideStyled {

	/**
	 * Marker entry in PALETTE_ORDER. addPaletteCompos turns each occurrence into a PSeparator
	 * instead of a placeholder, so no palette name may equal this string.
	 */
	public static String SEPARATOR = "separator";

	/**
	 * Top-to-bottom layout of contentBox. Every PROPERTY_PALETTE constant appears here exactly
	 * once, and each becomes a PlaceholderRegion that getOrCreateCompo later swaps for the real
	 * editor. ROTATION, TRANSPARENCY and ROUND share one section with no separators between them.
	 */
	private static String[] PALETTE_ORDER = new String[]{
        PROPERTY_PALETTE.POSITION.getName(),
        PROPERTY_PALETTE.SIZE.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.PIJAMA.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.LAYOUT.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.TEXT_FONT.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.BLENDING.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.BACKGROUND.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.SVG_BACKGROUND.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.BORDER.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.STROKE.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.ROTATION.getName(),
        PROPERTY_PALETTE.TRANSPARENCY.getName(),
        PROPERTY_PALETTE.ROUND.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.EFFECT.getName(),
        SEPARATOR,
        PROPERTY_PALETTE.MARGIN.getName(),SEPARATOR,
        PROPERTY_PALETTE.PADDING.getName(),SEPARATOR,
        PROPERTY_PALETTE.SPACING.getName(),SEPARATOR
    };

	/**
	 * Pairs a placeholder name with the CssStyle class whose merged value drives that editor.
	 * ROUND and BORDER both map to BorderStyle, so one merged BorderStyle feeds both editors, and
	 * isPaletteVisible uses the key to tell them apart.
	 */
	public enum PROPERTY_PALETTE {
        POSITION("position_compo", PositioningStyle.class),
        BACKGROUND("background", BackgroundStyle.class),
        ROUND("round", BorderStyle.class),
        SVG_BACKGROUND("svg_background", SVGBackgroundStyle.class),
        LAYOUT("layout", LayoutStyle.class),
        SIZE("size", DimensionStyle.class),
        TEXT_FONT("textf", CharacterStyle.class),
        BORDER("border", BorderStyle.class),
        PADDING("padding", PaddingStyle.class),
        SPACING("spacing", SpacingStyle.class),
        MARGIN("margin", MarginStyle.class),
        ROTATION("rotation", RotationStyle.class),
        TRANSPARENCY("transparency", TransparencyStyle.class),
        PIJAMA("pijama", PijamaStyle.class),
        STROKE("stroke", StrokeStyle.class),
        BLENDING("blending", BlendingStyle.class),
        EFFECT("effect", EffectStyle.class);

        private final String name;
        /**
         * Matched with isInstance in findStyleOfType, so a merged style that is a subclass of this
         * class also selects the palette.
         */
        private final Class<? extends CssStyle> styleClass;

        PROPERTY_PALETTE(String name, Class<? extends CssStyle> styleClass) {
            this.name = name;
            this.styleClass = styleClass;
        }

        public String getName() {
            return name;
        }

        public Class<? extends CssStyle> getStyleClass() {
            return styleClass;
        }

        /**
         * Linear scan over the constants. It returns null for any unknown name, including the
         * SEPARATOR marker.
         */
        public static PROPERTY_PALETTE getPropertyFromName(String name) {
            for (PROPERTY_PALETTE palette : values()) {
                if (palette.getName().equals(name)) {
                    return palette;
                }
            }
            return null;
        }
    }

	private PLabel titleLabel;
	private ToggleIconButton hideButton;
	private ToggleIconButton alwaysOnTopButton;

	/**
	 * Lazily filled cache of style editors, one per palette. onModelChanged builds the placeholder
	 * layout only while this map is still empty.
	 */
	private HashMap<PROPERTY_PALETTE, CssStyleEditor<? extends CssStyle>> compoByPalette;
	/**
	 * Editor chosen for the selection when all selected models share one runtime class. It is null
	 * otherwise, and is replaced at every selection change by rebuildSpecificCompo.
	 */
	private PaletteRouter specificCompo;
	/**
	 * Nodes added for a SpecificCompo during the last refreshProperties. They are taken out of
	 * contentBox at the start of the next refresh.
	 */
	private List<Node> extraNodes = new ArrayList<>();
	/**
	 * The four editors decided by canEdit. They are created in createSpecificCompos but enter
	 * contentBox only the first time one of them can edit the selection.
	 */
	private List<PropertiesEditor> compoList;
	/**
	 * Editors built by MultiSelectionFactory for the current selection. Each is placed with a
	 * trailing separator and torn down on every refresh.
	 */
	private List<MultiSelectionCompo> multiSelectionCompos = new ArrayList<>();
	private PathEndPointCompo endpointsCompo;
	/**
	 * Selected path handle indices per path model, replaced on every PATH_HANDLE change. A
	 * non-empty map means handles are selected, which hides the position and size editors and
	 * shows endpointsCompo.
	 */
	private HashMap<PathModel, List<Integer>> pathIndexes = new HashMap<>();
	private VBox contentBox;
	/**
	 * Created in populateHeader and registered on every editor pane. It is disabled for the
	 * duration of each programmatic refresh and re-enabled afterwards.
	 */
	private PropertiesPaletteChangeHandler compoListener;
	private ScrollPane scrollPane;
	private PropertiesPane headerBox;

	public static String COMPO_STYLE_CLASS = "propertiesCompo";
	public static String SEPARATOR_STYLE_CLASS = "propertiesSeparator";
	public static String HEADER_STYLE_CLASS = "propertiesPaletteHeader";

	public PropertiesPalette() {
		super();
		setTitle(Messages.getMessage("PropertiesCompo.name"));
	}

    /**
     * Builds the header toolbar: the title label on the left, the hide and always-on-top toggles
     * on the right. It also creates compoListener, which every later step registers on, so this
     * must run before content is built.
     */
    @Override
	public void populateHeader(HBox header) {
		compoListener = new PropertiesPaletteChangeHandler();
		header.getStyleClass().add(HEADER_STYLE_CLASS);
		headerBox = ComponentFactory.create(PropertiesPane.class);
		HBox.setHgrow(headerBox, Priority.ALWAYS);
		HorizontalToolbar toolbar = ComponentFactory.create(HorizontalToolbar.class);
		// The toolbar width follows headerBox, which grows to fill the header through the ALWAYS
		// hgrow.
		toolbar.prefWidthProperty().bind(headerBox.widthProperty());
		toolbar.getStyleClass().addAll("properties-palette-toolbar", "folder-palette-toolbar");

		this.titleLabel = ComponentFactory.create(PLabel.class);

		this.hideButton = ComponentFactory.createBound(ToggleIconButton.class, headerBox, ParameterKeyType.HIDE.name());
		StyledTooltip pHideTooltip = ComponentFactory.create(StyledTooltip.class);
		pHideTooltip.setText(Messages.getMessage("SpecificPropertiesCompo.7"));
		this.hideButton.setTooltip(pHideTooltip);

		this.alwaysOnTopButton = ComponentFactory.createBound(ToggleIconButton.class, headerBox, ParameterKeyType.ALWAYS_ON_TOP.name());
		StyledTooltip pAlwaysOnTopTooltip = ComponentFactory.create(StyledTooltip.class);
		pAlwaysOnTopTooltip.setText(Messages.getMessage("SpecificPropertiesCompo.8"));
		this.alwaysOnTopButton.setTooltip(pAlwaysOnTopTooltip);

		this.hideButton.setDefaultStyle(ImageResources.HIDE_ITEM_ICON.name());
		this.alwaysOnTopButton.setDefaultStyle(ImageResources.ALWAYS_ON_TOP_ITEM_ICON.name());
		this.hideButton.setIconSize(IconButtonSize.MEDIUM);
		this.alwaysOnTopButton.setIconSize(IconButtonSize.MEDIUM);

		header.getChildren().add(headerBox);

		headerBox.getChildren().add(toolbar);
		toolbar.addToSection(titleLabel, HPos.LEFT);
		toolbar.setMargin(titleLabel, new Insets(0, 2.5, 0, 0));
		toolbar.addAllToSection(Arrays.asList(hideButton, alwaysOnTopButton), HPos.RIGHT);
		// Changes reported by headerBox, the pane both toggles are bound to, go to the same
		// handler as the editors.
		headerBox.addListener(compoListener);
	}

    /**
     * Stacks the scrolling contentBox and the placeholder in the content pane. contentBox stays
     * empty until onModelChanged fills it, and the palette starts in the no-selection state.
     */
    @Override
	public void populateContent(StackPane content) {
		compoByPalette = new HashMap<>();

		initPlaceholder();

		this.contentBox = ComponentFactory.create(VBox.class);

		this.contentBox.setPadding(new Insets(10, 0, 10, 0));

		scrollPane = ComponentFactory.create(ScrollPane.class);
		scrollPane.setContent(this.contentBox);
		scrollPane.setFitToWidth(true);

		content.getChildren().add(scrollPane);

		content.getChildren().add(placeholderPane);

		showNoSelection(true);
	}

	/**
	 * Decides whether the always-on-top toggle applies to a model. For example, a Tab or a
	 * TextCell returns false, and in a single selection that hides the toggle.
	 */
	private boolean isStyleEditable(CanvasComponentModel element) {
		return !(element instanceof NavigationComponent ||
            element instanceof CellsGroup ||
            element instanceof CellGroup ||
            element instanceof AbstractItem ||
			element instanceof TextCell ||
			element instanceof TextRange ||
			element instanceof ItemTabGroup ||
			element instanceof Tab);
	}

	/**
	 * Sets the header title and the toggle states for the selection, then updates the canEdit
	 * editors. In the scenarios editor the whole header is hidden and the method returns before
	 * updating any editor.
	 */
	private void refreshSelection(List<CanvasComponentModel> selectedModels) {
		if (Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.SCENARIOS)) {
			NodeThemes.setVisibleManaged(getHeaderArea(), false);
			return;
		} else if (selectedModels.size() == 1) {
			CanvasComponentModel model = selectedModels.get(0);
			// The title is the model name, with its label appended when the label is non-empty.
			// For example, name "Button1" with label "OK" gives "Button1 (OK)".
			this.titleLabel.setText(model.getName());
			if (model instanceof CanvasComponentModel && model.getLabel() != null && !model.getLabel().isEmpty()) {
				this.titleLabel.setText(model.getName() + " (" + model.getLabel() + ")");
			}

			NodeThemes.setVisibleManaged(this.hideButton, true);
			NodeThemes.setVisibleManaged(this.alwaysOnTopButton, true);

			if (model instanceof CanvasComponentModel) {
				CanvasComponentModel element = model;
				// The hide toggle is selected only for a hidden ActionComponent. Any other model
				// shows it unselected.
				this.hideButton.setSelected(element instanceof ActionComponent && ((ActionComponent) element).isHidden());
				if (!isStyleEditable(element)) {
					NodeThemes.setVisibleManaged(this.alwaysOnTopButton, false);
				} else {
					this.alwaysOnTopButton.setSelected(element instanceof ActionComponent && ((ActionComponent) element).isHidden());
				}
			} else {
				NodeThemes.setVisibleManaged(this.hideButton, false);
				NodeThemes.setVisibleManaged(this.alwaysOnTopButton, false);
			}
		} else if (selectedModels.size() > 1) {
			// With three models selected, the title is the message text followed by " (3)".
			this.titleLabel.setText(Messages.getMessage("PropertiesCompo.1") + " (" + selectedModels.size() + ")");

			// Slot 0 tracks hide, slot 1 always-on-top and slot 2 the enabled state of a
			// StyledComponent's range style. "Has" records whether any model qualifies. "Is" starts true
			// and is ANDed, so it means every qualifying model has the flag. For example, with
			// three models of which two are hidden, the hide toggle is not selected.
			boolean[] nodeHasHideMap = { false, false, false };
			boolean[] nodeIsHiddenMap = { true, true, true };
			// Check if there are hidden and non hidden, and if there are always on top and non always on top on the list
			for (CanvasComponentModel model : selectedModels) {
				if (model instanceof CanvasComponentModel) {
					nodeHasHideMap[0] = true;
					nodeIsHiddenMap[0] = nodeIsHiddenMap[0] && model instanceof ActionComponent && ((ActionComponent) model).isHidden();

					if (isStyleEditable(model)) {
						nodeHasHideMap[1] = true;
						nodeIsHiddenMap[1] = nodeIsHiddenMap[1] && model instanceof ActionComponent && ((ActionComponent) model).isHidden();
					}
				}

				if (model instanceof StyledComponent && !(model instanceof TextCell)) {
					nodeHasHideMap[2] = true;
					nodeIsHiddenMap[2] = nodeIsHiddenMap[2] && ((StyledComponent) model).getStyles().stream().allMatch(CssStyle::isEnabled);
				}
			}

			// A toggle is visible when at least one model qualifies for it. It is selected only
			// when every qualifying model has the flag.
			NodeThemes.setVisibleManaged(this.hideButton, nodeHasHideMap[0]);
			NodeThemes.setVisibleManaged(this.alwaysOnTopButton, nodeHasHideMap[1]);
			this.hideButton.setSelected(nodeHasHideMap[0] && nodeIsHiddenMap[0]);
			this.alwaysOnTopButton.setSelected(nodeHasHideMap[1] && nodeIsHiddenMap[1]);
		}
		else {
			// An empty selection clears the title and hides both toggles.
			this.titleLabel.setText("");

			NodeThemes.setVisibleManaged(this.hideButton, false);
			NodeThemes.setVisibleManaged(this.alwaysOnTopButton, false);
		}

		// update visibility
		updateCompoVisibility(selectedModels);
	}

	/**
	 * Pairs each header toggle with the single property whose override state it reflects.
	 */
	@Override
	public void onOverrides(List<LocalizedProperty> overridenProperties) {
		applyOverrideIfShared(hideButton, overridenProperties, Arrays.asList(SpecificGraphicalLookProperty.P_HIDE));
		applyOverrideIfShared(alwaysOnTopButton, overridenProperties, Arrays.asList(SpecificGraphicalLookProperty.P_ALWAYS_ON_TOP));
	}

	/**
	 * Replaces each selected GroupContainer by its direct children and keeps other canvas models
	 * as they are, in selection order. Elements that are not CanvasComponentModel are dropped. For
	 * example, a group of two plus a button yields three models.
	 */
	@Override
	protected List<CanvasComponentModel> filterPaletteItems(List<ModelElement> models) {
		List<CanvasComponentModel> filteredModels = new ArrayList<>();
		for (ModelElement model : models) {
			if (model instanceof GroupContainer) {
				filteredModels.addAll(((GroupContainer) model).getChildren());
			} else if (model instanceof CanvasComponentModel) {
				filteredModels.add((CanvasComponentModel) model);
			}
		}
		return filteredModels;
	}

	/**
	 * Order matters here. Styles are merged first, then the specific, multi-selection, style,
	 * canEdit and endpoint editors are updated in turn. Separator hiding and styling come last,
	 * because they read the final visibility of every node.
	 */
	private void refreshProperties(List<CanvasComponentModel> selectedModels) {
		List<CssStyle> mergedStyles = collectStyles(selectedModels);

		// Refresh the specific compo values
		updateSpecificCompo(selectedModels);

		rebuildMultiSelectionCompos(selectedModels);

		// Replace styled compos values
		updateStyleCompos(mergedStyles);

		// update visibility
		updateCompoVisibility(selectedModels);

		updatePathCompo(selectedModels, pathIndexes);

		// Removes the extra control and separator added by the previous refresh before a new pair
		// may be added.
		if (!extraNodes.isEmpty()) {
			contentBox.getChildren().removeAll(extraNodes);
			extraNodes.clear();
		}

		// Only a SpecificCompo gets an extra control, and only when no scenario component is
		// selected. Its separator is appended at the end of contentBox before the values are
		// loaded.
		if (specificCompo instanceof SpecificCompo) {
			boolean anyScenarioComponent = selectedModels.stream().anyMatch(model -> model instanceof IScenarioComponent);
			if (!anyScenarioComponent) {
				Node specComponent = ((SpecificCompo) specificCompo).createControl(contentBox);

				if (specComponent != null) {
					extraNodes.add(specComponent);

					// The extra control is disabled when any selected model is fully locked.
					boolean disable = anyLocked(selectedModels);
					specComponent.setDisable(disable);

					PSeparator separator = createSeparator();
					extraNodes.add(separator);

					contentBox.getChildren().add(separator);

					((SpecificCompo) specificCompo).loadValues(selectedModels);
				}
			}
		}

		hideRedundantSeparators();
		updateSeparatorStyles();
	}

	/**
	 * Tears down the previous multi-selection editors together with their trailing separators,
	 * builds fresh ones and inserts them in order just above the PIJAMA editor.
	 */
	private void rebuildMultiSelectionCompos(List<CanvasComponentModel> selectedModels) {
		// Remove prior compos
		for (MultiSelectionCompo compo : multiSelectionCompos) {
			compo.release();
			int iComp = contentBox.getChildren().indexOf(compo);
			// The trailing separator is removed first, while the editor's index still points at
			// it.
			if (iComp >= 0 && contentBox.getChildren().get(iComp + 1) instanceof PSeparator) {
				// Remove this at once
				contentBox.getChildren().remove(iComp + 1);
			}
			contentBox.getChildren().remove(compo);
		}
		multiSelectionCompos.clear();

		multiSelectionCompos.addAll(new MultiSelectionFactory().build(selectedModels));

		// getOrCreateCompo makes sure the PIJAMA editor exists to serve as the anchor. If it is
		// not in contentBox, the index is -1 and insertion starts at the top. Each next editor
		// goes right after the previous separator. For example, with PIJAMA at 5, the layout
		// becomes editor 5, separator 6, next editor 7.
		int i = contentBox.getChildren().indexOf(getOrCreateCompo(PROPERTY_PALETTE.PIJAMA));
		i = i == -1 ? 0 : i;
		for (MultiSelectionCompo compo : multiSelectionCompos) {
			Node node = (Node)compo;
			node.getStyleClass().add(COMPO_STYLE_CLASS);
			PSeparator separator = createSeparator();
			this.contentBox.getChildren().addAll(i, Arrays.asList(node, separator));
			i = this.contentBox.getChildren().indexOf(separator) + 1;
		}
	}

	/**
	 * For each canEdit editor, asks canEdit with a copy of the selection, shows or hides the
	 * editor, and hands it the selection only when shown. Editors are disabled when any model is
	 * locked, except MasterInstanceCompo.
	 */
	private void updateCompoVisibility(List<CanvasComponentModel> selectedModels) {
		for (PropertiesEditor compo : compoList) {
			boolean refresh =  compo.canEdit(new ArrayList<>(selectedModels));

			// An editor never inserted before is skipped while not needed, so it stays out of
			// contentBox until first use.
			if(((Node)compo).getParent() == null) {
				//if not yet added here
				if(!refresh){//not needed
					continue;
				}
				// MasterInstanceCompo and ContainerCompo2 go two slots below the SIZE editor, past
				// its separator. For example, SIZE at index 1 puts the editor at 3 and its
				// separator at 4. The other editors get a null index and are appended at the end.
				Integer i = null;
				if(compo instanceof MasterInstanceCompo) {
					i = contentBox.getChildren().indexOf(getOrCreateCompo(PROPERTY_PALETTE.SIZE));
					i = i == -1 ? 0 : i + 2;
				} else if(compo instanceof ContainerCompo2) {
					i = contentBox.getChildren().indexOf(getOrCreateCompo(PROPERTY_PALETTE.SIZE));
					i = i == -1 ? 0 : i + 2;
				}
				insertCompo(i, (PropertiesPane)compo);
			}

			NodeThemes.setVisibleManaged((Node)compo, refresh);
			if(refresh) {
				compo.setItems(new ArrayList<>(selectedModels));
			}

			boolean disable = anyLocked(selectedModels) && !(compo instanceof MasterInstanceCompo);
			compo.setDisable(disable);
		}
	}

	/**
	 * The endpoints compo is created once, with its separator, just before the PIJAMA editor. It
	 * is shown only when path handles are selected and every selected model is a PathModel.
	 */
	private void updatePathCompo(List<CanvasComponentModel> selectedModels, HashMap<PathModel, List<Integer>> pathIndexes) {
		// Created on the first call and inserted with its separator at the PIJAMA editor's index,
		// or at the top if that editor is not in contentBox. After that it is only shown or
		// hidden, never removed.
		if (endpointsCompo == null) {
			endpointsCompo = ComponentFactory.create(PathEndPointCompo.class);
			int i = contentBox.getChildren().indexOf(getOrCreateCompo(PROPERTY_PALETTE.PIJAMA));
			i = i == -1 ? 0 : i;
			endpointsCompo.getStyleClass().add(COMPO_STYLE_CLASS);
			PSeparator separator = createSeparator();
			this.contentBox.getChildren().addAll(i, Arrays.asList(endpointsCompo, separator));
		}

		// Requires selected handles and a selection made only of PathModel instances.
		boolean hasPath = !pathIndexes.isEmpty() && selectedModels.stream().allMatch(model -> model instanceof PathModel);

		NodeThemes.setVisibleManaged(endpointsCompo, hasPath);

		if (hasPath) {
			// Each shape's indices are cut to the range from zero to its element count, so stale
			// handles are dropped. For example, a shape with 4 elements and indices [1, 5, -1]
			// keeps [1].
			ArrayList<PathModel> modelList = new ArrayList<>(pathIndexes.keySet());
			HashMap<PathModel, List<Integer>> selectionIndexes = new HashMap<>();
			for (PathModel shape : pathIndexes.keySet()) {
				int geometrySize = PathUtils.countElements(shape.getSubPaths());
				selectionIndexes.put(shape, pathIndexes.get(shape).stream().filter(index -> index >= 0 && index < geometrySize).collect(Collectors.toList()));
			}
			endpointsCompo.setSelection(new ArrayList<>(modelList), selectionIndexes);
		}
	}

	/**
	 * Hide the separators that open the list or follow another separator
	 * with no visible content in between.
	 */
	private void hideRedundantSeparators() {
		// Starts true, so a separator at the top is hidden. It is reset after every separator, so
		// a separator with no visible content since the previous one is hidden too. A separator
		// after the last visible content stays shown; for example, [A, sep] keeps sep visible.
		boolean isLastSeparator = true;

		for (Iterator<Node> ite = this.contentBox.getChildren().iterator(); ite.hasNext(); ) {
			Node node = ite.next();
			if (node instanceof PSeparator) {
				NodeThemes.setVisibleManaged(node, !isLastSeparator);
                isLastSeparator = true;
			} else {
				// Visible content counts, except a visible Pane with no children. Invisible
				// placeholders never count.
				if (node.isVisible() && (!(node instanceof Pane) || ((Pane) node).getChildren().size() != 0)) {
					isLastSeparator = false;
				}
			}
		}
	}

	/**
	 * Detaches the old specific editor along with its listener and trailing separator. A new one
	 * is created only when every selected model has exactly the same runtime class. For example, a
	 * button and a text field together get no specific editor.
	 */
	private void rebuildSpecificCompo(List<CanvasComponentModel> selectedModels) {
		if (this.specificCompo != null) {
			((PropertiesPane)this.specificCompo).removeListener(this.compoListener);

			int i = this.contentBox.getChildren().indexOf(this.specificCompo);
			if (i >= 0 && this.contentBox.getChildren().get(i + 1) instanceof PSeparator) {
				// Remove following separator at once
				this.contentBox.getChildren().remove(i + 1);
			}

			this.contentBox.getChildren().remove(this.specificCompo);
			this.specificCompo = null;
		}

		// If and only if all of them are the same class, create the properties editor!
		boolean sameSelection = true;
		if (selectedModels.size() > 0) {
			// Uses getClass equality, so a subclass counts as a different class.
			Class firstClass = selectedModels.get(0).getClass();
			for (CanvasComponentModel w : selectedModels) {
				if (!w.getClass().equals(firstClass)) {
					sameSelection = false;
				}
			}
		}

		if (sameSelection && selectedModels.size() > 0) {
			CanvasComponentModel firstModel = selectedModels.get(0);

			this.specificCompo = PaletteRouter.forComponent(firstModel);
			if (specificCompo != null) {
				((Node)specificCompo).getStyleClass().add(COMPO_STYLE_CLASS);
				// The editor is inserted at the position of its palette's style editor, which is
				// created first if needed, pushing that editor one slot down. The separator goes
				// directly after it.
				int i = this.contentBox.getChildren().indexOf(getOrCreateCompo(this.specificCompo.getPalette()));
				i = i == -1 ? 0 : i;
				this.contentBox.getChildren().add(i, (Node)this.specificCompo);
				this.contentBox.getChildren().add(i + 1, createSeparator());
				((PropertiesPane)this.specificCompo).addListener(this.compoListener);
			}
		}
	}

	/**
	 * Pushes a copy of the selection into the specific editor and sets its disabled state.
	 */
	private void updateSpecificCompo(List<CanvasComponentModel> selectedModels) {
		if (specificCompo != null) {
			specificCompo.setItems2(new ArrayList<>(selectedModels));
			boolean disable = isSpecificCompoDisabled(selectedModels);
			specificCompo.setDisable(disable);
			// A Pane that ended up with no children is hidden and unmanaged, so it takes no space.
			if(specificCompo instanceof Pane) {
				Pane pane = (Pane) specificCompo;
				pane.setVisible( pane.getChildren().size() != 0 );
				pane.setManaged((pane.getChildren().size() != 0));
			}
		}
	}

	/**
	 * Image content and scenario screen editors stay enabled even when the selection is locked.
	 */
	private boolean isSpecificCompoDisabled(List<CanvasComponentModel> selectedModels) {
		if (this.specificCompo instanceof ImageContentCompo || this.specificCompo instanceof ScenarioScreenCompo)
			return false;

		return anyLocked(selectedModels);
	}

	/**
	 * Walks the palettes in enum order, not display order. Merged styles that isPaletteVisible
	 * accepts get their editor created, shown, enabled or disabled, and filled. A null style is
	 * always rejected, so applyStyle never receives one.
	 */
	private void updateStyleCompos(List<CssStyle> mergedStyles) {
		// Calculate the style that will be shown by the compos
		for (PROPERTY_PALETTE key : PROPERTY_PALETTE.values()) {
			CssStyle mergedStyle = findStyleOfType(mergedStyles, key.getStyleClass());

			boolean visible = isPaletteVisible(key, mergedStyle);

			if (visible) {
				CssStyleEditor compo = getOrCreateCompo(key);
				setCompoVisible(compo, visible);
				// Reads the selectedModels field, not a parameter. The selection listener sets
				// that field before calling refreshProperties, so both agree.
				setCompoDisable(compo, isStyleDisabled(compo, mergedStyle, selectedModels));
				if(compo instanceof BorderRadiusProperties) {
					((BorderRadiusProperties) compo).setPathIndices(pathIndexes);
				}
				compo.applyStyle(mergedStyle, selectedModels);
			} else {
				// Hidden palettes whose editor was never created keep their invisible placeholder.
				if(compoByPalette.get(key) != null) {
					setCompoVisible(getOrCreateCompo(key), visible);
				}
			}
		}
	}

	/**
	 * Applied per widget by collectStyles only while that rich text widget's content is being
	 * edited. The result then reflects the edit session, not just the stored styles.
	 */
	private List<CssStyle> mergeTextAndFontStyles(List<CssStyle> styles) {
		// Replaces the text and font styles with the default ones,
		// carrying the font name, size, color and alignment of the text style over

		List<CssStyle> allStyles = new ArrayList<>(styles);
		List<CssStyle> defaultStyles = TextEditSession.getInstance().getCssStyles();

		TextStyle mergeText = null;
		FontStyle mergeFont = null;

		// If a widget carries several text or font styles, the last one of each kind is the one
		// replaced.
		for(CssStyle style: styles) {
			if(style instanceof TextStyle) {
				mergeText = (TextStyle) style;
			} else if (style instanceof FontStyle) {
				mergeFont = (FontStyle) style;
			}
		}

		// A default style is added only when the widget had a style of the same kind. Its font
		// name, size, color value and alignment are written from the widget's text style before
		// use.
		for(CssStyle style: defaultStyles) {
			if(style instanceof TextStyle && mergeText != null) {
				allStyles.remove(mergeText);
				allStyles.add(style);
				((TextStyle) style).setFontName(mergeText.getFontName());
				((TextStyle) style).setFontSize(mergeText.getFontSize());
				((TextStyle) style).setColor(mergeText.getColor().getValue());
				((TextStyle) style).setAlignment(mergeText.getAlignment());
			} else if (style instanceof FontStyle && mergeFont != null) {
				allStyles.remove(mergeFont);
				allStyles.add(style);
			}
		}
		return allStyles;
	}

	/**
	 * Builds one merged style per concrete style class. The first occurrence is copied, and each
	 * later one is combined with intersect. A style only some widgets have is still kept. For
	 * example, if two of three widgets have a background, the merged background comes from those
	 * two.
	 */
	private List<CssStyle> collectStyles(List<CanvasComponentModel> widgets) {
		HashMap<String, CssStyle> mergedStyles = new HashMap<>();
		List<CssStyle> allStyles = new ArrayList<>();
		for (CanvasComponentModel widget : widgets) {
			List<CssStyle> styles = widget.getStyles();

			// While rich text is being edited, the text and font styles come from the edit
			// session.
			if(TextEditSession.getInstance().isEditingContent(widget) && widget instanceof RichTextModel) {
				styles = mergeTextAndFontStyles(styles);
			}

			for (CssStyle style : styles) {
				// The key is the runtime class name, so two different subclasses of one style
				// class are merged separately.
				CssStyle mergedStyle = mergedStyles.get(style.getClass().getName());
				if (mergedStyle == null) {
					mergedStyle = style.copy();
					mergedStyles.put(style.getClass().getName(), mergedStyle);
				} else {
					mergedStyle = mergedStyle.intersect(style);
					mergedStyles.put(style.getClass().getName(), mergedStyle);
				}
			}
		}

		// Text and font are shown together as one CharacterStyle, and only when both are present.
		if(mergedStyles.containsKey(FontStyle.class.getName())&&mergedStyles.containsKey(TextStyle.class.getName())) {
			mergedStyles.put(CharacterStyle.class.getName(), new CharacterStyle((TextStyle)mergedStyles.get(TextStyle.class.getName()),(FontStyle)mergedStyles.get(FontStyle.class.getName())));
			mergedStyles.remove(FontStyle.class.getName());
			mergedStyles.remove(TextStyle.class.getName());
		}

		// A single positioned element shows its actual position and size instead of the values
		// stored in its styles.
		if (mergedStyles.containsKey(PositioningStyle.class.getName()) && widgets.size() == 1 && widgets.get(0) instanceof PositionedElement) {
			PositioningStyle positioningStyle = (PositioningStyle) mergedStyles.get(PositioningStyle.class.getName());
			Point position = widgets.get(0).getPosition();
			positioningStyle.setX(position.x);
			positioningStyle.setY(position.y);
		}

		if (mergedStyles.containsKey(DimensionStyle.class.getName()) && widgets.size() == 1 && widgets.get(0) instanceof PositionedElement) {
			DimensionStyle dimensionStyle = (DimensionStyle) mergedStyles.get(DimensionStyle.class.getName());
			Size size = widgets.get(0).getSize();
			dimensionStyle.setWidth(size.width);
			dimensionStyle.setHeight(size.height);
		}
		// The result holds only merged styles, in the HashMap's iteration order.
		allStyles.addAll(mergedStyles.values());
		return allStyles;
	}

	/**
	 * A lock disables only the geometry-related editors. A null style or style type leaves the
	 * editor enabled.
	 */
	private boolean isStyleDisabled(CssStyleEditor<?> compo, CssStyle style, List<CanvasComponentModel> selectedModels) {
		if(style == null || style.getStyleType() == null) return false;

		boolean disable = anyLocked(selectedModels);
		// POSITION, DIMENSION, ROTATION, LAYOUT and SPACING styles follow the lock. Every other
		// type stays editable on locked models.
		if (style.getStyleType().equals(CssStyle.CssStyleType.POSITION) || style.getStyleType().equals(CssStyle.CssStyleType.DIMENSION) || style.getStyleType().equals(CssStyle.CssStyleType.ROTATION) ||
				style.getStyleType().equals(CssStyle.CssStyleType.LAYOUT) || style.getStyleType().equals(CssStyle.CssStyleType.SPACING)) {
			return disable;
		}

		return false;
	}

	/**
	 * Returns true as soon as one ActionComponent has lock type ALL. An empty list gives false.
	 */
	private boolean anyLocked(List<CanvasComponentModel> models) {
		for (CanvasComponentModel widget : models) {
			// the lock type, as the items actions read it (isLocked answers whether a widget's events are enabled)
			if (widget instanceof ActionComponent && ((ActionComponent) widget).getLockType() == com.synezo.evc.model.LockType.ALL) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the selectedModels field. In the else-if chain each widget counts only under its first
	 * matching category. For example, a PathModel inside a non-free layout container counts as a
	 * layout child, not as a path.
	 */
	private boolean isPaletteVisible(PROPERTY_PALETTE key, CssStyle mergedStyle) {
		// If there's no style, there is no palette, period
		if (mergedStyle == null) return false;

		boolean existCanvasInSelection = false;
		boolean existNotValidAction = false;
		boolean existPathInSelection = false;
		boolean imageElementLinkToAdvancedAction = true;

		boolean existDeviceInSelection = false;
		boolean existScenarioComponent = false;
		boolean existScenarioLink = false;
		boolean existLayoutContainerInSelection = false;
		boolean existPathHandlesInSelection = false;
		boolean existCustomComponentInSelection = false;
		boolean existConnectionInSelection = false;
		boolean existNoConnectionInSelection = false;
		// Each widget sets at most one category flag from the chain below. The connection and
		// image checks after the chain apply to every widget.
		for (CanvasComponentModel widget : selectedModels) {
			CanvasComponentModel selectedParent = widget.getParentComponent();
			if (widget instanceof AbstractCanvas) {
				existCanvasInSelection = true;
			}
			else if (widget instanceof StyledComponent || widget instanceof RowCell || widget instanceof AlternativeContent ) {
				existNotValidAction = true;
			}
			else if (widget instanceof IScenarioDevice) {
				existDeviceInSelection = true;
				existScenarioComponent = true;
			}
			else if (widget instanceof IScenarioComponent) {
				existScenarioComponent = true;
			}
			else if (widget instanceof Connection) {
				existConnectionInSelection = true;
			}
			else if (selectedParent instanceof ComponentContainer && ((ComponentContainer) selectedParent).getLayoutType() != null
					&& !((ComponentContainer) selectedParent).getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
				existLayoutContainerInSelection = true;
			}
			else if (widget instanceof Connection) {
				existScenarioLink = true;
			}
			else if (widget instanceof PathModel && !pathIndexes.isEmpty()) {
				existPathHandlesInSelection = true;
				existPathInSelection = true;
			}
			else if (widget instanceof PathModel) {
				existPathInSelection = true;
			}
			else if (widget instanceof CustomComponent) {
				existCustomComponentInSelection = true;
			}

			// This is true when at least one widget is not a Connection. The border check uses it
			// to tell a selection made only of connections from a mixed one.
			if (!(widget instanceof Connection)) {
				existNoConnectionInSelection = true;
			}

			// This stays true only while every widget so far is an ImageComponent whose action is an
			// ImageFile. Once it is false it stays false.
			if(imageElementLinkToAdvancedAction && widget instanceof ImageComponent) {
				imageElementLinkToAdvancedAction = ((ImageComponent) widget).getImageFile() instanceof ImageFile;
			} else {
				imageElementLinkToAdvancedAction = false;
			}
		}

		// If the style is a positioning, and the selection holds the canvas, a non groupable item,
		// a child of a layout container or a path with selected handles, don't show
		if (mergedStyle instanceof PositioningStyle
				&& (existCanvasInSelection || existNotValidAction || existLayoutContainerInSelection || existPathHandlesInSelection)) {
				return false;
		}

		if (mergedStyle instanceof DimensionStyle && existDeviceInSelection) {
			return false;
		}

        // Size is also hidden for custom components, canvases, selected path handles, and styles
        // whose resize properties are NONE. For example, a lone canvas shows no size editor.
        if (mergedStyle instanceof DimensionStyle
                && (existCustomComponentInSelection
                    || existCanvasInSelection
                    || existPathHandlesInSelection
                    || ((DimensionStyle)mergedStyle).getResizeProperties().equals(DimensionStyle.ResizeProperties.NONE)) ) {
            return false;
        }

		if (mergedStyle instanceof CharacterStyle && !((CharacterStyle) mergedStyle).isEnabled()) {
			return false;
		}

		if (mergedStyle instanceof BackgroundStyle && !((BackgroundStyle) mergedStyle).isEnabled()) {
			return false;
		}

		if (mergedStyle instanceof TransparencyStyle && !((TransparencyStyle) mergedStyle).isEnabled()) {
			return false;
		}

		if (mergedStyle instanceof PaddingStyle && !((PaddingStyle) mergedStyle).isEnabled()) {
			return false;
		}

		// The flag also stays true for an empty selection, since the loop never runs.
		if (mergedStyle instanceof SVGBackgroundStyle && !imageElementLinkToAdvancedAction) {
			return false;
		}

		// Rotation is hidden if any selected widget is a ArrowLine or a PositionedElement, or if
		// any scenario component is selected.
		if (mergedStyle instanceof RotationStyle) {
			for (CanvasComponentModel widget : selectedModels) {
				if (widget instanceof ArrowLine || widget instanceof PositionedElement || existScenarioComponent) {
					return false;
				}
			}
		}

		if (mergedStyle instanceof BorderStyle) {
			// a border that is off keeps its controls (their check and double-click turn it on): its off state is its sides',
			// which BorderStyle answers as isEnabled, not the style's own flag that this check read
			if (existCanvasInSelection) {
				return false;
			} else {
				// Only a selection made entirely of connections hides the border. A mixed
				// selection keeps it unless an ArrowLine is present.
				if (existConnectionInSelection && !existNoConnectionInSelection) {
					return false;
				}
				for (CanvasComponentModel selectedModel : selectedModels) {
					if (selectedModel instanceof ArrowLine) {
						return false;
					}
				}
			}

			// The corner editor needs a uniform border, except when a path is selected. The BORDER
			// key is unaffected by this check.
			if (key.equals(PROPERTY_PALETTE.ROUND) && !((BorderStyle) mergedStyle).isUniform() && !existPathInSelection) {
				return false;
			}
		}

		// Margin, effects and blending are not offered for scenario components.
		if ((mergedStyle instanceof MarginStyle
				|| mergedStyle instanceof EffectStyle
				|| mergedStyle instanceof BlendingStyle)
                && (existScenarioComponent || existScenarioLink)) {
            return false;
		}

		return true;
	}

	/**
	 * The placeholder and the scroll pane with the header are mutually exclusive.
	 */
	@Override
	protected void showNoSelection(boolean show) {
		NodeThemes.setVisibleManaged(placeholderPane, show);
		NodeThemes.setVisibleManaged(scrollPane, !show);
		NodeThemes.setVisibleManaged(getHeaderArea(), !show);
	}

	/**
	 * Acts only on editors that are PropertiesPane instances. Others keep their state.
	 */
	private void setCompoDisable(CssStyleEditor<? extends CssStyle> compo, boolean disable) {
		if(compo instanceof PropertiesPane) {
			PropertiesPane propertiesPane = (PropertiesPane)compo;
			propertiesPane.setDisable(disable);
		}
	}

	/**
	 * Also sets managed, so a hidden editor takes no layout space.
	 */
	private void setCompoVisible(CssStyleEditor<? extends CssStyle> compo, boolean visible) {
		if(compo instanceof PropertiesPane) {
			PropertiesPane propertiesPane = (PropertiesPane)compo;
			propertiesPane.setVisible(visible);
			propertiesPane.setManaged(visible);
		}
	}

	/**
	 * Appends the placeholders and separators in PALETTE_ORDER, then creates the canEdit editors
	 * without adding them.
	 */
	private void addPaletteCompos() {
		for (String name: PALETTE_ORDER) {
			if (name.equals(SEPARATOR)) {
			    this.contentBox.getChildren().add(createSeparator());
            } else {
			    this.contentBox.getChildren().add(new PlaceholderRegion(name));
            }
		}

		createSpecificCompos();
	}

	/**
	 * Scans backward from the slot above index and returns the first visible node. It returns null
	 * when index is 0 or when nothing visible lies above.
	 */
	private Node findPreviousVisible(int index) {
		index--;
		if(index >= this.contentBox.getChildren().size() || index < 0)
			return null;

		for(int i = index; i >= 0; i--) {
			if(this.contentBox.getChildren().get(i).isVisible()) {
				return this.contentBox.getChildren().get(i);
			}
		}
		return null;
	}

	/**
	 * Scans forward from the slot below index. It returns null for the last index or when nothing
	 * visible follows.
	 */
	private Node findNextVisible(int index) {
		index++;
		if(index >= this.contentBox.getChildren().size() || index < 0)
			return null;

		for(int i = index; i < this.contentBox.getChildren().size(); i++) {
			if(this.contentBox.getChildren().get(i).isVisible()) {
				return this.contentBox.getChildren().get(i);
			}
		}
		return null;
	}

	/**
	 * Tags every non-separator node with one of four classes, according to whether its nearest
	 * visible neighbours above and below are separators. It runs after hideRedundantSeparators, so
	 * hidden separators are skipped. For example, in [hidden sep, A, sep, B], A gets
	 * BeforeNoSepAfterSep.
	 */
	private void updateSeparatorStyles() {
		int n = this.contentBox.getChildren().size();
		for(int i = 0; i < n; i++) {
			// StyleInputHelper is the TEXT_FONT editor, and it is left without these classes.
			if(this.contentBox.getChildren().get(i) instanceof PSeparator || this.contentBox.getChildren().get(i) instanceof StyleInputHelper) //skip separators
				continue;

			Node before = findPreviousVisible(i);
			Node after = findNextVisible(i);
			Node current = this.contentBox.getChildren().get(i);

			boolean cs = false;
			boolean as = false;

			if(before != null && before instanceof PSeparator)
				cs = true;

			if(after != null && after instanceof PSeparator)
				as = true;

			if(cs && as) {
				setSeparatorStyle(current, "propertiesCompoBeforeSepAfterSep");
			} else if(cs && !as) {
				setSeparatorStyle(current, "propertiesCompoBeforeSepAfterNoSep");
			} else if(!cs && as) {
				setSeparatorStyle(current, "propertiesCompoBeforeNoSepAfterSep");
			} else if(!cs && !as) {
				setSeparatorStyle(current, "propertiesCompoBeforeNoSepAfterNoSep");
			}
		}
	}

	/**
	 * The other three classes are removed before adding the new one, so a node carries at most one
	 * of the four.
	 */
	private void setSeparatorStyle(Node node, String style) {
		if(!node.getStyleClass().contains(style)) {
			clearSeparatorStyles(node);
			node.getStyleClass().add(style);
		}
	}

	private void clearSeparatorStyles(Node node) {
		node.getStyleClass().remove("propertiesCompoBeforeSepAfterSep");
		node.getStyleClass().remove("propertiesCompoBeforeSepAfterNoSep");
		node.getStyleClass().remove("propertiesCompoBeforeNoSepAfterSep");
		node.getStyleClass().remove("propertiesCompoBeforeNoSepAfterNoSep");
	}

	/**
	 * The list order is the order updateCompoVisibility walks. Tooltip and description editors are
	 * appended at the end when first needed.
	 */
	private void createSpecificCompos() {
		compoList = new ArrayList<>();
		compoList.add(ComponentFactory.create(MasterInstanceCompo.class));
		compoList.add(ComponentFactory.create(TooltipCompo.class));
		compoList.add(ComponentFactory.create(WidgetDescriptionCompo.class));
		compoList.add(ComponentFactory.create(ContainerCompo2.class));
	}

	/**
	 * A null index means append. The separator is always placed directly after the editor, and the
	 * listener is added once, since this runs only for editors without a parent.
	 */
	private void insertCompo(Integer inc, PropertiesPane compo) {
		if(inc == null) {
			inc = this.contentBox.getChildren().size();
		}

		compo.getStyleClass().add(COMPO_STYLE_CLASS);
		this.contentBox.getChildren().add(inc, compo);
		PSeparator separator = createSeparator();
		this.contentBox.getChildren().add(inc+1, separator);
		compo.addListener(this.compoListener);
	}

	private PSeparator createSeparator() {
		PSeparator separator = ComponentFactory.create(PSeparator.class);
		separator.getStyleClass().add(SEPARATOR_STYLE_CLASS);
		return separator;
	}

	/**
	 * Returns the first style that is an instance of the type, or null. A null result hides that
	 * palette.
	 */
	private <T extends CssStyle> CssStyle findStyleOfType(List<CssStyle> styles, Class<T> type) {
		for (CssStyle style : styles) {
			if (type.isInstance(style)) {
				return style;
			}
		}

		return null;
	}

	private CssStyle findStyleOfSubtype(List<CssStyle> styles, Class<? extends CssStyle> subType) {
		for (CssStyle style : styles) {
			if (subType.isInstance(style)) {
				return style;
			}
		}

		return null;
	}

	/**
	 * Maps each palette to its editor class. The default branch is not reached by the current
	 * constants.
	 */
	private Class<? extends CssStyleEditor<? extends CssStyle>> getCompoClass(PROPERTY_PALETTE key) {
		switch (key) {
		case POSITION:
			return PositionCompo.class;
		case BACKGROUND:
			return BackgroundCompo.class;
		case ROUND:
			return BorderRadiusProperties.class;
		case SVG_BACKGROUND:
			return SvgBackgroundProperties.class;
		case LAYOUT:
			return LayoutCompo.class;
		case SIZE:
			return SizeCompo.class;
		case TEXT_FONT:
			return StyleInputHelper.class;
		case BORDER:
			return BorderCompo.class;
		case PADDING:
			return PaddingCompo.class;
		case SPACING:
			return SpacingCompo.class;
		case MARGIN:
			return MarginCompo.class;
		case ROTATION:
			return RotationCompo.class;
		case TRANSPARENCY:
			return TransparencyCompo.class;
		case PIJAMA:
			return PijamaCompo.class;
		case STROKE:
			return StrokeCompo.class;
		case BLENDING:
			return BlendingCompo.class;
		case EFFECT:
			return EffectsCompo.class;
		default:
			return null;
		}
	}

	/**
	 * Only the "_refresh_properties_palette" event causes work. It refreshes the editors and then
	 * the header for the current selection, with the handler switched off.
	 */
	@Override
	public void handleChange(PropertyChangeEvent propertyEvent) {

		if (propertyEvent.getPropertyName().equals("_refresh_properties_palette")) {
			compoListener.setEnabled(false);
			refreshProperties(selectedModels);
			refreshSelection(selectedModels);
			compoListener.setEnabled(true);
		}
	}

	/**
	 * The placeholder layout is built on the first model, before the base class handles the
	 * change. This relies on populateContent having created contentBox and compoByPalette.
	 */
	@Override
	public void onModelChanged(EVCProjectModel pModel) {
		if (compoByPalette.isEmpty()) {
			addPaletteCompos();
		}

		super.onModelChanged(pModel);
	}

	/**
	 * Registers one listener per model type. Selection, text editing and path handle changes
	 * refresh the editors, while gradient and gradient index changes only touch the background
	 * editor.
	 */
	@Override
	protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners() {
		HashMap<ModelTypes, List<ChangeListener<?>>> listeners = new HashMap<>();

		// Flushes the background paint when the mutable selection tool is not active and a
		// background editor exists.
		this.listener = (v, o, n) -> {
			IViewer viewer = EditorContext.getInstance().getCurrentViewer();
			boolean isEditMode = false;
			if (viewer != null) {
				isEditMode = viewer.getAdapter(ToolStateModel.class).getRequestedTool() == ToolType.MUTABLE_SELECTION_TOOL;
			}

			if (!isEditMode && this.compoByPalette.get(PROPERTY_PALETTE.BACKGROUND) != null) {
				((BackgroundCompo)getOrCreateCompo(PROPERTY_PALETTE.BACKGROUND)).flushPaint();
			}

			this.compoListener.setEnabled(false);

			// This palette is detached from the previous models before the field is replaced, and
			// re-attached to the new ones at the end.
			for (CanvasComponentModel p : this.selectedModels) {
				p.removeListener(this);
			}

			List<CanvasComponentModel> filteredModels = filterPaletteItems(n);
			this.selectedModels = filteredModels;
			// The handler receives its own copy of the filtered selection.
			this.compoListener.setSelectedModels(new ArrayList<>(filteredModels));

			// rebuildSpecificCompo runs before refreshProperties, because the refresh fills the
			// specific editor it creates.
			if(filteredModels.isEmpty()) {
				showNoSelection(true);
			} else {
				showNoSelection(false);
				rebuildSpecificCompo(filteredModels);
				refreshProperties(filteredModels);
			}
			refreshSelection(filteredModels);

			for (CanvasComponentModel p : selectedModels) {
				p.addListener(this);
			}

			this.compoListener.setEnabled(true);
		};

		listeners.put(ModelTypes.SELECTION, Arrays.asList(listener));

        // Re-merges styles when text editing changes, so the text and font editors follow the edit
        // session. An empty selection is ignored.
        ChangeListener textChangeListener = (v, o, n) -> {
			if(selectedModels.isEmpty()) {
				return;
			}

            this.compoListener.setEnabled(false);
            this.refreshProperties(selectedModels);
            this.compoListener.setEnabled(true);
        };

        listeners.put(ModelTypes.EDITING_TEXT, Arrays.asList(textChangeListener));

        // The handle map is updated even when nothing is selected. The editors are refreshed only
        // when there is a selection.
        PartSelectionModel.SelectionListener handleSelectionListener = (v, o, n) -> {
            pathIndexes.clear();
            pathIndexes.putAll(PartSelectionModel.toPathIndices(n));

            if (selectedModels.isEmpty()) {
                return;
            }

            compoListener.setEnabled(false);
            refreshProperties(selectedModels);
            compoListener.setEnabled(true);
        };

        listeners.put(ModelTypes.PATH_HANDLE, Arrays.asList((ChangeListener) handleSelectionListener));

		// A non-null gradient is converted to a JavaFX paint and pushed to the background editor,
		// which is created if needed. A null gradient is ignored.
		ChangeListener<Gradient> paintListener = (v, o, n) -> {
			if (n != null) {
				BackgroundCompo backgroundCompo = (BackgroundCompo)getOrCreateCompo(PROPERTY_PALETTE.BACKGROUND);
				backgroundCompo.setPaint(ColorUtils.toFxGradient(n, true, 0.0, 0.0));
			}
        };

		listeners.put(ModelTypes.GRADIENT, Arrays.asList(paintListener));

        // Passes the gradient index as an int to the background editor's opacity update.
        ChangeListener<Integer> gradientIndexChangedListener = (v, o, n) -> {
			BackgroundCompo backgroundCompo = (BackgroundCompo)getOrCreateCompo(PROPERTY_PALETTE.BACKGROUND);
			backgroundCompo.updatePaintOpacity(n.intValue());
        };

		listeners.put(ModelTypes.GRADIENT_INDEX, Arrays.asList(gradientIndexChangedListener));

		return listeners;
	}

	@Override
	protected String getStylesheet() {
		return AppPaths.getCssUrl("palette/properties-common.css");
	}

	/**
	 * Creates the editor on first request and swaps it in for its placeholder, keeping its slot.
	 * If no matching placeholder is found, the editor is cached but not in contentBox, so callers
	 * using indexOf get -1 and fall back to the top.
	 */
	@SuppressWarnings("unchecked")
	protected CssStyleEditor<? extends CssStyle> getOrCreateCompo(PROPERTY_PALETTE key) {
		CssStyleEditor<? extends CssStyle> compo = compoByPalette.get(key);
		if (compo == null) {
			compo = ComponentFactory.create(getCompoClass(key));
			((Node)compo).getStyleClass().add(COMPO_STYLE_CLASS);
			compoByPalette.put(key, compo);

			List<Node> items = contentBox.getChildren();
			for (int i = 0; i < items.size(); ++i) {
				Node node = items.get(i);
				// Insert the node in the same place the placeholder was
				if (node instanceof PlaceholderRegion && ((PlaceholderRegion)node).getPaletteName().equals(key.getName())) {
					contentBox.getChildren().set(i, (Node)compo);
					((PropertiesPane)compo).addListener(this.compoListener);
					break;
				}
			}
		}
		return compo;
	}

	@Override
	public PalettesEnum getPaletteType() {
		return PalettesEnum.PROPERTIES;
	}

	/**
	 * Invisible marker that reserves an editor's slot. Being invisible, it counts as no content
	 * when separators are hidden.
	 */
	private static class PlaceholderRegion extends Region {
	    String paletteName;

	    public PlaceholderRegion(String paletteName) {
	        this.paletteName = paletteName;
	        this.setVisible(false);
        }

        public String getPaletteName() {
	        return paletteName;
        }
    }
}
