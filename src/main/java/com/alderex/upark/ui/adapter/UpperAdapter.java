/*
 * Same single-text-row list as ProvinceAdapter, used for plate letters; it adds no behaviour.
 */
package com.alderex.upark.ui.adapter;

import android.content.Context;

/*
 * 车牌字母>>数据适配器：与省份简称一样，每行一个字
 */
public class UpperAdapter extends ProvinceAdapter {

	public UpperAdapter(Context context) {
		super(context);
	}
}
