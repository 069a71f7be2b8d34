/*
 * Base for fragments that create a FragmentHandler and log a "Fragment" event named after the
 * concrete class once their activity exists, and that dismiss any popup and drop queued handler
 * messages when their view is torn down. Subclasses supply updateView, which the handler calls
 * back.
 */
package com.jalronor.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.belnovio.android.util.EventLogger;

public abstract class BaseFragment extends Fragment{
	public FragmentHandler handler = null;
	
	public static boolean isOfflineMode(){
		return false;
	}

	public static boolean isDebugMode(){
		return false;
	}
	
	private PopupWindow popupWindow;
	
	public abstract void updateView();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new FragmentHandler(this);
		EventLogger.logEvent(getActivity(), "Fragment", getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		if(popupWindow != null){
			try{
				if(popupWindow != null){
					popupWindow.dismiss();
					popupWindow = null;
				}
			}catch(Exception ex){
				
			}
		}
			
		// Removing every pending message before the handler is dropped keeps updateView from
		// firing after the view is gone.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroyView();
	}
}
