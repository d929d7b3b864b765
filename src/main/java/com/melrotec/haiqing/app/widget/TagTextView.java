/*
 * Builds one spannable text. Each non-empty tag is padded with a space on both sides and given
 * three spans: a background in the theme's primary colour, white letters and 80% size. The plain
 * content follows the tags without any styling. Null tags or null content are skipped, so passing
 * both as null sets an empty text.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.utils.theme.Theme;

import java.util.List;

/**
 * A text led by small coloured tags, e.g. "[新人礼] 30天会员". The first argument of setContentAndTag names where the
 * text is shown; the tags look the same everywhere.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentAndTag(String place, String content, List<String> tags) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) continue;
                int start = text.length();
                text.append(' ').append(tag).append(' ');
                // Each span runs from start to the builder's length after the append, so it covers
                // exactly this tag and its padding. For example, 新人礼 appended at 0 spans 0 to 5.
                text.setSpan(new BackgroundColorSpan(Theme.instance().color(R.color.primary)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.WHITE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new RelativeSizeSpan(0.8f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (content != null) text.append(content);
        setText(text);
    }
}
