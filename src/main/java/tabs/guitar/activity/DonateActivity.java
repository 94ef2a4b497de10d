/*
 * Shows a donation screen whose layout gets a result area, two text views built in code, appended
 * to its LinearLayoutfromabout container. The donate button checks connectivity, locks the current
 * orientation, shows a progress dialog and starts PaypalCheckoutThread; a click on payButton
 * starts PaypalDonationThread instead. createPayment and initLibrary choose PLN and pl_PL when the
 * display language name is one of four spellings of Polish, and USD and en_US otherwise. When the
 * child activity with request code 1 returns, the static resultMessage and resultDetail are read
 * at that moment, so they must already be set. The volume keys open other screens.
 */
package tabs.guitar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Locale;

import tabs.guitar.R;
import tabs.guitar.favourite.FavouriteMainActivity;

public class DonateActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Compared by reference in onClick; onActivityResult calls b() on it, so it must be non-null
	 * by the time request 1 returns.
	 */
	com.paypal.android.MEP.m payButton;
	Button donateButton;
	LinearLayout resultLayout;

	private TextView detailView;
	TextView resultView;
	TextView spacerText;
	ProgressDialog progressDialog = null;
	/**
	 * Static, so code outside this instance can hand over the text that onActivityResult shows;
	 * activeContext is overwritten by each newly created instance in onCreate.
	 */
	public static String resultMessage;
	public static String resultDetail;
	public static Context activeContext;


	/**
	 * Display name of the default locale, read once when the activity object is constructed, so a
	 * later locale change is not seen by this instance.
	 */
	String language = Locale.getDefault().getDisplayLanguage();

	/**
	 * Both handlers are built with this instance when the activity object is constructed, before
	 * onCreate runs.
	 */
	Handler paypalHandler = new PaypalResultHandler(this);
	Handler donateHandler = new DonateResultHandler(this);

	// Builds the donation payment; Polish users pay in PLN, everyone else in USD
	static com.paypal.android.MEP.d createPayment(DonateActivity activity) {
		com.paypal.android.MEP.d payment = new com.paypal.android.MEP.d();
		// Only these four exact strings select PLN at 3.00; any other display name, including a
		// differently cased one such as "POLSKI", selects USD at 1.00.
		if (!activity.language.equals("polski") && !activity.language.equals("Polski")
				&& !activity.language.equals("Polish") && !activity.language.equals("polish")) {
			payment.a("USD");
			payment.a(new BigDecimal("1.00"));
		} else {
			payment.a("PLN");
			payment.a(new BigDecimal("3.00"));
		}
		payment.b("donations@tabs.example");
		payment.e("Guitar Tabs");
		payment.c(activity.getString(R.string.smalldonation));
		payment.d("696969");
		return payment;
	}

	// Initialises the PayPal library once, with a locale matching the device language
	static void initLibrary(DonateActivity activity) {
		// The locale is chosen only when a() returns null; on any later call the existing object
		// keeps the locale picked the first time, even if the language has changed since.
		if (com.paypal.android.MEP.t.a() == null) {
			com.paypal.android.MEP.t paypal = com.paypal.android.MEP.t.a(activity, "YOUR_PAYPAL_APP_ID");
			if (!activity.language.equals("polski") && !activity.language.equals("Polski")
					&& !activity.language.equals("Polish") && !activity.language.equals("polish")) {
				paypal.a("en_US");
			} else {
				paypal.a("pl_PL");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the only one handled; any other result leaves the views unchanged.
		if (requestCode == 1) {
			payButton.b();
			resultView.setText(resultMessage);
			resultView.setVisibility(View.VISIBLE);
			detailView.setText(resultDetail);
			detailView.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {

		if (v == this.payButton) {

			progressDialog = ProgressDialog.show(this,
					getString(R.string.please), getString(R.string.paypal),
					true);
			new PaypalDonationThread(this).start();

		} else if (v == this.donateButton) {

			// Clears the previous message before the connectivity check, so an old result does not
			// stay next to a new attempt.
			resultView.setText("");

			NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// A null network info, meaning no active network, counts as offline.
			boolean check = networkInfo != null && networkInfo.isConnectedOrConnecting();

			if (check) {
				
				int currentOrientation = getResources().getConfiguration().orientation;

				// Pins the screen to its current orientation so that a rotation does not recreate
				// the activity while the dialog and thread are running; any orientation other than
				// portrait is pinned as landscape.
				if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

				progressDialog = ProgressDialog.show(this, getString(R.string.please), getString(R.string.paypal),
						true);

				new PaypalCheckoutThread(this).start();


			} else {

				resultView.setText(getString(R.string.nointernet));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static reference to the most recently created instance.
		activeContext = this;

		setContentView(R.layout.donate);

		
		((Button) findViewById(R.id.linktomarket)).setOnClickListener(new MarketLinkListener(this));

		donateButton = (Button) findViewById(R.id.donate_button);

		donateButton.setOnClickListener(this);

		LinearLayout main = new LinearLayout(this);

		main.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		main.setGravity(Gravity.CENTER_HORIZONTAL);

		main.setOrientation(LinearLayout.VERTICAL);

		main.setBackgroundColor(Color.TRANSPARENT);


		resultLayout = new LinearLayout(this);
		resultLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		resultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		resultLayout.setPadding(0, 5, 0, 5);
		
		// Added to the result layout but hidden with GONE, so it takes no space.
		spacerText = new TextView(this);
		spacerText.setGravity(Gravity.CENTER_HORIZONTAL);
		spacerText.setText("");
		resultLayout.addView(spacerText);
		spacerText.setVisibility(View.GONE);

		main.addView(resultLayout);

		resultView = new TextView(this);
		resultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		resultView.setPadding(0, 5, 0, 5);
		resultView.setGravity(Gravity.CENTER_HORIZONTAL);
		resultView.setTextSize(20);
		resultView.setVisibility(View.VISIBLE);
		main.addView(resultView);

		detailView = new TextView(this);
		detailView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		detailView.setPadding(0, 5, 0, 5);
		detailView.setGravity(Gravity.CENTER_HORIZONTAL);
		detailView.setTextSize(12);
		detailView.setVisibility(View.GONE);
		main.addView(detailView);
		
		// The generated views are appended to this container from the donate layout; addView needs
		// it to be present in that layout.
		LinearLayout l = (LinearLayout)this.findViewById(R.id.LinearLayoutfromabout);

		l.addView(main);
		
		
		detailView.setTextColor(Color.BLACK);
		resultView.setTextColor(Color.BLACK);
		


	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super result is discarded; only the volume keys report the event as handled.
		super.onKeyDown(keyCode, event);
		boolean handled = false;

		// Volume down opens MainActivity; volume up opens the favourites tabs.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			startActivity(new Intent(this, MainActivity.class));
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			startActivity(new Intent(this, FavouriteMainActivity.class));
			handled = true;
		}
		return handled;
	}


	//blokerer tast 24 og tast 25
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
	 // Both volume keys are also consumed on release, matching onKeyDown, so the release never
	 // reaches the default handling.
	 if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
	 return true;
	
	 else
	 {
	  return super.onKeyUp(keyCode, event);   
	 }
	}
}
