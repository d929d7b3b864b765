/*
 * Builds a pause dialog with no title that cannot be cancelled; only its continue button closes
 * it. Both setters return the dialog, so a caller can chain the text and the close handler before
 * show().
 */
package com.melrotec.haiqing.app.units.do_exercises.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.melrotec.haiqing.app.R;

/** The pause box: how many questions are left, and "继续答题", which closes it. */
public class RestDialog extends Dialog {

    public RestDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exercise_rest);
        setCancelable(false);
        findViewById(R.id.btn_rest_continue).setOnClickListener(v -> dismiss());
    }

    public RestDialog setDesc(String desc) {
        ((TextView) findViewById(R.id.tv_rest_desc)).setText(desc);
        return this;
    }

    public RestDialog setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }
}
