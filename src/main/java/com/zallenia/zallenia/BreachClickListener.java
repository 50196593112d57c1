/*
 * Opens the breach details screen for one breach when a view is tapped. It asks the hosting
 * MainActivity to navigate, with animation, to a BreachHolder built from one-element id and score
 * arrays.
 */
package com.zallenia.zallenia;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.main.MainActivity;

class BreachClickListener implements View.OnClickListener {
        final DeviceActivityFragment fragment;
        final long breachId;
        final Breach breach;

        @Override
        public void onClick(View v) {
            // Nothing happens if the fragment is detached and getActivity returns null, or if its
            // host is another activity.
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) activity;
                mainActivity.navigateToFragmentAnimated(BreachHolder.create(new long[]{breachId}, new float[]{breach.score}, 0, BreachDetailsFragment.TitleDisplayType.MODEL_NAME), true);
            }
        }

        BreachClickListener(DeviceActivityFragment fragment, long breachId, Breach breach) {
            this.fragment = fragment;
            this.breachId = breachId;
            this.breach = breach;
        }
    }
