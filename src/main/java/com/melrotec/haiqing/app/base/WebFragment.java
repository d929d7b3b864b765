/*
 * Shows one IntroBean in a WebView built in code, with no layout file. newInstance stores the
 * intro in the arguments so that it survives re-creation of the fragment, and onCreateView reads
 * it back from there.
 */
package com.melrotec.haiqing.app.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melrotec.haiqing.app.model.IntroBean;

/**
 * An introduction tab: a web view of the intro's url, or else of its HTML content.
 */
public class WebFragment extends Fragment {

    public static Fragment newInstance(IntroBean intro) {
        Bundle args = new Bundle();
        // The key "intro" must match the key read in onCreateView.
        args.putSerializable("intro", intro);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView web = new WebView(requireContext());
        // requireArguments throws if the fragment was created without newInstance.
        IntroBean intro = (IntroBean) requireArguments().getSerializable("intro");
        // A non-empty url wins. Otherwise the HTML content is loaded, and null content gives an
        // empty page.
        if (!TextUtils.isEmpty(intro.url)) web.loadUrl(intro.url);
        else web.loadDataWithBaseURL(null, intro.content == null ? "" : intro.content, "text/html", "utf-8", null);
        return web;
    }
}
