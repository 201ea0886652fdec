package com.melsatra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsatra.clientj.webapi.exception.NVAPIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NVTimerRequestManagerTest {

    @Test
    public void itRequestsOffTheMainThreadUntilStopped() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        final List<Integer> completed = new ArrayList<>();
        NVTimerRequestManager<Integer> timer = new NVTimerRequestManager<Integer>() {
            public void onPreExecute() {
            }

            public Integer onRequest() {
                return Looper.myLooper() == Looper.getMainLooper() ? -1 : requests.incrementAndGet();
            }

            public void onComplete(Integer n) {
                completed.add(n);
            }

            public void onError(NVAPIException e) {
            }
        };
        timer.stopCycleRequest();
        timer.setRequestDelayTime(20);
        timer.startCycleRequest();
        StandIn.await(() -> completed.size() >= 3);
        timer.stopCycleRequest();
        assertEquals(Arrays.asList(1, 2, 3), completed.subList(0, 3));
        assertTrue(timer.getTotalTime() >= 40);

        int delivered = completed.size();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(delivered, completed.size());
    }
}
