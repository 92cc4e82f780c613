package com.zenrirex.adhocminyan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.api.ApiResponse;
import com.zenrirex.app.BaseActivity;
import com.zenrirex.app.BaseTabFragment;
import com.zenrirex.app.ResumeMode;
import com.zenrirex.app.TabSwitcher;
import com.zenrirex.gcm.GcmRegistrar;
import com.zenrirex.location.BgLocationService;
import com.zenrirex.location.LocationFinder;
import com.zenrirex.util.AppConstants;
import com.zenrirex.util.ConnectivityUtils;
import com.zenrirex.util.CrashReporter;
import com.zenrirex.util.Logger;
import com.zenrirex.util.UiUtils;

/**
 * The app's only activity: a drawer of top-level screens over one center container, the signed-in
 * user, the device location and one progress dialog for the fragments.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private DrawerToggle drawer;
	private TabSwitcher tabSwitcher;
	private LocationFinder locationFinder;
	private ProgressDialog progressDialog;
	/**
	 * Kept only in memory and not saved with the state, so a recreated activity may show the
	 * providers alert again.
	 */
	private boolean locationAlertShown;

	/**
	 * 0 until setUser runs. It is saved and restored with the names when the activity is
	 * recreated.
	 */
	private int currentUserId;
	private String userName, firstName, lastName;
	/** set once the user has certified the account; the account screen's three boxes show it */
	private boolean accountComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Constants load before Logger, which reads AppConstants.debuggable.
		AppConstants.load(this);
		Logger.init(this, "AdhocMinyan", AppConstants.debuggable ? 3 : 1);
		CrashReporter.initialize(this);
		// The loader is a process-wide singleton that outlives this activity, so a second init is
		// skipped.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		GcmRegistrar.registerIfNeeded(this);
		// Without a token the service starts when one is saved (MinyanApi.saveToken).
		if (MinyanApi.getToken(this) != null) {
			startService(new Intent(this, BgLocationService.class));
		}

		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setOnItemClickListener(this);
		showDrawerItems();

		drawer = new DrawerToggle(this, this, savedInstanceState, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		tabSwitcher = new TabSwitcher(this, savedInstanceState, R.id.container_center, ResumeMode.DONT_RESUME);
		locationFinder = new LocationFinder(this, savedInstanceState, false, null);

		// On a recreate the user comes back from the bundle; no user reload or chat open runs. A
		// fresh start loads the user or shows Sign In.
		if (savedInstanceState != null) {
			currentUserId = savedInstanceState.getInt("STATE_KEY_USER_ID");
			userName = savedInstanceState.getString("STATE_KEY_USER_NAME");
			firstName = savedInstanceState.getString("STATE_KEY_FIRST_NAME");
			lastName = savedInstanceState.getString("STATE_KEY_LAST_NAME");
			accountComplete = savedInstanceState.getBoolean("STATE_KEY_ACCOUNT_COMPLETE");
		} else {
			// A chat named by the intent opens once the user is loaded (setUser).
			setLoggedIn(isLoggedIn());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is not stored with setIntent, so getIntent() still returns the one the
		// activity started with.
		openChat(intent);
	}

	/**
	 * Opens the chat of the minyan named by a VIEW intent's url (a chat push:
	 * ...?minyan_id=<id>). The url is taken from the intent, so it opens once.
	 */
	private void openChat(Intent intent) {
		Uri url = intent.getData();
		if (url != null && url.getQueryParameter("minyan_id") != null) {
			intent.setData(null);
			showProgress();
			// A minyan_id that is not a decimal integer makes parseInt throw.
			MinyanApi.getMinyan(this, Integer.parseInt(url.getQueryParameter("minyan_id")), new OpenChatCallback(this));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the reads in onCreate.
		outState.putInt("STATE_KEY_USER_ID", currentUserId);
		outState.putString("STATE_KEY_USER_NAME", userName);
		outState.putString("STATE_KEY_FIRST_NAME", firstName);
		outState.putString("STATE_KEY_LAST_NAME", lastName);
		outState.putBoolean("STATE_KEY_ACCOUNT_COMPLETE", accountComplete);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the item first, such as the home button.
		return drawer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is refreshed after the drawer closes; the indicator follows the shown screen
		// again.
		drawer.syncState();
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Rebuilt whenever login changes, since row 4 reads either My Account or Log In.
	 */
	private void showDrawerItems() {
		drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.create_minyan), getString(R.string.nearby_minyanim),
				getString(R.string.my_scheduled_minyanim), getString(R.string.my_past_minyanim),
				getString(isLoggedIn() ? R.string.my_account : R.string.log_in), getString(R.string.settings) }));
	}

	/**
	 * Each drawer row is a tab of the center container, keyed by its position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The positions follow the row order in showDrawerItems. Reordering those rows means
		// changing this switch too.
		drawerLayout.closeDrawer(drawerList);
		Bundle args = new Bundle();
		switch (position) {
		case 0:
			tabSwitcher.selectTab(position, CreateMinyanFragment.class, null);
			break;
		case 3:
			args.putBoolean("ARG_KEY_PAST", true);
			// falls through: past minyanim are the user's own
		case 2:
			args.putBoolean("ARG_KEY_USER_ONLY", true);
			// falls through
		case 1:
			// Rows 1 to 3 share one list screen, told apart by flags: none for nearby, user-only
			// for scheduled, and user-only plus past for past.
			tabSwitcher.selectTab(position, MinyanListFragment.class, args);
			break;
		case 4:
			// Login is checked at click time, not when the row text was built.
			tabSwitcher.selectTab(position, isLoggedIn() ? MyAccountFragment.class : SignInFragment.class, null);
			break;
		case 5:
			// SettingsFragment needs the framework's PreferenceFragment.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				startActivity(new Intent(this, SettingsActivity.class));
			} else {
				tabSwitcher.selectTab(position, SettingsFragment.class, null);
			}
			break;
		}
	}

	public void showProgress() {
		// One dialog is reused, so repeated shows do not stack and a single hideProgress dismisses
		// it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Not cancelable, so the user cannot back out while a request runs; some callback must
			// call hideProgress.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		// Does nothing before the first showProgress.
		if (progressDialog != null) progressDialog.dismiss();
	}

	/**
	 * Shows the response's error message; a null response, or one without a message, gets a
	 * plain error dialog.
	 */
	public void showError(ApiResponse response) {
		UiUtils.showDialog(this, getString(R.string.error), response == null ? null : response.getErrorMessage(this), getString(android.R.string.ok));
	}

	/**
	 * The login itself is stored by MinyanApi; logged in, the user is loaded (UserLoadCallback
	 * then shows the home screen), logged out, the Sign In screen is shown.
	 */
	public void setLoggedIn(boolean loggedIn) {
		showDrawerItems();
		if (loggedIn) {
			showProgress();
			MinyanApi.getUserInfo(this, new UserLoadCallback(this));
		} else {
			// Tab 4 is the drawer's account row, so Sign In opens in that tab.
			tabSwitcher.selectTab(4, SignInFragment.class, null);
		}
	}

	public boolean isLoggedIn() {
		return MinyanApi.isUserLoggedIn(this);
	}

	public void setUser(int id, String displayName, String bio, String imageUrl) {
		currentUserId = id;
		// A chat named by the launch intent opens now that the user is known.
		openChat(getIntent());
	}

	public void setUserInfo(String userName, String firstName, String lastName) {
		this.userName = userName;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getUserName() {
		return userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public int getCurrentUserId() {
		return currentUserId;
	}

	public void setAccountComplete(boolean accountComplete) {
		this.accountComplete = accountComplete;
	}

	public boolean isCertified() {
		return accountComplete;
	}

	/**
	 * Called by each screen as it starts.
	 */
	public void setFragmentTitle(String title) {
		setTitle(title);
		// The toggle is resynced each time a screen starts, since the new screen may switch
		// between the drawer and Up.
		drawer.syncState();
	}

	public boolean isOffline() {
		return !ConnectivityUtils.isOnline(this);
	}

	/**
	 * The drawer indicator is shown on top-level screens; a screen with a back record shows Up.
	 */
	public boolean isDrawerEnabled() {
		BaseTabFragment fragment = getFragment(R.id.container_center);
		// An empty center container also counts as top level, so the drawer shows.
		return fragment == null || fragment.getTabTag() == null;
	}

	/**
	 * Returns {latitude, longitude} of the last fix, or null before the first one.
	 */
	public double[] getLastLocation() {
		Location location = locationFinder.getLastLocation();
		// Index 0 is latitude and index 1 is longitude.
		return location == null ? null : new double[] { location.getLatitude(), location.getLongitude() };
	}

	/**
	 * Called while a screen waits for a fix; the finder keeps asking for updates while the
	 * activity is started, so this only tells the user, once, when every provider is off.
	 */
	public void requestLocation() {
		// The alert shows at most once per activity instance, even if providers stay off and
		// screens keep asking.
		if (!locationAlertShown && locationFinder.areProvidersDisabled()) {
			locationAlertShown = true;
			locationFinder.showProvidersDisabledAlert();
		}
	}
}
