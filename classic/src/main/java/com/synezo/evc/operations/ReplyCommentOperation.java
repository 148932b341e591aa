/*
 * Creates a reply to an existing comment as an undoable operation. getParametersToShow builds six
 * form parameters in a fixed order (code, element, author, text, category, attachment), and
 * doOperation reads them back by index 2 to 5, so the two must change together. doOperation builds
 * the reply, links it under the parent comment and registers it with the project's comments
 * manager. undo and redo detach and reattach the same Comment instance that doOperation stores in
 * createdComment, so doOperation must run first. The selection and focus methods point the editor
 * at the commented element when there is one, and otherwise at the reply or the comments manager.
 */
package com.synezo.evc.operations;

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
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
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

public class ReplyCommentOperation extends Operation
{
    
  	/** Resource bundles	 */
	private static final ResourceBundle mainWindowBundle = ResourceBundle.
        getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Like the other bundles, this one is resolved once when the class loads, using the locale
	 * current at that moment; a later locale change does not reach them.
	 */
	private static final ResourceBundle operationsBundle = ResourceBundle.
        getBundle("locale.Operations", SXDLocale.getCurrent());
	private static final ResourceBundle parametersBundle = ResourceBundle.
        getBundle("locale.Parameters", SXDLocale.getCurrent());
	private static final ResourceBundle exceptionsBundle = ResourceBundle.
        getBundle("locale.Exceptions", SXDLocale.getCurrent());

   
    /**
     * The comments manager of the current project.
     */
    private CommentsManagerModel commentsManager = 
        EVCProjectManagerModel.getEvcProjectManagerModel().
            getCurrentProject().getComments_manager();

    /**
     * The element this comment is associated to. If <code>null</code>, the comment
     * is not associated to any element.
     */
    private ICommentsElement commentElement;
    
    /**
     * The comment created by this operation.
     */
    private Comment createdComment;
    
	/**
	 * The comment that is being replied.
	 */
	private Comment parentComment;
    
