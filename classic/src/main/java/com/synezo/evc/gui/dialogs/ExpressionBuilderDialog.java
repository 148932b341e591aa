/*
 * Dialog for building or editing one expression: a graphical expression viewer with a zoom and
 * undo/redo toolbar, plus a side panel, all sharing one GEF command stack. The constructor stores
 * the item and mode flags and creates the stack. createDialogArea then builds the viewer, toolbar
 * and side panel and wires the listeners, which needs the toolbar items to exist first. okPressed
 * checks the expression's types and either shows an error and keeps the dialog open or stores the
 * result. close saves the window size and tears down the stack, viewer contents, side panel and
 * zoom control.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.businessLogic.ExpressionDialogComposite;
import com.synezo.evc.igu.dialogs.businessLogic.ExpressionDropTargetListener;
import com.synezo.evc.igu.dialogs.events.HelpLabel;
import com.synezo.evc.igu.dialogs.events.viewer.ScrollableRightPanel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.part.EditorPart;

public class ExpressionBuilderDialog extends PTitleAreaDialog implements ParameterEditor {

    /**
     * Help context key handed to the HelpLabel in the button row.
     */
    private static final String CONTEXT_KEY = "com.synezo.evc.context_expressionBuilder";

    private EVCProjectModel model;

    private ResourceBundle messages;
    private ToolItem undoItem;
    private ToolItem redoItem;

    private PComposite toolbarComposite;

    /**
     * These fields are static and are replaced by each constructor or createDialogArea call, so
     * only the most recently built dialog's stack, viewer composite and expression holder are
     * reachable through them.
     */
    public static CommandStack commandStack;
    public static ExpressionDialogComposite expressionComposite;
    public static ExpressionItemHolder expressionContainer;
    private ExpressionBuilderPanel sidePanel;
    /**
     * Also static: the constructor overwrites both flags, and configureShell and okPressed read
     * them through the class.
     */
    public static boolean readOnly = false;
    public static boolean editMode = true;

    private AbstractExpressionItem expressionItem;
    /**
     * Prefix for the name data keys given to the undo and redo tool items.
     */
    private String dialogName = "com.synezo.evc.igu.dialogs.ak";
    private ZoomComboController palette;
    private CommandStackListener commandListener;

    /**
     * Only stores state; no widgets exist until createDialogArea runs. showHints is turned on here
     * and switched off again in close.
     */
    public ExpressionBuilderDialog(Shell parentShell, EVCProjectModel model, AbstractExpressionItem item, boolean editMode, boolean readOnly) {
        super(parentShell, SWT.MAX | SWT.CLOSE);
        this.model = model;
        ExpressionBuilderDialog.readOnly = readOnly;
        ExpressionBuilderDialog.editMode = editMode;
        expressionItem = item;
        GefUtilities.showHints = true;
        commandStack = new CommandStack();
        messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite composite = super.createDialogArea(parent);
        ((GridLayout) composite.getLayout()).marginWidth = 14;
        ((GridLayout) composite.getLayout()).verticalSpacing = 5;
        ((GridLayout) composite.getLayout()).marginTop = 5;
        // Holds the expression viewer with a 150-pixel height hint; it grabs extra horizontal
        // space but not vertical space.
        PComposite contentComposite = new PComposite(composite, SWT.NONE);
        GridData contentGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        contentGridData.heightHint = 150;
        contentComposite.setLayoutData(contentGridData);
        GridLayout l = new GridLayout();
        l.marginHeight = 0;
        l.marginWidth = 0;
        l.verticalSpacing = 0;
        contentComposite.setLayout(l);
        contentComposite.forceFocus();

        // The item is wrapped in a holder that the viewer shows; okPressed and getExpression read
        // the current item back from this holder rather than from expressionItem.
        expressionComposite = new ExpressionDialogComposite(contentComposite, SWT.NONE);
        expressionContainer = new ExpressionItemHolder(expressionItem);
        expressionComposite.setContents(expressionContainer);
        RootEditPart rootEditPart = expressionComposite.getViewer().getRootEditPart();
        // The zoom and undo/redo toolbar is placed inside the viewer control's content panel,
        // which requires that control to be a ScrollableRightPanel, or the cast throws.
        createPalette(((ScrollableRightPanel) expressionComposite.getViewer().getControl()).getContentPanel(), rootEditPart);

        sidePanel = new ExpressionBuilderPanel(this, composite, model);
        sidePanel.layout();
        // Must run after createPalette, because it attaches listeners to undoItem and redoItem,
        // which are null until then.
        registerListeners();
        ExpressionDropTargetListener expressionDropTargetListener = new ExpressionDropTargetListener(expressionComposite.getViewer());
        Transfer[] transfers = new Transfer[]{expressionDropTargetListener.getTransfer()};
        // The drop target covers the whole shell, not just the viewer, and accepts move, copy and
        // default drops of the expression drop listener's transfer type.
        DropTarget dropTarget = new DropTarget(getShell(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
        dropTarget.setTransfer(transfers);
        dropTarget.addDropListener(expressionDropTargetListener);

        return composite;
    }

    @Override
    public PComposite createButtonsArea(PComposite parent) {
        // Sets the inherited buttonsArea field but returns the inner two-column composite, not
        // this outer margin holder.
        buttonsArea = new PComposite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.marginTop = 13;
        gl.marginBottom = 14;
        gl.verticalSpacing = 0;
        buttonsArea.setLayout(gl);
        buttonsArea.setLayoutData(new GridData(SWT.FILL, GridData.END, true, false));

        PComposite composite = new PComposite(buttonsArea, SWT.NONE, ThemeVariant.LIGHT);
        // Two equal-width columns: the help label on the left and the OK/Cancel composite on the
        // right.
        GridLayout layoutOk = new GridLayout(2, false);
        layoutOk.makeColumnsEqualWidth = true;
        layoutOk.marginHeight = 0;
        layoutOk.marginWidth = 0;
        layoutOk.marginLeft = 17;

        composite.setLayout(layoutOk);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createButtonsForButtonArea(composite);
        return composite;
    }

    @Override
    public void createButtonsForButtonArea(PComposite parent) {

        new HelpLabel(parent, CONTEXT_KEY);
        
        PComposite buttonComposite = new PComposite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.numColumns = 0;
        gl.marginRight = 13;
        gl.makeColumnsEqualWidth = false;
        buttonComposite.setLayout(gl);
        buttonComposite.setLayoutData(new GridData(GridData.END, SWT.FILL, true, false));

        // OK is created as the default button.
        createButton(buttonComposite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(buttonComposite, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    public void configureShell() {
        super.configureShell();
        // The title text depends on the static editMode flag set by the constructor.
        if (ExpressionBuilderDialog.editMode) {
            setTitle(Messages2.getMessage("ExpressionBuilderDialog.44"));
        } else {
            setTitle(Messages2.getMessage("ExpressionBuilderDialog.45"));
        }
    }

    private PComposite createPalette(PComposite parent, RootEditPart rootEditPart) {

        // Three columns: hint label, zoom combo and undo/redo toolbar.
        toolbarComposite = new PComposite(parent, SWT.NONE, ThemeVariant.LIGHT);
        toolbarComposite.setLayout(new GridLayout(3, false));
        ((GridLayout) toolbarComposite.getLayout()).marginHeight = 0;
        ((GridLayout) toolbarComposite.getLayout()).marginWidth = 0;
        ((GridLayout) toolbarComposite.getLayout()).marginLeft = 5;
        toolbarComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        
        PLabel hintTitleLabel = new PLabel(toolbarComposite, SWT.NONE);
        hintTitleLabel.setText(Messages2.getMessage("PageViewerComposite.0"));
        // The zoom control is tied to the user-interface editor from EditorManager; it is then
        // cast to FontStyleComposite to style its drop-down table.
        palette = new ZoomComboController((EditorPart) EditorManager.getEditor(EditorType.USER_INTERFACE));
        Control control = palette.createControl(toolbarComposite);
        ((FontStyleComposite) control).getTable().setRowHeight(18);
        ((FontStyleComposite) control).setDropDownWidth(80);
        ((FontStyleComposite) control).setBackground(ThemeResources.colorBackground);

        control.setLayoutData(new GridData());
        ((GridData) control.getLayoutData()).widthHint = 50;
        ((ScalableRootEditPart) rootEditPart).getZoomManager().setZoomLevels(new double[] { 0.5, 0.75, 1.0 });
        // Zoom is limited to 50%, 75% and 100% on the viewer root's zoom manager before the combo
        // gets it; the combo itself starts disabled.
        palette.setZoomManager(((ScalableRootEditPart) rootEditPart).getZoomManager());
        palette.setEnabled(false);

        ToolBar toolbar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.HORIZONTAL);
        toolbar.setLayoutData(new  GridData(GridData.END, SWT.BEGINNING, false, false));
        toolbar.setBackground(ThemeResources.colorHexEEEEEE);
        // Undo and redo start disabled, with separate images for the disabled state.
        undoItem = new ToolItem(toolbar, SWT.FLAT);
        // Gives each item a name key, here "com.synezo.evc.igu.dialogs.ak.undo" and ".redo".
        undoItem.setData("name", "" + dialogName + ".undo");
        undoItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" + File.separator + "undo.png")));
        undoItem.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" + File.separator + "undo_disabled.png")));
        undoItem.setToolTipText(Messages2.getMessage("ExpressionBuilderDialog.49"));
        undoItem.setEnabled(false);

        redoItem = new ToolItem(toolbar, SWT.FLAT);
        redoItem.setData("name", "" + dialogName + ".redo");
        redoItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" + File.separator + "redo.png")));
        redoItem.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" + File.separator + "redo_disabled.png")));
        redoItem.setToolTipText(Messages2.getMessage("ExpressionBuilderDialog.50"));
        redoItem.setEnabled(false);

        return toolbarComposite;
    }

    private void registerListeners() {

        // The stack listener is kept in commandListener so that close can detach it before
        // disposing the stack.
        undoItem.addSelectionListener(new UndoSelectionListener(this));

        redoItem.addSelectionListener(new RedoSelectionListener(this));

        // CommandStack 
        commandStack.addCommandStackListener(commandListener = new UndoRedoListener(this));

    }

    /**
     * Shows the specified message as the dialog's error message
     * 
     * @param o Message
     */
    private void showError(Object o) {
        // Callers must pass a String; any other type makes this cast throw ClassCastException.
        setErrorMessage((String) o);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void okPressed() {

        // On Mac, focus moves before the checks run: to the expression composite when
        // macVersionRange is set, otherwise to the OK button.
        if (GefUtilities.macPlatform) {
            if (GefUtilities.macVersionRange) {
                expressionComposite.forceFocus();
            } else {
                getButton(IDialogConstants.OK_ID).forceFocus();
            }

        }
        // A non-null result from parseCorrectness(false) is treated as a type mismatch. The item
        // it returns and its parent's parameter slot are used to list the accepted types.
        if (expressionContainer.getExpressionItem().parseCorrectness(false) != null) {

            String typeNames = "";
            AbstractExpressionItem expressionItem = expressionContainer.getExpressionItem().parseCorrectness(false);
            List<Class> paramterTypes = new ArrayList<Class>();
            // If the parent slot names one needed type, only that type is listed. Otherwise every
            // compatible type is listed except the item's own result type, of which only the first
            // occurrence is removed.
            Class neededtype = expressionItem.getParent().getNeededType(expressionItem.getParent().getParameterIndex(expressionItem));
            if (neededtype != null) {
                paramterTypes.add(neededtype);
            } else {
                paramterTypes.addAll(expressionItem.getParent().getCompatibleTypes(expressionItem.getParent().getParameterIndex(expressionItem)));
                int escIndex = paramterTypes.indexOf(expressionItem.getResultType());
                if (escIndex != -1) {
                    paramterTypes.remove(escIndex);
                }
            }
            // Integer and Float share one display name in typeName, so only the first of them to
            // appear is kept; for [Integer, Float, String] the list becomes [Integer, String].
            List<Class> finalTypeList = new ArrayList<Class>();
            for (Class c : paramterTypes) {
                if (c.equals(Integer.class) && finalTypeList.contains(Float.class)) {
                    continue;
                } else if (c.equals(Float.class) && finalTypeList.contains(Integer.class)) {
                    continue;
                } else {
                    finalTypeList.add(c);
                }
            }
            // Joins all names but the last with commas, then adds the ExpressionBuilderDialog.29
            // text and the last name. For [Boolean, Integer, String] this gives name(Boolean),
            // name(Integer), text 29, name(String); a single type gives just its name.
            for (int i = 0; i < finalTypeList.size() - 1; i++) {
                typeNames += ExpressionBuilderDialog.this.typeName(finalTypeList.get(i));
                if (i < (finalTypeList.size() - 2)) {
                    typeNames += ", ";
                }
            }
            if (finalTypeList.size() > 1) {
                typeNames += Messages2.getMessage("ExpressionBuilderDialog.29");
            }
            typeNames += ExpressionBuilderDialog.this.typeName(finalTypeList.get(finalTypeList.size() - 1));
            // The message combines the offending item's result type name with the accepted list.
            // Firing _error on that item notifies its listeners, and returning keeps the dialog
            // open.
            showError(Messages2.getMessage("ExpressionBuilderDialog.30") + ExpressionBuilderDialog.this.typeName((Class) expressionContainer.getExpressionItem().parseCorrectness(false).getResultType()) + Messages2.getMessage("ExpressionBuilderDialog.31") + Messages2.getMessage("ExpressionBuilderDialog.33") + typeNames + Messages2.getMessage("ExpressionBuilderDialog.32") + Messages2.getMessage("ExpressionBuilderDialog.34"));
            ((AbstractModel) expressionContainer.getExpressionItem().parseCorrectness(false)).firePropertyChange("_error", null, null);
            return;
        } else if (editMode && expressionContainer.getExpressionItem() instanceof EmptyValue) {
            showError(Messages2.getMessage("ExpressionBuilderDialog.27"));
            ((AbstractModel) expressionContainer.getExpressionItem()).firePropertyChange("_error", null, null);
            return;
        } else if (editMode && expressionContainer.getExpressionItem().getResultType() != null && (!editMode || !expressionContainer.getExpressionItem().getResultType().equals(Boolean.class))) { //Sino es igual a NULL y estas en edit hay error y casting incorrecto a String no es correcto.
            if (!(editMode && expressionContainer.getExpressionItem().getResultType().equals(String.class) && expressionContainer.getExpressionItem() instanceof ExpressionConstantText)) {

                showError(Messages2.getMessage("ExpressionBuilderDialog.26"));
                ((AbstractModel) expressionContainer.getExpressionItem()).firePropertyChange("_error", null, null);
                return;
            }
        }

        // Reached only when every check passes: the viewer is reset to the holder and the held
        // item is stored before the base class handles OK.
        expressionComposite.getViewer().setContents(expressionContainer);
        expressionItem = getExpression();
        super.okPressed();
    }

    /**
     * Maps a class to a localized name by its simple name alone; Integer and Float share one
     * message, and any class not listed gives an empty string.
     */
    private String typeName(Class error) {
        String outputErrorType = "";
        if (error.getSimpleName().equals("Boolean")) {
            outputErrorType = Messages2.getMessage("ExpressionBuilderDialog.1");
        } else if (error.getSimpleName().equals("Integer") || error.getSimpleName().equals("Float")) {
            outputErrorType = Messages2.getMessage("ExpressionBuilderDialog.37");
        } else if (error.getSimpleName().equals("String")) {
            outputErrorType = Messages2.getMessage("ExpressionBuilderDialog.39");
        } else if (error.getSimpleName().equals("List")) {
            outputErrorType = Messages2.getMessage("ExpressionBuilderDialog.40");
        } else if (error.getSimpleName().equals("Rectangle")) {
            outputErrorType = Messages2.getMessage("ExpressionBuilderDialog.40b");
        }
        return outputErrorType;
    }

    /**
     * Reads from the static holder, so the result reflects the most recently built dialog area.
     */
    public AbstractExpressionItem getExpression() {
        return expressionContainer.getExpressionItem();
    }

    /**
     * Returns the side panel's viewer; getViewer returns the expression viewer instead.
     */
    public ScrollingGraphicalViewer getTreeViewer() {
        return sidePanel.getViewer();
    }

    public ScrollingGraphicalViewer getViewer() {
        return (ScrollingGraphicalViewer) expressionComposite.getViewer();
    }

    @Override
    protected Point getInitialSize() {
        // Restores the size saved by close, raising each side to at least 1000 by 680. A saved 900
        // by 700 opens as 1000 by 700, and unset preferences, read as 0, give 1000 by 680. The
        // shell gets the same minimum.
        int w = EVCPlugin.getDefault().getPreferenceStore().getInt("expressionDialogSizeWidth");
        int h = EVCPlugin.getDefault().getPreferenceStore().getInt("expressionDialogSizeHeight");
        int minimumWidth = 1000;
        int minimumHeight = 680;

        if (w < minimumWidth) {
            w = minimumWidth;
        }

        if (h < minimumHeight) {
            h = minimumHeight;
        }
        getShell().setMinimumSize(minimumWidth, minimumHeight);
        return new Point(w, h);
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        // In debug mode off Mac, the dialog opens 20 pixels right of and below the parent shell's
        // origin; otherwise the base placement is used.
        if (GefUtilities.debugMode && !GefUtilities.macPlatform) {
            Point location = getShell().getParent().getLocation();
            location.x += 20;
            location.y += 20;
            return location;
        } else {
            return super.getInitialLocation(initialSize);
        }
    }

    @Override
    public void close() {
        // Saves the size that getInitialSize reads back. The listener is removed before the stack
        // is disposed, and the viewer contents are cleared before the side panel and zoom control
        // are disposed. Any exception is swallowed, so super.close still runs.
        try {
            Point p = getShell().getSize();
            EVCPlugin.getDefault().getPreferenceStore().setValue("expressionDialogSizeWidth", p.x);
            EVCPlugin.getDefault().getPreferenceStore().setValue("expressionDialogSizeHeight", p.y);
            commandStack.removeCommandStackListener(commandListener);
            commandStack.dispose();

            if (expressionComposite != null) {
                expressionComposite.setContents(null);
            }
            
            if (sidePanel != null) {
                sidePanel.dispose();
            }
            
            if (palette != null) {
                palette.dispose();
            }

            GefUtilities.showHints = false;
        } catch (Exception e) {
            //We don't mind for other exceptions
        }
        super.close();
    }

    @Override
    public List<OperationParameter> getParameters() {
        AbstractExpressionItem expression = getExpression();
        List<OperationParameter> results = new ArrayList<OperationParameter>();
        // The single parameter, named newCondition, carries the current expression.
        results.add(new OperationParameter("newCondition", AbstractExpressionItem.class, expression, null, true, false));
        return results;
    }

    /**
     * Incoming parameters are ignored; the expression comes only from the constructor.
     */
    @Override
    public void setParameters(List<OperationParameter> parameters) {
    }

    @Override
    public int getParameterCount() {
        // Opens the dialog and returns openDialog's result rather than counting parameters.
        return openDialog();
    }

    /**
     * These static accessors let other classes in the package read private fields, taking the
     * dialog instance explicitly.
     */
    static ResourceBundle getMessages(ExpressionBuilderDialog dialog) {
        return dialog.messages;
    }

    static ToolItem getUndoItem(ExpressionBuilderDialog dialog) {
        return dialog.undoItem;
    }

    static ToolItem getRedoItem(ExpressionBuilderDialog dialog) {
        return dialog.redoItem;
    }
}
