// Stand-in for the LoadSir library (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One state (empty, loading, error...) that a LoadService can show over its target view. */
public abstract class Callback {
    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    public Callback() {
    }

    Callback(View view) {
        rootView = view;
    }

    /** The layout of this state. */
    protected abstract int onCreateView();

    /** Called once, after the layout is inflated. */
    protected void onViewCreate(Context context, View view) {
    }

    /** Return true to keep a tap on this state from calling the reload listener. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** The view of this state, inflated on first use; a tap on it calls the reload listener. */
    public View obtainRootView(Context context, ViewGroup parent, final OnReloadListener listener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            onViewCreate(context, rootView);
            rootView.setOnClickListener(v -> {
                if (!onReloadEvent(v.getContext(), v) && listener != null) listener.onReload(v);
            });
        }
        return rootView;
    }
}
