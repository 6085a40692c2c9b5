/*
 * Wraps native cryptographic routines behind a process-wide singleton bound to one session id.
 * init() stores the session and context, builds a request URL from the configured host, calls
 * native setup(), then has doInit start native init() on an InitThread worker that reports its
 * return code through an Android Message. Each encrypt/decrypt helper first calls doInit(null),
 * then sends bytes to native encode/decode with scheme "AES" or "RSA", doing the Base64 step in
 * Java. Any exception makes these helpers return null. The volatile mInitializing flag is shared
 * by callers and the worker.
 */
package com.valrevio.kdtk.util;

import android.content.Context;
import android.os.Message;
import android.util.Base64;

import com.example.androidbase.AppConfig;
import com.example.androidbase.beanmanager.BeanManager;

public class SecureUtil {

    private static SecureUtil instance;

    private volatile boolean mInitializing;

    private int mSecureCtx;

    private String mSession;

    private String mReqUrl;

    private Context mContext;

    /**
     * A repeated call with the same session id only sends msg at once. A new id resets mSecureCtx
     * to 0 and rebuilds mReqUrl before setup() and doInit(). sid must be non-null, since equals is
     * called on it.
     */
    public static void init(Context ctx, String sid, Message msg) {
        if (instance == null) {
            instance = new SecureUtil();
        }

        if (!sid.equals(instance.mSession)) {
            instance.mSecureCtx = 0;
            instance.mSession = sid;
            instance.mContext = ctx;
            instance.mReqUrl = (BeanManager.getBean(AppConfig.class)).getHost() + "/systemsevice/authenticate.do";
            SecureUtil.instance.setup();
            instance.doInit(msg);
        } else {
            msg.sendToTarget();
        }
    }

    /**
     * Starts a worker only when native code reports not ready and none is running. Otherwise a
     * given callback is sent straight away, so arg1 carries init()'s result only when the worker
     * sends it.
     */
    private synchronized void doInit(Message msg) {
        if (!isReady() && !mInitializing) {
            mInitializing = true;
            (new InitThread(msg)).start();
        } else {
            if (msg != null) msg.sendToTarget();
        }
    }

    public static SecureUtil get() {
        return instance;
    }

    public String encryptAES(String str) {
        doInit(null);
        String rst = null;
        // Base64.DEFAULT output includes line breaks. Any exception from getBytes, encode or
        // Base64 leaves rst null.
        try {
            rst = new String(Base64.encode(encode("AES", str.getBytes()), Base64.DEFAULT));
        } catch (Exception ignore) {
        }
        return rst;
    }

    public String decryptAES(String str) {
        doInit(null);
        String rst = null;
        try {
            rst = new String(decode("AES", Base64.decode(str.getBytes(), Base64.DEFAULT)));
        } catch (Exception ignore) {
        }
        return rst;
    }

    public String encryptRSA(String str) {
        doInit(null);
        String rst = null;
        try {
            rst = new String(Base64.encode(encode("RSA", str.getBytes()), Base64.DEFAULT));
        } catch (Exception ignore) {
        }
        return rst;
    }

    public String decryptRSA(String str) {
        doInit(null);
        String rst = null;
        try {
            rst = new String(decode("RSA", Base64.decode(str.getBytes(), Base64.DEFAULT)));
        } catch (Exception e) {
        }
        return rst;
    }

    private native void setup();

    private native int init();

    private native boolean isReady();

    private native byte[] encode(String scheme, byte[] content);

    private native byte[] decode(String scheme, byte[] cipher);

    /**
     * Runs native init() off the caller's thread, puts its return code in the callback's arg1,
     * then clears mInitializing so a later doInit may start another worker.
     */
    class InitThread extends Thread {

        private Message callback;

        public InitThread(Message msg) {
            callback = msg;
        }

        @Override
        public void run() {
            mInitializing = true;
            int rv = init();
            if (callback != null) {
                callback.arg1 = rv;
                callback.sendToTarget();
            }
            mInitializing = false;
        }

    }
}
