/*
 * Main-thread handler that turns any message into an updateView call on its fragment, holding the
 * fragment weakly and skipping the call once the fragment is detached, being removed or without an
 * activity.
 */
package com.jalronor.android.fragment;

import android.os.Message;

import com.belnovio.android.util.MainThreadHandler;

import java.lang.ref.WeakReference;

public final class FragmentHandler extends MainThreadHandler {

	WeakReference owner;
	public FragmentHandler(BaseFragment fragment) {
		super();
		owner = new WeakReference(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		BaseFragment fragment = (BaseFragment) owner.get();
		if(fragment != null && !fragment.isDetached() && !fragment.isRemoving() && fragment.getActivity() != null && fragment != null){
			fragment.updateView();
		}
	}
}
