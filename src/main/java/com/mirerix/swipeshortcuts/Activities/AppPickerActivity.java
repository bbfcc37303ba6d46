/*
 * Shows the installed applications in a searchable list and sends the chosen one to
 * CreateGestureActivity. The list data lives in the SwipeShortcuts application object: a full
 * TreeMap from keys to package names, and a temp list that search filters into. The click handler
 * reads that temp list back by row position. fillList either binds the cached list at once, joins
 * a load that is still running, or starts a new AppListAsyncTask. In the last two cases
 * processFinish hides the progress bar and rebinds the list once the task reports back.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirerix.swipeshortcuts.Adapters.AppsAdapter;
import com.mirerix.swipeshortcuts.Helpers.BitmapHelper;
import com.mirerix.swipeshortcuts.Other.AppListAsyncTask;
import com.mirerix.swipeshortcuts.Other.ItemClickSupport;
import com.mirerix.swipeshortcuts.Other.SwipeShortcuts;
import com.mirerix.swipeshortcuts.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class AppPickerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, AppListAsyncTask.AsyncResponse {

    /**
     * Passed as the "extra_type" extra; CreateGestureActivity stores it as the saved shortcut's
     * type.
     */
    protected static final String TYPE_APP = "Applications";
    private LinearLayout progressBar;
    /**
     * Kept so the anonymous listeners below can use the activity as a Context without qualifying
     * this.
     */
    private Activity activity = this;
    private RecyclerView recyclerView;
    private SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_picker);

        //Set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.picker_toolbar);
        toolbar.setTitle(getString(R.string.choose_application));
        setSupportActionBar(toolbar);

        progressBar = (LinearLayout) findViewById(R.id.progress_bar);

        //Set recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        //Set layout manager
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Needs recyclerView and progressBar assigned above, since every branch of fillList
        // touches one of them.
        fillList();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The searchable info is looked up for this activity's own component, so submitted queries
        // use its search configuration.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // Replacing the close button's listener sends it through the empty-query branch of
        // onQueryTextChange, which binds the full app list again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQueryTextChange("");
            }
        });

        //Enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like the system back button and returns to the previous screen.
                super.onBackPressed();
                break;
            case R.id.action_refresh:
                // Reloads the app list in the background; with this activity as delegate,
                // processFinish rebinds the list when the load is done. The progress bar is not
                // shown for this reload.
                AppListAsyncTask cleanTask = new AppListAsyncTask(activity);
                cleanTask.delegate = this;
                cleanTask.execute();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // happens only as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Each filter starts from the full list, so deleting characters widens the results again.
        TreeMap<String, String> appList = ((SwipeShortcuts) getApplication())
                .getAppList();
        TreeMap<String, String> tempList = new TreeMap<>();

        if (query.length() != 0) {
            if (query != null && query.length() > 0) {

                // Case-insensitive substring match on the keys; for example the query "MA" keeps a
                // key "Gmail", since "gmail" contains "ma". The TreeMap keeps the matches in key
                // order.
                for (String key : appList.keySet()) {
                    if (key.toLowerCase().contains(query.toLowerCase())) {
                        tempList.put(key,appList.get(key));
                    }
                }
            }
        } else {
            // An empty query uses the full map itself as the temp list, not a filtered copy.
            tempList = appList;
        }

        ((SwipeShortcuts) this.getApplication()).setTempList(tempList);

        // A fresh adapter is set on every change of the query instead of notifying the old one.
        AppsAdapter mAdapter = new AppsAdapter(activity);
        recyclerView.setAdapter(mAdapter);

        return true;
    }

    public void fillList() {
        // Three cases: the list is already cached, a load is still running, or no load has been
        // started.
        if (((SwipeShortcuts) this.getApplication()).getAppList() != null) {
            ((SwipeShortcuts) this.getApplication()).resetTempList();
            AppsAdapter mAdapter = new AppsAdapter(this);
            recyclerView.setAdapter(mAdapter);

        } else if (((SwipeShortcuts) this.getApplication()).getAppListAsyncTask() != null &&
                ((SwipeShortcuts) this.getApplication()).getAppListAsyncTask().getStatus() == AsyncTask.Status.RUNNING) {
            progressBar.setVisibility(View.VISIBLE);
            ((AppListAsyncTask) ((SwipeShortcuts) this.getApplication()).getAppListAsyncTask()).delegate = this;

        } else {
            AsyncTask asyncTask = new AppListAsyncTask(activity).execute();
            progressBar.setVisibility(View.VISIBLE);
            ((AppListAsyncTask) asyncTask).delegate = this;
        }

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        PackageManager packageManager = activity.getPackageManager();

                        // If the package has disappeared since the list was built,
                        // getApplicationInfo throws and the catch below drops the click without
                        // navigating.
                        try {
                            Intent createGestureIntent = new Intent(activity, CreateGestureActivity.class);
                            // The row position indexes the temp list's values in key order, which
                            // gives the package name; the adapter's rows must follow that same
                            // order.
                            ApplicationInfo app = packageManager.getApplicationInfo(new ArrayList<>(((SwipeShortcuts) getApplication())
                                    .getTempList().values()).get(position), 0);
                            final Drawable icon = app.loadIcon(packageManager).getConstantState().newDrawable();
                            createGestureIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.loadLabel(packageManager));
                            createGestureIntent.putExtra("extra_type", TYPE_APP);

                            // The package's launch intent becomes the shortcut intent;
                            // CreateGestureActivity turns it into the URI string that keys both
                            // the gesture and the database row.
                            createGestureIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, packageManager
                                    .getLaunchIntentForPackage(new ArrayList<>(((SwipeShortcuts) getApplication())
                                            .getTempList().values()).get(position)));
                            createGestureIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                                    BitmapHelper.convertToBitmap(icon, activity, 48));

                                // The two shared-element names must match the transition names of
                                // the icon and name views on the gesture screen, or the animation
                                // cannot connect them.
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(activity,
                                                Pair.create(v.findViewById(R.id.iconImageView), "pickerToCreateImage"),
                                                Pair.create(v.findViewById(R.id.appNameTextView), "pickerToCreateAppName"));
                                startActivity(createGestureIntent, options.toBundle());

                            } catch (PackageManager.NameNotFoundException e) {
                            }
                        }
                    }
            );
    }

    @Override
    public void processFinish() {
        // The AsyncResponse callback for the task this activity registered as delegate; it hides
        // the progress bar and binds a new adapter over the loaded list.
        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(new AppsAdapter(activity));
    }
}
