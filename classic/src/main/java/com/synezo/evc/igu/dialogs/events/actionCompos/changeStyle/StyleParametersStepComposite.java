/*
 * Builds the style-options step of an event action: a row of toggle buttons above a scrollable
 * panel of collapsible sections, with one section per kind of CSS style a graphical look can
 * carry. onLoad first builds an editor for each style kind found in the action's saved styles and
 * reparents it into its section. It then walks the look's own styles. For each kind it either
 * fills the existing editor with the matching saved style and links its section to a button, or
 * only reveals the button with a selection listener. sectionsByType, editorsByType and
 * selectionListeners are the shared state, and clearSections resets the buttons and listeners
 * before each refill. onSave gathers copies of the styles held by editors whose buttons are
 * selected and whose style types the look also carries.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundComposite;
import com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundEventCompoCompact;
import com.synezo.evc.igu.dialogs.events.styleCompos.BorderEventCompo;
import com.synezo.evc.igu.dialogs.events.styleCompos.LayoutDataComposite;
import com.synezo.evc.igu.dialogs.events.styleCompos.LightTextEventCompo;
import com.synezo.evc.igu.dialogs.events.styleCompos.PaddingEventCompo;
import com.synezo.evc.igu.dialogs.events.styleCompos.SVGBackgroundEventCompo;
import com.synezo.evc.igu.dialogs.events.styleCompos.ShadowEventCompo;
import com.synezo.evc.igu.dialogs.events.styleCompos.SpacingStyleComposite;
import com.synezo.evc.igu.dialogs.events.styleCompos.TransparencyInfoComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ShadowCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SpacingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextStyleEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PijamaStylePalette;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.scroll.ScrollPolicy;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class StyleParametersStepComposite extends AbstractActionComposite {
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.p";

	/**
	 * Loaded once per class with the locale current at class load; button captions come from this
	 * bundle, while section titles come from Messages2.
	 */
	private static ResourceBundle RESOURCES = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * A button may drive more than one section: backgroundButton is registered for both BACKGROUND
	 * and PIJAMA, and borderButton for both BORDER and BORDERLINE.
	 */
	private PButton backgroundButton;
	private PButton borderButton;
	private PButton transparencyButton;
	private PButton paddingButton;
	private PButton shadowButton;
	private PButton textButton;
	private PButton spacingButton;
	private PButton svgOverlayButton;

	/**
	 * Each editor stays null until its create method runs; createMissingEditors treats null as
	 * "not built yet", so each editor is built at most once per instance.
	 */
	StyleProvider backgroundEditor;
	StyleProvider svgOverlayEditor;
	StyleProvider borderEditor;
	StyleProvider paddingEditor;
	StyleProvider pijamaEditor;
	StyleProvider shadowEditor;
	StyleProvider spacingEditor;
	StyleProvider textEditor;
	StyleProvider transparencyEditor;
	StyleProvider borderLineEditor;

	/**
	 * optionsPanel holds every section root in a wrapping row layout, and buttonRow holds the
	 * style buttons above the scroll pane.
	 */
	private PComposite optionsPanel;
	private PComposite buttonRow;

	/**
	 * Taken from the current project at construction time; only the background editor receives it.
	 */
	private EVCProjectModel projectModel;
	private ScrollableComposite2 scrollPane;

	/**
	 * Maps each kind to (section root, content panel) and is filled once by addStyleSections. The
	 * root is what gets shown or hidden, and the content panel is where the editor is reparented.
	 */
	private final HashMap<StyleKind, Pair<PComposite, PComposite>> sectionsByType = new HashMap();

	/**
	 * Maps each kind to (button, editor). An entry exists only after that kind's create method has
	 * run, and each update method checks for it to choose between filling the editor and only
	 * showing the button.
	 */
	private final HashMap<StyleKind, Pair<PButton, StyleProvider>> editorsByType = new HashMap();

	/**
	 * Records every selection listener this class attaches, paired with its control. clearSections
	 * detaches them all, and collectSelectedStyles walks this list to find which buttons are in
	 * play.
	 */
	private final List<Pair<Control, SelectionListener>> selectionListeners = new ArrayList();

	/**
	 * The action's saved styles from the last load; onLoad replaces a null list with an empty one,
	 * and hasCurrentStyle searches this list.
	 */
	private List<CssStyle> currentStyles = new ArrayList();

	/**
	 * The look loaded last; onLoad compares it by identity to detect a change of model.
	 */
	private GraphicalLook currentLook;

	/**
	 * buildControls must run before addStyleSections, because the sections are added into
	 * optionsPanel, which buildControls creates.
	 */
	public StyleParametersStepComposite(PComposite parent, int style, int padding) {
		super(parent, style, padding, ThemeVariant.ULTRALIGHT_EVENTS);

		this.projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		buildControls();
		addStyleSections();
	}

	private void buildControls() {

		// The outer grid has one column: buttonRow in the first row and the scroll pane below it.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setLayout(new GridLayout());
		((GridLayout)getLayout()).marginHeight = 0;
		((GridLayout)getLayout()).marginWidth = 0;
		((GridLayout)getLayout()).verticalSpacing = 0;

		this.buttonRow = new PComposite(this);
		this.buttonRow.setLayout(new RowLayout());
		((RowLayout)this.buttonRow.getLayout()).marginHeight = 0;
		((RowLayout)this.buttonRow.getLayout()).marginWidth = 0;
		((RowLayout)this.buttonRow.getLayout()).marginLeft = 2;
		((RowLayout)this.buttonRow.getLayout()).marginTop = 10;
		((RowLayout)this.buttonRow.getLayout()).spacing = 10;
		this.buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

		// Every style button starts hidden and excluded from the row layout, so it takes no space
		// until a show or link method sets exclude to false and makes it visible.
		this.backgroundButton = new PButton(this.buttonRow, 32);
		this.backgroundButton.setText(RESOURCES.getString("background"));
		this.backgroundButton.setData("style", "BackgroundStyle");
		this.backgroundButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.backgroundButton");

		this.backgroundButton.setVisible(false);
		this.backgroundButton.setLayoutData(new RowData());
		((RowData)this.backgroundButton.getLayoutData()).exclude = true;

		this.svgOverlayButton = new PButton(this.buttonRow, 32);
		this.svgOverlayButton.setText(RESOURCES.getString("svgOverlay"));
		this.svgOverlayButton.setData("style", "SVGBackgroundStyle");
		this.svgOverlayButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.svgOverlayButton");

		this.svgOverlayButton.setVisible(false);
		this.svgOverlayButton.setLayoutData(new RowData());
		((RowData)this.svgOverlayButton.getLayoutData()).exclude = true;

		this.borderButton = new PButton(this.buttonRow, 32);
		this.borderButton.setText(RESOURCES.getString("border"));
		this.borderButton.setData("style", "BorderStyle");
		this.borderButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.borderButton");

		this.borderButton.setVisible(false);
		this.borderButton.setLayoutData(new RowData());
		((RowData)this.borderButton.getLayoutData()).exclude = true;

		this.transparencyButton = new PButton(this.buttonRow, 32);
		this.transparencyButton.setText(RESOURCES.getString("transparency"));
		this.transparencyButton.setData("style", "BackgroundStyle");
		this.transparencyButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.transparencyButton");

		this.transparencyButton.setVisible(false);
		this.transparencyButton.setLayoutData(new RowData());
		((RowData)this.transparencyButton.getLayoutData()).exclude = true;

		this.paddingButton = new PButton(this.buttonRow, 32);
		this.paddingButton.setText(RESOURCES.getString("padding"));
		this.paddingButton.setData("style", "PaddingStyle");
		this.paddingButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.paddingButton");

		this.paddingButton.setVisible(false);
		this.paddingButton.setLayoutData(new RowData());
		((RowData)this.paddingButton.getLayoutData()).exclude = true;

		this.shadowButton = new PButton(this.buttonRow, 32);
		this.shadowButton.setText(RESOURCES.getString("shadow"));
		this.shadowButton.setData("style", "RotationStyle");
		this.shadowButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.shadowButton");

		this.shadowButton.setVisible(false);
		this.shadowButton.setLayoutData(new RowData());
		((RowData)this.shadowButton.getLayoutData()).exclude = true;

		this.textButton = new PButton(this.buttonRow, 32);
		this.textButton.setText(RESOURCES.getString("text"));
		this.textButton.setData("style", "TextStyle");
		this.textButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.textButton");

		this.textButton.setVisible(false);
		this.textButton.setLayoutData(new RowData());
		((RowData)this.textButton.getLayoutData()).exclude = true;

		this.spacingButton = new PButton(this.buttonRow, 32);
		this.spacingButton.setText(RESOURCES.getString("spacing"));
		this.spacingButton.setData("style", "SpacingStyle");
		this.spacingButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleParametersStepComposite.spacingButton");

		this.spacingButton.setVisible(false);
		this.spacingButton.setLayoutData(new RowData());
		((RowData)this.spacingButton.getLayoutData()).exclude = true;

		// The vertical scroll bar is always shown. The pane grabs horizontal space but not
		// vertical space, so its height comes from the heightHint set in relayoutSections.
		this.scrollPane = new ScrollableComposite2(this);
		this.scrollPane.getVerticalScrollBar().setPolicy(ScrollPolicy.ALWAYS);
		this.scrollPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.scrollPane.getVerticalScrollBar().setThumbColor(ThemeResources.colorHexB2B2B4);

		((GridLayout)getLayout()).marginWidth = 17;
		((GridLayout)getLayout()).marginHeight = 0;

		// wrap lets sections flow onto a new row when the panel is too narrow, pack sizes each
		// section to its preferred size, and fill gives the controls in one row the same height.
		this.optionsPanel = new PComposite(this.scrollPane.getContents(), 0);
		this.optionsPanel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		this.optionsPanel.setLayout(new RowLayout());
		((RowLayout)this.optionsPanel.getLayout()).marginHeight = 0;
		((RowLayout)this.optionsPanel.getLayout()).marginWidth = 0;
		((RowLayout)this.optionsPanel.getLayout()).marginLeft = 0;
		((RowLayout)this.optionsPanel.getLayout()).marginTop = 0;
		((RowLayout)this.optionsPanel.getLayout()).marginRight = 0;
		((RowLayout)this.optionsPanel.getLayout()).marginBottom = 0;
		((RowLayout)this.optionsPanel.getLayout()).spacing = 0;
		((RowLayout)this.optionsPanel.getLayout()).wrap = true;
		((RowLayout)this.optionsPanel.getLayout()).pack = true;
		((RowLayout)this.optionsPanel.getLayout()).justify = false;
		((RowLayout)this.optionsPanel.getLayout()).fill = true;

		// Makes optionsPanel the scrolled content, so the sections scroll while the button row
		// stays fixed.
		this.scrollPane.setContent(this.optionsPanel);
	}

	/**
	 * The call order sets the order of the sections in the panel. BACKGROUND and PIJAMA share a
	 * title key, and so do BORDER and BORDERLINE, since each pair is shown under the same button.
	 */
	private void addStyleSections() {
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.0"), StyleKind.BACKGROUND);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.0"), StyleKind.PIJAMA);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.7"), StyleKind.SVG_OVERLAY);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.2"), StyleKind.BORDER);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.2"), StyleKind.BORDERLINE);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.1"), StyleKind.TRANSPARENCY);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.4"), StyleKind.PADDING);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.3"), StyleKind.SHADOW);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.6"), StyleKind.TEXT);
		addSection(this.optionsPanel, Messages2.getMessage("StyleParametersStepComposite.5"), StyleKind.SPACING);
	}

	// Builds root -> bordered container -> content; editors are later reparented into content.
	private void addSection(PComposite parent, String title, StyleKind sectionId) {
		// The root starts hidden and excluded from the row layout; only linkSectionToButton makes
		// it take space again.
		PComposite root = new PComposite(parent, 0);

		GridLayout rootLayout = new GridLayout(1, false);
		rootLayout.marginHeight = 0;
		rootLayout.marginWidth = 0;
		rootLayout.horizontalSpacing = 10;
		rootLayout.marginLeft = 5;
		rootLayout.marginRight = 5;
		rootLayout.marginTop = 10;
		rootLayout.verticalSpacing = 3;

		root.setLayout(rootLayout);
		root.setLayoutData(new RowData());
		root.setVisible(false);
		((RowData)root.getLayoutData()).exclude = true;

		// The container's one-pixel margins leave its background colour showing around the content
		// panel as a thin frame.
		PComposite contentContainer = new PComposite(root, 0);
		contentContainer.setBackground(ThemeResources.colorHexDCE0E0);

		GridLayout containerLayout = new GridLayout(1, false);
		containerLayout.marginHeight = 1;
		containerLayout.marginWidth = 1;
		containerLayout.horizontalSpacing = 0;

		contentContainer.setLayout(containerLayout);

		PComposite content = new PComposite(contentContainer, 0);

		// Two columns for the editor's controls; the heightHint below fixes the content height at
		// 130 pixels for every section.
		GridLayout contentLayout = new GridLayout(2, false);
		contentLayout.marginHeight = 10;
		contentLayout.marginWidth = 10;
		contentLayout.marginRight = 0;
		contentLayout.horizontalSpacing = 0;
		contentLayout.verticalSpacing = 3;

		content.setLayout(contentLayout);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)content.getLayoutData()).heightHint = 130;

		// The label is created after the container, so in the one-column root grid the title sits
		// below the framed box.
		PLabel label = new PLabel(root);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		label.setText(title);

		// Editors are later reparented into content. This nesting is why the other methods reach a
		// section root from an editor with getParent() three times: editor to content, to
		// container, to root.
		this.sectionsByType.put(sectionId, new Pair(root, content));
	}

	/**
	 * Scans the keys with equals and returns null for a kind that was never added. Every kind used
	 * by the create methods is added in addStyleSections, so those lookups find a section.
	 */
	Pair<PComposite, PComposite> findSection(StyleKind sectionId) {
		for (StyleKind key : this.sectionsByType.keySet()) {
			if (key.equals(sectionId)) {
				return (Pair)this.sectionsByType.get(key);
			}
		}
		return null;
	}

	/**
	 * Built under the scroll pane and then reparented into the BACKGROUND content panel. It also
	 * gets an ImageChangeListener bound to this step, and is registered under backgroundButton so
	 * the update method finds it.
	 */
	void createBackgroundEditor() {
		this.backgroundEditor = new BackgroundEventCompoCompact(this.scrollPane, this.projectModel, true, true, true);

		Pair<PComposite, PComposite> section = findSection(StyleKind.BACKGROUND);

		((PComposite)this.backgroundEditor).setParent((Composite)section.second);
		((BackgroundEventCompoCompact)this.backgroundEditor).addPropertyChangeListener(new ImageChangeListener(this));

		this.editorsByType.put(StyleKind.BACKGROUND, new Pair(this.backgroundButton, this.backgroundEditor));
	}

	/**
	 * Example: the look has background b and the saved styles hold another background b2. The
	 * editor shows b2, and since b2 differs from b, the section opens with its button selected.
	 * With no saved background, b itself is shown and the section opens only if hasCurrentStyle(b)
	 * holds.
	 */
	private void updateBackgroundStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.BACKGROUND);

		if (editorInfo != null) {
			BackgroundStyle bgStyle = (BackgroundStyle)findMatchingStyle(initialStyle, current);
			// Writes the look's image flag onto the matched object, which may be an element of the
			// saved list rather than a fresh copy.
			bgStyle.setCanHaveImage(((BackgroundStyle)initialStyle).canHaveImage());
			((BackgroundCompo)editorInfo.second).setStyle(bgStyle);
			linkSectionToButton(this.backgroundButton, (PComposite)editorInfo.second, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!bgStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			// No background editor exists yet, so only the button is revealed and given a
			// listener.
			showBackgroundButton(this.backgroundButton, initialStyle, current);
		}
	}

	/**
	 * The listener is built with the look's style and the saved list, and is recorded so
	 * clearSections can detach it on the next load.
	 */
	private void showBackgroundButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		BackgroundSelectionListener listener = new BackgroundSelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	void createSvgOverlayEditor()
	{
		this.svgOverlayEditor = new SVGBackgroundEventCompo(this.scrollPane);

		// The SVG content panel gets a top margin of 3 instead of the 10 set in addSection.
		Pair<PComposite, PComposite> section = findSection(StyleKind.SVG_OVERLAY);
		((GridLayout)section.second.getLayout()).marginTop = 3;
		((PComposite)this.svgOverlayEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.SVG_OVERLAY, new Pair(this.svgOverlayButton, this.svgOverlayEditor));
	}

	private void updateSvgOverlayStyle(CssStyle initialStyle, List<CssStyle> current)
	{
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.SVG_OVERLAY);

		if (editorInfo != null) {
			SVGBackgroundStyle aux = (SVGBackgroundStyle)findMatchingStyle(initialStyle, current);
			// Only an SVG style fills the editor and links the section; otherwise nothing is shown
			// for this kind and the button stays hidden.
			if (aux.isSvg()) {
				((SVGBackgroundEventCompo)this.svgOverlayEditor).setColor(aux.getFill(), aux.hasColor());
				linkSectionToButton(this.svgOverlayButton, (PComposite)this.svgOverlayEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
						!aux.equals(initialStyle) || hasCurrentStyle(initialStyle));
			}
		} else {
			showSvgOverlayButton(this.svgOverlayButton, initialStyle, current);
		}
	}

	private void showSvgOverlayButton(PButton button, CssStyle initialStyle, List<CssStyle> current)
	{
		SVGBackgroundStyle aux = (SVGBackgroundStyle)findMatchingStyle(initialStyle, current);
		// The same SVG check guards the button-only path, so a non-SVG overlay style never reveals
		// svgOverlayButton.
		if (aux.isSvg()) {
			((RowData)button.getLayoutData()).exclude = false;
			button.setVisible(true);

			SvgOverlaySelectionListener listener = new SvgOverlaySelectionListener(this, initialStyle, current, button);
			button.addSelectionListener(listener);

			this.selectionListeners.add(new Pair(button, listener));
		}
	}

	void createBorderEditor() {
		this.borderEditor = new BorderEventCompo(this.scrollPane, true);

		Pair<PComposite, PComposite> section = findSection(StyleKind.BORDER);
		((GridLayout)section.second.getLayout()).marginTop = 3;
		((PComposite)this.borderEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.BORDER, new Pair(this.borderButton, this.borderEditor));
	}

	private void updateBorderStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.BORDER);
		if (editorInfo != null) {
			// The uniform-border mode and the corner-radius visibility come from the look's own
			// style, while the edited values come from the matched style.
			BorderStyle borderStyle = (BorderStyle)findMatchingStyle(initialStyle, current);

			((BorderComposite)this.borderEditor).setSingleBorderMode(((BorderStyle)initialStyle).isUniform());
			((BorderComposite)this.borderEditor).setRoundedVisible(((BorderStyle)initialStyle).getHasCornerRadius());
			((BorderComposite)this.borderEditor).setBorderStyle(borderStyle);

			linkSectionToButton(this.borderButton, (PComposite)this.borderEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!borderStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			showBorderButton(this.borderButton, initialStyle, current);
		}
	}

	private void showBorderButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		BorderSelectionListener listener = new BorderSelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	/**
	 * Padding, shadow, spacing, text and transparency editors follow the same pattern: built under
	 * the scroll pane, reparented into their section's content panel, and registered with their
	 * own button.
	 */
	void createPaddingEditor() {
		this.paddingEditor = new PaddingEventCompo(this.scrollPane);

		Pair<PComposite, PComposite> section = findSection(StyleKind.PADDING);
		((PComposite)this.paddingEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.PADDING, new Pair(this.paddingButton, this.paddingEditor));
	}

	private void updatePaddingStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.PADDING);

		if (editorInfo != null) {
			PaddingStyle paddingStyle = (PaddingStyle)findMatchingStyle(initialStyle, current);

			((PaddingCompo)this.paddingEditor).applyPadding(paddingStyle);

			linkSectionToButton(this.paddingButton, (PComposite)this.paddingEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!paddingStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			showPaddingButton(this.paddingButton, initialStyle, current);
		}
	}

	private void showPaddingButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		PaddingSelectionListener listener = new PaddingSelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	void createPijamaEditor() {
		this.pijamaEditor = new LayoutDataComposite(this.scrollPane);

		Pair<PComposite, PComposite> section = findSection(StyleKind.PIJAMA);
		((PComposite)this.pijamaEditor).setParent((Composite)section.second);

		// Registered under backgroundButton, so the BACKGROUND and PIJAMA sections toggle with the
		// same button, and clearSections resets that button through both entries.
		this.editorsByType.put(StyleKind.PIJAMA, new Pair(this.backgroundButton, this.pijamaEditor));
	}

	private void updatePijamaStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.PIJAMA);

		if (editorInfo != null) {
			PijamaStyle pijamaStyle = (PijamaStyle)findMatchingStyle(initialStyle, current);

			((PijamaStylePalette)this.pijamaEditor).setPijamaStyle(pijamaStyle);

			// If both the background and pijama sections are linked, backgroundButton gets one
			// toggle listener per section, and a single click flips both.
			linkSectionToButton(this.backgroundButton, (PComposite)this.pijamaEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!pijamaStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			showPijamaButton(this.backgroundButton, initialStyle, current);
		}
	}

	private void showPijamaButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		PijamaSelectionListener listener = new PijamaSelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	void createShadowEditor() {
		this.shadowEditor = new ShadowEventCompo(this.scrollPane);

		Pair<PComposite, PComposite> section = findSection(StyleKind.SHADOW);
		((PComposite)this.shadowEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.SHADOW, new Pair(this.shadowButton, this.shadowEditor));
	}

	private void updateShadowStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.SHADOW);

		if (editorInfo != null) {
			// Both shadow flags are copied from the look's style onto the matched object before it
			// reaches the editor, so the editor shows only the shadow kinds the element supports.
			EffectStyle shadowStyle = (EffectStyle)findMatchingStyle(initialStyle, current);
			shadowStyle.setHasBoxShadow(((EffectStyle)initialStyle).hasBoxShadow());
			shadowStyle.setHasTextShadow(((EffectStyle)initialStyle).hasTextShadow());

			((ShadowCompo)this.shadowEditor).setShadowStyle(shadowStyle);

			linkSectionToButton(this.shadowButton, (PComposite)this.shadowEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!shadowStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			showShadowButton(this.shadowButton, initialStyle, current);
		}
	}

	private void showShadowButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		ShadowSelectionListener listener = new ShadowSelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	void createSpacingEditor() {
		this.spacingEditor = new SpacingStyleComposite(this.scrollPane);

		Pair<PComposite, PComposite> section = findSection(StyleKind.SPACING);
		((PComposite)this.spacingEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.SPACING, new Pair(this.spacingButton, this.spacingEditor));
	}

	private void updateSpacingStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.SPACING);

		if (editorInfo != null) {
			SpacingStyle spacingStyle = (SpacingStyle)findMatchingStyle(initialStyle, current);

			((SpacingCompo)this.spacingEditor).setSpacingStyle(spacingStyle);

			linkSectionToButton(this.spacingButton, (PComposite)this.spacingEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!spacingStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			showSpacingButton(this.spacingButton, initialStyle, current);
		}
	}

	private void showSpacingButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		SpacingSelectionListener listener = new SpacingSelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	void createTextEditor() {
		this.textEditor = new LightTextEventCompo(this.scrollPane, false);

		Pair<PComposite, PComposite> section = findSection(StyleKind.TEXT);
		((PComposite)this.textEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.TEXT, new Pair(this.textButton, this.textEditor));
	}

	/**
	 * initialStyle is the (font, text) pair matched in updateFromLook. Line height is enabled only
	 * for multi-line RichText models; every other model, including single-line RichText, gets it
	 * turned off.
	 */
	private void updateTextStyle(Pair<CssStyle, CssStyle> initialStyle, boolean differentFontLineStyles, AbstractModel model) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.TEXT);

		if (editorInfo != null) {
			List models = new ArrayList();
			models.add((GraphicalLook)model);

			if ((model instanceof RichText) && 
					(!((RichText)model).isSingleLine())) {
				((TextStyle)initialStyle.second).setHasLineHeight(true);
			} else {
				((TextStyle)initialStyle.second).setHasLineHeight(false);
			}

			((TextStyleEditor)this.textEditor).applyStyles((TextStyle)initialStyle.second, (FontStyle)initialStyle.first, models);

			// The section opens whenever the look's text style differs from the saved one.
			// Otherwise it opens only when both the font and the text styles pass hasCurrentStyle;
			// for example, a saved font with no matching saved text style leaves it closed.
			linkSectionToButton(this.textButton, (PComposite)this.textEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					differentFontLineStyles ? true : !hasCurrentStyle(initialStyle.first) ? false : hasCurrentStyle(initialStyle.second));
		} else {
			showTextButton(this.textButton, initialStyle, model);
		}
	}

	private void showTextButton(PButton button, Pair<CssStyle, CssStyle> initialStyle, AbstractModel model) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		// Unlike the other listeners, this one receives the model and the font/text pair rather
		// than the saved list.
		TextSelectionListener listener = new TextSelectionListener(this, model, initialStyle, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	void createTransparencyEditor() {
		this.transparencyEditor = new TransparencyInfoComposite(this.scrollPane);

		Pair<PComposite, PComposite> section = findSection(StyleKind.TRANSPARENCY);
		((PComposite)this.transparencyEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.TRANSPARENCY, new Pair(this.transparencyButton, this.transparencyEditor));
	}

	private void updateTransparencyStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.TRANSPARENCY);

		if (editorInfo != null) {
			TransparencyStyle transparencyStyle = (TransparencyStyle)findMatchingStyle(initialStyle, current);

			((TransparencyComposite)this.transparencyEditor).setStyle(transparencyStyle);

			linkSectionToButton(this.transparencyButton, (PComposite)this.transparencyEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!transparencyStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			showTransparencyButton(this.transparencyButton, initialStyle, current);
		}
	}

	private void showTransparencyButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		TransparencySelectionListener listener = new TransparencySelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	void createBorderLineEditor() {
		this.borderLineEditor = new BackgroundComposite(this.scrollPane, false);

		Pair<PComposite, PComposite> section = findSection(StyleKind.BORDERLINE);
		((PComposite)this.borderLineEditor).setParent((Composite)section.second);

		this.editorsByType.put(StyleKind.BORDERLINE, new Pair(this.borderButton, this.borderLineEditor));
	}

	private void updateBorderLineStyle(CssStyle initialStyle, List<CssStyle> current) {
		Pair<PButton, StyleProvider> editorInfo = (Pair)this.editorsByType.get(StyleKind.BORDERLINE);

		if (editorInfo != null) {
			// Separation lines use a LineCompo, with markers hidden, for their border instead of
			// the full border editor.
			BorderStyle borderStyle = (BorderStyle)findMatchingStyle(initialStyle, current);
			((LineCompo)this.borderLineEditor).setBorderStyle(borderStyle);
			((LineCompo)this.borderLineEditor).setMarkersVisible(false);

			// Shares borderButton with the regular border section; only one of the two is filled
			// per load, chosen by whether the model is a SeparationLine.
			linkSectionToButton(this.borderButton, (PComposite)this.borderLineEditor, (PComposite)((PComposite)editorInfo.second).getParent().getParent().getParent(), 
					!borderStyle.equals(initialStyle) || hasCurrentStyle(initialStyle));
		} else {
			showBorderLineButton(this.borderButton, initialStyle, current);
		}
	}

	private void showBorderLineButton(PButton button, CssStyle initialStyle, List<CssStyle> current) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);

		BorderlineSelectionListener listener = new BorderlineSelectionListener(this, initialStyle, current, button);
		button.addSelectionListener(listener);

		this.selectionListeners.add(new Pair(button, listener));
	}

	/**
	 * contentPanel is the section root. The button is cleared and the section excluded by default;
	 * forceOpen flips both. Trace: after setSelection(false), exclude becomes true, and with
	 * forceOpen it turns false and the button is selected, so the root shows.
	 */
	private void linkSectionToButton(PButton button, PComposite editor, PComposite contentPanel, boolean forceOpen) {
		((RowData)button.getLayoutData()).exclude = false;
		button.setVisible(true);
		button.setSelection(false);

		RowData layout = (RowData)contentPanel.getLayoutData();
		layout.exclude = (!button.getSelection());

		if (forceOpen) {
			layout.exclude = (!layout.exclude);
			button.setSelection(true);
		}

		contentPanel.setVisible(!layout.exclude);

		VisibilityToggleListener toggle = new VisibilityToggleListener(this, contentPanel, button);
		// The "resizeListener" data flag ensures each editor gets only one resize listener even
		// though this method runs on every load. The toggle listener is added every time, which is
		// why clearSections detaches the earlier ones first.
		if (editor.getData("resizeListener") == null) {
			editor.addControlListener(new ControlResizeListener(this));
			editor.setData("resizeListener", Boolean.TRUE);
		}
		button.addSelectionListener(toggle);

		this.selectionListeners.add(new Pair(button, toggle));
	}

	/**
	 * Returns the first candidate whose runtime class equals reference.getStyleClass(), and falls
	 * back to the reference itself when the list is null or has no match. Example: for a look
	 * PaddingStyle p with saved [BorderStyle q], the result is p.
	 */
	CssStyle findMatchingStyle(CssStyle reference, List<CssStyle> candidates) {
		if (candidates != null) {
			for (CssStyle candidate : candidates) {
				if (candidate.getClass().equals(reference.getStyleClass())) {
					return candidate;
				}
			}
		}
		return reference;
	}

	/**
	 * True only when the saved list holds a style of the reference's style class that also equals
	 * the reference; a null list gives false.
	 */
	private boolean hasCurrentStyle(CssStyle reference) {
		if (this.currentStyles != null) {
			for (CssStyle s : this.currentStyles) {
				if ((s.getClass().equals(reference.getStyleClass())) && 
						(s.equals(reference))) return true;
			}
		}
		return false;
	}

	/**
	 * Detaches every recorded listener first, so listeners holding the previous load's styles
	 * cannot fire after a refill. Then every registered editor's button is cleared and its section
	 * root hidden and excluded.
	 */
	private void clearSections() {
		for (Pair<Control, SelectionListener> listener : this.selectionListeners) {
			((PButton)listener.first).removeSelectionListener(listener.second);
		}
		this.selectionListeners.clear();
		for (Pair<PButton, StyleProvider> editor : this.editorsByType.values()) {
			editor.first.setVisible(false);
			((RowData)editor.first.getLayoutData()).exclude = true;
			editor.first.setSelection(false);
			((PComposite)editor.second).getParent().getParent().getParent().setVisible(false);
			((RowData)((PComposite)editor.second).getParent().getParent().getParent().getLayoutData()).exclude = true;
		}
		// The eight buttons are also reset directly, which covers buttons that were revealed
		// without an editor and so have no editorsByType entry.
		this.backgroundButton.setVisible(false);
		this.svgOverlayButton.setVisible(false);
		this.borderButton.setVisible(false);
		this.transparencyButton.setVisible(false);
		this.paddingButton.setVisible(false);
		this.shadowButton.setVisible(false);
		this.textButton.setVisible(false);
		this.spacingButton.setVisible(false);

		((RowData)this.backgroundButton.getLayoutData()).exclude = true;
		((RowData)this.svgOverlayButton.getLayoutData()).exclude = true;
		((RowData)this.borderButton.getLayoutData()).exclude = true;
		((RowData)this.transparencyButton.getLayoutData()).exclude = true;
		((RowData)this.paddingButton.getLayoutData()).exclude = true;
		((RowData)this.shadowButton.getLayoutData()).exclude = true;
		((RowData)this.textButton.getLayoutData()).exclude = true;
		((RowData)this.spacingButton.getLayoutData()).exclude = true;
	}

	/**
	 * Redraw stays off while sections are cleared and refilled, so the many visibility changes
	 * paint once at the end. The styles come from the look, the matches from the saved list, and
	 * each look style is routed to at most one update method by the else-if chain.
	 */
	private void updateFromLook(AbstractModel model, List<CssStyle> initialStyles, List<CssStyle> current) {
		setRedraw(false);
		clearSections();

		boolean differentFontLineStyles = false;
		// Holds (font, text) across the loop, because the text section needs both styles and they
		// can appear in any order.
		Pair textConfig = new Pair(null, null);
		for (CssStyle style : initialStyles) {
			if ((style instanceof TextStyle)) {
				if (((TextStyle)style).isHasText()) {
					textConfig.second = findMatchingStyle(style, current);
					// A saved text style that differs from the look's forces the text section open
					// later.
					if (!((CssStyle)textConfig.second).equals(style))
						differentFontLineStyles = true;
				}
			}
			else if ((style instanceof FontStyle)) {
				if (((FontStyle)style).isHasFont()) {
					textConfig.first = findMatchingStyle(style, current);
				}
			}
			else if (((style instanceof BackgroundStyle)) && (((BackgroundStyle)style).canHaveBackground())) {
				updateBackgroundStyle(style, current);
			}
			else if ((style instanceof SVGBackgroundStyle)) {
				updateSvgOverlayStyle(style, current);
			}
			else if ((style instanceof PijamaStyle)) {
				updatePijamaStyle(style, current);
			}
			else if (((style instanceof TransparencyStyle)) && (((TransparencyStyle)style).canHaveTransparency())) {
				updateTransparencyStyle(style, current);
			}
			else if (((style instanceof BorderStyle)) && (((BorderStyle)style).getHasBorder())) {
				// Separation lines use the line editor for their border; every other model uses
				// the full border editor.
				if ((model instanceof SeparationLine)) updateBorderLineStyle(style, current); else
					updateBorderStyle(style, current);
			}
			else if (((style instanceof PaddingStyle)) && (((PaddingStyle)style).getHasPadding())) {
				updatePaddingStyle(style, current);
			}
			else if ((style instanceof EffectStyle)) {
				updateShadowStyle(style, current);
			}
			else if ((style instanceof SpacingStyle)) {
				updateSpacingStyle(style, current);
			}
		}
		// The text section is updated only when the look supplies both a font and a text style
		// with their flags set.
		if ((textConfig.first != null) && 
				(textConfig.second != null)) {
			updateTextStyle(textConfig, differentFontLineStyles, model);
		}

		relayoutSections();
		setRedraw(true);
	}

	/**
	 * onLoad passes the action's saved styles here, not the look's, so editors are built only for
	 * kinds the action already stores. Kinds present only in the look take the button-only path in
	 * updateFromLook.
	 */
	private void createMissingEditors(AbstractModel model, List<CssStyle> initialStyles) {
		setRedraw(false);
		for (CssStyle style : initialStyles) {
			// Both text and font styles map to the single text editor, which is built on whichever
			// of them comes first.
			if (((style instanceof TextStyle) || (style instanceof FontStyle)) && (this.textEditor == null)) {
				createTextEditor();
			}
			else if (((style instanceof BackgroundStyle)) && (((BackgroundStyle)style).canHaveBackground()) && (this.backgroundEditor == null)) {
				createBackgroundEditor();
			}
			else if ((style instanceof SVGBackgroundStyle) && (this.svgOverlayEditor == null)) {
				createSvgOverlayEditor();
			}
			else if ((style instanceof PijamaStyle) && (this.pijamaEditor == null)) {
				createPijamaEditor();
			}
			else if (((style instanceof TransparencyStyle)) && (((TransparencyStyle)style).canHaveTransparency()) && (this.transparencyEditor == null)) {
				createTransparencyEditor();
			}
			else if (((style instanceof BorderStyle)) && (((BorderStyle)style).getHasBorder())) {
				// The model decides which border editor is built; each is built at most once, so a
				// later load of another model kind can add the other.
				if (model instanceof SeparationLine) { if (this.borderLineEditor == null) createBorderLineEditor(); }
				else if (this.borderEditor == null) createBorderEditor();
			}
			else if (((style instanceof PaddingStyle)) && (((PaddingStyle)style).getHasPadding()) && (this.paddingEditor == null)) {
				createPaddingEditor();
			}
			else if ((style instanceof EffectStyle) && (this.shadowEditor == null)) {
				createShadowEditor();
			}
			else if ((style instanceof SpacingStyle) && (this.spacingEditor == null)) {
				createSpacingEditor();
			}
		}
		setRedraw(true);
	}

	/**
	 * Checks only the direct children, which are the section roots, and returns true as soon as
	 * one is visible.
	 */
	private boolean hasVisibleChild(PComposite composite) {
		boolean result = false;

		for (Control c : composite.getChildren()) {
			if (c.isVisible()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * With any section visible, the scroll pane is fixed at 176 pixels high; otherwise its height
	 * hint is reset to -1 so it sizes to its content. The parent is then laid out with all
	 * descendants before the button row and the options panel.
	 */
	public void relayoutSections() {
		if (hasVisibleChild(this.optionsPanel))
			((GridData)this.scrollPane.getLayoutData()).heightHint = 176;
		else {
			((GridData)this.scrollPane.getLayoutData()).heightHint = -1;
		}

		this.scrollPane.getParent().layout(true, true);
		this.buttonRow.layout(true);
		this.optionsPanel.layout(true);
	}

	/**
	 * Always reports the step as valid, with an empty message.
	 */
	@Override
	public Pair<Boolean, String> validateEvent(EventActionData actionData)
	{
		return new Pair(Boolean.valueOf(true), "");
	}

	@Override
	public StepInfo getInfo() {
		return EventStep.STYLE_OPTIONS;
	}

	@Override
	protected void onLoad(EventActionData actionData) {
		// On the first load currentLook is null, so no sync happens. Later, a different look
		// object, compared by identity, makes the saved styles follow the new look before they are
		// used.
		if ((this.currentLook != null) && (this.currentLook != (GraphicalLook)actionData.model)) syncStylesWithLook(actionData);

		this.currentLook = ((GraphicalLook)actionData.model);

		if (actionData.model != null) {
			// A null style list becomes an empty one, so the later searches see no saved styles
			// instead of failing.
			this.currentStyles = (actionData.cssStyles != null ? actionData.cssStyles : new ArrayList());

			// Editors must exist before updateFromLook runs, since its update methods fill editors
			// only if they are found in editorsByType.
			createMissingEditors(actionData.model, this.currentStyles);
			updateFromLook(actionData.model, ((GraphicalLook)actionData.model).getLookNFeel().getStyles(), this.currentStyles);

			layout(true);
		} else {
			// Without a model, every button and section is hidden and all listeners are detached.
			clearSections();
		}
	}

	/**
	 * For each saved style, takes the first look style of the same CSS style type; saved styles
	 * with no counterpart are dropped. Example: saved [border, padding] with a look holding
	 * [padding p2, background b] gives [p2].
	 */
	private void syncStylesWithLook(EventActionData actionData) {
		if ((actionData.model != null) && ((actionData.model instanceof GraphicalLook)) && 
				(actionData.cssStyles != null))
		{
			List styles = new ArrayList();
			List actualStyles = ((GraphicalLook)actionData.model).getLookNFeel().getStyles();
			for (CssStyle scss : actionData.cssStyles) {
				for (Object candidate : actualStyles) {
					CssStyle acss = (CssStyle)candidate;
					if (scss.getCssStyleType().equals(acss.getCssStyleType())) {
						styles.add(acss);
						break;
					}
				}
			}
			actionData.cssStyles = styles;
		}
	}

	@Override
	public void onSave(EventActionData actionData)
	{
		// Replaces the action's styles with whatever the selected sections currently hold.
		actionData.cssStyles = collectSelectedStyles(actionData.model);
	}

	/**
	 * For each recorded listener entry, looks for an editor whose button is that entry's button
	 * and is selected. It gathers copies of that editor's styles, or the line editor's border
	 * style, and keeps them only if the look carries one of their types. An empty listener list
	 * yields an empty result.
	 */
	public List<CssStyle> collectSelectedStyles(AbstractModel model) {
		List res = new ArrayList();
		List aux = new ArrayList();

		if (this.selectionListeners.size() > 0) {
			for (Pair p : this.selectionListeners) {
				PButton stylebutton = (PButton)p.first;
				for (Pair ep : this.editorsByType.values()) {
					if (((PButton)ep.first).getSelection()) {
						if (((PButton)ep.first).equals(stylebutton)) {
							if (!(ep.second instanceof LineCompo)) {
								for (CssStyle s : ((StyleProvider)ep.second).getStyles2()) {
									aux.add(s.copy());
								}
							} else {
								aux.add(((LineCompo)ep.second).getBorderStyle2());
							}

							// Rejected styles are cleared so they do not leak into the next
							// editor's batch.
							if (!lookHasStyleOfType(model, (StyleProvider)ep.second, aux)) {
								aux.clear();
							}
							else {
								res.addAll(aux);
								aux.clear();
								// The break stops the editor scan for this listener entry, so each
								// entry contributes at most one editor's styles.
								break;
							}
						}
					}
				}
			}
		}

		// The styles were gathered in listener order and are returned in reverse of it.
		Collections.reverse(res);

		return res;
	}

	/**
	 * Compares style types by enum name and returns true as soon as any given style shares a type
	 * with any of the look's styles; a model that is not a GraphicalLook always gives false.
	 */
	private boolean lookHasStyleOfType(AbstractModel model, StyleProvider styleEditor, List<CssStyle> styles)
	{
		if (!(model instanceof GraphicalLook)) return false;

		for (CssStyle cs : ((GraphicalLook)model).getLookNFeel().getStyles()) {
			for (CssStyle s : styles) {
				if (s.getCssStyleType().name().equals(cs.getCssStyleType().name())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The step places no condition on advancing.
	 */
	@Override
	public boolean canAdvance(Object data)
	{
		return true;
	}

	/**
	 * This step uses the resize animation type.
	 */
	@Override
	public AnimationType getAnimation()
	{
		return AnimationType.RESIZE;
	}

	/**
	 * The step always counts as complete, so the user may leave it with no style selected.
	 */
	@Override
	public boolean isComplete()
	{
		return true;
	}
}
