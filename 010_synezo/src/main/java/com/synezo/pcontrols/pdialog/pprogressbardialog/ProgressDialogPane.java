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

        // The task is read when the grid is built, so a task set later does not change the bar
        // kind. A determinate bar bound to task progress is used only when total work is positive.
        // With no task, or the Task default of -1, an idle bar is shown.
        if(task != null && task.getTotalWork() > 0) {
            progressNode = ControlFactory.createNode(ProgressBarControl.class);
            contentGridPane.getChildren().add(progressNode);
            contentGridPane.setAlignment(Pos.CENTER);
            ((ProgressBarControl)progressNode).progressProperty().bind(task.progressProperty());
        }
        else {
            progressNode = ControlFactory.createNode(IdleProgressBar.class);
            contentGridPane.getChildren().add(progressNode);
            contentGridPane.setAlignment(Pos.CENTER);
        }
        return contentGridPane;
    }

    @Override
    public void addTitle(VBox vBox){
        super.addTitle(vBox);
        if(task != null) {
            // Once the task message first changes emptiness, the second title label is bound to it
            // and follows every later message.
            task.messageProperty().isNotEmpty().addListener(observable -> {
                titleLabel.textProperty().bind(task.messageProperty());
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
