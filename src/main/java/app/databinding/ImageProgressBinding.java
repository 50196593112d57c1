/*
 * Binds the view_image_progress layout: a LinearLayout root with an image, a label, an ImageText
 * and a ViewStub for a progress indicator. bind finds the four children below the root in that
 * order and throws a NullPointerException naming the first missing id. inflate builds the tree and
 * passes it to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.ImageText;

/**
 * View binding for R.layout.view_image_progress.
 */
public final class ImageProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView imageImage;

  @NonNull
  public final TextView imageLabel;

  @NonNull
  public final ImageText imageText;

  /**
   * Holds the ViewStub itself, not any view it later inflates; after the stub is inflated and
   * replaced in the hierarchy, this field still points at the stub.
   */
  @NonNull
  public final ViewStub progressIndicatorStub;

  private ImageProgressBinding(@NonNull LinearLayout root, @NonNull ImageView imageImage,
      @NonNull TextView imageLabel, @NonNull ImageText imageText,
      @NonNull ViewStub progressIndicatorStub) {
    this.root = root;
    this.imageImage = imageImage;
    this.imageLabel = imageLabel;
    this.imageText = imageText;
    this.progressIndicatorStub = progressIndicatorStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_image;
      ImageView imageImage = ViewBindings.findChildViewById(rootView, id);
      if (imageImage == null) {
        break missingId;
      }

      id = R.id.image_label;
      TextView imageLabel = ViewBindings.findChildViewById(rootView, id);
      if (imageLabel == null) {
        break missingId;
      }

      id = R.id.image_text;
      ImageText imageText = ViewBindings.findChildViewById(rootView, id);
      if (imageText == null) {
        break missingId;
      }

      id = R.id.progressIndicatorStub;
      // Succeeds only while the stub is still in the tree; once ViewStub.inflate has replaced it,
      // a lookup by this id no longer returns the stub.
      ViewStub progressIndicatorStub = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorStub == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ImageProgressBinding((LinearLayout) rootView, imageImage, imageLabel, imageText,
          progressIndicatorStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ImageProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes addView throw; otherwise the parent only lends
    // layout parameters.
    View root = inflater.inflate(R.layout.view_image_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
