/*
 * Gathers machine and user details, writes each application event as one JSON line through the
 * metrics logger, and later uploads the collected metrics file to a sync endpoint as a single JSON
 * array. One shared instance is built lazily by getInstance, and its constructor gathers the
 * system details. collectUserInfo must be called separately to fill the license, account and plan
 * fields that buildPcInfo reports. Every logging method ends in logMap, which adds a timestamp and
 * sets the enabled flag. A successful upload clears that flag, so later uploads are skipped until
 * a new event is logged.
 */
package com.synezo.metrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.PaletteManager;
import com.synezo.evc.gui.main.palettes.PalettePopupPanel;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.utils.LicenseUtils;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.server.model.user.SocialType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UserSession;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.HttpResponse2;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.util.metrics.MetricsFileProvider;
import com.synezo.util.xml.JiMWriter;
import com.synezo.utils.logs.AppLoggers;
import com.sun.javafx.util.Utils;
import com.sun.management.OperatingSystemMXBean;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.eclipse.core.runtime.Platform;
import org.jdom2.Document;
import org.jdom2.Element;

public class MetricsReporter {
    String hostname;
    String user;
    String installId;

    String os;
    String osVersion;
    String country;
    String language;
    String product;
    String version;
    String javaVersion;
    String cpu;
    String dpi;
    String displays;
    String arch;
    String pid;
    /**
     * Holds the single instance that getInstance creates on its first call and returns on every
     * call after that.
     */
    static MetricsReporter instance;
    String resolution;
    String license;
    String userId;
    String name;
    String accountId;
    String status;
    String username;
    String role;
    String osArch;
    String ram;
    /**
     * Set by logOpened and subtracted from the current time by logEvent for use_time. It stays 0
     * until logOpened runs.
     */
    public static long sessionStart;
    /**
     * Resolved against AppPaths.getBasePath(), the same directory that holds the .metrics files.
     */
    public static final String INSTALLATION_FILE_NAME = "installation.xml";
    /**
     * Guards CRASH events so only the first one is logged, until setCrashed(false) resets it.
     */
    private boolean crashReported;
    /**
     * True when events have been logged since the last successful upload. sendFileWithOptions
     * reads it to decide whether to send at all.
     */
    private boolean enabled;
    private Exception lastError;
    private String lastResponse;
    String planVersion;
    private Gson gson = new GsonBuilder().create();
    private static final String SYNC_URL = "https://sync.vendor.example";
    /**
     * Remembers a browser name found in the registry, or "" after a failed query, so the external
     * query is not repeated.
     */
    String cachedBrowser;


    /**
     * collectSystemInfo reads Application.instance, so the application must be set up before the
     * first getInstance call.
     */
    private MetricsReporter() {
        collectSystemInfo();
        enabled = true;
    }

