/*
 * Drives license activation as a multi-page Swing wizard: a selection page, a server-id page and a
 * storage page each hand off to a progress page, which shows five operation rows while the
 * ProLicenseSession from the TrialLicense set through setProduct talks to the licensing service.
 * handleSelection switches to the progress page when a page accepts Next, runSelectedMode runs
 * either a single attempt or an endless retry loop, and licenseActivated and currentPane then
 * decide whether cancelling closes the dialog or returns to an earlier page. All captions come
 * from a resource bundle through the string table at the end of the class.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.pro.pages.FloatingPanelShellListener;
import com.jp.protection.gui.dialogs.pro.pages.LicenseLockPage;
import com.jp.protection.gui.dialogs.pro.pages.ServerIdPage;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.ProLicenseSession;
import com.jp.protection.pub.pro.TrialLicense;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.util.DialogIcon;
import dev.gui.GuiUtils;
import dev.gui.IconLoader;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.ResultPane;
import dev.gui.wizard.StoragePane;
import dev.gui.wizard.WizardPageBase;

import java.awt.Component;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Wizard that activates a license through the licensing service.
 */
public class LicenseLockWizard extends BasicLicenseWizard {
    /**
     * Filled during static initialization, before stringTable exists, so its bundle name is
     * decoded inline rather than read from the table.
     */
    static ResourceBundle messages = ResourceBundle.getBundle(decodeChars(xorChars("")));
    protected LicenseLockPage selectionPane;
    protected StoragePane storagePane;
    protected ResultPane resultPane;
    protected ServerIdPage verifyPane;
    protected FloatingPanelShellListener progressPane;
    /**
     * Cache for the class that owns the icon resource; the icon initializer below fills it through
     * loadClass on first use.
     */
    static Class iconOwnerClass;
    protected static final Icon icon = IconLoader.getIcon(iconOwnerClass == null ? (iconOwnerClass = loadClass(decodeChars(xorChars("")))) : iconOwnerClass, decodeChars(xorChars("")));
    /**
     * These instance initializers can read stringTable because static initialization has finished
     * before any instance is built; the order they are added to progressPane in buildPanes is the
     * order the rows appear.
     */
    protected ProgressWizardPane.Operation initOperation = new ProgressWizardPane.Operation(messages.getString(stringTable[17]), messages.getString(stringTable[10]));
    protected ProgressWizardPane.Operation connectOperation = new ProgressWizardPane.Operation(messages.getString(stringTable[11]), messages.getString(stringTable[7]));
    protected ProgressWizardPane.Operation verifyOperation = new ProgressWizardPane.Operation(messages.getString(stringTable[8]), messages.getString(stringTable[12]));
    protected ProgressWizardPane.Operation activateOperation = new ProgressWizardPane.Operation(messages.getString(stringTable[14]), messages.getString(stringTable[6]));
    protected ProgressWizardPane.Operation waitOperation = new ProgressWizardPane.Operation(messages.getString(stringTable[16]), messages.getString(stringTable[9]));
    protected TrialLicense product;
    /**
     * Page that handleCancel returns to when no license was activated; set when a page hands off
     * to the progress page, and replaced again by runSelectedMode.
     */
    protected WizardPageBase currentPane;
    protected boolean licenseActivated = false;

    public static final int MODE_ACTIVATE = 1;
    public static final int MODE_VERIFY = 2;
    public static final int FLAG_RESTRICTED = 4;
    /**
     * Both mode bits combined (value 3); neither the switch in handleSelection nor the one in
     * runSelectedMode has a case for it.
     */
    public static final int MODE_OFFLINE = MODE_ACTIVATE | MODE_VERIFY;

    /**
     * Uses the product name as the node path and falls back to the product code only when the name
     * is null.
     */
    protected Preferences getPreferences() {
        String productId = getProductInfo().getName();
        if (productId == null) {
            productId = getProductInfo().getProductCode();
        }
        return Preferences.userRoot().node(productId);
    }

