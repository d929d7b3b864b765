// Stand-in for the LoadSir library (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts a FrameLayout where the target was, holding the target, and shows either the target
 * (SuccessCallback) or one callback's view instead of it.
 */
public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final List<Class<? extends Callback>> known;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private Class<? extends Callback> current;

    LoadService(View target, List<Class<? extends Callback>> known, Callback.OnReloadListener listener) {
        this.known = known;
        this.listener = listener;
        Context context = target.getContext();
        loadLayout = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(-1, -1));
        callbacks.put(SuccessCallback.class, new SuccessCallback(target));
        showSuccess();
    }

    private View view(Class<? extends Callback> type) {
        Callback callback = callbacks.get(type);
        if (callback == null) {
            // If no callbacks were added to the builder, any Callback class is made on first use,
            // while the library only shows callbacks that were added to LoadSir first.
            if (!known.isEmpty() && !known.contains(type)) {
                throw new IllegalArgumentException(type.getName() + " was not added to LoadSir");
            }
            try {
                callback = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot make " + type.getName(), e);
            }
            callbacks.put(type, callback);
        }
        View view = callback.obtainRootView(loadLayout.getContext(), loadLayout, listener);
        if (view.getParent() == null) {
            view.setVisibility(View.GONE);
            loadLayout.addView(view);
        }
        return view;
    }

    public void showCallback(Class<? extends Callback> type) {
        View shown = view(type);
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            View child = loadLayout.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
        current = type;
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    /** Lets the transport change the callback's view (it is made now if it does not exist yet). */
    public LoadService<T> setCallBack(Class<? extends Callback> type, Transport transport) {
        transport.order(loadLayout.getContext(), view(type));
        return this;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
