/*
 * Builds a strip for switching between editors: one clickable tab per editor type in
 * editorTabsPanel, plus a read-only combo in buttonPanel listing the same types. initEditors must
 * run after construction to fill editorTypes and create the tabs and combo, and reset empties that
 * state again. Clicks, hovers, workbench selection and shell resizes are handled by separate
 * listener classes, which reach the private state through the static accessors at the end.
 * selectEditor keeps label colours and the combo index in step with the chosen type, and
 * showEditorTabs swaps which of the two panels is shown.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.EditorPartComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.part.EditorPart;

public class EditorSwitcherPanel extends PComposite {

    /**
     * Two-column container holding buttonPanel and editorTabsPanel side by side.
     */
    private PComposite contentPanel;

    private PComposite buttonPanel;
    
    private PComposite editorTabsPanel;

    /**
     * Ordered editor types; index i here matches item i of editorCombo, which selectEditor relies
     * on when it maps a type to a combo index.
     */
    private List<EditorType> editorTypes = new ArrayList<EditorType>();
    /**
     * Non-null only between registerResizeListener and unregisterResizeListener.
     */
    private ControlListener resizeListener;
    /**
     * One label per tab, in the order addEditorTab was called; each carries its EditorType under
     * the "editorName" data key.
     */
    private List<PLabel> editorLabels = new ArrayList<PLabel>();
    /**
     * Created only outside the basic edition, so it stays null there.
     */
    private EditorPartComposite editorCombo;
    /**
     * True only while selectEditor moves the combo by code.
     */
    private boolean updatingSelection;


    public EditorSwitcherPanel(PComposite parent) {
		super(parent);

		buildUi();
	}

	private void buildUi() {

	    this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
	    this.setLayout(new GridLayout(1, false));
	    ((GridLayout) this.getLayout()).marginHeight = 0;
	    ((GridLayout) this.getLayout()).marginWidth = 0;
	    ((GridLayout) this.getLayout()).marginLeft = 1;
	    this.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());

	    contentPanel = new PComposite(this); 
	    contentPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
		contentPanel.setLayout(new GridLayout(2, false));
		((GridLayout) contentPanel.getLayout()).marginHeight = 0;
		((GridLayout) contentPanel.getLayout()).marginWidth = 0;
		((GridLayout) contentPanel.getLayout()).marginLeft = 0;
		((GridLayout) contentPanel.getLayout()).horizontalSpacing = 0;
		contentPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true)); 
        		
	    buttonPanel = new PComposite(contentPanel); 
	    buttonPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
	    buttonPanel.setLayout(new GridLayout(1, false));
	    ((GridLayout) buttonPanel.getLayout()).marginHeight = 0;
	    ((GridLayout) buttonPanel.getLayout()).marginWidth = 1;
	    ((GridLayout) buttonPanel.getLayout()).marginLeft = 10;
	    ((GridLayout) buttonPanel.getLayout()).marginRight = 6;
	    ((GridLayout) buttonPanel.getLayout()).marginBottom = 7;
	    ((GridLayout) buttonPanel.getLayout()).horizontalSpacing = 1;
	    buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true)); 

	    // The paint listener is added only for the white theme variant; other variants get none.
	    if (getTheme().getVariant().equals(ThemeVariant.WHITE))
	        buttonPanel.addPaintListener(new EditorSwitcherPaintListener(this));

	    // The tab row starts with numColumns 0 and addEditorTab adds one column per tab, so all
	    // tabs sit in a single row.
	    editorTabsPanel = new PComposite(contentPanel); 
		editorTabsPanel.setLayout(new GridLayout());
	    ((GridLayout) editorTabsPanel.getLayout()).numColumns = 0;
		((GridLayout) editorTabsPanel.getLayout()).marginHeight = 0;
	    ((GridLayout) editorTabsPanel.getLayout()).marginWidth = 0;
	    ((GridLayout) editorTabsPanel.getLayout()).horizontalSpacing = 1;
	    editorTabsPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
	    editorTabsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true)); 
	    
	    ((WorkbenchPage)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
				getActivePage()).addSelectionListener(new EditorSelectionListener(this));
	}

    /**
     * The same click and hover listeners go on both the tab composite and its label, so pointing
     * at or clicking anywhere on the tab behaves alike; the separator painter is added only for
     * the white theme.
     */
    private void attachListeners(PComposite w, PLabel l, EditorType type) {
    	EditorMouseListener clickListener = new EditorMouseListener(this, type);
    	EditorLabelTrackListener hoverListener = new EditorLabelTrackListener(this, l);

    	if (getTheme().getVariant().equals(ThemeVariant.WHITE))
    	    w.addPaintListener(new SeparatorPaintListener(this, w));

    	w.addMouseListener(clickListener);
    	w.addMouseTrackListener(hoverListener);
    	l.addMouseListener(clickListener);
    	l.addMouseTrackListener(hoverListener);
    }

    /**
     * In the basic edition only USER_INTERFACE is added, and no tabs, combo or resize listener are
     * made. Otherwise the list holds 4 types, or 5 when requirements are enabled, one tab is added
     * per type, and the combo shows all of them without scrolling because its visible item count
     * equals the list size.
     */
    public void initEditors(){
    	editorTypes.add(EditorType.USER_INTERFACE);
    	if (!Application.edition.isBasic()){
    		editorTypes.add(EditorType.COMMENTS);
    		editorTypes.add(EditorType.SITE_MAP);
    		editorTypes.add(EditorType.SCENARIOS);
    		if (!Application.edition.isRequirementsDisabled()){
    			editorTypes.add(EditorType.REQUIREMENTS);
    		}

    		for(EditorType type : editorTypes){
    			addEditorTab(type);
    		}

    		editorCombo = new EditorPartComposite(buttonPanel, SWT.NONE, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
    		GridData datosComboGuide = new GridData(SWT.FILL, GridData.END, false, true);
    		editorCombo.setLayoutData(datosComboGuide);
    		((GridData)editorCombo.getLayoutData()).widthHint = 120;
    		editorCombo.setEditable(false);
    		editorCombo.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getSelectedForeground());
    		editorCombo.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
    		editorCombo.setFont(ThemeResources.openSansRegular8);
    		editorCombo.setDropDownWidth(180);
    		editorCombo.setCursor(Cursors.HAND);
    		editorCombo.setItems(editorTypes);

    		editorCombo.setVisibleItemCount(editorTypes.size());
    		// Index 0 is USER_INTERFACE, matching the tab that addEditorTab colours as selected.
    		editorCombo.select(0);
    		editorCombo.addModifyListener(new EditorTextModifyListener(this));

    		registerResizeListener();
    	}

    	// 11 is SWT.Resize
    	Application.getMainShell().notifyListeners(11 , null);
    }
	
	/**
	 * Clears the type and label lists and the column count; the isDisposed check keeps the layout
	 * access from throwing once the panel is gone.
	 */
	public void reset(){
	    editorTypes.clear();
	    editorLabels.clear();
	    if (!editorTabsPanel.isDisposed())
		    ((GridLayout)editorTabsPanel.getLayout()).numColumns = 0;
		unregisterResizeListener();
	}

    /**
     * Grows the tab row by one column, then builds a composite with a bottom-aligned label showing
     * the editor's part name in upper case; EditorManager.getEditor(type) must return an
     * EditorPart for the cast. USER_INTERFACE starts in the selected colour and every other type
     * in the unselected one.
     */
    public void addEditorTab(EditorType type){
    	((GridLayout)editorTabsPanel.getLayout()).numColumns++;
    	PComposite w = new PComposite(editorTabsPanel);
        w.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
        w.setLayout(new GridLayout());
        ((GridLayout)w.getLayout()).marginHeight = 0;
        ((GridLayout)w.getLayout()).marginWidth = 18;
        ((GridLayout)w.getLayout()).marginBottom = 11;
        ((GridLayout)w.getLayout()).verticalSpacing = 0;
        w.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

        PLabel l = new PLabel(w);
        l.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
        l.setLayoutData(new GridData(SWT.FILL, GridData.END, false, true));
        l.setData("editorName",type);
        l.setText(((EditorPart)EditorManager.getEditor(type)).getPartName().toUpperCase());
        editorLabels.add(l);
        if (type.equals(EditorType.USER_INTERFACE)){
            l.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getSelectedForeground());
        }
        else {
            l.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getUnselectedForeground());
        }
        attachListeners(w,l,type);
    }
    
    private void registerResizeListener(){
    	// The listener is stored so unregisterResizeListener can remove it later.
    	Application.getMainShell().addControlListener(resizeListener = new ViewResizeListener(this));
    }
    
    private void unregisterResizeListener(){
    	// The null check makes a second call, or a call before registering, do nothing.
    	if (resizeListener != null){
    		this.getShell().removeControlListener(resizeListener);
    		resizeListener = null;
    	}
    }

    /**
     * Recolours every label, giving the one whose "editorName" matches the selected foreground and
     * the rest the unselected one. It then finds the type's index in editorTypes and selects that
     * combo item, e.g. SITE_MAP is index 2 in [USER_INTERFACE, COMMENTS, SITE_MAP, SCENARIOS,
     * REQUIREMENTS]; a type not in the list leaves the combo unchanged.
     */
    private void selectEditor(EditorType editorType){
    	for (PLabel label:editorLabels){
	        if (label.getData("editorName").equals(editorType)){
	            label.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getSelectedForeground());
	        }
	        else
	            label.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getUnselectedForeground());
    	}
    	
		// Raised around the combo update so listeners can read through isUpdatingSelection that
		// the change came from here, not from the user.
		updatingSelection = true;
		// Skipped in the basic edition, where editorCombo is null.
		if (!Application.edition.isBasic()){	
			for (int i=0;i<editorTypes.size();i++)
				if (editorTypes.get(i).equals(editorType)){
					editorCombo.select(i);
					break;
				}
		}
		updatingSelection = false;
    }
    
    /**
     * Shows exactly one of the two panels: true shows the tabs and hides the combo panel, false
     * does the reverse. Setting exclude along with visibility makes GridLayout give the hidden
     * panel no space, and laying out the grandparent with all descendants lets the surrounding
     * layout take up the new size.
     */
    private void showEditorTabs(boolean showEditorTabs){
    	if (showEditorTabs){
        	editorTabsPanel.setVisible(true);
            ((GridData)editorTabsPanel.getLayoutData()).exclude = false;
            buttonPanel.setVisible(false);
            ((GridData)buttonPanel.getLayoutData()).exclude = true;
            this.getParent().getParent().layout(true, true);  
    	}
    	else {
    		editorTabsPanel.setVisible(false);
            ((GridData)editorTabsPanel.getLayoutData()).exclude = true;
            buttonPanel.setVisible(true);
            ((GridData)buttonPanel.getLayoutData()).exclude = false;
            this.getParent().getParent().layout(true, true);   
    	}

    }

    // Accessors used by the panel's listeners
    static PComposite getButtonPanel(EditorSwitcherPanel panel) {
        return panel.buttonPanel;
    }

    static void doSelectEditor(EditorSwitcherPanel panel, EditorType editorType) {
        panel.selectEditor(editorType);
    }

    static boolean isUpdatingSelection(EditorSwitcherPanel panel) {
        return panel.updatingSelection;
    }

    static EditorPartComposite getEditorCombo(EditorSwitcherPanel panel) {
        return panel.editorCombo;
    }

    static PComposite getEditorTabsPanel(EditorSwitcherPanel panel) {
        return panel.editorTabsPanel;
    }

    static void doShowEditorTabs(EditorSwitcherPanel panel, boolean showEditorTabs) {
        panel.showEditorTabs(showEditorTabs);
    }
    
}