    /**
     * storagePane must already exist, which the constructor ensures through buildPanes; its
     * preferences live in a child node of the product node.
     */
    public void setProductInfo(ProductInfo proInfo) {
        super.setProductInfo(proInfo);
        if (productInfo != null) {
            setTitle(productInfo.getName() + stringTable[2] + messages.getString(stringTable[1]));
            storagePane.setPreferences(getPreferences().node(stringTable[0]));
        }
    }

    public StoragePane getStoragePane() {
        return storagePane;
    }

    public LicenseLockPage getSelectionPane() {
        return selectionPane;
    }

    public FloatingPanelShellListener getProgressPane() {
        return progressPane;
    }


    /**
     * Pages are added in order: selection, server id, storage, result, then progress;
     * GuiUtils.initDialog runs last so it sees the complete dialog.
     */
    private void buildPanes() {
        setTitle(messages.getString(stringTable[1]));
        setWizardIcon(icon);
        selectionPane = new LicenseLockPage(); addPane(selectionPane);
        verifyPane = new ServerIdPage(){}; addPane(verifyPane);
        storagePane = new StoragePane(); addPane(storagePane);
        resultPane = new ResultPane(); addPane(resultPane);
        progressPane = new FloatingPanelShellListener();
        progressPane.addOperation(initOperation);
        progressPane.addOperation(connectOperation);
        progressPane.addOperation(verifyOperation);
        progressPane.addOperation(activateOperation);
        progressPane.addOperation(waitOperation);
        addPane(progressPane);
        GuiUtils.initDialog(this);
    }
    public LicenseLockWizard(Component parent){
        super(parent);
        buildPanes();
         ((JPanel)getContentPane()).putClientProperty(stringTable[13], stringTable[15]);
    }
    public LicenseLockWizard() {
        this(null);
    }
    public TrialLicense getProduct() {
        return product;
    }

    public void setProduct(TrialLicense product) {
        this.product = product;
    }

    public LicenseReader getLicenseReader() {
        // Prefers the product's reader and uses the base wizard's reader only when no product has
        // been set.
        return product!= null?product.getLicenseReader(): super.getLicenseReader();
    }
    /**
     * Needs product to be set, because its monitor supplies the stored code shown on the server-id
     * page; clearing licenseActivated keeps a cancel from closing the dialog with success left
     * over from a previous run.
     */
    public boolean prepareNext() {
        licenseActivated = false;
        showPane(selectionPane);
        verifyPane.setCode(product.getMonitor().loadStoredCode());
        return super.prepareNext();
    }

    /**
     * The license flags, key and name are held only as the selection page's mode, title and
     * description; these accessors map to those fields.
     */
    public int getLicenseFlags() {
        return selectionPane.getLicenseMode();
    }
    public void setLicenseFlags(int flags) {
        selectionPane.setLicenseMode(flags);
    }
    public String getLicenseKey() {
        return selectionPane.getTitle();
    }
    public void setLicenseKey(String key) {
        selectionPane.setTitle(key);
    }
    public String getLicenseName() {
        return selectionPane.getDescription();
    }
    public void setLicenseName(String licenseName) {
        selectionPane.setDescription(licenseName);
    }

    /**
     * Returns 0 even after a page accepts Next, so the base class does not move to its own next
     * page; the progress page is shown instead and told which page it came from.
     */
    protected int handleSelection() {
        boolean handled = false;
        if ((activePane instanceof LicenseLockPage) ||
                (activePane instanceof StoragePane) ||
                (activePane instanceof ServerIdPage)) {
            handled = activePane.onNext() == 1;
            if (handled) {
                // remember where to return and run the server operations on the progress page
                currentPane = activePane;
                // Hides the retry countdown row in both modes and shows the verify row only for
                // MODE_VERIFY; any other option leaves visibility as it was.
                switch (selectionPane.getSelectedOption()) {
                    case MODE_ACTIVATE:
                        waitOperation.setVisible(false);
                        verifyOperation.setVisible(false);
                        break;
                    case MODE_VERIFY:
                        waitOperation.setVisible(false);
                        verifyOperation.setVisible(true);
                        break;
                }
                licenseActivated = false;
                progressPane.setSourcePaneName(activePane.getName());
                showPane(progressPane);
                handled = false;
            }
        } else {
            // Pages other than the three input pages, such as the result page, keep the base
            // wizard's behaviour.
            handled = super.handleSelection() == 1;
        }
        return handled ? 1 : 0;
    }

