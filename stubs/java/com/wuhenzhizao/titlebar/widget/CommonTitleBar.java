// Stand-in for the CommonTitleBar library (com.wuhenzhizao.titlebar): only the members this app calls.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A title bar: a back image on the left, a title in the centre and a text on the right. */
public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final ImageButton leftImageButton;
    private final TextView centerTextView;
    private final TextView rightTextView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) { this(context, null); }

    /**
     * Only attrs reaches RelativeLayout. None of the library's own XML attributes (title text,
     * left and right types, colours) is read, so a bar declared in a layout always has this fixed
     * back image and shows no title or right text until code sets them.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(Math.round(48 * getResources().getDisplayMetrics().density));

        leftImageButton = new ImageButton(context);
        leftImageButton.setImageResource(android.R.drawable.ic_media_previous);
        leftImageButton.setBackground(null);
        leftImageButton.setPadding(pad, 0, pad, 0);
        leftImageButton.setId(View.generateViewId());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_START);
        addView(leftImageButton, lp);

        // The word over the back image; taps pass through it to the button.
        TextView leftWord = new TextView(context);
        leftWord.setText("返回");
        leftWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        leftWord.setTypeface(Typeface.DEFAULT_BOLD);
        leftWord.setTextColor(Color.WHITE);
        leftWord.setShadowLayer(3, 0, 0, Color.BLACK);
        leftWord.setGravity(Gravity.CENTER);
        lp = new LayoutParams(0, 0);
        for (int rule : new int[]{ALIGN_LEFT, ALIGN_RIGHT, ALIGN_TOP, ALIGN_BOTTOM}) lp.addRule(rule, leftImageButton.getId());
        addView(leftWord, lp);

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.setSingleLine();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerTextView, lp);

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView.setPadding(pad, 0, pad, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_END);
        addView(rightTextView, lp);

        leftImageButton.setOnClickListener(v -> fire(v, ACTION_LEFT_BUTTON, null));
        rightTextView.setOnClickListener(v -> fire(v, ACTION_RIGHT_TEXT, rightTextView.getText().toString()));
    }

    private void fire(View v, int action, String extra) {
        if (listener != null) listener.onClicked(v, action, extra);
    }

    public void setListener(OnTitleBarListener listener) { this.listener = listener; }

    public TextView getCenterTextView() { return centerTextView; }

    public TextView getRightTextView() { return rightTextView; }
}
