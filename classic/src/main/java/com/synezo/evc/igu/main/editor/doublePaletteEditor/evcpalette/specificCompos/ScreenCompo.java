/*
 * Builds and drives the property panel for one Screen. createLayout lays out name, template,
 * orientation, description, size and several check-box rows in a two-column grid. setLook copies a
 * Screen's values into those widgets and into mirror fields. getParameters reads the widgets and
 * fields back into an ordered list of OperationParameter values. Listener classes in this package
 * reach private state through the static accessors at the end. Some rows appear only for certain
 * simulation devices, and the template row only in an unrestricted edition; getParameters adds the
 * template and centered entries under the same conditions.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.AlignmentType;
import com.synezo.evc.model.actions.AbstractCanvas.BackgroundGrowthType;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * implementattion of a Screen composite for the tree. it also contains a
 * a note about the screen
 */
public class ScreenCompo extends AbstractSpecificPropertiesCompo {
    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ue";
    PText nameText;
    FontStyleComposite templateCombo;
    FontStyleComposite orientationCombo;
    PButton initialPageButton;

    /** True while a request to make the screen the initial page is being fired. */
    boolean initialPage;

    /**
     * Screen name as loaded by setLook; nameText holds the value being edited.
     */
    String originalName = "";

    /**
     * Note text last loaded by setLook. When createLayout runs from the constructor, it still
     * holds its initializer value.
     */
    String note = "";
    private StyledTextPanel noteText;
    /**
     * Template of the loaded Screen, set in setLook. getParameters sends the template named in the
     * combo instead.
     */
    Template template;
    /**
     * Orientation loaded in setLook and sent unchanged by getParameters; that method does not read
     * it from the combo.
     */
    AbstractCanvas.Orientation orientation;

    /**
     * True when the background grows in this direction. The fixed check boxes show the negation,
     * and getParameters also sends the negation.
     */
    boolean horizontalGrowth = true;
    boolean verticalGrowth = true;

    /**
     * Canvas size read from the Screen in setLook and refreshed from the numeric fields each time
     * getParameters runs.
     */
    private int width;
    private int height;
    
    /**
     * Sent as its own parameter by getParameters; nothing shown here sets it to true.
     */
    boolean sendCenteredFlag = false;
    private AlignmentType alignmentType;
	private PButton centerButton;
	/**
	 * True when the loaded Screen's alignment type is CENTER. It is sent only for web projects.
	 */
	boolean centered = false;
	private PButton fixedVerticalButton;
	private PButton fixedHorizontalButton;
	private PLabel widthLabel;
	private NumericTextField widthText;
	private PLabel heightLabel;
	private NumericTextField heightText;
	private PComposite sizeComposite;

    public ScreenCompo(PComposite parent) {
        // The widgets are built at construction, so setLook can fill them as soon as a Screen is
        // assigned.
        super(parent);
        createLayout();
    }
    
