/*
 * Starts one Equinox framework for the whole class with its install area on a temp eclipse folder,
 * starts the runtime activator on it, and runs the p2 touchpoint actions against files placed
 * under that folder. Each test starts from an empty installation, writes its files with file,
 * builds the action parameters with upgrade, and checks the files after execute and, where tested,
 * undo. The framework, activator and paths are shared static state, set once in startPlatform and
 * torn down in stopPlatform; two tests also swap java.io.tmpdir and restore it in finally.
 */
package com.synezo.prototyper.p2.touchpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.internal.runtime.PlatformActivator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.MetadataFactory;
import org.eclipse.equinox.p2.metadata.MetadataFactory.InstallableUnitDescription;
import org.eclipse.equinox.p2.metadata.Version;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * The p2 actions run as in an installed program: Equinox is started with its install area
 * (osgi.install.area) on a temp folder and the runtime's activator is started on it, so
 * Platform.getInstallLocation() names that folder. UpdateWinRegistry is not run: it writes the
 * Windows registry and does nothing elsewhere.
 */
class TouchpointActionsTest {

	/**
	 * Temp root holding the installation and the framework storage; deleted after all tests.
	 */
	private static Path root;
	/** the installation: its eclipse folder is the install area, runtime/ sits beside it */
	private static Path installation;
	/**
	 * The install area as a File, created again before each test.
	 */
	private static File eclipse;
	private static Framework framework;
	/**
	 * Made when the class loads, started only after the framework and stopped before it.
	 */
	private static PlatformActivator activator = new PlatformActivator();

	@BeforeAll
	static void startPlatform() throws Exception {
		// Made by hand because it must exist before the framework starts in static setup and last
		// for the whole class.
		root = Files.createTempDirectory("touchpoints");
		installation = root.resolve("installation");
		eclipse = installation.resolve("eclipse").toFile();
		eclipse.mkdirs();
		Map<String, String> config = new HashMap<>();
		// The install area is given as a file URI.
		config.put("osgi.install.area", eclipse.toURI().toString());
		// Framework storage under root, so it is removed with the rest.
		config.put("org.osgi.framework.storage", root.resolve("osgi-storage").toString());
		framework = new EquinoxFactory().newFramework(config);
		framework.start();
		// Needs the started framework's bundle context.
		activator.start(framework.getBundleContext());
	}

	@AfterAll
	static void stopPlatform() throws Exception {
		activator.stop(framework.getBundleContext());
		framework.stop();
		// Waits up to ten seconds for the framework to stop before root is deleted.
		framework.waitForStop(10000);
		FileUtils.deleteQuietly(root.toFile());
	}

	@BeforeEach
	void emptyInstallation() throws IOException {
		// Removes the installation with runtime, backups and any old workspace, then recreates
		// eclipse so file writes into an existing install area.
		FileUtils.deleteDirectory(installation.toFile());
		eclipse.mkdirs();
	}

	/**
	 * Every unit has the same id; only the version differs.
	 */
	private static IInstallableUnit unit(String version) {
		InstallableUnitDescription description = new InstallableUnitDescription();
		description.setId("com.synezo.prototyper");
		description.setVersion(Version.create(version));
		return MetadataFactory.createInstallableUnit(description);
	}

	/**
	 * A null side leaves that side of the operand null: upgrade("9.0.0", null) has no target unit.
	 */
	private static Map<String, Object> upgrade(String from, String to) {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("operand", new InstallableUnitOperand(from == null ? null : unit(from), to == null ? null : unit(to)));
		return parameters;
	}

