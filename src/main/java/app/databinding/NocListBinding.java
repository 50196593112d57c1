package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zallenia.zallenia.R;

/**
 * Binding for noc_list: one tab of NOC alerts, a list under a pull-to-refresh root.
 */
public final class NocListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;
  @NonNull
  public final RecyclerView nocList;
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private NocListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView nocList,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.nocList = nocList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NocListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.noc_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NocListBinding bind(@NonNull View rootView) {
    int id = R.id.noc_list;
    RecyclerView nocList = ViewBindings.findChildViewById(rootView, id);
    if (nocList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
    return new NocListBinding(swipeRefresh, nocList, swipeRefresh);
  }
}
