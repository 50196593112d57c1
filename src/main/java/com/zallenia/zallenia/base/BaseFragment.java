/*
 * A fragment base whose getContextSafe returns getContext, which is null while the fragment is
 * detached.
 */
package com.zallenia.zallenia.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
	protected Context getContextSafe() {
		return getContext();
	}
}
