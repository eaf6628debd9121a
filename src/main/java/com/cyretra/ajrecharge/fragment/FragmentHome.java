/*
 * Home screen fragment that greets the user by time of day, shows a seven-entry menu grid, and
 * fetches a wallet balance and a news ticker for a signed-in user. A user counts as signed in only
 * when the stored username and password are non-empty and the stored IMEI is longer than four
 * characters; onResume and the floating button both apply this rule. onCreateView inflates the
 * layout, binds the views and stores a device IMEI if none is saved. onResume then builds request
 * URLs from those preferences and starts DownloadBalance and DownloadNews, whose onPostExecute
 * fills the views. Most grid entries and both header links finish the host activity before
 * starting another screen.
 */
package com.cyretra.ajrecharge.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.CustomViews.CircleImageView;
import com.cyretra.ajrecharge.CustomViews.MovableFloatingActionButton;
import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.activity.AboutusActivity;
import com.cyretra.ajrecharge.activity.DailyStatementActivity;
import com.cyretra.ajrecharge.activity.GCMmessageActivity;
import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.LasttxnActivity;
import com.cyretra.ajrecharge.activity.LoadmoneyActivity;
import com.cyretra.ajrecharge.activity.LoginActivity;
import com.cyretra.ajrecharge.activity.LoadBalanceRequestlistActivity;
import com.cyretra.ajrecharge.activity.MyCommissionActivity;
import com.cyretra.ajrecharge.activity.StatementActivity2;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.model.ModelSerComm;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.ajrecharge.util.NetworkCheck;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the floating button, the load-money label and the
 * notification icon; onClick tells them apart by reference.
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener {
	/**
	 * Taken from the static HomeActivity.contMain in onCreateView, so that field must be set
	 * before this view is built. It is the Context used for preferences, dialogs and toasts.
	 */
	private Context contfrggrech;
	MovableFloatingActionButton movableFloatingActionButton;
	ImageView iv_notification;
	TextView textViewnews;
	TextView tv_load;
	TextView tv_time;
	TextView tv_username, tv_balance;
	SharedPreferences mPrefs;
	private String TAG = "FragmentHome";
	GridView gridHome2;
	private View rootView;
	private List<ModelSerComm> commofferlist = new ArrayList<>();

	/**
	 * Matched by index with Name2, and both hold seven entries. The grid click handler checks
	 * positions in this order, so reordering one array means reordering the other and the position
	 * checks.
	 */
	int[] Images2 = { R.drawable.recharge, R.drawable.bill,
			R.drawable.statements, R.drawable.serch,
			R.drawable.earning, R.drawable.reports, R.drawable.about };

	String[] Name2 = { "Recharge", "Transaction", "Statements",
			"Search Mobile", "Commission Earning",
			" Topup Report", "About Us" };


	private DatabaseReference mFirebaseDatabase;
	private FirebaseDatabase mFirebaseInstance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {




		rootView = inflater.inflate(R.layout.home, container, false);
		contfrggrech = HomeActivity.contMain;
		HomeActivity.textViewToolBarTitle.setText("AJRecharge");

		// initComponent must run first, because getTimeFromAndroid writes into tv_time, which only
		// initComponent looks up.
		initComponent();
		getTimeFromAndroid();
		// Permits every operation on the current thread, including network access on the main
		// thread, so StrictMode raises nothing for them from here on.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
			
			ConnectivityManager cm = (ConnectivityManager) contfrggrech
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// With no active network, or one neither connected nor connecting, the connectivity
			// dialog is shown; the view is still built and returned.
			if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
				NetworkCheck.onCreateDialog(contfrggrech);
			}
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(contfrggrech);

			String imeiPref = preference.getString("imeipref", "");
			// An IMEI of four characters or fewer, including none stored, counts as missing, the
			// same threshold the sign-in check uses.
			if (imeiPref.length() <= 4) {


				try {
					TelephonyManager TelephonyMgr = (TelephonyManager) contfrggrech
							.getSystemService(Context.TELEPHONY_SERVICE);
					// getDeviceId needs the phone-state permission. Without it a SecurityException
					// is thrown and an empty string is saved instead, which keeps the user counted
					// as signed out.
					String imeiPublic = TelephonyMgr.getDeviceId();
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(contfrggrech).edit();
					editor.putString("imeipref", imeiPublic);
					// commit writes synchronously, so the value is already stored when onResume
					// reads it after this view is created.
					editor.commit();
				}
				catch (SecurityException e)
				{
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(contfrggrech).edit();
					editor.putString("imeipref", "");
					editor.commit();

				}
			}
		return rootView;
	}


	/**
	 * Replaces whatever fragment sits in frameId and records the change on the back stack under
	 * tag, so Back returns to this screen. It needs an attached activity because it calls
	 * getActivity.
	 */
	void replaceFragment(Fragment fragment, int frameId, String tag) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_left,
				R.anim.exit_to_right);
		transaction.replace(frameId, fragment);
		Log.e(TAG, "TAG::" + tag);
		transaction.addToBackStack(tag);
		transaction.commit();

	}

	/**
	 * Looks up every view from rootView, so it must run after inflation. It then installs the grid
	 * adapter and the click listeners.
	 */
	private void initComponent() {
		movableFloatingActionButton = (MovableFloatingActionButton) rootView
				.findViewById(R.id.fab);

		iv_notification = (ImageView) rootView
				.findViewById(R.id.iv_notification);

		textViewnews = (TextView) rootView.findViewById(R.id.news);
		tv_time = (TextView) rootView.findViewById(R.id.tv_welcome1);
		tv_load = (TextView) rootView.findViewById(R.id.tv_load);
		tv_username = (TextView) rootView.findViewById(R.id.tv_username);
		tv_balance = (TextView) rootView.findViewById(R.id.tv_balance);
		gridHome2 = (GridView) rootView.findViewById(R.id.grid_home);
		gridHome2.setAdapter(new MyAdapter2(getActivity()));

		tv_load.setOnClickListener(this);
		iv_notification.setOnClickListener(this);
		movableFloatingActionButton.setOnClickListener(this);
		gridHome2.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {


						// Positions follow Name2. Position 0 (Recharge) swaps fragments inside
						// this activity, while positions 1 to 6 each finish the host activity
						// before starting their screen, so it is not left underneath.
						if (position == 0) {

							FragmentRecharge fragrech = new FragmentRecharge();
							replaceFragment(fragrech, R.id.content_frame, FragmentRecharge.class.getName());

						}

						if (position == 1) {
							getActivity().finish();
							Intent intent=new Intent(getActivity(), LasttxnActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}

						if (position == 2) {
							getActivity().finish();
							Intent intent=new Intent(getActivity(), StatementActivity2.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);

						}
						if (position == 3) {

							getActivity().finish();
							Intent intent=new Intent(getActivity(), DailyStatementActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);

						}

						if (position == 4) {

							getActivity().finish();
							Intent intent=new Intent(getActivity(), MyCommissionActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
                        if (position == 5) {
							getActivity().finish();
							Intent intent=new Intent(getActivity(), LoadBalanceRequestlistActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
                        }
						if (position == 6) {
							getActivity().finish();
							Intent intent=new Intent(getActivity(), AboutusActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}

				});

	}

	/**
	 * @see View.OnClickListener#onClick(View)
	 */

	@Override
	public void onClick(View v) {

		// Opens the login dialog only when the sign-in rule fails; for a signed-in user the click
		// only logs preference values.
		if (v == movableFloatingActionButton) {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(contfrggrech);
			String userNamepref = prefs.getString(
					"usernamepref", "");
			String passwordpref = prefs.getString(
					"passwordpref", "");
			String imeipref = prefs.getString("imeipref", "");
			String usrnm = prefs.getString("usrnmpref", "");
			String usrtyp = prefs.getString("usrtyppref", "");

			Log.e(TAG, "userNamepref  " + userNamepref);
			Log.e(TAG, "imeipref1  " + imeipref);
			Log.e(TAG, "usrnm  " + usrnm);
			Log.e(TAG, "usrtypp  " + usrtyp);
			Log.e(TAG, "userNamepref  " + userNamepref);

			if (userNamepref.length() <= 0 || passwordpref.length() <= 0
					|| imeipref.length() <= 4) {
				getLoginDialog();
			}

		}
		// Both the load-money label and the notification icon finish the host through
		// HomeActivity.contMain before starting their screen.
		if(v==tv_load){
			HomeActivity.contMain.finish();
			Intent intent=new Intent(contfrggrech,LoadmoneyActivity.class);
			startActivity(intent);
			HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}
		if (v==iv_notification){
			HomeActivity.contMain.finish();
			Intent intent=new Intent(contfrggrech,GCMmessageActivity.class);
			startActivity(intent);
			HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}

		}

	@Override
	public void onResume() {

		// Runs each time the fragment returns to the front, so balance and news are fetched again
		// on every return, not only on first display.
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(contfrggrech);
		String userNamepref = prefs.getString("usernamepref",
				"");
		String passwordpref = prefs.getString("passwordpref",
				"");
		String imeipref = prefs.getString("imeipref", "");
		String usrnm = prefs.getString("usrnmpref", "");
		String usrtyp = prefs.getString("usrtyppref", "");

		System.out.println("imei=" + imeipref);

		// Selection plus single-line marquee ellipsizing makes the news line scroll, and a repeat
		// limit of -1 repeats the scroll endlessly.
		textViewnews.setSelected(true);
		textViewnews.setSingleLine(true);
		textViewnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textViewnews.setMarqueeRepeatLimit(-1);
		textViewnews.setHorizontallyScrolling(true);
		textViewnews.setFocusableInTouchMode(true);
		// For a signed-in user both downloads start, and their results arrive later on the main
		// thread. The name is shown with the user type, so name A and type B display as A(B).
		if (userNamepref.length() > 0 && passwordpref.length() > 0
				&& imeipref.length() > 4) {
			getBalance();
			getNews();
			tv_username.setText(usrnm + "(" + usrtyp + ")");

		} else {

			// Guest view: fixed welcome text, a Guest label and a zero balance shown as ₹ 0.0.
			textViewnews
					.setText("Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)");
			tv_username.setText("Guest");
			tv_balance.setText("₹ " + 0.0);

		}
	}

	/**
	 * Fills the <mob>, <pass> and <imei> placeholders of Apputils.Balance_Url with URL-encoded
	 * preference values and starts DownloadBalance. replaceAll treats $ and \ in the replacement
	 * as special, but URL encoding turns them into %24 and %5C, so the values go in literally.
	 */
	private void getBalance() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(contfrggrech);
		String userNamepref = prefs.getString("usernamepref",
				"");
		String passwordpref = prefs.getString("passwordpref",
				"");
		String imeipref = prefs.getString("imeipref", "");

		String url1 = Apputils.Balance_Url;

		url1 = url1.replaceAll("<mob>", URLEncoder.encode(userNamepref));
		url1 = url1.replaceAll("<pass>", URLEncoder.encode(passwordpref));
		url1 = url1.replaceAll("<imei>", URLEncoder.encode(imeipref));

		new DownloadBalance().execute(url1);

	}

	/**
	 * Builds the URL the same way as getBalance, but from Apputils.News_Url, and hands it to
	 * DownloadNews.
	 */
	private void getNews() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(contfrggrech);
		String userNamepref = prefs.getString("usernamepref",
				"");
		String passwordpref = prefs.getString("passwordpref",
				"");
		String imeipref = prefs.getString("imeipref", "");

		String url1 = Apputils.News_Url;

		url1 = url1.replaceAll("<mob>", URLEncoder.encode(userNamepref));
		url1 = url1.replaceAll("<pass>", URLEncoder.encode(passwordpref));
		url1 = url1.replaceAll("<imei>", URLEncoder.encode(imeipref));

		new DownloadNews().execute(url1);

	}

	/* download balance */
	public class DownloadBalance extends AsyncTask<String, Void, String> {

				/**
				 * Runs off the main thread. Each URL is posted in turn and only the last reply is
				 * kept; any exception yields an empty string, which sends onPostExecute down its
				 * error path.
				 */
				protected String doInBackground(String... urls) {

					String output = "";
					for (String url : urls) {
						try {
							output = CustomHttpClient.executeHttpPost(url);
							System.out.println("balance=" + output);

						} catch (Exception e) {
							e.printStackTrace();
							output = "";
						}
					}

					return output;
				}

				/**
				 * Runs on the main thread. The reply is wrapped in brackets so a single JSON
				 * object parses as a one-element array, and Status and Data come from its last
				 * element. Data is wrapped and parsed again and its Balance shown, so Status True
				 * with Data holding {"Balance":"150.00"} displays ₹ 150.00.
				 */
				protected void onPostExecute(String output) {

					

					try {
						String Balance = "";
						// A null or empty reply means the request failed, so the balance shows ₹
						// 0.00 and a connection toast appears.
						if ((output != null) && (!output.equals(""))) {

							String balance = "[" + output + "]";
							String Message = "", Status = "";
							try {
								JSONArray array = new JSONArray(balance);

								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									// A missing Status key throws into the outer catch, which
									// shows ₹ 0.00; a missing Data key only leaves Message empty.
									Status = object.getString("Status").trim();
									try {
										Message = object.getString("Data").trim();
									} catch (Exception e) {
										Message = "";
									}

								}
								// When Status is anything other than True, ignoring case, the
								// balance view keeps whatever it showed before.
								if (Status.equalsIgnoreCase("True")) {

									try {
										Balance = "[" + Message + "]";
										try {
											// An empty Message becomes [], which parses to no
											// elements, so the balance text stays as it was. A
											// Message that is not valid JSON lands in the catch
											// and shows ₹ 0.00.
											JSONArray arraybal = new JSONArray(Balance);

											for (int i = 0; i < arraybal.length(); i++) {
												JSONObject object = arraybal.getJSONObject(i);
												String BalanceRs = object.getString("Balance").trim();
												tv_balance.setText("₹ " + BalanceRs);

											}
										} catch (Exception e) {
											tv_balance.setText("₹ 0.00");
										}
									} catch (Exception e) {
										e.printStackTrace();
										tv_balance.setText("₹ 0.00");
									}
								}
							} catch (Exception e) {
								tv_balance.setText("₹ 0.00");
							}

						} else {
							tv_balance.setText("₹ 0.00");
							Toast.makeText(contfrggrech, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						tv_balance.setText("₹ 0.00");
					}

				}

	}

	/* download news */
	public class DownloadNews extends AsyncTask<String, Void, String> {

				/**
				 * Same request loop as in DownloadBalance: the last URL's reply is kept, and any
				 * failure becomes an empty string.
				 */
				protected String doInBackground(String... urls) {

					String output = "";
					for (String url : urls) {
						try {
							output = CustomHttpClient.executeHttpPost(url);
							System.out.println("news=" + output);

						} catch (Exception e) {
							e.printStackTrace();
							output = "";
						}
					}

					return output;
				}

				/**
				 * Expects Status and Message at the top level of the reply. Status True puts
				 * Message in the ticker; any other status, a parse error or an empty reply falls
				 * back to the fixed welcome text.
				 */
				protected void onPostExecute(String output) {

					try {
						if ((output != null) && (!output.equals(""))) {

							String news = "[" + output + "]";
							String Message = "", Status = "";
							try {
								JSONArray array = new JSONArray(news);

								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									Status = object.getString("Status").trim();
									 // A missing Message key throws and the catch resets Status to
									 // empty, so the welcome text is shown even when Status was
									 // True.
									 Message = object.getString("Message").trim();

								}
							} catch (Exception e) {
								Status = "";
							}

							if (Status.equalsIgnoreCase("True")) {

								textViewnews.setText("" + Message);
							} else {
								textViewnews
										.setText("Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)");
							}

						} else {
							textViewnews
									.setText("Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)");
						}
					} catch (Exception e) {
						e.printStackTrace();
						textViewnews
								.setText("Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)          Welcome To Direct 2 Retailer (B2C)");
					}

				}

	}

	/**
	 * Grid adapter over Images2 and Name2. Items and ids are plain positions, so clicks are
	 * handled by position rather than by item data.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private Context context;

		public MyAdapter2(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			// The count comes from Images2, so Name2 must be at least as long or getView hits an
			// out-of-bounds index.
			return Images2.length;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			LayoutInflater inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

			// Reuses the recycled cell when the GridView supplies one; otherwise it inflates
			// design_grid. Text and image are set again on every call either way.
			if (convertView == null) {
				view = new View(context);
				view = inflater.inflate(R.layout.design_grid, null);
			}
			else {
				view = convertView;
			}

			TextView textview = (TextView) view.findViewById(R.id.text_grid);
			CircleImageView ivw = (CircleImageView) view
					.findViewById(R.id.image_grid);

			textview.setText(Name2[position]);
			ivw.setImageResource(Images2[position]);


			return view;
		}
	}
	/**
	 * Chooses the greeting from the 24-hour clock: 0–11 morning, 12–15 afternoon, 16–20 evening,
	 * 21–23 night. At 15:59 the hour is 15, giving Good Afternoon, and at 16:00 it gives Good
	 * Evening; the ranges cover 0 to 23, so one branch always matches.
	 */
	private void getTimeFromAndroid() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);


		if (hour >= 0 && hour < 12)
		{
			tv_time.setText("Good Morning !!");
		} else if (hour >= 12 && hour < 16)
		{
			tv_time.setText("Good Afternoon !!");
		} else if (hour >= 16 && hour < 21)
		{
			tv_time.setText("Good Evening !!");
		} else if (hour >= 21 && hour < 24)
		{
			tv_time.setText("Good Night !!");
		}

	}
	/**
	 * Builds a login prompt for a guest. Because it is not cancellable, Back or a touch outside
	 * does not close it, so the user must pick one of its two buttons.
	 */
	private void getLoginDialog() {
		final Dialog dialog = new Dialog(contfrggrech);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);

		// Set up the window properties
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView txthead = ((TextView) dialog.findViewById(R.id.textViewtitle1));
		txthead.setText("Login !!!");
		final TextView txtmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		txtmsg.setText("You are not Login. To Recharge please Login first.");
		txtmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		// The layout's btnsmssend button is relabelled and used as the cancel action.
		Button dialogButtonCANCEL = (Button) dialog
				.findViewById(R.id.btnsmssend);
		// if button is clicked, close the custom dialog
		dialogButtonCANCEL.setText("CANCEL");
		dialogButtonCANCEL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		// Reuses btnsmscancel as the LOGIN action. Its handler finishes the host activity before
		// opening LoginActivity, so the home screen is not kept underneath it.
		Button dialogButtonSKIP = (Button) dialog.findViewById(R.id.btnsmscancel);
		// if button is clicked, close the dialog and open the login screen
		dialogButtonSKIP.setText("LOGIN");
		dialogButtonSKIP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HomeActivity.contMain.finish();
				Intent intent=new Intent(contfrggrech,LoginActivity.class);
				startActivity(intent);
				HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

			}
		});

		dialog.show();
	}
}
