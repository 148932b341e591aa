package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.CategoryChangeAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Clase principal del contenido de la pestaña comments
 */
public class CommentsTabComposite extends PComposite implements
		PropertyChangeListener, ISelectionChangedListener
{

	// CONSTANTES
	public static final int LEVEL_SMALL = 2;

	public static final int LEVEL_MEDIUM = 3;

	public static final int LEVEL_LARGE = 4;

	public static final int LEVEL_XLARGE = 5;

	public static final int LEVEL_XXLARGE = 6;

	public static final int LEVEL_HUGE = 7;

	public static final String SELECT_ITEM_EVENT = "selectItem";

	/**
	 * Resolved once at class load with the locale current then; every instance shares it.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * Shared by all instances through getDateFormat; SimpleDateFormat holds mutable state, so use
	 * it only from the UI thread.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm");

	// COMPONENTES
	private EVCProjectModel project;
	private CommentSearchPanel filterPanel;
	private PTreeViewer table;
	private PTree tree;
	private CommentSnapshot content;
	private Comment lastComment;
	
	/**
	 * Starts true and is read and written by the column sort listeners through isAscendingOf and
	 * setAscendingOf.
	 */
	private boolean ascending; //variable para almacenar para cada objeto paraCommentTabComposite cual era su último criterio de sorting
	private Menu contextMenu;
	
	// Construccion y colocacion de componentes en el widget

	/**
	 * A partir de un contenedor y un estilo
	 * crea el compositor inicial con el panel arriba y el arbol abajo
	 * @param parent El compositor padre del elemento
	 * @param style El estilo del compositor
	 * @param project El EVCProjectModel actual
	 */
	public CommentsTabComposite(PComposite parent, int style, EVCProjectModel project)
	{
		super(parent, style);
		
		this.project = project;
		this.ascending = true;
		
		//Asignar el FillLayout sin márgenes.
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 0;
		fillLayout.marginHeight = 0;
		setLayout(fillLayout);
		
		//Composite que alberga el resto
		PComposite compositeSecundario = new PComposite(this, SWT.NONE);
		
		GridLayout gridSecundarioLayout = new GridLayout();
		gridSecundarioLayout.numColumns = 1;
		gridSecundarioLayout.marginBottom = 0;
		gridSecundarioLayout.marginTop = 0;
		compositeSecundario.setLayout(gridSecundarioLayout);
		// The background follows the contrast theme current at construction; a later theme change
		// does not repaint it.
		compositeSecundario.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		
		//Panel para el filtrado con los filtros
		GridData dataPanelComentarios = new GridData (GridData.FILL_HORIZONTAL);
		filterPanel = new CommentSearchPanel(compositeSecundario, SWT.NONE, this);
		filterPanel.setLayoutData(dataPanelComentarios);
		
		//Panel contenedor de la tabla
		GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL,true,true);
		PComposite treeComposite = new PComposite(compositeSecundario, SWT.NONE);
		treeComposite.setLayoutData(tableLayoutData);
		treeComposite.setLayout(new FillLayout());

		//Tabla de comentarios
		createTable(treeComposite);
		// The panel needs the viewer, which exists only after createTable has run.
		filterPanel.setViewer(table);

	}

	/**
	 * Genera la tabla apartir de un compositor padre.
	 * 
	 * @param parent
	 *            compositor en el que se incluirŠla tabla.
	 */
	private void createTable(PComposite parent)
	{
		/*
		 * La tabla es un arbol sin enlaces entre sÌ PTreeViewer necesario para la
		 * vista.
		 */
		table = new PTreeViewer(parent, SWT.MULTI);
		// Providers must be in place before refreshTable sets the input below.
		table.setContentProvider(new CommentTreeContentProvider(this));
		table.setLabelProvider(new CommentLabelProvider(this));
		
		/*
		 * Creación del PTree para un coloreado diferente en la tabla.
		 */
		tree = table.getPTree();
		tree.setHeaderVisible(true);
		
		/*
		 * Asignación de colores según el contraste.
		 */
		if(ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL){
			// NORMAL and WHITE have their own palettes; any other contrast mode takes the last
			// branch.
			tree.setOddRowBackground(ThemeResources.colorHex34363A);
			tree.setEvenRowBackground(ThemeResources.colorHex3B3D41);
			tree.setSelectionBackground(ThemeResources.colorHex242424);
			tree.setSelectionForeground(ThemeResources.colorHex21C0C0);
			tree.setLineColor(ThemeResources.colorHex2B2B2B);
		}else if( ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE){			
			tree.setOddRowBackground(ThemeResources.colorHexFFFFFF);
			tree.setEvenRowBackground(ThemeResources.colorHexEEEEEE);
			tree.setSelectionBackground(ThemeResources.colorHex03C1C4);
			tree.setSelectionForeground(ThemeResources.colorHexFFFFFF);
			tree.setLineColor(ThemeResources.colorHex82888C);
		}else{
			tree.setOddRowBackground(ThemeResources.colorHex242424);
			tree.setEvenRowBackground(ThemeResources.colorHex1B1C1E);
			tree.setSelectionBackground(ThemeResources.colorHexD9DBDC);
			tree.setSelectionForeground(ThemeResources.colorHex151617);
			tree.setLineColor(ThemeResources.colorHexB2B2B4);
		}
		
		tree.setHighlightRows(true);
		// Grid lines are drawn at 170 of 255 opacity.
		tree.setLineAlpha(170);
		
		/*
		 * Se crea el menú de contexto y se asigna al árbol
		 */
		attachContextMenu(tree);

		//Listeners y propiedaddes
		project.addPropertyChangeListener(this);
		table.addSelectionChangedListener(this);
		tree.addKeyListener(new CommentTreeKeyListener(this));
		tree.addMouseListener(new CommentDoubleClickListener(this));

		//Escuchadores de las columnas y sorters correspondientes
		tree.addColumn(BUNDLE.getString("tableTopic"), 100, true, SWT.LEFT)
			.addSelectionListener(new ResetSortSelectionAdapter(this));
		// Column indices follow creation order: 0 topic, 1 comment, 2 author, 3 date, 4 element.
		tree.addColumn(BUNDLE.getString("tableComment"), 450, true, SWT.LEFT)
			.addSelectionListener(new CommentSortToggleListener(this));
		tree.addColumn(BUNDLE.getString("tableAuthor"), 130, true, SWT.LEFT)
			.addSelectionListener(new SortToggleListener2(this));
		tree.addColumn(BUNDLE.getString("tableCommentsDate"), 150, true, SWT.LEFT)
			.addSelectionListener(new SortColumnTwoListener(this));
		tree.addColumn(BUNDLE.getString("tableElement"), 370, true, SWT.LEFT)
			.addSelectionListener(new SortColumnFourListener(this));

		// The first call creates the CommentSnapshot and sets it as input; later calls reload it
		// in place.
		refreshTable();
		filterPanel.setViewer(table);
		table.refresh(true);
	}
	
	/*
	 * Método que añade un menú de contexto dado un PTree.
	 */
	private void attachContextMenu(PTree pTree){
		// The menu starts empty; ReloadListener refills it on every menu-detect event.
		contextMenu = new Menu(pTree.getTree());	
		pTree.getTree().setMenu(contextMenu);
		pTree.getTree().addListener(SWT.MenuDetect, new ReloadListener(this));
	}
	

	/**
	 * Limpia el menú de contexto y lo vuelve a generar según la selección.
	 */
	protected void rebuildContextMenu() {
		// Rebuilds from scratch each time. A single selection gets reply, modify, show and,
		// outside restricted editions, requirement entries; any non-empty selection adds category
		// and delete.
		MenuItem[] items;
		TreeItem[] selection;
		
		// borrar todos los items
		items = contextMenu.getItems();		
		for( MenuItem item : items){
			item.dispose();
		}

		// añadirlos segŠn las filas que estŽn seleccionadas
		selection = tree.getSelection();
		
		// Every tree item's data is cast to Comment.
		if (selection.length == 1) {
			TreeItem sel = selection[0];
			Comment c = (Comment) sel.getData();
			addReplyItem(contextMenu, c);
			addModifyItem(contextMenu, c);
			addShowItem(contextMenu, c);
			
			if (!Application.edition.isRestricted()) {
				addRequirementItem(contextMenu, c);
			}
			
		}

		if (selection.length > 0) {
			ArrayList<Comment> l = new ArrayList<Comment>();
			for( TreeItem item : selection ){
				l.add((Comment) item.getData());
			}
			addCategoryMenu(contextMenu, l);
			addDeleteItem(contextMenu, l);
			// The menu is shown only when something is selected; with an empty selection it stays
			// empty.
			contextMenu.setVisible(true);
		}
	}

	/*
	 * Menu con las categorías para un comentario.
	 */
	private void addCategoryMenu(Menu contextMenu, ArrayList<Comment> items) 
	{
		// Categories come from the manager's current project legend under the key "CommentModel",
		// not from this tab's project field.
		MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
		item.setText(Messages2.getMessage("CommentsTab.category"));
		Menu newMenu = new Menu(contextMenu);
		item.setMenu(newMenu);

		EVCProjectManagerModel projectManager = EVCProjectManagerModel.getEvcProjectManagerModel();
		EVCProjectModel evcProjectModel = projectManager.getCurrentProject();
		Legend legend = evcProjectModel.getLegendManager().getLegend("CommentModel");
		Iterator<LegendItem> legendItemIterator = legend.getLegendItems().iterator();

		while (legendItemIterator.hasNext())
		{
			LegendItem legendItem = legendItemIterator.next();
			MenuItem menuItem = new MenuItem(newMenu, SWT.PUSH);
			// Each entry gets its own listener, but all share the same selected-comment list.
			menuItem.addSelectionListener(new LegendItemMenuListener(this, items));

			BorderedImageDescriptor swatch = new BorderedImageDescriptor(
					new RGB(legendItem.getRed(), legendItem.getGreen(), legendItem.getBlue())
					);
			menuItem.setText(legendItem.getName());
			menuItem.setImage(ResourceManager.getImage(swatch));
			menuItem.setData(legendItem);
		}

		// Sits after the legend entries and before the edit-legends item.
		MenuItem menuItem = new MenuItem(newMenu, SWT.PUSH);
		menuItem.setText("None");
		menuItem.addSelectionListener(new ListSelectionListener(this, items));

		new MenuItem(newMenu, SWT.SEPARATOR);
		MenuItem editMenuItem = new MenuItem(newMenu, SWT.PUSH);
		editMenuItem.addSelectionListener(new LegendEditListener2(this, legend, evcProjectModel));
		editMenuItem.setText(Messages2.getMessage("CommentsTab.editLegends"));
		
	}
	
	/**
	 * Establece la categoria a los comentarios.
	 *
	 * @param itemsArray Array con los comentarios de la tabla. 
	 * @param legendItem Categoria que se desea asignar.
	 */
	protected void assignCategory(List<Comment> itemsArray, LegendItem legendItem){
		// Copies the comments into a new list, so the action does not hold the caller's list.
		List<ICategorizableItem> list = new ArrayList<ICategorizableItem>();
		for(Comment comment : itemsArray ){
			list.add(comment);
		}
		CategoryChangeAction action = new CategoryChangeAction("", null, legendItem);
		action.setItems(list);
		
		// Runs against the manager's current project at the time of the call.
		EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		action.executeForProject(project);
		
	}


	/*
	 * Método que añade al menú la opción para crear un requirement comment a
	 * partir de este comment.
	 */
	private void addRequirementItem(Menu contextMenu, Comment comment) {
		MenuItem item = new MenuItem(contextMenu, SWT.PUSH);
		item.addSelectionListener(new RequirementFromCommentListener(this, comment));
		item.setText(Messages2.getMessage("CommentsTab.requirementFromComment"));

	}

	/*
	 * Método que añade al menú la opción para modificar un comentario.
	 */
	private void addModifyItem(Menu menu, Comment comment) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.addSelectionListener(new ModifyCommentSelectionListener(this, comment));
		item.setText(Messages2.getMessage("CommentsTab.modifyComment"));
	}

	/*
	 * Método que añade al menú la opción para ver el objeto visual al que está
	 * vinculado el comentario.
	 */
	private void addShowItem(Menu menu, Comment comment) {

		// Offered only when the comment is linked to a component.
		if (comment.getComponent() != null) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.addSelectionListener(new CommentSelectionListener2(this, comment));
			item.setText(Messages2.getMessage("CommentsTab.showComment"));
		}
	}

	/*
	 * Método que añade al menú la opción para eliminar un comentario o más.
	 */
	private void addDeleteItem(Menu menu, ArrayList<Comment> comment) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.addSelectionListener(new DeleteCommentListener(this, comment));
		item.setText(Messages2.getMessage("CommentsTab.deleteComment"));
	}

	/*
	 * Método que añade al menú la opción para responder a un comentario.
	 */
	private void addReplyItem(Menu menu, Comment comment) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.addSelectionListener(new ReplyCommentListener(this, comment));
		item.setText(Messages2.getMessage("CommentsTab.replyComment"));
	}

	/**
	 * Actualiza la tabla.
	 */
	protected void refreshTable()
	{
		// Redraw is suspended so the reload does not flicker, and expanded paths are saved first
		// so reloading does not collapse the tree.
		table.getControl().setRedraw(false);
		TreePath[] paths = table.getExpandedTreePaths();
		if( content != null ){
			((CommentSnapshot)table.getInput()).reload();
		}
		else{
			content = new CommentSnapshot(this);
			table.setInput(content);
		}
		table.refresh();
		// The default sorter is installed only once; sort changes made later through the columns
		// survive refreshes.
		if( table.getSorter() ==null )
			table.setSorter(new CommentSorter(5, ascending));
		selectionChanged(new SelectionChangedEvent(table, table.getSelection()));
		// Reopens the saved paths; only paths that still exist after the reload can be expanded.
		table.setExpandedTreePaths(paths);
		table.getControl().setRedraw(true);
	}

	/**
	 * Se reciben eventos referentes a cambios en los comentarios; cada vez que ste evento ocsurre,
	 * se pide que se actualice la tabla.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Refreshes, then clears the selection so no stale rows stay selected after a category
		// change.
		if( evt.getPropertyName().equals("_categoryChanged")){
			refreshTable();
			((Tree)table.getControl()).deselectAll();
			selectionChanged(null);
		}
		// se actualiza la tabla al crear o eliminar un comentario
		else if ((evt.getPropertyName().equals("createComment") && evt.getNewValue()==null) || evt.getPropertyName().equals("deleteComment") )
		 {
			refreshTable();
			table.refresh( true );
		}
		else if ((evt.getPropertyName().equals("createComment")) && (evt.getNewValue()!=null) )
		{
			if(evt.getNewValue()instanceof Comment)
				lastComment=(Comment)evt.getNewValue();
			refreshTable();
			filterPanel.resetFilters();
			table.refresh( true );
			
			TreeItem[] items=table.getPTree().getTree().getItems();
			
			if(items.length>0){
				int k=0;
				boolean encontrado=false;
				
				for(int i=0; (i<items.length && encontrado==false); i++){
					if(items[i].getText(2).replace(" ","").equalsIgnoreCase(lastComment.getCode().toString())){
						k=i;
						encontrado=true;
					}
				}
				
				table.getPTree().getTree().setSelection(items[k]);
			}
		}
		else if( evt.getPropertyName().equals("create_element") || evt.getPropertyName().equals("delete_element") )
		{
			refreshTable();
			refreshMarkers();
			table.refresh( true );
		}
		else if (evt.getPropertyName().equals("associate_comment") ) 
		{
			table.refresh( true );
		}
		else if (evt.getPropertyName().equals("comment_focus"))
		{	
			// Tree focus is taken only while the requirements editor is active; the table is
			// refreshed either way.
			if(EditorManager.isEditorActive(EditorType.REQUIREMENTS))
				tree.setFocus();
			
			refreshTable();
			
			if(evt.getNewValue() instanceof Comment){
				TreeItem[] items=table.getPTree().getTree().getItems();
				
				// With no rows nothing is selected. Otherwise the first top-level row whose column
				// 2 text, spaces removed, equals the comment code ignoring case is chosen; if none
				// matches, row 0 is selected.
				if(items.length>0){
					int k=0;
					boolean encontrado=false;
					
					for(int i=0; (i<items.length && encontrado==false); i++){
						if(items[i].getText(2).replace(" ","").equalsIgnoreCase(((Comment)evt.getNewValue()).getCode().toString())){
							k=i;
							encontrado=true;
						}
					}
					
					table.getPTree().getTree().setSelection(items[k]);
				}
			}
			
		}
		else if (evt.getPropertyName().equals("refreshComments"))
		{
			// Markers are refreshed after the table so they reflect the reloaded comments.
			refreshTable();
			refreshMarkers();
		}
		
	}
	
	/**
	 * Runs only with snap-to-grid on and a canvas open; it notifies the canvas first, then each
	 * graphical look on it.
	 */
	private void refreshMarkers(){
		if(GefUtilities.snapToGrid && EditorManager.getCurrentCanvas() != null){
			EditorManager.getCurrentCanvas().firePropertyChange("_refreshMarker", null, null);
			for (GraphicalLook look : EditorManager.getCurrentCanvas().getGraphicalLookList()) {
				look.firePropertyChange("_refreshMarker",null,null);
			}
		}
	}

	/**
	 * Cuando una nueva comment es seleccionada en la tabla.
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
	}
	
	/**
	 * Método que se encarga de seleccionar visualmente el elemento asociado a un comentario o a un comment tree item.
	 * @param abstractCommentable
	 * 			El comentario del cuál se desea seleccionar su elemento asociado.
	 */
	protected void selectElement (AbstractCommentableModel abstractCommentable) {
		
		// The model is revealed before the select event, so the element is on screen when it is
		// selected.
		EditorManager.revealModel(abstractCommentable);
		abstractCommentable.firePropertyChange("p_select_item", null, null);
		
	}

	/**
	 * @return the lastComment
	 */
	public Comment getLastComment() {
		return lastComment;
	}

	/**
	 * Devuelve el proyecto actual.
	 * @return EVCProjectModel del proyecto cargado actualmente.
	 */
	public EVCProjectModel getProject() {
		return project;
	}
	
	/**
	 * Devuelve la pareja de tabla y arbol del compositor de comentarios
	 * @return Par con un PTreeViewer (tabla) y un PTree (arbol) presente en el compositor
	 */
	public Pair<PTreeViewer,PTree> getTableTreePair(){
		// Returns a new pair on every call; both members are the live widgets.
		return new Pair<PTreeViewer,PTree>(table,tree);
	}
	
	/**
	 * Libera recursos utilizados
	 */
	@Override
	public void dispose()
	{
		// The project listener is removed before the widgets are disposed, so events cannot reach
		// a disposed tree; getProject returns null afterwards.
		project.removePropertyChangeListener(this);
		filterPanel.dispose();
		super.dispose();
		project = null;
	}

	/**
	 * Package-level accessors used by this tab's helper listeners.
	 */
	static EVCProjectModel getProjectOf(CommentsTabComposite tab) {
		return tab.project;
	}

	static DateFormat getDateFormat() {
		return DATE_FORMAT;
	}

	static ResourceBundle getBundle() {
		return BUNDLE;
	}

	static PTreeViewer getTableOf(CommentsTabComposite tab) {
		return tab.table;
	}

	static boolean isAscendingOf(CommentsTabComposite tab) {
		return tab.ascending;
	}

	static void setAscendingOf(CommentsTabComposite tab, boolean b) {
		tab.ascending = b;
		
	}
}