	@Override
	protected void createLayout() {
        // Two columns: a label on the left and its control on the right. Check-box rows span both
        // columns.
        GridLayout l = new GridLayout(2, false);
        l.marginWidth = 0;
        l.marginHeight = 0; 
        l.horizontalSpacing = 5;
        // On the carbon platform, rows are packed with no vertical gap.
        if (GefUtilities.carbonPlatform) l.verticalSpacing = 0;
        
        this.setLayout(l);
        
        this.setLayoutData(
            new GridData(
                GridData.FILL, 
                GridData.FILL, 
                true, 
                true));
        
        //Screen name
        PLabel l2 = new PLabel (this);
            l2.setLayoutData (new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
            l2.setText(Messages2.getMessage ("CanvasCompo.1"));
        nameText = new PText(this, SWT.SINGLE | SWT.BORDER);
            nameText.setLayoutData ( new GridData (GridData.FILL, GridData.CENTER, true, false));
            // Name edits reach the panel through both a key listener and a focus listener.
            nameText.addKeyListener(new KeyCommitListener (this));
            nameText.addFocusListener(new TextChangeFocusListener(this));
        
        // In a restricted edition, no template row is built and templateCombo stays null. setLook
        // and getParameters guard their use of it with the same check.
        if (!Application.edition.isRestricted()) {
            //Screen template
        	PLabel l3 = new PLabel (this);
                l3.setLayoutData(new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
                l3.setText (Messages2.getMessage ("CanvasCompo.2"));
            
            templateCombo = new FontStyleComposite(this, SWT.READ_ONLY);
                templateCombo.setLayoutData(new GridData (GridData.FILL, GridData.CENTER, false, false));
                // The names come sorted, from getTemplateNames.
                templateCombo.setNames (getTemplateNames());
                templateCombo.setDropDownWidth(50);
                templateCombo.addFocusListener(new NameFocusListener (this));
                templateCombo.addSelectionListener3(new TemplateSelectionListener(this));
        }

        PLabel l1 = new PLabel (this);
        	l1.setLayoutData(new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
        	l1.setText (Messages2.getMessage ("CanvasCompo.9"));
        
        orientationCombo = new FontStyleComposite(this, SWT.READ_ONLY);
            orientationCombo.setLayoutData(new GridData (GridData.FILL, GridData.CENTER, false, false));
            orientationCombo.setNames (getOrientationNames());
            orientationCombo.setDropDownWidth(50);
            orientationCombo.addSelectionListener3(new OrientationListener2(this));
            
            // Web and Google Glass devices get no orientation row. Setting exclude together with
            // setVisible(false) removes the cell from the grid, so no blank row remains.
            if(getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB) || 
            		getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.GOOGLE_GLASS)){
            	((GridData)l1.getLayoutData()).exclude = true;
            	l1.setVisible(false);
            	((GridData)orientationCombo.getLayoutData()).exclude = true;
            	orientationCombo.setVisible(false);
            }
            
       
        PLabel l4 = new PLabel(this);
    		l4.setLayoutData( new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
    		l4.setText("Description");
        // A multi-line wrapping panel with an 80-pixel height hint. It starts with the note
        // field's current value.
        noteText = new StyledTextPanel(this, SWT.MULTI | SWT.WRAP);
	        GridData gdnd2 = new GridData(GridData.FILL, GridData.CENTER, true, false);
	        gdnd2.heightHint = 80;
	        noteText.setLayoutData(gdnd2);
	        noteText.setText(note);
	        noteText.addFocusListener(new OperationFocusListener3(this));
	     
        // The width label sits in the left column. The right column holds sizeComposite, a
        // three-column row for the width field, height label and height field. setLook decides
        // whether this row is visible.
        widthLabel = new PLabel(this);
        	widthLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
        	widthLabel.setText("Width");
		sizeComposite = new PComposite(this);
	        sizeComposite.setLayoutData( 
	            new GridData(
	                GridData.FILL, 
	                GridData.BEGINNING, 
	                true, 
	                false));
	        sizeComposite.setLayout(new GridLayout(3, false));
	        ((GridLayout)sizeComposite.getLayout()).marginWidth = 0;
	        ((GridLayout)sizeComposite.getLayout()).marginHeight = 0;
	        
	        // Spacing inside the size row is 16 pixels on Mac and 10 elsewhere.
	        if (GefUtilities.macPlatform) {
	            ((GridLayout)sizeComposite.getLayout()).horizontalSpacing=16;
	        } else {
	            ((GridLayout)sizeComposite.getLayout()).horizontalSpacing=10;
	        }

	        widthText = new NumericTextField(
	            sizeComposite, 
	            10000000, 
	            1, 
	            this, 
	            "Operation");
	        widthText.setData ("name", 
	            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ScreenCompo.widthEntry");
	        GridData widthTextGD = new GridData();
	        widthTextGD.widthHint = 52;
	        widthText.setLayoutData(widthTextGD);
	        // Each size field accepts at most four characters.
	        widthText.setTextLimit(4);
        
        heightLabel = new PLabel(sizeComposite);
        	heightLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
        	((GridData)heightLabel.getLayoutData()).horizontalIndent = 8;
        	heightLabel.setText("Height");
        
        heightText = new NumericTextField(
                        sizeComposite, 
                        10000000, 
                        1, this, 
                        "Operation");
	        heightText.setData ("name", 
	            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ScreenCompo.heightEntry");
	        GridData heightTextGD = new GridData();
	        heightTextGD.widthHint = 52;
	        heightText.setLayoutData(heightTextGD);
	        heightText.setTextLimit(4);
	       
           
        //Initial page
        initialPageButton = new PButton(this, 
            SWT.CHECK, ToggleImageType.CHECK_SQUARED);
        initialPageButton.setToolTipText(Messages2.getMessage ("CanvasCompo.3"));
        initialPageButton.setLayoutData (new GridData (
            GridData.BEGINNING, 
            GridData.CENTER, 
            false, 
            false));
        ((GridData)initialPageButton.getLayoutData()).horizontalSpan = 2;
        initialPageButton.setText(Messages2.getMessage ("CanvasCompo.3"));
        initialPageButton.addSelectionListener(
            new InitialPageSelectionListener(this));
       // Holds the center check box and its help icon side by side in one row that spans both
       // columns.
       final PComposite centeredComp = new PComposite(this);
            GridLayout gridLayout = new GridLayout(2, false);

            gridLayout.marginWidth = 0;
            gridLayout.marginHeight = 0;
            gridLayout.horizontalSpacing = 0;
            
            centeredComp.setLayout(gridLayout);
            centeredComp.setLayoutData(new GridData (
                    GridData.BEGINNING, 
                    GridData.CENTER, 
                    false, 
                    false));
            ((GridData)centeredComp.getLayoutData()).horizontalSpan = 2;
            
        //Center alignment
        centerButton = new PButton(centeredComp,
            SWT.CHECK, ToggleImageType.CHECK_SQUARED);
        centerButton.setToolTipText(Messages2.getMessage ("CanvasCompo.7"));
        centerButton.setLayoutData (new GridData (
            GridData.BEGINNING, 
            GridData.CENTER, 
            false, 
            false));
        
        centerButton.setText(Messages2.getMessage ("CanvasCompo.7"));
        centerButton.addSelectionListener(new FlagSelectionListener3(this));
        
        //help icon
        final ToolBar helpToolBar = new ToolBar(centeredComp, SWT.FLAT | SWT.HORIZONTAL);
            helpToolBar.setLayoutData(new GridData (GridData.BEGINNING, GridData.BEGINNING, false, false));
            
        final ToolItem helpItemLook = new ToolItem(helpToolBar, SWT.PUSH);

            helpItemLook.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor (
                                    ThemeResources.palettesDir + "help_icon_dark.png")));
            helpItemLook.addSelectionListener(new RefreshSelectionListener3(this));
       
        // The centering row is shown only for the web device; for every other device it is hidden
        // and excluded from the layout.
        if(!getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
        	((GridData)centeredComp.getLayoutData()).exclude = true;
        	centeredComp.setVisible(false);
        }
        
        // Checked means the background does not grow vertically; setLook sets it from
        // !verticalGrowth.
        fixedVerticalButton = new PButton(this, 
            SWT.CHECK, ToggleImageType.CHECK_SQUARED);
            fixedVerticalButton.setToolTipText(Messages2.getMessage ("CanvasCompo.12"));
            fixedVerticalButton.setLayoutData (new GridData (
                GridData.BEGINNING, 
                GridData.CENTER, 
                false, 
                false));
            ((GridData)fixedVerticalButton.getLayoutData()).horizontalSpan = 2;
            fixedVerticalButton.setText(Messages2.getMessage ("CanvasCompo.12"));
            fixedVerticalButton.addSelectionListener(
                new VerticalBackgroundListener(this));
                
        // Checked means the background does not grow horizontally; setLook sets it from
        // !horizontalGrowth.
        fixedHorizontalButton = new PButton(this, 
            SWT.CHECK, ToggleImageType.CHECK_SQUARED);
            fixedHorizontalButton.setToolTipText(Messages2.getMessage ("CanvasCompo.13"));
            fixedHorizontalButton.setLayoutData (new GridData (
                GridData.BEGINNING, 
                GridData.CENTER, 
                false, 
                false));
            ((GridData)fixedHorizontalButton.getLayoutData()).horizontalSpan = 2;
            fixedHorizontalButton.setText(Messages2.getMessage ("CanvasCompo.13"));
            fixedHorizontalButton.addSelectionListener(
                new HorizontalBackgroundListener(this));
                

    }
	
	
	
    /**
     * Opens the align-page tip dialog on the application shell.
     */
    protected void showAlignTip() {
       new TipDialog(Application.getShell(), TipType.TIP_ALIGN_PAGE).open();
    }
    /**
     * gets the orientation names, which depend on the prototype device
     */
    private String[] getOrientationNames() {
    	
        // Always two entries. setLook maps PORTRAIT to index 0 and any other orientation to index
        // 1. MOBILECUSTOM projects take their labels from other message keys.
        String[] orientationNames = new String[2];
        if (getProject().getSimulationSettings().getApiSimulationDevice() != SimulationDevice.MOBILECUSTOM) {
            orientationNames[0] = Messages2.getMessage("CanvasCompo.10");
            orientationNames[1] = Messages2.getMessage("CanvasCompo.11");

        }
        else {
            orientationNames[0] = Messages2.getMessage("CanvasCompo.14");
            orientationNames[1] = Messages2.getMessage("CanvasCompo.15");
        }
        return orientationNames;
    }

    private String[] getTemplateNames() {
        int i;
        String[] templateNames;

        // Collections.sort reorders the list returned by getTemplates in place, using each
        // Template's nameToLowerCase field.
        List templateList = getProject().getTemplates();
        BeanComparer comparer = new BeanComparer();
        comparer.setBeanName(Template.class.getName());
        comparer.setFieldName("nameToLowerCase");
        Collections.sort (templateList, comparer);
        
        // The array follows the sorted order, so combo indexes match that order.
        templateNames = new String[templateList.size()];

        for (i = 0; i < templateList.size(); i++) {
            templateNames [i] = ((Template)templateList.get(i)).getName();
        }

        return templateNames;

    }

    private Screen getScreen() {
        // Throws ClassCastException if the current look is not a Screen.
        return (Screen)
                            getLook();
    }

    @Override
    public List<OperationParameter> getParameters() {
        // Every entry except width and height has an empty name, so only their order in the list
        // tells them apart. The template and centered entries are added conditionally, which
        // shifts the positions of later entries.
        List<OperationParameter> l = new ArrayList<OperationParameter>();
       
        // name
        OperationParameter p1 = new OperationParameter ();
            p1.setName("");
            p1.setType(String.class);
            p1.setValue (nameText.getText());
        l.add (p1);
        
        if (!Application.edition.isRestricted()) {
            // template
            OperationParameter p2 = new OperationParameter();
                p2.setName ("");
                p2.setType (Template.class);
                // Looks up the project template whose name matches the combo's current text.
                p2.setValue(getProject().getTemplate(templateCombo.getText2()));
            l.add (p2);
        }
        
        // orientation
        OperationParameter p3 = new OperationParameter ();
            p3.setName("");
            p3.setType(AbstractCanvas.Orientation.class);
            p3.setValue (orientation);
        l.add (p3);
        
        // note
        OperationParameter p4 = new OperationParameter();
        p4.setName("");
        p4.setType(String.class);
        p4.setValue(noteText.getText());
        l.add(p4);
        
        // send centered flag
        OperationParameter p5 = 
                new OperationParameter();
            p5.setName ("");
            p5.setType (Boolean.class);
            p5.setValue(sendCenteredFlag);
        l.add (p5);
        
        
       // The centered entry is included only for the web device, matching the row that is visible
       // only there.
       if(getLook().getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
           // centered flag
           OperationParameter p6 = 
                   new OperationParameter();
               p6.setName ("");
               p6.setType (Boolean.class);
               p6.setValue(centered);
           l.add (p6);
       }
        
        // vertical growth
        OperationParameter p7 = new OperationParameter();
            p7.setName ("");
           p7.setType(Boolean.class);
           // The negation is sent. For example, a background loaded as VERTICAL gives
           // verticalGrowth true and horizontalGrowth false, so this entry is false and the next
           // one is true.
           p7.setValue(!verticalGrowth);
        l.add (p7);
        
        // horizontal growth
        OperationParameter p8 = new OperationParameter();
            p8.setName ("");
            p8.setType(Boolean.class);
            p8.setValue(!horizontalGrowth);
        l.add (p8);
        
		// Reading the fields here also overwrites the width and height fields with what the user
		// typed.
		width = widthText.getValue();
		OperationParameter p9 = new OperationParameter();
		p9.setName("width");
		p9.setType(Integer.class);
		p9.setValue(width);
		l.add(p9);
		
		height = heightText.getValue();
		OperationParameter p10 = new OperationParameter();
		p10.setName("height");
		p10.setType(Integer.class);
		p10.setValue(height);
		l.add(p10);
		
        return l;
    }

	@Override
	protected int getOperationType() {
		return 15;
	}

	@Override
	public void setLook(GraphicalLook look) {
		// Throws ClassCastException for a look that is not a Screen.
		Screen scr = (Screen) look;
		originalName = scr.getName();
		nameText.setText(scr.getName());
		template = scr.getTemplate2();
		
		// The (int) cast drops any fractional part, so a width of 320.7 becomes 320.
		width = (int) scr.getCanvasSize().width;
		height = (int) scr.getCanvasSize().height;
		
		if (!Application.edition.isRestricted()) {
		  // The template names are reloaded on every call so the combo reflects the project's
		  // current templates, then the Screen's own template is selected.
		  templateCombo.setNames(getTemplateNames());
		  templateCombo.selectItem(scr.getTemplate2().getName()); 
		}
	
		// Once a screen is the initial page, the box stays checked and disabled, so it cannot be
		// unchecked from this panel.
		initialPageButton.setSelection(scr.isInitialPage());
		initialPageButton.setEnabled(!scr.isInitialPage());
		
		alignmentType = scr.getAlignmentType();
		
		centerButton.setSelection(alignmentType.equals(AlignmentType.CENTER));
		
		centered = alignmentType.equals(AlignmentType.CENTER);
		
		orientation = scr.getOrientation2();
	
		// Any orientation other than PORTRAIT selects index 1.
		if (orientation.equals(Orientation.PORTRAIT)) 
		    orientationCombo.selectIndex(0);
		else 
		    orientationCombo.selectIndex(1);
	
		
		// BOTH sets both flags, VERTICAL or HORIZONTAL sets only one, and any other value sets
		// neither. Each fixed box is then checked exactly where its flag is false.
		verticalGrowth = scr.getBackgroundGrowth().equals(BackgroundGrowthType.VERTICAL)
				|| scr.getBackgroundGrowth().equals(BackgroundGrowthType.BOTH);
		
		horizontalGrowth = scr.getBackgroundGrowth().equals(BackgroundGrowthType.HORIZONTAL)
				|| scr.getBackgroundGrowth().equals(BackgroundGrowthType.BOTH);
		fixedVerticalButton.setSelection(!verticalGrowth);
		fixedHorizontalButton.setSelection(!horizontalGrowth);
		
		note = scr.getNote().getText();
		noteText.setText(note);
		
		// The size row is shown only for the web device; excluding it removes it from the grid
		// otherwise.
		boolean isWeb = scr.getProject().getSimulationSettings().getApiSimulationDevice() == SimulationDevice.WEB;
	    widthLabel.setVisible(isWeb);
	    ((GridData)widthLabel.getLayoutData()).exclude = !isWeb;
	    widthText.setVisible(isWeb);
	    ((GridData)widthText.getLayoutData()).exclude = !isWeb;
	    heightLabel.setVisible(isWeb);
	    ((GridData)heightLabel.getLayoutData()).exclude = !isWeb;
	    heightText.setVisible(isWeb);
	    ((GridData)heightText.getLayoutData()).exclude = !isWeb;
	    sizeComposite.setVisible(isWeb);
	    ((GridData)sizeComposite.getLayoutData()).exclude = !isWeb;
		
	    // The field values are set only after visibility is decided.
	    widthText.setSelectionSilently(width);
	    heightText.setSelectionSilently(height);
	    
		// The superclass is called last, after every widget and field reflects the new Screen.
		super.setLook(look);
	}

	@Override
	protected PComposite getComposite() {
		return this;
	}

	@Override
	public void setLooks(List<GraphicalLook> looks) {
	        // Only the last look in the list is shown; an empty list makes get throw
	        // IndexOutOfBoundsException.
	        setLook(looks.get(looks.size()-1));
		
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	// accessors used by the listener classes
	static String[] templateNamesOf(ScreenCompo compo) {
		return compo.getTemplateNames();
	}

	static EVCProjectModel projectOf(ScreenCompo compo) {
		return compo.getProject();
	}

	static StyledTextPanel noteTextOf(ScreenCompo compo) {
		return compo.noteText;
	}

	static Screen screenOf(ScreenCompo compo) {
		return compo.getScreen();
	}
}
