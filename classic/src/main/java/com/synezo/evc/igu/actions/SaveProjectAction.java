/*
 * Saves the current scenario project for the workbench. run either delegates to
 * SaveAsProjectAction or exports in place with ExportEvcProjectOperation wrapped in an
 * AuxiliarSaveRunnable. It delegates when the project has no path, when the user picks save-as for
 * an old-format file, or when result is -2 or -3 after the export. The in-place export runs under
 * the supplied monitor, or under a ShellDialog when none was given. The outcome is kept in saved
 * and read through isSaved, and runWithEvent pauses the autosave job around the whole save. The
 * static refreshLookAndFeel walks the project's item looks and style-action events to recompute
 * font heights, category sizes and placeholder images.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * Class for implement Save command.
 * 
 */
public class SaveProjectAction extends Action implements IWorkbenchAction {

	public static final String ID = "com.synezo.evc.igu.actions.saveProject";
	/**
	 * Parent shell for the dialogs and window for the delegated SaveAsProjectAction.
	 */
	IWorkbenchWindow window;
	/**
	 * Exposed to other classes in the package through getGeneralBundle.
	 */
	private final ResourceBundle generalBundle = ResourceBundle.getBundle(
			"locale.GeneralMessages", SXDLocale.getCurrent());
	private final ResourceBundle mainWindowBundle = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Reset at the start of each run; true only after an in-place save or a successful save-as.
	 */
	private boolean saved = false;

	/**
	 * Read by run after the export runnable finishes; -2 and -3 trigger the save-as fallback.
	 */
	protected int result;

	/**
	 * When null, run shows its own ShellDialog for the export; otherwise the export runs directly
	 * on this monitor.
	 */
	IProgressMonitor monitor;

	/**
	 * Creates the save action.
	 * 
	 * @param window
	 *            the workbench window
	 * @param monitorParent
	 *            progress monitor to use, or null to show a progress dialog
	 */
	public SaveProjectAction(IWorkbenchWindow window,
			IProgressMonitor monitorParent) {
		this.window = window;
		// In white theme mode the two files are assigned the other way round: the normal image
		// uses save_disabled.png and the disabled image uses save.png.
		if (EVCPlugin.getDefault().getPreferenceStore()
				.getBoolean("enableWhiteThemeMode")) {
			setDisabledImageDescriptor(EVCPlugin
					.getImageDescriptor(new StringBuilder()
							.append(ThemeResources.toolbarDir)
							.append(File.separator).append("commons")
							.append(File.separator).append("save.png")
							.toString()));
			setImageDescriptor(EVCPlugin.getImageDescriptor(new StringBuilder()
					.append(ThemeResources.toolbarDir).append(File.separator)
					.append("commons").append(File.separator)
					.append("save_disabled.png").toString()));
		} else {
			setImageDescriptor(EVCPlugin.getImageDescriptor(new StringBuilder()
					.append(ThemeResources.toolbarDir).append(File.separator)
					.append("commons").append(File.separator).append("save.png")
					.toString()));
			setDisabledImageDescriptor(EVCPlugin
					.getImageDescriptor(new StringBuilder()
							.append(ThemeResources.toolbarDir)
							.append(File.separator).append("commons")
							.append(File.separator).append("save_disabled.png")
							.toString()));
		}
		setText(mainWindowBundle.getString("saveProject"));
		setToolTipText(mainWindowBundle.getString("saveProjectToolTip"));
		setId(ID);
		// Links the action to the command id so key bindings for that command reach it.
		setActionDefinitionId("com.synezo.evc.igu.actions.saveProject.command");
		monitor = monitorParent;

	}

	public SaveProjectAction(IWorkbenchWindow window) {
		this(window, null);
	}

	/**
	 * Pauses the {@link AutosaveJob} before running and restarts after running.
	 */
	@Override
	public void runWithEvent(Event event) {
		// Autosave is paused while super.runWithEvent calls run, and resumed afterwards.
		AutosaveJob.getInstance().setPaused(true);
		super.runWithEvent(event);
		AutosaveJob.getInstance().setPaused(false);
	}

