package com.synezo.pcontrols;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInfo;

/**
 * A test class whose checks run inside the program's host ({@link ProgramHost}), started once for the class
 */
public abstract class HostedTest {

	protected static ProgramHost host;

	@BeforeAll
	static void startHost(TestInfo test) throws Exception {
		host = ProgramHost.start(test.getTestClass().get());
	}

	@AfterAll
	static void stopHost() throws Exception {
		host.stop();
	}
}
