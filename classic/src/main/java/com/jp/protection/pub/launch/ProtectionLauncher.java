package com.jp.protection.pub.launch;

import com.jp.protection.gui.dialogs.DefaultLicenseAdapter;
import com.jp.protection.gui.dialogs.DefaultLicenseReaderIssueResolver;
import com.jp.protection.gui.dialogs.LicenseAboutDialog;
import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.gui.dialogs.pro.DefaultLicenseHostIssueResolver;
import com.jp.protection.gui.dialogs.pro.DefaultLicenseReaderIssueResolverPro;
import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;
import com.jp.protection.pub.AppSettings;
import com.jp.protection.pub.DefaultLicenseChecker;
import com.jp.protection.pub.LicenseChecker;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostIssueResolver;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseReaderIssueResolver;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.ProtectionFactory;
import com.jp.protection.pub.pro.TrialLicense;

import dev.gui.IconLoader;
import dev.util.TextUtil;

import java.awt.Component;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * Launcher that wires the licensing components with the GUI resolvers and
 * offers the about dialog, the licensing wizard and the deactivation wizard.
 *
 * @see ProductInfo
 */
public class ProtectionLauncher extends BaseProtectionLauncher {

	/**
	 * The GUI component used as owner of the created dialogs.
	 */
	protected Component component;

    /**
     * The style passed to the resolvers and the licensing wizard.
     */
    protected int style = 0;

    /**
     * The display flags passed to the host issue resolver.
     */
    protected int flags = 0;

    /**
     * The current icon.
     */
    protected ImageIcon icon;

    /**
     * The current header icon.
     */
    protected ImageIcon headerIcon;


    /**
     * Icon shown by the deactivation wizard.
     */
    protected ImageIcon deactivationIcon;


    /**
     * Mode passed to the deactivation wizard.
     */
    protected int deactivationMode = 0;

    /**
    * Side icon passed to the host issue resolver.
    */
   protected ImageIcon sideIcon;

   /**
   * Side icon display flags.
   */
   protected int sideFlags = 0;

    private static final String suffix;

    static {
        char ac[] = "".toCharArray();
        for(int j5 = 0; j5 < ac.length; j5++)
        {
            char c5;
            switch(j5 % 5)
            {
            case 0: // '\0'
                c5 = 'g';
                break;

            case 1: // '\001'
                c5 = '\007';
                break;

            case 2: // '\002'
                c5 = '\006';
                break;

            case 3: // '\003'
                c5 = 'd';
                break;

            default:
                c5 = 'y';
                break;
            }
            ac[j5] = (char) (ac[j5] ^ c5);
        }

        suffix = (new String(ac)).intern();
    }

    /**
     * Construction...
     *
     * @param config
     */
    public ProtectionLauncher(ProtectionLauncherConfig config) {
        this(config, null, null);
    }


    /**
     * Construction...
     *
     * @param config
     * @param component parent component to use for dialogs
     */
    public ProtectionLauncher(ProtectionLauncherConfig config, Component component) {
        this(config, component, null);
    }

    /**
     * Detailed construction with {@link Component} provided for proper ownership
     * of created dialogs and additionally a pre-configured
     * {@link LicenseReader} instance.
     */
    public ProtectionLauncher(ProtectionLauncherConfig config, Component component, LicenseReader reader) {
    	super(config, reader);

        this.component = component;
    }

    /**
     * Show the about dialog for the protected module with the component given
     * on construction as owner of the dialog.
     */
    public void showAboutDialog()
    {
        ProductInfo productInfo = getProductInfo();
        LicenseAboutDialog dialog = ProtectionFactory.createAboutDialog(component, productInfo);

        ProtectionLauncherConfig config = getConfig();
        dialog.setLogo(loadIcon(config.getAboutIconLocation(), config.getAboutIconId()));

        LicenseInfo licenseInfo = licenseHost.getLicenseInfo();

        // this might also be null in error situations
        if (licenseInfo != null) {

            String name = productInfo.getName();
            if (licenseInfo.getVersion() != null) {
            	name = name + " " + getLicenseDescription(licenseInfo);
            }
            dialog.setTitleText(name);
        }

        LicenseAboutDialog.showDialog(dialog, licenseHost);
	}

