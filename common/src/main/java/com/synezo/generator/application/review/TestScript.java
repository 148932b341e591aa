package com.synezo.generator.application.review;

/**
 * Holds the test scripts to be included in a test prototype.
 */
public final class TestScript {

    // ------------------------------------------------------------------------
    // Attributes.
    // ------------------------------------------------------------------------

    private transient String testHead;

    /**
     * The four scripts are kept apart so each can be placed at its own spot: head, body top, body
     * bottom and page.
     */
    private transient String testBodyTop;

    private transient String testBodyBottom;

    private transient String testPage;

    // ------------------------------------------------------------------------
    // Constructors.
    // ------------------------------------------------------------------------
    /**
     * Default constructor, all scripts are empty.
     */
    public TestScript() {
        // Starts as empty strings rather than null, so an unset script adds nothing when written
        // out.
        this.testPage = "";
        this.testBodyBottom = "";
        this.testBodyTop = "";
        this.testHead = "";
    }

    /**
     * Specific constructor to set the different test scripts.
     *
     * @param testHead       Script for the head.
     * @param testBodyTop    Script for the top of the body.
     * @param testBodyBottom Script for the bottom of the body.
     * @param testPage       Script for the page.
     */
    public TestScript(final String testHead, final String testBodyTop, final String testBodyBottom, final String testPage) {
        // Stored as given. Unlike the default constructor, nulls are kept, and the setters behave
        // the same way.
        this.testHead = testHead;
        this.testBodyTop = testBodyTop;
        this.testBodyBottom = testBodyBottom;
        this.testPage = testPage;
    }
    // ------------------------------------------------------------------------
    // Getters and setters.
    // ------------------------------------------------------------------------

    /**
     * @return the testHead
     */
    public String getTestHead() {
        return this.testHead;
    }

    /**
     * @param testHead the testHead to set
     */
    public void setTestHead(final String testHead) {
        this.testHead = testHead;
    }

    /**
     * @return the testBodyTop
     */
    public String getTestBodyTop() {
        return this.testBodyTop;
    }

    /**
     * @param testBodyTop the testBodyTop to set
     */
    public void setTestBodyTop(final String testBodyTop) {
        this.testBodyTop = testBodyTop;
    }

    /**
     * @return the testBodyBottom
     */
    public String getTestBodyBottom() {
        return this.testBodyBottom;
    }

    /**
     * @param testBodyBottom the testBodyBottom to set
     */
    public void setTestBodyBottom(final String testBodyBottom) {
        this.testBodyBottom = testBodyBottom;
    }

    /**
     * @return the testPage
     */
    public String getTestPage() {
        return this.testPage;
    }

    /**
     * @param testPage the testPage to set
     */
    public void setTestPage(final String testPage) {
        this.testPage = testPage;
    }
}
