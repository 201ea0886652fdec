package com.melsatra.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.melsatra.oneeasy.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddCameraFlowTest {

    @Test
    public void theCountdownShowsTheModesPictureThenOpensStepTwo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiredConfig1Activity.class)
                .putExtra("key add mode", 14);
        WiredConfig1Activity step1 = Robolectric.buildActivity(WiredConfig1Activity.class, intent).setup().get();
        ImageView image = step1.findViewById(R.id.image);
        assertEquals(R.drawable.t2, shadowOf(image.getBackground()).getCreatedFromResId());

        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(WiredConfig2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(14, next.getIntExtra("key add mode", 0));
        assertTrue(step1.isFinishing());
    }
}
