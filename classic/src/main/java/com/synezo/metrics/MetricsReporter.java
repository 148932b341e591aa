/*
 * Collects machine, user and product details once and writes usage events as ordered key-value
 * maps to the metrics logger in GefUtilities. getInstance builds the single reporter, which reads
 * system properties, display data and a hashed license number, stores the installation id on disk
 * and logs a PC_INFO record that also starts the session clock. Later calls log plain events,
 * operation metrics and editor preferences, and CLOSED and CRASH events carry the time elapsed on
 * that clock. sendPendingMetrics reads a metrics file in the user directory, one JSON object per
 * line, and posts it through UsernoteClient at most once per reporter.
 */
package com.synezo.metrics;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.UserInterfaceContributor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.FloatingPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFolder;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricsFileProvider;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.xml.JiMWriter;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.eclipse.jface.preference.IPreferenceStore;
import org.jdom2.Document;
import org.jdom2.Element;

public class MetricsReporter {
	final String hostName;
	final String userName;
	final String installId;
	final String osName;
	final String osVersion;
	final String country;
	final String language;
	final String product;
	final String productVersion;
	final String javaVersion;
	final String cpuIsa;
	/**
	 * Screen resolution in dots per inch, kept as a string like the other fields so it is logged
	 * as text.
	 */
	final String dpi;
	final String displayCount;
	final String osArch;
	/**
	 * Single shared reporter, created lazily by getInstance.
	 */
	static MetricsReporter instance;
	
	/**
	 * Space-separated WIDTHxHEIGHT of each screen device in device order, e.g. two screens give
	 * "1920x1080 2560x1440".
	 */
	String screenResolutions;
	String license;
	
	/**
	 * Epoch milliseconds of the last PC_INFO record; CLOSED and CRASH durations are measured from
	 * here.
	 */
	public static long sessionStart;
	public static final String installFileName = "installation.xml";
	
	/**
	 * Set after the first sendPendingMetrics attempt that passes the preference check, whether or
	 * not posting succeeded.
	 */
	public boolean metricsSent;
	
	/**
	 * Keeps CRASH to one record until it is cleared with setCrashReported(false).
	 */
	private boolean crashReported = false;
	
	/**
	 * Gathers every value the PC_INFO record needs; failures in the license lookup and in saving
	 * the install id are swallowed, so construction still completes.
	 */
	private MetricsReporter() {
		hostName = getHostName3().toLowerCase();
		userName = System.getProperty("user.name").toLowerCase();
		installId = Application.instance.getInstallationId();
		license = "";
		try {
			// Stays empty when the license lookup throws; hashLicense itself also returns an empty
			// string on failure.
			license = hashLicense(Application.licenseManager.getLicense().getLicenseNumber());
		} catch (Exception  e) {}
		osName = System.getProperty("os.name");
		osVersion = System.getProperty("os.version");
		country = System.getProperty("user.country");
		language = System.getProperty("user.language");
		product = Application.edition.isFreeEdition() ? "Prototyper Free" : "Prototyper Pro"; 
		productVersion = EVCPlugin.getInstance().getBundle().getVersion().toString();
		javaVersion = System.getProperty("java.runtime.version");
		cpuIsa = System.getProperty("sun.cpu.isalist");
		osArch = System.getProperty("os.arch");
		dpi = "" + Toolkit.getDefaultToolkit().getScreenResolution();
		GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		displayCount = "" + screenDevices.length;
		screenResolutions = "";
		for(int i=0; i<screenDevices.length; i++) {
			GraphicsDevice screenDevice = screenDevices[i];
			if(i>0)
				screenResolutions += " ";
			screenResolutions += screenDevice.getDisplayMode().getWidth()+"x"+screenDevice.getDisplayMode().getHeight();
		}
		this.metricsSent = false;
		try {
			// Runs after installId is assigned, since that is the value written to disk.
			saveInstallId(installId);
		} catch (Exception e) {}
	}
	