	/**
	 * Configures the license reader from the launcher configuration.
	 */
	@Override
	protected void applyConfiguration() {

		ProtectionLauncherConfig config = getConfig();

		if (licenseReader == null) {

			licenseReader = createDefaultLicenseReader();
		}

        licenseReader.setIssueResolver(createReaderIssueResolver());
        licenseReader.setLicenseFileName(config.getLicenseFileName());

        licenseReader.setLicenseFolder(config.getLicenseFolder());
        licenseReader.setLicenseExtension(config.getLicenseExtension());
        licenseReader.setResourceName(config.getResourceName());
        
        licenseReader.setLicenseLocations(config.getLicenseLocations());
        licenseReader.setAlternativeFolder(config.getAlternativeFolder());
	}

	@Override
	public void init()
	{
		super.init();

        loadIcons();
	}

    /**
     * Create the issue resolver of the license reader, only when the GUI is enabled.
     */
    protected LicenseReaderIssueResolver createReaderIssueResolver()
    {
        return getConfig().isGuiEnabled() ? ProtectionFactory.createReaderIssueResolver(licenseReader, component, getProductInfo()) : null;
    }

	/**
	 * Create the license adapter instance.
	 */
	protected void createLicenseAdapter()
	{
		if (getConfig().isGuiEnabled())
        {
            DefaultLicenseAdapter adapter = new DefaultLicenseAdapter(component);
            adapter.setProductInfo(getProductInfo());

            licenseAdapter = adapter;
        }
        else
        {
            licenseAdapter = new AppSettings();
        }
	}

	@Override
	protected void wireResolvers()
	{
		super.wireResolvers();

		if(licenseReader.getIssueResolver() instanceof DefaultLicenseReaderIssueResolverPro)
        {
            DefaultLicenseReaderIssueResolverPro resolverPro = (DefaultLicenseReaderIssueResolverPro)licenseReader.getIssueResolver();
            resolverPro.setTrialLicense((TrialLicense)licenseHost);
        }

        if(licenseHost.getHostIssueResolver() instanceof DefaultLicenseHostIssueResolver)
        {
            DefaultLicenseHostIssueResolver resolver = (DefaultLicenseHostIssueResolver)licenseHost.getHostIssueResolver();
            resolver.setStyle(style);
        }
	}

    /**
     * Create the {@link LicenseHostIssueResolver} instance, only when the GUI is enabled.
     */
	protected LicenseHostIssueResolver createHostResolver()
	{
		LicenseHostIssueResolver hostResolver = null;

        if(launcherConfig.isGuiEnabled())
        {
            hostResolver = ProtectionFactory.createHostIssueResolver(licenseHost, component, getProductInfo());
            if (hostResolver instanceof DefaultLicenseHostIssueResolver) {
            	DefaultLicenseHostIssueResolver resolver = (DefaultLicenseHostIssueResolver)hostResolver;
            	resolver.setOptions(getConfig().getHostResolverOptions());
            }
        }

        return hostResolver;
	}

    /**
     * Create the {@link LicenseChecker} instance.
     */
	protected LicenseChecker createLicenseChecker()
	{
        LicenseChecker licChecker = null;

        if(getConfig().isGuiEnabled() && getConfig().isCheckerEnabled())
        {
            licChecker = ProtectionFactory.createLicenseChecker(component, getProductInfo().getProductCode() + suffix);
        }
        else
        {
            licChecker = new DefaultLicenseChecker();
        }

        return licChecker;
	}

	protected LicenseHost createLicenseManager()
	{
		return ProtectionFactory.createLicenseHost(licenseReader, licenseAdapter);
	}

	@Override
	protected void installFactory(ProtectionLauncherConfig config) {

        if (config.isProfessional()) {

            ProtectionFactory.installProFactory();
        }
	}

