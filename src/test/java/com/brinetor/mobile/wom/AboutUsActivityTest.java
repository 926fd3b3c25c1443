/*
 * Builds the about screen through its whole lifecycle, then checks the version text and that the
 * activity's versionTv field holds the same view object that findViewById returns, which shows the
 * field was filled from the layout.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.gz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen of the first commit built through BaseActivity: content view and fields from the annotations. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends AppHost {
	@Test
	public void showsVersionInAnnotatedViews() {
		AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		TextView version = (TextView) activity.findViewById(R.id.version_tv);
		assertTrue(version.getText().toString().startsWith("贵州沃助手"));
		assertEquals(version, activity.versionTv);
	}
}
