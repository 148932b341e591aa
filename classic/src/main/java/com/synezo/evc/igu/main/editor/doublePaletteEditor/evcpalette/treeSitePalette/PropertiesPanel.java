/*
 * Builds and runs a side panel that edits the styles and properties of the looks selected in a
 * graphical editor. The panel holds an expand bar of sections: general, position and size, layout,
 * spacing, background and transparency, SVG background, text, padding, border and shadow. Each
 * section holds an editor composite. setLook or setLooks takes the selection, gathers its styles
 * into styleMap (merging them when several looks are selected), decides which sections to show,
 * and loads each shown editor from that map. Every editor reports user edits back through
 * propertyChange. That method turns each edit into commands and runs them on the application's
 * command stack, split into an undoable compound and a compound executed without history. The
 * package-level static accessors at the end give the listener classes of this package the selected
 * looks, the two check boxes and the position editor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.AutoFitTextCommand;
import com.synezo.evc.igu.Commands.BulletListCommand;
import com.synezo.evc.igu.Commands.ChangeIdCommand;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteExpansionPreferences;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbarBase;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LayoutCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PositionCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.RotationCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SVGBackgroundCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ShadowCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SpacingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextStyleEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyComposite;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.CellsGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.LockCustomIItemOperation;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.MenuToolItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.expandbar.ExpandBarItem;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.font.FontRegistry2;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Listens to every editor composite it creates. The looks list is the selection shared by
 * propertyChange, the refresh methods and the static accessors, so setLook or setLooks must fill
 * it before edits can have any effect; propertyChange returns at once while it is empty.
 */
