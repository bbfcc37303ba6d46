/*
 * Shows the user's saved shortcuts from DatabaseHandler in an undo-capable list, with a FAB that
 * opens ShortcutPickerActivity. If the gesture store has no entries, a "no shortcut" text is shown
 * and the list is not loaded. Collapsing-toolbar scroll flags are recomputed after the enter
 * transition and after each list layout pass. With those flags the toolbar collapses only when the
 * content needs more room than the screen gives. Back always clears the task and opens
 * ConfigureActivity.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Adapters.UserShortcutsAdapter;
import com.mirerix.swipeshortcuts.Helpers.DatabaseHandler;
import com.mirerix.swipeshortcuts.Helpers.GestureLibraryHelper;
import com.mirerix.swipeshortcuts.ObjectClasses.Shortcut;
import com.mirerix.swipeshortcuts.R;
import com.mirerix.undorecycler.UndoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShortcutsActivity extends AppCompatActivity {

    Activity activity = this;
    RecyclerView shortcutsRecycler;
    CollapsingToolbarLayout collapsingToolbar;
    FloatingActionButton addButton;
    GestureLibrary gestureStore;
    /**
     * Gate for the layout-pass recalculation: false from onPause until onEnterAnimationComplete,
     * so layouts in that period leave the flags unchanged.
     */
    boolean scrollFlagsEnabled = true;
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ShortcutPickerActivity.class);
            ShortcutsActivity.this.startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcuts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.shortcuts_toolbar);
        toolbar.setTitle(getString(R.string.shortcuts));
        setSupportActionBar(toolbar);

        shortcutsRecycler = (RecyclerView) findViewById(R.id.shortcuts_recycler);

        addButton = (FloatingActionButton) findViewById(R.id.shortcuts_FAB);
        addButton.setOnClickListener(addClickListener);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.shortcuts_collapse);
        gestureStore = GestureLibraryHelper.getStore(this);
        // show recycler view or show no shortcuts textview
        if (gestureStore.getGestureEntries().size() > 0) {
            loadShortcuts();
        } else {
            TextView noShortcutsTextView = (TextView) findViewById(R.id.no_shortcuts_textview);
            noShortcutsTextView.setText(getString(R.string.no_shortcut));
            noShortcutsTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        // The FAB is shown only after the transition and hidden again in onPause, so it animates
        // in and out each time.
        addButton.show();
        scrollFlagsEnabled = true;
        adjustToolbarScrollFlags();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        scrollFlagsEnabled = false;
        addButton.hide();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ConfigureActivity.class);
        // CLEAR_TASK with NEW_TASK, together with finish(), makes ConfigureActivity the only screen
        // left, so back never returns here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sets scroll|exitUntilCollapsed when the content plus the scroll view's padding is taller
     * than the screen height minus three action-bar heights, or when the toolbar is not at its
     * full expanded height. Otherwise it uses 0, which pins the toolbar. Example: 1800 px usable
     * and a 504 px dimension give 1296. Content of 1200 px plus 48 + 48 px padding is 1296, not
     * greater, so with a 504 px toolbar the flags are 0.
     */
    private void adjustToolbarScrollFlags() {
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        int scrollViewHeight = scrollView.getChildAt(0).getHeight();
        float maxFlagHeight = getScreenHeight() - getResources().getDimension(R.dimen.action_bar_size_x3);
        int scrollFlags = (maxFlagHeight < scrollViewHeight + scrollView.getPaddingTop()
                + scrollView.getPaddingBottom() || collapsingToolbar.getHeight() != getResources().getDimension(R.dimen.action_bar_size_x3)) ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED : 0;
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        params.setScrollFlags(scrollFlags);
        // The params are set back on the view so the changed flags take effect.
        collapsingToolbar.setLayoutParams(params);
    }

    private void loadShortcuts() {
        shortcutsRecycler.setHasFixedSize(false);
        DatabaseHandler dbHandler = new DatabaseHandler(this);
        List<Shortcut> shortcuts = dbHandler.getAllShortcuts();
        List<UndoAdapter.UndoItem> shortcutsUndoItems = new ArrayList<>();
        for (int i = 0; i < shortcuts.size(); i++) {
            // Each Shortcut is wrapped with its type as the UndoItem's first argument, in database
            // order.
            shortcutsUndoItems.add(i, new UndoAdapter.UndoItem(shortcuts.get(i).type, shortcuts.get(i)));
        }
        // The coordinator view and the recycler are handed to the adapter along with the items.
        UserShortcutsAdapter adapter = new UserShortcutsAdapter(this, shortcutsUndoItems,
                findViewById(R.id.shortcuts_coordinator), shortcutsRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                if (scrollFlagsEnabled) adjustToolbarScrollFlags();
            }
        };
        shortcutsRecycler.setLayoutManager(linearLayoutManager);
        shortcutsRecycler.setAdapter(adapter);
    }

    /**
     * Full display height minus the top of the visible window frame, which is the status bar; e.g.
     * 1920 − 72 = 1848 px.
     */
    protected int getScreenHeight() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        return size.y - statusBarHeight;
    }
}
