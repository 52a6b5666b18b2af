/*
 * Shows three swipeable pages, About, Appointment and Contact, in a ViewPager. Its adapter builds
 * each page's fragment by position and takes the page count and tab titles from TITLES.
 */
package com.lorrenia.ananthapuri_hospitals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bravivan.ananthapuri_hospitals.R;

public class MainActivity extends FragmentActivity {
	static final String[] TITLES = { "About", "Appointment", "Contact" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 or 1 falls through to Contact, so the order of TITLES
				// must match this chain; getCount keeps positions within 0 to 2.
				if (position == 0)
					return new About();
				else if (position == 1)
					return new Appoinment();
				return new Contact();
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
	}
}
