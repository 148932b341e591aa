/*
 * Builds a comments panel with a toolbar row (new-comment button, scope toggle, and lock and
 * filter controls that appear only in teamwork mode) above a multi-select tree table of comments.
 * The panel listens to property changes from the project and its teamwork manager, and to
 * selection events. In response it reloads the table, refreshes comment markers on the canvas, and
 * decides whether the new-comment button is enabled and which model a new comment attaches to.
 * That target (commentableModel) and the view scope are shared with package classes through static
 * accessors taking the panel. The constructor must build the toolbar before the table, because the
 * table's first refresh re-runs selection handling, which touches newCommentItem.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.actions.CategoryChangeAction;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;

public class CommentsPanel extends PComposite implements PropertyChangeListener,
		ISelectionChangedListener {
	
	/**
	 * Loaded once when the class initialises, so the theme active at that moment decides the file.
	 * Under the WHITE theme the "_disabled" variant is used.
	 */
	private static final Image allCommentsImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir
					+ "allcomments"
					+ (ApplicationWorkbenchWindowAdvisor.currentTheme
							.equals(ContrastMode.WHITE) ? "_disabled" : "")
					+ ".png"));
	
	private static final String className = "com.synezo.evc.igu.main.vh"; //$NON-NLS-1$

	/**
	 * Both bundles are resolved once, at class load, with the locale current at that time; later
	 * locale changes do not reach this panel.
	 */
	private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
	private static final ResourceBundle mainWindowTextBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$

	/**
	 * Static and shared; package classes reach it through getDateFormat. The pattern gives
	 * two-digit day and month, a four-digit year, and 24-hour hours and minutes.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
	"dd/MM/yyyy HH:mm"); //$NON-NLS-1$

	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int MODE_SIX = 6;
	/**
	 * Possible values of viewScope; the panel starts in SELECTION_SCOPE, and setScope replaces it.
	 */
	public static final String ALL_SCOPE ="all"; //$NON-NLS-1$
	public static final String SELECTION_SCOPE ="selection"; //$NON-NLS-1$


	/**
	 * The constructor's project, whose listeners are added in createTable and removed in dispose.
	 * It is cast to ScenarioProjectModel in both places, so it must be one. It is null after
	 * dispose.
	 */
	private EVCProjectModel project;
	/**
	 * Created lazily by the first refreshTable; every later refresh reloads comments into this
	 * same object.
	 */
	private CommentListLoader commentsInput;
	private PTreeViewer commentsTable;
	private PTree commentsTree;
	private ToolItem newCommentItem;
	private ToolItem viewModeItem;
	private ToolItem lockItem;
	/**
	 * Model a new comment attaches to. When selection handling does not take the graphical-viewer
	 * branch, a null value disables the new-comment button.
	 */
	private AbstractCommentableModel commentableModel;
	private String viewScope;

	/**
	 * Direction handed to CommentSorter when refreshTable first installs it; it is read and
	 * written through the static accessors.
	 */
	private boolean sortAscending;

	private PComposite contentComposite;
	private Menu contextMenu;
	private Menu tableMenu;

	/**
	 * Starts as the initial screen's item group and is replaced when exactly one selected part is
	 * a canvas ItemGroup. It is the fallback target when the graphical selection is empty.
	 */
	private ItemGroup mainGroup;
	/**
	 * Project current at construction; used to check whether mainGroup's canvas object still
	 * belongs to the project.
	 */
	private EVCProjectModel currentProject;
	private ToolBar toolBar;

	/**
	 * Created on the first teamwork-enabled state change and disposed when teamwork is turned off.
	 */
	private TeamworkMenu filterControl;
	private ToolBar lockToolBar;
	private ToolBar filterToolBar;
	/**
	 * When true, graphical-viewer selections are ignored and "_open_scenario" events drive the
	 * new-comment state instead.
	 */
	private boolean inScenarioMode;
	
	/**
	 * Fields are set before widgets are built because createTable ends with refreshTable, which
	 * runs selection handling against them.
	 */
	public CommentsPanel(PComposite parent, int style, EVCProjectModel project, boolean inScenarioMode) {
		super(parent, style);

		this.project = project;
		viewScope = SELECTION_SCOPE;
		sortAscending = true;
		currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		// Requires a current project with an initial screen; the chain is dereferenced without
		// null checks.
		mainGroup = currentProject.getInitialScreen().getItemGroup();
		this.inScenarioMode = inScenarioMode;
		
		createToolBar();
		createTable();
	}

	/**
	 * Lays out a one-column panel whose contentComposite holds a five-column button row followed
	 * by the table. The row holds the lock toolbar, the filter toolbar and the main toolbar, in
	 * that order.
	 */
	private void createToolBar(){
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		contentComposite = new PComposite(this);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginBottom = 2;
		gridLayout.marginWidth = 2;
		gridLayout.verticalSpacing = 0;
		contentComposite.setLayout(gridLayout);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


		PComposite buttonsComposite = new PComposite(contentComposite, SWT.NONE);
		GridLayout buttonlayout = new GridLayout(5, false);
		buttonlayout.marginHeight = 0;
		buttonlayout.marginWidth = 0;
		buttonlayout.marginLeft = 5;
		buttonlayout.horizontalSpacing = 0;
		buttonsComposite.setLayout(buttonlayout);
		buttonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData) buttonsComposite.getLayoutData()).heightHint = 27;

		lockToolBar = new ToolBar(buttonsComposite, SWT.NONE);
		GridData lockData = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
		lockData.verticalIndent = 4;
		// Excluded and hidden, the lock toolbar takes no room in the row until updateLockItem
		// clears exclude and shows it.
		lockData.exclude = true;
		lockToolBar.setVisible(false);
		lockToolBar.setLayoutData(lockData);
		lockToolBar.setBackground(buttonsComposite.getBackground());

		filterToolBar = new ToolBar(buttonsComposite, SWT.NONE);
		GridData filterData = new GridData(SWT.FILL, SWT.FILL, false, true);
		filterData.verticalIndent = 4;
		// Same hidden, excluded start as the lock toolbar; setFilterEnabled reveals it.
		filterData.exclude = true;
		filterToolBar.setVisible(false);
		filterToolBar.setLayoutData(filterData);
		filterToolBar.setBackground(buttonsComposite.getBackground());
		
		toolBar = new ToolBar(buttonsComposite, SWT.FLAT | SWT.HORIZONTAL);
		GridData mainData = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
		mainData.verticalIndent = 4;
		toolBar.setLayoutData(mainData);
		toolBar.setBackground(buttonsComposite.getBackground());
		
		newCommentItem = new ToolItem(toolBar, SWT.PUSH);
		FigureStyleUtil.setToolItemImagesAlt(newCommentItem,
				new StringBuilder("presources").append(File.separator).append("palettes") //$NON-NLS-1$ //$NON-NLS-2$
				.append(File.separator).toString(), "comments_plus"); //$NON-NLS-1$
		newCommentItem
		.setToolTipText(operationsBundle.getString("newCommentTip")); //$NON-NLS-1$
		newCommentItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.newComment");
		// Starts disabled; updateNewCommentState and selectionChanged decide when it becomes
		// usable.
		newCommentItem.setEnabled(false);
		newCommentItem.addSelectionListener(new NewPanelCommentListener(this));

		// CHECK style keeps a pressed state, and the listener switches viewScope between the two
		// scope constants.
		viewModeItem = new ToolItem(toolBar, SWT.CHECK);
		viewModeItem.setImage(allCommentsImage);
		viewModeItem.setToolTipText(operationsBundle
				.getString("viewModeTip")); //$NON-NLS-1$
		viewModeItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.selectView");
		viewModeItem.addSelectionListener(new ScopeToggleListener(this));
		
		toolBar.layout();
	}


	/**
	 * Acts only when exactly one row is selected, casting that row's data to Comment. Empty or
	 * multiple selections do nothing. The modification runs as an OperationCommand on the shared
	 * command stack rather than being applied directly.
	 */
	protected void editSelectedComment() {
		EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();

		TreeItem[] selection = commentsTable.getTree().getSelection();

		if(selection.length == 1) {
			Comment c = (Comment) selection[0].getData();

			ModifyCommentOperation comOperation = new ModifyCommentOperation(c);
			OperationCommand simTotalCommand = new OperationCommand(comOperation);
			Application.commandStack.execute(simTotalCommand);
		}
	}

	/**
	 * Creates the tree viewer in contentComposite and styles it for the active theme. It then
	 * registers listeners, adds drag support and the four columns, and loads the first content.
	 */
	private void createTable() {
		PComposite tableComposite = new PComposite(contentComposite, SWT.NONE);
		GridData tableCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableComposite.setLayoutData(tableCompositeLayoutData);
		GridLayout tableLayout = new GridLayout();
		tableLayout.numColumns = 1;
		tableLayout.marginWidth = 0;
		tableLayout.marginHeight= 0;
		tableComposite.setLayout(tableLayout);

		commentsTable = new PTreeViewer(tableComposite, SWT.MULTI);
		// Both providers receive the panel so they can read scope, target model and other state
		// through the static accessors.
		commentsTable.setContentProvider(new  CommentTreeContentProvider2(this));
		commentsTable.setLabelProvider(new CommentTableLabelProvider(this));


		commentsTree = commentsTable.getPTree();
		commentsTree.setToolTipText(Messages2.getMessage("CommentsComposite.27"));

		commentsTree.setHeaderVisible(true);

		// NORMAL and WHITE get their own palettes; any other contrast mode falls through to the
		// last branch.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL){
			commentsTree.setOddRowBackground(ThemeResources.colorHex34363A);
			commentsTree.setEvenRowBackground(ThemeResources.colorHex3B3D41);
			commentsTree.setSelectionBackground(ThemeResources.colorHex242424);
			commentsTree.setSelectionForeground(ThemeResources.colorHex21C0C0);
			commentsTree.setLineColor(ThemeResources.colorHex2B2B2B);
		}else if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE){
			commentsTree.setOddRowBackground(ThemeResources.colorHexFFFFFF);
			commentsTree.setEvenRowBackground(ThemeResources.colorHexEEEEEE);
			commentsTree.setSelectionBackground(ThemeResources.colorHex03C1C4);
			commentsTree.setSelectionForeground(ThemeResources.colorHexFFFFFF);
			commentsTree.setLineColor(ThemeResources.colorHex82888C);
		}else{
			commentsTree.setOddRowBackground(ThemeResources.colorHex242424);
			commentsTree.setEvenRowBackground(ThemeResources.colorHex1B1C1E);
			commentsTree.setSelectionBackground(ThemeResources.colorHexD9DBDC);
			commentsTree.setSelectionForeground(ThemeResources.colorHex151617);
			commentsTree.setLineColor(ThemeResources.colorHexB2B2B4);
		}
		commentsTree.setHighlightRows(true);	
		// Grid lines are drawn at 170 of 255 opacity.
		commentsTree.setLineAlpha(170);

		createMenu(commentsTree);

		GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		commentsTable.getPTree().setLayoutData(tableLayoutData);

		// These three registrations are undone in dispose; the teamwork manager one lets the panel
		// react to "p_teamwork_state_change".
		project.addPropertyChangeListener(this);
		((ScenarioProjectModel) project).getTeamworkManager().addPropertyChangeListener(this);
		commentsTable.addSelectionChangedListener(this);

		commentsTree.getTree().setCursor(GefUtilities.grabCursor);
		
		commentsTree.addKeyListener(new CommentsKeyListener(this));
		commentsTree.addMouseListener(new CommentDoubleClickListener2(this));

		// Add drag support.
		DragSource dragSource = new DragSource(commentsTable.getTree(), DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] {CommentTransfer.getInstance()});
		// Set no effect to avoid changing the pointer mark
		dragSource.setDragSourceEffect(null);
		dragSource.addDragListener(new CommentDragSourceListener(this));

		// Topic and author sort through CommentColumnSortListener with their sort keys; the date
		// and comment columns use separate adapters.
		commentsTree.addColumn(mainWindowBundle.getString("tableTopic"), 90, true, SWT.LEFT)
				.addSelectionListener(new CommentColumnSortListener(this, CommentSorter.SORT_NUMBER));

		commentsTree.addColumn(mainWindowBundle.getString("tableAuthor"), 120, true, SWT.LEFT)
				.addSelectionListener(new CommentColumnSortListener(this, CommentSorter.SORT_AUTHOR));

		commentsTree.addColumn(mainWindowBundle.getString("tableCommentsDate"), 130, true, SWT.LEFT)
				.addSelectionListener(new SortOrderSelectionAdapter(this));

		commentsTree.addColumn(mainWindowBundle.getString("tableComment"), 1230, true, SWT.LEFT)
				.addSelectionListener(new ColumnSortSelectionAdapter(this));
		// First load of the table, which also syncs the new-comment button with the still-null
		// target.
		refreshTable();
		contentComposite.pack();
	}

	/**
	 * The menu starts empty and is reused; buildContextMenu disposes and recreates its items for
	 * the current selection.
	 */
	private void createMenu(PTree t) {
		contextMenu = new Menu(t.getTree());
		t.getTree().setMenu(contextMenu);
		t.getTree().addListener(SWT.MenuDetect, new RefreshListener(this));
	}

	/**
	 * Old items are disposed first so entries do not pile up across openings. With one row
	 * selected, reply, modify, show (only if the comment has a component) and, outside restricted
	 * editions, requirement entries are added. Category and delete entries follow for any
	 * non-empty selection. For example, three selected rows yield only category and delete. With
	 * nothing selected, no items are added and the menu is not shown.
	 */
	protected void buildContextMenu() {
		MenuItem[] mItems = contextMenu.getItems();
		for(MenuItem item : mItems) {
			item.dispose();
		}

		TreeItem[] selectedItem = commentsTree.getSelection();

		if(selectedItem.length == 1) {
			Comment c = (Comment) selectedItem[0].getData();

			addReplyItem(contextMenu, c);
			addModifyItem(contextMenu, c);
			addShowItem(contextMenu, c);
			if(!Application.edition.isRestricted()) {
				addRequirementItem(contextMenu, c);
			}
		} else {
			int commentCount = selectedItem.length;
		}

		if(selectedItem.length > 0) {
			ArrayList<Comment> allComments = new ArrayList<Comment>();

			for(TreeItem i : selectedItem) {
				Comment c = (Comment) i.getData();
				allComments.add(c);
			}
			addCategoryMenu(contextMenu, allComments);
			addDeleteItem(contextMenu, allComments);
			contextMenu.setVisible(true);
		}
	}

	/**
	 * Builds a cascade with one entry per item of the "CommentModel" legend, drawn with that
	 * item's colour swatch. A "None" entry clears the category, and after a separator comes the
	 * legend editor. Every entry's listener receives the same list of selected comments.
	 */
	private void addCategoryMenu(Menu menu, ArrayList<Comment> allComments) {
		MenuItem categoryMenu = new MenuItem(menu, SWT.CASCADE);
		categoryMenu.setText(Messages2.getMessage("CommentsTab.category"));
		Menu submenu = new Menu(menu);
		categoryMenu.setMenu(submenu);

		EVCProjectModel currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

		Legend legend = currentProject.getLegendManager().getLegend("CommentModel");
		Collection<LegendItem> items = legend.getLegendItems();

		MenuItem aitem;
		for (LegendItem item : items) {
			aitem = new MenuItem(submenu, SWT.PUSH);

			aitem.addSelectionListener(new LegendItemSelectListener(this, allComments));

			BorderedImageDescriptor descriptor = new BorderedImageDescriptor(new RGB(item.getRed(), item.getGreen(), item.getBlue()));

			aitem.setText(item.getName());
			aitem.setImage(ResourceManager.getImage(descriptor));
			// The LegendItem is kept as the menu item's data next to its listener.
			aitem.setData(item);
		}
		aitem = new MenuItem(submenu, SWT.PUSH);
		aitem.setText("None");
		aitem.addSelectionListener(new ClearLegendSelectListener(this, allComments));
		new MenuItem(submenu, SWT.SEPARATOR);
		aitem = new MenuItem(submenu, SWT.PUSH);
		aitem.addSelectionListener(new LegendEditListener(this, legend, currentProject));
		aitem.setText(Messages2.getMessage("CommentsTab.editLegends"));
	}
	
	/**
	 * The comments are copied into a list of categorizable items.
	 */
	protected void applyCategory(List<Comment> commentsList, LegendItem item) {
		// Generic lists do not convert, so each Comment is added one by one to a list of the
		// action's item type. The action then runs on the project current at call time, not on the
		// panel's own project field.
		List<ICategorizableItem> items = new ArrayList<ICategorizableItem>();
		for (Comment c : commentsList) {
			items.add(c);
		}
		CategoryChangeAction action = new CategoryChangeAction("", null, item);
		action.setItems(items);
		action.executeForProject(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
	}

	private void addRequirementItem(Menu contextMenu, Comment c) {
		MenuItem createReqItem = new MenuItem(contextMenu, SWT.PUSH);
		createReqItem.addSelectionListener(new NewCommentSelectionListener2(this, c));
		createReqItem.setText(Messages2.getMessage("CommentsTab.requirementFromComment"));
	}

	private void addModifyItem(Menu menu, Comment c) {
		MenuItem modifyItem = new MenuItem(menu, SWT.PUSH);
		modifyItem.addSelectionListener(new CommentModifyListener(this, c));
		modifyItem.setText(Messages2.getMessage("CommentsTab.modifyComment"));
	}

	private void addShowItem(Menu menu, Comment c) {
		// Only comments tied to a component get the show entry.
		if (c.getComponent() != null) {
			MenuItem replyItem = new MenuItem(menu, SWT.PUSH);
			replyItem.addSelectionListener(new CommentSelectionListener(this, c));
			replyItem.setText(Messages2.getMessage("CommentsTab.showComment"));
		}
	}

	private void addDeleteItem(Menu menu, ArrayList<Comment> commentList) {
		MenuItem deleteMenu = new MenuItem(menu, SWT.PUSH);
		deleteMenu.addSelectionListener(new DeleteCommentListener2(this, commentList));
		deleteMenu.setText(Messages2.getMessage("CommentsTab.deleteComment"));
	}

	private void addReplyItem(Menu menu, Comment c) {
		MenuItem replyItem = new MenuItem(menu, SWT.PUSH);
		replyItem.addSelectionListener(new ReplyCommentListener2(this, c));
		replyItem.setText(Messages2.getMessage("CommentsTab.replyComment"));
	}

	/**
	 * Reveals the model in its editor, then fires "p_select_item" with null values so the model's
	 * listeners perform the selection.
	 */
	public static void selectModelItem(AbstractCommentableModel model) {
		EditorManager.revealModel(model);
		model.firePropertyChange("p_select_item", null, null);
	}

	/**
	 * Searches only top-level rows, comparing each row's text with spaces removed,
	 * case-insensitively, against the comment's code. For example, row text "a 1" matches code
	 * "A1". The loop stops at the first match. If nothing matches, index stays 0 and the first row
	 * is selected.
	 */
	private void selectComment(Comment com) {
		TreeItem[] items = commentsTable.getTree().getItems();
		if(items.length > 0) {
			int index = 0;
			boolean selected = false;
			for(int i = 0; i < items.length && selected == false; i++) {
				if(items[i].getText().replace(" ", "").equalsIgnoreCase(com.getCode().toString())) { //$NON-NLS-1$
					index = i;
					selected = true;
				}
			}
			commentsTable.getTree().setSelection(items[index]);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getOldValue() != null) {
			((AbstractModel) event.getOldValue()).isCommentable();
		}

		// Each event name is handled by at most one branch, tested in this order.
		// "_categoryChanged" clears the selection and passes a null event, which only re-syncs the
		// new-comment button from commentableModel.
		if(event.getPropertyName().equals("_categoryChanged")){
			refreshTable();
			commentsTree.deselectAll();
			selectionChanged(null);
		} else if(inScenarioMode && event.getPropertyName().equals("_open_scenario")){

			updateNewCommentState((ActivityScenarioModel) event.getNewValue());
			
			refreshTable();
			refreshCommentMarkers();
		} else if(event.getPropertyName().equals("create_element") && !newCommentItem.isDisposed()) {
			refreshTable();
			refreshCommentMarkers();
		} else if(event.getPropertyName().equals("delete_element") && !newCommentItem.isDisposed()) {
			refreshTable();
			refreshCommentMarkers();
		} else if(event.getPropertyName().equals("createComment") && event.getNewValue()!=null) {
			// After the reload, the new comment's row is selected through its code text.
			Comment newComment = (Comment)event.getNewValue();
			refreshTable();
			selectComment(newComment);
		} else if(event.getPropertyName().equals("deleteComment")) {
			refreshTable();
			refreshCommentMarkers();
		} else if(event.getPropertyName().equals("associate_comment")) {
			// Selection handling is re-run with the table's current selection before the reload.
			ISelection selection = commentsTable.getSelection();
			SelectionChangedEvent changeEvent = new SelectionChangedEvent(commentsTable, selection);
			selectionChanged(changeEvent);
			refreshTable();
		} else if(event.getPropertyName().equals("comment_focus")) {
			// The tree takes focus only while the user-interface or scenarios editor is active,
			// but the table reloads in every case.
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)){
				commentsTree.setFocus();
			} else if (EditorManager.isEditorActive(EditorType.SCENARIOS)){
				commentsTree.setFocus();
			}

			refreshTable();

			if(event.getNewValue() instanceof Comment ) {
				TreeItem[] items = commentsTable.getPTree().getTree().getItems();
				if(items.length > 0) {
					int index = 0;
					boolean selected = false;
					for(int i = 0; i < items.length && selected == false; i++) {
						// Rows are matched by equals on their data, unlike selectComment's text
						// match. If there is no match, the first row is selected and scrolled to.
						if(items[i].getData().equals((Comment)event.getNewValue())) {
							index = i;
							selected = true;
						}
					}
					commentsTable.getPTree().getTree().setSelection(items[index]);
					commentsTable.getPTree().scrollToItem(items[index]);
				}
			}
		} else if(event.getPropertyName().equals("p_teamwork_state_change")) {

			ScenarioProjectModel currentProject = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			// While teamwork is enabled, the lock item and filter are created if needed and
			// updated with whether the comments manager is a teamwork unit. Otherwise both are
			// disposed and their toolbars hidden and excluded again. Either way the button row is
			// laid out anew.
			if(currentProject.getTeamworkManager().isEnabled()) {
				boolean locked = currentProject.getTeamworkManager().isTeamworkUnit(currentProject.getComments_manager());
				updateLockItem(locked);
				setFilterEnabled(currentProject.getTeamworkManager().isTeamworkUnit(currentProject.getComments_manager()));
				toolBar.getParent().layout(true, true);
			} else {
				if(lockItem != null && !lockItem.isDisposed()) {
					lockItem.dispose();
					((GridData) lockToolBar.getLayoutData()).exclude = true;
					lockToolBar.setVisible(false);
				}

				if(filterControl != null && !filterControl.isDisposed()) {
					filterControl.dispose();
					((GridData) filterToolBar.getLayoutData()).exclude = true;
					filterToolBar.setVisible(false);
				}
				toolBar.getParent().layout(true, true);
			}
		} else if(event.getPropertyName().equals("refreshComments")) {
			refreshTable();
			refreshCommentMarkers();
		}
	}

	/**
	 * Does nothing unless snapToGrid is set and a canvas is open. It then fires "_refreshMarker"
	 * on the canvas and on each of its graphical looks.
	 */
	private void refreshCommentMarkers() {
		if (GefUtilities.snapToGrid
				&& EditorManager.getCurrentCanvas() != null) {

			EditorManager.getCurrentCanvas().firePropertyChange("_refreshMarker", null, null);
			List<GraphicalLook> componentItems = EditorManager.getCurrentCanvas().getGraphicalLookList();

			for (GraphicalLook item : componentItems) {
				item.firePropertyChange("_refreshMarker", null, null);
			}
		}
	}

	/**
	 * Creates the filter control on first use and reveals its toolbar. On every call the enabled
	 * state is set from the flag.
	 */
	private void setFilterEnabled(boolean locked) {
		if(filterControl == null || filterControl.isDisposed()) {
			ScenarioProjectModel currentProject = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			filterControl = new TeamworkMenu(filterToolBar, currentProject, currentProject.getComments_manager());
			((GridData) filterToolBar.getLayoutData()).exclude = false;
			filterToolBar.setVisible(true);
			filterToolBar.layout();
			filterToolBar.getParent().layout();
		}
		filterControl.setEnabled(locked);
	}

	private void updateLockItem(boolean locked) {
		if(lockItem == null || lockItem.isDisposed()) {
			// Inserted at index 0 of the lock toolbar. Its checked state is set from the flag only
			// when the item is created; later calls change only the image and tooltip.
			lockItem = new ToolItem(lockToolBar, SWT.CHECK, 0);
			((GridData) lockToolBar.getLayoutData()).exclude = false;
			if(locked) {
				lockItem.setSelection(true);
			}
			lockToolBar.setVisible(true);
			lockToolBar.layout();

			lockItem.addSelectionListener(new CommentsToggleListener(this));
		}
		if (!ApplicationWorkbenchWindowAdvisor.currentTheme
				.equals(ContrastMode.WHITE)) {
			lockItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(
					new StringBuilder("presources").append(File.separator)
					.append("palettes").append(File.separator)
					.append("requirement_lock.png").toString())));
		}else{
			lockItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(
					new StringBuilder("presources").append(File.separator)
					.append("palettes").append(File.separator)
					.append("requirement_lock_disabled.png").toString())));
		}


		// A locked unit gets the unblock tooltip, an unlocked one the block tooltip.
		if(locked) {
			lockItem.setToolTipText(mainWindowTextBundle.getString("twUnblock")); //$NON-NLS-1$
		} else {
			lockItem.setToolTipText(mainWindowTextBundle.getString("twBlock")); //$NON-NLS-1$
		}

		toolBar.redraw();
		lockItem.getParent().getParent().layout(true, true);
	}
	
	/**
	 * Sets the target model and the button state. With the scenarios editor active, only a
	 * commentable model changes anything; otherwise the previous state stays. In other editors, a
	 * commentable custom component enables the button only outside the selection scope, and any
	 * other commentable model enables it. A canvas ItemGroup hands its item over as the target.
	 * Anything else clears the target but still enables the button.
	 */
	private void updateNewCommentState(AbstractModel newModel) {
		boolean currentModelIsCommentable =  newModel != null && newModel.isCommentable();
		if (EditorManager.isEditorActive(EditorType.SCENARIOS)){
			if (currentModelIsCommentable){
				commentableModel = (AbstractCommentableModel)newModel;
				newCommentItem.setEnabled(true);
			}
		}else{
			if(currentModelIsCommentable) {
				commentableModel = (AbstractCommentableModel)newModel;
				if(commentableModel instanceof CustomComponent ||
						commentableModel instanceof CustomComponentItem) {
					if (viewScope == SELECTION_SCOPE){
						newCommentItem.setEnabled(false);
					}else{
						newCommentItem.setEnabled(true);
					}
				} else {
					newCommentItem.setEnabled(true);
				}
			} else {
				if(newModel instanceof ItemGroup) {

					if(((ItemGroup) newModel).isCanvas()) {
						commentableModel = ((ItemGroup) newModel).getItem();
						newCommentItem.setEnabled(true);
					} else {
						commentableModel = null;
						newCommentItem.setEnabled(true);
					}
				} else {
					commentableModel = null;
					newCommentItem.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent e) {
		// Only graphical-viewer events outside scenario mode take this branch. Several commentable
		// parts disable the button and clear the target. A single part becomes the target, using
		// the open tab for a tabbed box. With none selected, mainGroup is used if its canvas
		// object still belongs to the project.
		if(!inScenarioMode && e!=null && e.getSource() instanceof GraphicalViewer) {
			GraphicalViewer viewer = (GraphicalViewer) e.getSource();
			List filteredParts = filterCommentableParts(viewer.getSelectedEditParts());

			if(filteredParts.size() > 1) {
				newCommentItem.setEnabled(false);
				commentableModel = null;
				refreshTable();
			} else if(filteredParts.size() == 1) {
				AbstractCommentableModel model = (AbstractCommentableModel) ((EditPart)filteredParts.get(0)).getModel();
				if(model instanceof ItemGroup && ((ItemGroup) model).isCanvas()) {
					mainGroup = (ItemGroup)model;
				}
				if(filteredParts.get(0) instanceof TabbedBoxEditPart) {
					model = ((TabbedBoxEditPart)filteredParts.get(0)).getSelectedTab();
				}
				updateNewCommentState((AbstractModel) model);
				refreshTable();
			} else {
				if(mainGroup != null) {
					if(mainGroup.getCanvasObject() == null || !currentProject.getCanvasObjects().contains(mainGroup.getCanvasObject())) {
						newCommentItem.setEnabled(false);
						commentableModel = null;
					} else {
						updateNewCommentState((AbstractModel) mainGroup);
					}
				} else {
					newCommentItem.setEnabled(false);
					commentableModel = null;
				}
				refreshTable();
			}		
		} else {
			// Every other event, including null, only sets the button from whether a target
			// exists.
			if (commentableModel == null){
				newCommentItem.setEnabled(false);
			}else{
				newCommentItem.setEnabled(true);
			}
			if(tableMenu != null) {
				tableMenu.dispose();
			}
		}
	}

	/**
	 * Keeps parts whose model is a GraphicalLook but not a TableLine. A GroupContainer is kept
	 * only when it is the sole selected item. For example, a container selected together with a
	 * button gives two items, so only the button's part is returned.
	 */
	private List filterCommentableParts(List items) {
		List<EditPart> array = new ArrayList<EditPart>();

		for(Object item : items) {
			EditPart part = (EditPart) item;

			// We do not add to the array table cells, comments and the main group canvas objects if there are other elements in the selection.
			boolean partSelectable = !(part.getModel() instanceof TableLine);
			partSelectable = partSelectable && part.getModel() instanceof GraphicalLook;
			partSelectable = partSelectable && (!(part.getModel() instanceof GroupContainer) || items.size() == 1);
			if(partSelectable) {
				array.add((EditPart) item);
			}
		}

		return array;
	}

	/**
	 * Redraw is suspended and the expanded paths saved before the input is reloaded, so the rows
	 * can be re-expanded afterwards without flicker. The sorter is installed on the first call
	 * only, with the current direction. The selection is then re-fired so the button follows the
	 * reloaded rows.
	 */
	protected void refreshTable() {
		commentsTable.getControl().setRedraw(false);
		TreePath[] expandedPaths = commentsTable.getExpandedTreePaths();
		if(commentsInput != null) {
			((CommentListLoader) commentsTable.getInput()).loadComments();
		} else {
			commentsInput = new CommentListLoader(this);
			commentsTable.setInput(commentsInput);
		}
		commentsTable.refresh();
		if(commentsTable.getSorter() == null) {
			commentsTable.setSorter(new CommentSorter(5, sortAscending));
		}
		ISelection selection = commentsTable.getSelection();
		SelectionChangedEvent changeEvent = new SelectionChangedEvent(commentsTable, selection);
		selectionChanged(changeEvent);
		commentsTable.setExpandedTreePaths(expandedPaths);
		commentsTable.getControl().setRedraw(true);
	}

	@Override
	public void dispose() {
		contextMenu = null;
		if(tableMenu != null) {
			tableMenu.dispose();
			tableMenu = null;
		}

		if(lockItem != null) {
			lockItem.dispose();
		}

		if(filterControl != null) {
			filterControl.dispose();
		}

		super.dispose();
		project.removePropertyChangeListener(this);
		((ScenarioProjectModel) project).getTeamworkManager().removePropertyChangeListener(this);
		commentsTable.removeSelectionChangedListener(this);
		project = null;
	}

	/**
	 * Returns a fresh pair on each call, holding the viewer and its PTree.
	 */
	public Pair<PTreeViewer, PTree> getTableAndTree() {

		return new Pair<PTreeViewer, PTree>(commentsTable, commentsTree);
	}

	/**
	 * These static accessors take the panel as an argument and let package classes read and change
	 * its private state.
	 */
	static EVCProjectModel getProject(CommentsPanel tab) {
		return tab.project;
	}

	static String getScope(CommentsPanel tab) {
		return tab.viewScope;
	}

	static AbstractCommentableModel getCommentableModel(CommentsPanel tab) {
		return tab.commentableModel;
	}

	static DateFormat getDateFormat() {
		return dateFormat;
	}

	static PTree getTree(CommentsPanel tab) {
		return tab.commentsTree;
	}

	/**
	 * Only stores the value; nothing here reloads the table or updates the new-comment button.
	 */
	static void setScope(CommentsPanel tab, String scope) {
		tab.viewScope = scope;
	}

	static ToolItem getNewCommentItem(CommentsPanel tab) {
		return tab.newCommentItem;
	}

	static PTreeViewer getTable(CommentsPanel tab) {
		return tab.commentsTable;
	}

	static boolean isSortAscending(CommentsPanel tab) {
		return tab.sortAscending;
	}

	/**
	 * Only stores the flag; the installed sorter keeps the direction it was created with.
	 */
	static void setSortAscending(CommentsPanel tab, boolean ascending) {
		tab.sortAscending = ascending;
	}
}
