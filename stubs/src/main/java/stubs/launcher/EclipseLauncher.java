package stubs.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;

/**
 * Stand-in for the Eclipse launcher (the native program and its Java part), which starts an installed
 * product from its plugins folder and its configuration/config.ini. This starts the served OSGi framework
 * (Equinox) the same way from the class path, then runs the application and ends the JVM with its exit code.
 * <p>
 * Every jar of the class path whose manifest names a Bundle-SymbolicName is installed as a bundle
 * ({@code osgi.bundles}, by reference), with the start levels of an Eclipse product: declarative services,
 * equinox.common and equinox.event at 2, core.runtime at 4, the others at the default level 4, started
 * when first used. Each class folder whose manifest names a bundle is the program's bundle: it is
 * installed too, and gets on its class path (through the development class path {@code osgi.dev}) the
 * class path's other class folders and the jars that are no bundle, the program's libraries. The
 * framework's own jar is the system bundle.
 * <p>
 * The arguments are the Eclipse launcher's ({@code -application ID -clean -clearPersistedState
 * -consoleLog ...}). The "osgi.*" system properties are kept; where they don't name them, the install
 * area is the working directory, the instance area the folder "workspace" in the user's home and the
 * configuration area a new temporary folder, deleted when the application has ended.
 */
public final class EclipseLauncher {

	private static final String MANIFEST = "META-INF/MANIFEST.MF";

	private static final String FRAMEWORK = "org.eclipse.osgi";

	/**
	 * Start levels of the bundles an Eclipse product starts itself
	 */
	private static final Map<String, String> START_LEVELS = new HashMap<String, String>();

	static {
		START_LEVELS.put("org.apache.felix.scr", "@2:start");
		START_LEVELS.put("org.eclipse.equinox.common", "@2:start");
		START_LEVELS.put("org.eclipse.equinox.event", "@2:start");
		START_LEVELS.put("org.eclipse.core.runtime", "@4:start");
	}

	/**
	 * The configuration area made for this run, deleted when the application has ended; null when a system
	 * property names one
	 */
	private static Path temporaryConfigurationArea;

	private EclipseLauncher() {
	}

