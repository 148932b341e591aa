package com.synezo.evc.operations.comments;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Operation that modifies a comment.
 */
public class ModifyCommentOperation extends Operation {

    /**
     * Bundles load once, at class initialisation, with the locale current at that moment; later
     * locale changes do not reach this class.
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

    /**
     * CommentsManager of the comment to modify.
     */
    private CommentsManagerModel commentsManager;

    /**
     * The comment to modify.
     */
    private Comment comment;

    /**
     * String, previous content of the comment.
     */
    private String oldContent;

    /**
     * String, previous author of the comment.
     */
    private String oldAuthor;

    /**
     * Long, previous id of the author of the comment.
     */
    private Long oldAuthorId;

    /**
     * String, name of the attachment.
     */
    private String oldAttachment;

    /**
     * String, name of the author of the comment.
     */
    private String newAuthor;

    /**
     * Long, id of the author of the comment.
     */
    private Long newAuthorId;

    /**
     * String, the new content for the comment.
     */
    private String newContent;

    /**
     * String, name of the new attachment.
     */
    private String newAttachment;

    /**
     * Previous category of the comment.
     */
    private LegendItem oldLegend;

    /**
     * New category of the comment.
     */
    private LegendItem newLegend;

    /**
     * Constructor for ModifyCommentOperation.
     *
     * @param s Model to be modified.
     */
    public ModifyCommentOperation(AbstractModel s) {
        // The cast makes a non-Comment model fail here with a ClassCastException.
        super(s);
        comment = (Comment) s;
        // The manager comes from the project that is current at construction time, not from the
        // comment itself.
        commentsManager =
                EVCProjectManagerModel.getEvcProjectManagerModel()
                        .getCurrentProject().getComments_manager();
    }

    // >>>>>>>>>>>>>>>>>>>>>>
    // OPERATION METHODS
    // <<<<<<<<<<<<<<<<<<<<<<

    /**
     * Gives the parameters needed to do an operation.
     *
     * @return The operation parameters.
     */
    @Override
    public List<OperationParameter> getParametersToShow() {
        // Order is a contract: doOperation reads author, text, category and attachment at indices
        // 2 to 5, and index 4 is preselected below.
        Vector<OperationParameter> parameters =
                new Vector<OperationParameter>();

        // Obtaining the values that will appear in the parameter fields.
        ICommentsElement cmm = comment.getComponent();
        String className;
        // A comment with no component shows the localized "withoutAssociating" label.
        if (cmm == null) {
            className = mainWindowBundle.getString("withoutAssociating");
        } else {
            className = cmm.getClassName();
        }

        // Adding the parameters to the list
        addParameter(parameters,
                parametersBundle.getString("reqCode"),
                String.class,
                formatCode(comment.getCode()),
                false);
        // Code and element use the five-argument overload, which marks them disabled through
        // setEnabled(false).
        addParameter(parameters,
                parametersBundle.getString("reqElement"),
                String.class,
                className,
                false);
        addParameter(parameters,
                parametersBundle.getString("reqAuthor"),
                String.class,
                comment.getAuthor(),
                false,
                false);
        // Only the content is passed as editable; author, category and attachment go through the
        // overload that uses setEditable instead.
        addParameter(parameters,
                parametersBundle.getString("commentText"),
                TextBox.class,
                comment.getContent(),
                true,
                false);

        // The value is the whole "CommentModel" legend; the comment's own item is preselected
        // further down.
        addParameter(parameters,
                parametersBundle.getString("categoryParam"),
                Legend.class,
                commentsManager.getProject().getLegendManager()
                        .getLegend("CommentModel"),
                false,
                false);
        // The comment stores only a name; a non-empty name is resolved through the current
        // project's file manager into a File. A null or "" name is passed through unchanged as the
        // value.
        if (comment.getAttachmentName() != null && !comment.getAttachmentName().equals("")) {

            EVCAttachmentFile evcAF = new EVCAttachmentFile(comment.getAttachmentName(),
                    EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager());
            addParameter(parameters,
                    parametersBundle.getString("commentAttachment"),
                    File.class,
                    new File(evcAF.getPath()),
                    false,
                    false);
        } else {
            addParameter(parameters,
                    parametersBundle.getString("commentAttachment"),
                    File.class,
                    comment.getAttachmentName(),
                    false,
                    false);
        }

        // This relies on the category being the fifth parameter added. A comment without a legend
        // puts a single null into the selection list.
        List<LegendItem> auxList = new ArrayList<LegendItem>();
        auxList.add(comment.getLegend());
        (parameters.get(4)).setSelectedItems(auxList);

        return parameters;
    }

