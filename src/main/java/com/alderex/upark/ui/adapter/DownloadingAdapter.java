/*
 * SearchCityAdapter for downloads in progress: the row button reads 继续 for a paused city and 暂停
 * for every other state, and the listener goes into the inherited field.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapStatus;

/**
 * 正在下载的城市，按钮暂停或继续
 */
public class DownloadingAdapter extends SearchCityAdapter {

	public DownloadingAdapter(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected String buttonText(OfflineMapCity city) {
		return city.getState() == OfflineMapStatus.PAUSE ? "继续" : "暂停";
	}
}
