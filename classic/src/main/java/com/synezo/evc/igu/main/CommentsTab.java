/*
 * Builds the comments tab: a search group whose fields become a CommentViewerFilter on the
 * comments viewer, and a tool bar whose items act on the viewer's selection. The owning
 * CommentsComposite2 must hand over the viewer through setViewer before applyFilter, resetSearch
 * or the selection helpers run, since they all read the viewer field. applyFilter swaps the old
 * filter for one built from the current field texts and refreshes the viewer. The owner calls
 * updateItemStates and disableItems to keep the selection-dependent items in step with the
 * selection. Package-level static accessors let the separate listener classes reach the tab's date
 * format, fields, viewer, editor, legend listener and selected comments.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners.LegendToolItemListener;

/**
 * 
 * Comments tab panel: a search panel that filters the comments viewer and a
 * tool bar to create, reply, modify, delete, import and export comments.
 */
public class CommentsTab extends Composite implements PropertyChangeListener, ButtonPanel {

	
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 1;
	public static final int MODE_5 = 2;
	public static final int MODE_6 = 3;
	public static final int MODE_7 = 4;
	public static final int MODE_8 = 5;
	public static final int MODE_9 = 6;
	/**
	 * Both bundles are loaded once, when the class is initialized, for the locale SXDLocale
	 * reports at that moment, so every tab shares them and a later locale change does not reach
	 * them.
	 */
	private static final ResourceBundle mainMessages = ResourceBundle
			.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private static final ResourceBundle operationMessages = ResourceBundle
			.getBundle("locale.Operations", SXDLocale.getCurrent());

	private final static String CLASS_NAME = "com.synezo.evc.igu.main.dh";

	/**
	 * One static SimpleDateFormat with a day/month/four-digit-year pattern is shared by every tab
	 * and reached by the date listeners through getDateFormat.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	/** Viewer elements */
	private StructuredViewer viewer;
	/**
	 * The filter currently on the viewer; applyFilter replaces it on each successful build and
	 * keeps the previous object, disabled, when date parsing fails.
	 */
	private CommentViewerFilter searchFilter;
	private Group searchGroup;
	private Composite searchComposite;
	private Composite searchButtons;
	private Text codeField;
	private Text nameField;
	private Text elementField;
	private Text authorField;
	private Combo viewTypeCombo;
	private Text fromDateField;
	private Text toDateField;
	private ToolItem replyItem;
	private ToolItem deleteItem;
	private ToolItem viewElementItem;
	/**
	 * Stays null when the feature flag checked in createCommentItems is off, which is why the
	 * enable and disable methods test it first.
	 */
	private ToolItem commentToRequirementItem;
	private ToolItem spareItem;
	private ToolItem legendItem;
	private Legend legend;         
	private CommentsComposite2 editor; 
	/**
	 * Owns the legend drop-down menu; dispose releases that menu and clears this field.
	 */
	private LegendToolItemListener legendListener;
	private ToolItem modifyItem;

	/**
	 * Creates the comments tab.
	 * 
	 * @param parent			Composite where the tab is contained
	 * @param style			SWT style applied to the tab
	 * @param assignedLegend	Legend assigned to the tab
	 * @param assignedEditor	Composite that owns the tab
	 */
	public CommentsTab (Composite parent, int style, Legend assignedLegend, CommentsComposite2 assignedEditor) {
		super (parent, style);
		legend = assignedLegend;
		editor = assignedEditor;
		// A default filter exists before any search, so applyFilter always has a non-null filter
		// to remove and to fall back on if the first build throws.
		searchFilter =  new CommentViewerFilter();
		initialize ();
	}

	/**
	 * Main construction method.
	 */
	protected void initialize () {
		GridLayout gridLayout = new GridLayout ();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		this.setLayout (gridLayout);
		this.setBackground(GefResources.BUTTON_FACE);
		// Creation order sets the layout order: the one-column grid stacks the search group above
		// the tool bar made next.
		createSearchPanel();
		ToolBar toolBar = createToolBar();
		createCommentItems(toolBar);
	}


