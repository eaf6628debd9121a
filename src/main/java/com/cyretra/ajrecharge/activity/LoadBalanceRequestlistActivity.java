/*
 * Fetches load-balance request records for the stored user and an optional start and end date, and
 * shows them in a list. onCreate binds the views, makes sure a device ID is stored in shared
 * preferences, and then either calls getLoadRequest or shows getLoginDialog, depending on the
 * stored credentials. The submit and clear buttons repeat that choice. getLoadRequest fills a URL
 * template and posts it on a worker thread. A Handler parses the JSON array reply into lastlist,
 * and TansAdapter renders each ModelTopup row.
 */
package com.cyretra.ajrecharge.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.model.ModelTopup;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.ajrecharge.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadBalanceRequestlistActivity extends Activity{
	
	private ImageView backarrow;
	private Button btnClear,btnSubmit;
	private EditText edtStartDT,edtEndDT;
	/**
	 * Year, month and day of the start (1) and end (2) pickers. They are seeded with today in
	 * onCreate and overwritten by each selection, so a picker reopens on the last date chosen.
	 */
	private int mYear1,mYear2;
	private int mMonth1,mMonth2;
	private int mDay1,mDay2;
	private ListView ListViewlast;
	/**
	 * Zero-padding tables for the date text: arrDay is indexed by day minus one and arrMonth by
	 * the zero-based Calendar month, so every index from a DatePicker falls inside them.
	 */
	private String arrDay [] = new String[] {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};		
	private String arrMonth[] = new String[] {"01","02","03","04","05","06","07","08","09","10","11","12",};
	/**
	 * Shared between the response Handler, which clears and refills it, and each new TansAdapter,
	 * which holds this same list rather than a copy.
	 */
	private List<ModelTopup> lastlist = new ArrayList<ModelTopup>();
	String TAG= "LoadBalanceRequestlistActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadbalrequest);
		
		backarrow = (ImageView)findViewById(R.id.backarrow);
		btnClear = (Button)findViewById(R.id.btnClear);
		edtStartDT = (EditText)findViewById(R.id.edtStartDT);
		edtEndDT = (EditText)findViewById(R.id.edtEndDT);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		ListViewlast = (ListView)findViewById(R.id.ListViewlast);
		
		// A thread policy that permits everything is installed, so StrictMode does not flag work
		// done on this thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// When there is no active connection, the dialog from NetworkCheck is shown, but onCreate
		// still goes on to the request below.
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(this);
		}
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoadBalanceRequestlistActivity.this);
        final String userName = sharedPrefs.getString("usernamepref", "");
        final String pin = sharedPrefs.getString("passwordpref", "");
        
        // A stored ID of four characters or fewer counts as missing. The device ID is then read
        // and saved. If reading it throws SecurityException, an empty string is stored instead,
        // which keeps the login checks below failing.
        if(sharedPrefs.getString("imeipref", "").length() <= 4){
	       	 try{
	    		    TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    			String imei = mTelephonyMgr.getDeviceId();
	    			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoadBalanceRequestlistActivity.this);
					final SharedPreferences.Editor editor = prefs.edit();
					editor.putString("imeipref", imei);		
	    			editor.commit();
	    			
	    	   }catch(SecurityException e){
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoadBalanceRequestlistActivity.this);
				final SharedPreferences.Editor editor = prefs.edit();
	    		editor.putString("imeipref", "");
	    		editor.commit();
	    	}
		 }
        // Read again after the block above, so it sees the value just committed. The click
        // listeners capture these onCreate values, so later changes to preferences are not seen by
        // the buttons.
        final String imeipref = sharedPrefs.getString("imeipref", "");
		
		edtStartDT.setText("");
		edtEndDT.setText("");
		
		// get the current date  
		final Calendar c = Calendar.getInstance(); 
		mYear1 = c.get(Calendar.YEAR); 
		mMonth1 = c.get(Calendar.MONTH); 
		mDay1 = c.get(Calendar.DAY_OF_MONTH); 
		
		mYear2 = c.get(Calendar.YEAR); 
		mMonth2 = c.get(Calendar.MONTH); 
		mDay2 = c.get(Calendar.DAY_OF_MONTH); 
		
		edtStartDT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(LoadBalanceRequestlistActivity.this, 
						datePickerListener1, 
						mYear1, mMonth1, mDay1).show(); 
			}
		});
		
		edtEndDT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(LoadBalanceRequestlistActivity.this, 
						datePickerListener2, 
						mYear2, mMonth2, mDay2).show(); 
			}
		});
		
		// Emptying both date fields before reloading sends the request with blank start and end
		// dates, the same as the first load in onCreate.
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtStartDT.setText("");
				edtEndDT.setText("");
				// The same login rule is used in three places: a non-empty user name and pin and a
				// device ID longer than four characters. Otherwise the login dialog is shown
				// instead of a request.
				if (userName.length() > 0 && pin.length() >0 && imeipref.length() > 4) {
					getLoadRequest();
				} else {
					getLoginDialog();
				}

			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userName.length() > 0 && pin.length() >0 && imeipref.length() > 4) {
					getLoadRequest();
				} else {
					getLoginDialog();
				}
			}
			
		});
		
		backarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent inte = new Intent(LoadBalanceRequestlistActivity.this,HomeActivity.class);
		     	   startActivity(inte);
		     	   overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		if (userName.length() > 0 && pin.length() >0 && imeipref.length() > 4) {
			getLoadRequest();
		} else {
			getLoginDialog();
		}
	    
	}
	
	 private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {  
		 // when dialog box is closed, below method will be called.  
		  @Override
		  public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {  
			  mYear1 = selectedYear;  
			  mMonth1 = selectedMonth;  
			  mDay1 = selectedDay;  
			  // Builds the text as year-month-day with padded parts. For example, month index 2
			  // and day 5 give "-03-05" after the year.
			  if (edtStartDT != null) { 
				  edtStartDT.setText(new StringBuilder().append(mYear1)  
				  .append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1])); 
			  } 
		  } 
	 };  
	 
	 private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {  
		 // when dialog box is closed, below method will be called.  
		  @Override
		  public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {  
			  mYear2 = selectedYear;  
			  mMonth2 = selectedMonth;  
			  mDay2 = selectedDay;  
			  if (edtEndDT != null) { 
				  edtEndDT.setText(new StringBuilder().append(mYear2)  
				  .append("-").append(arrMonth[mMonth2]).append("-").append(arrDay[mDay2-1])); 
			  } 
		  } 
	 }; 
	
	/**
	 * Preferences are re-read here rather than taken from onCreate, so the values current at call
	 * time go into the URL.
	 */
	private void getLoadRequest(){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoadBalanceRequestlistActivity.this);
        final String userName = sharedPrefs.getString("usernamepref", "");
        final String pin = sharedPrefs.getString("passwordpref", "");
        final String imeipref = sharedPrefs.getString("imeipref", "");
        final String usrnmpref = sharedPrefs.getString("usrnmpref", "");
        final String usrtyppref = sharedPrefs.getString("usrtyppref", "");
 		
 		String Url = Apputils.LOADBALANCELIST_Url;
 		// Each placeholder token in the template is replaced with the URL-encoded preference or
 		// field value. A token missing from the template leaves the string unchanged.
 		Url = Url.replaceAll("<mob>", URLEncoder.encode(userName));
 		
 		final String stdt = edtStartDT.getText().toString().trim();
 		final String eddt = edtEndDT.getText().toString().trim();
 		 
 		Url = Url.replaceAll("<pass>", URLEncoder.encode(pin));
		Url = Url.replaceAll("<imei>", URLEncoder.encode(imeipref));
		Url = Url.replaceAll("<usrtyp>", URLEncoder.encode(usrtyppref));
		Url = Url.replaceAll("<usrtyp>", URLEncoder.encode(usrtyppref));
 		Url = Url.replaceAll("<stdt>", URLEncoder.encode(stdt));
 		Url = Url.replaceAll("<eddt>", URLEncoder.encode(eddt));
 		 
 		final String urllogin = Url;
 		// log the template only, the filled URL carries the password
 		Log.e(TAG, "LOADBALANCELIST_Url   "+Apputils.LOADBALANCELIST_Url);
 		// A non-cancelable progress dialog without a title is placed a quarter of the screen
 		// height down. It is dismissed only by the Handler below, once the worker's message
 		// arrives.
 		final Dialog progressDialog = new Dialog(LoadBalanceRequestlistActivity.this,R.style.TransparentProgressDialogWithPngImage);
 		View mn = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
 		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
 		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		progressDialog.setContentView(mn);
 		final android.view.WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
         final int height = getResources().getDisplayMetrics().heightPixels;
         wmlp.y = height/4;
         progressDialog.getWindow().setAttributes(wmlp);
 		progressDialog.setCancelable(false);
 		progressDialog.show();
 		
 		Thread thr = new Thread(){
 			// This Handler is created while the anonymous Thread is constructed, which happens on
 			// the calling thread. With no argument it binds to that thread's Looper, so
 			// handleMessage runs there rather than on the worker, which is what makes the Toast
 			// and list updates below run on the UI thread.
 			private Handler grpmessageHandler2 = new Handler(){
 				public void handleMessage(Message grpmsg2){
 					super.handleMessage(grpmsg2);
 					if (grpmsg2.what == 2){
 						  // The list is cleared before parsing. If an element fails part-way, the
 						  // rows parsed before it stay in the list and are still shown, along with
 						  // the error Toast.
 						  lastlist.clear();
 						  progressDialog.dismiss();
 						  String res = grpmsg2.getData().getString("text").trim();
 							System.out.println("Response = "+res);
 							
 						  if(res != null && !res.equals("")){
 							  try {
 									// Get an array
                                     JSONArray ja = new JSONArray(res);
                                     // Every object must carry all eight keys as strings. A
                                     // missing key makes getString throw, which ends the loop and
                                     // lands in the catch.
                                     for (int i=0; i< ja.length(); ++i) {
                                      	JSONObject jo = ja.getJSONObject(i);
                                      	ModelTopup mlt = new ModelTopup();
                                      	mlt.setAutoNo(jo.getString("AutoNo"));
                                      	mlt.setPaymentMode(jo.getString("PaymentMode"));
                                      	mlt.setCreditType(jo.getString("CreditType"));
                                      	mlt.setPaymentType(jo.getString("PaymentType"));
                                      	mlt.setAmount(jo.getString("Amount"));
                                      	mlt.setStatus(jo.getString("Status"));
                                      	mlt.setTransId(jo.getString("TransId"));
                                      	mlt.setCreatedDate(jo.getString("CreatedDate"));
                           				lastlist.add(mlt);
                                     }
                             	}
                             	catch (Exception e) {
 								Toast.makeText(LoadBalanceRequestlistActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                             	}
 						  }
 						  else{
 							  Toast.makeText(LoadBalanceRequestlistActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
 						  }
 						  
 						  // A new adapter over the shared lastlist is set on every response, so an
 						  // empty or failed reply leaves the list showing no rows or only the
 						  // partly parsed ones.
 						  TansAdapter adapter = new TansAdapter(LoadBalanceRequestlistActivity.this,lastlist);
 						  ListViewlast.setAdapter(adapter);
 						  adapter.notifyDataSetChanged();
 					}
 				}
 			};
 			
 			public void run() {
 		    	// Starts empty so that, if the post throws before assigning it, the message still
 		    	// carries "text" as an empty string. The Handler then takes its error branch.
 		    	String grptext = "";
 		    	Message grpresp = Message.obtain();
 		    	// Every path through run sends exactly one message with what equal to 2, which is
 		    	// the only case the Handler acts on and the only place the progress dialog is
 		    	// dismissed.
 		    	grpresp.what = 2;
 		    	try{
 		    		grptext =  CustomHttpClient.executeHttpPost(urllogin);
 		    		Bundle b = new Bundle();
 	            	b.putString("text", grptext);
 	            	grpresp.setData(b);
 		    	} catch (IOException e) {
 		    		Bundle b = new Bundle();
 	            	b.putString("text", grptext);
 	            	grpresp.setData(b);
 		            e.printStackTrace();
 		        } catch (Exception e) {
 		        	Bundle b = new Bundle();
 	            	b.putString("text", grptext);
 	            	grpresp.setData(b);
 		            e.printStackTrace();
 		            e.printStackTrace();
 		        }
 		    	grpmessageHandler2.sendMessage(grpresp);
 			}
 		 };
 		
 		thr.start();
	}
	
	/**
	 * Opens a non-cancelable dialog telling the user to log in. The view with id btnsmssend is
	 * labelled CANCEL and only dismisses the dialog. The view with id btnsmscancel is labelled
	 * LOGIN and leads to the login screen.
	 */
	private void getLoginDialog(){
		final Dialog dialog2 = new Dialog(LoadBalanceRequestlistActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView text = (TextView)dialog2.findViewById(R.id.textViewtitle1);
		text.setText("Login !!!");
		TextView textmsg = (TextView)dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText("You are not Login. To see Statement please Login first.");
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
        
		Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
		buttonOK.setText("CANCEL");
		buttonOK.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	dialog2.dismiss();
		    }
		});
		
		Button buttonCancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
		buttonCancel.setText("LOGIN");
		buttonCancel.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	dialog2.dismiss();
		    	// Finishes the activity held in HomeActivity.contMain and starts LoginActivity.
		    	// The slide animation is applied through that same activity, while this activity
		    	// stays open.
		    	HomeActivity.contMain.finish();
				 Intent inte = new Intent(LoadBalanceRequestlistActivity.this,LoginActivity.class);
		     	    startActivity(inte);
		     	   HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		    }
		});

        dialog2.show();
	}
	
	/**
	 * Adapts the shared record list to rows inflated from loadrequestrow. It reuses recycled views
	 * through ViewHolder tags.
	 */
	public class TansAdapter extends BaseAdapter{
		private Context context;
		private List<ModelTopup> lastlist2;
		private LayoutInflater inflater;
		
		 public TansAdapter(Context homeScreenActivity, List<ModelTopup> lastlist) {
			 	context = homeScreenActivity;
			 	lastlist2 = lastlist;
			 	inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return lastlist2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ModelTopup. Row data is read directly from
			// lastlist2 in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			ViewHolder holder;
			View vi=convertView;
		    // A new row is inflated only when there is no recycled view. Otherwise the holder
		    // stored in the view's tag supplies the already-found child views.
		    if(convertView==null){
		    	vi = inflater.inflate(R.layout.loadrequestrow, parent,false);
		    	holder = new ViewHolder();
		    	holder.tableRowsucfail = (TableRow)vi.findViewById(R.id.tableRowsucfail);
		    	holder.row00 = (TextView)vi.findViewById(R.id.textdatetime);
		    	holder.row11 	= (TextView)vi.findViewById(R.id.textinsentive);
		    	holder.textinfo = (TextView)vi.findViewById(R.id.textinfo);
		        vi.setTag(holder);
		    }
		    else{
		        holder=(ViewHolder) vi.getTag();
		    }
		    
 			ModelTopup mlt = lastlist2.get(position);
 			String str = mlt.getCreatedDate();
			// Takes the digits between the last "(" and the last ")" of the created-date string
			// and treats them as epoch milliseconds. For example, "X(123456)" gives 123456. A
			// string without ")" makes substring throw, and non-digit content makes parseLong
			// throw NumberFormatException.
			String datetime = str.substring(str.lastIndexOf("(")+1,str.lastIndexOf(")"));
			long millisecond = Long.parseLong(datetime);
			SimpleDateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String finaldt = df.format(new Date(millisecond)).toString();

			holder.row00.setText(""+finaldt);
			holder.row11.setText(""+mlt.getStatus());
			// The record fields are inserted directly into HTML markup and rendered with
			// Html.fromHtml. The labels are colored, and the amount is prefixed with "Rs. ".
			holder.textinfo.setText(Html.fromHtml("<font color=#0277BD>AutoNo: </font>"+mlt.getAutoNo()+"</font><br>" +
					"<font color=#0277BD>PaymentMode: </font><font color=#ffdd4b39>"+mlt.getPaymentMode()+"</font><br>" +
					"<font color=#0277BD>CreditType: </font>"+mlt.getCreditType()+"<br>" +
					"<font color=#0277BD>PaymentType: </font>"+mlt.getPaymentType()+"<br>" +
					"<font color=#0277BD>Amount: </font>Rs. "+mlt.getAmount()+"<br>" +
					"<font color=#0277BD>TransId: </font>"+mlt.getTransId()+""));
			
			String st = mlt.getStatus();
			// FAIL is tested first, so a status containing both words is colored as a failure. Any
			// status without either word gets the grey color.
			if(st.contains("FAIL")){
				holder.row11.setTextColor(Color.parseColor("#ff0000"));
			}
			else if(st.contains("SUCCESS")){
				holder.row11.setTextColor(Color.parseColor("#00e500"));
			}
			else{
				holder.row11.setTextColor(Color.parseColor("#d1d1d1"));
			}
		 return vi;	
		}
		
		public class ViewHolder{
		    public TableRow tableRowsucfail;
		    public TextView row00, row11, textinfo;
		}
	}
	
	@Override
	public void onBackPressed(){
      // Does the same as the back arrow: closes this screen and starts HomeActivity with the slide
      // animation, instead of the default back behaviour.
      finish();	
      Intent inte = new Intent(LoadBalanceRequestlistActivity.this,HomeActivity.class);
      startActivity(inte);
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);  
	}

}
