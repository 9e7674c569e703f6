package app;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import support.TestEnv;
import utils.ApiClient;
import utils.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomAppTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.startBackend();
    }

    static int sent(String path) {
        return Collections.frequency(BackendServer.requests, "/api/" + path);
    }

    @Test
    public void firstStartStoresConfigAndChecksStatusOnlyOnce() throws Exception {
        CustomApp app = CustomApp.getInstance();
        AppSettings s = app.getSettings();
        TestEnv.await(() -> s.isStatusConfirmed() && !s.getLanguagesJson().isEmpty() && !s.getInitialConfig().isEmpty()
                && app.adsListManager.loadState == 2 && app.landscapeAdsManager.loadState == 2);
        assertEquals("Hindi", new JSONArray(s.getLanguagesJson()).getJSONObject(1).getString("name"));
        assertEquals(4, new JSONArray(s.getCategoriesJson()).length());
        assertEquals(5, new JSONObject(s.getInitialConfig()).getInt("upload_limit"));
        assertTrue(app.unifiedNativeAds.isEmpty());

        // a later start with the stored settings
        app.onCreate();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ApiClient.client.getThreadPool();
        // every request of the later start was handed to the pool in onCreate, before these replies
        TestEnv.await(() -> sent("config") == 2 && sent("languages") == 2 && pool.getActiveCount() == 0);
        // CustomApp's and MyApplication's checks of the first start; none of the later start
        assertEquals(2, sent("status"));
    }
}
