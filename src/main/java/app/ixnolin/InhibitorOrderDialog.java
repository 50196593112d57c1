/*
 * A full-screen dialog fragment that lets the user reorder navigation-bar options by long-press
 * dragging, and writes the new order back when it closes. Each onStart loads the saved list from
 * the InhibitorStore into an observable list and sizes the root view to the host activity's
 * container plus toolbar height. It also slides the window in from below and, the first time only,
 * builds the RecyclerView adapter, its observer and the drag helper. Each drag step swaps two
 * entries in a fresh copy of the list, and the observer pushes that copy to the adapter. onDismiss
 * saves a non-empty list to the store, then calls the optional dismiss listener.
 */
package app.ixnolin;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;

import app.icons.TextIconDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.databinding.ItemNavbarOptionReorderableBinding;
import app.databinding.NavbarReorderDialogBinding;

import app.navbar.NavbarOption;
import app.navbar.InhibitorStore;

import gesture.GestureTouchListener;

public class InhibitorOrderDialog extends DialogFragment {

	/**
	 * Valid only between onCreateView and onDestroyView, where it is set back to null.
	 */
	private NavbarReorderDialogBinding binding;

	@Nullable
	private DialogInterface.OnDismissListener dismissListener = null;

	/**
	 * Can be injected through setStore before the dialog starts; otherwise onStart fetches the
	 * shared instance for the activity.
	 */
	private InhibitorStore store;
	private MultiTypeAdapter<NavbarOption> adapter;

	/**
	 * Working copy of the order being edited; the adapter follows it and onDismiss persists it.
	 */
	private ObservableData<List<NavbarOption>> items = new ObservableData<>(new ArrayList<>(), true);

