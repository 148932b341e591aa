/*
 * Extends the base project with activity scenarios, teamwork and a font-style refresh. Opening
 * rewrites the project path stored under the scenarios folder, runs the base open and then checks
 * the project's version. For a 7.2.0 project it gathers each FontStyle from canvas looks, rich
 * text ranges, templates and style-element event actions, and queues a FontStyleRefresher on the
 * SWT display thread. loadScenarios creates the scenarios manager and its delete listener, and
 * closeProject releases both before the base close, so closing expects scenarios to have been
 * loaded.
 */
package com.synezo.evc.vp.model;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener;
import com.synezo.evc.igu.activityscenarios.util.ModifyXMLScenarioFile;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectPropertiesTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.datamanage.EventsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class ScenarioProjectModel extends EVCProjectModel {

    ActivityScenariosManager activityScenarios = null;
    private DeleteActionsListener deleteActionsListener;
    private TeamworkManager teamworkManager;

    public ScenarioProjectModel(String name, String path, EVCProjectManagerModel evcProjectManagerModel) {
        super(name, path, evcProjectManagerModel);
        // Replaces the base file manager, so added fonts go through FontFileManager's
        // copy-and-register step.
        this.fileManager = new FontFileManager(this);
    }

    public void saveScenariosInfo(TranslatorsUtilities translatorsUtilities, boolean replaceOldScenarios)
            throws Exception {
        // Delegates to the manager built in loadScenarios; before that call activityScenarios is
        // null and this throws NullPointerException.
        activityScenarios.saveScenarios(translatorsUtilities, replaceOldScenarios);

    }

    protected void loadScenarios(TranslatorsUtilities utils) {
        // load scenarios
        activityScenarios = new ActivityScenariosManager(this);
        // Kept in a field so closeProject can unregister the same listener instance.
        deleteActionsListener = new DeleteActionsListener(activityScenarios);
        this.addPropertyChangeListener(deleteActionsListener);
        try {
            // Any failure while loading is rethrown unchecked, with the original exception as its
            // cause.
            activityScenarios.loadScenarios(utils);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void closeProject() {
        // The listener, including the static DeleteActionsListener.current, and the scenarios
        // manager are released before the base close runs.
        this.removePropertyChangeListener(deleteActionsListener);
        DeleteActionsListener.current = null;
        deleteActionsListener = null;
        activityScenarios.removeAllListeners();
        activityScenarios = null;
        super.closeProject();
    }

    public void setActivityScenarios(ActivityScenariosManager activityScenarios) {
        this.activityScenarios = activityScenarios;
    }

    /**
     * @return the activityScenarios
     */
    public ActivityScenariosManager getActivityScenarios() {
        return activityScenarios;
    }

    @Override
    public boolean openProject() throws Exception {
        // Runs on the scenarios folder under the project path before the base open.
        ModifyXMLScenarioFile.modifyProjectPath(getPath() + File.separator + "scenarios", getName());
        boolean result = super.openProject();
        // Runs after the base open; whatever it finds, the returned value is the base open's
        // result.
        refreshLegacyFonts();
        return result;
    }

    public void migrateOldScenarios(TranslatorsUtilities translatorUtilities) {
        Version oldVersion = translatorUtilities.getMadeWithVersion();
        Version version5_0_0 = new Version("5.0.0");
        // Only projects made before 5.0.0 are rewritten; for example 4.9.0 compares below 5.0.0
        // and is migrated, while 5.0.0 itself is not.
        if (oldVersion.compareTo(version5_0_0) < 0) {
            ModifyXMLScenarioFile.modifyOldScenarioFiles(getPath() + File.separator + "scenarios");
        }
    }

    public void setTeamworkManager(TeamworkManager teamworkManager) {
        this.teamworkManager = teamworkManager;
    }

    public TeamworkManager getTeamworkManager() {
        return teamworkManager;
    }

    protected void initTeamworkManager() {
        // Builds a fresh manager bound to this project, replacing any set through
        // setTeamworkManager.
        teamworkManager = new TeamworkManager(this);
    }

    /**
     * If we find that a project was made with 7.2.0, schedule a task in the UI thread that refreshes font styles
     */
    protected void refreshLegacyFonts() {
        // Any exception, from loading the properties or from collecting styles, is swallowed so
        // that opening still completes.
        try {
            ProjectPropertiesTranslator translator = new ProjectPropertiesTranslator(this);
            translator.loadProjectProperties();
            // Only a version equal to 7.2.0 triggers the refresh, so 7.1.0 or 7.2.1 are skipped.
            // asyncExec runs the style updates later on the SWT UI thread, not inside this call.
            if (translator.getVersion().compareTo(new Version("7.2.0")) == 0) {
                List allStyles = collectFontStyles();
                Display.getDefault().asyncExec(new FontStyleRefresher(this, allStyles));
            }
        } catch (Exception e) {
            // failures here are ignored, the load continues
        }
    }

    /**
     * Collect all font styles in the current project (canvas objects, templates, event style actions)
     * @return a list of FontStyle objects
     */
    protected List<FontStyle> collectFontStyles() {
        // Styles are collected in order: canvases, then templates, then events. Nothing removes
        // duplicates, so a FontStyle object reached twice appears twice.
        List allStyles = new ArrayList();
        // Canvas objects
        for (AbstractCanvas canvas : getCanvasObjects()) {
            for (GraphicalLook look : canvas.getGraphicalLookList()) {
                // A null FontStyle is skipped, but each look is expected to return a LookNFeel.
                FontStyle entryStyle = look.getLookNFeel().getFontStyle();
                if (entryStyle != null) {
                    allStyles.add(entryStyle);
                }
                // Special case in the canvas, RichText text ranges
                if (look instanceof RichText) {
                    // Rich text adds the style of each of its ranges as well as its own.
                    for (TextRange range : ((RichText) look).getRanges()) {
                        FontStyle rangeStyle = range.getLookNFeel().getFontStyle();
                        if (rangeStyle != null) {
                            allStyles.add(rangeStyle);
                        }
                    }
                }
            }
        }

        // Templates
        for (TemplateAction template : getTemplates()) {
            // Template look-and-feels come back as a raw collection and are cast per element.
            for (LookNFeel entry : (Collection<LookNFeel>) template.getTemplate().getLookNFeels()) {
                FontStyle entryStyle = entry.getFontStyle();
                if (entryStyle != null) {
                    allStyles.add(entryStyle);
                }
            }
        }

        // Styles inside events
        for (EventAction eventAction : EventsUtils.getEventActionsFromEvents(EventsUtils
                .getAllEvents(this))) {
            // Both checks must hold before the cast, so an action typed STYLE_ELEMENT that is not
            // a StyleElementActionEvent is skipped.
            if (eventAction.getType() == EventActionType.STYLE_ELEMENT
                    && eventAction instanceof StyleElementActionEvent) {
                FontStyle actionStyle = ((StyleElementActionEvent) eventAction).getLookNFeel().getFontStyle();
                if (actionStyle != null) {
                    allStyles.add(actionStyle);
                }
            }
        }
        return allStyles;
    }
}
