/*
 * Shows the contact screen: inflates the contact layout and puts a fixed block of contact details
 * into its Details view.
 */
package com.lorrenia.ananthapuri_hospitals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivan.ananthapuri_hospitals.R;

public class Contact extends Fragment {

	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
		   View rootView = inflater.inflate(R.layout.contact, container, false);
		   TextView mTxtContact = (TextView) rootView.findViewById(R.id.Details);
		   // The text is joined from three literals; the leading newline leaves a blank first
		   // line, each detail sits on its own line, and a blank line comes before the emergency
		   // number.
		   mTxtContact.setText("\nRiverside Hospitals and Research Institute\n12 Example Road, Sample City - 000000\n"
		   		+ "Tel : 000 - 0000000, 0000001, 0000002, 0000003\n\nEmergency : 000 - 0000004\nFax : 000 - 0000005\nEmail : info@riversidehospital.example"
		   		+ "\nWebsite : www.riversidehospital.example");
		    return rootView;
		   
	  }
}