    /**
     * Maps the current perspective type to a short code, and any type not listed gives "UNKNOWN".
     * collectUserInfo stores the result in status.
     */
    private String getEdition() {
        if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.FREE)) {
            return "FREE";
        }

        if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.TRIAL)) {
            return "TRIAL";
        }

        if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.STANDARD)) {
            return "STD";
        }

        if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.PROFESSIONAL)) {
            return "PRO";
        }

        if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.ENTERPRISE)) {
            return "ENT";
        }

        return "UNKNOWN";
    }

    /**
     * Writes the file only when it does not exist yet, so the first id written is kept across
     * runs. The XML is a root element holding one installation element with the id as its text.
     */
    private void writeInstallationFile(String installId) throws IOException {
        File installationFile = new File(AppPaths.getBasePath() + INSTALLATION_FILE_NAME);

        if (installationFile.exists()) {
            return;
        }

        Element rootElement = new Element("root");
        Element installationElement = new Element("installation");
        installationElement.setText(installId);
        rootElement.addContent(installationElement);
        Document installationDocument = new Document(rootElement);
        JiMWriter writer = new JiMWriter();
        writer.writeFile(AppPaths.getBasePath() + INSTALLATION_FILE_NAME, installationDocument);
    }

    /**
     * Reads the UTF-8 bytes as one unsigned number and prints it in lowercase hex, left-padded
     * with zeros to at least 40 digits. For example, "A" is byte 0x41, which gives 38 zeros
     * followed by "41". Longer input gives more digits and is never cut.
     */
    public static String toHex(String arg) throws UnsupportedEncodingException {
        return String.format("%040x", new BigInteger(1, arg.getBytes("UTF-8")));
    }

    /**
     * Reverses encrypt with the same fixed key and IV: Base64-decode, then AES-CBC decrypt. The
     * plaintext bytes are turned into a String with the platform default charset.
     */
    private static String decrypt(String strToDecrypt) throws Exception {
        byte[] keyBytes = "AES_KEY_16_BYTES".getBytes("UTF-8");
        byte[] ivBytes = "AES_IV_16_BYTES_".getBytes("UTF-8");

        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

        return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt)));
    }

    /**
     * Uses a fixed key and IV, so the same text always gives the same Base64 output. Equal emails
     * therefore map to equal username values.
     */
    public static String encrypt(String strToEncrypt) throws Exception {
        byte[] keyBytes = "AES_KEY_16_BYTES".getBytes("UTF-8");
        byte[] ivBytes = "AES_IV_16_BYTES_".getBytes("UTF-8");

        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

        return Base64.getEncoder().encodeToString(cipher.doFinal(strToEncrypt.getBytes("UTF-8")));
    }

    /**
     * Runs PBKDF2-HMAC-SHA1 with a fixed salt, one iteration and a 128-bit output, giving 16 bytes
     * or 32 uppercase hex characters. Any failure, including a null password, returns "".
     */
    public static String deriveKey(String password) {
        try {
            byte[] salt = hexToBytes("<SALT_HEX>");

            return bytesToHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1, 128)).getEncoded());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Turns each pair of hex characters into one byte, high digit first. For example, "1F" gives
     * (1 << 4) + 15 = 31. An odd-length string throws on the last charAt.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Writes two uppercase hex digits per byte. Formatter treats a negative byte as unsigned, so
     * -1 gives "FF" and 10 gives "0A".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) result.append(String.format("%02X", b));
        return result.toString();
    }

    /**
     * On the first call this builds the instance, which runs collectSystemInfo.
     */
    public static MetricsReporter getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new MetricsReporter();
        return instance;
    }

    /**
     * The path is the base path, then the provider's file name, then ".metrics". force is passed
     * on as deleteFile, so a forced send removes the file and detaches the logger appenders. An
     * IOException from the provider gives false and is stored in lastError.
     */
    public boolean sendMetricsFile(boolean force) {
        lastError = null;
        lastResponse = null;

        boolean success = false;

        try {
            String filePath = AppPaths.getBasePath() + MetricsFileProvider.getMetricsFileProvider().getFileName() + ".metrics";

            success = sendFile(filePath, force);
        } catch (IOException e) {
            lastError = e;
            e.printStackTrace();
        }

        return success;
    }

    /**
     * deleteFile also decides whether the logger appenders are detached. The enabled-flag check
     * stays in force because ignoreErrorsSetting is false.
     */
    public boolean sendFile(String filePath, boolean deleteFile) throws IOException {
        return sendFileWithOptions(filePath, false, deleteFile, deleteFile);
    }

    /**
     * Reads the metrics file, posts its JSON objects in one request, and then deletes or empties
     * the file. lastError and lastResponse are reset first, so after the call they describe only
     * this attempt.
     */
    public boolean sendFileWithOptions(String filePath, boolean ignoreErrorsSetting, boolean deleteFile, boolean offLoadLogger) throws IOException {
        lastError = null;
        lastResponse = null;

        boolean success = false;

        // Sending is skipped, and counts as done, when reporting is off, nothing is pending,
        // there is no install id or the configured server is not an official one
        if (Preferences2.get(Boolean.class, PreferenceKeyType.SEND_ERRORS).booleanValue() == false
                || (!isEnabled() && !ignoreErrorsSetting)
                || installId == null
                || isUntrustedServer()) {
            // On this path the file is deleted with deleteFile also passed as the appender flag,
            // so the appenders are detached whenever the file is removed.
            if (deleteFile) {
                deleteFile(filePath, deleteFile);
            }
            return true;
        }

        try {
            JsonArray dataToSend = new JsonArray();

            // A missing or unreadable file gives an empty array, so no request is sent and success
            // stays false.
            dataToSend = readMetricsFile(filePath);

            // When the array is empty, nothing is posted and lastResponse stays null. The finally
            // block then neither empties the file nor changes the enabled flag.
            if (dataToSend.size() > 0) {
                HttpPost post = new HttpPost(SYNC_URL);
                int timeout = 5000;
                // Only the connect and connection-request timeouts are set here, both to 5000 ms.
                RequestConfig requestConfig = RequestConfig.custom().setCookieSpec("netscape").setConnectTimeout(timeout).setConnectionRequestTimeout(timeout).build();
                post.setConfig(requestConfig);
                post.setEntity(new StringEntity(dataToSend.toString(), "UTF-8"));

                UsernoteClient client = UsernoteClient.getInstance();
                HttpResponse2 response = client.execute(post);

                // Only status 200 counts as success. Any other status still has its response text
                // saved for getResponse.
                if (response != null && response.getStatusCode() == 200) {
                    success = true;
                }

                if (response == null) {
                    lastResponse = "NO RESPONSE";
                } else {
                    lastResponse = response.toString();
                }
            }

        } catch (Exception e) {
            // Any failure, including one thrown by the client, is stored for getLastError and
            // counts as a failed send.
            lastError = e;
            success = false;

        } finally {
            // Deleting takes precedence over emptying. Without deletion, the file is emptied only
            // after a successful send, so data from a failed upload stays in place for the next
            // attempt.
            if (deleteFile) {
                deleteFile(filePath, offLoadLogger);
            } else if (success) {
                clearFile(filePath);
            }

            // A successful send clears the flag, so later sends are skipped until logMap sets it
            // again. When ignoreErrorsSetting is true, the flag is left unchanged.
            if (ignoreErrorsSetting == false && success) {
                setEnabled(false);
            }
        }

        return success;
    }

    // True when the configured server is not an official one, or when running in development mode
    private boolean isUntrustedServer() {
        String synezoServer = Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER);
        return !(synezoServer.startsWith("https://www.vendor.example/usernote") || synezoServer.startsWith("https://cloud.vendor.example/usernote")) || Platform.inDevelopmentMode();
    }

    /**
     * Holds the response text, or "NO RESPONSE", from the most recent send, and null when no
     * request was made.
     */
    public String getResponse() {
        return lastResponse;
    }

    /**
     * Holds the exception from the most recent send, or null when that send threw nothing.
     */
    public Exception getLastError() {
        return lastError;
    }

    /**
     * When offLoadLogger is set, every appender is removed from the metrics logger's configuration
     * before the file is deleted, so events stop being written through them. Any error in that
     * step is ignored.
     */
    private void deleteFile(String path, boolean offLoadLogger) {
        if (offLoadLogger) {
            try {
                LoggerContext context = (LoggerContext) LogManager.getContext();
                LoggerConfig conf = context.getConfiguration().getLoggerConfig(AppLoggers.metricsLogger.getName());

                conf.getAppenders().forEach((appenderName, appender) -> {
                    conf.removeAppender(appenderName);
                });
            } catch (Exception e) {
                // Deactivating logger, do nothing if anything goes wrong
            }
        }

        File f = new File(path);

        if (!f.exists())
            return;

        // When deletion fails, the method asks for a garbage collection and tries once more. If
        // that also fails, it schedules deletion for JVM exit.
        if (!f.delete()) {
            System.gc();
            if (!f.delete()) {
                f.deleteOnExit();
            }
        }
    }

    /**
     * Truncates the file by opening a PrintWriter on it and ignores any error. It always logs
     * fresh PC info afterwards, so an emptied file starts again with a PC_INFO record.
     */
    private void clearFile(String path) {
        try {
            File f = new File(path);
            PrintWriter writer = new PrintWriter(f);
            writer.print("");
            writer.close();
        } catch (Exception e) {
            // do nothing
        }

        logPcInfo();
    }

    /**
     * Treats the file as one JSON value per line and keeps only JSON objects, so arrays, numbers
     * and strings are dropped. Text is read with the platform default charset.
     */
    public static JsonArray readMetricsFile(String filePath) {
        JsonArray metricsArray = new JsonArray();
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedReader br = null;
        String strLine = "";

        try {
            fstream = new FileInputStream(filePath);
            in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in));

            JsonParser parser = new JsonParser();

            //Read File Line By Line
            while ((strLine = br.readLine()) != null) {
                // Lines that do not parse to a JSON object, such as blank or malformed ones, are
                // skipped. A missing file gives an empty result.
                try {
                    JsonElement element = parser.parse(strLine);
                    if (element.isJsonObject()) {
                        metricsArray.add(element);
                    }
                } catch (Exception lineError) {
                }
            }

        } catch (Exception e) {
            // Any error in opening or reading the file throws away the lines already collected and
            // returns an empty array. The finally block still closes the streams.
            return new JsonArray();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

                if (in != null) {
                    in.close();
                }

                if (fstream != null) {
                    fstream.close();
                }
            } catch (Exception ex) {
            }
        }

        return metricsArray;
    }

    public void logPcInfo() {
        logMap(buildPcInfo());
    }

    /**
     * Keys keep insertion order: type, then the common system fields, then the user fields. The
     * user fields stay null until collectUserInfo runs, and Gson built without serializeNulls
     * leaves null-valued keys out of the JSON.
     */
    public Map<String, Object> buildPcInfo() {
        Map<String, Object> info = new LinkedHashMap<String, Object>();

        info.put("type", MetricTypes.PC_INFO.name());

        addCommonInfo(info);

        info.put("user_id", userId);
        info.put("name", name);
        info.put("username", username);
        info.put("account_id", accountId);
        info.put("role", role);
        info.put("status", status);
        info.put("license", license);
        info.put("product", product);
        info.put("plan_version", planVersion);

        return info;
    }

    /**
     * CLOSED and CRASH carry use_time in milliseconds since sessionStart. For example, opening at
     * 1,000,000 and closing at 1,060,000 gives 60000. A CRASH is logged only once, and other types
     * carry no extra data.
     */
    public void logEvent(MetricTypes type) {
        if (type.equals(MetricTypes.CLOSED) || type.equals(MetricTypes.CRASH)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            long currentUseTime = new Date().getTime() - sessionStart;
            params.put("use_time", currentUseTime);

            if (type.equals(MetricTypes.CRASH)) {
                if (!crashReported) {
                    logEventWithData(type, params);
                    crashReported = true;
                }
            } else {
                logEventWithData(type, params);
            }
        } else {
            logEventWithData(type, null);
        }
    }

    /**
     * Keys from params are added after type, so a "type" key in params replaces the value while
     * keeping the first position.
     */
    public void logEventWithData(MetricTypes type, HashMap<String, Object> params) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();

        data.put("type", type.toString());

        if (params != null) {
            data.putAll(params);
        }

        logMap(data);
    }

    /**
     * The op value is the label MetricActionLabels builds from name and params. Keys in params can
     * replace type or op.
     */
    public void logOperation(Operation operation, MetricTypes type, MetricActionNames name, HashMap<String, Object> params) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();

        data.put("type", type.toString());
        data.put("op", MetricActionLabels.getActionName(name, params));

        if (params != null) {
            data.putAll(params);
        }

        logMap(data);
    }

    /**
     * Puts the timestamp first and then the caller's keys. One log call writes one JSON line to
     * the metrics file, and setting the enabled flag marks that data is waiting for upload.
     */
    protected void logMap(Map<String, Object> params) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("timestamp", new Date().getTime());
        data.putAll(params);
        AppLoggers.metricsLogger.info(toJson(data));
        setEnabled(true);
    }

    public String toJson(Map<String, Object> data) {
        return gson.toJson(data);
    }

    /**
     * sessionStart is set before logging, so any use_time reported later is measured from this
     * moment.
     */
    public void logOpened() {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        sessionStart = new Date().getTime();
        values.put("type", MetricTypes.OPENED.name());
        addCommonInfo(values);

        logMap(values);
    }

    /**
     * User fields are added only when the user has an id. name is added only when it differs from
     * the email, so "Ana" with no last name becomes "Ana " with a space at the end. When
     * encryption fails, for example on a null email, the username key is left out.
     */
    public void logActivation(UsernoteUser user, UsernoteAccount account, boolean offlineActivation) {

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("type", MetricTypes.ACTIVATED.name());

        String name = "";
        String lastName = "";

        if (user != null && user.getId() != null) {
            values.put("user_id", user.getId());

            if (((UsernoteEntity) user).getName() != null && !((UsernoteEntity) user).getName().equals(user.getEmail())) {
                name = ((UsernoteEntity) user).getName();

                if (user.getLastName() != null) {
                    lastName = user.getLastName();
                }

                values.put("name", name + " " + lastName);
            }

            if (user.getRole() != null) {
                values.put("role", user.getRole().name());
            }

            try {
                values.put("username", encrypt(user.getEmail()));
            } catch (Exception e) {
            }

            if (user.getSocialType() != null) {
                values.put("social", user.getSocialType().name());
            }

            values.put("offline", offlineActivation);
        }

        if (account != null && account.getId() != null) {
            values.put("account_id", String.valueOf(account.getId()));
        }

        logMap(values);
    }

    /**
     * The social key is left out when no social type is given, while signup is always added, even
     * when it is null.
     */
    public void logSignInClick(SocialType socialType, Boolean signup) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();

        values.put("type", MetricTypes.SIGN_IN_CLICK.name());
        values.put("signup", signup);

        if (socialType != null) {
            values.put("social", socialType.name());
        }

        logMap(values);
    }

    /**
     * Every field is added even when null, except ram, which is left out when collectSystemInfo
     * could not read the memory size.
     */
    public void addCommonInfo(Map<String, Object> values) {
        values.put("hostname", hostname);
        values.put("user", user);
        values.put("install_id", installId);
        values.put("os", os);
        values.put("os_version", osVersion);
        values.put("arch", arch);
        values.put("osarch", osArch);
        values.put("country", country);
        values.put("language", language);
        values.put("version", version);
        values.put("java_version", javaVersion);
        values.put("cpu", cpu);
        values.put("dpi", dpi);
        values.put("displays", displays);
        values.put("resolution", resolution);
        if (ram != null) {
            values.put("ram", ram);
        }
        values.put("pid", pid);
    }

    /**
     * Any exception from the metrizable object or from the label lookup drops the event without
     * logging anything.
     */
    public void logMetrizable(IMetrizable metrizable) {
        try {
            Map<String, Object> values = new LinkedHashMap<String, Object>();

            values.put("type", metrizable.getMetricType());
            values.put("op", MetricActionLabels.getActionName(metrizable.getMetricName(), metrizable.getMetricParams()));

            if (metrizable.getMetricParams() != null) {
                values.putAll(metrizable.getMetricParams());
            }

            logMap(values);
        } catch (Exception e) {
        }
    }

    /**
     * Runs the external hostname command and keeps the first line it prints. On failure it returns
     * "Unknown, " followed by the exception message. The process streams are closed and the
     * process destroyed in every case.
     */
    private static String getHostname() {
        String hostname;

        try {
            Process process = Runtime.getRuntime().exec("hostname");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                hostname = reader.readLine();
            } finally {
                process.getOutputStream().close();
                process.getErrorStream().close();
                process.destroy();
            }
        } catch (Exception e) {
            hostname = "Unknown, " + e.getMessage();
        }

        return hostname;
    }

    /**
     * Any exception while gathering the values, such as a failed lookup of the current editor,
     * skips the whole event. getBrowserName is called twice, and the second call is answered from
     * the preference or the cache.
     */
    public void logPreferences() {

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("type", MetricTypes.JP_PREF);

        try {

            List<String> hiddenPalettes = new ArrayList<>();

            for (String palette : getHiddenPalettes()) {
                hiddenPalettes.add(palette);
            }

            values.put("hidden_palettes", hiddenPalettes);
            List<String> floatingPalettes = new ArrayList<>();
            for (String palette : getFloatingPalettes()) {
                floatingPalettes.add(palette);
            }

            values.put("floating_palettes", floatingPalettes);

            if (!getBrowserName().isEmpty()) {
                values.put("browser", getBrowserName().toLowerCase());
            }

            values.put("rules", Preferences2.get(Boolean.class, PreferenceKeyType.SHOW_RULERS));
            values.put("grid", Preferences2.get(Boolean.class, PreferenceKeyType.SHOW_GRID));
            values.put("snap", Preferences2.get(Boolean.class, PreferenceKeyType.SNAP_TO_GEOMETRY));

        } catch (Exception e) {
            return;
        }

        logMap(values);
    }

    /**
     * The configured path comes first, then the cached value, then a registry query on Windows
     * only. Other systems with no configured path get "".
     */
    public String getBrowserName() {
        String browserPath = Preferences2.get(String.class, PreferenceKeyType.BROWSER_PATH);

        if (!browserPath.equals("")) {
            // Takes the text after the last slash or backslash up to the last dot, or to the end
            // when no dot follows: "C:\Apps\Browser\browser.exe" gives "browser".
            int start = Math.max(browserPath.lastIndexOf("\\"), browserPath.lastIndexOf("/")) + 1;
            int end = browserPath.lastIndexOf(".");
            return browserPath.substring(start, end >= start ? end : browserPath.length());
        }

        if (cachedBrowser != null) {
            return cachedBrowser;
        }

        if (System.getProperty("os.name").contains("Windows")) {
            try {
                Process process = Runtime.getRuntime().exec("REG QUERY HKEY_CLASSES_ROOT\\http\\shell\\open\\command");
                Scanner scanner = new Scanner(process.getInputStream());
                Pattern pattern = Pattern.compile("/(?=[^/]*$)(.+?)[.]");
                Matcher matcher;
                while (scanner.hasNextLine()) {
                    // Backslashes are turned into slashes so the pattern can capture the text
                    // between the last slash and the dot after it. For example,
                    // "C:/Apps/Browser/browser.exe" gives "browser".
                    String line = scanner.nextLine().replaceAll("\\\\", "/");
                    line = line.trim();
                    matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        scanner.close();
                        String browser = matcher.group(1);
                        cachedBrowser = browser;
                        return browser;
                    }
                }
                scanner.close();
                // A registry query with no matching line returns "" without caching it, so the
                // next call queries again.
                return "";
            } catch (Exception e) {
                cachedBrowser = "";
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * A palette counts as hidden when the palette manager has no item for it. The fixed list of
     * fifteen palettes is checked in the same order each time, and a current editor must exist.
     */
    private List<String> getHiddenPalettes() {

        Editor editorController = Application.instance.getEditorManager().getCurrentEditor();
        List<String> hiddenList = new ArrayList<>();


        PaletteManager manager = editorController.getPalettes();
        if (manager.getItemFor(PalettesEnum.SCREENS) == null) {
            hiddenList.add("Screens");
        }
        if (manager.getItemFor(PalettesEnum.TEMPLATES) == null) {
            hiddenList.add("Templates");
        }
        if (manager.getItemFor(PalettesEnum.MASTERS) == null) {
            hiddenList.add("Masters");
        }
        if (manager.getItemFor(PalettesEnum.DATA_MASTERS) == null) {
            hiddenList.add("DataMasters");
        }
        if (manager.getItemFor(PalettesEnum.OUTLINE) == null) {
            hiddenList.add("Outline");
        }
        if (manager.getItemFor(PalettesEnum.WIDGETS) == null) {
            hiddenList.add("Widgets");
        }
        if (manager.getItemFor(PalettesEnum.VARIABLES) == null) {
            hiddenList.add("Variables");
        }
        if (manager.getItemFor(PalettesEnum.NAVIGATOR) == null) {
            hiddenList.add("Navigator");
        }
        if (manager.getItemFor(PalettesEnum.PROPERTIES) == null) {
            hiddenList.add("Properties");
        }
        if (manager.getItemFor(PalettesEnum.EVENTS) == null) {
            hiddenList.add("Events");
        }
        if (manager.getItemFor(PalettesEnum.CSS) == null) {
            hiddenList.add("Css");
        }
        if (manager.getItemFor(PalettesEnum.COMMENTS) == null) {
            hiddenList.add("Comments");
        }
        if (manager.getItemFor(PalettesEnum.REQUIREMENTS) == null) {
            hiddenList.add("Requirements");
        }
        if (manager.getItemFor(PalettesEnum.SCENARIOS) == null) {
            hiddenList.add("Scenarios");
        }
        if (manager.getItemFor(PalettesEnum.REQUIREMENT_DETAILS) == null) {
            hiddenList.add("RequirementsDetail");
        }

        return hiddenList;


    }

    /**
     * Collects the title of every tab in every folder of each floating popup panel. The casts
     * assume those panel and folder types, and any failure reaches logPreferences, which then
     * drops the event.
     */
    private List<String> getFloatingPalettes() {

        Editor editorController = Application.instance.getEditorManager().getCurrentEditor();
        List<String> hiddenList = new ArrayList<>();

        PaletteManager manager = editorController.getPalettes();

        List<PalettePopupPanel> list = manager.getFloatingPanels();

        for (PalettePopupPanel panel : list) {
            for (Object folder : ((AbstractPalettePanel) panel).getFolders()) {
                List<PalettePanelBase> panels = ((PaletteFolder) folder).getTabs();
                for (PalettePanelBase p : panels) {
                    hiddenList.add(p.getTitle2());
                }
            }
        }

        return hiddenList;

    }

    /**
     * Setting this to false allows one more CRASH event to be logged.
     */
    public void setCrashed(boolean crashReported) {
        this.crashReported = crashReported;
    }

    public boolean isCrashed() {
        return crashReported;
    }

    /**
     * Fills the fields that buildPcInfo reports. The license becomes the derived hex key, or "" on
     * failure. The user fields are set only when the session user has an id, and values from an
     * earlier call are otherwise kept.
     */
    public void collectUserInfo() {
        license = "";

        try {
            license = deriveKey(LicenseUtils.getLicenseKey());
        } catch (Exception e) {

        }

        if (UserSession.getInstance().getUser() != null && UserSession.getInstance().getUser().getId() != null) {
            userId = String.valueOf(UserSession.getInstance().getUser().getId());
            String firstName = "";
            String lastName = "";

            if (((UsernoteEntity) UserSession.getInstance().getUser()).getName() != null && !((UsernoteEntity) UserSession.getInstance().getUser()).getName().equals(UserSession.getInstance().getUser().getEmail())) {
                firstName = ((UsernoteEntity) UserSession.getInstance().getUser()).getName();

                if (UserSession.getInstance().getUser().getLastName() != null) {
                    lastName = UserSession.getInstance().getUser().getLastName();
                }

                name = firstName + " " + lastName;
            }

            if (UserSession.getInstance().getUser().getRole() != null) {
                role = UserSession.getInstance().getUser().getRole().name();
            }

            try {
                username = encrypt(UserSession.getInstance().getUser().getEmail());
            } catch (Exception e) {
            }
        }

        if (TeamworkManager.getInstance().getAccount() != null && TeamworkManager.getInstance().getAccount().getId() != null) {
            accountId = String.valueOf(TeamworkManager.getInstance().getAccount().getId());
        }

        // product is set only for four perspective types. For TRIAL or any other type it keeps its
        // previous value, which is null if it was never set.
        status = getEdition();

        if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.FREE)) {
            product = "Prototyper Free";
        } else if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.STANDARD)) {
            product = "Prototyper Standard";
        } else if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.PROFESSIONAL)) {
            product = "Prototyper Pro";
        } else if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.ENTERPRISE)) {
            product = "Prototyper Enterprise";
        }

        planVersion = getPlanVersion();
    }

    /**
     * Called once, from the constructor, to fill the common fields that addCommonInfo reports. The
     * hostname and user name are lowercased, and the installation file is written when an install
     * id exists.
     */
    private void collectSystemInfo() {
        crashReported = false;
        hostname = getHostname().toLowerCase();
        user = System.getProperty("user.name").toLowerCase();

        installId = Application.instance.getProtectionSupport().getInstallationId();

        os = System.getProperty("os.name");
        osVersion = System.getProperty("os.version");
        country = System.getProperty("user.country");
        language = System.getProperty("user.language");
        version = Application.getVersion().toString();
        javaVersion = System.getProperty("java.runtime.version");
        cpu = System.getProperty("sun.cpu.isalist");
        pid = String.valueOf(Application.getProcessId());
        arch = System.getProperty("os.arch");

        boolean is64bit;
        // On Windows the 64-bit test looks for the ProgramFiles(x86) variable. Elsewhere it looks
        // for "64" in os.arch, so "amd64" gives "64".
        if (Utils.isWindows()) {
            is64bit = (System.getenv("ProgramFiles(x86)") != null);
        } else {
            is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
        }

        osArch = is64bit ? "64" : "32";

        dpi = "" + Toolkit.getDefaultToolkit().getScreenResolution();

        GraphicsDevice gds[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        displays = "" + gds.length;
        resolution = "";
        // Writes the display modes separated by spaces, for example "1920x1080 2560x1440" for two
        // screens.
        for (int i = 0; i < gds.length; i++) {

            GraphicsDevice gd = gds[i];
            if (i > 0) {
                resolution += " ";
            }
            resolution += "" + gd.getDisplayMode().getWidth() + "x" + gd.getDisplayMode().getHeight();
        }

        try {
            // Divides the total physical memory by 2^30 and rounds up. For example, 8,000,000,000
            // bytes is about 7.45, which gives "8". On failure ram stays null.
            ram = String.valueOf((int) Math.ceil(((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize() / 1073741824.0)); // GB
        } catch (Exception e) {
        }

        try {
            if (installId != null) {
                writeInstallationFile(installId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes .metrics files in the base directory whose names do not contain the current provider
     * file name. Files that match are kept, and an IOException stops the loop without a message.
     */
    public void deleteOldMetricsFiles() {
        try {
            File dir = new File(AppPaths.getBasePath());
            File[] files = dir.listFiles();

            for (File file : files) {
                if (!file.getName().endsWith(".metrics")) {
                    continue;
                }

                if (!file.getName().contains(MetricsFileProvider.getMetricsFileProvider().getFileName())) {
                    file.delete();
                }
            }
        } catch (IOException e) {

        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns "" for any origin not listed here.
     */
    public String originToString(ActionOriginEnum origin) {
        switch (origin) {
            case PANE_RECENTS:
                return "recent";
            case PANE_CLOUD:
                return "cloud";
            case PANE_LOCAL:
                return "local";
            case PANE_TRASH:
                return "trash";
            case PANE_TEAM_GROUP:
                return "groups";
            case PANE_TEAM_USERS:
                return "users";
            case CONTROL_PANEL_LEFT_MENU:
                return "navbar";
            case SETTINGS_BRANDING:
                return "settings branding";
            case SETTINGS_SHARING:
                return "settings sharing";
            case SETTINGS_REQUIREMENTS:
                return "settings requirements";
            case SETTINGS_PLUGINS:
                return "settings plugins";
            case EDITING:
                return "editing";
            case NEW_PROJECT:
                return "new project";
            case UI_TOOLBAR:
                return "toolbar";
            case UI_CONTEXT_MENU:
                return "context";
            case UI_APP_MENU:
                return "app_menu";
            default:
                return "";
        }
    }

    /**
     * Returns the account's default project id as text, or "0" when there is no account or no id.
     */
    public String getPlanVersion() {
        if (TeamworkManager.getInstance().getAccount() != null && TeamworkManager.getInstance().getAccount().getDefaultProjectId() != null) {
            return String.valueOf(TeamworkManager.getInstance().getAccount().getDefaultProjectId());
        } else {
            return "0";
        }
    }
}
