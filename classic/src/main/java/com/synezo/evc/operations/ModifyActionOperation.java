/*
 * Edits a screen's properties as an undoable operation. The constructor snapshots the screen's
 * name, note, template, home-screen flag, alignment, orientation, background growth and canvas
 * size. getParametersToShow builds the editable parameter list from the screen. doOperation
 * validates the name, reads the edited list back by position and calls applyChanges only when some
 * value differs from the snapshot. applyChanges and undo each queue property-change records for
 * the editors, and undo writes the snapshot values back. doOperation must run before undo, because
 * undo relies on the new width and height and on the replaced initial screen that doOperation
 * stores.
 */
package com.synezo.evc.operations;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class ModifyActionOperation extends Operation {
    private ResourceBundle parametersBundle;
    private ResourceBundle errorBundle;
    private ResourceBundle operationsBundle;

    /**
     * Values with the original prefix are the snapshot taken in the constructor. applyChanges
     * compares new values against them, and undo writes them back.
     */
    private String originalName;
    private boolean originalInitialPage;
    /**
     * Fields without the original prefix hold the values parsed in doOperation.
     * getParametersToShow also sets newInitialPage and newAlignment, but doOperation reassigns
     * both before using them.
     */
    String newName;
    String spareString1;
    String spareString2;
    String spareString3;
    TemplateAction newTemplate;
    boolean newInitialPage;
    private TemplateAction originalTemplate;
    /**
     * Holds the initial screen that applyChanges replaced, so undo can hand the role back. It
     * stays null unless this screen was made initial while it was not already the home screen.
     */
    private ScreenAction previousInitialScreen;
    /**
     * The constructor casts the model to ScreenAction, so any other model type fails at
     * construction with a ClassCastException.
     */
    private ScreenAction screen;
    /**
     * The project is used for duplicate-name lookups and for the canvas size, which is set on the
     * project rather than on the screen.
     */
    EVCProjectModel project;


    // Aspecto fisico //

    private AbstractCanvas.AlignmentType newAlignment;
    private AbstractCanvas.AlignmentType originalAlignment;
    private AbstractCanvas.Orientation newOrientation;
    private AbstractCanvas.Orientation originalOrientation;

    /**
     * Each growth flag is true when the background growth type includes that axis: BOTH sets both
     * flags, VERTICAL or HORIZONTAL sets one, and NONE sets neither.
     */
    private Boolean originalVerticalGrowth;
    private Boolean newVerticalGrowth;
    private Boolean originalHorizontalGrowth;
    private Boolean newHorizontalGrowth;

    private String newNote;
    private String originalNote;

    /**
     * newWidth and newHeight start as copies of the originals and change only when width or height
     * parameters arrive.
     */
    private int newWidth;
    private int originalWidth;
    private int newHeight;
    private int originalHeight;

    public ModifyActionOperation(AbstractModel model) {
        super(model);
        this.screen = (ScreenAction) model;

        this.project = screen.getProject();
        this.originalName = screen.getName();
        this.originalNote = screen.getNote();
        this.originalTemplate = screen.getTemplate2();
        this.originalInitialPage = screen.isHomeScreen();

        this.originalAlignment = screen.getAlignmentType();
        this.originalOrientation = screen.getOrientation2();
        // The bitwise | evaluates both comparisons and the result is boxed into the field; for
        // example, VERTICAL gives vertical true and horizontal false.
        this.originalVerticalGrowth = screen.getBackgroundGrowth().equals
                (AbstractCanvas.BackgroundGrowthType.BOTH) | screen.getBackgroundGrowth().equals
                (AbstractCanvas.BackgroundGrowthType.VERTICAL);
        this.originalHorizontalGrowth = screen.getBackgroundGrowth().equals
                (AbstractCanvas.BackgroundGrowthType.BOTH) | screen.getBackgroundGrowth().equals
                (AbstractCanvas.BackgroundGrowthType.HORIZONTAL);
        this.originalOrientation = screen.getOrientation2();
        // The int cast drops any fractional part of the canvas size.
        this.originalWidth = (int) screen.getCanvasSize().width;
        this.originalHeight = (int) screen.getCanvasSize().height;
        // The bundles are resolved for the locale current at construction, so this operation keeps
        // that locale's messages afterwards.
        this.parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        this.errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
        this.operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    /**
     * Validates the new name, reads the new values and applies them if anything changed
     *
     * @param parameters List
     * @return int
     */
    public int doOperation(List parameters) {
        String oldName="";
        String newName="";

        // We validate new name //
        if (this.validateName(parameters))
        {
            this.screen.firePropertyChange("_refresh_properties", null, null);
            return -1;
        }
        // The name is always the first parameter. It is trimmed the same way validateName trimmed
        // it, so the checked name and the stored name match.
        this.newName=(String)((OperationParameter)parameters.get(0)).getValue();
        this.newName=this.newName.trim();

        // The current alignment is kept unless a centered flag is given.
        boolean isCentered = this.screen.getAlignmentType().equals(AbstractCanvas.AlignmentType.CENTER);

        // Width and height are found by name at any position. Without them the snapshot size is
        // kept, so the size comparison later sees no change.
        this.newWidth = this.originalWidth;
        this.newHeight = this.originalHeight;
        boolean canvasSize = false;

        for (Iterator iter= parameters.iterator(); iter.hasNext();)
        {
            OperationParameter opParameter = (OperationParameter)iter.next();
            if (opParameter.getName() != null && opParameter.getName().equals("width")) {
                this.newWidth = ((Integer) opParameter.getValue()).intValue();
                canvasSize = true;
            }

            if (opParameter.getName() != null && opParameter.getName().equals("height")){
                this.newHeight = ((Integer) opParameter.getValue()).intValue();
                canvasSize = true;
            }
        }

        // These thresholds choose between two positional layouts. In the full edition
        // getParametersToShow gives 7 entries: orientation is included for a non-WEB device, and a
        // centered flag replaces it for WEB. Width and height add 2 more. So a non-WEB list of 7
        // exceeds 6 and takes the orientation branch, while a WEB list of 7 does not exceed 7 and
        // takes the branch without it. With width and height, 9 against 8 and 9 against 9 split
        // the same way.
        int screenCheckSizeWeb= this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB) ? 9 : 8;
        int screenSize = this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB) ? 7 : 6;
        int index = 0;

        // Orientation defaults to the current one, so a branch that reads no orientation leaves it
        // unchanged.
        this.newOrientation=this.screen.getOrientation2();
        // Aspecto Fisico //
        if(Application.edition.hasFeature("1") && !Application.edition.isRestricted()) {
            if (parameters.size()>(canvasSize ? screenCheckSizeWeb:screenSize)){
                this.newTemplate = (TemplateAction)((OperationParameter)parameters.get(1)).getValue();
                this.newOrientation=
                        (AbstractCanvas.Orientation)((OperationParameter)parameters.get(2)).getValue();
                this.newNote = (String)((OperationParameter)parameters.get(3)).getValue();
                this.newInitialPage = (Boolean)((OperationParameter)parameters.get(4)).getValue();

                // For WEB the centered flag comes before the lock flags, and incrementing index
                // moves both lock reads one position further.
                if (this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
                    isCentered = (Boolean)((OperationParameter)parameters.get(5+index)).getValue();
                    index++;
                }
                // The parameters carry lock flags, so growth is their negation: a vertical lock of
                // true means the background does not grow vertically.
                this.newVerticalGrowth = !(Boolean) ((OperationParameter) parameters.get(5+index)).getValue();
                this.newHorizontalGrowth = !(Boolean) ((OperationParameter) parameters.get(6+index)).getValue();
            } else {
                this.newTemplate=(TemplateAction)((OperationParameter)parameters.get(1)).getValue();
                this.newNote=(String)((OperationParameter)parameters.get(2)).getValue();
                this.newInitialPage=(Boolean)((OperationParameter)parameters.get(3)).getValue();

                if (this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
                    isCentered = (Boolean)((OperationParameter)parameters.get(4+index)).getValue();
                    index++;
                }
                this.newVerticalGrowth = !(Boolean) ((OperationParameter) parameters.get(4+index)).getValue();
                this.newHorizontalGrowth = !(Boolean) ((OperationParameter) parameters.get(5+index)).getValue();
            }
        } else {
            // The restricted edition offers no template, so the original template is kept and
            // never reapplied.
            this.newTemplate= this.originalTemplate;
            // This test uses >= because the list has no template. A non-WEB list of name,
            // orientation, note, initial page and two locks has 6 entries and meets 6. A WEB list
            // of name, note, initial page, centered and two locks has 6 entries and falls short of
            // 7.
            if (parameters.size()>=(canvasSize ? screenCheckSizeWeb:screenSize)) {
                this.newOrientation=(AbstractCanvas.Orientation)((OperationParameter) parameters.get(1)).getValue();
                this.newNote = (String) ((OperationParameter) parameters.get(2)).getValue();
                this.newInitialPage = (Boolean) ((OperationParameter) parameters.get(3)).getValue();

                if (this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
                    isCentered = (Boolean)((OperationParameter)parameters.get(4+index)).getValue();
                    index++;
                }
                this.newVerticalGrowth = !(Boolean) ((OperationParameter) parameters.get(4+index)).getValue();
                this.newHorizontalGrowth = !(Boolean) ((OperationParameter) parameters.get(5+index)).getValue();
            }else{
                this.newNote=(String)((OperationParameter)parameters.get(1)).getValue();
                this.newInitialPage=(Boolean)((OperationParameter)parameters.get(2)).getValue();
                // The centered and lock flags are read only when the list has more than 4 entries.
                if (parameters.size() > 4) {
                    if (this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
                        isCentered = (Boolean)((OperationParameter)parameters.get(3+index)).getValue();
                        index++;
                    }
                    this.newVerticalGrowth = !(Boolean) ((OperationParameter) parameters.get(3+index)).getValue();
                    this.newHorizontalGrowth = !(Boolean) ((OperationParameter) parameters.get(4+index)).getValue();
                }
            }
        }

        // Alignment ends as either CENTER or LEFT. When no centered flag is read, a screen that is
        // currently centered stays CENTER and any other alignment becomes LEFT.
        if (isCentered) {
            this.newAlignment = AbstractCanvas.AlignmentType.CENTER;
        } else {
            this.newAlignment = AbstractCanvas.AlignmentType.LEFT;
        }

        // Templates are compared by name, both here and in applyChanges. If every value equals its
        // snapshot, nothing is applied, no redo records are added, and 2 is returned.
        if (!(this.originalName.equals(this.newName)
            && this.originalTemplate.getName().equals(this.newTemplate.getName())
            && this.originalInitialPage == this.newInitialPage
            && this.originalAlignment.equals(this.newAlignment)
            && this.originalOrientation.equals(this.newOrientation)
            && this.originalVerticalGrowth.equals(this.newVerticalGrowth)
            && this.originalHorizontalGrowth.equals(this.newHorizontalGrowth)
            && this.originalNote.equals(this.newNote)
            && this.originalWidth == this.newWidth
            && this.originalHeight == this.newHeight)) {

            // The redo records are queued after applyChanges has run, so they follow any
            // orientation or canvas records it added.
            int result = this.applyChanges(oldName, newName);
            this.addRedoProperty(new PropertyChangeRecord(this.screen.getProject(), "delete_element", this.newTemplate, null));
            this.addRedoProperty( new PropertyChangeRecord(this.screen, "refreshFolder", null, null));

            this.addRedoProperty( new PropertyChangeRecord(this.screen, "_refresh_properties", null, null));
            // The _pageAction record goes to the current editor model only while the scenarios
            // editor is not active.
            if(!EditorManager.isEditorActive(EditorType.SCENARIOS)) {
                this.addRedoProperty(new PropertyChangeRecord(EditorManager.getEditorModel(), "_pageAction", null, null));
            }

            return result;
        }
        return 2;
    }

    /**
     * Writes each changed value to the screen or the project, comparing against the snapshot so
     * unchanged properties cause no setter calls. Returns 0, or -2 when applyTemplate reports -2,
     * in which case no later property is applied.
     */
    public int applyChanges(String oldName, String newName){
        // Template
        if (!this.originalTemplate.getName().equals(this.newTemplate.getName()))
            if (this.applyTemplate(this.newTemplate)==-2){
                return -2;
            }

        if (!this.originalName.equals(this.newName))
            this.screen.setName(this.newName);

        if (!this.originalNote.equals(this.newNote)) {
            // A null note never equals the snapshot note, so it reaches this point and is stored
            // as an empty string.
            if (this.newNote == null) {
                this.newNote = "";
            }
            this.screen.setNote(this.newNote);
        }

        // Only switching the flag on is applied. The previous initial screen is saved for undo,
        // this screen is looked up in the project by UUID and set as initial, and accessible
        // screens are then recalculated.
        if (this.newInitialPage && !this.screen.isHomeScreen()){
            this.previousInitialScreen = this.screen.getProject().getInitialScreen();
            this.screen.getProject().setInitialScreen(this.screen.getProject().findScreen(this.screen.getUuid()));
            this.screen.getProject().recalculateAccessibleScreens();
        }

        if (!this.originalAlignment.equals(this.newAlignment))
            this.screen.setAlignType(this.newAlignment);

        // An orientation change also queues canvas orientation and canvas center records.
        if (!this.originalOrientation.equals(this.newOrientation)){
            this.screen.setOrientation(this.newOrientation);
            this.addRedoProperty(new PropertyChangeRecord( this.screen, "p_canvas_orientation", null, null));
            this.addRedoProperty(new PropertyChangeRecord( this.screen, "p_canvas_center", null, null));
        }

        if ( !(this.originalVerticalGrowth.equals(this.newVerticalGrowth)) ||
                !this.originalHorizontalGrowth.equals(this.newHorizontalGrowth)){
            // Maps the two flags back to one type: both true gives BOTH, only vertical gives
            // VERTICAL, only horizontal gives HORIZONTAL, and neither gives NONE.
            if (this.newVerticalGrowth && this.newHorizontalGrowth)
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.BOTH);
            else if (this.newVerticalGrowth)
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.VERTICAL);
            else if (this.newHorizontalGrowth)
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.HORIZONTAL);
            else
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.NONE);
        }

        // The size is set on the project, not on the screen, and queues a canvas center record.
        if (this.originalWidth != this.newWidth || this.originalHeight != this.newHeight) {
            this.project.setCanvasSize(this.newWidth,this.newHeight);
            this.addRedoProperty(new PropertyChangeRecord( this.screen, "p_canvas_center"));

        }
        return 0;
    }

    /**
     * Applies a new template to the action
     *
     * @param template Template
     * @return int  always 0
     */
    private int applyTemplate(TemplateAction template) {
        this.screen.setTemplate(template);
        // Accessible screens are recalculated after every template change, both here and in undo.
        this.screen.getProject().recalculateAccessibleScreens();
        return 0;
    }

    /**
     * Builds the list in the order doOperation reads it back: name, template in the full edition,
     * orientation unless the device is WEB, note, initial page, centered flag only for WEB, then
     * the vertical and horizontal lock flags.
     */
    public List getParametersToShow() {
        Vector parameters = new Vector();
        this.addParameter(parameters, this.parametersBundle.getString("actionName"), String.class, this.screen.getName(),this.parametersBundle.getString("actionNameExample"), true, false, true);

        // Template is only offered when the edition allows it
        if (Application.edition.hasFeature("1") && !Application.edition.isRestricted()){
            TemplateAction tmp = this.screen.getTemplate2();
            this.addParameter(parameters, this.parametersBundle.getString("actionTemplate"), TemplateAction.class, tmp, "", true, false, true);
        }

        if (!this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
            AbstractCanvas.Orientation sourceDevice = this.screen.getOrientation2();
            this.addParameter(parameters, this.parametersBundle.getString("actionOrientation"), AbstractCanvas.Orientation.class, sourceDevice, "", true, false, true);
        }

        this.addParameter(parameters, this.parametersBundle.getString("actionDescription"), String.class, this.screen.getNote(),this.parametersBundle.getString("actionNameExample"), false, false, true);

        // This sets newInitialPage as a side effect, and newAlignment is set the same way below.
        // doOperation reassigns both from the returned parameters.
        this.newInitialPage = this.screen.isHomeScreen();
        boolean parameterState = true;

        // If action is already initial page we disable Initial Page parameter
        if (this.newInitialPage)
            parameterState = false;
        this.addParameter(parameters, this.parametersBundle.getString("initialAction"), Boolean.class, new Boolean(this.newInitialPage), "", false, false, parameterState);

        this.newAlignment = this.screen.getAlignmentType();
        boolean isCentered = false;
        if (this.newAlignment.equals(AbstractCanvas.AlignmentType.CENTER)) {
            isCentered = true;
        }

        //Adding new parameter for PROTOTYPE_DEVICES: WEB
        if (this.screen.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
            this.addParameter(parameters, this.parametersBundle.getString("centeredAction"), Boolean.class, new Boolean(isCentered), "", false, false, true);
        }


        // A lock flag is true when the growth type excludes that axis; for example, VERTICAL gives
        // a vertical lock of false and a horizontal lock of true. doOperation negates these back
        // into growth flags.
        this.addParameter(parameters, this.parametersBundle.getString("actionLockVertical"), Boolean.class, new Boolean(!this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH) && !this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL)), "", false, false, true);
        this.addParameter(parameters, this.parametersBundle.getString("actionLockHorizontal"), Boolean.class, new Boolean(!this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH) && !this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL)), "", false, false, true);
        return parameters;
    }

    /**
     * Builds one parameter. For the orientation and template entries, the given default value is
     * replaced with the list of choices.
     */
    private void addParameter(Vector parameters, String name, Class type, Object value, Object defaultValue, boolean isNecessary, boolean readOnly, boolean enabled) {
        OperationParameter p = new OperationParameter();
        p.setName(name);
        p.setType(type);
        p.setDefaultValue(defaultValue);
        p.setRequired(isNecessary);
        p.setEnabled(enabled);
        p.setReadOnly(readOnly);
        if (value != null && name.equals(this.parametersBundle.getString("actionName"))) {
            value = ((String)value);
        }
        // The orientation choices are PORTRAIT, then LANDSCAPE.
        if (name.equals(this.parametersBundle.getString("actionOrientation"))){
            LinkedList lst = new LinkedList();
            List lstOrientation = new ArrayList();

            lstOrientation.add(AbstractCanvas.Orientation.PORTRAIT);
            lstOrientation.add(AbstractCanvas.Orientation.LANDSCAPE);

            lst.addAll(lstOrientation);
            p.setDefaultValue(lst);
        }
        if (name.equals(this.parametersBundle.getString("actionTemplate"))) {
            LinkedList templatesList = new LinkedList();
            // Collections.sort reorders the list returned by getTemplates in place, by its
            // nameToLowerCase field, before the list is copied into the choices.
            List templates = this.screen.getProject().getTemplates();

            BeanComparer comparer=new BeanComparer();
            comparer.setBeanName(TemplateAction.class.getName());
            comparer.setFieldName("nameToLowerCase");
            Collections.sort(templates, comparer);

            templatesList.addAll(templates);
            p.setDefaultValue(templatesList);
        }
        p.setValue(value);
        parameters.add(p);
    }

    /**
     * Returns true when the name is invalid, leaving the error message on the first parameter. A
     * later check can overwrite a message set by an earlier one.
     */
    private boolean validateName(List parameters){
        boolean res=false;
        OperationParameter parameterName=null;
        this.clearValues(parameters);
        parameterName=(OperationParameter)parameters.get(0);
        String name=(String)parameterName.getValue();
        // The name is trimmed before validation, so surrounding spaces are ignored by every check.
        name=name.trim();
        NameValidationResult validationResult = GefUtilities.validateName(name);
        switch (validationResult){
            case EMPTY:
                parameterName.setErrorMessage(this.errorBundle.getString("nullName"));
                res=true;
                break;
            case TOO_LONG:
                parameterName.setErrorMessage(this.errorBundle.getString("nameLength"));
                res=true;
                break;
            case INVALID_FILENAME:
                parameterName.setErrorMessage(this.errorBundle.getString("invalidFilenameChars"));
                res=true;
                break;
            case UNSUPPORTED_XML:
                parameterName.setErrorMessage(this.errorBundle.getString("invalidXMLChars"));
                res=true;
                break;
            default:
                break;
        }

        // A name that differs from the original and already exists is rejected unless it differs
        // from the original only in case. For example, renaming Home to home passes, while
        // renaming Home to Login fails when Login exists.
        if (!this.originalName.equals(name)){
            if (this.project.existsScreenName(name)) {
                if (!this.project.existsScreenName(name) ||
                        (this.project.existsScreenName(name) && !this.originalName.equalsIgnoreCase(name))) {
                    parameterName.setErrorMessage(this.errorBundle.getString("existingAction"));
                    res = true;
                }
            }
        }

        return res;
    }

    /**
     * These are fixed identifiers for this operation; only the description text comes from the
     * operations bundle.
     */
    public String getName(){
        return "edit";
    }

    public String getTitle(){
        return "propertiesScreen";
    }

    public int getType(){
        return 15;
    }

    public String getDescription() {
        return this.operationsBundle.getString("propertiesScreenDescription");
    }

    /**
     * Restores each snapshot value only where the screen's current value differs. Display
     * properties are restored first, then template, name and note. The notification records are
     * queued last, and the result of super.undo() is returned.
     */
    public int undo () {

        // The initial role is handed back only if doOperation saved a previous initial screen that
        // is not this screen.
        if (this.previousInitialScreen!=null && !this.previousInitialScreen.getUuid().equals(this.screen.getUuid())){
            this.screen.getProject().setInitialScreen(this.previousInitialScreen);
            this.screen.getProject().recalculateAccessibleScreens();
        }

        if (!this.originalAlignment.equals(this.screen.getAlignmentType()))
            this.screen.setAlignType(this.originalAlignment);

        if (!this.originalOrientation.equals(this.screen.getOrientation2())){
            this.screen.setOrientation(this.originalOrientation);
            this.addUndoProperty( new PropertyChangeRecord(this.screen, "p_canvas_orientation", null, null));
            this.addUndoProperty( new PropertyChangeRecord( this.screen, "p_canvas_center", null, null));
        }

        // The current growth flags are derived from the screen itself, so the comparison reflects
        // its actual state rather than the parsed values.
        boolean currentVerticalGrowth = this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL)
                || this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH);
        boolean currentHorizontalGrowth = this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL)
                || this.screen.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH);

        if (!this.originalVerticalGrowth.equals(currentVerticalGrowth) || !this.originalHorizontalGrowth.equals(currentHorizontalGrowth)){
            if (this.originalVerticalGrowth && this.originalHorizontalGrowth)
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.BOTH);
            else if (this.originalVerticalGrowth)
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.VERTICAL);
            else if (this.originalHorizontalGrowth)
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.HORIZONTAL);
            else
                this.screen.setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.NONE);
        }

        // The size test uses the values doOperation parsed, so doOperation must have run before
        // undo.
        if (this.originalWidth != this.newWidth || this.originalHeight != this.newHeight){
            this.project.setCanvasSize(this.originalWidth, this.originalHeight);
            this.addUndoProperty( new PropertyChangeRecord( this.screen, "p_canvas_center"));
        }

        // Aspecto Funcional //
        if (!this.screen.getTemplate2().equals(this.originalTemplate)) {
            this.screen.setTemplate(this.originalTemplate);
            this.screen.getProject().recalculateAccessibleScreens();
        }

        if (!this.screen.getName().equals(this.originalName))
            this.screen.setName(this.originalName);

        if (!this.screen.getNote().equals(this.originalNote))
            this.screen.setNote(this.originalNote);

        this.addUndoProperty(new PropertyChangeRecord(this.screen.getProject(), "delete_element", this.originalTemplate, null));
        this.addUndoProperty( new PropertyChangeRecord(this.screen, "refreshFolder", null, null));
        this.addUndoProperty( new PropertyChangeRecord(this.screen, "_refresh_properties", null, null));

        if (!EditorManager.isEditorActive(EditorType.SCENARIOS)) {
            this.addUndoProperty(new PropertyChangeRecord(EditorManager.getEditorModel(), "_pageAction", null, null));
        }

        return super.undo();
    }

}
