/*
 * Declares a Binder IPC contract of 47 calls. Each call travels as a numbered transaction whose
 * arguments are written to a Parcel in a fixed order. Stub.asInterface returns the local object
 * when the binder lives in the same process; otherwise it wraps the binder in Proxy2, which
 * marshals the arguments, calls transact and unmarshals the reply. On the receiving side, a Stub
 * subclass gets onTransact, which checks the interface token, reads the arguments in the same
 * order, calls the matching method and writes a status marker followed by any result. When the
 * remote side returns false from transact, Proxy2 hands the call to a process-wide default
 * implementation kept in a static field.
 */
package com.belrozo.videobox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, through Proxy2, a call can fail in transport or
 * rethrow an exception that the remote side wrote into the reply. Only the in-process path, where
 * asInterface returns the object itself, avoids marshalling entirely.
 */
public interface IPTService extends IInterface
{
    /**
     * Carried as transaction 1 with a single length-prefixed byte array. Parcel writes a null
     * array as length -1 and createByteArray turns that back into null, so null reaches the
     * implementation as null rather than as an empty array.
     */
    void setData(byte[] data) throws RemoteException;
    
    /**
     * Transaction 2 has the same wire shape as setData, one byte array, and only the code tells
     * the two apart. Swapping the codes on one side would silently route data to the other method.
     */
    void setExtraData(byte[] data) throws RemoteException;
    
    /**
     * Transaction 3 takes no arguments. The result crosses the wire as an int, 1 or 0, and the
     * proxy turns any nonzero value back into true.
     */
    boolean isEnabled() throws RemoteException;
    
    /**
     * Transaction 4 has no arguments; the boolean comes back as an int and is compared with zero
     * on the client.
     */
    boolean isActive() throws RemoteException;
    
    /**
     * Transaction 5 uses the same int-encoded boolean reply as the other no-argument status
     * queries.
     */
    boolean isReady() throws RemoteException;
    
    /**
     * Transaction 6 is written as keys array, values array, owner string, ts long and token
     * string, in that order. The stub reads them in the same sequence. The int result is passed
     * back unchanged.
     */
    int startSession(final String[] keys, final String[] values, final String owner, final long ts, final String token) throws RemoteException;
    
    /**
     * Transaction 7 takes no arguments and returns a raw int with no encoding applied.
     */
    int getState() throws RemoteException;
    
    /**
     * Transaction 8 takes no arguments. The reply carries only the exception status, which the
     * proxy reads so that a remote failure still surfaces here.
     */
    void stop() throws RemoteException;
    
    /**
     * Transaction 9 sends one string and gets a string array back. A null array written by the
     * implementation arrives as null on the caller's side.
     */
    String[] queryItems(final String query) throws RemoteException;
    
    /**
     * Transaction 10 has no arguments and no result. The proxy still waits for the reply to learn
     * whether the remote side threw.
     */
    void reset() throws RemoteException;
    
    /**
     * Transaction 11 returns the implementation's int unchanged.
     */
    int getCount() throws RemoteException;
    
    /**
     * Transaction 12 sends one string and receives one string. A null on either side survives the
     * trip as null.
     */
    String getValue(final String key) throws RemoteException;
    
    /**
     * Transaction 13 sends one string and receives a length-prefixed byte array; a null array
     * comes back as null.
     */
    byte[] getBytes(final String key) throws RemoteException;
    
    /**
     * Transaction 14 has no arguments and returns a string array with the same null handling as
     * queryItems.
     */
    String[] getNames() throws RemoteException;
    
    /**
     * Transaction 15 writes the list first and the target second, and the int result comes back as
     * it is. No index convention is applied on either end of the wire, so the meaning of the int
     * rests entirely on the implementation.
     */
    int findIndex(final String[] list, final String target) throws RemoteException;
    
    /**
     * Transaction 16 is a no-argument call that returns a string array.
     */
    String[] listAll() throws RemoteException;
    
    /**
     * Transaction 17 sends one string; the reply holds only the exception status.
     */
    void removeItem(final String name) throws RemoteException;
    
    /**
     * Transaction 18 has no arguments and no result.
     */
    void flush() throws RemoteException;
    
    /**
     * Transaction 19 encodes the flag as an int, 1 or 0, followed by code and then text. The stub
     * reads them back in that order and treats any nonzero first int as true.
     */
    void notifyChange(final boolean flag, final int code, final String text) throws RemoteException;
    
    /**
     * Transaction 20 has no arguments and no result.
     */
    void release() throws RemoteException;
    