    /**
     * Operation to modify an existing comment. The author, content, attachment
     * and category of the comment can be modified.
     *
     * @param param The operation parameters.
     * @return The operation result code.
     */
    @Override
    public int doOperation(List<OperationParameter> param) {
        clearValues(param);
        // Lists shorter than five entries set label and return -2 without touching the
        // comment.
        if (param == null || param.size() < 5) {
            label = exceptionsBundle.getString("wrongOpList");
            return -2;
        }
        OperationParameter parameterAuthor = param.get(2);
        OperationParameter parameterText = param.get(3);
        OperationParameter parameterCategory = param.get(4);
        OperationParameter parameterAttachment = param.get(5);

        // Stays "" when no file is chosen, which clears the attachment. When the copy throws, the
        // IOException is sent as a report and -2 is returned without touching the comment.
        String newAttachmentName = "";
        if (parameterAttachment.getValue() instanceof File
                && !((File) parameterAttachment.getValue()).getPath().equals("")) {
            File aux = (File) parameterAttachment.getValue();
            // A file whose name equals the stored attachment name keeps that name and is not
            // copied again.
            if (!aux.getName().equals(comment.getAttachmentName())) {
                try {
                    newAttachmentName =
                            new EVCAttachmentFile(aux,
                                    EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager()).getSystemFileName();
                } catch (IOException e) {
                    ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
                    label = e.getLocalizedMessage();
                    return -2;
                }
            } else {
                // Maintain the same attachment
                newAttachmentName = comment.getAttachmentName();
            }
        }

        // The id comes from the remembered session profile, or 0 without one. It is never taken
        // from the author field.
        Long authorId = (long) 0;
        if (UsernoteSession.getInstance().isRemembered()) {
            authorId =
                    UsernoteSession.getInstance().getProfile().getId();
        }
        // Old values must be captured before redo() below overwrites them; undo() restores exactly
        // these.
        oldAuthor = comment.getAuthor();
        oldAuthorId = comment.getSequence();
        oldContent = comment.getContent();
        oldAttachment = comment.getAttachmentName();
        oldLegend = comment.getLegend();

        // Any non-String value, including null, becomes "".
        newAuthor =
                parameterAuthor.getValue() instanceof String ? (String) parameterAuthor
                        .getValue() : "";
        newAuthorId = authorId;
        newContent = (String) parameterText.getValue();
        newAttachment = newAttachmentName;
        newLegend = (LegendItem) parameterCategory.getValue();

        // The first execution goes through redo(), so doing and redoing apply the same fields and
        // record the same properties.
        redo();

        return 0;
    }

