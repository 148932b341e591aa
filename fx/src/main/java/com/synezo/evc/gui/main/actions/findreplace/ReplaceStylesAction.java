/*
 * Drives a find-and-replace dialog for styles: font family, font size and several color
 * properties. The dialog calls getStatus with a process id. getStatus first compares the dialog
 * parameters with the cached criteria, then caches them and dispatches to find, replace,
 * replace-and-find or replace-all. Finding builds a list of StyleContainer results over the
 * current canvas or the whole prototype, then steps through it with a wrapping index and selects
 * each hit in the editor. Replacing packs the cached criteria into parameters for a
 * ReplaceStyleOperation run on the command stack, then trims or rebuilds the result list, and
 * getParams reports the message, count and list back to the dialog.
 */
package com.synezo.evc.gui.main.actions.findreplace;

import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.utils.ColorUtils;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import static com.synezo.evc.operations.ParameterKeyType.*;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.dialogs.findreplace.AbstractReplaceDialogPane;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.ProcessDialogOperationWrapper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ActionTextTarget;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ActionElementSm;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.findreplace.ReplaceStyleOperation;
import com.synezo.evc.operations.findreplace.StylePropertySelection;
import com.synezo.evc.operations.findreplace.StyleMatcher;
import com.synezo.evc.operations.findreplace.StyleContainer;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.PropertyComparator;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * State in the fields persists between dialog calls, so the result list and the index carry over
 * from one click to the next.
 */
public class ReplaceStylesAction extends ParameterizedAction implements CanvasSearchHelper {
    /**
     * Current hits in search order; a single replace removes one entry, and a replace-all rebuilds
     * the list.
     */
    private List<StyleContainer> results = new ArrayList<>();
    /**
     * Position of the selected hit in results; -1 means none is selected yet, so the first
     * selectNext lands on 0.
     */
    private int currentIndex = -1;
    /**
     * Text shown in the dialog, set by updateMessage after each search and after each successful
     * single replace.
     */
    private String resultMessage = new String();
    /**
     * Assigned in this class only by getParams; findMatches reads it for templates and custom
     * components.
     */
    EVCProjectModel project;

    /**
     * Criteria from the last getStatus call; only the pair for the selected property is refreshed,
     * and isSelectionChanged compares the new parameters against these.
     */
    private FontFace oldFontFace;
    private FontFace newFontFace;
    private String oldSize;
    private String newSize;
    private Paint oldColor;
    private Paint newColor;

    /**
     * Library style widgets resolved from the reference uuids; null when no uuid is given or no
     * library holds it.
     */
    private StyledWidget oldRef;
    private StyledWidget newRef;

    private boolean searchInPrototype;
    /**
     * Computed at the start of each getStatus; when true, selectNext searches again instead of
     * stepping through the old results.
     */
    private boolean selectionChanged;
    /**
     * Reported to the dialog through getParams; set to true only after a plain replace, so every
     * other process id leaves it false.
     */
    private boolean disableButtons;

    /**
     * Defaults to font family until the first getStatus reads the dialog's choice.
     */
    private StylePropertySelection stylePropertySelection = StylePropertySelection.FONT_FAMILY;

