/*
 * Receives push messages, stores each one through GcmMessageDataSource and posts a system
 * notification whose tap opens GCMmessageActivity. onMessageReceived routes by payload: a
 * notification body is saved with fixed sender and title values and shown under the app name.
 * Otherwise a non-empty data map is turned into JSON and passed to handleDataMessage, which
 * URL-decodes the title and message, parses the timestamp, saves the entry and shows it. The data
 * source is opened lazily on the first save and stays open until onDestroy closes it. Both
 * notification methods post with the same id, so a new notification replaces the previous one.
 */
package com.cyretra.ajrecharge.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.activity.GCMmessageActivity;
import com.cyretra.ajrecharge.sqlite.GcmMessageDataSource;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessaging";
    Context context = this;
    /**
     * Static, so the last data message's title, message and timestamp are shared across instances
     * and overwritten by each new one.
     */
    public static String message;
    public static String title;
    public static String timestamp;
    public static String i_url;
    public static String imageUrl;
    /**
     * Opened by whichever save path runs first and reused for later messages.
     */
    GcmMessageDataSource gcmMessageDataSource;
    private int width = 500;
    /**
     * Assigned from each incoming message before dispatch, so handleDataMessage must run after it
     * to store the current sender.
     */
    String senderId;

    @Override
    public void onDestroy() {
        // Closes the database only if a message opened it during this service's life.
        if (gcmMessageDataSource != null) {
            gcmMessageDataSource.close();
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        Log.e(TAG, "From: " + message.getFrom());
        Log.e(TAG,"Message "+message);
        Log.e(TAG,"Message get data"+message.getData().toString());

        senderId = message.getFrom();

        if (message == null)
            return;

        if (message.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + message.getNotification().getBody());
            String body=message.getNotification().getBody();

            // Rows are stamped with the device's current time; Locale.US keeps the digits ASCII
            // whatever the device locale.
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString, Locale.US);
            String dateTime = df.format(new Date());

            if (gcmMessageDataSource == null) {
                gcmMessageDataSource = new GcmMessageDataSource(context);
                gcmMessageDataSource.open();
            }
            // Notification-payload rows get fixed sender and title strings rather than the
            // message's own sender.
            gcmMessageDataSource.save(dateTime,body,"123","Direct2Retailer");

            // The shown title is the app name, not a title from the notification payload.
            sendNotification(getString(R.string.app_name),body);
        }
        // A message carrying both a notification and data is saved and notified once, as its notification.
        else if (message.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + message.getData().toString());
            try {
                // Parses the map's toString text as JSON; if parsing fails, the exception is
                // logged and the message is neither saved nor shown.
                JSONObject json = new JSONObject(message.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }



    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        Date date;
        try {

            // getString throws when the title or message key is missing, which skips both saving
            // and notifying; decoding turns "Hello+World%21" into "Hello World!".
            title = URLDecoder.decode(json.getString("title"), "UTF-8");
            message = URLDecoder.decode(json.getString("message"), "UTF-8");
            timestamp = json.getString("timestamp");
            // The timestamp must be decimal long text; anything else throws NumberFormatException
            // before the save, and the outer catch logs it.
            date = new Date(Long.parseLong(timestamp));

                Log.e(TAG, "title: " + title);
                Log.e(TAG, "message: " + message);
                Log.e(TAG, "imageUrl: " + imageUrl);
                Log.e(TAG, "img_str: " + i_url);
                Log.e(TAG, "timestamp: " + date);
                // Save errors are caught here so the notification below is still posted when
                // storing fails.
                try {
                    Log.e(TAG, "is in try block");
                    String myFormatString = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat df = new SimpleDateFormat(myFormatString, Locale.US);
                    // The stored time is the device's current time, not the message's timestamp.
                    String dateTime = df.format(new Date());

                    Log.e(TAG, "in else block");
                    Log.e(TAG, "message : " + message);
                    Log.e(TAG, "senderId : " + senderId);
                    Log.e(TAG, "title : " + title);
                    Log.e(TAG, "dateTime : " + dateTime);

                    if (gcmMessageDataSource == null) {
                        gcmMessageDataSource = new GcmMessageDataSource(context);
                        gcmMessageDataSource.open();
                    }
                   gcmMessageDataSource.save(dateTime,message,senderId,title);

                    Log.e(TAG, "save GCM msg in database from service--");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error : " + e);
                }

            // Runs after the inner try, so a failed save still produces a notification.
            sendNotificationWithTimeStamp(title, message, date);
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    /**
     * Builds and posts a notification with the default sound that cancels itself when tapped and
     * opens GCMmessageActivity.
     */
    public void sendNotification(String title, String message) {

        Intent intent = new Intent(this, GCMmessageActivity.class);
        // CLEAR_TOP closes any activities above an existing GCMmessageActivity in the task instead
        // of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        // Add as notification
        Log.e("Push", "Push received..");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100 makes each post replace the earlier notification instead of adding
        // another.
        manager.notify(100, notificationBuilder.build());
    }

    /**
     * Posts the same kind of notification as sendNotification, but first swaps embedded image
     * segments in the message for numbered placeholders.
     */
    public void sendNotificationWithTimeStamp(String title, String message, Date date) {
        System.out.println("generate notification");
        // Replace embedded image payloads with numbered placeholders
        if (message.contains(",data:")) {
            // Lazy match from "{img:" through ",data:" to the next "}", without crossing newlines;
            // e.g. "Hi {img:a,data:x} and {img:b,data:y}" becomes "Hi <Image1> and <Image2>".
            String regex = "\\{img:.*?,data:.*?\\}";
            Matcher matcher = Pattern.compile(regex).matcher(message);
            int i = 1;
            while (matcher.find()) {

                // The matcher scans the original text while replace rewrites every identical
                // occurrence, so repeated identical segments all take the first number.
                message = message.replace(matcher.group(), "<Image" + i + ">");
                i++;
            }
        }
        Intent intent = new Intent(this, GCMmessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        // Add as notification
        Log.e("Push", "Push received..");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Shares id 100 with sendNotification, so either method's notification replaces the
        // other's.
        manager.notify(100, notificationBuilder.build());
    }

}
