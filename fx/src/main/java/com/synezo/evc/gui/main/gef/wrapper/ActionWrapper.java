/*
 * Runs an Action either through the inherited foreground flow or, once enableBackground has
 * switched it to background mode, on a daemon worker thread, and then reports the outcome as a
 * dialog, a notification or nothing. The static field current marks the foreground wrapper that
 * owns the shared progress dialog, and postProcess, onError and cleanup release it and close that
 * dialog. In background mode, executeByMode runs prepare and precheck either on the calling thread
 * or inside the worker, and the worker then calls doExecute. The worker hands each status to the
 * result handler and postProcess on the FX thread and counts down an optional latch that run waits
 * on.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.dialogs.connectionerror.ConnectionErrorDialog;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.executor.ILongTaskExecutor;
import com.synezo.evc.gui.main.gef.wrapper.executor.ProgressDialogTaskExecutor;
import com.synezo.evc.gui.main.gef.wrapper.executor.SilentTaskExecutor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import javafx.concurrent.Task;
import javafx.util.Pair;

import org.eclipse.core.commands.ExecutionException;

/**
 * Wraps an action and defines how it will behave while being launched.
 *
 * @param <T> Action type
 */
public class ActionWrapper<T extends Action> extends AbstractTaskRunner {

    protected T action;
    protected ActionStatus lastStatus;
    /**
     * Shared by every wrapper: the foreground wrapper that currently owns execution, or null. run
     * claims it only when empty; run, postProcess, onError and cleanup clear it; canExecute and
     * getExhibitResult read it.
     */
    protected static ActionWrapper current;
    /**
     * Only enableBackground changes this to BACKGROUND, and isRetryable reports exactly that, so
     * every isRetryable check below means background mode.
     */
    private ActionExecutorType executorType = ActionExecutorType.FOREGROUND;
    /**
     * Run once on the calling thread just before the worker starts, and again on the FX thread
     * after a worker-side precheck when hasDialog is true and the worker has not failed.
     */
    private Runnable backgroundTask;
    /**
     * Receives each status the worker produces, always through ThreadUtils.runOnFxThread; with a
     * dialog and worker-side prepare it is called twice, first with OK and later with the
     * doExecute result.
     */
    private Consumer<ActionStatus> resultHandler;
    /**
     * Optional; the worker counts it down on each of its exit paths and run blocks on it, so a
     * caller of run resumes once the worker's work is done, possibly before postProcess has run on
     * the FX thread.
     */
    private CountDownLatch latch;

    /**
     * Executor kind getExecutor uses when it has to create one; only setSilentExecutor and
     * setSilent also replace an executor that already exists.
     */
    private ILongTaskExecutor.LongTaskExecutorType longTaskType = ILongTaskExecutor.LongTaskExecutorType.PROGRESS_DIALOG;
    /**
     * Created lazily by getExecutor; executeByMode overwrites it with a silent executor on both
     * the calling thread and the worker thread.
     */
    private ILongTaskExecutor longTaskExecutor = null;
    /**
     * Only compared with SILENT in this class; whether results show as a dialog or a notification
     * is decided in getExhibitResult from isRetryable.
     */
    private ExhibitResultType exhibitResult = ExhibitResultType.DIALOG;

    /**
     * Notification associated to the action.
     */
    protected JPNotification notification;

    /**
     * Set when the background execution ended with an exception.
     */
    private boolean backgroundFailed;


    /**
     * Creates a new wrapper for the specified action.
     *
     * @param action Action
     */
    public ActionWrapper(T action) {
        this.action = action;
    }

    /**
     * Sets this wrapper as the current one.
     */
    public void setAsCurrent() {
        current = this;
    }

