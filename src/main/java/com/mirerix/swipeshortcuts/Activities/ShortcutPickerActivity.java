/*
 * Lists every activity that answers ACTION_CREATE_SHORTCUT below the adapter's header rows and an
 * entry for picking an app. A tap on the app entry opens AppPickerActivity with a shared-element
 * transition. A tap on a resolved row launches that activity for a result and remembers the row's
 * label. On RESULT_OK the returned extras, plus that label as "extra_type", go to
 * CreateGestureActivity. The label survives recreation through the saved instance state.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mirerix.swipeshortcuts.Adapters.ShortcutsAdapter;
import com.mirerix.swipeshortcuts.Other.ItemClickSupport;
import com.mirerix.swipeshortcuts.R;

import java.util.List;

public class ShortcutPickerActivity extends AppCompatActivity {

    /**
     * Request code for shortcut-creation launches; onActivityResult ignores results that carry any
     * other code.
     */
    protected static final int ADD_SHORTCUT = 1001;
    Activity activity = this;
    RecyclerView recyclerView;
    List<ResolveInfo> resolvedActivities;
    /**
     * Label of the tapped row, kept from the click until the result arrives, also across a
     * recreation, and then sent as "extra_type".
     */
    String pendingShortcutName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id
                .picker_toolbar);
        toolbar.setTitle(getString(R.string.choose_shortcut));
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        fillList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void fillList() {
        Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // Every installed activity with an ACTION_CREATE_SHORTCUT filter; the list is kept because
        // click positions index back into it.
        resolvedActivities = getPackageManager()
                .queryIntentActivities(mainIntent, 0);
        recyclerView.setAdapter(new ShortcutsAdapter(this, resolvedActivities));

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Header positions are checked first, so a header row never reaches the
                        // list lookup below.
                        if (ShortcutsAdapter.isPositionHeader(position)) {
                            return; // doesn't do anything
                        }
                        if (ShortcutsAdapter.isAppList(position)) {// App shortcut
                            Intent intent = new Intent(activity, AppPickerActivity.class);
                            View animationHelper = v.findViewById(R.id.animation_helper);
                            // The transition name is set on the tapped row's helper view at click
                            // time and matches the name given to makeSceneTransitionAnimation.
                            animationHelper.setTransitionName("chooseApplication");
                            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                    animationHelper,
                                    "chooseApplication");
                            activity.startActivity(intent, activityOptions.toBundle());
                        } else { // Resolved shortcut
                            // Adapter positions include the non-shortcut rows, so these are
                            // subtracted; if nonShortcutCount() returned 2, position 2 would map
                            // to index 0.
                            ResolveInfo info =
                                    resolvedActivities.get(position - ShortcutsAdapter.nonShortcutCount());
                            ActivityInfo activityInfo = info.activityInfo;
                            // Package and class name form an explicit component, so the intent
                            // goes to exactly the tapped activity and not to a chooser.
                            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                                    activityInfo.name);

                            Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                            shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            shortcutIntent.setComponent(name);
                            ShortcutsAdapter.ShortcutViewHolder holder =
                                    (ShortcutsAdapter.ShortcutViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                            // The label is taken from the visible row's view holder, the row that
                            // was just tapped, and kept until the result arrives.
                            ShortcutPickerActivity.this.pendingShortcutName =
                                    holder.vName.getText().toString();
                            startActivityForResult(shortcutIntent, ADD_SHORTCUT);
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a result that arrives after the activity was recreated can still send the
        // label.
        outState.putString("pendingShortcutName", pendingShortcutName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pendingShortcutName = savedInstanceState.getString("pendingShortcutName");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_SHORTCUT) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, CreateGestureActivity.class);
                // All extras returned by the shortcut activity are copied first, then "extra_type"
                // is added with the label. Canceled results start nothing.
                intent.putExtras(data);
                intent.putExtra("extra_type", pendingShortcutName);
                startActivity(intent);
            }
        }
    }
}