    /**
     * Transaction 21 sends two ints in order, first then second, each 1 or 0. Reordering the
     * writes in the proxy would swap the two flags on the receiving side without any error.
     */
    void setFlags(final boolean first, final boolean second) throws RemoteException;
    
    /**
     * Transaction 22 writes pattern and then value as two strings of the same type. A mismatch in
     * order between proxy and stub would go undetected and simply swap the roles.
     */
    boolean matches(final String pattern, final String value) throws RemoteException;
    
    /**
     * Transaction 23 has no arguments and returns an int-encoded boolean.
     */
    boolean isBusy() throws RemoteException;
    
    /**
     * Transaction 24 has no arguments and returns an int-encoded boolean.
     */
    boolean isPaused() throws RemoteException;
    
    /**
     * Transaction 25 returns a plain int.
     */
    int getPriority() throws RemoteException;
    
    /**
     * Transaction 26 sends a single int and expects only the status in the reply.
     */
    void setMode(final int mode) throws RemoteException;
    
    /**
     * Transaction 27 has no arguments and returns a string array.
     */
    String[] getKeys() throws RemoteException;
    
    /**
     * Transaction 28 has no arguments and returns one string, which may be null.
     */
    String getLabel() throws RemoteException;
    
    /**
     * Transaction 29 writes the long before the string. The stub reads readLong then readString,
     * so both ends depend on that order.
     */
    boolean checkToken(final long time, final String token) throws RemoteException;
    
    /**
     * Transaction 30 writes the string first and the int second; the result is an int-encoded
     * boolean.
     */
    boolean isAllowed(final String name, final int level) throws RemoteException;
    
    /**
     * Transaction 31 is a no-argument boolean query.
     */
    boolean isOpen() throws RemoteException;
    
    /**
     * Transaction 32 is a no-argument boolean query. It is a separate transaction from isOpen, so
     * the two results are not derived from each other on this side.
     */
    boolean isClosed() throws RemoteException;
    
    /**
     * Transaction 33 has no arguments and no result.
     */
    void pause() throws RemoteException;
    
    /**
     * Transaction 34 writes int, string, long and then the flag as 1 or 0, in that order. Its
     * boolean result is encoded as an int.
     */
    boolean register(final int type, final String name, final long ts, final boolean flag) throws RemoteException;
    
    /**
     * Transaction 35 sends the boolean as a single int.
     */
    void setEnabled(final boolean enabled) throws RemoteException;
    
    /**
     * Transaction 36 sends an int and returns a string. Nothing on either wire end range-checks
     * the index.
     */
    String getNameAt(final int index) throws RemoteException;
    
    /**
     * Transaction 37 is a no-argument boolean query.
     */
    boolean isRunning() throws RemoteException;
    
    /**
     * Transaction 38 sends the boolean as a single int, 1 or 0.
     */
    void setActive(final boolean active) throws RemoteException;
    
    /**
     * Transaction 39 has no arguments and no result.
     */
    void clear() throws RemoteException;
    
    /**
     * Transaction 40 writes three ints in declared order, and the stub passes them to update in
     * the same positions.
     */
    void update(final int first, final int second, final int third) throws RemoteException;
    
    /**
     * Transaction 41 writes int, int and then string.
     */
    void notifyEvent(final int type, final int code, final String text) throws RemoteException;
    
    /**
     * Transaction 42 has the same layout as notifyEvent plus a second string at the end. The two
     * are told apart only by their transaction codes.
     */
    void logEvent(final int type, final int code, final String text, final String extra) throws RemoteException;
    
    /**
     * Transaction 43 is a no-argument boolean query.
     */
    boolean isConnected() throws RemoteException;
    
    /**
     * Transaction 44 is a no-argument boolean query.
     */
    boolean isSupported() throws RemoteException;
    
    /**
     * Transaction 45 has no arguments and no result.
     */
    void refresh() throws RemoteException;
    
    /**
     * Transaction 46 is a no-argument boolean query.
     */
    boolean isVisible() throws RemoteException;
    
    /**
     * Transaction 47 writes the string and then the int, and returns a string that may be null.
     */
    String resolveName(final String identifier, final int id) throws RemoteException;
    
    /**
     * Every method here does nothing and returns false, 0 or null. Because those are also values a
     * real implementation could return, a caller receiving them cannot tell this object from a
     * genuine negative or empty answer. It holds no state, so one instance can serve any number of
     * callers.
     */
    public static final class DefaultIPTService implements IPTService
    {
        /**
         * No Binder stands behind this object, so code that needs a binder from it, for example to
         * pass it to another process, gets null.
         */
        public IBinder asBinder() {
            return null;
        }
        
