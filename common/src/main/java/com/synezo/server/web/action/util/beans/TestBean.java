/*
 * Carries the test tool type and two script texts of an MTest for JAXB and serialization; the
 * model constructor copies them, and the setters let callers fill an empty bean.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.prototype.MTest;
import com.synezo.server.model.prototype.TestToolType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB map the three private fields directly, so each appears as an element
 * named after its field, whatever the getters are called.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD)

public class TestBean extends BaseBean {

    /** Serial UID */
    private static final long serialVersionUID = 7989022821514569101L;

	/**
	 * The tool of this test
	 */
	@XmlElement private TestToolType tool;


	/**
	 * Script of the application
	 */
	@XmlElement private String script;


	/**
	 * Second script of the application
	 */
	@XmlElement private String script2;


	/**
	 * Empty constructor
	 */
	public TestBean(){


	}


	/**
	 * Initializes the test bean
	 * @param testPublication source test publication
	 */
	public TestBean(MTest testPublication){

		// A null source is allowed and yields a bean whose tool, script and script2 all stay null,
		// the same as with the empty constructor.
		if (testPublication != null) {

			this.tool    = testPublication.getType();
			this.script  = testPublication.getScript();
			this.script2 = testPublication.getScript2();

		}

	}


	/**************************************************************************/
	/* Getters and setters                                                    */
	/**************************************************************************/

	public void setTool(TestToolType tool) {
		this.tool = tool;
	}


	public TestToolType getTool() {
		return tool;
	}


	public void setScript(String script) {
		this.script = script;
	}


	public String getScript() {
		return script;
	}


	public void setScript2(String script2) {
		this.script2 = script2;
	}


	public String getScript2() {
		return script2;
	}


}
