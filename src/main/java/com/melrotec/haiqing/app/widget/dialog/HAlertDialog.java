/*
 * The constructor inflates dialog_h_alert and fills its title, message and two buttons from a
 * Builder's fields. The Builder holds the defaults: the cancel button is shown and both buttons
 * have default texts. Texts and visibility are fixed when build runs. The submit listener is read
 * from the builder only when the button is clicked, so a later setSubmitButton on the same builder
 * also changes a dialog that was already built.
 */
package com.melrotec.haiqing.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrotec.haiqing.app.R;

/**
 * A message box: title, message, a cancel button (which can be left out, and then the box cannot be closed
 * otherwise) and a submit button that closes the box and calls its listener.
 */
public class HAlertDialog extends Dialog {

    private HAlertDialog(Context context, Builder b) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_h_alert);
        TextView title = findViewById(R.id.tv_alert_title);
        title.setText(b.title);
        // A null or empty title hides the title view instead of leaving a blank line.
        title.setVisibility(TextUtils.isEmpty(b.title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_alert_message)).setText(b.message);
        TextView cancel = findViewById(R.id.btn_alert_cancel);
        cancel.setText(b.cancelText);
        cancel.setVisibility(b.cancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> dismiss());
        // Tied to the same flag as the cancel button's visibility. Without the button, back
        // presses and taps outside the box do not close it either.
        setCancelable(b.cancel);
        TextView submit = findViewById(R.id.btn_alert_submit);
        submit.setText(b.submitText);
        submit.setOnClickListener(v -> {
            // The box is dismissed first, and only then does the listener get this dialog. With a
            // null listener, submit just closes the box.
            dismiss();
            if (b.submit != null) b.submit.onClick(this);
        });
    }

    public interface OnButtonClickListener {
        void onClick(HAlertDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String title, message;
        private String cancelText = "取消", submitText = "确定";
        private boolean cancel = true;
        private OnButtonClickListener submit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * This overload only shows or hides the button, and the String overload below only changes
         * its text. The two are independent of each other.
         */
        public Builder setCancelButton(boolean show) {
            this.cancel = show;
            return this;
        }

        public Builder setCancelButton(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitButton(OnButtonClickListener listener) {
            this.submit = listener;
            return this;
        }

        public Builder setSubmitButton(String text, OnButtonClickListener listener) {
            this.submitText = text;
            this.submit = listener;
            return this;
        }

        public HAlertDialog build() {
            return new HAlertDialog(context, this);
        }
    }
}
