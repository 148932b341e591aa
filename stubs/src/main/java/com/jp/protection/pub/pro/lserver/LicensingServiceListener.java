package com.jp.protection.pub.pro.lserver;

import java.util.EventListener;

/**
 * Stand-in for the licensing library's licensing service listener: registered with a service
 * while a licence session uses it.
 */
public interface LicensingServiceListener extends EventListener {
}