	/**
	 * Starts the view shifted down by getNavHeight and at 70% opacity, then animates over 300 ms
	 * back to its resting position at full opacity. When the height is 0 only the fade is visible.
	 * The listener's callbacks are all empty.
	 */
	private void animateIn(View target) {
		target.setAlpha(0.7f);
		target.setTranslationY(getNavHeight());
		target.animate()
				.translationYBy(-getNavHeight())
				.alpha(1.0f)
				.setDuration(300)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(@NonNull Animator animator) {
					}

					@Override
					public void onAnimationEnd(@NonNull Animator animator) {
					}

					@Override
					public void onAnimationCancel(@NonNull Animator animator) {
					}

					@Override
					public void onAnimationRepeat(@NonNull Animator animator) {
					}
				})
				.start();
	}

	/**
	 * Returns container height plus toolbar height when the host is a MainActivity, otherwise 0,
	 * which onStart reads as "use the full display height".
	 */
	private int getNavHeight() {
		int navHeight = 0;
		if(requireActivity() instanceof MainActivity) {
			((MainActivity)requireActivity()).getNavigationHeight();
			int toolbarHeight = ((MainActivity)requireActivity()).getToolbarHeight();
			navHeight = ((MainActivity)requireActivity()).getContainerHeight() + toolbarHeight;
		}

		return navHeight;
	}

	/**
	 * Swaps into a new list instead of mutating the input, so the observable receives a distinct
	 * value. Example: [A, B, C] with i=0, j=2 gives [C, B, A]. An index outside the list makes
	 * Collections.swap throw IndexOutOfBoundsException.
	 */
	private static List swapItems(int i, int j, List options) {
		ArrayList<NavbarOption> listWithSwappedItems = new ArrayList<>(options);
		Collections.swap(listWithSwappedItems, i, j);
		return listWithSwappedItems;
	}

	public static InhibitorOrderDialog newInstance() {
		InhibitorOrderDialog fragment = new InhibitorOrderDialog();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without the container as parent; width and height are assigned later in
		// onStart.
		binding = NavbarReorderDialogBinding.inflate(LayoutInflater.from(getContext()));
		binding.closeButton.setOnClickListener(this::onCancelClick);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);

		// An empty list is never written, so a failed or empty load cannot wipe the stored order.
		if (items.getValue().size() > 0) {
			store.saveOptions(items.getValue());
		}

		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (store == null) {
			store = InhibitorStore.getInstance(requireActivity());
		}
		// Runs on every start, so the list is replaced by the stored order each time the fragment
		// restarts.
		items.setValue(store.getSavedOptions());

		int height = getNavHeight();
		if (getContext() != null) {
			DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
			ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
			layoutParams.width = (int) ((float) displayMetrics.widthPixels);
			// Example: container 1800 px plus toolbar 150 px gives 1950 px; if that sum is 0, the
			// full display height is used.
			layoutParams.height = height == 0 ? (int) ((float) displayMetrics.heightPixels) : height;
			binding.getRoot().setLayoutParams(layoutParams);
		}
		if (getDialog() != null) {
			final View parent = getDialog().getWindow().getDecorView();
			// A transparent window background leaves only the layout's own background visible, and
			// top gravity anchors the dialog to the top edge.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent, null)));
			getDialog().getWindow().setGravity(Gravity.TOP);

			animateIn(parent);

			// A downward swipe anywhere on the decor view dismisses the dialog, which also
			// triggers the save in onDismiss.
			parent.setOnTouchListener(new GestureTouchListener(parent, null, GestureTouchListener.Direction.DOWN, new GestureTouchListener.SwipeCallback() {
				@Override
				public boolean canSwipe(Object o) {
					return true;
				}

				@Override
				public void onSwiped(View view, Object o) {
					InhibitorOrderDialog.this.dismiss();

				}
			}));
		}

		// onStart can run more than once per view, so the adapter, observer and touch helper are
		// created only while no adapter is set.
		if (binding.listNavOpts.getAdapter() == null) {
		adapter = new MultiTypeAdapter.Builder<NavbarOption>()
				.registerBinding(NavbarOption.class, ItemNavbarOptionReorderableBinding.class, new ViewBinder<ItemNavbarOptionReorderableBinding, NavbarOption>() {
					@Override
					public void bind(@NonNull ItemNavbarOptionReorderableBinding b, @Nullable NavbarOption item) {
						if (item == null || b.getRoot().getContext() == null) return;

						Context context = b.getRoot().getContext();
						// The cast requires the option's icon factory to produce a
						// TextIconDrawable; any other drawable type throws ClassCastException.
						TextIconDrawable icDrawable = (TextIconDrawable) item.getIconFactory().apply(context);
						icDrawable.setTextColorValue(item.getIconColor(context));
						b.pageIcon.setImageDrawable(icDrawable);
						b.pageIconBg.setCardBackgroundColor(item.getBackgroundColor(context));
						b.tvOptionName.setText(item.getName().getLocalizedString(context));
					}
				}).build();

		binding.listNavOpts.setAdapter(adapter);
		binding.listNavOpts.setLayoutManager(new LinearLayoutManager(requireContext()));
		// The observer is tied to the view lifecycle owner, so it is dropped together with the
		// view.
		items.sendUpdateThenObserveWithLifecycle(getViewLifecycleOwner(), this::updateAdapter);
		// The constructor's drag flags are superseded by getMovementFlags, which allows only
		// vertical drags and no swipes.
		ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
			@Override
			public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
				int fromPos = source.getAbsoluteAdapterPosition();
				int toPos = target.getAbsoluteAdapterPosition();
				// Each step while dragging swaps the two positions. Because consecutive steps are
				// adjacent, a chain of swaps moves the item one slot at a time.
				moveItem(fromPos, toPos);
				return true;
			}

			@Override
			public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}

			@Override
			public boolean isLongPressDragEnabled() {
				return true;
			}

			@Override
			public boolean isItemViewSwipeEnabled() {
				return false;
			}

			@Override
			public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
				return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
			}
		};
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
		itemTouchHelper.attachToRecyclerView(binding.listNavOpts);
		}
		// Rebound on every start; restoring defaults replaces the list but is only saved on
		// dismiss.
		binding.restoreDefault.setOnClickListener(this::onReloadClick);
	}

	private void onCancelClick(View v) {
		dismiss();
	}

	private void updateAdapter(List values) {
		adapter.setItems(values);
	}

	private void onReloadClick(View v) {
		reload();
	}

	public void moveItem(int from, int to) {
		items.update(_items -> swapItems(from, to, _items));
	}

	public void reload() {
		items.setValue(store.getDefaultOptions());
	}

	/**
	 * Must be called before onStart for this store to be used instead of the shared instance.
	 */
	public void setStore(InhibitorStore store) {
		this.store = store;
	}

	public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

}