	/**
	 * Read the configured styles, flags and icons and apply them.
	 */
	private void loadIcons()
    {
    	ProtectionLauncherConfig config = getConfig();

        setStyle(config.getStyle());

        ImageIcon icon = loadIcon(config.getIconLocation(), config.getIconId());
        if(icon != null)
        {
            setIcon(icon);
        }

        setFlags(config.getFlags());

        ImageIcon headerIcon = loadIcon(config.getHeaderIconLocation(), config.getHeaderIconId());
        if(headerIcon != null)
        {
            setHeaderIcon(headerIcon);
        }

        setDeactivationMode(config.getDeactivationMode());

        ImageIcon deactivationIcon = loadIcon(config.getDeactivationIconLocation(), config.getDeactivationIconId());
        if(deactivationIcon != null)
        {
            setDeactivationIcon(deactivationIcon);
        }

        setSideFlags(config.getSideFlags());

        ImageIcon sideIcon = loadIcon(config.getSideIconLocation(), config.getSideIconId());
        if(sideIcon != null)
        {
            setSideIcon(sideIcon);
        }
    }

	/**
	 * Load specific image either by given resource id or location.
	 *
	 * @param imageLocation image file name
	 * @param imageId image resource name
	 */
    protected ImageIcon loadIcon(String imageLocation, String imageId) {

		ImageIcon imageIcon = null;

        if (!TextUtil.isEmpty(imageId)) {

            // try resource variant
            imageIcon = IconLoader.loadIcon(getClass(), imageId);

        } else if (!TextUtil.isEmpty(imageLocation)) {

            imageIcon = new ImageIcon(imageLocation);
        }

    	return imageIcon;
    }


    public void setIcon(ImageIcon icon)
    {
        this.icon = icon;

        if (this.icon != null) {

	        LicenseReaderIssueResolver resolver = licenseReader.getIssueResolver();
	        if(resolver instanceof DefaultLicenseReaderIssueResolver)
	        {
	            ((DefaultLicenseReaderIssueResolver)resolver).setIcon(this.icon);
	        }
	
	        LicenseHostIssueResolver hostResolver = licenseHost.getHostIssueResolver();
	        if((hostResolver instanceof DefaultLicenseHostIssueResolver))
	        {
	            DefaultLicenseHostIssueResolver defResolver = (DefaultLicenseHostIssueResolver)hostResolver;
	
	            defResolver.setIcon(this.icon);
	        }
        }
    }

    public void setHeaderIcon(ImageIcon headerIcon)
    {
        this.headerIcon = headerIcon;
        if (this.headerIcon != null) {

	        LicenseHostIssueResolver hostResolver = licenseHost.getHostIssueResolver();
	        if((hostResolver instanceof DefaultLicenseHostIssueResolver))
	        {
	            DefaultLicenseHostIssueResolver defResolver = (DefaultLicenseHostIssueResolver)hostResolver;
	            defResolver.setHeaderIcon(this.headerIcon);
	        }
        }
    }

    protected void setStyle(int style)
    {
        this.style = style;

        LicenseReaderIssueResolver resolver = licenseReader.getIssueResolver();
        if(resolver instanceof DefaultLicenseReaderIssueResolver)
        {
            ((DefaultLicenseReaderIssueResolver)resolver).getWizard().setStyle(this.style);
        }

        LicenseHostIssueResolver hostResolver = licenseHost.getHostIssueResolver();
        if((hostResolver instanceof DefaultLicenseHostIssueResolver))
        {
            DefaultLicenseHostIssueResolver defResolver = (DefaultLicenseHostIssueResolver)hostResolver;
            defResolver.setStyle(this.style);
        }
    }

    protected void setFlags(int flags)
    {
        this.flags = flags;
        LicenseHostIssueResolver hostResolver = licenseHost.getHostIssueResolver();
        if((hostResolver instanceof DefaultLicenseHostIssueResolver))
        {
            DefaultLicenseHostIssueResolver defResolver = (DefaultLicenseHostIssueResolver)hostResolver;
            defResolver.setFlags(this.flags);
        }
    }

    protected void setDeactivationIcon(ImageIcon icon)
    {
        deactivationIcon = icon;
    }

    protected void setDeactivationMode(int deactivationMode)
    {
        this.deactivationMode = deactivationMode;
    }

    protected void setSideIcon(ImageIcon icon) {
        sideIcon = icon;

        if (sideIcon != null) {

	        LicenseHostIssueResolver hostResolver = licenseHost.getHostIssueResolver();
	        if((hostResolver instanceof DefaultLicenseHostIssueResolver))
	        {
	            ((DefaultLicenseHostIssueResolver) hostResolver).setSideIcon(sideIcon);
	        }
        }
    }

