/*
 * Merges floating actions from a set of child view models into one published list: its own base
 * actions first, then each registered child's current list in registration order. Registering a
 * child subscribes to that child's list, so any change there rebuilds this list. Unregistering
 * removes the subscription and rebuilds. registerWithLifecycle ties unregistration to the
 * lifecycle reaching DESTROYED. The instance lock guards baseActions and refresh, while the
 * separate monitor object guards the two maps.
 */
package com.zallenia.zallenia.main.fabs;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class RequestedFloatingActionsViewModel extends ViewModel {
    private SavedStateHandle savedState;
    private ObservableData<List<FloatingAction>> actions = new ObservableData<>(new ArrayList<>(), true);

    private List<FloatingAction> baseActions = new ArrayList<>();

    private final Object monitor = new Object();

    @GuardedBy("buttonSourcesMonitor")
    private Map<UUID, RequestedFloatingActionsViewModel> registeredModels = new LinkedHashMap<>();
    private Map<UUID, Runnable> observerRemovers = new LinkedHashMap<>();

    /**
     * A random id per instance, so two children that compare equal still get separate map entries.
     */
    private UUID instanceUuid = UUID.randomUUID();

    public RequestedFloatingActionsViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
    }

    /**
     * One shared instance per owner, keyed by class name.
     */
    public static RequestedFloatingActionsViewModel forOwner(@NotNull ViewModelStoreOwner owner) {
        RequestedFloatingActionsViewModel viewModel = new ViewModelProvider(owner)
                .get(RequestedFloatingActionsViewModel.class.getName(), RequestedFloatingActionsViewModel.class);
        viewModel.initialize();
        return viewModel;
    }

    /**
     * Builds an instance outside any ViewModelStore with an empty saved state, for example to
     * register as a child.
     */
    public static RequestedFloatingActionsViewModel create() {
        RequestedFloatingActionsViewModel viewModel = new RequestedFloatingActionsViewModel(new SavedStateHandle());
        viewModel.initialize();
        return viewModel;
    }

    private void initialize() {

    }

    public synchronized void register(RequestedFloatingActionsViewModel viewModel) {
        synchronized (monitor) {
            registeredModels.put(viewModel.instanceUuid, viewModel);

            final Observer<List<FloatingAction>> observer = this::onActionsChanged;
            viewModel.getActions().sendUpdateThenObserve(observer);

            // The remover captures this exact observer object, since removeObserver needs the same
            // reference that was added.
            observerRemovers.put(viewModel.instanceUuid,
                    new Runnable() {
                        @Override
                        public void run() {
                            viewModel.getActions().removeObserver(observer);
                        }
                    });
        }
    }

    public void registerWithLifecycle(LifecycleOwner lifecycleOwner, RequestedFloatingActionsViewModel viewModel) {
        // An owner that is already destroyed is skipped, because no later DESTROYED event would
        // arrive to unregister the child.
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            return;

        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // The target state is DESTROYED only for ON_DESTROY, which triggers the cleanup.
                if (event.getTargetState().equals(Lifecycle.State.DESTROYED)) {
                    unregister(viewModel);
                    lifecycleOwner.getLifecycle().removeObserver(this);
                }
            }
        });

        register(viewModel);
    }

    public synchronized void setBaseActions(@NotNull List<FloatingAction> baseActions) {
        // The caller's list is stored as given, and the merged list is rebuilt at once.
        this.baseActions = baseActions;
        refresh();
    }

    public void unregister(RequestedFloatingActionsViewModel viewModel) {
        synchronized (monitor) {
            registeredModels.remove(viewModel.instanceUuid);
            Runnable remover = observerRemovers.remove(viewModel.instanceUuid);
            if (remover != null) {
                remover.run();
            }
        }

        // refresh is called after the monitor is released, and takes that lock again itself.
        refresh();
    }

    /**
     * For example, base [X] with child c1 holding [A] and child c2 holding [B, C] publishes [X, A,
     * B, C].
     */
    protected synchronized void refresh() {
        List<FloatingAction> actions = new ArrayList<>();

        actions.addAll(baseActions);

        synchronized (monitor) {
            registeredModels.forEach((uuid, buttonSource) -> addModelActions(actions, uuid, buttonSource));
        }

        this.actions.update(actions);
    }

    private void onActionsChanged(List<FloatingAction> actions) {
        refresh();
    }

    private static void addModelActions(
            List<FloatingAction> actions,
            UUID uuid,
            RequestedFloatingActionsViewModel buttonSource) {
        actions.addAll(buttonSource.getActions().getValue());
    }

    public ObservableValue<List<FloatingAction>> getActions() {
        return actions;
    }
}
