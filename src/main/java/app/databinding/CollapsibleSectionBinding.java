/*
 * Binds the views of the collapsible-section layout to typed fields, so callers can reach the
 * chevron container, label, contents and toggle area without their own lookups. inflate adds the
 * layout's views directly into the given parent and then passes that parent to bind, so the parent
 * becomes the binding's root. bind can also be called on its own, with a view that already holds
 * these children. Each field is set once in the constructor and never reassigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class CollapsibleSectionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout chevronContainer;

  @NonNull
  public final FrameLayout contents;

  @NonNull
  public final ImageView expandCollapse;

  @NonNull
  public final TextView sectionLabel;

  @NonNull
  public final ConstraintLayout toggleSection;

  private CollapsibleSectionBinding(@NonNull View rootView, @NonNull FrameLayout chevronContainer,
      @NonNull FrameLayout contents, @NonNull ImageView expandCollapse,
      @NonNull TextView sectionLabel, @NonNull ConstraintLayout toggleSection) {
    this.rootView = rootView;
    this.chevronContainer = chevronContainer;
    this.contents = contents;
    this.expandCollapse = expandCollapse;
    this.sectionLabel = sectionLabel;
    this.toggleSection = toggleSection;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsibleSectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation on parent is not enforced at runtime, so this explicit check runs instead.
    // Without a parent the inflated children would have no root to live in.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so the return value is not
    // needed. bind then searches parent itself, which is why getRoot later returns the caller's
    // parent rather than a fresh view.
    inflater.inflate(R.layout.view_collapsible_section, parent);
    return bind(parent);
  }

  @NonNull
  public static CollapsibleSectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and leaving id set
    // to the view that was missing. For example, if the chevron container is found but contents is
    // not, id still holds R.id.contents when the error below is built.
    missingId: {
      id = R.id.chevronContainer;
      FrameLayout chevronContainer = ViewBindings.findChildViewById(rootView, id);
      if (chevronContainer == null) {
        break missingId;
      }

      id = R.id.contents;
      FrameLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.expandcollapse;
      ImageView expandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.sectionLabel;
      TextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      id = R.id.toggle_section;
      ConstraintLayout toggleSection = ViewBindings.findChildViewById(rootView, id);
      if (toggleSection == null) {
        break missingId;
      }

      return new CollapsibleSectionBinding(rootView, chevronContainer, contents, expandCollapse,
          sectionLabel, toggleSection);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry.
    // The exception message therefore names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
