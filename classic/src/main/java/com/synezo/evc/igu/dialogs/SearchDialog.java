/*
 * Shows a dialog that searches the project model by case-insensitive substring and lists the hits
 * in a three-column table. The constructor registers the dialog as a listener on the project
 * model, and close unregisters it. Pressing button 0 reads the input and sets it as the viewer
 * input. search walks screens, templates, custom components, business objects and activity
 * scenarios, collects the matches and writes the hit count into the status label. Either a
 * "delete_element" change from the model or opening a result that no longer matches runs the same
 * refresh as button 0.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.emf.ecore.util.EContentsEList;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class SearchDialog extends TitleAreaDialog implements PropertyChangeListener{

	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.kh";
	private ResourceBundle bundle;

    private EVCProjectModel projectModel; 
    
    /**
     * Current search term. It is null when no term is set: either the constructor got "" or button
     * 0 was pressed with an empty input.
     */
    private String searchText;
    
	private Text searchInput;
	private Label statusLabel;
	
	private TableViewer resultsViewer;

	/**
	 * searchText must be non-null because equals is called on it. Passing "" leaves the field
	 * null, so the input box starts empty.
	 */
	public SearchDialog(Shell parentShell, EVCProjectModel projectModel,  String searchText){
		super(parentShell);
		this.projectModel = projectModel;
		if (!searchText.equals("")) {
			this.searchText = searchText;
		}
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
		
		// Paired with removePropertyChangeListener in close.
		this.projectModel.addPropertyChangeListener(this);
		
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		setTitle ( Messages2.getMessage("SearchDialog.3") );
		setMessage( Messages2.getMessage("SearchDialog.4") );
		setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +  File.separator + "Dialogs images" + File.separator + "newsearch_wiz.gif")));
	    
		parent.setBackground ( GefResources.BUTTON_FACE );

	    Composite container = new Composite ( parent, SWT.NONE );
	    container.setBackground ( GefResources.BUTTON_FACE );

	    GridLayout layout = new GridLayout(2, false);
	    container.setLayout(layout);
	    container.setLayoutData( new GridData ( SWT.FILL, SWT.FILL, true, true) );

	    Label inputLabel = new Label ( container, SWT.NONE ); 
	    inputLabel.setBackground ( GefResources.BUTTON_FACE );
	    inputLabel.setText (Messages2.getMessage("SearchDialog.8"));

	    searchInput = new Text ( container, SWT.BORDER );
        searchInput.setData("name", "com.synezo.evc.igu.dialogs.SearchDialog.InputSearch");

	    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
	    
	    searchInput.setLayoutData( gridData );
	    
	    if (searchText!=null) {
		    searchInput.setText (searchText);
	    }
   	    // Selecting the preset text lets the user type over it directly.
   	    searchInput.selectAll();

	    statusLabel = new Label ( container, SWT.NONE ); 
	    statusLabel.setText (Messages2.getMessage("SearchDialog.11"));
        statusLabel.setBackground ( GefResources.BUTTON_FACE ); // Cambio de color en el Label del filtrado

	    gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
	    gridData.horizontalSpan = 2;
	    statusLabel.setLayoutData( gridData );

	    createResultsTable ( container );

	    return container;
	}
	
	/**
	 * Button 0 runs a search instead of the inherited OK handling, so the dialog stays open. Every
	 * other id, including cancel button 1, goes to the JFace default.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
        switch (buttonId) {
            case 0:
				searchText = searchInput.getText();
				// An empty term becomes null, and the status text returns to its idle message
				// before the viewer input is replaced.
				if (searchText.equals("")) {
					searchText = null;
				    statusLabel.setText (Messages2.getMessage("SearchDialog.11"));
				}
			    resultsViewer.setInput(searchText);
                break;
            default:
                super.buttonPressed(buttonId);
        }
    }
	 
	/**
	 * Matching is a case-insensitive substring test, so "ok" finds a screen named "BookList".
	 * searchText must be non-null. Results keep insertion order and can hold the same object more
	 * than once: a scenario is added for its own name and again for each matching node. As a side
	 * effect, the status label shows either the hit count or the idle message.
	 */
	private List<AbstractModel> search (String searchText) {
		
		List<AbstractModel> results = new ArrayList<AbstractModel>();

		// Search in screens
		for (ScreenAction screen: projectModel.getScreens()){
			if (screen.getName().toLowerCase().contains(searchText.toLowerCase())) {
				results.add(screen);
			}
			// The container's identified models are searched whether or not its name matched.
			// searchModels appends into this same list and returns it.
			results = searchModels(screen.getIdentifiedModelList(false), searchText, results);
		}

		// Search in tempaltes
		if (FeatureFlags.isEnabled("1")) {
			for (TemplateAction tpl: projectModel.getTemplates()){
				if (tpl.getName().toLowerCase().contains(searchText.toLowerCase())) {
					results.add(tpl);
				}
				results = searchModels(tpl.getIdentifiedModelList(false), searchText, results);
			}
	    }
		
		// Search in CCs
		for (CustomComponent cc: projectModel.getCustomComponents()){
			if (cc.getName().toLowerCase().contains(searchText.toLowerCase())) {
				results.add(cc);
			}
			results = searchModels(cc.getIdentifiedModelList(false), searchText, results);
		}
		
		if (FeatureFlags.isEnabled("3")) {
			// Each business object is tested by name, then each of its attributes separately, so
			// an object and its attributes can both appear.
			Iterator<BusinessObject> iterBo = projectModel.getBusiness_objects_manager().getBusinessObjectsList().iterator();
			while (iterBo.hasNext()) {
				BusinessObject bo = iterBo.next();
				if (bo.getName().toLowerCase().contains(searchText.toLowerCase())){
					results.add(bo);
				}
				
				Iterator<ObjectAttribute> iterOa = bo.getlistObjectAttribute().iterator();
				while (iterOa.hasNext()) {
					ObjectAttribute oa = iterOa.next();
	    			if (oa.getName().toLowerCase().contains(searchText.toLowerCase())){
	    				results.add(oa);
	    			}
				}		
			}
		}
		
		if (FeatureFlags.isEnabled("2")) {
			
	    	List<ActivityScenarioModel> scenarioFilesList = ((VpProjectModel)projectModel).getScenarioManager().getScenarios();
	    	
	        // The outer try covers the walk over all scenarios. A failure there prints the stack
	        // trace and keeps the results gathered so far.
	        try {
				Iterator <ActivityScenarioModel> scenarioModelList = scenarioFilesList.iterator();
	        	while ( scenarioModelList.hasNext() ) {
	        		ActivityScenarioModel ascenario = scenarioModelList.next();
	    			if (ascenario.getName().toLowerCase().contains(searchText.toLowerCase())){
	    				results.add(ascenario);
	    			}
	    		
	    			// Iterate over elements in the given scenario
	    			try {
	    			// The inner try is per scenario. A diagram that fails to load, or whose first
	    			// content is not as expected, only skips that scenario's nodes.
	    			for ( Object obj : ((EContentsEList) ((Diagram) ascenario.loadDiagram().getContents().get(0)).eContents()).basicList() ) {
	    				// Only notation nodes whose semantic element is a ScenarioNodeImpl are
	    				// checked, and nodes with a null name are skipped.
	    				if ((obj instanceof NodeImpl) && (((NodeImpl) obj).getElement() instanceof ScenarioNodeImpl)) {
	    					ScenarioNodeImpl node = (ScenarioNodeImpl) ((NodeImpl) obj).getElement();
	    					if ((node.getName()!=null) && (node.getName().toLowerCase().contains(searchText.toLowerCase()))) {
	    						// The scenario itself is the hit, not the node, so it is added
	    						// once per matching node.
	    						results.add(ascenario);
	    					}
	    				}
	    			}	
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}

		// The message is built as prefix + size + suffix, so 4 results give the prefix, then "4",
		// then the suffix.
		if (!results.isEmpty()) {
		    statusLabel.setText (Messages2.getMessage("SearchDialog.14")+results.size()+Messages2.getMessage("SearchDialog.15"));
		}
		else {
		    statusLabel.setText (Messages2.getMessage("SearchDialog.11"));
		}
		
	    return results;
	}
	
	/**
	 * Adds each element at most once. A userId match wins; otherwise the check depends on the
	 * type. TextBox tests its text, CategoryItem its default values until the first match, and
	 * AttributeForm its default value cast to String. Other types match only by userId. The passed
	 * list is appended to and returned.
	 */
	private List<AbstractModel> searchModels(List<GraphicalLook> list, String searchText, List<AbstractModel> results){
		Iterator<GraphicalLook> it = list.iterator();
		while (it.hasNext()) {
	    	GraphicalLook eo = it.next();
			if ((eo.getUserId()!=null) && (eo.getUserId().toLowerCase().contains(searchText.toLowerCase()))) {
				results.add(eo);
			}
			else {
				if (eo instanceof TextBox) { 
					if (((TextBox)eo).getText().toLowerCase().contains(searchText.toLowerCase())) {
						results.add(eo);
					}
				}
				else {
					if (eo instanceof CategoryItem) { 
						boolean match = false;
						// The !match condition stops the loop after the first hit, so a category
						// with two matching values is added only once.
						for (Iterator<String> iter = ((CategoryItem)eo).getDefaultValue().iterator(); iter.hasNext() && !match;) {
							String cat = iter.next();
							if (cat.toLowerCase().contains(searchText.toLowerCase())) {
								results.add(eo);
								match = true;
							}
						}
					}
					else {
						if (eo instanceof AttributeForm){
							if (((String)((AttributeForm)eo).getDefaultValue()).toLowerCase().contains(searchText.toLowerCase())) {
								results.add(eo);
							}
						}
					}
				}
			}
		}  
		return results;
	}
	
	/**
	 * Builds the table with three equally weighted columns for name, type and parent. It wires the
	 * selection, content and label providers, then adds a sort listener to each header. Setting
	 * the input at the end shows results for the initial term.
	 */
	private void createResultsTable(Composite parent) {

		resultsViewer = new TableViewer(parent,
		        SWT.FULL_SELECTION | SWT.BORDER);

		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(33, true));
		tableLayout.addColumnData(new ColumnWeightData(33, true));
		tableLayout.addColumnData(new ColumnWeightData(33, true));
		resultsViewer.getTable().setLayout(tableLayout);

        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 3;
		resultsViewer.getTable().setLayoutData( gridData );

		resultsViewer.getTable().setLinesVisible(true);
		resultsViewer.getTable().setHeaderVisible(true);

		// On Mac platforms the table's key-down events also go to SpaceKeyBlocker.
		if (GefResources.isMacPlatform) {
			resultsViewer.getTable().addListener(SWT.KeyDown, new SpaceKeyBlocker(this));
		}

		resultsViewer.addSelectionChangedListener(new SelectionChangedListener(this));

		resultsViewer.setContentProvider(new ElementContentProvider(this));
		resultsViewer.setLabelProvider(new SearchLabelProvider(this));
		
		TableColumn nameCol = new TableColumn(resultsViewer.getTable(), 1);
		nameCol.setText(Messages2.getMessage("SearchDialog.25"));
		
		TableColumn typeCol = new TableColumn(resultsViewer.getTable(), 1);
		typeCol.setText(Messages2.getMessage("SearchDialog.9"));

		TableColumn parentCol = new TableColumn(resultsViewer.getTable(), 1);
		parentCol.setText(Messages2.getMessage("SearchDialog.26"));
		
		nameCol.addSelectionListener(new SortToggleListener(this));
		typeCol.addSelectionListener(new SortToggleListener2(this));
		parentCol.addSelectionListener(new SortOrderToggleListener(this));

		resultsViewer.setInput (searchText);
	}

		 
	/**
	 * Fixed starting size of 400 by 500 pixels; the shell style lets the user resize it
	 * afterwards.
	 */
	protected Point getInitialSize() {
		return new Point(400, 500);
	}

	@Override
	protected Control createButtonBar ( Composite parent ) {

		Control buttonBar = super.createButtonBar (parent);
   	    buttonBar.setBackground( GefResources.BUTTON_FACE );
		
		return buttonBar;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
        // Button 0 is the default button, so Enter runs a search. Button 1 takes its label from
        // the locale bundle loaded in the constructor.
        createButton ( parent, 0, Messages2.getMessage("SearchDialog.34"), true);
        createButton ( parent, 1, bundle.getString("dialogCancel"), false);		

        parent.setBackground( GefResources.BUTTON_FACE );
	}
	 
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText (Messages2.getMessage("SearchDialog.34"));
	}

	/**
	 * Before revealing anything, the full search is run again for the current term. If e is no
	 * longer among the hits, the results are refreshed through button 0 and nothing is revealed.
	 * Otherwise the editor reveals e, and a "selectItem" change is fired on it.
	 */
	protected void openModel(AbstractModel e) {
		if (!isMatch(e)) {
			buttonPressed(0);
			return;
		}
		EditorManager.revealModel(e);
		e.firePropertyChange("selectItem", null, null);
	}
	 
	private boolean isMatch(AbstractModel o) {
		// Runs the whole search on every call, which also rewrites the status label.
		return search(searchText).contains(o);
	}
	 
	/**
	 * Only "delete_element" is handled. It refreshes the results the same way button 0 does, using
	 * the text currently in the input.
	 */
	public void propertyChange(PropertyChangeEvent e) {  

		if ( e.getPropertyName().equals("delete_element")) {
			buttonPressed(0);
			
		}
	}
	
	@Override
	public boolean close(){
		// Unregistering before the inherited close matches the registration in the constructor.
		projectModel.removePropertyChangeListener(this);
		return super.close();
	}

	/**
	 * These static accessors give other classes in this package the viewer and the private search
	 * through a dialog reference.
	 */
	static TableViewer getResultsViewer(SearchDialog dialog) {
		return dialog.resultsViewer;
	}

	static List searchFor(SearchDialog dialog, String searchText) {
		return dialog.search(searchText);
	}

	public TableViewer getResultsViewer() {
		return resultsViewer;
	}
}
