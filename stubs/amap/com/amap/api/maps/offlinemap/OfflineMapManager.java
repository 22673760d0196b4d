// Stand-in for AMap's offline-map downloader: lists provinces/cities from stubs/amap/offline.tsv and fakes each download, reporting progress on the main looper; each city's state and progress are kept in the app's SharedPreferences.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineMapManager {
	/** Relative to the working directory, which is the project root when Maven runs. */
	public static final String FILE = "stubs/amap/offline.tsv";
	/** Progress added per step; each step is one main-looper message. */
	static final int STEP = 20;

	private final OfflineMapDownloadListener listener;
	/** City name to "state,progress", so a new manager and a restart see what was downloaded. */
	private final SharedPreferences saved;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
	private final Map<OfflineMapCity, Runnable> running = new HashMap<OfflineMapCity, Runnable>();

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
		this.saved = context.getSharedPreferences("offline_maps", Context.MODE_PRIVATE);
		try {
			load();
		} catch (IOException e) {
			Log.w("OfflineMapManager", "no offline map list: " + e);
		}
	}

	/** Lines: province, city, city code, size in bytes, url (tab-separated; # starts a comment). */
	private void load() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FILE), "UTF-8"));
		try {
			Map<String, OfflineMapProvince> byName = new HashMap<String, OfflineMapProvince>();
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 5) {
					continue;
				}
				OfflineMapProvince p = byName.get(f[0]);
				if (p == null) {
					p = new OfflineMapProvince();
					p.setProvinceName(f[0]);
					byName.put(f[0], p);
					provinces.add(p);
				}
				OfflineMapCity c = new OfflineMapCity();
				c.setCity(f[1]);
				c.setCode(f[2]);
				c.setSize(Long.parseLong(f[3].trim()));
				c.setUrl(f[4].trim());
				// a download that was running when the last manager went is paused now
				String[] s = saved.getString(f[1], OfflineMapStatus.CHECKUPDATES + ",0").split(",");
				int state = Integer.parseInt(s[0]);
				c.setState(state == OfflineMapStatus.CHECKUPDATES || state == OfflineMapStatus.SUCCESS ? state : OfflineMapStatus.PAUSE);
				c.setCompleteCode(Integer.parseInt(s[1]));
				p.getCityList().add(c);
			}
		} finally {
			in.close();
		}
	}

	public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
		return provinces;
	}

	/** Cities being downloaded, unzipped or paused. */
	public ArrayList<OfflineMapCity> getDownloadingCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (OfflineMapCity c : allCities()) {
			if (c.getState() == OfflineMapStatus.LOADING || c.getState() == OfflineMapStatus.UNZIP || c.getState() == OfflineMapStatus.PAUSE) {
				list.add(c);
			}
		}
		return list;
	}

	/** Cities installed. */
	public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (OfflineMapCity c : allCities()) {
			if (c.getState() == OfflineMapStatus.SUCCESS) {
				list.add(c);
			}
		}
		return list;
	}

	/** Starts (or resumes) a city's download; false if no such city. */
	public boolean downloadByCityName(String name) {
		return download(find(name, null));
	}

	public boolean downloadByCityCode(String code) {
		return download(find(null, code));
	}

	/** Pauses every running download. */
	public void pause() {
		for (Map.Entry<OfflineMapCity, Runnable> e : running.entrySet()) {
			handler.removeCallbacks(e.getValue());
			e.getKey().setState(OfflineMapStatus.PAUSE);
			save(e.getKey());
		}
		running.clear();
	}

	/** The screen goes: running downloads stop (kept as paused), so the listener hears no more. */
	public void destroy() {
		pause();
	}

	/** Stops and deletes a city's map; false if no such city. */
	public boolean remove(String name) {
		OfflineMapCity c = find(name, null);
		if (c == null) {
			return false;
		}
		Runnable r = running.remove(c);
		if (r != null) {
			handler.removeCallbacks(r);
		}
		c.setState(OfflineMapStatus.CHECKUPDATES);
		c.setCompleteCode(0);
		save(c);
		return true;
	}

	/**
	 * Progress goes out as onDownload(0, 20..100, name), then onDownload(1, 100, name) while
	 * unzipping, then the city is installed and onDownload(4, 100, name) is sent.
	 */
	private boolean download(final OfflineMapCity c) {
		if (c == null) {
			return false;
		}
		if (c.getState() == OfflineMapStatus.SUCCESS || running.containsKey(c)) {
			return true;
		}
		c.setState(OfflineMapStatus.LOADING);
		Runnable step = new Runnable() {
			@Override
			public void run() {
				if (c.getState() == OfflineMapStatus.LOADING && c.getcompleteCode() < 100) {
					c.setCompleteCode(Math.min(100, c.getcompleteCode() + STEP));
				} else if (c.getState() == OfflineMapStatus.LOADING) {
					c.setState(OfflineMapStatus.UNZIP);
				} else {
					c.setState(OfflineMapStatus.SUCCESS);
					running.remove(c);
				}
				save(c);
				if (listener != null) {
					listener.onDownload(c.getState(), c.getcompleteCode(), c.getCity());
				}
				if (running.containsKey(c)) {
					handler.post(this);
				}
			}
		};
		running.put(c, step);
		handler.post(step);
		return true;
	}

	private void save(OfflineMapCity c) {
		saved.edit().putString(c.getCity(), c.getState() + "," + c.getcompleteCode()).apply();
	}

	private ArrayList<OfflineMapCity> allCities() {
		ArrayList<OfflineMapCity> all = new ArrayList<OfflineMapCity>();
		for (OfflineMapProvince p : provinces) {
			all.addAll(p.getCityList());
		}
		return all;
	}

	private OfflineMapCity find(String name, String code) {
		for (OfflineMapCity c : allCities()) {
			if ((name != null && name.equals(c.getCity())) || (code != null && code.equals(c.getCode()))) {
				return c;
			}
		}
		return null;
	}

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String name);
	}
}
