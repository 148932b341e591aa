package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import stubs.launcher.EclipseLauncher;

/**
 * The classic program started as its launcher starts it ends in its licence check: no licence validates, so
 * no workbench opens and the program ends with the licence host's failure as the platform reports it.
 */
class ApplicationStartTest {

	/**
	 * Exit code of the platform for an application that ended in an error
	 */
	private static final int APPLICATION_ERROR = 13;

	@Test
	void startWithoutLicenceEndsInTheLicenceCheck() throws Exception {
		File home = Files.createTempDirectory(Paths.get(System.getProperty("basedir", "."), "target"), "start-home").toFile().getAbsoluteFile();
		File console = new File(home, "console.log");
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-cp", classPath, EclipseLauncher.class.getName(),
				"-application", "com.synezo.evc.application", "-consoleLog")
				.directory(home).redirectErrorStream(true).redirectOutput(console).start();
		boolean ended = program.waitFor(3, TimeUnit.MINUTES);
		if (!ended) {
			program.destroyForcibly().waitFor();
		}
		String log = new String(Files.readAllBytes(console.toPath()), StandardCharsets.UTF_8);
		assertTrue(ended, "The program kept running:\n" + log);
		assertEquals(APPLICATION_ERROR, program.exitValue(), log);

		int entry = log.indexOf("!MESSAGE Application error");
		assertTrue(entry >= 0, log);
		int next = log.indexOf("!ENTRY", entry);
		String error = log.substring(entry, next < 0 ? log.length() : next);
		assertTrue(error.contains("at com.synezo.evc.igu.main.Application.start("), error);
		assertTrue(error.contains("at com.jp.protection.pub.HeadlessProtectionFactory.createLicenseHost("), error);
		assertTrue(error.contains("at com.jp.protection.pub.pro.TrialLicense."), error);
	}
}
