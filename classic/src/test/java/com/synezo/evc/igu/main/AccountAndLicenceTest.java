/*
 * Drives the program's licensing, update check, preference pages, error report, online account and
 * teamwork flows end to end. Each test calls a static method of InHost, named by the string passed
 * to host.call, and compares the list of dialog texts and states it collects with the expected
 * list; some tests also ask the sharing server what it stored. A licence server and a sharing
 * server start once before all tests, and their addresses reach the program through system
 * properties. The tests marked with @Order run in that sequence and build on one another: sign-in,
 * profile, publish, share, commit, block, close, connect, manage and delete each expect the
 * account, projects, revisions and blocks left by the earlier ones.
 */
package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.igu.main.actions.MainWindowActions;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.usernote.ModifyProfileAction;
import com.synezo.usernote.SignInAction;
import com.synezo.usernote.PublishOnDemandAction;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.Messages2;
import com.synezo.pcontrols.ptext.PTextPassword;
import org.eclipse.swt.custom.StyledText;
import com.synezo.usernote.UsernoteSession;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.ptable.PTable;
import org.eclipse.swt.widgets.TableItem;
import com.synezo.teamwork.TeamworkShareAction;
import com.synezo.teamwork.CommitAllAction;
import com.synezo.teamwork.TeamworkShowHistoryAction;
import com.synezo.teamwork.TeamworkUpdateAction;
import com.synezo.teamwork.BlockAllAction;
import com.synezo.teamwork.ClosePrototypeAction;
import com.synezo.teamwork.TeamworkConnectAction;
import com.synezo.teamwork.ManagePrototypesAction;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkPrototypesComposite;
import com.synezo.evc.operations.ModifyActionOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import stubs.licenceserver.LicenceServer;
import stubs.usernoteserver.UsernoteServer;