	/**
	 * Callback for this action.
	 * 
	 */
	public void run() {
		saved = false;
		// The current project must be a ScenarioProjectModel, or the cast throws.
		ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel
				.getEvcProjectManagerModel().getCurrentProject();
		String pathPrototype = project.getPathFile();
		// if existing path, save, else saveAs.
		if (pathPrototype == null) {
			SaveAsProjectAction saveAsProjectAction = new SaveAsProjectAction(
					window);
			saveAsProjectAction.run();
			saved = saveAsProjectAction.isSaved();
		} else {
			// Only old-format files outside teamwork get this dialog. A return of 0 overwrites, 1
			// switches to save-as, and any other value cancels with saved left false.
			if (project.isOldFileVersion()
					&& !project.getTeamworkManager().isEnabled()) {
				int saveReturn = new DiscardChangesDialog(this, window.getShell(),
						Messages2.getMessage("SaveProject.0"),
						DialogType.WARNING, Messages2
								.getMessage("SaveProject.1"), new String[] {
								Messages2.getMessage("SaveProject.2"),
								Messages2.getMessage("SaveProject.3"),
								Messages2.getMessage("SaveProject.4") },
						2, 0).openDialog();
				if (saveReturn == 1) {
					// save as
					SaveAsProjectAction saveAsProjectAction1 = new SaveAsProjectAction(
							window);
					saveAsProjectAction1.run();
					saved = saveAsProjectAction1.isSaved();
					// Returning here skips setOldFileVersion, so the flag is cleared only by an
					// in-place save.
					return;
				} else if (saveReturn != 0) // cancel
					return;
				// overwrite
			}
			ExportEvcProjectOperation exportOperation = new ExportEvcProjectOperation(
					project);
			// Generated images are included only when teamwork is disabled.
			boolean exportData = checkExportRequired();
			exportOperation.setIncludeGeneratedImages(exportData);
			GefUtilities.prototyperLogger.info("Save: " + pathPrototype);
			try {
				AuxiliarSaveRunnable as = new AuxiliarSaveRunnable(this,
						project, exportOperation, pathPrototype);
				if (monitor == null) {
					// Display a progress bar for long time exports.
					new ShellDialog(window.getShell()).run(false, false, as);
				} else {
					as.run(monitor);
				}
			} catch (Exception e) {
				// A failed export is logged and the action re-enabled; saved stays false and the
				// old-version flag is kept.
				GefUtilities.prototyperLogger.error(this, e);
				setEnabled(true);
				return;
			}
			// For these two results the save falls back to save-as, and the action is re-enabled
			// only if that also fails.
			if ((result == -2) || (result == -3)) {
				SaveAsProjectAction saveAsProjectAction = new SaveAsProjectAction(
						window);
				saveAsProjectAction.run();
				saved = saveAsProjectAction.isSaved();
				if (!saved)
					setEnabled(true);
				return;
			}
			// Clearing the flag keeps the overwrite dialog from appearing on the next save.
			project.setOldFileVersion(false);
			saved = true;
		}
	}

	/**
	 * Reads the current project again, so it reflects the project at call time; true when teamwork
	 * is disabled.
	 */
	private boolean checkExportRequired() {
		ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel
				.getEvcProjectManagerModel().getCurrentProject();
		return !project.getTeamworkManager().isEnabled();
	}

	public void dispose() {

	}

	public boolean isSaved() {
		return saved;
	}

