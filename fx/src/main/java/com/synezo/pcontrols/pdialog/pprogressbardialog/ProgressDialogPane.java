package com.synezo.pcontrols.pdialog.pprogressbardialog;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.progress.IdleProgressBar;
import com.synezo.pcontrols.progress.ProgressBarControl;

import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

public class ProgressDialogPane extends IconMessageDialogPane{

    private Task<?> task;
    private Boolean cancelVisible;
    private Region progressNode;
    private PGridPane progressGrid;
    /** Null until setIndeterminate is called: the task's total work then picks the bar. */
    private Boolean indeterminate;

    public ProgressDialogPane(){
        super();
        cancelVisible = true;
    }

    public void showMessage(MessageDialogType type, String message) {
        List<Pair<Integer, String>> buttons = new ArrayList<Pair<Integer, String>>();
        // Id 1 marks the cancel button: addButton keys on it to wire cancelTask and apply the
        // cancel visibility.
        buttons.add(new Pair<Integer, String>(1, Messages.translate("GenericButton.CANCEL")));
        super.setContent(type, message, "", buttons, 0);
    }

    @Override
    public PGridPane addGridPane(VBox vBox) {
        PGridPane contentGridPane = ControlFactory.createNode(PGridPane.class);
        vBox.getChildren().add(contentGridPane);
        VBox.setVgrow(contentGridPane, Priority.ALWAYS);

        progressGrid = contentGridPane;
        contentGridPane.setAlignment(Pos.CENTER);
        showProgressNode();
        return contentGridPane;
    }

    /**
     * Puts the bar in the grid, in place of the one shown. A determinate bar bound to the task's
     * progress is used only when there is a task and, unless setIndeterminate chose, its total
     * work is positive; otherwise (no task, or the Task default of -1) an idle bar is shown.
     */
    private void showProgressNode() {
        boolean idle = task == null
                || (indeterminate != null ? indeterminate : task.getTotalWork() <= 0);
        progressGrid.getChildren().remove(progressNode);
        if (!idle) {
            progressNode = ControlFactory.createNode(ProgressBarControl.class);
            ((ProgressBarControl)progressNode).progressProperty().bind(task.progressProperty());
        }
        else {
            progressNode = ControlFactory.createNode(IdleProgressBar.class);
        }
        progressGrid.getChildren().add(progressNode);
    }

    /**
     * Shows an idle bar (true) or a bar bound to the task's progress (false), in place of the
     * shown one once the grid is built.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (progressGrid != null) {
            showProgressNode();
        }
    }

    @Override
    public void addTitle(VBox vBox){
        super.addTitle(vBox);
        if(task != null) {
            // Once the task message first changes emptiness, the second title label is bound to it
            // and follows every later message.
            task.messageProperty().addListener((observable, oldMessage, newMessage) -> {
                if (newMessage != null && !newMessage.isEmpty()) {
                    titleLabel.textProperty().bind(task.messageProperty());
                }
            });
        }
    }

    public void setTask(Task<?> task){
        this.task= task;
    }

    public void cancelTask() {
        if(task != null) {
            // Passing true lets the task's running thread be interrupted.
            task.cancel(true);
        }
    }

    @Override
    public StyledButton addButton(HBox buttonBar, Integer id, String label,
                           boolean isDefault) {
        StyledButton button = super.addButton(buttonBar, id, label, isDefault);
        if(id.equals(1)) {
            button.setOnAction(actionEvent -> cancelTask());
            // cancelVisible is read only when the button is added, so setCancelVisible must be
            // called before the buttons are built to take effect.
            button.setVisible(cancelVisible);
            button.setManaged(cancelVisible);
        }
        return button;
    }

    /**
     * Allow you to choose whether cancel button is visible or not.
     * 
     * @param cancelVisible
     */
    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    @Override
    public void setTitleText(String message) {
        // Every title gets an ellipsis, for example "Saving" shows as "Saving...".
        super.setTitleText(message + "...");

    }

}
