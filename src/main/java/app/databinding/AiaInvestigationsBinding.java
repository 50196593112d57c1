package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

/**
 * Binding for aia_investigations: the list of AI Analyst investigations.
 */
public final class AiaInvestigationsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView investigationsList;

  private AiaInvestigationsBinding(@NonNull View rootView, @NonNull RecyclerView investigationsList) {
    this.rootView = rootView;
    this.investigationsList = investigationsList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AiaInvestigationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aia_investigations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiaInvestigationsBinding bind(@NonNull View rootView) {
    int id = R.id.investigations_list;
    RecyclerView investigationsList = ViewBindings.findChildViewById(rootView, id);
    if (investigationsList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new AiaInvestigationsBinding(rootView, investigationsList);
  }
}