	/**
	 * Process all the elements updating the font sizes with the new proportions
	 * and generating the images again.
	 * 
	 * @param evcmodel
	 *            the project to process
	 */
	public static void refreshLookAndFeel(EVCProjectModel evcmodel) {
		// Items are keyed by their LookNFeel, so items sharing a look are processed once, for the
		// last one put in the map. The image counter is reset before any cross images are
		// generated.
		Map<LookNFeel, GraphicalLook> lookMap = getLookMap(evcmodel);
		FigureStyleUtil.resetImageCounter();
		for (LookNFeel look : lookMap.keySet()) {
			GraphicalLook graphicalItem = lookMap.get(look);
			FigureStyleUtil.updateFontHeight(look.getFontStyle(), look
					.getTextStyle());
			if (graphicalItem instanceof CategoryItem) {
				FigureStyleUtil.updateItemsSumSize((CategoryItem) graphicalItem,
						look);
			}
			// Only image contents with no image get a generated cross image.
			if ((graphicalItem instanceof ImageContent)
					&& (((ImageContent) graphicalItem).getEVCImage() == null)) {
				FigureStyleUtil.generateCrossImage(
						(ImageContent) graphicalItem, evcmodel);
			}
		}
		// For each style event, the last TextStyle and the last FontStyle in its style list are
		// used; either is passed as null when absent.
		List<StyleElementActionEvent> styleEvents = getStyleElementEvents(evcmodel);
		for (StyleElementActionEvent styleElementActionEvent : styleEvents) {
			FontStyle fontStyle = null;
			TextStyle textStyle = null;
			for (CssStyle style : (List<CssStyle>) (List) styleElementActionEvent.getEventStyles()) {
				if (style instanceof TextStyle)
					textStyle = (TextStyle) style;
				else if (style instanceof FontStyle)
					fontStyle = (FontStyle) style;
			}
			FigureStyleUtil.updateFontHeight(fontStyle, textStyle);
			LookNFeel look = styleElementActionEvent.getLookNFeel();
			if (styleElementActionEvent.getItem() instanceof CategoryItem) {
				FigureStyleUtil.updateItemsSumSize(
						(CategoryItem) styleElementActionEvent.getItem(), look);
			}
		}
	}

	private static Map<LookNFeel, GraphicalLook> getLookMap(
			EVCProjectModel evcmodel) {
		Map<LookNFeel, GraphicalLook> lookMap = new HashMap<LookNFeel, GraphicalLook>();
		lookMap.putAll(getLookMapFromItems(evcmodel));

		return lookMap;
	}

	private static Map<LookNFeel, GraphicalLook> getLookMapFromItems(
			EVCProjectModel evcmodel) {
		Map<LookNFeel, GraphicalLook> lookMap = new HashMap<LookNFeel, GraphicalLook>();
		// Every project item is treated as a GraphicalLook through a raw cast, so an item of
		// another type fails here with a ClassCastException.
		List<GraphicalLook> items = (List<GraphicalLook>) (List) Utils.getProjectIItems(evcmodel);
		for (GraphicalLook item : items) {
			lookMap.put(item.getLookNFeel(), item);
		}
		return lookMap;
	}

	private static List<StyleElementActionEvent> getStyleElementEvents(
			EVCProjectModel evcmodel) {
		List<StyleElementActionEvent> styleElementEvents = new ArrayList<StyleElementActionEvent>();
		// Scans every event's actions and keeps only StyleElementActionEvent instances, in event
		// and action order.
		Iterator eventsIterator = EventsUtils.getEventsFromProject(evcmodel).iterator();
		while (eventsIterator.hasNext()) {
			com.synezo.evc.model.events.Event event = (com.synezo.evc.model.events.Event) eventsIterator.next();
			for (EventAction evcAction : (Vector<EventAction>) (Vector) event.getEventActions()) {
				if (evcAction instanceof StyleElementActionEvent)
					styleElementEvents.add((StyleElementActionEvent) evcAction);
			}
		}
		return styleElementEvents;
	}

	/**
	 * Package-level accessors give classes in this package the bundle and export check of a given
	 * action.
	 */
	static ResourceBundle getGeneralBundle(SaveProjectAction action) {
		return action.generalBundle;
	}

	static boolean isExportRequired(SaveProjectAction action) {
		return action.checkExportRequired();
	}
}
