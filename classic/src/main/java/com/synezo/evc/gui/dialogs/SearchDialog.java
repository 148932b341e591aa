/*
 * A non-blocking dialog that searches the project for models whose name or text contains a typed
 * string, ignoring case, and lists them in a three-column table with sortable columns. The Search
 * button stores the typed text and gives it to the table as input. The table's providers and
 * helper listeners reach the dialog through the static accessors, and getMatches exposes
 * findMatches to them. Choosing a row reveals that model in the editor, after checking that it
 * still matches the search. findMatches also writes the match count into the status label.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.OwnedTableViewer;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentsEList;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class SearchDialog extends PTitleAreaDialog {
	
	private static final String key = "com.synezo.evc.igu.dialogs.tk";
	private EVCProjectModel model;
	private String searchText;
	private ResourceBundle bundle;
	private OwnedTableViewer resultTable;
	private PText searchInput;
	private PLabel statusLabel;
	
	public SearchDialog(Shell parentShell, EVCProjectModel m, String search) {
		super(parentShell);
		this.model = m;
		// An empty initial search leaves searchText null, so the input field starts empty and the
		// table starts with null input.
		if (!search.equals(""))
			this.searchText = search;
		// With blocking off, open() returns at once, and the dialog stays up while the rest of the
		// application keeps working.
		this.setBlockOnOpen(false);
		bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}
	

	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);

		setTitle(Messages2.getMessage("SearchDialog.3"));
	}
	
	public PComposite createDialogArea(PComposite parent) {
		PComposite comp = super.createDialogArea(parent);
		
		//Set layout
		GridLayout layout = (GridLayout) comp.getLayout();
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 20;
		
		
		//Info area
		PComposite infoArea = new PComposite(comp, SWT.NONE);
		GridLayout gLayout = new GridLayout(2, false);
		gLayout.verticalSpacing = 10;
		infoArea.setLayout(gLayout);
		infoArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		
		PLabel inputLabel = new PLabel(infoArea, SWT.NONE);
		inputLabel.setText(Messages2.getMessage("SearchDialog.8"));
		searchInput = new PText(infoArea, SWT.NONE);
		searchInput.setData("name","com.synezo.evc.igu.dialogs.SearchDialog.InputSearch");
		GridData gd = new GridData(SWT.FILL,SWT.FILL,true,false);
		searchInput.setLayoutData(gd);
		if (searchText != null)
			searchInput.setText(searchText);
		// The prefilled text is selected, so typing replaces it.
		searchInput.selectAll();
		
		statusLabel = new PLabel(infoArea, SWT.NONE);
		statusLabel.setText(Messages2.getMessage("SearchDialog.11"));
		GridData layoutData = new GridData(SWT.BEGINNING,SWT.FILL,true,false);
		layoutData.horizontalSpan = 2;
		// The label's preferred width is fixed at 220 pixels, however long the count message is.
		layoutData.widthHint = 220;
		statusLabel.setLayoutData(layoutData);
		
		buildResultTable(infoArea);

		return comp;
	}
	
	/**
	 * Search is bound to OK_ID, and this branch handles it without calling the superclass, so
	 * searching does not close the dialog; it only refreshes the table. Any other button, such as
	 * Close, gets the default handling.
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case IDialogConstants.OK_ID: {
			searchText = searchInput.getText();
			// An empty search becomes null and resets the status text, and the table is then given
			// null as input.
			if (searchText.equals("")) {
				searchText = null;
				statusLabel.setText(Messages2.getMessage("SearchDialog.11"));
			}
			this.resultTable.setInput(searchText);
			break;
		}
		
		default: {
			super.buttonPressed(buttonId);
		}
	
		}
	}
	
	
	/**
	 * Collects models whose names contain toSearch, ignoring case. The order is: screens,
	 * templates, custom components, business objects with their attributes, then activity
	 * scenarios. The same model can appear more than once; for example, a scenario is added once
	 * for its own name and once for each matching node. toLowerCase is called on toSearch, so it
	 * must not be null. For example, "btn" matches a screen named "LoginBtnScreen".
	 */
	private List<AbstractModel> findMatches (String toSearch) {

		List<AbstractModel> toRet = new ArrayList<AbstractModel>();
		
		//Search in the screens
		// the project's screens of both generations: the classic editor's Screens and the screen tree's ScreenActions
		Iterator<IScreen> itScreen = model.getApiScreens().iterator();
		while(itScreen.hasNext()) {
			// Each IScreen from getApiScreens is cast to AbstractCanvas, so every screen the model
			// returns must be one.
			AbstractCanvas screen = (AbstractCanvas) itScreen.next();
			// Add the model itself
			if (screen.getName().toLowerCase().contains(toSearch.toLowerCase()))
				toRet.add(screen);
			
			// Add subordinates that have a match in their name or text representation
			toRet = collectMatches(screen.getIdentifiedModelList(false), toSearch, toRet);
		}
		
		// In a restricted edition this block and the business-object and scenario blocks are
		// skipped, so only screens and custom components are searched.
		if(!Application.edition.isRestricted()){
			//Search in all the templates
			Iterator<TemplateAction> itTemplate = model.getTemplates().iterator();
			while(itTemplate.hasNext()) {
				TemplateAction temp = itTemplate.next();
				//Add the model itself
				if (temp.getName().toLowerCase().contains(toSearch.toLowerCase()))
					toRet.add(temp);
				
				//Add subordinates that have a match in their name or text representation
				toRet = collectMatches(temp.getIdentifiedModelList(false), toSearch, toRet);
			}
		}
		
		//Search in all the components
		Iterator<CustomComponent> itComp = model.getCustomComponents().iterator();
		
		while(itComp.hasNext()){
			CustomComponent cc = itComp.next();
			// Add the model itself
			if (cc.getName().toLowerCase().contains(toSearch.toLowerCase())) {
					toRet.add(cc);
			}
			// Add subordinates that have a match in their name or text representation
			toRet = collectMatches(cc.getIdentifiedModelList(false), toSearch, toRet);
		}
		
		if(!Application.edition.isRestricted()){
			//Search in the business objects
			Iterator<BusinessObject> itBo = model.getBusiness_objects_manager().getBusinessObjectsList().iterator();
			while(itBo.hasNext()) {
				BusinessObject bo = itBo.next();
				//Add the model itself
				if (bo.getName().toLowerCase().contains(toSearch.toLowerCase())) {
					toRet.add(bo);
				}
				//Add the subordinates that have a match in their name
				Iterator<ObjectAttribute> itAt = bo.getlistObjectAttribute().iterator();
				while (itAt.hasNext()) {
					ObjectAttribute attr = itAt.next();
					if (attr.getName().toLowerCase().contains(toSearch.toLowerCase())) 
						toRet.add(attr);
				}		
			}
		}
		
		if(!Application.edition.isRestricted()){
			//Search in the activity scenarios
			List<ActivityScenarioModel> scenarios = ((ScenarioProjectModel)model).getActivityScenarios().getScenarios();
			// An exception while loading or walking one diagram skips only that scenario's nodes;
			// the other scenarios are still searched.
			try{
				Iterator<ActivityScenarioModel> itActScenario = scenarios.iterator();
				while(itActScenario.hasNext()){
					ActivityScenarioModel ams = itActScenario.next();
					//Check its name
					if (ams.getName().toLowerCase().contains(toSearch.toLowerCase())) {
						toRet.add(ams);
					}
					try{
					// The first root of the loaded diagram resource is treated as the Diagram, and
					// only its direct contents are scanned, not nested children.
					Diagram currentDiag = (Diagram) ams.loadDiagram().getContents().get(0);
					//Treatment to check on the contents
					EContentsEList elemContainer = (EContentsEList) currentDiag.eContents();
					List listNodes = elemContainer.basicList();

					Iterator it = listNodes.iterator();
					while(it.hasNext()){
						EObject obj = (EObject)it.next();
						if(obj instanceof NodeImpl){
							// Only notation nodes whose semantic element is a ScenarioNodeImpl are
							// checked, and nodes with a null name are skipped.
							if(((NodeImpl) obj).getElement() instanceof ScenarioNodeImpl){
								ScenarioNodeImpl impl = (ScenarioNodeImpl) ((NodeImpl) obj).getElement();

								//Name of the activity scenario node
								if (impl.getName() != null && impl.getName().toLowerCase().contains(toSearch.toLowerCase())) 
									toRet.add(ams);
							}
						}
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				//ignore
			}
		}
		
		// The count is placed between two message pieces. For example, 5 matches produce the
		// SearchDialog.14 text, then "5", then the SearchDialog.15 text.
		if (!toRet.isEmpty())
			statusLabel.setText(Messages2.getMessage("SearchDialog.14")+toRet.size()+Messages2.getMessage("SearchDialog.15"));
		else
			statusLabel.setText(Messages2.getMessage("SearchDialog.11"));
		
		return toRet;
	}
	
	/**
	 * Appends to result and returns it. A look is matched first by its user id. Only when that id
	 * is null or does not match is the type-specific text tried: a TextBox's text, any one
	 * CategoryItem default option, or an AttributeForm's default value.
	 */
	private List<AbstractModel> collectMatches(List<GraphicalLook> list, String toSearch, List<AbstractModel> result) {
		Iterator<GraphicalLook> it = list.iterator();
		while (it.hasNext()) {
			GraphicalLook gl = it.next();
			if (gl.getUserId() != null &&
					gl.getUserId().toLowerCase().contains(toSearch.toLowerCase()))
				result.add(gl);
			else if (gl instanceof TextBox) {
				if (((TextBox)gl).getText().toLowerCase().contains(toSearch.toLowerCase()))
					result.add(gl);
			} else if (gl instanceof CategoryItem) {
				List<String> categoryOptions = ((CategoryItem)gl).getDefaultValue();
				boolean founded = false;
				Iterator<String> itCategory = categoryOptions.iterator();
				// The founded flag stops the loop at the first matching option, so a CategoryItem
				// is added at most once.
				while (itCategory.hasNext() && !founded) {
					if (itCategory.next().toLowerCase().contains(toSearch.toLowerCase())) {
						result.add(gl);
						founded = true;
					}
				}
			} else if (gl instanceof AttributeForm) {
				// The default value is cast to String and lowercased, so it must be a non-null
				// String.
				String defaultValue = (String)((AttributeForm)gl).getDefaultValue();
				if (defaultValue.toLowerCase().contains(toSearch.toLowerCase()))
					result.add(gl);
			}
		}
		
		return result;
	}
	
	private void buildResultTable(PComposite parent){
		PTable table = new PTable(parent, SWT.NONE);
		TableColumn column1 = table.addColumn(Messages2.getMessage("SearchDialog.25"), 100, false, SWT.NONE);
		TableColumn column2 = table.addColumn(Messages2.getMessage("SearchDialog.9"), 100, false, SWT.NONE);
		TableColumn column3 = table.addColumn(Messages2.getMessage("SearchDialog.26"), 100, false, SWT.NONE);
		
		resultTable = new OwnedTableViewer(table);
		TableColumnLayout layout = new TableColumnLayout(table);
		
		SizedColumnSpec colspec1 = new SizedColumnSpec(33,true);
		layout.setColumnLayoutData(column1, colspec1);
		SizedColumnSpec colspec2 = new SizedColumnSpec(33,true);
		layout.setColumnLayoutData(column2, colspec2);
		SizedColumnSpec colspec3 = new SizedColumnSpec(33,true);
		layout.setColumnLayoutData(column3, colspec3);

		table.setLayout(layout);

		GridData layoutData = new GridData(SWT.FILL,SWT.FILL,true,true);
		layoutData.horizontalSpan = 2;
		table.setLayoutData(layoutData);
		
		//FIX TREE LAYOUT ON MAC
		if(GefUtilities.macPlatform){	
			// This key filter is installed only on the Mac platform.
			table.addListener(SWT.KeyDown, new SpaceKeyFilter(this));
		}
		
		resultTable.addSelectionChangedListener(new SearchSelectionListener(this));
		
		resultTable.setContentProvider(new ElementsContentProvider(this));
		resultTable.setLabelProvider(new SearchResultLabelProvider(this));
		
		//Listeners on the sort columns
		column1.addSelectionListener(new SortToggleListener(this));
		column2.addSelectionListener(new SortToggleListener2(this));
		column3.addSelectionListener(new SortToggleListener3(this));
		
		// The first input is the constructor's search text, or null when that text was empty.
		resultTable.setInput(searchText);
		
	}
	
	protected Point getInitialSize(){
		return new Point(400,500);
	}
	
	/**
	 * Before revealing a model, the search is run again. If the model no longer matches, for
	 * example after a rename, the search is refreshed through the OK branch and nothing is
	 * revealed. Otherwise the editor reveals the model and it fires "p_select_item" with null old
	 * and new values.
	 */
	protected void selectModel(AbstractModel model){
		if(!containsModel(model)){
			buttonPressed(IDialogConstants.OK_ID);
			return;
		}
		EditorManager.revealModel(model);
		model.firePropertyChange("p_select_item", null, null);
	}
	
	private boolean containsModel(AbstractModel model){
		// This runs a full findMatches, so it also rewrites the status label.
		return findMatches(searchText).contains(model);
	}
	
	public void createButtonsForButtonArea(PComposite parent) {
		// Using OK_ID sends the Search button through the OK branch of buttonPressed, and true
		// makes it the default button.
		createButton(parent, IDialogConstants.OK_ID, "Search", true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages2.getMessage("GenericButton.CLOSE"), false);
	}
	
	/**
	 * Static accessors let helper classes in this package reach the private table and search.
	 */
	static OwnedTableViewer getResultTable(SearchDialog dialog) {
		return dialog.resultTable;
	}
	
	static List getMatches(SearchDialog dialog, String toSearch) {
		return dialog.findMatches(toSearch);
	}

}
