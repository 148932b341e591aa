package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gui.dialogs.ParameterComboBox;
import com.synezo.evc.igu.actions.PreviewAction;
import com.synezo.evc.igu.actions.PrototypeImagesAction;
import com.synezo.evc.igu.actions.documentation.DocumentationPrintAction;
import com.synezo.evc.igu.actions.documentation.PrintPdfReportAction;
import com.synezo.evc.igu.actions.documentation.PrintWordReportAction;
import com.synezo.evc.igu.actions.generator.ExportHtmlAction;
import com.synezo.evc.igu.actions.generator.SimulateAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.swtwidgets.SitePaletteTree;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

/**
 * The review HTML export, save as images and the Word documentation (C11) and the simulation in the browser (C12), run
 * on a project of two screens opened from the recent list. The exports are functions of the licensed editions: the
 * free edition's File menu holds none, so the test makes the action as the menu does behind that gate.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExportAndSimulationTest extends WorkbenchTest {

	static final File AREA = new File(System.getProperty("basedir", ".."), "target/host/ExportAndSimulationTest").getAbsoluteFile();

	@Test
	@Order(1)
	void theReviewHtmlNamesBothScreensAndAnUnwritableFolderIsAnsweredWithTheProgramsError() throws Throwable {
		assertEquals(List.of("canvas: Home CanvasEditPart", "screens: [Cart.html, Home.html]", "start: screens/Home.html",
				"lookup names Home and Cart: true", "navigation: [Home screens/Home.html, Cart screens/Cart.html]",
				"browser: [Exception occurred while invoking Browser! Cannot run program \"cmd\": error=2, No such file or directory]",
				"Generation", "The output could not be written to:\n/proc/Market"), host.call("exportHtml"));
	}

	/** Simulate run twice in one editor: each run writes the pages and hands them to the browser */
	@Test
	@Order(2)
	void theSimulationIsWrittenInTheProjectAndHandedToTheBrowser() throws Throwable {
		List<String> run = List.of("screens: [Cart.html, Home.html]", "start: screens/Home.html",
				"browser: [Exception occurred while invoking Browser! Cannot run program \"\"" + new File(AREA, "browser") + "\"\": error=2, No such file or directory]");
		assertEquals(run, host.call("simulate"));
		assertEquals(run, host.call("simulate"));
	}

	/**
	 * Save as images, made as the File menu makes it behind the edition gate: OK with no part checked is refused with
	 * the dialog's message; the Screens row checked as its user clicks it, each screen is written as an image of its
	 * size
	 */
	@Test
	@Order(3)
	void theScreensAreSavedAsImagesOfTheirSizeAndNoPartCheckedIsRefused() throws Throwable {
		assertEquals(List.of("refused: true", "Images saved", "The images were saved. Open the folder?",
				"Cart.png: 1280x720 of 1280x720", "Home.png: 1280x720 of 1280x720"), host.call("saveAsImages"));
	}

	/**
	 * The Word documentation, made as the File menu makes it behind the edition gate and saved where its file dialog is
	 * answered, from the template in the install folder's templates (the tests run from the program's class folder):
	 * a folder that can't be written is answered with the program's message; elsewhere the document names the project
	 * and both screens
	 */
	@Test
	@Order(4)
	void theWordDocumentationNamesTheProjectAndBothScreensAndAnUnwritableFolderIsAnswered() throws Throwable {
		// the screens' template is listed as a screen: the documentation tells templates by the class Template, and the
		// project's template is a TemplateAction (README, "Known gaps")
		assertEquals(List.of("Write access denied", "Destination not valid: /proc/Market_specifications.docx", "Open documentation",
				"Open documentation", "Market_specifications.docx: [Market, Cart, Home, Main]"), host.call("wordDocumentation"));
	}

	/** The in-editor simulation, the editor's preview action run twice: on, then off */
	@Test
	@Order(5)
	void thePreviewShowsTheEditorFullScreenWithTheSimulationToolAndEndsAsItBegan() throws Throwable {
		assertEquals(List.of("Home SimulationTool, busy true, editor in the Full Screen shell: true",
				"Home TableSelectionTool, busy false, editor in the Full Screen shell: false"), host.call("preview"));
	}

	/**
	 * The custom documentation, made as the File menu's reports make it behind the edition gate, its dialog answered
	 * through its own controls: Generate with no destination folder is refused with the dialog's message; with the
	 * folder (the dialog's remembered one) and the Screens row of its preview checked, the document names the project
	 * and both screens
	 */
	@Test
	@Order(6)
	void theCustomDocumentationNamesTheProjectAndBothScreensAndNoFolderIsRefused() throws Throwable {
		assertEquals(List.of("refused: true", "Open documentation", "Open documentation", "Market_specifications.docx: [Market, Home, Cart]"),
				host.call("customDocumentation"));
	}

	/**
	 * The PDF documentation, its action made as the Word one is (nothing in the program builds it, see "Known gaps"), its
	 * file dialog answered by typing: a PDF is written from the same template
	 */
	@Test
	@Order(7)
	void thePdfDocumentationIsWritten() throws Throwable {
		assertEquals(List.of("Open documentation", "Open documentation", "Market_specifications.pdf: %PDF"), host.call("pdfDocumentation"));
	}

	/**
	 * The simulation in the browser, its action made as the editor's contributor makes it, with no browser chosen in the
	 * preferences, on Linux (no bundled browser): it is handed to the default browser's launch as the review HTML is
	 */
	@Test
	@Order(8)
	void withNoBrowserChosenTheSimulationIsHandedToTheDefaultBrowser() throws Throwable {
		assertEquals(List.of("browser: [Exception occurred while invoking Browser! Cannot run program \"cmd\": error=2, No such file or directory]"),
				host.call("simulateInTheDefaultBrowser"));
	}

	/**
	 * The custom documentation's templates, with mydocx.docx beside the install's template: each is listed by its file
	 * name without ".docx", and the one remembered is chosen
	 */
	@Test
	@Order(9)
	void theCustomDocumentationListsEachTemplateByItsFileNameAndChoosesTheRememberedOne() throws Throwable {
		assertEquals(List.of("templates: [Prototype Report, mydocx]", "chosen: mydocx"), host.call("templates"));
	}

	static class InHost {

		static final List<String> LOG = new ArrayList<String>();

		static List<String> preview() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
			LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
			for (int i = 0; i < 2; i++) {
				WorkbenchHost.onDisplay(() -> {
					editor.getActionRegistry().getAction(PreviewAction.PREVIEW_ID).run();
					return null;
				});
				seen.add(EditorManager.getCurrentCanvas().getName() + " " + editor.getCurrentEditDomain().getActiveTool().getClass().getSimpleName()
						+ ", busy " + EditorManager.busy + ", editor in the Full Screen shell: "
						+ WorkbenchHost.onDisplay(() -> editor.getGraphicalViewer().getControl().getShell().getText().equals("Full Screen")));
			}
			return seen;
		}

		static List<String> customDocumentation() throws Exception {
			List<String> seen = new ArrayList<String>();
			File custom = new File(AREA, "custom");
			custom.mkdirs();
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			// the comments' and requirements' categories, which a project's legends file holds and the dialog lists
			project.getLegendManager().addLegend(new Legend("CommentModel"));
			project.getLegendManager().addLegend(new Legend("RequirementModel"));
			for (String folder : List.of("", custom.getPath())) {
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
				EVCPlugin.getDefault().getPreferenceStore().setValue("documentation_destinationPath", folder);
				WorkbenchHost.later(() -> new DocumentationPrintAction(project).run());
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Generate") != null);
				if (folder.isEmpty()) {
					WorkbenchHost.press("Generate");
					seen.add("refused: " + WorkbenchHost.texts().contains("Bad parameters"));
					WorkbenchHost.press("Dialog cancel");
				}
			}
			// the template's sections read, the preview lists the parts
			WorkbenchHost.waitOnDisplay(() -> tree() != null && tree().isEnabled() && List.of(tree().getTree().getItems()).stream().anyMatch(item -> item.getText().equals("Screens")));
			check("Screens");
			WorkbenchHost.press("Generate");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("No") != null);
			seen.addAll(WorkbenchHost.texts());
			WorkbenchHost.press("No");
			for (String name : custom.list()) {
				seen.add(name + ": " + words(new File(custom, name)));
			}
			return seen;
		}

		static List<String> templates() throws Exception {
			File template = new File(EVCPlugin.getRootPath(), "templates/mydocx.docx");
			Files.copy(new File(template.getParentFile(), "Prototype Report.docx").toPath(), template.toPath(), StandardCopyOption.REPLACE_EXISTING);
			try {
				EVCPlugin.getDefault().getPreferenceStore().setValue("documentation_templatePath", "mydocx");
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
				WorkbenchHost.later(() -> new DocumentationPrintAction(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).run());
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Generate") != null);
				List<String> seen = WorkbenchHost.onDisplay(() -> {
					ParameterComboBox templates = find(WorkbenchHost.button("Generate").getShell(), ParameterComboBox.class);
					List<String> names = new ArrayList<String>();
					for (int i = 0; i < templates.getItems().size(); i++) {
						names.add(templates.getItemText(i));
					}
					return List.of("templates: " + names, "chosen: " + templates.getText());
				});
				WorkbenchHost.press("Dialog cancel");
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
				return seen;
			} finally {
				template.delete();
			}
		}

		static List<String> exportHtml() throws Exception {
			List<String> seen = new ArrayList<String>();
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			GefUtilities.prototyperLogger.addAppender(new AppenderSkeleton() {
				@Override
				protected void append(LoggingEvent event) {
					if (event.getThrowableInformation() != null) {
						// an exception with no message of its own (a wrapper) is named by its cause
						Throwable thrown = event.getThrowableInformation().getThrowable();
						LOG.add(event.getRenderedMessage() + " " + (thrown.getMessage() == null && thrown.getCause() != null ? thrown.getCause() : thrown.getMessage()));
					}
				}

				@Override
				public boolean requiresLayout() {
					return false;
				}

				@Override
				public void close() {
				}
			});
			WorkbenchHost.press("Close this window");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Close this window") == null);
			seen.add(ProjectFilesTest.InHost.open(WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Market", "Home", "Cart"))));
			File review = new File(AREA, "review");
			review.mkdirs();
			export(review);
			WorkbenchHost.waitFor(() -> !LOG.isEmpty());
			File pages = new File(review, "Market");
			seen.add("screens: " + List.of(new File(pages, "screens").list()).stream().sorted().toList());
			seen.add(Files.readString(pages.toPath().resolve("index.html")).replaceAll("(?s).*<iframe[^>]*src=\"([^\"]*)\".*", "start: $1"));
			String lookup = Files.readString(new File(pages, "review").listFiles((dir, name) -> name.startsWith("lookup"))[0].toPath());
			seen.add("lookup names Home and Cart: " + (lookup.contains("\"Home\": \"Home\"") && lookup.contains("\"Cart\": \"Cart\"")));
			// the side panel's navigation tree: each screen, linked to its page where that page is written
			Matcher node = Pattern.compile("data-canvas=\"([^\"]*)\"><a href=\"([^\"]*)\"").matcher(Files.readString(pages.toPath().resolve("index.html")));
			List<String> nodes = new ArrayList<String>();
			while (node.find()) {
				nodes.add(node.group(1) + " " + (new File(pages, node.group(2)).isFile() ? node.group(2) : "missing " + node.group(2)));
			}
			seen.add("navigation: " + nodes);
			seen.add("browser: " + LOG);
			// a folder the program can't write in: the generator's answer in the program's error dialog
			export(new File("/proc"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.addAll(WorkbenchHost.texts());
			WorkbenchHost.press("OK");
			return seen;
		}

		/** Exports the review HTML into the folder: the folder dialog starts at the last export folder, which Enter takes */
		static void export(File folder) throws Exception {
			EVCPlugin.getDefault().getPreferenceStore().setValue("exportHTMLFilePath", folder.getPath());
			WorkbenchHost.later(() -> {
				ProjectFilesTest.InHost.type("\r", 0);
				new ExportHtmlAction(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).run();
			});
			WorkbenchHost.press("No");
		}

		static List<String> saveAsImages() throws Exception {
			List<String> seen = new ArrayList<String>();
			// the simulation's progress dialog closed
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
			File images = new File(AREA, "images");
			images.mkdirs();
			EVCPlugin.getDefault().getPreferenceStore().setValue("exportImagesFilePath", images.getPath());
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(() -> new PrototypeImagesAction(project).run());
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Bad parameters"));
			seen.add("refused: " + WorkbenchHost.texts().contains("Bad parameters"));
			check("Screens");
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("No") != null);
			seen.addAll(WorkbenchHost.texts());
			WorkbenchHost.press("No");
			for (String name : List.of(images.list()).stream().sorted().toList()) {
				ImageData image = new ImageData(new File(images, name).getPath());
				var size = project.getScreens().stream().filter(screen -> (screen.getName() + ".png").equals(name)).findFirst().get().getCanvasSize();
				seen.add(name + ": " + image.width + "x" + image.height + " of " + (int) size.width + "x" + (int) size.height);
			}
			return seen;
		}

		static List<String> wordDocumentation() throws Exception {
			List<String> seen = new ArrayList<String>();
			File word = new File(AREA, "word");
			word.mkdirs();
			// a folder the program can't write in: its answer, and no document
			word(new File("/proc"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.addAll(WorkbenchHost.texts());
			WorkbenchHost.press("OK");
			word(word);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("No") != null);
			seen.addAll(WorkbenchHost.texts());
			WorkbenchHost.press("No");
			for (String name : word.list()) {
				seen.add(name + ": " + words(new File(word, name)));
			}
			return seen;
		}

		static List<String> pdfDocumentation() throws Exception {
			List<String> seen = new ArrayList<String>();
			File pdf = new File(AREA, "pdf");
			pdf.mkdirs();
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(() -> {
				ProjectFilesTest.InHost.paste(new File(pdf, "Market_specifications").getPath(), false);
				new PrintPdfReportAction(project).run();
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("No") != null);
			seen.addAll(WorkbenchHost.texts());
			WorkbenchHost.press("No");
			for (String name : pdf.list()) {
				seen.add(name + ": " + new String(Files.readAllBytes(new File(pdf, name).toPath()), 0, 4, "ISO-8859-1"));
			}
			return seen;
		}

		/** @return the texts of the Word document */
		static List<String> words(File file) throws Exception {
			try (ZipFile docx = new ZipFile(file)) {
				Matcher text = Pattern.compile("<w:t[^>]*>([^<]*)</w:t>").matcher(new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), "UTF-8"));
				List<String> texts = new ArrayList<String>();
				while (text.find()) {
					texts.add(text.group(1));
				}
				return texts;
			}
		}

		/** Runs the Word documentation, its file dialog answered with the file's path and Enter */
		static void word(File folder) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.later(() -> {
				ProjectFilesTest.InHost.paste(new File(folder, "Market_specifications").getPath(), false);
				new PrintWordReportAction(project).run();
			});
		}

		/** Checks the row of the dialog's parts tree as its user clicks its check box */
		static void check(String row) throws Exception {
			WorkbenchHost.onDisplay(() -> {
				SitePaletteTree tree = tree();
				TreeItem screens = List.of(tree.getTree().getItems()).stream().filter(item -> item.getText().equals(row)).findFirst().get();
				Rectangle check = tree.getCheckColumn().getBounds();
				Event click = new Event();
				click.button = 1;
				click.x = check.x + check.width / 2;
				click.y = screens.getBounds().y + screens.getBounds().height / 2;
				tree.getTree().notifyListeners(SWT.MouseDown, click);
				return null;
			});
		}

		/** @return the parts tree of the last shown shell holding one (the dialog's) */
		static SitePaletteTree tree() {
			List<Shell> shells = List.of(Display.getCurrent().getShells()).stream().filter(Shell::isVisible).toList();
			for (int i = shells.size() - 1; i >= 0; i--) {
				if (find(shells.get(i), SitePaletteTree.class) != null) {
					return find(shells.get(i), SitePaletteTree.class);
				}
			}
			return null;
		}

		/** @return the first control of the type in the control's tree */
		private static <T> T find(Control control, Class<T> type) {
			if (type.isInstance(control)) {
				return type.cast(control);
			}
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					T found = find(child, type);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		static List<String> simulate() throws Exception {
			return simulate(new File(AREA, "browser").getPath(),
					() -> ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getActionRegistry().getAction(SimulateAction.simulateActionClassName));
		}

		static List<String> simulateInTheDefaultBrowser() throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
			// a new action, as the editor's contributor makes it; what is handed to the browser
			List<String> seen = simulate("", () -> new SimulateAction(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()));
			return seen.subList(seen.size() - 1, seen.size());
		}

		/** Runs the simulate action with the browser preference set to the path and reads what it wrote and logged */
		static List<String> simulate(String browser, Supplier<IAction> action) throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().size() == 1);
			LOG.clear();
			EVCPlugin.getDefault().getPreferenceStore().setValue("browser", browser);
			WorkbenchHost.later(() -> action.get().run());
			WorkbenchHost.waitFor(() -> !LOG.isEmpty());
			File simulation = new File(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getPath());
			seen.add("screens: " + List.of(new File(simulation, "screens").list((dir, name) -> name.endsWith(".html"))).stream().sorted().toList());
			seen.add(Files.readString(simulation.toPath().resolve("index.html")).replaceAll("(?s).*<iframe[^>]*src=\"([^\"]*)\".*", "start: $1"));
			seen.add("browser: " + LOG);
			return seen;
		}
	}
}

