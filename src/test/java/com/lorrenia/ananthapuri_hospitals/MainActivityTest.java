/*
 * Checks the main screen under a 360 by 640 dp configuration: the pager's three pages and titles;
 * the About page's header font, text and image height; and, after moving to page 2, the Contact
 * page's details text.
 */
package com.lorrenia.ananthapuri_hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivan.ananthapuri_hospitals.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

	@Test
	public void startsOnAboutAndMovesToContact() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs posted work so the pages' views are populated before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Appointment", pager.getAdapter().getPageTitle(1));

		TextView header = (TextView) activity.findViewById(R.id.tvh);
		assertEquals("tom.ttf", shadowOf(header.getTypeface()).getFontDescription().getFamilyName());
		assertTrue(((TextView) activity.findViewById(R.id.txtDetails)).getText().toString().startsWith("The leading tertiary care hospital"));
		// The expected 270 comes from the 640 in the qualifiers, halved minus 50, so changing the
		// configuration changes this value.
		assertEquals(640 / 2 - 50, ((ImageView) activity.findViewById(R.id.imv)).getLayoutParams().height);

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		TextView details = (TextView) activity.findViewById(R.id.Details);
		assertTrue(details.getText().toString().contains("Email : info@riversidehospital.example"));
	}
}
