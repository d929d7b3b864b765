/*
 * Inflates the subclass's layout and, once the view exists, builds a RouteHelper for the host
 * activity before running the setup hooks. doApi sends requests through BaseUnitActivity.request,
 * using the host page's spinner when the host has one.
 */
package com.melrotec.haiqing.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melrotec.haiqing.app.pdu.base.ApiResult;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;
import com.melrotec.haiqing.app.utils.RouteHelper;

/**
 * A fragment without a unit of its own: getLayout, then initData, initView and initListener.
 */
public abstract class BaseFragment extends Fragment {
    public RouteHelper routeHelper;

    public abstract int getLayout();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here and not in a field initializer, because requireActivity throws while the
        // fragment is not yet attached.
        routeHelper = new RouteHelper(requireActivity());
        initData();
        initView();
        initListener();
    }

    public void doApi(String cmd, String json, ApiResult result) {
        // Loading.of returns null when the host is not a BaseUnitActivity, so the request then
        // runs without a spinner.
        BaseUnitActivity.request(requireContext(), BaseUnitActivity.Loading.of(getActivity()), cmd, json, result);
    }

    public <T extends View> T find(int id) {
        // requireView throws before onCreateView has returned and after the view is destroyed.
        return requireView().findViewById(id);
    }
}
