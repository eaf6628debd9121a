/*
 * A commission screen that shows a list of service, commission and surcharge rows fetched from a
 * server. It first checks connectivity, makes sure a device ID is cached in shared preferences,
 * and then loads an undated list if the stored credentials look complete; otherwise it opens a
 * login prompt. A date range picked through two date pickers can replace that list through a
 * second request. Both requests run on a worker thread and hand the raw response to a Handler
 * bound to the UI thread. That Handler clears and refills the shared lastlist and rebinds the
 * adapter.
 */
package com.cyretra.ajrecharge.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.model.ModelSerComm;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.ajrecharge.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCommissionActivity extends Activity{
	
	private ImageView backarrow;
	
	private Button btnClear,btnSubmit;
	private EditText edtStartDT,edtEndDT;
	/**
	 * Picker state for the start (1) and end (2) dates. It is seeded with today in onCreate and
	 * overwritten on each pick, so a reopened picker starts at the last chosen date.
	 */
	private int mYear1, mMonth1, mDay1,mYear2, mMonth2, mDay2;
	/**
	 * Zero-padded lookups used to format picked dates. Days are indexed as day - 1 because picker
	 * days start at 1.
	 */
	private String[] arrDay = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
	/**
	 * Months are indexed directly because DatePicker months are zero-based: index 0 gives "01" and
	 * index 11 gives "12".
	 */
	private String[] arrMonth = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
	private ListView ListViewlast;
	/**
	 * Shared by both requests and by the adapter they create. Each response handler clears it
	 * before parsing, so rows from one request never mix with rows from the other.
	 */
	private List<ModelSerComm> lastlist = new ArrayList<ModelSerComm>();
	/**
	 * Provider names paired by index with allProviderArrayImages. Both arrays hold 19 entries.
	 */
	public static final String[] allProviderArray = {"Vodafone","Idea","Airtel","Reliance","Aircel","Docomo","BSNL","MTS","Telenor","TataIndicom","RelianceJio","MTNL","AirtelDTH","DishTV","RelianceBigTv","SunTV","TataSky","VideoconD2H","All"};
	/**
	 * Same order as allProviderArray. The final catch-all entry reuses the first entry's drawable.
	 */
	private final Integer[] allProviderArrayImages = {R.drawable.vodafon_rgh,R.drawable.idea_logo,R.drawable.airtel_rgh,R.drawable.reliancegsm_rgh,R.drawable.aircel_rgh,R.drawable.tatadocomo_rgh,R.drawable.bsnl_rgh,R.drawable.mts_india,R.drawable.telenor,R.drawable.tataindicom_logo,R.drawable.rel_jio,R.drawable.mtnl_logo,R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.bigtv_dth,R.drawable.sun_dth,R.drawable.tatasky_dth,R.drawable.videocon_dth,R.drawable.vodafon_rgh};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission1);
		
		backarrow = (ImageView)findViewById(R.id.backarrow);
		btnClear = (Button)findViewById(R.id.btnClear);
		edtStartDT = (EditText)findViewById(R.id.edtStartDT);
		edtEndDT = (EditText)findViewById(R.id.edtEndDT);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		ListViewlast= (ListView)findViewById(R.id.ListViewlast);
		
		// Relaxes the thread policy so disk or network access on the main thread is not flagged by
		// StrictMode on API 10 and above.
		if (Build.VERSION.SDK_INT > 9) 
		{ 
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy); 
		}
		
	  	final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active or connecting network, the NetworkCheck dialog is shown but setup still
        // continues, so the initial request below is still attempted.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) 
        {
        	NetworkCheck.onCreateDialog(MyCommissionActivity.this);
        }
        
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this); 
        final String userName = sharedPrefs.getString("usernamepref", "");
        final String pin =sharedPrefs.getString("passwordpref", "");
        
	   	// A cached device ID of four characters or fewer counts as absent, so the ID is read again
	   	// and stored.
	   	if(sharedPrefs.getString("imeipref", "").length()<=4)
    	{
    		try{
    			TelephonyManager mTelephonyMgr;
    	        mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
    	        String imei = mTelephonyMgr.getDeviceId();
    	        final SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(this); 
    	        SharedPreferences.Editor editor22 = sharedPrefs22.edit();    
    	        editor22.putString("imeipref",imei);
    	        editor22.commit();
    		}catch (SecurityException e) {
    			final SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(this); 
    	        SharedPreferences.Editor editor22 = sharedPrefs22.edit();    
    	        editor22.putString("imeipref","");
    	        editor22.commit();
			}
    	}
        // Read after the possible write above. The listeners below capture this value once, so a
        // change made later on this screen is not seen until it is recreated.
        final String imeipref=sharedPrefs.getString("imeipref", "");
	   	
    	edtStartDT.setText("");
		edtEndDT.setText("");
		
		// Both pickers start on the current date until the user chooses one.
		final Calendar c = Calendar.getInstance();
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		
		mYear2 = c.get(Calendar.YEAR);
		mMonth2 = c.get(Calendar.MONTH);
		mDay2 = c.get(Calendar.DAY_OF_MONTH);
		
		edtStartDT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				DatePickerDialog datePick = new DatePickerDialog(MyCommissionActivity.this,datePickerListener1,mYear1, mMonth1,mDay1);
				datePick.show();
			}
		});
		edtEndDT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				DatePickerDialog datePick = new DatePickerDialog(MyCommissionActivity.this,datePickerListener2,mYear2, mMonth2,mDay2);
				datePick.show();
			}
		});
		// Clearing the dates also reloads the undated list, using the same credential check as the
		// initial load.
		btnClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				edtStartDT.setText("");
				edtEndDT.setText("");
				
				// The credential rule used throughout: username and password must be non-empty and
				// the device ID longer than four characters.
				if(userName.length()>0 && pin.length()>0 && imeipref.length()>4)
		        {
					getLast5Trans();
				}
		        else
		        {
		        	getLoginDialog();
		        }
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(userName.length()>0 && pin.length()>0 && imeipref.length()>4)
				{
					String stdt=edtStartDT.getText().toString().trim();
					String eddt=edtEndDT.getText().toString().trim();
					
					// Picked dates are always yyyy-MM-dd, ten characters with a four-digit year,
					// so this passes only once both pickers have been used. Typed text of at least
					// ten characters would also pass.
					if(stdt.length()>9 && eddt.length()>9){
					    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MyCommissionActivity.this);
					    	
						 String urllogin=Apputils.OPERATORCOMMISSION_Url;
						   final String usrtyppref =sharedPrefs.getString("usrtyppref", "");  
					       // Each placeholder is swapped for the URL-encoded value. URLEncoder
					       // turns '$' and '\' into %24 and %5C, so the encoded text carries no
					       // characters that replaceAll would read as group references.
					       urllogin = urllogin.replaceAll("<mob>", URLEncoder.encode(userName));
					       urllogin = urllogin.replaceAll("<pass>", URLEncoder.encode(pin));
					       urllogin = urllogin.replaceAll("<imei>", URLEncoder.encode(imeipref));
					       urllogin = urllogin.replaceAll("<User>", URLEncoder.encode(usrtyppref));
					       urllogin = urllogin.replaceAll("<stdt>", URLEncoder.encode(stdt));
					       urllogin = urllogin.replaceAll("<eddt>", URLEncoder.encode(eddt));
					      
					       // A borderless, transparent progress dialog. It cannot be cancelled, so
					       // it stays until the response handler dismisses it.
					       final Dialog progressDialog = new Dialog(MyCommissionActivity.this,R.style.TransparentProgressDialogWithPngImage);
				       	   View mn = LayoutInflater.from(MyCommissionActivity.this).inflate(R.layout.remove_border_pdialog,null);
				       	   progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);	
				       	   progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				       	   progressDialog.setContentView(mn);
					       WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
					       int height= getResources().getDisplayMetrics().heightPixels;
					       // Shifts the dialog by a quarter of the screen height, for example 480
					       // px on a display 1920 px tall.
					       wmlp.y=height/4;
					       progressDialog.getWindow().setAttributes(wmlp);
					       progressDialog.setCancelable(false);
					       progressDialog.show();
					      
					       final String url = urllogin;
						    
					       // The anonymous Thread's field initializer runs here on the main
					       // thread. The Handler therefore binds to the main Looper, and
					       // handleMessage can touch views and show toasts.
					       Thread thread = new Thread() 
						    {
						    	private Handler grpmessageHandler2 = new Handler()
									 { 
									    public void handleMessage(Message grpmsg2)
									    {
									      super.handleMessage(grpmsg2);
									      if(grpmsg2.what==2)
									      {
									    	  // Runs on the UI thread once the worker sends its
									    	  // message, clearing the old rows before the new
									    	  // parse.
									    	  lastlist.clear();
									    	  progressDialog.dismiss();
									    	  String res = grpmsg2.getData().getString("text");
									    	  res=res.trim();
									    	  System.out.println("Response = "+res);
									    	  // An empty body means either an empty server reply
									    	  // or a failed request, because the worker sends an
									    	  // empty string when an exception occurs.
									    	  if(res!=null && !res.equals(""))
									    	  {
									    		  try {
									    			// Expects a JSON array of objects that each have
									    			// ServiceName, Commission and Surcharge. getString
									    			// throws on a missing key, which ends parsing at
									    			// that entry.
									    			JSONArray ja = new JSONArray(res);
									    			
									    			for (int i = 0; i < ja.length(); i++) {
									    			    JSONObject jo = (JSONObject) ja.getJSONObject(i);
									    			    String ServiceName = jo.getString("ServiceName").trim();
									    			    String Commission = jo.getString("Commission").trim();
									    			    String Surcharge = jo.getString("Surcharge").trim();
									    			  		    			     			   
									    			    ModelSerComm mlt = new ModelSerComm();
									    			    mlt.setServiceName(ServiceName);
									    			    mlt.setCommission(Commission);
									    			    mlt.setSurcharge(Surcharge);
							                          
									    			    lastlist.add(mlt);
									    			}
									    			} catch (Exception e) {
									    			// Stop at the first malformed entry; keep what was parsed so far
									    			Toast.makeText(MyCommissionActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
									    			}
										    	
									    	  }else{
									    		  Toast toast;
								                	toast= Toast.makeText(MyCommissionActivity.this,"Sorry!! Error to connect.", Toast.LENGTH_SHORT);
													toast.show();
									    	  }
									    	  // A new adapter is bound even after an error or an
									    	  // empty reply, so the list then shows only the rows
									    	  // parsed, possibly none.
									    	  TansAdapter adapter = new TansAdapter(MyCommissionActivity.this,lastlist);
							                	ListViewlast.setAdapter(adapter);
								            	adapter.notifyDataSetChanged();
										  	  
										  }
									    }
									  	};
									  	
									  	// Runs off the UI thread. The message always carries what
									  	// 2 and a "text" string, which stays empty if the post
									  	// fails.
									  	public void run() 
									    {
									      String grptext = "";
									      Message grpresp = Message.obtain();
									      grpresp.what=2;
									      try 
									      {
									    	  grptext=CustomHttpClient.executeHttpPost(url);
									    	  Bundle b = new Bundle();
									    	  b.putString("text", grptext);
									    	  grpresp.setData(b);	          
									      }catch(IOException e1) 
									      {
									    	  // The failure still sends a message so the handler
									    	  // dismisses the progress dialog.
									    	  Bundle b = new Bundle();
									    	  b.putString("text", grptext);
									          grpresp.setData(b);
									          e1.printStackTrace();
									      }catch (Exception e3) 
									      {
									    	  Bundle b = new Bundle();
									          b.putString("text", grptext);
									          grpresp.setData(b);
									          e3.printStackTrace();
									          e3.printStackTrace();
									      }
									      // Any Exception is caught above, so this send, and with
									      // it the dismissal, happens after every such failure.
									      grpmessageHandler2.sendMessage(grpresp);
									    }
									};
								thread.start();
					 }else
					 {
						 Toast.makeText(MyCommissionActivity.this,"Select Proper Date.",Toast.LENGTH_SHORT).show();
					 }
				}else{
					getLoginDialog();
				}
			}
		});

		// Returns to HomeActivity with a slide animation instead of relying on the back stack.
		// onBackPressed does the same.
		backarrow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				Intent inte = new Intent(MyCommissionActivity.this, HomeActivity.class);
				startActivity(inte);
				overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		
		// Initial load on entry: the undated list when the credentials pass, otherwise the login
		// prompt.
		if(userName.length()>0 && pin.length()>0 && imeipref.length()>4)
		{
			getLast5Trans();
		}else{
			getLoginDialog();
		}
	}

	/**
	 * Formats the start date as yyyy-MM-dd. For example, month index 2 and day 5 give "-03-" and
	 * "-05".
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
		mYear1 = selectedYear;
		mMonth1 = selectedMonth;
		mDay1 = selectedDay;
		
		if(edtStartDT != null) {
		edtStartDT.setText((new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1])));
		}
		}
	};
	
	/**
	 * Same formatting as the start listener, applied to the end date and its picker state.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
		mYear2 = selectedYear;
		mMonth2 = selectedMonth;
		mDay2 = selectedDay;
		
		if(edtEndDT != null) {
		edtEndDT.setText((new StringBuilder().append(mYear2).append("-").append(arrMonth[mMonth2]).append("-").append(arrDay[mDay2-1])));
		}
		}
	};
	
	/**
	 * Loads the list without a date range. It rereads the preferences, fills four placeholders in
	 * MYCOMMISSION_Url, and then follows the same progress-dialog, worker-thread and Handler flow
	 * as the date-range submit.
	 */
	private void getLast5Trans()
	{
		 final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this); 
		 String userName = sharedPrefs.getString("usernamepref", "");
	     String pin =sharedPrefs.getString("passwordpref", "");
	     String imeipref=sharedPrefs.getString("imeipref", "");

	     // Unlike OPERATORCOMMISSION_Url, no <stdt> or <eddt> placeholders are filled here.
	     String urllogin=Apputils.MYCOMMISSION_Url;
	     final String usrtyppref =sharedPrefs.getString("usrtyppref", "");  
	    
	     urllogin = urllogin.replaceAll("<mob>", URLEncoder.encode(userName));
	     urllogin = urllogin.replaceAll("<pass>", URLEncoder.encode(pin));
	     urllogin = urllogin.replaceAll("<imei>", URLEncoder.encode(imeipref));
	     urllogin = urllogin.replaceAll("<User>", URLEncoder.encode(usrtyppref));
	      
	   final Dialog progressDialog = new Dialog(MyCommissionActivity.this,R.style.TransparentProgressDialogWithPngImage);
   	   View mn = LayoutInflater.from(MyCommissionActivity.this).inflate(R.layout.remove_border_pdialog,null);
   	   progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);	
   	    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   	    progressDialog.setContentView(mn);
       WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
       int height= getResources().getDisplayMetrics().heightPixels;
       wmlp.y=height/4;
       progressDialog.getWindow().setAttributes(wmlp);
       progressDialog.setCancelable(false);          
       progressDialog.show();
	     
	     final String url = urllogin;
	    
	     Thread thread = new Thread() 
	     {
	    	 	// Built on the calling thread, which is the main thread from onCreate and from the
	    	 	// Clear click, so replies are handled on the UI thread.
	    	 	private Handler grpmessageHandler2 = new Handler()
	    	 	{
	    	 		public void handleMessage(Message grpmsg2)
	    	 		{
	    	 			super.handleMessage(grpmsg2);
	    	 			if(grpmsg2.what==2)
	    	 			{
	    	 				lastlist.clear();
	    	    	    	progressDialog.dismiss();
	    	    	    	String res = grpmsg2.getData().getString("text");
	    	    	    	res=res.trim();
	    	    	    	System.out.println("Response = "+res);
	    	    	    	if(res!=null && !res.equals(""))
	    	    	    	{
	    	    	    		try 
	    	    	    		{
	    	    	    			JSONArray ja = new JSONArray(res);
	    	    	    			
	    	    	    			for (int i = 0; i < ja.length(); i++)
	    	    	    			{
	    	    	    				JSONObject jo = (JSONObject) ja.getJSONObject(i);
	    	    	    				String ServiceName = jo.getString("ServiceName").trim();
	    	    	    				String Commission = jo.getString("Commission").trim();
	    	    	    				String Surcharge = jo.getString("Surcharge").trim();
	                              
	    	    	    				ModelSerComm mlt = new ModelSerComm();
	    	    	    				mlt.setServiceName(ServiceName);
	    	    	    				mlt.setCommission(Commission);
	    	    	    				mlt.setSurcharge(Surcharge);
	                                			
	    	    	    				lastlist.add(mlt);
	    	    	    			}
	    	    	    		} catch (Exception e) {
	    	    	    			// Stop at the first malformed entry; keep what was parsed so far
	    	    	    			Toast.makeText(MyCommissionActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
	    	    	    		}
	    	    	    	}else
	    	    	    	{
	    	    	    		Toast toast;
	    	    	    		toast= Toast.makeText(MyCommissionActivity.this,"Sorry!! Error to connect.", Toast.LENGTH_SHORT);
	    						toast.show();
	    	    	    	}
	    	    	    	// Rebinds the list to the shared lastlist even when nothing was
	    	    	    	// parsed.
	    	    	    	TansAdapter adapter = new TansAdapter(MyCommissionActivity.this,lastlist);
	    	            	ListViewlast.setAdapter(adapter);
	    	            	adapter.notifyDataSetChanged();
	    	     		}
	    	 		}
	    	 	};
	    	 	
	    	 	// Posts the prepared URL off the main thread and reports the body, or an empty
	    	 	// string after an exception, under the key "text".
	    	 	public void run() 
	    	 	{
	    	 		String grptext = "";
	    	 		Message grpresp = Message.obtain();
	    	 		grpresp.what=2;
	    	 		try 
	    	 		{
	    	 			grptext=CustomHttpClient.executeHttpPost(url);
	    	 			Bundle b = new Bundle();
	    	 			b.putString("text", grptext);
	    	 			grpresp.setData(b);          
	    	 			}
	    	 		catch(IOException e1) 
	    	 		{
	    	 			Bundle b = new Bundle();
	    	 			b.putString("text", grptext);
	    	 			grpresp.setData(b);
	    	 			e1.printStackTrace();
	    	 		}
	    	 		catch (Exception e3) 
	    	 		{
	    	 			Bundle b = new Bundle();
	    	 			b.putString("text", grptext);
	    	 			grpresp.setData(b);
	    	 			e3.printStackTrace();
	    	 			e3.printStackTrace();
	    	 		}
	    	 		grpmessageHandler2.sendMessage(grpresp);
	    	 		}
	     			};
	     thread.start();

	}
	
	/**
	 * Back always finishes this screen and starts HomeActivity, matching the back-arrow handler.
	 */
	@Override
    public void onBackPressed() 
    {
    		finish();
    		Intent inte = new Intent(this, HomeActivity.class);
    		startActivity(inte);
    		overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left);
    }
	
	/**
	 * A non-cancellable prompt with two actions. One only closes the dialog; the other finishes
	 * the activity held in HomeActivity.contMain and opens LoginActivity.
	 */
	private void getLoginDialog()
	 {
	  final Dialog dialog2 = new Dialog(this);
	  dialog2.getWindow();
	  dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialog2.setContentView(R.layout.customdialog);
	  dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	 
	  TextView textTitle1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
	  textTitle1.setText("Login !!!");
	 
	  TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
	  textmsg.setText("You are not Login. To see Commission List please Login first.");
	  textmsg.setMovementMethod(new ScrollingMovementMethod());
	  // Outside taps and Back are ignored, so one of the two buttons must be pressed.
	  dialog2.setCancelable(false);
	 
	  // The view with id btnsmssend is relabelled CANCEL and only dismisses the dialog. This
	  // screen stays open without data.
	  Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
	  buttonOK.setText("CANCEL");
	  buttonOK.setOnClickListener(new OnClickListener()
	  {
	   public void onClick(View v) 
	   {
	    dialog2.dismiss();
	   }
	  });
	 
	  // The view with id btnsmscancel is relabelled LOGIN and starts the login flow.
	  Button buttonCancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
	  buttonCancel.setText("LOGIN");
	  buttonCancel.setOnClickListener(new OnClickListener()
	  {
	   public void onClick(View v) 
	   {
	    dialog2.dismiss(); 
	    // Finishes the HomeActivity instance held in the static contMain before opening the login
	    // screen. The slide transition is then applied on that instance.
	    HomeActivity.contMain.finish();
	    Intent inte2 = new Intent(MyCommissionActivity.this,LoginActivity.class);
	    startActivity(inte2); 
	    HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	   }
	  });
	  dialog2.show();
	 }

	/**
	 * Binds each ModelSerComm to a row showing service name, commission and surcharge. It holds
	 * the list reference passed in, not a copy.
	 */
	public class TansAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		private List<ModelSerComm> lastlist2;
		
		public TansAdapter(Context homeScreenActivity,
				List<ModelSerComm> lastlist) 
		{
	        context = homeScreenActivity;
	        this.lastlist2=lastlist;
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    public int getCount() 
	    {
	        return lastlist2.size();
	    }

	    /**
	     * Returns the position index rather than the ModelSerComm. getView reads the model
	     * straight from lastlist2.
	     */
	    public Object getItem(int position) 
	    {
	        return position;
	    }

	    public long getItemId(int position) 
	    {
	        return position;
	    }
	 
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	        View vi=convertView;
	        final ViewHolder holder;
	        
	        // Inflates a row only when no recycled view is supplied. A recycled view brings its
	        // ViewHolder through the tag, so findViewById runs once per inflated row.
	        if(convertView==null)
	        {
	            vi = inflater.inflate(R.layout.commrownew, parent,false);       	           	            
	            holder = new ViewHolder();
	            holder.row00 =(TextView) vi.findViewById(R.id.textsrnm); 
	            holder.row11 =(TextView) vi.findViewById(R.id.textcomm);
	            holder.row22 =(TextView) vi.findViewById(R.id.textsurchg);
	            
	            vi.setTag(holder);
	        }else
	        {
	        	holder=(ViewHolder)vi.getTag();
	        }
	        
	        // The "" + prefix turns a null getter result into the text "null" instead of passing
	        // null to setText.
	        ModelSerComm mlt = lastlist2.get(position);
	        holder.row00.setText(""+mlt.getServiceName());
	        holder.row11.setText(""+mlt.getCommission());
	        holder.row22.setText(""+mlt.getSurcharge());
	        
	        return vi;
	    }
	  
	    /**
	     * Caches the three TextViews of one inflated row so recycled rows can be rebound without
	     * another lookup.
	     */
	    public class ViewHolder 
	    {
	        public TextView row00,row11,row22;
	    }
	}
}
