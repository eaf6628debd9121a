/*
 * Shows the push messages stored on the device in a list, and lets the user clear them or send the
 * push registration token to a server again. onCreate opens the static message data source,
 * deletes entries older than olderDeleteDays, loads the rest into the static list behind the
 * adapter, and wires the buttons. Re-registering needs a stored user name, password and device id;
 * if any is missing, a login dialog appears instead. SendPostRequest sends the request off the
 * main thread and shows the server's JSON message as a toast.
 */
package com.cyretra.ajrecharge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.adapter.LazyAdapter;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.model.GcmMessage;
import com.cyretra.ajrecharge.service.MyFirebaseInstanceIDService;
import com.cyretra.ajrecharge.sqlite.GcmMessageDataSource;
import com.cyretra.ajrecharge.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GCMmessageActivity extends Activity{

	/**
	 * Fixed pattern and US locale give the cutoff string passed to delete the same digits and
	 * layout in every locale.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Retention window in days: with 30, the cutoff is the current time minus 30 days, formatted
	 * with simpleDateFormat.
	 */
	private int olderDeleteDays = 30;
	public static LazyAdapter adaptermsg;
	static ListView listmsg;
	/**
	 * Lives across activity instances; onCreate clears and refills it, clearInbox empties it, and
	 * each change is followed by notifyDataSetChanged.
	 */
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();
	public static GcmMessageDataSource gcmMessageDataSource;
	private ImageView backarrow;
	private Button buttonrereg,buttonclearall;

	/**
	 * status and message are set from the server reply in onPostExecute; regId comes from the
	 * "ah_firebase" preferences and may be replaced by the service's refreshedToken on click.
	 */
	private String status,  message,regId;
	static AsyncTask<Void, Void, Void> mRegisterTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fcm);
		
		backarrow = (ImageView) findViewById(R.id.backarrow);
		
		listmsg = (ListView) findViewById(R.id.msg);
		buttonrereg = (Button) findViewById(R.id.buttonrereg);
		buttonclearall = (Button) findViewById(R.id.buttonclearall);
		
		// On API levels above 9 the thread policy permits everything, so StrictMode does not flag
		// disk or network work on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		//------------------- Check For Internet Connection Start---------------
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// A null active network counts as offline; the dialog is shown but onCreate goes on to
		// load messages.
		boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() ;
		if(!isConnected){
			NetworkCheck.onCreateDialog(this);
		}
		//------------------- Check For Internet Connection End---------------
		
		backarrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent homeintent = new Intent(GCMmessageActivity.this, HomeActivity.class);
				startActivity(homeintent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		// The source is static: the one an earlier creation opened is closed before it is replaced.
		if (gcmMessageDataSource != null) {
			gcmMessageDataSource.close();
		}
		gcmMessageDataSource = new GcmMessageDataSource(GCMmessageActivity.this);
		gcmMessageDataSource.open();
		
		// Drop messages older than olderDeleteDays before loading the list
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -olderDeleteDays);

		gcmMessageDataSource.delete(simpleDateFormat.format(cal.getTime()));
		// The limit is handed to get as the string "1000".
		List<GcmMessage> valuesmsg = gcmMessageDataSource.get("" + 1000);
		notificationListmsg.clear();
		notificationListmsg.addAll(valuesmsg);

		// The adapter wraps the shared list itself, so later clear calls on that list show up
		// after notifyDataSetChanged.
		adaptermsg = new LazyAdapter(this, notificationListmsg, "M");
		listmsg.setAdapter(adaptermsg);
		adaptermsg.notifyDataSetChanged();
		 
		SharedPreferences pref1 = getSharedPreferences("ah_firebase", MODE_PRIVATE);
		// Defaults to an empty string, which makes the click handler fall back to the service
		// token.
		regId = pref1.getString("regId", "");

		buttonclearall.setOnClickListener(new OnClickListener()    {
			public void onClick(View view) {
				clearInbox();
			}});
		
        SharedPreferences spp = PreferenceManager.getDefaultSharedPreferences(this);
		final String userName = spp.getString("usernamepref", "");
		final String pin = spp.getString("passwordpref", "");
		
		// A device id is fetched only when the stored one has four characters or fewer. A
		// SecurityException stores an empty string, so the length check in the click handler fails
		// and the login dialog is shown.
		if (spp.getString("imeipref", "").length()<=4) {
			try {
				TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String uid = tManager.getDeviceId();
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putString("imeipref", uid);
				editor.commit();
			} catch (SecurityException e) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putString("imeipref", "");
				editor.commit();
			}

		}
		final String imeipref = spp.getString("imeipref", "");
		
		buttonrereg.setOnClickListener(new OnClickListener()    {
            public void onClick(View view) {
                // Any failing check here (empty user name, empty password, or an id of four
                // characters or fewer) leads to the same login dialog.
                if(userName.length() > 0){
                    if(pin.length() > 0){
                        // imeipref is read after the refresh above, so an id stored in this
                        // onCreate is seen at once.
                        if(imeipref.length() > 4){

                            try {
                                // With no stored token, the one last refreshed by
                                // MyFirebaseInstanceIDService is used, if any.
                                if(regId==null || regId.length()<1){
                                    regId=MyFirebaseInstanceIDService.refreshedToken;
                                }

                                // A request is sent only when the token has more than one
                                // character. The thread pool executor lets it run alongside other
                                // AsyncTasks.
                                if(regId!=null && regId.length()>1){
                                	new SendPostRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            } catch (Exception localException) {

                            }
                        }else{
                            getLoginDialog();
                        }
                    }else{
                        getLoginDialog();
                    }
                } else {
                    getLoginDialog();
                }
            }
        });

		// The intent that started the activity is passed through onNewIntent.
		onNewIntent(getIntent());
	}

	/**
	 * Asks for confirmation first. Yes deletes every stored row, empties the shared list and
	 * refreshes the adapter, while Cancel only closes the dialog.
	 */
	private void clearInbox() {
		AlertDialog.Builder alertDialogbBuilder = new AlertDialog.Builder(GCMmessageActivity.this);
		alertDialogbBuilder.setTitle("Clear Message!!!");
		alertDialogbBuilder.setMessage("Are you sure want to clear all Messages?.");
		alertDialogbBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				gcmMessageDataSource.deleteall();
				notificationListmsg.clear();
				adaptermsg.notifyDataSetChanged();

				dialog.dismiss();
			}
		});
		alertDialogbBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
			}
		});
		alertDialogbBuilder.show();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the task with interruption when one is set.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		
	}
	
	/**
	 * Shows a dialog that cannot be dismissed with back. The btnsmssend button, labelled CANCEL,
	 * only closes it. The btnsmscancel button, labelled LOGIN, finishes HomeActivity through its
	 * static contMain and opens LoginActivity.
	 */
	private void getLoginDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView gettextViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		gettextViewtitle.setText("Login !!!");
		TextView gettextViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		gettextViewmsg.setText("You are not Login. To see Notification List please Login first.");
		gettextViewmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnsmssend);
		cancelButton.setText("CANCEL");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button skipButton = (Button) dialog.findViewById(R.id.btnsmscancel);
		skipButton.setText("LOGIN");
		skipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HomeActivity.contMain.finish();
				Intent registerd = new Intent(GCMmessageActivity.this, LoginActivity.class);
				startActivity(registerd);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		dialog.show();
	}

	/**
	 * Same route as the back arrow: finish, reopen HomeActivity, slide animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(GCMmessageActivity.this, HomeActivity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * Called with no arguments and sends a GET request despite its name.
	 */
	public class SendPostRequest extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... arg0) {

			try {

				SharedPreferences spp = PreferenceManager.getDefaultSharedPreferences(GCMmessageActivity.this);

				// The user name is URL-encoded as UTF-8 and reused for the mobile, user and email
				// fields. regId is appended as it is.
				final String userName = URLEncoder.encode(spp.getString("usernamepref", ""), "UTF-8");

				String link = "https://push.example/register?" + "&defaultAppGrpName=default" + "&mobile_number=" + userName + "&user_name=" + userName + "&email_id=" + userName+ "@gmail.com" + "&client_name=SampleClient" + "&regId=" + regId;
				
				// Both the link and the raw reply are printed to standard output.
				String resultNew = CustomHttpClient.executeHttpGet(link);
				System.out.println(link);
				System.out.println(resultNew);
				return resultNew;

			} catch (Exception e) {
				// Errors come back as plain text. The JSON parse in onPostExecute then throws, the
				// exception is caught, and no toast appears.
				return "Exception: " + e.getMessage();
			}
		}

		protected void onPostExecute(String result) {
			try {

				// A reply without a "status" or "message" key also throws there, so the toast
				// appears only when both are present.
				if (result != null) {

					JSONObject newJE = new JSONObject(result);
					status = newJE.getString("status");
					message = newJE.getString("message");
					Toast.makeText(GCMmessageActivity.this, "" + message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
		}
	}
}
