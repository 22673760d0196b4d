/*
 * SearchCityAdapter for finished downloads: every row's button reads 删除, and the given listener is
 * stored in the inherited listener field.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.offlinemap.OfflineMapCity;

/**
 * 已下载的城市，按钮删除
 */
public class DownloadedAdapter extends SearchCityAdapter {

	public DownloadedAdapter(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected String buttonText(OfflineMapCity city) {
		return "删除";
	}
}
