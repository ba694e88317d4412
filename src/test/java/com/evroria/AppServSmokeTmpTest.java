package com.evroria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.evroria.http.*;
import com.evroria.http.response.LoginResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppServSmokeTmpTest {
    private ResponseObject got;

    private ResponseObject await() throws Exception {
        for (int i = 0; i < 100 && got == null; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        ResponseObject r = got; got = null; return r;
    }
    private OnResponseListener l() { return new OnResponseListener() { @Override public void onResponse(ResponseObject r) { got = r; } }; }

    @Test
    public void roundTrip() throws Exception {
        TestServer.start();
        ApiUtils.register("101", "1", "smoke", "pw", "3", "x|y", "13900000000", "S", "e1", "1", "110000", "110100",
                java.io.File.createTempFile("idcard", ".jpg"), l());
        ResponseObject r = await();
        assertEquals(r.getRespDesc(), "0000", r.getRespId());
        ApiUtils.login("smoke", "pw", l());
        r = await();
        assertEquals("0000", r.getRespId());
        LoginResponse lr = r.getData(LoginResponse.class);
        assertNotNull(lr.getToken());
        ApiUtils.getFriendsList(lr.getUserId(), 1, 20, true, l());
        r = await();
        assertTrue(r.getRespId(), r.isLoginExpired());
        UpperApplication.getInstance().setLoginStatus(true, lr.getUserId(), lr.getNickname(), null, lr.getIndustryId(), lr.getToken(), "110000", "110100", "1");
        ApiUtils.getFriendsList(lr.getUserId(), 1, 20, true, l());
        r = await();
        assertEquals(r.getRespDesc(), "0000", r.getRespId());
        System.out.println("SMOKE OK " + lr.getUserId());
    }
}
