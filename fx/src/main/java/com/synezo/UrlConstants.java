/*
 * Gathers, as string constants, the web addresses of the application's marketing and help pages,
 * tutorials, store listings and cloud service endpoints. Most page addresses carry UTM campaign
 * query parameters that tag where in the application a visit came from, such as a menu, the
 * control panel, the welcome window or a dialog. A few endpoints are composed from a shared cloud
 * base, so their exact text depends on that base.
 */
package com.synezo;

public class UrlConstants {
    /**
     * The utm_source, utm_medium and utm_campaign parameters follow the common campaign-tagging
     * scheme. Wherever they appear here, the source value is the same and the medium names the
     * part of the application that links out.
     */
    public static final String RELEASE_NOTES_URL = "https://www.vendor.example/release-notes?utm_source=prototyper&utm_medium=updatewindow&utm_campaign=releasenotes";
    public static final String HOME_URL = "https://www.vendor.example?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=visitvendor";
    public static final String SUPPORT_URL = "https://www.vendor.example/support?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=gotosupport";
    public static final String ZENDESK_HELP_URL = "https://support.vendor.example/hc/en-us";
    public static final String COMMUNITY_MENU_URL = "https://www.vendor.example/community/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=gotocommunity";
    /**
     * The control-panel variants point at pages also listed for the menu and differ only in their
     * medium and campaign values, so the same page is tagged by where it was opened.
     */
    public static final String CONTROL_PANEL_SUPPORT_URL = "https://www.vendor.example/support/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=support";
    public static final String CONTROL_PANEL_COMMUNITY_URL = "https://www.vendor.example/community/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=community";
    public static final String CONTROL_PANEL_ZENDESK_URL = "https://support.vendor.example/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=zendesk";
    public static final String API_SDK_URL = "https://www.vendor.example/api-sdk?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=codeyourplugin";
    public static final String NEW_FROM_TEMPLATES_URL = "https://www.vendor.example/design-templates?utm_source=prototyper&utm_medium=welcomewindow&utm_campaign=newfromtemplates";
    public static final String FIGMA_INTEGRATION_URL = "https://www.vendor.example/support/figma-and-vendor-integration/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorFigmaIntegration";
    public static final String SKETCH_INTEGRATION_URL = "https://www.vendor.example/support/sketch-and-vendor-integration/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorSketchIntegration";
    public static final String ADOBE_XD_INTEGRATION_URL = "https://www.vendor.example/support/vendor-integration-with-adobe-xd/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorAdobeXDIntegration";
    public static final String ILLUSTRATOR_INTEGRATION_URL = "https://www.vendor.example/support/vendor-integration-with-illustrator/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=VendorIllustratorIntegration";
    public static final String UI_KITS_URL = "https://www.vendor.example/ui-kits?utm_source=prototyper&utm_medium=downloadwidgets&utm_campaign=downloadwidgets";
    /**
     * Same page as NEW_FROM_TEMPLATES_URL; the two are told apart only by their medium and
     * campaign values.
     */
    public static final String DOWNLOAD_TEMPLATES_URL = "https://www.vendor.example/design-templates?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=downloadtemplates";
    /**
     * Unlike most entries, the pricing, help-centre, cloud, update and store addresses carry no
     * tracking parameters.
     */
    public static final String PRICING_URL = "https://www.vendor.example/pricing";
    /**
     * Base for the endpoints built below. Its trailing slash is what separates the host from the
     * appended segments; without it, the host and "usernote/" would run together.
     */
    public static final String CLOUD_URL = "https://cloud.vendor.example/";
    public static final String USER_NOTE_URL = CLOUD_URL + "usernote/";
    public static final String BACKEND_URL = CLOUD_URL + "backend/";
    /**
     * Not derived from CLOUD_URL, so changing that base leaves this address untouched.
     */
    public static final String UPDATES_URL = "https://download.vendor.example/updates21/";
    /**
     * Built from CLOUD_URL like the user-note and backend paths, but it ends without a trailing
     * slash, unlike those two.
     */
    public static final String ERROR_LISTENER_URL = CLOUD_URL + "errorreporter/errorListener";
    public static final String JIRA_MARKETPLACE_URL = "https://marketplace.atlassian.com/plugins/vendor_for_jira";

    public static final String APP_STORE_URL = "https://apps.apple.com/app/id000000000";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.example.androidapp";

    /**
     * The tutorial addresses list the same three tracking parameters in a different order,
     * campaign first; the order does not change their meaning.
     */
    public static final String TEMPLATES_MASTERS_TUTORIAL_URL = "https://www.vendor.example/support/templates-and-masters/?utm_campaign=templates-masters&utm_medium=pop-up-tutorial&utm_source=prototyper";
    public static final String DATA_MASTERS_TUTORIAL_URL = "https://www.vendor.example/support/prototyping-forms-data-lists-and-data-grids?utm_campaign=data-masters&utm_medium=pop-up-tutorial&utm_source=prototyper";
    public static final String COLLABORATION_TUTORIAL_URL = "https://www.vendor.example/support/export-share-collaborate-vendor?utm_campaign=collaboration&utm_medium=pop-up-tutorial&utm_source=prototyper";
    public static final String DYNAMIC_PANELS_TUTORIAL_URL = "https://www.vendor.example/support/dynamic-panels/?utm_campaign=dynamic-panels&utm_medium=pop-up-tutorial&utm_source=prototyper";
    public static final String GETTING_STARTED_TUTORIAL_URL = "https://www.vendor.example/support/start-prototyping-web-and-mobile-apps?utm_campaign=getting-started&utm_medium=pop-up-tutorial&utm_source=prototyper";
    public static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/VIDEO_ID";

    /**
     * Per-dialog help addresses. The workspace one uses a fragment that jumps to a section of the
     * page instead of tracking parameters.
     */
    public static final String EXPRESSION_HELP_URL = "https://www.vendor.example/support/calculated-values-and-conditions?utm_source=prototyper&utm_medium=expressiondialog&utm_campaign=helpexpressionbuilder";
    public static final String WORKSPACE_HELP_URL = "https://www.vendor.example/support/the-user-interface-module/#customizing-the-workspace";
    public static final String SPECIFICATIONS_HELP_URL = "https://www.vendor.example/support/creating-specifications-document-templates?utm_source=prototyper&utm_medium=documentationdialog&utm_campaign=helpcustomdocumentation";

    /**
     * Shares its medium and campaign values with UI_KITS_URL, so visits from the two are tagged
     * alike.
     */
    public static final String WIDGETS_URL = "https://www.vendor.example/widgets?utm_source=prototyper&utm_medium=downloadwidgets&utm_campaign=downloadwidgets";
}