	/**
	 * Creates the search panel section of the tab.
	 */
	private void createSearchPanel() {
		//************ Parent group *****************************************

		searchGroup = new Group (this, SWT.NONE);
		searchGroup.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		if (!GefResources.editorSuppressed) 
			searchGroup.setBackground(GefResources.BUTTON_FACE); 
		GridLayout gridLayout = new GridLayout ();
		gridLayout.numColumns = 1;
		searchGroup.setLayout (gridLayout);
		searchGroup.setText(mainMessages.getString("searchEngine"));

		searchComposite = new Composite (searchGroup, SWT.NONE);
		searchComposite.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, true));
		if (!GefResources.editorSuppressed) 
			searchComposite.setBackground(GefResources.BUTTON_FACE);
		GridLayout grid1Layout = new GridLayout ();
		// Six columns give three rows: code, name and author label/field pairs fill row one;
		// element, view type and the two-column date block fill row two; the empty label and
		// button composite start row three.
		grid1Layout.numColumns = 6;
		searchComposite.setLayout (grid1Layout);

		//************ Code section *****************************************

		Label codeLabel = new Label(searchComposite, SWT.NONE);
		codeLabel.setText (mainMessages.getString("requirementCode"));
		if (!GefResources.editorSuppressed) 
			codeLabel.setBackground(GefResources.BUTTON_FACE);
		codeField = new Text(searchComposite, SWT.BORDER);
		codeField.setToolTipText(mainMessages.getString("codeSearch"));
		codeField.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		codeField.addKeyListener(new EnterKeyAdapter(this));

		//************ Name section *****************************************

		Label nameLabel = new Label(searchComposite, SWT.NONE);
		nameLabel.setText (mainMessages.getString("tableComment") + ":");
		if (!GefResources.editorSuppressed) 
			nameLabel.setBackground(GefResources.BUTTON_FACE);
		nameField = new Text(searchComposite, SWT.BORDER);
		nameField.setToolTipText(mainMessages.getString("nameSearch"));
		nameField.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		nameField.addKeyListener(new EnterKeyAdapter6(this));

		//************ Author section *****************************************

		Label authorLabel = new Label(searchComposite, SWT.NONE);
		authorLabel.setText (mainMessages.getString("author"));
		if (!GefResources.editorSuppressed) 
			authorLabel.setBackground(GefResources.BUTTON_FACE);
		authorField = new Text(searchComposite, SWT.BORDER);
		authorField.setToolTipText(mainMessages.getString("authorSearch"));
		authorField.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		authorField.addKeyListener(new ConfirmOnEnterKeyAdapter(this));

		//************ Element type selection section *****************************************

		Label elementLabel = new Label(searchComposite, SWT.NONE);
		elementLabel.setText(mainMessages.getString("element"));
		if (!GefResources.editorSuppressed) 
			elementLabel.setBackground(GefResources.BUTTON_FACE);
		elementField = new Text(searchComposite, SWT.BORDER);
		elementField.setToolTipText(mainMessages.getString("elementSearch"));
		elementField.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		elementField.addKeyListener(new CommitOnEnterKeyAdapter(this));

		//************ Element view section *****************************************

		Label viewLabel = new Label(searchComposite, SWT.NONE);
		viewLabel.setText(mainMessages.getString("viewType"));
		if (!GefResources.editorSuppressed) 
			viewLabel.setBackground(GefResources.BUTTON_FACE);
		viewTypeCombo = new Combo(searchComposite, 27);
		viewTypeCombo.setItems(new String[]{
				mainMessages.getString("byAll"),
				mainMessages.getString("byScreens"),
				mainMessages.getString("byTemplates"),
				mainMessages.getString("byMasters"),
				mainMessages.getString("byScenarios"),
				mainMessages.getString("byFrees")});
		// Starts on the first item; resetSearch writes the same "byAll" text back.
		viewTypeCombo.setText(mainMessages.getString("byAll"));
		viewTypeCombo.setToolTipText(operationMessages.getString("viewModeTip"));
		viewTypeCombo.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		viewTypeCombo.addKeyListener(new EnterKeyAdapter(this));

		//************ From date section *****************************************

		Composite dateComposite = new Composite(searchComposite, SWT.NONE);
		GridData dateGridData = new GridData (SWT.FILL, GridData.CENTER, true, false);
		// Spanning two columns lets the date block close the second row of the six-column search
		// grid.
		dateGridData.horizontalSpan = 2;
		dateComposite.setLayoutData(dateGridData);
		if (!GefResources.editorSuppressed) 
			dateComposite.setBackground(GefResources.BUTTON_FACE);
		// Six columns hold from-label, from-field, from-picker, to-label, to-field and to-picker
		// in a single row.
		GridLayout grid2Layout = new GridLayout (6, false);
		grid2Layout.marginWidth = 0;
		grid2Layout.marginHeight = 0;
		grid2Layout.makeColumnsEqualWidth = false;
		dateComposite.setLayout (grid2Layout);

		Label dateLabel = new Label(dateComposite, SWT.NONE);
		dateLabel.setText (mainMessages.getString("searchDate"));
		if (!GefResources.editorSuppressed) 
			dateLabel.setBackground(GefResources.BUTTON_FACE);
		fromDateField = new Text(dateComposite, SWT.BORDER | SWT.CENTER);
		fromDateField.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		fromDateField.setToolTipText(mainMessages.getString("dateSearch1"));
		fromDateField.addKeyListener(new SubmitKeyAdapter(this));
		ToolBar fromToolBar = new ToolBar (dateComposite, SWT.FLAT | SWT.RIGHT);
		fromToolBar.setLayoutData(new GridData (GridData.CENTER, GridData.CENTER,false ,false));
		if (!GefResources.editorSuppressed) 
			fromToolBar.setBackground(GefResources.BUTTON_FACE);
		ToolItem fromToItem = new ToolItem (fromToolBar, SWT.NONE);
		fromToItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "date2.gif")));
		fromToItem.setToolTipText(mainMessages.getString("selectDate"));
		fromToItem.addSelectionListener(new DateSelectionAdapter(this));

		//************ To date section *****************************************

		Label toLabel = new Label(dateComposite, SWT.NONE);
		toLabel.setText (mainMessages.getString("to"));
		if (!GefResources.editorSuppressed) 
			toLabel.setBackground(GefResources.BUTTON_FACE);
		toDateField = new Text(dateComposite, SWT.BORDER | SWT.CENTER);
		toDateField.setLayoutData(new GridData (SWT.FILL, GridData.CENTER, true, false));
		toDateField.setToolTipText(mainMessages.getString("dateSearch2"));
		toDateField.addKeyListener(new EnterKeyListener(this));
		ToolBar toToolBar = new ToolBar (dateComposite, SWT.FLAT | SWT.RIGHT);
		toToolBar.setLayoutData(new GridData (GridData.CENTER, GridData.CENTER,false ,false));
		if (!GefResources.editorSuppressed) 
			toToolBar.setBackground(GefResources.BUTTON_FACE);
		ToolItem toToItem = new ToolItem (toToolBar, SWT.NONE);
		toToItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "date2.gif")));
		toToItem.setToolTipText(mainMessages.getString("selectDate"));
		// The picker opens on the date in the from field when that text parses, otherwise on the
		// dialog's default, and writes the picked date into the to field.
		toToItem.addSelectionListener(new ToDatePickerListener(this));

		//************ Button section *****************************************

		Label buttonLabel = new Label(searchComposite, SWT.NONE);
		// The empty label fills the first cell of row three, so the search and clear buttons sit
		// in the second column, under the fields.
		buttonLabel.setText ("");
		if (!GefResources.editorSuppressed) 
			buttonLabel.setBackground(GefResources.BUTTON_FACE);
		searchButtons = new Composite (searchComposite, SWT.NONE);
		searchButtons.setLayoutData(new GridData (SWT.FILL, SWT.BEGINNING, false, false));
		if (!GefResources.editorSuppressed) 
			searchButtons.setBackground(GefResources.BUTTON_FACE);
		GridLayout grid3Layout = new GridLayout ();
		grid3Layout.numColumns = 2;
		grid3Layout.marginHeight = 0;
		grid3Layout.marginWidth = 0;
		searchButtons.setLayout (grid3Layout);

		Button searchButton = new Button(searchButtons, SWT.NONE);
		searchButton.setText(operationMessages.getString("searchRequirement"));
		searchButton.setLayoutData(new GridData (SWT.FILL, 8, true, true));
		searchButton.addSelectionListener(new ConfirmSelectionAdapter(this));

		Button clearButton = new Button(searchButtons, SWT.NONE);
		clearButton.setText(operationMessages.getString("clearSearch"));
		clearButton.setLayoutData(new GridData (SWT.FILL, 8, true, true));
		clearButton.addSelectionListener(new SecondaryButtonSelectionAdapter(this));
	}

	/**
	 * This method applies a filter built from the search fields.
	 * An unparsable date disables the current filter.
	 */
	public int applyFilter() {
		// Removing the old filter first keeps filters from piling up on the viewer across
		// searches.
		viewer.removeFilter(searchFilter);
		try{
			// The constructor parses the date texts; if it throws, the assignment never happens
			// and searchFilter still holds the previous filter.
			searchFilter = new CommentViewerFilter(
					codeField.getText(),
					nameField.getText(),
					elementField.getText(),
					viewTypeCombo.getText(),
					authorField.getText(),
					fromDateField.getText(),
					toDateField.getText());
		}catch(ParseException e1){
			// The previous filter is disabled and re-added below, so an unparsable date leaves the
			// viewer under a disabled filter instead of a stale search.
			searchFilter.setEnabled(false);
		}
		viewer.addFilter(searchFilter);
		// Refresh makes the viewer re-run the new filter over its elements.
		viewer.refresh();
		// Every path returns 0; failure shows only as the disabled filter.
		return 0;
	}

	/**
	 * This method sets the search fields to initial status.
	 */
	public void resetSearch(){
		codeField.setText("");
		nameField.setText("");
		elementField.setText("");
		viewTypeCombo.setText(mainMessages.getString("byAll"));
		authorField.setText("");
		fromDateField.setText("");
		toDateField.setText("");
		// Re-applying after clearing replaces the old filter with one built from the emptied
		// fields.
		applyFilter();
	}



	/**
	 * This method creates the comment items of the main tool bar.
	 */
	protected void createCommentItems(ToolBar mainToolBar){
		/* New comment tool bar item */
		ToolItem newComment = new ToolItem(mainToolBar, SWT.PUSH);
		ImageDescriptor newCommentImageDescriptor = EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "Actions images" 
				+ File.separator + "balloon-plus.png");
		newComment.setText(operationMessages.getString("newComment"));
		newComment.setImage(ResourceManager.getImage(newCommentImageDescriptor));
		newComment.setToolTipText(operationMessages.getString("newCommentTip"));
		newComment.addSelectionListener(new NewCommentSelectionListener(this));
		/* Reply comment tool bar item */
		replyItem = new ToolItem(mainToolBar, SWT.PUSH);
		// Reply, modify, delete, view-element and comment-to-requirement start disabled and stay
		// so until updateItemStates runs for a selection.
		replyItem.setEnabled(false);
		replyItem.setText(operationMessages.getString("replyComment"));
		replyItem.setToolTipText(operationMessages.getString("replyCommentTip"));
		// Reply reuses the new-comment image descriptor built above.
		replyItem.setImage(ResourceManager.getImage(newCommentImageDescriptor));
		replyItem.addSelectionListener(new ReplyCommentListener2(this));
		/* Modify comment tool bar item */
		modifyItem = new ToolItem(mainToolBar, SWT.PUSH);
		ImageDescriptor modifyImageDescriptor = EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "Actions images" 
				+ File.separator + "balloon-pencil.png");
		modifyItem.setText(operationMessages.getString("modifyComment"));
		modifyItem.setImage(ResourceManager.getImage(modifyImageDescriptor));
		modifyItem.setEnabled(false);
		modifyItem.setToolTipText(operationMessages.getString("modifyCommentTip"));
		modifyItem.addSelectionListener(new ModifyCommentListener2(this));
		/* Delete comment tool bar item */
		deleteItem = new ToolItem(mainToolBar, SWT.PUSH);
		deleteItem.setText(operationMessages.getString("deleteComment"));
		deleteItem.setEnabled(false);
		ImageDescriptor dDescriptor = EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "Actions images" 
				+ File.separator + "balloon-minus.png");
		deleteItem.setImage(ResourceManager.getImage(dDescriptor));
		deleteItem.setToolTipText(operationMessages.getString("deleteCommentTip"));
		deleteItem.addSelectionListener(new DeleteCommentListener2(this));
		/* Open element tool bar item */	
		viewElementItem = new ToolItem(mainToolBar, SWT.PUSH);
		viewElementItem.setToolTipText(operationMessages.getString("viewElement"));
		viewElementItem.setText(operationMessages.getString("viewElement"));
		viewElementItem.setEnabled(false);
		ImageDescriptor openElementsDescriptor = EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "Actions images" 
				+ File.separator + "magnifier-arrow.png");
		viewElementItem.setImage(ResourceManager.getImage(openElementsDescriptor));
		viewElementItem.setToolTipText(operationMessages.getString("viewCommentElementTip"));
		viewElementItem.addSelectionListener(new OpenCommentElementListener(this));
		
