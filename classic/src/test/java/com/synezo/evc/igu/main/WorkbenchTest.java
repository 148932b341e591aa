package com.synezo.evc.igu.main;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInfo;

import com.synezo.pcontrols.ProgramHost;

/**
 * A test class whose checks run in the classic workbench ({@link WorkbenchHost}), started once for the class in
 * the program's host ({@link ProgramHost}); the test's nested class InHost runs there and answers plain values
 */
public abstract class WorkbenchTest {

	protected static ProgramHost host;

	@BeforeAll
	static void startWorkbench(TestInfo test) throws Throwable {
		File area = new File(System.getProperty("basedir", ".."), "target/host/" + test.getTestClass().get().getSimpleName());
		if (area.isDirectory()) {
			try (Stream<Path> files = Files.walk(area.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		host = ProgramHost.start(test.getTestClass().get());
		if (test.getTestClass().get().getDeclaredClasses().length > 0) {
			try {
				host.call("beforeStart");
			} catch (NoSuchMethodException e) {
				// the test class has nothing to set up before the workbench starts
			}
		}
		host.call(WorkbenchHost.class.getName(), "start");
	}

	@AfterAll
	static void stopWorkbench() throws Throwable {
		try {
			host.call(WorkbenchHost.class.getName(), "stop");
		} finally {
			host.stop();
		}
	}
}
