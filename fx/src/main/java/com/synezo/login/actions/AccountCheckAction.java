/*
 * Runs an account check through the user-note manager as a progress-tracked task and records the
 * account id the check returns. The caller builds it with an account, calls run, then reads
 * getAccountId, which stays null until a run succeeds.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

/**
 * Checks an account and keeps the account id returned by the check.
 */
public class AccountCheckAction  extends ParameterizedAction {
    private UsernoteAccount account;
    private Long accountId;

    public AccountCheckAction(UsernoteAccount account){
        this.account = account;
    }

    private StatusTask checkAccountTask(final UsernoteAccount account) {
        return (StatusTask) () -> {
            Pair<ActionStatus, Long> result = UserNoteManager.getInstance().checkAccount(account);

            // A null status in the pair means success; only then is the id stored, so a failed
            // check leaves any earlier id unchanged.
            if(result.first== null ) {
                accountId = result.second;
                return ActionStatus.OK;
            }else
                return result.first;
        };
    }

    @Override
    public ActionStatus run(){
        // The task runs under executeWithProgress with a localized progress message, and the
        // task's status becomes the result of run.
        return executeWithProgress(checkAccountTask(account), Messages.getMessage ("Checking account"));
    }

    public Long getAccountId(){
        return accountId;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
