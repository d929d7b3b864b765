/*
 * Builds a row of three children in the order minus, number field, plus. The quantity lives in a
 * field that never drops below 1. Both buttons go through step, which updates the field and the
 * shown text before it reports to the listener. setQuantity clamps values set from outside and
 * does not notify anyone. setCanInput only switches whether the number field can take focus and
 * show a cursor.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrotec.haiqing.app.R;

/**
 * A quantity box: "-", the number and "+". A step that changes the number reports (true, new number); a step
 * down refused at 1 reports (false, 1), so the listener decides what to do with the item.
 */
public class EditQuantityView extends LinearLayout {
    public interface OnQuantityChangedListener {
        void onQuantityChanged(boolean upOrDown, int curNum);
    }

    private final EditText number;
    private int quantity = 1;
    private OnQuantityChangedListener listener;

    public EditQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button(R.id.btn_quantity_minus, "-");
        number = new EditText(context);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setGravity(Gravity.CENTER);
        number.setMinEms(2);
        number.setBackground(null);
        addView(number);
        TextView plus = button(R.id.btn_quantity_plus, "+");
        minus.setOnClickListener(v -> step(-1));
        plus.setOnClickListener(v -> step(1));
        // Fills the empty EditText with 1 so that the shown text matches the field's starting
        // value.
        setQuantity(1);
    }

    private TextView button(int id, String text) {
        TextView b = new TextView(getContext());
        b.setId(id);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setMinEms(2);
        addView(b);
        return b;
    }

    private void step(int by) {
        // A step counts only if the result stays at least 1. At quantity 1 a minus would give 0,
        // so changed is false and the listener gets (false, 1); a plus from 1 gives (true, 2).
        boolean changed = quantity + by >= 1;
        if (changed) setQuantity(quantity + by);
        if (listener != null) listener.onQuantityChanged(changed, quantity);
    }

    public void setQuantity(int quantity) {
        // Zero and negative values become 1.
        this.quantity = Math.max(1, quantity);
        number.setText(String.valueOf(this.quantity));
    }

    public void setCanInput(boolean canInput) {
        number.setFocusable(canInput);
        number.setFocusableInTouchMode(canInput);
        number.setCursorVisible(canInput);
    }

    public void setOnQuantityChangedListener(OnQuantityChangedListener listener) {
        this.listener = listener;
    }
}
