package com.cydelio.shoes;

import static org.junit.Assert.assertTrue;

import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppRun.fresh();
    }

    @Test
    public void signInThroughTheMeTab() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        assertTrue(UserManager.getInstance().isLogin());
    }
}
