/*
 * Shows a searchable list of cities and switches the user's location to a chosen one. start()
 * passes the current city name and cid as extras, and onCreate reads them, shows the current city
 * and wires the swipe-back and clear listeners. Each onResume rebuilds the list from a
 * CityDatabase query on the search text, closing the previous adapter's cursor first, and attaches
 * the text watcher and list listeners. updateCity, reachable through the static applyCity, sends a
 * SwitchLocationRequest with the stored cid and keeps a loading dialog up until dismissLoadingFor
 * is called. The static accessors let the listener classes reach this activity's private fields
 * and methods.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.CityDatabase;
import unnamed.ChannelSuggestCursorAdapter;
import unnamed.ResetCityBackListener;
import unnamed.ResetCityClearListener;
import unnamed.ResetCityTextWatcher;
import unnamed.ResetCityScrollListener;
import unnamed.ResetCityItemListener;
import unnamed.ResetCityCallback;
import unnamed.ResetCityFilterListener;
import unnamed.LoadingDialog2;
import unnamed.SwitchLocationRequest;
import unnamed.ValuePair;

public class ResetCityActivity extends HipuBaseActivity {

	private String city;
	/**
	 * Taken from the launching intent and passed unchanged as the first argument of
	 * SwitchLocationRequest.setLocation.
	 */
	private String cid;

	private ChannelSuggestCursorAdapter adapter;
	/**
	 * A single watcher instance, so the remove-then-add in setupCityList can detect it and never
	 * registers it twice.
	 */
	private final ResetCityTextWatcher cityWatcher = new ResetCityTextWatcher(this);
	private SwipableVerticalLinearLayout swipeLayout;
	private ListView listView;
	private EditText searchInput;
	private View clearButton;
	private LoadingDialog2 loadingDialog;

	private Filter.FilterListener filterListener = new ResetCityFilterListener(this);

	public static void start(Activity act, String city, String cid) {
		// Returns without starting anything when the caller is gone or finishing, or when either
		// value is null or empty, so the activity only opens with both extras present.
		if (act == null || act.isFinishing() || TextUtils.isEmpty(city) || TextUtils.isEmpty(cid)) {
			return;
		}
		Intent i = new Intent(act, ResetCityActivity.class);
		i.putExtra("current_city", city);
		i.putExtra("current_cid", cid);
		act.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiResetCity";
		super.onCreate(savedInstanceState);
		if (!nightMode) {
			if (HipuApplication.applyTranslucentStatusBar(this, true)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ytt_status_bar_bkg));
			}
		} else {
			if (HipuApplication.applyTranslucentStatusBar(this, false)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ytt_status_bar_bkg_dark));
			}
		}
		// The layout follows the application-wide night flag, while the status bar above follows
		// the inherited nightMode field.
		if (HipuApplication.getInstance().nightMode) {
			setContentView(R.layout.reset_city_activity_dark);
		} else {
			setContentView(R.layout.reset_city_activity);
		}
		Intent i = getIntent();
		city = i.getStringExtra("current_city");
		cid = i.getStringExtra("current_cid");

		swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.swipe_parent);
		swipeLayout.setOnSwipingListener(new ResetCityBackListener(this));

		TextView currentCityTxt = (TextView) findViewById(R.id.current_city);
		// The label and the city name are joined by a single space.
		currentCityTxt.setText(getString(R.string.current_city) + " " + city);

		listView = (ListView) findViewById(R.id.city_list);
		clearButton = findViewById(R.id.search_clear);
		clearButton.setOnClickListener(new ResetCityClearListener(this));
		searchInput = (EditText) findViewById(R.id.search_src_text);

	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.card_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cursor of the last adapter built by setupCityList.
		closeCursor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupCityList();
	}

	private void setupCityList() {
		// Queries with whatever is already typed, so a resumed page keeps its filtered list; an
		// empty field is passed as is.
		String city = searchInput.getText().toString();
		// Must run before adapter is replaced, because afterwards the old cursor is no longer
		// reachable and would stay open after every resume.
		closeCursor();
		Cursor cursor = CityDatabase.queryCities(city);
		adapter = new ChannelSuggestCursorAdapter(this, cursor);
		listView.setAdapter(adapter);
		// onResume can run many times, and TextView keeps every added watcher, so removing first
		// prevents each keystroke from being handled more than once.
		searchInput.removeTextChangedListener(cityWatcher);
		searchInput.addTextChangedListener(cityWatcher);

		listView.setOnScrollListener(new ResetCityScrollListener(this));
		listView.setOnItemClickListener(new ResetCityItemListener(this));
	}

	// Closes the cursor held by the current adapter
	private void closeCursor() {
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
	}

	private void updateCity(ValuePair city) {
		SwitchLocationRequest request = new SwitchLocationRequest(new ResetCityCallback(this, city));
		// The new city's value and label go out together with the cid received at start.
		request.setLocation(cid, city.value, city.label);
		request.tryStart();
		// The dialog stays up until dismissLoadingFor is called.
		showLoading();
	}

	private void hideKeyboard() {
		// Uses the application's input service with the search field's window token, so it hides
		// the keyboard opened for that field.
		InputMethodManager imm = (InputMethodManager) (HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	private void showLoading() {
		// Dismisses any earlier dialog first, so at most one is referenced and none is left
		// showing.
		dismissLoading();
		loadingDialog = new LoadingDialog2(this, R.style.DialogLoading);
		loadingDialog.show();
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Static accessors from here down let outside listener classes read fields and call private
	 * methods of a given instance.
	 */
	public static EditText getSearchInput(ResetCityActivity theActivity) {
		return theActivity.searchInput;
	}

	public static void applyCity(ResetCityActivity theActivity, ValuePair city) {
		theActivity.updateCity(city);
	}

	public static View getClearButton(ResetCityActivity theActivity) {
		return theActivity.clearButton;
	}

	public static ChannelSuggestCursorAdapter getAdapter(ResetCityActivity theActivity) {
		return theActivity.adapter;
	}

	public static Filter.FilterListener getFilterListener(ResetCityActivity theActivity) {
		return theActivity.filterListener;
	}

	public static void hideKeyboardFor(ResetCityActivity theActivity) {
		theActivity.hideKeyboard();
	}

	public static String getCid(ResetCityActivity theActivity) {
		return theActivity.cid;
	}

	public static void dismissLoadingFor(ResetCityActivity theActivity) {
		theActivity.dismissLoading();
	}

}
