/*
 * Runs one of three creation commands, chosen by the name given to the constructor, and keeps a
 * history of repeated runs so that each can be undone and redone. getParametersToShow builds a
 * fresh delegate operation of the chosen kind and pushes it, unexecuted, onto infoStack;
 * doOperation then executes that top entry. position is a cursor into infoStack: entries below it
 * are applied, and the entry at it is the next to redo. undo, redo and the property, selection and
 * focus getters all forward to the entry just below or at the cursor, so their results come from
 * the delegate.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.activityscenarios.operations.NewActivityScenarioOperation;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.NewTemplateOperation;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MenuFileNewSwitchOperation extends Operation {

    /**
     * operationName is compared with these three values; any other name leaves every method on its
     * fallback, such as an empty parameter list, a result of 0 or an empty name.
     */
    public static final String NEW_PAGE = "New Page";
    public static final String NEW_TEMPLATE = "New Template";
    public static final String NEW_SCENARIO = "New Scenario";

    private String operationName;
    private EVCProjectModel project;
    /**
     * Stack extends Vector, so entries are also read by index and truncated with setSize.
     */
    private Stack<InfoStack> infoStack;
    /**
     * Number of applied entries, starting at 0; it rises after a successful doOperation or redo
     * and falls after undo.
     */
    private int position = 0;

    public MenuFileNewSwitchOperation(EVCProjectModel project, String operationName) {
        // The project serves both as this operation's model for the base class and as the target
        // each delegate is built for.
        super(project);
        infoStack = new Stack<InfoStack>();
        this.operationName = operationName;
        this.project = project;
    }

    /**
     * Every call creates a new delegate and pushes it as not yet executed. doOperation runs this
     * most recently pushed entry and, when it succeeds, moves it to index position, dropping the
     * entries left there by cancelled or undone runs.
     */
    @Override
    public List getParametersToShow() {
        if(operationName.equals(NEW_PAGE)){
            NewPageOperation newPageOperation = new NewPageOperation(project, null);
            infoStack.push(new InfoStack(newPageOperation, false));
            return newPageOperation.getParametersToShow();
        } else if(operationName.equals(NEW_TEMPLATE)){
            NewTemplateOperation newTemplateOperation = new NewTemplateOperation(project);
            infoStack.push(new InfoStack(newTemplateOperation, false));
            return newTemplateOperation.getParametersToShow();
        } else if(operationName.equals(NEW_SCENARIO)){
            // Requires the project to be a ScenarioProjectModel; any other project makes this cast
            // throw ClassCastException.
            NewActivityScenarioOperation newActivityScenarioOperation = new NewActivityScenarioOperation(((ScenarioProjectModel)project).getActivityScenarios());
            infoStack.push(new InfoStack(newActivityScenarioOperation, false));
            return newActivityScenarioOperation.getParametersToShow();
        }
        return new ArrayList();
    }

    @Override
    public int doOperation(List<OperationParameter> params) {
        if(operationName.equals(NEW_PAGE)){
            // Takes the entry pushed by the latest getParametersToShow, so that call must come
            // first; on an empty stack peek throws EmptyStackException.
            InfoStack currentInfoStack = infoStack.peek();
            NewPageOperation operation = (NewPageOperation) currentInfoStack.operation;
            // Only a result of 0 counts as success and records the run; the delegate's result is
            // returned unchanged either way, and on failure the entry stays on top, unexecuted,
            // with position unchanged.
            int result = operation.execute2(params, true);
            if(result == 0){
                currentInfoStack.executed = true;
                // Example: the stack holds A, B and C with position 1, because B was undone and C
                // was just pushed. setSize(1) leaves only A, pushing C gives A and C, and position
                // becomes 2, so B can no longer be redone. currentInfoStack survives the
                // truncation because it is held in a local variable.
                infoStack.setSize(position);
                infoStack.push(currentInfoStack);
                position++;
            }
            return result;
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.peek();
            NewTemplateOperation operation = (NewTemplateOperation) currentInfoStack.operation;
            int result = operation.execute2(params, true);
            if(result == 0){
                currentInfoStack.executed = true;
                infoStack.setSize(position);
                infoStack.push(currentInfoStack);
                position++;
            }
            return result;
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.peek();
            NewActivityScenarioOperation operation = (NewActivityScenarioOperation) currentInfoStack.operation;
            int result = operation.execute2(params, true);
            if(result == 0){
                currentInfoStack.executed = true;
                infoStack.setSize(position);
                infoStack.push(currentInfoStack);
                position++;
            }
            return result;
        }
        return 0;
    }

    @Override
    public boolean canRedo(){
        return true;
    }

    @Override
    public int redo(){
        if(operationName.equals(NEW_PAGE)){
            // The entry at the cursor is the most recently undone one; position advances only when
            // the delegate's redo returns 0.
            InfoStack currentInfoStack = infoStack.get(position);
            NewPageOperation operation = (NewPageOperation) currentInfoStack.operation;
            int result = operation.redo();
            if(result == 0){
                currentInfoStack.executed = true;
                position++;
            }
            return result;

        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position);
            NewTemplateOperation operation = (NewTemplateOperation) currentInfoStack.operation;
            int result = operation.redo();
            if(result == 0){
                currentInfoStack.executed = true;
                position++;
            }
            return result;
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position);
            NewActivityScenarioOperation operation = (NewActivityScenarioOperation) currentInfoStack.operation;
            int result = operation.redo();
            if(result == 0){
                currentInfoStack.executed = true;
                position++;
            }
            return result;
        }
        return 0;
    }

    @Override
    public int undo() {
        if(operationName.equals(NEW_PAGE)){
            // The entry just below the cursor is the latest applied one. position moves back
            // whatever the delegate's undo returns, and executed stays true, which the getters
            // that read index position rely on after an undo.
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewPageOperation operation = (NewPageOperation) currentInfoStack.operation;
                int result = operation.undo();
                position--;
                return result;
            } else {
                undo();
            }
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewTemplateOperation operation = (NewTemplateOperation)currentInfoStack.operation;
                int result = operation.undo();
                position--;
                return result;
            } else {
                undo();
            }
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewActivityScenarioOperation operation = (NewActivityScenarioOperation)currentInfoStack.operation;
                int result = operation.undo();
                position--;
                return result;
            } else {
                undo();
            }
        }
        return 0;
    }

    @Override
    public String getName() {
        // matches treats the constant as a regular expression; these constants hold only letters
        // and a space, so it acts as a whole-string comparison.
        if(operationName.matches(NEW_PAGE)){
            return "newPage";
        } else if(operationName.matches(NEW_TEMPLATE)){
            return "newTemplate";
        } else if(operationName.matches(NEW_SCENARIO)){
            return "newScenario";
        }
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public List<PropertyChangeRecord> getRedoProperties(){
        // After doOperation or redo, the entry just applied sits at position - 1; when that entry
        // is not marked executed, the base class's records are returned instead.
        if(operationName.equals(NEW_PAGE)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewPageOperation operation = (NewPageOperation)currentInfoStack.operation;
                return operation.getRedoProperties();
            }
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewTemplateOperation operation = (NewTemplateOperation)currentInfoStack.operation;
                return operation.getRedoProperties();
            }
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewActivityScenarioOperation operation = (NewActivityScenarioOperation)currentInfoStack.operation;
                return operation.getRedoProperties();
            }
        }
        return super.getRedoProperties();
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo() {
        // Same index and same fallback to the base class as getRedoProperties.
        if(operationName.equals(NEW_PAGE)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewPageOperation operation = (NewPageOperation)currentInfoStack.operation;
                return operation.getFirePropertiesRedo();
            }
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewTemplateOperation operation = (NewTemplateOperation)currentInfoStack.operation;
                return operation.getFirePropertiesRedo();
            }
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                NewActivityScenarioOperation operation = (NewActivityScenarioOperation)currentInfoStack.operation;
                return operation.getFirePropertiesRedo();
            }
        }
        return super.getFirePropertiesRedo();
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        if(operationName.equals(NEW_PAGE)){
            // After undo, position has been decremented, so the entry just undone sits at index
            // position; its executed flag is still true, so its records are returned.
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                NewPageOperation operation = (NewPageOperation)currentInfoStack.operation;
                return operation.getFirePropertiesUndo();
            }
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                NewTemplateOperation operation = (NewTemplateOperation)currentInfoStack.operation;
                return operation.getFirePropertiesUndo();
            }
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                NewActivityScenarioOperation operation = (NewActivityScenarioOperation)currentInfoStack.operation;
                return operation.getFirePropertiesUndo();
            }
        }
        return super.getFirePropertiesUndo();
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        if(operationName.equals(NEW_PAGE)){
            // Reads the entry at position - 1 without checking executed; at least one applied run
            // is needed, since position 0 gives index -1 and Vector.get throws.
            result.addAll(((NewPageOperation)infoStack.get(position - 1).operation).getSelectionModels());
        } else if(operationName.equals(NEW_TEMPLATE)){
            result.addAll(((NewTemplateOperation)infoStack.get(position - 1).operation).getSelectionModels());
        } else if(operationName.equals(NEW_SCENARIO)){
            result.addAll(((NewActivityScenarioOperation)infoStack.get(position - 1).operation).getSelectionModels());
        }
        return result;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        if(operationName.equals(NEW_PAGE)){
            // Like getFirePropertiesUndo, reads the entry at the cursor, which after undo is the
            // one just undone; an unexecuted entry adds nothing to the result.
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                result.addAll(((NewPageOperation)currentInfoStack.operation).getSelectionModelsUndo());
            }
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                result.addAll(((NewTemplateOperation)currentInfoStack.operation).getSelectionModelsUndo());
            }
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                result.addAll(((NewActivityScenarioOperation)currentInfoStack.operation).getSelectionModelsUndo());
            }
        }
        return result;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        if(operationName.equals(NEW_PAGE)){
            // Reads position - 1: after doOperation or redo that is the entry just applied, and
            // after undo it is the entry before the undone one.
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                return ((NewPageOperation)currentInfoStack.operation).getFocusModelUndo();
            }
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                return ((NewTemplateOperation)currentInfoStack.operation).getFocusModelUndo();
            }
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position - 1);
            if(currentInfoStack.executed){
                return ((NewActivityScenarioOperation)currentInfoStack.operation).getFocusModelUndo();
            }
        }
        return null;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        if(operationName.equals(NEW_PAGE)){
            // Reads the entry at the cursor, the one the next redo would apply; null comes back
            // when it is not marked executed.
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                return ((NewPageOperation)currentInfoStack.operation).getFocusModelRedo();
            }
        } else if(operationName.equals(NEW_TEMPLATE)){
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                return ((NewTemplateOperation)currentInfoStack.operation).getFocusModelRedo();
            }
        } else if(operationName.equals(NEW_SCENARIO)){
            InfoStack currentInfoStack = infoStack.get(position);
            if(currentInfoStack.executed){
                return ((NewActivityScenarioOperation)currentInfoStack.operation).getFocusModelRedo();
            }
        }
        return null;
    }

    /**
     * Pairs a delegate with whether it has been applied; executed is set only by a successful
     * doOperation or redo, and undo here never clears it.
     */
    private class InfoStack{

        Operation operation;
        boolean executed;

        public InfoStack (Operation operation, boolean executed){
            this.operation = operation;
            this.executed = executed;
        }
    }
}
