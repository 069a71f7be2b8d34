/*
 * Shows a dialog with a restart title, a message and an OK button after new libraries were staged
 * as .bak files while a bundled fallback is loaded. loadLibrary installs those files only on a
 * later load. It does nothing without a current context.
 */
package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.SimpleDialog;

final class ShowRestartNeededDialog implements Runnable {

    @Override
    public final void run() {
        if (Utility.getCurrentContext() != null)
            (new SimpleDialog(Utility.getCurrentContext(),
                    R.layout.dialog_simple_layout))
                    .setTitle(R.string.dialog_lib_needrestart_title)
                    .setMessage(R.string.dialog_lib_needrestart_msg).setPositiveButton(R.string.ok, null)
                    .setCancelListener((View.OnClickListener) null).show();
    }
}
