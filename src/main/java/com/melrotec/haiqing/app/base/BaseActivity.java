package com.melrotec.haiqing.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;
import com.melrotec.haiqing.app.pdu.utils.AtyManager;
import com.melrotec.haiqing.app.utils.RouteHelper;
import com.melrotec.haiqing.app.utils.theme.Theme;

/**
 * A page of the app: bindLayout, then initData (with the intent's extras), initView, loadTheme, doBusiness, and the
 * unit's data (constructUnitData). The unit comes in the intent, else from unitInstance().
 */
public abstract class BaseActivity extends BaseUnitActivity {
    public Context context;
    public BaseActivity activity;
    public RouteHelper routeHelper;
    public LoadService<?> loadService;

    public abstract int bindLayout();

    public abstract void initData(@Nullable Bundle bundle);

    public abstract void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView);

    public void doBusiness() {
    }

    public void loadTheme() {
    }

    /** The view that the loading, empty and timeout views stand in for; null for none. */
    @Nullable
    public View loadingTarget() {
        return null;
    }

    /** postApi://{options} sent to this page; the page decides what to request. */
    public void postApi(@Nullable Activity activity, @Nullable String options) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        routeHelper = new RouteHelper(this);
        // Added here and removed in onDestroy, so AtyManager.isExistActivity sees only live pages.
        AtyManager.getInstance().add(this);
        BaseUnit unit = getIntent().getParcelableExtra(BaseUnit.EXTRA);
        // A unit passed in the intent wins; unitInstance() supplies it when the page is opened
        // without one.
        baseUnit = unit != null ? unit : unitInstance();
        View contentView = View.inflate(this, bindLayout(), null);
        setContentView(contentView);
        initData(getIntent().getExtras());
        // initData may call finish(); nothing after it runs for a page that is closing.
        if (isFinishing()) return;
        View target = loadingTarget();
        // Retry on the loading, empty or timeout view goes to reload(null).
        if (target != null) loadService = LoadSir.getDefault().register(target, v -> reload(null));
        initView(savedInstanceState, contentView);
        loadTheme();
        doBusiness();
        // Last, so the unit's data arrives after views and theme are set up.
        constructUnitData();
    }

    @Override
    protected void onDestroy() {
        AtyManager.getInstance().remove(this);
        super.onDestroy();
    }

    public <T extends View> T find(int id) {
        return findViewById(id);
    }

    public void setStatusBar() {
        getWindow().setStatusBarColor(Theme.instance().color(R.color.primary));
    }
}
