/*
 * Checks the first-run path. The package's launcher intent names AppLoadingActivity. Its
 * three-page pager marks the current page's dot with point_ic_s and the others with point_ic. A
 * visible go button on a page starts MainMapActivity and finishes the guide.
 */
package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alderex.upark.ui.screen.AppLoadingActivity;
import com.alderex.upark.ui.screen.MainMapActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void guideSwipesAndOpensTheMap() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alderex.upark");
		// The launch intent comes from the manifest, so this fails if another activity becomes the
		// launcher.
		assertEquals(AppLoadingActivity.class.getName(), launch.getComponent().getClassName());
		AppLoadingActivity guide = Robolectric.buildActivity(AppLoadingActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.point_layout);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to the last page, index 2, should move the highlight to the third dot and reset
		// the first.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.point_ic_s, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.point_ic, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Only pages the pager has created are its children, and the go button is clicked wherever
		// it is visible, so the test does not depend on which child holds the last page.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View go = pager.getChildAt(i).findViewById(R.id.btn_go);
			if (go.getVisibility() == View.VISIBLE) {
				go.performClick();
			}
		}
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainMapActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
