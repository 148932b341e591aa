/*
 * Builds the comments panel: a CommentsTab search form above a multi-select tree viewer with five
 * sortable columns, whose input is a CommentsCache. The composite listens to the project model
 * and, depending on the event name, either reloads the cache or only refreshes the rows. It also
 * listens to its own viewer and enables the tab's items by how many rows are selected. Listener
 * classes in the package reach the private state through the static accessors. dispose detaches
 * both project listeners before it disposes the tab.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.util.Pair;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;

/**
 * Left panel of the Comments window. It includes a search form.
 */
public class CommentsComposite2 extends Composite implements PropertyChangeListener, ISelectionChangedListener {

	
	/**
	 * commentsTab is registered as a project listener here and the composite itself in
	 * createTable, so dispose must remove both.
	 */
	public CommentsComposite2(Composite parent, int style, EVCProjectModel projectModel) {
		super(parent, style);

		
		this.projectModel = projectModel;
	
		// Sorting starts ascending; refreshViewer reads this flag when it first installs the
		// CommentSorter, and column listeners change it later through setSortAscending.
		sortAscending = true;
		
		final FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 0; 
		fillLayout.marginHeight = 0;
		this.setLayout(fillLayout);
		this.setBackground(GefResources.BUTTON_FACE);
		
		final Composite container = new Composite(this, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		container.setLayout(gridLayout);
		container.setBackground(GefResources.BUTTON_FACE);
		
		final GridData gridTab = new GridData(GridData.FILL_HORIZONTAL);

		// The tab gets the project's RequirementModel legend and a back reference to this
		// composite. It must exist before createTable runs, because createTable ends with
		// refreshViewer, which calls selectionChanged and so calls into commentsTab.
		commentsTab = new CommentsTab(container, SWT.NONE, projectModel.getLegendManager().getLegend("RequirementModel"), this);
		this.projectModel.addPropertyChangeListener(commentsTab);
		commentsTab.setLayoutData(gridTab);
		
		
		final GridData gridTable = new GridData(GridData.FILL_BOTH);
		final Composite viewerComposite = new Composite(container, SWT.NONE);
		viewerComposite.setLayoutData(gridTable);
		final FillLayout fillLayoutTable = new FillLayout();
		
		viewerComposite.setLayout(fillLayoutTable);
		
		createTable(viewerComposite);
		commentsTab.setViewer(treeViewer);
		
	}
	
	private void createTable(Composite parent){		
		// SWT.MULTI lets several rows be selected; selectionChanged then allows only deletion.
		treeViewer = new TreeViewer(parent, 0 | SWT.FULL_SELECTION | SWT.MULTI	| SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(new CommentTreeContentProvider2(this));
		treeViewer.setLabelProvider(new CommentTableLabelProvider2(this));
		
		// The viewer's Tree widget is kept as table, for focus handling and for getViewerPair.
		table = treeViewer.getTree();
		final FillLayout fillLayoutTable = new FillLayout();
		table.setLayout(fillLayoutTable);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
			
		//Listeners
		projectModel.addPropertyChangeListener(this);
		treeViewer.addSelectionChangedListener(this);		
			
		table.addKeyListener(new CommentsKeyListener(this));
		table.addMouseListener(new CommentDoubleClickListener2(this));
					
				
				// Columns are created left to right, and each header click goes to its own
				// listener. The listener names do not follow column position: the first column
				// uses VersionSortResetListener and the fifth uses SortToggleListener4.
				TreeColumn gropColumn = new TreeColumn(table, SWT.LEFT);
				gropColumn.setText(messages.getString("tableCode"));
				gropColumn.setMoveable(true);				
				gropColumn.setWidth(100);
				gropColumn.addSelectionListener(new VersionSortResetListener(this));				
				
				TreeColumn tempColumn = new TreeColumn(table, SWT.LEFT);
				tempColumn.setText(messages.getString("tableComment"));
				tempColumn.setMoveable(true);				
				tempColumn.setWidth(450);
				tempColumn.addSelectionListener(new SortColumnThreeListener(this));	
										
				TreeColumn activColumn = new TreeColumn(table, SWT.LEFT);
				activColumn.setText(messages.getString("tableAuthor"));
				activColumn.setMoveable(true);								
				activColumn.setWidth(130);
				activColumn.addSelectionListener(new SortColumnOneListener(this));	
				
				TreeColumn dateColumn = new TreeColumn(table, SWT.LEFT);
				dateColumn.setText(messages.getString("tableCommentsDate"));
				dateColumn.setMoveable(true);								
				dateColumn.setWidth(150);
				dateColumn.addSelectionListener(new SortColumnTwoListener(this));	
				
				TreeColumn versionColumn = new TreeColumn(table, SWT.LEFT);
				versionColumn.setText(messages.getString("tableElement"));
				versionColumn.setMoveable(true);								
				versionColumn.setWidth(370);
				versionColumn.addSelectionListener(new SortToggleListener4(this));
				
							
			// Loads the first data and installs the default sorter before the tab is given the
			// viewer.
			refreshViewer();
			commentsTab.setViewer(treeViewer);
		}

	/**
	 * Reloads or creates the cache input and keeps the user's expanded rows: the paths are read
	 * before the refresh and restored after it, with redraw off in between. The first call creates
	 * the CommentsCache and sets it as input; later calls reload that same object through the
	 * viewer's input. The column-0 sorter is installed only when no sorter is set, so a sorter
	 * chosen from a column header survives reloads. selectionChanged is replayed at the end so the
	 * tab's item states match the refreshed selection.
	 */
	protected void refreshViewer() {
		treeViewer.getControl().setRedraw(false);
		TreePath[] tps = treeViewer.getExpandedTreePaths();
		if(commentsCache!=null) {
			CommentsCache cc = (CommentsCache)treeViewer.getInput();
			cc.loadComments();
		}
		else {
			commentsCache = new CommentsCache(this);
			treeViewer.setInput(commentsCache);
		}
		treeViewer.refresh();
		
		if(treeViewer.getSorter() == null) {
			treeViewer.setSorter(new CommentSorter(0, sortAscending));
		}
		selectionChanged(new SelectionChangedEvent(treeViewer, treeViewer.getSelection()));
		treeViewer.setExpandedTreePaths(tps);
		treeViewer.getControl().setRedraw(true);
		}

	/**
	 * React to changes thrown by the project model.
	 * 
	 * @param event
	 *            The event data.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		
		// A category change reloads the cache's comments instead of only refreshing the existing
		// rows.
		if (event.getPropertyName().equals("_categoryChanged")) {
			refreshViewer();
		}
		else if ((event.getPropertyName().equals("createComment") && event.getNewValue() == null) || event.getPropertyName().equals("deleteComment")) {
			
			// A createComment event with no new value, or any deleteComment event, only refreshes
			// the rows.
			treeViewer.refresh(true);
			
		}
		else if (event.getPropertyName().equals("createComment") && event.getNewValue() != null) {
			if(event.getNewValue()instanceof Comment){
				selectedComment = (Comment) event.getNewValue();
			}
			
		 // The search is reset before the refresh so the new comment is not hidden by an active
		 // filter. If the new value is not a Comment, the previously selected comment is kept for
		 // the match below.
		 commentsTab.resetSearch();
		 treeViewer.refresh(true);
		 // Only top-level rows are scanned. A row's text has its spaces removed and is compared to
		 // the comment's view label ignoring case; for example, a row "C 12" matches a label
		 // "c12". If no row matches, selectedItem stays 0 and the first row is selected.
		 TreeItem[] items = treeViewer.getTree().getItems();
		 
		 if (items.length>0){
			 boolean found = false;
		 
			 int selectedItem = 0;
			 for (int i = 0; (i<items.length)&&(!found); i++){
					TreeItem item = items[i];
					String itemLabelText = item.getText(); 
					if(itemLabelText.replace(" ", "").equalsIgnoreCase(CommentsManagerModel.getViewLabel(selectedComment))){
						found = true;
						selectedItem = i;
					}				
				}
				
				// Tree.setSelection changes the SWT selection directly and sends no SWT selection
				// event.
				treeViewer.getTree().setSelection(items[selectedItem]);

		 }
		}
		else if (event.getPropertyName().equals("create_element") || event.getPropertyName().equals("delete_element")){
			treeViewer.refresh(true);
		}
		else if (event.getPropertyName().equals("associate_comment")){
			
			treeViewer.refresh(true);
		
		
		}		
		else if (event.getPropertyName().equals("comment_focus")){
			// Focus moves to the tree only while the requirements editor is active, but the viewer
			// is reloaded in both cases.
			if(EditorManager.isEditorActive(EditorType.REQUIREMENTS)){
				table.setFocus();
			}
				refreshViewer();
				
		}
	}

	/**
	 * Updates the state of the search tab items according to the number of
	 * selected comments.
	 * 
	 * @param event
	 *            The event data.
	 */
	public void selectionChanged(SelectionChangedEvent event) {

		// the selection is read from the viewer, not from the event
		if(((TreeSelection)treeViewer.getSelection()).size()>1){
			// Several selected comments enable only deletion; exactly one lets the tab set its
			// item states from the viewer; none disables every item.
			commentsTab.disableItems();
			commentsTab.enableDeleteItem();
		} else if(((TreeSelection)treeViewer.getSelection()).size()==1){
			commentsTab.updateItemStates(treeViewer);
		} else {
			commentsTab.disableItems();
		}
	
	}

	/**
	 * Opens the editor corresponding to given element
	 */
	protected void openElement(ICommentsElement element) {

		
		// A screen opens its own canvas in the user-interface editor. Any other item opens its
		// parent item group's canvas. Each then fires a property change on its item: "selected"
		// for a screen, "selectItem" for an item.
		if (element instanceof Screen) {
			EditorManager.activateEditor(EditorType.USER_INTERFACE);
			EditorManager.openCanvas((Screen)element);
			element.getItem().firePropertyChange( "selected", null, null );
		}
		else if (element instanceof IItem) {
			EditorManager.activateEditor(EditorType.USER_INTERFACE);
			
			if (((IItem)element).getParentItemGroup().getCanvasObject() instanceof Screen) {
				EditorManager.openCanvas(((IItem)element).getParentItemGroup().getCanvasObject());
			}
			else if (((IItem)element).getParentItemGroup().getCanvasObject() instanceof Template){
				EditorManager.openCanvas(((IItem)element).getParentItemGroup().getCanvasObject());
			}
			else{
				EditorManager.openCanvas(((IItem)element).getParentItemGroup().getCanvasObject());
			}
			element.getItem().firePropertyChange("selectItem", null, null);
		}
		// This check is a separate if, not part of the chain above. An activity scenario switches
		// to the scenarios editor and loads its diagram resource. A PartInitException from
		// changing the diagram is only printed.
		if (element instanceof ActivityScenarioModel){
				EditorManager.activateEditor(EditorType.SCENARIOS);
				
				Resource resource = ((ActivityScenarioModel)element.getItem()).loadDiagram();
				try {
					ActivityScenariosDiagramEditorUtil.changeDiagram(resource, false);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			
				
		}
			
		
	}
	
	public static final String INDENT = "          ";
	  public static final int TYPE_0 = 0;
	  public static final int TYPE_1 = 1;
	  public static final int TYPE_2 = 2;
	  public static final int TYPE_3 = 3;
	  public static final int TYPE_4 = 4;
	  public static final int TYPE_5 = 5;
	  public static final int TYPE_6 = 6;
	  public static final String SELECT_ITEM = "selectItem";

	public Comment getSelectedComment() {
		return selectedComment;
	}

	
	public EVCProjectModel getProjectModel(){
		return projectModel;
	}
	
	/**
	 * Returns an object with the widgets that compose the table viewer of comments.
	 * 
	 * @return the widgets that compose the table viewer of comments
	 */
	public Pair<TreeViewer, Tree> getViewerPair() {
		// A new pair is built on every call; it holds the viewer and its tree widget.
		return new Pair<TreeViewer, Tree>(treeViewer, table);
	}


	
	/**
	 * Listeners are removed while projectModel is still set, and the field is cleared last; after
	 * dispose, projectModelOf returns null.
	 */
	@Override
	public void dispose() {
		projectModel.removePropertyChangeListener(commentsTab);
		projectModel.removePropertyChangeListener(this);
		commentsTab.dispose();
		super.dispose();
		projectModel = null;
	}

	/**
	 * Static accessors give the package's listener classes the private state of a given composite.
	 */
	static EVCProjectModel projectModelOf(CommentsComposite2 composite) {
		return composite.projectModel;
	}

	static DateFormat getDateFormat() {
		return dateFormat;
	}

	static ResourceBundle getMessages() {
		return messages;
	}

	static TreeViewer getTreeViewer(CommentsComposite2 composite) {
		return composite.treeViewer;
	}

	static boolean isSortAscending(CommentsComposite2 composite) {
		return composite.sortAscending;
	}

	static void setSortAscending(CommentsComposite2 composite, boolean sortAscending) {
		composite.sortAscending = sortAscending;
	}
	
	/** List of control containing the comments 'tree'. */
	private TreeViewer treeViewer;
	
	private Tree table;
	
	private CommentsCache commentsCache;
	
	private CommentsTab commentsTab;
	   
	private EVCProjectModel projectModel;
	
	private Comment selectedComment;

	/**
	 * Column headers are looked up in the locale.MainWindow bundle for the current SXDLocale; the
	 * bundle is loaded once per class.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	
	/**
	 * One instance is shared by every panel. It formats as day/month/year, then 24-hour hours and
	 * minutes.
	 */
	private  static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm"); 

	/** Ascending order of the sort. */
	private boolean sortAscending;
}
