/*
 * Holds one device's record as read from JSON under short keys, plus two fields used only in code,
 * reachable and localKey. Records from different sources are combined in place: mergeNodes joins a
 * cloud record and a locally discovered record into one marked BOTH_CLOUD_LOCAL, mergeLiveInfo
 * overlays live values, and copyNode copies both field groups. Each merge mutates and returns one
 * of its inputs. getOnlineStatus and isConnectable then classify the result from reachable and
 * online.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class NVDeviceNode {

    public static enum NodeReachable {
        UNKNOWN,
        CLOUD,
        LOCAL,
        BOTH_CLOUD_LOCAL;
    }
    // Not part of the JSON, so a node deserialized from JSON keeps this CLOUD default until code
    // sets it.
    @JsonIgnore
    public NodeReachable reachable = NodeReachable.CLOUD;
    @JsonProperty ("DID")
    public Long deviceID;
    @JsonProperty ("UID")
    public Long ownerID;
    @JsonProperty ("DN")
    public String deviceName;
    @JsonProperty ("UN")
    public String ownerName;
    @JsonProperty ("OE")
    public Boolean online;
    @JsonProperty ("FP")
    public Boolean flip;
    @JsonProperty ("SA")
    public String serverAddr;
    @JsonProperty ("DA")
    public String address;
    @JsonProperty ("KEY")
    public String key;
    // Excluded from JSON; within this class it is filled only by copyFromLocalNode.
    @JsonIgnore
    public String localKey;
    @JsonProperty ("CF")
    public String currentFirmware;
    @JsonProperty ("NF")
    public String newestFirmware;
    @JsonProperty ("LT")
    public Boolean light;
    @JsonProperty ("UR")
    public Integer unread;
    @JsonProperty ("SD")
    public Boolean sdcard;
    @JsonProperty ("AO")
    public Boolean audio;
    @JsonProperty ("WD")
    public String wifiSSID;
    @JsonProperty ("WL")
    public Integer wifiSL;
    @JsonProperty ("DSN")
    public String serialNumber;
    @JsonProperty ("TZ")
    public String timeZone;
    @JsonProperty ("AY")
    public String ability;
    @JsonProperty ("UPNP")
    public boolean upnpEnabled;
    @JsonProperty ("AST")
    public boolean autoSyncTime;
    // Jackson reads and writes this field in integer shape instead of its default form.
    @JsonProperty ("US")
    @JsonFormat (shape = JsonFormat.Shape.NUMBER_INT)
    public NVDeviceFirmwareUpgradeState upgradeState;

    // Overwrites this node's local-side fields (serial, current firmware, localKey, address,
    // toggles, Wi-Fi, upgrade state) with each non-null value from node. A null in node never
    // clears a value here, and a null node leaves this node unchanged. The field set does not
    // overlap copyFromCloudNode's.
    private NVDeviceNode copyFromLocalNode(NVDeviceNode node) {
        if (node != null) {
            if (node.serialNumber != null) {
                serialNumber = node.serialNumber;
            }
            if (node.currentFirmware != null) {
                currentFirmware = node.currentFirmware;
            }
            if (node.localKey != null) {
                localKey = node.localKey;
            }
            if (node.address != null) {
                address = node.address;
            }
            if (node.audio != null) {
                audio = node.audio;
            }
            if (node.flip != null) {
                flip = node.flip;
            }
            if (node.light != null) {
                light = node.light;
            }
            if (node.sdcard != null) {
                sdcard = node.sdcard;
            }
            if (node.wifiSSID != null) {
                wifiSSID = node.wifiSSID;
            }
            if (node.wifiSL != null) {
                wifiSL = node.wifiSL;
            }
            if (node.upgradeState != null) {
                upgradeState = node.upgradeState;
            }
        }
        return this;
    }

    // Applies the same non-null overwrite to the cloud-side fields: identity, owner, online,
    // server, key, newest firmware and unread count. There is no null guard here, unlike
    // copyFromLocalNode, so node must be non-null.
    private NVDeviceNode copyFromCloudNode(NVDeviceNode node) {
        if (node.deviceID != null) {
            deviceID = node.deviceID;
        }
        if (node.deviceName != null) {
            deviceName = node.deviceName;
        }
        if (node.ownerID != null) {
            ownerID = node.ownerID;
        }
        if (node.ownerName != null) {
            ownerName = node.ownerName;
        }
        if (node.online != null) {
            online = node.online;
        }
        if (node.serverAddr != null) {
            serverAddr = node.serverAddr;
        }
        if (node.key != null) {
            key = node.key;
        }

        if (node.newestFirmware != null) {
            newestFirmware = node.newestFirmware;
        }

        if (node.unread != null) {
            unread = node.unread;
        }
        return this;
    }

    public NVDeviceNode mergeNode(NVDeviceNode node) {
        return NVDeviceNode.mergeNodes(this, node);
    }

    // Overlays each non-null live value, with the live server value stored in serverAddr. It
    // leaves reachable, localKey, identity and owner fields untouched, so it does not change what
    // a merge decided.
    public NVDeviceNode mergeLiveInfo(NVDeviceLiveinfo liveinfo) {

        if (liveinfo != null) {
            if (liveinfo.online != null) {
                online = liveinfo.online;
            }
            if (liveinfo.server != null) {
                serverAddr = liveinfo.server;
            }
            if (liveinfo.currentFirmware != null) {
                currentFirmware = liveinfo.currentFirmware;
            }
            if (liveinfo.newestFirmware != null) {
                newestFirmware = liveinfo.newestFirmware;
            }
            if (liveinfo.unread != null) {
                unread = liveinfo.unread;
            }
            if (liveinfo.key != null) {
                key = liveinfo.key;
            }
            if (liveinfo.address != null) {
                address = liveinfo.address;
            }
            if (liveinfo.audio != null) {
                audio = liveinfo.audio;
            }
            if (liveinfo.flip != null) {
                flip = liveinfo.flip;
            }
            if (liveinfo.light != null) {
                light = liveinfo.light;
            }
            if (liveinfo.sdcard != null) {
                sdcard = liveinfo.sdcard;
            }
            if (liveinfo.wifiSSID != null) {
                wifiSSID = liveinfo.wifiSSID;
            }
            if (liveinfo.wifiSL != null) {
                wifiSL = liveinfo.wifiSL;
            }
            if (liveinfo.upgradeState != null) {
                upgradeState = liveinfo.upgradeState;
            }
            if (liveinfo.timeZone != null) {
                timeZone = liveinfo.timeZone;
            }
            if (liveinfo.ability != null) {
                ability = liveinfo.ability;
            }
        }
        return this;
    }

    // The two field groups don't overlap, so their order does not change the result. reachable,
    // timeZone, ability, upnpEnabled and autoSyncTime are not copied, and node must be non-null.
    public NVDeviceNode copyNode(NVDeviceNode node) {
        copyFromCloudNode(node);
        copyFromLocalNode(node);
        return this;
    }

    // Picks which input survives, mutates it and returns it. Example: user LOCAL, discovered CLOUD
    // gives back the discovered node, now BOTH_CLOUD_LOCAL, with the user's non-null local fields
    // copied in. User CLOUD, discovered LOCAL gives back the user node, now BOTH, with the
    // discovered local fields. Equal reachability, or discovered already BOTH, returns discovered
    // unchanged, as does discovered UNKNOWN against a different user value, since no branch
    // matches. A null on either side returns the other input.
    protected static NVDeviceNode mergeNodes(NVDeviceNode userNode, NVDeviceNode discoveredNode) {
        NVDeviceNode node = discoveredNode;
        if (userNode != null) {
            if (discoveredNode == null) {
                node = userNode;
            } else {
                if (discoveredNode.reachable == userNode.reachable || discoveredNode.reachable == NodeReachable.BOTH_CLOUD_LOCAL) {
                    node = discoveredNode;// nothing to copy
                } else if (discoveredNode.reachable == NodeReachable.CLOUD) {
                    node = discoveredNode;
                    node.reachable = NodeReachable.BOTH_CLOUD_LOCAL;
                    node.copyFromLocalNode(userNode);
                } else if (discoveredNode.reachable == NodeReachable.LOCAL) {
                    node = userNode;
                    node.reachable = NodeReachable.BOTH_CLOUD_LOCAL;
                    node.copyFromLocalNode(discoveredNode);
                }
            }
        }
        return node;
    }

    public static enum NodeOnlineStatus {
        UNKNOWN,
        LOCAL,
        CLOUD_ONLINE,
        CLOUD_OFFLINE;
    }
    // UNKNOWN reachability gives UNKNOWN. For CLOUD and BOTH_CLOUD_LOCAL a null online counts as
    // offline, so BOTH_CLOUD_LOCAL with online null yields CLOUD_OFFLINE.
    public NodeOnlineStatus getOnlineStatus() {
        NodeOnlineStatus status = NodeOnlineStatus.UNKNOWN;
        if (reachable == NodeReachable.LOCAL) {
            status = NodeOnlineStatus.LOCAL;
        } else if (reachable == NodeReachable.CLOUD || reachable == NodeReachable.BOTH_CLOUD_LOCAL) {
            status = online != null && online ? NodeOnlineStatus.CLOUD_ONLINE : NodeOnlineStatus.CLOUD_OFFLINE;
        }
        return status;
    }

    // && binds tighter than ||, so online is checked only for CLOUD. LOCAL and BOTH_CLOUD_LOCAL
    // count as connectable even when getOnlineStatus reports CLOUD_OFFLINE.
    public boolean isConnectable() {
        return reachable == NodeReachable.LOCAL ||
               reachable == NodeReachable.BOTH_CLOUD_LOCAL ||
               reachable == NodeReachable.CLOUD && online != null && online;
    }
}