/**
 * Licensing (C16), against the licence stand-in, which refuses every request, the updates, preferences (General, Sharing, Proxy, Scenarios diagram,
 * User interface), the welcome and error reports (C17), the online account (C15: sign-in, profile, sign-up form, publishing, a second publish as a copy) and teamwork (C14: share, a commit
 * of nothing, history, update, connect from a second workspace, the open prototype not deleted, the close answered Cancel and Continue, invite, manage prototypes, change owner, delete, revert), run from the main window's actions and the account's dialogs behind the licence check.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountAndLicenceTest extends WorkbenchTest {

	/**
	 * Started in standIns and stopped in stopStandIns; its URL fills both licensing system
	 * properties.
	 */
	static LicenceServer licensing;

	/**
	 * Besides serving the program, it is queried by the tests for the profile, published files,
	 * commits, blocks and members it keeps.
	 */
	static UsernoteServer sharing;

	@BeforeAll
	static void standIns() throws Exception {
		licensing = LicenceServer.start(0);
		sharing = UsernoteServer.start(0);
		// The licensing backend address is the server's URL with backendnew/ appended.
		// test.sharing.url is read back by InHost.signIn and InHost.preferences.
		System.setProperty("synezo.licensing.backend", licensing.getURL() + "backendnew/");
		System.setProperty("synezo.licensing.url", licensing.getURL());
		System.setProperty("test.sharing.url", sharing.getRootURL());
	}

	@AfterAll
	static void stopStandIns() {
		// Both servers stop after the last test; the server of the error report test is started
		// and stopped inside that test.
		licensing.stop();
		sharing.stop();
	}

	@Test
	void aKeyRegisteredIsRefusedAndNothingIsLicensed() throws Throwable {
		// The licence server refuses the key, so the flow must end with the failure dialog's title
		// and message, with the program unlicensed and no licence file written.
		assertEquals(List.of("Register licence", "Licence registration failed",
				"The licence server returned no licence.",
				"licensed: false, licence file: false"), host.call("register"));
	}

	@Test
	void aRenewalOfTheUnlicensedProgramFailsBeforeTheServer() throws Throwable {
		// Expects the action's title, the first text of the failure dialog and an unlicensed
		// program afterwards.
		assertEquals(List.of("Renew licence", "Licence registration failed", "licensed: false"), host.call("renew"));
	}

	@Test
	void theUnregisterAsksFirstAndCancelledLeavesTheProgramRunning() throws Throwable {
		// The unregister question is answered Cancel, after which the main shell must still be
		// visible.
		assertEquals(List.of("Unregister licence", "Unregister license", "running: true"), host.call("unregister"));
	}

	@Test
	void theAboutBoxOpensWithItsLicenceButton() throws Throwable {
		// The about box's texts are expected to be followed by the label of its License button.
		assertEquals(List.of("About", "About", "License"), host.call("about"));
	}

	@Test
	void theUpdateCheckOfAnUpdateSiteWithoutNewerFeaturesFindsNone() throws Throwable {
		// The update site is a local folder whose site.xml lists no feature, so the check ends
		// with the no-updates answer.
		assertEquals(List.of("Search updates", "No updates", "Version 1.0.0 is up to date."), host.call("updates"));
	}

	/** The update check of an update site where no server listens: its window ends with its message, then none is found */
	@Test
	void theUpdateCheckOfAnUnreachableUpdateSiteEndsWithItsMessage() throws Throwable {
		// The labels of the check's progress window are collected when it is disposed, so they
		// come between the action's title and the final no-updates dialog.
		assertEquals(List.of("Search updates", "Check for updates", "No updates are available.", "No updates", "Version 1.0.0 is up to date."),
				host.call("unreachableUpdates"));
	}

	@Test
	void anUpdateIntervalOutOfRangeIsRefusedAndTheSharingServerSetIsStored() throws Throwable {
		// The five root page labels come first, then the error shown for the interval 90; the
		// interval of 30 typed afterwards and the sharing server's URL must both be stored.
		assertEquals(List.of("General", "User interface", "Sharing", "Proxy", "Scenarios diagram", "Value must be an Integer between 1 and 60",
				"updates interval: 30", "synezoServer: " + sharing.getRootURL()), host.call("preferences"));
	}

	@Test
	void anErrorIsReportedToTheSharingStandInAtTheReportersAddress() throws Throwable {
		// A separate server on the fixed port 8080 collects this one report; the finally block
		// stops it even when an assertion fails.
		UsernoteServer reports = UsernoteServer.start(8080);
		try {
			host.call("reportError");
			// Exactly one report must arrive and it must hold the exception's message; assertTrue
			// prints the report itself when it does not.
			assertEquals(1, reports.getReports().size());
			assertTrue(reports.getReports().get(0).contains("two screens lost their three widgets"), reports.getReports().get(0));
		} finally {
			reports.stop();
		}
	}

	@Test
	@Order(1)
	void theSignInRefusesAnEmptyUserNameAndKeepsTheProfileOfTheUserItSignsIn() throws Throwable {
		// The empty user name is refused and leaves the session signed out; the second try signs
		// in, and later ordered tests use that session.
		assertEquals(List.of("Sign in", "Enter your user name and password.", "signed in: false", "signed in: true",
				"profile: ana@example.com, ana@example.com"), host.call("signIn"));
	}

	@Test
	@Order(2)
	void theProfileDialogRefusesAnEmptyFirstNameAndTheServerKeepsTheNamesGiven() throws Throwable {
		assertEquals(List.of("Edit profile", "Fill in all the fields.", "profile: Ana Lopez"), host.call("profile"));
		// The names are checked again on the server, so a change kept only in the client fails
		// here.
		assertEquals("Ana Lopez", sharing.getProfile("ana@example.com"));
	}

	@Test
	@Order(3)
	void theSignUpFormOfTheSignInDialogRefusesDifferentPasswords() throws Throwable {
		// The sign-up form is cancelled after its refusal, so the profile of the user signed in
		// before must be unchanged.
		assertEquals(List.of("Sign up", "Password and Repeat Password do not match", "profile: ana@example.com"), host.call("signUp"));
	}

	@Test
	@Order(4)
	void theOpenedProjectIsPublishedAndTheServerKeepsItsFile() throws Throwable {
		assertEquals(List.of("canvas: Home CanvasEditPart", "Publish", "Market was published."), host.call("publish"));
		// The server must list one published entry for the user after this first publish.
		assertEquals(List.of("Market/Market: 1"), sharing.getPublished("ana@example.com"));
	}

	@Test
	@Order(5)
	void aSecondPublishOfTheProjectRefusesAnEmptyCopyNameAndPublishesTheCopyBesideIt() throws Throwable {
		assertEquals(List.of("Publish", "A prototype named Market already exists. Upload a copy?", "New name: ", "name: Market_1", "Enter a name.",
				"Market_1 was published."), host.call("publishAgain"));
		// After the copy is published, the server lists the first entry and the copy's entry side
		// by side.
		assertEquals(List.of("Market/Market: 1", "Market/Market_1: 1"), sharing.getPublished("ana@example.com"));
	}

	@Test
	@Order(6)
	void theOpenedProjectIsSharedAndACommitWithNothingChangedIsRefused() throws Throwable {
		// Sharing walks through the account dialog and the editors dialog, then the window title
		// names the account it is shared in, and a commit with nothing changed only shows its
		// message.
		assertEquals(List.of("Share prototype", "Select the account to publish to.", "Prototype name", "Manage editors",
				"Choose the users who can edit this prototype.", "Market (shared in 'ana@example.com') - Mockup Designer", "shared: true",
				"Teamwork", "There are no changes to commit."), host.call("share"));
	}

	@Test
	@Order(7)
	void theHistoryListsTheRevisionTheStandInKeepsAndAnUpdateFindsNone() throws Throwable {
		// The history lists the single revision made by the share, and the update check after it
		// finds nothing.
		assertEquals(List.of("History", "The revisions of the prototype.", "revisions: [1 ana@example.com]", "Teamwork", "There are no updates."), host.call("history"));
	}

	@Test
	@Order(8)
	void aScreenAddedAfterSharingIsCommittedAndTheStandInKeepsItsRevision() throws Throwable {
		// The new screen is a teamwork unit at once; the commit dialog lists its one change as
		// three cells, and the history then shows two revisions.
		assertEquals(List.of("unit: true", "Commit", "Select the changes to commit.", "changes: [ADD, Screen, Basket]", "Commit", "All changes were committed.", "revisions: [1 ana@example.com, 2 ana@example.com]"),
				host.call("commit"));
		// The server's commit log holds revision 2 with the new screen.
		assertEquals(List.of("2: Basket"), sharing.getCommits("Market"));
	}

	@Test
	@Order(9)
	void theUnlockAllReleasesTheScreensAndARenameAsksToBlockItsScreenFirst() throws Throwable {
		// After the release, a rename first asks for a block; answered Cancel, the screen keeps
		// its name and stays unblocked; answered Block, it is renamed and blocked.
		assertEquals(List.of("blocked: false", "Block", "Block this item to edit it: 'Cart'.", "screen: Cart, blocked: false",
				"Block", "screen: Checkout, blocked: true"), host.call("block"));
	}

	@Test
	@Order(10)
	void theCloseUnblocksAfterCommittingAndClosesTheProject() throws Throwable {
		// The block taken in the previous test must still be on the server; after the close the
		// blocks are gone and the rename is committed as revision 3.
		assertEquals(List.of("ana@example.com"), sharing.getBlocks("Market"));
		assertEquals(List.of("Blocked items", "Commit or revert your changes before unblocking.", "Commit", "Select the changes to commit.", "Mockup Studio"),
				host.call("close"));
		assertEquals(List.of(), sharing.getBlocks("Market"));
		assertEquals(List.of("2: Basket", "3: Checkout"), sharing.getCommits("Market"));
	}

	@Test
	@Order(11)
	void aSecondWorkspaceConnectsToTheSharedPrototypeAndOpensItWhenItsUpdateIsDeclined() throws Throwable {
		// Connecting from the second workspace lists the shared prototype at revision 3; with the
		// update declined, the opened copy holds only the two screens listed in the expected
		// value, and it lies in the second folder.
		assertEquals(List.of("signed in: true", "Open shared prototype", "Select the prototype to open.", "Name", "Market", "Revision", "3",
				"listed: [Market]", "selected: 1", "Select a prototype.", "Market (shared in 'ana@example.com') - Mockup Designer",
				"There are updates for this prototype. Update now?", "screens: [Cart, Home]", "shared: true", "in the second folder: true"), host.call("connect"));
	}

	@Test
	@Order(12)
	void theOpenPrototypeIsNotDeletedFromTheManagePrototypesDialog() throws Throwable {
		// The open prototype's delete is refused, it stays listed as disconnected, and the
		// server's member list is unchanged.
		assertEquals(List.of("The open prototype cannot be deleted.", "listed: [Market (disconnected)]"), host.call("deleteOpenPrototype"));
		assertEquals(List.of("owner ana@example.com", "ana@example.com"), sharing.getMembers("Market"));
	}

	@Test
	@Order(13)
	void theCloseAnsweredCancelKeepsTheProjectOpenAndContinueClosesItKeepingItsBlock() throws Throwable {
		// The close answered Cancel leaves the project open; answered Continue, it closes, and the
		// block taken before stays on the server.
		assertEquals(List.of("Block", "Blocked items", "open: Market", "Blocked items", "Saving dialog: Market", "Mockup Studio"), host.call("closeKeepingBlocks"));
		assertEquals(List.of("ana@example.com"), sharing.getBlocks("Market"));
	}

	@Test
	@Order(14)
	void aUserInvitedToTheSharedPrototypeIsKeptAsItsEditor() throws Throwable {
		// The invited user is shown as a new editor, and the server adds them to the member list
		// after the owner and the first member.
		assertEquals(List.of("Manage editors", "Choose the users who can edit this prototype.", "editors: [Bea Ruiz (bea@example.com) (new user)]"), host.call("invite"));
		assertEquals(List.of("owner ana@example.com", "ana@example.com", "bea@example.com"), sharing.getMembers("Market"));
	}

	@Test
	@Order(15)
	void theManagedPrototypesListTheSharedPrototypeAndKeepItsNewName() throws Throwable {
		// After the rename the server keeps the same members under the new name.
		assertEquals(List.of("Manage prototypes", "Your shared prototypes.", "listed: [Market (disconnected)]", "Rename", "name: Shop"), host.call("managePrototypes"));
		assertEquals(List.of("owner ana@example.com", "ana@example.com", "bea@example.com"), sharing.getMembers("Shop"));
	}

	@Test
	@Order(16)
	void theOwnerPickedFromTheAccountsPeopleIsKeptByTheStandInAndShown() throws Throwable {
		// OK with no one picked is refused; with the second member picked, the server records the
		// new owner and the dialog shows them.
		assertEquals(List.of("Change owner", "Select the new owner.", "members: [ana@example.com (ana@example.com), Bea Ruiz (bea@example.com)]",
				"Select an owner.", "owner: Bea Ruiz"), host.call("changeOwner"));
		assertEquals(List.of("owner bea@example.com", "ana@example.com", "bea@example.com"), sharing.getMembers("Shop"));
	}

	@Test
	@Order(17)
	void theDeletedPrototypeLeavesTheStandInAndItsLocalCopy() throws Throwable {
		// Delete is refused until the confirmation word is typed; after it, the prototype leaves
		// the list, its local folder is removed and the server holds no members for it.
		assertEquals(List.of("local copy: true", "OK without the word, asked: true", "Delete the prototype Shop from the server?",
				"none listed, local copy: false"), host.call("deletePrototype"));
		assertEquals(List.of(), sharing.getMembers("Shop"));
	}

	@Test
	@Order(18)
	void theRevertOfASharedProjectDropsTheScreenAddedSinceItsShare() throws Throwable {
		// The revert removes the screen added after the share, and the reopened project is still
		// shared.
		assertEquals(List.of("canvas: Home CanvasEditPart", "screens: [Basket, Cart, Home]", "Revert all the changes of the prototype?", "screens: [Cart, Home]", "shared: true"),
				host.call("revert"));
	}

	@Test
	@Order(19)
	void theUserInterfacePageRefusesAGridSpacingOutOfRangeAndStoresTheRulerUnitChanged() throws Throwable {
		// A spacing of 0 is refused; after the unit is switched to the combo's first entry, the
		// spacing shown and stored are the converted values in the expected list.
		assertEquals(List.of("User interface", "spacing: 19, unit: 2", "Field contains an invalid value", "shown: Inches 0.198", "stored: 0 0.198"),
				host.call("userInterfacePreferences"));
	}

	@Test
	@Order(20)
	void theWelcomeWindowOpenedFromTheMenuListsTheRecentProjects() throws Throwable {
		assertEquals(List.of("Show welcome", "links: [Create a New Prototype, Open a prototype, Till.vp, Market.vp, Mockwright in 3 minutes, Become an expert, Visit our site, Don't show again, Close this window]",
				"open: Market - Mockup Studio"), host.call("welcome"));
	}

	@Test
	@Order(21)
	void theProxyPageRefusesAPortThatIsNoNumberAndPointsTheSharingClientAtTheProxyAppliedUntilSwitchedOff() throws Throwable {
		// A port that is not a number greys out Apply and Close; the stored settings and the
		// sharing client follow the page, both while it is on and after it is switched off.
		assertEquals(List.of("Proxy", "port 31x8, Apply and Close enabled: false", "stored: true proxy.example.test 3128 HTTP/HTTPS",
				"client: proxy.example.test:3128", "Proxy", "stored: false", "client: null:0"), host.call("proxyPreferences"));
	}

	@Test
	@Order(22)
	void theScenariosDiagramPagesOpenAndTheGridShownOnRulersAndGridIsStored() throws Throwable {
		// Lists the check boxes of the diagram page and each sub-page in the tree's order, then
		// expects Show grid to start unticked and to be stored ticked.
		assertEquals(List.of("Scenarios diagram: [Show connection handles]", "Appearance: [Show connection labels]", "Connections: [Rectilinear connections]",
				"Printing: [Landscape]", "Rulers and grid: [Show rulers, Show grid, Snap to grid]", "Show grid: false", "stored: true"), host.call("diagramPreferences"));
	}

	/**
	 * Runs inside the hosted program; each test's host.call string names one of its static
	 * methods, and the other methods are helpers shared by those flows.
	 */
	static class InHost {

		/**
		 * A second workspace (the user folder of a second copy of the program, which its start takes from its instance
		 * area): signed in again, the Connect (made as the main window makes it behind the edition gate) lists the prototypes
		 * shared with the user; Open with none picked, then with Market picked, its update question answered Cancel
		 */
		static List<String> connect() throws Exception {
			// The user folder is switched to a second folder for the whole connect and set back to
			// the first at the end, so the connect runs as a second workspace would.
			String first = EVCPlugin.getUserDirPath();
			// The basedir system property, or ".." when it is unset, roots the folder under
			// target/host.
			File second = new File(System.getProperty("basedir", ".."), "target/host/AccountAndLicenceTest/second").getAbsoluteFile();
			second.mkdirs();
			EVCPlugin.setUserDirPath(second.getPath());
			// signIn returns its first two dialog texts, then the signed-out result, the signed-in
			// result and the profile, so subList(3, 4) keeps just the signed-in result.
			List<String> seen = new ArrayList<String>(signIn().subList(3, 4));
			// The action is started with later and its dialog is then awaited with waitOnDisplay,
			// the same sequence every flow here follows.
			WorkbenchHost.later(new TeamworkConnectAction()::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Open shared prototype"));
			// The first six texts are the dialog's title, its prompt, the column headers and the
			// first row's name and revision, in that order.
			seen.addAll(WorkbenchHost.texts().subList(0, 6));
			seen.add("listed: " + WorkbenchHost.onDisplay(() -> {
				List<String> rows = new ArrayList<String>();
				for (PTable table : visible(PTable.class)) {
					for (TableItem item : table.getItems()) {
						rows.add(item.getText(0));
					}
				}
				return rows;
			}));
			// The selection count is recorded before the selection is cleared, so the OK pressed
			// next, with nothing picked, must show the prompt to select a prototype.
			seen.add("selected: " + WorkbenchHost.onDisplay(() -> visible(PTable.class).get(0).getSelectionCount()));
			WorkbenchHost.onDisplay(() -> {
				visible(PTable.class).get(0).deselectAll();
				return null;
			});
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Select a prototype."));
			seen.add("Select a prototype.");
			WorkbenchHost.onDisplay(() -> {
				// With the first row picked, the second OK opens the prototype; the wait ends once
				// the main shell's title contains "shared in".
				visible(PTable.class).get(0).setSelectedIndex(0);
				return null;
			});
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> Application.getMainShell().getText().contains("shared in"));
			seen.add(WorkbenchHost.onDisplay(() -> Application.getMainShell().getText()));
			// the connect's update asks first; declined, the prototype stays at the shared file's revision
			seen.add(answerShell("There are updates for this prototype. Update now?", "Cancel"));
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			seen.add("screens: " + WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.tree(project.getScreenTree().getRoot())));
			seen.add("shared: " + project.getTeamworkManager().isEnabled());
			// Canonical paths are compared so that relative parts or links in either path cannot
			// fail the prefix test.
			seen.add("in the second folder: " + new File(project.getPathFile()).getCanonicalPath().startsWith(second.getCanonicalPath()));
			// The first folder is set back so that the ordered tests after this one work in the
			// first workspace again.
			EVCPlugin.setUserDirPath(first);
			return seen;
		}

		/** The teamwork close (as the main window makes it): its blocks dialog answered Unblock, the changes committed, then closed */
		static List<String> close() throws Exception {
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(new ClosePrototypeAction(project)::run);
			// answer returns the texts shown before its press; the first of them is the blocks
			// dialog's title.
			List<String> seen = new ArrayList<String>(answer("Unblock").subList(0, 1));
			// Index 1 of the texts shown with the Commit all button is the message asking to
			// commit or revert before unblocking.
			seen.add(answer("Commit all").get(1));
			// the commit dialog opens over the commit's progress window, so its texts are read from the shell of its button
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.addAll(WorkbenchHost.onDisplay(() -> {
				List<String> texts = new ArrayList<String>();
				// Empty labels are dropped before the first two are kept, which are the commit
				// dialog's title and prompt.
				all(WorkbenchHost.button("OK").getShell(), PLabel.class).stream().filter(label -> !label.getText().isEmpty()).forEach(label -> texts.add(label.getText()));
				return texts.subList(0, 2);
			}));
			WorkbenchHost.press("OK");
			// The close has finished once no project is current; the main shell's title is read
			// only after that.
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null);
			seen.add(WorkbenchHost.onDisplay(() -> Application.getMainShell().getText()));
			return seen;
		}

		/** The Unlock all action (made as the main window makes it behind the edition gate), then a screen renamed: the block asked, cancelled, then blocked */
		static List<String> block() throws Exception {
			// Read on the calling thread: the project opened by the earlier ordered tests is
			// expected to be current.
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			AbstractModel cart = project.findScreenByName("Cart");
			// The wait ends when the Cart screen is no longer a teamwork unit, meaning the release
			// has reached it.
			WorkbenchHost.later(new BlockAllAction(project, false)::run);
			WorkbenchHost.waitOnDisplay(() -> !project.getTeamworkManager().isTeamworkUnit(cart));
			List<String> seen = new ArrayList<String>();
			// The Home screen is checked as well, so the expected false shows that the release
			// covered more than the screen waited on.
			seen.add("blocked: " + WorkbenchHost.onDisplay(() -> project.getTeamworkManager().isTeamworkUnit(project.findScreenByName("Home"))));
			// The rename asks for a block first; answered Cancel, the first two texts are its
			// title and message, and the screen keeps its old name and stays unblocked.
			WorkbenchHost.later(() -> ProjectFilesTest.InHost.run(new ModifyActionOperation(cart), "Checkout"));
			seen.addAll(answer("Cancel").subList(0, 2));
			seen.add("screen: " + cart.getName() + ", blocked: " + project.getTeamworkManager().isTeamworkUnit(cart));
			// The same rename answered Block; the name is read only after the wait sees the new
			// one, since the rename completes after the answer.
			WorkbenchHost.later(() -> ProjectFilesTest.InHost.run(new ModifyActionOperation(cart), "Checkout"));
			seen.add(answer("Block").get(0));
			WorkbenchHost.waitOnDisplay(() -> "Checkout".equals(cart.getName()));
			seen.add("screen: " + cart.getName() + ", blocked: " + project.getTeamworkManager().isTeamworkUnit(cart));
			return seen;
		}

		/** A screen added from the Actions palette's New page tool in the shared project, then everything committed */
		static List<String> commit() throws Exception {
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			// The New page tool opens a name dialog, whose OK button is labelled Dialog OK.
			WorkbenchHost.later(() -> ProjectFilesTest.InHost.tool("New page"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.text(WorkbenchHost.button("Dialog OK").getShell()).setText("Basket");
				// The name is typed into the dialog's text field and focus is moved to its OK
				// button before the press.
				return WorkbenchHost.button("Dialog OK").setFocus();
			});
			WorkbenchHost.press("Dialog OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") == null);
			List<String> seen = new ArrayList<String>();
			// The new screen must already count as a teamwork unit, before anything is committed.
			seen.add("unit: " + WorkbenchHost.onDisplay(() -> project.getTeamworkManager().isTeamworkUnit(project.findScreenByName("Basket"))));
			WorkbenchHost.later(new CommitAllAction(project)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.addAll(WorkbenchHost.texts().subList(0, 2));
			// Every column of every row is collected, so the single change appears as its three
			// cells, for example ADD, Screen, Basket.
			seen.add("changes: " + WorkbenchHost.onDisplay(() -> {
				List<String> rows = new ArrayList<String>();
				for (PTable table : visible(PTable.class)) {
					for (TableItem item : table.getItems()) {
						for (int i = 0; i < table.getColumnCount(); i++) {
							rows.add(item.getText(i));
						}
					}
				}
				return rows;
			}));
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("All changes were committed."));
			// answer returns the texts of the last message dialog, its title and the all-committed
			// message.
			seen.addAll(answer("OK"));
			// history's list starts with the dialog's two texts, so index 2 is the revisions line;
			// the call also runs the update check that history ends with.
			seen.add(history().get(2));
			return seen;
		}

		/** The opened project shared from the teamwork share action (the account's dialog, then its editors'), then committed with nothing changed */
		static List<String> share() throws Exception {
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(new TeamworkShareAction(project)::run);
			// The first answer returns the account dialog's texts and the second the editors
			// dialog's, in the order the expected list shows them.
			List<String> seen = new ArrayList<String>(answer("Share"));
			seen.addAll(answer("OK"));
			WorkbenchHost.waitOnDisplay(() -> Application.getMainShell().getText().contains("shared in"));
			seen.add(WorkbenchHost.onDisplay(() -> Application.getMainShell().getText()));
			seen.add("shared: " + project.getTeamworkManager().isEnabled());
			// With nothing changed, the commit-all action only shows its message; message returns
			// the texts shown alongside it.
			seen.addAll(message(new CommitAllAction(project), "There are no changes to commit."));
			return seen;
		}

		/** The history of the shared project, its revisions as listed (revision and committer), then an update */
		static List<String> history() throws Exception {
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(new TeamworkShowHistoryAction(project)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("History"));
			List<String> seen = new ArrayList<String>(WorkbenchHost.texts());
			seen.add("revisions: " + WorkbenchHost.onDisplay(() -> {
				List<String> rows = new ArrayList<String>();
				for (PTable table : visible(PTable.class)) {
					for (TableItem item : table.getItems()) {
						// Columns 0 and 2 give the revision and the committer, joined by a space;
						// column 1 is left out.
						rows.add(item.getText(0) + " " + item.getText(2));
					}
				}
				return rows;
			}));
			// The history must be gone before the update starts, so the texts read by message
			// belong only to the update's answer.
			WorkbenchHost.press("Close");
			WorkbenchHost.waitOnDisplay(() -> !WorkbenchHost.texts().contains("History"));
			seen.addAll(message(new TeamworkUpdateAction(project, false, false), "There are no updates."));
			return seen;
		}

		/** Runs the action, keeps the message it ends with and answers it OK */
		static List<String> message(IAction action, String message) throws Exception {
			WorkbenchHost.later(action::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains(message));
			// The texts are captured before OK is pressed, so they still include the message.
			List<String> seen = WorkbenchHost.texts();
			WorkbenchHost.press("OK");
			// Waiting until the message is gone keeps the next step from seeing this dialog's
			// texts.
			WorkbenchHost.waitOnDisplay(() -> !WorkbenchHost.texts().contains(message));
			return seen;
		}

		/** A project of two screens opened from the recent list and published, the action made as the main window makes it behind the edition gate */
		static List<String> publish() throws Exception {
			List<String> seen = new ArrayList<String>();
			// The welcome window may still be open; it is closed first so that its texts and
			// buttons do not mix with the publish dialog's.
			if (WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Close this window") != null)) {
				WorkbenchHost.press("Close this window");
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Close this window") == null);
			}
			// open returns the name of the canvas shown for the first screen, which the test
			// expects as its first line.
			seen.add(ProjectFilesTest.InHost.open(WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Market", "Home", "Cart"))));
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(new PublishOnDemandAction(project)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Market was published."));
			seen.addAll(WorkbenchHost.texts());
			WorkbenchHost.press("Close");
			// The publish dialog is taken as closed once its View button is gone.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("View") == null);
			return seen;
		}

		/** The published project published again with the publish action: the copy's name asked, an empty one refused, then the one proposed */
		static List<String> publishAgain() throws Exception {
			WorkbenchHost.later(new PublishOnDemandAction(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject())::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Upload a copy") != null);
			// The question's shell is taken from its Upload a copy button, so its labels and its
			// name field are read from that shell alone.
			Shell ask = WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Upload a copy").getShell());
			List<String> seen = new ArrayList<String>(WorkbenchHost.onDisplay(() -> labels(ask)));
			PText name = WorkbenchHost.onDisplay(() -> find(ask, PText.class));
			// The proposed name is kept so it can be typed back after the empty name is refused.
			String proposed = WorkbenchHost.onDisplay(name::getText);
			seen.add("name: " + proposed);
			WorkbenchHost.later(() -> {
				// The name is emptied and the button pressed in the same later block, so the press
				// sees the empty name.
				name.setText("");
				press(ask, "Upload a copy");
			});
			// answerShell waits for the shell holding the refusal message and answers OK, which
			// returns to the question.
			seen.add(answerShell("Enter a name.", "OK"));
			WorkbenchHost.later(() -> {
				name.setText(proposed);
				press(ask, "Upload a copy");
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains(proposed + " was published."));
			seen.add(proposed + " was published.");
			WorkbenchHost.press("Close");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("View") == null);
			return seen;
		}

		/** The sign-in dialog's register link: the sign-up form, filled with two different passwords, then cancelled */
		static List<String> signUp() throws Exception {
			// another user registers: the Sharing page's user name emptied, so the sign-in asks for one
			EVCPlugin.getDefault().getPreferenceStore().setValue("usernoteAccountUsername", "");
			// The sign-in dialog opens with the user name emptied beforehand, and its register
			// link leads to the sign-up form.
			WorkbenchHost.later(new SignInAction(true)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Sign in") != null);
			WorkbenchHost.later(() -> {
				for (StyledText link : visible(StyledText.class)) {
					// The link is found by its message key's text and receives a MouseUp, as a
					// click would send.
					if (link.getText().equals(Messages2.getMessage("UsernoteSignInDialog.register"))) {
						link.notifyListeners(SWT.MouseUp, new Event());
					}
				}
			});
			// The form is ready once four parameter fields are visible; they are filled in the
			// order they are found.
			WorkbenchHost.waitOnDisplay(() -> visible(ParameterTextField.class).size() == 4);
			List<String> seen = new ArrayList<String>(WorkbenchHost.texts().subList(0, 1));
			WorkbenchHost.onDisplay(() -> {
				List<ParameterTextField> fields = visible(ParameterTextField.class);
				fields.get(0).setText("Berta");
				fields.get(1).setText("Ruiz");
				fields.get(2).setText("Two Screens");
				fields.get(3).setText("berta@example.com");
				List<PTextPassword> passwords = visible(PTextPassword.class);
				// The last two password fields found are filled with texts that differ by one
				// letter, so the form must refuse them as not matching.
				passwords.get(passwords.size() - 2).setText("three widgets");
				passwords.get(passwords.size() - 1).setText("three widget");
				for (PButton b : visible(PButton.class)) {
					if (b.getText().startsWith("I read")) {
						b.setSelection(true);
					}
				}
				return null;
			});
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Password and Repeat Password do not match"));
			// Index 1 of the shown texts is the mismatch message.
			seen.add(WorkbenchHost.texts().get(1));
			// Cancel closes the sign-up form and Dialog cancel the sign-in dialog, leaving the
			// earlier session in place.
			answer("Cancel");
			answer("Dialog cancel");
			seen.add("profile: " + UsernoteSession.getInstance().getProfile().getSubtitle());
			return seen;
		}

		/** The signed-in user's profile dialog (as the user badge's menu opens it): an empty first name, then two names */
		static List<String> profile() throws Exception {
			WorkbenchHost.later(new ModifyProfileAction(UsernoteSession.getInstance().getProfile())::run);
			// The profile dialog is ready once exactly two parameter fields are visible.
			WorkbenchHost.waitOnDisplay(() -> visible(ParameterTextField.class).size() == 2);
			List<String> seen = new ArrayList<String>(WorkbenchHost.texts().subList(0, 1));
			// An empty first name is submitted first, so OK must show the dialog's refusal.
			typeNames("", "Lopez");
			WorkbenchHost.press("OK");
			// The wait ends once more than four texts are shown, the refusal among them; it is
			// read at index 1.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().size() > 4);
			seen.add(WorkbenchHost.texts().get(1));
			typeNames("Ana", "Lopez");
			WorkbenchHost.press("OK");
			// The wait needs both the dialog gone and the session's profile title changed, so the
			// profile read after it holds the new names.
			WorkbenchHost.waitOnDisplay(() -> visible(ParameterTextField.class).isEmpty() && "Ana".equals(UsernoteSession.getInstance().getProfile().getTitle()));
			seen.add("profile: " + UsernoteSession.getInstance().getProfile().getTitle() + " " + UsernoteSession.getInstance().getProfile().getDescription());
			return seen;
		}

		/**
		 * Fills the first two visible parameter fields, in found order; called through onDisplay
		 * since it touches widgets.
		 */
		static void typeNames(String name, String surname) throws Exception {
			WorkbenchHost.onDisplay(() -> {
				visible(ParameterTextField.class).get(0).setText(name);
				visible(ParameterTextField.class).get(1).setText(surname);
				return null;
			});
		}

		/**
		 * Returns every instance of the type in the visible shells, shell by shell and depth first
		 * within each; callers index into it, so that order matters. Display.getCurrent is null
		 * off the display thread, so this must run on it.
		 */
		static <T> List<T> visible(Class<T> type) {
			List<T> found = new ArrayList<T>();
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible()) {
					found.addAll(all(shell, type));
				}
			}
			return found;
		}

		/** The sign-in dialog, its address the Sharing preference, answered with an empty user name, then with one */
		static List<String> signIn() throws Exception {
			// The sharing server's address is stored under synezoServer before the sign-in dialog
			// opens.
			EVCPlugin.getDefault().getPreferenceStore().setValue("synezoServer", System.getProperty("test.sharing.url"));
			WorkbenchHost.later(new SignInAction(true)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Sign in") != null);
			// An empty user name is typed first, so Sign in must show the request for user name
			// and password.
			typeUser("");
			WorkbenchHost.press("Sign in");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Enter your user name and password."));
			// The dialog's first two texts are kept, followed by the signed-out state.
			List<String> seen = new ArrayList<String>(WorkbenchHost.texts().subList(0, 2));
			seen.add("signed in: " + UsernoteSession.getInstance().isLoggedIn());
			typeUser("ana@example.com");
			WorkbenchHost.press("Sign in");
			// A successful sign-in closes the dialog, so the wait ends when its Sign in button is
			// gone.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Sign in") == null);
			seen.add("signed in: " + UsernoteSession.getInstance().isLoggedIn());
			seen.add("profile: " + UsernoteSession.getInstance().getProfile().getTitle() + ", "
					+ UsernoteSession.getInstance().getProfile().getSubtitle());
			return seen;
		}

		/** Types the user name and a password into the sign-in dialog */
		static void typeUser(String name) throws Exception {
			WorkbenchHost.onDisplay(() -> {
				for (Shell shell : Display.getCurrent().getShells()) {
					// Only a shell holding both a PText and a Text is filled: the PText takes the
					// user name and the Text the fixed password.
					if (shell.isVisible() && find(shell, PText.class) != null && find(shell, Text.class) != null) {
						find(shell, PText.class).setText(name);
						find(shell, Text.class).setText("two screens");
					}
				}
				return null;
			});
		}

		/** An error the program reports without a dialog, as its handlers do */
		static void reportError() {
			// Reported in send-only mode, so no dialog has to be answered; the test then reads the
			// message back from the server that received it.
			ErrorReporter.reportError(new IllegalStateException("two screens lost their three widgets"), ErrorReportMode.ONLY_SEND_REPORT);
		}

		/** Runs the main window's action with the key as its menu item does, once the welcome window is closed */
		static IAction run(String key) throws Exception {
			// An open welcome window is closed first so that the action's dialog is the one the
			// caller finds.
			if (WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Close this window") != null)) {
				WorkbenchHost.press("Close this window");
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Close this window") == null);
			}
			// The action is looked up by its key in the main window's registry and returned, so
			// callers can record its text, the menu item's title.
			IAction action = WorkbenchHost.onDisplay(() -> Application.actionContributionManager.getActionRegistry().getAction(key));
			WorkbenchHost.later(action::run);
			return action;
		}

		/** Waits for the shown shell with the message (beside others, as a progress window), presses its button, waits until it is gone */
		static String answerShell(String message, String button) throws Exception {
			// A one-element array lets the waiting lambda hand back the shell it found; when
			// several visible shells hold the message, the last one found wins.
			Shell[] shell = new Shell[1];
			WorkbenchHost.waitOnDisplay(() -> {
				for (Shell s : Display.getCurrent().getShells()) {
					if (s.isVisible() && all(s, PLabel.class).stream().anyMatch(l -> message.equals(l.getText()))) {
						shell[0] = s;
					}
				}
				return shell[0] != null;
			});
			// The button is looked up only in this shell and triggered by a space KeyUp, so a
			// button with the same text in another shell, such as a progress window, is never hit.
			WorkbenchHost.later(() -> {
				Event space = new Event();
				space.keyCode = ' ';
				space.character = ' ';
				// findFirst().get() throws if the shell has no button with that text.
				all(shell[0], PButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().notifyListeners(SWT.KeyUp, space);
			});
			// The shell counts as answered once it is disposed or just hidden.
			WorkbenchHost.waitOnDisplay(() -> shell[0].isDisposed() || !shell[0].isVisible());
			return message;
		}

		/** Waits for the button, keeps the shown dialog's texts, presses the button and waits until it is gone */
		static List<String> answer(String button) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(button) != null);
			// The texts are read before the press, so they are those of the dialog being answered.
			List<String> texts = WorkbenchHost.texts();
			WorkbenchHost.press(button);
			// Waiting until the button is gone keeps the next answer from pressing the same dialog
			// twice.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(button) == null);
			return texts;
		}

		static List<String> register() throws Exception {
			List<String> seen = new ArrayList<String>();
			// run returns the action, so its text, the menu title, is recorded first.
			seen.add(run(MainWindowActions.registerLicenseActionKey).getText());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			WorkbenchHost.onDisplay(() -> {
				for (Shell shell : Display.getCurrent().getShells()) {
					if (shell.isVisible() && find(shell, PText.class) != null) {
						// The key is typed exactly as given, spaces included, into the first PText
						// of each visible shell.
						find(shell, PText.class).setText(" AB12-CD34-EF56.lic ");
					}
				}
				return null;
			});
			WorkbenchHost.press("OK");
			// The registration dialog is taken as closed once its Cancel button is gone; the
			// failure message follows.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Cancel") == null);
			// The failure dialog's title and message come from answer's texts.
			seen.addAll(answer("OK"));
			// Both the licence state and the existence of the licence file are recorded.
			seen.add("licensed: " + Application.licenseManager.isLicensed() + ", licence file: "
					+ Application.licenseManager.getLicenseHost().getLicenseReader().getLicenseFile().exists());
			return seen;
		}

		static List<String> renew() throws Exception {
			List<String> seen = new ArrayList<String>();
			seen.add(run(MainWindowActions.renewLicenseActionKey).getText());
			// Only the failure dialog's first text, its title, is kept.
			seen.add(answer("OK").get(0));
			seen.add("licensed: " + Application.licenseManager.isLicensed());
			return seen;
		}

		static List<String> unregister() throws Exception {
			List<String> seen = new ArrayList<String>();
			seen.add(run(MainWindowActions.unregisterLicenseActionKey).getText());
			// The question's first text is kept and the question answered Cancel.
			seen.add(answer("Cancel").get(0));
			seen.add("running: " + WorkbenchHost.onDisplay(() -> Application.getMainShell().isVisible()));
			return seen;
		}

		static List<String> about() throws Exception {
			List<String> seen = new ArrayList<String>();
			seen.add(run(MainWindowActions.aboutApplicationActionKey).getText());
			// The about box is ready once its License button shows.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("License") != null);
			seen.addAll(WorkbenchHost.texts());
			seen.add(WorkbenchHost.onDisplay(() -> WorkbenchHost.button("License").getText()));
			// The about box is closed through its Dialog OK button.
			answer("Dialog OK");
			return seen;
		}

		/** The update site: a folder whose site lists no feature */
		static List<String> updates() throws Exception {
			// The site folder sits beside the second workspace's folder under target/host.
			File site = new File(System.getProperty("basedir", ".."), "target/host/AccountAndLicenceTest/site").getAbsoluteFile();
			site.mkdirs();
			// A site.xml whose site element has no feature, so the check finds nothing newer.
			Files.writeString(new File(site, "site.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<site>\n</site>\n");
			// The update address is the folder's file URI.
			EVCPlugin.getDefault().getPreferenceStore().setValue("urlUpdates", site.toURI().toString());
			List<String> seen = new ArrayList<String>();
			seen.add(run(MainWindowActions.searchUpdatesActionKey).getText());
			// the check's progress window ("Checking for updates...") shows first on a loaded machine
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("No updates"));
			seen.addAll(answer("OK"));
			return seen;
		}

		/** The update site at a loopback port no server listens on: the texts of the check's window as it closes, then the answer */
		static List<String> unreachableUpdates() throws Exception {
			// The check is found through its progress window's label, and its texts are collected
			// when that window closes.
			EVCPlugin.getDefault().getPreferenceStore().setValue("urlUpdates", "http://127.0.0.1:1/updates/");
			List<String> seen = new ArrayList<String>();
			seen.add(run(MainWindowActions.searchUpdatesActionKey).getText());
			WorkbenchHost.waitOnDisplay(() -> shown("Checking for updates...") != null);
			WorkbenchHost.onDisplay(() -> {
				Shell check = shown("Checking for updates...");
				// The dispose listener runs on the display thread when the progress window closes,
				// appending its labels after the action's title and before the final answer.
				check.addDisposeListener(e -> seen.addAll(labels(check)));
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("No updates"));
			seen.addAll(answer("OK"));
			return seen;
		}

		/** The sharing server's address typed on the Sharing page, applied and closed */
		static List<String> preferences() throws Exception {
			// The whole dialog is then driven inside one onDisplay block, since every step touches
			// widgets.
			run(MainWindowActions.viewPreferencesActionKey);
			WorkbenchHost.waitOnDisplay(() -> dialog() != null);
			String url = System.getProperty("test.sharing.url");
			return WorkbenchHost.onDisplay(() -> {
				PreferenceDialog dialog = dialog();
				List<String> seen = new ArrayList<String>();
				// The root nodes' order fixes the indices used here and in the other preference
				// flows: 0 General, 2 Sharing.
				IPreferenceNode[] nodes = dialog.getPreferenceManager().getRootSubNodes();
				for (IPreferenceNode node : nodes) {
					seen.add(node.getLabelText());
				}
				// The interval field is found by the value it shows, which is the stored value.
				Text interval = text(dialog, nodes[0], EVCPlugin.getDefault().getPreferenceStore().getString("updates interval"));
				interval.setText("90");
				// A KeyUp is sent after each setText so the page checks the new value; 90 is
				// outside the range its error message names.
				interval.notifyListeners(SWT.KeyUp, new Event());
				// The error message is read from the page right after the KeyUp for 90.
				seen.add(((PreferencePage) nodes[0].getPage()).getErrorMessage());
				interval.setText("30");
				interval.notifyListeners(SWT.KeyUp, new Event());
				// The Sharing page's field is found by its stored value and replaced with the
				// sharing server's URL.
				text(dialog, nodes[2], EVCPlugin.getDefault().getPreferenceStore().getString("synezoServer")).setText(url);
				for (Button button : all(dialog.getShell(), Button.class)) {
					if (button.getText().equals("Apply and Close")) {
						// Apply and Close is triggered by a Selection with no event, which stores
						// the pages and closes the dialog.
						button.notifyListeners(SWT.Selection, null);
					}
				}
				// Both values are read back from the preference store after the dialog has closed.
				seen.add("updates interval: " + EVCPlugin.getDefault().getPreferenceStore().getString("updates interval"));
				seen.add("synezoServer: " + EVCPlugin.getDefault().getPreferenceStore().getString("synezoServer"));
				return seen;
			});
		}

		/** @return the field of the page, shown, that holds the value */
		static Text text(PreferenceDialog dialog, IPreferenceNode page, String value) {
			// Selecting the node shows its page, and its control with it; the first Text showing
			// the value is returned, or null when none does.
			dialog.getTreeViewer().setSelection(new StructuredSelection(page), true);
			for (Text text : all(((PreferencePage) page.getPage()).getControl(), Text.class)) {
				if (text.getText().equals(value)) {
					return text;
				}
			}
			return null;
		}

		static PreferenceDialog dialog() {
			for (Shell shell : Display.getCurrent().getShells()) {
				// JFace windows set themselves as their shell's data, which is how the preference
				// dialog is found among the shells.
				if (shell.isVisible() && shell.getData() instanceof PreferenceDialog) {
					return (PreferenceDialog) shell.getData();
				}
			}
			return null;
		}

		static <T> T find(Control control, Class<T> type) {
			// The first match in all's depth-first order, or null when there is none.
			List<T> found = all(control, type);
			return found.isEmpty() ? null : found.get(0);
		}

		/**
		 * Collects the control itself, then its descendants depth first, keeping each that is an
		 * instance of the type.
		 */
		static <T> List<T> all(Control control, Class<T> type) {
			List<T> found = new ArrayList<T>();
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					found.addAll(all(child, type));
				}
			}
			return found;
		}
		/**
		 * The first workspace's copy of the shared prototype (at the revision it committed) opened by the connect, a screen
		 * renamed (its block asked and given), then the teamwork close answered Cancel, then Continue
		 */
		static List<String> closeKeepingBlocks() throws Exception {
			// The connect runs in the first workspace, whose copy is at the revision it committed;
			// the first row is picked and opened.
			WorkbenchHost.later(new TeamworkConnectAction()::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Open shared prototype"));
			WorkbenchHost.onDisplay(() -> {
				visible(PTable.class).get(0).setSelectedIndex(0);
				return null;
			});
			WorkbenchHost.press("OK");
			// The wait needs a scenario project that holds the Checkout screen, so the rename
			// below finds it.
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() instanceof ScenarioProjectModel
					&& ((ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).findScreenByName("Checkout") != null);
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			AbstractModel checkout = project.findScreenByName("Checkout");
			// The rename asks to block the screen first; only the question's title is kept before
			// it is answered Block.
			WorkbenchHost.later(() -> ProjectFilesTest.InHost.run(new ModifyActionOperation(checkout), "Payment"));
			List<String> seen = new ArrayList<String>(answer("Block").subList(0, 1));
			WorkbenchHost.waitOnDisplay(() -> "Payment".equals(checkout.getName()));
			WorkbenchHost.later(new ClosePrototypeAction(project)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Blocked items"));
			// Cancel on the blocks question must leave the project open, so its name is read next.
			seen.add(answer("Cancel").get(0));
			seen.add("open: " + EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName());
			WorkbenchHost.later(new ClosePrototypeAction(project)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Blocked items"));
			// Continue on the blocks question, then No on the saving dialog, whose second text
			// names the project.
			seen.add(answer("Continue").get(0));
			seen.add(answer("No").get(1));
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null);
			seen.add(WorkbenchHost.onDisplay(() -> Application.getMainShell().getText()));
			// The welcome window opens once the project has closed and is closed here.
			answer("Close this window");
			return seen;
		}

		/** The shown tool item with the tip, in the last opened shell that holds one */
		static org.eclipse.swt.widgets.ToolItem toolItem(String tip) {
			org.eclipse.swt.widgets.ToolItem found = null;
			for (Shell shell : Display.getCurrent().getShells()) {
				// Each visible shell with a tool item of that tip replaces the earlier match, so
				// the last one found is returned.
				found = shell.isVisible() && ProjectFilesTest.InHost.tool(shell, tip) != null ? ProjectFilesTest.InHost.tool(shell, tip) : found;
			}
			return found;
		}

		/** The manage prototypes dialog (made as the main window makes it behind the edition gate), its first prototype selected */
		static PTable managed() throws Exception {
			// The dialog is ready once its MANAGE USERS button shows, and its table is taken from
			// that button's shell.
			WorkbenchHost.later(new ManagePrototypesAction()::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("MANAGE USERS") != null);
			return WorkbenchHost.onDisplay(() -> {
				PTable table = all(WorkbenchHost.button("MANAGE USERS").getShell(), PTable.class).get(0);
				table.setSelectedIndex(0);
				// After the first row is picked, the table's control is notified of a Selection,
				// as a user's pick would be.
				table.getControl().notifyListeners(SWT.Selection, new Event());
				return table;
			});
		}

		/** From the manage prototypes dialog (its first prototype selected): its users managed, a new user added and saved */
		static List<String> invite() throws Exception {
			managed();
			// The shells shown before Manage users are recorded; the wait below compares the
			// current shells with this list.
			List<String> before = WorkbenchHost.shells();
			WorkbenchHost.press("MANAGE USERS");
			WorkbenchHost.waitOnDisplay(() -> shown("Manage editors") != null);
			List<String> seen = WorkbenchHost.onDisplay(() -> labels(shown("Manage editors")).subList(0, 2));
			Shell editors = WorkbenchHost.onDisplay(() -> shown("Manage editors"));
			// The Add editor tool item is selected; in the question it opens, A new user leads to
			// a form of three fields.
			WorkbenchHost.later(() -> toolItem("Add editor").notifyListeners(SWT.Selection, new Event()));
			WorkbenchHost.press("A new user");
			WorkbenchHost.waitOnDisplay(() -> visible(ParameterTextField.class).size() == 3);
			WorkbenchHost.onDisplay(() -> {
				// The three fields take the address, the first name and the last name, in the
				// order they are found.
				visible(ParameterTextField.class).get(0).setText("bea@example.com");
				visible(ParameterTextField.class).get(1).setText("Bea");
				visible(ParameterTextField.class).get(2).setText("Ruiz");
				return null;
			});
			// The Add editor form is answered OK, after which the editors table is read.
			answerShell("Add editor", "OK");
			seen.add("editors: " + WorkbenchHost.onDisplay(() -> {
				List<String> rows = new ArrayList<String>();
				for (TableItem item : all(editors, PTable.class).get(0).getItems()) {
					rows.add(item.getText(0));
				}
				return rows;
			}));
			answerShell("Manage editors", "OK");
			// the invite has run once the shells shown before Manage users are the only ones again: a warning would be one more
			WorkbenchHost.waitOnDisplay(() -> before.equals(WorkbenchHost.shells()));
			// The manage prototypes dialog is closed last, through its own Close button.
			answerShell("Your shared prototypes.", "Close");
			return seen;
		}

		/** The manage prototypes dialog: the prototypes it lists, then the first renamed from its edit column */
		static List<String> managePrototypes() throws Exception {
			PTable table = managed();
			// The dialog's title and prompt are its first two labels.
			List<String> seen = WorkbenchHost.onDisplay(() -> labels(table.getShell()).subList(0, 2));
			seen.add("listed: " + WorkbenchHost.onDisplay(() -> {
				List<String> rows = new ArrayList<String>();
				for (TableItem item : table.getItems()) {
					rows.add(item.getText(0));
				}
				return rows;
			}));
			// A click in the edit column of the selected first row opens the Rename dialog.
			click(table, "edit");
			WorkbenchHost.waitOnDisplay(() -> shown("Rename") != null);
			seen.add("Rename");
			WorkbenchHost.onDisplay(() -> {
				all(shown("Rename"), ParameterTextField.class).get(0).setText("Shop");
				return null;
			});
			answerShell("Rename", "OK");
			// The new name reaches the table later, so it is read only after the wait sees it.
			WorkbenchHost.waitOnDisplay(() -> "Shop".equals(table.getItems()[0].getText(0)));
			seen.add("name: " + WorkbenchHost.onDisplay(() -> table.getItems()[0].getText(0)));
			answerShell("Your shared prototypes.", "Close");
			return seen;
		}

		/** A click on the selected first row's cell of that click column */
		static void click(PTable table, String column) {
			WorkbenchHost.later(() -> {
				org.eclipse.swt.widgets.Table control = (org.eclipse.swt.widgets.Table) table.getControl();
				// The cell's bounds come from row 0 and the index of the column whose header
				// belongs to the named column.
				org.eclipse.swt.graphics.Rectangle cell = control.getItem(0).getBounds(control.indexOf((org.eclipse.swt.widgets.TableColumn) table.getColumn(column).getHeader()));
				Event click = new Event();
				click.button = 1;
				// The press lands in the cell's centre: for a cell at x 100 and width 40, x is
				// 120.
				click.x = cell.x + cell.width / 2;
				click.y = cell.y + cell.height / 2;
				control.notifyListeners(SWT.MouseDown, click);
			});
		}

		/** From the manage prototypes dialog (its first prototype selected): its owner's edit button, OK with no one picked, then with the editor picked */
		static List<String> changeOwner() throws Exception {
			PTable table = managed();
			WorkbenchHost.later(() -> toolItem("Change the owner of the prototype").notifyListeners(SWT.Selection, new Event()));
			WorkbenchHost.waitOnDisplay(() -> shown("Select the new owner.") != null);
			Shell selector = WorkbenchHost.onDisplay(() -> shown("Select the new owner."));
			PTable members = WorkbenchHost.onDisplay(() -> all(selector, PTable.class).get(0));
			List<String> seen = WorkbenchHost.onDisplay(() -> labels(selector));
			seen.add("members: " + WorkbenchHost.onDisplay(() -> java.util.Arrays.stream(members.getItems()).map(i -> i.getText(0)).toList()));
			// The selection is cleared and OK pressed in the same later block, so OK sees no
			// member picked and must show the refusal.
			WorkbenchHost.later(() -> {
				members.deselectAll();
				press(selector, "OK");
			});
			WorkbenchHost.waitOnDisplay(() -> labels(selector).contains("Select an owner."));
			seen.add("Select an owner.");
			WorkbenchHost.onDisplay(() -> {
				// Index 1 picks the second member listed.
				members.setSelectedIndex(1);
				return null;
			});
			answerShell("Select the new owner.", "OK");
			PLabel owner = WorkbenchHost.onDisplay(() -> all(table.getShell(), TeamworkPrototypesComposite.class).get(0).getOwnerLabel());
			// The owner label changes after the dialog has closed, so it is read only once it no
			// longer shows the first owner.
			WorkbenchHost.waitOnDisplay(() -> !"ana@example.com".equals(owner.getText()));
			seen.add("owner: " + WorkbenchHost.onDisplay(owner::getText));
			answerShell("Your shared prototypes.", "Close");
			return seen;
		}

		/** The User interface page: a grid spacing out of range refused, then the ruler unit changed (the spacing converted), applied and closed */
		static List<String> userInterfacePreferences() throws Exception {
			run(MainWindowActions.viewPreferencesActionKey);
			WorkbenchHost.waitOnDisplay(() -> dialog() != null);
			return WorkbenchHost.onDisplay(() -> {
				PreferenceDialog dialog = dialog();
				// Node 1 is the User interface page, and its spacing field is found by the stored
				// spacing.
				IPreferenceNode page = dialog.getPreferenceManager().getRootSubNodes()[1];
				org.eclipse.jface.preference.IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
				Text spacing = text(dialog, page, store.getString("NavigationViewerGridSpacing"));
				List<String> seen = new ArrayList<String>(List.of(page.getLabelText(), "spacing: " + spacing.getText() + ", unit: " + store.getString("rulersUnitUserInterface")));
				String typed = spacing.getText();
				spacing.setText("0");
				// 0 is out of the page's range, so the KeyUp must produce an error message.
				spacing.notifyListeners(SWT.KeyUp, new Event());
				seen.add(((PreferencePage) page.getPage()).getErrorMessage());
				// The old value is restored, and checked with a KeyUp, before the unit changes.
				spacing.setText(typed);
				spacing.notifyListeners(SWT.KeyUp, new Event());
				org.eclipse.swt.widgets.Combo unit = all(((PreferencePage) page.getPage()).getControl(), org.eclipse.swt.widgets.Combo.class).get(0);
				unit.select(0);
				// A Selection is sent after select(0), so the page converts the shown spacing to
				// the new unit.
				unit.notifyListeners(SWT.Selection, new Event());
				seen.add("shown: " + unit.getText() + " " + spacing.getText());
				for (Button button : all(dialog.getShell(), Button.class)) {
					if (button.getText().equals("Apply and Close")) {
						button.notifyListeners(SWT.Selection, null);
					}
				}
				// The unit is stored as the combo's index, next to the spacing as converted.
				seen.add("stored: " + store.getString("rulersUnitUserInterface") + " " + store.getString("NavigationViewerGridSpacing"));
				return seen;
			});
		}

		/**
		 * The Proxy page, opened twice: switched on with a host and a port that is no number (Apply and Close greyed),
		 * then a port, applied and closed; then switched off, applied and closed, so that later tests post directly
		 */
		static List<String> proxyPreferences() throws Exception {
			List<String> seen = new ArrayList<String>();
			// The page is opened twice, switched on the first time and off the second.
			for (boolean on : new boolean[] {true, false}) {
				run(MainWindowActions.viewPreferencesActionKey);
				WorkbenchHost.waitOnDisplay(() -> dialog() != null);
				seen.addAll(WorkbenchHost.onDisplay(() -> {
					PreferenceDialog dialog = dialog();
					// Node 3 is the Proxy page, and the first button on it is the switch.
					IPreferenceNode page = dialog.getPreferenceManager().getRootSubNodes()[3];
					dialog.getTreeViewer().setSelection(new StructuredSelection(page), true);
					Control control = ((PreferencePage) page.getPage()).getControl();
					List<String> shown = new ArrayList<String>(List.of(page.getLabelText()));
					Button enabled = all(control, Button.class).get(0);
					enabled.setSelection(on);
					enabled.notifyListeners(SWT.Selection, new Event());
					if (on) {
						List<Text> fields = all(control, Text.class);
						fields.get(0).setText("proxy.example.test");
						fields.get(1).setText("31x8");
						// With a port that is not a number, Apply and Close is disabled; its state
						// is read before the port is corrected.
						shown.add("port 31x8, Apply and Close enabled: " + applyAndClose(dialog).isEnabled());
						fields.get(1).setText("3128");
						// The first entry of the page's protocol combo is picked.
						all(control, org.eclipse.swt.widgets.Combo.class).get(0).select(0);
					}
					applyAndClose(dialog).notifyListeners(SWT.Selection, null);
					org.eclipse.jface.preference.IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
					// Host, port and protocol are read only on the first pass; the second records
					// just the switch.
					shown.add("stored: " + store.getString("enableProxyConfiguration") + (on ? " " + store.getString("proxyHost") + " "
							+ store.getString("proxyPort") + " " + store.getString("proxyProtocol") : ""));
					com.synezo.usernoteclient.UsernoteClient client = com.synezo.usernoteclient.UsernoteClient.getInstance();
					// The sharing client is read after Apply and Close, so its host and port show
					// the settings just stored.
					shown.add("client: " + client.getProxy_host() + ":" + client.getProxy_port());
					return shown;
				}));
			}
			return seen;
		}

		/** The Scenarios diagram page and its sub-pages shown from the dialog's tree; on Rulers and grid the grid shown, applied and closed */
		static List<String> diagramPreferences() throws Exception {
			run(MainWindowActions.viewPreferencesActionKey);
			WorkbenchHost.waitOnDisplay(() -> dialog() != null);
			return WorkbenchHost.onDisplay(() -> {
				PreferenceDialog dialog = dialog();
				// Node 4 is the diagram page; its sub-pages follow it, so each page is visited in
				// the tree's order.
				IPreferenceNode diagram = dialog.getPreferenceManager().getRootSubNodes()[4];
				List<IPreferenceNode> pages = new ArrayList<IPreferenceNode>(List.of(diagram));
				pages.addAll(List.of(diagram.getSubNodes()));
				List<String> seen = new ArrayList<String>();
				Button grid = null;
				for (IPreferenceNode page : pages) {
					dialog.getTreeViewer().setSelection(new StructuredSelection(page), true);
					// Only check boxes are kept, told apart from other buttons by the SWT.CHECK
					// style bit.
					List<Button> boxes = all(((PreferencePage) page.getPage()).getControl(), Button.class).stream().filter(box -> (box.getStyle() & SWT.CHECK) != 0).toList();
					seen.add(page.getLabelText() + ": " + boxes.stream().map(Button::getText).toList());
					// orElse keeps a Show grid box found on an earlier page when a later page has
					// none.
					grid = boxes.stream().filter(box -> box.getText().equals("Show grid")).findFirst().orElse(grid);
				}
				seen.add("Show grid: " + grid.getSelection());
				grid.setSelection(true);
				grid.notifyListeners(SWT.Selection, new Event());
				// The box is ticked and notified before Apply and Close, so the stored value is
				// the ticked one.
				applyAndClose(dialog).notifyListeners(SWT.Selection, null);
				seen.add("stored: " + EVCPlugin.getDefault().getPreferenceStore().getString("RulerGrid.showGrid"));
				return seen;
			});
		}

		static Button applyAndClose(PreferenceDialog dialog) {
			// The first Apply and Close button in the dialog's shell; get() throws if there is
			// none.
			return all(dialog.getShell(), Button.class).stream().filter(button -> button.getText().equals("Apply and Close")).findFirst().get();
		}

		/** The main window's Welcome action: the window's links read, then a recent project's link clicked */
		static List<String> welcome() throws Exception {
			List<String> seen = new ArrayList<String>(List.of(run(MainWindowActions.openWelcomeWindowActionKey).getText()));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Close this window") != null);
			// The link texts are read from the welcome window's shell, found through its Close
			// this window button.
			seen.add("links: " + WorkbenchHost.onDisplay(() -> all(WorkbenchHost.button("Close this window").getShell(), StyledText.class).stream().map(StyledText::getText).toList()));
			// a recent project's link clicked as its user clicks it: the project open is closed and that one opened
			WorkbenchHost.later(() -> {
				Event up = new Event();
				up.button = 1;
				// A MouseUp with button 1 on the link whose text is the recent project's file
				// name.
				all(WorkbenchHost.button("Close this window").getShell(), StyledText.class).stream().filter(link -> link.getText().equals("Market.vp")).findFirst().get().notifyListeners(SWT.MouseUp, up);
			});
			// The open is done only when the current project is the one named and the autosave job
			// holds that same project.
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null
					&& "Market".equals(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName())
					&& AutosaveJob.getInstance().getProject() == EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
			seen.add("open: " + WorkbenchHost.onDisplay(() -> Application.getMainShell().getText()));
			return seen;
		}

		/** A project of two screens opened and shared, a screen added from the New page tool, then Revert all answered OK */
		static List<String> revert() throws Exception {
			List<String> seen = new ArrayList<String>();
			// The tutorial preference is switched off before the project opens.
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			seen.add(ProjectFilesTest.InHost.open(WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Till", "Home", "Cart"))));
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(new TeamworkShareAction(project)::run);
			// The share's two dialogs are answered as in share, but their texts are not kept.
			answer("Share");
			answer("OK");
			WorkbenchHost.waitOnDisplay(() -> Application.getMainShell().getText().contains("shared in"));
			WorkbenchHost.later(() -> ProjectFilesTest.InHost.tool("New page"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.text(WorkbenchHost.button("Dialog OK").getShell()).setText("Basket");
				return WorkbenchHost.button("Dialog OK").setFocus();
			});
			WorkbenchHost.press("Dialog OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") == null);
			seen.add("screens: " + WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.tree(project.getScreenTree().getRoot())));
			WorkbenchHost.later(new com.synezo.teamwork.TeamworkRevertAction2(project)::run);
			// The revert's question is answered OK; the reverted project arrives later as another
			// model.
			seen.add(answerShell("Revert all the changes of the prototype?", "OK"));
			// the revert opens the prototype's shared copy again as a new project model
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != project
					&& EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null && AutosaveJob.getInstance().getProject() == EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
			// Read after the wait, so this is the new model and not the one captured before the
			// revert.
			ScenarioProjectModel reverted = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			seen.add("screens: " + WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.tree(reverted.getScreenTree().getRoot())));
			seen.add("shared: " + reverted.getTeamworkManager().isEnabled());
			return seen;
		}

		/** From the manage prototypes dialog (its first prototype selected): its delete cell clicked, the question's OK without the word typed, then with it */
		static List<String> deletePrototype() throws Exception {
			PTable table = managed();
			// The local copy's path is the user folder, the teamwork folder and the first listed
			// item's description, joined as the code builds it.
			File local = new File(EVCPlugin.getUserDirPath() + com.synezo.teamwork.TeamworkManager.TEAMWORK_DIR + File.separator
					+ WorkbenchHost.onDisplay(() -> ((com.synezo.teamwork.model.TeamworkItem) table.getItems()[0].getData()).getDescription()));
			List<String> seen = new ArrayList<String>(List.of("local copy: " + local.exists()));
			click(table, "delete");
			WorkbenchHost.waitOnDisplay(() -> shown("Delete the prototype Shop from the server?") != null);
			Shell question = WorkbenchHost.onDisplay(() -> shown("Delete the prototype Shop from the server?"));
			// OK is pressed with the confirmation word not yet typed, so the question must stay
			// visible.
			WorkbenchHost.later(() -> press(question, "OK"));
			seen.add("OK without the word, asked: " + WorkbenchHost.onDisplay(() -> question.isVisible()));
			WorkbenchHost.onDisplay(() -> {
				// The confirmation word goes into the question's first parameter field, after
				// which OK deletes.
				all(question, ParameterTextField.class).get(0).setText("delete");
				return null;
			});
			seen.add(answerShell("Delete the prototype Shop from the server?", "OK"));
			// The delete is done once the table is empty; the local copy is checked after that.
			WorkbenchHost.waitOnDisplay(() -> table.getItems().length == 0);
			seen.add("none listed, local copy: " + local.exists());
			answerShell("Your shared prototypes.", "Close");
			return seen;
		}

		/** From the manage prototypes dialog (the open prototype selected): its delete cell clicked, the code's warning answered */
		static List<String> deleteOpenPrototype() throws Exception {
			PTable table = managed();
			click(table, "delete");
			// answerShell returns the warning message itself, which becomes the first line.
			List<String> seen = new ArrayList<String>(List.of(answerShell("The open prototype cannot be deleted.", "OK")));
			seen.add("listed: " + WorkbenchHost.onDisplay(() -> java.util.Arrays.stream(table.getItems()).map(i -> i.getText(0)).toList()));
			answerShell("Your shared prototypes.", "Close");
			return seen;
		}

		/** @return the shown shell with a label of that text; null when none */
		static Shell shown(String text) {
			Shell found = null;
			for (Shell shell : Display.getCurrent().getShells()) {
				// Each visible shell holding a label with exactly that text replaces the earlier
				// match, so the last one found is returned.
				found = shell.isVisible() && labels(shell).contains(text) ? shell : found;
			}
			return found;
		}

		/** @return the texts of the shell's labels that hold one */
		static List<String> labels(Shell shell) {
			List<String> texts = new ArrayList<String>();
			// Labels with a null or empty text are skipped, so indices count only the labels that
			// show something.
			all(shell, PLabel.class).stream().filter(label -> label.getText() != null && !label.getText().isEmpty()).forEach(label -> texts.add(label.getText()));
			return texts;
		}

		/** Presses the shell's button as a key does */
		static void press(Shell shell, String button) {
			Event space = new Event();
			space.keyCode = ' ';
			space.character = ' ';
			// The button is triggered by a space KeyUp; findFirst().get() throws if the shell has
			// no button with that text.
			all(shell, PButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().notifyListeners(SWT.KeyUp, space);
		}
	}
}
