/*
 * Lists the apps whose package names are held as values in the application's temporary map. Each
 * row shows the app icon and label, and the holder keeps the app's launch intent.
 */
package com.mirerix.swipeshortcuts.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Other.SwipeShortcuts;
import com.mirerix.swipeshortcuts.R;

import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {

  List<String> packageNames;
  protected Activity activity;

  public AppsAdapter(Activity activity) {
    this.activity = activity;
    // The map values are copied into a new list when the adapter is built, so later changes to the
    // map are not shown unless a new adapter is made.
    packageNames = new ArrayList<>(((SwipeShortcuts) activity.getApplication()).getTempList().values());
  }

  @Override
  public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.row_layout, parent, false);

    return new AppViewHolder(itemView, viewType);
  }

  @Override
  public void onBindViewHolder(AppViewHolder holder, int position) {
    PackageManager pm = activity.getPackageManager();
    ApplicationInfo ai;
    try {
      // A package that cannot be found leaves the row empty, with no recycled row's data.
      ai = pm.getApplicationInfo(packageNames.get(position), 0);
      holder.vIcon.setImageDrawable(ai.loadIcon(pm));
      // This transition name matches the icon's shared-element name in UserShortcutsAdapter's
      // click transition.
      holder.vIcon.setTransitionName("pickerToCreateImage");
      holder.vName.setText(ai.loadLabel(pm));
      // For a package with no launcher activity this intent is null.
      holder.vIntent = (pm.getLaunchIntentForPackage(packageNames.get(position)));
    }
    catch (final PackageManager.NameNotFoundException e) {
      holder.vIcon.setImageDrawable(null);
      holder.vName.setText(null);
      holder.vIntent = null;
    }
  }

  @Override
  public int getItemCount() {
    return packageNames.size();
  }

  // inner class to hold a reference to each item of RecyclerView
  public class AppViewHolder extends RecyclerView.ViewHolder {

    protected ImageView vIcon;
    protected TextView vName;
    protected Intent vIntent;

    public AppViewHolder(View itemView, int viewType) {
      super(itemView);
      vIcon = (ImageView) itemView.findViewById(R.id.iconImageView);
      vName = (TextView) itemView.findViewById(R.id.appNameTextView);
    }
  }
}
