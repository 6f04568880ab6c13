package app.promo;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0, Paths.get("stubs/server/data"), state.getRoot().toPath());
        System.setProperty("app.server", server.getAddress());
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server");
        server.stop();
    }

    private static String[] check(String coupon) {
        final String[] got = new String[2];
        AppUtils.checkCoupon(coupon, new ResultListener() {
            @Override
            public void onResult(boolean isSuccess, String filepath) {
                got[0] = String.valueOf(isSuccess);
                got[1] = filepath;
            }
        });
        return got;
    }

    @Test
    public void aCouponIsAcceptedOnceAndAnUnknownOrExpiredOneRefused() {
        assertEquals("true", check("ZOMBIE100")[0]);
        String[] again = check("ZOMBIE100");
        assertEquals("false", again[0]);
        assertEquals(3, Integer.parseInt(again[1].substring(3)));
        String[] unknown = check("NOSUCHCODE");
        assertEquals("false", unknown[0]);
        assertEquals(2, Integer.parseInt(unknown[1].substring(3)));
        assertEquals(4, Integer.parseInt(check("SPRING2020")[1].substring(3)));
    }

    private static int reward(String device) {
        final int[] got = {-1};
        AppUtils.requestGameReward(device, "1298", new PageListener() {
            @Override
            public void onIndexChanged(int nowIndex) {
                got[0] = nowIndex;
            }
        });
        return got[0];
    }

    @Test
    public void theDeviceRewardComesOncePerDevice() {
        assertEquals(1, reward("0123456789AB"));
        assertEquals(0, reward("0123456789AB"));
        assertEquals(1, reward("BA9876543210"));
    }
}
