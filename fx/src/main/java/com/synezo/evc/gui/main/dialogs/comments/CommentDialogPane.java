/*
 * Builds the dialog used to create, modify, reply to or view a comment, with fields for the
 * author, the related component (for every type but NEW), the comment text and a read-only
 * attachment path with a download button. setData stores the incoming parameters in fields,
 * addGridPane and the other build hooks create controls according to dialogType, postBuild copies
 * the stored values into those controls, and createEmptyData reads the controls back into new
 * OperationParameters, adding the signed-in user's id. setData therefore has to run before the
 * build methods, and postBuild after addGridPane, since each reads what the earlier step set.
 */
package com.synezo.evc.gui.main.dialogs.comments;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptag.ComponentSelector;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FilenameUtils;

public class CommentDialogPane extends OperationDialogPane {

    private PGridPane gridPane;
    private BaseTextField authorField;
    /**
     * Stays null for NEW dialogs, because addGridPane only creates it for the other types;
     * postBuild checks it for null for this reason.
     */
    private ComponentSelector relatedComponentField;
    private PXTextArea commentArea;
    private PXBrowse attachmentBrowse;
    /**
     * Values received in setData and held until postBuild writes them into the controls.
     */
    private String author;
    private String text;
    private ModelElement element;
    private AttachmentFile attachment;
    private CommentDialogType dialogType;

    public CommentDialogPane() {
        super.setWidth2(460.0);
    }

