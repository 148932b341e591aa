package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.igu.actions.BackAction;
import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.igu.actions.ForwardAction;
import com.synezo.evc.igu.actions.GoHomeAction;
import com.synezo.evc.igu.actions.ModifyBackupsAction;
import com.synezo.evc.igu.actions.SaveAsProjectAction;
import com.synezo.evc.igu.actions.SaveCopyAction;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.actions.CenterContentAction;
import com.synezo.evc.igu.main.editor.navigationMap.SiteMapEditor;
import com.synezo.evc.igu.main.editor.rulers.RulerModel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteEditor;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LnFImage;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ModifyActionOperation;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.evc.operations.actions.DuplicatePageActionOperation;
import com.synezo.evc.operations.actions.NewPageOperation;
import com.synezo.evc.persistence.RecentFiles;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.pcontrols.pdropitem.DropItem;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

/** Project files (C1), run from the workbench's File menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectFilesTest extends WorkbenchTest {

	/** The project file listed among the recent projects, moved away since */
	static final File GONE = new File(System.getProperty("basedir", ".."), "target/host/ProjectFilesTest/Gone.vp").getAbsoluteFile();

	@Test
	@Order(1)
	void aRecentProjectWhoseFileIsGoneIsAnsweredWithTheProgramsWarning() throws Throwable {
		assertEquals(List.of("1. Gone.vp", GONE.getPath() + " Project not found", "open: []", "recent: [1. Gone.vp]"),
				host.call("openGone"));
	}

	@Test
	@Order(2)
	void aProjectFileWithTwoScreensOpensOnItsCanvasIsSavedSavedAsAndClosed() throws Throwable {
		assertEquals(List.of("canvas: Home CanvasEditPart", "home: Cart -> Home", "saved: [Cart, Home]",
				"saved as: [Cart, Home], Shop copy - Mockup Studio", "closed: 0 editors",
				"recanvas: Home CanvasEditPart"), host.call("openSaveClose"));
	}

	/**
	 * The screens palette's operations on the opened project's screens, run on the layout editor's command stack as
	 * the palette runs them with their parameters filled (the palette itself lists the folder manager's root, which
	 * the project model neither reads nor writes)
	 */
	@Test
	@Order(3)
	void theScreensPalettesOperationsAreSavedAndReadBack() throws Throwable {
		assertEquals(List.of("palette: [Cart, Home]", "new: [Basket, Cart, Home]", "taken: Existing action",
				"palette: [Checkout, Home, Home copy]", "saved: [Checkout, Home, Home copy]"), host.call("screens"));
	}

	/**
	 * A folder made with the Actions palette's new folder tool (its name typed into the operation form), moved up
	 * above Cart with the palette's Move up, Cart moved into it with Move right; Move left on a screen at the top is
	 * not done; read back with the rows in the palette's order; the folder then moved right into the screen row above it
	 */
	@Test
	@Order(4)
	void aFolderMadeInTheScreensPaletteHoldsAScreenAfterSavingAndReading() throws Throwable {
		assertEquals(List.of("palette: [Drafts[Cart], Home]", "left: [Drafts[Cart], Home]", "saved: [Drafts[Cart], Home]",
				"order: [Home, Drafts] [Home, Drafts]", "under Home: [Home[Drafts[Cart]]]", "saved: [Home[Drafts[Cart]]]"), host.call("folders"));
	}

	/** A screen row's context menu in the Actions palette offers the screen's operations (rename, delete, duplicate) */
	@Test
	@Order(5)
	void aScreenRowsContextMenuOffersItsOperations() throws Throwable {
		assertEquals(List.of("menu: [Edit, Remove, , Duplicate, Legend category]"), host.call("contextMenu"));
	}

	/**
	 * A screen row's context menu: Duplicate asks for the copy's name in the operation's form (the screen's own name
	 * refused as taken, an empty name as unfilled), Remove deletes the screen (the initial screen refused); both saved
	 */
	@Test
	@Order(6)
	void aScreenRowsContextMenuDuplicatesAndRemovesTheScreen() throws Throwable {
		assertEquals(List.of("form: Cart true", "taken: [Duplicate, Existing action, Name]", "empty: [Duplicate, Fields unfilled, Name]",
				"duplicated: [Cart, Cart copy, Home]", "initial: [Warning, Cannot remove initial page]", "removed: [Cart copy, Home]",
				"saved: [Cart copy, Home]"),
				host.call("contextMenuRun"));
	}

	/**
	 * The site map editor, activated through the editor manager, maps the screen the layout editor shows; its Save as
	 * image writes the PNG named in its file dialog
	 */
	@Test
	@Order(7)
	void theSiteMapIsShownAndSavedAsAPng() throws Throwable {
		assertEquals(List.of("map: Home", "png: true false"), host.call("siteMap"));
	}

	/**
	 * Autosave, switched on with a one minute interval in the program's preferences while an edited project is open,
	 * writes a backup holding the edit; the File menu's Recover project lists it, and recovering it opens the backup,
	 * which stays out of the recent projects
	 */
	@Test
	@Order(8)
	void anAutosavedBackupIsWrittenAndRecovered() throws Throwable {
		assertEquals(List.of("backup: [Home, Safe]", "recover enabled: false", "recover enabled: true",
				"close: [Saving dialog, Saving dialog: Vault]", "recovered: [Home, Safe]", "recent: 1. Vault.vp"),
				host.call("autosave"));
	}

	/**
	 * The Actions palette's Import image tool: the image picked in its file dialog, the image options dialog answered
	 * with OK, makes a new screen named after the image, saved
	 */
	@Test
	@Order(9)
	void aNewScreenFromAnImageIsMadeWithTheActionsPalettesImportImageTool() throws Throwable {
		assertEquals(List.of("screens: [Banner, Cart, Home]", "image: [ImageContent 40x30 at 0,0]",
				"saved: [Banner, Cart, Home]", "saved image: [ImageComponent 40x30 at 0,0]"), host.call("fromImage"));
	}

	/** Centring: the layout editor's Center content action, the Screens row checked in its dialog, centres both screens */
	@Test
	@Order(10)
	void theScreensCheckedInTheCentringDialogAreCentred() throws Throwable {
		assertEquals(List.of("before: [Cart LEFT, Home LEFT, Main LEFT]", "after: [Cart CENTER, Home CENTER, Main LEFT]"),
				host.call("centre"));
	}

	/**
	 * The layout editor's Back action (the previous page button's) shows the screen shown before the one opened, and
	 * its Forward action the one left; each enabled before it runs
	 */
	@Test
	@Order(11)
	void backShowsTheScreenShownBeforeAndForwardTheOneLeft() throws Throwable {
		assertEquals(List.of("shown: Cart", "back enabled true: Home", "forward enabled true: Cart"), host.call("backAndForward"));
	}

	/** A screen row's context menu: Edit opens the screen's form, the name changed there renames the screen */
	@Test
	@Order(12)
	void aScreenRowsContextMenuEditRenamesTheScreen() throws Throwable {
		assertEquals(List.of("form: Cart true", "renamed: [Basket, Home]"), host.call("contextMenuEdit"));
	}

	/**
	 * An SVG picture (a red square beside a blue circle) through the Actions palette's Import image tool: the new
	 * screen's image is the picture drawn as a PNG at its view box's size (Batik's PNG transcoder); a torn SVG file is
	 * answered with the program's warning, and its screen holds no image
	 */
	@Test
	@Order(13)
	void aNewScreenFromAnSvgPictureShowsItDrawnAsAPng() throws Throwable {
		assertEquals(List.of("image: [ImageContent 60x30 at 0,0]", "png: 60x30, 255,0,0 0,0,255",
				"torn: [SVG image, The SVG image could not be loaded.]", "torn screen: []"), host.call("fromSvg"));
	}

	/**
	 * The File menu's Save a copy on a shared project, its file dialog answered with a path without the extension: the
	 * copy, the extension added, holds the project with its new screen; the open project keeps its path, and the file it
	 * was opened from is not written
	 */
	@Test
	@Order(14)
	void aCopySavedWithSaveACopyHoldsTheProjectWhichStaysOnItsOwnFile() throws Throwable {
		assertEquals(List.of("copy: [Basket, Cart, Home]", "own file: true [Cart, Home]"),
				host.call("saveACopy"));
	}

	@Test
	@Order(15)
	void aProjectFileChosenInTheFileMenusOpenDialogOpensOnItsCanvas() throws Throwable {
		assertEquals(List.of("Deli", "canvas: Home CanvasEditPart"), host.call("openFromTheFileMenu"));
	}

	/**
	 * A screen row's context menu, Legend category (the project's legend holding one category): Edit legend's dialog
	 * adds a category (its Add button), an empty name refused with the dialog's error, then named, and renames the first;
	 * the category picked in the same submenu is the screen's, colours its palette row, and is saved
	 */
	@Test
	@Order(16)
	void aCategoryAddedInTheLegendDialogIsGivenToAScreenAndSaved() throws Throwable {
		assertEquals(List.of("empty: [Legend dialog, Legend error]", "legend: [Finished, Urgent]", "screen: Urgent 255,255,255", "saved: Urgent null"),
				host.call("legend"));
	}

	/**
	 * Guides made with the rulers' own create command, one on the top ruler at 120 and one on the left at 80: saved,
	 * closed and reopened twice, each stays on its ruler with its orientation (a top ruler's guide is a vertical line)
	 */
	@Test
	@Order(17)
	void guidesOnTheTopAndLeftRulersStayOnTheirRulersAfterTwoSavesAndReopens() throws Throwable {
		assertEquals(List.of("made: top [120 vertical], left [80 horizontal]", "reopened: top [120 vertical], left [80 horizontal]",
				"again: top [120 vertical], left [80 horizontal]"), host.call("guides"));
	}

	static class InHost {

		/** The user's recent projects as the program keeps them: the moved project listed */
		static void beforeStart() throws Exception {
			RecentFiles.loadRecentFiles();
			RecentFiles.saveRecentFiles(List.of(new ItemHolder(GONE.getPath(), false, null)));
		}

		static List<String> openGone() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.press("Close this window");
			IAction open = WorkbenchHost.onDisplay(() -> recent().get(0));
			seen.add(open.getText());
			WorkbenchHost.later(open::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.addAll(WorkbenchHost.texts().subList(1, 2));
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") == null);
			seen.add("open: " + WorkbenchHost.onDisplay(() -> List.of(
					Application.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences())));
			seen.add("recent: " + WorkbenchHost.onDisplay(() -> {
				List<String> texts = new ArrayList<String>();
				for (IAction action : recent()) {
					texts.add(action.getText());
				}
				return texts;
			}));
			return seen;
		}

		/**
		 * A project file made by the project model's own save: a template, the screens' legend and the screens, the file zipped as the
		 * program's save zips it
		 */
		static File project(String name, String... screens) throws Exception {
			EVCProjectManagerModel manager = EVCProjectManagerModel.getEvcProjectManagerModel();
			File folder = new File(GONE.getParentFile(), name);
			FileUtils.deepDeleteDir(folder.getPath());
			folder.mkdirs();
			ScenarioProjectModel project = new ScenarioProjectModel(name, folder.getPath(), manager);
			project.initManagers();
			project.getFolderManager().setRootFolder(new RootFolder(project));
			TemplateAction template = new TemplateAction("Main", project);
			template.setUuid(ModelElement.generateUuid());
			project.getTemplateStore().addTemplate(template);
			project.getTemplateStore().getRoot().addChild(new ModelObjectFolder(template));
			project.setDefaultTemplate(template);
			// the screens' categories, which a screen's context menu offers
			Legend legend = new Legend("PageAction");
			legend.addLegendItem(new LegendItem("Done", 0, 160, 0));
			project.getLegendManager().addLegend(legend);
			for (String screenName : screens) {
				ScreenAction screen = new ScreenAction(screenName, template, project);
				screen.setUuid(ModelElement.generateUuid());
				project.getScreenTree().addScreen(screen);
				project.getScreenTree().getRoot().addChild(new ModelObjectFolder(screen));
				if (project.getInitialScreen() == null) {
					project.setInitialScreen(screen);
				}
			}
			project.save(project.getTranslatorUtilities(project.getVersion()));
			File file = new File(GONE.getParentFile(), name + ".vp");
			FileUtils.zipProject(folder.getPath(), file.getPath(), FileUtils.GENERATION_FILES, new ArrayList<String>());
			return file;
		}

		/** The guides made through the editor's rulers, then each time the project is saved, closed and reopened */
		static List<String> guides() throws Exception {
			List<String> seen = new ArrayList<String>();
			welcomeClosed();
			File file = WorkbenchHost.onDisplay(() -> {
				if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
					file(SaveProjectAction.class).run();
				}
				return project("Guides", "Home");
			});
			open(file);
			for (String pass : List.of("made", "reopened", "again")) {
				if (!pass.equals("made")) {
					WorkbenchHost.later(() -> file(CloseProjectAction.class).run());
					WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null);
					open(file);
				}
				seen.add(pass + ": " + WorkbenchHost.onDisplay(() -> {
					LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
					if (pass.equals("made")) {
						// each ruler's provider's command, as a click on the ruler (GuideCreationTracker) runs it
						for (String ruler : List.of(RulerProvider.PROPERTY_HORIZONTAL_RULER, RulerProvider.PROPERTY_VERTICAL_RULER)) {
							editor.getCurrentEditDomain().getCommandStack().execute(((RulerProvider) editor.getGraphicalViewer()
									.getProperty(ruler)).getCreateGuideCommand(ruler.equals(RulerProvider.PROPERTY_HORIZONTAL_RULER) ? 120 : 80));
						}
					}
					String shown = "";
					for (RulerModel model : List.of(editor.getHorizontalRulerModel(), editor.getVerticalRulerModel())) {
						shown += (shown.isEmpty() ? "top " : ", left ") + model.getRulers().stream()
								.map(guide -> guide.getPosition() + (guide.isHorizontal() ? " horizontal" : " vertical")).toList();
					}
					file(SaveProjectAction.class).run();
					return shown;
				}));
			}
			return seen;
		}

		static List<String> openSaveClose() throws Exception {
			List<String> seen = new ArrayList<String>();
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			File file = WorkbenchHost.onDisplay(() -> project("Shop", "Home", "Cart"));
			seen.add(open(file));
			// the second screen shown, then the first again with the editor's Home action
			seen.add(WorkbenchHost.onDisplay(() -> {
				EditorManager.openCanvas(EditorManager.getCurrentCanvas().getProject().getScreens().stream()
						.filter(screen -> screen.getName().equals("Cart")).findFirst().get());
				String shown = EditorManager.getCurrentCanvas().getName();
				EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().getAction(GoHomeAction.HOME_ACTION_ID).run();
				return "home: " + shown + " -> " + EditorManager.getCurrentCanvas().getName();
			}));
			WorkbenchHost.onDisplay(() -> {
				file(SaveProjectAction.class).run();
				return null;
			});
			seen.add("saved: " + readBack(file));
			// Save As, the copy's path given to the file dialog
			File copy = new File(GONE.getParentFile(), "Shop copy.vp");
			WorkbenchHost.later(() -> {
				paste(copy.getPath().replace(".vp", ""), false);
				file(SaveAsProjectAction.class).run();
			});
			WorkbenchHost.waitOnDisplay(() -> Application.getWorkbench().getActiveWorkbenchWindow().getShell().getText().startsWith("Shop copy"));
			seen.add("saved as: " + readBack(copy) + ", " + WorkbenchHost.onDisplay(() -> Application.getWorkbench().getActiveWorkbenchWindow().getShell().getText()));
			WorkbenchHost.later(() -> file(CloseProjectAction.class).run());
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null);
			seen.add("closed: " + WorkbenchHost.onDisplay(() -> List.of(
					Application.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences()).size()) + " editors");
			seen.add("re" + open(copy));
			return seen;
		}

		static List<String> screens() throws Exception {
			List<String> seen = new ArrayList<String>();
			File file = WorkbenchHost.onDisplay(() -> project("Store", "Home", "Cart"));
			open(file);
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			seen.add("palette: " + WorkbenchHost.onDisplay(() -> palette(Display.getCurrent().getActiveShell(), new ArrayList<String>()).stream().sorted().toList()));
			seen.add("new: " + WorkbenchHost.onDisplay(() -> {
				run(new NewPageOperation(project, project.getScreenTree().getRoot()), "Basket");
				return readBack(null);
			}));
			WorkbenchHost.later(() -> run(new NewPageOperation(project, project.getScreenTree().getRoot()), "cart"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.add("taken: " + String.join(" ", WorkbenchHost.texts()));
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") == null);
			WorkbenchHost.onDisplay(() -> {
				run(new ModifyActionOperation(project.findScreenByName("Cart")), "Checkout");
				run(new DuplicatePageActionOperation(project.findScreenByName("Home")), "Home copy");
				run(new DeletePageActionOperation(project.findScreenByName("Basket")), null);
				file(SaveProjectAction.class).run();
				return null;
			});
			seen.add("palette: " + WorkbenchHost.onDisplay(() -> palette(Display.getCurrent().getActiveShell(), new ArrayList<String>()).stream().sorted().toList()));
			seen.add("saved: " + readBack(file));
			return seen;
		}

		static List<String> folders() throws Exception {
			List<String> seen = new ArrayList<String>();
			open(WorkbenchHost.onDisplay(() -> project("Studio", "Home", "Cart")));
			File file = new File(GONE.getParentFile(), "Studio.vp");
			WorkbenchHost.later(() -> tool("New folder"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				text(WorkbenchHost.button("Dialog OK").getShell()).setText("Drafts");
				// the focus on the button, as its user's click leaves it
				return WorkbenchHost.button("Dialog OK").setFocus();
			});
			WorkbenchHost.press("Dialog OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") == null);
			seen.add("palette: " + WorkbenchHost.onDisplay(() -> {
				List<TreeItem> rows = List.of(row("Home").getParent().getItems());
				while (rows.indexOf(row("Drafts")) != rows.indexOf(row("Cart")) - 1) {
					select("Drafts");
					tool("Move up");
					rows = List.of(row("Home").getParent().getItems());
				}
				select("Cart");
				tool("Move right");
				return rows(row("Home").getParent().getItems());
			}));
			seen.add("left: " + WorkbenchHost.onDisplay(() -> {
				select("Home");
				tool("Move left");
				file(SaveProjectAction.class).run();
				return rows(row("Home").getParent().getItems());
			}));
			EVCProjectModel saved = read(file);
			seen.add("saved: " + tree(saved.getScreenTree().getRoot()));
			// the root's rows in the palette's order, and read back in it
			seen.add("order: " + WorkbenchHost.onDisplay(() -> List.of(row("Home").getParent().getItems()).stream().map(TreeItem::getText).toList())
					+ " " + saved.getScreenTree().getRoot().getChildNodes().stream().map(AbstractFolder::getName).toList());
			// the folder moved right into the screen row above it
			seen.add("under Home: " + WorkbenchHost.onDisplay(() -> {
				select("Drafts");
				tool("Move right");
				file(SaveProjectAction.class).run();
				return rows(row("Home").getParent().getItems());
			}));
			seen.add("saved: " + tree(read(file).getScreenTree().getRoot()));
			return seen;
		}

		static List<String> contextMenu() throws Exception {
			List<String> seen = new ArrayList<String>();
			open(WorkbenchHost.onDisplay(() -> project("Desk", "Home", "Cart")));
			seen.add("menu: " + WorkbenchHost.onDisplay(() -> {
				select("Cart");
				List<String> texts = new ArrayList<String>();
				for (MenuItem item : menu("Cart").getItems()) {
					texts.add(item.getText());
				}
				return texts;
			}));
			return seen;
		}

		static List<String> contextMenuRun() throws Exception {
			List<String> seen = new ArrayList<String>();
			File file = WorkbenchHost.onDisplay(() -> project("Counter", "Home", "Cart"));
			open(file);
			WorkbenchHost.later(() -> choose("Cart", "Duplicate"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			// the form's name, the screen's own, taken
			seen.add("form: " + WorkbenchHost.onDisplay(() -> text(WorkbenchHost.button("Dialog OK").getShell()).getText() + " "
					+ text(WorkbenchHost.button("Dialog OK").getShell()).isEnabled()));
			WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Dialog OK").setFocus());
			WorkbenchHost.press("Dialog OK");
			Thread.sleep(1000);
			seen.add("taken: " + WorkbenchHost.texts());
			// an empty name refused, then the copy's name
			for (String name : List.of("", "Cart copy")) {
				WorkbenchHost.onDisplay(() -> {
					text(WorkbenchHost.button("Dialog OK").getShell()).setText(name);
					return WorkbenchHost.button("Dialog OK").setFocus();
				});
				WorkbenchHost.press("Dialog OK");
				Thread.sleep(1000);
				if (name.isEmpty()) {
					seen.add("empty: " + WorkbenchHost.texts());
				}
			}
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") == null);
			seen.add("duplicated: " + WorkbenchHost.onDisplay(() -> rows(row("Home").getParent().getItems())));
			// the initial screen kept
			WorkbenchHost.later(() -> choose("Home", "Remove"));
			seen.add("initial: " + AccountAndLicenceTest.InHost.answer("OK"));
			seen.add("removed: " + WorkbenchHost.onDisplay(() -> {
				choose("Cart", "Remove");
				file(SaveProjectAction.class).run();
				return rows(row("Home").getParent().getItems());
			}));
			seen.add("saved: " + readBack(file));
			return seen;
		}

		static List<String> contextMenuEdit() throws Exception {
			open(WorkbenchHost.onDisplay(() -> project("Kiosk", "Home", "Cart")));
			WorkbenchHost.later(() -> choose("Cart", "Edit"));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			String form = WorkbenchHost.onDisplay(() -> {
				PText name = text(WorkbenchHost.button("Dialog OK").getShell());
				String shown = name.getText() + " " + name.isEnabled();
				name.setText("Basket");
				WorkbenchHost.button("Dialog OK").setFocus();
				return shown;
			});
			WorkbenchHost.press("Dialog OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") == null);
			return List.of("form: " + form, "renamed: " + readBack(null));
		}

		static List<String> siteMap() throws Exception {
			List<String> seen = new ArrayList<String>();
			open(WorkbenchHost.onDisplay(() -> project("Atlas", "Home", "Cart")));
			File png = new File(GONE.getParentFile(), "Atlas map.png");
			// the map drawn from the screen the layout editor shows
			seen.add("map: " + WorkbenchHost.onDisplay(() -> {
				EditorManager.activateEditor(EditorType.SITE_MAP);
				return ((ScreenAction) ((SiteMapEditor) EditorManager.getEditor(EditorType.SITE_MAP)).getTreeView().getRootModel()).getName();
			}));
			WorkbenchHost.later(() -> {
				paste(png.getPath().replace(".png", ""), false);
				drop(Application.getWorkbench().getActiveWorkbenchWindow().getShell(), "Save as image").setSelected(true);
			});
			WorkbenchHost.waitFor(png::isFile);
			Thread.sleep(1000);
			ImageData image = new ImageData(png.getPath());
			// the Home node in the top left corner, on the white page
			seen.add("png: " + new RGB(255, 255, 255).equals(image.palette.getRGB(image.getPixel(image.width / 2, image.height / 2)))
					+ " " + new RGB(255, 255, 255).equals(image.palette.getRGB(image.getPixel(10, 10))));
			return seen;
		}

		static List<String> autosave() throws Exception {
			List<String> seen = new ArrayList<String>();
			open(WorkbenchHost.onDisplay(() -> project("Vault", "Home", "Cart")));
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			File folder = new File(EVCPlugin.getUserDirPath() + "backups", "project_Vault");
			WorkbenchHost.onDisplay(() -> {
				run(new ModifyActionOperation(project.findScreenByName("Cart")), "Safe");
				// as the preference page's fields store them
				EVCPlugin.getDefault().getPreferenceStore().setValue(AutosaveJob.AUTOSAVE_KEY, true);
				EVCPlugin.getDefault().getPreferenceStore().setValue(AutosaveJob.BACKUP_INTERVAL_KEY, 1);
				return null;
			});
			long end = System.currentTimeMillis() + 100000;
			while (!(folder.isDirectory() && folder.list().length > 0) && System.currentTimeMillis() < end) {
				Thread.sleep(500);
			}
			Thread.sleep(2000);
			File backup = new File(GONE.getParentFile(), "Vault backup.vp");
			Files.copy(folder.listFiles()[0].toPath(), backup.toPath());
			seen.add("backup: " + readBack(backup));
			WorkbenchHost.later(() -> file(ModifyBackupsAction.class).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Recover button") != null);
			seen.add("recover enabled: " + WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Recover button").isEnabled()));
			// the row checked with the space key and selected, as its user does
			seen.add("recover enabled: " + WorkbenchHost.onDisplay(() -> {
				Table table = table(WorkbenchHost.button("Recover button").getShell());
				table.setSelection(0);
				Event space = new Event();
				space.keyCode = SWT.SPACE;
				table.notifyListeners(SWT.KeyDown, space);
				Event click = new Event();
				click.item = table.getItem(0);
				table.notifyListeners(SWT.Selection, click);
				return WorkbenchHost.button("Recover button").isEnabled();
			}));
			WorkbenchHost.press("Recover button");
			// the edited project closed without saving: its edit is in the backup
			seen.add("close: " + AccountAndLicenceTest.InHost.answer("No"));
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null
					&& EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != project
					&& AutosaveJob.getInstance().getProject() == EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
			seen.add("recovered: " + readBack(null));
			// the recovered backup stays out of the recent projects
			seen.add("recent: " + WorkbenchHost.onDisplay(() -> recent().get(0).getText()));
			return seen;
		}

		static List<String> backAndForward() throws Exception {
			open(WorkbenchHost.onDisplay(() -> project("Mall", "Home", "Cart")));
			return WorkbenchHost.onDisplay(() -> {
				List<String> seen = new ArrayList<String>();
				EditorManager.openCanvas(EditorManager.getCurrentCanvas().getProject().findScreenByName("Cart"));
				seen.add("shown: " + EditorManager.getCurrentCanvas().getName());
				for (String id : List.of(BackAction.ID, ForwardAction.ID)) {
					IAction action = EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().getAction(id);
					boolean enabled = action.isEnabled();
					action.run();
					seen.add(id.substring(id.lastIndexOf('.') + 1).replace("Action", "") + " enabled " + enabled + ": "
							+ EditorManager.getCurrentCanvas().getName());
				}
				return seen;
			});
		}

		/** Closes the welcome window a start shows, as its user does, when it is open */
		static void welcomeClosed() throws Exception {
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			if (WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Close this window") != null)) {
				WorkbenchHost.press("Close this window");
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Close this window") == null);
			}
		}

		/** Picks the file with the palette's Import image tool, its open dialog's location field given the path */
		static void pick(File file) {
			WorkbenchHost.later(() -> {
				paste(file.getPath(), true);
				tool("Import image");
			});
		}

		static List<String> fromSvg() throws Exception {
			List<String> seen = new ArrayList<String>();
			welcomeClosed();
			open(WorkbenchHost.onDisplay(() -> project("Atlas", "Home")));
			File svg = new File(GONE.getParentFile(), "Logo.svg");
			Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 60 30\"><rect width=\"30\" height=\"30\" fill=\"#ff0000\"/>"
					+ "<circle cx=\"45\" cy=\"15\" r=\"15\" fill=\"#0000ff\"/></svg>");
			WorkbenchHost.onDisplay(() -> {
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFImage());
				EVCPlugin.getDefault().getPreferenceStore().setValue("showCreateImageOptions", false);
				return null;
			});
			pick(svg);
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.waitOnDisplay(() -> project.findScreenByName("Logo") != null);
			ScreenAction logo = project.findScreenByName("Logo");
			seen.add("image: " + WorkbenchHost.onDisplay(() -> items(logo)));
			ImageData png = new ImageData(((ImageContent) logo.getItemGroup().getIItems().get(0)).getEVCImage().getPath());
			seen.add("png: " + png.width + "x" + png.height + ", " + rgb(png, 10, 15) + " " + rgb(png, 45, 15));
			File torn = new File(GONE.getParentFile(), "Torn.svg");
			Files.writeString(torn.toPath(), "<svg");
			pick(torn);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Ok") != null);
			seen.add("torn: " + WorkbenchHost.texts());
			WorkbenchHost.press("Ok");
			WorkbenchHost.waitOnDisplay(() -> project.findScreenByName("Torn") != null);
			seen.add("torn screen: " + WorkbenchHost.onDisplay(() -> items(project.findScreenByName("Torn"))));
			return seen;
		}

		/**
		 * Save a copy, which the File menu offers for a shared project only: the project made shared as the share makes
		 * it (its teamwork manager activated, which needs the sharing server otherwise), the copy's path given to the
		 * file dialog without its extension
		 */
		/** File > Open, its dialog answered with a project file's path */
		static List<String> openFromTheFileMenu() throws Exception {
			welcomeClosed();
			File file = WorkbenchHost.onDisplay(() -> {
				file(SaveProjectAction.class).run();
				return project("Deli", "Home", "Menu");
			});
			WorkbenchHost.later(() -> {
				paste(file.getPath(), true);
				file(com.synezo.evc.igu.actions.OpenProjectAction.class).run();
			});
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null
					&& "Deli".equals(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName())
					&& AutosaveJob.getInstance().getProject() == EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
			return WorkbenchHost.onDisplay(() -> List.of(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName(),
					"canvas: " + EditorManager.getCurrentCanvas().getName() + " "
							+ ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getGraphicalViewer().getEditPartRegistry()
									.get(EditorManager.getCurrentCanvas()).getClass().getSimpleName()));
		}

		static List<String> legend() throws Exception {
			List<String> seen = new ArrayList<String>();
			welcomeClosed();
			File file = WorkbenchHost.onDisplay(() -> {
				if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
					file(SaveProjectAction.class).run();
				}
				return project("Board", "Home", "Cart");
			});
			open(file);
			WorkbenchHost.later(() -> choose("Cart", "Legend category", "Legend edit legend"));
			WorkbenchHost.press("Legend add");
			// the new row's name emptied: refused, the dialog kept open
			WorkbenchHost.waitOnDisplay(() -> fields(WorkbenchHost.button("Legend add").getShell()).size() == 2);
			WorkbenchHost.onDisplay(() -> {
				fields(WorkbenchHost.button("Legend add").getShell()).get(1).setText(" ");
				return WorkbenchHost.button("OK").setFocus();
			});
			WorkbenchHost.press("OK");
			Thread.sleep(1000);
			seen.add("empty: " + WorkbenchHost.texts());
			// the new row named, the first renamed
			WorkbenchHost.onDisplay(() -> {
				fields(WorkbenchHost.button("Legend add").getShell()).get(0).setText("Finished");
				fields(WorkbenchHost.button("Legend add").getShell()).get(1).setText("Urgent");
				return WorkbenchHost.button("OK").setFocus();
			});
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Legend add") == null);
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			seen.add("legend: " + WorkbenchHost.onDisplay(() -> project.getLegendManager().getLegend("PageAction").getLegendItems().stream()
					.map(LegendItem::getName).toList()));
			seen.add("screen: " + WorkbenchHost.onDisplay(() -> {
				choose("Cart", "Legend category", "Urgent");
				RGB rgb = ((Color) row("Cart").getData("item_background_color")).getRGB();
				return project.findScreenByName("Cart").getLegend().getName() + " " + rgb.red + "," + rgb.green + "," + rgb.blue;
			}));
			WorkbenchHost.onDisplay(() -> {
				file(SaveProjectAction.class).run();
				return null;
			});
			EVCProjectModel saved = read(file);
			seen.add("saved: " + saved.findScreenByName("Cart").getLegend().getName() + " " + saved.findScreenByName("Home").getLegend());
			return seen;
		}

		/** Chooses the item of the submenu of the palette's row's context menu, as its user does */
		static void choose(String row, String submenu, String item) {
			select(row);
			for (MenuItem entry : menu(row).getItems()) {
				if (entry.getText().equals(submenu)) {
					entry.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem sub : entry.getMenu().getItems()) {
						if (sub.getText().equals(item)) {
							sub.notifyListeners(SWT.Selection, new Event());
						}
					}
				}
			}
		}

		/** @return the text fields under the control, in order */
		static List<PText> fields(Control control) {
			List<PText> found = new ArrayList<PText>(control instanceof PText ? List.of((PText) control) : List.of());
			for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
				found.addAll(fields(child));
			}
			return found;
		}

		static List<String> saveACopy() throws Exception {
			List<String> seen = new ArrayList<String>();
			welcomeClosed();
			File file = WorkbenchHost.onDisplay(() -> {
				// the project the last test left edited saved, so the open asks nothing about it
				if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
					file(SaveProjectAction.class).run();
				}
				return project("Kiosk", "Home", "Cart");
			});
			open(file);
			WorkbenchHost.waitOnDisplay(() -> "Kiosk".equals(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName()));
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			String own = WorkbenchHost.onDisplay(() -> {
				run(new NewPageOperation(project, project.getScreenTree().getRoot()), "Basket");
				project.getTeamworkManager().activate();
				return project.getPathFile();
			});
			File copy = new File(GONE.getParentFile(), "Kiosk backup.vp");
			CountDownLatch done = new CountDownLatch(1);
			WorkbenchHost.later(() -> {
				paste(copy.getPath().replace(".vp", ""), false);
				file(SaveCopyAction.class).run();
				done.countDown();
			});
			WorkbenchHost.waitFor(() -> done.getCount() == 0);
			seen.add("copy: " + readBack(copy));
			seen.add("own file: " + own.equals(project.getPathFile()) + " " + readBack(file));
			WorkbenchHost.onDisplay(() -> {
				project.getTeamworkManager().setEnabled(false);
				return null;
			});
			return seen;
		}

		static String rgb(ImageData image, int x, int y) {
			RGB rgb = image.palette.getRGB(image.getPixel(x, y));
			return rgb.red + "," + rgb.green + "," + rgb.blue;
		}

		static List<String> fromImage() throws Exception {
			List<String> seen = new ArrayList<String>();
			welcomeClosed();
			File file = WorkbenchHost.onDisplay(() -> project("Gallery", "Home", "Cart"));
			open(file);
			File png = new File(GONE.getParentFile(), "Banner.png");
			WorkbenchHost.onDisplay(() -> {
				// the template's default image look, which a new image copies (the missing project_Empty template would hold it)
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFImage());
				Image image = new Image(Display.getCurrent(), 40, 30);
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[] { image.getImageData() };
				loader.save(png.getPath(), SWT.IMAGE_PNG);
				image.dispose();
				EVCPlugin.getDefault().getPreferenceStore().setValue("showCreateImageOptions", true);
				return null;
			});
			pick(png);
			AccountAndLicenceTest.InHost.answer("OK");
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			WorkbenchHost.waitOnDisplay(() -> project.findScreenByName("Banner") != null);
			seen.add("screens: " + readBack(null));
			seen.add("image: " + WorkbenchHost.onDisplay(() -> items(project.findScreenByName("Banner"))));
			WorkbenchHost.onDisplay(() -> {
				file(SaveProjectAction.class).run();
				return null;
			});
			seen.add("saved: " + readBack(file));
			seen.add("saved image: " + items(read(file).findScreenByName("Banner")));
			return seen;
		}

		/** @return the screen's items, each its kind, size and place */
		static List<String> items(ScreenAction screen) {
			List<String> items = new ArrayList<String>();
			for (IItem item : screen.getItemGroup().getIItems()) {
				GraphicalLook look = (GraphicalLook) item;
				items.add(look.getClass().getSimpleName() + " " + (int) look.getSize().width + "x" + (int) look.getSize().height + " at "
						+ (int) look.getPosition().x + "," + (int) look.getPosition().y);
			}
			return items;
		}

		static List<String> centre() throws Exception {
			List<String> seen = new ArrayList<String>();
			welcomeClosed();
			open(WorkbenchHost.onDisplay(() -> project("Plaza", "Home", "Cart")));
			EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			seen.add("before: " + WorkbenchHost.onDisplay(() -> alignments(project)));
			WorkbenchHost.later(() -> EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().getAction(CenterContentAction.ID).run());
			WorkbenchHost.waitOnDisplay(() -> ExportAndSimulationTest.InHost.tree() != null);
			ExportAndSimulationTest.InHost.check("Screens");
			AccountAndLicenceTest.InHost.answer("OK");
			seen.add("after: " + WorkbenchHost.onDisplay(() -> alignments(project)));
			return seen;
		}

		/** @return each screen's and template's name and alignment, sorted */
		static List<String> alignments(EVCProjectModel project) {
			List<String> names = new ArrayList<String>();
			project.getScreens().forEach(screen -> names.add(screen.getName() + " " + screen.getAlignmentType()));
			project.getTemplates().forEach(template -> names.add(template.getName() + " " + template.getAlignmentType()));
			names.sort(null);
			return names;
		}

		/** @return the first table under the control */
		static Table table(Control control) {
			Table found = control instanceof Table ? (Table) control : null;
			for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
				found = found == null ? table(child) : found;
			}
			return found;
		}

		/** @return the drop item with the text under the control */
		static DropItem drop(Control control, String text) {
			DropItem found = control instanceof DropItem && text.equals(((DropItem) control).getText()) ? (DropItem) control : null;
			for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
				found = found == null ? drop(child, text) : found;
			}
			return found;
		}

		/** Chooses the item of the palette's row's context menu, as its user does */
		static void choose(String row, String item) {
			select(row);
			for (MenuItem entry : menu(row).getItems()) {
				if (entry.getText().equals(item)) {
					entry.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}

		/** @return the context menu of the palette's row, shown */
		static Menu menu(String row) {
			Control control = row(row).getParent();
			while (control.getMenu() == null) {
				control = control.getParent();
			}
			control.getMenu().notifyListeners(SWT.Show, new Event());
			return control.getMenu();
		}

		/** @return the rows' texts, sorted, each folder's rows after it in brackets */
		static List<String> rows(TreeItem[] items) {
			List<String> texts = new ArrayList<String>();
			for (TreeItem item : items) {
				texts.add(item.getText() + (item.getItemCount() == 0 ? "" : rows(item.getItems()).toString()));
			}
			texts.sort(null);
			return texts;
		}

		/** @return the folder's nodes, sorted, each folder's nodes after it in brackets */
		static List<String> tree(AbstractFolder folder) {
			List<String> names = new ArrayList<String>();
			for (AbstractFolder node : folder.getChildNodes()) {
				names.add(node.getName() + (node.getChildNodes().isEmpty() ? "" : tree(node).toString()));
			}
			names.sort(null);
			return names;
		}

		/** @return the Actions palette's row with the text */
		static TreeItem row(String text) {
			return row(palette(), text);
		}

		private static TreeItem row(Control control, String text) {
			TreeItem found = null;
			if (control instanceof Tree) {
				List<TreeItem> items = new ArrayList<TreeItem>(List.of(((Tree) control).getItems()));
				for (int i = 0; i < items.size() && found == null; i++) {
					items.addAll(List.of(items.get(i).getItems()));
					found = text.equals(items.get(i).getText()) ? items.get(i) : null;
				}
			} else if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					found = found == null ? row(child, text) : found;
				}
			}
			return found;
		}

		/** Selects the palette's row, as a click on it does */
		static void select(String text) {
			TreeItem item = row(text);
			item.getParent().setSelection(item);
			Event click = new Event();
			click.item = item;
			item.getParent().notifyListeners(SWT.Selection, click);
		}

		/** Presses the Actions palette's tool item with the tool tip */
		static void tool(String tip) {
			tool(palette(), tip).notifyListeners(SWT.Selection, new Event());
		}

		static ToolItem tool(Control control, String tip) {
			ToolItem found = null;
			for (ToolItem item : control instanceof ToolBar ? ((ToolBar) control).getItems() : new ToolItem[0]) {
				found = found == null && tip.equals(item.getToolTipText()) ? item : found;
			}
			for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
				found = found == null ? tool(child, tip) : found;
			}
			return found;
		}

		/** @return the layout editor's Actions palette */
		static PaletteEditor palette() {
			return palette(Application.getWorkbench().getActiveWorkbenchWindow().getShell());
		}

		private static PaletteEditor palette(Control control) {
			PaletteEditor found = control instanceof PaletteEditor && control.isVisible() ? (PaletteEditor) control : null;
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					found = found == null ? palette(child) : found;
				}
			}
			return found;
		}

		/** @return the first text field under the control */
		static PText text(Control control) {
			PText found = control instanceof PText ? (PText) control : null;
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					found = found == null ? text(child) : found;
				}
			}
			return found;
		}

		/** @return the texts of the screens palette's rows (the tree items under the control) */
		static List<String> palette(Control control, List<String> texts) {
			if (control instanceof Tree) {
				for (TreeItem item : ((Tree) control).getItems()) {
					texts.add(item.getText());
				}
			} else if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					palette(child, texts);
				}
			}
			return texts;
		}

		/** Runs the operation on the layout editor's command stack, its name parameter (when it has one) the name */
		static void run(Operation operation, String name) {
			List<OperationParameter> parameters = operation.getParametersToShow();
			if (name != null) {
				parameters.get(0).setValue(name);
			}
			((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getCurrentEditDomain().getCommandStack()
					.execute(new FilledOperationCommand(operation, parameters));
		}

		/** Opens the project file from the recent list, as its user does, and answers the canvas the editor shows */
		static String open(File file) throws Exception {
			IAction open = WorkbenchHost.onDisplay(() -> {
				Application.actionContributionManager.addRecentFile(file.getPath(), null);
				return recent().get(0);
			});
			WorkbenchHost.later(open::run);
			// the open has ended when it hands the project to the autosave job
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null
					&& AutosaveJob.getInstance().getProject() == EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
			return WorkbenchHost.onDisplay(() -> {
				LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
				Object part = editor.getGraphicalViewer().getEditPartRegistry().get(EditorManager.getCurrentCanvas());
				return "canvas: " + EditorManager.getCurrentCanvas().getName() + " " + (part == null ? null : part.getClass().getSimpleName());
			});
		}

		/** Types the text on the keyboard, a key each tenth of a second, from a second on */
		static void type(String text, int at) {
			type(text, at, at == 0 ? 1000 : 100);
		}

		/**
		 * Answers the file dialog with the text pasted whole, then Enter: into its name field, or its location field opened
		 * with Ctrl+L, as an open dialog's typed keys go to its search field (typed key by key, the field's completion can
		 * add to a name while the next key is typed)
		 */
		static void paste(String text, boolean location) {
			new Clipboard(Display.getCurrent()).setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			if (location) {
				Display.getCurrent().timerExec(1500, () -> ctrl('l'));
			}
			Display.getCurrent().timerExec(2500, () -> ctrl('v'));
			type("\r", 0, 4000);
		}

		/** Presses the key with Ctrl held, as its user does */
		static void ctrl(char character) {
			Event key = new Event();
			key.type = SWT.KeyDown;
			key.keyCode = SWT.CTRL;
			Display.getCurrent().post(key);
			key.keyCode = 0;
			key.character = character;
			Display.getCurrent().post(key);
			key.type = SWT.KeyUp;
			Display.getCurrent().post(key);
			key.keyCode = SWT.CTRL;
			key.character = 0;
			Display.getCurrent().post(key);
		}

		/** Types the text on the keyboard from the delay on */
		static void type(String text, int at, int delay) {
			Display.getCurrent().timerExec(delay, () -> {
				Event key = new Event();
				key.type = SWT.KeyDown;
				key.character = text.charAt(at);
				key.keyCode = key.character == '\r' ? SWT.CR : 0;
				Display.getCurrent().post(key);
				key.type = SWT.KeyUp;
				Display.getCurrent().post(key);
				if (at + 1 < text.length()) {
					type(text, at + 1);
				}
			});
		}

		/** @return the screens of the project file, read by the project model */
		static List<String> readBack(File file) throws Exception {
			if (file == null) {
				List<String> names = new ArrayList<String>();
				EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreens().forEach(screen -> names.add(screen.getName()));
				names.sort(null);
				return names;
			}
			List<String> names = new ArrayList<String>();
			for (ScreenAction screen : read(file).getScreens()) {
				names.add(screen.getName());
			}
			names.sort(null);
			return names;
		}

		/** @return the project file as the project model reads it */
		static EVCProjectModel read(File file) throws Exception {
			File unpacked = new File(file.getPath() + ".read");
			FileUtils.unZip(file.getPath(), unpacked.getPath());
			EVCProjectModel project = new EVCProjectModel("read", unpacked.getPath(), EVCProjectManagerModel.getEvcProjectManagerModel());
			project.openProject();
			return project;
		}

		/** @return the File menu's action of the type */
		static IAction file(Class<? extends IAction> type) {
			for (IContributionItem item : Application.actionContributionManager.getFileMenu().getItems()) {
				if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction())) {
					return ((ActionContributionItem) item).getAction();
				}
			}
			return null;
		}

		/** @return the actions of the File menu's recent projects */
		static List<IAction> recent() {
			List<IAction> actions = new ArrayList<IAction>();
			for (IContributionItem item : Application.actionContributionManager.getRecentFilesMenu().getItems()) {
				if (item instanceof ActionContributionItem) {
					actions.add(((ActionContributionItem) item).getAction());
				}
			}
			return actions;
		}
	}
}