        /**
         * The array is ignored and no reference to it is kept.
         */
        @Override
        public final void setData(final byte[] data) throws RemoteException {
        }
        
        @Override
        public final void setExtraData(final byte[] data) throws RemoteException {
        }
        
        @Override
        public final boolean isEnabled() throws RemoteException {
            // false here is indistinguishable from a remote implementation reporting false.
            return false;
        }
        
        @Override
        public final boolean isActive() throws RemoteException {
            return false;
        }
        
        @Override
        public final boolean isReady() throws RemoteException {
            return false;
        }
        
        @Override
        public final int startSession(final String[] keys, final String[] values, final String owner, final long ts, final String token) throws RemoteException {
            // The session call returns 0 without looking at any of its five arguments.
            return 0;
        }
        
        @Override
        public final int getState() throws RemoteException {
            return 0;
        }
        
        @Override
        public final void stop() throws RemoteException {
        }
        
        @Override
        public final String[] queryItems(final String query) throws RemoteException {
            // Returns null rather than an empty array, so callers that iterate the result need a
            // null check.
            return null;
        }
        
        @Override
        public final void reset() throws RemoteException {
        }
        
        @Override
        public final int getCount() throws RemoteException {
            return 0;
        }
        
        @Override
        public final String getValue(final String key) throws RemoteException {
            // null for every key.
            return null;
        }
        
        @Override
        public final byte[] getBytes(final String key) throws RemoteException {
            // null rather than an empty array for every key.
            return null;
        }
        
        @Override
        public final String[] getNames() throws RemoteException {
            return null;
        }
        
        @Override
        public final int findIndex(final String[] list, final String target) throws RemoteException {
            // Returns 0 whatever the list and target are, including a null or empty list.
            return 0;
        }
        
        @Override
        public final String[] listAll() throws RemoteException {
            return null;
        }
        
        @Override
        public final void removeItem(final String name) throws RemoteException {
        }
        
        @Override
        public final void flush() throws RemoteException {
        }
        
        @Override
        public final void notifyChange(final boolean flag, final int code, final String text) throws RemoteException {
        }
        
        @Override
        public final void release() throws RemoteException {
        }
        
        @Override
        public final void setFlags(final boolean first, final boolean second) throws RemoteException {
        }
        
        @Override
        public final boolean matches(final String pattern, final String value) throws RemoteException {
            // Returns false without comparing the two strings.
            return false;
        }
        
        @Override
        public final boolean isBusy() throws RemoteException {
            return false;
        }
        
        @Override
        public final boolean isPaused() throws RemoteException {
            return false;
        }
        
        @Override
        public final int getPriority() throws RemoteException {
            return 0;
        }
        
        @Override
        public final void setMode(final int mode) throws RemoteException {
        }
        
        @Override
        public final String[] getKeys() throws RemoteException {
            return null;
        }
        
        @Override
        public final String getLabel() throws RemoteException {
            return null;
        }
        
        @Override
        public final boolean checkToken(final long time, final String token) throws RemoteException {
            // Returns false for every time and token.
            return false;
        }
        
        @Override
        public final boolean isAllowed(final String name, final int level) throws RemoteException {
            // Returns false for every name and level.
            return false;
        }
        
        @Override
        public final boolean isOpen() throws RemoteException {
            return false;
        }
        
        @Override
        public final boolean isClosed() throws RemoteException {
            return false;
        }
        
        @Override
        public final void pause() throws RemoteException {
        }
        
        @Override
        public final boolean register(final int type, final String name, final long ts, final boolean flag) throws RemoteException {
            // Returns false without recording anything, so repeated calls change nothing.
            return false;
        }
        
        @Override
        public final void setEnabled(final boolean enabled) throws RemoteException {
        }
        
        @Override
        public final String getNameAt(final int index) throws RemoteException {
            return null;
        }
        
        @Override
        public final boolean isRunning() throws RemoteException {
            return false;
        }
        
        @Override
        public final void setActive(final boolean active) throws RemoteException {
        }
        
        @Override
        public final void clear() throws RemoteException {
        }
        
        @Override
        public final void update(final int first, final int second, final int third) throws RemoteException {
        }
        
        @Override
        public final void notifyEvent(final int type, final int code, final String text) throws RemoteException {
        }
        
        @Override
        public final void logEvent(final int type, final int code, final String text, final String extra) throws RemoteException {
        }
        
        @Override
        public final boolean isConnected() throws RemoteException {
            return false;
        }
        
        @Override
        public final boolean isSupported() throws RemoteException {
            return false;
        }
        
        @Override
        public final void refresh() throws RemoteException {
        }
        
