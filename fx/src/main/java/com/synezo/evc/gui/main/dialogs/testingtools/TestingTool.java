/*
 * Maps each testing tool offered in the dialog's picker to its server-side TestToolType;
 * declaration order is display order, and reverse lookup scans values() linearly.
 */
package com.synezo.evc.gui.main.dialogs.testingtools;

import com.synezo.server.model.prototype.TestToolType;

/**
 * The order is as it should be displayed.
 */
public enum TestingTool {
	MAZE(TestToolType.MAZE),
	USER_TESTING(TestToolType.USERTESTING),
	USER_ZOOM(TestToolType.USERZOOM),
	USEBERRY(TestToolType.USEBERRY),
	HOTJAR(TestToolType.HOTJAR),
	CRAZY_EGG(TestToolType.CRAZY_EGG),
	LOOP11(TestToolType.LOOP11);

	private TestToolType usernoteTestTool;

	TestingTool(TestToolType tool) {
		usernoteTestTool = tool;
	}

	public TestToolType getUsernoteTestTool() {
		return usernoteTestTool;
	}

	/**
	 * Returns null when no constant wraps the given type, including a null argument, since
	 * equals(null) is false for every entry.
	 */
	public static TestingTool getTypeFromUsernoteType(TestToolType type) {
		for (TestingTool tool : TestingTool.values()) {
			if (tool.getUsernoteTestTool().equals(type)) {
				return tool;
			}
		}
		return null;
	}
}
