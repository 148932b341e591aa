/*
 * Starts the workbench once for the class through WorkbenchTest, then has the host run
 * InHost.window on the display thread. The two strings it answers are compared with the expected
 * visibility and perspective id.
 */
package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The workbench, run behind the licence check, opens its main window with the program's perspective. */
class WorkbenchStartTest extends WorkbenchTest {

	@Test
	void theMainWindowShowsWithItsPerspective() throws Throwable {
		assertEquals(List.of("visible: true", "com.synezo.evc.igu.main.perspective"), host.call("window"));
	}

	static class InHost {

		static List<String> window() throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				// Only the first window and its first page are read, so this relies on the
				// workbench having opened a window with a page.
				IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				return List.of("visible: " + window.getShell().isVisible(), window.getPages()[0].getPerspective().getId());
			});
		}
	}
}
