/*
 * Stand-in for the store's in-app billing service interface. The code only declares a field of
 * this type, so it is empty.
 */
package com.android.vending.billing;

public interface IInAppBillingService {
}
