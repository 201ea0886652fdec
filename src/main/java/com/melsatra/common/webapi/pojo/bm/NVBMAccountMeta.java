/*
 * Carries an account's id, permissions, app id, distributor id and identity. The first four are
 * under one-letter JSON keys. Unknown keys are ignored on read. Identity travels as a number and
 * stays null unless set through the setter or by JSON.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMAccountMeta {
    
    public static final long ROOT_APP_ID = 1;
    
    
    /**
     * NUMBER_INT writes the ordinal, so ROOT_APP is 0, ROOT_DISTRIBUTOR is 1 and
     * NORMAL_DISTRIBUTOR is 2. Reordering or inserting constants changes what stored or sent
     * values mean.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public enum BMUserIdentity {
        ROOT_APP, ROOT_DISTRIBUTOR, NORMAL_DISTRIBUTOR
    }
    
    @JsonProperty("i")
    public long acccountID;
    
    @JsonProperty("p")
    public List<NVBMPermission> permissions;
        
    @JsonProperty("a")
    public long appID;
    
    @JsonProperty("d")
    public long distributorID;
    
    @JsonProperty("identity")
    public BMUserIdentity identity;
    
    public BMUserIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(BMUserIdentity identity) {
        this.identity = identity;
    }

    public NVBMAccountMeta() {
    }
    
    /**
     * Leaves identity null, so callers that need it must call setIdentity afterward.
     */
    public NVBMAccountMeta(long accountID, List<NVBMPermission> permissions, long appID, long distributorID) {
        this.acccountID = accountID;
        this.permissions = permissions;
        this.appID = appID;
        this.distributorID = distributorID;
    }
    
}
