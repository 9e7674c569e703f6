package lib.video.downloader;

import com.belrerix.likeevideodownloader.MyApplication;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Reply of the config check: a JSON body whose "status" is true confirms it, so the check is not
 * sent again on later launches.
 */
public class ApiCallback extends TextHttpResponseHandler {

    private final MyApplication app;

    public ApiCallback(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getBoolean("status")) {
                app.adHelper.setStatusConfirmed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
