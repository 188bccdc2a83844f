package com.cyrelia.platform37;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform SDK stand-in as a test sees it: it keeps the orders and events handed to it, can be
 * set to paid (tests only), and can leave an account switch unanswered, as while the user decides.
 */
public class TestPlatform extends Platform {
    public final List<SqPayBean> orders = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final List<RoleInfoBean> roles = new ArrayList<>();
    public boolean paid;
    public boolean switchPending;

    public static TestPlatform install() {
        TestPlatform platform = new TestPlatform();
        sInstance = platform;
        return platform;
    }

    @Override
    protected int purchase(SqPayBean bean) {
        orders.add(bean);
        return paid ? 0 : super.purchase(bean);
    }

    @Override
    public void changeAccount() {
        if (!switchPending) {
            super.changeAccount();
        }
    }

    @Override
    public void reportGameEvent(boolean needRole, String event, RoleInfoBean role, String desc) {
        events.add(event);
        roles.add(role);
        super.reportGameEvent(needRole, event, role, desc);
    }
}
