/*
 * Sets up the SDK by storing the publisher config and starting a fresh user session. It then
 * restores the user id from default shared preferences, or asks the server for one when none is
 * saved.
 */
package com.solrefen.android.adsdk.ads.providers;

import app.ads.bidding.PublisherConfig;
import app.ads.bidding.UserCreateHandler;
import app.ads.bidding.UserSession;
import app.ads.bidding.request.AdServerClient;
import app.ads.log.Logger;
import app.ads.model.EventOrigin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Initialization class for ads SDK
 */
public class SuperAds {

	/**
	 * HttpClientHolder reads this once, when it loads, so it must be set before the first network
	 * use.
	 */
	public static boolean debug = false;

	public static void init(@NonNull final Context context, @NonNull final String publisherId) {
		PublisherConfig.instance = new PublisherConfig(publisherId);
		Logger.log(Log.DEBUG, "initialized successfully");

		UserSession.instance = new UserSession();

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Setup user
		if (!prefs.contains("user_id")) {
			// With no saved id, the handler receives the server's answer later, and until then
			// this call leaves UserSession.userId unset.
			Logger.log(Log.DEBUG, "generating user");
			// The system property adsdk.userIdUrl sets the user-id address.
			new AdServerClient().trackEvent(System.getProperty("adsdk.userIdUrl", "https://api-gateway.example/api/meta/user/id"), EventOrigin.USER_GEN, new UserCreateHandler(context));
		} else {
			UserSession.userId = prefs.getString("user_id", "");
		}
	}

	public static boolean isInitialized() {

		// This checks only the publisher id, not the user id, which may still be pending.
		return PublisherConfig.getValidatedPublisherId() != null;
	}
}
