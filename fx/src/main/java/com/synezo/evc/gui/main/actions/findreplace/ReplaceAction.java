/*
 * Drives a find-and-replace dialog over canvas elements. Each getStatus call first reads the
 * search text, the replacement text and the prototype-wide flag from params, and notes whether the
 * query changed. Depending on the process id it receives, it then finds the next match, replaces
 * the current one, replaces and moves on, or replaces every match. Matches, the current index, the
 * selection to replace and a status message persist in fields between calls, and getParams reports
 * them back to the dialog. Replacements run as a FindReplaceOperation wrapped in a compound
 * command on the application's command stack.
 */
package com.synezo.evc.gui.main.actions.findreplace;

import com.synezo.util.datamanage.ElementUtils;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.dialogs.findreplace.AbstractReplaceDialogPane;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.ProcessDialogOperationWrapper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.findreplace.FindReplaceOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.PropertyComparator;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class ReplaceAction extends ParameterizedAction implements CanvasSearchHelper {

    private EVCProjectModel project = null;
    /**
     * Text shown in the dialog, rebuilt by updateStatus: a count with a label when there are
     * matches, or a no-matches message.
     */
    private String statusMessage = "";
    /**
     * Current match list. findNext reuses it until it is empty or the query changes, and
     * replacements remove entries from it.
     */
    private List<ModelElement> matches = new ArrayList<>();
    /**
     * Elements handed to FindReplaceOperation: one match for a single replace, all matches for
     * replace all.
     */
    private List<ModelElement> selection = new ArrayList<>();
    private String searchText;
    private String replaceText;
    private boolean searchInPrototype;
    /**
     * Set by getStatus when the find text or the prototype flag differs from the previous call; a
     * later FIND then rebuilds the match list.
     */
    private boolean searchChanged;
    /**
     * Sent to the dialog through getParams. It is reset on every getStatus call and true only
     * right after a plain REPLACE.
     */
    private boolean disableButtons;
    /**
     * Position of the selected match. -1 means none is selected yet, so the first FIND moves it to
     * 0.
     */
    private int matchIndex = -1;


    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.Replace");
    }

    protected ProcessDialogOperationWrapper createReplaceHandler() {
        return new ProcessDialogOperationWrapper(this);
    }

    @Override
    public OperationParameters getParams() {
        // A new parameter set is built on each call from the current fields, so the dialog sees
        // the match list and flags as they are now.
        OperationParameters params = new OperationParameters();

        params.put(ParameterKeyType.SEARCH_RESULTS_STRING.name(), this.statusMessage);
        params.put(ParameterKeyType.SEARCH_RESULTS_LIST.name(), this.matches);
        params.put(ParameterKeyType.SELECTION_TO_REPLACE.name(), this.selection);
        params.put(ParameterKeyType.LIST_SIZE.name(), this.matches.size());
        params.put(ParameterKeyType.DISABLE_BUTTONS.name(), this.disableButtons);

        //if the currentEditor in Main is AbstractViewerEditor, the user is editing a canvas and it's able to
        // use this option.
        params.put(ParameterKeyType.HAS_CANVAS.name(), 
                Application.instance.getEditorManager().getCurrentEditor() instanceof AbstractViewerEditor);

        return params;
    }


    @Override
    public ActionStatus run() {
        return ActionStatus.SUCCESS;
    }


    @Override
    public ActionStatus getStatus(ProcessDialogOperationWrapper.ProcessIdHolder j) {
        project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // && binds tighter than ||, so this is true when a previous find text exists and differs
        // from the new one, or when the prototype flag changed. On the first call searchText is
        // still null, so only the flag can set it.
        this.searchChanged = searchText != null &&
                            !searchText.equals(params.get(String.class, ParameterKeyType.TEXT_TO_FIND.name())) ||
                            this.searchInPrototype != params.get(Boolean.class, ParameterKeyType.SEARCH_IN_PROTOTYPE.name());

        searchText = params.get(String.class, ParameterKeyType.TEXT_TO_FIND.name());
        replaceText = params.get(String.class, ParameterKeyType.TEXT_TO_REPLACE.name());
        searchInPrototype = params.get(Boolean.class, ParameterKeyType.SEARCH_IN_PROTOTYPE.name());
        this.disableButtons = false;
        // The process id is cast to the replace dialog's enum, and enum values not listed here do
        // nothing.
        switch ((AbstractReplaceDialogPane.ReplaceProcessEnum) j) {
            case FIND:
                findNext();
                break;
            case REPLACE:
                replaceCurrent();
                this.disableButtons = true;
                break;
            case REPLACE_FIND:
                replaceAndFindNext();
                break;
            case REPLACE_ALL:
                replaceAll();
                break;
            default:
                break;
        }
        return ActionStatus.SUCCESS;
    }

    private void findNext() {
        // The list is rebuilt only when it is empty or after a query change; otherwise the call
        // just advances through the existing matches.
        if (matches.isEmpty() || searchChanged) {
            matches = findMatches(searchText, searchInPrototype);
            matchIndex = -1;
        }

        if(!matches.isEmpty()){
            // Advances and wraps around: with three matches, index 2 becomes 3 % 3 = 0, returning
            // to the first match.
            matchIndex = (++matchIndex) % matches.size();
            ModelElement selectedItem = matches.get(matchIndex);

            Application.instance.getEditorManager().selectItem(selectedItem);

            IViewer viewer = EditorContext.getInstance().getCurrentViewer();
            ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);
            selectionAdapter.setSelected(selectedItem);

            // The p_select_item property change is fired on the element at index 0, with null old
            // and new values.
            matches.get(0).firePropertyChange("p_select_item", null, null);
        }
    }

    /**
     * Replaces only the match at matchIndex, so it relies on a FIND having selected one.
     */
    private ActionStatus replaceCurrent() {
        selection.clear();
        selection.add(matches.get(matchIndex));
        // The status is updated before the replace, with the list still unchanged, and again after
        // a successful one.
        updateStatus(this.matches);

        if (!selection.isEmpty()) {

            FindReplaceOperation replaceOperation = new FindReplaceOperation(selection.get(0));
            OperationParameters operationParameters = new OperationParameters();
            operationParameters.put(ParameterKeyType.SELECTION_TO_REPLACE.name(), selection);
            operationParameters.put(ParameterKeyType.TEXT_TO_FIND.name(), searchText);
            operationParameters.put(ParameterKeyType.TEXT_TO_REPLACE.name(), replaceText);
            replaceOperation.mergeSettings(operationParameters);
            CompoundCommand command = new CompoundCommand(replaceOperation);

            ActionStatus as = Application.instance.getCommandStack().execute(command);

            if(as.matches(ActionStatus.SUCCESS)){
                // On success, the replaced element leaves the list and the index steps back, so
                // the next FIND lands on the element that moved into its slot. Replacing b in [a,
                // b, c] at index 1 leaves [a, c] at index 0, and the next find selects c at index
                // 1.
                matches.remove(matches.get(matchIndex));
                matchIndex--;
                updateStatus(this.matches);
            }
            return as;
        }

        return null;
    }

    private ActionStatus replaceAndFindNext(){
        ActionStatus as = replaceCurrent();
        // The next match is searched only when the replace reported SUCCESS; otherwise that status
        // is returned as it is.
        if(as == ActionStatus.SUCCESS){
            findNext();
        }

        return as;
    }

    /**
     * Searches afresh instead of using the current list, so every match of the current query is
     * replaced in one command. Returns null when nothing matched.
     */
    private ActionStatus replaceAll() {
        selection.clear();
        this.matches = findMatches(searchText, searchInPrototype);

        if (!matches.isEmpty()) {
            selection.addAll(this.matches);
            // The match list is emptied before the command runs, so the status shows the
            // no-matches message and the next FIND searches again.
            matches.clear();
            updateStatus(matches);

            // The operation is created for the first selected element, but it receives the whole
            // selection through its parameters.
            FindReplaceOperation replaceOperation = new FindReplaceOperation(selection.get(0));
            OperationParameters operationParameters = new OperationParameters();
            operationParameters.put(ParameterKeyType.SELECTION_TO_REPLACE.name(), selection);
            operationParameters.put(ParameterKeyType.TEXT_TO_FIND.name(), searchText);
            operationParameters.put(ParameterKeyType.TEXT_TO_REPLACE.name(), replaceText);
            replaceOperation.mergeSettings(operationParameters);
            CompoundCommand command = new CompoundCommand(replaceOperation);
            return Application.instance.getCommandStack().execute(command);
        }
        return null;
    }

    /**
     * Matches the children of each canvas against the searchText field, not a parameter, and
     * appends the matches to list in canvas order.
     */
    private void collectMatchesIn(List<ModelElement> list, List<? extends AbstractCanvas> objs) {
        for (AbstractCanvas obj : objs) {
            collectMatches(obj.getChildren(), searchText, list);
        }
    }

    /**
     * With the prototype flag off, only the children of the current canvas are searched. With it
     * on, screens and scenarios are searched first, starting with whichever group holds the
     * current canvas, with that canvas moved to the front of its list. When the perspective has
     * templates, templates, custom components and tracked widgets are searched after them. Every
     * call refreshes the status message.
     */
    private List<ModelElement> findMatches(String text, boolean searchInPrototype) {

        List<ModelElement> result = new ArrayList<>();

        AbstractCanvas currentCanvas = getCurrentCanvas();

        if (searchInPrototype) {
            List<ScreenAction> scenes = project.getScreens();
            if (scenes.contains(currentCanvas)) {
                // Removing the canvas and inserting it at 0 moves it to the front of the list
                // returned by the project, so its matches come first.
                scenes.remove(currentCanvas);
                scenes.add(0, (ScreenAction)currentCanvas);
            }

            List<Scenario> scenarios = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarios();
            if (scenarios.contains(currentCanvas)) {
                scenarios.remove(currentCanvas);
                scenarios.add(0, (Scenario) currentCanvas);
            }

            if (currentCanvas instanceof Scenario) {
                collectMatchesIn(result, scenarios);
                collectMatchesIn(result, scenes);
            }
            else {
                collectMatchesIn(result, scenes);
                collectMatchesIn(result, scenarios);
            }

            if(Application.instance.getPerspective().hasTemplates()) {

                // Components section
                List<TemplateAction> frames = project.getTemplates();

                // Templates and custom components are sorted on their nameToLowerCase property
                // before searching, so their matches follow that order.
                PropertyComparator comparator = new PropertyComparator();
                comparator.setClassName(TemplateAction.class.getName());
                comparator.setPropertyName("nameToLowerCase");
                Collections.sort(frames, comparator);

                for (TemplateAction obj : frames) {
                    result = collectMatches(obj.getChildren(), text, result);
                }

                List<CustomComponent> customComponents = project.getCustomComponents();

                PropertyComparator comparator2 = new PropertyComparator();
                comparator2.setClassName(CustomComponent.class.getName());
                comparator2.setPropertyName("nameToLowerCase");
                Collections.sort(customComponents, comparator2);

                for (CustomComponent obj : customComponents) {
                    result = collectMatches(obj.getChildren(), text, result);
                }

                for(ActionComponent actionSource : Application.instance.getEditorSources().getTrackedWidgets()){
                    result = this.collectMatches(ElementUtils.collectElements((ModelElement) actionSource, false), text, result);
                }
            }

        } else {

            result = collectMatches(currentCanvas.getChildren(), text, result);
        }

        updateStatus(result);

        return result;
    }

    /**
     * Differs from the find action's matching: hidden elements are skipped. Labels match on label
     * text. Inputs match on their label when they are InputText, otherwise on the placeholder.
     * Navigation items match on their name.
     */
    private List<ModelElement> collectMatches(List<ModelElement> actionElements, String text, List<ModelElement> result) {

        for (ModelElement siteElement : actionElements) {

            // Every element is cast to ActionComponent before any type test, so the list must hold
            // only ActionComponent instances.
            if(((ActionComponent) siteElement).isHidden()) continue;

            if (siteElement instanceof RichTextModel) {

                if (((RichTextModel) siteElement).getText().toLowerCase().contains(text.toLowerCase()))
                    result.add(siteElement);
            } else if ((Object) siteElement instanceof SelectInput) {

                List<String> imageNames = ((SelectInput) (Object) siteElement).getValues();
                boolean found = false;

                for (int i = 0; i < imageNames.size() && !found; i++){
                    if(imageNames.get(i).toLowerCase().contains(text.toLowerCase())){
                        result.add(siteElement);
                        found = true;
                    }
                }

            } else if (siteElement instanceof AbstractInput) {
                if ((Object) siteElement instanceof InputText && ((InputText) (Object) siteElement).getLabel().toLowerCase().contains(
                        text.toLowerCase())) {
                    result.add(siteElement);
                } else if (((AbstractInput) siteElement).getName2().toLowerCase().contains(text.toLowerCase()))
                    result.add(siteElement);
            } else if (siteElement instanceof NavigationComponent) {
                if (((NavigationComponent) siteElement).getName().toLowerCase().contains(text.toLowerCase()))
                    result.add(siteElement);
            }
        }
        return result;

    }

    /**
     * With matches, the status is the count, a space and a label from Messages, so three matches
     * give "3 " followed by the label. With no matches, it is the no-matches message.
     */
    private void updateStatus(List<ModelElement> result) {
        if (result.size() > 0) {
            String viewName = searchInPrototype ? Messages.getMessage("AbstractReplaceDialogPane.messageForPrototype") :
                    Messages.getMessage("AbstractReplaceDialogPane.messageForPrototype");
            statusMessage = result.size() + " " + viewName;
        } else if (result.size() == 0) {
            statusMessage = Messages.getMessage("AbstractReplaceDialogPane.messageNoMatches");
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.REPLACE;
    }

    @Override
    protected ActionWrapper createWrapper() {
        return createReplaceHandler();
    }
}
