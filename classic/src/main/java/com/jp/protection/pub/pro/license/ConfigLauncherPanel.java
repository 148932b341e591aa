/*
 * Shows a registry entry as a single column of labels: the product name and version from the
 * launcher configuration, then the entry's customer and owner.
 */
package com.jp.protection.pub.pro.license;

import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.LauncherPanel;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;

/**
 * Shows a licence registry entry with the launcher configuration that fits it: the product, its
 * version, the customer and the owner.
 */
public class ConfigLauncherPanel extends LauncherPanel {

    private static final long serialVersionUID = 1L;

    protected final BasicLauncherConfigStorage storage;

    protected final LicenseEntry entry;

    protected final ProtectionLauncherConfig config;

    public ConfigLauncherPanel(BasicLauncherConfigStorage storage, LicenseEntry entry, ProtectionLauncherConfig config,
            Component parent) {
        this.storage = storage;
        this.entry = entry;
        this.config = config;
        // Takes its name from the configuration, so config must not be null here.
        setName(config.getName());
    }

    public void initialize() {
        ProductInfo product = config.getProductInfo();
        // Clears the old labels first, so a second call to initialize rebuilds the rows instead of
        // adding more.
        removeAll();
        // Zero rows and one column stack the three labels from top to bottom, one to a row.
        setLayout(new GridLayout(0, 1));
        add(new JLabel(product.getName() + " " + product.getVersion()));
        add(new JLabel(entry.getCustomer() != null ? entry.getCustomer() : ""));
        // A null customer or owner is shown as an empty label, so the rows stay in place.
        add(new JLabel(entry.getOwner() != null ? entry.getOwner() : ""));
    }
}
