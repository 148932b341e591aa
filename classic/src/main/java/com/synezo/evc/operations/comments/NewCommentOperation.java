package com.synezo.evc.operations.comments;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Operation that creates a new comment for an element in the project.
 *
 */
public class NewCommentOperation extends Operation {

    /**
     * Bundles load once, at class initialisation, with the locale current at that moment.
     */
    private static final ResourceBundle mainWindowBundle;

    private static final ResourceBundle operationsBundle;

    private static final ResourceBundle parametersBundle;

    private static final ResourceBundle exceptionsBundle;

    static {
        mainWindowBundle =
                ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        operationsBundle =
                ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        parametersBundle =
                ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionsBundle =
                ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    }

    private CommentsManagerModel commentsManager;

    /**
     * Commentable where the comment is created. May be null, if the comment is
     * not associated.
     */
    private ICommentsElement parentCommentable;

    /**
     * New comment created.
     */
    private RootComment newComment;

    /**
     * Constructor for NewCommentOperation.
     *
     * @param absModel Model to which the comment is asociated.
     */
    public NewCommentOperation(AbstractModel absModel) {
        super(absModel);
        // Updating the model pointer if is necessary
        AbstractModel model = absModel;
        // For a tabbed box the comment attaches to the selected tab. A null tab leaves the comment
        // unassociated.
        if (absModel instanceof TabbedBox) {
            model = ((TabbedBox) absModel).getActiveTab();
        }
        // The manager comes from the project that is current at construction time.
        this.commentsManager =
                EVCProjectManagerModel.getEvcProjectManagerModel()
                        .getCurrentProject().getComments_manager();

        // The new comment will be associated in this element
        this.parentCommentable = (model != null) ? model.getCommentable()
                : null;
    }

    // >>>>>>>>>>>>>>>>>>>>>>
    // OPERATION METHODS
    // <<<<<<<<<<<<<<<<<<<<<<

    /**
     * List of parameters to be shown for this operation.
     *
     * @return The parameters to be shown
     */
    @Override
    public List<OperationParameter> getParametersToShow() {
        // Order is a contract with doOperation, which reads author, text, category and attachment
        // at indices 2 to 5.
        Vector<OperationParameter> parameters =
                new Vector<OperationParameter>();

        // Obtaining the values that will appear in the parameter fields.
        // The new code is always the last comment code created plus 1.
        Long lastCode = CommentsManagerModel.getLastCode();
        // Preview only, for example last code 41 shows "42"; doOperation takes its real code from
        // getNewCode(). A null last code throws on unboxing.
        String code = formatCode(lastCode + 1);
        String componentName;
        if (this.parentCommentable == null) {
            componentName = mainWindowBundle.getString("withoutAssociating");
        } else {
            componentName = this.parentCommentable.getClassName();
        }
        // The author defaults to the last author used for a new comment; a remembered session
        // replaces it with the profile user name.
        String author = CommentsManagerModel.getLastAuthor();

        boolean areCommentswithoutAuthor = false;
        if (UsernoteSession.getInstance().isRemembered()) {
            author = UsernoteSession.getInstance().getProfile().getDisplayName();
            areCommentswithoutAuthor = true;
        }

        // Adding the parameters to the list
        addParameter(parameters, parametersBundle.getString("reqCode"),
                String.class, code, false);
        addParameter(parameters, parametersBundle.getString("reqElement"),
                String.class, componentName, false);
        // True exactly when a session is remembered. In that case the author is disabled via
        // setEnabled; otherwise it goes through setEditable(false).
        if (areCommentswithoutAuthor) {
            addParameter(parameters, parametersBundle.getString("reqAuthor"),
                    String.class, author, false);
        } else {
            addParameter(parameters, parametersBundle.getString("reqAuthor"),
                    String.class, author, false, false);
        }
        // The text starts empty and is the only editable field.
        addParameter(parameters,
                parametersBundle.getString("commentText"),
                TextBox.class, "", true, false);

        addParameter(parameters,
                parametersBundle.getString("categoryParam"),
                Legend.class,
                commentsManager.getProject().getLegendManager()
                        .getLegend("CommentModel"),
                false,
                false);
        addParameter(parameters,
                parametersBundle.getString("commentAttachment"),
                File.class, "", false, false);

        return parameters;
    }