    /**
     * After a successful activation cancelling reports dialog result 1 and hides the wizard;
     * otherwise it goes back to currentPane, or stays put if no page has handed off yet.
     */
    public void handleCancel() {
        if (licenseActivated) {
            setDialogResult(1);
            setVisible(false);
        } else {
            if (currentPane != null) {
                showPane(currentPane);
            }
        }
    }

    /**
     * Each row is set to 2 when its step begins, 3 on the success branch and 4 on the failure
     * branch. Closing the session before getService makes the service lookup start from a fresh
     * connection; a RuntimeException is turned into the session's result and shown as an error,
     * and service stays null so activation is skipped.
     */
    protected void runActivation() {
        initOperation.setState(2);
        ProLicenseSession session = product.getMonitor();
        initOperation.setState(3);
        connectOperation.setState(2);
        LicensingService service = null;
        try {
            session.close();
            service = session.getService();
        } catch (RuntimeException ex) {
            connectOperation.setState(4);
            session.setValidResult(ProLicenseSession.toErrorResult(ex));
            this.showServiceResult(session.getValidResult());
        }
        if (service != null) {
            connectOperation.setState(3);
            activateOperation.setState(2);
            if (session.refreshLicense(false)) {
                activateOperation.setState(3);
                licenseActivated = true;
            } else {
                activateOperation.setState(4);
                this.showServiceResult(session.getValidResult());
            }
        }
    }

    protected void showServiceResult(LicensingServiceResult result) {
        this.showError(getResultMessage(result));
    }

    /**
     * Status 3 is shown as two bundle messages joined by a space; any other status shows the
     * service's own message text.
     */
    protected String getResultMessage(LicensingServiceResult result) {
        return result.getStatus() == 3 ?
                messages.getString(stringTable[3]) + " " + messages.getString(stringTable[4]) :
                result.getMessage();
    }

