/*
 * Wraps the network-error dialog layout in typed, non-null view fields. inflate creates the layout
 * and passes its root to bind, which looks up six child views by id one after another and throws
 * on the first one absent. The root view is cast to LinearLayout and kept both as the private root
 * and as rootContainer.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallenia.zallenia.R;

public final class DialogNetworkErrorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Required like every other field even though a constraint barrier only positions sibling
     * views; a layout without barrier_top cannot be bound.
     */
    @NonNull
    public final Barrier barrierTop;

    @NonNull
    public final Button dialogCancel;

    @NonNull
    public final ConstraintLayout dialogCard;

    /**
     * Same object as root, not a separate child view.
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final TextView dialogTitle;

    @NonNull
    public final CardView divider1;

    @NonNull
    public final RecyclerView errorList;

    private DialogNetworkErrorBinding(@NonNull LinearLayout root, @NonNull Barrier barrierTop,
            @NonNull Button dialogCancel, @NonNull ConstraintLayout dialogCard,
            @NonNull LinearLayout rootContainer, @NonNull TextView dialogTitle,
            @NonNull CardView divider1, @NonNull RecyclerView errorList) {
        this.root = root;
        this.barrierTop = barrierTop;
        this.dialogCancel = dialogCancel;
        this.dialogCard = dialogCard;
        this.rootContainer = rootContainer;
        this.dialogTitle = dialogTitle;
        this.divider1 = divider1;
        this.errorList = errorList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false even when attaching, so the add below is explicit;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_network_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNetworkErrorBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // id is set before each search, so after a break it holds the first missing id; with
        // dialog_card and rv_error_list both absent, the message names dialog_card.
        missingId: {
            id = R.id.barrier_top;
            Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
            if (barrierTop == null) {
                break missingId;
            }

            id = R.id.dialog_cancel;
            Button dialogCancel = ViewBindings.findChildViewById(rootView, id);
            if (dialogCancel == null) {
                break missingId;
            }

            id = R.id.dialog_card;
            ConstraintLayout dialogCard = ViewBindings.findChildViewById(rootView, id);
            if (dialogCard == null) {
                break missingId;
            }

            // This cast sits between lookups and cannot trigger the break, but a root that is not
            // a LinearLayout throws ClassCastException here, before dialog_title is checked.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = R.id.dialog_title;
            TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle == null) {
                break missingId;
            }

            id = R.id.divider_1;
            CardView divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            // The layout id is rv_error_list although the field is errorList; the id, not the
            // field name, is what must exist in the layout.
            id = R.id.rv_error_list;
            RecyclerView errorList = ViewBindings.findChildViewById(rootView, id);
            if (errorList == null) {
                break missingId;
            }

            return new DialogNetworkErrorBinding((LinearLayout) rootView, barrierTop, dialogCancel,
                    dialogCard, rootContainer, dialogTitle, divider1, errorList);
        }
        // Only reached through a break; the int id is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
