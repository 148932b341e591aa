package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.junit.jupiter.api.Test;

import com.synezo.evc.persistence.RecentFiles;

/** Project files (C1), run from the workbench's File menu. */
class ProjectFilesTest extends WorkbenchTest {

	/** The project file listed among the recent projects, moved away since */
	static final File GONE = new File(System.getProperty("basedir", ".."), "target/host/ProjectFilesTest/Gone.vp").getAbsoluteFile();

	@Test
	void aRecentProjectWhoseFileIsGoneIsAnsweredWithTheProgramsWarning() throws Throwable {
		assertEquals(List.of("1. Gone.vp", GONE.getPath() + " Project not found", "open: []", "recent: [1. Gone.vp]"),
				host.call("openGone"));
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