	/**
	 * Configures the framework from the class path (see the class comment) for {@link EclipseStarter}
	 * @return the program's bundles by symbolic name
	 */
	private static Map<String, File> configure() throws Exception {
		Map<String, File> programBundles = new LinkedHashMap<String, File>();
		List<String> bundles = new ArrayList<String>();
		List<File> folders = new ArrayList<File>();
		List<File> libraries = new ArrayList<File>();
		for (File entry : classPath()) {
			String symbolicName = symbolicName(entry);
			if (entry.isDirectory()) {
				folders.add(entry);
			}
			if (symbolicName == null) {
				if (!entry.isDirectory()) {
					libraries.add(entry);
				}
			} else if (!symbolicName.equals(FRAMEWORK)) {
				String startLevel = START_LEVELS.get(symbolicName);
				bundles.add("reference:" + entry.toURI() + (startLevel == null ? "" : startLevel));
				if (entry.isDirectory()) {
					programBundles.put(symbolicName, entry);
				}
			}
		}

		Map<String, String> properties = new HashMap<String, String>();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("osgi.")) {
				properties.put(name, System.getProperty(name));
			}
		}
		properties.putIfAbsent("osgi.install.area", new File("").getAbsoluteFile().toURI().toString());
		properties.putIfAbsent("osgi.instance.area",
				new File(System.getProperty("user.home"), "workspace").toURI().toString());
		temporaryConfigurationArea = null;
		if (!properties.containsKey("osgi.configuration.area")) {
			temporaryConfigurationArea = Files.createTempDirectory("osgi-configuration");
			properties.put("osgi.configuration.area", temporaryConfigurationArea.toUri().toString());
		}
		properties.put("osgi.bundles", String.join(",", bundles));
		properties.put("osgi.bundles.defaultStartLevel", "4");

		Properties developmentClassPath = new Properties();
		for (Map.Entry<String, File> bundle : programBundles.entrySet()) {
			List<String> entries = new ArrayList<String>();
			for (File folder : folders) {
				if (!folder.equals(bundle.getValue())) {
					entries.add(folder.getAbsolutePath());
				}
			}
			for (File library : libraries) {
				entries.add(library.getAbsolutePath());
			}
			developmentClassPath.setProperty(bundle.getKey(), String.join(",", entries));
		}
		File devProperties = new File(new URL(properties.get("osgi.configuration.area")).toURI());
		devProperties.mkdirs();
		devProperties = new File(devProperties, "dev.properties");
		try (OutputStream out = Files.newOutputStream(devProperties.toPath())) {
			developmentClassPath.store(out, "the program's libraries, on the class path of its bundles");
		}
		properties.put("osgi.dev", devProperties.toURI().toString());

		EclipseStarter.setInitialProperties(properties);
		return programBundles;
	}

	/**
	 * Starts the framework as {@link #main} does and answers the program's bundle, whose class loader sees the
	 * program's classes and libraries as the running program does; {@link EclipseStarter#shutdown()} stops it
	 * @param args the Eclipse launcher's arguments
	 * @return the first class folder whose manifest names a bundle
	 */
	public static Bundle startProgramBundle(String... args) throws Exception {
		String programBundle = configure().keySet().iterator().next();
		for (Bundle bundle : EclipseStarter.startup(args, null).getBundles()) {
			if (bundle.getSymbolicName().equals(programBundle)) {
				return bundle;
			}
		}
		throw new IllegalStateException("Bundle " + programBundle + " is not installed");
	}

	/**
	 * Runs the application, or with {@code -main CLASS} the main method of that class of the program's bundle
	 * (the control demos), and ends the JVM with the exit code
	 */
	public static void main(String[] args) throws Exception {
		List<String> arguments = new ArrayList<String>(Arrays.asList(args));
		int mainAt = arguments.indexOf("-main");
		String mainClass = mainAt < 0 ? null : arguments.remove(mainAt + 1);
		arguments.remove("-main");
		int exitCode;
		try {
			if (mainClass == null) {
				configure();
				Object result = EclipseStarter.run(arguments.toArray(new String[0]), null);
				exitCode = result instanceof Integer ? (Integer) result
						: Integer.parseInt(System.getProperty("eclipse.exitcode", "0"));
			} else {
				startProgramBundle(arguments.toArray(new String[0])).loadClass(mainClass).getMethod("main", String[].class)
						.invoke(null, (Object) new String[0]);
				EclipseStarter.shutdown();
				exitCode = 0;
			}
		} finally {
			if (temporaryConfigurationArea != null) {
				try (Stream<Path> files = Files.walk(temporaryConfigurationArea)) {
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
		System.exit(exitCode);
	}

	/**
	 * @return the entries of the class path this class was loaded from, each once, as absolute plain paths
	 */
	private static List<File> classPath() throws URISyntaxException {
		List<File> entries = new ArrayList<File>();
		ClassLoader loader = EclipseLauncher.class.getClassLoader();
		if (loader instanceof URLClassLoader) {
			for (URL url : ((URLClassLoader) loader).getURLs()) {
				entries.add(new File(url.toURI()));
			}
		} else {
			for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
				File entry = new File(path).toPath().toAbsolutePath().normalize().toFile();
				if (!entries.contains(entry)) {
					entries.add(entry);
				}
			}
		}
		return entries;
	}

	/**
	 * @return the Bundle-SymbolicName of a class path entry's manifest, or null when it names none
	 */
	private static String symbolicName(File entry) throws IOException {
		Manifest manifest = null;
		if (entry.isDirectory()) {
			File file = new File(entry, MANIFEST);
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					manifest = new Manifest(in);
				}
			}
		} else if (entry.isFile()) {
			try (JarFile jar = new JarFile(entry)) {
				manifest = jar.getManifest();
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		return name == null ? null : name.split(";")[0].trim();
	}
}
