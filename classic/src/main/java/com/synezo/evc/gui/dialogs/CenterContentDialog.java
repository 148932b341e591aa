/*
 * Shows the project's screens and templates in a checkable parts tree and lets the user choose
 * which ones get centered content. createDialogArea builds a two-column layout with the tree on
 * the left and an info panel on the right, and pre-checks every screen and template whose
 * alignment is already CENTER. On OK, okPressed turns the checked tree entries into a list of
 * canvases, which callers read through getSelectedCanvases after the dialog closes. A link-styled
 * text below the layout hands clicks to PreferencesLinkListener.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.evc.igu.swtwidgets.SitePaletteTree;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.AlignmentType;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that let user select which screens and templates can have content centered by default.
 *
 */
public class CenterContentDialog extends PTitleAreaDialog {
	
    /**
     * CLASS_NAME
     */
    private static final String className = "com.synezo.evc.igu.dialogs.rj";

    /**
     * Operations Bundle
     */
	private ResourceBundle operationsBundle;
    
	/**
	 * Error Messages Bundle
	 */
	private ResourceBundle errorMessagesBundle;

    /**
     * Model
     */
	private EVCProjectModel projectModel;
    
    /**
     * Selected Canvases
     */
	private List<AbstractCanvas> selectedCanvases;

	/**
	 * Parts Selector
	 */
	private SitePaletteTree partsSelector;

