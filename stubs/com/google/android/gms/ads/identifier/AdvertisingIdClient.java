// Stand-in for the Google Play services advertising-id client, which is not rebuilt here: one
// random id per run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
	private static final String ID = UUID.randomUUID().toString();

	/**
	 * Unlike Play services, has no main-thread check.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return new Info();
	}

	public static final class Info {
		public String getId() {
			return ID;
		}
	}
}
