/*
 * Prints what the active editor shows, picking one of three paths. For the scenarios diagram it
 * uses the GMF enhanced print helper. For the navigation map it prints the tree figure through
 * Draw2D after an SWT print dialog. In every other case it runs a workbench PRINT action built for
 * the window. The full constructor creates that delegate and the icon bundle, while the
 * no-argument constructor leaves both null. The fallback path and the image getters therefore need
 * the full constructor.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.dialogs.MessageDialogs;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.projects.EVCProjectManagerModel;

import java.util.ResourceBundle;

import javax.print.PrintServiceLookup;

import locale.SXDLocale;

import org.eclipse.draw2d.PrintFigureOperation;
import org.eclipse.gmf.runtime.diagram.ui.printing.render.actions.EnhancedPrintActionHelper;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.PaletteType;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.q;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapOverviewPalette;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

/**
 * Action to print the contents of the active editor.
 * 
 * 
 */
public class PrintAction2 extends Action implements IWorkbenchAction {
	/**
	 * The identifier of this action.
	 */
	public static String PRINTING_ID = "com.synezo.evc.igu.main.editor.printing"; //$NON-NLS-1$

	/** Main window bundle. */
	private final ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/** for the icons rsb. */
	private ResourceBundle iconBundle;

	/**
	 * Workbench print action used whenever no specific print path applies; it is disposed together
	 * with this action.
	 */
	private IWorkbenchAction delegate;

	/**
	 * Set by each call of the full constructor, so it holds the most recently built action.
	 */
	public static PrintAction2 instance;

	/**
	 * Standard constructor.
	 * 
	 * @param window
	 *            The window contained in.
	 * @param projectModel
	 *            The model of the EVC project.
	 */
	public PrintAction2(IWorkbenchWindow window, EVCProjectManagerModel projectModel) {
		super();

		// Resolves icon file names for the current locale; only this constructor sets it.
		iconBundle = ResourceBundle.getBundle("locale.OperationsIcons", SXDLocale.getCurrent()); //$NON-NLS-1$
		// The delegate is bound to the given window.
		delegate = ActionFactory.PRINT.create(window);
		delegate.setText(mainBundle.getString("print"));

		instance = this;

		// The command id is the action id plus ".command".
		setId(PRINTING_ID);
		setActionDefinitionId(PRINTING_ID + ".command"); //$NON-NLS-1$
	}

	/**
	 * Creates the action without a delegate or icon bundle.
	 */

	public PrintAction2() {
	}

	/**
	 * Returns a fixed string that differs from the PRINTING_ID passed to setId, so callers of
	 * getId see "generalPrint".
	 */
	@Override
	public String getId() {
		return "generalPrint";
	}

	/**
	 * Prints the scenarios diagram, the navigation map or, otherwise, delegates
	 * to the workbench print action.
	 */
	@Override
	@SuppressWarnings("unqualified-field-access")
	public void run() {
		super.run();

		if (EditorManager.isEditorActive(EditorType.SCENARIOS)) {
			ActivityScenariosDiagramEditor scenarioEditor = (ActivityScenariosDiagramEditor) EditorManager
					.getEditor(EditorType.SCENARIOS);
			// Passing false saves any unsaved changes without asking the user, before the diagram
			// is printed.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(scenarioEditor, false);
			if (GefResources.isMacPlatform) {
				// On Mac it prints only when javax.print lists at least one print service with no
				// filter. Otherwise it shows a message instead.
				if (PrintServiceLookup.lookupPrintServices(null, null).length > 0) {

					EnhancedPrintActionHelper help = new EnhancedPrintActionHelper();
					help.doPrint(scenarioEditor);
				}

				else
					MessageDialogs
							.showMessage(
									Display.getDefault().getActiveShell(),
									Messages2.getMessage("PrintingAction.0"),
									Messages2.getMessage("PrintingAction.1"));
			} else {

				EnhancedPrintActionHelper help = new EnhancedPrintActionHelper();
				help.doPrint(scenarioEditor);
			}
		} else if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
			LayoutEditor uiEditor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
			// Only the navigation map palette prints its figure. Every other palette type falls
			// back to the workbench action.
			if (uiEditor.getPaletteType() == PaletteType.NAVIGATION_MAP) {
				PrintDialog printDialog = new PrintDialog(Display.getDefault().getActiveShell(), SWT.NONE);
				// Tracing a cancel: data is null, nothing is printed and no Printer is created.
				PrinterData data = printDialog.open();
				// the dialog returns null when the user cancels it
				if (data != null) {
					// The Printer holds native resources, so the finally block releases it even if
					// printing throws.
					Printer p = new Printer(data);
					try {
						q propertiesPalette = (q) uiEditor.getDoublePaletteComposite()
								.getPaletteManager().getPalette(SiteMapOverviewPalette.paletteId);
						// The figure of the palette's tree view is what gets printed.
						PrintFigureOperation printFigureOperation = new PrintFigureOperation(p, propertiesPalette
								.getTreeView().getFigure());
						// The argument is the print job name.
						printFigureOperation.run("Printing...");
					} finally {
						p.dispose();
					}
				}
			} else
				delegate.run();
		} else
			delegate.run();

	}

	/**
	 * @see org.eclipse.jface.action.Action#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		// The file name comes from the icon bundle and is joined to a backslash-separated folder
		// path.
		return EVCPlugin.getImageDescriptor("icons\\Actions images\\" + iconBundle.getString("print"));
	}

	/**
	 * @see org.eclipse.jface.action.Action#getDisabledImageDescriptor()
	 */
	public ImageDescriptor getDisabledImageDescriptor() {
		return EVCPlugin.getImageDescriptor("icons\\Actions images\\" + iconBundle.getString("printDisabled"));
	}

	/**
	 * @see org.eclipse.jface.action.Action#getText()
	 */
	@Override
	public String getText() {
		return mainBundle.getString("print");
	}

	/**
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {
		// Guards the no-argument constructor case, where no delegate exists.
		if (delegate != null) {
			delegate.dispose();
		}
	}
}
