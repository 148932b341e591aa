package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Base operation with default behaviour that subclasses override. Some code constants share a
 * value, for example OP_CODE_0 and OP_CODE_0_ALT are both 0, so a value alone cannot tell them
 * apart. Operations sort by priority.
 */
public abstract class Operation implements Undoable, Comparable<Operation>, MetricsSource {

    /** The Constant OP_CODE_5. */
    public static final int OP_CODE_5 = 5;

    /** The Constant OP_CODE_4. */
    public static final int OP_CODE_4 = 4;

    /** The Constant OP_CODE_3. */
    public static final int OP_CODE_3 = 3;

    /** The Constant OP_CODE_2. */
    public static final int OP_CODE_2 = 2;

    /** The Constant OP_CODE_1. */
    public static final int OP_CODE_1 = 1;

    /** The Constant OP_CODE_0. */
    public static final int OP_CODE_0 = 0;

    /** The Constant OP_CODE_MINUS_1. */
    public static final int OP_CODE_MINUS_1 = -1;

    /** The Constant OP_CODE_MINUS_2. */
    public static final int OP_CODE_MINUS_2 = -2;

    /** The Constant OP_CODE_MINUS_3. */
    public static final int OP_CODE_MINUS_3 = -3;

    /** The Constant OP_CODE_0_ALT. */
    public static final int OP_CODE_0_ALT = 0;

    /** The Constant OP_CODE_1_ALT. */
    public static final int OP_CODE_1_ALT = 1;

    /** The Constant OP_CODE_2_ALT. */
    public static final int OP_CODE_2_ALT = 2;

    /** The Constant OP_CODE_3_ALT. */
    public static final int OP_CODE_3_ALT = 3;

    /** The Constant OP_CODE_4_ALT. */
    public static final int OP_CODE_4_ALT = 4;

    /** The Constant OP_CODE_5_ALT. */
    public static final int OP_CODE_5_ALT = 5;

    /** The Constant OP_CODE_7. */
    public static final int OP_CODE_7 = 7;

    /** The Constant OP_CODE_8. */
    public static final int OP_CODE_8 = 8;

    /** The Constant OP_CODE_9. */
    public static final int OP_CODE_9 = 9;

    /** The Constant OP_CODE_10. */
    public static final int OP_CODE_10 = 10;

    /** The Constant OP_CODE_15. */
    public static final int OP_CODE_15 = 15;

    /** The Constant OP_CODE_12. */
    public static final int OP_CODE_12 = 12;

    /** The Constant OP_CODE_11. */
    public static final int OP_CODE_11 = 11;

    /** The Constant OP_CODE_13. */
    public static final int OP_CODE_13 = 13;

    /** The Constant OP_CODE_14. */
    public static final int OP_CODE_14 = 14;

    /** The Constant OP_CODE_18. */
    public static final int OP_CODE_18 = 18;

    /** The Constant OP_CODE_19. */
    public static final int OP_CODE_19 = 19;

    /** The Constant OP_CODE_20. */
    public static final int OP_CODE_20 = 20;

    /** The Constant OP_CODE_21. */
    public static final int OP_CODE_21 = 21;

    /** The Constant OP_CODE_22. */
    public static final int OP_CODE_22 = 22;

    /** The Constant OP_CODE_16. */
    public static final int OP_CODE_16 = 16;

    /** The Constant OP_CODE_17. */
    public static final int OP_CODE_17 = 17;

    /** The Constant OP_CODE_30. */
    public static final int OP_CODE_30 = 30;

    /** The Constant OP_CODE_31. */
    public static final int OP_CODE_31 = 31;

    /** The Constant OP_CODE_23. */
    public static final int OP_CODE_23 = 23;

    /** The Constant OP_CODE_32. */
    public static final int OP_CODE_32 = 32;

    /** The Constant OP_CODE_33. */
    public static final int OP_CODE_33 = 33;

    /** The Constant OP_CODE_34. */
    public static final int OP_CODE_34 = 34;

    /** The Constant OP_CODE_35. */
    public static final int OP_CODE_35 = 35;

    /** The Constant OP_CODE_36. */
    public static final int OP_CODE_36 = 36;

    /** The Constant OP_CODE_37. */
    public static final int OP_CODE_37 = 37;

    /** The Constant OP_CODE_38. */
    public static final int OP_CODE_38 = 38;