	/**
	 * Writes a root element holding one installation element with the id, but only when the file
	 * is absent, so the first stored id is kept across later runs. Write errors propagate to the
	 * caller.
	 */
	private void saveInstallId(String installationName) throws IOException{
		File installFile = new File(EVCPlugin.getUserDirPath()+MetricsReporter.installFileName);
		if(installFile.exists())
			return;
		Element e0 = new Element("root");
		Element e = new Element("installation");
		e.setText(installationName);
		e0.addContent(e);
		Document doc = new Document(e0);
		new JiMWriter().writeFile(EVCPlugin.getUserDirPath()+MetricsReporter.installFileName, doc);
	}
	
	
	/**
	 * Derives a 128-bit PBKDF2-HMAC-SHA1 value from the license number with one iteration and a
	 * fixed salt, and returns it as 32 uppercase hex characters; any failure, including a null
	 * license, yields an empty string.
	 */
	public static String hashLicense(String license) {
		try {
	        PBEKeySpec spec;
	        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
	        byte[] salt = hexToBytes("0000000000000000");
	        spec = new PBEKeySpec(license.toCharArray(),salt,1,8*16);
	        SecretKey key = skf.generateSecret(spec);
	        byte[] res = key.getEncoded();
	        return toHex(res);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Turns each pair of hex digits into one byte, shifting the high digit four bits, e.g. "1F"
	 * gives (1<<4)+15 = 31; the input length must be even.
	 */
	private static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
	
	/**
	 * Formats each byte as two uppercase hex digits; negative bytes are shown unsigned, so -1
	 * becomes "FF".
	 */
	private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b: data)
            sb.append(String.format("%02X", b));
        return sb.toString();
    }
	
	
	/**
	 * Only the call that creates the reporter logs PC_INFO, which also starts the session clock.
	 */
	public static MetricsReporter getInstance() {
		if(instance!=null)
			return instance;
		instance = new MetricsReporter();
		instance.sendPcInfo();
		return instance;
	}
	
	/**
	 * Posts the stored metrics once per reporter, and only while the sendErrors preference is on.
	 */
	public void sendPendingMetrics() {
		boolean sendErrorPreference = EVCPlugin.getDefault().getPreferenceStore().getBoolean("sendErrors");
		// Returning here leaves metricsSent false, so a later call made after the preference is
		// turned on can still send.
		if (!sendErrorPreference || metricsSent) return;
		try {
			JsonArray array = new JsonArray();
			array = readMetricsFile();
			if(array.size()>0) {
				UsernoteClient.getInstance().postMetrics(array);
			}
		} catch(Exception e) {
			
		} finally {
			// Set in finally so that a failed post is not retried by a later call.
			metricsSent = true;
		}
	}
	
