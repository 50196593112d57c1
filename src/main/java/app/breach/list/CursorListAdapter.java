/*
 * Backs a cursor-based breach list and turns row taps and row actions into stored changes or
 * navigation. Most actions read the row at a list position to get its pbid, uuid or acknowledged
 * value. They write the change through dataSource, BreachStore or BreachModelRepository, then ask
 * a Filterable activity to refilter models and devices. Every action method first checks
 * isAttached, which needs both the base attachment and a held cursor, so release() switches them
 * all off. Per-item read changes run on BackgroundExecutor, and the caller's callback is posted
 * back to the main thread.
 */
package app.breach.list;

import callbacks.ResultCallback;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.ui.ProgressImage;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.solriria.BreachManager;
import app.state.AppState;
import app.cyrolia.ConnectorType;
import app.logging.Logger;

import solriria.BreachStore;
import solriria.BreachModelRepository;

import errors.ApiError;

import executors.BackgroundExecutor;

import threading.MainThread;

import ui.FilterCategory;
import ui.Filterable;
import ui.listeners.CursorItemAdapter;
import navigation.ItemNavigator;

import org.jetbrains.annotations.NotNull;

public abstract class CursorListAdapter<T> extends CursorItemAdapter<T> implements ItemNavigator<T> {

  /**
   * Supplies the connector type, receives acknowledge writes and refilters after device read
   * changes.
   */
  protected BreachManager dataSource;

  /**
   * The full result set that onItemClick walks. It is null after release(), which makes isAttached
   * false.
   */
  private Cursor cursor;

  public CursorListAdapter(@NotNull Activity activity, @NotNull Cursor cursor,
      @NotNull ListView view, @NotNull BreachManager dataSource) {
    super(activity, view);
    this.cursor = cursor;
    this.dataSource = dataSource;
  }

  /**
   * Runs on a background thread from runOnDeviceItem. It refilters through dataSource rather than
   * the activity.
   */
  private void refreshBreachState(boolean value, long pbid, Runnable callback) {
    BreachStore.setReadAll(value, pbid);
    // The callback is queued on the main thread after the preference refresh runs here.
    dataSource.filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
    MainThread.post(callback);
  }

  /**
   * Runs on a background thread from runOnUuidItem. The callback is posted even when the activity
   * is not Filterable and no refilter happens.
   */
  private void refreshAfterUuidChange(String uuid, boolean value,
      Runnable callback) {
    BreachStore.setReadForModel(uuid, 0.0f, value);
    if (activity instanceof Filterable) {
      ((Filterable) activity).filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
    } else {
      Logger.verbose("Failed to updateModelViews view!");
    }
    MainThread.post(callback);
  }

  @Override
  public void release() {
    super.release();
    // Clearing the cursor after the base release makes every later action, and any late result
    // callback, a no-op.
    cursor = null;
  }

  /**
   * Flips the row's acknowledged flag. A stored 0 sends true, and any other value sends false, so
   * acknowledged=0 becomes setBreachesAcknowledged(true, {pbid}, ...).
   */
  public void acknowledgeBreach(int position, final ProgressImage progress,
      final Runnable callback) {
    if (!isAttached()) {
      return;
    }
    final ResultCallback<Void> resultCallback;
    if (dataSource.getConnectorType() == ConnectorType.IMAP) {
      // With IMAP the request is still sent, but no progress is shown and the caller's callback
      // never runs.
      resultCallback = null;
    } else if (dataSource.isIrisOrDemo()) {
      progress.showProgress();
      resultCallback = new ResultCallback<Void>() {
        @Override
        public void onError(ApiError error) {
          Logger.verbose("Failed to acknowledge breach");
          // The request can finish after release(). Once detached, the dialog, progress view and
          // caller callback are left alone.
          if (isAttached()) {
            AlertUtils
                .showErrorDialogSimple(activity, activity.getString(
                    R.string.breach_acknowledge_fail_title),
                    activity.getResources().getString(
                        R.string.breach_acknowledge_fail));
            progress.updateVisibility();
            callback.run();
          }
        }

        @Override
        public void onSuccess(Void result) {
          if (isAttached()) {
            progress.updateVisibility();
            callback.run();
            if (activity instanceof Filterable) {
              ((Filterable) activity).filterBy(FilterCategory.MODELS,
                  FilterCategory.DEVICES);
            } else {
              Logger.verbose("Failed to updateModelViews view!");
            }
          }
        }
      };
    } else {
      // Any other connector changes nothing and does not run the callback.
      return;
    }
    // getColumnIndexOrThrow throws IllegalArgumentException if the row lacks the column, and it is
    // not caught here.
    Cursor cursor = (Cursor) listView.getItemAtPosition(position);
    long value = cursor.getLong(cursor.getColumnIndexOrThrow("acknowledged"));
    long pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
    dataSource.setBreachesAcknowledged(value == 0, new long[]{pbid}, resultCallback);
  }