    /**
     * This operation creates a new comment for an element in the project.
     *
     * @param param the operation parameters
     * @return the operation result code
     */
    @Override
    public int doOperation(List<OperationParameter> param) {
        // The creation date is taken before validation, at the moment doOperation starts.
        Date creationDate = new Date(System.currentTimeMillis());

        clearValues(param);

        if (param == null || param.size() < 5) {
            label = exceptionsBundle.getString("wrongOpList");
            return -2;
        }

        // Step 1: creating a new comment with the param values
        OperationParameter parameterAuthor = param.get(2);
        OperationParameter parameterText = param.get(3);
        OperationParameter parameterCategory = param.get(4);
        OperationParameter parameterAttachment = param.get(5);
        String attachmentName = "";

        // The chosen file is copied through EVCAttachmentFile. On an IOException it is
        // reported, and the operation ends without creating the comment.
        if (parameterAttachment.getValue() != null
                && !((File) parameterAttachment.getValue()).getPath().equals("")) {
            File aux = (File) parameterAttachment.getValue();
            try {
                attachmentName =
                        new EVCAttachmentFile(aux,
                                EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager()).getSystemFileName();
            } catch (IOException e) {
                ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
                label = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
                return -2;
            }
        }

        // Obtains the activity scenario name if needed
        String scenarioName = null;
        // Only activity scenario parents supply a scenario name; every other comment passes null.
        if (parentCommentable != null
                && parentCommentable.getItem() instanceof ActivityScenarioModel) {
            ActivityScenarioModel scen =
                    (ActivityScenarioModel) parentCommentable.getItem();
            scenarioName = scen.getName(); // special name, for commentables which do not have a name.
        }

        // The id is 0 without a remembered session, whatever author text was entered.
        Long authorId = (long) 0;
        if (UsernoteSession.getInstance().isRemembered()) {
            authorId =
                    UsernoteSession.getInstance().getProfile().getId();
        }

        // The code is assigned at this moment and can differ from the one previewed in
        // getParametersToShow.
        RootComment comment =
                new RootComment(
                        CommentsManagerModel.getNewCode(),
                        (String) parameterAuthor.getValue(), authorId,
                        (String) parameterText.getValue(), creationDate,
                        attachmentName, new ArrayList<>(), null,
                        true, (LegendItem) parameterCategory.getValue(),
                        parentCommentable, scenarioName);

        // Step 2: associates it with the parent element (if possible)
        if (parentCommentable != null) {
            // The parent is linked first, then its item gets a "_name" refresh record.
            parentCommentable.addComment(comment);
            addRedoProperty(new PropertyChangeRecord(
                    parentCommentable.getItem(), "_name"));
        }

        // Kept so undo and redo act on this same instance.
        newComment = comment;

        // Step 3: adds the comment to the comments manager
        commentsManager.addComment(comment);
        // Setting last comment's author
        CommentsManagerModel.setLastAuthor(comment.getAuthor());

        // Creating the operation property in the redo list
        addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "createComment", null, comment));
        addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "comment_focus"));
        // Only an associated comment has a marker to refresh.
        if (this.parentCommentable != null) {
            addRedoProperty(new PropertyChangeRecord(
                    this.parentCommentable.getItem(), "_refreshMarker"));
        }

        return 0;
    }

    /**
     * Remove the comment from the project.
     *
     * @return the operation result code
     */
    @Override
    public int undo() {
        // Removed from the manager and from its component; an unassociated comment switches the
        // editor to the comments view instead.
        commentsManager.removeComment(newComment);

        if (newComment.getComponent() != null) {
            newComment.getComponent().removeComment(newComment);
            addUndoProperty(new PropertyChangeRecord(newComment.getComponent()
                    .getItem(), "_name"));
        } else {
            EditorManager.refresh(EditorType.COMMENTS);
        }
        // Creating the operation property in the undo list
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "deleteComment", null, newComment));
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "comment_focus"));
        return 0;
    }

    /**
     * Adds the comment again.
     *
     * @return the operation result code
     */
    @Override
    public int redo() {
        // Re-adds the same instance, so its code and creation date do not change. Unlike
        // doOperation, this method records no properties and leaves the last author untouched.
        commentsManager.addComment(newComment);
        if (newComment.getComponent() != null) {
            newComment.getComponent().addComment(newComment);
        } else {
            EditorManager.refresh(EditorType.COMMENTS);
        }
        return 0;
    }

    /**
     * Adds a parameter to a parameter list.
     *
     * @param parameters The parameter list where to add the parameter
     * @param name       Name of the parameter
     * @param type       Parameter type
     * @param value      Default value of the parameter
     * @param isEditable if the parameter can be edited
     */
    private void addParameter(Vector<OperationParameter> parameters,
                              String name, Class type, String value,
                              boolean isEditable) {
        OperationParameter param = new OperationParameter();
        param.setName(name);
        param.setType(type);
        param.setValue(value);
        param.setEnabled(isEditable);
        parameters.add(param);
    }

    /**
     * Adds a new parameter to an existing list.
     *
     * @param parameters  list will contain the parameters
     * @param name        parameter name
     * @param type        parameter type
     * @param value       parameter value
     * @param isEditable  TRUE if the value its editable
     * @param lastVersion TRUE if the version its the last version saved
     */
    private void addParameter(Vector<OperationParameter> parameters,
                              String name, Class type, Object value,
                              boolean isEditable, boolean lastVersion) {
        OperationParameter param = new OperationParameter();
        param.setName(name);
        param.setType(type);
        param.setReadOnly(!isEditable);
        param.setLastVersion(lastVersion);
        param.setValue(value);
        parameters.add(param);
    }

    // >>>>>>>>>>>>>>>>>>>>>>
    // APPEARANCE METHODS
    // <<<<<<<<<<<<<<<<<<<<<<

    /**
     * Returns the name of the operation.
     *
     * @return The name of the operation.
     */
    @Override
    public String getName() {
        return "newComment";
    }

    /**
     * Returns the type asociated to this operation.
     *
     * @return the type asociated to this operation.
     */
    @Override
    public int getType() {
        return 45;
    }

    /**
     * Returns the description of the operations.
     *
     * @return The description of the operations.
     */
    @Override
    public String getDescription() {
        return operationsBundle.getString("newCommentDescription");
    }

    // >>>>>>>>>>>>>>>>>>>>>>
    // OTHER METHODS
    // <<<<<<<<<<<<<<<<<<<<<<

    /**
     * Lets us know if the operation class can be REDONE.
     *
     * @return a Boolean informing if this class can be REDONE
     */
    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     * Checks if this Operation is available under the current software
     * configuration.
     *
     * @return a boolean indicating if this Operation is available
     */
    @Override
    public boolean isAvailable() {
        return Application.edition.hasFeature("13");
    }

    /**
     * Returns the models involved in UNDO. If no models are involved, returns
     * an empty list.
     *
     * @return the models involved in the operation
     */
    @Override
    public List<AbstractModel> getModelsUndo() {
        List<AbstractModel> list = new ArrayList<AbstractModel>();
        list.add(commentsManager);
        return list;
    }

    /**
     * Lets us know if the operation class is considered when metrifying.
     *
     * @return a boolean indicating if the operation must be metrified
     */
    @Override
    public boolean hasMetrics() {
        return true;
    }

    /**
     * This operation can always be merged.
     *
     * @return a boolean indicating if the class can be merged
     */
    @Override
    public boolean isMerged() {
        return true;
    }

    /**
     * Returns the elements to keep selected when this operation is done. In
     * most cases, returns the modified elements in case of UNDO or newly created
     * elements in case of REDO.
     *
     * @return A list of models.
     */
    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> elements = new ArrayList<AbstractModel>();
        if (this.parentCommentable != null) {
            elements.add(this.parentCommentable.getItem());
        } else {
            elements.add(this.newComment);
        }

        return elements;
    }

    /**
     * Returns the elements to keep selected when this operation UNDO is done.
     * In most cases, returns the modified elements in case of UNDO or newly
     * created elements in case of REDO.
     *
     * @return A list of models.
     */
    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        // After undo an unassociated comment no longer exists, so nothing is selected.
        List<AbstractModel> elements = new ArrayList<AbstractModel>();
        if (this.parentCommentable != null) {
            elements.add(this.parentCommentable.getItem());
        }

        return elements;
    }

    /**
     * Method to get the model we want to be focused when this operation is
     * undone.<br/> It can be null or the same model.
     */
    @Override
    public AbstractModel getFocusModelUndo() {
        // Without a parent, focus falls back to the comments manager.
        if (this.parentCommentable != null) {
            return this.parentCommentable.getItem();
        } else {
            return this.commentsManager;
        }
    }

    /**
     * Formats a code to show it in the textfield.
     *
     * @param code Code to format.
     * @return The code formatted.
     */
    public String formatCode(Long code) {

        // Unboxing makes a null code throw NullPointerException; 42 gives "42".
        return Long.toString(code);
    }
}
