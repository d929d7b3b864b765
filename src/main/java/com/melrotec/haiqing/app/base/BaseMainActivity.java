package com.melrotec.haiqing.app.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;

/**
 * The page that holds the units of the "main" container as tabs: the unit it is opened with goes to
 * changeFragment, at the start and whenever it is brought forward again.
 */
public abstract class BaseMainActivity extends BaseActivity {

    @Override
    public BaseUnit unitInstance() {
        // Null: with no unit in the intent, baseUnit stays null and constructUnitData does
        // nothing.
        return null;
    }

    @Override
    public void onConstructUnitData(boolean isServer, @Nullable String unitData) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeFragment(baseUnit);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current for later reads; an intent without a unit leaves the tab as it
        // is.
        setIntent(intent);
        BaseUnit unit = intent.getParcelableExtra(BaseUnit.EXTRA);
        if (unit != null) changeFragment(unit);
    }

    public void changeFragment(@Nullable BaseUnit baseUnit) {
    }
}
