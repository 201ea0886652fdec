// Stands in for Android's part in a run: Robolectric starts the app's launcher and hands it one doorbell push.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsatra.activity.ring.RingCallActivity;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.manager.StandIn;
import com.melsatra.oneeasy.R;
import com.melsatra.push.NVPushManager;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Not a test: README's "Running the app" runs it with the stand-ins and it prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        StandIns standIns = StandIns.start(Paths.get("../../stubs/seed/webapi.json"));
        try {
            // The application from the manifest (NetViewApp), created by Robolectric.
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            print(launcher.get());
            launcher.destroy();

            // The phone's default ringtone, which the ring screen plays.
            Uri tone = Uri.parse("content://media/internal/audio/media/1");
            Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, tone.toString());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(3000, 0));
            // No login screen in this commit: log in as the seed's user, as that screen would.
            NVRestFactory.getRestClient().createUserToken(new NVRestAPICreateUserTokenRequest("demo", "demo"));

            NVPushManager.onDoorBellPush(app, 1002, 9100);
            ActivityController<RingCallActivity> ring = Robolectric.buildActivity(RingCallActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            TextView name = ring.get().findViewById(R.id.name_tv);
            StandIn.await(() -> name.length() > 0); // the bell event, loaded from the web API server
            print(ring.get());
            ring.destroy();
        } finally {
            standIns.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView());
    }

    /** The texts of the visible text views under view. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