    /** The Constant OP_CODE_39. */
    public static final int OP_CODE_39 = 39;

    /** The Constant OP_CODE_40. */
    public static final int OP_CODE_40 = 40;

    /** The Constant OP_CODE_41. */
    public static final int OP_CODE_41 = 41;

    /** The Constant OP_CODE_42. */
    public static final int OP_CODE_42 = 42;

    /** The Constant OP_CODE_43. */
    public static final int OP_CODE_43 = 43;

    /** The Constant OP_CODE_45. */
    public static final int OP_CODE_45 = 45;

    /** The Constant OP_CODE_44. */
    public static final int OP_CODE_44 = 44;

    /** The Constant OP_CODE_46. */
    public static final int OP_CODE_46 = 46;

    /** The Constant OP_CODE_47. */
    public static final int OP_CODE_47 = 47;

    /** The Constant OP_CODE_49. */
    public static final int OP_CODE_49 = 49;

    /** The Constant OP_CODE_48. */
    public static final int OP_CODE_48 = 48;

    /** The Constant OP_CODE_49_ALT. */
    public static final int OP_CODE_49_ALT = 49;

    /** The Constant OP_CODE_50. */
    public static final int OP_CODE_50 = 50;

    /** The Constant OP_CODE_51. */
    public static final int OP_CODE_51 = 51;

    /** The Constant OP_CODE_52. */
    public static final int OP_CODE_52 = 52;

    /** The Constant OP_CODE_53. */
    public static final int OP_CODE_53 = 53;

    /** The Constant OP_CODE_54. */
    public static final int OP_CODE_54 = 54;

    /** The Constant OP_CODE_55. */
    public static final int OP_CODE_55 = 55;

    /** The Constant OP_CODE_56. */
    public static final int OP_CODE_56 = 56;

    /** The Constant OP_CODE_57. */
    public static final int OP_CODE_57 = 57;

    /** The Constant OP_CODE_58. */
    public static final int OP_CODE_58 = 58;

    /** The Constant OP_CODE_59. */
    public static final int OP_CODE_59 = 59;

    /** The Constant OP_CODE_60. */
    public static final int OP_CODE_60 = 60;

    /** The Constant OP_CODE_61. */
    public static final int OP_CODE_61 = 61;

    /** The Constant OP_CODE_62. */
    public static final int OP_CODE_62 = 62;

    /** The Constant OP_CODE_63. */
    public static final int OP_CODE_63 = 63;

    /** The Constant OP_CODE_64. */
    public static final int OP_CODE_64 = 64;

    /** The Constant OP_CODE_65. */
    public static final int OP_CODE_65 = 65;

    /** The Constant OP_CODE_66. */
    public static final int OP_CODE_66 = 66;

    /** The Constant OP_CODE_67. */
    public static final int OP_CODE_67 = 67;


    /** The label. */
    protected String label = "";

    /** The entries. */
    protected Vector entries = new Vector();

    /** The text. */
    protected String text = null;

    /** The priority. */
    protected int priority;

    /** The model. */
    protected AbstractModel model;


    /**
     * Instantiates a new operation.
     *
     * @param model the model
     */
    public Operation(AbstractModel model) {
        this.model = model;
        this.vb = model;

    }

    /**
     * Gets the parameters2 show.
     *
     * @return the parameters2 show
     */
    public List getParametersToShow() {
        // The default is null, not an empty list, so callers must check for null.
        return null;
    }

    /**
     * Gets the priority.
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the priority.
     *
     * @param priority the new priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Execute2.
     *
     * @param params    the params
     * @param isRecordable whether the operation is recordable to metric
     * @return the int
     */
    public int execute2(List<OperationParameter> params, boolean isRecordable) {
        // Metrics are sent after doOperation() returns, whatever the result. This happens only
        // when the caller asks for recording and hasMetrics() is true.
        int r = doOperation(params);
        if (isRecordable && hasMetrics()) {
            // fire metrics event
            saveMetrics(params);
        }
        return r;
    }

    /**
     * Has metrics.
     *
     * @return true, if successful
     */
    public boolean hasMetrics() {
        // With the default of false, execute2() never reports metrics unless a subclass overrides
        // this.
        return false;
    }

