/*
 * Holds three script strings for a test page's head, body top and body bottom; the no-argument
 * constructor starts each as empty, the other takes them as given, and setters replace any one.
 */
package com.synezo.generator.application.bare;

public final class TestScript {

	/**
	 * Transient, so Java serialization skips all three fields.
	 */
	private transient String testHead;
	private transient String testBodyTop;
	private transient String testBodyBottom;

	public TestScript() {
		testBodyBottom = "";
		testBodyTop = "";
		testHead = "";
	}

	public TestScript(String head, String topScript, String bottomScript) {
		testHead = head;
		testBodyTop = topScript;
		testBodyBottom = bottomScript;
	}

	public String getTestHead() {
		return testHead;
	}

	public void setTestHead(String testHead) {
		this.testHead = testHead;
	}

	public String getTestBodyTop() {
		return testBodyTop;
	}

	public void setTestBodyTop(String testScript) {
		this.testBodyTop = testScript;
	}

	public String getTestBodyBottom() {
		return testBodyBottom;
	}

	public void setTestBodyBottom(String testBottomScript) {
		this.testBodyBottom = testBottomScript;
	}

}
