/*
 * Builds the property palette panel that shows style editors for the selected graphical looks and
 * turns their edits into model commands. setLook or setLooks fills the shared looks list.
 * collectStyles then reduces the looks' styles into styleMap, one style per type, intersecting
 * them across a multi-selection through mergeStyles. setSectionVisible uses that map to show or
 * hide each collapsible section and reload its editor. Editors report changes back through
 * propertyChange. It builds ViewerSelectionCommands (undoable ones on Application.commandStack,
 * the rest executed directly) or pushes text changes into an open rich-text edit manager. It then
 * re-collects styles, refreshes the editors and updates the workbench style toolbar. Every step
 * reads looks and styleMap, so styles must be collected after the looks change and before any
 * section is refreshed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.BulletListCommand;
import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.Commands.RenameItemCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LayoutCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PositionCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteSettings;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Componente visual con los diferentes tipos de estilo para editar sus propiedades. 
 * Incluye los estilos: Dimension, Positioning, Font, Padding...
*/
public class PropertiesComposite extends Composite implements
	PropertyChangeListener {

    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.gd";

    public static final String FOCUS_PROPERTIES_TAB = "focus_properties_tab";

    
    /** The project model */
    private EVCProjectModel projectModel;
    
    /** The component under editing */
    private GraphicalLook look;

    /** there can be more than one looks edited simultaneously */
    private List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
    
    /** Scrollable container */
    private ScrollSectionBar scrollBar;

    /** Panel with the general properties of the look, if there is one */
    private AbstractPropertiesCompo stylePanel;

    /**
     * Editors for each style group, each created with an empty style of its kind and given the
     * real style later by applyStyles or refreshSection. The position and size editors sit side by
     * side in positionHost inside positionBar.
     */
    private PositionCompo positionEditor;
    private SizeComposite dimensionEditor;
    private TextCompo textEditor;
    private BackgroundCompo backgroundEditor;
    private TransparencyCompo transparencyEditor;
    private BorderCompo borderEditor;
    private PaddingCompo paddingEditor;
    private LayoutCompo layoutEditor;

    /**
     * Intermediate containers: positionHost lays out the position and size editors in a horizontal
     * row, and backgroundHost stacks the background and transparency editors in a single grid
     * column.
     */
    private Composite positionHost;
    private Composite backgroundHost;

    // panels to hold each property group
    private CollapsiblePanel generalBar;
    /**
     * Sections for the style groups. sectionFor maps each CssStyleType onto one of these; position
     * and dimension share positionBar, and background and transparency share backgroundBar.
     */
    private CollapsiblePanel positionBar;
    private CollapsiblePanel layoutBar;
    private CollapsiblePanel textBar;
    private CollapsiblePanel backgroundBar;
    private CollapsiblePanel borderBar;
    private CollapsiblePanel paddingBar;
    
    /** Host editor */
    private AbstractEVCGefEditor layoutEditorHost;
    
    
    /**
     * Current style for each kind, keyed by the simple class name that collectStyles uses, for
     * example "FontStyle". It is rebuilt from scratch on every collectStyles call and read by
     * applyStyles, refreshSection and the visibility checks in setLook and setLooks; dispose sets
     * it to null.
     */
    private Hashtable<String,CssStyle> styleMap = new Hashtable<String, CssStyle>();

    /**
     * Stays null when the feature check in the constructor fails, so every later use outside the
     * constructor tests it for null first.
     */
    private Composite defaultsComposite; // composite for default options
    
	
	/**
	 * Both images are created once, when the class loads, and are shared by every instance.
	 * createDefaultButtons places them on the two default-style tool items.
	 */
	private static final Image DEFAULT_VALUE_ICON = EVCPlugin.getImageDescriptor(
		"icons" + File.separator +	"default_value.gif").createImage();
	private static final Image DEFAULT_VALUE2_ICON = EVCPlugin.getImageDescriptor(
		"icons" + File.separator +	"default_value2.gif").createImage();
	/**
	 * Localised strings for the section titles and the properties pane title, resolved for the
	 * locale that is current when the class loads.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",
		SXDLocale.getCurrent());
	
	/** property change type to signal the refresh of this composite */
    public final static String REFRESH_COMPOSITE = "refreshComposite";
    
    /**
     * Stays true while each look in the current selection passes isSameKind against the look
     * before it. When it is false, setLooks hides the general panel and the default buttons. An
     * empty list passed to setLooks leaves the previous value in place.
     */
    private boolean sameKind = true;
    
    /**
     * setLooks sets this to true and setLook sets it to false, whatever the number of looks;
     * isMultiSelection exposes it.
     */
    private boolean multiSelection = false;
    
    /**
     * Toolbar handles that updateToolbarActions resolves lazily from the workbench cool bar and
     * then caches. The search or find call repeats on later changes only while its result is still
     * null.
     */
    private IToolBarManager toolBarManager;
    private ISelectionChangedListener boldAction;
    private ISelectionChangedListener italicAction;
    private ISelectionChangedListener underlineAction;
    private ISelectionChangedListener alignLeftAction;
    private ISelectionChangedListener alignCenterAction;
    private ISelectionChangedListener alignRightAction;
    private IContributionItem fontNameItem;
    private IContributionItem fontSizeItem;
    
    
    /**
     * Creates an empty properties composite with all style editors. 
     * No look is referenced, so all a priori invisible.
     */
    public PropertiesComposite( Composite parent, int style, EVCProjectModel projectModel, AbstractEVCGefEditor layoutEditorHost) {
		// The super call must come first; every widget created below uses this composite as its
		// parent.
		super( parent, style );
		
		this.layoutEditorHost = layoutEditorHost;
		this.projectModel=projectModel;
		
		// The outer grid has no margins or spacing, so the defaults bar and the scroll area sit
		// flush against the parent and against each other.
		GridLayout gridLayout = new GridLayout();
	    gridLayout.verticalSpacing = 0;
	    gridLayout.marginHeight = 0;
	    gridLayout.marginWidth = 0;
	    setLayout(gridLayout);
	    
	    // With the feature check off, no default buttons exist and the grid keeps one column. With
	    // it on, the buttons are created but hidden and excluded until updateDefaultButtons
	    // decides that the current look has a default style.
	    if (!FeatureFlags.isEnabled("1"))
	    	gridLayout.numColumns = 1;
	    else {
	        // set the defaults buttons
    	    createDefaultButtons();
    	    // hide buttons
    	    defaultsComposite.setVisible(false);
            ((GridData)defaultsComposite.getLayoutData()).exclude = true;
	    }
	    
	    // INHERIT_DEFAULT makes child controls that set no background of their own take the
	    // button-face colour of this composite.
	    setBackground(GefResources.BUTTON_FACE);
	    setBackgroundMode(SWT.INHERIT_DEFAULT);
	    
    	// The sections are built after the defaults bar, so the scroll area becomes the later grid
    	// child and appears below the buttons.
    	createBars();

        // Packing the scroll content once gives the still-empty panels an initial size before any
        // look is applied.
        scrollBar.getContent().pack();
        scrollBar.layout();
	}
    
    /**
     * Creates the scroll area and the general-properties panel, then the style sections. Panels
     * are added to the scroll content in creation order, which fixes their top-to-bottom order:
     * general, position, layout, background, text, padding, border.
     */
    private void createBars() {
	
	    // Scrollable area.
	    scrollBar = new ScrollSectionBar(this, SWT.H_SCROLL | SWT.V_SCROLL);
	
	    // The scroll area grabs all remaining space in the outer grid, horizontally and
	    // vertically.
	    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
	    scrollBar.setLayoutData(gd);
        // The "name" data key tags the widget with a fixed identifier string; the default tool
        // items use the same key.
        scrollBar.setData( "name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertiesCompo.scrollExpandBar");
	
	    // Inside the scroll bar, add the collapsible panels.  And inside 
	    // each of those place the group of property editors.
	
   		// First the optional presentation panel for general properties
	    generalBar = new CollapsiblePanel(scrollBar.getContent(), SWT.NONE);
	    registerDisposeListener(generalBar, PropertyCategory.GENERAL);
	    generalBar.setTitle( Messages2.getMessage("PropertiesCompo.2") );
	    // Each section starts expanded or collapsed according to the per-category setting kept by
	    // PaletteSettings.
	    boolean visible = PaletteSettings.isTypeVisible(PropertyCategory.GENERAL);
	    generalBar.setExpanded(visible);
	
	    // Now the style sensitive property sections
	    createPropertyBars();
	}
	
	/**
	 * Builds one section per style group together with its editor. Each editor is registered here
	 * with this composite as its property-change listener. Later, setSectionVisible adds or
	 * removes that registration as sections are shown and hidden.
	 */
	private void createPropertyBars()
	{
    	positionBar = new CollapsiblePanel(scrollBar.getContent(), SWT.NONE);
	    registerDisposeListener(positionBar, PropertyCategory.POSITION_AND_SIZE);
	    positionBar.setTitle( Messages2.getMessage("PropertiesCompo.1") );
	    boolean visible = PaletteSettings.isTypeVisible(PropertyCategory.POSITION_AND_SIZE);
	    positionBar.setExpanded(visible);
	
	    // Position and Dimension viewed at the same time...
	    positionHost = new Composite(positionBar.getBody(),SWT.NONE);
	    // the two composites are laid out in a horizontal row
	    RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
	    // Zero margins and an 8-pixel gap keep the position and size editors side by side with a
	    // small separation.
	    rowLayout.marginLeft=0;
	    rowLayout.marginRight=0;
	    rowLayout.marginTop=0;
	    rowLayout.marginBottom=0;
	    rowLayout.spacing=8;
	    positionHost.setLayout(rowLayout);
        positionHost.setBackground(GefResources.BUTTON_FACE);

        // Position Style composite
        PositioningStyle positionStyle = new PositioningStyle();
        // Seeded with a blank PositioningStyle; setLook or setLooks binds it to a look, and
        // refreshSection loads the real style.
        positionEditor = new PositionCompo(positionHost,SWT.NONE,positionStyle);
        positionEditor.setLayoutData(new RowData());
        positionEditor.addPropertyChangeListener(this);

         // create size composite
        dimensionEditor = new SizeComposite(positionHost,SWT.NONE,new DimensionStyle());
        dimensionEditor.setLayoutData(new RowData());
        dimensionEditor.addPropertyChangeListener(this);

        // layout style composite
        layoutBar = new CollapsiblePanel(scrollBar.getContent(), SWT.NONE);
	    registerDisposeListener(layoutBar, PropertyCategory.LAYOUT);
        // This title comes from the Operations bundle key "LayoutStyle", while the general and
        // position titles come from Messages2.
        layoutBar.setTitle(bundle.getString("LayoutStyle") );
	    visible = PaletteSettings.isTypeVisible(PropertyCategory.LAYOUT);
	    layoutBar.setExpanded(visible);

	    layoutEditor = new LayoutCompo(layoutBar.getBody(),SWT.NONE,new LayoutStyle());
	    layoutEditor.addPropertyChangeListener(this);

	    backgroundBar = new CollapsiblePanel(scrollBar.getContent(), SWT.NONE);
	    registerDisposeListener(backgroundBar, PropertyCategory.BACKGROUND_AND_TRANSPARENCY);
	    backgroundBar.setTitle(bundle.getString("Background") );
	    visible = PaletteSettings.isTypeVisible(PropertyCategory.BACKGROUND_AND_TRANSPARENCY);
	    backgroundBar.setExpanded(visible);

	    // Stacks the background and transparency editors vertically, so both live inside the
	    // single backgroundBar section.
	    backgroundHost = new Composite(backgroundBar.getBody(),SWT.NONE);
	    GridLayout parenLayout = new GridLayout();
	    parenLayout.marginWidth = 0;
	    parenLayout.marginHeight = 0;
	    parenLayout.verticalSpacing = 0;
	    backgroundHost.setLayout(parenLayout);
	    // Fills the width but does not grab extra height, so the section is as tall as its two
	    // editors.
	    backgroundHost.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
        backgroundHost.setBackground(GefResources.BUTTON_FACE);
	
	    // Optional background composite
	    backgroundEditor = new BackgroundCompo(backgroundHost, SWT.NONE,new BackgroundStyle(), projectModel);
	    // Both background and transparency editors use GridData, so setSectionVisible can hide and
	    // exclude each one on its own, and the shared section shrinks to whichever editor is
	    // shown.
	    backgroundEditor.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
	    backgroundEditor.addPropertyChangeListener(this);

	    // Optional transparency composite
	    transparencyEditor = new TransparencyCompo(backgroundHost, SWT.NONE, new TransparencyStyle());
	    transparencyEditor.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
	    transparencyEditor.addPropertyChangeListener(this);

	    textBar = new CollapsiblePanel(scrollBar.getContent(), SWT.NONE);
	    registerDisposeListener(textBar, PropertyCategory.TEXT);
	    textBar.setTitle(bundle.getString("TextStyle") );
	    visible = PaletteSettings.isTypeVisible(PropertyCategory.TEXT);
	    textBar.setExpanded(visible);

	    // Now the optional text composite
	    textEditor = new TextCompo(textBar.getBody(), SWT.NONE, new FontStyle(), new TextStyle(), true);
	    // The final true argument is passed through to TextCompo unchanged; this composite gives
	    // it no meaning of its own.
	    textEditor.addPropertyChangeListener(this);

	    paddingBar = new CollapsiblePanel(scrollBar.getContent(), SWT.NONE);
	    registerDisposeListener(paddingBar, PropertyCategory.PADDING);
	    paddingBar.setTitle(bundle.getString("Padding") );
	    visible = PaletteSettings.isTypeVisible(PropertyCategory.PADDING);
	    paddingBar.setExpanded(visible);


	    // Now the optional padding composite
	    paddingEditor = new PaddingCompo(paddingBar.getBody(),SWT.NONE);
	    // The padding editor fills its section body in both directions.
	    paddingEditor.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
	    paddingEditor.addPropertyChangeListener(this);

	    borderBar = new CollapsiblePanel(scrollBar.getContent(), SWT.NONE);
	    registerDisposeListener(borderBar, PropertyCategory.BORDER);
	    borderBar.setTitle(bundle.getString("Border") );
	    visible = PaletteSettings.isTypeVisible(PropertyCategory.BORDER);
	    borderBar.setExpanded(visible);


	    // Now the optional border composite
	    borderEditor = new BorderCompo(borderBar.getBody(), SWT.NONE, true);
	    // The border editor is created last, so its section sits at the bottom of the scroll
	    // content.
	    borderEditor.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
	    borderEditor.addPropertyChangeListener(this);
	}
	
	private void registerDisposeListener(CollapsiblePanel panel, PropertyCategory category) {
		
		// Each panel gets a listener bound to its own category; what that listener does on dispose
		// lives in CategoryDisposeListener.
		panel.addDisposeListener(new CategoryDisposeListener(this, panel, category));
	}

    /**
     * Returns true if every edited look is a separation line.
     */
    private boolean allSeparationLines()
    {
        // Also returns true for an empty list, because the loop then finds nothing that is not a
        // SeparationLine. Callers use the result to keep the border section hidden when only
        // separation lines are selected.
        for(GraphicalLook look : looks)
        {
            if(!(look instanceof SeparationLine))
            {
                return false;
            }
        }
        return true;
    }

	
	/*
	 * (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 * 
	 * This method is called if property change happens inside a PropertyChangeComposite class.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
		// With nothing selected there is no target for a command, so the change is dropped, and
		// the styles and toolbar are not refreshed either.
		if (looks.isEmpty())
			return;
		
		// Becomes true only when the change went straight into an open rich-text editor; in that
		// case the styles are not re-collected at the end.
		boolean applied = false;
        List<Operation> operations = new ArrayList<Operation>();
        
        /*
         * If a operation property has been changed, invoke the operationCommand for all the selected components
         */
        if (evt.getPropertyName().equals("Operation")) {
        	// Only looks whose runtime class name matches the first selected look's contribute
        	// operations; the other looks of a mixed selection are skipped.
        	GraphicalLook prevLook = looks.get(0);
        	List<Operation> ops = null;
        	GraphicalLook itemGroup = null;
        	
        	for (GraphicalLook look : looks) {
        		if (look.getClass().getName().equals(prevLook.getClass().getName())) {
        			// For an ItemGroup whose item is a Cell or an AbstractCanvas, operations are
        			// read from that inner item rather than from the group itself.
        			if(look instanceof ItemGroup && (((ItemGroup)look).getItem() instanceof Cell || ((ItemGroup)look).getItem() instanceof AbstractCanvas))
        				itemGroup = ((ItemGroup)look).getItem();
        			else 
        				itemGroup = look;
        			try {
        				// Operations are kept only when their type matches the source panel's
        				// operation type, so the event source must be an AbstractPropertiesCompo.
        				// If reading one look's operations throws, the trace is printed and that
        				// look adds nothing, but the other looks continue.
        				ops = OperationFactory.getOperations(itemGroup,"_editPart");
        				for (Operation op : ops) {
							if (op.getType() == ((AbstractPropertiesCompo)evt.getSource()).getOperationType())
								operations.add(op);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        	}
        	
        	// The same parameter list from the source panel is passed to every filled operation
        	// command.
        	List<String> parameters = ((AbstractPropertiesCompo)evt.getSource()).getParameters();
        	
            // for all the operation, creates a new command. 
        	if (operations.size() > 0) {
        		// All operation commands are put into one ViewerSelectionCommand and executed on
        		// the shared stack as a single step. Nothing is executed when no operation
        		// matched.
        		ViewerSelectionCommand command = new ViewerSelectionCommand(layoutEditorHost.getGraphicalViewer());
        		for (Operation operation : operations) {
        			command.add(new FilledOperationCommand(layoutEditorHost.getCurrentEditDomain(), (Operation) operation, parameters));
        		}
        		Application.commandStack.execute(command);
        	}

        }
        /*
         * Else, generate the command responsible of changing the property in our compoent.
         */
        else {
        	// Changes are split into two batches. Undoable commands run through the application
        	// command stack; the others are executed directly and never enter the undo history.
        	ViewerSelectionCommand undoableStylesCommand = new ViewerSelectionCommand(layoutEditorHost.getGraphicalViewer()); // contains the undoable commands.
            ViewerSelectionCommand nonUndoableStylesCommand = new ViewerSelectionCommand(layoutEditorHost.getGraphicalViewer());  // contains the non undoable commands
        
            // Once a row rename reports that it cannot undo, the first flag stops later RowCells
            // in the selection from building another row rename. The second flag, once a style
            // command has gone into the undoable batch, routes every later style command there
            // too.
            boolean justOneUndoableRowIdCellStyleRename = false;
            boolean undoableCommandSet = false;
        	for (GraphicalLook look : looks) {
            
        		Command command = null;
        		/*
        		 * If the component is a richText and the property is a text property, the changes must me applied directly to the texto of the component in execution time.
        		 */
        		if (look instanceof RichText && evt.getSource() instanceof TextCompo &&
        				!evt.getPropertyName().equals(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName()) &&
        				!evt.getPropertyName().equals(StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName()) &&
        				!evt.getPropertyName().equals(StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName())) {
        			  BaseDirectEditManager manager = EditPartUtils.getMainSelectedHandler();
        			  // When some other kind of edit manager is active, this look gets no command
        			  // and nothing is applied for it.
        			  if (manager != null && manager instanceof RichTextEditManager) {
        				  applyToEditManager(evt, (RichTextEditManager) manager);
        				  applied = true;
        			  }
        			  else if (manager == null) {
        				  /*
        				  * this change is applied at project level (The text is not in edition yet)
        				  */
        				  if (evt.getPropertyName().equals("TextBullets"))
        					  command = new BulletListCommand((RichText) look, (Boolean)evt.getNewValue());
        				  else 
        					  command = buildTextCommand(evt, look);	 
        			  }
        			  
        		} else if (evt.getPropertyName().equals("Hidden")) {
        			// Hidden and lock toggles receive this composite, the event and the look; how
        			// they use them is inside those command classes.
        			command = new HiddenToggleCommand(this,evt, look);    			
        		} else if (evt.getPropertyName().equals("Locked")) {
        			command = new LockToggleCommand(this,evt, look);    			
        		} else if (evt.getPropertyName().equals("ToolTip")) {
        			// For an ItemContainer, the tooltip is set on its item group rather than on
        			// the container.
        			GraphicalLook editedLook = look;
        			if (editedLook instanceof ItemContainer)
        				editedLook = ((ItemContainer)editedLook).getItemGroup();
        			command = new ToolTipCommand(this,evt, editedLook);    			
				} else if (evt.getPropertyName().equals("CustomID")) {
					GraphicalLook oldLook = look;
					// Renaming a Tab renames the TabbedBox that holds it; any other look is
					// renamed itself.
					if (oldLook instanceof Tab)
						command = new RenameItemCommand(((Tab)oldLook).getTabbedBox(), (String)evt.getNewValue());
					else
						command = new RenameItemCommand(oldLook, (String)evt.getNewValue());    			
				} else if (evt.getPropertyName().equals("CustomTabID")) {
					GraphicalLook oldLook = look;
					// For "CustomTabID" the roles swap: on a TabbedBox the active tab is renamed,
					// and any other look is renamed directly.
					if (oldLook instanceof TabbedBox)
						command = new RenameItemCommand(((TabbedBox)oldLook).getActiveTab(), (String)evt.getNewValue());
					else
						command = new RenameItemCommand(oldLook, (String)evt.getNewValue());    			
				} else if (evt.getPropertyName().equals("CustomRowID")) {
					GraphicalLook oldLook = look;
					// A row rename is built only for a RowCell whose row user id differs from the
					// new value, which is cast to String. Looks that are not RowCells get no
					// command for this property.
					if (oldLook instanceof RowCell && !justOneUndoableRowIdCellStyleRename && !((String)evt.getNewValue()).equals(((RowCell)oldLook).getRow().getUserId())) {
						command = new RenameItemCommand(((RowCell)oldLook).getRow(), (String)evt.getNewValue());
						// After the first row rename that cannot undo, the flag stops further row
						// renames for the rest of this selection.
						if (!command.canUndo()) {justOneUndoableRowIdCellStyleRename = true;}
					}    			
				} else {
	        		/*
	        		 * If it's not a richText, not a tooltip and not a text property, generate a normal command.
	        		 */
                    // There may be more than one style per look...
                    for (CssStyle style : ((StyleProvider) evt.getSource()).getStyles2()) {
                        // One ChangeStyleCommand is built per style that the source panel
                        // provides, for each look, and each command names only the single changed
                        // property.
                        List<String> changedProperties = new ArrayList<String>();
                        changedProperties.add(evt.getPropertyName());
                        ChangeStyleCommand undoableCommand = new ChangeStyleCommand(look, style, changedProperties);
                        // While the source reports itself unmodified and no undoable style command
                        // exists yet, the command goes to the direct batch. The first one that
                        // reaches the undoable batch sets undoableCommandSet, and every later
                        // style command follows it there. Example: with three looks and a modified
                        // source, all three commands are undoable.
                        if (!((StyleProvider) evt.getSource()).isModified() && !undoableCommandSet) {
                        	nonUndoableStylesCommand.add(undoableCommand);
                        } else {
                        	undoableStylesCommand.add(undoableCommand);
                        	undoableCommandSet = true;
                        }
                    }
	        	}
        		// Non-style commands pick their batch from their own canUndo result.
        		if (command != null) {
        			if (command.canUndo())
        				undoableStylesCommand.add(command);
        			else
        				nonUndoableStylesCommand.add(command);
        		}
        	}
        
        	// The undoable batch goes through the shared command stack first, then the other batch
        	// is executed directly.
        	Application.commandStack.execute(undoableStylesCommand);
        	nonUndoableStylesCommand.execute();
        } 
        
        // After a command-based change, styles are re-collected from the model and pushed back
        // into the editors, so the panels show the values actually stored; refresh collects again
        // inside applyStyles.
        if (looks.size() >= 1 && !applied) {
            collectStyles();
            refresh();
        }
        
        /*
         * Taking the toolbar from the LayoutEditor, update those options that depend on this model
         */
        updateToolbarActions(evt);
        
	
    }
	
	/**
	 * Finds the workbench toolbar whose control data is the string "style" and notifies its style
	 * actions after a property change. The toolbar manager is located once and cached, by going
	 * from the cool-bar contribution registered under LayoutEditor.editorId to its parent manager.
	 * Each action or item is then looked up by id the first time it is needed and cached as well.
	 */
	public void updateToolbarActions(PropertyChangeEvent evt) {
		if (toolBarManager == null) {
			ToolBarManager toolBarMng;

			/* If the toolBar has not been initialized, initialize it */
			WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			// Requires an active WorkbenchWindow whose cool bar holds a ToolBarContributionItem
			// under LayoutEditor.editorId, with a CoolBarManager2 as its parent; the casts depend
			// on this.
			CoolBarManager cBarMng = window.getCoolBarManager();
			ToolBarContributionItem tool = (ToolBarContributionItem) cBarMng
					.find(LayoutEditor.editorId);
			CoolBarManager2 coolBarManager = (CoolBarManager2) tool.getParent();
			/* Take the workbench cool bars */
			CoolItem[] items = coolBarManager.getControl().getItems();
			/* Find among all the toolbars the one where the style commands are */
			for (CoolItem item : items) {
				// The style toolbar is recognised by its control's data being "style". The first
				// matching cool item is used and the search stops there.
				if (item.getControl() != null
						&& item.getControl() instanceof ToolBar
						&& ((ToolBar) item.getControl()).getData() != ""
						&& "style".equals((String) ((ToolBar) item.getControl()).getData())) {
					SubContributionItem subItem = (SubContributionItem) item
							.getData();
					ToolBarContributionItem tbi = (ToolBarContributionItem) subItem.getInnerItem();
					toolBarMng = (ToolBarManager) tbi.getToolBarManager();
					toolBarManager = toolBarMng;
					break;
				}
			}
		}

		// If no style toolbar was found, nothing is updated now, and the lookup is tried again on
		// the next change.
		if (null != toolBarManager) {
			if (evt.getPropertyName().equals(
					StyleProperty.P_FONT_STYLE.getPropertyName())) {
				// A font-style change notifies both the bold and the italic action, each with a
				// null selection.
				if (boldAction == null)
					boldAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
							.find("com.synezo.evc.igu.actions.StyleBold"))
							.getAction();
				if (null != boldAction) {
					boldAction.selectionChanged(null);
				}

			}
			if (evt.getPropertyName().equals(
					StyleProperty.P_FONT_STYLE.getPropertyName())) {
				if (italicAction == null)
					italicAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
							.find("com.synezo.evc.igu.actions.StyleItalic"))
							.getAction();
				if (null != italicAction) {
					italicAction.selectionChanged(null);
				}
			} else if (evt.getPropertyName().equals(
					StyleProperty.P_TEXT_DECORATION.getPropertyName())
					|| evt.getPropertyName().equals(
							StyleProperty.P_TEXT_DECORATION.getPropertyName())) {
				// A text-decoration change notifies only the underline action.
				if (underlineAction == null)
					underlineAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
							.find("com.synezo.evc.igu.actions.StyleUnderline"))
							.getAction();
				if (null != underlineAction) {
					underlineAction.selectionChanged(null);
				}
			//
			// If the font family has been changed, then
			// update the current text font family item
			//
			} else if (evt.getPropertyName().equals(
					StyleProperty.P_FONT_FAMILY.getPropertyName())) {
				// Font family and font size changes update their toolbar contribution items
				// instead of notifying actions.
				if (fontNameItem == null) {
					fontNameItem = toolBarManager.find("fontNameContributionItem");
				}
				if (null != fontNameItem) {
					fontNameItem.update();
				}

				// If the font size has been changed, then
				// then update the font size item
				//
			} else if (evt.getPropertyName().equals(
					StyleProperty.P_FONT_SIZE.getPropertyName())) {
				if (fontSizeItem == null) {
					fontSizeItem = toolBarManager.find("fontSizeContributionItem");
				}
				if (null != fontSizeItem) {
					fontSizeItem.update();
				}

				// If the horizontal alignment has been changed, then
				// then update the horizontal alignment item
				//
			} else if (evt.getPropertyName().equals(
					StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName())) {
				// A horizontal-alignment change notifies all three alignment actions, found by
				// their ids as they stand.
				if (alignLeftAction == null)
					alignLeftAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
							.find("com.synezo.evc.igu.actions.le"))
							.getAction();
				if (null != alignLeftAction) {
					alignLeftAction.selectionChanged(null);
				}

				if (alignCenterAction == null)
					alignCenterAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
							.find("com.synezo.evc.igu.actions.je"))
							.getAction();
				if (null != alignCenterAction) {
					alignCenterAction.selectionChanged(null);
				}

				if (alignRightAction == null)
					alignRightAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
							.find("com.synezo.evc.igu.actions.ke"))
							.getAction();
				if (null != alignRightAction) {
					alignRightAction.selectionChanged(null);
				}
			} else if (evt.getPropertyName().equals(
					"textCellEditorChange")) {
					// A "textCellEditorChange" event notifies the same three alignment actions as
					// a horizontal-alignment change does.
					if (alignLeftAction == null)
						alignLeftAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
								.find("com.synezo.evc.igu.actions.le"))
								.getAction();
					if (null != alignLeftAction) {
						alignLeftAction.selectionChanged(null);
					}

					if (alignCenterAction == null)
						alignCenterAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
								.find("com.synezo.evc.igu.actions.je"))
								.getAction();
					if (null != alignCenterAction) {
						alignCenterAction.selectionChanged(null);
					}

					if (alignRightAction == null)
						alignRightAction = (ISelectionChangedListener) ((ActionContributionItem) toolBarManager
								.find("com.synezo.evc.igu.actions.ke"))
								.getAction();
					if (null != alignRightAction) {
						alignRightAction.selectionChanged(null);
					}
			}
		}
	}
	
	
	
	/**
	 * Execute the change property immediately because the text is in edition.
	 * 
	 * @param evt property changed
	 */
	private void applyToEditManager(PropertyChangeEvent evt, RichTextEditManager manager) {
		// Only the properties tied to the changed one are pushed before applyProperties. The source must supply a
		// FontStyle for font properties and a TextStyle for colour, strike and underline. When
		// several styles of one type appear, the loop keeps the last.
		String propName = evt.getPropertyName();
		TextStyle textStyle = null;
		FontStyle fontStyle = null;
		for (CssStyle style : ((StyleProvider) evt.getSource()).getStyles2()) {
			if (style instanceof TextStyle)
				textStyle = (TextStyle)style;
			if (style instanceof FontStyle) 
				fontStyle = (FontStyle)style;
		}
		if (propName.equals(StyleProperty.P_FONT_STYLE.getPropertyName())) {
			// A font-style change pushes both flags: bold is 1 when the font weight is 2 and 0
			// otherwise, and italic is SWT.ITALIC when the font style value is 1 and 0 otherwise.
			manager.setProperty("bold", fontStyle.getWeight() == 2 ? 1 : 0 );
		}
		if (propName.equals(StyleProperty.P_FONT_STYLE.getPropertyName())) {
			manager.setProperty("italic", fontStyle.getStyle() == 1 ? SWT.ITALIC : 0 );
		} else if (propName.equals(StyleProperty.P_FONT_SIZE.getPropertyName())) {
			manager.setProperty("size", fontStyle.getFontSize());
		} else if (propName.equals(StyleProperty.P_FONT_FAMILY.getPropertyName())) {
			manager.setProperty("family", fontStyle.getFontFace().getFamily());
		} else if (propName.equals(StyleProperty.P_TEXT_COLOR.getPropertyName())) {
			// The model colour is turned into an SWT Color through ResourceManager from its red,
			// green and blue parts.
			EVCColor color  = textStyle.getColor().getValue();
			manager.setProperty("color", ResourceManager.getColor(color.getRed(), color.getGreen(), color.getBlue()));
		} else if (propName.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName())) {
			// A decoration change sets both the "linethrought" flag (decoration 12) and the
			// "underline" flag (decoration 11). Since one value cannot equal both, choosing one
			// clears the other.
			manager.setProperty("linethrought", textStyle.getTextDecoration() == 12);
		}
		if (propName.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName())) {
			manager.setProperty("underline", textStyle.getTextDecoration() == 11);
		} 
		// applyProperties runs for every property name, including ones that pushed no property
		// above.
		manager.applyProperties();
	}
	
	
	/**
	 * Builds the command for changing font parameters of all text ranges within look, which should be a RichText.
	 * Each sub command represents an operation over a TextRange.
	 * @param evt PropertyChange
	 * @param look should be a RichText
	 * @return the compound command
	 */
	private Command buildTextCommand(PropertyChangeEvent evt, GraphicalLook look) {
		String name = evt.getPropertyName();
		RichText l = (RichText) look;
		TextStyle ts = null;
		FontStyle fs = null;
		for (CssStyle style : ((StyleProvider) evt.getSource()).getStyles2()) {
			if (style instanceof TextStyle)
				ts = (TextStyle)style;
			if (style instanceof FontStyle) 
				fs = (FontStyle)style;
		}
		
		// Each range gets copies of its own font and text styles with only the changed property
		// overwritten. Other per-range formatting, such as mixed sizes, is therefore kept.
		CompoundCommand command = new CompoundCommand();
		
		// for each range, create a new font with the modification 
		for (TextRange range : (List<TextRange>) (List) l.getRanges()) {
			// Each range's look-and-feel is cast to LnFTextRange, so every range of the text must
			// carry one.
			LnFTextRange trLnF = (LnFTextRange)range.getLookNFeel();
			FontStyle newFontStyle = (FontStyle) trLnF.getFontStyle().copy();
			if (name.equals(StyleProperty.P_FONT_STYLE.getPropertyName())) {
				newFontStyle.setWeight(fs.getWeight());
			}
			if (name.equals(StyleProperty.P_FONT_STYLE.getPropertyName())) {
				newFontStyle.setStyleString(fs.getStyleString());
			} else if (name.equals(StyleProperty.P_FONT_SIZE.getPropertyName())) {
				newFontStyle.setSize(fs.getFontSize());
			} else if (name.equals(StyleProperty.P_FONT_FAMILY.getPropertyName())) {
				// A family change keeps each range's own style name and replaces only the family.
				newFontStyle.setFontFace(new FontFace(fs.getFontFace().getFamily(), newFontStyle.getFontFace().getStyleName()));
			}
			List<String> changedProperties = new ArrayList<String>();
			changedProperties.add(evt.getPropertyName());
			// A font-style command is added for every range, even when the changed property is a
			// text one. The text-style command is added only when its copy differs from the
			// range's current text style.
			command.add(new ChangeStyleCommand(range, newFontStyle,changedProperties));
			TextStyle newTextStyle = (TextStyle) trLnF.getTextStyle().copy();
			if (name.equals(StyleProperty.P_TEXT_COLOR.getPropertyName())) {
				newTextStyle.setColor(ts.getColor().getValue());
			} else if (name.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName()) || name.equals(StyleProperty.P_TEXT_DECORATION.getPropertyName())) {
				newTextStyle.setTextDecoration(ts.getTextDecoration());
			}
			if (!newTextStyle.equals(trLnF.getTextStyle()))
				command.add(new ChangeStyleCommand(range, newTextStyle,changedProperties));
		}
		
		// The compound command is returned without being executed; propertyChange sorts it into
		// the undoable or the direct batch by its canUndo result.
		return command;
	}
	
	
	/**
	 * Reapplies the styles to the editors and refreshes the general panel.
	 */
	public void refresh() {
	    // applyStyles re-collects styles itself, so refresh reflects the model even when no
	    // collectStyles call came before it.
	    applyStyles();
	    refreshDetail();

	}
	
	
	
	/**
	 * Applies each style into the respective editor.
	 *
	 */
	private void applyStyles(){
	    // Each editor is updated only when its style type is present and the editor is still
	    // alive; a missing type leaves that editor showing its previous values.
	    collectStyles();
        if ((styleMap.get("DimensionStyle")!=null) && !dimensionEditor.isDisposed())
	        dimensionEditor.applyStyle((DimensionStyle) styleMap.get("DimensionStyle"));
	    if (styleMap.get("PositioningStyle")!=null && !positionEditor.isDisposed())
	        positionEditor.updateFromStyle((PositioningStyle)styleMap.get("PositioningStyle"));
	    if (styleMap.get("LayoutStyle")!=null && !layoutEditor.isDisposed())
	        layoutEditor.setStyle((LayoutStyle)styleMap.get("LayoutStyle"));
	    // The text editor needs both TextStyle and FontStyle; if either is missing, it is left
	    // untouched.
	    if ((styleMap.get("TextStyle")!=null)&& styleMap.get("FontStyle")!=null && !textEditor.isDisposed())
	        textEditor.setStyles(((TextStyle)styleMap.get("TextStyle")), ((FontStyle)styleMap.get("FontStyle")),looks);
	    if (styleMap.get("BorderStyle")!=null && !borderEditor.isDisposed())
	        borderEditor.setStyle((BorderStyle)styleMap.get("BorderStyle"));
	    if (styleMap.get("PaddingStyle")!=null && !paddingEditor.isDisposed())
	        paddingEditor.applyPadding((PaddingStyle)styleMap.get("PaddingStyle"));
	    if (styleMap.get("BackgroundStyle")!=null && !backgroundEditor.isDisposed())
	        backgroundEditor.setStyle((BackgroundStyle)styleMap.get("BackgroundStyle"));
	    if (styleMap.get("TransparencyStyle")!=null && !transparencyEditor.isDisposed())
	        transparencyEditor.applyStyle((TransparencyStyle)styleMap.get("TransparencyStyle"));
	}
	
	/**
	 * Passes the current looks to the general panel only when that panel exists, is alive and its
	 * section is visible.
	 */
	public void refreshDetail() {
	
	    // Only refresh the visible general panel contents...
	    if (stylePanel!=null && !stylePanel.isDisposed()) {
	        if (generalBar.isVisible())
	            stylePanel.setLooks(looks);
	    }
	
	}
	
	
    /**
     * Set two defaults options, this options restore the default style painter.
     * 
     */
    public void createDefaultButtons(){
        
    	// Builds the flat toolbar with the two default-style buttons above the scroll area. Their
    	// behaviour lives in RestoreDefaultsListener and SetDefaultLookListener, and each listener
    	// receives this composite.
    	ResourceBundle rb=ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        SashForm buttons;

        // default values composite: there are two items in toolBar: default, choose default
        defaultsComposite = new Composite( this, SWT.NONE );
        GridData gridData = new GridData();
        gridData.horizontalAlignment=GridData.FILL;
        gridData.verticalAlignment=GridData.FILL;
        gridData.grabExcessVerticalSpace=false;
        gridData.grabExcessHorizontalSpace=true;
        defaultsComposite.setLayoutData(gridData);

        GridLayout basicLayout = new GridLayout();
        basicLayout.marginHeight = 0;
        basicLayout.marginWidth = 0;
        basicLayout.verticalSpacing = 0;
        defaultsComposite.setLayout(basicLayout);
        
        // code for the tool bar
        ToolBar toolBar = new ToolBar( defaultsComposite, SWT.FLAT | SWT.HORIZONTAL );
        toolBar.setLayoutData( new GridData( SWT.FILL,
                                             SWT.BEGINNING,
                                             false,
                                             false ) );
        
        // code for the button
        ToolItem buttonDefault = new ToolItem( toolBar, SWT.PUSH  );
        buttonDefault.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertiesCompo.ButtonPutDefault");
        buttonDefault.setToolTipText( rb.getString("restoreByDefaultAllRelatedScreens"));
        buttonDefault.setImage( DEFAULT_VALUE_ICON );

        // code for the button
        ToolItem buttonChooseDefault = new ToolItem( toolBar, SWT.PUSH );
        buttonChooseDefault.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertiesCompo.ButtonChangeDefault");
        buttonChooseDefault.setImage( DEFAULT_VALUE2_ICON );
        buttonChooseDefault.setToolTipText( rb.getString("asDefaultStyle"));
        
        // code for the separatos of buttons

        GridData gridData2 = new GridData( SWT.FILL, SWT.BEGINNING,
                                           true, false );
        gridData2.horizontalIndent = 0;
        // A vertical SashForm only one pixel high, with a grey background, acts as a separator
        // line under the buttons.
        gridData2.heightHint = 1;
        buttons = new SashForm( defaultsComposite, SWT.NONE );
        buttons.setOrientation(SWT.VERTICAL);
        buttons.setLayoutData( gridData2 );

        buttons.setBackground(GefResources.GRAY_92);
        
        buttonDefault.addSelectionListener(new RestoreDefaultsListener(this));

        buttonChooseDefault.addSelectionListener(new SetDefaultLookListener(this) );
        
    }

	/**
	 * If there is only one look, take styles directly from (or contained by) 
	 * the only one look,  if there is more than one look, collect styles
	 * common to all looks.
	 */
	private void collectStyles() {
	
	    List<CssStyle> styles = null;
	
	    // A single RichText supplies its global styles instead of getStyles. An empty list goes to
	    // mergeStyles and yields no styles, so styleMap ends up empty.
	    if (looks.size() == 1)
	    {
	        if(looks.get(0) instanceof RichText)
	        {
	            styles = (List<CssStyle>) (List) ((RichText)looks.get(0)).getGlobalStyles();
	        }
	        else
	        {
	            styles = (List<CssStyle>) (List) looks.get(0).getStyles();
	        }
	    
	    }
	    else {
	        // if more than one, then ...
	        styles = mergeStyles(looks);
	    }
	
	    // Cleared first so that a style type missing from the new selection does not linger from
	    // the previous one.
	    styleMap.clear();
	    // If the list holds two styles of one type, the later one overwrites the earlier. The
	    // checks run in order, so a style that is an instance of several of these classes is
	    // stored only under the first matching key.
	    for (int i=0 ; i< styles.size(); i++) {
	        // Remember each style -
	        if (styles.get(i) instanceof PositioningStyle) {
	            styleMap.put("PositioningStyle", styles.get(i));
	        } else if (styles.get(i) instanceof DimensionStyle) {
	            styleMap.put("DimensionStyle", styles.get(i));
	        } else if (styles.get(i) instanceof BackgroundStyle) {
	            styleMap.put("BackgroundStyle", styles.get(i));
	        } else if ( styles.get(i) instanceof BorderStyle ) {
	            styleMap.put("BorderStyle", styles.get(i));
	        } else if ( styles.get(i) instanceof PaddingStyle ) {
	            styleMap.put("PaddingStyle", styles.get(i));
	        } else if ( styles.get(i) instanceof FontStyle ) {
	            styleMap.put("FontStyle", styles.get(i));
	        } else if ( styles.get(i) instanceof TextStyle ) {
	            styleMap.put("TextStyle", styles.get(i));
	        } else if ( styles.get(i) instanceof TableStyle ) {
	            styleMap.put("TableStyle", styles.get(i));
	        } else if ( styles.get(i) instanceof TransparencyStyle ) {
	            styleMap.put("TransparencyStyle", styles.get(i));
	        } else if ( styles.get(i) instanceof LayoutStyle ) {
	            styleMap.put("LayoutStyle", styles.get(i));
	        }
	    }
	}
	
	
	/**
	 * Given a list of looks gets a list of styles that are common between every look. This is neccessary when 
	 * multiple styles of the same type (border style, font style, etc.) exist in different looks.
	 * @param looks list of GraphicalLooks
	 * @return a new list of styles where the style values are common for each style type
	 */
	private List<CssStyle> mergeStyles(List<GraphicalLook> looks) {
	    // Styles are keyed by full class name. The first style of each class is kept as it is, and
	    // each later one is intersected with the running result. For example, three looks that
	    // each have a BorderStyle give b1.intersect(b2), then that result intersected with b3. A
	    // class present on only some looks is still returned, built from those looks alone.
	    Map<String, CssStyle> styles = new HashMap<String, CssStyle>();
	    for (GraphicalLook look : looks) {
	        for (CssStyle style : (List<CssStyle>) (List) look.getStyles()) {
	            CssStyle previous = styles.get(style.getClass().getName());
	            if (previous == null) {
	                styles.put(style.getClass().getName(), style);
	            } else {
	                CssStyle commonStyle = previous.intersect(style);
	                styles.put(style.getClass().getName(), commonStyle);
	            }
	        }
	    }
	    List<CssStyle> finalStyles = new ArrayList<CssStyle>();
	    // The result order follows the HashMap and is unspecified.
	    finalStyles.addAll(styles.values());
	    return finalStyles;
	}


	/**
	 * Enables or disables the six alignment items of the text editor together, then loads the
	 * given styles along with the current looks. It does nothing when no text editor exists.
	 */
	public void setTextEnabled(TextStyle s, FontStyle f, boolean b) {
		if (textEditor != null) {
			textEditor.getAlignCenterItem().setEnabled(b);
			textEditor.getAlignLeftItem().setEnabled(b);
			textEditor.getAlignRightItem().setEnabled(b);
			textEditor.getAlignTopItem().setEnabled(b);
			textEditor.getAlignMiddleItem().setEnabled(b);
			textEditor.getAlignBottomItem().setEnabled(b);
			textEditor.setStyles(s, f, looks);
		}
		
	}
	
	/**
	 * Enables or disables the whole padding editor, then shows the given padding. It does nothing
	 * when no padding editor exists.
	 */
	public void setPaddingEnabled(PaddingStyle style, boolean b) {
		if (paddingEditor != null) {
			paddingEditor.setEnabled(b);
			paddingEditor.applyPadding(style);
		}
		
	}
	
	
	@Override
	public void dispose() {
	    if (defaultsComposite != null)
	        defaultsComposite.dispose();
		if (stylePanel != null) {
			stylePanel.removePropertyChangeListener(this);
			stylePanel.dispose();
		}
		if (textEditor != null) {
				textEditor.removePropertyChangeListener(this);
				textEditor.dispose();
		}
		if (backgroundEditor != null) {
		        backgroundEditor.removePropertyChangeListener(this);
		        backgroundEditor.dispose();
		}
		if (transparencyEditor != null) {
            transparencyEditor.removePropertyChangeListener(this);
            transparencyEditor.dispose();
		}
		if (borderEditor != null) {
		        borderEditor.removePropertyChangeListener(this);
		        borderEditor.dispose();
		}
		if (paddingEditor != null) {
		        paddingEditor.removePropertyChangeListener(this);
		        paddingEditor.dispose();
		}
		if (layoutEditor != null) {
			layoutEditor.removePropertyChangeListener(this);
			layoutEditor.dispose();
		}
		// Once the map is set to null, nothing that reads styleMap, such as setLook or refresh,
		// may run on this composite.
		if (styleMap != null && !styleMap.isEmpty()) {
			styleMap.clear();
			styleMap = null;
		}
		if (scrollBar != null) {
			scrollBar.dispose();
		}
		
		// super.dispose runs last, after the explicit releases above.
		super.dispose();
	}
    
    /**
     * Two looks are of the same kind when they share an exact runtime class. In addition,
     * AttributeForms must have equal attribute types and styles, and BrowserItems equal type
     * values. Example: two AttributeForms with the same type but different styles are not the same
     * kind.
     */
    private boolean isSameKind(GraphicalLook look, GraphicalLook lastLook) {
        /*
         * First discriminate on class
    	 */
    	if (!look.getClass().equals(lastLook.getClass()))
    		return false;
    	
        /*
         * if both of them are Attribute Form, check the both have the same Attribute Type
         */
        if (
            look.getClass().equals(AttributeForm.class) &&
            !((AttributeForm)look).getAttType().equals(((AttributeForm)lastLook).getAttType())) 
        return false;
        
        /*
         * if both of them are Attribute Form, check the both have the same style and Attribute Type
         */
        if (look instanceof AttributeForm &&
           	(!((AttributeForm)look).getStyle().equals(((AttributeForm)lastLook).getStyle())
           	||
           	!((AttributeForm)look).getAttType().equals(((AttributeForm)lastLook).getAttType())))
        return false;
        
        /*
         * if both of them are BrowserItem, check the both have the same ContentType
         */
        if (
        look instanceof BrowserItem &&
        ((BrowserItem)look).getType() != ((BrowserItem)lastLook).getType())
        return false;
        
        return true;
    }

	/** 
	 * Set multiple {@link GraphicalLook} to the properties composite.
	 */
	public void setLooks(List<GraphicalLook> choosedLooks) {
	    //prevent flickering when refresh the composite multiple times
	    setRedraw(false);

	    boolean hasPosition = false;
	    boolean hasDimension = false;
	    boolean hasText = false;
	    boolean hasBackground = false;
	    boolean hasTransparency = false;
	    boolean hasBorder = false;
	    boolean hasPadding = false;
	    boolean hasLayout = false;
	    GraphicalLook lastLook = null;
                        	    
	    // Set the looks to the properties composite will edit....
	    looks.clear();
	    // The caller's list is copied into looks, so later changes to the caller's list do not
	    // reach this panel.
	    looks.addAll(choosedLooks);
	    
	    // Set even when only one look is passed here.
	    multiSelection = true;

	    // The default buttons are hidden first and reconsidered only for a selection whose looks
	    // are all of one kind.
	    if (defaultsComposite != null) {
	        defaultsComposite.setVisible(false);
	        ((GridData)defaultsComposite.getLayoutData()).exclude = true;
	    }
	    
        // Each look is compared with the one before it, and the first one is compared with itself.
        // The first mismatch sets sameKind to false and stops the loop.
        if (!choosedLooks.isEmpty()) {
            lastLook = choosedLooks.get(0);
            for (GraphicalLook look : looks) {
            	if (!isSameKind(look, lastLook)) {
            		sameKind = false;
                    break;
                    }
                lastLook = look;
                sameKind = true;
            }
	    }

	    // Styles must be collected before the flags below are read from styleMap.
	    collectStyles();

	    hasLayout = styleMap.get("LayoutStyle")!=null;
	    // hasText ... note: look for font style rather than text style;
	    // font style is the uniting factor
	    hasText = styleMap.get("FontStyle")!=null && ((FontStyle)styleMap.get("FontStyle")).isHasFont();  
	    
	    // The background, border and padding sections need both the style and its own capability
	    // flag. The border section is also suppressed when every selected look is a separation
	    // line.
	    hasBackground=styleMap.get("BackgroundStyle")!=null && ((BackgroundStyle)styleMap.get("BackgroundStyle")).canHaveBackground().booleanValue();
	    
	    hasTransparency=styleMap.get("TransparencyStyle")!=null;
	    		    
	    hasBorder = styleMap.get("BorderStyle")!=null && ((BorderStyle)styleMap.get("BorderStyle")).getHasBorder() && !allSeparationLines();

	    hasPadding = styleMap.get("PaddingStyle")!=null && ((PaddingStyle)styleMap.get("PaddingStyle")).getHasPadding();
	
	    // Iterate through the selected components to disable edit of x, y, w or h
	    // that aren't editable by user drag and drop.
        if (!looks.isEmpty() && looks.size() > 1) {
            
            // Editing starts enabled, and any single look can switch it off. A locked item
            // disables both position and size. A parent layout other than FREE, or a look that
            // cannot have a position, disables position. ResizeProperties.NONE disables size
            // unless the look is an ItemGroup inside a cell.
            positionEditor.setEntriesEnabled(true);
            dimensionEditor.setEditable(true); 

            for (GraphicalLook look : looks) {
                if (look instanceof IItem) {
                    // user can neither position nor size if locked
                    if (((IItem)look).isLocked()) {
                        dimensionEditor.setEditable(false);
                        positionEditor.setEntriesEnabled(false);
                    } 
                    if (!look.getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE))
                            positionEditor.setEntriesEnabled(false);
                }
                if (! look.getLookNFeel().getPositioningStyle().getCanHavePosition())
                    positionEditor.setEntriesEnabled(false);
                if (look.getLookNFeel().getDimensionStyle().getResizeProperties().equals(ResizeProperties.NONE) && !(look instanceof ItemGroup && ((ItemGroup)look).getCell() != null))
                    dimensionEditor.setEditable(false); 
            }
        } else {
            // there is one look,  whether editable or not, we can showPosition
            dimensionEditor.setEditable(true); 
            // With a single look, position and size entries are both enabled here, whatever that
            // look's lock or layout state.
            positionEditor.setEntriesEnabled(true);
        }

        // looks.get(0) needs a non-empty list. Both editors are bound to the first look only, and
        // their section is always shown in this path.
        positionEditor.setLook(looks.get(0));
        setSectionVisible(true, CssStyleType.POSITION);
        
        dimensionEditor.setLook(looks.get(0));
        setSectionVisible(true, CssStyleType.DIMENSION);

        setSectionVisible(hasLayout, CssStyleType.LAYOUT);
        setSectionVisible(hasText, CssStyleType.TEXT);
        setSectionVisible(hasBackground, CssStyleType.BACKGROUND);
        setSectionVisible(hasTransparency, CssStyleType.TRANSPARENCY);
        setSectionVisible(hasBorder, CssStyleType.BORDER);
        setSectionVisible(hasPadding, CssStyleType.PADDING);

        // For a selection of mixed kinds, the general panel is hidden and excluded from the grid
        // along with the default buttons.
        if (!sameKind) {
        	
        	if(defaultsComposite != null){
        		((GridData)defaultsComposite.getLayoutData()).exclude = true;
                defaultsComposite.setVisible(false);
        	}

            if (!generalBar.isDisposed()) {
                ((GridData)generalBar.getLayoutData()).exclude = true;
                generalBar.setVisible(false);
            } 
        
        
        } else {
            // For a selection of one kind, the default buttons follow updateDefaultButtons, which
            // reads the single-look field last set by setLook, not this list.
            if(defaultsComposite != null)
                updateDefaultButtons();

        	// The general panel is shown unless that same single-look field holds a Row; its
        	// contents are not rebuilt here.
        	if (!generalBar.isDisposed() && !(look instanceof Row)) {
	            ((GridData)generalBar.getLayoutData()).exclude = false;
	            generalBar.setVisible(true);
	            generalBar.getBody().layout();
	        }
        
        }
            	
    	/*
    	 * Update the properties pane title
    	 */
    	String buildTitle = buildTitle(choosedLooks);
		((LayoutEditor)layoutEditorHost).getSelectionSynchronizer().getPaletteComposite().getPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.t").getTitleLabel().setText(buildTitle);


	    // relayout recomputes the sizes after sections changed visibility and scrolls back to the
	    // top.
	    relayout();
	    
	    //finish refresh of the composite.
	    setRedraw(true);
	    redraw();
	}

	
	/**
	 * Update properties composite depending on new look selected. Also it hides the not applicable 
	 * sections.
	 */
	public void setLook(GraphicalLook l) {
		//prevent flickering when refresh the composite multiple times
	    setRedraw(false);

	    // The single-look field is also what updateDefaultButtons and setLooks read later.
	    look = l;
		// Set the looks to the properties composite will edit....
	    looks.clear();
	    
	    multiSelection = false;
	    
    	// Called before looks is refilled; it depends only on the look field assigned just above.
    	updateDefaultButtons();

	    // A null look empties styleMap, so every style section below is hidden.
	    if(look == null)
	    {
	        styleMap.clear();
	    }
	    else
	    {
    		looks.add(look);
    	    collectStyles();
	    }

		// The position and size editors are bound to the look only when it carries that style, and
		// their entries are enabled or disabled to match.
		boolean hasPosition = styleMap.get("PositioningStyle") != null; 
		if (hasPosition)
		    positionEditor.setLook(look);
		positionEditor.setEntriesEnabled(hasPosition);
		setSectionVisible(hasPosition, CssStyleType.POSITION);

		boolean hasDimension = styleMap.get("DimensionStyle") != null;
		if (hasDimension)
		    dimensionEditor.setLook(look);
		dimensionEditor.setEditable(hasDimension);
		setSectionVisible(hasDimension, CssStyleType.DIMENSION);

		setSectionVisible(styleMap.get("LayoutStyle")!=null, CssStyleType.LAYOUT);

		setSectionVisible(	styleMap.get("FontStyle")!=null && ((FontStyle)styleMap.get("FontStyle")).isHasFont(),
								CssStyleType.TEXT);

		setSectionVisible(	styleMap.get("BackgroundStyle") != null
				&& ((BackgroundStyle)styleMap.get("BackgroundStyle")).canHaveBackground().booleanValue(),
	                     	CssStyleType.BACKGROUND);
		
		setSectionVisible(styleMap.get("TransparencyStyle") != null, CssStyleType.TRANSPARENCY);
		
		setSectionVisible(styleMap.get("PaddingStyle") != null
					&& ((PaddingStyle)styleMap.get("PaddingStyle")).getHasPadding(), 
		                   CssStyleType.PADDING);
		
		setSectionVisible(styleMap.get("BorderStyle") != null
					&& ((BorderStyle)styleMap.get("BorderStyle")).getHasBorder() && !allSeparationLines(), CssStyleType.BORDER);

 		// If the kind of look has a composite editor, show it in the general panel

        if (stylePanel!=null) {
			// The previous general panel is unhooked and disposed before a new one is made, so
			// each selection gets a fresh panel for its look type.
			stylePanel.removePropertyChangeListener(this);
            stylePanel.dispose();
        }
		
		// The factory may return null, for example for looks that have no general panel; the
		// section is then hidden and excluded.
		stylePanel = PaletteCompoFactory.createCompo(look, generalBar.getBody());
		
        if (stylePanel!=null) {
        	stylePanel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    		generalBar.setVisible(true);
            ((GridData)generalBar.getLayoutData()).exclude = false;
			stylePanel.addPropertyChangeListener(this);
			generalBar.getBody().layout();
        }
		else {
			generalBar.setVisible(false);		// hide/exclude!!!
            ((GridData)generalBar.getLayoutData()).exclude = true;
        
        }
			
		
    	/*
    	 * Update the properties pane title
    	 */
    	List<GraphicalLook> lookList = new ArrayList<GraphicalLook>();
		// A null look gives an empty list, and so the generic capitalised title.
		if (look!=null) {
			lookList.add(look);
		}
    	String buildTitle = buildTitle(lookList);
		((LayoutEditor)layoutEditorHost).getSelectionSynchronizer().getPaletteComposite().getPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.t").getTitleLabel().setText(buildTitle);
			
		// Runs after every section and the general panel have their final visibility, so the
		// layout measures the new set of panels.
		relayout();
		
		//finish refresh of the composite.
	    setRedraw(true);
	    redraw();
		
	}
	
	/**
	 * Build the title for the properties composite depending on the selected components.
	 * 
	 * @param looks List of the selected looks
	 * @return The title of the properties pane
	 */
	private String buildTitle(List<GraphicalLook> looks){
		String title;
		
		/* 
		 * Set the title depending on the look type
		 */
		if (looks.size()>=1) {
			GraphicalLook look = looks.get(0);
			// The title starts from the first look's class name.
			title = look.getClassName();
			/*
			 * come up with info for the item
			 */
			if (looks.size() == 1) {
				// For one look, a non-empty info string replaces the class name entirely.
				// Otherwise DataList and CustomComponentItem append their business object or
				// master name in parentheses.
				if(look instanceof IItem && ((IItem)look).getInfo() != null && !((IItem)look).getInfo().equals(""))
				{
					title = ((IItem)look).getInfo();
				}
				else if(look instanceof DataList) {
					title += " (" + ((DataList)look).getBusinessObject().getName() + ")";
				}
				else if(look instanceof CustomComponentItem) {
					title += " (" + ((CustomComponentItem)look).getMaster().getName() + ")";
				}
				/*
				 * Update the properties pane title
				 */					
				return title + " " + bundle.getString("GeneralProperties");
			}
			else {
				// When all looks share the first class name, the title gets a count. For example,
				// three looks with class name X give "X", the GeneralProperties text and "(3)".
				// Any mismatch gives a generic selection label instead.
				boolean same = true;
				int count = 0;
				for (GraphicalLook l : looks) {
					if (!l.getClassName().equals(title)) {
						same = false;
						break;
					}
					count ++;
				}
				if (same) {
					return title + " " + bundle.getString("GeneralProperties") + " (" + count + ")";
				} else {	/* if there is more than one type of component selected, print selection */
					return Messages2.getMessage("TreeFlyoutPaletteComposite.5") + " " + bundle.getString("GeneralProperties");
				}
			}
	    } else {
	    	// With no looks, the GeneralProperties string is returned with its first character
	    	// upper-cased.
	    	return (bundle.getString("GeneralProperties").substring(0, 1).toUpperCase()) + bundle.getString("GeneralProperties").substring(1);
	    }
	}
	
	
    /**
     * layout runs first so the outer grid applies the exclude flags. Then the scroll content's
     * minimum and packed sizes are recomputed, and the view returns to the top-left.
     */
    private void relayout() {
	    layout();
	    scrollBar.updateMinSize();
	    scrollBar.getContent().pack();
	    scrollBar.getContent().layout();
	    scrollBar.setOrigin(0,0);
	}
    
    private void setSectionVisible(boolean visible, CssStyleType styleType){
        // Position and dimension share positionBar, so for that panel the later call wins.
        // Background and transparency share backgroundBar, which stays shown while the background
        // editor is shown. GridLayout only reclaims a hidden
        // control's space when exclude is also set; setVisible alone leaves a gap.
        boolean sectionVisible = visible || (styleType == CssStyleType.TRANSPARENCY && backgroundEditor.getVisible());
        // The section and its layout exclusion always change together, so a hidden section leaves
        // no gap.
        sectionFor(styleType).setVisible(sectionVisible);

        ((GridData)sectionFor(styleType).getLayoutData()).exclude = !sectionVisible;
        
        // Showing a section registers this composite with its editor and reloads the editor from
        // styleMap. Hiding it unregisters the composite, so the hidden editor's changes no longer
        // reach propertyChange.
        if (visible) {
        	editorFor(styleType).addPropertyChangeListener(this);
        	refreshSection(styleType);
        } else {
        	editorFor(styleType).removePropertyChangeListener(this);
        }
        // editors laid out in a grid are also hidden and excluded themselves
        if (editorFor(styleType).getLayoutData() instanceof GridData) {
	        // Editors created with GridData, such as background and transparency, are hidden and
	        // excluded individually too. The position and size editors use RowData, so this step
	        // does not touch them.
	        editorFor(styleType).setVisible(visible);
	    	((GridData)editorFor(styleType).getLayoutData()).exclude=!visible;
        }
	}
	
	/**
	 * Maps a style type to the section that holds its editor; any type not listed gives null.
	 */
	private CollapsiblePanel sectionFor(CssStyleType style) {
	    switch (style) {
	    case DIMENSION: // intentional fall-through to case POSITION
	    case POSITION:
	        return positionBar;
	
	    case BACKGROUND:
	        return backgroundBar;
	
	    case TRANSPARENCY:
		    return backgroundBar;

	    case BORDER:
	        return borderBar;
	
	    case TEXT:
	        return textBar;
	
	    case LAYOUT:
	        return layoutBar;
	
	    case PADDING:
	        return paddingBar;
	
	    }
	    return null;
	}
	
	/**
	 * Maps a style type to its editor. Unlike sectionFor, position and dimension resolve to
	 * different editors; any type not listed gives null.
	 */
	private PropertyChangeComposite editorFor(CssStyleType style) {
	    switch (style) {
	    case POSITION:
	        return positionEditor;
	
	    case DIMENSION:
	        return dimensionEditor;
	
	    case BACKGROUND:
		    return backgroundEditor;
		    
	    case TRANSPARENCY:
	    	return transparencyEditor;

	    case BORDER:
		    return borderEditor;
		
		case TEXT:
		    return textEditor;
		    
	    case LAYOUT:
	    	return layoutEditor;
	
	    case PADDING:
		    return paddingEditor;
	
	    }
	    return null;
	}
	
	/**
	 * Reloads one editor from styleMap. It passes whatever the map holds for that type, which is
	 * null when the type is absent.
	 */
	private void refreshSection(CssStyleType styleType){
	    switch (styleType){
	        case POSITION:
	            positionEditor.updateFromStyle((PositioningStyle)styleMap.get("PositioningStyle"));
	            break;
	        case DIMENSION:
	            dimensionEditor.applyStyle((DimensionStyle)styleMap.get("DimensionStyle"));
	            break;
	        case BACKGROUND:
	            backgroundEditor.setStyle((BackgroundStyle)styleMap.get("BackgroundStyle"));
	            break;
	        case TRANSPARENCY:
	            transparencyEditor.applyStyle((TransparencyStyle)styleMap.get("TransparencyStyle"));
	            break;
	        case BORDER:
	            borderEditor.setStyle((BorderStyle)styleMap.get("BorderStyle"));
	            break;
	        case TEXT:
	            // The text editor also receives the current looks along with both styles.
	            textEditor.setStyles((TextStyle)styleMap.get("TextStyle"), (FontStyle)styleMap.get("FontStyle"), looks);
	            break;
	        case LAYOUT: 
	        	layoutEditor.setStyle((LayoutStyle)styleMap.get("LayoutStyle"));
	            break;
	        case PADDING:
	            paddingEditor.applyPadding((PaddingStyle)styleMap.get("PaddingStyle"));
	            break;    
	    }
	}
	
	/*
	 * Show or hide the default buttons
	 * 
	 */
	private void updateDefaultButtons()
	{		
		// Does nothing when the feature check left no default buttons.
		if (defaultsComposite == null)
			return;
		
		boolean hasDefault = false;
		// The decision uses only the single-look field. An AbstractItem qualifies when it has a
		// look-and-feel template, but an AttributeForm only when its attribute type is not the
		// business Boolean and it is not a RadioButtonDataView. An ItemContainer qualifies when
		// its canvas template has a component of its type, and an ItemGroup when it has a
		// template. Any other look, including null, has none.
		if(look instanceof AbstractItem){
            if(((AbstractItem)look).getLnFTemplateFor() != null){
                if (look instanceof AttributeForm) {
                    hasDefault = !(((AttributeForm) look).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) && !(look instanceof RadioButtonDataView);
                }
                else{ 
                    hasDefault = true;
                }
            }
		} else if(look instanceof ItemContainer){
            if(((ItemContainer)look).getCanvasObject().getLnFTemplate().getComponent(look.getLnFComponentType())!= null)
                hasDefault = true;
		} else if(look instanceof ItemGroup){
			 if(look.getLnFTemplateFor() != null){
                 
                     hasDefault = true;
			 }
			
		}


		// The bar is hidden and excluded together, so the scroll area moves up into its space.
		if(!hasDefault){
		    defaultsComposite.setVisible(false);
		    ((GridData)defaultsComposite.getLayoutData()).exclude = true;
		}
		else{
		    defaultsComposite.setVisible(true);
		    ((GridData)defaultsComposite.getLayoutData()).exclude = false;
		}
	}

    /**
     * isMultiSelection
     * 
     * @return boolean
     */
    public boolean isMultiSelection() {
        return multiSelection;
    }

    /*
     * Accessors used by the helper classes of this package.
     */
    
    static List getLooks(PropertiesComposite composite) {
		// Gives other classes in this package the live looks list itself, so changes they make
		// affect what later commands target.
		return composite.looks;
	}
    
    static void refreshStyles(PropertiesComposite composite) {
    	
    	// Rebuilds styleMap from the current looks without pushing anything into the editors;
    	// refresh does both.
    	composite.collectStyles();
    
    }
    
}
