/*
 * Supplies the echo-cancellation tuning values for this device. Stored parameters are read as JSON
 * from the default shared preferences; a remotely supplied set is preferred over a locally
 * measured one. Built-in defaults are used when neither exists or the JSON does not parse. The
 * returned delay is shortened by half the filter length on every read, while the stored value
 * keeps the raw delay.
 */
package com.belvenix.echocancelling;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DeviceSupport {
	private static final int DEFAULT_FRAMESIZE = 160;
	private static final int DEFAULT_DELAY = 1800;
	private static final int DEFAULT_FILTER = 800;
	private static final float DEFAULT_RATIO = 0.7f;

	public static final String KEY_STORE_PARAMS = "key_store_params";

	public static Params getSupportParams(Context context) {
		Params params = getStoredParams(context);
		
		if (params == null) {
			params = new Params(DEFAULT_FRAMESIZE, DEFAULT_DELAY, DEFAULT_FILTER, DEFAULT_RATIO);
		}
		
		// Worked example with the defaults: 1800 - 800 * 0.5 = 1400. The params object is always
		// freshly deserialized or freshly built, so the subtraction never accumulates across
		// calls.
		params.delay = (int) (params.delay - params.filterLength * 0.5);

		return params;
	}

	private static Params getStoredParams(Context context) {
		Params params = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		String params_str = preferences.getString(KEY_STORE_PARAMS, null);

		StoredParams storedParams = StoredParams.fromJson(params_str);
		if (storedParams != null) {
			if (storedParams.remoteParam != null) {
				params = storedParams.remoteParam;
			} else if (storedParams.localParam != null) {
				params = storedParams.localParam;
			}
		}
		return params;
	}

	public static class StoredParams {
		private static Gson gson;
		public Params remoteParam;
		public Params localParam;

		public String toJson() {
			Gson gson = getGson();
			return gson.toJson(this);
		}

		public static StoredParams fromJson(String json) {
			StoredParams storedParams = null;
			if (json != null) {
				Gson gson = getGson();
				try {
					// Malformed JSON yields null, the same as a missing key, so callers fall back
					// to defaults instead of failing.
					storedParams = gson.fromJson(json, StoredParams.class);
				} catch (JsonSyntaxException e) {
					storedParams = null;
				}
			}
			return storedParams;
		}

		public static Gson getGson() {
			if (gson == null) {
				gson = new Gson();
			}
			return gson;
		}
	}

	public static class Params {
		public int frameSize;
		public int delay;
		public int filterLength;
		public float playbackRatio;

		public Params(int frameSize, int delay, int filterLentgh, float playbackRatio) {
			this.frameSize = frameSize;
			this.delay = delay;
			this.filterLength = filterLentgh;
			this.playbackRatio = playbackRatio;
		}

		/**
		 * Keeps the default frame size and filter length, so only the delay and ratio come from a
		 * measurement.
		 */
		public Params(int delay, float playbackRatio) {
			this(DEFAULT_FRAMESIZE, delay, DEFAULT_FILTER, playbackRatio);
		}
	}
}
