package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Serialized as its ordinal, so new states go last.
 */
@JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
public enum NVDeviceFirmwareUpgradeState {
    NONE, AVAILABLE, UPGRADING
}
