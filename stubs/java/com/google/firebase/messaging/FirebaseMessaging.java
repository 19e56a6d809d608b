// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging: topic
// subscription (the real one registers with Google's servers, absent here). A subscription
// completes at once; it fails, as the real one does, for a topic name the servers do not accept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.regex.Pattern;

/**
 * Subscribes this device to push topics.
 */
public class FirebaseMessaging {

    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topicTask(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topicTask(topic);
    }

    /** A completed task: successful for a valid topic name, failed with IllegalArgumentException otherwise. */
    private static Task<Void> topicTask(String topic) {
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}."));
        }
        return Tasks.forResult(null);
    }
}
