/*
 * Hosts the app's single web screen. It wraps the layout's WebView in a Weber, sets up the bottom
 * navigation bar from static WeberManager settings, and swaps the content for an error animation
 * when loading fails. onCreate asks for permissions, inflates the layout, optionally turns on
 * Firebase and calls initializeLogic. initializeLogic runs onLogic, which runs userInterface and
 * then setWeberView, and after that configures the menu. onRequestPermissionsResult runs
 * initializeLogic again, so the views are re-bound and a new Weber replaces the static weberView.
 */
package com.welleren.prbt.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welleren.R;
import com.welleren.prbt.ToastModal;
import com.welleren.prbt.Weber;
import com.welleren.prbt.utils.BottomNavigationProperties;
import com.welleren.prbt.utils.WeberBuilder;
import com.welleren.prbt.utils.WeberManager;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class MainActivity extends AppCompatActivity {

	
	
	/**
	 * The full set requested by onCreate. Only four of these entries are checked beforehand, but
	 * all six are requested whenever any of those four is denied.
	 */
	public static final String[] DEFAULT_PERMISSIONS = new String[] {

			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	
	/**
	 * Public static references that every call to userInterface and setWeberView overwrites, so
	 * they always point to the latest screen setup.
	 */
	public static Activity activity;
	public static WebView webView;
	public static Weber weberView;
	
	private BottomNavigationView bottomNavigation;
	private LinearLayout mainLayout;
	private ProgressBar pb;
	private LottieAnimationView errorBinder;
	private LinearLayout footer;
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it
	 * against the incoming code.
	 */
	private static final int REQUEST_PERMISSIONS = 200;
	
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		//No URL configured yet
		if (WeberManager.url == null && WeberManager.firstUrl == null) {

			// Runs only when neither url nor firstUrl has been set yet; the rest of onCreate still
			// continues afterwards.
			WeberBuilder weberBuilder = new WeberBuilder(getApplicationContext(), MainActivity.this);
			weberBuilder.navigatioToMain();

			debugVoid("onCreate - WeberManager.url == null ? ");

		}





		//Check permissions
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE )== PackageManager.PERMISSION_DENIED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

			// The answer arrives in onRequestPermissionsResult, which sets the screen up a second
			// time.
			ActivityCompat.requestPermissions(this,DEFAULT_PERMISSIONS,REQUEST_PERMISSIONS);

		}



		// Must come before initializeLogic, because userInterface looks up every view with
		// findViewById.
		setContentView(R.layout.main);


		if(WeberManager.firebase) {
			setFirebase();
		}


		initializeLogic();

	}




	//Raw webview setup
	private void setWeberView(final String url){

		// Wraps the static webView, so userInterface has to have assigned it before this runs.
		weberView = new Weber(webView,MainActivity.this,getApplicationContext());


		weberView.setUrl(url)
				.setChrome()
				.setWeber(swipeRefreshLayout,WeberManager.swipeRefresh)
				.setSettings()
				.setDownload()
				.setProgressBar(pb);


		// The callback passes true when a load error is detected and false otherwise.
		weberView.onErrorResponseListener(check -> {

			errorResponse(check);

		});


	}





	//User Interface
	private void userInterface(){

		//Action bar
		if(getSupportActionBar() != null){
			getSupportActionBar().hide();
		}



		//Windows configs
		windowsConfigs();

		activity = this;
		bottomNavigation = findViewById(R.id.bottom_navigation);
		errorBinder      = findViewById(R.id.errorbind);
		errorBinder.setVisibility(View.GONE);
		mainLayout       = findViewById(R.id.linear1);
		webView          = findViewById(R.id.webview1);
		swipeRefreshLayout = findViewById(R.id.swipeWidget);
		pb = findViewById(R.id.progressbar);
		footer = findViewById(R.id.footers);

	}


	private void windowsConfigs(){

		Window window = getWindow();
		View view = window.getDecorView();

		// On API 30 and above the insets controller sets light status bars, giving dark icons;
		// older versions get the same effect through the system UI flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			view.getWindowInsetsController().setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);

		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Color.parseColor throws IllegalArgumentException if the string resource is not a valid
		// color such as #RRGGBB.
		window.setStatusBarColor(Color.parseColor(getString(R.string.beyaz)));

	}

	private void initializeLogic() {
		onLogic();  //On logic method.

		try{

			bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationProperties.navigationItemSelectedListener);


			// An item is shown only when its title is non-null. For example, if only nav1 and nav3
			// are set, the home and third items stay visible and the other three are hidden.
			if(WeberManager.navigation){

				if(WeberManager.nav1 == null) {
					bottomNavigation.getMenu().findItem(R.id.navigation_home).setVisible(false);
				}

				if(WeberManager.nav2 == null) {
					bottomNavigation.getMenu().findItem(R.id.navigation_sms).setVisible(false);
				}

				if(WeberManager.nav3 == null) {
					bottomNavigation.getMenu().findItem(R.id.navigation_third).setVisible(false);
				}

				if(WeberManager.nav4 == null) {
					bottomNavigation.getMenu().findItem(R.id.navigation_four).setVisible(false);
				}

				if(WeberManager.nav5 == null) {
					bottomNavigation.getMenu().findItem(R.id.navigation_five).setVisible(false);
				}


				//Sets titles and icons of the configured menu items


				Menu menu = bottomNavigation.getMenu();


				if(WeberManager.nav1 != null){
					MenuItem nav1Item = menu.findItem(R.id.navigation_home);
					nav1Item.setTitle(WeberManager.nav1);
					nav1Item.setIcon(WeberManager.nav1Icon);
				}


				if(WeberManager.nav2 != null){
					MenuItem nav2Item = menu.findItem(R.id.navigation_sms);
					nav2Item.setTitle(WeberManager.nav2);
					nav2Item.setIcon(WeberManager.nav2Icon);
				}


				if(WeberManager.nav3 != null){
					MenuItem nav3Item = menu.findItem(R.id.navigation_third);
					nav3Item.setTitle(WeberManager.nav3);
					nav3Item.setIcon(WeberManager.nav3Icon);
				}


				if(WeberManager.nav4 != null){
					MenuItem nav4Item = menu.findItem(R.id.navigation_four);
					nav4Item.setTitle(WeberManager.nav4);
					nav4Item.setIcon(WeberManager.nav4Icon);
				}


				if(WeberManager.nav5 != null){
					MenuItem nav5Item = menu.findItem(R.id.navigation_five);
					nav5Item.setTitle(WeberManager.nav5);
					nav5Item.setIcon(WeberManager.nav5Icon);
				}



			}else{

				// With navigation off, the bar is collapsed to zero size as well as set to GONE,
				// so it takes up no layout space.
				ViewGroup.LayoutParams params = bottomNavigation.getLayoutParams();
				params.height = 0;
				params.width  = 0;
				bottomNavigation.setLayoutParams(params);

				bottomNavigation.setVisibility(View.GONE);

			}


		}catch(Exception e){

			// Any exception thrown while the menu is being set up falls back to hiding the bar,
			// exactly as when navigation is off.
			ViewGroup.LayoutParams params = bottomNavigation.getLayoutParams();
			params.height = 0;
			params.width  = 0;
			bottomNavigation.setLayoutParams(params);

			bottomNavigation.setVisibility(View.GONE);

		}



	}


	private void onLogic() {

		// Runs first because setWeberView needs webView, swipeRefreshLayout and pb already bound.
		userInterface();


		//Checking deep URL
		if(WeberManager.deepUrl != null){

			// A deep URL takes priority over the configured url.
			setWeberView(WeberManager.deepUrl);
			debugVoid("onLogic - deepUrl != null\n URL: " + WeberManager.deepUrl);

		}else{

			setWeberView(WeberManager.url);

		}



		// An open keyboard always hides the bar; closing it brings the bar back only when
		// navigation is enabled.
		KeyboardVisibilityEvent.setEventListener(MainActivity.this, isOpen -> {

			if(isOpen){
				bottomNavigation.setVisibility(View.GONE);
			}else{

				if(WeberManager.navigation)
				bottomNavigation.setVisibility(View.VISIBLE);

			}

		});




		// Tapping the error animation reloads the page. The error is cleared right away only if
		// Weber reports the device online; otherwise it stays until the error callback reports
		// false.
		errorBinder.setOnClickListener(view -> {

			weberView.reload();
			if(weberView.isOnline()){
				stopError();
			}

		});



	}



	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
		Weber.setImageDownload(webView,contextMenu,view,contextMenuInfo,getApplicationContext());
	}



	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		Weber.onResult(_requestCode,_resultCode,_data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Weber.onStop();
	}

	@Override
	protected void onDestroy() {
		// Weber is released before the activity's own teardown runs.
		Weber.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Weber.onResume();
	}


	@Override
	public void onBackPressed() {
		// Back steps through the web history first; the exit prompt appears only when there is no
		// page to go back to.
		if (weberView.canGoBack()) {
			weberView.goBack();
		} else {
			alertDestroy();
		}
	}





	private void alertDestroy() {

		final AlertDialog.Builder bld = new AlertDialog.Builder(this);

		bld.setTitle("Çıkış");
		bld.setMessage("Çıkmak istediğinize emin misiniz?");

		bld.setPositiveButton("Evet", (dialog, which) -> {

			bld.create().cancel();
			// Closes this activity together with any activities below it in the same task.
			finishAffinity();

		});

		bld.setNegativeButton("Hayır", (dialog, which) -> {

			bld.create().cancel();

		});

		bld.create().show();



	}


	//Firebase
	private void setFirebase(){


		// Enables automatic FCM token creation, subscribes to the "ALL" topic and turns on
		// Analytics collection.
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);
		FirebaseMessaging.getInstance().subscribeToTopic("ALL");
		FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);
		// getToken(true) forces a new installation token; only a fixed message is logged, not the
		// token itself.
		FirebaseInstallations.getInstance().getToken(true).addOnSuccessListener(installationTokenResult -> {

			Log.e("newToken", "Installation token received");

		});



	}


	/**
	 * true shows the error view with an error toast. false always hides it, and the success toast
	 * appears only if the animation was playing, meaning an error had been shown before.
	 */
	private void errorResponse(boolean check){

			if(check){
				//If error detected and check is true. check working on error detect.
				animateError();
				ToastModal.showError(getApplicationContext(),"Bağlantı Hatası");

			}else{
				if(errorBinder.isAnimating()){

					//If error repaired from here. means connect is works.
					stopError();
					ToastModal.showSuccess(getApplicationContext(),"Bağlantı Kuruldu!");
				}else {
					stopError();
				}
			}

	}



	/**
	 * The animation restarts from progress 0 and the main content is hidden, so only the error
	 * view is left on screen.
	 */
	private void animateError(){
		errorBinder.setVisibility(View.VISIBLE);
		errorBinder.setProgress(0);
		errorBinder.playAnimation();
		mainLayout.setVisibility(View.GONE);
	}



	/**
	 * Exact reverse of animateError: content shown, animation paused and reset, error view
	 * removed.
	 */
	private void stopError(){
		mainLayout.setVisibility(View.VISIBLE);
		errorBinder.setProgress(0);
		errorBinder.pauseAnimation();
		errorBinder.setVisibility(View.GONE);
	}




	private void debugVoid(String message){



		// Debug dialogs appear only when debugTest is on; otherwise the message is dropped.
		if(WeberManager.debugTest){


			final AlertDialog.Builder bld = new AlertDialog.Builder(this);

			bld.setTitle("Debug");
			bld.setMessage(message);

			bld.setNeutralButton("Tamam", (dialog, which) -> {

				bld.create().cancel();

			});

			bld.create().show();


		}
	}






	public String getFacebookPageURL(Context context,String FACEBOOK_URL) {

		String FACEBOOK_PAGE_ID = FACEBOOK_URL.replace("https://www.facebook.com/","");
		PackageManager packageManager = context.getPackageManager();

		try {
			// Builds an app deep link from the installed app's versionCode: at or above the
			// threshold it wraps the full web URL, below it uses the page path. If the app is not
			// installed, NameNotFoundException sends back the unchanged web URL.
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) { //newer versions of fb app
				return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
			} else { //older versions of fb app
				return "fb://page/" + FACEBOOK_PAGE_ID;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return FACEBOOK_URL; //normal web url
		}
	}





	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Runs regardless of request code or whether anything was granted, rebuilding the views
		// and the Weber.
		initializeLogic();
	}







}
