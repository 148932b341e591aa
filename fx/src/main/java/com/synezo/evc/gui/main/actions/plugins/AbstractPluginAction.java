/*
 * Base for actions that talk to a plugin's HTTP server. getPlugin resolves the plugin
 * configuration lazily from the open project's UUID and the application's plugin settings.
 * sendRequest then builds a GET, POST, PUT or PATCH against the configured URL with Basic
 * authentication, runs it through executeWithProgress, and parses the reply body as a JSON object.
 * The task from createResponseHandler stores the reply in the shared response field, and
 * sendRequest reads that field only after the task has run.
 */
package com.synezo.evc.gui.main.actions.plugins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.plugins.PluginConfiguration;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.plugins.PluginSettingsRegistry;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernoteclient.HttpResponse2;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import org.apache.axis.encoding.Base64;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public abstract class AbstractPluginAction extends ParameterizedAction {

    /**
     * Filled lazily by getPlugin and cleared by resetPlugin; after a reset, the next getPlugin
     * call resolves it again.
     */
    private PluginConfiguration plugin;
    /**
     * Written by the request task and read by sendRequest and subclasses after that task
     * completes.
     */
    protected HttpResponse2 response;
    protected Exception lastException;

    public AbstractPluginAction() {
    }
    public AbstractPluginAction(PluginConfiguration plugin) {
        this.plugin = plugin;
    }

    protected abstract String getErrorMessage();

    /**
     * Resolves only while the field is null and isPluginRequired is true. The base createPlugin
     * returns null, so without an override the lookup repeats on every call.
     */
    public PluginConfiguration getPlugin() {
        if(plugin == null && isPluginRequired()) {
            EVCProjectModel model = Application.instance.getEditorManager().getProject();
            PluginSettingsRegistry registry = Application.instance.getPluginSettings();
            plugin = createPlugin(model.getUuid(), registry.resolve(model.getUuid()));
        }
        return plugin;
    }

    protected void resetPlugin() {
        plugin = null;
    }

    protected PluginConfiguration createPlugin(String appId, PluginSettingsPair appSettings) {
        return null;
    }

    protected boolean isPluginRequired() {
        return true;
    }

    /**
    * Sends a request to the server
    * @return json response body, or null if there is none or the request failed
    */
    protected JsonObject sendRequest(String request, HTTPMethod method, String data) {
        // These reads happen before the try block, so a failure here reaches the caller instead of
        // becoming a null result.
        String username = getPlugin().getUserName();
        String pass = getPlugin().getPassword();

        // The request path is appended directly to the configured URL, so it has to bring its own
        // leading separator.
        String property = getPlugin().getSettings().getUrl();
        HttpRequestBase req;
        String body;

        try {
            StatusTask handler;
            boolean showPopup = true;
            if(method == HTTPMethod.GET) {
                req = new HttpGet(property + request);
            } else if(method == HTTPMethod.POST) {
                req = new HttpPost(property + request);
                ((HttpPost)req).setEntity(new StringEntity(data, ContentType.APPLICATION_JSON));
            } else if(method == HTTPMethod.PUT) {
                req = new HttpPut(property + request);
                ((HttpPut)req).setEntity(new StringEntity(data, ContentType.APPLICATION_JSON));
            } else if(method == HTTPMethod.PATCH) {
                // PATCH sends a JSON Patch content type instead of plain JSON and asks the handler
                // for no popup.
                req = new HttpPatch(property + request);
                StringEntity stringEntity = new StringEntity(data);
                stringEntity.setContentType("application/json-patch+json");
                ((HttpPatch)req).setEntity(stringEntity);
                showPopup = false;
            } else {
                return null;
            }

            // ユーザー名とパスを設定
            req.addHeader("Authorization", "Basic " +
                Base64.encode((username + ":" + pass).getBytes()));

            // ここでリクエストを送信する
            handler = createResponseHandler(req, showPopup);

            // A non-OK status from the task, such as the one built for a negative status code,
            // ends here with null and no debug log.
            if(!executeWithProgress(handler, getErrorMessage()).isOK()) {
                return null;
            }

            // Only String bodies are parsed; any other body type is treated as absent.
            if(this.response.getBody() instanceof String) {
                body = (String) this.response.getBody();
            } else {
                body = null;
            }

            AppLoggers.prototyperLogger.debug(getPlugin().getPluginName() + " connect to: " + property + request + " Status: " + this.response.getStatusCode() + " Message: " + this.response.getReasonPhrase() + (body != null? " Response: " + body : ""));

            if (body == null) {
                return null;
            }

            if (body == null || body.isEmpty()) {
                return null;
            }

            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(body);
            // Malformed JSON, or a body that is a JSON array or primitive, throws in Gson and ends
            // in the catch below with null.
            return element.getAsJsonObject();

        } catch (Exception e) {
            lastException = e;
            AppLoggers.prototyperLogger.error("Error connecting to " + getPlugin().getPluginName(), e);
            return null;
        }
    }

    /**
     * Exceptions from the client are printed and swallowed, which leaves response as it was. Only
     * a negative status code becomes a UsernoteStatus, so any non-negative code, 404 included,
     * counts as success.
     */
    protected StatusTask createResponseHandler(HttpRequestBase request, boolean showPopup) {
        return () -> {
            try {
                response = UsernoteClient.getInstance().execute(request);
            } catch(Exception e) {
                e.printStackTrace();
            }

            if(response != null && response.getStatusCode() < 0) {
                return new UsernoteStatus(response.getStatusCode(), response.getReasonPhrase());
            }

            return ActionStatus.SUCCESS;
        };
    }

    /**
     * The HTTP method calls that could be performed
     */
    public static enum HTTPMethod {GET, POST, PUT, PATCH}
}
