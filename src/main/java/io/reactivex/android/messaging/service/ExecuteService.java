package io.reactivex.android.messaging.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import java.util.HashMap;
import java.util.Map;

import unnamed.MessageFilter;

public class ExecuteService extends JobIntentService {
    public static final String[] extraKeys;
    public static Map<String, MessageFilter> pendingCallbacks;
    public static boolean skipChecks = false;

    // Decodes the extra keys: length-prefixed segments, each char XORed with a rotating 7-value key.
    static {
        String encoded = "";
        String[] decoded = new String[2];
        int start = 0;
        int length = 3;
        int count = 0;
        while (true) {
            char[] chars = encoded.substring(start, start + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int slot = index % 7;
                chars[index] = (char) (chars[index] ^ (slot != 0
                        ? slot != 1 ? slot != 2 ? slot != 3 ? slot != 4 ? slot != 5 ? 74 : 2 : 12 : 117 : 82 : 103 : 91));
            }
            decoded[count++] = new String(chars).intern();
            int next = start + length;
            if (next >= 7) {
                break;
            }
            length = encoded.charAt(next);
            start = next + 1;
        }
        extraKeys = decoded;
        pendingCallbacks = new HashMap<>();
    }

    public static void enqueue(Context context, MessageFilter messageFilter) {
        if (messageFilter == null) {
            return;
        }
        String requestId = "" + System.currentTimeMillis();
        pendingCallbacks.put(requestId, messageFilter);
        Intent intent = new Intent(context, ExecuteService.class);
        intent.putExtra(extraKeys[1], requestId);
        enqueueWork(context, ExecuteService.class, 1000, intent);
    }
    @Override
    public void onHandleWork(Intent intent) {
        boolean skip = skipChecks;
        if (!skip && intent.getExtras() == null) {
            return;
        }
        String requestId = intent.getStringExtra(extraKeys[1]);
        if (!skip) {
            if (TextUtils.isEmpty(requestId)) {
                return;
            }
        }
        MessageFilter messageFilter = pendingCallbacks.get(requestId);
        if (!skip) {
            if (messageFilter != null && !messageFilter.isSkippable()) {
                messageFilter.execute();
            }
            pendingCallbacks.remove(requestId);
        }
    }
}
