/*
 * Builds the expression dialog: an upper pane with a title, a help button, a zoom combo and
 * undo/redo buttons sits above a block editor that shows the expression from the fourth operation
 * parameter, and a lower pane holds the action palette. The editor, its expression holder, the
 * command stack and the mode flags are static fields, so each new dialog replaces them for every
 * reader. Separate listener classes reach private state through the static accessors at the end.
 * On OK the expression is checked: a rejected one leaves the dialog open with an error, and an
 * accepted one is rendered to a preview image before closing.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.dialogs.businessLogic.EditorComposite;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.EditorPart;

/**
 * Diálogo que sirve para redactar expresiones. Esta formado por un panel
 * central que almacena los bloques y un panel inferior para las operaciones.
 * Cuenta con la barra de herramientas para las operaciones de undo/redo.
 */

public class ExpressionBuilderDialog extends BannerTitleAreaDialog {

	/**
	 * Positional operation parameters: index 0 is a key into the operations bundle, 1 is a
	 * description, 2 is the banner GraphicalLook and 3 is the initial expression item. An optional
	 * non-null index 4 lifts the type restriction.
	 */
	private List<OperationParameter> parameters;
	private EVCProjectModel projectModel;
	// i18n
	private ResourceBundle operationsBundle, mainWindowBundle, parametersBundle;

	/**
	 * Both items are created disabled in createDialogArea, and their listeners are attached in
	 * addListeners.
	 */
	private ToolItem undoItem, redoItem;
	/**
	 * Each constructor call creates a new stack and close disposes it, so only the most recently
	 * opened dialog's stack is reachable here.
	 */
	public static CommandStack commandStack;

	/**
	 * Representa el panel donde se dibujan los bloques
	 */
	public static EditorComposite expressionEditor;
	/**
	 * Wraps the expression item being edited; okPressed validates through it and getExpression
	 * returns its current item.
	 */
	public static ExpressionItemHolder expressionContainer;

	/**
	 * The constructor sets this to true, and it goes back to false only when OK is accepted.
	 */
	public static boolean dialogOpen = false;
	/**
	 * Representa el panel donde se muestran las acciones
	 */
	private EvcPaletteComposite expressionViewerPanel;

	private static final Font titleFont = ResourceManager.getFont("Tahoma",
			10, SWT.BOLD);
	/*true si estamos visualizando la expresión, no podremos editarla*/
	public static boolean readOnly = false;
	
	/**
	 * Prefix for the name data stored on the help, undo and redo tool items, giving each a
	 * distinct id such as the prefix plus .undo.
	 */
	private String dialogClassName = "com.synezo.evc.igu.dialogs.tg";

	/**
	 * Created in createBanner and given the viewer's ZoomManager in configureZoom, so the banner
	 * must exist before zoom is configured.
	 */
	private ZoomComboController zoomPalette;

	/**
	 * Stays null until OK is accepted; callers read it through getPreviewImage.
	 */
	private ImageData previewImage;

