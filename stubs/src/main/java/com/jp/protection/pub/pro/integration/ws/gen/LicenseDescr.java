package com.jp.protection.pub.pro.integration.ws.gen;

/**
 * Stand-in for the licensing web service's licence description: the product, edition, version and
 * licence type asked for, as the service takes them.
 */
public class LicenseDescr extends com.jp.protection.pub.pro.integration.LicenseDescr {
}
