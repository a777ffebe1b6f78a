/*
 * Holds one access token record: the token string, its encrypt_key and pin, the created_at and
 * expried_at values, and a GglockEntity nested as a static class with its own plain fields.
 * Identity comes from none of these. equals and hashCode use only the public lock_id field, which
 * is separate from the lock_id inside gglock. Both the outer class and GglockEntity are
 * Serializable, so a token and its nested entity go through Java serialization together.
 */
package com.talrator.guardsystem.module.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 钥匙
 */
public class AccessTokenInfo implements Serializable {

    /**
     * The nested entity must be serializable for the outer record to serialize, and GglockEntity
     * declares Serializable for that reason.
     */
    private GglockEntity gglock;
    private String access_token;
    private long expried_at;
    private String encrypt_key;
    private long created_at;
    private String pin;

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setGglock(GglockEntity gglock) {
        this.gglock = gglock;
    }

    public void setEncrypt_key(String encrypt_key) {
        this.encrypt_key = encrypt_key;
    }

    public void setExpried_at(long expried_at) {
        this.expried_at = expried_at;
    }

    public String getPin() {
        return pin;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getCreated_at() {
        return created_at;
    }

    public GglockEntity getGglock() {
        return gglock;
    }

    public String getEncrypt_key() {
        return encrypt_key;
    }

    public long getExpried_at() {
        return expried_at;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing AccessTokenInfo and can be
     * created and filled on its own.
     */
    public static class GglockEntity implements Serializable{

        private int status;
        private String name;
        private int lock_id;
        private String community_id;
        private String bluetooth;
        private String cpu_version;
        private String bluetooth_version;
        private String version;
        private String address;
        private long crts;
        private String _id;
        private long upts;
        private String cpu;
        private String lock_version;
        /**
         * Unlike AccessArea, geo here is a list of Integer rather than Double, so it holds whole
         * numbers only.
         */
        private List<Integer> geo;

        public void setLock_version(String lock_version) {
            this.lock_version = lock_version;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLock_id(int lock_id) {
            this.lock_id = lock_id;
        }

        public void setCommunity_id(String community_id) {
            this.community_id = community_id;
        }

        public void setBluetooth(String bluetooth) {
            this.bluetooth = bluetooth;
        }

        public void setCpu_version(String cpu_version) {
            this.cpu_version = cpu_version;
        }

        public void setBluetooth_version(String bluetooth_version) {
            this.bluetooth_version = bluetooth_version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCrts(long crts) {
            this.crts = crts;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setUpts(long upts) {
            this.upts = upts;
        }

        public void setCpu(String cpu) {
            this.cpu = cpu;
        }

        public void setGeo(List<Integer> geo) {
            this.geo = geo;
        }

        public String getLock_version() {
            return lock_version;
        }

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public int getLock_id() {
            return lock_id;
        }

        public String getCommunity_id() {
            return community_id;
        }

        public String getBluetooth() {
            return bluetooth;
        }

        public String getCpu_version() {
            return cpu_version;
        }

        public String getBluetooth_version() {
            return bluetooth_version;
        }

        public String getVersion() {
            return version;
        }

        public String getAddress() {
            return address;
        }

        public long getCrts() {
            return crts;
        }

        public String get_id() {
            return _id;
        }

        public long getUpts() {
            return upts;
        }

        public String getCpu() {
            return cpu;
        }

        public List<Integer> getGeo() {
            return geo;
        }
    }

    /**
     * Public and assigned directly rather than through a setter. It is independent of
     * gglock.getLock_id(), and nothing in this class copies one value into the other.
     */
    public int lock_id;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AccessTokenInfo) {
            // Compares only lock_id, so two tokens with different access_token strings but the
            // same lock_id count as equal. Example: two tokens that both have lock_id 7 are equal,
            // and two instances whose lock_id was never assigned both hold 0 and are also equal.
            return ((AccessTokenInfo) obj).lock_id == lock_id;
        }
        // Any other type, and null, is unequal, since instanceof is false for null.
        return false;
    }

    @Override
    public int hashCode() {
        // Returning lock_id itself keeps equal objects on equal hashes, because equals looks at
        // nothing else.
        return lock_id;
    }
}
