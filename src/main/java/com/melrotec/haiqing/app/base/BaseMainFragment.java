package com.melrotec.haiqing.app.base;

import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * A tab of the main page. A tab with @Subscribe methods gets the app's events (sticky ones too) while it is shown.
 */
public abstract class BaseMainFragment extends BaseUnitFragment {

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the tab comes back; EventBus throws on a second register.
        if (EventBus.getDefault().isRegistered(this)) return;
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // a tab without events
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