        @Override
        public final boolean isVisible() throws RemoteException {
            return false;
        }
        
        @Override
        public final String resolveName(final String identifier, final int id) throws RemoteException {
            // Returns null for every identifier and id.
            return null;
        }
    }
    
    /**
     * Server-side base for a Binder. A subclass supplies the 47 interface methods, Binder delivers
     * incoming transactions to onTransact, and onTransact turns each one into a direct call on
     * this object.
     */
    public abstract static class Stub extends Binder implements IPTService
    {
        /**
         * The token each request starts with and that enforceInterface checks. The same text
         * appears as a literal throughout the file, and all copies must match or enforceInterface
         * rejects the call.
         */
        private static final String DESCRIPTOR = "com.belrozo.videobox.IPTService";
        /**
         * The codes run from 1 to 47 in the interface's declaration order. The switch in
         * onTransact and each proxy's transact call use the same numbers as literals, so the three
         * places must stay in step. Renumbering breaks any client built against the old numbers.
         */
        static final int TRANSACTION_setData = 1;
        static final int TRANSACTION_setExtraData = 2;
        static final int TRANSACTION_isEnabled = 3;
        static final int TRANSACTION_isActive = 4;
        static final int TRANSACTION_isReady = 5;
        static final int TRANSACTION_startSession = 6;
        static final int TRANSACTION_getState = 7;
        static final int TRANSACTION_stop = 8;
        static final int TRANSACTION_queryItems = 9;
        static final int TRANSACTION_reset = 10;
        static final int TRANSACTION_getCount = 11;
        static final int TRANSACTION_getValue = 12;
        static final int TRANSACTION_getBytes = 13;
        static final int TRANSACTION_getNames = 14;
        static final int TRANSACTION_findIndex = 15;
        static final int TRANSACTION_listAll = 16;
        static final int TRANSACTION_removeItem = 17;
        static final int TRANSACTION_flush = 18;
        static final int TRANSACTION_notifyChange = 19;
        static final int TRANSACTION_release = 20;
        static final int TRANSACTION_setFlags = 21;
        static final int TRANSACTION_matches = 22;
        static final int TRANSACTION_isBusy = 23;
        static final int TRANSACTION_isPaused = 24;
        static final int TRANSACTION_getPriority = 25;
        static final int TRANSACTION_setMode = 26;
        static final int TRANSACTION_getKeys = 27;
        static final int TRANSACTION_getLabel = 28;
        static final int TRANSACTION_checkToken = 29;
        static final int TRANSACTION_isAllowed = 30;
        static final int TRANSACTION_isOpen = 31;
        static final int TRANSACTION_isClosed = 32;
        static final int TRANSACTION_pause = 33;
        static final int TRANSACTION_register = 34;
        static final int TRANSACTION_setEnabled = 35;
        static final int TRANSACTION_getNameAt = 36;
        static final int TRANSACTION_isRunning = 37;
        static final int TRANSACTION_setActive = 38;
        static final int TRANSACTION_clear = 39;
        static final int TRANSACTION_update = 40;
        static final int TRANSACTION_notifyEvent = 41;
        static final int TRANSACTION_logEvent = 42;
        static final int TRANSACTION_isConnected = 43;
        static final int TRANSACTION_isSupported = 44;
        static final int TRANSACTION_refresh = 45;
        static final int TRANSACTION_isVisible = 46;
        static final int TRANSACTION_resolveName = 47;
        
        /**
         * attachInterface records this object under the descriptor. queryLocalInterface on the
         * same binder can then hand it back, which lets asInterface skip the proxy within the
         * owning process.
         */
        public Stub() {
            this.attachInterface(this, "com.belrozo.videobox.IPTService");
        }
        
        /**
         * A null binder yields null. Otherwise the result is either the local Stub itself or a new
         * Proxy2 around the binder, and callers use both through the same interface.
         */
        public static IPTService asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the process that created the Stub, this finds the object attached by the
            // constructor. For a binder from another process it returns null.
            final IInterface queryLocalInterface = obj.queryLocalInterface("com.belrozo.videobox.IPTService");
            if (queryLocalInterface != null && queryLocalInterface instanceof IPTService) {
                // Returning the local object means calls are plain Java calls: nothing is
                // parcelled, and no RemoteException arises from transport.
                return (IPTService)queryLocalInterface;
            }
            // A new proxy is built on each call, so two calls with the same binder give two
            // distinct proxies that share one remote.
            return new Proxy2(obj);
        }
        
