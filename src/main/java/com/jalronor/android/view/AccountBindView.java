/*
 * Account-binding panel inflated from one of five layouts chosen by mode. createView inflates the
 * layout and stores the mode, inflation runs onFinishInflate to find the child views, and
 * setupMode must be called after that to wire the mode. Mode 1 shows the user domain and starts a
 * background bind check; updateCaptcha then shows a code and posts a ticker whose countdown starts
 * at expireSeconds. Modes 4 and 5 focus a button and attach a click listener. Detaching drops the
 * child references and cancels the ticker.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.api.ApiUrls;

public class AccountBindView extends RelativeLayout {
    TextView captchaText;
    TextView captchaExpireTips;
    private TextView domainText;
    private Button playButton;
    private Button rebindButton;
    /**
     * Ticker posted on this view's message queue. It is created lazily by updateCaptcha and
     * cleared on detach or through clearUpdateRunnable.
     */
    Runnable updateRunnable;
    private int mode;
    /**
     * Read from config_accountbind_check_expiretime (default 300) only in mode 1; in other modes
     * it stays 0.
     */
    int expireSeconds;
    /**
     * Reset to expireSeconds each time a new captcha is shown.
     */
    int remainingSeconds;

    public AccountBindView(Context context) {
        super(context);
    }

    public AccountBindView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AccountBindView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Modes 2 and 3 need no wiring here. Mode 1 starts invisible and triggers an immediate bind
     * check with checkNow true.
     */
    public final void setupMode() {
        if (this.mode == 1) {
            this.expireSeconds = ApiUrls.getConfigInt("config_accountbind_check_expiretime", 300);
            setVisibility(View.INVISIBLE);
            if (this.captchaText != null) {
                this.captchaText.getPaint().setFakeBoldText(true);
            }
            if (this.domainText != null) {
                this.domainText.setText("http://" + ApiUrls.getUserDomain());
            }
            checkBindState(true);
        } else if (this.mode == 4) {
            if (this.playButton != null) {
                requestFocus();
                this.playButton.requestFocus();
                this.playButton.setOnClickListener(new AccountBindPlayClickListener(this));
            }
        } else if (this.mode == 5 && this.rebindButton != null) {
            requestFocus();
            this.rebindButton.requestFocus();
            this.rebindButton.setOnClickListener(new AccountBindActionListener(this));
        }
    }

    /**
     * Maps modes 1 to 5 to their layouts. Any other mode leaves i at -1 and returns null; mode 6,
     * for example, gives null. The cast requires each layout's root to be an AccountBindView.
     */
    public static AccountBindView createView(Context context, int mode) {
        int i = -1;
        AccountBindView view = null;
        if (mode == 1) {
            i = R.layout.accountbindstart_layout;
        } else if (mode == 2) {
            i = R.layout.accountbindsuccess_layout;
        } else if (mode == 3) {
            i = R.layout.accountbindsynchronous_layout;
        } else if (mode == 4) {
            i = R.layout.accountbindsynchronoussuccess_layout;
        } else if (mode == 5) {
            i = R.layout.accountbindsynchronousfailed_layout;
        }
        if (i > 0) {
            view = (AccountBindView) LayoutInflater.from(context).inflate(i, null);
            view.mode = mode;
        }
        return view;
    }

    // Shows a new captcha and restarts its expiry countdown.
    static void updateCaptcha(AccountBindView view, String captcha) {
        // No-op once captchaText is null, for example after detach.
        if (view.captchaText != null) {
            view.captchaText.setText(captcha);
            view.remainingSeconds = view.expireSeconds;
            if (view.updateRunnable == null) {
                view.updateRunnable = new AccountBindTicker(view);
            }
            // Removing before posting keeps at most one pending ticker, even when captchas arrive
            // quickly.
            view.removeCallbacks(view.updateRunnable);
            view.post(view.updateRunnable);
        }
    }

    /**
     * Lets other classes in the package clear the ticker field; always returns null.
     */
    static Runnable clearUpdateRunnable(AccountBindView view) {
        view.updateRunnable = null;
        return null;
    }

    /**
     * With checkNow true the activity is refreshed first. In both cases AccountCodeFetchTask runs
     * in the background with the same flag.
     */
    public final void checkBindState(boolean checkNow) {
        if (checkNow) {
            AppHelper.refreshActivity(getContext());
        }
        Utility.runInBackground(new AccountCodeFetchTask(this, checkNow));
    }

    /**
     * Cancels the pending ticker so it cannot run against a detached view. Nulling captchaText
     * makes later updateCaptcha calls do nothing.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.captchaText = null;
        this.playButton = null;
        if (this.updateRunnable != null) {
            removeCallbacks(this.updateRunnable);
            this.updateRunnable = null;
        }
        this.captchaExpireTips = null;
        this.rebindButton = null;
        this.domainText = null;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups are skipped in edit mode, and any id missing from the chosen layout yields null,
        // which is why every use is null-checked.
        if (!isInEditMode()) {
            this.captchaText = (TextView) findViewById(R.id.accountbindview_captcha);
            this.playButton = (Button) findViewById(R.id.accountbind_synchronoussuccessplay);
            this.captchaExpireTips = (TextView) findViewById(R.id.accountbindview_captchaexpirtips);
            this.rebindButton = (Button) findViewById(R.id.accountbind_rebind);
            this.domainText = (TextView) findViewById(R.id.domain);
        }
    }
}
