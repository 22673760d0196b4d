// Stand-in for AMap's typing suggestions (web service): matches the typed text against the local place list and answers on the main looper.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Inputtips {
	private static final int MAX_TIPS = 10;
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** city: a city name or city code; empty means everywhere. rCode 27 if the place list cannot be read. */
	public void requestInputtips(String keyword, String city) {
		final List<Tip> tips = new ArrayList<Tip>();
		int code = 0;
		try {
			for (PoiItem place : LocalPlaces.load()) {
				if (tips.size() < MAX_TIPS && LocalPlaces.matchesKeyword(place, keyword) && LocalPlaces.matchesCity(place, city)) {
					tips.add(new Tip(place.getTitle(), place.getCityName() + place.getSnippet()));
				}
			}
		} catch (IOException e) {
			code = 27;
		}
		final int c = code;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetInputtips(tips, c);
				}
			}
		});
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}
}
