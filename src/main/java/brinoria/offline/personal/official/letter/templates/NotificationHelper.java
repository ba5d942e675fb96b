/*
 * Builds and posts status-bar notifications whose look is chosen by a type string: "bt" gives a
 * big-text notification, and any other value gives a big-picture or image layout. Notification_bm,
 * Notification1 and Notification_custom each branch on the API level. From O they use the platform
 * builder on the "default" channel that the constructor registers, and below O they use the compat
 * builder. Tapping a notification fires a PendingIntent that either opens a given activity with
 * extras on a rebuilt back stack or views a URL. Pictures are downloaded synchronously by
 * largeIcon, which falls back to the bundled logo, and one cached NotificationManager serves every
 * post.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Extending ContextWrapper makes getResources, getPackageName and getSystemService resolve against
 * the context passed to the constructor.
 */
class NotificationHelper extends ContextWrapper {
    public static final String PRIMARY_CHANNEL = "default";
    private NotificationManager manager;
    /**
     * Only the constructor assigns this, and only on O or later, so below O it stays null.
     */
    NotificationChannel chan1 = null;
    /**
     * The same object that super received. Builders, intents and task stacks use this field, while
     * resource and service lookups go through the wrapper, so both reach one context.
     */
    Context context;

    public NotificationHelper(Context base) {
        super(base);
        context = base;
        // Notification channels exist only from O. Below that no channel is made, and the compat
        // builders used there take no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan1 = new NotificationChannel(PRIMARY_CHANNEL, "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            chan1.setLightColor(Color.GREEN);
            chan1.setShowBadge(true);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // This works here because super(base) has already attached the base context that
            // getSystemService needs. The platform accepts a create call for an id that already
            // exists, so constructing the helper many times does not fail.
            getManager().createNotificationChannel(chan1);
        }
    }


    /**
     * The ico text is shown as the title and sent as the "title" extra. The message argument is sent
     * as the "message" extra, and description is an image URL. A null typ throws and nothing is
     * posted.
     */
    public void Notification_bm(int id, String grp, String message, String description, String typ, String ico, Class<?> main_class) {
        // Any exception in the body is printed and swallowed, and nothing is posted; this includes
        // a null typ, a failed download and a null description (largeIcon calls length on it). The
        // caller gets no signal of failure.
        try {
            // Below O the builder's sound is what plays. From O the channel's settings govern
            // sound, and the setSound call there is kept only on the builder.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification myNotification;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (typ.equals("bt")) {
                    // grp + "" turns a null group into the literal key "null", so every post with
                    // grp null lands in one group. With "bt" the title and expanded heading are
                    // the fixed app caption, and ico becomes the expanded text.
                    Notification.Builder builder =
                            new Notification.Builder(context, PRIMARY_CHANNEL)
                                    .setContentTitle("LETTER TEMPLATES")
                                    .setSound(defaultSoundUri)
                                    .setContentText("")
                                    .setContentIntent(resultPendingIntent(ico, message, id, main_class))
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(largeIcon(description))
                                    .setGroup(grp + "")
                                    .setStyle(bigtext1("LETTER TEMPLATES", "LETTER TEMPLATES", ico))
                                    .setAutoCancel(true);
                    // This overload takes the builder and builds it itself. The pre-O branches
                    // build first and use the Notification overload.
                    notify(id, builder);
                } else {


                    // description is fetched twice here, once by largeIcon for the large icon and
                    // again inside bigimg1 for the expanded picture, so each post makes two
                    // network reads. A description of five characters or fewer gives the logo in
                    // both places.
                    Notification.Builder builder =
                            new Notification.Builder(context, PRIMARY_CHANNEL)
                                    .setContentTitle(ico)
                                    .setSound(defaultSoundUri)
                                    .setContentText("")

                                    .setContentIntent(resultPendingIntent(ico, message, id, main_class))
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(largeIcon(description))
                                    .setGroup(grp + "")
                                    .setStyle(bigimg1("LETTER TEMPLATES", ico, description))
                                    .setAutoCancel(true);
                    notify(id, builder);
                }

            } else {


                // Below O the large icon is always the bundled logo, whatever description holds.
                // The picture branch still downloads description for the expanded view through
                // bigimg.
                if (typ.equals("bt")) {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSound(defaultSoundUri)
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(getlogo1())
                                    .setAutoCancel(true)
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setContentIntent(resultPendingIntent(ico, message, id, main_class))
                                    .setContentTitle("LETTER TEMPLATES")
                                    .setContentText("")
                                    .setGroup(grp + "")
                                    .setStyle(bigtext("LETTER TEMPLATES", "LETTER TEMPLATES", ico))
                            ;
                    // PRIORITY_MAX set on the builder is what ranks the notification on these
                    // older versions, since no channel importance applies.
                    myNotification = mBuilder.build();
                    notify(id, myNotification);
                } else {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSound(defaultSoundUri)
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(getlogo1())
                                    .setAutoCancel(true)
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setContentIntent(resultPendingIntent(ico, message, id, main_class))
                                    .setContentTitle(ico)
                                    .setContentText("")
                                    .setGroup(grp + "")
                                    .setStyle(bigimg("LETTER TEMPLATES", ico, description));
                    myNotification = mBuilder.build();
                    notify(id, myNotification);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same split as Notification_bm, but title serves as title, group key and expanded heading.
     * Only the "bt" branches open main_class, with text sent as the "title" extra. The picture
     * branches instead pass text to resultPendingIntent1, so a tap views text as a URI.
     */
    public void Notification1(int id, String title, String message, String description, String typ, String text, Class<?> main_class) {
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification myNotification;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // An empty big text leaves the expanded view with just the title and the fixed
                // summary.
                if (typ.equals("bt")) {
                    Notification.Builder builder =
                            new Notification.Builder(context, PRIMARY_CHANNEL)
                                    .setContentTitle(title)
                                    .setSound(defaultSoundUri)
                                    .setContentText("")
                                    .setContentIntent(resultPendingIntent(text, message, id, main_class))
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(largeIcon(description))
                                    .setGroup(title + "")
                                    .setStyle(bigtext1(title, "LETTER TEMPLATES", ""))
                                    .setAutoCancel(true);
                    // On success the id is reused as the post key, so a later post with the same
                    // id replaces this one.
                    notify(id, builder);
                } else {
                    // text becomes the data of an ACTION_VIEW intent here, so it must be a URI
                    // string such as an http link for the tap to open anything.
                    Notification.Builder builder =
                            new Notification.Builder(context, PRIMARY_CHANNEL)
                                    .setContentTitle(title)
                                    .setSound(defaultSoundUri)
                                    .setContentText("")
                                    .setContentIntent(resultPendingIntent1(text))
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(largeIcon(description))
                                    .setGroup(title + "")
                                    .setStyle(bigimg1(title, "LETTER TEMPLATES", description))
                                    .setAutoCancel(true);
                    notify(id, builder);
                }
            } else {

                // Mirrors the O branches, but with the compat builder, the bundled logo as large
                // icon and maximum priority.
                if (typ.equals("bt")) {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSound(defaultSoundUri)
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(getlogo1())
                                    .setAutoCancel(true)
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setContentIntent(resultPendingIntent(text, message, id, main_class))
                                    .setContentTitle(title)
                                    .setContentText("")
                                    .setGroup(title + "")
                                    .setStyle(bigtext(title, "LETTER TEMPLATES", ""));


                    myNotification = mBuilder.build();
                    notify(id, myNotification);
                } else {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSound(defaultSoundUri)
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setLargeIcon(getlogo1())
                                    .setAutoCancel(true)
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setContentIntent(resultPendingIntent1(text))
                                    .setContentTitle(title)
                                    .setGroup(title + "")
                                    .setContentText("")
                                    .setStyle(bigimg(title, "LETTER TEMPLATES", description));
                    myNotification = mBuilder.build();
                    notify(id, myNotification);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the notification from custom RemoteViews layouts. The collapsed view shows the logo
     * and ico, and the non-"bt" branch adds an expanded layout holding the downloaded picture.
     * Flags, priority and content intent are written onto the built Notification object rather
     * than the builder. Only the pre-O branch adds the default sound, leaving O and later to the
     * channel's sound.
     */
    public void Notification_custom(int id, String grp, String message, String description, String typ, String ico, Class<?> main_class) {
        RemoteViews contentView;
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The view ids are bound into the RemoteViews now, but the layout is inflated
                // later when the notification is shown, not during this call.
                contentView = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                contentView.setImageViewResource(R.id.image, getlogo());
                contentView.setTextViewText(R.id.title, ico);

                if (typ.equals("bt")) {
                    Notification.Builder builder =
                            new Notification.Builder(context, PRIMARY_CHANNEL)
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setGroup(grp + "")
                                    .setCustomContentView(contentView);
                    // Building before setting flags works because notify reads the Notification's
                    // public fields as they stand when it is called.
                    Notification notification = builder.build();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // priority starts at PRIORITY_DEFAULT (0), so OR-ing in PRIORITY_MAX (2)
                        // gives 2. From O, ranking follows channel importance rather than this
                        // field.
                        notification.priority |= Notification.PRIORITY_MAX;
                    }
                    // Auto-cancel goes in as a raw flag here, doing what setAutoCancel does in the
                    // other methods. FLAG_SHOW_LIGHTS asks for the LED.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    // This is the same activity-opening PendingIntent as Notification_bm, with ico
                    // as the "title" extra and message as "message".
                    notification.contentIntent = resultPendingIntent(ico, message, id, main_class);
                    getManager().notify(id, notification);

                } else {

                    RemoteViews contentbig;
                    // The expanded layout repeats the logo and title and adds the picture in imgg.
                    // Only this branch calls setCustomBigContentView, so a "bt" notification
                    // cannot expand.
                    contentbig = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    contentbig.setImageViewResource(R.id.image, getlogo());
                    contentbig.setTextViewText(R.id.title, ico);
                    // The download runs here, on the calling thread, before the notification is
                    // built.
                    contentbig.setImageViewBitmap(R.id.imgg, largeIcon(description));
                    Notification.Builder builder =
                            new Notification.Builder(context, PRIMARY_CHANNEL)
                                    .setSmallIcon(getSmallIcon())
                                    .setGroup(grp + "")
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setCustomContentView(contentView)
                                    .setCustomBigContentView(contentbig);
                    Notification notification = builder.build();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        notification.priority |= Notification.PRIORITY_MAX;
                    }
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.contentIntent = resultPendingIntent(ico, message, id, main_class);
                    getManager().notify(id, notification);

                }
            } else {

                contentView = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                contentView.setImageViewResource(R.id.image, getlogo());
                contentView.setTextViewText(R.id.title, ico);

                if (typ.equals("bt")) {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setGroup(grp + "")
                                    .setContent(contentView);
                    Notification notification = mBuilder.build();
                    // Below O there is no channel, so this default flag is the only source of
                    // sound on this path.
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        notification.priority |= Notification.PRIORITY_MAX;
                    }
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.contentIntent = resultPendingIntent(ico, message, id, main_class);
                    getManager().notify(id, notification);

                } else {

                    RemoteViews contentbig;
                    contentbig = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    contentbig.setImageViewResource(R.id.image, getlogo());
                    contentbig.setTextViewText(R.id.title, ico);
                    contentbig.setImageViewBitmap(R.id.imgg, largeIcon(description));
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(getSmallIcon())
                                    .setColor(Color.parseColor("#6460AA"))
                                    .setGroup(grp + "")
                                    .setContent(contentView)
                                    .setCustomBigContentView(contentbig);
                    Notification notification = mBuilder.build();
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        notification.priority |= Notification.PRIORITY_MAX;
                    }
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.contentIntent = resultPendingIntent(ico, message, id, main_class);
                    getManager().notify(id, notification);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload is for the platform builder from the O branches; the builder is built on each
     * call.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void notify(int id, Notification.Builder builder) {
        getManager().notify(id, builder.build());
    }

    /**
     * This overload posts an already built Notification unchanged through the cached manager.
     */
    public void notify(int id, Notification notification) {
        getManager().notify(id, notification);
    }


    private int getSmallIcon() {
        return R.drawable.notify;
    }

    private int getlogo() {
        return R.drawable.logo;
    }

    /**
     * The logo is decoded afresh on every call; no Bitmap is kept between posts.
     */
    private Bitmap getlogo1() {
        return BitmapFactory.decodeResource(getResources(), getlogo());
    }

    /**
     * Returns the image at url, or the logo when url is five characters or shorter or the read
     * throws an IOException. A null url throws NullPointerException, which reaches the caller's
     * catch.
     */
    private Bitmap largeIcon(String url) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), getlogo());
        // Only length screens url. For example, "abc" (3 characters) gives the logo without any
        // network access, while "x.png" (5) also gives the logo.
        if (url.length() > 5) {
            try {
                URL newUrl = new URL(url);
                // getContent's result is cast to InputStream. Any other kind of content throws a
                // ClassCastException, which is not an IOException and so escapes to the caller.
                InputStream in = (InputStream) newUrl.getContent();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is returned as-is rather than replaced by the logo.
                largeIcon = BitmapFactory.decodeStream(in);
                in.close();
                return largeIcon;
            } catch (IOException e) {
                e.printStackTrace();
                // A malformed URL counts as an IOException too. For example, "notaurl" (7
                // characters) passes the length test, fails in the URL constructor and ends here
                // with the logo.
                return BitmapFactory.decodeResource(getResources(), getlogo());
            }
        } else {
            return BitmapFactory.decodeResource(getResources(), getlogo());
        }

    }


    /**
     * The service is looked up on first use and cached in manager, and later calls reuse it. There
     * is no locking around the check.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }


    /**
     * The compat style, used by the pre-O branches; summary is shown under the expanded text.
     */
    public NotificationCompat.BigTextStyle bigtext(String title, String summary, String text) {
        return new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .setSummaryText(summary)
                .bigText(text);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public Notification.BigTextStyle bigtext1(String title, String summary, String text) {
        // The platform twin of bigtext, used with Notification.Builder from O.
        return new Notification.BigTextStyle()
                .setBigContentTitle(title)
                .setSummaryText(summary)
                .bigText(text);
    }

    /**
     * Takes no summary text, unlike bigimg1, so summary is not used here. desc is fetched through
     * largeIcon.
     */
    public NotificationCompat.BigPictureStyle bigimg(String title, String summary, String desc) {
        // The picture comes from largeIcon, so a short or failing desc shows the logo as the big
        // picture, and a successful read blocks this call until the download ends.
        return new NotificationCompat.BigPictureStyle()
                .setBigContentTitle(title)
                .bigPicture(largeIcon(desc));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public Notification.BigPictureStyle bigimg1(String title, String summary, String desc) {
        // Unlike bigimg, this also sets the summary line shown under the picture.
        return new Notification.BigPictureStyle()
                .setBigContentTitle(title)
                .setSummaryText(summary)
                .bigPicture(largeIcon(desc));
    }

    // Opens the given activity
    public PendingIntent resultPendingIntent(String ico, String message, int idd, Class<?> main_class) {
        // ico arrives in the "title" extra and message in the "message" extra.
        Intent resultIntent = set_intent(context, idd, ico, message, main_class);


        // addParentStack reads the parent activities declared for main_class in the manifest, so
        // Back walks up that chain. The request code is the low 32 bits of the current time, which
        // may be negative. Two calls in the same millisecond share a code, and FLAG_UPDATE_CURRENT
        // then makes the later extras replace the earlier ones.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack
        stackBuilder.addParentStack(main_class);
// Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
// Gets a PendingIntent containing the entire back stack
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Opens the given URL
    public PendingIntent resultPendingIntent1(String url) {
        // url is parsed as a URI with no check. No parent stack is added, so Back leaves the
        // viewer rather than returning into the app.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // The stack holds only the view intent, so its request code and update flag behave as in
        // resultPendingIntent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

// Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
// Gets a PendingIntent containing the entire back stack
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the activity intent behind resultPendingIntent. idd carries the notification id to
     * the receiving activity.
     */
    public Intent set_intent(Context context, int idd, String ico, String message, Class<?> main_class) {
        Intent resultIntent = new Intent(context, main_class);
        // If main_class is already in the task, the activities above it are cleared and it comes
        // to the top.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("message", message);
        resultIntent.putExtra("title", ico);
        resultIntent.putExtra("idd", idd);
        // Every intent built here carries Noti_add set to the constant 1, alongside the other
        // extras.
        resultIntent.putExtra("Noti_add", 1);
        return resultIntent;
    }

    /**
     * Works like resultPendingIntent but takes only a title. It passes 0 as idd, and set_intent1
     * puts no id extra, so the receiver gets no notification id.
     */
    public PendingIntent resultPendingIntent1(String title, Class<?> main_class) {
        Intent resultIntent = set_intent1(context, 0, title, main_class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack
        stackBuilder.addParentStack(main_class);
// Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
// Gets a PendingIntent containing the entire back stack
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Unlike set_intent, this sets "type" to "dn" and "title", and nothing for message, id or
     * Noti_add.
     */
    public Intent set_intent1(Context context, int idd, String title, Class<?> main_class) {
        Intent resultIntent = new Intent(context, main_class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("type", "dn");
        resultIntent.putExtra("title", title);
        return resultIntent;
    }

}