public class PropertiesPanel
		extends PaletteToolbarBase
		implements PropertyChangeListener
{
	/////////////////////
	// PUBLIC CONSTANTS

	@SuppressWarnings ("nls")
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.z";

	public static final String FOCUS_PROPERTIES_TAB = "focus_properties_tab";


	/////////////////
	// PRIVATE DATA

	private GraphicalLook singleLook;
	/**
	 * Current selection. setLook leaves at most one element, setLooks copies the given list into
	 * it, and clearSelection empties it. The list object itself is never replaced, so the
	 * reference handed out by getSelectedLooks stays the live selection.
	 */
	private List<GraphicalLook> looks = new ArrayList<GraphicalLook>();

	/** See isLocked. */
	private boolean locked = false;
	
	/**
	 * Placeholder with a "No item selected" message; setEmptyState shows either this composite or
	 * the toolbar and expand bar, never both.
	 */
	private PComposite emptyComposite;

	/**
	 * Type-specific editor placed in the general section. ComponentFactory creates it for
	 * singleLook. setLook reuses it while the look's class (or, for an ItemGroup, the class of its
	 * item) stays the same, and recreates it when the class changes.
	 */
	private AbstractSpecificPropertiesCompo specificCompo;

	//Components used to modify position and size
	private PositionCompo positionCompo;
	/**
	 * Shares the position section with positionCompo and rotationCompo; sectionFor maps POSITION,
	 * DIMENSION and ROTATION all to positionSection.
	 */
	private SizeCompo sizeCompo;
	
	// Components used for text style
	private TextStyleEditor textStyleEditor;
	
	// Components used for background
	private BackgroundCompo backgroundCompo;

	private SVGBackgroundCompo svgBackgroundCompo;

	private BorderComposite borderCompo;
	
	private PaddingCompo paddingCompo;
	
	/**
	 * Lives in backgroundPanel next to backgroundCompo, so its visibility is tied to the
	 * background section (see setSectionVisible).
	 */
	private TransparencyComposite transparencyCompo;

	private LayoutCompo layoutCompo;

	private RotationCompo rotationCompo;

	private ShadowCompo shadowCompo;

	private SpacingCompo spacingCompo;

	/**
	 * Column of three rows inside the position section: coordinates and size, rotation, then the
	 * absolute check box with the action row.
	 */
	private PComposite positionPanel;
	
	private PComposite backgroundPanel;

	private PComposite actionRow;
	
	/**
	 * Created in populateToolbarCompo, not in the constructor, and refreshed with the current
	 * looks at the end of setLook and setLooks and by refreshLookInfo.
	 */
	private LookInfoPanel lookInfoPanel;
	
	/**
	 * Holds every section in creation order, general first; setEmptyState hides and excludes it as
	 * a whole.
	 */
	private ExpandBar scrollBar;
	
	/**
	 * Its content is filled only by setLook with specificCompo; setLooks hides it when the
	 * selected looks are not all of the same kind.
	 */
	private ExpandBarItem generalSection;

	private ExpandBarItem positionSection;
	private ExpandBarItem layoutSection;
	private ExpandBarItem textSection;
	private ExpandBarItem backgroundSection;
	private ExpandBarItem borderSection; 
	private ExpandBarItem paddingSection; 
	private ExpandBarItem shadowSection;
	private ExpandBarItem spacingSection;
	private ExpandBarItem svgBackgroundSection;
	
	private AbstractEVCGefEditor editor;

	/**
	 * Styles of the current selection under fixed keys, one per style kind ("ShadowStyle" holds
	 * the EffectStyle). collectGlobalStyles clears and refills it, while collectStyle overwrites a
	 * single key. The show flags and every editor load read from it. dispose sets it to null only
	 * when it held entries.
	 */
	private Hashtable<String, CssStyle> styleMap = new Hashtable<String, CssStyle>();
	
	/**
	 * Section titles come from this bundle, loaded once per class with the locale current at class
	 * load time.
	 */
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle(
			"locale.Operations",
			SXDLocale.getCurrent()); //$NON-NLS-1$
	
	public static final String REFRESH_COMPOSITE = "refreshComposite";

	private PButton onTopButton;
	private PButton absoluteButton;
	private ToolItem helpItem;
	/**
	 * Recomputed by setLooks and read there to show or hide the general section; setLook does not
	 * change it.
	 */
	private boolean allSameKind = true;
	/**
	 * True after setLooks and false after setLook; exposed only through isListMode.
	 */
	private boolean listMode = false;
	private boolean spareFlag = false;

	/**
	 * The PropertiesPanel constructor.
	 * @param parent parent composite
	 */
	public PropertiesPanel(PComposite parent,
					  EVCProjectModel projectModel,
					  AbstractEVCGefEditor editor)
	{
		// The base class receives the project model, which buildSections later passes on to
		// BackgroundCompo.
		super(parent, projectModel);
		
		this.editor = editor;

		// INHERIT_DEFAULT lets child controls inherit this panel's background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		// Both parts are children of this composite and laid out in creation order, placeholder
		// first; setEmptyState then decides which of them takes space.
		buildEmptyPanel();
		buildExpandBar();
	}
	
	@Override
	protected void populateToolbarCompo(PComposite compo)
	{
		// Adding the info panel before the base contents makes it the first child of the toolbar
		// composite.
		addLookInfoPanel(compo);
		super.populateToolbarCompo(compo);
	}
	
	@Override
	protected boolean hasLeftToolbar()
	{
		// No left toolbar is wanted, so populateLeftToolbar stays empty.
		return false;
	}
	
	/**
	 * Builds the placeholder: a themed box centred in the panel holding a wrapped, centred
	 * message.
	 */
	private void buildEmptyPanel()
	{
		emptyComposite = new PComposite(this);
		emptyComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.marginWidth = 10;
		layout.marginHeight = 15;
		emptyComposite.setLayout(layout);
		
		PComposite labelComposite = new PComposite(emptyComposite);
		
		labelComposite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		GridLayout labelLayout = new GridLayout();
		labelComposite.setLayout(labelLayout);
		GridData data = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		// A fixed height of 44 and a minimum width of 190 keep the message box from collapsing
		// when the panel is narrow.
		data.minimumHeight = 44;
		data.heightHint = 44;
		data.minimumWidth = 190;
		labelComposite.setLayoutData(data);

		PLabel label = new PLabel(labelComposite, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		label.setAlignment(SWT.CENTER);

		label.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		label.setText("No item selected");

	}

	private void addLookInfoPanel(PComposite parent)
	{
		lookInfoPanel = new LookInfoPanel(parent);
		lookInfoPanel.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));
	}

	/**
	 * Creates the expand bar and the general section first, so the general section sits at the top
	 * above every style section built by buildSections. Each section's initial expanded state is
	 * read from PaletteExpansionPreferences under its PropertySection key.
	 */
	private void buildExpandBar() {
		
		scrollBar = new ExpandBar(this);
		scrollBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrollBar.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertiesCompo.scrollExpandBar");
		
		generalSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(generalSection, PropertySection.GENERAL);
		generalSection.setTitle(Messages2.getMessage("PropertiesCompo.2"));
		generalSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.GENERAL));
		
		buildSections();
	}

	/**
	 * Each section gets its own dispose listener, built from the panel, the section and the same
	 * PropertySection key used to read its initial expanded state.
	 */
	private void addSectionDisposeListener(ExpandBarItem section, PropertySection propertySection)
	{
		section.addDisposeListener(new PaletteDisposeListener(this, section, propertySection));
	}

	/**
	 * Creates the style sections in the order they appear: position and size, layout, spacing,
	 * background with transparency, SVG background, text, padding, border and shadow. Every editor
	 * starts with a fresh default style and registers this panel as its listener. Real values
	 * arrive later through applyGlobalStyle, and setSectionVisible detaches the listener again
	 * whenever a section is hidden.
	 */
	private void buildSections() {
		
		// --- Position & size -----------------------
		positionSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(positionSection, PropertySection.POSITION_AND_SIZE);
		positionSection.setTitle(Messages2.getMessage("PropertiesCompo.1"));
		positionSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.POSITION_AND_SIZE));
		positionPanel = new PComposite(positionSection.getContent());
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		positionPanel.setLayout(layout);
		positionPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// First row in position panel: Position (x, y) and dimension (w, h)
		PComposite coordComposite = new PComposite(positionPanel);
		coordComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		GridLayout layout2 = new GridLayout(2, false);
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		layout2.horizontalSpacing = 12;
		coordComposite.setLayout(layout2);
		// The empty PositioningStyle and DimensionStyle only seed the editors; setLook and
		// setLooks call setLook on them and load the selection's styles from styleMap.
		positionCompo = new PositionCompo(coordComposite, new PositioningStyle());
		positionCompo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		positionCompo.addPropertyChangeListener(this);
		sizeCompo = new SizeCompo(coordComposite, new DimensionStyle(), true);
		sizeCompo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		sizeCompo.addPropertyChangeListener(this);
		
		//Second row: rotation
		PComposite secondBlock = new PComposite(positionPanel);
		secondBlock.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		GridLayout lbl2Layout = new GridLayout(2, false);
		lbl2Layout.marginWidth = 0;
		lbl2Layout.marginHeight = 0;
		lbl2Layout.horizontalSpacing = 28;
		secondBlock.setLayout(lbl2Layout);
		rotationCompo = new RotationCompo(secondBlock, new RotationStyle());
		rotationCompo.addPropertyChangeListener(this);
		rotationCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		// Third row: AbsoluteCheckbox and Actions
		PComposite thirdBlock = new PComposite(positionPanel);
		thirdBlock.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridLayout block3Layout = new GridLayout();
		block3Layout.marginHeight = 0;
		block3Layout.marginWidth = 0;
		block3Layout.verticalSpacing = 0;
		thirdBlock.setLayout(block3Layout);

		// FilterSelectionListener receives the panel itself; getFilterCheckBox and getController
		// expose this check box and the position editor to such listeners.
		absoluteButton = new PButton(thirdBlock, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		absoluteButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		absoluteButton.setText("Absolute position");
		absoluteButton.addSelectionListener(new FilterSelectionListener(this));
				
		// buildActionRow also assigns actionRow, onTopButton and helpItem, which setLook and
		// setLooks enable or disable together.
		actionRow = buildActionRow(thirdBlock);
		actionRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		// --- Layout -----------------------
		layoutSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(layoutSection, PropertySection.LAYOUT);
		layoutSection.setTitle(operationsBundle.getString("LayoutStyle"));
		layoutSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.LAYOUT));
		layoutCompo = new LayoutCompo(layoutSection.getContent(), new LayoutStyle());
		layoutCompo.addPropertyChangeListener(this);
 		
		// --- Spacing --------------------------
		spacingSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(spacingSection, PropertySection.SPACING);
		spacingSection.setTitle(operationsBundle.getString("SpacingStyle"));
		spacingSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.SPACING));
		spacingCompo = new SpacingCompo(spacingSection.getContent());
		spacingCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		spacingCompo.addPropertyChangeListener(this);

		// --- Background && Transparency -----------------
		backgroundSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(backgroundSection, PropertySection.BACKGROUND_AND_TRANSPARENCY);
		backgroundSection.setTitle(operationsBundle.getString("Background"));
		backgroundSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.BACKGROUND_AND_TRANSPARENCY));
		backgroundPanel = new PComposite(backgroundSection.getContent());
		GridLayout bckPanelLayout = new GridLayout();
		bckPanelLayout.marginWidth = 0;
		bckPanelLayout.marginHeight = 0;
		bckPanelLayout.verticalSpacing = 5;
		backgroundPanel.setLayout(bckPanelLayout);
		backgroundPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true,false));
		backgroundCompo = new BackgroundCompo(backgroundPanel, new BackgroundStyle(),projectModel);
		backgroundCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		backgroundCompo.addPropertyChangeListener(this);
		transparencyCompo = new TransparencyComposite(backgroundPanel,
				new TransparencyStyle());
		transparencyCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		transparencyCompo.addPropertyChangeListener(this);


		// --- SVG Background ---------------
		svgBackgroundSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(svgBackgroundSection, PropertySection.SVG_BACKGROUND);
		svgBackgroundSection.setTitle(operationsBundle.getString("SVGBackground"));
		svgBackgroundSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.SVG_BACKGROUND));
		svgBackgroundCompo = new SVGBackgroundCompo(svgBackgroundSection.getContent());
		svgBackgroundCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true,false));
		svgBackgroundCompo.addPropertyChangeListener(this);

		
		// --- Text --------------------------
		textSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(textSection, PropertySection.TEXT);
		textSection.setTitle(operationsBundle.getString("TextStyle"));
		textSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.TEXT));
		textStyleEditor = new TextStyleEditor(textSection.getContent(), new FontStyle(), new TextStyle(), true, true);
		textStyleEditor.addPropertyChangeListener(this);

		// --- padding -----------------------
		paddingSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(paddingSection, PropertySection.PADDING);
		paddingSection.setTitle(operationsBundle.getString("Padding"));
		paddingSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.PADDING));
		paddingCompo = new PaddingCompo(paddingSection.getContent());
		paddingCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		paddingCompo.addPropertyChangeListener(this);

		// --- border --------------------------
		borderSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(borderSection, PropertySection.BORDER);
		borderSection.setTitle(operationsBundle.getString("Border"));
		borderSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.BORDER));
		borderCompo = new BorderComposite(borderSection.getContent(), true);
		borderCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		borderCompo.addPropertyChangeListener(this);
		
		// --------- shadow ----------------------------------
		shadowSection = new ExpandBarItem(scrollBar);
		addSectionDisposeListener(shadowSection, PropertySection.SHADOW);
		shadowSection.setTitle(operationsBundle.getString("Shadow"));
		shadowSection.setExpanded(PaletteExpansionPreferences.isPropertiesExpanded(PropertySection.SHADOW));
		shadowCompo = new ShadowCompo(shadowSection.getContent());
		shadowCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		shadowCompo.addPropertyChangeListener(this);
		

	}
	
	/**
	 * Two-column row: the "on top" check box on the left and a flat toolbar with a single help
	 * item on the right. Both controls are enabled only for looks that pass allowsTopAndHelp.
	 */
	protected PComposite buildActionRow(PComposite parent)
	{
		actionRow = new PComposite(parent);
		
		final GridLayout toolBarLayout = new GridLayout(2, false);
		toolBarLayout.marginWidth = 0;
		toolBarLayout.marginHeight = 0;
		toolBarLayout.horizontalSpacing = 0;
		actionRow.setLayout(toolBarLayout);
		
		//On top button
		onTopButton = new PButton(actionRow, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		onTopButton.setToolTipText(Messages2
				.getMessage("SpecificPropertiesCompo.8"));
	    onTopButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
	    onTopButton.setText(Messages2
				.getMessage("SpecificPropertiesCompo.8"));
		// refreshOnTop keeps this check box in step with the first selected look's on-top flag.
		onTopButton.addSelectionListener(new OnTopSelectionListener(this));
		
		// Help button
	    final ToolBar helpButtonToolbar = new ToolBar(actionRow, SWT.FLAT | SWT.HORIZONTAL);
	    helpButtonToolbar.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
	    helpItem = new ToolItem(helpButtonToolbar, SWT.PUSH);
		// The help icon is loaded through ResourceManager from the palettes image directory of the
		// current theme resources.
		final Image helpIm = ResourceManager.getImage(EVCPlugin
				.getImageDescriptor(ThemeResources.palettesDir + "help_icon_dark.png"));
		helpItem.setImage(helpIm);
		helpItem.addSelectionListener(new RefreshSelectionListener(this));
		
		
		return actionRow;
	}

	/**
	 * Opens the always-on-top tip dialog on the active shell.
	 */
	protected void showTip() {
		new TipDialog(Application.getActiveShell(), TipType.TIP_ALWAYS_ON_TOP).open();
	}

	/**
	 * Returns true for an empty list as well. setLook and setLooks use it to hide the border
	 * section when every selected look is a SeparationLine.
	 */
	private boolean allSeparationLines() {
		for (GraphicalLook l : looks) {
			if (!(l instanceof SeparationLine)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * When a property changes, depending on what property changes it makes a different
	 * operation, and executes the command. It's called when a property in
	 * specified properties, generic properties or styles changes. 
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Edits that arrive with no selection produce no command.
		if (looks.isEmpty())
			return;

		List<Operation> acelOperations = new ArrayList<Operation>();
		// "Operation" events come from the type-specific editor, so the source is cast to
		// AbstractSpecificPropertiesCompo. For each look of the same runtime class as the first,
		// the look's operations whose type equals the editor's operation type are gathered. All of
		// them share the editor's parameters and run as one compound command, so one undo reverts
		// them all. Example: with looks [TextBox a, Cell b, TextBox c], a and c contribute
		// operations and b is skipped.
		if (evt.getPropertyName().equals("Operation"))
		{
			// Only looks of the same class as the first one are affected
			GraphicalLook look1st = looks.get(0);
			for (GraphicalLook look : looks)
			{	
				if (!look.getClass().getName()
						.equals(look1st.getClass().getName()))
					continue;
				
				// get parent look
				GraphicalLook parentLook;
				// An ItemGroup wrapping a Cell or an AbstractCanvas takes its operations from the
				// wrapped item instead of from the group.
				if (look instanceof ItemGroup && (((ItemGroup)look).getItem() instanceof Cell || ((ItemGroup)look).getItem() instanceof AbstractCanvas))
				{
					parentLook = ((ItemGroup)look).getItem();
				}
				else
					parentLook = look;
				
				try
				{
					// If the factory throws for a look, the trace is printed and that look
					// contributes no operation; the other looks still do.
					List<Operation> operations = OperationFactory.getOperations(parentLook, "_editPart");
					for (Operation op : operations)
						if (op.getType() == ((AbstractSpecificPropertiesCompo)evt.getSource()).getOperationType())
							acelOperations.add(op);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			List<OperationParameter> params =((AbstractSpecificPropertiesCompo)evt.getSource()).getParameters();
			
			// When no operation matched, nothing runs and the event is still consumed by the
			// return below.
			if (acelOperations.size() > 0)
			{
				CompoundCommand multipleExecutingCompoundCommand = new CompoundCommand();
				for (Operation operation : acelOperations){
					FilledOperationCommand fOpCommand = new FilledOperationCommand(operation, params);
					multipleExecutingCompoundCommand.add(fOpCommand);
				}
				Application.commandStack.execute(multipleExecutingCompoundCommand);
			}
			
			return;
		}
				
		// Commands that can be undone go to compoundCommand, which is executed with history. The
		// rest go to compoundCommandNotModeAcum, which is executed without history.
		CompoundCommand compoundCommand = new CompoundCommand();
	
		CompoundCommand compoundCommandNotModeAcum = new CompoundCommand();
		// Once a style command has been routed to the undoable compound, every later style command
		// in this event follows it there, whatever its source reports for isModified.
		boolean appliedWithOps=false;
		// Set by the first row id command that cannot be undone; from then on the remaining
		// RowCells in the selection make no row id command.
		boolean rowIdNotUndoable=false;
		int i;
		// Snapshot of the selection size, compared after each look to detect the selection
		// changing while commands are built.
		int operationListSize = looks.size();
		boolean showCorrectionAlert=false;
        List<String> styles;
		// Commands are built from a copy, so the loop is not disturbed if looks is cleared or
		// refilled during the iteration.
		ArrayList<GraphicalLook> fakeLooks = new ArrayList<GraphicalLook>(looks);
		for (i = 0; i < fakeLooks.size(); i++)
		{
			GraphicalLook look = fakeLooks.get(i);
			Command command = null;

			// RichText looks edited from the text editor take a text-specific path. Horizontal
			// alignment, vertical alignment and line height are excluded and fall through to the
			// general style path at the end.
			if (look instanceof RichText 
					&& evt.getSource() instanceof TextStyleEditor
					&& !evt.getPropertyName().equals(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName())
					&& !evt.getPropertyName().equals(StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName())
					&& !evt.getPropertyName().equals(StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName()))
			{
				//If there is an OpenCell Editor it changes the styles of the selected text
				DirectEditManagerBase cellEditManager = SelectionUtils.getMainTarget();
				// With a rich-text cell editor open, the change goes straight to the selected text
				// and no command is created. With another kind of edit manager open, nothing
				// happens for this look.
				if (cellEditManager != null
						&& cellEditManager instanceof RichTextCellEditManager)
					updateRichTextEditor(evt,
							(RichTextCellEditManager) cellEditManager);
				//If there isn't an OpenCell editor it creates the StyleChangeCompoundCommand
				//for each look from the property change values
				else if (cellEditManager == null){	
					// "TextBullets" carries a Boolean new value that switches the bullet list;
					// every other text property becomes a compound of per-range style commands.
					if (evt.getPropertyName().equals("TextBullets")){
						command = new BulletListCommand((RichText)look, (Boolean)evt.getNewValue());
					}
					else{
						command = createTextCommand(evt, look);
					}
				}
			}
			else if (evt.getPropertyName().equals(
					"Hidden"))
			{
				PropertyChangeEvent lEvent = evt;
				GraphicalLook lLook = look;
				// Hidden, ToolTip and OnTop commands are built from the event and the look and
				// targeted at that look, so they can be undone per look.
				command = new SetHiddenCommand(this, lEvent, lLook);
				((BaseCommand) command).setTarget(lLook);
			}
			else if (evt.getPropertyName().equals("CustomLocked") && look instanceof IItem)
			{
				PropertyChangeEvent lEvent = evt;
				GraphicalLook lLook = look;
				LockCustomIItemOperation lockCustomIItemOperation = new LockCustomIItemOperation(lLook);
				List<OperationParameter> operationParameters = new ArrayList<OperationParameter>();
				boolean lastLocked=(Boolean)lEvent.getOldValue();
				LockType newLock = (LockType)lEvent.getNewValue();
				OperationParameter oP1 = new OperationParameter();
				oP1.setValue(lastLocked);
				operationParameters.add(oP1);
				OperationParameter oP2 = new OperationParameter();
				oP2.setValue(newLock);
				operationParameters.add(oP2);
				
				FilledOperationCommand fOpCommand = new FilledOperationCommand(lockCustomIItemOperation,operationParameters);
				fOpCommand.setUndoable(true);
				fOpCommand.setTarget(lLook);
				command=fOpCommand;
			}
			else if (evt.getPropertyName().equals("ToolTip"))
			{
				PropertyChangeEvent lEvent = evt;
				GraphicalLook lLook = look;
				
				// ItemContainer tooltips are stored on the container's item group, so the command
				// targets that group.
				if(lLook instanceof ItemContainer)
					lLook=((ItemContainer)lLook).getItemGroup();
				
				command = new SetToolTipCommand(this, lEvent, lLook);
				((BaseCommand) command).setTarget(lLook);
			}
			else if (evt.getPropertyName().equals("CustomID"))
			{	
				GraphicalLook lLook = look;
				// A Tab's id change is applied to its TabbedBox rather than to the tab itself.
				if (lLook instanceof Tab) {
					command = new ChangeIdCommand(((Tab) lLook).getTabbedBox(),(String) evt.getNewValue());
				} else {
					command = new ChangeIdCommand(lLook,(String) evt.getNewValue());
				}
			}
			else if (evt.getPropertyName().equals("OnTop"))
			{
				PropertyChangeEvent lEvent = evt;
				GraphicalLook lLook = look;
				command = new SetOnTopCommand(this, lEvent, lLook);
				((BaseCommand) command).setTarget(lLook);
			}
			else if (evt.getPropertyName().equals("CustomTabID"))
			{
				GraphicalLook lLook = look;
				// The reverse of the CustomID case: a TabbedBox's tab id change renames its active
				// tab.
				if (lLook instanceof TabbedBox) {
					command = new ChangeIdCommand(((TabbedBox) lLook).getActiveTab(),(String) evt.getNewValue());
				} else {
					command = new ChangeIdCommand(lLook,(String) evt.getNewValue());
				}
			}
			else if(evt.getPropertyName().equals("CustomRowID")){
				GraphicalLook lLook = look;
				// Only RowCells take a row id, and only when the new id differs from the row's
				// current user id. A command that cannot be undone is still kept and lands in the
				// no-history compound below.
				if(lLook instanceof RowCell && !rowIdNotUndoable){
					if(!((String) evt.getNewValue()).equals(((RowCell)lLook).getRow().getUserId())){
						command = new ChangeIdCommand(((RowCell)lLook).getRow(),(String) evt.getNewValue());
						if(!command.canUndo()){
							rowIdNotUndoable = true;
						}
					}
				}
			} else if (evt.getPropertyName().equals("AutoFitText"))
			{
				// The new value must be a Boolean; the command is routed by canUndo like the
				// others.
				command = new AutoFitTextCommand(look, (Boolean) evt.getNewValue());
			}
			else
			{
				// Every other property comes from a StyleProvider. One StyleChangeCommand is made
				// per style the provider returns, naming the properties it changes. An EFFECT
				// style names all of its style properties, any other style names only the event's
				// property. Example: for a provider with a font and a text style and a changed
				// size, two commands are made, each naming that one property.
				for (CssStyle gStyle : ((StyleProvider) evt.getSource())
						.getStyles2())
				{
					styles = new ArrayList<String>();
					if (gStyle.getCssStyleType() == CssStyleType.EFFECT)
						styles.addAll(gStyle.getStyleProperties());					
					else
					  styles.add(evt.getPropertyName());
					
					StyleChangeCommand styleCommand = new StyleChangeCommand(look, gStyle, styles);
					// While the source is unmodified and nothing has yet gone to the undoable
					// compound, style commands run without history. Otherwise the event's old
					// value, when it is a CssStyle, is saved on the command and the command joins
					// the undoable compound.
					if (!(((StyleProvider) evt.getSource()).isModified())&&!appliedWithOps)
						compoundCommandNotModeAcum.add(styleCommand);
					else
					{ 
						if (evt.getOldValue() instanceof CssStyle)
							  styleCommand.setSavedCellStyle((CssStyle) evt.getOldValue());

						compoundCommand.add(styleCommand);
						appliedWithOps=true;
					}
								
				}
			}
			// Commands from the named-property branches are routed by canUndo; a null command (for
			// example an open rich-text editor) adds nothing.
			if (command != null)
			{
				if (command.canUndo())
					compoundCommand.add(command);
				else
					compoundCommandNotModeAcum.add(command);
			}
			// Report once if the selection changed while iterating
			try
			{
				// If the selection size differs from the snapshot, one report per event is sent
				// listing the class names and user ids of the old and new lists, the iteration
				// index and the property. Any exception raised while building the report is
				// swallowed so that command execution still goes ahead.
				if (operationListSize != looks.size())
				{					
					if (showCorrectionAlert==false){	
						String aux="ConcurrentModificationException detected on PropertiesCompo - propertyChange (Ticket 8168):\n";
						aux=aux+ "Old list size: "+String.valueOf(operationListSize)+"\n";
						aux=aux+ "New list size: "+String.valueOf(looks.size())+"\n";
						aux=aux+ "Old list: "+"\n";
						for (int ii=0;ii< fakeLooks.size();ii++){
							aux=aux+ fakeLooks.get(ii).getClassName()+"("+fakeLooks.get(ii).getUserId()+") ";
						}
						aux=aux+ "\n"+" New list: "+"\n";
						for (int ii=0;ii< looks.size();ii++){
							aux=aux+ looks.get(ii).getClassName()+"("+looks.get(ii).getUserId()+") ";
						}
						aux=aux+ "\nIteration: "+i+"\n";
						aux=aux+ "PropertyName: "+evt.getPropertyName()+"\n";
						ErrorReporter.reportError(new RuntimeException(aux),ErrorReportMode.ONLY_SEND_REPORT);
						showCorrectionAlert=true;
					}		
				}
			}
			catch (Exception ee){};
		}
		// The undoable compound runs before the no-history compound; both are built from the same
		// pass over the looks.
		Application.commandStack.execute(compoundCommand);
		Application.commandStack.executeWithoutHistory(
						compoundCommandNotModeAcum);
	}

	/**
	 * Updates the styles of the selected text in the open rich text editor.
	 * @param evt
	 * @param cellEditManager
	 */
	private void updateRichTextEditor(final PropertyChangeEvent evt, RichTextCellEditManager cellEditManager){
		// The source must provide a FontStyle for font properties and a TextStyle for color and
		// decoration; with several of one kind the last wins. Each branch applies its attribute to
		// the editor's selection at once.
		String propertyName = evt.getPropertyName();
		// The loop keeps the last TextStyle and the last FontStyle offered. A branch that needs
		// one the source did not provide dereferences null.
		TextStyle lTextStyle = null;
		FontStyle fontStyle = null;
		for (CssStyle style : ((StyleProvider) evt.getSource()).getStyles2())
		{
			if (style instanceof TextStyle)
				lTextStyle = (TextStyle) style;
			if (style instanceof FontStyle)
				fontStyle =  (FontStyle) style;
		}
		// ⇩-- combo "Style" --⇩
		if (propertyName.equals(StyleProperty.P_FONT_STYLE.getPropertyName())){
			// The font face's style is applied under the "styleName" key; size and family follow
			// under "size" and "family".
			cellEditManager.applyStyle("styleName", fontStyle.getFontFace().getStyle4());
		}
		// ⇧-- combo "Style" --⇧
		
		// ⇩-- combo "Size" --⇩
		else if (propertyName.equals(StyleProperty.P_FONT_SIZE.getPropertyName()))
			cellEditManager.applyStyle("size", fontStyle.getFontSize());
		// ⇧-- combo "Size" --⇧
		
		// ⇩-- combo "Font" --⇩
		else if (propertyName.equals(StyleProperty.P_FONT_FAMILY.getPropertyName())
				||  propertyName.contains(StyleProperty.P_FONT_FAMILY_ALL.getPropertyName()))
			cellEditManager.applyStyle("family", fontStyle.getFontFace().getFamily());
		// ⇧-- combo "Font" --⇧
		
		// ⇩-- "Text Color" --⇩
		else if (propertyName.equals(StyleProperty.P_TEXT_COLOR.getPropertyName()))
		{
			// The model colour is turned into an SWT Color obtained from ResourceManager by its
			// red, green and blue components.
			EVCColor clr = lTextStyle.getColor().getValue();
			Color color = ResourceManager.getColor(clr.getRed(),
					clr.getGreen(), clr.getBlue());
			cellEditManager.applyStyle("color", color);
		}
		// ⇧-- "Text Color" --⇧
		
		// ⇩-- "Text Strike" --⇩
		else if (propertyName.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName()))
		{
			// Both flags are set on every decoration change, so switching one on switches the
			// other off. Example: decoration 12 gives underline false and line-through true, while
			// any value other than 11 or 12 clears both.
			cellEditManager.applyStyle("underline", lTextStyle.getTextDecoration() == 11);
			cellEditManager.applyStyle("linethrought", lTextStyle.getTextDecoration() == 12);					
		}
		// ⇧-- "Text Strike" --⇧
		
		// ⇩-- "Text Underline" --⇩
		else if (propertyName.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName()))
			cellEditManager.applyStyle("underline", lTextStyle.getTextDecoration() == 11);					
		// ⇧-- "Text Underline" --⇧
	}
	
	/**
	 * Creates the StyleChangeCompoundCommand of the new properties of RichText
	 * @param evt
	 * @param look
	 */
	private Command createTextCommand(final PropertyChangeEvent evt, final GraphicalLook look){
		// Builds one compound for a whole RichText: for each text range it edits copies of that
		// range's own font and text styles. Only the changed attribute is replaced, so the range
		// keeps everything else, such as its own family when only the style changes.
		String propertyName = evt.getPropertyName();
		RichText richText = (RichText) look;
		TextStyle lTextStyle = null;
		FontStyle lFontStyle = null;
		for (CssStyle style : ((StyleProvider) evt.getSource()).getStyles2())
		{
			if (style instanceof TextStyle)
				lTextStyle = (TextStyle) style;
			if (style instanceof FontStyle)
				lFontStyle = (FontStyle) style;
		}
		
		// ⇩-----compoundCommand styleCommand looks----⇩
		CompoundCommand compoundCommand = new CompoundCommand();
		// The ranges are read through an unchecked cast to TextRange; the list is only iterated,
		// never changed.
		List<TextRange> list=(List<TextRange>) (List) richText.getRanges();
		Iterator<TextRange> it = list.iterator();
		while(it.hasNext())
		{	
			TextRange next= it.next();
			LnFTextRange lnFTextRange=(LnFTextRange)next.getLookNFeel();
			// The copies keep the model untouched until the StyleChangeCommand runs, which keeps
			// undo possible.
			FontStyle lNextFontStyle = lnFTextRange.getFontStyle().copy();
			TextStyle lNextNewTextStyle = lnFTextRange.getTextStyle().copy();
			// ⇩-- combo "Style" and "Font" --⇩
			if (propertyName.equals(StyleProperty.P_FONT_STYLE.getPropertyName())
					|| propertyName.equals(StyleProperty.P_FONT_FAMILY_ALL.getPropertyName()))
			{
				// The chosen style is looked up in the range's own family. When the registry has
				// no such font, the range's style data is left unchanged.
				EVCFontData font = FontRegistry2.getInstance().getFontByStyle(
						lNextFontStyle.getFontFace().getFamily(),
						lFontStyle.getFontFace().getStyle4());
				if (font != null)
					lNextFontStyle.setStyleData(FontRegistry2.getInstance().toFontStyleData(font));
			}
			// ⇧-- combo "Style" and "Font" --⇧
			
			// ⇩-- combo "Size" --⇩
			if (propertyName.equals(StyleProperty.P_FONT_SIZE.getPropertyName())){
				// A font family change then rebuilds the face with the new family and the range's
				// existing style name.
				lNextFontStyle.setSize(lFontStyle.getFontSize());
			}
			// ⇧-- combo "Size" --⇧
			
			// ⇩-- combo "Font" --⇩
			if ((propertyName.equals(StyleProperty.P_FONT_FAMILY.getPropertyName())
					|| propertyName.equals(StyleProperty.P_FONT_FAMILY_ALL.getPropertyName())))
				lNextFontStyle.setFontFace(new FontFace(lFontStyle.getFontFace().getFamily(), lNextFontStyle.getFontFace().getStyleName()));
			// ⇧-- combo "Font" --⇧
			
			List<String> styles = new ArrayList<String>();
			// The font-style command is added for every property, so it appears even when only the
			// colour or decoration changes; the copied font style is then unchanged.
			styles.add(evt.getPropertyName());
			
			//Add style change to the list of commands
			compoundCommand.add(new StyleChangeCommand(next, lNextFontStyle, styles));
	
			// ⇩-- "Text Color" --⇩
			if (propertyName.equals(StyleProperty.P_TEXT_COLOR.getPropertyName()))
			{			
				// Colour and decoration add a second command on the range's copied text style,
				// naming the same property.
				lNextNewTextStyle.setColor(lTextStyle.getColor().getValue());
				
				compoundCommand.add(new StyleChangeCommand(next, lNextNewTextStyle, styles));
			}
			// ⇧-- "Text Color" --⇧
			
			// ⇩-- "Text Strike" and "Text Underline" --⇩
			else if (propertyName.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName())
					|| propertyName.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName()))
			{
				// Strike and underline are one property, so the whole decoration value is copied
				// from the editor's text style.
				lNextNewTextStyle.setTextDecoration(lTextStyle
						.getTextDecoration());	
				
				compoundCommand.add(new StyleChangeCommand(next, lNextNewTextStyle, styles));
			}
			// ⇧-- "Text Strike" and "Text Underline" --⇧

			// ⇩-- "Font Size" --⇩
			if (propertyName.equals(StyleProperty.P_FONT_SIZE.getPropertyName())){
				// A size change also rescales an existing line height. calculateScaledSize gets
				// the range's old size, its line height and the new size, for example old 10 and
				// new 20. The result goes in a separate command that names only the line-height
				// property.
				if(lNextNewTextStyle.hasLineHeight()){
					lNextNewTextStyle.setLineHeight(FigureStyleUtil.calculateScaledSize(lnFTextRange.getFontStyle().getFontSize(),lNextNewTextStyle.getLineHeight(), lNextFontStyle.getFontSize()));
						List<String> newStyles = new ArrayList<String>();
						newStyles.add(StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName());
						compoundCommand.add(new StyleChangeCommand(next, lNextNewTextStyle, newStyles));
				}
			}
		}// ⇧-----while(it.hasNext()) while----⇧
		// ⇧-----compoundCommand styleCommand looks----⇧
		
		return compoundCommand;
	}
	
	/**
	 * Refresh all properties. The specific properties are only refreshed if the general section is visible
	 */
	public void refreshAll()
	{
		// Styles are gathered and loaded first, then the type-specific editor gets the current
		// looks.
		applyGlobalStyles();
		refreshSpecificCompo();
	}

	/**
	 * Apply to this panel all the styles aplicable to the selected looks 
	 * Any other operation about this items might override properties values
	 */
	private void applyGlobalStyles()
	{
		// Collect styles for looks
		collectGlobalStyles();

		// Do we have collected styles??
		if (styleMap.get("DimensionStyle") != null && !sizeCompo.isDisposed())
			sizeCompo.applyStyle((DimensionStyle) styleMap.get("DimensionStyle"));

		// Each editor is loaded only when its key was collected and the control still exists;
		// otherwise it keeps showing its previous values.
		if (styleMap.get("SVGBackgroundStyle") != null && !svgBackgroundCompo.isDisposed())
			svgBackgroundCompo.setStyle((SVGBackgroundStyle) styleMap.get("SVGBackgroundStyle"));
		
		if (styleMap.get("PositioningStyle") != null && !positionCompo.isDisposed())
			positionCompo.updateFromStyle((PositioningStyle) styleMap.get("PositioningStyle"));

		if (styleMap.get("LayoutStyle") != null && !layoutCompo.isDisposed())
			layoutCompo.setStyle((LayoutStyle) styleMap.get("LayoutStyle"));
		
		// The text editor needs both the TextStyle and the FontStyle; if either is missing it is
		// not updated.
		if (styleMap.get("TextStyle") != null && styleMap.get("FontStyle") != null
				&& !textStyleEditor.isDisposed())
			textStyleEditor.applyStyles((TextStyle) styleMap.get("TextStyle"),
										(FontStyle) styleMap.get("FontStyle"), looks);
		
		if (styleMap.get("BorderStyle") != null && !borderCompo.isDisposed())
			borderCompo.setBorderStyle((BorderStyle) styleMap.get("BorderStyle"));	
		
		if (styleMap.get("PaddingStyle") != null && !paddingCompo.isDisposed())
			paddingCompo.applyPadding((PaddingStyle) styleMap.get("PaddingStyle"));
		
		if (styleMap.get("BackgroundStyle") != null && !backgroundCompo.isDisposed())
			backgroundCompo.setStyle((BackgroundStyle) styleMap.get("BackgroundStyle"));
		
		if (styleMap.get("TransparencyStyle") != null && !transparencyCompo.isDisposed())
			transparencyCompo.setStyle((TransparencyStyle)styleMap.get("TransparencyStyle"));

		if (styleMap.get("RotationStyle") != null && !rotationCompo.isDisposed())
			rotationCompo.setRotation((RotationStyle) styleMap.get("RotationStyle"));
	
		if (styleMap.get("ShadowStyle") != null && !shadowCompo.isDisposed())
			shadowCompo.setShadowStyle((EffectStyle) styleMap.get("ShadowStyle"));
		
		if (styleMap.get("SpacingStyle") != null && !spacingCompo.isDisposed())
			spacingCompo.setSpacingStyle((SpacingStyle) styleMap.get("SpacingStyle"));
	
	}

	/**
	 * Updates the specific compo of this panel with the current looks
	 * when the general section is visible
	 */
	public void refreshSpecificCompo()
	{
		// Refresh specific compo
		if (specificCompo != null && !specificCompo.isDisposed() && generalSection.isVisible())
			specificCompo.setLooks(looks);
	
	}
	
		
	/**
	 * Collects the global styles of the selected looks into the style map.<br>
	 * With a single look its own styles are used; with several looks the
	 * styles common to all of them are merged.<br>
	 * A rotation style is only kept if some of the looks is rotable.
	 */
	private void collectGlobalStyles()
	{
		// Uses the single look's styles directly. RichText uses getGlobalStyles instead of
		// getStyles. Several looks are merged by mergeStyles.
		List<CssStyle> styles;
		if (looks.size() == 1)
		{
			
			if (looks.get(0) instanceof RichText)
				styles=((RichText) looks.get(0)).getGlobalStyles();
			else
				styles=looks.get(0).getStyles();
		} else
		{
			styles=mergeStyles(looks);
		}
		// Keys of the previous selection are dropped only here. Styles are gathered before
		// clearing, but no lookup of the old map happens in between.
		styleMap.clear();
		for (int i = 0; i < styles.size(); i++)
		{

			// The first matching instanceof branch wins, so each style is stored under one key. A
			// later style of the same kind overwrites an earlier one.
			if (styles.get(i) instanceof PositioningStyle)
				styleMap.put("PositioningStyle", (PositioningStyle) styles.get(i));
			else if (styles.get(i) instanceof DimensionStyle)
				styleMap.put("DimensionStyle", (DimensionStyle) styles.get(i));
			else if (styles.get(i) instanceof BackgroundStyle)
				styleMap.put("BackgroundStyle", (BackgroundStyle) styles.get(i));
			else if (styles.get(i) instanceof SVGBackgroundStyle)
				styleMap.put("SVGBackgroundStyle", (SVGBackgroundStyle) styles.get(i));
			else if (styles.get(i) instanceof BorderStyle)
				styleMap.put("BorderStyle", (BorderStyle) styles.get(i));
			else if (styles.get(i) instanceof PaddingStyle)
				styleMap.put("PaddingStyle", (PaddingStyle) styles.get(i));
			else if (styles.get(i) instanceof FontStyle)
				styleMap.put("FontStyle", (FontStyle) styles.get(i));
			else if (styles.get(i) instanceof TextStyle)
				styleMap.put("TextStyle", (TextStyle) styles.get(i));
			else if (styles.get(i) instanceof TableStyle)
				styleMap.put("TableStyle", (TableStyle) styles.get(i));
			else if (styles.get(i) instanceof TransparencyStyle)
				styleMap.put("TransparencyStyle", (TransparencyStyle) styles.get(i));
			else if (styles.get(i) instanceof LayoutStyle)
				styleMap.put("LayoutStyle", (LayoutStyle) styles.get(i));
			else if (styles.get(i) instanceof RotationStyle)
			{
				// The rotation style is stored only when at least one selected look is rotable;
				// otherwise the rotation row stays hidden.
				for (GraphicalLook look : looks)
					if (look.isRotable())
						styleMap.put("RotationStyle", (RotationStyle) styles.get(i));
			}
			else if (styles.get(i) instanceof EffectStyle)
				styleMap.put("ShadowStyle", (EffectStyle) styles.get(i));
			else if (styles.get(i) instanceof SpacingStyle)
			{
				styleMap.put("SpacingStyle", styles.get(i));
			}
		}
	}
	
	
	/**
	 * Re-reads from the selection only the key whose kind matches the given style and leaves the
	 * other keys untouched. The argument serves only as a kind marker: the stored value comes from
	 * the looks, not from it. A null argument matches no branch and changes nothing.
	 */
	private void collectStyle(CssStyle style)
	{
		List<CssStyle> styles;
		if (looks.size() == 1)
		{
			
			if (looks.get(0) instanceof RichText)
				styles=((RichText) looks.get(0)).getGlobalStyles();
			else
				styles=looks.get(0).getStyles();
		} else
		{
			styles=mergeStyles(looks);
		}

		for (int i = 0; i < styles.size(); i++)
		{
			// In the multi-look case mergeStyles runs again on every call, so the stored value is
			// the current intersection of the selection.
			if (styles.get(i) instanceof PositioningStyle && style instanceof PositioningStyle)
				styleMap.put("PositioningStyle", (PositioningStyle) styles.get(i));
			else if (styles.get(i) instanceof DimensionStyle && style instanceof DimensionStyle)
				styleMap.put("DimensionStyle", (DimensionStyle) styles.get(i));
			else if (styles.get(i) instanceof BackgroundStyle && style instanceof BackgroundStyle)
				styleMap.put("BackgroundStyle", (BackgroundStyle) styles.get(i));
			else if (styles.get(i) instanceof SVGBackgroundStyle && style instanceof SVGBackgroundStyle)
				styleMap.put("SVGBackgroundStyle", (SVGBackgroundStyle) styles.get(i));
			else if (styles.get(i) instanceof BorderStyle && style instanceof BorderStyle)
				styleMap.put("BorderStyle", (BorderStyle) styles.get(i));
			else if (styles.get(i) instanceof PaddingStyle && style instanceof PaddingStyle)
				styleMap.put("PaddingStyle", (PaddingStyle) styles.get(i));
			else if (styles.get(i) instanceof FontStyle && style instanceof FontStyle)
				styleMap.put("FontStyle", (FontStyle) styles.get(i));
			else if (styles.get(i) instanceof TextStyle && style instanceof TextStyle)
				styleMap.put("TextStyle", (TextStyle) styles.get(i));
			else if (styles.get(i) instanceof TableStyle && style instanceof TableStyle)
				styleMap.put("TableStyle", (TableStyle) styles.get(i));
			else if (styles.get(i) instanceof TransparencyStyle && style instanceof TransparencyStyle)
				styleMap.put("TransparencyStyle", (TransparencyStyle) styles.get(i));
			else if (styles.get(i) instanceof LayoutStyle && style instanceof LayoutStyle)
				styleMap.put("LayoutStyle", (LayoutStyle) styles.get(i));
			else if (styles.get(i) instanceof RotationStyle && style instanceof RotationStyle)
				styleMap.put("RotationStyle", (RotationStyle) styles.get(i));
			else if (styles.get(i) instanceof EffectStyle && style instanceof EffectStyle)
				styleMap.put("ShadowStyle", (EffectStyle) styles.get(i));
			else if (styles.get(i) instanceof SpacingStyle && style instanceof SpacingStyle)
				styleMap.put("SpacingStyle", styles.get(i));}
		
	}
	
	/**
	 * Styles are merged per concrete class name. The first look's instance is taken as is, and
	 * each further instance of that class is folded in with intersect, so three looks
	 * a, b, c give common(common(a, b), c). A class present in only some looks is still returned,
	 * and the order of the result follows the hash map, not the looks.
	 */
	private List<CssStyle> mergeStyles(List<GraphicalLook> pLooks)
	{
		HashMap<String, CssStyle> stylesMap= new HashMap<String, CssStyle>();  
		List<CssStyle> finalStylesVec = new ArrayList<CssStyle>();  
		for (GraphicalLook lLook:pLooks ){			
			for (CssStyle currentStyle : lLook.getStyles()){
				
				// Styles are keyed by the concrete class name, so subclasses of one style kind are
				// merged separately.
				CssStyle previousStyle =stylesMap.get(currentStyle.getClass().getName());
	        	if(previousStyle==null){
	        		stylesMap.put(currentStyle.getClass().getName(), currentStyle);
	        	}else{
	        		// The intersection replaces the map entry, so it becomes the left side of the
	        		// next fold.
	        		CssStyle sty = previousStyle.intersect(currentStyle);
	        		stylesMap.put(currentStyle.getClass().getName(), sty);
	        	}
			}
				
		}
		// values() of a HashMap gives the merged styles in hash order.
		finalStylesVec.addAll(stylesMap.values());
		return finalStylesVec;
	}
	
	/**
	 * Only the first look decides the check box. A first look that is not an allowed IItem clears
	 * it, and an empty selection leaves it as it was.
	 */
	public void refreshOnTop(){
		if (!looks.isEmpty())
			if (looks.get(0) instanceof IItem && allowsTopAndHelp(looks.get(0)))
				onTopButton.setSelection(((IItem)looks.get(0)).isOnTop());
			else
				onTopButton.setSelection(false);
	}

	/**
	 * Each setter refreshes the matching styleMap entry from the looks, then shows the given style
	 * in its editor. The map and the editor can therefore briefly differ if the given style is not
	 * the looks' own.
	 */
	public void setPositioningStyle(PositioningStyle s) {
		if (positionCompo != null){
			collectStyle(s);
			positionCompo.updateFromStyle(s);
		}
	}
	
	/**
	 * Uses the current map entry as the kind marker. If no positioning style was collected,
	 * collectStyle matches nothing and the editor is given null.
	 */
	public void refreshPositioning() 
	{
		if (positionCompo != null){
			collectStyle(styleMap.get("PositioningStyle"));
			positionCompo.updateFromStyle(styleMap.get("PositioningStyle"));
			}
	}

	/**
	 * Guarded by backgroundCompo, not by svgBackgroundCompo; both are created together in
	 * buildSections.
	 */
	public void setSvgBackgroundStyle(SVGBackgroundStyle s) {
		if (backgroundCompo != null){
			collectStyle(s);
			svgBackgroundCompo.setStyle(s);
		}
	}

	public void setDimensionStyle(DimensionStyle s) {
		if (sizeCompo != null){
			collectStyle(s);
			sizeCompo.applyStyle(s);
		}
	}
	
	/**
	 * Same pattern as refreshPositioning, for the dimension entry and the size editor.
	 */
	public void refreshDimension() 
	{
		if (sizeCompo != null) 
		{
			collectStyle(styleMap.get("DimensionStyle"));
			sizeCompo.applyStyle(styleMap.get("DimensionStyle"));
			
		}
	}
	
	public void setBackgroundStyle(BackgroundStyle s) {
		if (backgroundCompo != null){
			collectStyle(s);
			backgroundCompo.setStyle(s);

		}
	}

	public void setBorderStyle(BorderStyle s) {
		if (borderCompo != null){
			collectStyle(s);
			borderCompo.setBorderStyle(s);
		}
	}

	public void setTransparencyStyle(TransparencyStyle s) {
		if(transparencyCompo != null) {
			collectStyle(s);
			transparencyCompo.setStyle(s);
		}
	}

	public void setLayoutStyle(LayoutStyle s) {
		if(layoutCompo != null) {
			collectStyle(s);
			layoutCompo.setStyle(s);
		}
	}

	/**
	 * Guarded by layoutCompo; spacingCompo is created in the same buildSections call.
	 */
	public void setSpacingStyle(SpacingStyle s) {
		if(layoutCompo != null) {
			collectStyle(s);
			spacingCompo.setSpacingStyle(s);
		}
	}
	
	public void setRotationStyle(RotationStyle s) {
		if (rotationCompo != null){
			collectStyle(s);
			rotationCompo.setRotation(s);
		}
	}

	public void setShadowStyle(EffectStyle s)
	{
		if (shadowCompo != null)
		{
			collectStyle(s);
			shadowCompo.setShadowStyle(s);
		}
	}

	/**
	 * The flag toggles the six alignment items, three horizontal and three vertical. The given
	 * styles are shown as they are, without touching styleMap.
	 */
	public void setTextStyle(TextStyle textStyle, FontStyle fontStyle, boolean enabled)
	{
		if (textStyleEditor != null)
		{
			textStyleEditor.getAlignCenterItem().setEnabled(enabled);
			textStyleEditor.getAlignLeftItem().setEnabled(enabled);
			textStyleEditor.getAlignRightItem().setEnabled(enabled);
			
			textStyleEditor.getAlignTopItem().setEnabled(enabled);
			textStyleEditor.getAlignMiddleItem().setEnabled(enabled);
			textStyleEditor.getAlignBottomItem().setEnabled(enabled);
	
			textStyleEditor.applyStyles(textStyle, fontStyle, looks);
			
		}
	}
	
	/**
	 * Refreshes the entry for the given style's kind, then reloads the text editor only if both
	 * text and font styles are present.
	 */
	public void refreshTextStyle(CssStyle textStyle) 
	{
		if (textStyleEditor != null)
		{
			collectStyle(textStyle);
			if (styleMap.get("TextStyle") != null && styleMap.get("FontStyle") != null
					&& !textStyleEditor.isDisposed())
				textStyleEditor.applyStyles((TextStyle) styleMap.get("TextStyle"),
											(FontStyle) styleMap.get("FontStyle"), looks);
		}
	}
	
	/**
	 * Asks the text editor to rebuild its font list.
	 */
	public void refreshTextEditor()
	{
		if (textStyleEditor != null)
			textStyleEditor.refreshFontList();
	}


	/**
	 * Unlike the other setters, this one also enables or disables the padding editor before
	 * loading it.
	 */
	public void setPaddingStyle(PaddingStyle s, boolean enabled) {
		if (paddingCompo != null){
			collectStyle(s);
			paddingCompo.setEnabled(enabled);
			paddingCompo.applyPadding(s);
		}
	}

	/**
	 * Called when this component is going to be disposing.<br>
	 * All resources are released here
	 */
	@Override
	public void dispose()
	{
		// Each editor is detached before being disposed, so events raised during its disposal do
		// not reach propertyChange. The position and size editors are children of the expand bar
		// and are disposed with it.
		if (specificCompo != null) {
			specificCompo.removePropertyChangeListener(this);
			specificCompo.dispose();
		}

		if (textStyleEditor != null){
			textStyleEditor.removePropertyChangeListener(this);
			textStyleEditor.dispose();
		}
		if (backgroundCompo != null){
			backgroundCompo.removePropertyChangeListener(this);
			backgroundCompo.dispose();
		}

		if (svgBackgroundCompo != null) {
			svgBackgroundCompo.removePropertyChangeListener(this);
			svgBackgroundCompo.dispose();
		}
		
		if (transparencyCompo != null){
			transparencyCompo.removePropertyChangeListener(this);
			transparencyCompo.dispose();
		}
		if (borderCompo != null){
			borderCompo.removePropertyChangeListener(this);
			borderCompo.dispose();
		}
		if (paddingCompo != null){
			paddingCompo.removePropertyChangeListener(this);
			paddingCompo.dispose();
		}
		
		if (layoutCompo != null){
			layoutCompo.removePropertyChangeListener(this);
			layoutCompo.dispose();
		}
	
		if(rotationCompo != null) {
			rotationCompo.removePropertyChangeListener(this);
			rotationCompo.dispose();
		}	
	
		if(shadowCompo != null) {
			shadowCompo.removePropertyChangeListener(this);
			shadowCompo.dispose();
		}
		
		if(spacingCompo != null) {
			spacingCompo.removePropertyChangeListener(this);
			spacingCompo.dispose();
		}

		// styleMap is nulled only when it held entries; an empty map stays allocated.
		if (styleMap != null && !styleMap.isEmpty()){
			styleMap.clear();
			styleMap = null;
		}
		
		if (scrollBar != null)
		{
			scrollBar.dispose();
		}

		super.dispose();
	}
	
	/**
	 * Two looks are the same kind when they have the same runtime class and also pass extra
	 * checks. For AttributeForm the attribute types must be equal (and for any AttributeForm
	 * subclass the styles as well). For BrowserItem the types must be the same reference. Example:
	 * two BrowserItems whose getType results differ give false.
	 */
	private boolean isSameKind(GraphicalLook look1, GraphicalLook look2)
	{
		if (!look1.getClass().equals(look2.getClass()))
			return false;
		
		// Exact class match: AttributeForm subclasses skip this check but meet the combined check
		// below.
		if (look1.getClass().equals(AttributeForm.class))
			if (!((AttributeForm) look1).getAttType().equals(((AttributeForm) look2).getAttType()))
				return false;
			
		if (look1 instanceof AttributeForm)
			if (!(((AttributeForm) look1).getStyle().equals(((AttributeForm) look2).getStyle()) && ((AttributeForm) look1).getAttType().equals(((AttributeForm) look2).getAttType())))
				return false;
		
		if (look1 instanceof BrowserItem)
			if (((BrowserItem) look1).getType() != ((BrowserItem) look2).getType())
				return false;
			
		return true;
	}
	
	/**
	 * Only IItems qualify, and among them navigation items, cell groups, bounded items, text
	 * cells, text ranges, tab groups and tabs are excluded. Both the on-top box and the help item
	 * follow this result.
	 */
	private boolean allowsTopAndHelp(GraphicalLook look) {
		if (!(look instanceof IItem))
			return false;
		return look instanceof NavigationItem || look instanceof CellsGroup
				|| look instanceof CellGroup
				|| look instanceof BoundedItem
				|| look instanceof TextCell
				|| look instanceof TextRange
				|| look instanceof ItemTabGroup
				|| look instanceof Tab ? false
				: true;
	}
	
	/**
	 * True for a TextBox that is not a TextCell.
	 */
	private boolean isPlainTextBox(GraphicalLook look) {
		if (look instanceof TextCell) {
			return false;
		}
		return look instanceof TextBox;
	}

	public void setLooks(List<GraphicalLook> looks)
	{
		// Redraw stays off until the end, so the many visibility changes appear as one repaint.
		setRedraw(false);
		setEmptyState(false);

		boolean showBackground = false;
		boolean showTransparency = false;
		boolean showText = false;
		boolean showLayout = false;
		boolean showPadding = false;
		boolean showBorder = false;		
		boolean showRotation = false;
		boolean showShadow = false;
		boolean showSpacing = false;
		boolean showSVGBackground = false;

		// The given list is copied, so later changes to the caller's list do not reach the panel.
		this.looks.clear();
		this.looks.addAll(looks);
		listMode = true;
		
		// Each look is compared with the one before it, the first with itself. allSameKind ends
		// true only if every neighbouring pair matches. Example: [A, A, B] sets it to false at the
		// third look and stops. An empty selection leaves the previous value.
		if (!looks.isEmpty()) {
			GraphicalLook previousLook = looks.get(0);
			for (final Iterator<? extends GraphicalLook> it = this.looks.iterator(); it.hasNext();)
			{
				GraphicalLook look = (GraphicalLook) it.next();
				if (!isSameKind(look, previousLook)){
					allSameKind = false;
					break;
				}
				previousLook = look;
				allSameKind = true;
			}
		}
		
		// All show flags come from the merged styles. A section needs its style, and some also
		// need a has-flag, such as a font, a background, a border or padding.
		collectGlobalStyles();
		showLayout = styleMap.get("LayoutStyle") != null;
		showText = styleMap.get("FontStyle") != null
				&& ((FontStyle) styleMap.get("FontStyle")).isHasFont();
		showBackground = styleMap.get("BackgroundStyle") != null
				&& ((BackgroundStyle) styleMap.get("BackgroundStyle")).canHaveBackground();
		showTransparency = styleMap.get("TransparencyStyle") != null;
		// Borders are hidden when every selected look is a SeparationLine.
		showBorder = styleMap.get("BorderStyle") != null
				&& ((BorderStyle) styleMap.get("BorderStyle")).getHasBorder() && !allSeparationLines();
		showPadding = styleMap.get("PaddingStyle") != null
				&& ((PaddingStyle) styleMap.get("PaddingStyle")).getHasPadding();
		showRotation = styleMap.get("RotationStyle") != null;
		showShadow = styleMap.get("ShadowStyle") != null;
		showSpacing = styleMap.get("SpacingStyle") != null;
		showSVGBackground = styleMap.get("SVGBackgroundStyle") != null
				&& ((SVGBackgroundStyle) styleMap.get("SVGBackgroundStyle")).isSvg();

		// Look if all canvas widget of the palette allows on top and help off
		// all disabled if one of the selected do not allow it
		if (!this.looks.isEmpty() && this.looks.size() > 1) {
			positionCompo.setEntriesEnabled(true);
			sizeCompo.setEditable(true);
			onTopButton.setEnabled(true);
			helpItem.setEnabled(true);
			for (GraphicalLook l : this.looks) {
				if (l instanceof IItem)
				{	
					if (((IItem)l).getLockType()== LockType.POSITION) {
						positionCompo.setEntriesEnabled(false);
					} else if (((IItem)l).getLockType()== LockType.POSITIONVERTICAL) {
						sizeCompo.setHeightEnabled(false);
						positionCompo.setEntriesEnabled(false);
					} else if (((IItem)l).getLockType()== LockType.POSITIONHORIZONTAL) {
						sizeCompo.setWidthEnabled(false);
						positionCompo.setEntriesEnabled(false);
					}
								
					// position is only editable inside a free layout
					if(!l.getParentItemGroup().getLayoutType().equals(LayoutType.FREE))
						positionCompo.setEntriesEnabled(false);					
				}
				
				if (l.getLookNFeel().getPositioningStyle().getCanHavePosition() == false) {
					positionCompo.setEntriesEnabled(false);
				}
				
				// A look that cannot be resized disables the size editor, unless it is an
				// ItemGroup bound to a cell.
				if(l.getLookNFeel().getDimensionStyle().getResizeProperties().equals(ResizeProperties.NONE) && !(l instanceof ItemGroup && ((ItemGroup)l).getCell()!=null)){
					sizeCompo.setEditable(false);
				}
				
				// One look that disallows on-top and help is enough to disable both for the whole
				// selection.
				if (!allowsTopAndHelp(l)) {
					onTopButton.setEnabled(false);
					helpItem.setEnabled(false);
				}
			}
		} else {
			// With one look, the position and size editors are re-enabled and on-top and help
			// follow that look alone.
			sizeCompo.setEditable(true);
			positionCompo.setEntriesEnabled(true);
			onTopButton.setEnabled((allowsTopAndHelp(this.looks.get(0))));
			helpItem.setEnabled((allowsTopAndHelp(this.looks.get(0))));
		}
		
		// In list mode the position and size rows are always shown; only rotation depends on the
		// collected styles.
		setSectionVisible(showRotation, CssStyleType.ROTATION);
		positionCompo.setLook(this.looks.get(0));
		setSectionVisible(true, CssStyleType.POSITION);
		sizeCompo.setLook(this.looks.get(0));
		setSectionVisible(true, CssStyleType.DIMENSION);
		refreshOnTop();
		setSectionVisible(showLayout, CssStyleType.LAYOUT);
		setSectionVisible(showText, CssStyleType.TEXT);
		setSectionVisible(showBackground, CssStyleType.BACKGROUND);
		setSectionVisible(showSVGBackground, CssStyleType.SVG_BACKGROUND);
		setSectionVisible(showTransparency, CssStyleType.TRANSPARENCY);
		setSectionVisible(showBorder, CssStyleType.BORDER);
		setSectionVisible(showPadding, CssStyleType.PADDING);
		setSectionVisible(showShadow, CssStyleType.EFFECT);
		setSectionVisible(showSpacing, CssStyleType.SPACING);
		// Mixed kinds hide the general section. Same kinds show it again, unless singleLook (the
		// look last given to setLook) is a Row.
		if (!allSameKind)
		{
			if (!generalSection.isDisposed())
			{
				((GridData)generalSection.getLayoutData()).exclude = true;
				generalSection.setVisible(false);
			}
		}
		else if (!generalSection.isDisposed() && !(singleLook instanceof Row))
		{
			((GridData)generalSection.getLayoutData()).exclude = false;
			generalSection.setVisible(true);
			generalSection.getContent().layout();
		}
		// The options menu decision still reads singleLook, not the list just set.
		updateRightToolbar(allSameKind);
		lookInfoPanel.setLooks(this.looks);
		relayout();
		setRedraw(true);
		redraw();
	}
	
	/**
	 * Exactly one side is shown: the placeholder, or the toolbar together with the expand bar. The
	 * exclude flags keep the hidden side from taking layout space.
	 */
	private void setEmptyState(boolean emptyState)
	{
		emptyComposite.setVisible(emptyState);
		toolbarComposite.setVisible(!emptyState);
		scrollBar.setVisible(!emptyState);
		((GridData)emptyComposite.getLayoutData()).exclude = !emptyState;
		((GridData)toolbarComposite.getLayoutData()).exclude = emptyState;
		((GridData)scrollBar.getLayoutData()).exclude = emptyState;
		this.layout();
	}
	
	/**
	 * Hides the toolbar and sections behind the placeholder without touching the selection or
	 * styleMap.
	 */
	public void showEmptyState()
	{
		setRedraw(false);
		setEmptyState(true);
		setRedraw(true);
		redraw();	
	}
	
	public void setLook(GraphicalLook look)
	{	
		// The previous look is kept to decide below whether the type-specific editor can be
		// reused.
		GraphicalLook lastLook = singleLook;
		setRedraw(false);
		setEmptyState(false);
		this.singleLook= look;
		looks.clear();
		listMode = false;	
		
		// An AbstractCanvas gets no position, size or border section, whatever styles it has.
		boolean notInAnyCanvas=false;
		if(look instanceof AbstractCanvas){
			notInAnyCanvas=true;
		}
		
		updateRightToolbar(true);
		
		
		// A null look empties styleMap, so every style section computed below is hidden.
		if (look == null)
			styleMap.clear();
		else
		{
			this.looks.add(look);
			collectGlobalStyles();
		}
		
		boolean showRotation = styleMap.get("RotationStyle") != null;
		setSectionVisible(showRotation, CssStyleType.ROTATION);
		
		// The position entries are enabled exactly when the section is shown; the size editor
		// follows the same rule below.
		boolean showPositioning = styleMap.get("PositioningStyle") != null && !notInAnyCanvas;
		if (showPositioning)
			positionCompo.setLook(look);
		positionCompo.setEntriesEnabled(showPositioning);
		setSectionVisible(showPositioning, CssStyleType.POSITION);
	
		boolean showDimension = styleMap.get("DimensionStyle") != null && !notInAnyCanvas;
		if (showDimension)
			sizeCompo.setLook(look);
		sizeCompo.setEditable(showDimension);
		setSectionVisible(showDimension, CssStyleType.DIMENSION);
		
		onTopButton.setEnabled(allowsTopAndHelp(look));
		helpItem.setEnabled(allowsTopAndHelp(look));
		refreshOnTop();
		
		boolean showLayout = styleMap.get("LayoutStyle") != null;
		setSectionVisible(showLayout, CssStyleType.LAYOUT);
		
		boolean showText = styleMap.get("FontStyle") != null
				&& ((FontStyle) styleMap.get("FontStyle")).isHasFont();
		setSectionVisible(showText, CssStyleType.TEXT);
		
		boolean showBackground = styleMap.get("BackgroundStyle") != null
				&& ((BackgroundStyle) styleMap.get("BackgroundStyle")).canHaveBackground();
		setSectionVisible(showBackground, CssStyleType.BACKGROUND);
		
		boolean showSVGBackground = styleMap.get("SVGBackgroundStyle") != null
				&& ((SVGBackgroundStyle) styleMap.get("SVGBackgroundStyle")).isSvg();
		setSectionVisible(showSVGBackground, CssStyleType.SVG_BACKGROUND);
		
		boolean showTransparency = styleMap.get("TransparencyStyle") != null;
		setSectionVisible(showTransparency, CssStyleType.TRANSPARENCY);
		
		boolean showPadding = styleMap.get("PaddingStyle") != null
				&& ((PaddingStyle) styleMap.get("PaddingStyle")).getHasPadding();
		
		setSectionVisible(showPadding, CssStyleType.PADDING);
		
		boolean showBorder = styleMap.get("BorderStyle") != null
				&& ((BorderStyle) styleMap.get("BorderStyle")).getHasBorder() 
				&& !allSeparationLines() && !notInAnyCanvas;
		setSectionVisible(showBorder, CssStyleType.BORDER);
		
		boolean showShadow = styleMap.get("ShadowStyle") != null;
		setSectionVisible(showShadow, CssStyleType.EFFECT);
		
		boolean showSpacing = styleMap.get("SpacingStyle") !=null;
		setSectionVisible(showSpacing,CssStyleType.SPACING);
		
		// The reuse test compares the previous look's class with the new look's class, using the
		// wrapped item's class for ItemGroups. With the same class the editor is repopulated in
		// place. With a different class and a different look it is detached, disposed and
		// recreated by ComponentFactory inside the general section's content.
		if(specificCompo!=null){
			Class cClass  = (lastLook instanceof ItemGroup) ? ((ItemGroup)lastLook).getItem().getClass() : lastLook.getClass();
			if( cClass.equals(((singleLook instanceof ItemGroup) ? ((ItemGroup)singleLook).getItem().getClass() : singleLook.getClass()))){
				specificCompo.setLook(singleLook);
				specificCompo.populate(singleLook);
			}
			else{
				if(lastLook != singleLook){
					specificCompo.removePropertyChangeListener(this);
					specificCompo.dispose();
					specificCompo = ComponentFactory.createComposite(singleLook, this.generalSection.getContent());
					if(specificCompo != null){
						specificCompo.populate(singleLook);
					}
				} else {
					specificCompo.populate(singleLook);
				}
			}
		}
		// First use, or the factory returned null for the previous look: try to create an editor
		// for this look.
		if(specificCompo==null){
			specificCompo = ComponentFactory.createComposite(singleLook, this.generalSection.getContent());
			if(specificCompo != null){
				specificCompo.populate(singleLook);
			}
		}
		
		// With an editor, the general section is shown and the panel is registered on it. With no
		// editor for this look type, the section is hidden and excluded.
		if (specificCompo != null) {
			specificCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true,true));
			this.generalSection.setVisible(true);
			((GridData)generalSection.getLayoutData()).exclude = false;
			specificCompo.addPropertyChangeListener(this);
			generalSection.getContent().layout();
		} else{
			this.generalSection.setVisible(false);
			((GridData)generalSection.getLayoutData()).exclude = true;
		}
		
		lookInfoPanel.setLooks(looks);
		relayout();
		setRedraw(true);
		redraw();
	}
	
	public void refreshLookInfo()
	{
		this.lookInfoPanel.setLooks(this.looks);
	}
	

	/**
	 * The expand bar is told to recompute its size after the panel's own layout.
	 */
	private void relayout() {
		this.layout();
		scrollBar.updateSizeIfChanged();	
	}

	/**
	 * Several style types share a section, and the last call for that section decides its
	 * visibility. setLooks and setLook handle ROTATION before POSITION and DIMENSION, and
	 * BACKGROUND before TRANSPARENCY, so the background editor's visibility is already current
	 * when transparency is checked. Example: background hidden and transparency shown keeps
	 * backgroundSection visible, with only the transparency editor inside.
	 */
	private void setSectionVisible(boolean showSection, CssStyleType styleType)
	{

		// Background and transparency share backgroundSection, which stays shown while the
		// background editor is shown.
		boolean sectionVisible = showSection || (styleType == CssStyleType.TRANSPARENCY && backgroundCompo.getVisible());
		sectionFor(styleType).setVisible(sectionVisible);
		((GridData)sectionFor(styleType).getLayoutData()).exclude = !sectionVisible;
		// Shown editors listen to the panel and are loaded from styleMap. Hidden editors stop
		// listening, so they raise no commands.
		if (showSection) {
			propertyCompoFor(styleType).addPropertyChangeListener(this);			
			applyGlobalStyle(styleType);
		} else {
			propertyCompoFor(styleType).removePropertyChangeListener(this);
		}
		// The editor itself is hidden and excluded only when it uses GridData; otherwise only its
		// section changes.
		if(propertyCompoFor(styleType).getLayoutData() instanceof GridData) {
			propertyCompoFor(styleType).setVisible(showSection);
			((GridData)propertyCompoFor(styleType).getLayoutData()).exclude = !showSection;
		}
	}
	
	/**
	 * Returns the style section (ExpandBarItem) for a CssStyleType
	 * @param styleType
	 * @return the section, or null if the type has none
	 */
	private ExpandBarItem sectionFor(CssStyleType styleType)
	{
		// POSITION, DIMENSION and ROTATION share positionSection, and BACKGROUND and TRANSPARENCY
		// share backgroundSection; other types give null.
		ExpandBarItem section = null;
		switch (styleType)
		{
			case POSITION:
				section = positionSection;
				break;

			case DIMENSION:
				section = positionSection;
				break;
		
			case BACKGROUND:
				section = backgroundSection;
				break;

			case SVG_BACKGROUND:
				section = svgBackgroundSection;
				break;
			
			case BORDER:
				section = borderSection;
				break;
			
			case TRANSPARENCY:
				section = backgroundSection;
				break;

			case TEXT:
				section = textSection;
				break;

			case LAYOUT:
				section = layoutSection;
				break;

			case PADDING:
				section = paddingSection;
				break;

			case ROTATION:
				section = positionSection;
				break;
				
			case EFFECT:
				section= shadowSection;
				break;
			
			case SPACING:
				section= spacingSection;
				break;

			default:
				break;
		}
		
		return section;
	}
	
	/**
	 * @return the sizeCompo
	 */
	public SizeCompo getSizeCompo()
	{
		return sizeCompo;
	}

	/**
	 * @param sizeCompo the sizeCompo to set
	 */
	public void setSizeCompo(SizeCompo sizeCompo)
	{
		// Replaces only the reference: the new editor is not attached as a child of the position
		// section and gets no listener here.
		this.sizeCompo = sizeCompo;
	}

	/**
	 * Returns the property composite box for a CssStyleType
	 * @param styleType
	 * @return the property composite, or null if the type has none
	 */
	private PropertyChangeComposite propertyCompoFor(CssStyleType styleType) 
	{
		// Mirrors sectionFor, one editor per type; types without a case give null.
		PropertyChangeComposite propertyCompo = null;
		switch (styleType)
		{
			case POSITION:
				propertyCompo = positionCompo;
				break;

			case DIMENSION:
				propertyCompo= sizeCompo;
				break;
		
			case BACKGROUND:
				propertyCompo = backgroundCompo;
				break;

			case SVG_BACKGROUND :
				propertyCompo=svgBackgroundCompo;
				break;
			
			case BORDER:
				propertyCompo = borderCompo;
				break;
			
			case TRANSPARENCY:
				propertyCompo = transparencyCompo;
				break;

			case TEXT:
				propertyCompo= textStyleEditor;
				break;

			case LAYOUT:
				propertyCompo = layoutCompo;
				break;

			case PADDING:
				propertyCompo = paddingCompo;
				break;

			case ROTATION:
				propertyCompo = rotationCompo;
				break;
				
			case EFFECT:
				propertyCompo = shadowCompo;
				break;
				
			case SPACING:
				propertyCompo= spacingCompo;
				break;

			default:
				break;
		}
		
		return propertyCompo;
	}
	
	/**
	 * Applies the global style of the look or selection to the control referred
	 * by a CssStyleType
	 * @param styleType
	 */
	private void applyGlobalStyle(CssStyleType styleType) 
	{
		// Loads the editor for one style type from styleMap. It is called only when the section is
		// shown, so the key is expected to be present.
		switch (styleType)
		{
			case POSITION:
				 positionCompo.updateFromStyle((PositioningStyle) styleMap.get("PositioningStyle"));
				 break;

			case DIMENSION:
				 sizeCompo.applyStyle((DimensionStyle) styleMap.get("DimensionStyle"));
				 break;
		
			case BACKGROUND:
				backgroundCompo.setStyle((BackgroundStyle) styleMap.get("BackgroundStyle"));
				break;

			case SVG_BACKGROUND:
				svgBackgroundCompo.setStyle((SVGBackgroundStyle) styleMap.get("SVGBackgroundStyle"));
				break;
			
			case BORDER:
				borderCompo.setBorderStyle((BorderStyle) styleMap.get("BorderStyle"));
				break;

			case TRANSPARENCY:
				transparencyCompo.setStyle((TransparencyStyle) styleMap.get("TransparencyStyle"));
				break;

			case TEXT:
				textStyleEditor.applyStyles((TextStyle) styleMap.get("TextStyle"),	
											(FontStyle) styleMap.get("FontStyle"), looks);
				break;

			case LAYOUT:
				layoutCompo.setStyle((LayoutStyle) styleMap.get("LayoutStyle"));
				break;

			case PADDING:
				paddingCompo.applyPadding((PaddingStyle) styleMap.get("PaddingStyle"));
				break;

			case ROTATION:
				rotationCompo.setRotation((RotationStyle) styleMap.get("RotationStyle"));
				break;
			
			case EFFECT:
				shadowCompo.setShadowStyle((EffectStyle) styleMap.get("ShadowStyle"));
				break;
			
			case SPACING:
				spacingCompo.setSpacingStyle((SpacingStyle)styleMap.get("SpacingStyle"));
				break;

			default:
				break;
		}
	}
	
	public boolean isListMode() {
		return listMode;
	}

	@Override
	protected void populateLeftToolbar(ToolBar leftToolBar)
	{
	}

	@Override
	protected void populateRightToolbar(ToolBar rightToolBar)
	{
		// The right toolbar starts hidden and excluded; updateRightToolbar shows it only for looks
		// with a usable template.
		rightToolBar.setVisible(false);
		((GridData)rightToolBar.getLayoutData()).exclude = true;
		
		final MenuToolItem menuItem = new PaletteToolBarMenu(this,
				rightToolBar);
		// The menu gets separate normal and disabled icons from the events folder of the palettes
		// image directory.
		Image menuImage
		= ResourceManager
				.getImage(EVCPlugin
						.getImageDescriptor(ThemeResources.palettesDir
								+ "events" + File.separator //$NON-NLS-1$
								+ "options_icon_normal_events.png")); //$NON-NLS-1$
		menuItem.setImage(menuImage);
		Image disabledImage = ResourceManager
				.getImage(EVCPlugin
						.getImageDescriptor(ThemeResources.palettesDir
								+ "events" + File.separator //$NON-NLS-1$
								+ "options_icon_disabled_events.png")); //$NON-NLS-1$
		menuItem.setDisabledImage(disabledImage);
	}

	/**
	 * The options menu is shown only when it is requested and singleLook has a template. An
	 * AbstractItem needs getLnFTemplateFor, except attribute forms with a Boolean attribute type,
	 * RadioButtonDataViews and native drop-down styles. An ItemContainer needs a component for its
	 * type in its canvas template. An ItemGroup needs getLnFTemplateFor. Otherwise the menu stays
	 * hidden.
	 */
	private void updateRightToolbar(boolean showOptionsMenu)
	{
		
		final ToolBar toolBar = rightToolbar;
		if (toolBar != null)
		{
			boolean visible = false;
			if (showOptionsMenu)
			{
				// show only on the menu of look with LnFType
				if (singleLook instanceof AbstractItem)
				{
					if (((AbstractItem) singleLook).getLnFTemplateFor() != null)
					{
						if (singleLook instanceof AttributeForm)
							// hide on the menu for special styles of attforms
							if (((AttributeForm) singleLook).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean || singleLook instanceof RadioButtonDataView)
							{
								visible = false;
							} else if (((AttributeForm) singleLook).getAttributeStyle() instanceof NativeDropDown) {
								visible = false;
							} else
								visible = true;
						else
							visible = true;
					}
				} else if(singleLook instanceof ItemContainer)
				{
					if(((ItemContainer) singleLook).getCanvasObject().getLnFTemplate().getComponent(singleLook.getLnFComponentType()) != null)
					{
						visible = true;
					}
						
				} else if (singleLook instanceof ItemGroup)
				{
					if (singleLook.getLnFTemplateFor() != null)
						visible = true;
				}
			}
			toolBar.setVisible(visible);
			((GridData)toolBar.getLayoutData()).exclude = !visible;
			// The toolbar's parent is laid out again so the excluded toolbar gives up its space.
			toolBar.getParent().layout();
		}
	}

	/**
	 * Static accessors for the listener classes of this package: the looks the panel shows and
	 * its "on top" check box.
	 */
	static List<GraphicalLook> getSelectedLooks(PropertiesPanel panel) {
		// Returns the live list, not a copy; clearing or filling it changes what propertyChange
		// acts on.
		return panel.looks;
	}

	static PButton getOnTopCheckBox(PropertiesPanel panel) {
		return panel.onTopButton;
	}

	/**
	 * The position editor, which shows the coordinates as an offset or as absolute values.
	 */
	static PositionCompo getController(PropertiesPanel panel) {
		return panel.positionCompo;
	}

	/**
	 * The "Absolute position" check box.
	 */
	static PButton getFilterCheckBox(PropertiesPanel panel) {
		return panel.absoluteButton;
	}

	/**
	 * Deselects the components in the user interface editor and forgets the looks the panel
	 * shows.
	 */
	static void clearSelection(PropertiesPanel panel) {
		// The panel list is cleared even when there is no main viewer to deselect; no section is
		// hidden or redrawn here.
		if (EditorManager.getMainViewer2() != null) {
			EditorManager.getMainViewer2().deselectAll();
		}
		panel.looks.clear();
	}

	/**
	 * Whether the panel keeps showing its looks when they are selected again (off unless set).
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Only stores the flag; isLocked is the only reader in this class.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
