/*
 * Declares a public class with no fields or methods, so it adds no behaviour of its own.
 */
package org.cocos2dx.cpp.iap;

public class BillingJniHelper {
}
