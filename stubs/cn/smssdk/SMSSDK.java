// Stand-in for MobTech's SMSSDK: makes a code per request and logs it (tag "SMSSDK"), checks what is submitted; results reach the handlers on the main thread.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Contacts are never read here, so there is nothing to ask. */
    public static void setAskPermisionOnReadContact(boolean ask) {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /** Makes a new 4-digit code for the number (replacing any earlier one) and logs it. */
    public static void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches("\\d{5,15}")) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid phone number: " + phone));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (CODES) {
            CODES.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    /** A matching code is used up; success carries the number as a map, a wrong code a Throwable. */
    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok;
        synchronized (CODES) {
            ok = code != null && code.equals(CODES.get(country + " " + phone));
            if (ok) CODES.remove(country + " " + phone);
        }
        if (!ok) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalStateException("wrong verification code"));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static void post(int event, int result, Object data) {
        MAIN.post(() -> {
            for (EventHandler h : HANDLERS) h.afterEvent(event, result, data);
        });
    }
}
