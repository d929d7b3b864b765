/*
 * Shows a popup the size of the display with one freehand drawing layer. onCreate puts a fresh
 * DraftView into the layout's frame and wires the two buttons: one resets the view's single Path,
 * the other dismisses. Every stroke is added to that same Path, so the drawing stays until it is
 * cleared.
 */
package com.melrotec.haiqing.app.units.do_exercises.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;

/** Scratch paper over the whole page: the finger draws, "清除" wipes it, "关闭" closes it. */
public class DraftDialog extends BasePopupView {

    public DraftDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_draft;
    }

    @Override
    protected int getPopupWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getPopupHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onCreate() {
        DraftView draft = new DraftView(getContext());
        ((FrameLayout) findViewById(R.id.frame_draft)).addView(draft, -1, -1);
        findViewById(R.id.btn_draft_clear).setOnClickListener(v -> draft.clear());
        findViewById(R.id.btn_draft_close).setOnClickListener(v -> dismiss());
    }

    static class DraftView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DraftView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            // 3dp turned into pixels by the screen density; at density 2 the stroke is 6px.
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN opens a new subpath at the finger so separate strokes are not joined; MOVE
            // extends it; UP and other actions add nothing but still redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) path.moveTo(event.getX(), event.getY());
            else if (event.getAction() == MotionEvent.ACTION_MOVE) path.lineTo(event.getX(), event.getY());
            invalidate();
            // Returning true claims the gesture, so the MOVE events after DOWN keep arriving.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