    /**
     * Executes the action.
     *
     * @throws ExecutionException
     *          if there's any problem in the process to execute the action
     */
    @Override
    public ActionStatus run() throws ExecutionException {
        ActionStatus status = null;
        // Background mode delegates to executeByMode, whose returned status covers only the
        // pre-start checks; the worker's real outcome arrives through resultHandler.
        if (isRetryable()) {
            status = executeByMode();
        } else {
            // Foreground: claim the shared slot only if no other wrapper holds it, and release it
            // afterwards only if this wrapper is the owner, so a wrapper running while another
            // holds the slot leaves that owner in place.
            if (current == null) {
                current = this;
            }
            status = super.run();
            if (current == this) {
                current = null;
            }
        }
        notification = null;

        // When a latch was supplied, block until the worker counts it down; an interrupt simply
        // ends the wait.
        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException ex) {
                // thread interrupted, continue execution
            }
        }


        return status;
    }

    /**
     * Subclasses return true when the action shows a dialog; that moves prepare onto the calling
     * thread for WHEN_DIALOG_EXISTS actions and, when prepare runs in the worker, makes it send an
     * early OK and rerun backgroundTask.
     */
    protected boolean hasDialog() {
        return false;
    }

    @SuppressWarnings({"unchecked", "checkstyle:methodlength"})
    private ActionStatus executeByMode() throws ExecutionException {
        // Reset per run so a failure from an earlier worker does not suppress backgroundTask this
        // time.
        backgroundFailed = false;
        Action.BackgroundPreExecuteMode mode = action.getPreExecuteMode();

        boolean hasDialog = hasDialog();
        boolean background = false;

        // Chooses where prepare runs: on this thread for FOREGROUND mode, for WHEN_DIALOG_EXISTS
        // with a dialog, or when there is no dialog and output is silent; otherwise the worker
        // does it.
        if (mode == Action.BackgroundPreExecuteMode.FOREGROUND) {
            background = true;
        } else if (hasDialog && mode == Action.BackgroundPreExecuteMode.WHEN_DIALOG_EXISTS) {
            background = true;
        } else if (!hasDialog && isSilent()) {
            background = true;
        }

        // true when the preparation already ran in the calling thread
        final boolean wasPrepared = background;

        ActionStatus precheck = ActionStatus.OK;

        // Calling-thread preparation: feedback from prepare is shown at once, and precheck runs
        // only for an OK prepare without feedback.
        if (background) {
            longTaskExecutor = createExecutor(ILongTaskExecutor.LongTaskExecutorType.SILENT);
            precheck = prepare();
            if (precheck.hasFeedback()) {
                onResult(precheck);
            } else {
                if (precheck.isOK()) {
                    precheck = precheck();
                }
            }
        }

        // Only an OK pre-start status launches the worker; any other status is returned directly
        // and no worker thread exists.
        if (precheck.isOK()) {

            StatusTask callable = new StatusTask() {
                @Override
                public ActionStatus call() {
                    try {
                        // The worker gets its own SilentTaskExecutor, so long tasks started from
                        // it do not use the progress-dialog executor.
                        longTaskExecutor = createExecutor(ILongTaskExecutor.LongTaskExecutorType.SILENT);
                        ActionStatus status = ActionStatus.OK;
                        ActionStatus result = ActionStatus.OK;

                        // Worker-side preparation: feedback is shown and forwarded, a plain non-OK
                        // status is forwarded, and an OK one leads to precheck on the FX thread,
                        // whose null result counts as FAILED.
                        if (!wasPrepared) {
                            result = prepare();
                            final ActionStatus prepared = result;
                            if (prepared.hasFeedback()) {
                                ThreadUtils.runOnFxThread(false, () -> {
                                    onResult(prepared);
                                    resultHandler.accept(prepared);
                                });
                            } else {
                                if (!prepared.isOK()) {
                                    ThreadUtils.runOnFxThread(false, () -> resultHandler.accept(prepared));
                                } else {
                                    // With a dialog, the handler hears OK before precheck runs and
                                    // hears again once the final status is known.
                                    if (result.isOK() && hasDialog) {
                                        ThreadUtils.runOnFxThread(false, () -> resultHandler.accept(ActionStatus.OK));
                                    }

                                    status = ThreadUtils.callOnFxThread((Callable<ActionStatus>) () -> precheck());

                                    if (status == null) {
                                        status = ActionStatus.FAILED;
                                    }

                                    // backgroundFailed is read when the queued runnable executes,
                                    // not when it is queued, so an exception raised later in the
                                    // worker can still stop the rerun.
                                    if (hasDialog) {
                                        ThreadUtils.runOnFxThread(false, () -> {

                                            if (!backgroundFailed) {
                                                backgroundTask.run();
                                            }

                                        });
                                    }
                                }
                            }
                        }

                        // A prepare that is not OK ends the worker here after releasing the latch:
                        // no doExecute, no postProcess. When prepare ran on the calling thread, result
                        // stays OK.
                        if (!result.isOK()) {
                            if (latch != null) {
                                latch.countDown();
                            }
                            return status;
                        }
                        // When prepare ran on the calling thread, status is still OK here, so
                        // doExecute runs after every successful pre-start check.
                        if (status.isOK()) {
                            status = doExecute();
                        }

                        final ActionStatus wResult = status;

                        // The latch is released before the FX-thread handler and postProcess are
                        // queued, so a thread waiting in run may continue before they execute.
                        if (latch != null) {
                            latch.countDown();
                        }
                        ThreadUtils.runOnFxThread(false, () -> {
                            resultHandler.accept(wResult);
                            postProcess(wResult);
                        });
                        return status;
                    } catch (Exception ex) {
                        // Any exception from prepare, precheck or doExecute lands here: the flag
                        // stops a pending backgroundTask rerun, the latch is released, the handler
                        // gets FAILED, and an error message appears unless output is silent.
                        backgroundFailed = true;
                        onError(ex);
                        if (latch != null) {
                            latch.countDown();
                        }
                        ThreadUtils.runOnFxThread(false, () -> resultHandler.accept(ActionStatus.FAILED));
                        if (!isSilent()) {
                            exhibit(new MessageConfig(MessageDialogType.ERROR,
                                    Messages.getMessage("UsernoteGeneral.errorTitle"),
                                    Messages.getMessage("TeamworkGeneral.error")));
                        }
                        return ActionStatus.ERROR;
                    }
                }
            };

            // This runs on the calling thread before the worker thread exists, so it precedes
            // everything the worker queues.
            backgroundTask.run();

            // The JavaFX Task only hosts the StatusTask on a daemon thread; the StatusTask catches
            // and reports its own exceptions, and its return value is discarded.
            Task<Void> wb = new Task<Void>() {
                @Override
                protected Void call() {
                    try {
                        callable.call();
                    } catch (Exception e) {
                        // do nothing
                    }
                    return null;
                }
            };

            Thread thread = new Thread(wb);
            thread.setDaemon(true);
            thread.start();
        }

        // OK when the worker was started, otherwise the calling-thread prepare or precheck status;
        // the worker's outcome is never part of this value.
        return precheck;
    }

    @Override
    protected void onResult(ActionStatus status) {
        // Shows the action's feedback only for a status that carries it.
        if (status.hasFeedback()) {
            exhibit(action.getFeedback(status));
        }
    }

    @Override
    protected ActionStatus prepare() {
        // Logs the action class, then returns whatever the action's undo() reports as the
        // preparation status.
        logAction();
        return action.undo();
    }

    @Override
    protected ActionStatus doExecute() throws ExecutionException {
        // The action's run() is the main work; in background mode it executes on the worker
        // thread.
        return action.run();
    }

    @Override
    protected ActionStatus postProcess(ActionStatus status) {

        // Metrics are recorded for every status before any UI cleanup, subject to the filters in
        // recordMetric.
        recordMetric(status);

        // Only a foreground wrapper that owns the shared slot, or finds it empty, closes the
        // shared progress dialog.
        if (current == this || current == null) {
            if (!isRetryable()) {
                ProgressDialogTaskExecutor.closeDialog();
            }
        }

        // The executor is disposed only when canExecute holds, and a foreground wrapper also gives
        // up the shared slot then.
        if (canExecute()) {
            getExecutor().dispose();

            if (!isRetryable()) {
                current = null;
            }
        }

        // Unless silent, feedback wins over the success notification; an OK status without
        // feedback shows the action's own notification if it has one.
        if (!isSilent()) {
            if (status.hasFeedback()) {
                exhibit(action.getFeedback(status));
            } else {
                if (status.isOK()) {
                    JPNotification notification = action.getNotification();
                    if (notification != null) {
                        Application.instance.getNotificationManager().show(notification);
                    }
                }
            }
        }

        // Success side effects: a ProjectProvider's projects are pushed into the project manager
        // model, and a PaletteSource's palette is shown in the current editor.
        if (status.isOK()) {
            if (action instanceof ProjectProvider) {
                EVCProjectManagerModel.getEvcProjectManagerModel().update(((ProjectProvider) action).getProjects());
            }
            if (action instanceof PaletteSource) {
                selectPalette(
                        ((PaletteSource) action).getPalette(),
                        ((PaletteSource) action).getTarget());
            }
        }

        // The action may rewrite the status before it is returned to the caller.
        return action.filterStatus(status);
    }

    private void selectPalette(PalettesEnum palettesEnum, ModelElement target) {
        // A null palette shows nothing; otherwise the palette opens in whichever editor is current
        // at this moment.
        if (palettesEnum != null) {
            Editor editor = Application.instance.getEditorManager().getCurrentEditor();
            editor.getPalettes().showPalette(palettesEnum, editor);
        }
    }

    @Override
    protected void onError(Exception ex) {
        // Unlike postProcess, the executor is disposed whatever canExecute says, while the shared
        // slot is still cleared only when this foreground wrapper may execute.
        super.onError(ex);

        getExecutor().dispose();

        if (canExecute()) {
            if (!isRetryable()) {
                current = null;
            }
        }
    }

    @Override
    public void cleanup() {
        // Same release steps as postProcess, without metrics, messages or status filtering.
        if (current == this || current == null) {
            if (!isRetryable()) {
                ProgressDialogTaskExecutor.closeDialog();
            }
        }

        if (canExecute()) {
            getExecutor().dispose();

            if (!isRetryable()) {
                current = null;
            }
        }
    }


    protected ILongTaskExecutor createExecutor(ILongTaskExecutor.LongTaskExecutorType type) {
        // Unknown kinds fall back to the progress-dialog executor.
        switch (type) {
            case PROGRESS_DIALOG:
                return new ProgressDialogTaskExecutor();
            case SILENT:
                return new SilentTaskExecutor();

            default:
                return new ProgressDialogTaskExecutor();
        }
    }

    protected ILongTaskExecutor getExecutor() {
        // Lazy creation uses longTaskType as it stands at the first call.
        if (longTaskExecutor == null) {
            longTaskExecutor = createExecutor(longTaskType);
        }
        return longTaskExecutor;
    }

    protected ExhibitResultType getExhibitResult() {
        // Silence is checked first; when another foreground wrapper holds the shared slot,
        // getCurrent() is consulted too. Non-silent wrappers get NOTIFICATION in background mode
        // and DIALOG otherwise, e.g. after enableBackground with no silencing the result is
        // NOTIFICATION.
        if (canExecute()) {
            if (isSilentResult()) {
                return ExhibitResultType.SILENT;
            }
        } else if (getCurrent().isSilentResult() || isSilentResult()) {
            return ExhibitResultType.SILENT;
        }

        if (isRetryable()) {
            return ExhibitResultType.NOTIFICATION;
        }

        return ExhibitResultType.DIALOG;
    }

    public ActionStatus runLongTask(StatusTask task, String message, boolean cancellable) {
        // Uses the lazily created executor, so the executor kind in effect at first use applies.
        return runLongTask(task, message, cancellable, getExecutor());
    }

    /**
     * Runs the task with the given executor and rethrows any error it reported.
     */
    protected ActionStatus runLongTask(StatusTask task, String message, boolean cancellable,
                                       ILongTaskExecutor executor) {
        // A null message keeps the executor's current text.
        if (message != null) {
            executor.setMessage(message);
        }
        executor.setCancellable(cancellable);
        ActionStatus status = executor.execute(task);
        // An error captured by the executor is rethrown unchecked with one level of wrapping
        // removed: an error whose cause is X becomes a RuntimeException around X, and an error
        // without a cause is wrapped itself.
        Throwable error = executor.getException();
        if (error == null) {
            return status;
        }
        throw new RuntimeException(error.getCause() != null ? error.getCause() : error);
    }

    public void setTaskName(String taskName) {
        // Creates the executor if needed, which fixes its kind from longTaskType.
        getExecutor().setMessage(taskName);
    }

    /**
     * Shows the given message to the user as a dialog or as a notification, depending on the exhibit mode.
     *
     * @param dc dialog configuration
     */
    protected void exhibit(MessageConfig dc) {
        // Disposing first ensures the executor's progress display is gone before the message
        // appears.
        getExecutor().dispose();
        ExhibitResultType result = getExhibitResult();

        // A null configuration or SILENT mode shows nothing.
        if (dc != null && result != ExhibitResultType.SILENT) {
            // Notification is chosen when the mode is NOTIFICATION and the message need not stay
            // open, or whenever the configuration itself is silent, even in DIALOG mode.
            if (result == ExhibitResultType.NOTIFICATION && !dc.isKeepOpen() || dc.isSilent()) {
                JPNotification notification = NotificationList.createFromBundle(dc);

                // Without a notification manager the notification is dropped.
                if (Application.instance.getNotificationManager() != null) {
                    Application.instance.getNotificationManager().show(notification);
                }
            } else {
                ConnectionErrorDialog dialog = ComponentFactory.create(ConnectionErrorDialog.class);

                List<Pair<Integer, String>> buttons = IconMessageDialogPane.buttonsFor(dc.getDialogType());
                // A secondary label relabels the key-1 button or appends one: if the list holds
                // keys 0 and 1, key 1 gets the new label; if it holds only key 0, a key-1 button
                // is added.
                if (dc.getSecondaryLabel() != null) {
                    Pair<Integer, String> secondarybutton = null;
                    for (Pair<Integer, String> p : buttons) {
                        if (p.getKey().intValue() == 1) {
                            secondarybutton = p;
                            break;
                        }
                    }

                    if (secondarybutton == null) {
                        buttons.add(new Pair<>(1, dc.getSecondaryLabel()));
                    } else {
                        buttons.set(buttons.indexOf(secondarybutton), new Pair<>(1, dc.getSecondaryLabel()));
                    }
                }

                dialog.setContent(dc.getDialogType(), dc.getTitle(), dc.getMessage(), buttons, 0);
                // The cancel action, when present, takes the first button instead of the main
                // action.
                dialog.setFirstButton(dc.getCancelAction() != null ? dc.getCancelAction() : dc.getAction(),
                        dc.getActionLabel());
                dialog.setSecondButton(dc.getSecondaryAction(), dc.getSecondaryLabel());
                showDialog(dialog);
            }
        }
    }

    public Optional<Integer> showDialog(BaseDialog dialog) {
        // In background mode the caller may be the worker thread, so the dialog is shown and
        // awaited on the FX thread; otherwise it is shown on the current thread.
        getExecutor().dispose();

        if (isRetryable()) {
            return ThreadUtils.callOnFxThread((Callable<Optional<Integer>>) () -> dialog.showAndWait());
        }
        return dialog.showAndWait();
    }

    public Optional<Integer> showMessageDialog(MessageDialogType type, String title, String message,
                                               List<Pair<Integer, String>> buttons) {
        getExecutor().dispose();

        // Same thread rule as showDialog.
        if (isRetryable()) {
            return ThreadUtils.callOnFxThread(
                    (Callable<Optional<Integer>>) () -> showMessageDialogNow(type, title, message, buttons));
        }

        return showMessageDialogNow(type, title, message, buttons);
    }

    private Optional<Integer> showMessageDialogNow(MessageDialogType type, String title, String message,
                                                   List<Pair<Integer, String>> buttons) {
        // Null buttons go to IconMessageDialog.show, which takes no button list.
        return buttons != null ? IconMessageDialog.showWithButtons(type, title, message, buttons)
                : IconMessageDialog.show(type, title, message);
    }

    private void recordMetric(ActionStatus status) {
        // Each guard returns early: only persistent, named IMetrizable actions are reported, a
        // status with code 8 is skipped unless isSendMetricOnCancel() is true, and the action's
        // own wrapper must be allowed to execute.
        if (!(action instanceof IMetrizable)) {
            return;
        }

        if (!action.isMetricPersistent()) {
            return;
        }

        if (action.getMetricName() == null) {
            return;
        }

        if (!action.isSendMetricOnCancel()) {
            if (status.getCode() == 8) {
                return;
            }
        }

        if (action.getWrapper().canExecute()) {
            MetricsReporter.getInstance().logMetrizable(action);
        }
    }

    private void logAction() {
        try {
            // Logging failures are swallowed so prepare always goes on to undo().
            AppLoggers.prototyperLogger.info("ACTION: " + action.getClass());
        } catch (Exception e) {
            // do nothing
        }
    }

    public void setSilentExecutor() {
        // Switches the kind and replaces the executor at once, so later getExecutor calls return a
        // silent one.
        if (longTaskType != ILongTaskExecutor.LongTaskExecutorType.SILENT) {
            longTaskType = ILongTaskExecutor.LongTaskExecutorType.SILENT;
            longTaskExecutor = createExecutor(longTaskType);
        }
    }

    public void setSilentResult() {
        if (exhibitResult != ExhibitResultType.SILENT) {
            exhibitResult = ExhibitResultType.SILENT;
        }
    }

    public void setSilent() {
        // Guarded on exhibitResult alone: after setSilentResult this call does nothing, leaving
        // the executor kind unchanged.
        if (exhibitResult != ExhibitResultType.SILENT) {
            longTaskType = ILongTaskExecutor.LongTaskExecutorType.SILENT;
            exhibitResult = ExhibitResultType.SILENT;
            longTaskExecutor = createExecutor(longTaskType);
        }
    }

    public boolean isSilentResult() {
        return exhibitResult == ExhibitResultType.SILENT;
    }

    protected boolean isSilent() {
        // Uses the computed exhibit mode, which can also depend on the current wrapper, not only
        // on this wrapper's flag.
        return getExhibitResult() == ExhibitResultType.SILENT;
    }

    public void enableBackground(Runnable task, Consumer<ActionStatus> handler) {
        // One-shot switch: later calls are ignored, and an executor created earlier keeps its kind
        // because only longTaskType changes.
        if (executorType != ActionExecutorType.BACKGROUND) {
            executorType = ActionExecutorType.BACKGROUND;
            longTaskType = ILongTaskExecutor.LongTaskExecutorType.SILENT;
            exhibitResult = ExhibitResultType.NOTIFICATION;
            this.backgroundTask = task;
            this.resultHandler = handler;
        }
    }

    public void enableBackgroundWithLatch(Runnable task, Consumer<ActionStatus> handler, CountDownLatch latch) {
        // The latch is stored only by the call that performs the switch.
        if (executorType != ActionExecutorType.BACKGROUND) {
            enableBackground(task, handler);
            this.latch = latch;
        }
    }

    public void setBackgroundTask(Runnable task) {
        this.backgroundTask = task;
    }

    public void setResultHandler(Consumer<ActionStatus> resultHandler) {
        this.resultHandler = resultHandler;
    }

    public Consumer<ActionStatus> getResultHandler() {
        return resultHandler;
    }

    public Runnable getBackgroundTask() {
        return backgroundTask;
    }

    @Override
    public boolean isRetryable() {
        // Background mode alone counts as retryable.
        return executorType == ActionExecutorType.BACKGROUND;
    }

    public boolean canExecute() {
        // Background wrappers never compete for the shared slot; a foreground wrapper may run when
        // it holds the slot or the slot is empty.
        if (isRetryable()) {
            return true;
        }
        if (current == this) {
            return true;
        }
        if (current == null) {
            return true;
        }
        return false;
    }

    public ActionWrapper getCurrent() {
        // Foreground wrappers, and background ones while no owner exists, get themselves; a
        // background wrapper otherwise gets the foreground owner.
        if (!isRetryable()) {
            return this;
        }
        if (current == null) {
            return this;
        }
        return current;
    }

    public void setNotification(JPNotification notification) {
        // The stored notification is cleared at the end of every run().
        this.notification = notification;
    }

    /**
     * Action executor type.
     */
    public enum ActionExecutorType {
        /**
         * The action runs through the regular execution flow.
         */
        FOREGROUND,
        /**
         * The action is executed in a separate daemon thread.
         */
        BACKGROUND
    }

    /**
     * Where outcome messages go: a notification, a modal dialog, or nowhere; getExhibitResult
     * computes it on each call.
     */
    public enum ExhibitResultType {
        NOTIFICATION,
        DIALOG,
        SILENT
    }
}