    @Override
    public void saveMetrics(List<OperationParameter> params) {
        // Reports with getMetricType(), which defaults to MetricEventType.JP_OP.
        MetricsReporter.getInstance().sendOperationEvent(this, this.getMetricType(), params);
    }

    /**
     * Do operation.
     *
     * @param params the params
     * @return the int
     */
    protected int doOperation(List<OperationParameter> params) {

        // The default result is -2 when a subclass does not override this.
        return -2;
    }

    /**
     * Clear parameters.
     *
     * @param params the params
     */
    public void clearParameters(List params) {

    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel2() {
        return label;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        // The default name is empty, and getTitle() returns this unless overridden.
        return "";
    }

    public String getTitle() {
        return getName();
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public int getType() {
        return -2;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return "";
    }

    /**
     * Gets the value3.
     *
     * @return the value3
     */
    @Override
    public Object getValue3() {
        return null;
    }

    /**
     * Undo.
     *
     * @return the int
     */
    @Override
    public int undo() {
        // The default undo changes nothing and returns 0.
        return 0;
    }

    /**
     * Can redo.
     *
     * @return true, if successful
     */
    public boolean canRedo() {
        // By default an operation can be undone but not redone.
        return false;
    }

    /**
     * Can undo.
     *
     * @return true, if successful
     */
    public boolean canUndo() {
        return true;
    }

    /**
     * Redo.
     *
     * @return the int
     */
    public int redo() {
        return 0;
    }

    /**
     * Clear values.
     *
     * @param params the params
     */
    protected void clearValues(List params) {
        // Every element must be an OperationParameter, or this throws ClassCastException. Each
        // element gets a("").
        for (int loop = 0; loop < params.size(); loop++) {
            ((OperationParameter) params.get(loop)).a("");
        }
    }

    public AbstractModel getModel3() {
        return model;
    }

    public void setModel(AbstractModel model) {
        this.model = model;
        this.vb = model;
    }

    public void setEnabled(boolean b) {

    }

    public void addEntry(String m) {
        entries.add(m);
    }

    public String getEntry(int i) {
        // Entries are cast to String. An index out of range throws from Vector.get, and a
        // non-String added through getEntries() fails the cast.
        return (String) entries.get(i);
    }

    public Vector getEntries() {
        // Returns the live vector, so changes made by callers affect this operation.
        return entries;
    }


    public void reset2() {

    }

    public String getText5() {
        return text;
    }

    public void setText3(String text) {
        this.text = text;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public int compareTo(Operation o) {
        // Ascending priority: lower values sort first. The order is correct only while the
        // difference of the two priorities fits in an int.
        return this.priority - o.priority;

    }

    /**
     * This method must be overrided if the subclass do not use only the model field to affect the selection at redo
     */

    public List<AbstractModel> getSelectionModels() {
        // The list always has one element, even when model is null. In that case
        // getFocusModelRedo() returns null from a non-empty list.
        List models = new ArrayList();
        models.add(getModel3());
        return models;
    }

    /**
     * This method must be overrided if the subclass do not use only the model field to affect the selection at undo
     */

    public List<AbstractModel> getSelectionModelsUndo() {
        // Same single-element rule as getSelectionModels(): the list can hold a null model.
        List models = new ArrayList();
        models.add(getModel3());
        return models;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isAsync() {
        return false;
    }

    /**
     * Whether the operation may run once for each element of a multiple selection; none by
     * default.
     */
    public boolean isRepeatable() {
        return false;
    }

    public boolean isUndoable() {
        return true;
    }

    public boolean isMerged() {
        return false;
    }

    public boolean isSilent() {
        return false;
    }

    public TipType getTip() {
        return null;
    }

    public boolean isActive() {
        return true;
    }

    /**
     * This method must be overrided if the subclass do not use only the model field to affect the models at undo
     */

    public List<AbstractModel> getModelsUndo() {
        // Same single-element rule: the list can hold a null model.
        List models = new ArrayList();
        models.add(getModel3());
        return models;
    }

    @Override
    public String getMetricName() {
        // The metric name is the runtime subclass's simple name, so renaming a subclass changes
        // the reported name.
        return getClass().getSimpleName();
    }

    @Override
    public HashMap getMetricParams(List<OperationParameter> params) {
        // generic operation
        return null;
    }

    @Override
    public MetricEventType getMetricType() {
        return MetricEventType.JP_OP;
    }

    /**
     * The redo PropertyChangeRecords list.
     */
    private List<PropertyChangeRecord> redoProperties = new ArrayList<PropertyChangeRecord>();

    /**
     * The undo PropertyChangeRecords list.
     */
    private List<PropertyChangeRecord> undoProperties = new ArrayList<PropertyChangeRecord>();

    /**
     * @return the redo PropertyChangeRecords list.
     */
    public List<PropertyChangeRecord> getRedoProperties() {
        // Returns the live list. Records added through addRedoProperty() appear here.
        return this.redoProperties;
    }

    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        return this.undoProperties;
    }

    public List<PropertyChangeRecord> getFirePropertiesRedo() {
        return getRedoProperties();
    }

    /**
     * Duplicates are skipped by equals(), and the first-insertion order is kept.
     */
    protected void addRedoProperty(PropertyChangeRecord record) {
        if (!redoProperties.contains(record)) {
            redoProperties.add(record);
        }
    }

    protected void addUndoProperty(PropertyChangeRecord record) {
        if (!undoProperties.contains(record)) {
            undoProperties.add(record);
        }
    }

    /**
     * Get the commands list for process the redo.
     */
    public List<EditAction> getCommands() {
        // Each call returns a new empty list. Redo and undo commands both use this unless
        // overridden.
        return new ArrayList<EditAction>();
    }

    /**
     * Get the commands list for process the redo.
     */
    public List<EditAction> getRedoCommands() {
        return getCommands();
    }

    /**
     * Get the commands list for process the undo.
     */
    public List<EditAction> getUndoCommands() {
        return getCommands();
    }

    public AbstractModel getFocusModelUndo() {
        // getSelectionModelsUndo() may be called up to three times here. The first element is the
        // focus, and it can be null.
        if ((getSelectionModelsUndo() != null) && !getSelectionModelsUndo().isEmpty())
            return getSelectionModelsUndo().get(0);
        return null;
    }

    public AbstractModel getFocusModelRedo() {
        // Calls getSelectionModels() up to three times. With the default, this returns the model,
        // which may be null.
        if ((getSelectionModels() != null) && !getSelectionModels().isEmpty())
            return getSelectionModels().get(0);
        return null;
    }

    /** The message of the last failure, which operations set when they refuse their parameters. */
    protected String errorMessage;

    /** Clears the error message of each parameter before the parameters are validated again. */
    protected void clearParameterErrors(List parameters) {
        for (Object parameter : parameters) {
            ((OperationParameter) parameter).setErrorMessage(null);
        }
    }

    /** The model the operation acts on (the command stack selects it again after an undo). */
    public AbstractModel getTargetModel() {
        return getModel3();
    }

    /** The model the operation was built on (selected when nothing replaced it). */
    public AbstractModel getSourceModel() {
        return getModel3();
    }

    /** The models the operation changed, as getModelsUndo gives them for the undo. */
    public List<AbstractModel> getModels() {
        List models = new ArrayList();
        models.add(getModel3());
        return models;
    }

    /** Whether the source of the operation is selected again when it is undone. */
    public boolean isSelectionNeeded() {
        return true;
    }

    /** Whether the operation shows its own dialog, so the viewer selection is cleared first. */
    public boolean hasOwnUi() {
        return false;
    }

    /** Shows the first model the operation selects, before it is redone. */
    public void showFirstModel() {
        if (getFocusModelRedo() != null) {
            EditorManager.revealModel(getFocusModelRedo());
        }
    }

    /** Shows the operation's target model, before it is undone. */
    public void showTargetModel() {
        if (getTargetModel() != null) {
            EditorManager.revealModel(getTargetModel());
        }
    }

    /** The model the operation acts on, kept equal to model by the constructor and setModel. */
    protected AbstractModel vb;

    /** The message of the last failure, set when an operation refuses its parameter list. */
    protected String qb;

    /** The model the operation acts on (getModel3). */
    public AbstractModel c_3() {
        return getModel3();
    }

    /** Clears the error message of each parameter (clearParameterErrors). */
    protected void c(List parameters) {
        clearParameterErrors(parameters);
    }

    /** Whether the operation is offered; subclasses narrow it to their edition's features. */
    public boolean g_3() {
        return isAvailable();
    }
}
