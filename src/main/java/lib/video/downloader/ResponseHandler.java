package lib.video.downloader;

import com.belrerix.likeevideodownloader.BaseActivity;
import com.belrerix.likeevideodownloader.MainActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import lib.video.downloader.model.PromoInfo;
import lib.video.downloader.util.PromoHelper;

import org.json.JSONObject;

/**
 * Reply of fetchRemoteData: its "promo" object becomes the promo that PromoHelper serves. A main
 * screen whose native banner is not showing gets the promo banner at once.
 */
public class ResponseHandler extends TextHttpResponseHandler {

    private final BaseActivity activity;

    public ResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject promo = new JSONObject(responseString).optJSONObject("promo");
            if (promo == null) {
                return;
            }

            PromoInfo info = new PromoInfo();
            info.title = promo.optString("title");
            info.description = promo.optString("description");
            info.imageUrl = promo.optString("imageUrl");
            info.colorCode = promo.optString("colorCode");
            info.link = promo.optString("link");
            PromoHelper.setPromo(info);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // The banner takes the container only while the native ad is not in it.
            if (mainActivity.nativeAdLayout.getParent() == null) {
                mainActivity.showPromoBanner();
                mainActivity.showAdContainer();
            }
        }
    }
}
