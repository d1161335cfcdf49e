/*
 * Shows a confirmation dialog built through its Builder, which collects the message, the two
 * button listeners and whether the user may cancel it. build only creates the dialog and the
 * caller shows it. onCreate then fills the layout and routes both buttons to onClick.
 */
package com.albetia.hhbaseutils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.imp.HHDialogListener;

/**
 * 确认对话框：一段提示文字，取消 / 确定 两个按钮。
 * A button with a listener hands the click to it (the listener dismisses the dialog); a button
 * without one just closes the dialog.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    private final String message;
    private final HHDialogListener positiveListener;
    private final HHDialogListener negativeListener;

    private TipDialog(Builder builder) {
        super(builder.context, R.style.hh_dialog);
        this.message = builder.message;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
        // One flag covers both the back key and taps outside, so a dialog that cannot be cancelled
        // closes only through its buttons or its listeners.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the message view and both button ids found below, or the lookups
        // return null.
        setContentView(R.layout.hh_u_dialog_tip);
        TextView messageView = (TextView) findViewById(R.id.hh_u_tv_tip_message);
        messageView.setText(message);
        findViewById(R.id.hh_u_tv_tip_cancel).setOnClickListener(this);
        findViewById(R.id.hh_u_tv_tip_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the sure button, that is the cancel button, uses the negative
        // listener.
        HHDialogListener listener = v.getId() == R.id.hh_u_tv_tip_sure ? positiveListener : negativeListener;
        if (listener != null) {
            listener.onClick(this, v);
        } else {
            dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private String message;
        private HHDialogListener positiveListener;
        private HHDialogListener negativeListener;
        /**
         * Defaults to true, so dialogs close on back or on outside taps unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveListener(HHDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(HHDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public TipDialog build() {
            return new TipDialog(this);
        }
    }
}
