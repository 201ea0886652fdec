/*
 * Tests how NVDeviceNode merges a node found on the local network with one from the cloud. It also
 * tests how online status and connectability follow from reachable and online, and how live info
 * overwrites fields. cloudNode reads a node with Jackson from short JSON keys, including a key XX
 * with no field; localNode fills the fields a local search reports.
 */
package com.melsatra.common.webapi.pojo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode.NodeOnlineStatus;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode.NodeReachable;

import org.junit.Test;

public class NVDeviceNodeTest {

    private static NVDeviceNode cloudNode() throws Exception {
        // The extra XX key does not fail the read. The node comes out with reachable CLOUD, which
        // the merge tests below rely on.
        return new ObjectMapper().readValue(
                "{\"DID\":7,\"DN\":\"Front door\",\"OE\":true,\"KEY\":\"cloud-key\",\"DA\":\"old\",\"XX\":1}",
                NVDeviceNode.class);
    }

    private static NVDeviceNode localNode() {
        NVDeviceNode node = new NVDeviceNode();
        node.reachable = NodeReachable.LOCAL;
        node.serialNumber = "0711AB12";
        node.localKey = "local-key";
        node.address = "127.0.0.1:6001";
        // This name must not replace the cloud name when merged, as the first test checks.
        node.deviceName = "ignored";
        return node;
    }

    @Test
    public void aDiscoveredLocalNodeIsMergedIntoTheCloudOne() throws Exception {
        NVDeviceNode cloud = cloudNode();
        // Merging a local node into a cloud node returns the cloud instance, marked
        // BOTH_CLOUD_LOCAL. It takes address and localKey from the local node while keeping the
        // cloud key and name.
        NVDeviceNode merged = cloud.mergeNode(localNode());
        assertSame(cloud, merged);
        assertEquals(NodeReachable.BOTH_CLOUD_LOCAL, merged.reachable);
        assertEquals("127.0.0.1:6001", merged.address);
        assertEquals("local-key", merged.localKey);
        assertEquals("cloud-key", merged.key);
        assertEquals("Front door", merged.deviceName);
        assertEquals(NodeOnlineStatus.CLOUD_ONLINE, merged.getOnlineStatus());
    }

    @Test
    public void aDiscoveredCloudNodeTakesTheLocalFieldsAndSameReachabilityKeepsTheDiscovered() throws Exception {
        NVDeviceNode local = localNode();
        NVDeviceNode cloud = cloudNode();
        // Merging the other way still returns the cloud node, now with the local serial, so the
        // result is the cloud node whichever side calls.
        NVDeviceNode merged = local.mergeNode(cloud);
        assertSame(cloud, merged);
        assertEquals(NodeReachable.BOTH_CLOUD_LOCAL, merged.reachable);
        assertEquals("0711AB12", merged.serialNumber);

        // When both nodes are CLOUD, the argument wins and is returned with its reachability
        // unchanged.
        NVDeviceNode other = cloudNode();
        other.deviceName = "Garden";
        NVDeviceNode kept = cloudNode().mergeNode(other);
        assertSame(other, kept);
        assertEquals(NodeReachable.CLOUD, kept.reachable);
        // Merging null returns the receiver itself.
        assertSame(local, local.mergeNode(null));
    }

    @Test
    public void onlineStatusAndConnectabilityFollowReachability() throws Exception {
        NVDeviceNode node = cloudNode();
        // With online null and reachable CLOUD, the status is CLOUD_OFFLINE and the node is not
        // connectable. LOCAL reachability gives status LOCAL and makes the node connectable
        // regardless of online. UNKNOWN gives status UNKNOWN and is not connectable even with
        // online true.
        node.online = null;
        assertEquals(NodeOnlineStatus.CLOUD_OFFLINE, node.getOnlineStatus());
        assertFalse(node.isConnectable());
        node.reachable = NodeReachable.LOCAL;
        assertEquals(NodeOnlineStatus.LOCAL, node.getOnlineStatus());
        assertTrue(node.isConnectable());
        node.reachable = NodeReachable.UNKNOWN;
        node.online = true;
        assertEquals(NodeOnlineStatus.UNKNOWN, node.getOnlineStatus());
        assertFalse(node.isConnectable());
    }

    @Test
    public void liveInfoOverwritesOnlyWhatItCarries() throws Exception {
        NVDeviceNode node = cloudNode();
        NVDeviceLiveinfo live = new ObjectMapper().readValue(
                "{\"online\":false,\"ssid\":\"home\",\"wifisl\":3}", NVDeviceLiveinfo.class);
        // mergeLiveInfo returns the node, so calls chain, and a null argument changes nothing.
        // Only the fields present in the JSON (online, ssid and wifisl) are overwritten, so key
        // keeps its value and serverAddr stays null.
        node.mergeLiveInfo(live).mergeLiveInfo(null);
        assertFalse(node.online);
        assertEquals("home", node.wifiSSID);
        assertEquals(Integer.valueOf(3), node.wifiSL);
        assertEquals("cloud-key", node.key);
        assertNull(node.serverAddr);
    }
}
