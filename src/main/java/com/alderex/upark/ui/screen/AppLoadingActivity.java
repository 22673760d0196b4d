/*
 * Shows a three-page intro pager at launch. Each page is inflated from one layout with its own
 * picture, and a matching dot is added to the indicator row; selecting a page highlights its dot.
 * Only the last page shows its button, which opens the main map screen and finishes this one.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.ui.adapter.GeneralPagerAdapter;

/**
 * 启动引导页面
 * 
 * @see AppLoadingActivity
 * @see NavigationActivity
 */
public class AppLoadingActivity extends NavigationActivity {

	private ViewPager mPager;
	private GeneralPagerAdapter pagerAdapter;
	private LinearLayout pointLayout;
	/**
	 * Used as the loop bound in initComponent to index mPics, so it must not exceed the length of
	 * mPics.
	 */
	private int pages = 3;
	public static final int[] mPics = {R.drawable.page11, R.drawable.page22, R.drawable.page33};

	private OnPageChangeListener pagerListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Relies on child i of pointLayout being the dot for page i; both are added in the same
		// loop in the same order.
		@Override
		public void onPageSelected(int index) {
			int size = pagerAdapter.getCount();
			for (int i = 0; i < size; i++) {
				ImageView imgView = (ImageView) pointLayout.getChildAt(i);
				if (i == index) {
					imgView.setImageResource(R.drawable.point_ic_s);
				} else {
					imgView.setImageResource(R.drawable.point_ic);
				}
			}
		}
		
	};

	/**
	 * Finishing here removes the intro, so going back from the map does not return to it.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(MainMapActivity.class);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_app_loading);
		initComponent();
	}

	private void initComponent() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		pagerAdapter = new GeneralPagerAdapter();
		mPager.setOnPageChangeListener(pagerListener);
		mPager.setAdapter(pagerAdapter);
		pointLayout = (LinearLayout) findViewById(R.id.point_layout);
		for (int i = 0; i < pages; i++) {
			View v = inflate(R.layout.screen_loading_first);
			ImageView img = (ImageView) v.findViewById(R.id.img_view);
			img.setImageResource(mPics[i]);
			Button btn = (Button) v.findViewById(R.id.btn_go);
			
			ImageView pointView = new ImageView(this);
			// The first dot starts highlighted to match page 0, which is shown first.
			if (i == 0) {
				pointView.setImageResource(R.drawable.point_ic_s);
			} else {
				pointView.setImageResource(R.drawable.point_ic);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, 5 on each side, so neighbouring dots sit 10 pixels apart.
			params.setMargins(5, 0, 5, 0);
			pointLayout.addView(pointView, params);
			// Only the final page keeps its button; the others hide it with GONE, so it takes no
			// space.
			if (i == pages - 1) {
				btn.setOnClickListener(listener);
			} else {
				btn.setVisibility(View.GONE);
			}
			
			// Pages enter the adapter in the same order as the dots, which keeps the pager index
			// and the dot index aligned.
			pagerAdapter.addView(v);
		}
		mPager.setCurrentItem(0);
	}

}
