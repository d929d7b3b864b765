/*
 * Sets up the WebView entirely in initView: it enables JavaScript, keeps navigation inside the
 * view, sets the title from the param, builds the final url and loads it once. onConstructUnitData
 * does nothing. reload() and the back button act on that same WebView.
 */
package com.melrotec.haiqing.app.units.webview.page;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.base.BaseActivity;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.webview.Webview;
import com.melrotec.haiqing.app.utils.JsonUtil;

/**
 * Shows the unit's url in a WebView; links open in it, back goes back in its history first. The title is the
 * param "title", else the page's own.
 */
public class WebViewActivity extends BaseActivity {
    private WebView web;

    @Override
    public BaseUnit unitInstance() {
        return new Webview();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
        web = findViewById(R.id.web_view);
        TextView title = findViewById(R.id.tv_title);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Only an empty title is filled, so a title given in the param wins over the
                // page's own. With none given, the first page title received stays in place for
                // later pages.
                if (TextUtils.isEmpty(title.getText())) title.setText(text);
            }
        });
        JSONObject param = JsonUtil.toJSONObject(baseUnit.param);
        // A null result from toJSONObject is treated as an empty object, so the page still opens,
        // with no title and an empty url.
        if (param == null) param = new JSONObject();
        title.setText(param.getString("title"));
        Uri.Builder url = Uri.parse(param.getString("url") == null ? "" : param.getString("url")).buildUpon();
        for (String key : param.keySet()) {
            // Every param key other than url and title is appended to the query. For example, a
            // url whose query is a=1, with param x=2, loads that url with the query a=1&x=2.
            if (!key.equals("url") && !key.equals("title")) url.appendQueryParameter(key, param.getString(key));
        }
        web.loadUrl(url.build().toString());
    }

    @Override
    public void onConstructUnitData(boolean isServer, String unitData) {
    }

    @Override
    public void reload(String options) {
        web.reload();
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack()) web.goBack();
        else routeHelper.backward();
    }
}
