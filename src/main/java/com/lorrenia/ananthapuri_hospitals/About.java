/*
 * Builds the about screen: it inflates the about layout, sizes the image to a bit under half the
 * display height, puts a font loaded from the assets folder on the heading, and fills the details
 * view with a fixed description. Everything happens once, in onCreateView, and no state is kept
 * beyond the context.
 */
package com.lorrenia.ananthapuri_hospitals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivan.ananthapuri_hospitals.R;

public class About extends Fragment {
private Context mContext;
	@SuppressLint("NewApi")
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
		mContext=getActivity();
		int ht;
		ImageView image_view;
		   WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	Display		display = wm.getDefaultDisplay();
	    // Display.getSize exists only above HONEYCOMB_MR1, so older devices read the height
	    // through the deprecated getHeight instead; both give pixels.
	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
	        Point size = new Point();
	    	  display.getSize(size);
	    	 ht = size.y;
	        }
	    else {
	    	 ht = display.getHeight();  // deprecated
	    }
	    // Half the height minus 50 pixels, so a 1920-pixel display gives an image 910 pixels tall.
	    ht=(ht/2)-50;
	    Typeface toms = Typeface.createFromAsset(mContext.getAssets(), "tom.ttf");
	    View rootView = inflater.inflate(R.layout.about, container, false);
	    TextView tvhd = (TextView) rootView.findViewById(R.id.tvh);
	    image_view = (ImageView) rootView.findViewById(R.id.imv); 
	    // Edits the layout params the inflated view already carries, so the new height takes
	    // effect at its first layout.
	    image_view.getLayoutParams().height = ht;
	    TextView  txtDetails = (TextView) rootView.findViewById(R.id.txtDetails);
	    tvhd.setTypeface(toms);
	    txtDetails.setText("The leading tertiary care hospital in Asia.Riverside Hospitals & Research Institute has some of the most eminent doctors in the country – highly experienced, skilled and distinguished in their respective fields of expertise. Your healthcare needs are safe in their hands.\n"+"Riverside undoubtedly ushers a new world of health and healing in the capital city of Kerala.");
	    return rootView;
	  }
}
