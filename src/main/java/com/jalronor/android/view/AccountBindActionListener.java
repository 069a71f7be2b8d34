/*
 * Click handler for the account-bind view. It casts the view's context to AccountBindAcitvity,
 * hides that activity's bind panel, and then reports status 1 to it.
 */
package com.jalronor.android.view;

import android.view.View;

import com.jalronor.android.activity.AccountBindAcitvity;

 final class AccountBindActionListener implements View.OnClickListener {
     final AccountBindView view;
     AccountBindActionListener(AccountBindView view) {
         this.view = view;
     }

     public final void onClick(View v) {
         AccountBindAcitvity activity = (AccountBindAcitvity)this.view.getContext();
         activity.hideBindPanel();
         activity.onStatus(1);
     }
 }
