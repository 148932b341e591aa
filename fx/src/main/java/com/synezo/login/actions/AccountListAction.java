/*
 * Fetches the admin accounts from the account service and keeps them for getAccounts once a run
 * succeeds.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class AccountListAction extends ParameterizedAction {
    private List<UsernoteAccount> accounts;

    @Override
    public ActionStatus run(){
        Pair<UsernoteStatus,List<UsernoteAccount>> dataPair = UsernoteAccountService.initJaxb().fetchAdminAccounts();
        // A null status means success. A null list still returns OK but leaves accounts as it was,
        // so getAccounts returns null until some run supplies a list.
        if(dataPair.first== null ) {
            if(dataPair.second != null)
                this.accounts = dataPair.second;
            return ActionStatus.OK;
        }else
            return dataPair.first;
    }

    public List<UsernoteAccount> getAccounts(){
        return accounts;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
