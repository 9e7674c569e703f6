package backend;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.core.Sure;
import com.belrerix.likeevideodownloader.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start commands: each starts the backend stand-in, starts one program's launcher
 * activity in Robolectric under its Application, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreens {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Before the Application starts: native-lib reads this setting then.
        System.setProperty("backend.url", BackendServer.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void downloader() throws Exception {
        show(MainActivity.class);
    }

    @Test
    public void statusApp() throws Exception {
        show(Sure.class);
    }

    private static void show(Class<? extends Activity> launcher) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // Lets the server's replies arrive and be shown.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + launcher.getSimpleName() + " under " + RuntimeEnvironment.getApplication().getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && !name.isEmpty()) {
            System.out.println(indent + "image " + name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
            }
        }
    }
}