  public void runOnDeviceItem(int position, boolean value, Runnable callback) {
    if (!isAttached()) {
      return;
    }
    // The pbid is read now, on the caller's thread, so the background task gets a plain value
    // instead of the shared cursor.
    Cursor cursor = (Cursor) listView.getItemAtPosition(position);
    long pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
    cursor.getLong(cursor.getColumnIndexOrThrow("device"));
    String.valueOf(pbid);
    BackgroundExecutor.get().execute(() -> refreshBreachState(value, pbid, callback));
  }

  public void runOnUuidItem(int position, boolean value, Runnable callback) {
    if (!isAttached()) {
      return;
    }
    new AppState().register();
    // The uuid is copied out before the background task runs, for the same reason as in
    // runOnDeviceItem.
    Cursor cursor = (Cursor) listView.getItemAtPosition(position);
    String uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
    BackgroundExecutor.get()
        .execute(() -> refreshAfterUuidChange(uuid, value, callback));
  }

  /**
   * Each subclass decides whether the row at this position offers the acknowledge action.
   */
  public abstract boolean canAcknowledge(final int position);

  /**
   * Builds parallel pbid and score arrays over all rows, indexed by cursor position. With 3 rows,
   * array[1] and scores[1] both come from row 1, and the details view opens at the given position.
   * The cursor is left on its last row afterwards.
   */
  public void onItemClick(int position,
      @NotNull BreachDetailsFragment.TitleDisplayType titleDisplayType) {
    if (!isAttached()) {
      return;
    }
    try {
      long[] array = new long[cursor.getCount()];
      float[] scores = new float[cursor.getCount()];
      // An empty cursor yields zero-length arrays, and navigation still goes ahead with them.
      if (cursor.moveToFirst()) {
        do {
          int index = cursor.getPosition();
          array[index] = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
          index = cursor.getPosition();
          scores[index] = cursor.getFloat(cursor.getColumnIndexOrThrow("score"));
        } while (cursor.moveToNext());
      }
      // Navigation only happens when the activity is a MainActivity. Otherwise the click does
      // nothing.
      if (activity instanceof MainActivity) {
        ((MainActivity) activity).navigateToFragmentAnimated(
            BreachHolder.create(array, scores, position, titleDisplayType), true);
      }
    } catch (IllegalArgumentException e) {
      // A missing pbid or score column cancels the navigation and is only logged.
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Model onItemClick: ");
      stringBuilder.append(e.getLocalizedMessage());
      Logger.verbose(stringBuilder.toString());
    }
  }

  /**
   * Pins or unpins one breach by pbid, then refreshes the visible lists.
   */
  public void updateDevice(long pbid, boolean value) {
    if (!isAttached()) {
      return;
    }
    BreachStore.setPinned(pbid, value);
    if (activity instanceof Filterable) {
      ((Filterable) activity).filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
    } else {
      Logger.verbose("Failed to updateModelViews view!");
    }
  }

  /**
   * Pins or unpins every breach of one model by uuid, then refreshes the visible lists.
   */
  public void updateModel(String uuid, boolean value) {
    if (!isAttached()) {
      return;
    }
    BreachModelRepository.setPinned(uuid, value);
    if (activity instanceof Filterable) {
      ((Filterable) activity).filterBy(FilterCategory.MODELS, FilterCategory.DEVICES);
    } else {
      Logger.verbose("Failed to updateModelViews view!");
    }
  }

  @Override
  public boolean isAttached() {
    return super.isAttached() && cursor != null;
  }

  /**
   * A non-null cursor turns actions back on if the base is still attached, and null turns them
   * off.
   */
  public void setCursor(Cursor cursor) {
    this.cursor = cursor;
  }
}