        public IBinder asBinder() {
            // The stub is itself the Binder, so passing it to another process sends this object's
            // reference.
            return this;
        }
        
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                default: {
                    // Codes with no case go to Binder's own handling, which returns false for
                    // codes it does not know. That false is what makes Proxy2 try the default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
                }
                case 47: {
                    // enforceInterface reads the token that the proxy wrote first and throws
                    // SecurityException if it differs. That happens before any argument is read.
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // Java evaluates arguments from left to right, so readString runs before
                    // readInt. This matches the proxy writing identifier then id.
                    final String resolved = this.resolveName(data.readString(), data.readInt());
                    // The status marker must come before the result because the proxy calls
                    // readException before reading the value. If the method throws, this line is
                    // never reached and the exception leaves onTransact instead.
                    reply.writeNoException();
                    reply.writeString(resolved);
                    return true;
                }
                case 46: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean visible = this.isVisible();
                    reply.writeNoException();
                    // true goes out as 1 and false as 0; the proxy compares the int with zero.
                    reply.writeInt(visible ? 1 : 0);
                    return true;
                }
                case 45: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
                case 44: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean supported = this.isSupported();
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                case 43: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean connected = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                }
                case 42: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // Reads two ints and then two strings, matching the proxy's writes for
                    // logEvent.
                    this.logEvent(data.readInt(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 41: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // Reads int, int and string; this shares the leading layout of case 42 but is
                    // a separate code.
                    this.notifyEvent(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 40: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // The three reads map positionally onto first, second and third.
                    this.update(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 39: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.clear();
                    reply.writeNoException();
                    return true;
                }
                case 38: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // Any nonzero int becomes true. A caller writing 2 instead of 1 still sets
                    // true.
                    this.setActive(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 37: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean running = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    return true;
                }
                case 36: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // The int index is passed to the implementation as it was received.
                    final String nameAt = this.getNameAt(data.readInt());
                    reply.writeNoException();
                    reply.writeString(nameAt);
                    return true;
                }
                case 35: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.setEnabled(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 34: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // Reads int, string, long and then an int that is converted to boolean, so
                    // four reads for four parameters.
                    final boolean register = this.register(data.readInt(), data.readString(), data.readLong(), 0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(register ? 1 : 0);
                    return true;
                }
                case 33: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case 32: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean closed = this.isClosed();
                    reply.writeNoException();
                    reply.writeInt(closed ? 1 : 0);
                    return true;
                }
                case 31: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean open = this.isOpen();
                    reply.writeNoException();
                    reply.writeInt(open ? 1 : 0);
                    return true;
                }
                case 30: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // Reads the string before the int, the reverse of case 47's types but the same
                    // as the proxy's order for isAllowed.
                    final boolean allowed = this.isAllowed(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(allowed ? 1 : 0);
                    return true;
                }
                case 29: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // The long comes first, then the string; reading them in another order would
                    // misinterpret the bytes.
                    final boolean checkToken = this.checkToken(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(checkToken ? 1 : 0);
                    return true;
                }
                case 28: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final String label = this.getLabel();
                    reply.writeNoException();
                    reply.writeString(label);
                    return true;
                }
                case 27: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // writeStringArray writes a length and then the elements. A null result is
                    // written as length -1 and comes back as null on the client.
                    final String[] keys = this.getKeys();
                    reply.writeNoException();
                    reply.writeStringArray(keys);
                    return true;
                }
                case 26: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.setMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 25: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final int priority = this.getPriority();
                    reply.writeNoException();
                    reply.writeInt(priority);
                    return true;
                }
                case 24: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean paused = this.isPaused();
                    reply.writeNoException();
                    reply.writeInt(paused ? 1 : 0);
                    return true;
                }
                case 23: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean busy = this.isBusy();
                    reply.writeNoException();
                    reply.writeInt(busy ? 1 : 0);
                    return true;
                }
                case 22: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean matches = this.matches(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(matches ? 1 : 0);
                    return true;
                }
                case 21: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // The first int read becomes the first argument, so the proxy's write order
                    // decides which flag is which.
                    this.setFlags(0 != data.readInt(), 0 != data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case 19: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // The first int is turned into the boolean flag, and the second is passed
                    // through as the code.
                    this.notifyChange(0 != data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.flush();
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.removeItem(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final String[] all = this.listAll();
                    reply.writeNoException();
                    reply.writeStringArray(all);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // createStringArray allocates a fresh array from the length-prefixed data, so
                    // the implementation never shares the caller's array instance. A length of -1
                    // gives null.
                    final int index = this.findIndex(data.createStringArray(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(index);
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final String[] names = this.getNames();
                    reply.writeNoException();
                    reply.writeStringArray(names);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final byte[] bytes = this.getBytes(data.readString());
                    reply.writeNoException();
                    // A null byte array is written as length -1 and read back as null by
                    // createByteArray.
                    reply.writeByteArray(bytes);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final String value = this.getValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final int count = this.getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final String[] queryItems = this.queryItems(data.readString());
                    reply.writeNoException();
                    reply.writeStringArray(queryItems);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final int state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // Two arrays, a string, a long and a string are read in the proxy's write
                    // order. Each array is decoded in full before the next read starts.
                    final int session = this.startSession(data.createStringArray(), data.createStringArray(), data.readString(), data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(session);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean ready = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(ready ? 1 : 0);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean active = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(active ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    final boolean enabled = this.isEnabled();
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    // createByteArray returns a new array, or null when the proxy wrote a null
                    // array.
                    this.setExtraData(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.belrozo.videobox.IPTService");
                    this.setData(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                // This value is IBinder.INTERFACE_TRANSACTION, a query for the interface
                // descriptor. The reply holds only the descriptor string, with no token check and
                // no status marker, and the case returns true.
                case 1598968902: {
                    reply.writeString("com.belrozo.videobox.IPTService");
                    return true;
                }
            }
        }
        
        /**
         * Client side of the contract. Each method obtains two pooled parcels, writes the token
         * and arguments, and calls transact with flags 0, which blocks until the reply arrives. It
         * then reads the exception status and any result, and recycles both parcels in finally.
         */
        private static final class Proxy2 implements IPTService
        {
            /**
             * The binder that all calls go through. It is set once in the constructor and also
             * returned by asBinder.
             */
            private IBinder mRemote;
            /**
             * One slot per process, shared by every proxy, read through Stub.getDefaultImpl and
             * written only by setDefaultImpl. While it is null, the fallback path is never taken.
             */
            public static IPTService sDefaultImpl;
            
            Proxy2(final IBinder remote) {
                this.mRemote = remote;
            }
            
            /**
             * Returns the wrapped remote binder, so passing this proxy back into Binder sends the
             * original reference rather than a new one.
             */
            public final IBinder asBinder() {
                return this.mRemote;
            }
            
            private static String getInterfaceDescriptor() {
                // The same text as the interface token written at the start of every request.
                return "com.belrozo.videobox.IPTService";
            }
            
            @Override
            public final void setData(final byte[] data) throws RemoteException {
                // Both parcels come from the platform's pool; the finally block returns them even
                // when transact or readException throws.
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before any argument.
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    request.writeByteArray(data);
                    // Void methods read the status when the remote side handled the code, or when
                    // no default exists. readException rethrows an exception that the stub's side
                    // wrote. Only a false from transact with a default installed sends the call to
                    // the local fallback instead.
                    if (this.mRemote.transact(1, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // The fallback receives the caller's own array, not the marshalled copy, and
                    // no reply is read on this path.
                    Stub.getDefaultImpl().setData(data);
                }
                finally {
                    // Neither parcel may be touched after recycle, because the pool can hand it to
                    // another call.
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void setExtraData(final byte[] extraData) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    request.writeByteArray(extraData);
                    // Same branch as setData: a handled call, or a missing default, leads to the
                    // status read.
                    if (this.mRemote.transact(2, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // The caller's extraData array is passed straight through to the fallback.
                    Stub.getDefaultImpl().setExtraData(extraData);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isEnabled() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Value-returning methods use the reverse test: they delegate only when
                    // transact returned false and a default exists. Otherwise they read status and
                    // value, so with no default the unwritten reply is read as it stands.
                    if (!this.mRemote.transact(3, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isEnabled();
                    }
                    reply.readException();
                    // Compares with zero to undo the stub's 1 or 0 encoding.
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isActive() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(4, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isActive();
                    }
                    reply.readException();
                    // Same decoding as isEnabled: any nonzero int means true.
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isReady() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(5, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isReady();
                    }
                    reply.readException();
                    // The int is read only after readException, matching the order the stub writes
                    // them.
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final int startSession(final String[] keys, final String[] values, final String name, final long duration, final String metadata) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // These five writes define the request layout for code 6. The parameter names
                    // here differ from the interface's, but only position matters on the wire. For
                    // example, duration is the long that the stub passes as the fourth argument.
                    request.writeStringArray(keys);
                    request.writeStringArray(values);
                    request.writeString(name);
                    request.writeLong(duration);
                    request.writeString(metadata);
                    if (!this.mRemote.transact(6, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        // On the fallback path the original arrays and strings are handed over,
                        // not the ones decoded from the parcel.
                        return Stub.getDefaultImpl().startSession(keys, values, name, duration, metadata);
                    }
                    reply.readException();
                    // The session result is the int the stub wrote after its status marker.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final int getState() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(7, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getState();
                    }
                    reply.readException();
                    // The int is returned without any conversion.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void stop() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Same void-method branch as setData, with no arguments written after the
                    // token.
                    if (this.mRemote.transact(8, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().stop();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String[] queryItems(final String filter) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The single string becomes the stub's readString argument for queryItems.
                    request.writeString(filter);
                    if (!this.mRemote.transact(9, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryItems(filter);
                    }
                    reply.readException();
                    // The return value is computed before the finally block recycles the reply, so
                    // the returned array is a fresh object independent of the pooled parcel.
                    return reply.createStringArray();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void reset() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Follows the void-method branch: a status read unless the remote side
                    // rejected the code and a default exists.
                    if (this.mRemote.transact(10, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().reset();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final int getCount() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(11, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCount();
                    }
                    reply.readException();
                    // A plain int follows the status marker.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String getValue(final String key) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // One string is written after the token, and the stub reads it back with
                    // readString.
                    request.writeString(key);
                    if (!this.mRemote.transact(12, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getValue(key);
                    }
                    reply.readException();
                    // readString returns null when the stub wrote a null value.
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final byte[] getBytes(final String key) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The key string is the only argument of code 13.
                    request.writeString(key);
                    if (!this.mRemote.transact(13, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBytes(key);
                    }
                    reply.readException();
                    // createByteArray builds a new array, or returns null for a written length of
                    // -1.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String[] getNames() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(14, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNames();
                    }
                    reply.readException();
                    // The decoded array is returned as a new object.
                    return reply.createStringArray();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final int findIndex(final String[] haystack, final String needle) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The array must be written before the needle, because the stub calls
                    // createStringArray before readString.
                    request.writeStringArray(haystack);
                    request.writeString(needle);
                    if (!this.mRemote.transact(15, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().findIndex(haystack, needle);
                    }
                    reply.readException();
                    // The index is whatever int the implementation produced; no range is applied
                    // here.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String[] listAll() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(16, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().listAll();
                    }
                    reply.readException();
                    // Same array decoding as getNames.
                    return reply.createStringArray();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void removeItem(final String key) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The key is written once, and the reply holds only the status.
                    request.writeString(key);
                    if (this.mRemote.transact(17, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().removeItem(key);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void flush() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // No arguments follow the token for flush.
                    if (this.mRemote.transact(18, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().flush();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void notifyChange(final boolean flag, final int code, final String text) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The boolean becomes 1 or 0 and is followed by code and text, matching the
                    // stub's three reads for code 19.
                    request.writeInt(flag ? 1 : 0);
                    request.writeInt(code);
                    request.writeString(text);
                    if (this.mRemote.transact(19, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // The fallback receives the original boolean, not the encoded int.
                    Stub.getDefaultImpl().notifyChange(flag, code, text);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void release() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Same void branch as the other argument-free commands.
                    if (this.mRemote.transact(20, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().release();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void setFlags(final boolean first, final boolean second) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The first flag is written before the second; the stub maps them back
                    // positionally.
                    request.writeInt(first ? 1 : 0);
                    request.writeInt(second ? 1 : 0);
                    if (this.mRemote.transact(21, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setFlags(first, second);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean matches(final String pattern, final String value) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Pattern is written before value; swapping these two lines would reverse
                    // their meaning on the server.
                    request.writeString(pattern);
                    request.writeString(value);
                    if (!this.mRemote.transact(22, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().matches(pattern, value);
                    }
                    reply.readException();
                    // The int-encoded boolean is decoded by comparing with zero.
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isBusy() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Same boolean-query pattern as isEnabled, under code 23.
                    if (!this.mRemote.transact(23, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isBusy();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isPaused() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Code 24 uses the same fallback test as the other boolean queries.
                    if (!this.mRemote.transact(24, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isPaused();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final int getPriority() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(25, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPriority();
                    }
                    reply.readException();
                    // A raw int, with no boolean decoding.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void setMode(final int mode) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The mode is written unchanged as an int.
                    request.writeInt(mode);
                    if (this.mRemote.transact(26, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setMode(mode);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String[] getKeys() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(27, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getKeys();
                    }
                    reply.readException();
                    // The decoded array is returned as a new object.
                    return reply.createStringArray();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String getLabel() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    if (!this.mRemote.transact(28, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLabel();
                    }
                    reply.readException();
                    // The string may be null if the implementation returned null.
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean checkToken(final long timestamp, final String token) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The long is written first to match the stub's readLong then readString.
                    request.writeLong(timestamp);
                    request.writeString(token);
                    if (!this.mRemote.transact(29, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkToken(timestamp, token);
                    }
                    reply.readException();
                    // Any nonzero int is read as true.
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isAllowed(final String user, final int role) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The string comes before the int for code 30.
                    request.writeString(user);
                    request.writeInt(role);
                    if (!this.mRemote.transact(30, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isAllowed(user, role);
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isOpen() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Code 31, the same pattern as the other argument-free boolean queries.
                    if (!this.mRemote.transact(31, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isOpen();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isClosed() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Code 32 is handled independently of isOpen; no relation between the two
                    // results is enforced here.
                    if (!this.mRemote.transact(32, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isClosed();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void pause() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The void branch for code 33, with no arguments.
                    if (this.mRemote.transact(33, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().pause();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean register(final int type, final String owner, final long ts, final boolean flag) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The four writes fix code 34's layout: int, string, long, then the flag as an
                    // int.
                    request.writeInt(type);
                    request.writeString(owner);
                    request.writeLong(ts);
                    request.writeInt(flag ? 1 : 0);
                    if (!this.mRemote.transact(34, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().register(type, owner, ts, flag);
                    }
                    reply.readException();
                    // The boolean result is decoded from the int the stub wrote.
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void setEnabled(final boolean enabled) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The boolean is sent as 1 or 0; the stub accepts any nonzero value as true.
                    request.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(35, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setEnabled(enabled);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String getNameAt(final int index) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The index is written unchanged, with no bounds check on this side.
                    request.writeInt(index);
                    if (!this.mRemote.transact(36, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNameAt(index);
                    }
                    reply.readException();
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isRunning() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Code 37 follows the standard boolean-query pattern.
                    if (!this.mRemote.transact(37, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isRunning();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void setActive(final boolean active) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Encoded as 1 or 0 for code 38.
                    request.writeInt(active ? 1 : 0);
                    if (this.mRemote.transact(38, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setActive(active);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void clear() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The void branch for code 39, with no arguments.
                    if (this.mRemote.transact(39, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().clear();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void update(final int first, final int second, final int third) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Three ints in declared order; the stub reads them into the same positions.
                    request.writeInt(first);
                    request.writeInt(second);
                    request.writeInt(third);
                    if (this.mRemote.transact(40, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().update(first, second, third);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void notifyEvent(final int type, final int code, final String text) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Int, int, string: the layout that case 41 reads.
                    request.writeInt(type);
                    request.writeInt(code);
                    request.writeString(text);
                    if (this.mRemote.transact(41, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().notifyEvent(type, code, text);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void logEvent(final int type, final int code, final String text, final String extra) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The same first three writes as notifyEvent, plus the extra string last. The
                    // stub for code 42 reads four values.
                    request.writeInt(type);
                    request.writeInt(code);
                    request.writeString(text);
                    request.writeString(extra);
                    if (this.mRemote.transact(42, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // The fallback receives all four original arguments.
                    Stub.getDefaultImpl().logEvent(type, code, text, extra);
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isConnected() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Code 43 uses the standard boolean decoding.
                    if (!this.mRemote.transact(43, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isConnected();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isSupported() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Code 44 uses the standard boolean decoding.
                    if (!this.mRemote.transact(44, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSupported();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final void refresh() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // The void branch for code 45.
                    if (this.mRemote.transact(45, request, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().refresh();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final boolean isVisible() throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Code 46 uses the standard boolean decoding.
                    if (!this.mRemote.transact(46, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isVisible();
                    }
                    reply.readException();
                    return 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
            
            @Override
            public final String resolveName(final String identifier, final int id) throws RemoteException {
                final Parcel request = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.belrozo.videobox.IPTService");
                    // Identifier is written before id, matching the stub's readString then readInt
                    // in case 47.
                    request.writeString(identifier);
                    request.writeInt(id);
                    if (!this.mRemote.transact(47, request, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().resolveName(identifier, id);
                    }
                    reply.readException();
                    // The last transaction returns a string that may be null.
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
        
        // Installs the fallback used by the proxy when a transaction is not handled; only the first one is kept.
        private static boolean setDefaultImpl(final IPTService impl) {
            // Returns true only on the call that fills the empty slot. A null argument leaves the
            // slot unchanged and returns false.
            if (Proxy2.sDefaultImpl == null && impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        
        /**
         * Each proxy method reads the slot through this getter, twice on the fallback path: once
         * to test it and once to make the call.
         */
        public static IPTService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }
}