    /**
     * Instantiates a new center content dialog.
     * 
     * @param parentShell
     *            parent shell
     * @param _projectModel
     *            project
     */
    public CenterContentDialog(Shell parentShell, EVCProjectModel _projectModel) {
        // SWT.MAX and SWT.CLOSE give the dialog shell maximize and close buttons in its trim.
        super(parentShell, SWT.MAX | SWT.CLOSE);
        
        projectModel = _projectModel;
        
        // Both bundles are resolved once per dialog for the locale that is current at construction
        // time; the "projectParts" title label reads from the operations bundle.
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        
		errorMessagesBundle =
	        ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());        
    }
    
    /**
     * @return					selected canvases
     */
    public List<AbstractCanvas> getSelectedCanvases() {

        // Stays null until okPressed has run, so a caller that reads this after Cancel gets null
        // and must check for it.
        return selectedCanvases;
    }
    
	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 *            parent
	 */
	@Override
    public PComposite createDialogArea(PComposite parent) {
		// The cast relies on the superclass giving the dialog area a GridLayout; any other layout
		// would throw ClassCastException here.
		PComposite parentComposite = super.createDialogArea(parent);
		
		GridLayout gridLayout = (GridLayout) parentComposite.getLayout();
		gridLayout.marginLeft = 15;
		gridLayout.marginRight = 15;
		gridLayout.marginTop = 20;
		
		// The container spans both parent columns and has two columns of its own. The two title
		// labels fill its first row, and the tree and the info panel fill the second.
		PComposite dialogContainer = new PComposite(parentComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		dialogContainer.setLayoutData(gridData);
		
		GridLayout layout = new GridLayout(2, false);
		dialogContainer.setLayout(layout);
		
		((GridLayout) dialogContainer.getLayout()).marginHeight = 0;
		((GridLayout) dialogContainer.getLayout()).marginWidth = 0;
		((GridLayout) dialogContainer.getLayout()).horizontalSpacing = 10;
		
		// The same dialog background is set on the outer parent and on the dialog area so that no
		// differently coloured strip shows between them.
		parent.setBackground(GefUtilities.dialogBackground);
        Composite containerComposite = parentComposite;
        containerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        containerComposite.setBackground(GefUtilities.dialogBackground);
		
		PLabel generalTitleLabel = new PLabel(dialogContainer, SWT.NONE);
		generalTitleLabel.setText(operationsBundle.getString("projectParts"));
		
		PLabel selectedTitleLabel = new PLabel(dialogContainer, SWT.NONE);
		
		selectedTitleLabel.setText(
            Messages2.getMessage("CenterContentDialog.buttonGroupTitle"));		
		
		// The width and height hints of 430 by 280 set the tree's preferred size inside the 480 by
		// 400 shell; FILL with grab lets it grow when the dialog is resized.
		partsSelector = new SitePaletteTree(dialogContainer);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = 430;
		gridData.heightHint = 280;
		partsSelector.setLayoutData(gridData);
		partsSelector.setShowDates(false);
		
		List<PrototypePartsTreeCategory> categories =
			new ArrayList<PrototypePartsTreeCategory>();
		
		categories.add(PrototypePartsTreeCategory.SCREENS);
		categories.add(PrototypePartsTreeCategory.TEMPLATES);
		
		// The project model is cast to ScenarioProjectModel, so this dialog only works for
		// projects of that type; any other model throws ClassCastException.
		partsSelector.populate(
			categories,
			(ScenarioProjectModel) projectModel);
		
		// The pre-selection mirrors the current model state. For example, with three screens of
		// which only one has CENTER alignment, only that screen starts checked.
		List selectedScreens = new ArrayList<AbstractCanvas>();
		
		// The double cast through the raw List turns the model's list into a list of
		// AbstractCanvas without an element-by-element copy.
		for (AbstractCanvas screen : (List<AbstractCanvas>) (List) projectModel.getScreens()) {
			if (screen.getAlignmentType().equals(AlignmentType.CENTER))
				selectedScreens.add(screen);
		}
		
		List<AbstractCanvas> selectedTemplates = new ArrayList<AbstractCanvas>();
		
		for (AbstractCanvas template : (List<AbstractCanvas>) (List) projectModel.getTemplates()) {
			if (template.getAlignmentType().equals(AlignmentType.CENTER))
				selectedTemplates.add(template);
		}
		
		partsSelector.setSelectedScreens(selectedScreens);
		partsSelector.setSelectedTemplates(selectedTemplates);
		
		PComposite infoComposite = new PComposite(dialogContainer, SWT.NONE);
		infoComposite.setBackground(ThemeResources.panelBackground);
		infoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
		GridLayout infoLayout = new GridLayout();
		infoComposite.setLayout(infoLayout);
		
        PLabel infoLabel = new PLabel(infoComposite, SWT.WRAP);
        infoLabel.setText(Messages2.getMessage("CenterContentDialog.message"));
        
		GridData infoGridData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		infoLabel.setBackground(ThemeResources.panelBackground);
		infoGridData.widthHint = 200;
		infoGridData.horizontalIndent = 5;
		infoGridData.verticalIndent = 5;
		infoLabel.setLayoutData(infoGridData);
		
		// The link is added to the outer dialog area rather than the two-column container, so it
		// sits on its own row below the tree and the info panel.
		StyledText preferencesLink = new StyledText(parentComposite, SWT.NONE);
		preferencesLink.setText(Messages2.getMessage("CenterContentDialog.preferences"));
		preferencesLink.setBackground(ThemeResources.colorHexEEEEEE);
		
		StyleRange style = new StyleRange();
		style.foreground = ThemeResources.colorHex21C0C0;
		style.start = 0;
		// The style range starts at 0 and has the full text length, so the whole message is drawn
		// as an underlined link.
		style.length = preferencesLink.getText().length();
		style.underline = true;
		style.underlineStyle = SWT.UNDERLINE_LINK;
        preferencesLink.setStyleRange(style);
        // With no caret, editing off and mouse capture off, the StyledText behaves as a read-only
        // link; the mouse listener handles the click.
        preferencesLink.setCaret(null);
        preferencesLink.setEditable(false);
        preferencesLink.setCapture(false);
        preferencesLink.addMouseListener(new PreferencesLinkListener(this));
		
		return parentComposite;
    }

    /**
     * Gets the selected models.
     *
     * @return the selected models
     */
    private List<AbstractModel> getSelectedModels() {
        // Screens are added before templates, so that is the order of the combined list.
        List<AbstractModel> selectedModels = new ArrayList<AbstractModel>();
		
		selectedModels.addAll(partsSelector.getScreens());
		selectedModels.addAll(partsSelector.getTemplates());

	    return selectedModels;
    }
    
    /**
     * Collects the selected canvases and closes the dialog.
     */
	@Override
    protected void okPressed() {
        // A fresh list is built on each OK, and only entries that are AbstractCanvas instances are
        // kept; any other model type returned by the tree is dropped.
        selectedCanvases = new ArrayList<AbstractCanvas>();

        for (AbstractModel model : getSelectedModels()) {
            if (model instanceof AbstractCanvas) selectedCanvases.add(((AbstractCanvas) model));
        }
        
        // The superclass call comes last so that selectedCanvases is already filled when the
        // dialog closes and the caller reads it.
        super.okPressed();
    }

    /**
     * Create the title area.
     *
     * @param parent
     *            the parent
     */
    @Override
    public void createTitleArea(PComposite parent)
    {
        super.createTitleArea(parent);
        // The title is set after the superclass has built the title area that displays it.
        setTitle(Messages2.getMessage("CenterContentDialog.title"));
    }

    /**
     * Pre-sets default dimensions for the dialog
     */
    @Override
    protected Point getInitialSize() {
    	// Setting the minimum size equal to the initial size stops the user from shrinking the
    	// dialog below 480 by 400.
    	getShell().setMinimumSize(480, 400);
    	
        return new Point(480, 400);
    }

}
