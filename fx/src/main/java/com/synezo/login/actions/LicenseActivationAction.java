/*
 * Installs a license from a zip file. It reads the zip into memory, checks its size, entry count
 * and entry paths, unpacks it into the license directory and renames the .lic entry to the fixed
 * license file name. After a successful install it resets license state, moves user info files to
 * the base path, finishes activation, reloads user info, starts a session and logs the activation.
 * Whenever a path is given, the zip is deleted at the end, whatever the outcome. filterStatus and
 * getFeedback turn the resulting status into messages, and undo reports on an already active
 * license.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.LicenseUtils;
import com.synezo.login.LoginSession;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.preferences.Preferences2;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.SocialUserInfoReader;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;

public class LicenseActivationAction extends ParameterizedAction{
	private String licensePath;
	/**
	 * Set through setAppStopped; it only selects which installed-license message filterStatus
	 * shows.
	 */
	private boolean appStopped;
	private boolean offline;
	private boolean keepExisting;
	
	/**
	 * ALREADY_ACTIVATED comes from undo when keepExisting is set and a license is active;
	 * PERMISSIONS_ERROR comes from run when the license directory is not writable.
	 */
	public static final ActionStatus ALREADY_ACTIVATED = new ActionStatus(-11);
	public static final ActionStatus PERMISSIONS_ERROR = new ActionStatus(-12);
	
	public LicenseActivationAction(String licensePath, boolean offline, boolean keepExisting){
		this.licensePath = licensePath;
		this.offline = offline;
		this.keepExisting = keepExisting;
	}
	
	@Override
	public ActionStatus undo(){
		// With an active license, keepExisting gives ALREADY_ACTIVATED and otherwise NOT_HANDLED;
		// with no active license the result is OK.
		if (Application.instance.getProtectionSupport().isLicensedActive())
			return keepExisting ? ALREADY_ACTIVATED : ActionStatus.NOT_HANDLED;
		else
			return ActionStatus.OK;
	}
	
	@Override
	public ActionStatus run(){
		// Starts as NOT_HANDLED, so a missing or oversized file, a bad entry count or a zip with
		// no .lic entry all end with NOT_HANDLED and skip the post-install steps.
		ActionStatus status = ActionStatus.NOT_HANDLED;
		if(licensePath != null){
			try {
				File licenseZip = new File(licensePath);
				// The bound is exclusive, so a file of exactly 1,000,000 bytes is rejected.
				if (licenseZip.exists() && licenseZip.length() < 1000000) { //the license is not bigger than 1mb
					FileInputStream zipInputStream = new FileInputStream(licenseZip);
					byte[] data = zipInputStream.readAllBytes();
					zipInputStream.close();
					List<Object[]> zipFileEntries = FileUtils.UnZipFromMemoryToMemory(data);
					// The path check runs before anything is written to disk. If any entry would
					// resolve outside the license directory, nothing is unpacked.
					if(zipFileEntries.size() >= 1 && zipFileEntries.size() <= 3 //there should be between 1 and 3 files in the zip
							&& entriesStayInside(zipFileEntries, LicenseUtils.getLicenseDirectory())){
						for (Object[] licenseFileEntry : zipFileEntries) {
							String entryName = ((ZipEntry)licenseFileEntry[0]).getName();
							// Each .lic entry repeats the full unzip and rename. With two .lic
							// entries, the second pass restores the first file, then replaces the
							// fixed-name file with the second, so the last .lic entry wins.
							if(entryName.endsWith(".lic")){
								// This local shadows the licensePath field; inside the loop body
								// it names the license directory, not the zip.
								String licensePath = LicenseUtils.getLicenseDirectory();
								// check for permissions
								if(!new File(licensePath).canWrite()){
									IconMessageDialog.showWarning(
											Messages.getMessage("ProtectionSupportHeadless.PermissionsWarning.title"),
											Messages.getMessage("ProtectionSupportHeadless.PermissionsWarning.message"));
									status = PERMISSIONS_ERROR;
									// Skips to the next entry and keeps PERMISSIONS_ERROR unless a
									// later entry sets OK.
									continue;
								}
								
								//unzip all entries to the license directory
								FileUtils.UnZipFromMemoryToDisk(data, licensePath);
		
								// If another license existed, replace it
								new File(licensePath + File.separator + "SynezoPrototyper.lic").delete();

								// The old fixed-name file is deleted just before this, so the
								// rename target is free.
								new File(licensePath + File.separator + entryName).renameTo(new File(licensePath + File.separator + "SynezoPrototyper.lic")); // renames it to the expected license file name
								status = ActionStatus.OK;
							}
						}
					}
				}

				// Everything below runs only after a license was installed.
				if(status.isOK()) {
					System.gc();
					LoginSession.resetLicenseState();
					Preferences2.clearFeatureCache();
					// move user info files from the license directory to the base path
					String licensePath = LicenseUtils.getLicenseDirectory();

					// The user info and image files come out of the archive. Each is copied to the
					// base path and then deleted from the license directory.
					for(File f: new File(licensePath).listFiles()) {
						if (f.getName().equals("user_info.xml") || f.getName().equals("user_image.png")) {
							FileUtils.copyFileTo(licensePath +File.separator+ f.getName(), AppPaths.getBasePath() + f.getName());
							new File(licensePath +File.separator+ f.getName()).delete();
						}
					}

					// finishActivation runs before the user info is read. A failure while reading
					// user_info.xml is swallowed, so the session still starts.
					LoginSession.finishActivation();
					try {
						String userInfoFile = AppPaths.getBasePath()+ "user_info.xml";
						if (new File(userInfoFile).exists()) {
							SocialUserInfoReader.readUserInfo(UserSession.getInstance(), new File(userInfoFile));
						}
					} catch (Exception ex){

					}
					// The session uses the username now held by UserSession and the account held
					// by TeamworkManager.
					LoginSession.startSession(UserSession.getInstance().getUsername(), null, "",
							TeamworkManager.getInstance().getAccount());

					MetricsReporter.getInstance().logActivation(UserSession.getInstance().getUser(), TeamworkManager.getInstance().getAccount(), offline);
				}
			} catch (Exception ex) {
				// Any exception, including one from the path check or the unzip, makes the result
				// CANNOT_READ_FILE, which getFeedback maps to a read-error message.
				status = ActionStatus.CANNOT_READ_FILE;
			} finally {
				// Here licensePath is the field again, so it is the source zip that gets removed.
				File licenseZip = new File(licensePath);
				if(licenseZip.exists())
					licenseZip.delete();
			}
		}
		return status;
	}
	
	public void setAppStopped(boolean appStopped){
		this.appStopped = appStopped;
	}

	/**
	 * Each entry name is resolved against the canonical directory and then canonicalized, which
	 * removes '..' segments before the prefix test. For example, '../x.lic' resolves to the
	 * directory's parent and fails. Path.startsWith compares whole name elements, so a sibling
	 * directory named 'licenses2' does not count as inside 'licenses'.
	 */
	private static boolean entriesStayInside(List<Object[]> entries, String directory) throws IOException {
		File base = new File(directory).getCanonicalFile();
		for (Object[] entry : entries) {
			File target = new File(base, ((ZipEntry) entry[0]).getName()).getCanonicalFile();
			if (!target.toPath().startsWith(base.toPath()))
				return false;
		}
		return true;
	}

	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		// On OK, the installed dialog appears only when no user is signed in or the activation was
		// offline.
		if (status.isOK()) {
			// Dont show the pop-up if the user has already successfully logged in after the activation
			if (UserSession.getInstance().getUser() == null || offline) {
				askUser(MessageDialogType.INFORMATION,
						Messages.getMessage("ProtectionSupportHeadless.licenseInstalled.title"),
						appStopped ? Messages.getMessage("ProtectionSupportHeadless.licenseInstalled.message") : Messages.getMessage("ProtectionSupportHeadless.licenseInstalledRunning.message"));
			}
		}

        return super.filterStatus(status);
	}
	
	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		// CANNOT_READ_FILE and ALREADY_ACTIVATED get their own dialogs; every other status falls
		// back to the parent's feedback.
		if (status.matches(ActionStatus.CANNOT_READ_FILE))
			return new MessageConfig(
					MessageDialogType.INFORMATION, 
					Messages.getMessage("ProtectionSupportHeadless.activationError"),
					Messages.getMessage("ProtectionSupportHeadless.cantReadFile"));
		else if (status.matches(ALREADY_ACTIVATED))
			return new MessageConfig(
					MessageDialogType.WARNING, 
					Messages.getMessage("ProtectionSupportHeadless.activationError"),
					Messages.getMessage("ProtectionSupportHeadless.alreadyActivated"));
		return super.getFeedback(status);
	}

	@Override
	public MetricActionNames getMetricName() {
		// The metric name depends only on the offline flag.
		return offline ? MetricActionNames.ACTIVATE_LICENSE_OFFLINE : MetricActionNames.ACTIVATE_LICENSE_VP;
	}
}