	/**
	 * Parses the metrics file in the user directory line by line, with each line read as one JSON
	 * object.
	 */
	private JsonArray readMetricsFile() {
		JsonArray metricsAvailable=new JsonArray();
		FileInputStream fstream = null;
		DataInputStream in = null;	
		BufferedReader br = null;
		try {
			fstream = new FileInputStream(EVCPlugin.getUserDirPath()+MetricsFileProvider.getMetricsFileProvider().getFileName()+".metrics");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null)  {
			  metricsAvailable.add((JsonObject) new JsonParser().parse(strLine));
			}
			return metricsAvailable;
		} catch(Exception e) {
			// Any failure, such as a missing file or a line that is not a JSON object, discards
			// the lines already read and yields an empty array, which sendPendingMetrics then
			// skips.
			return new JsonArray();
		}finally {
			// Closes the reader chain from outermost to innermost and ignores close errors.
			try {
				if(br != null)
					br.close();
				if(in != null)
					in.close();
				if(fstream != null)
					fstream.close();
			} catch(Exception e) {
			}
		}
		
	}
	
	public void sendPcInfo() {
		// A LinkedHashMap keeps the keys in insertion order, so the logged record lists them in
		// this fixed order.
		Map<String,Object> params = new LinkedHashMap<>();
		params.put("type", MetricEventType.PC_INFO.name());
		params.put("hostname", hostName);
		params.put("user", userName);
		params.put("install_id", installId);
		params.put("license", license);
		params.put("os", osName);
		params.put("os_version", osVersion);
		params.put("arch",  osArch);
		params.put("country",country);
		params.put("language", language);
		params.put("product", product);
		params.put("version", productVersion);
		params.put("java_version", javaVersion);
		params.put("cpu", cpuIsa);
		params.put("dpi", dpi);
		params.put("displays", displayCount);
		params.put("resolution", screenResolutions);
		// Resetting here restarts the use_time clock each time PC info is sent.
		sessionStart = new Date().getTime();
		GefUtilities.metricsLogger.info(params);
	}
	
	public void sendEvent(MetricEventType eventType) {
		// Events other than CLOSED and CRASH are logged with only their type.
		if(!(eventType.equals(MetricEventType.CLOSED) || eventType.equals(MetricEventType.CRASH))) {
			sendEventWithData(eventType,null);
		}else {
			HashMap<String, Object> data = new HashMap<String,Object>();
			// Elapsed milliseconds since sessionStart, e.g. a start at 1000 and an event at 61000
			// give 60000.
			data.put("use_time", (new Date().getTime()-sessionStart));
			// A second CRASH is dropped while crashReported is true; CLOSED is always logged.
			if(eventType.equals(MetricEventType.CRASH) && crashReported)
				return;
			sendEventWithData(eventType,data);
			if(eventType.equals(MetricEventType.CRASH))
				crashReported = true;
		}
	}
	
	public void sendEventWithData(MetricEventType type, HashMap data) {
		// The type goes in first, then the data entries; a data key named type would replace that
		// value but keep the first position.
		Map<String,Object> params = new LinkedHashMap<>();
		params.put("type", type.toString());
		if(data!=null)
			params.putAll(data);
		GefUtilities.metricsLogger.info(params);
	}
	
	public void sendOperationEvent(Operation op, MetricEventType type, List<OperationParameter> parameters) {
		Map<String,Object> params = new LinkedHashMap<>();
		params.put("type", type.toString());
		params.put("op", op.getMetricName());
		// getMetricParams is called twice, and the entries added come from the second call.
		if(op.getMetricParams(parameters)!=null)
			params.putAll(op.getMetricParams(parameters));
		GefUtilities.metricsLogger.info(params);
	}
	
	/**
	 * Works like sendOperationEvent, but the type comes from the source, and any exception drops
	 * the record silently.
	 */
	public void sendOperationMetric(MetricsSource m, List<OperationParameter> parameters) {
		try {
			Map<String,Object> params = new LinkedHashMap<>();
			params.put("type", m.getMetricType());
			params.put("op", m.getMetricName());
			if(m.getMetricParams(parameters)!=null)
				params.putAll(m.getMetricParams(parameters));
			GefUtilities.metricsLogger.info(params);
		} catch(Exception e) {
			//Ignore error metric failing
		}
	}
	
	/**
	 * Returns the local host name, or "Unknown, " followed by the exception message when the
	 * lookup fails; the constructor lowercases either result.
	 */
	private static String getHostName3() {
	    String hostname = "Unknown";
	    try
	    {
	        InetAddress addr;
	        addr = InetAddress.getLocalHost();
	        hostname = addr.getHostName();
	    }
	    catch (Exception ex)
	    {
	        hostname = "Unknown, " + ex.getMessage();
	    }
	    return hostname;
	}

	/**
	 * Logs the editor layout and view settings. Any exception, such as no active editor or a
	 * viewer property that is null when unboxed to Boolean, returns before logging, so no partial
	 * record is written.
	 */
	public void sendPreferencesEvent() {
		Map<String,Object> params = new LinkedHashMap<>();
		// The type is stored as the enum constant rather than its string, unlike the other
		// senders.
		params.put("type", MetricEventType.JP_PREF);
		try {
			List<String> hiddenPaletteList = new ArrayList<String>();
			for(String s : getHiddenPalettes()) {
				hiddenPaletteList.add(s);
			}
			params.put("hidden_palettes", hiddenPaletteList);
			List<String> floatingPaletteList = new ArrayList<String>();
			for(String s : getFloatingPalettes()) {
				floatingPaletteList.add(s);
			}
			params.put("floating_palettes", floatingPaletteList);
			if(isEditorFloating()) {
				params.put("editor", "floating");
			}else {
				params.put("editor", "docked");
			}
			List<String> hiddenToolbarList = new ArrayList<String>();
			for(String s : getHiddenToolbars())
				hiddenToolbarList.add(s);
			params.put("hidden_toolbars", hiddenToolbarList);
			// Rulers, grid, snap and canvas size are read from the user-interface editor's viewer,
			// while palettes and the floating state come from whichever editor is active.
			LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
			if((Boolean) editor.getGraphicalViewer().getProperty("ruler$visibility")) {
				params.put("rules", "true");
			}else {
				params.put("rules", "false");
			}
			if((Boolean) editor.getGraphicalViewer().getProperty(
		            "SnapToGrid.isVisible")){
				params.put("grid", "true");
			}else {
				params.put("grid", "false");
			}
			if((Boolean) editor.getGraphicalViewer().getProperty(
		            "SnapToGeometry.isEnabled")){
				params.put("snap", "true");
			}else {
				params.put("snap", "false");
			}
			if((Boolean)
					editor.getGraphicalViewer().getProperty("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility")){
				params.put("canvasSize", "true");
			}else {
				params.put("canvasSize", "false");
			}
			String importBrowser = EVCPlugin.getDefault().getPreferenceStore().getString("browser");
			// Empty preference reports "chromium". Otherwise the file name after the last
			// separator, without its extension, is kept, e.g. "C:\b\view.exe" gives "view" and
			// "/usr/bin/firefox" gives "firefox".
			if(importBrowser.equals(""))
				importBrowser = "chromium";
			else{
				// With no separator n is -1, so the whole string is kept.
				int n = Math.max(importBrowser.lastIndexOf("\\"), importBrowser.lastIndexOf("/"));
				importBrowser = importBrowser.substring(n+1);
				// A name without a dot stays whole.
				int m = importBrowser.lastIndexOf(".");
				if(m >= 0)
					importBrowser = importBrowser.substring(0, m);
			}
			params.put("browser", importBrowser);
		}catch(Exception e) {
			return;
		}
		GefUtilities.metricsLogger.info(params);
	}
	
	/**
	 * Tab texts of the palettes in the active editor whose isVisible2 returns false.
	 */
	private List<String> getHiddenPalettes(){
		IEVCEditor activeEditor=EditorManager.getActiveEditor();
		List<String> paletteNames = new ArrayList<String>();
		for(BasePalette p:activeEditor.getEditorComposite().getPaletteManager().getPalettes()){
			if(!p.isVisible2()) {
				paletteNames.add(p.getTabText());
			}
		}
		return paletteNames;
	}
	
	/**
	 * Tab texts of every palette in every folder of each floating panel, in panel order and then
	 * folder order.
	 */
	private List<String> getFloatingPalettes(){
		IEVCEditor activeEditor=EditorManager.getActiveEditor();
		List<String> paletteNames = new ArrayList<String>();
		for(FloatingPanel fp:activeEditor.getEditorComposite().getPaletteManager().getFloatingPanels()){
			Iterator folders = fp.getPalettes().iterator();
			while(folders.hasNext()) {
				for(BasePalette p:((PaletteFolder) folders.next()).getTabs()) {
					paletteNames.add(p.getTabText());
				}
			}
		}
		return paletteNames;
	}
	
	/**
	 * True when the active editor's viewer composite is detached.
	 */
	private boolean isEditorFloating() {
		IEVCEditor activeEditor=EditorManager.getActiveEditor();
		if(activeEditor.getEditorComposite().getEditorViewerComposite().isDetached())
			return true;
		else
			return false;
	}
	
	/**
	 * When the show-all preference is off, only "all" is reported; otherwise each of tools, style,
	 * align and order whose visibility preference is false is listed.
	 */
	private List<String> getHiddenToolbars() {
		List<String> hiddenToolbarsList = new ArrayList<String>();
		IPreferenceStore prefs = EVCPlugin.getDefault().getPreferenceStore();
		if(prefs.getBoolean("Show All Toolbars")) {
			// The preference key is the fixed prefix joined directly with the toolbar enum value.
			if(!prefs.getBoolean("Toolbar visibility"+UserInterfaceContributor.UIToolBars.TOOLS)) {
				hiddenToolbarsList.add("tools");
			}
			if(!prefs.getBoolean("Toolbar visibility"+UserInterfaceContributor.UIToolBars.STYLE)) {
				hiddenToolbarsList.add("style");
			}
			if(!prefs.getBoolean("Toolbar visibility"+UserInterfaceContributor.UIToolBars.ALIGN)) {
				hiddenToolbarsList.add("align");
			}
			if(!prefs.getBoolean("Toolbar visibility"+UserInterfaceContributor.UIToolBars.ORDER)) {
				hiddenToolbarsList.add("order");
			}
		}else {
			hiddenToolbarsList.add("all");
		}
		return hiddenToolbarsList;
	}
	
	/**
	 * Clearing this lets the next CRASH event be logged again.
	 */
	public void setCrashReported(boolean b) {
		crashReported = b;
	}
	
	public boolean isCrashReported() {
		return crashReported;
	}
}
