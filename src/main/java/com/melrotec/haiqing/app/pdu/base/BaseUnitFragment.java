/*
 * Fragment counterpart of BaseUnitActivity. It holds its own unit, given by the host through
 * setBaseUnit or made lazily by unitInstance, and feeds it through the same static construct and
 * request helpers with the host page's spinner. The LoadSir registration comes between initData
 * and initView. A tap on the LoadSir views runs constructUnitData again.
 */
package com.melrotec.haiqing.app.pdu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.melrotec.haiqing.app.utils.RouteHelper;

/**
 * A fragment that shows a unit, as a tab of the main page or of a page: getLayout, then initData, initView,
 * initListener and the unit's data (constructUnitData).
 */
public abstract class BaseUnitFragment extends Fragment {
    public RouteHelper routeHelper;
    public LoadService<?> loadService;
    /**
     * Private, so reads go through getBaseUnit, which fills it lazily.
     */
    private BaseUnit baseUnit;

    public abstract int getLayout();

    public abstract BaseUnit unitInstance();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    public abstract void onConstructUnitData(boolean isServer, @Nullable String unitData);

    @Nullable
    public abstract View loadingTarget();

    public BaseUnit getBaseUnit() {
        // A unit set by setBaseUnit takes precedence. Otherwise unitInstance is called and its
        // result cached; if it returns null, unitInstance is asked again on the next call.
        if (baseUnit == null) baseUnit = unitInstance();
        return baseUnit;
    }

    public void setBaseUnit(BaseUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routeHelper = new RouteHelper(requireActivity());
        initData();
        // Asked after initData, so the target can depend on data read there. Registered before
        // initView, so initView can already use loadService.
        View target = loadingTarget();
        if (target != null) loadService = LoadSir.getDefault().register(target, v -> constructUnitData());
        initView();
        initListener();
        constructUnitData();
    }

    public void constructUnitData() {
        // Loading.of is null when the host is not a BaseUnitActivity, so the data then loads
        // without a spinner.
        BaseUnitActivity.construct(getBaseUnit(), requireContext(), BaseUnitActivity.Loading.of(getActivity()), this::onConstructUnitData);
    }

    public void doApi(String cmd, String json, ApiResult result) {
        doApi(true, cmd, json, result);
    }

    public void doApi(boolean showLoading, String cmd, String json, ApiResult result) {
        // requireContext throws when the fragment is detached, so calling this from a late
        // callback fails here.
        BaseUnitActivity.request(requireContext(), showLoading ? BaseUnitActivity.Loading.of(getActivity()) : null, cmd, json, result);
    }
}
