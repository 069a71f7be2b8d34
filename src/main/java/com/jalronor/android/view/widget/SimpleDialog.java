/*
 * Wraps a platform Dialog whose content is inflated from the given layout. The setters look views
 * up by fixed ids, skip any id the layout lacks, and return this so calls can chain. The button,
 * BACK and list-item helper listeners are built with this object or its Dialog. show must come
 * after the setters, because it focuses the button recorded by setPositiveButton.
 */
package com.jalronor.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.molibaby.android.R;

/**
 * Dialog built on one of the dialog layouts (dialog_simple_layout by default) with a title, a
 * message, up to three buttons DialogButton1..3 and an optional list of items. Buttons that are
 * not set stay hidden. A button closes the dialog after its listener runs, unless it was set as a
 * persistent button. BACK calls the cancel listener and closes the dialog unless told otherwise.
 */
public class SimpleDialog {

    /**
     * Hidden in the constructor; only the bind calls show them again.
     */
    private static final int[] BUTTON_IDS = new int[] { R.id.DialogButton1, R.id.DialogButton2,
            R.id.DialogButton3 };

    final Dialog dialog;

    private final View contentView;

    /**
     * With null, BACK only closes the dialog when dismissOnCancel is set.
     */
    View.OnClickListener cancelListener = null;

    boolean dismissOnCancel = true;

    /**
     * 0 means no primary button, so show does not move focus.
     */
    private int primaryButtonId = 0;

    public SimpleDialog(Context context) {
        this(context, R.layout.dialog_simple_layout);
    }

    public SimpleDialog(Context context, int layoutId) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null root, so the layout root's layout_ attributes are not applied at
        // inflation.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(contentView);
        // A transparent window background drops the default frame so the layout draws its own.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // BACK is handled by DialogBackKeyListener, so the dialog itself is not cancelable.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogBackKeyListener(this));
        for (int id : BUTTON_IDS) {
            View button = contentView.findViewById(id);
            if (button != null)
                button.setVisibility(View.GONE);
        }
    }

    public final SimpleDialog setTitle(int resId) {
        return setTitle(dialog.getContext().getString(resId));
    }

    public final SimpleDialog setTitle(CharSequence title) {
        setText(R.id.DialogTitleText, title);
        return this;
    }

    public final SimpleDialog setMessage(int resId) {
        return setMessage(dialog.getContext().getString(resId));
    }

    public final SimpleDialog setMessage(CharSequence message) {
        setText(R.id.DialogContentText, message);
        return this;
    }

    private void setText(int id, CharSequence text) {
        // The id, when present, must be a TextView; setting text also makes it visible, so a title
        // or message hidden in the layout appears only once set.
        TextView textView = (TextView) contentView.findViewById(id);
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the button with the given id; a click runs the listener, which may be null, and
     * closes the dialog.
     */
    public final SimpleDialog setButton(int id, int textId, View.OnClickListener listener) {
        return bindButton(id, textId, listener, false);
    }

    /**
     * Like setButton, but the dialog stays open after the click.
     */
    public final SimpleDialog setPersistentButton(int id, int textId, View.OnClickListener listener) {
        return bindButton(id, textId, listener, true);
    }

    /**
     * The main button, DialogButton1, which takes the focus when the dialog shows.
     */
    public final SimpleDialog setPositiveButton(int textId, View.OnClickListener listener) {
        // Recording the id is what makes show move focus to this button.
        primaryButtonId = R.id.DialogButton1;
        return bindButton(R.id.DialogButton1, textId, listener, false);
    }

    private SimpleDialog bindButton(int id, int textId, View.OnClickListener listener, boolean keepOpen) {
        // A missing id makes the call a no-op that still returns this for chaining.
        Button button = (Button) contentView.findViewById(id);
        if (button != null) {
            button.setText(textId);
            button.setVisibility(View.VISIBLE);
            // Each bind replaces the previous click listener, so binding the same id twice keeps
            // only the last listener.
            button.setOnClickListener(new DialogButtonClickListener(this, listener, keepOpen));
        }
        return this;
    }

    public final SimpleDialog setCancelListener(View.OnClickListener listener) {
        return setCancelListener(listener, true);
    }

    /**
     * @param dismiss whether BACK also closes the dialog after calling the listener
     */
    public final SimpleDialog setCancelListener(View.OnClickListener listener, boolean dismiss) {
        // The one-argument form resets dismissOnCancel to true.
        cancelListener = listener;
        dismissOnCancel = dismiss;
        return this;
    }

    /**
     * Lists the items with the first one checked; a click checks the item and passes its index to
     * the listener.
     */
    public final SimpleDialog setItems(String[] items, DialogInterface.OnClickListener listener) {
        ListView listView = (ListView) contentView.findViewById(R.id.DialogListView);
        if (listView != null && items != null) {
            // Single-choice mode keeps at most one item checked.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<String>(dialog.getContext(),
                    android.R.layout.simple_list_item_single_choice, items));
            // An empty array gets no checked item.
            if (items.length > 0)
                listView.setItemChecked(0, true);
            // The item listener is given the Dialog itself, not this wrapper.
            listView.setOnItemClickListener(new DialogItemClickListener(dialog, listener));
            listView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public final View findView(int id) {
        return contentView.findViewById(id);
    }

    public final void show() {
        dialog.show();
        // Focus is requested after dialog.show so that the button is already in the shown window.
        if (primaryButtonId != 0)
            contentView.findViewById(primaryButtonId).requestFocus();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    /**
     * BACK: the cancel listener gets the content view.
     */
    final void cancel() {
        // With no listener and dismissOnCancel false, BACK does nothing.
        if (cancelListener != null)
            cancelListener.onClick(contentView);
        if (dismissOnCancel)
            dismiss();
    }
}
