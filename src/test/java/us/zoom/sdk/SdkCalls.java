package us.zoom.sdk;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test support: a host listener of any SDK listener type that writes down each call it hears. */
final class SdkCalls {
    final List<String> heard = new ArrayList<>();
    Object[] lastArgs;

    <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered, not recorded: equality is identity and every proxy
                // hashes to 1.
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 1 : "listener";
            }
            lastArgs = args;
            // Recorded as the name plus Arrays.toString of the arguments, e.g.
            // "onZoomSDKLoginResult[0]"; a call without arguments is its bare name.
            heard.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    boolean has(String call) {
        return heard.contains(call);
    }
}