    /**
     * Creates a new ReplyCommentOperation.
     * 
     * @param item The comment to reply. The reply is associated to the same
     * element as this comment.
     */
    public ReplyCommentOperation(Comment item) {
        
        super(item);
        
        // A null item leaves the reply unassociated, and getParametersToShow then shows the
        // localized "withoutAssociating" text as its element.
        if (item != null) {
			commentElement = item.getComponent();
		}
    	else {
			commentElement = null;
		}
        
    	parentComment = item;
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getParametersToShow()
     */
    public List<OperationParameter> getParametersToShow() {
        Vector parameters = new Vector();
        // The code is only a preview: with a last code of 41 the form shows "42", while the
        // reply's real code comes from getNewCode in doOperation.
        long codeValue = CommentsManagerModel.getLastCode().longValue() + 1;
        String code = formatCode(codeValue);
        String component = null;
        if (commentElement == null) {
            component = mainWindowBundle.getString("withoutAssociating");
        } else {
            component = commentElement.getClassName();
        }
        String lastAuthor = CommentsManagerModel.getLastAuthor();
        
        boolean blockedAuthor = false;
        // With a logged-in session, the profile's display name replaces the last-used author and
        // the author field becomes read-only; otherwise the last author is offered as an editable
        // default.
        if (UsernoteSession.getInstance().isLoggedIn()) {
			lastAuthor = UsernoteSession.getInstance().getProfile().getDisplayName();
			blockedAuthor = true;
		}

		// Code and element use the five-argument overload, which marks them read-only; the order
		// of these six additions fixes the indexes that doOperation reads.
		addParameter(parameters, parametersBundle.getString("reqCode"),
			String.class, code, false);
		addParameter(parameters, parametersBundle.getString("reqElement"),
			String.class, component, false);
		if (blockedAuthor)
		{
				addParameter(parameters, parametersBundle.getString("reqAuthor"),String.class, lastAuthor, false);
		}
		else

		addParameter(parameters, parametersBundle.getString("reqAuthor"),
			String.class, lastAuthor, false, false);
		// Comment text is the only parameter marked required.
		addParameter(parameters, parametersBundle.getString("commentText"),
			TextBox.class, "", true, false);
		// The category choices come from the legend registered under "CommentModel" in the
		// project's legend manager.
		addParameter(parameters, parametersBundle.getString("categoryParam"),
            Legend.class, commentsManager.getProject().getLegendManager().
                getLegend("CommentModel"), false, false);
		addParameter(parameters, parametersBundle.getString("commentAttachment"),
				File.class, "", false, false);
		
        return (parameters);
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#doOperation(List< OperationParameter>)
     */
    public int doOperation(List<OperationParameter> parameters) {
        int result = 0;
        Date currentDate = new Date(System.currentTimeMillis());
        
        clearValues(parameters);
        
        // Fewer than six parameters yields -2 with an error label, and no comment is created.
        if ((parameters == null) || (parameters.size() < 6)) {
            label = exceptionsBundle.getString("wrongOpList");
            result = -2;
        } else {
            OperationParameter text = parameters.get(3);
            OperationParameter author = parameters.get(2);
            OperationParameter legendItem = parameters.get(4);
            OperationParameter attachment = parameters.get(5);
            
            String filename = "";
            // An empty path counts as no attachment. Otherwise the file is copied into the
            // project's file manager and its system name is kept. On IOException the error is
            // reported and the reply is still created, with an empty filename.
            if (attachment.getValue() != null
            		&& !((File)attachment.getValue()).getPath().equals("")) {
                
                File attachmentFileValue = (File)attachment.getValue();
                
                try {
                
                    EVCAttachmentFile attachmentFile = new EVCAttachmentFile(
                        	attachmentFileValue, 
                        	EVCProjectManagerModel.getEvcProjectManagerModel().
                                getCurrentProject().getFileManager());
                    filename = attachmentFile.getSystemFileName();

                } catch (IOException e) { 
                    ErrorReporter.reportError(e, 
                            ErrorReportMode.ONLY_SEND_REPORT);
                } 
            }
            
            // 0 is used when no user is logged in.
            Long loggedUserId = 0L;
            if (UsernoteSession.getInstance().isLoggedIn()) {
            	loggedUserId = UsernoteSession.getInstance().getProfile().getId();
            }
            
            Comment item = new Comment(
                CommentsManagerModel.getNewCode(), 
                (String)author.getValue(), 
                loggedUserId, 
                (String)text.getValue(),
                currentDate,
                filename,
                new ArrayList(), 
                parentComment,
                true,
                (LegendItem)legendItem.getValue());
           
            // The reply is linked under its parent and registered with the manager before the redo
            // records are added. Its author becomes the default author for the next comment form.
            parentComment.addReply(item);
            commentsManager.addComment(item);
            createdComment = item;
            CommentsManagerModel.setLastAuthor(item.getAuthor());
            addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(), 
                    "createComment", null, item));
            addRedoProperty(new PropertyChangeRecord(commentsManager.
                    getProject(), "comment_focus"));
        }
        return (result);
    }
    
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#undo()
     */
    public int undo() {
        // Undo removes the same instance from the parent, from the manager and, when the reply is
        // attached to an element, from that element. An unassociated reply appears only in the
        // comments editor, so that editor is refreshed instead.
        parentComment.removeReply(createdComment);
        commentsManager.removeComment(createdComment);
        if (createdComment.getComponent()!=null){
        	createdComment.getComponent().removeComment(createdComment);
        }
        else {
        	EditorManager.refresh(EditorType.COMMENTS);
        }
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(), 
                "deleteComment", null, createdComment));
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(), 
        "comment_focus"));
        return (0);
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#redo()
     */
    public int redo() {
        // Redo reattaches the instance stored by doOperation, so it keeps its original code, date
        // and author.
        parentComment.addReply(createdComment);
        commentsManager.addComment(createdComment);
        if (createdComment.getComponent()==null){
        	EditorManager.refresh(EditorType.COMMENTS);
        }
        return (0);
    }

    /**
     * Adds a new parameter to the given list.
     * 
     * @param pp
     *            The list of parameters.
     * @param description
     *            The description of the parameter.
     * @param type
     *            The type of th parameter.
     * @param valor
     *            The value of the parameter.
     * @param mostrar
     *            Whether the parameter can be edited.
     */
    private void addParameter(Vector<OperationParameter> pp, String description, Class type, 
            String valor, boolean mostrar) {
        // This form sets no required or autoApply flag; mostrar false makes the parameter
        // read-only.
        OperationParameter operationParameter = new OperationParameter();
        operationParameter.setDescription(description);
        operationParameter.setName(description);
        operationParameter.setType(type);
        operationParameter.setValue(valor);
        operationParameter.setReadOnly(!mostrar);
        pp.add(operationParameter);
    }

    /**
     * Adds a new parameter to the given list.
     * 
     * @param pp
     *            The list of parameters.
     * @param description
     *            The description of the parameter.
     * @param type
     *            The type of the parameter
     * @param oldValue
     *            The value of the parameter
     * @param show
     *            Whether the parameter is required.
     * @param autoApply
     *            Whether the parameters are applied or not when they change
     */
    private void addParameter(Vector<OperationParameter> pp, String description, Class type, 
    		Object oldValue, boolean show, boolean autoApply) {
    	// This form leaves read-only at its default and sets the required and autoApply flags
    	// instead.
    	OperationParameter operationParameter = new OperationParameter();
    	operationParameter.setDescription(description);
    	operationParameter.setName(description);
    	operationParameter.setType(type);
    	operationParameter.setRequired(show);
    	operationParameter.setAutoApply(autoApply);
		operationParameter.setValue(oldValue);
    	pp.add(operationParameter);
    }

    /**
     * Formats the given value in the way corresponding to the code.
     * @param value The value to format.
     * @return The formatted code.
     */
    public String formatCode(Long value){
    	// The code is written as a plain decimal, e.g. 42 becomes "42".
    	return Long.toString(value.longValue());
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
     */
    public String getName() {
       return "replyComment";
    }

    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getType()
     */
    public int getType() {
        return 45;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getDescription()
     */
    public String getDescription() {
        return (operationsBundle.getString("replyCommentDescription"));
    }

    public boolean canRedo ()
    {
    	return true;
    }

    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> res = new ArrayList<AbstractModel>();
        // After doing or redoing, selection goes to the commented element's item, or to the reply
        // itself when it is unassociated.
        if (commentElement != null)
			res.add(commentElement.getItem());
        else
			res.add(createdComment);
        return res;
    }
    
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> res = new ArrayList<AbstractModel>();
        // After undo, an unassociated reply leaves the selection empty because the reply has been
        // removed.
        if (commentElement != null)
			res.add(commentElement.getItem());
        return res;
    }
    public AbstractModel getFocusModelRedo(){
        // Focus goes to the commented element's item, or to the comments manager when there is no
        // element; undo uses the same rule below.
        if (commentElement != null)
            return commentElement.getItem();
        return commentsManager;
    }  
    public AbstractModel getFocusModelUndo(){
        if (commentElement != null)
            return commentElement.getItem();
        return commentsManager;
    }
    
    @Override
    public List<AbstractModel> getModelsUndo() {
        // The comments manager is the model whose contents undo changes.
        List<AbstractModel> res = new ArrayList<AbstractModel>();
        res.add(commentsManager);
        return res;
    }
}
