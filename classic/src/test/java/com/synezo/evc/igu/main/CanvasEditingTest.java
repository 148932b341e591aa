package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.synezo.evc.igu.gef.editDomain.TeamworkEditDomain;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.LayoutEditorInput;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.lookAndFeel.LnFCanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.teamwork.TeamworkManager;

/**
 * The classic layout editor (canvas editing and widgets), run behind the licence check. No part holds the empty
 * project the new-project action copies (templates/project_Empty), so the project is made in memory with the model
 * calls the classic editor makes for a screen (a template, a screen on it in the root folder), and the editor is
 * opened on it as the open action's openers do (the editor's input, its command stack, the first screen's canvas).
 */
class CanvasEditingTest extends WorkbenchTest {

	@Test
	void theLayoutEditorShowsTheScreenOnItsCanvas() throws Throwable {
		assertEquals(List.of("canvas: Home", "canvas part: Home", "editor: com.synezo.evc.igu.main.editor.LayoutEditor"),
				host.call("openScreen"));
	}

	static class InHost {

		static List<String> openScreen() throws Exception {
			// the welcome window the start opens is closed as its user closes it, and the tutorial is off
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			WorkbenchHost.onDisplay(() -> {
				Shell main = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
				for (Shell shell : Display.getCurrent().getShells()) {
					if (shell != main && shell.isVisible()) {
						shell.close();
					}
				}
				return null;
			});
			return WorkbenchHost.onDisplay(() -> {
				EVCProjectManagerModel manager = EVCProjectManagerModel.getEvcProjectManagerModel();
				File folder = new File(manager.getWorkspace() + "shop");
				folder.mkdirs();
				ScenarioProjectModel project = new ScenarioProjectModel("Shop", folder.getPath(), manager);
				project.initManagers();
				project.setTeamworkManager(new TeamworkManager(project));
				project.setActivityScenarios(new com.synezo.evc.igu.activityscenarios.ActivityScenariosManager(project));
				RootFolder root = new RootFolder(project);
				project.getFolderManager().setRootFolder(root);
				String uuid = ModelElement.generateUuid();
				TemplateAction main = new TemplateAction("Main", project);
				main.setUuid(uuid);
				project.getTemplateStore().addTemplate(main);
				project.setDefaultTemplate(main);
				Template template = new Template("Main", project);
				template.setUuid(uuid);
				template.setLookNFeel(new LnFCanvas());
				template.getItemGroup().setLookNFeel(new LnFCanvas());
				project.addTemplate(template);
				Screen home = new Screen("Home", template, project);
				home.setLookNFeel(new LnFCanvas());
				home.getItemGroup().setLookNFeel(new LnFCanvas());
				project.addScreen(home);
				root.addChildToFolder(new CanvasFolder(home, root));
				manager.addItem(project);
				project.setOpened(true);

				IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
				Application.commandStack = new TeamworkEditDomain(project).getStack();
				LayoutEditor editor = (LayoutEditor) page.openEditor(new LayoutEditorInput(project), LayoutEditor.editorId,
						false);
				page.activate(editor);
				EditorManager.openCanvas(home);

				EditPart part = (EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(home);
				return List.of("canvas: " + EditorManager.getCurrentCanvas().getName(),
						"canvas part: " + (part == null ? null : ((Screen) part.getModel()).getName()),
						"editor: " + EditorManager.getEditor(EditorType.USER_INTERFACE).getClass().getName());
			});
		}
	}
}