    /**
     * Recovers the old comment.
     *
     * @return The operation result code.
     */
    @Override
    public int undo() {

        // Undo restores all five fields, including the previous author id rather than the session
        // id.
        comment.setAuthor(oldAuthor);
        comment.setSequence(oldAuthorId);
        comment.setContent(oldContent);
        comment.setAttachment(oldAttachment);
        comment.setLegend(oldLegend);

        // Creating the operation property in the undo list
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "createComment", null, comment));
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "comment_focus"));
        return 0;
    }

    /**
     * Applies the new data to the comment.
     *
     * @return The operation result code.
     */
    @Override
    public int redo() {

        comment.setAuthor(newAuthor);
        comment.setSequence(newAuthorId);
        comment.setContent(newContent);
        comment.setAttachment(newAttachment);
        comment.setLegend(newLegend);

        // Creating the operation property in the redo list
        addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "createComment", null, comment));
        addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "comment_focus"));
        return 0;
    }

    /**
     * Adds a new parameter to an existing list.
     *
     * @param parameters list will contain the parameters.
     * @param name       Parameter name.
     * @param type       Parameter type.
     * @param value      Parameter value.
     * @param isEditable TRUE if the value its editable.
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
     * @param parameters  list will contain the parameters.
     * @param name        Parameter name.
     * @param type        Parameter type.
     * @param value       Parameter value.
     * @param isEditable  TRUE if the value its editable.
     * @param lastVersion TRUE if the version its the last version saved.
     */
    private void addParameter(Vector<OperationParameter> parameters,
                              String name, Class type, Object value,
                              boolean isEditable, boolean lastVersion) {
        // Unlike the five-argument overload, this one uses setEditable plus setLastVersion and
        // sets the value last.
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
        return "modifyComment";
    }

    /**
     * Returns the type asociated to this operation.
     *
     * @return the type asociated to this operation.
     */
    @Override
    public int getType() {
        // Same type value that NewCommentOperation returns.
        return 45;
    }

    /**
     * Returns the description of the operation.
     *
     * @return The description of the operation.
     */
    @Override
    public String getDescription() {
        return operationsBundle.getString("modifyCommentDescription");
    }

    // >>>>>>>>>>>>>>>>>>>>>>
    // OTHER METHODS
    // <<<<<<<<<<<<<<<<<<<<<<

    /**
     * Indicates if this operation has a UNDO and a REDO pair. e.g. In a modify
     * situation, the modify action has an UNDO which is a modification to the
     * previous values and has a REDO which is a modification again to the
     * second values.
     *
     * @return a boolean indicating if this operation has a UNDO and a REDO pair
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
        // Availability depends on the same feature key that NewCommentOperation checks.
        return Application.edition.hasFeature("13");
    }

    /**
     * Returns the models that are involved in this operation UNDO. For example,
     * with a model deleting operation, all the models deleted and their father
     * (or in case of folder, all the brothers) should be returned.
     *
     * @return a list of models
     */
    @Override
    public List<AbstractModel> getModelsUndo() {
        List<AbstractModel> list = new ArrayList<AbstractModel>();
        list.add(commentsManager);
        return list;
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
        // The component's item is selected when there is one; otherwise the comment itself is
        // selected. Modifying never changes the association, so undo selects the same way.
        if (this.comment.getComponent() != null
                && this.comment.getComponent().getItem() != null) {
            elements.add(this.comment.getComponent().getItem());
        } else {
            elements.add(this.comment);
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
        List<AbstractModel> elements = new ArrayList<AbstractModel>();
        if (this.comment.getComponent() != null
                && this.comment.getComponent().getItem() != null) {
            elements.add(this.comment.getComponent().getItem());
        } else {
            elements.add(this.comment);
        }
        return elements;
    }

    /**
     * Method to get the model we want to be focused when this operation is
     * redone. It can be null or the same model.
     *
     * @return a model to be focused.
     */
    @Override
    public AbstractModel getFocusModelRedo() {
        // An unassociated comment falls back to focusing the comments manager.
        if (this.comment.getComponent() != null
                && this.comment.getComponent().getItem() != null) {
            return (AbstractModel) this.comment.getComponent().getItem();
        } else {
            return commentsManager;
        }

    }

    /**
     * Method to get the model we want to be focused when this operation is
     * undone. It can be null or the same model.
     *
     * @return a model to be focused.
     */
    @Override
    public AbstractModel getFocusModelUndo() {
        if (this.comment.getComponent() != null
                && this.comment.getComponent().getItem() != null) {
            return (AbstractModel) this.comment.getComponent().getItem();
        } else {
            return commentsManager;
        }
    }

    /**
     * Formats a code to show it in the texfield.
     *
     * @param code Code to format.
     * @return The code formatted.
     */
    public String formatCode(Long code) {

        // Unboxing makes a null code throw NullPointerException; 42 gives "42".
        return Long.toString(code);
    }
}