    protected void setSideFlags(int flags) {
        this.sideFlags = flags;

        LicenseHostIssueResolver hostResolver = licenseHost.getHostIssueResolver();
        if((hostResolver instanceof DefaultLicenseHostIssueResolver))
        {
            ((DefaultLicenseHostIssueResolver) hostResolver).setSideFlags(this.sideFlags);
        }
    }

	/**
	 * Shows the wizard that asks a user to fill the licensing information.
	 * The dialog will get centered above the provided parent component.
	 *
	 * @param parentComponent the owning component to center the dialog in.
	 * @return true if the wizard was completed and the following license
	 *         check succeeded, otherwise false.
	 *
	 * @see TrialLicense#setPending(boolean)
	 */
	public boolean showLicensingWizard(Component parentComponent) {

		boolean resultOk = false;

    	LicensingWizard wizard = createWizard(parentComponent);
    	wizard.setStyle(style);

        if (icon != null) {
        	wizard.setIcon(icon);
        }
        ((LicensingWizardPro)wizard).setLicensingService((TrialLicense)licenseHost);

        if (wizard.showWizard()) {

            ((TrialLicense)licenseHost).setPending(true);

            resultOk = verifyLicense(true);
        }

        return resultOk;
    }

	/**
	 * Create a new instance of the (pro) licensing wizard via
	 * {@link ProtectionFactory}
	 */
	protected LicensingWizard createWizard(Component parent) {

		return ProtectionFactory.createLicensingWizard(licenseHost.getLicenseReader(), parent, getProductInfo());
	}

	/**
     * Shows the wizard that asks a user to deactivate current license.
	 *
	 * @param parentComponent the owning component to center the dialog in.
	 * @return the status returned by the wizard, or 0 if deactivation is not enabled.
     */
    public int showDeactivationWizard(Component parentComponent)
    {
    	LicenseDeactivationWizard dialog = null;

        int returnStatus = 0;
        if (getConfig().isProfessional()) {
            try {
                dialog = createDeactivationWizard(parentComponent);
                dialog.setTrialLicense((TrialLicense) licenseHost);
                dialog.setProductInfo(getProductInfo());
                dialog.setMode(deactivationMode);

                if (deactivationIcon != null) {
                    dialog.setIcon(deactivationIcon);
                }

                returnStatus = dialog.showWizard();

            } finally {
                if(dialog != null) {
                    dialog.dispose();
                }
            }
        }

        return returnStatus;
    }

    /**
     * Create specific instance of {@link LicenseDeactivationWizard} or
     * specialization of it.
     */
    protected LicenseDeactivationWizard createDeactivationWizard(Component parent)
    {
    	return new LicenseDeactivationWizard(parent);
    }

	/**
	 * Create and initialize an instance of {@link ProtectionLauncher} with the
	 * configuration from the given {@link ProtectionLauncherConfigReader} and associate
	 * the given {@link Component} and {@link LicenseReader} to it.
	 */
	public static ProtectionLauncher createLauncher(ProtectionLauncherConfigReader configFactory, Class clazz, String name, Component component, LicenseReader reader) throws IOException
    {
        ProtectionLauncherConfig config = configFactory.read(clazz, name);

        ProtectionLauncher launcher = new ProtectionLauncher(config, component, reader);
        launcher.init();

        return launcher;
    }

	/**
	 * Create and initialize an instance of {@link ProtectionLauncher} with the
	 * configuration from the given {@link ProtectionLauncherConfigReader} and associate
	 * the given {@link Component} to it.
	 */
	public static ProtectionLauncher createLauncher(ProtectionLauncherConfigReader configFactory, Class clazz, String name, Component component) throws IOException
    {
		return createLauncher(configFactory, clazz, name, component, null);
    }

	/**
	 * Create and initialize an instance of {@link ProtectionLauncher} with the
	 * configuration from the given {@link ProtectionLauncherConfigReader}.
	 */
	public static ProtectionLauncher createLauncher(ProtectionLauncherConfigReader configFactory, Class clazz, String name) throws IOException
    {
		return createLauncher(configFactory, clazz, name, null, null);
    }
}