	/* false cuando se recibe un quinto parámetro: se acepta cualquier tipo de expresión */
	public static boolean restrictedTypes = true;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 *          - Shell padre.
	 * @param parameters
	 *         - Lista de parametros. El primero hace referencia a la operación,
	 *         el segundo a la descripción de la operación
	 */
	public ExpressionBuilderDialog(Shell parentShell,
			List<OperationParameter> parameters, EVCProjectModel projectModel, boolean readOnly) {
		super(parentShell);
		this.parameters = parameters;
		this.projectModel = projectModel;
		// This writes the shared static flag, so the mode applies to every reader while this
		// dialog is open.
		this.readOnly = readOnly;
		dialogOpen = true;
		commandStack = new CommandStack();
		// Any non-null fifth parameter switches to unrestricted mode; otherwise the flag is reset,
		// so a previous dialog's setting does not carry over.
		if (parameters.size() > 4 && parameters.get(4) != null){
			restrictedTypes = false;
		}else{
			restrictedTypes = true;
		}
		
		this.setHelpAvailable(false);

		// The bundles are loaded once for the current locale, before createDialogArea and
		// getMessage look up keys in them.
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
		mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		parametersBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
	}
  /**
	 * Associates a help context id with the control.
	 * 
	 * @param control
	 *          the control to associate
	 * @param contextId
	 *          the id of the help context
	 */
	void setHelpId(Control control, String contextId) {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem help = wb.getHelpSystem();
		help.setHelp(control, contextId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		// Registers the expression builder help context on the shell, which is the topmost control
		// that requestHelp can reach when it walks up from the focused control.
		setHelpId(getShell(), "com.synezo.evc.context_expressionBuilder");
		
		setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "Dialogs images" + File.separator
				+ "calculator.gif")));
		
		Composite contentsPane = new Composite(parent, SWT.NONE);
		contentsPane.setBackground(GefResources.GRAY_219);
		GridData dataContentsPane = new GridData(SWT.FILL, SWT.FILL, true, true);
		contentsPane.setLayoutData(dataContentsPane);
		GridLayout layContentsPane = new GridLayout(1, false);
	    layContentsPane.marginHeight = 0;
	    layContentsPane.marginWidth = 0;
	    layContentsPane.horizontalSpacing = 0;		
		contentsPane.setLayout(layContentsPane);

		// *********************************************************
		//		Panel de banner y bloques
		// *********************************************************					
		Composite upperPane = new Composite(contentsPane, SWT.NONE);
		upperPane.setBackground(GefResources.GRAY_219);
		GridData gridDataUpper = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Fixed 170-pixel height with no vertical grab, so extra space from resizing goes to the
		// lower action pane, which grabs both ways.
		gridDataUpper.heightHint = 170;
		upperPane.setLayoutData(gridDataUpper);
		GridLayout grid = new GridLayout();
    grid.marginHeight = 0;
    grid.marginWidth = 0;
    grid.verticalSpacing = 0;
		upperPane.setLayout(grid);
		upperPane.forceFocus();
		
		// *********************************************************
		//		Barra superior
		// *********************************************************		
		Composite upperTopComposite = new Composite(upperPane, SWT.NONE);
		upperTopComposite.setBackground(GefResources.GRAY_219);
		GridData upperDataTopBand = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false);
		upperTopComposite.setLayoutData(upperDataTopBand);
		// Three columns: the title label, the help tool bar, and the right-aligned group with zoom
		// and undo/redo.
		GridLayout upperTopLayout = new GridLayout(3, false);
		upperTopLayout.marginTop = 5;
		upperTopLayout.marginBottom = 0;
		upperTopLayout.marginWidth = 15;
		upperTopComposite.setLayout(upperTopLayout);

		Label titleLabel = new Label(upperTopComposite, 1);
		titleLabel.setBackground(GefResources.GRAY_219);
		titleLabel.setFont(titleFont);
		// A fifth parameter of any value, null included, selects the alternative title text.
		if (parameters.size() > 4){
			titleLabel.setText(Messages2.getMessage("ExpressionBuilderDialog.45"));
		}else{
			titleLabel.setText(Messages2.getMessage("ExpressionBuilderDialog.44"));
		}
		
		// barra de ayuda		
		ToolBar helpBar = new ToolBar(upperTopComposite, SWT.HORIZONTAL
				| SWT.FLAT);
			GridData gridDataHelpItem = new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
				false);
		helpBar.setLayoutData(gridDataHelpItem);
		helpBar.setBackground(GefResources.GRAY_219);
		ToolItem helpItem = new ToolItem(helpBar, SWT.PUSH | SWT.BORDER);
		helpItem.setData("name", dialogClassName+".help");
		helpItem.setImage(ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons" + File.separator + "Dialogs images"
						+ File.separator + "question-frame.png")));
		helpItem.addSelectionListener(new ActionSelectionListener(this));
		// parte central, con zoom, undo y redo
		Composite upperCenterComposite = new Composite(upperTopComposite,
				SWT.RIGHT);
		upperCenterComposite.setBackground(GefResources.GRAY_219);
		GridData upperDataCenterBand = new GridData(GridData.END, GridData.END, true,
				false);
		upperCenterComposite.setLayoutData(upperDataCenterBand);
		GridLayout layoutUpperCenterBand = new GridLayout(2, false);
		layoutUpperCenterBand.marginHeight = 0;
		layoutUpperCenterBand.marginWidth = 0;
		upperCenterComposite.setLayout(layoutUpperCenterBand);
		// Must run before configureZoom below, because it creates zoomPalette, which configureZoom
		// then hands the ZoomManager to.
		createBanner(upperCenterComposite);

		// barra de Undo/Redo
		ToolBar undoRedoBar = new ToolBar(upperCenterComposite, SWT.HORIZONTAL
				| SWT.FLAT);
		GridData undoRedoGrid = new GridData(GridData.END, SWT.BEGINNING, false,
				false);
		undoRedoBar.setLayoutData(undoRedoGrid);
		undoRedoBar.setBackground(GefResources.GRAY_219);
		undoItem = new ToolItem(undoRedoBar, SWT.FLAT);
		undoItem.setData("name", dialogClassName+".undo");
		undoItem.setImage(ResourceManager.getImage(GefResources.UNDO_ICON));
		undoItem.setToolTipText(mainWindowBundle.getString("undo"));
		// Both start disabled, matching the freshly created empty command stack.
		undoItem.setEnabled(false);
		redoItem = new ToolItem(undoRedoBar, SWT.FLAT);
		redoItem.setData("name", dialogClassName+".redo");
		redoItem.setImage(ResourceManager.getImage(GefResources.REDO_ICON));
		redoItem.setToolTipText(operationsBundle.getString("redo"));
		redoItem.setEnabled(false);

		// *********************************************************
		//		Editor de Bloques
		// *********************************************************
		Composite editor = new Composite(upperPane, SWT.NONE);
		GridLayout editorLayout = new GridLayout(1, false);
		editorLayout.marginTop = 0;
		editorLayout.marginHeight = 0;
		editorLayout.marginWidth = 10;
		editorLayout.verticalSpacing = 0;
		editorLayout.marginBottom = 2;
		editor.setLayout(editorLayout);
		editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));
		editor.setBackground(GefResources.GRAY_219);
		
		// Assigned to the static field before its contents are set, so other classes reading the
		// field see this dialog's editor.
		expressionEditor = new EditorComposite(editor, SWT.BORDER);
		
		// The fourth parameter must hold an AbstractExpressionItem, or this cast fails.
		expressionContainer = new ExpressionItemHolder((AbstractExpressionItem)parameters.get(3).getValue());
				
		expressionEditor.setContents(expressionContainer);
		// The viewer's root part must be a ScalableRootEditPart, since configureZoom casts it to
		// reach the ZoomManager.
		configureZoom(expressionEditor.getViewer());
		
		// *********************************************************
		//		Panel con las acciones
		// *********************************************************
		Composite lowerPane = new Composite(contentsPane, SWT.NONE);
		lowerPane.setBackground(GefResources.GRAY_92);
		lowerPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		lowerPane.setLayout(layout);

		// The palette panel receives the dialog itself and the project model; getExpressionViewer
		// later returns its actions viewer.
		expressionViewerPanel = new EvcPaletteComposite(this, lowerPane,
				SWT.NONE, projectModel);

		// Listeners are added last, once the undo and redo items and the shell exist.
		addListeners();

		return contentsPane;
	}



	/**
	 * Asks the chain of focused controls for help, then records under BLHelpOpened in the plugin
	 * preferences that help has been opened.
	 */
	private void createBannerImage() {
		requestHelp();
		EVCPlugin.getDefault().getPreferenceStore().setValue(
				"BLHelpOpened", "true");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.synezo.evc.igu.dialogs.BannerTitleAreaDialog#getMessage()
	 */
	@Override
	public String getMessage() {
		// Example: if the bundle text for parameter 0's key is Show and parameter 1 is total, the
		// message is "Show total".
		String message = "";
		message += operationsBundle.getString((String) parameters.get(0)
				.getValue())
				+ " ";
		message += (String) parameters.get(1).getValue();
		return message;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.synezo.evc.igu.dialogs.BannerTitleAreaDialog#getTitle()
	 */
	@Override
	public String getTitle() {
		// Joins the localized screen label with the name of the canvas EditorManager reports as
		// current, e.g. the label, a colon and Home.
		return mainWindowBundle.getString("screen")
				+ ": "
				+ EditorManager.getCurrentCanvas().getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.synezo.evc.igu.dialogs.BannerTitleAreaDialog#getBannerLook()
	 */
	@Override
	public GraphicalLook getBannerLook() {
		// The third parameter must be a GraphicalLook; it is returned to the base dialog as the
		// banner look.
		return (GraphicalLook) parameters.get(2).getValue();
	}

	/**
	 * Adds the zoom label and a zoom combo for the user-interface editor, placed in the upper
	 * right group next to the undo/redo bar.
	 */
	private void createBanner(Composite parent) {

		// contenedor de la barra
	    PComposite canvasBanner = new PComposite(parent, SWT.NONE, (ThemeVariant) null);
		canvasBanner.setBackground(GefResources.GRAY_219);
		GridLayout layoutBanner = new GridLayout(2, false);
        layoutBanner.marginHeight = 1;
        canvasBanner.setLayout(layoutBanner);
        canvasBanner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
                false));

        Label zoomLabel = new Label(canvasBanner,SWT.NONE);
        // Zoom combo
        ResourceBundle i18n = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
        zoomLabel.setText(i18n.getString("zoom")+":");
        zoomLabel.setBackground(GefResources.GRAY_219);
        zoomLabel.setAlignment(SWT.RIGHT);
        // The user-interface editor must be an EditorPart for this cast; the controller's zoom
        // manager is set later in configureZoom.
        zoomPalette = new ZoomComboController((EditorPart)EditorManager.getEditor(EditorType.USER_INTERFACE));

        Control zoomControl = zoomPalette.createControl(canvasBanner);
        zoomControl.setLayoutData(new GridData());
    }

	/**
	 * Limits this viewer to three zoom levels, 50%, 75% and 100%, and points the combo at this
	 * viewer's ZoomManager.
	 */
	private void configureZoom(EditPartViewer viewer) {
		ZoomManager zm = ((ScalableRootEditPart) viewer.getRootEditPart())
				.getZoomManager();
		double[] zoomLevels = new double[] { 0.5, .75,1 };
		zm.setZoomLevels(zoomLevels);
		zoomPalette.setZoomManager(zm);
	}

	/**
	 * Undo clicks, redo clicks and command stack changes go to listener objects built with this
	 * dialog; the shell also gets a focus listener.
	 */
	private void addListeners() {
		undoItem.addSelectionListener(new UndoSelectionListener(this));
		redoItem.addSelectionListener(new RedoSelectionListener(this));
		commandStack.addCommandStackListener(new UndoRedoStateListener(this));		
		getShell().addFocusListener(new HelpOpenFocusListener(this));
	}

	/**
	 * Muestra el error en la parte superior.
	 * 
	 * @param msg
	 *            - mensaje del error
	 */
	private void showError(Object msg) {
		// The cast assumes that every message passed in is a String.
		setErrorMessage((String) msg);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {		
			
      	// Collects the types the incorrect block could have had in its slot, to build the error
      	// text.
      	List accepted = new ArrayList(); 
    	
    	// A non-null result is the block reported as incorrect; the check runs again below to get
    	// that block.
    	if (expressionContainer.getExpressionItem().parseCorrectness(false) != null){    		
    		    		
    		String vals = "";    		
    		AbstractExpressionItem block = expressionContainer.getExpressionItem().parseCorrectness(false);
    		
    		// When the parent needs one specific type at the block's parameter index, only that
    		// type is listed.
    		Class cls = block.getParent().getNeededType(block
    				.getParent().getParameterIndex(block));
    		if (cls != null)
    			accepted.add(cls);
    		else {
    			// Otherwise every compatible type is listed except the block's own result type,
    			// and only the first occurrence of that type is removed.
    			accepted.addAll(block.getParent().getCompatibleTypes(
    					block.getParent().getParameterIndex(block)));
    			int index = accepted.indexOf(block.getResultType());
    			if (index != -1){
    				accepted.remove(index);
    			}
    		}
    		
    		// Integer and Float share one display name, so only the first of the two is kept; e.g.
    		// [Integer, Float, String] becomes [Integer, String].
    		List<Class> filtered = new ArrayList<Class>();
    		for (Iterator iter = accepted.iterator(); iter.hasNext();) {
				Class filteredAccepted = (Class) iter.next();
				if ((filteredAccepted.equals(Integer.class) && filtered.contains(Float.class)) || (filteredAccepted.equals(Float.class) && filtered.contains(Integer.class))){
					continue;
				} else {
					filtered.add(filteredAccepted);
				}
			}
    		
    		// Joins every type but the last with commas; for [Boolean, String, List] this gives
    		// Boolean's name, a comma, and String's name.
    		for (int i = 0; i < filtered.size()-1; i++) {
    			Class accept = filtered.get(i);    			
				vals += getTypeName(accept);
				if (i < filtered.size()-2){
					vals += ", ";
				}
								
			}
    		// The connector text from key ExpressionBuilderDialog.29 goes before the last name
    		// only when there are two or more types.
    		if (filtered.size()>1){
    			vals += Messages2.getMessage("ExpressionBuilderDialog.29");
    		}
    		
    		vals += getTypeName(filtered.get(filtered.size()-1));
    		
    		// The message states the incorrect block's type and the accepted types; an _error
    		// property change is then fired on that block for its listeners.
    		showError(Messages2.getMessage("ExpressionBuilderDialog.30") + getTypeName((Class)expressionContainer.getExpressionItem().parseCorrectness(false).getResultType()) +
    				Messages2.getMessage("ExpressionBuilderDialog.31")+
    				Messages2.getMessage("ExpressionBuilderDialog.33")+vals+Messages2.getMessage("ExpressionBuilderDialog.32") + Messages2.getMessage("ExpressionBuilderDialog.34"));
    		((AbstractModel) expressionContainer.getExpressionItem().parseCorrectness(false)).firePropertyChange("_error", null, null);    		
    		
    	} else if (restrictedTypes && expressionContainer.getExpressionItem().getResultType() != null
				&& (restrictedTypes && !expressionContainer.getExpressionItem().getResultType().equals(Boolean.class)) &&
				(restrictedTypes && !expressionContainer.getExpressionItem().getResultType().equals(String.class) || !(expressionContainer.getExpressionItem() instanceof ExpressionConstantText))) {

			// Reached in restricted mode when the result type is known, is not Boolean, and is
			// either not String or not an ExpressionConstantText, since && binds tighter than ||.
			// A Boolean result, a String constant text or a null result type passes; a String from
			// any other item is rejected.
			showError(Messages2.getMessage("ExpressionBuilderDialog.26"));
			((AbstractModel) expressionContainer.getExpressionItem())
					.firePropertyChange("_error", null, null);
		} else {
			// The open flag is cleared and the viewer contents are set to the holder again before
			// the preview is built.
			dialogOpen = false;
			expressionEditor.getViewer().setContents(expressionContainer);
			// The preview is rendered at 0.75 scale, on the button face colour in restricted mode
			// and on the dialog's gray otherwise.
			if (restrictedTypes) {
				previewImage = ImageSaveUtil.getImageFromExpression(
						expressionEditor.getViewer(), getExpression(), 0.75f,
						GefResources.BUTTON_FACE);
			} else {
				previewImage = ImageSaveUtil.getImageFromExpression(
						expressionEditor.getViewer(), getExpression(), 0.75f,
						GefResources.GRAY_219);
			}
			// The base okPressed runs only on this path, so a rejected expression keeps the dialog
			// open.
			super.okPressed();
		}    	
	}

	/**
	 * Maps a type by its simple name to display text; Integer and Float share key 37, and any
	 * other type yields an empty string.
	 */
	private String getTypeName(Class cls){
		String clssName = "";
		if (cls.getSimpleName().equals("Boolean")){
			clssName = Messages2.getMessage("ExpressionBuilderDialog.1");
		} else if (cls.getSimpleName().equals("Integer") || cls.getSimpleName().equals("Float")){
			clssName = Messages2.getMessage("ExpressionBuilderDialog.37");
		} else if (cls.getSimpleName().equals("String")){
			clssName = Messages2.getMessage("ExpressionBuilderDialog.39");
		} else if (cls.getSimpleName().equals("List")){
			clssName = Messages2.getMessage("ExpressionBuilderDialog.40");
		}
		return clssName;
	}
	
	public AbstractExpressionItem getExpression() {
		return expressionContainer.getExpressionItem();
	}

	public ImageData getPreviewImage() {
		return previewImage;
	}

	/**
	 * Returns the actions viewer of the lower palette, not the block editor's viewer.
	 */
	public ScrollingGraphicalViewer getExpressionViewer() {
		return expressionViewerPanel.getActionsViewer();
	}

	/**
	 * The editor viewer must be a ScrollingGraphicalViewer for this cast.
	 */
	public ScrollingGraphicalViewer getEditorViewer() {
		return (ScrollingGraphicalViewer) expressionEditor.getViewer();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setBackground(GefResources.GRAY_219);
		// On Mac the Cancel button comes first; neither button is made the default.
		if (GefResources.isMacPlatform) {
			// Mac OSx put the Cancel button in the first place.
			createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle
					.getString("dialogCancel"), false);
			createButton(parent, IDialogConstants.OK_ID, operationsBundle
					.getString("dialogOk"), false);
		} else { // Normal order of buttons in other platforms.
			createButton(parent, IDialogConstants.OK_ID, operationsBundle
					.getString("dialogOk"), false);
			createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle
					.getString("dialogCancel"), false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Control composite = super.createButtonBar(parent);
		composite.setBackground(GefResources.GRAY_219);
		return composite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	protected Point getInitialSize() {
		// Sets a 570x600 minimum on the shell while the size is being asked for, then opens at
		// 800x710.
		getShell().setMinimumSize(570, 600);

		return new Point(800, 710);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (operationsBundle != null)
			shell.setText(parametersBundle.getString("expresionsTitleDialog"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#setShellStyle(int)
	 */
	@Override
	protected void setShellStyle(int newShellStyle) {
		// Adds maximize and resize to whatever style the base class asks for.
		super.setShellStyle(newShellStyle | SWT.MAX | SWT.RESIZE);
	}

	@Override
	public boolean close() {
		// Releases the shared command stack, detaches the editor contents, and disposes the
		// palette panel and zoom combo before the shell closes.
		commandStack.dispose();
		expressionEditor.setContents(null);
		expressionViewerPanel.dispose();
		zoomPalette.dispose();
		return super.close();
	}

	/**
	 * Walks from the focused control up through its parents and sends a Help event to the first
	 * one listening for SWT.Help, then stops. Nothing happens when there is no shell, no focused
	 * control or no listener on the chain.
	 */
	private void requestHelp() {
		if (getShell() != null){
			Control ctrl = getShell().getDisplay().getFocusControl();
			while(ctrl!=null){
				if(ctrl.isListening(SWT.Help)){
					ctrl.notifyListeners(SWT.Help, new Event());
					return;
				}
				ctrl=ctrl.getParent();
			}
		}		
	}

	/**
	 * Package-level accessors let the separate listener classes reach private fields and the help
	 * routines; some pairs below return the same field under two names.
	 */
	static ResourceBundle getMainWindowBundle(ExpressionBuilderDialog dialog) {
		return dialog.mainWindowBundle;
	}

	/**
	 * Goes through createBannerImage, which triggers help and also records BLHelpOpened, unlike
	 * triggerHelp.
	 */
	static void openHelp(ExpressionBuilderDialog dialog) {
		dialog.createBannerImage();
	}

	static void triggerHelp(ExpressionBuilderDialog dialog) {
		dialog.requestHelp();
	}

	static ToolItem getUndoItem(ExpressionBuilderDialog dialog) {
		return dialog.undoItem;
	}

	static ToolItem getRedoItem(ExpressionBuilderDialog dialog) {
		return dialog.redoItem;
	}

	// Accessors for the listeners of this class

	static void requestHelpFor(ExpressionBuilderDialog owner) {
		owner.requestHelp();
	}

	static ToolItem getRedoItemOf(ExpressionBuilderDialog owner) {
		return owner.redoItem;
	}

	static ResourceBundle getMainBundle(ExpressionBuilderDialog owner) {
		return owner.mainWindowBundle;
	}

	static ToolItem getUndoItemOf(ExpressionBuilderDialog owner) {
		return owner.undoItem;
	}
}
