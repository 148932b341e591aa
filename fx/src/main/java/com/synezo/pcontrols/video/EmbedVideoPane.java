/*
 * Hosts a WebView in a stack pane and loads URLs into its engine; initialize must run before
 * loadUrl, since it creates the view.
 */
package com.synezo.pcontrols.video;

import com.synezo.pcontrols.ThemeAware;

import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

public class EmbedVideoPane extends StackPane implements ThemeAware {
  private WebView webView;
  public static final String ID="PEmbedVideo";

  @Override
  public void initialize() {
    webView = new WebView();
    getChildren().add(webView);
  }

  public void loadUrl(String url) {
    webView.getEngine().load(url);
  }
}