    @Override
    public PGridPane addGridPane(VBox body) {
        gridPane = super.addGridPane(body);
        gridPane.setColumns(2);

        gridPane.setFlexibleColumn(1);
        gridPane.setFirstColumnWidth(150);

        PLabel lblAuthor = ComponentFactory.create(PLabel.class);
        lblAuthor.setText(Messages.getMessage("CommentDialogPane.author"));
        authorField = ComponentFactory.create(BaseTextField.class);

        gridPane.addAll(lblAuthor,authorField);

        // dialogType is read here, so setData must already have supplied it; a null type would
        // throw at this equals call.
        if(!dialogType.equals(CommentDialogType.NEW)) {
            PLabel lblRelatedComponent = ComponentFactory.create(PLabel.class);
            lblRelatedComponent.setText(Messages.getMessage("CommentDialogPane.relatedComponent"));
            relatedComponentField = ComponentFactory.create(ComponentSelector.class);

            gridPane.addAll(lblRelatedComponent, relatedComponentField);
        }

        PLabel lblComment = ComponentFactory.create(PLabel.class);
        lblComment.setText(Messages.getMessage("CommentDialogPane.comment"));
        PGridPane.setValignment(lblComment,VPos.TOP);
        PGridPane.setMargin(lblComment,new Insets(7.0,0.0,0.0,0.0));
        commentArea = ComponentFactory.create(PXTextArea.class);
        commentArea.setPrefHeight(90);

        gridPane.addAll(lblComment, commentArea);

        HBox hb = ComponentFactory.create(HBox.class);
        final IconButton btnDownload = ComponentFactory.create(IconButton.class);
        btnDownload.addImageStyle(ImageResources.DOWNLOADIM.name());
        btnDownload.setDisable(true);
        // Saves a copy of the current attachment to a location the user picks.
        btnDownload.setOnMouseClicked(e -> {

            // The extension of the attachment path becomes the suggested extension and the filter,
            // e.g. "c:/a/plan.pdf" gives ".pdf" and "*.pdf"; a path with no extension gives "."
            // and "*.".
            String suggestedFileExtension = "." + FilenameUtils.getExtension(attachmentBrowse.getFile().getPath());
            File destination = FileChooserUtils.getInstance().showDialogWithExtensions(FileChooserUtils.FileChooserType.SHOW_SAVE,
                    Application.instance.getPrimaryStage(), null, attachmentBrowse.getText(), null, suggestedFileExtension, "*" + suggestedFileExtension);
            // A null destination means the save dialog was cancelled, so nothing is copied.
            if (destination != null) {
                try {
                    // The save dialog has already confirmed replacing an existing destination
                    // file, so it is overwritten.
                    Files.copy(attachmentBrowse.getFile().toPath(), destination.toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e1) {
                    // A failed copy is reported in the dialog instead of being thrown out of the
                    // click handler.
                    showError(e1.getMessage());
                }
            }
        });

        PLabel lblAttach = ComponentFactory.create(PLabel.class);
        lblAttach.setText(Messages.getMessage("CommentDialogPane.attachment"));
        attachmentBrowse = ComponentFactory.create(PXBrowse.class);
        // The path cannot be typed and only changes through the browse control or postBuild.
        attachmentBrowse.setEditable(Boolean.valueOf(false));
        // download is only possible when the path points to an existing non-directory entry
        attachmentBrowse.pathProperty().addListener((observable, oldValue, newValue)
                -> btnDownload.setDisable(!(!newValue.isBlank() && !new File(newValue).isDirectory())));
        // The browse field takes all spare width in the row, and the download button keeps its own
        // size.
        hb.getChildren().addAll(attachmentBrowse, btnDownload);
        HBox.setHgrow(attachmentBrowse, Priority.ALWAYS);

        gridPane.addAll(lblAttach, hb);
        gridPane.setHgrow(hb,Priority.ALWAYS);

        return gridPane;
    }

    @Override
    public void setData(OperationParameters data) {
        // Every value may be absent, and postBuild checks each one for null before using it.
        element = data.get(ModelElement.class, ParameterKeyType.ELEMENT.name());
        author = data.get(String.class, ParameterKeyType.AUTHOR.name());
        text = data.get(String.class, ParameterKeyType.TEXT.name());
        attachment = data.get(AttachmentFile.class, ParameterKeyType.ATTACHMENT.name());
        dialogType = data.get(CommentDialogType.class, ParameterKeyType.TYPE.name());
    }

    @Override
    public OperationParameters createEmptyData() {

        OperationParameters params = super.createEmptyData();
        // The comment text is stored trimmed, so surrounding blanks and newlines are never saved.
        params.put(ParameterKeyType.TEXT.name(), commentArea.getText().trim());

        // ATTACHMENT defaults to null and is only replaced once an AttachmentFile has been built.
        params.put(ParameterKeyType.ATTACHMENT.name(), null);
        if (!attachmentBrowse.getText().equals("")) {
            File attachmentSrc = attachmentBrowse.getFile();
            if (attachmentSrc != null) {
                try {
                    // The attachment is tied to the current project's file tree and takes the name
                    // shown in the browse field, not the source file's own name.
                    var attachmentFile = new AttachmentFile(attachmentSrc,
                            Application.instance.getEditorManager().getProject().getFileTree());
                    attachmentFile.setName(attachmentBrowse.getText());
                    params.put(ParameterKeyType.ATTACHMENT.name(), attachmentFile);
                } catch (IOException e) {
                    // the attachment is left out when it cannot be copied
                }
            }
        }else{
            params.put(ParameterKeyType.ATTACHMENT.name(), null);
        }

        // 0 stands for "no user" when nobody is signed in.
        Long userId = 0L;
        if(UserSession.getInstance().isSignedIn()){
            userId = UserSession.getInstance().getUser().getId();
        }

        params.put(ParameterKeyType.USER_ID.name(), userId);

        return params;
    }

    @Override
    public void validate(ValidationResult validationResult) {
        // The base class does its checks first, and this method then reflects the result on the
        // comment area.
        super.validate(validationResult);

        // The error style is removed before each check, so a field that passes a later validation
        // loses the red marking it got earlier.
        commentArea.getStyleClass().remove("error");
        if(!validationResult.isValid()){
            commentArea.getStyleClass().add("error");
            // The message key comes from the TEXT entry of the result, so only a comment text
            // problem is reported here.
            showError(ErrorMessages.getMessage(validationResult.getTyped(String.class, ParameterKeyType.TEXT.name())));
        }

    }

    @Override
    public void addBodyContent() {
        // A type outside the four listed cases leaves the title unset.
        if(dialogType.equals(CommentDialogType.NEW)) {
            super.setTitleText(Messages.getMessage("NewCommentDialogPane.title"));
        }else if(dialogType.equals(CommentDialogType.MODIFY)){
            super.setTitleText(Messages.getMessage("ModifyCommentDialogPane.title"));
        }else if(dialogType.equals(CommentDialogType.REPLY)){
            super.setTitleText(Messages.getMessage("ReplyCommentDialogPane.title"));
        }else if(dialogType.equals(CommentDialogType.VIEW)){
            super.setTitleText(Messages.getMessage("ViewCommentDialogPane.title"));
        }
    }

    @Override
    public void addDefaultButtons(HBox buttonArea) {
        if(dialogType.equals(CommentDialogType.VIEW)) {
            // A VIEW dialog gets only a default Close button of type 1 and no confirm button.
            addButton(buttonArea,Integer.valueOf(1),Messages.getMessage("GenericButton.CLOSE"),true);
        }else{
            super.addDefaultButtons(buttonArea);
        }
    }

    @Override
    protected void postBuild(){
        // A known author is shown but locked; without one the user must type it.
        if(author != null){
            authorField.setText(author);
            authorField.setDisable(true);
        }else{
            authorField.setDisable(false);
        }

        if(relatedComponentField != null){
            if(element != null) {
                relatedComponentField.setText(element.getName());
            }else{
                relatedComponentField.setText("No component");
            }
        }

        // The comment text stays editable for every type but VIEW.
        if(text != null){
            commentArea.setText(text);
            if(dialogType.equals(CommentDialogType.VIEW)) {
                commentArea.setDisable(true);
            }
        }

        if(attachment != null){
            File file = new File(attachment.getFullPath());
            // A stored attachment is only shown when its file still exists and is not a directory;
            // otherwise the path stays empty and the download button stays disabled.
            if (file.exists() && !file.isDirectory()) {
                attachmentBrowse.setPathText(attachment.getFullPath());
                attachmentBrowse.setDefaultFileName(attachment.getName());
            }
        }

        if(dialogType.equals(CommentDialogType.VIEW)) {
            attachmentBrowse.setDisable(true);
        }

    }

	/**
	 * Chooses the title, the buttons and which controls are created or locked.
	 */
	public enum CommentDialogType {
		NEW, MODIFY, REPLY, VIEW
    }
}
