package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.igu.actions.widgets.DeleteWidgetLibraryAction;
import com.synezo.evc.igu.actions.widgets.ManageWidgetLibrariesAction;
import com.synezo.evc.igu.actions.widgets.RemoveWidgetLibraryAction;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.ExportWidgetsOperation;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.usernote.shared.NewUserWidgetLibraryAction;

/**
 * Widget libraries (C13), on a project of two screens opened from the recent list. The library actions are built
 * only for a licensed edition (the free edition's user libraries are restricted), so the test makes them as the
 * main window's actions do behind that gate.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WidgetLibrariesTest extends WorkbenchTest {

	static final File AREA = new File(System.getProperty("basedir", ".."), "target/host/WidgetLibrariesTest").getAbsoluteFile();

	@Test
	@Order(1)
	void aLibraryIsCreatedExportedAndImportedAgainUnderANewIdRemovedFromTheProjectAndDeleted() throws Throwable {
		assertEquals(List.of("created: [My Widget Library] in project [My Widget Library], info.xml written: true",
				"exported: true",
				"not a library: [Err invalid file]",
				"taken: [Import widgets, The widget library My Widget Library already exists. Replace it?]",
				"imported: [My Widget Library, My Widget Library], under a new id: true",
				"removed from project: [], kept: [My Widget Library, My Widget Library]",
				"deleted: [My Widget Library], the created one kept: true"), host.call("manage"));
	}

	static class InHost {

		static List<String> manage() throws Exception {
			List<String> seen = new ArrayList<String>();
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			WorkbenchHost.press("Close this window");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Close this window") == null);
			ProjectFilesTest.InHost.open(WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Kit", "Home", "Cart")));
			// a new library through its form, the name and description as the form proposes them
			WorkbenchHost.later(() -> new NewUserWidgetLibraryAction().run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			UserWidgetLibrary library = userLibraries().get(0);
			seen.add("created: " + names() + " in project " + inProject() + ", info.xml written: "
					+ new File(library.getFileManager().getResourcesRootPath(), "info.xml").isFile());
			// exported through its form into a library file
			File exported = new File(AREA, "My Widget Library.jpl");
			AREA.mkdirs();
			RequirementsAndCommentsTest.InHost.run(new ExportWidgetsOperation(library), exported);
			try (ZipFile zip = new ZipFile(exported)) {
				seen.add("exported: " + (zip.getEntry("info.xml") != null));
			}
			// imported from the manage dialog: a file that is no library, then the exported one while its library is there
			manageDialog();
			File text = new File(AREA, "notes.txt");
			Files.writeString(text.toPath(), "no library");
			seen.add("not a library: " + importFile(text, "OK"));
			seen.add("taken: " + importFile(exported, "No"));
			UserWidgetLibrary imported = userLibraries().stream().filter(other -> other != library).findFirst().get();
			seen.add("imported: " + names() + ", under a new id: " + !imported.getId().equals(library.getId()));
			closeDialog();
			// the created library removed from the project (the program keeps it), the imported one deleted
			WorkbenchHost.onDisplay(() -> {
				new RemoveWidgetLibraryAction(library).run();
				return null;
			});
			seen.add("removed from project: " + inProject() + ", kept: " + names());
			WorkbenchHost.later(() -> new DeleteWidgetLibraryAction(imported).run());
			WorkbenchHost.press("Ok");
			WorkbenchHost.waitFor(() -> userLibraries().size() == 1);
			seen.add("deleted: " + names() + ", the created one kept: " + (userLibraries().get(0) == library));
			return seen;
		}

		/** Types the file's path into the manage dialog's import field and presses Import; answers the program's message */
		static List<String> importFile(File file, String answer) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Import") != null);
			WorkbenchHost.onDisplay(() -> {
				List<FileText> fields = new ArrayList<FileText>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Import").getShell(), FileText.class, fields);
				fields.get(0).setPath(file.getPath());
				return null;
			});
			WorkbenchHost.press("Import");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(answer) != null);
			List<String> texts = WorkbenchHost.texts();
			WorkbenchHost.press(answer);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(answer) == null);
			return texts;
		}

		/** Opens the manage dialog and clicks its second tab, the user's libraries (the unlicensed dialog's) */
		static void manageDialog() throws Exception {
			WorkbenchHost.later(() -> new ManageWidgetLibrariesAction().run());
			WorkbenchHost.waitOnDisplay(() -> folder() != null);
			WorkbenchHost.onDisplay(() -> {
				Rectangle tab = folder().getItem(1).getBounds();
				Event click = new Event();
				click.button = 1;
				click.x = tab.x + tab.width / 2;
				click.y = tab.y + tab.height / 2;
				folder().notifyListeners(SWT.MouseDown, click);
				folder().notifyListeners(SWT.MouseUp, click);
				return null;
			});
		}

		/** Closes the manage dialog with the close button of its title bar */
		static void closeDialog() throws Exception {
			WorkbenchHost.onDisplay(() -> {
				List<Label> labels = new ArrayList<Label>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Import").getShell(), Label.class, labels);
				labels.stream().filter(label -> List.of(label.getListeners(SWT.MouseUp)).stream()
						.anyMatch(listener -> ((TypedListener) listener).getEventListener().getClass().getSimpleName().equals("CloseClickListener"))).findFirst().get()
						.notifyListeners(SWT.MouseUp, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Import") == null);
		}

		/** @return the tab folder of the shown manage dialog; null when none shows */
		static PTabFolder folder() {
			List<PTabFolder> folders = new ArrayList<PTabFolder>();
			for (Shell shell : Display.getCurrent().getShells()) {
				RequirementsAndCommentsTest.InHost.controls(shell, PTabFolder.class, folders);
			}
			return folders.stream().filter(folder -> folder.getItemCount() == 2 && folder.getItem(1).getText().equals("Custom libraries")).findFirst().orElse(null);
		}

		static List<UserWidgetLibrary> userLibraries() {
			return ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries();
		}

		static List<String> names() {
			return userLibraries().stream().map(UserWidgetLibrary::getName).toList();
		}

		static List<String> inProject() {
			return RequirementsAndCommentsTest.InHost.project().getWidgetLibrariesManager().getLibraries().stream().map(LibraryEntry::getName).toList();
		}
	}
}
