package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.molibaby.android.R;
import com.jalronor.android.view.widget.SimpleDialog;

final class DownloadCancelClickListener implements View.OnClickListener {
	final Context context;
	DownloadCancelClickListener(Context mContext)
	{
		context = mContext;
	}

	@Override
	public void onClick(View v) {
		if(LinkRouter.downloadThread != null)
		{
			new SimpleDialog(context, R.layout.dialog_simple_layout)
			.setTitle(R.string.dialog_canceldownload_title)
			.setButton(R.id.DialogButton1, R.string.ok,
					new CancelConfirmClickListener(this))
					.setButton(R.id.DialogButton2, R.string.cancel, (View.OnClickListener)null)
					.setCancelListener((View.OnClickListener)null)
					.show();
		}
		else if( LinkRouter.appDialog != null )
		{
			// No download is running, so there is nothing to confirm and the dialog is simply
			// dismissed and forgotten.
			LinkRouter.appDialog.dismiss();
			LinkRouter.appDialog = null;
		}
	}
}
