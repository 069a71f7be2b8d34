/*
 * Shows an account-binding screen whose content is rebuilt each time the AccountBindManager
 * created in onCreate reports a status through onStatus. onStatus swaps the view in contentLayout
 * for one built for that state. The public methods pass bind, hide and loading requests to the
 * manager. After onDestroy has released and cleared the manager and layout, every entry point
 * returns without doing anything.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.jalronor.android.media.AccountBindManager;
import com.jalronor.android.media.StatusListener;
import com.jalronor.android.view.AccountBindView;

public class AccountBindAcitvity extends MRBaseActivity implements StatusListener {
    private LinearLayout contentLayout = null;
    private AccountBindManager presenter = null;

    /**
     * Acts only while the manager reports itself enabled; otherwise the call does nothing.
     */
    public final void showLoadingPopup() {
        if (presenter == null) return;
        if (presenter.isEnabled()) presenter.finishAndRefresh(this);
    }

    @Override
    public final void onStatus(int state) {
        // Status callbacks that arrive after onDestroy find contentLayout null and are dropped.
        if (contentLayout == null) {
            return;
        }
        contentLayout.removeAllViews();
        AccountBindView view = AccountBindView.createView(this, state);
        // When createView returns null for a state, the panel is left empty because the old views
        // were already removed.
        if (view != null) {
            contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setupMode();
        }
    }

    public final void bindAccount(String bindUrl) {
        if (presenter == null) return;
        presenter.setBindUrl(bindUrl);
        presenter.scheduleCheck(0);
    }

    public final void hideBindPanel() {
        if (presenter == null) return;
        if (presenter.isEnabled()) presenter.refresh();
    }

    public final boolean isBindPanelShowing() {
        return presenter == null ? false : presenter.isEnabled();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // handler comes from MRBaseActivity; AccountBindInitTask is posted only once the window is
        // attached, and nothing is posted if no handler exists.
        if (handler != null) {
            handler.post(new AccountBindInitTask(this));
        }
    }

    @Override
    public void onBackPressed() {
        // While the manager is enabled, Back opens its cancel dialog instead of closing the
        // activity.
        if (presenter != null && presenter.isEnabled()) {
            presenter.showCancelDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.accountbind_activity);
        contentLayout = (LinearLayout)findViewById(R.id.accountbind_content);
        presenter = new AccountBindManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout = null;
        }
        // The manager is released and nulled so that later calls into this activity become no-ops.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

}
