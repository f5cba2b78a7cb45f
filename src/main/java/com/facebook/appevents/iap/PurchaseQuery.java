package com.facebook.appevents.iap;

/**
 * A single callback method that takes a product type and an onComplete Runnable.
 */
public interface aux {
   void for_(String productType, Runnable onComplete);
}