// The comment-to-requirement item exists only when this flag is on; otherwise its field stays
// null.
if (FeatureFlags.isEnabled("5")) {	
		/* Comment to requirement tool bar item */	
		commentToRequirementItem = new ToolItem(mainToolBar, SWT.PUSH);
		commentToRequirementItem.setText(operationMessages.getString("commentToRequirement"));
		commentToRequirementItem.setEnabled(false);
		ImageDescriptor commentToReqDescriptor = EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "Actions images" 
				+ File.separator + "comment-to-req.png");
		commentToRequirementItem.setImage(ResourceManager.getImage(commentToReqDescriptor));
		commentToRequirementItem.setToolTipText(operationMessages.getString("commentToRequirement"));
		commentToRequirementItem.addSelectionListener(new NewRequirementCommentListener(this));
}

		/* Category change tool bar item */
		legendItem = new ToolItem(mainToolBar, SWT.DROP_DOWN);
		// The legend listener reads the editor's project model here, so the editor passed to the
		// constructor must be non-null.
		legendListener = new LegendToolItemListener(legendItem, editor.getProjectModel(), this);
		legendItem.addSelectionListener(legendListener);
		legendItem.setToolTipText(operationMessages.getString("lgCategoryToolTip"));
		legendItem.setData("name", "com.synezo.evc.igu.main.CommentsTabToolCompo.changeCategoy");
		ToolItem editLegend = new ToolItem(mainToolBar,SWT.PUSH);
		editLegend.setWidth(16);
		editLegend.setText(operationMessages.getString("lgEditLegend"));
		editLegend.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "category.png")));
		editLegend.addSelectionListener(new CommentLegendSelectionListener(this));
		editLegend.setToolTipText(operationMessages.getString("legendToolTip"));
		/* Import comments tool bar item */
		ToolItem importComments = new ToolItem(mainToolBar, SWT.PUSH);
		ImageDescriptor importDescriptor = EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "Actions images" 
				+ File.separator + "arrow-bottom-right.png");
		importComments.setText(operationMessages.getString("importComments"));
		importComments.setImage(ResourceManager.getImage(importDescriptor));
		importComments.setToolTipText(operationMessages.getString("importCommentsDescription"));
		importComments.addSelectionListener(new ImportCommentsListener(this));
		/* Export comments tool bar item */
		ToolItem exportComments = new ToolItem(mainToolBar, SWT.PUSH);
		ImageDescriptor exportDescriptor = EVCPlugin.getImageDescriptor("icons" 
				+ File.separator + "Actions images" 
				+ File.separator + "arrow-top-right.png");
		exportComments.setText(operationMessages.getString("exportComments"));
		exportComments.setImage(ResourceManager.getImage(exportDescriptor));
		exportComments.setToolTipText(operationMessages.getString("exportCommentsDescription"));
		exportComments.addSelectionListener(new ExportCommentsListener(this));
	}

	protected ToolBar createToolBar() {
		// Added to this composite after the search group, so it sits below it in the one-column
		// layout.
		ToolBar toolBar = new ToolBar (this, SWT.FLAT | SWT.RIGHT);
		GridData toolBarGridData = new GridData (512, GridData.CENTER, true, false);
		toolBar.setLayoutData(toolBarGridData);
		// Unlike the search panel widgets, the tool bar background is set even when the editor is
		// suppressed.
		toolBar.setBackground(GefResources.BUTTON_FACE);
		return toolBar;
	}

	public void setViewer(StructuredViewer viewer) {
		// Must be called before applyFilter, resetSearch or selectedCommentsOf, which read this
		// field without a null check.
		this.viewer = viewer;
	}
	
	public Pair<TreeViewer, Tree> getViewerAndTable() {
		// Delegates to the owning editor, which holds the tree viewer and its tree.
		return editor.getViewerPair();
	}
	
	public LegendToolItemListener getLegendListener() {
		return legendListener;
	}
	
	/**
	 * Adding an explicit dispose method which disposes the legend menu
	 * (if it exists).
	 */
	@Override 
	public void dispose() {
		// The menu is disposed before super.dispose so it is released while the tab's widgets
		// still exist.
		if ((legendListener != null) && (legendListener.getMenu() != null)) {
			legendListener.getMenu().dispose();
		}
		// Clearing the field makes getLegendListener return null after disposal.
		legendListener = null;
		super.dispose();
	}

	public void propertyChange(PropertyChangeEvent evt) {}

	public void enableDeleteItem() {
		// Only the delete item changes; reply, modify and view-element keep their current state.
		deleteItem.setEnabled(true);
	}
	
	/**
	 * Reply, modify, delete and comment-to-requirement are enabled for any selection; view-element
	 * needs exactly one selected Comment with a non-null element. Uses the parameter, not the
	 * viewer field, and its selection must be a TreeSelection or the cast throws.
	 */
	public void updateItemStates(TreeViewer viewer) {
		replyItem.setEnabled(true);
		deleteItem.setEnabled(true);
		modifyItem.setEnabled(true);
		// Null when the feature flag left the comment-to-requirement item uncreated.
		if (commentToRequirementItem != null) {
			commentToRequirementItem.setEnabled(true);
		}
		// Example: two selected comments give size 2 and disable view-element; one Comment whose
		// getBinding returns null also disables it; one Comment with a binding enables it.
		if(((TreeSelection)viewer.getSelection())
				.size() == 1  && ((TreeSelection)viewer.getSelection())
				.getFirstElement() instanceof Comment &&
				((Comment)((TreeSelection)viewer
						.getSelection()).getFirstElement()).getBinding()!=null){
			viewElementItem.setEnabled(true);
		}
		else{
			viewElementItem.setEnabled(false);
		}
}
	
	public void disableItems() {
		// Mirrors updateItemStates by turning off all five selection-dependent items, with the
		// same null check for the flagged item.
		replyItem.setEnabled(false);
		deleteItem.setEnabled(false);
		modifyItem.setEnabled(false);
		viewElementItem.setEnabled(false);
		if (commentToRequirementItem != null) {
			commentToRequirementItem.setEnabled(false);
		}		
	}

	
	/**
	 * Package-private static accessors let listener classes in this package, such as
	 * ToDatePickerListener, reach a tab's private state.
	 */
	static DateFormat getDateFormat() {
		return dateFormat;
	}

	
	static Text getFromDateField(CommentsTab commentsTab) {
		return commentsTab.fromDateField;
	}

	
	static Text getToDateField(CommentsTab commentsTab) {
		return commentsTab.toDateField;
	}

	
	static StructuredViewer getViewer(CommentsTab commentsTab) {
		return commentsTab.viewer;
	}

	
	static CommentsComposite2 getEditor(CommentsTab commentsTab) {
		return commentsTab.editor;
	}

	
	static LegendToolItemListener getLegendListenerOf(CommentsTab commentsTab) {
		return commentsTab.legendListener;
	}

	/**
	 * @return the comments selected in the tab's viewer
	 */
	static ArrayList<Comment> selectedCommentsOf(CommentsTab commentsTab) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		// Non-Comment elements are skipped, so a selection of comment A, another node and comment
		// B gives [A, B]; the cast assumes the viewer returns a structured selection.
		for (Object element : ((IStructuredSelection) commentsTab.viewer.getSelection()).toList()) {
			if (element instanceof Comment) {
				comments.add((Comment) element);
			}
		}
		return comments;
	}

	/**
	 * @return the first comment selected in the tab's viewer, or null
	 */
	static Comment selectedCommentOf(CommentsTab commentsTab) {
		ArrayList<Comment> comments = selectedCommentsOf(commentsTab);
		// An empty selection, or one holding no Comment, returns null.
		return comments.isEmpty() ? null : comments.get(0);
	}

}
