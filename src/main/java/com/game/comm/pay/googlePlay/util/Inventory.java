package com.game.comm.pay.googlePlay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns and has not consumed, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * Null for a SKU that is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		// A second purchase with the same SKU replaces the first.
		mPurchaseMap.put(p.getSku(), p);
	}
}