	/**
	 * Writes the content under the install area, creating any parent folders in the relative path.
	 */
	private static File file(String relativePath, String content) throws IOException {
		File f = new File(eclipse, relativePath);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), content);
		return f;
	}

	private static String read(File f) throws IOException {
		return Files.readString(f.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	void removeJVMFilesDeletesOnlyCrashLogsOfTheInstallRoot() throws IOException {
		// Both hs_err_pid*.log names go, the negative pid included; the .txt one stays.
		File crash = file("hs_err_pid1234.log", "crash");
		File negativePid = file("hs_err_pid-7.log", "crash");
		File other = file("hs_err_pid12.txt", "kept");

		IStatus status = new RemoveJVMFiles().execute(upgrade("9.0.0", "10.0.0"));

		assertTrue(status.isOK());
		assertFalse(crash.exists());
		assertFalse(negativePid.exists());
		assertTrue(other.exists());
	}

	@Test
	void actionsDoNothingWithoutATargetUnit() throws IOException {
		File crash = file("hs_err_pid1234.log", "crash");

		// With no target unit, or no operand at all, the action still reports OK and deletes
		// nothing.
		assertTrue(new RemoveJVMFiles().execute(upgrade("9.0.0", null)).isOK());
		assertTrue(new RemoveJVMFiles().execute(new HashMap<>()).isOK());

		assertTrue(crash.exists());
	}

	@Test
	void updateJFXPointsTheModulePathAtTheInstalledVersionAndBackOnUndo() throws IOException {
		// Folders for both versions exist; the cfg points at 10.0.0 with forward slashes.
		new File(eclipse, "javafx/10.1.0").mkdirs();
		new File(eclipse, "javafx/10.0.0").mkdirs();
		File cfg = file("Synezo.cfg", "app.mainjar=x.jar\njava-options=--module-path=$APPDIR/javafx/10.0.0/lib/\njava-options=-Xmx1g\n");
		String sep = File.separator;

		UpdateJFX action = new UpdateJFX();
		assertTrue(action.execute(upgrade("10.0.0", "10.1.0")).isOK());
		// The path is rebuilt with File.separator, so on Windows it ends
		// $APPDIR\javafx\10.1.0\lib\; the other lines are left as they were.
		assertEquals("app.mainjar=x.jar\njava-options=--module-path=$APPDIR" + sep + "javafx" + sep + "10.1.0" + sep + "lib" + sep
				+ "\njava-options=-Xmx1g\n", read(cfg));

		assertTrue(action.undo(upgrade("10.0.0", "10.1.0")).isOK());
		// undo points the path back at the from version.
		assertTrue(read(cfg).contains("--module-path=$APPDIR" + sep + "javafx" + sep + "10.0.0" + sep + "lib" + sep + "\n"));
	}

	@Test
	void updateJFXLeavesTheCfgWhenTheVersionHasNoJavafxFolder() throws IOException {
		String content = "java-options=--module-path=$APPDIR/javafx/10.0.0/lib/\n";
		File cfg = file("Synezo.cfg", content);

		// No javafx/10.2.0 folder exists, so the cfg stays byte for byte.
		assertTrue(new UpdateJFX().execute(upgrade("10.0.0", "10.2.0")).isOK());

		assertEquals(content, read(cfg));
	}

	@Test
	void updateCFGWorkspaceMovesTheWorkspaceOnlyWhenUpgradingFromBefore10() throws IOException {
		Path oldWorkspace = Files.createDirectories(installation.resolve("old-workspace"));
		String oldLine = "arguments=-workspacePath=" + oldWorkspace;
		File cfg = file("Synezo.cfg", "app.name=Synezo\n" + oldLine + "\n");
		String newLine = "arguments=-workspacePath=@user.appDataDir" + File.separator + "Synezo" + File.separator + "Default";

		UpdateCFGWorkspace action = new UpdateCFGWorkspace();
		// From 10.0.0, not below 10, so the line is kept.
		assertTrue(action.execute(upgrade("10.0.0", "10.1.0")).isOK());
		assertEquals("app.name=Synezo\n" + oldLine + "\n", read(cfg));

		// From 9.5.2, below 10, so the line is replaced.
		assertTrue(action.execute(upgrade("9.5.2", "10.1.0")).isOK());
		assertEquals("app.name=Synezo\n" + newLine + "\n", read(cfg));

		// undo puts the old workspace line back.
		assertTrue(action.undo(upgrade("9.5.2", "10.1.0")).isOK());
		assertEquals("app.name=Synezo\n" + oldLine + "\n", read(cfg));
	}

	@Test
	void updateDataCopiesMissingRuntimeLibrariesAndDropsTheStagingFolder() throws IOException {
		// updatesdata is a staging folder in the install area; runtime/bin sits beside eclipse.
		file("updatesdata/msvcp140_1.dll", "new 1");
		file("updatesdata/msvcp140_2.dll", "new 2");
		File runtimeBin = installation.resolve("runtime").resolve("bin").toFile();
		runtimeBin.mkdirs();
		Files.writeString(new File(runtimeBin, "msvcp140_2.dll").toPath(), "installed 2");

		assertTrue(new UpdateData().execute(upgrade("9.0.0", "10.0.0")).isOK());

		assertEquals("new 1", read(new File(runtimeBin, "msvcp140_1.dll")));
		// A library already in runtime/bin is not overwritten.
		assertEquals("installed 2", read(new File(runtimeBin, "msvcp140_2.dll")));
		assertFalse(new File(eclipse, "updatesdata").exists());
	}

	@Test
	void updateBundleInfoKeepsTheNewestJarOfEachPluginAndUndoRestoresTheOlder() throws IOException {
		// java.io.tmpdir is pointed inside the installation so whatever the action puts there is
		// removed by the next emptyInstallation; it is a JVM-wide property, hence the restore in
		// finally.
		String previousTmp = System.getProperty("java.io.tmpdir");
		File backups = Files.createDirectories(installation.resolve("backups")).toFile();
		System.setProperty("java.io.tmpdir", backups.getAbsolutePath());
		try {
			// a is listed at 1.0.0 and 1.2.0, b only at 2.0.0.
			file("configuration/org.eclipse.equinox.simpleconfigurator/bundles.info",
					"#encoding=UTF-8\n"
					+ "com.synezo.a,1.0.0,plugins/com.synezo.a_1.0.0.jar,4,false\n"
					+ "com.synezo.a,1.2.0,plugins/com.synezo.a_1.2.0.jar,4,false\n"
					+ "com.synezo.b,2.0.0,plugins/com.synezo.b_2.0.0.jar,4,false\n");
			File a10 = file("plugins/com.synezo.a_1.0.0.jar", "a 1.0");
			File a12 = file("plugins/com.synezo.a_1.2.0.jar", "a 1.2");
			File b20 = file("plugins/com.synezo.b_2.0.0.jar", "b 2.0");
			File b19 = file("plugins/com.synezo.b_1.9.0.jar", "b 1.9");
			File b21 = file("plugins/com.synezo.b_2.1.0.jar", "b 2.1");
			File unlisted = file("plugins/com.synezo.c_1.0.0.jar", "c");
			File folder = new File(eclipse, "plugins/com.synezo.d_1.0.0");
			folder.mkdirs();

			UpdateBundleInfo action = new UpdateBundleInfo();
			assertTrue(action.execute(upgrade("1.0.0", "2.0.0")).isOK());

			// a keeps its newest listed jar; b keeps 2.1.0 though only 2.0.0 is listed; unlisted c
			// goes; the folder d stays.
			assertEquals(List.of("com.synezo.a_1.2.0.jar", "com.synezo.b_2.1.0.jar", "com.synezo.d_1.0.0"), list("plugins"));
			assertTrue(a12.exists() && b21.exists() && folder.exists());
			assertFalse(a10.exists() || b19.exists() || b20.exists() || unlisted.exists());

			// Undo restores the removed jars, then cleans up preferring the lower versions.
			assertTrue(action.undo(upgrade("1.0.0", "2.0.0")).isOK());
			assertEquals("a 1.0", read(a10));
			assertFalse(a12.exists());
			assertEquals("b 1.9", read(b19));
		} finally {
			System.setProperty("java.io.tmpdir", previousTmp);
		}
	}

	@Test
	void updateBundleInfoKeepsAListedJarWhoseBundleNameHoldsAnUnderscore() throws IOException {
		String previousTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", Files.createDirectories(installation.resolve("backups")).toString());
		try {
			// Two bundles whose names share a prefix; the second holds the underscore of x86_64.
			file("configuration/org.eclipse.equinox.simpleconfigurator/bundles.info",
					"org.eclipse.swt,3.124.0,plugins/org.eclipse.swt_3.124.0.jar,4,false\n"
					+ "org.eclipse.swt.gtk.linux.x86_64,3.124.0,plugins/org.eclipse.swt.gtk.linux.x86_64_3.124.0.jar,4,false\n");
			file("plugins/org.eclipse.swt_3.124.0.jar", "swt");
			file("plugins/org.eclipse.swt.gtk.linux.x86_64_3.124.0.jar", "swt gtk");

			assertTrue(new UpdateBundleInfo().execute(upgrade("1.0.0", "2.0.0")).isOK());

			// the jar name is split before the version, not at the underscore of x86_64
			assertEquals(List.of("org.eclipse.swt.gtk.linux.x86_64_3.124.0.jar", "org.eclipse.swt_3.124.0.jar"), list("plugins"));
		} finally {
			System.setProperty("java.io.tmpdir", previousTmp);
		}
	}

	/**
	 * Sorted names of the folder's direct entries, files and folders alike; Files.list holds a
	 * directory handle, hence try-with-resources.
	 */
	private static List<String> list(String folder) throws IOException {
		try (var files = Files.list(new File(eclipse, folder).toPath())) {
			return files.map(p -> p.getFileName().toString()).sorted().toList();
		}
	}
}
