/*
 * Builds a picker list with three fixed leading rows: a header at position 0, a "choose
 * application" row at 1 and a header at 2. One row follows for each ResolveInfo. The static
 * helpers expose this position layout so other code can tell the rows apart by position alone.
 */
package com.mirerix.swipeshortcuts.Adapters;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.R;

import java.util.List;

public class ShortcutsAdapter extends RecyclerView.Adapter<ShortcutsAdapter.ShortcutViewHolder> {
  private List<ResolveInfo> resolveInfos;
  protected Activity activity;

  public ShortcutsAdapter(Activity activity, List<ResolveInfo> shortcutsList) {
    super();
    resolveInfos = shortcutsList;
    this.activity = activity;
  }

  @Override
  public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ShortcutViewHolder viewHolder;
    // getItemViewType only returns 0 for headers or 1 for rows, so the exception is reached only
    // if that mapping changes.
    if (viewType == 1) {
      View itemView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_layout, parent, false);
      viewHolder = new ShortcutViewHolder(itemView, viewType);
    }
    else if (viewType == 0) {
      View itemView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.header_layout, parent, false);

      viewHolder = new ShortcutViewHolder(itemView, viewType);
    }
    else {
      throw new RuntimeException("there is no type that matches the type " + viewType +
                                 " + make sure your using types correctly");
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(ShortcutViewHolder holder, int position) {
    // These branches depend on the fixed layout checked by isPositionHeader and isAppList.
    if (position == 0) {
      holder.vHeader.setText(activity.getResources().getString(R.string.applications));
    }
    else if (position == 1) {
      holder.vIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_app_drawer));
      holder.vName.setText(activity.getResources().getString(R.string.choose_application));
    }
    else if (position == 2) {
      holder.vHeader.setText(activity.getResources().getString(R.string.other));
    }
    else {
      final PackageManager pm = activity.getPackageManager();
      // Subtracting the three fixed rows maps position 3 to index 0. With 5 infos the list has 8
      // rows and the last position, 7, maps to index 4.
      ResolveInfo ri = resolveInfos.get(position - nonShortcutCount());
      holder.vIcon.setImageDrawable(ri.loadIcon(pm));
      holder.vName.setText(ri.loadLabel(pm));
    }
  }

  @Override
  public int getItemCount() {
    return resolveInfos.size() + nonShortcutCount();
  }

  @Override
  public int getItemViewType(int position) {
    return isPositionHeader(position) ? 0 : 1;
  }

  /**
   * Marks positions 0 and 2 as headers. Being static, it can be used without an adapter instance.
   */
  public static boolean isPositionHeader(int position) {
    return position == 0 || position == 2;
  }

  public static boolean isAppList(int position) {
    return position == 1;
  }

  public static int nonShortcutCount() {
    return 3;
  }

  // inner class to hold a reference to each item of RecyclerView
  public class ShortcutViewHolder extends RecyclerView.ViewHolder {

    protected ImageView vIcon;
    public TextView vName;
    protected int type;
    protected TextView vHeader;

    public ShortcutViewHolder(View itemView, int viewType) {
      super(itemView);
      if (viewType == 1) {
        vIcon = (ImageView) itemView.findViewById(R.id.iconImageView);
        vName = (TextView) itemView.findViewById(R.id.appNameTextView);
      }
      else if (viewType == 0) {
        // A header holder fills only vHeader, and a row holder only vIcon and vName. Binding the
        // wrong kind of holder would hit a null view.
        vHeader = (TextView) itemView.findViewById(R.id.separator);
      }
      type = viewType;
    }
  }
}