    // Whether the current search criteria differ from those of the previous search
    private boolean isSelectionChanged(){
        // A different search scope counts as a change whatever the property values are.
        if (searchInPrototype != (Boolean) params.get(SEARCH_IN_PROTOTYPE.name())){
            return true;
        }
        // When the property kind differs from the cached one, this block is skipped and the method
        // reports a change; otherwise only the old/new pair for that kind is compared.
        if (stylePropertySelection.equals(params.get(StylePropertySelection.class, STYLE_PROPERTY.name()))){
            if (stylePropertySelection == StylePropertySelection.FONT_FAMILY){
                // Values are compared with ==, by identity, so an equal but separate object from
                // the dialog counts as a change and triggers a new search.
                if (oldFontFace == params.get(FontFace.class, OLD_FONT_STYLE.name()) &&
                        newFontFace == params.get(FontFace.class, NEW_FONT_STYLE.name())){
                    return false;
                }else {
                    return true;
                }
            }else if (stylePropertySelection == StylePropertySelection.FONT_SIZE){
                if (oldSize == params.get(String.class, OLD_SIZE.name()) &&
                        newSize == params.get(String.class, NEW_SIZE.name())){
                    return false;
                }else {
                    return true;
                }
            }else {
                // The final branch covers every other kind, the color kinds among them, and
                // compares only the paints; the library references are not part of the check.
                if (oldColor == params.get(Paint.class, OLD_COLOR.name()) &&
                        newColor == params.get(Paint.class, NEW_COLOR.name())){
                    return false;
                }else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Returns a ProcessDialogOperationWrapper around this action; createWrapper delegates here.
     */
    protected ProcessDialogOperationWrapper createReplaceWrapper(){
        return new ProcessDialogOperationWrapper(this);
    }

    /**
     * The work happens in getStatus, driven by the dialog's process id; run only reports OK.
     */
    @Override
    public ActionStatus run() {
        return ActionStatus.OK;
    }

    @Override
    public ActionStatus getStatus(ProcessDialogOperationWrapper.ProcessIdHolder processId) {
        // Must run before the fields below are overwritten, since it compares the previous
        // criteria with the new parameters.
        selectionChanged = isSelectionChanged();
        searchInPrototype = (Boolean) params.get(SEARCH_IN_PROTOTYPE.name());

        stylePropertySelection = params.get(StylePropertySelection.class, STYLE_PROPERTY.name());

        // Only the values for the chosen property are read; the others keep whatever an earlier
        // call stored.
        if (stylePropertySelection == StylePropertySelection.FONT_FAMILY){
            oldFontFace = params.get(FontFace.class, OLD_FONT_STYLE.name());
            newFontFace = params.get(FontFace.class, NEW_FONT_STYLE.name());

        }else if (stylePropertySelection == StylePropertySelection.FONT_SIZE){
            oldSize = params.get(String.class, OLD_SIZE.name());
            newSize = params.get(String.class, NEW_SIZE.name());

        }else {
            // Any kind other than font family or size reads the paints and also resolves both
            // library references.
            oldColor = params.get(Paint.class, OLD_COLOR.name());
            newColor = params.get(Paint.class, NEW_COLOR.name());
            // The references are the uuids of library style widgets of the open project's libraries.
            oldRef = findLibraryStyle(params.get(String.class, OLD_REF.name()));
            newRef = findLibraryStyle(params.get(String.class, NEW_REF.name()));
        }

        // Reset on every call so the buttons stay enabled unless this call is a plain replace.
        disableButtons = false;
        // The process id is cast to the dialog's ReplaceProcessEnum; a value outside the four
        // cases does nothing but report OK.
        switch ((AbstractReplaceDialogPane.ReplaceProcessEnum) processId) {
            case FIND:
                selectNext();
                break;
            case REPLACE_FIND:
                replaceAndFindNext();
                break;
            case REPLACE:
                replaceCurrent();
                // A replace without a following find leaves the current hit removed and none newly
                // selected; this flag goes to the dialog through getParams.
                disableButtons = true;
                break;
            case REPLACE_ALL:
                replaceAll();
                break;
            default:
                break;
        }
        return ActionStatus.OK;
    }

    @Override
    public OperationParameters getParams() {
        // Refreshes the project from the editor manager on every call; findMatches relies on this
        // field.
        project = Application.instance.getEditorManager().getProject();
        OperationParameters parameters = new OperationParameters();
        parameters.put(SEARCH_RESULTS_STRING.name(), resultMessage);
        parameters.put(LIST_SIZE.name(), results.size());
        parameters.put(SEARCH_RESULTS_LIST.name(), results);
        parameters.put(DISABLE_BUTTONS.name(), disableButtons);
        // Tells the dialog whether the current editor shows a canvas at all.
        parameters.put(HAS_CANVAS.name(), Application.instance.getEditorManager().getCurrentEditor() instanceof AbstractViewerEditor);
        return parameters;
    }

    private ActionStatus selectNext() {
        // A changed search rebuilds the list and resets the index, so stepping starts again from
        // the first hit.
        if (selectionChanged){
            results = findMatches(stylePropertySelection, searchInPrototype);
            currentIndex = -1;
        }
        if (results.size() > 0) {
            // Pre-increment, then wrap. With 3 hits and index 2, the index becomes 3 % 3 = 0, back
            // to the first hit.
            currentIndex = ++currentIndex % results.size();
            StyleContainer result = results.get(currentIndex);
            ModelElement model = result.getRoot();
            // The root model of the hit is selected both in the editor manager and in the active
            // viewer's selection model.
            Application.instance.getEditorManager().selectItem(model);
            EditorContext.getInstance().getActiveViewer().getAdapter(ElementSelectionModel.class).setSelected(model);
            // For event-based hits the events palette of the current editor is also shown.
            if (result.isEventBased()){
                Editor editor = Application.instance.getEditorManager().getCurrentEditor();
                editor.getPalettes().showPalette(PalettesEnum.EVENTS, editor);
            }
        }
        return ActionStatus.OK;
    }

    private ActionStatus replaceCurrent() {
        // With no results this returns null, which replaceAndFindNext treats as not OK, so it does
        // not step on.
        if (!results.isEmpty()) {
            // The operation runs against the current project and the shared edit domain, and it is
            // executed through the application's command stack inside a CompoundCommand.
            ReplaceStyleOperation replaceStylesOperation = new ReplaceStyleOperation(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            replaceStylesOperation.setEditDomain(EditorContext.getDomain());

            List<StyleContainer> collect = new ArrayList<>();
            // Only the selected hit is replaced; the index comes from the last selectNext.
            collect.add(results.get(currentIndex));
            replaceStylesOperation.mergeSettings(buildParameters(collect));

            ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(replaceStylesOperation));
            if (status.matches(ActionStatus.OK)) {
                // The hit is dropped and the index moved back one so that the next selectNext,
                // which increments first, lands on the entry that slid into this slot. Example:
                // hits [a, b, c] at index 1; replacing b gives [a, c] with index 0, and the next
                // step selects c.
                results.remove(currentIndex);
                --currentIndex;
                updateMessage(results);
            }

            return status;
        }
        return null;
    }

    private ActionStatus replaceAll() {
        if (!results.isEmpty()) {
            ReplaceStyleOperation replaceStylesOperation = new ReplaceStyleOperation(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            replaceStylesOperation.setEditDomain(EditorContext.getDomain());
            // All current hits go into one operation, so the whole change is executed as one
            // CompoundCommand.
            replaceStylesOperation.mergeSettings(buildParameters(results));
            ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(replaceStylesOperation));
            // On success the search runs again with the same criteria, which refreshes both the
            // list and the message; on any other status the old list stays.
            if (status == ActionStatus.OK) {
                results = findMatches(stylePropertySelection, searchInPrototype);
                return ActionStatus.OK;
            } else {
                return status;
            }
        }
        return ActionStatus.OK;
    }

    /**
     * Packs the target containers and the cached criteria for the chosen property into parameters
     * that are merged into the replace operation.
     */
    private OperationParameters buildParameters(List<StyleContainer> collect){
        OperationParameters parameters = new OperationParameters();
        parameters.put(SELECTION_TO_REPLACE.name(), collect);
        parameters.put(STYLE_PROPERTY.name(), stylePropertySelection );

        if (stylePropertySelection == StylePropertySelection.FONT_FAMILY){
            parameters.put(OLD_FONT_STYLE.name(), oldFontFace);
            parameters.put(NEW_FONT_STYLE.name(), newFontFace);

        }else if (stylePropertySelection == StylePropertySelection.FONT_SIZE){
            // Sizes arrive from the dialog as text; Float.valueOf throws NumberFormatException for
            // text that is not a number.
            float newSizeEVC = Float.valueOf(newSize).floatValue();
            float oldSizeEVC = Float.valueOf(oldSize).floatValue();

            // Both sizes go through ThreadUtils.toDataSize, the same conversion filterMatches
            // applies to the old size when searching, so found and replaced sizes use the same
            // units.
            float newSizeData = ThreadUtils.toDataSize(newSizeEVC);
            float oldSizeData = ThreadUtils.toDataSize(oldSizeEVC);

            parameters.put(OLD_SIZE.name(), oldSizeData);
            parameters.put(NEW_SIZE.name(), newSizeData);

        }else {
            // A JavaFX Color becomes an EVCColor; any other Paint is turned into a gradient value
            // by ColorUtils.
            if (oldColor instanceof Color){
                parameters.put(OLD_COLOR.name(), FxStyleUtils.toEVCColor((Color) oldColor));
            }else {
                parameters.put(OLD_COLOR.name(), ColorUtils.toGradient(oldColor));
            }
            // The library reference goes along with each color and is null when the dialog named
            // none.
            parameters.put(OLD_REF.name(), oldRef);

            if (newColor instanceof Color){
                parameters.put(NEW_COLOR.name(), FxStyleUtils.toEVCColor((Color) newColor));
            }else {
                parameters.put(NEW_COLOR.name(), ColorUtils.toGradient(newColor));
            }
            parameters.put(NEW_REF.name(), newRef);
        }

        return parameters;
    }

    /**
     * Steps to the next hit only when the replace reported OK; a failed replace or one with no
     * results selects nothing new.
     */
    private ActionStatus replaceAndFindNext() {
        ActionStatus replaceStatus = replaceCurrent();
        if (replaceStatus == ActionStatus.OK) {
            return selectNext();
        } else {
            return replaceStatus;
        }
    }

    /**
     * Gathers candidate elements in a fixed order, drops hidden components and keeps those whose
     * style matches; the order of the returned list is the order in which selectNext visits the
     * hits.
     */
    protected List<StyleContainer> findMatches(StylePropertySelection stylePropertySelection, boolean searchInPrototype) {
        List<ModelElement> elements = new ArrayList<>();

        // Prototype scope covers the screens and scenarios, then templates, custom components and
        // tracked widgets as far as the perspective allows.
        if (searchInPrototype) {
            AbstractCanvas currentCanvas = getCurrentCanvas();
            List<ScreenAction> screen2s = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreens();
            // The current canvas is moved to the front of its list so that its hits come first.
            if (screen2s.contains(currentCanvas)) {
                screen2s.remove(currentCanvas);
                screen2s.add(0, (ScreenAction) currentCanvas);
            }

            List<Scenario> scenarios = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarios();
            if (scenarios.contains(currentCanvas)) {
                scenarios.remove(currentCanvas);
                scenarios.add(0, (Scenario) currentCanvas);
            }

            // The list matching the current canvas kind is collected first, so a scenario canvas
            // puts the scenarios before the screens.
            if (currentCanvas instanceof Scenario) {
                collectItems(elements, scenarios, false);
                collectItems(elements, screen2s, true);
            } else {
                collectItems(elements, screen2s, true);
                collectItems(elements, scenarios, false);
            }

            // Uses the project field set by getParams; templates are sorted by the nameToLowerCase
            // property, and each one is added followed by its descendants.
            if (Application.instance.getPerspective().hasTemplates()) {
                List<TemplateAction> frames = project.getTemplates();
                PropertyComparator comparator = new PropertyComparator();
                comparator.setClassName(TemplateAction.class.getName());
                comparator.setPropertyName("nameToLowerCase");
                Collections.sort(frames, comparator);
                for (TemplateAction frame : frames) {
                    elements.add(frame);
                    elements.addAll(ElementUtils.collectElements(frame, false));
                }
            }

            // Custom components are ordered the same way as templates and added with their
            // descendants.
            if (Application.instance.getPerspective().hasMasters()) {
                List<CustomComponent> customComponents = project.getCustomComponents();
                PropertyComparator comparator = new PropertyComparator();
                comparator.setClassName(CustomComponent.class.getName());
                comparator.setPropertyName("nameToLowerCase");
                Collections.sort(customComponents, comparator);
                for (CustomComponent customComponent : customComponents) {
                    elements.add(customComponent);
                    elements.addAll(ElementUtils.collectElements(customComponent, false));
                }
            }

            if (Application.instance.getPerspective().hasWidgets()) {
                // Each tracked widget is cast to ModelElement and added with its descendants.
                for (ActionComponent source : Application.instance.getEditorSources().getTrackedWidgets()) {
                    elements.add((ModelElement) source);
                    elements.addAll(ElementUtils.collectElements((ModelElement) source, false));
                }
            }
        } else {
            // Canvas scope covers the current canvas and its descendants; without a canvas the
            // list stays empty, and the message reports no matches.
            AbstractCanvas currentCanvas = getCurrentCanvas();
            if (currentCanvas != null) {
                elements.add(currentCanvas);
                elements.addAll(ElementUtils.collectElements(currentCanvas, false));
            }
        }

        // Drops components flagged hidden; elements that are not ActionComponents always pass.
        List<ModelElement> siteElements = elements.stream()
                .filter(element -> !(element instanceof ActionComponent && ((ActionComponent) element).isHidden()))
                .collect(Collectors.toList());

        List<StyleContainer> filteredItems = filterMatches(stylePropertySelection, siteElements);

        // The message is refreshed on every search, including the one that replaceAll runs.
        updateMessage(filteredItems);

        return filteredItems;
    }

    /**
     * For each element it builds the containers to test, the element itself and its
     * ChangeStyleCase events, then applies the checks for the chosen property. Each hit becomes
     * one entry, and rich text ranges are tested on their own when the whole container does not
     * match.
     */
    protected List<StyleContainer> filterMatches(StylePropertySelection stylePropertySelection, List<ModelElement> itemsToSearch) {
        List<StyleContainer> result = new ArrayList<>();
        for (ModelElement siteElement : itemsToSearch) {
            List<StyleContainer> elements = new ArrayList<>();

            // These element types are not matched themselves, only through their events
            boolean flag = true;
            if ((Object) siteElement instanceof ActionTextTarget) {
                flag = false;
            }else if (siteElement instanceof ActionElementSm) {
                flag = false;
            }else if (siteElement instanceof GroupContainer){
                flag = false;
            }

            if (flag){
                elements.add(new StyleContainer(siteElement));
            }

            // When the search options include events, each ChangeStyleCase among the element's
            // event actions becomes a separate result.
            if (siteElement.getEvents() != null && siteElement.getEvents().hasEvents() && Application.instance.getPerspective().hasEvents()){
                Vector<EventAction> eventVector = siteElement.getEvents().getEvents();
                for (EventAction eventAction : eventVector) {
                    if ((Object) eventAction instanceof ChangeStyleCase){
                        ChangeStyleCase eventSubscriber = (ChangeStyleCase) (Object) eventAction;
                        elements.add(new StyleContainer(eventSubscriber));
                    }
                }
            }

            switch (stylePropertySelection){
                case FONT_FAMILY:
                    for (StyleContainer element : elements){
                        // Matches on both the family and the style of the old font face.
                        boolean found = StyleMatcher.matchesFontFamily(element, oldFontFace.getFamily(), oldFontFace.getStyle());
                        if (found){
                            result.add(element);
                        }else {
                            // When the container as a whole does not match, each text range of a
                            // rich text source is tested, and every matching range becomes a
                            // result of its own.
                            if (element.getSource() instanceof RichTextModel){
                                List<TextRange> ranges = ((RichTextModel) element.getSource()).getRanges();
                                for (TextRange range : ranges){
                                    found = StyleMatcher.matchesFontFamily(new StyleContainer(range), oldFontFace.getFamily(), oldFontFace.getStyle());
                                    if (found){
                                        result.add(new StyleContainer(range));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case FONT_SIZE:
                    for (StyleContainer element : elements){
                        // The old size is parsed and converted for each container with the same
                        // conversion buildParameters uses.
                        float oldSizeData = ThreadUtils.toDataSize(Float.valueOf(this.oldSize).floatValue());
                        boolean found = StyleMatcher.matchesFontSize(element, oldSizeData);
                        if (found){
                            result.add(element);
                        }else {
                            if (element.getSource() instanceof RichTextModel){
                                List<TextRange> ranges = ((RichTextModel) element.getSource()).getRanges();
                                for (TextRange range : ranges){
                                    found = StyleMatcher.matchesFontSize(new StyleContainer(range), oldSizeData);
                                    if (found){
                                        result.add(new StyleContainer(range));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case COLOR:
                    // A JavaFX Color becomes an EVCColor and any other paint a gradient, as in
                    // buildParameters.
                    StyleValue oldColor = this.oldColor instanceof Color ? FxStyleUtils.toEVCColor((Color) this.oldColor) : ColorUtils.toGradient(this.oldColor);
                    for (StyleContainer element : elements){
                        // Text color is tested only when the old value is an EVCColor; a gradient
                        // goes straight to the other checks.
                        boolean found = oldColor instanceof EVCColor ?
                                StyleMatcher.matchesTextColor(element, (EVCColor) oldColor, oldRef) :
                                false;

                        // Each successful check adds the container and moves on to the next one,
                        // so a container itself is added at most once here.
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesBackgroundColor(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesBackgroundColor(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        // Even and odd backgrounds are tested together, and either one is enough.
                        found = StyleMatcher.matchesEvenBackground(element, oldColor, oldRef)
                                || StyleMatcher.matchesOddBackground(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        // Any of the four border sides matching is enough.
                        found = StyleMatcher.matchesBorderTopColor(element, oldColor, oldRef)
                                || StyleMatcher.matchesBorderLeftColor(element, oldColor, oldRef)
                                || StyleMatcher.matchesBorderBottomColor(element, oldColor, oldRef)
                                || StyleMatcher.matchesBorderRightColor(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesShadowColor(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesBorderTopColor(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesSvgBackground(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesHighlightColor(element, oldColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        // Reached only when no whole-container check matched; the ranges are
                        // tested for text color alone, and only with a solid old color.
                        if (element.getSource() instanceof RichTextModel){
                            List<TextRange> ranges = ((RichTextModel) element.getSource()).getRanges();
                            for (TextRange range : ranges){
                                if (oldColor instanceof EVCColor){
                                    found = StyleMatcher.matchesTextColor(new StyleContainer(range), (EVCColor) oldColor, oldRef);
                                    if (found){
                                        result.add(new StyleContainer(range));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case FONT_COLOR:
                    // Only text color is tested here, first on the container and then on its rich
                    // text ranges.
                    StyleValue oldColorModel = this.oldColor instanceof Color ? FxStyleUtils.toEVCColor((Color) this.oldColor) : ColorUtils.toGradient(this.oldColor);
                    for (StyleContainer element : elements){
                        boolean found = StyleMatcher.matchesTextColor(element, (EVCColor) oldColorModel, oldRef);
                        if (found){
                            result.add(element);
                        }else{
                            if (element.getSource() instanceof RichTextModel){
                                List<TextRange> ranges = ((RichTextModel) element.getSource()).getRanges();
                                for (TextRange range : ranges){
                                    found = StyleMatcher.matchesTextColor(new StyleContainer(range), (EVCColor) oldColorModel, oldRef);
                                    if (found){
                                        result.add(new StyleContainer(range));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case BACKGROUND_COLOR:
                    // Tests the plain background and then the even and odd backgrounds; rich text
                    // ranges are not searched for this property.
                    StyleValue oldBackgroundColor = this.oldColor instanceof Color ? FxStyleUtils.toEVCColor((Color) this.oldColor) : ColorUtils.toGradient(this.oldColor);
                    for (StyleContainer element : elements){
                        boolean found = StyleMatcher.matchesBackgroundColor(element, oldBackgroundColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesBackgroundColor(element, oldBackgroundColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }

                        found = StyleMatcher.matchesEvenBackground(element, oldBackgroundColor, oldRef)
                                || StyleMatcher.matchesOddBackground(element, oldBackgroundColor, oldRef);
                        if (found){
                            result.add(element);
                            continue;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * The style widget with the given uuid among the open project's widget libraries; null when
     * the uuid is null or no library holds it.
     */
    private static StyledWidget findLibraryStyle(String uuid) {
        if (uuid == null) {
            return null;
        }
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // Walks the libraries, categories and groups in order and returns the first StyledWidget
        // with an equal uuid; entries of other types are skipped.
        for (WidgetLibrary library : Application.instance.getLibraryManager().getProjectLibraries(project)) {
            for (WidgetCategory category : library.getEntries()) {
                for (WidgetGroup group : category.getGroups()) {
                    for (Object widget : group.getWidgets()) {
                        if (widget instanceof StyledWidget && uuid.equals(((StyledWidget) widget).getUuid())) {
                            return (StyledWidget) widget;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void updateMessage(List<StyleContainer> resultElements) {
        if (resultElements.size() > 0) {
            // The count comes first: four hits in prototype scope give "4 " followed by the
            // prototype message, and canvas scope uses the canvas message instead.
            resultMessage = resultElements.size() + " " +
                    (searchInPrototype ?
                            Messages.getMessage("AbstractReplaceDialogPane.messageForPrototype") :
                            Messages.getMessage("AbstractReplaceDialogPane.messageForCanvas"));
        } else if (resultElements.size() == 0) {
            resultMessage = Messages.getMessage("AbstractReplaceDialogPane.messageNoMatches");
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        // Identifies this action in usage metrics.
        return MetricActionNames.REPLACE_STYLES;
    }

    @Override
    protected ActionWrapper createWrapper() {
        // Building goes through createReplaceWrapper, which subclasses can override to supply
        // another ProcessDialogOperationWrapper.
        return createReplaceWrapper();
    }
}
