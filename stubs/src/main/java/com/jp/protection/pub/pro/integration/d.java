package com.jp.protection.pub.pro.integration;

/**
 * Stand-in for the licensing library's licensing facade under its short name, as a licensing
 * provider hands it out.
 */
public interface d extends LicensingFacade {
}