    /**
     * Repeats connect, query and refresh until refreshLicense succeeds. Only then does the loop
     * break. Any exception, including an interrupt during one of the sleeps, ends the loop
     * silently and leaves licenseActivated false.
     */
    protected void runActivationWithRetry() {

        initOperation.setState(2);
        ProLicenseSession session = product.getMonitor();
        initOperation.setState(3);
        int stepCount;
        String countDown= messages.getString(stringTable[5]);
        try {
            // retry with a countdown between attempts until the license is activated
            while (true) {
                connectOperation.setState(2);
                LicensingService service = null;
                try {
                    session.close();
                    service = session.getService();
                } catch (RuntimeException ex) {
                    connectOperation.setState(4);
                    session.setValidResult(ProLicenseSession.toErrorResult(ex));
                }
                if (service != null) {
                    connectOperation.setState(3);
                    verifyOperation.setState(2);
                    LicensingServiceResult queryResult = session.queryLicense();
                    // Refresh is only tried after the query returns status 1; any other status
                    // marks verify and activate with the row state for failure.
                    if (queryResult.getStatus() == 1) {
                        verifyOperation.setState(3);
                        activateOperation.setState(2);
                        if (session.refreshLicense(false)) {
                            activateOperation.setState(3);
                            licenseActivated = true;
                            break;
                        }
                        // Sleeping PAUSE_MILLIS before marking the failure keeps the running state
                        // visible for a moment.
                        Thread.currentThread().sleep(PAUSE_MILLIS);
                        activateOperation.setState(4);
                        activateOperation.setMessage(getResultMessage(session.getValidResult()));
                    } else {
                        Thread.currentThread().sleep(PAUSE_MILLIS);
                        verifyOperation.setState(4);
                        verifyOperation.setMessage(getResultMessage(queryResult));
                        activateOperation.setState(4);
                    }
                } else {
                    connectOperation.setState(4);
                    connectOperation.setMessage(getResultMessage(session.getValidResult()));
                    verifyOperation.setState(4);
                    activateOperation.setState(4);
                }
                waitOperation.setVisible(true);
                waitOperation.setState(2);
                // With COUNTDOWN_MILLIS 25000 this gives 25 steps of 1000 ms, and secondsLeft =
                // 25000/25*(25-i)/1000 counts down 25, 24, … 1.
                stepCount = COUNTDOWN_MILLIS / 1000;
                for (int i = 0; i < stepCount; i++) {
                    int secondsLeft = COUNTDOWN_MILLIS / stepCount * (stepCount - i) / MILLIS_PER_SECOND;
                    waitOperation.setMessage(secondsLeft + " " + countDown);
                    Thread.currentThread().sleep(COUNTDOWN_MILLIS / stepCount);
                }
                waitOperation.setState(3);
                waitOperation.setVisible(false);
                // Rows go back to state 1 with no message so the next attempt starts from a clean
                // display.
                connectOperation.setState(1);
                connectOperation.setMessage(null);
                verifyOperation.setState(1);
                verifyOperation.setMessage(null);
                activateOperation.setState(1);
                activateOperation.setMessage(null);
            }
        } catch (Exception ex) {
        }
    }

    public boolean isLicenseLocked() {
        return product.getMonitor().hasLicense();
    }

    /**
     * After the attempt, the page to return to is the selection page when the monitor holds a
     * license or DialogIcon.hasBitMask does not report FLAG_RESTRICTED in the flags; otherwise it
     * is the server-id page.
     */
    public void runSelectedMode() {
        switch (selectionPane.getSelectedOption()) {
            case MODE_ACTIVATE:
                runActivation();
                break;
            case MODE_VERIFY:
                runActivationWithRetry();
                break;
            default:
                break;
        }
        if (isLicenseLocked() || !DialogIcon.hasBitMask(getLicenseFlags(), FLAG_RESTRICTED)) {
            currentPane = selectionPane;
        } else {
            currentPane = verifyPane;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an error so it can be used inside a static
     * field initializer.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The entry order must match the indexes used above, for example 1 for the title message and 5
     * for the countdown suffix.
     */
    private static final String stringTable[] = {
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars(""))
    };

    // first step of restoring a scrambled string constant
    private static char[] xorChars(String s) {
        // An input of two or more characters is returned unchanged; a single character is XORed
        // with 82.
        char[] r = s.toCharArray();
        int length;
        do {
            length = r.length;
            if (length >= 2) {
                return r;
            }
        } while (length == 0);
        r[0] = (char)(82 ^ r[0]);
        return r;
    }

    // second step: xor each char with a key repeating every five positions
    private static String decodeChars(char[] s) {
        // XORs each character in place with a key that cycles through 76, 111, 89, 36 and 82 by
        // position modulo 5, then interns the result so equal constants share one String.
        int l = s.length;
        int m = 0;
        do {
            s[m] = (char)(s[m]^( m % 5 == 0 ? 76: m%5 == 1 ? 111: m % 5 == 2 ? 89: m%5 == 3 ? 36: 82 ));
            m++;
        } while (m < l);
        return new String(s).intern();
    }

    /**
     * Pause before a failed verify or activate step is shown in its row.
     */
    public static final int PAUSE_MILLIS = 700;

    /**
     * Total wait between retries; runActivationWithRetry divides it into whole-second steps for
     * the countdown message.
     */
    public static final int COUNTDOWN_MILLIS = 25000;

    public static final int MILLIS_PER_SECOND = 1000;

}
