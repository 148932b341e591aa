/*
 * Refreshes the current account's license data. The online check sends hashed host and user ids
 * with the user and account to the account service, stores the returned account and reports when
 * its license terms changed. If that check fails, or setOnline turned it off, run falls back to
 * the admin account list and updates or reapplies the matching account. applyFeatures verifies the
 * signed feature list carried in an account and stores it in preferences, or clears the feature
 * cache when verification fails.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.protection.ProductKeyFormatter;
import com.synezo.server.model.ErrorConstants;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UsernoteAccountService;
import com.synezo.util.Pair;
import com.synezo.util.crypto.DESEncrypter;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import javax.crypto.SecretKey;

public class LicenseCheckAction extends ParameterizedAction {
    private UsernoteAccount account;
    private UsernoteUser user;
    private boolean online;

    /**
     * A Base64 X.509-encoded RSA public key. applyFeatures passes it with the refresh token to
     * DESEncrypter.decrypt to recover the expected hash.
     */
    public static final String PUBLIC_KEY_BASE64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuOM+umFp3mAAWf3SZv08z20xfpcyf8ThtUtaHlHHu2LEcbW1l18nd8Nx2XnFGYshb6jLF/v/c3cFfDVtG2sXWG4j/QnqCPYS8KHpk/81oc6TLLU9mKX/DUgye4I0jbEIBOzSx27Z2OWy0PrX7Fot0OA4P9yjWiN6mx8tLI9KUVjGP7L60+w+9eVBsxQHFaKpSzeWbKhtj4XAb2i7e596hrvb37/1vLMITZ3XFEIXc1v1T0xeX06vbY5ktveaaW5no7VvEZdPuD3tLbJkntJbAPNSR2OJpQ+u8l24U46a1CAKpK1oTzo1VVn3whnTBvds4oEuFb8yURTLEQ5zYR+YLQIDAQAB";

    public LicenseCheckAction (UsernoteUser user, UsernoteAccount account){
        this.account = account;
        this.user = user;
        this.online = true;
    }

    @Override
    public ActionStatus run () {
        UsernoteStatus status = null;
        String userName = Application.instance.getProtectionSupport().getInstallationId();
        String productKey = ProductKeyFormatter.getHostName2();
        String availableProcessors = String.valueOf(Runtime.getRuntime().availableProcessors());
        // Each id is the String.hashCode of a name joined to the processor count, such as a host
        // name plus '_8'. The result is a decimal string and can be negative.
        String hostId = String.valueOf(((productKey+'_'+availableProcessors)).hashCode());
        String userId = String.valueOf(((userName+'_'+availableProcessors)).hashCode());
        // The online branch dereferences oldAccount, so that branch needs TeamworkManager to
        // already hold an account.
        UsernoteAccount oldAccount = TeamworkManager.getInstance().getAccount();

        if(online) {
            Pair<UsernoteStatus, UsernoteAccount> dataPair = UsernoteAccountService.initJaxb().checkUserAccount(user, account, hostId, userId);
            status = dataPair.first;
            if(status == null) {
                // changedLicense is true when the emails differ, when either locale is null or the
                // locales differ, or when both accounts have expiration or created dates and these
                // differ. A date missing on only one side does not count as a change.
                UsernoteAccount newAccount = dataPair.second;
                // Determine if the new license has different validity than the previous one.
                boolean changedLicense = !newAccount.getEmail().equals(oldAccount.getEmail()) || newAccount.getLocale() == null || oldAccount.getLocale() == null || !newAccount.getLocale().equals(oldAccount.getLocale()) || (newAccount.getExpirationDate() != null && oldAccount.getExpirationDate() != null && newAccount.getExpirationDate().getTime() != oldAccount.getExpirationDate().getTime())
                        || (newAccount.getCreatedDate() != null && oldAccount.getCreatedDate() != null && newAccount.getCreatedDate().getTime() != oldAccount.getCreatedDate().getTime());

                // A changed account replaces the stored one; an equal one only has its total
                // license count copied over.
                if (!newAccount.equals(oldAccount)) {
                    // Only update local account if it contains changes.
                    TeamworkManager.getInstance().updateAccount(newAccount);
                }else{
                    oldAccount.setTotalLicenses(newAccount.getTotalLicenses());
                }
                // Features are applied before ERROR_LICENSE_CHANGED is returned, so a changed
                // license still updates the feature cache.
                applyFeatures(newAccount);
                if(changedLicense)
                    return new UsernoteStatus(ErrorConstants.ERROR_LICENSE_CHANGED.getErrorCode(), "");
            }
        }
        // Reached when the online call returned a status or online checking is off.
        if(status != null || !online) {// the online check failed or is disabled
            // get the list of accounts from the server
            Pair<UsernoteStatus, List<UsernoteAccount>> dataPair = UsernoteAccountService.initJaxb().fetchAdminAccounts();
            // A null status or a non-error status is treated as usable data.
            if (dataPair.first == null || !dataPair.first.isError()) {
                for (UsernoteAccount storedAccount : dataPair.second) {
                    // When the ids match, a differing stored account is saved and the loop stops
                    // without applying features; an equal one only has its features reapplied.
                    if(this.account.getId().equals(storedAccount.getId())) {
                        if(!storedAccount.equals(oldAccount)) {
                            TeamworkManager.getInstance().updateAccount(storedAccount);
                            break;
                        }else{
                            applyFeatures(storedAccount);
                        }
                    }
                }
            }
            // The online failure is rewrapped and returned even if the fallback refreshed the
            // account. With online off, the result is OK.
            if(status != null)
                return new UsernoteStatus(status.getErrorCode(),status.getLocalizedMessage());
        }
        return ActionStatus.OK;
    }


    /**
     * The access token and password are DES-decrypted with a key derived from the server URL,
     * concatenated and hashed with SHA-256. The Base64 hash must equal the value recovered from
     * the refresh token with the public key. The decrypted token must also begin with the account
     * id followed by a comma. Only then are the still-encrypted values stored in preferences.
     */
    private void applyFeatures(UsernoteAccount account){
        boolean invalidFeatures = false;
        try {
            if (account != null && account.getAccessToken() != null) {
                // A 'JP-80-' prefix is dropped before the key is derived, so 'JP-80-abc' and 'abc'
                // give the same key.
                String desKeyString = (account.getServerUrl().startsWith("JP-80-")) ? account.getServerUrl().substring(6) : account.getServerUrl();
                SecretKey desKey = DESEncrypter.generateDESKeyFromString(desKeyString);

                String decodedToken = DESEncrypter.decryptWithDES(account.getAccessToken(), desKey);
                String decodedPlans = DESEncrypter.decryptWithDES(account.getPassword(), desKey);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // getBytes uses the platform default charset, so the hashed bytes depend on it.
                out.write(decodedToken.getBytes());
                out.write(decodedPlans.getBytes());
                byte[] dataToVerify = out.toByteArray();

                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hash = digest.digest(dataToVerify);

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY_BASE64)));

                String decryptedHash = DESEncrypter.decrypt(account.getRefreshToken(), publicKey);
                // With a limit of 2, any later commas stay in the second part. For example,
                // '42,a,b' splits into '42' and 'a,b', which passes the check for account id 42.
                String[] tokenSplit = decodedToken.split(",", 2);

                if (Base64.getEncoder().encodeToString(hash).equals(decryptedHash) && tokenSplit.length == 2 && tokenSplit[0].equals(account.getId().toString())) {
                    Preferences2.put(PreferenceKeyType.FEATURES_LIST, account.getAccessToken());
                    Preferences2.put(PreferenceKeyType.FEATURES_LIST_SIGNATURE, account.getRefreshToken());
                    Preferences2.put(PreferenceKeyType.FEATURES_ALL_PLANS, account.getPassword());
                    // The plan version falls back to an empty string when the account has no
                    // default project id.
                    Preferences2.put(PreferenceKeyType.FEATURES_ACCOUNT_PLAN_VERSION, (account.getDefaultProjectId() != null ? account.getDefaultProjectId() : ""));
                } else {
                    invalidFeatures = true;
                    AppLoggers.prototyperLogger.error("Invalid signature for features array: " + decodedToken + ". Account id: " + account.getId());
                }

            } else if (account != null) {
                invalidFeatures = true;
            }
        } catch (Exception e) {
            invalidFeatures = true;
            AppLoggers.prototyperLogger.error(e);
        } finally {
            if (invalidFeatures)
                Preferences2.clearFeatureCache();
        }
    }

    public void setOnline(boolean isOnline) {
        this.online = isOnline;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
