/*
 * Checks how NVCameraPluginInfo converts to and from a JSON array holding a plugin ID, a type
 * ordinal and a nested param array. A light plugin and a time-zone plugin are written, turned into
 * text, parsed and read back. Further cases cover an unknown ordinal, an array that is too short,
 * a null param, and a param that is not an array.
 */
package com.melsatra.clientj.camera.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo.NVCameraPluginType;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTimeZone;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONException;

import org.junit.Test;

public class NVCameraPluginInfoTest {

    @Test
    public void lightAndTimeZoneSurviveTheJsonRoundTrip() {
        NVCameraPluginParamLight light = new NVCameraPluginParamLight();
        light.lightOn = true;
        // Going through toString and a new JSONArray tests the actual wire text, not only the
        // in-memory array.
        String wire = new NVCameraPluginInfo(5, light).writeToJSON().toString();

        // readFromJSON returns the same instance, so it can be chained onto a new object.
        NVCameraPluginInfo back = new NVCameraPluginInfo().readFromJSON(new JSONArray(wire));
        assertEquals(5, back.pluginID);
        assertEquals(NVCameraPluginType.LIGHT, back.type);
        assertTrue(((NVCameraPluginParamLight) back.param).lightOn);

        NVCameraPluginParamTimeZone zone = new NVCameraPluginParamTimeZone();
        zone.timeZone = -5;
        NVCameraPluginInfo zoneBack = new NVCameraPluginInfo()
                .readFromJSON(new JSONArray(new NVCameraPluginInfo(9, zone).writeToJSON().toString()));
        assertEquals(NVCameraPluginType.TIMEZONE, zoneBack.type);
        assertEquals(-5, ((NVCameraPluginParamTimeZone) zoneBack.param).timeZone);
    }

    @Test
    public void unknownOrdinalsAndShortArraysLeaveTheParam() {
        // Ordinal 99 maps to UNKNOWN, and its param array is not decoded, so param stays null
        // while pluginID is still set.
        NVCameraPluginInfo info = new NVCameraPluginInfo().readFromJSON(new JSONArray("[3,99,[true]]"));
        assertEquals(3, info.pluginID);
        assertEquals(NVCameraPluginType.UNKNOWN, info.type);
        assertNull(info.param);

        // A two-element array is ignored as a whole, so pluginID keeps its 0 and type stays null.
        // Writing a null param also produces just two elements, with a 0 in the type slot.
        NVCameraPluginInfo untouched = new NVCameraPluginInfo().readFromJSON(new JSONArray("[3,1]"));
        assertEquals(0, untouched.pluginID);
        assertNull(untouched.type);
        assertEquals("[4,0]", new NVCameraPluginInfo(4, null).writeToJSON().toString());
    }

    @Test(expected = JSONException.class)
    public void aParamThatIsNotAnArrayFails() {
        // A third element that is a string rather than an array throws JSONException instead of
        // leaving param null.
        new NVCameraPluginInfo().readFromJSON(new JSONArray("[3,99,\"x\"]"));
    }
}
