/*
 * Builds a comments panel: a toolbar of comment actions above a four-column tree of comments, kept
 * in step with the project model and the editor selection. It listens for property changes on the
 * project model and for selection changes from its own tree and from a graphical viewer. Each
 * handler updates selectedModel, the model that new comments attach to, and then usually calls
 * refreshTree. refreshTree reloads the CommentsCollector, restores expansion and re-runs
 * selectionChanged, so the buttons are recomputed after every refresh. The toolbar must be built
 * before the tree, because createTable adds to the content composite that createToolbar creates,
 * and listener classes reach the state through the package-level static accessors.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners.LegendToolItemListener;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.util.Pair;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PartInitException;

public class CommentsComposite extends Composite implements PropertyChangeListener, ISelectionChangedListener {

    private EVCProjectModel                  projectModel;
    private ToolItem                         newCommentItem;
    private ToolItem                         replyItem;
    private ToolItem                         modifyCommentItem;
    private ToolItem                         removeCommentItem;
    private ToolItem                         viewElementItem;
    private ToolItem                         commentToRequirementItem;
    private Tree                             table;

    /**
     * The commentable model that new comments attach to, or null when no commentable element is
     * selected; most property-change handlers and updateSelectedModel overwrite it.
     */
    private AbstractCommentableModel         selectedModel;
    /**
     * Created lazily by the first refreshTree and set as the viewer input; later refreshes reload
     * it instead of replacing it.
     */
    private CommentsCollector                treeInput;
    private TreeViewer                       treeViewer;
    /**
     * Holds SCOPE_SELECTION or SCOPE_ALL; with SCOPE_SELECTION, custom components and custom
     * component items cannot receive a new comment.
     */
    private String       selectionMode;

    /**
     * Icons are created once for the class from the plug-in's icons folder and shared by every
     * instance.
     */
    private static final Image               newCommentIcon        = EVCPlugin.getImageDescriptor(
                                                                                "icons" + File.separator + "Actions images" + File.separator + "balloon-plus.png").createImage();
    private static final Image               modifyCommentIcon     = EVCPlugin.getImageDescriptor(
                                                                                "icons" + File.separator + "Actions images" + File.separator + "balloon-pencil.png").createImage();
    private static final Image               removeCommentIcon     = EVCPlugin.getImageDescriptor(
                                                                                "icons" + File.separator + "Actions images" + File.separator + "balloon-minus.png").createImage();
    private static final Image               viewElementIcon       = EVCPlugin.getImageDescriptor(
                                                                                "icons" + File.separator + "Actions images" + File.separator + "magnifier-arrow.png").createImage();
    private static final Image               commentToRequirementIcon       = EVCPlugin.getImageDescriptor(
                    "icons" + File.separator + "Actions images" + File.separator + "comment-to-req.png").createImage();
    private static final Image               viewModeIcon          = EVCPlugin.getImageDescriptor(
                                                                                "icons" + File.separator + "Actions images" + File.separator + "balloons.png").createImage();
    private static final Image               legendIcon            = EVCPlugin.getImageDescriptor(
                                                                                "icons" + File.separator + "category.png").createImage();

    private static final String CLASS_NAME = "com.synezo.evc.igu.main.bh";

    private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow",
                                                                                     SXDLocale.getCurrent());

    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations",
            SXDLocale.getCurrent());

    /**
     * Shared by all instances through getDateFormat; it renders day/month/year with a 24-hour
     * time.
     */
    private static final DateFormat                    dateFormat            = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private Composite                        contentComposite;
    private LegendToolItemListener           legendEditorListener;
    private Menu                             popupMenu;
    /**
     * Disposed on every selection change coming from the tree and again in dispose, so a stale
     * menu never outlives a selection.
     */
    private Menu                             tableMenu;

    public static final String               SCOPE_ALL             = "all";
    public static final String               SCOPE_SELECTION       = "selection";
    /**
     * Read when the sorter is first installed in refreshTree, and toggled by the sort listeners
     * through setSortAscending.
     */
    private boolean                          sortAscending;

    public static final int                  VIEW_FLAG_0           = 0;
    public static final int                  VIEW_FLAG_1           = 1;
    public static final int                  VIEW_FLAG_2           = 2;
    public static final int                  VIEW_FLAG_3           = 3;

    private ToolItem                         viewModeItem;
    private ToolItem                         legendItem;

    /**
     * Property name that revealModel fires on an item so that its listeners can bring it into
     * view.
     */
    public static final String               REVEAL_ITEM_EVENT     = "revealItem";




    /** Set for the scenarios editor's palette */
    private boolean scenarios;

    /**
     * Creates the comments list of the scenarios editor's palette or of the user interface editor's
     * @param scenarios true for the scenarios editor's palette
     */
    public CommentsComposite(Composite parent, int style, EVCProjectModel model, boolean scenarios) {
        // The flag is set only after the three-argument constructor has built the toolbar and the
        // tree, so that construction code always sees it as false.
        this(parent, style, model);
        this.scenarios = scenarios;
    }

    /**
     * The selection scope and ascending sort are set before the widgets are built, because
     * createTable ends with refreshTree, which installs the sorter using sortAscending.
     */
    public CommentsComposite(Composite parent, int style, EVCProjectModel model) {
        super(parent, style);
        this.projectModel = model;
        selectionMode = SCOPE_SELECTION;
        sortAscending = true;
        createToolbar();
        createTable();
    }

    private void createToolbar() {
        // This composite holds a single vertically scrolling area, and everything else lives in
        // contentComposite inside it.
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);
        this.setBackground(GefResources.BUTTON_FACE);

        ScrolledComposite scrolledComposite = new ScrolledComposite(this, SWT.V_SCROLL);
        scrolledComposite.setLayout(new FillLayout());
        // Expanding both ways lets the content stretch to the visible area instead of keeping its
        // packed size.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        scrolledComposite.setBackground(GefResources.BUTTON_FACE);
        GridData layoutData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        scrolledComposite.setLayoutData(layoutData2);

        this.contentComposite = new Composite(scrolledComposite, SWT.NONE);
        scrolledComposite.setContent(this.contentComposite);
        GridLayout layout3 = new GridLayout();
        layout3.marginHeight = 2;
        layout3.marginWidth = 2;
        this.contentComposite.setLayout(layout3);
        this.contentComposite.setBackground(GefResources.BUTTON_FACE);

        // A three-column row holds the main toolbar, the legend toolbar and a filler composite, in
        // that order.
        Composite barHolder = new Composite(this.contentComposite, SWT.NONE);
        barHolder.setBackground(GefResources.BUTTON_FACE);
        GridLayout layout2 = new GridLayout(3, false);
        layout2.marginHeight = 0;
        layout2.marginWidth = 0;
        layout2.horizontalSpacing = 0;
        barHolder.setLayout(layout2);
        barHolder.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // Main toolbar
        ToolBar toolBar = new ToolBar(barHolder, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL | SWT.RIGHT);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        toolBar.setBackground(GefResources.BUTTON_FACE);
        // New comment, reply, remove, view element and comment-to-requirement start disabled until
        // selection events enable them; modify is not disabled here, and it is first set when
        // createTable's refreshTree runs selectionChanged.
        this.newCommentItem = new ToolItem(toolBar, SWT.PUSH);
        this.newCommentItem.setImage(newCommentIcon);
        this.newCommentItem.setText(operationsBundle.getString("newCommentTip"));
        this.newCommentItem.setToolTipText(operationsBundle.getString("newCommentTip"));
        this.newCommentItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.newComment");
        this.newCommentItem.setEnabled(false);
        this.newCommentItem.addSelectionListener(new NewCommentSelectionListener(this));

        this.replyItem = new ToolItem(toolBar, SWT.PUSH);
        this.replyItem.setEnabled(false);
        this.replyItem.setImage(newCommentIcon);
        this.replyItem.setToolTipText(operationsBundle.getString("replyComment"));
        this.replyItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.newReply");
        this.replyItem.addSelectionListener(new ReplySelectedCommentListener(this));


        this.modifyCommentItem = new ToolItem(toolBar, SWT.PUSH);
        this.modifyCommentItem.setImage(modifyCommentIcon);
        this.modifyCommentItem.setToolTipText(operationsBundle.getString("modifyCommentTip"));
        this.modifyCommentItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.modifyComment");
        this.modifyCommentItem.addSelectionListener(new ModifyCommentListener(this));

        this.removeCommentItem = new ToolItem(toolBar, SWT.PUSH);
        this.removeCommentItem.setEnabled(false);
        this.removeCommentItem.setImage(removeCommentIcon);
        this.removeCommentItem.setToolTipText(operationsBundle.getString("deleteCommentTip"));
        this.removeCommentItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.removeComment");
        this.removeCommentItem.addSelectionListener(new DeleteSelectedCommentsListener(this));

        this.viewElementItem = new ToolItem(toolBar, SWT.PUSH);
        this.viewElementItem.setEnabled(false);
        this.viewElementItem.setImage(viewElementIcon);
        this.viewElementItem.setToolTipText(operationsBundle.getString("viewCommentElementTip"));
        this.viewElementItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.viewElementComment");
        this.viewElementItem.addSelectionListener(new SelectedCommentListener(this));

        if(FeatureFlags.isEnabled("5")){
            // Created only when the feature flag is on, so this field may stay null, and
            // selectionChanged checks it for null before every use.
            this.commentToRequirementItem = new ToolItem(toolBar, SWT.PUSH);
            this.commentToRequirementItem.setEnabled(false);
            this.commentToRequirementItem.setImage(commentToRequirementIcon);
            this.commentToRequirementItem.setToolTipText(operationsBundle.getString("commentToRequirement"));
            this.commentToRequirementItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.commentToRequirement");
            this.commentToRequirementItem.addSelectionListener(new NewCommentListener(this));
        }

        new ToolItem(toolBar, SWT.SEPARATOR);

        // A check-style item whose toggling is handled by SelectionModeToggleListener.
        this.viewModeItem = new ToolItem(toolBar, SWT.CHECK);
        this.viewModeItem.setImage(viewModeIcon);
        this.viewModeItem.setText(operationsBundle.getString("viewModeTip"));
        this.viewModeItem.setToolTipText(operationsBundle.getString("viewModeTip"));
        this.viewModeItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.selectView");
        this.viewModeItem.addSelectionListener(new SelectionModeToggleListener(this));

        new ToolItem(toolBar, SWT.SEPARATOR);

        ToolBar legendToolbar = new ToolBar(barHolder, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL | SWT.RIGHT);
        legendToolbar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        legendToolbar.setBackground(GefResources.BUTTON_FACE);
        ToolItem legendEditorItem = new ToolItem(legendToolbar, SWT.PUSH);
        legendEditorItem.setImage(legendIcon);
        legendEditorItem.setToolTipText(operationsBundle.getString("legendToolTip"));
        legendEditorItem.setData("name", "com.synezo.evc.igu.main.CommentsComposite.editLegend");
        legendEditorItem.addSelectionListener(new CommentModelSelectionListener(this));
        // A drop-down item driven by LegendToolItemListener, which receives this item, the project
        // model and this composite; dispose later disposes the listener's image.
        this.legendItem = new ToolItem(legendToolbar, SWT.DROP_DOWN);
        this.legendEditorListener = new LegendToolItemListener(this.legendItem, this.projectModel, this);
        this.legendItem.addSelectionListener(this.legendEditorListener);
        this.legendItem.setToolTipText(operationsBundle.getString("lgCategoryToolTip"));
        toolBar.layout();

        Composite filler = new Composite(barHolder, SWT.NONE);
        filler.setBackground(GefResources.BUTTON_FACE);
        filler.setLayout(new RowLayout());
        filler.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));

        // Packing after the toolbars are filled gives the scrolled area its initial size.
        this.contentComposite.pack();
        scrolledComposite.pack();
    }

    private void createTable() {
        // The tree holder fills the space left below the toolbar row.
        Composite treeHolder = new Composite(this.contentComposite, SWT.NONE);
        treeHolder.setBackground(GefResources.BUTTON_FACE);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        treeHolder.setLayoutData(layoutData);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        treeHolder.setLayout(layout);

        // Multiple selection is what lets selectionChanged tell apart one, several and no selected
        // comments.
        this.treeViewer = new TreeViewer(treeHolder, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL
                | SWT.H_SCROLL | SWT.BORDER);
        // Both providers receive this composite so they can read its state through the static
        // accessors.
        this.treeViewer.setContentProvider(new CommentsCollectorContentProvider(this));
        this.treeViewer.setLabelProvider(new CommentsCompositeLabelProvider(this));
        this.table = this.treeViewer.getTree();
        this.table.setToolTipText(Messages2.getMessage("CommentsComposite." + 27));
        GridData layoutData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        this.treeViewer.getTree().setLayoutData(layoutData2);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        // Registered here and removed in dispose; from this point on, project events reach
        // propertyChange.
        this.projectModel.addPropertyChangeListener(this);
        this.treeViewer.addSelectionChangedListener(this);
        this.table.setCursor(GefResources.GRAB_CURSOR);
        this.table.addKeyListener(new CommentKeyListener(this));
        this.table.addMouseListener(new CommentTreeDoubleClickListener(this));

        // Comments can be dragged out as CommentTransfer data with a move operation; a null
        // drag-source effect turns off the default drag feedback.
        final DragSource source = new DragSource(this.treeViewer.getTree(), DND.DROP_MOVE);
        Transfer[] types = new Transfer[] { CommentTransfer.getInstance() };
        source.setTransfer(types);
        source.setDragSourceEffect(null);
        source.addDragListener(new CommentTreeDragSourceListener(this));

        // Each header click is handled by its own sort listener: code, author, date, and type on
        // the comment column.
        TreeColumn columnNumber = new TreeColumn(this.table, SWT.LEFT);
        columnNumber.setText(mainWindowBundle.getString("tableCode"));
        columnNumber.setMoveable(true);
        columnNumber.setWidth(90);
        columnNumber.addSelectionListener(new CodeSortToggleAdapter(this));

        TreeColumn columnAuthor = new TreeColumn(this.table, SWT.LEFT);
        columnAuthor.setText(mainWindowBundle.getString("tableAuthor"));
        columnAuthor.setMoveable(true);
        columnAuthor.setWidth(120);
        columnAuthor.addSelectionListener(new SortByCreatorListener(this));

        TreeColumn columnDate = new TreeColumn(this.table, SWT.LEFT);
        columnDate.setText(mainWindowBundle.getString("tableCommentsDate"));
        columnDate.setMoveable(true);
        columnDate.setWidth(130);
        columnDate.addSelectionListener(new SortByDateListener(this));

        TreeColumn columnComment = new TreeColumn(this.table, SWT.LEFT);
        columnComment.setText(mainWindowBundle.getString("tableComment"));
        columnComment.setMoveable(true);
        columnComment.setWidth(1230);
        columnComment.addSelectionListener(new TypeSortListener(this));
        // The first refresh fills the tree, installs the sorter and sets the initial button states
        // through selectionChanged.
        refreshTree();
        this.contentComposite.pack();
    }


    /**
     * Brings the element that owns a comment into view by its type. A scenario model activates the
     * scenarios editor and switches to its loaded diagram, and a PartInitException is only
     * printed. A canvas opens in the user interface editor and fires "selected". An item opens its
     * parent group's canvas and fires REVEAL_ITEM_EVENT. Any other model, including null, does
     * nothing.
     */
    public static void revealModel(AbstractCommentableModel model) {
        if (model instanceof ActivityScenarioModel) {
            EditorManager.activateEditor(EditorType.SCENARIOS);
            ActivityScenarioModel scenarioModel = (ActivityScenarioModel) model;
            Resource resource = scenarioModel.loadDiagram();
            try {
                ActivityScenariosDiagramEditorUtil.changeDiagram(resource, false);
            } catch (PartInitException e1) {
                e1.printStackTrace();
            }
        } else if (model instanceof AbstractCanvas) {
            EditorManager.activateEditor(EditorType.USER_INTERFACE);
            EditorManager.openCanvas((AbstractCanvas) model);
            model.firePropertyChange("selected", null, null);
        } else if (model instanceof IItem) {
            EditorManager.activateEditor(EditorType.USER_INTERFACE);
            AbstractCanvas wireframe = ((IItem) model).getParentItemGroup().getCanvasObject();
            EditorManager.openCanvas(wireframe);
            model.firePropertyChange(REVEAL_ITEM_EVENT, null, null);

        }
    }

    /**
     * Selects the top-level tree item whose text, with spaces removed, matches the comment's view
     * label ignoring case. When no item matches, index stays 0 and the first item is selected; an
     * empty tree selects nothing. Nested replies are not searched, because getItems returns only
     * root items.
     */
    private void selectComment(Comment commentModel) {
        TreeItem[] items = this.treeViewer.getTree().getItems();
        if (items.length > 0) {
            boolean found = false;
            int index = 0;
            for (int i = 0; i < items.length && !found; i++) {
                if (items[i].getText().replace(" ", "").equalsIgnoreCase(CommentsManagerModel.getViewLabel(commentModel))) {
                    index = i;
                    found = true;
                }
            }
            this.treeViewer.getTree().setSelection(items[index]);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

        // The old value carries the affected element; it counts as graphical only when it is
        // non-null and commentable.
        boolean isGraphical = false;

        if (e.getOldValue() != null && ((AbstractModel) e.getOldValue()).isCommentable()) {
            isGraphical = true;
        }

        // Every branch except "_categoryChanged", "createComment", "deleteComment",
        // "associate_comment" and "comment_focus" first checks that newCommentItem is not
        // disposed, so events arriving after the panel is closed are ignored.
        if (e.getPropertyName().equals("_categoryChanged")) {
            refreshTree();
        } else if (e.getPropertyName().equals("create_element") && !this.newCommentItem.isDisposed()) {
            if (isGraphical) {
                this.selectedModel = (AbstractCommentableModel) e.getOldValue();
                // Custom components and their items cannot take a new comment while the scope is
                // the current selection; any other commentable element enables the button.
                if (((this.selectedModel instanceof CustomComponent) || (this.selectedModel instanceof CustomComponentItem))
                        && this.selectionMode == SCOPE_SELECTION) {
                    this.newCommentItem.setEnabled(false);
                } else {
                    this.newCommentItem.setEnabled(true);
                }
            }
            refreshTree();
        } else if (e.getPropertyName().equals("delete_element") && !this.newCommentItem.isDisposed()) {
            if (this.selectedModel != null && isGraphical) {
                // UUIDs are compared ignoring case; deleting the selected element in selection
                // scope clears selectedModel and disables new comments, while deleting anything
                // else keeps the selection.
                if (((AbstractModel) e.getOldValue()).getUuid().equalsIgnoreCase(this.selectedModel.getUuid())
                        && this.selectionMode == SCOPE_SELECTION) {
                    this.selectedModel = null;
                    this.newCommentItem.setEnabled(false);
                } else {
                    this.newCommentItem.setEnabled(true);
                }
            } else {
                this.selectedModel = null;
                this.newCommentItem.setEnabled(false);
            }
            refreshTree();
        } else if (e.getPropertyName().equals("selected_element") && !this.newCommentItem.isDisposed()) {
            // Selection events from the project model are acted on only while the scenarios editor
            // is active.
            if (EditorManager.isEditorActive(EditorType.SCENARIOS)) {
                updateSelectedModel((AbstractModel) e.getNewValue());
                refreshTree();
            }
        } else if (e.getPropertyName().equals("createComment")) {
            if (e.getNewValue() != null) {
                Comment commentModel = (Comment) e.getNewValue();
                // A comment without a binding leaves selectedModel unchanged.
                if (commentModel.getBinding() != null) {
                    this.selectedModel = commentModel.getBinding().getOwner();
                }
                // The tree is refreshed before selectComment so the new comment is already among
                // the items it searches.
                refreshTree();
                // The owner is revealed only when its type fits the active editor: scenario models
                // in the scenarios editor, and any other model in the user interface editor.
                if (EditorManager.isEditorActive(EditorType.SCENARIOS) && this.selectedModel instanceof ActivityScenarioModel) {
                    revealModel(this.selectedModel);
                } else if (EditorManager.isEditorActive(EditorType.USER_INTERFACE) && !(this.selectedModel instanceof ActivityScenarioModel)){
                    revealModel(this.selectedModel);
                }
                selectComment(commentModel);
            }

        } else if (e.getPropertyName().equals("deleteComment")) {
            // Refreshing first drops the deleted comment from the tree before the view moves to
            // its former owner.
            refreshTree();
            if (((Comment) e.getNewValue()).getBinding() != null) {
                this.selectedModel = ((Comment) e.getNewValue()).getBinding().getOwner();

                if (EditorManager.isEditorActive(EditorType.SCENARIOS) && this.selectedModel instanceof ActivityScenarioModel) {
                    revealModel(this.selectedModel);
                } else if (EditorManager.isEditorActive(EditorType.USER_INTERFACE) && !(this.selectedModel instanceof ActivityScenarioModel)){
                    revealModel(this.selectedModel);
                }
            }
        } else if (e.getPropertyName().equals("associate_comment")) {
            // The associated element becomes the selected model, and selectionChanged is re-run
            // with the tree's current selection so the buttons reflect the new owner before the
            // tree reloads.
            this.selectedModel = ((ICommentable) e.getNewValue()).getItem();
            revealModel(this.selectedModel);
            this.selectionChanged(new SelectionChangedEvent(this.treeViewer, this.treeViewer.getSelection()));
            refreshTree();
        } else if (e.getPropertyName().equals("comment_focus")) {
            if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
                table.setFocus();
            }
            else if (EditorManager.isEditorActive(EditorType.SCENARIOS)) {
                table.setFocus();
            }
            refreshTree();
        }
    }
    /**
     * Applies a single selected element. In the scenarios editor only a commentable element
     * replaces selectedModel, and anything else leaves the previous state untouched. In the user
     * interface editor, a commentable element follows the custom-component rule. A canvas item
     * group selects its item, and any other element or null clears selectedModel while leaving new
     * comments enabled. refreshTree usually runs next, and its selectionChanged resets the
     * new-comment button.
     */
    private void updateSelectedModel(AbstractModel abstractModel) {

        boolean isGraphical = (abstractModel != null && abstractModel.isCommentable());
        if(EditorManager.isEditorActive(EditorType.SCENARIOS)){
            if (isGraphical) {
                this.selectedModel = (AbstractCommentableModel) abstractModel;
                this.newCommentItem.setEnabled(true);
            }
        }else{
            if (isGraphical) {
                this.selectedModel = (AbstractCommentableModel) abstractModel;
                if (((this.selectedModel instanceof CustomComponent) || (this.selectedModel instanceof CustomComponentItem))
                        && (this.selectionMode == SCOPE_SELECTION)) {
                    this.newCommentItem.setEnabled(false);
                } else {
                    this.newCommentItem.setEnabled(true);
                }
            } else if (abstractModel instanceof ItemGroup) {
                if (((ItemGroup) abstractModel).isCanvas()) {
                    this.selectedModel = ((ItemGroup) abstractModel).getItem();
                    this.newCommentItem.setEnabled(true);
                } else {
                    this.selectedModel = null;
                    this.newCommentItem.setEnabled(true);
                }
            } else {
                this.selectedModel = null;
                this.newCommentItem.setEnabled(true);
            }

        }
    }


    /**
     * Handles two sources. A graphical viewer selection is filtered first: zero or several
     * remaining parts clear selectedModel, and exactly one is passed to updateSelectedModel. Any
     * other source is treated as the comment tree, and refreshTree always calls this with its own
     * viewer, so after a refresh this branch decides the button states.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        if (event.getSource() instanceof GraphicalViewer) {
            GraphicalViewer gViewer = (GraphicalViewer) event.getSource();
            List<EditPart> selectedElements = filterEditParts(gViewer.getSelectedEditParts());
            if (selectedElements.isEmpty() || selectedElements.size() > 1) {
                this.newCommentItem.setEnabled(false);
                this.selectedModel = null;
                refreshTree();
            } else {
                updateSelectedModel((AbstractModel)(AbstractCommentableModel) selectedElements.get(0).getModel());
                refreshTree();
            }
        } else {
            // New comments are allowed exactly when there is a selected model, whatever
            // updateSelectedModel set earlier.
            if (this.selectedModel == null) {
                this.newCommentItem.setEnabled(false);
            } else {
                this.newCommentItem.setEnabled(true);
            }
            if (this.tableMenu != null) {
                this.tableMenu.dispose();
            }
            // One selected comment enables every per-comment action; view element also needs the
            // comment to be bound to an element. This branch assumes the first selected element is
            // a Comment.
            if (this.table.getSelection().length == 1) {
                this.removeCommentItem.setEnabled(true);
                this.modifyCommentItem.setEnabled(true);
                if(commentToRequirementItem != null){
                    this.commentToRequirementItem.setEnabled(true);
                }
                this.replyItem.setEnabled(true);
                if (((Comment) ((StructuredSelection) event.getSelection()).getFirstElement()).getBinding() != null) {
                    this.viewElementItem.setEnabled(true);
                } else {
                    this.viewElementItem.setEnabled(false);
                }
            } else if (this.table.getSelection().length > 1) {
                this.viewElementItem.setEnabled(false);
                this.removeCommentItem.setEnabled(true);
                this.modifyCommentItem.setEnabled(false);
                this.replyItem.setEnabled(false);
                if(commentToRequirementItem != null){
                    this.commentToRequirementItem.setEnabled(false);
                }
            } else {
                this.viewElementItem.setEnabled(false);
                this.removeCommentItem.setEnabled(false);
                this.modifyCommentItem.setEnabled(false);
                this.replyItem.setEnabled(false);
                if(commentToRequirementItem != null){
                    this.commentToRequirementItem.setEnabled(false);
                }
            }
        }
    }

    /**
     * Keeps only edit parts whose model is a GraphicalLook that is not a TableLine. A
     * GroupContainer is kept only when it is the sole selected part. For example, selecting a
     * group container together with one button leaves just the button, which then counts as a
     * single selection.
     */
    private List filterEditParts(List<EditPart> list) {
        List<EditPart> elements = new ArrayList<>();
        for (EditPart editPart : list) {
            if(!(editPart.getModel() instanceof TableLine)){
                if (editPart.getModel() instanceof GraphicalLook) {
                    if(!(editPart.getModel() instanceof GroupContainer) || list.size() == 1){
                        elements.add(editPart);
                    }
                }
            }
        }

        return elements;
    }

    protected void refreshTree() {
        // Redraw is suspended for the whole reload so the tree does not flicker while items are
        // rebuilt and re-expanded.
        this.treeViewer.getControl().setRedraw(false);
        // Expanded paths are captured before the reload and restored afterwards, so open comment
        // threads stay open.
        TreePath[] expanded = this.treeViewer.getExpandedTreePaths();
        // After the first call, getInput returns the same collector held in treeInput, and it
        // reloads its comments in place.
        if (treeInput != null) {
            ((CommentsCollector) this.treeViewer.getInput()).loadComments();
        } else {
            treeInput = new CommentsCollector(this);
            this.treeViewer.setInput(treeInput);
        }
        this.treeViewer.refresh();
        // The sorter is installed only once, on column 0 in the current direction; later direction
        // changes go through the sort listeners.
        if (this.treeViewer.getSorter() == null) {
            this.treeViewer.setSorter(new CommentSorter(0, this.sortAscending));
        }

        // Re-running the tree branch of selectionChanged recomputes the button states for whatever
        // selection survived the reload.
        this.selectionChanged(new SelectionChangedEvent(this.treeViewer, this.treeViewer.getSelection()));

        this.treeViewer.setExpandedTreePaths(expanded);

        this.treeViewer.getControl().setRedraw(true);
    }

    /**
     * Releases the legend image and the table menu, disposes the widget, and only then detaches
     * from the project model and the viewer. After that, projectModel is null, so the static
     * accessors return null for it.
     */
    @Override
    public void dispose() {
        if (this.legendEditorListener != null) {
            if (this.legendEditorListener.getImage() != null) {
                this.legendEditorListener.getImage().dispose();
            }
        }

        this.legendEditorListener = null;
        this.popupMenu = null;
        if (this.tableMenu != null) {

            this.tableMenu.dispose();
            this.tableMenu = null;
        }


        super.dispose();

        this.projectModel.removePropertyChangeListener(this);
        this.treeViewer.removeSelectionChangedListener(this);
        this.projectModel = null;
    }

    public Pair<TreeViewer, Tree> getViewerPair() {
        return new Pair<TreeViewer, Tree>(this.treeViewer, this.table);
    }

    /**
     * Package-level static accessors give the separate listener, provider and sorter classes read
     * and write access to this composite's private state.
     */
    static ToolItem getNewCommentItem(CommentsComposite composite) {
        return composite.newCommentItem;
    }

    static AbstractCommentableModel getSelectedModel(CommentsComposite composite) {
        return composite.selectedModel;
    }

    static String getSelectionMode(CommentsComposite composite) {
        return composite.selectionMode;
    }

    static EVCProjectModel getProjectModel(CommentsComposite composite) {
        return composite.projectModel;
    }

    static LegendToolItemListener getLegendEditorListener(CommentsComposite composite) {
        return composite.legendEditorListener;
    }

    static TreeViewer getTreeViewer(CommentsComposite composite) {
        return composite.treeViewer;
    }

    static boolean isSortAscending(CommentsComposite composite) {
        return composite.sortAscending;
    }

    static Tree getTable2(CommentsComposite composite) {
        return composite.table;
    }

    static DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Only the field is changed here; the button states and the tree catch up on the next refresh.
     */
    static void setSelectionMode(CommentsComposite composite, String string) {
        composite.selectionMode = string;
    }

    static void setSortAscending(CommentsComposite composite, boolean b) {
        composite.sortAscending = b;
    }
}
