/*
 * Requests license activation from the account service for the given user and account, and copies
 * any returned license file over the file the license reader uses. When the service returns no
 * file, the login session is refreshed instead. getLicenseFile2 exposes the returned file
 * reference after run.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.login.LoginSession;
import com.synezo.protection.ProductKeyFormatter;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseDownloadAction extends ParameterizedAction {

    private UsernoteAccount account;
    private UsernoteUser user;
    private File licenseFile;
    private boolean offline;
    private Date date;

    public LicenseDownloadAction(UsernoteUser user, UsernoteAccount account, boolean offline, Date date){
        this.account = account;
        this.user = user;
        this.offline = offline;
        this.date = date;
    }

    @Override
    public ActionStatus run(){
        String userName = Application.instance.getProtectionSupport().getInstallationId();
        String productKey = ProductKeyFormatter.getHostName2();
        String availableProcessors = String.valueOf(Runtime.getRuntime().availableProcessors());
        // The host and user ids are built exactly as in the license check, so both requests
        // identify this machine the same way.
        String hostId = String.valueOf(((productKey+'_'+availableProcessors)).hashCode());
        String userId = String.valueOf(((userName+'_'+availableProcessors)).hashCode());
        String requestNote = Application.getVersion().toString();
        String edition = Application.instance.getProtectionSupport().getLicenseHost().getLicense().getProductEdition();
        // Without a date, dateString stays null. Otherwise it is a two-digit day and month and a
        // four-digit year, separated by slashes.
        String dateString = null;
        if(date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            dateString = dateFormat.format(date);
        }

        Pair<UsernoteStatus, File> dataPair = UsernoteAccountService.initJaxb().activateLicense(user, account, userName, hostId, userId, offline, edition, dateString, requestNote);

        UsernoteStatus status = dataPair.first;
        // A non-null service status is returned as it is, and licenseFile is left unset.
        if (status != null){
            return status;
        } else{
            licenseFile = dataPair.second;
            if (licenseFile != null) {
                try {
                    // The downloaded file is deleted only after the copy succeeds. On an
                    // IOException, run returns COPY_FAILED and leaves the file in place.
                    FileUtils.copyFileTo(licenseFile, Application.instance.getProtectionSupport()
                                    .getLicenseHost().getLicenseReader().getLicenseFile(), Boolean.FALSE,
                            Boolean.TRUE);
                    licenseFile.delete();
                } catch (IOException ex) {
                    return ActionStatus.COPY_FAILED;
                }
            } else {
                // With no file from the service, run refreshes the login session and still returns
                // OK.
                LoginSession.refresh();
            }
        }
        return ActionStatus.OK;
    }

    public File getLicenseFile2() {
        return licenseFile;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
