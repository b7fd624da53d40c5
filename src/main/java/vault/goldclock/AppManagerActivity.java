/*
 * Lists the installed packages that have a launch intent in a single-column RecyclerView, ordered
 * by a mode from 1 to 6 stored under "sort". onCreate reads the stored mode, defaulting to 1, and
 * calls ListInstalledApps. That method gets sorted PInfo entries from getInstalledApps, which also
 * saves the mode, and installs a new AppsAdapter. The toolbar sort action opens a single-choice
 * dialog. Its 0-based index i becomes mode i+1 through SortingByPosition, which rebuilds the whole
 * list from the package manager each time.
 */
package vault.goldclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bahubali.game.applock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AppManagerActivity extends AppCompatActivity {

	RecyclerView.LayoutManager recyclerViewLayoutManager;
	RecyclerView recyclerView;
	SharedPreferences prefs;
	RecyclerView.Adapter adapter;
	SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_manager_layout);


		prefs = PreferenceManager.getDefaultSharedPreferences(AppManagerActivity.this);
		// Kept as a field so getInstalledApps can save the chosen mode on every sort.
		edit = prefs.edit();


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("App Manager");
		setSupportActionBar(toolbar);

		{
			recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
			Log.e("rrrrrr","recyclerView--------- "+recyclerView);

			// A span count of 1 makes the grid a plain vertical list.
			recyclerViewLayoutManager = new GridLayoutManager(AppManagerActivity.this, 1);
			Log.e("rrrrrr","recyclerViewLayoutManager--------- "+recyclerViewLayoutManager);
			recyclerView.addItemDecoration(new MyDividerItemDecoration(AppManagerActivity.this,GridLayoutManager.VERTICAL,16));
			recyclerView.setLayoutManager(recyclerViewLayoutManager);

		}

		// With nothing saved, mode 1 (name ascending) is used.
		ListInstalledApps(prefs.getInt("sort", 1));


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_app_manager, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_sort:

			OpenSortingOptions();
			break;

		default:

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	public void OpenSortingOptions() {

		// The order of these labels must match modes 1 to 6 in getInstalledApps. The checked index
		// is the stored mode minus one, so a stored 5 preselects the fifth label.
		final CharSequence items[] = {"[Name] Ascending", "[Name] Descending","[Size] Ascending", "[Size] Descending","[Date] Ascending","[Date] Descending"};
		AlertDialog.Builder mBuilder;
		// From Lollipop on, the dialog uses the platform Material light alert theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mBuilder=new AlertDialog.Builder(AppManagerActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
		else
			mBuilder= new AlertDialog.Builder(AppManagerActivity.this);
		mBuilder.setTitle("Sorting");
		mBuilder.setSingleChoiceItems(items,prefs.getInt("sort", 1)-1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				SortingByPosition(i+1);

				dialogInterface.dismiss();


			}
		});



		AlertDialog mDialog= mBuilder.create();
		mDialog.show();

	}


	public void ListInstalledApps(int position) {


		ArrayList<PInfo> installedApps = getInstalledApps(false,position); /* false = no system packages */
		Log.e("rrrrrr","Total--------- "+installedApps.size());
		// A new adapter replaces the old one on each call, so the view shows the freshly fetched
		// and sorted list.
		adapter = new AppsAdapter(AppManagerActivity.this, installedApps);
		Log.e("rrrrrr","adapter------- "+adapter);
		recyclerView.setAdapter(adapter);

	}


	private ArrayList<PInfo> getInstalledApps(boolean getSysPackages, int position){
		ArrayList<PInfo> PInfoList = new ArrayList<PInfo>();
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for(int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			// With getSysPackages false, packages with a null versionName are skipped. Packages
			// without a launch intent are skipped as well, so only launchable apps reach the list.
			if((!getSysPackages) && (p.versionName == null)) {
				continue ;
			}


			if(getPackageManager().getLaunchIntentForPackage(p.packageName) != null){

				PInfo newInfo = new PInfo();
				newInfo.setAppname(p.applicationInfo.loadLabel(getPackageManager()).toString());
				newInfo.setPname(p.packageName);
				newInfo.setVersionName(p.versionName);
				newInfo.setVersionCode(p.versionCode);
				// Every entry gets "--" as its size, so no size is computed here.
				newInfo.setSize("--");
				newInfo.setLastupdated_time(String.valueOf(com.helper.Utils.retrieveTime(p.lastUpdateTime))); 	    
				newInfo.setIcon(p.applicationInfo.loadIcon(getPackageManager()));
				PInfoList.add(newInfo);
			}
		}

		Log.e("PInfoStack","PInfoList.size()===============/ "+PInfoList.size());
		Log.e("PInfoStack","PInfoList Position=============/ "+position);

		try
		{
			// Every mode first commits its number to "sort" so the next onCreate reuses it. Modes
			// 1 and 2 compare labels with String.compareTo, which is case-sensitive: "Zebra" sorts
			// before "apple". Mode 2 reverses the ascending result.
			switch (position) {
			case 1:

				edit.putInt("sort", position);
				edit.commit();
				Collections.sort(PInfoList, new Comparator<PInfo>() {
					@Override
					public int compare(PInfo lhs, PInfo rhs) {

						return lhs.getAppname().compareTo(rhs.getAppname());

					}
				});


				break;

			case 2:

				edit.putInt("sort", position);
				edit.commit();
				Collections.sort(PInfoList, new Comparator<PInfo>() {
					@Override
					public int compare(PInfo lhs, PInfo rhs) {

						return lhs.getAppname().compareTo(rhs.getAppname());

					}
				});
				Collections.reverse(PInfoList);

				break;

			// Modes 3 and 4 only store the choice, so the list keeps the order returned by
			// getInstalledPackages.
			case 3:

				edit.putInt("sort", position);
				edit.commit();

				break;
			case 4:

				edit.putInt("sort", position);
				edit.commit();

				break;
			case 5:

				edit.putInt("sort", position);
				edit.commit();
				Collections.sort(PInfoList, new Comparator<PInfo>() {


					@Override
					public int compare(PInfo lhs, PInfo rhs) {

						SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
						int val= 0;
						try {
							// Both strings are parsed with the pattern dd/MM/yyyy. If either
							// fails, the exception is logged and val, still 0, is returned, so
							// that pair counts as equal.
							Date lhsDate = dateFormat.parse(lhs.getLastupdated_time());
							Date rhsDate = dateFormat.parse(rhs.getLastupdated_time());

							if(lhsDate.getTime()>rhsDate.getTime())
								val=1;
							else
								val=-1;
							// Comparing rhs to lhs puts later update dates first.
							return rhsDate.compareTo(lhsDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						return val;
					}


				});

				break;

			case 6:

				edit.putInt("sort", position);
				edit.commit();
				Collections.sort(PInfoList, new Comparator<PInfo>() {


					@Override
					public int compare(PInfo lhs, PInfo rhs) {

						SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
						int val= 0;
						try {
							Date lhsDate = dateFormat.parse(lhs.getLastupdated_time());
							Date rhsDate = dateFormat.parse(rhs.getLastupdated_time());
							if(lhsDate.getTime()>rhsDate.getTime())
								val=1;
							else
								val=-1;
							// Comparing lhs to rhs puts earlier update dates first.
							return lhsDate.compareTo(rhsDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return val;

					}
				});

				break;

			}
		}catch(Exception s){
			// Any exception thrown while sorting ends in saving the mode again and a plain
			// ascending sort by label.
			Log.e("PInfoStack","PInfoList Exception=============/ "+s.getMessage());

			// fall back to sorting by name
			edit.putInt("sort", position);
			edit.commit();
			Collections.sort(PInfoList, new Comparator<PInfo>() {
				@Override
				public int compare(PInfo lhs, PInfo rhs) {

					return lhs.getAppname().compareTo(rhs.getAppname());

				}
			});
		}
		return PInfoList; 
	}

	protected void onStop() 
	{
		super.onStop();
	}

	protected void onPause() 
	{
		super.onPause();
	}

	protected void onDestroy() 
	{
		super.onDestroy();
	}

	/**
	 * Maps the dialog's mode 1 to 6 to a fresh ListInstalledApps call; any other number leaves the
	 * list unchanged.
	 */
	public void SortingByPosition(int position)
	{
		switch (position) {

		case 1:
			ListInstalledApps(1);
			break;

		case 2:
			ListInstalledApps(2);
			break;

		case 3:
			ListInstalledApps(3);
			break;

		case 4:
			ListInstalledApps(4);
			break;

		case 5:
			ListInstalledApps(5);
			break;
		case 6:
			ListInstalledApps(6);
			break;
		default :

			break;

		}
	}
}
