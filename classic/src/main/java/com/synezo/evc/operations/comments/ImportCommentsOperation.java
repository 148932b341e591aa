/*
 * Imports comments from a zipped archive into the project's comments manager, either adding them
 * or merging them, as an undoable operation. getParametersToShow offers a file picker filtered to
 * .vpc and an add/merge choice. doOperation keeps copies of all current comments and the manager's
 * last code, unzips the archive into a temporary project folder, loads its annotations file, and
 * then keeps copies of the resulting comments and code. Undo and redo swap these two saved states
 * into the manager instead of repeating the import, so redo needs neither the archive nor the
 * temporary folder.
 */
package com.synezo.evc.operations.comments;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 *         This operation is used to import comments
 *
 */
public class ImportCommentsOperation extends Operation {

    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale
            .getCurrent());

    private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale
            .getCurrent());

    /**
     * Copies of every comment taken before the import; undo installs them again.
     */
    private List<Comment> originalComments;

    /**
     * Copies taken after loading; redo installs them again.
     */
    private List<Comment> importedComments;

    /**
     * The manager's last code before the import, put back by undo together with the comments.
     */
    private Long lastCodeBefore;

    /**
     * The last code after the import, put back by redo.
     */
    private Long lastCodeAfter;


    /**
     * Set by setFile and used only as the file parameter's initial value; doOperation reads the
     * chosen file from its parameters.
     */
    private File file = null;

    public ImportCommentsOperation(AbstractModel model) {
        super(model);
        // Checked only when assertions are enabled; getCommentsManager casts the model regardless.
        assert(model instanceof CommentsManagerModel);
        originalComments = new ArrayList<Comment>();
        importedComments = new ArrayList<Comment>();
    }
    private CommentsManagerModel getCommentsManager() {
        return (CommentsManagerModel) model;
    }


    /**
     * This method permits to set the file that will be imported
     * @param file
     */
    public void setFile (File file){
        this.file=file;
    }

    @Override
    public List getParametersToShow() {

      List parameters = new ArrayList();

      // The "*.vpc" pattern is passed as paramSpecification, which addParameter stores as the
      // default value; the arguments give visible true and read-only false.
      addParameter(parameters, parametersBundle
                        .getString("importCommentsFile"), File.class,
                        file, true, false, "*.vpc", null);
        List importOptions = new ArrayList();
        importOptions.add(parametersBundle.getString("importCommentsAddComments"));
        importOptions.add(parametersBundle.getString("importCommentsMergeComments"));

      // Starts on the merge text; doOperation compares the chosen value with this same localized
      // string.
      addParameter(parameters, parametersBundle
                        .getString("importCommentsAddMerge"), String.class,
                        parametersBundle
                                .getString("importCommentsMergeComments"),
                        true, false,"",importOptions);

      return parameters;
    }

    private void addParameter(List parameters, String paramName,
                              Class paramValueClass, Object paramValue, boolean paramVisible,
                              boolean paramReadOnly, String paramSpecification,
                              List paramValList) {
        OperationParameter param = new OperationParameter();
        param.setName(paramName);
        param.setType(paramValueClass);
        param.setReadOnly(paramReadOnly);
        param.setVisible(paramVisible);
        param.setValue(paramValue);
        // The default value slot holds the specification text, such as a file pattern, not a
        // starting value.
        param.setDefaultValue((Object) paramSpecification);
        param.setPossibleValues(paramValList);
        parameters.add(param);
    }

    public int doOperation(List parameters) {
        OperationParameter filePathParameter = (OperationParameter) parameters.get(0);
        OperationParameter importParameter = (OperationParameter) parameters.get(1);
        LegendItem item = null;
        // An optional third parameter supplies a legend item for loadComments; otherwise null is
        // passed.
        if (parameters.size()>=3){
            item = (LegendItem) ((OperationParameter) parameters.get(2)).getValue();
        }


        File file = (File) filePathParameter.getValue();

        // Must hold a non-null Boolean; unboxing null throws before the import starts. The operation
        // form gives the choice as the text it shows (getParametersToShow), the dialog's command a Boolean.
        boolean merge = importParameter.getValue() instanceof String
                ? parametersBundle.getString("importCommentsMergeComments").equals(importParameter.getValue())
                : (Boolean) importParameter.getValue();

        // Each comment is copied through its own copy constructor, so root comments stay
        // RootComment in the saved list.
        for (Comment c : (List<Comment>) (List) getCommentsManager().getAllComments()){
            if (c instanceof RootComment){
                originalComments.add(new RootComment((RootComment)c));
            } else {
                originalComments.add(new Comment(c));
            }
        }

        lastCodeBefore = getCommentsManager().getLastCode();

        File tmpDir = null;

        try {
            // Fixed folder name inside the project path; it is created if missing and removed in
            // the finally block.
            tmpDir = new File(getCommentsManager().getProject().getPath() + File.separator + "tmpImportComments");
            if (!tmpDir.exists()){
                tmpDir.mkdir();
            }

            //unzip the file in a temporal folder inside the project
            FileUtils.unZip(file.getAbsolutePath(), tmpDir.getPath());

            // The archive is expected to hold a comments folder with an attachments folder and
            // annotations.xml.
            String attachmentsFolder = tmpDir.getPath() + File.separator + "comments" + File.separator + "attachments";
            String annotationsFile = tmpDir.getPath() + File.separator + "comments" + File.separator + "annotations.xml";

            File files = new File(attachmentsFolder);

            // The attachments folder is created when the archive had none.
            if (!files.exists()){
                files.mkdir();
            }


            TranslatorsUtilities translatorsUtilities = new TranslatorsUtilities();
            translatorsUtilities.setProject(getCommentsManager().getProject());
            translatorsUtilities.setFileManager(getCommentsManager().getProject().getFileManager());
            // The merge choice, the optional legend item and a translator bound to the project and
            // its file manager are passed to the load.
            getCommentsManager().loadComments(annotationsFile, true, merge, item, translatorsUtilities);

            for (Comment c : (List<Comment>) (List) getCommentsManager().getAllComments()){
                if (c instanceof RootComment){
                    importedComments.add(new RootComment((RootComment)c));
                } else {
                    importedComments.add(new Comment(c));
                }
            }

            lastCodeAfter = getCommentsManager().getLastCode();
        } catch (Exception e) {

            // Any failure during unzip or load is logged, shown as the operation's label and
            // reported as -2, and the second copy is not taken.
            GefUtilities.prototyperLogger.error("Error: " + e.getMessage(), e);
            this.label = "Error: " + e.getMessage();
            return -2;
        } finally {
            // Runs after success and failure alike, so the temporary folder is removed either way.
            if (tmpDir != null && tmpDir.exists()){
                FileUtils.deepDeleteDir(tmpDir.getAbsolutePath());
            }
        }

        addRedoProperty(new PropertyChangeRecord(getCommentsManager().getProject(), "refreshComments"));

        addRedoProperty(new PropertyChangeRecord(getCommentsManager().getProject(), "createComment"));
        return 0;
    }

    @Override
    public String getName() {
        return "importComments";
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("importCommentsDescription");
    }

    public int undo() {
        // Rebuilds the comment index, then indexes each restored comment again so the legend
        // matches the restored set.
        EditorManager.refresh(EditorType.COMMENTS);
        getCommentsManager().getProject().getCommentIndex().rebuild();
        getCommentsManager().setAllComments(originalComments);


        // load again the comments in the legend
        for (Comment comment : originalComments){
            getCommentsManager().getProject().getCommentIndex().indexComment(comment);
        }

        // Putting the saved code back keeps the manager's code counter in step with the restored
        // comments.
        getCommentsManager().setLastCode(lastCodeBefore);

        addUndoProperty(new PropertyChangeRecord(getCommentsManager().getProject(), "createComment"));
        return 0;
    }

    @Override
    public int redo() {
        EditorManager.refresh(EditorType.COMMENTS);
        // Installs the copies taken after loading, without reading the archive again.
        getCommentsManager().setAllComments(importedComments);
        getCommentsManager().setLastCode(this.lastCodeAfter);
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Selects the saved copies of the comments as they were after the import.
        List models = new ArrayList();
        models.addAll(importedComments);
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return new ArrayList<AbstractModel>();
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return getCommentsManager();
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return getCommentsManager();
    }

}
