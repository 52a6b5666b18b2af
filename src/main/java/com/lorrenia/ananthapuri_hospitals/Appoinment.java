/*
 * Runs the appointment form. When the view is created, a background thread fetches the department
 * names and binds them to spinner1 on the main thread. Each later department choice starts
 * SigninActivitys, which fetches that department's doctors and binds them to spinner2. Both
 * listeners write the chosen names into the dept and doct fields, which the submit button later
 * reads. On submit, the button checks connectivity, then trims and validates the fields and packs
 * them into npp, and AsyncTaskRunner posts npp to the server and reports the outcome with a toast.
 */
package com.lorrenia.ananthapuri_hospitals;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravivan.ananthapuri_hospitals.BuildConfig;
import com.bravivan.ananthapuri_hospitals.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Appoinment extends Fragment {
	EditText name_et,locs_et,email_et,telp_et,dates_et,times_et,purpose_et,optic_et,ticno_et;
	 /**
	  * dept and doct start empty and are set only by the spinner listeners; while doct is empty,
	  * validation refuses to submit.
	  */
	 String names,locs,email,telp,dates,times,purpose,optic,ticno,dept="",doct="";
	Spinner spinner1,spinner2;
	/**
	 * doc_dep and doc_name back the two spinners directly, so a spinner position is an index into
	 * the matching array.
	 */
	String[] doc_name,doc_dep,name;
	Button buttons;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
	 /**
	  * is and iss carry a response stream from the request step to the reading step; result and
	  * results hold the decoded bodies, and line is a read buffer that both readers share.
	  */
	 InputStream is=null;
	  InputStream iss=null;
	  String result = null; 
	  String results = null;
	  String line = null;
	  static String responsed= null;
	  List<NameValuePair> npp;
	   private ProgressDialog pDialog;
	   /**
	    * Counts ignored spinner1 selections; the first selection, fired when the adapter is set,
	    * only raises it to 1.
	    */
	   int count=0;
	   private ProgressDialog pd;
private Context mContext;
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
		mContext=getActivity() ;
		   View rootView = inflater.inflate(R.layout.appoinment, container, false);
		   final List<String> dep_name=new ArrayList<String>();
		   final List<String> doc_list=new ArrayList<String>();
		 name_et=(EditText)rootView.findViewById(R.id.et1);
		 locs_et=(EditText)rootView.findViewById(R.id.et2); 
		 email_et=(EditText)rootView.findViewById(R.id.et3);
		 telp_et=(EditText)rootView.findViewById(R.id.et4);  
		 dates_et=(EditText)rootView.findViewById(R.id.et5);
		 times_et=(EditText)rootView.findViewById(R.id.et6);
		 purpose_et=(EditText)rootView.findViewById(R.id.et7); 
		 spinner1 = (Spinner)rootView. findViewById(R.id.spn1);
		 spinner2 = (Spinner)rootView. findViewById(R.id.spn2);
		 optic_et=(EditText)rootView. findViewById(R.id.et8); 
		 ticno_et=(EditText)rootView. findViewById(R.id.et9);
		   // The department request runs on its own thread because Android refuses network calls
		   // on the main thread.
		   Thread t = new Thread(new Runnable()
			  {
			   public void run()
			   {
				   try
				   {
				    HttpClient httpclient = new DefaultHttpClient();
				    HttpPost httppost = new HttpPost(BuildConfig.SERVER_URL + "spinner_app.php");
				    HttpResponse response = httpclient.execute(httppost);
				    HttpEntity entity = response.getEntity();
				    is = entity.getContent();          
				   }
				   catch(Exception e){
				        // On a first failure is is still null, so the read below throws and logs
				        // Fail 2, result stays null, the parse then fails as Fail 3, and spinner1
				        // is never filled.
				        Log.e("Invalid IP Address", e.toString());
				        }  
				   try{
				     // Decodes the body as ISO-8859-1 through an 8-character buffer, adding a
				     // newline after each line.
				     BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				     StringBuilder sb = new StringBuilder();
				     while ((line = reader.readLine()) != null) {
				       sb.append(line + "\n");
				     }
				     is.close();
				     result = sb.toString();
				    }
				   catch(Exception e){
				       Log.e("Fail 2", e.toString());
				    }
				   try {
				  // Expects a JSON array of objects with a dep_name key; one object without it
				  // makes getString throw and drops the whole list.
				  JSONArray JA = new JSONArray(result); 
				  doc_dep=new String[JA.length()];
				  name=new String[JA.length()];
				  for(int i=0; i< JA.length(); i++){
				  JSONObject json = JA.getJSONObject(i);
				  doc_dep[i] = json.getString("dep_name");
				  }
				  for (int i=0;i<doc_dep.length;i++)
				  {
					  dep_name.add(doc_dep[i]); 
				  }
				   // Adapters and listeners must be set on the main thread, so the binding is
				   // posted to the main looper.
				   Handler refresh = new Handler(Looper.getMainLooper());
				   refresh.post(new Runnable() {
				       public void run()
				       {
				    	   spinner_fn();
				       }

					private void spinner_fn() {
						  ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
								  mContext, android.R.layout.simple_spinner_item,doc_dep);
								  dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								  spinner1.setAdapter(dataAdapter1);
								  spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							  	  @Override
							  	public void onItemSelected(AdapterView<?> arg0,
							  			View arg1, int position, long id) {
							  		// dept is stored before the count check, so even the automatic
							  		// first selection sets it.
							  		dept=doc_dep[position];
							  		// the first (automatic) selection does not load doctors
							  		if(count>0)
							  		new SigninActivitys(doc_list).execute(dept);
							  		else
							  			count++;
							  	} 
								  
								  // One instance runs per department change: onPreExecute shows a
								  // non-cancelable dialog, doInBackground fetches the doctor list,
								  // and onPostExecute parses it and rebinds spinner2. doctorList
								  // is the doc_list from onCreateView, and each successful run
								  // appends to it.
								  class SigninActivitys extends AsyncTask<String, Void, String>{

									  private final List doctorList;

									  SigninActivitys (List doctorList){
										  this.doctorList=doctorList;
									  }
									
							   				   protected void onPreExecute() {
							   				        super.onPreExecute();
							   				        pDialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_DARK);
							   				        pDialog.setMessage("Accessing Doctors List...");
							   				        pDialog.setIndeterminate(false);
							   				        pDialog.setCancelable(false);
							   				        pDialog.show();
							   				    }
								  
							   				    protected String doInBackground(String... arg0) {
							   				        String newid = arg0[0];
							   				        try{
							   				            // Enter URL address where your php file resides
							   				            String link=BuildConfig.SERVER_URL + "dr_list.php?newid=" +newid;
							   				            Log.d("link", link);
							   				            link = link.replaceAll(" ", "%20");
							   				            String data  = URLEncoder.encode("newid", "UTF-8") + "=" +
							   				                   URLEncoder.encode(newid, "UTF-8");
							   				            URL url = new URL(link);
							   				            URLConnection conn = url.openConnection(); 
							   				            // Enabling output makes the HTTP connection send a
							   				            // POST, with data as its body.
							   				            conn.setDoOutput(true); 
							   				            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream()); 
							   				            wr.write( data ); 
							   				            wr.flush(); 
							   				            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
							   				            StringBuilder sb = new StringBuilder();
							   				            // Only the first response line is read, so the
							   				            // doctor array must arrive on one line.
							   				            String line = reader.readLine();
							   				            if (line != null)
							   				                sb.append(line + "\n");
							   				            reader.close(); wr.close();
							   				            responsed = sb.toString();
							   				            Log.d("Responsed :", responsed);
							   				             
							   				        }catch(Exception e)
							   				        {
							   				            e.printStackTrace();
							   				            // A null response makes the parse in onPostExecute
							   				            // throw, which lands in its catch block.
							   				            responsed = null;
							   				        }
							   				        return responsed;  
							   				    }
							   				    protected void onPostExecute(String result)
							   				    { 
							   				    		pDialog.dismiss();
							   				        try{
							   				       // Parses the static responsed rather than the result
							   				       // parameter; doInBackground returns that same value.
							   				       JSONArray JAA = new JSONArray(responsed);
							   				        doc_name=new String[JAA.length()];
							   				       	for(int i=0; i< JAA.length(); i++){
													    JSONObject jsonn = JAA.getJSONObject(i); 
													    doc_name[i] = jsonn.getString("doctor_name");
													    }
							   				       	for (int i=0;i<doc_name.length;i++)
													  {
							   				       		doctorList.add(doc_name[i]);
													  }
													  ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
															  mContext, android.R.layout.simple_spinner_item, doc_name);
															  dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
															  spinner2.setAdapter(dataAdapter2);
															  // As with spinner1, binding the adapter fires an
															  // automatic selection, so doct takes the first
															  // doctor's name without a tap.
															  spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
														  	  @Override
														  	public void onItemSelected(AdapterView<?> arg0,
														  			View arg1, int positions, long id) {
														  		
														  		doct=doc_name[positions];
														  	} 
														  	@Override
														  	public void onNothingSelected(AdapterView<?> arg0) {
														  	}
														  	});
							   				        }
							   				        catch(Exception e)
							   				        {
							   				        	// On any parse failure the spinner is emptied and
							   				        	// doct cleared, so submit stays blocked until a
							   				        	// doctor list loads.
							   				        	spinner2.setAdapter(null);
							   				        	doct="";
							   				        	Toast.makeText(mContext, "Doctors List Not Available", Toast.LENGTH_SHORT).show();
							   				        }
							   				    }
							   				   @Override
							   				protected void onProgressUpdate(Void... values) {
							   				}
							   			}
								  
								  @Override
								  		public void onNothingSelected(AdapterView<?> arg0) {
								  		}
								  		});
				       }
				   });    
				  }catch(Exception e){
		        Log.e("Fail 3", e.toString());
				  }
			   }
			  }  
				  );t.start(); 
		   buttons = (Button)rootView .findViewById(R.id.submit_id);
		   buttons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	// Fields are read and validated only when the ConnectionDetector reports a
		    	// connection; otherwise only the toast shows.
		    	ConnectionDetector cd = new ConnectionDetector(mContext);
		    	if(cd.isConnectingToInternet()){
					    names=name_et.getText().toString().trim();
					    locs=locs_et.getText().toString().trim();
					    email=email_et.getText().toString().trim();
					    telp=telp_et.getText().toString().trim();
					    dates=dates_et.getText().toString().trim();
					    times=times_et.getText().toString().trim();
					    purpose=purpose_et.getText().toString().trim();
					    optic=optic_et.getText().toString().trim(); 
					    ticno=ticno_et.getText().toString().trim();
					  // Only name, email, date and doctor are checked; location, phone, time,
					  // purpose, optic and ticno may be empty.
					  if(validationSuccess())
					  {
						  // A fresh list is built on each valid submit, and AsyncTaskRunner reads
						  // this field, so it posts the values from this click.
						  npp= new ArrayList<NameValuePair>();
						  npp.add(new BasicNameValuePair("names",names));
						  npp.add(new BasicNameValuePair("locs",locs));
						  npp.add(new BasicNameValuePair("email",email));
						  npp.add(new BasicNameValuePair("telp",telp));
						  npp.add(new BasicNameValuePair("dates",dates));
						  npp.add(new BasicNameValuePair("times",times));
						  npp.add(new BasicNameValuePair("purpose",purpose));
						  npp.add(new BasicNameValuePair("dept",dept));
						  npp.add(new BasicNameValuePair("doct",doct));
						  npp.add(new BasicNameValuePair("optic",optic));
						  npp.add(new BasicNameValuePair("ticno",ticno));
						  executeAsyncTask();
					  } 
		    	}
		    	else{
		    		Toast.makeText(mContext, "No Internet Connectivity", Toast.LENGTH_LONG).show();
		    	}
			}
			
			private void executeAsyncTask() { 
			   AsyncTaskRunner runner = new AsyncTaskRunner();
			   runner.execute();
			}
		    // Checks run in the order name, email presence, email format, date, doctor; only the
		    // first failing check shows its toast and takes focus, and true comes back only when
		    // all pass.
		    private boolean validationSuccess() {
		    	boolean status=false;
		    	if(names.equalsIgnoreCase("")){
		    		Toast.makeText(mContext, "Specify Your Name", Toast.LENGTH_SHORT).show();
		    		name_et.requestFocus();
		    	}
		    	else if(email.equalsIgnoreCase("")){
		    		Toast.makeText(mContext, "Specify Your E-Mail", Toast.LENGTH_SHORT).show();
		    		email_et.requestFocus();
		    	}
		    	else if(!email.matches(emailPattern)){
		    		Toast.makeText(mContext, "Invalid E-Mail Format", Toast.LENGTH_SHORT).show();
		    		email_et.requestFocus();
		    	}
		    	else if (dates.equalsIgnoreCase("")) {
		    		Toast.makeText(mContext, "Specify Date of Appoinment", Toast.LENGTH_SHORT).show();
		    		dates_et.requestFocus();
		    	}
		    	else if(doct.equalsIgnoreCase("")){
		    		Toast.makeText(mContext, "Select Any Doctor", Toast.LENGTH_SHORT).show();
		    		spinner2.requestFocus();
		    	}
		    	else{
		    		status=true;
		    	}
		    	return status;
		    }
		    
		    // Posts npp to contact_android.php off the main thread behind a non-cancelable dialog,
		    // then reports the outcome.
		    class AsyncTaskRunner extends AsyncTask<String, Void, String> {
				   
				   protected void onPreExecute() {
						 pd = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_DARK);  
						  pd.setMessage("Please wait ...");
						  pd.setCancelable(false); 
				          pd.setIndeterminate(true);
				          pd.show();
					  }

				@Override
				protected String doInBackground(String... arg0) {
					  try{
						  HttpClient httpclients = new DefaultHttpClient();
						  HttpPost httpposts = new HttpPost(BuildConfig.SERVER_URL + "contact_android.php");
						  httpposts.setEntity(new UrlEncodedFormEntity(npp));
						  HttpResponse responses = httpclients.execute(httpposts);
						  // Any status other than 200 is thrown into the catch, which returns
						  // null.
						  if(responses.getStatusLine().getStatusCode()!=HttpStatus.SC_OK) throw new Exception(responses.getStatusLine().toString());
						  HttpEntity entitys = responses.getEntity();
						  iss = entitys.getContent();
						  Log.e("pass 1", "connection success ");
						  } 
						  catch(Exception e){Log.e("Fail 1", e.toString()); return null;}
						  try
						   {
						    BufferedReader reader = new BufferedReader(new InputStreamReader(iss, "iso-8859-1"), 8);
						    StringBuilder sbs = new StringBuilder(); 
						    while ((line = reader.readLine()) != null)
						    {sbs.append(line + "\n");}
						    iss.close();
						   results = sbs.toString();
						   }
						   catch(Exception e){
						       Log.e("Fail 2", e.toString());
						       return null;
						    }
					  
					  return results;
				}
				
				protected void onPostExecute(String results) {
					  
					  pd.dismiss();
					  // The body's content is never inspected: any response read to the end counts
					  // as sent, and only null means failure.
					  Toast.makeText(mContext, results==null ? "E-Mail Not Sent" : "E-Mail Sent", Toast.LENGTH_LONG).show();
					  
				  }
			   }
			});
	    return rootView;
		}	  
}
