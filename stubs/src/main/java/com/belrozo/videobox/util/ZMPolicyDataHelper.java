// Stand-in for the native engine's policy store (numbered int and boolean policies), kept in
// memory. A policy that was never set is a failed query. The signed-in account's policies (set by
// its administrator on standin.AccountServer) are put in at sign-in and taken out at sign-out.
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ZMPolicyDataHelper {

    public static class IntQueryResult {
        private final boolean success;
        private final int result;

        IntQueryResult(boolean success, int result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getResult() {
            return result;
        }
    }

    public static class BooleanQueryResult {
        private final boolean success;
        private final boolean result;

        BooleanQueryResult(boolean success, boolean result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean getResult() {
            return result;
        }
    }

    @Nullable
    private static ZMPolicyDataHelper instance;

    @NonNull
    private final Map<Integer, Integer> intPolicies = new HashMap<>();
    @NonNull
    private final Map<Integer, Boolean> boolPolicies = new HashMap<>();

    @NonNull
    public static synchronized ZMPolicyDataHelper getInstance() {
        if (instance == null) {
            instance = new ZMPolicyDataHelper();
        }
        return instance;
    }

    private ZMPolicyDataHelper() {
    }

    public synchronized boolean setIntPolicy(int id, int value) {
        intPolicies.put(id, value);
        return true;
    }

    public synchronized boolean setBooleanPolicy(int id, boolean value) {
        boolPolicies.put(id, value);
        return true;
    }

    /** Forgets policy id, as if it had never been set. */
    public synchronized void clearPolicy(int id) {
        intPolicies.remove(id);
        boolPolicies.remove(id);
    }

    /** The same as setBooleanPolicy. */
    public boolean setBoolean(int id, boolean value) {
        return setBooleanPolicy(id, value);
    }

    @NonNull
    public synchronized IntQueryResult queryIntPolicy(int id) {
        Integer v = intPolicies.get(id);
        return new IntQueryResult(v != null, v == null ? 0 : v);
    }

    @NonNull
    public synchronized BooleanQueryResult queryBooleanPolicy(int id) {
        Boolean v = boolPolicies.get(id);
        return new BooleanQueryResult(v != null, v != null && v);
    }
}
