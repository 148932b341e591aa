/*
 * Finds which fonts used by the open project are unavailable on this machine, stores them as the
 * project's font faces, and fires marker refreshes on elements whose font may have changed state.
 * run gathers candidates through collectFonts, tests each with JIMFontHelper, then calls
 * refreshMarkers with the previously stored and the new missing lists. In canvas scope the
 * candidates come from canvas elements, style-change events and screen templates, and the
 * fontsByUsage map filled there drives refreshMarkers. Otherwise they come from FontRegistry and
 * the project's font files, and FontRegistry is refreshed afterwards.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.site.translator.FontRegistry;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckMissingFontsAction extends Action {

    //List of the fonts that are not available on the machine
    private List<FontFace> missingFonts = new ArrayList<>();
    //List of elements depending on a font (to be able to refresh their marker)
    private HashMap<FontFace, List<ModelElement>> fontsByUsage = new HashMap<>();
    //Project to refresh font availability
    private EVCProjectModel project;
    //Whether the check scans the elements of the project canvases
    private boolean canvasScope;

    /**
     * Defaults to registry scope, where candidates come from FontRegistry and the project's font
     * files.
     */
    public CheckMissingFontsAction() {
        this(false);
    }

    public CheckMissingFontsAction(boolean canvasScope){
        this.canvasScope = canvasScope;
    }

    @Override
    public ActionStatus run(){

        // Read at run time rather than at construction, so the check targets the project open when
        // run is called; collectFonts relies on this field being set first.
        this.project = Application.instance.getEditorManager().getProject();

        // Captured before setFontFaces below, so refreshMarkers can compare the faces stored by an
        // earlier check with the newly missing ones.
        List<FontFace> knownFonts = project.getStorage().getFontFaces();

        //Manage usages
        for (FontFace font: collectFonts()){
            //Check availability at system
            boolean isMissing = JIMFontHelper.getInstance().isUnavailable(font);

            // collectFonts returns each face once, so a single run adds each missing face to the
            // list at most once.
            if (isMissing){
                missingFonts.add(font);
            }
        }

        //Store the missing fonts in the project font registry
        project.getStorage().setFontFaces(missingFonts);
        // Markers are refreshed only after the new missing list is stored, and before the usage
        // map is cleared, since refreshMarkers reads fontsByUsage.
        refreshMarkers(knownFonts, missingFonts);

        //Clear for fresh canvas-based start
        if (canvasScope) {
            // Clearing after the refresh makes the next canvas-scope run rebuild the usage map
            // from scratch. In registry scope the map is never filled, so refreshMarkers finds no
            // elements to notify there.
            fontsByUsage.clear();
        }
        //Complete refresh
        else{
            FontRegistry.refresh();
        }

        //Check problem conditions
        boolean thereIsProblem = missingFonts.size() > 0;
        // WARNING needs both at least one missing font and the SHOW_MISSING_FONTS_WARNING
        // preference set to true; for example, two missing fonts with the preference off still
        // give SUCCESS.
        return thereIsProblem && Preferences2.get(Boolean.class, PreferenceKeyType.SHOW_MISSING_FONTS_WARNING) ? ActionStatus.WARNING : ActionStatus.SUCCESS;
    }

    /**
     * Returns a duplicate-free list of faces in first-seen order, using FontFace equality through
     * contains. In canvas scope it also records in fontsByUsage which elements use each face.
     */
    protected List<FontFace> collectFonts() {

        List<FontFace> result = new ArrayList<>();

        if (canvasScope) {
            for (AbstractCanvas canvas : project.getCanvases()) {

                //Collect elements that use font styles
                List<ModelElement> elements = new ArrayList<>(ElementUtils.collectElements(canvas, false));

                for (ModelElement element : elements) {

                    // Every collected element is cast to AbstractStyledComponent, so
                    // collectElements must yield only styled components. Elements without a style
                    // or without a font style are skipped.
                    if (((AbstractStyledComponent) element).getStyle() != null && ((AbstractStyledComponent) element).getStyle().getFontStyle() != null) {
                        FontFace fontFace = ((AbstractStyledComponent) element).getStyle().getFontStyle().getFontFace();
                        // Groups elements by face: the first element using a face creates its
                        // list. For example, two labels sharing one face give one map entry
                        // holding both and one entry in the result.
                        List<ModelElement> elementsWithFont = fontsByUsage.get(fontFace);

                        if (elementsWithFont == null) {
                            elementsWithFont = new ArrayList<>();
                            fontsByUsage.put(fontFace, elementsWithFont);
                        }

                        elementsWithFont.add(element);

                        if (!result.contains(fontFace)) {
                            result.add(fontFace);
                        }
                    }
                }

                //Collect events that use styles
                for (EventAction event : ModelDataUtils.getCanvasActions(canvas, false)) {

                    // Only ChangeStyleCase events contribute, through their merged style. Their
                    // faces join the result but not fontsByUsage, so no element markers are tied
                    // to them.
                    if (event instanceof ChangeStyleCase){
                        ElementLookAndFeel eventSource = ((ChangeStyleCase) event).createMergedStyle();

                        if (eventSource != null && eventSource.getFontStyle() != null && !result.contains(eventSource.getFontStyle().getFontFace())) {
                            result.add(eventSource.getFontStyle().getFontFace());
                        }
                    }
                }

                //Also check the style sources of the canvas frame
                if (canvas instanceof ScreenAction) {

                    // Null template items are skipped. As with events, these faces are added to
                    // the result without any element usage record.
                    for (ElementLookAndFeel source : ((ScreenAction) canvas).getTemplate2().getTemplate().getItems()) {
                        if (source != null && source.getFontStyle() != null && !result.contains(source.getFontStyle().getFontFace())) {
                            result.add(source.getFontStyle().getFontFace());
                        }
                    }
                }
            }
        }
        else {
            //Fonts known by the translator
            for (FontFace fontFace : FontRegistry.getFontFaces()) {
                // Registry scope lists the translator's faces first, then any project font-file
                // keys not already present.
                if (!result.contains(fontFace)) {
                    result.add(fontFace);
                }
            }

            //Complete custom font list
            for (ProjectFontFace keyFontFace : project.getStorage().getFontFiles().keySet()) {
                if (!result.contains(keyFontFace)) {
                    result.add(keyFontFace);
                }
            }
        }

        return result;
    }

    /**
     * Fires "_refreshMarker", with null old and new values, on every element using a face missing
     * now, and on every element using a face that was missing before but no longer is. For
     * example, previous [A, B] and current [B, C] notify the elements of B and C in the first loop
     * and those of A in the second. B's elements are notified only once.
     */
    protected void refreshMarkers(List<FontFace> previouslyMissing, List<FontFace> currentlyMissing) {

        //Show warning in new missing fonts
        for (FontFace missing : currentlyMissing) {

            List<ModelElement> elements = fontsByUsage.get(missing);

            if (elements != null) {
                for (ModelElement element : elements) {
                    element.firePropertyChange("_refreshMarker", null, null);
                }
            }
        }

        //Hide warning in fonts not anymore missing
        if (previouslyMissing != null) {
            for (FontFace known : previouslyMissing) {

                if (!currentlyMissing.contains(known)) {
                    List<ModelElement> elements = fontsByUsage.get(known);

                    if (elements != null) {
                        for (ModelElement element : elements) {
                            element.firePropertyChange("_refreshMarker", null, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        // Returns null, so this check supplies no metric name.
        return null;
    }
}
