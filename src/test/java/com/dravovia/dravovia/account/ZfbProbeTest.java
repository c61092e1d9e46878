package com.dravovia.dravovia.account;

import static com.dravovia.dravovia.account.Account.*;
import android.content.Intent;
import com.alipay.sdk.app.OpenAuthTask;
import com.dravovia.dravovia.R;
import com.dravovia.dravovia.TestSupport;
import com.dravovia.dravovia.ui.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZfbProbeTest {
    @Test
    public void probe() throws Exception {
        TestSupport.server();
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        agree(login, R.id.cb_login);
        tap(login, R.id.iv_login_zfb);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("MAP " + OpenAuthTask.e);
        Intent next = TestSupport.nextStarted(login);
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
        System.out.println("TOAST " + toast());
    }
}
