/*
 * Declares a single query method that takes a product type string and a Runnable named onComplete.
 */
package com.facebook.appevents.iap;

public interface PurchaseQuery {
   void query(String productType, Runnable onComplete);
}
