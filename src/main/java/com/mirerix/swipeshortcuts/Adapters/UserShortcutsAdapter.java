/*
 * Shows the user's saved shortcuts on an UndoAdapter, with header rows and item rows. Swiping an
 * item either way removes its gesture from the gesture store and its database row, both keyed by
 * the shortcut's intent string. The gesture is kept in lastGesture, so readd can restore both. A
 * click opens CreateGestureActivity with the shortcut's data, using shared-element transitions on
 * the icon, name and gesture views.
 */
package com.mirerix.swipeshortcuts.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Activities.CreateGestureActivity;
import com.mirerix.swipeshortcuts.Helpers.BitmapHelper;
import com.mirerix.swipeshortcuts.Helpers.DatabaseHandler;
import com.mirerix.swipeshortcuts.Helpers.GestureLibraryHelper;
import com.mirerix.swipeshortcuts.ObjectClasses.Shortcut;
import com.mirerix.swipeshortcuts.R;
import com.mirerix.undorecycler.UndoAdapter;

import java.net.URISyntaxException;
import java.util.List;

public class UserShortcutsAdapter extends UndoAdapter<UserShortcutsAdapter.ShortcutViewHolder> {

  private Context context;
  private DatabaseHandler database;
  /**
   * Holds the gesture of the most recent swipe only, and readd puts back whatever it holds.
   */
  private Gesture lastGesture;

  public UserShortcutsAdapter(Context context, List<UndoItem> list, View rootView, RecyclerView recyclerView) {
    super(context, list, recyclerView, true);
    database = new DatabaseHandler(context);
    this.context = context;
    // Both swipe directions use the same red delete background and the same message, and both call
    // the same removal steps.
    setSwipeRight(Color.RED, context.getDrawable(R.drawable.ic_delete_white_24px), rootView,
                  "Shortcut removed");
    setSwipeLeft(Color.RED, context.getDrawable(R.drawable.ic_delete_white_24px), rootView,
                 "Shortcut removed");
  }

  @Override
  protected ShortcutViewHolder onCreateItemViewHolder(ViewGroup parent) {
    View itemView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.row_layout_with_gesture, parent, false);
    return new ShortcutViewHolder(itemView, 1);
  }

  @Override
  protected ShortcutViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View itemView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.header_layout, parent, false);

    return new ShortcutViewHolder(itemView, 0);
  }

  @Override
  protected void onBindItemViewHolder(ShortcutViewHolder holder, int position) {
    // Item entries carry their Shortcut in object, while header entries carry only header text.
    Shortcut shortcut = (Shortcut) list.get(position).object;
    // With no stored icon the icon view is cleared, so a recycled row shows no other icon.
    if (shortcut.icon != null) {
      holder.vIcon.setImageBitmap(BitmapFactory.decodeByteArray(
          shortcut.icon, 0, shortcut.icon.length));
    } else {
      holder.vIcon.setImageDrawable(null);
    }
    // The gesture is looked up by the shortcut's intent string, the same key used for removal and
    // re-adding.
    Gesture gesture = GestureLibraryHelper.getGesture(shortcut.intent);
    holder.vGesture.setImageBitmap(BitmapHelper.toBitmap(gesture, 10, context));
    holder.vName.setText(shortcut.name);
  }

  @Override
  protected void onBindHeaderViewHolder(ShortcutViewHolder holder, int position) {
    holder.vHeader.setText(list.get(position).header);
  }

  @Override
  protected void swipedLeft(Object swipedItem) {
    // The gesture is captured before removeEntry, because readd needs it to rebuild the store
    // entry.
    lastGesture = GestureLibraryHelper.getGesture(((Shortcut) swipedItem).intent);
    GestureLibraryHelper.removeEntry(((Shortcut) swipedItem).intent);
    database.deleteShortcut(((Shortcut) swipedItem).intent);
  }

  @Override
  protected void swipedRight(Object swipedItem) {
    lastGesture = GestureLibraryHelper.getGesture(((Shortcut) swipedItem).intent);
    GestureLibraryHelper.removeEntry(((Shortcut) swipedItem).intent);
    database.deleteShortcut(((Shortcut) swipedItem).intent);
  }

  @Override
  protected void readd(Object readdItem) {
    // Restores the store entry under the same intent key and writes the shortcut back to the
    // database.
    GestureLibraryHelper.addGesture(((Shortcut) readdItem).intent, lastGesture);
    database.addShortcut((Shortcut) readdItem);
  }

  @Override
  protected void itemClicked(RecyclerView parent, int position, View view) {
    Shortcut shortcut = (Shortcut) list.get(position).object;
    Intent changeIntent = new Intent(context, CreateGestureActivity.class);
    changeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.name);
    changeIntent.putExtra("extra_type", shortcut.type);
    // If the saved URI does not parse, the intent extra is left out and the screen opens with only
    // name, type and icon.
    try {
      changeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.parseUri(shortcut.intent, 0));
    }
    catch (URISyntaxException ex) {
    }
    if (shortcut.icon != null) {
      changeIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                            BitmapFactory.decodeByteArray(shortcut.icon, 0, shortcut.icon.length));
    }
    // The transition name is set on the clicked row's gesture view before the options are built
    // from it.
    view.findViewById(R.id.gestureImageView).setTransitionName("shortcutsToCreateGesture");
    changeIntent.putExtra("changeExisting", true);
    // The context given to the constructor must be an Activity, or this cast throws.
    ActivityOptionsCompat options = ActivityOptionsCompat.
        makeSceneTransitionAnimation((Activity) context,
                                     android.support.v4.util.Pair.create(
                                         view.findViewById(R.id.iconImageView), "pickerToCreateImage"),
                                     android.support.v4.util.Pair.create(
                                         view.findViewById(R.id.appNameTextView), "pickerToCreateAppName"),
                                     android.support.v4.util.Pair.create(
                                         view.findViewById(R.id.gestureImageView), "shortcutsToCreateGesture")
        );
    context.startActivity(changeIntent, options.toBundle());
  }

  @Override
  protected boolean itemLongClicked(RecyclerView parent, int position, View view) {
    // Returning false leaves long clicks unhandled.
    return false;
  }

  // inner class to hold a reference to each item of RecyclerView
  public class ShortcutViewHolder extends RecyclerView.ViewHolder {

    protected ImageView vIcon;
    protected TextView vName;
    protected ImageView vGesture;
    protected TextView vHeader;

    public ShortcutViewHolder(View itemView, int viewType) {
      super(itemView);
      if (viewType == 1) {
        vIcon = (ImageView) itemView.findViewById(R.id.iconImageView);
        vName = (TextView) itemView.findViewById(R.id.appNameTextView);
        vGesture = (ImageView) itemView.findViewById(R.id.gestureImageView);
      }
      else if (viewType == 0) {
        vHeader = (TextView) itemView.findViewById(R.id.separator);
      }
    }
  }
}
