package com.jp.protection.pub.pro.license;

/**
 * Listens to the configurations of a licence launcher.
 */
public interface LauncherConfigListener extends LauncherListener {
}
