/*
 * Runs a foreground service that draws incoming-message alerts over other apps: a timed banner for
 * the newest message and, when no banner is up, a draggable bubble standing for the queued
 * conversations. Start intents reach showIncoming, which records the message in the per-address
 * queue, sets currentNotification and asks showBanner to build the window. refreshOverlays and
 * rebuildOverlays then choose between banner, bubble and stopping the service. At most one banner
 * and one bubble exist at a time, held in bannerView and bubbleView, and both show methods remove
 * the old window before adding a new one. Delayed dismiss and auto-hide runnables go through the
 * shared main-thread handler and are cancelled whenever windows are replaced.
 */
package ir.jalleno.payamyar;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ActionSize;
import unnamed.ActionTask;
import unnamed.AccentResolver;
import unnamed.AccentSource;
import unnamed.AvatarCache;
import unnamed.BannerMessage;
import unnamed.BubbleDrawable;
import unnamed.BubbleTouchListener;
import unnamed.ChannelFactory;
import unnamed.Checks;
import unnamed.ChoiceClickListener;
import unnamed.ChoiceTask;
import unnamed.ClickListener;
import unnamed.ClickState;
import unnamed.CollectionUtils;
import unnamed.ColorBlend;
import unnamed.CompatUtils;
import unnamed.FloatingRunnable;
import unnamed.LazyValue;
import unnamed.MessageClickListener;
import unnamed.MessageTask;
import unnamed.NotificationAccess;
import unnamed.NotificationAction;
import unnamed.NotificationBuilder;
import unnamed.NotificationItem;
import unnamed.SmsNotifier;
import unnamed.Notifier;
import unnamed.NumberText;
import unnamed.OpenTask;
import unnamed.PermissionChecker;
import unnamed.PrefsListener;
import unnamed.ScreenReceiver;
import unnamed.SendReplyClick;
import unnamed.ServiceTask;
import unnamed.ShortcutHelper;
import unnamed.SmsEngine;
import unnamed.StringUtils;
import unnamed.SwipeState;
import unnamed.Task;
import unnamed.TaskRunnable;
import unnamed.TouchState;
import unnamed.Tokens;

public final class FloatingNotifications extends Service {

	/**
	 * Set in onCreate after the foreground notification is posted, and cleared in onDestroy only
	 * while it still points at this service, so readers see either the running service or null.
	 */
	public static volatile FloatingNotifications instance;
	/**
	 * Action of the notification's stop button; onStartCommand turns it into setting "enabled" to
	 * false and stopping the service.
	 */
	private static final String ACTION_STOP = "payamyar.STOP_FLOATING";
	/**
	 * Expected extras are address, name, body, time, sample, sampleSource, a deadline in
	 * elapsedRealtime terms and an optional ResultReceiver, all read in onStartCommand.
	 */
	private static final String ACTION_SHOW_INCOMING = "payamyar.SHOW_INCOMING_FLOATING";
	private static final String ACTION_OPEN_CONVERSATION =
	    "ir.jalleno.payamyar.OPEN_CONVERSATION";
	private static final String CONTROL_CHANNEL_ID = "floating_controls_v1";
	private static final int CONTROL_ID = 900010;
	/**
	 * Cap on queued conversations; showIncoming trims the queue back to this size after each
	 * insert.
	 */
	private static final int MAX_QUEUE_ITEMS = 10;

	/**
	 * Main-looper handler shared by the banner dismiss, auto-hide and reply-focus tasks; onDestroy
	 * clears every callback on it at once.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final FloatingRunnable bannerDismissTask = new FloatingRunnable(this, 0);
	public final FloatingRunnable autoHideTask = new FloatingRunnable(this, 1);

	/**
	 * Lazily created store behind getPrefs and the get*Pref readers, built on first use rather
	 * than when the service object is constructed.
	 */
	public final LazyValue preferences = new LazyValue(new ServiceTask(this, 0));

	public final FloatingRunnable dismissTask = new FloatingRunnable(this, 2);
	/**
	 * Assigned in onCreate; every overlay add and remove goes through it, so no window method may
	 * run before onCreate.
	 */
	public WindowManager windowManager;
	/**
	 * Non-null only while a bubble window is attached; assigned only after addView succeeds.
	 */
	public TextView bubbleView;
	/**
	 * Non-null only while a banner window is attached; assigned only after addView succeeds, and
	 * removeBanner nulls it even if removal throws.
	 */
	public NotificationItem bannerView;
	/**
	 * Reply input of the current banner, set only when it was built with forceOpenReply;
	 * rebuildOverlays leaves such a banner untouched.
	 */
	public EditText replyField;
	/**
	 * Message the banner is built from; refreshOverlays clears it, and rebuildOverlays reads its
	 * sample flag and redraws from it.
	 */
	public BannerMessage currentNotification;
	/**
	 * Keys are normalized addresses and values BannerMessage objects; insertion order tracks
	 * recency because showIncoming removes and re-puts a sender, and the bubble treats the last
	 * value as the latest message.
	 */
	public final LinkedHashMap queue = new LinkedHashMap();
	public final PrefsListener prefsListener = new PrefsListener(this);
	public final ScreenReceiver screenReceiver = new ScreenReceiver(1, this);
	/**
	 * Expand state recorded by showBanner, so a rebuild after a configuration change keeps the
	 * banner expanded or collapsed as it was.
	 */
	public boolean bannerExpanded;
	/**
	 * Regular and bold typefaces load lazily on first use and are then shared by createTextView,
	 * the bubble label and the reply field.
	 */
	public final LazyValue regularTypeface = new LazyValue(new ServiceTask(this, 1));

	public final LazyValue boldTypeface = new LazyValue(new ServiceTask(this, 2));

	/** Returns the first character of the trimmed text if it is a letter, otherwise null. */
	public static String firstLetter(String text) {
		String trimmed = StringUtils.trim(text).toString();
		if (trimmed.length() != 0) {
			int codePoint = trimmed.codePointAt(0);
			if (Character.isLetter(codePoint)) {
				return new String(Character.toChars(codePoint));
			}
		}
		return null;
	}

	/**
	 * Anchoring to top-left makes x and y absolute pixel offsets from the screen corner.
	 * TYPE_APPLICATION_OVERLAY is the overlay type available from API 26, and older releases use
	 * TYPE_PHONE instead.
	 */
	public static WindowManager.LayoutParams overlayParams(int width, int height, boolean focusable) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
		    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
		                                : WindowManager.LayoutParams.TYPE_PHONE,
		    8232, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// A focusable window is needed only for the reply form: clearing FLAG_NOT_FOCUSABLE lets
		// it take keyboard input, and ADJUST_RESIZE shrinks it when the soft keyboard opens.
		if (focusable) {
			params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		}
		return params;
	}

	/**
	 * The visible pill is a rounded GradientDrawable inside a ripple, inset top and bottom by
	 * size.verticalInset, so the view keeps its 48dp minimum touch target while the drawn pill is
	 * shorter. A non-null shortLabel marks the button as highlighted, with a stronger fill and
	 * stroke.
	 */
	public static final TextView buildActionButton(FloatingNotifications service, ActionSize size,
	                                               boolean showIcon, int maxWidth, String label,
	                                               int iconRes, String shortLabel, Task onClick) {
		float textSize = size.textSize;
		int iconSize = size.iconSize;
		int horizontalPadding = size.horizontalPadding;
		TextView view = service.createTextView(label, textSize, true);
		view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		view.setGravity(Gravity.CENTER);
		view.setMinWidth(service.dpToPx(48));
		view.setMinHeight(service.dpToPx(48));
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
		boolean highlighted = shortLabel != null;
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(service.dpToPx(48));
		background.setColor(highlighted ? 822083583 : 436207615);
		background.setStroke(service.dpToPx(1), highlighted ? 1929379839 : 1157627903);
		// The same inset is added to the vertical padding so the text stays centred inside the
		// visible pill rather than the full touch area.
		int inset = service.dpToPx(size.verticalInset);
		view.setBackground(new InsetDrawable(
		    new RippleDrawable(ColorStateList.valueOf(855638015), background, null), 0, inset, 0,
		    inset));
		view.setPadding(service.dpToPx(horizontalPadding), service.dpToPx(2) + inset,
		    service.dpToPx(horizontalPadding), service.dpToPx(2) + inset);
		// The icon is only shown when the row is wide enough for it
		if (showIcon && iconRes != 0 &&
		    maxWidth >= service.dpToPx(horizontalPadding * 2 + iconSize + 32)) {
			// Example: with horizontalPadding 12 and iconSize 18, the icon needs maxWidth of at
			// least dpToPx(74), which is both paddings plus the icon plus 32dp left for text.
			Drawable icon = service.getDrawable(iconRes);
			// mutate lets setBounds change this copy without altering other users of the same
			// drawable resource.
			Drawable mutated = icon != null ? icon.mutate() : null;
			if (mutated != null) {
				mutated.setBounds(0, 0, service.dpToPx(iconSize), service.dpToPx(iconSize));
			}
			view.setCompoundDrawablesRelative(mutated, null, null, null);
			view.setCompoundDrawablePadding(service.dpToPx(4));
		}
		// Fall back to the short label when the full one does not fit
		if (shortLabel != null && !label.equals(shortLabel)) {
			// Compound paddings include the icon and its gap, so the test covers the whole
			// content. Example: a 180px label with 30px padding on each side needs 240px; if
			// maxWidth is 220 the text becomes shortLabel and the full label stays as the content
			// description for screen readers.
			int textWidth = (int) (float) Math.ceil(view.getPaint().measureText(label));
			int withLeft = view.getCompoundPaddingLeft() + textWidth;
			if (view.getCompoundPaddingRight() + withLeft > maxWidth) {
				view.setText(shortLabel);
				view.setContentDescription(label);
			}
		}
		view.setOnClickListener(new ClickListener(0, onClick));
		return view;
	}

	/** Bit 0x20 of the mask drops the icon; no short label is used. */
	public static TextView buildActionButtonDefault(FloatingNotifications service, ActionSize size,
	                                                boolean showIcon, int maxWidth, String label,
	                                                int iconRes, Task onClick, int mask) {
		// Mask 64 keeps the icon, while 96 (0x40 | 0x20) drops it, as the SIM and
		// next-conversation buttons use.
		return buildActionButton(service, size, showIcon, maxWidth, label,
		    (mask & 0x20) != 0 ? 0 : iconRes, null, onClick);
	}

	/** Bits 2 and 4 of the mask reset the urgent and expand flags; reply is never forced. */
	public static boolean showBannerWithDefaults(FloatingNotifications service, BannerMessage message,
	                                             boolean urgent, boolean expand, int mask) {
		// Mask 14 sets bits 2 and 4, so showIncoming always opens a collapsed, non-urgent banner;
		// mask 8 from rebuildOverlays leaves both flags as passed.
		return service.showBanner(message, (mask & 2) != 0 ? false : urgent,
		    (mask & 4) != 0 ? false : expand, false);
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Banner size and position come from the current window metrics, so both overlays are
		// rebuilt after rotation or another configuration change.
		rebuildOverlays();
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		windowManager = getSystemService(WindowManager.class);
		// On API 26 and later the channel must exist before the notification using
		// CONTROL_CHANNEL_ID is posted.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = getSystemService(NotificationManager.class);
			ChannelFactory.prepare();
			manager.createNotificationChannel(ChannelFactory.createChannel());
		}

		// The stop action points back at this service with ACTION_STOP, and FLAG_UPDATE_CURRENT
		// refreshes an existing intent with the same request code.
		Intent stopIntent = new Intent(this, FloatingNotifications.class).setAction(ACTION_STOP);
		PendingIntent stop = PendingIntent.getService(this, 0, stopIntent,
		    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Tapping the notification body opens MainActivity, using CONTROL_ID as the request code.
		PendingIntent open = PendingIntent.getActivity(this, CONTROL_ID,
		    new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT |
		                                              PendingIntent.FLAG_IMMUTABLE);
		NotificationBuilder builder = new NotificationBuilder(this, CONTROL_CHANNEL_ID);
		builder.platformNotification.icon = R.drawable.ic_chat;
		builder.contentTitle = NotificationBuilder.limitLength("اعلان موقت پیام‌یار");
		builder.contentText =
		    NotificationBuilder.limitLength("حباب گفتگو پس از زمان انتخاب‌شده بسته می‌شود");
		builder.contentIntent = open;
		builder.addFlag(2);
		builder.silent = true;
		builder.actions.add(new NotificationAction(null, "خاموش کردن", stop, new Bundle(), null,
		    true, 0, true, false));
		Notification notification = builder.build();
		// On API 34 and later the start goes through CompatUtils.startForegroundCompat; earlier
		// releases call startForeground with CONTROL_ID directly.
		if (Build.VERSION.SDK_INT >= 34) {
			CompatUtils
			    .startForegroundCompat(this, notification);
		} else {
			startForeground(CONTROL_ID, notification);
		}
		instance = this;
		// The listener is registered on the getPrefs store and removed again in onDestroy.
		getPrefs().registerOnSharedPreferenceChangeListener(prefsListener);
		// screenReceiver gets screen-off and user-present broadcasts, registered as not exported
		// through PermissionChecker.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		PermissionChecker.registerReceiverCompat(this, screenReceiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	public final void onDestroy() {
		// Pending callbacks are cancelled first, so no dismiss or auto-hide runnable fires against
		// windows removed in the next steps.
		handler.removeCallbacksAndMessages(null);
		removeBanner();
		removeBubble();
		queue.clear();
		currentNotification = null;
		getPrefs().unregisterOnSharedPreferenceChangeListener(prefsListener);
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// it is ignored so the rest of teardown still runs.
		try {
			unregisterReceiver(screenReceiver);
		} catch (IllegalArgumentException ignored) {
		}
		// Cleared only if no newer instance has replaced it in the meantime.
		if (instance == this) instance = null;
		super.onDestroy();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// Stopping writes enabled=false to the PREFS file before stopSelf, so the feature stays
		// off beyond this run.
		if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), ACTION_STOP)) {
			getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
			stopSelf();
			return START_NOT_STICKY;
		}
		if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), ACTION_SHOW_INCOMING)) {
			ResultReceiver result = intent.getParcelableExtra("result");
			String address = intent.getStringExtra("address");
			// A missing address becomes "", which then fails the blank check below.
			if (address == null) address = "";
			boolean shown = false;
			// A missing deadline defaults to 0 and is always past, so the request is rejected. A
			// request that arrives late is also dropped: with a deadline of now+2000 ms and
			// delivery after 3 s, shown stays false and result code 0 is sent.
			if (SystemClock.elapsedRealtime() < intent.getLongExtra("deadline", 0L) &&
			    !StringUtils.isBlank(address)) {
				String name = intent.getStringExtra("name");
				String body = intent.getStringExtra("body");
				shown = showIncoming(address,
				    name == null ? "" : name,
				    body == null ? "" : body,
				    intent.getBooleanExtra("sample", false),
				    intent.getLongExtra("time", System.currentTimeMillis()),
				    intent.getStringExtra("sampleSource"));
			}
			// Result code 1 means a banner was shown and 0 means it was not; the bundle is always
			// null.
			if (result != null) result.send(shown ? 1 : 0, null);
			// stopSelf(startId) stops only if no newer start request has arrived, so a later
			// request is not cut off.
			if (!shown && queue.isEmpty() && bannerView == null) {
				stopSelf(startId);
				return START_NOT_STICKY;
			}
		} else if (queue.isEmpty()) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		return START_NOT_STICKY;
	}

	/**
	 * Re-decides which overlay to show after configuration or state changes. It stops entirely
	 * without overlay permission or notification access.
	 */
	public final void rebuildOverlays() {
		if (!Settings.canDrawOverlays(this) || !NotificationAccess.isEnabled(this)) {
			stopSelf();
			return;
		}
		boolean sample = currentNotification != null && currentNotification.sample;
		// While the device is locked, or while MainActivity.activeChannel is set for a non-sample
		// message, both overlays are hidden.
		if (isLocked() || (MainActivity.activeChannel != null && !sample)) {
			removeBanner();
			removeBubble();
			// With nothing queued the service stops; otherwise the auto-hide timer is restarted.
			if (queue.isEmpty()) stopSelf(); else scheduleAutoHide();
			return;
		}
		// An existing banner is redrawn at the new size with its saved expand state, which is also
		// passed as the urgent flag. A banner with an open reply field is skipped, because
		// redrawing would replace its EditText.
		if (bannerView != null) {
			if (replyField == null && currentNotification != null) {
				showBannerWithDefaults(
				    this, currentNotification, bannerExpanded, bannerExpanded, 8);
			}
			return;
		}
		// With no banner up, showBubble decides for itself whether the queue warrants a bubble.
		showBubble();
	}

	/**
	 * Returns whether a banner window was actually added. Any false return either stops the
	 * service or falls back through refreshOverlays.
	 */
	public final boolean showIncoming(String address, String name, String body, boolean sample,
	                                  long time, String sampleSource) {
		if (isLocked() || !Settings.canDrawOverlays(this) || !NotificationAccess.isEnabled(this)) {
			stopSelf();
			return false;
		}
		if (!sample && MainActivity.activeChannel != null) {
			stopSelf();
			return false;
		}
		AccentSource sampleAccent = null;
		// For samples the accent is the enum constant whose name equals sampleSource; a null or
		// unmatched source leaves it null.
		if (sample) {
			AccentSource[] sources = AccentSource.values();
			for (AccentSource candidate : sources) {
				if (Intrinsics.areEqual(candidate.name(), sampleSource)) {
					sampleAccent = candidate;
					break;
				}
			}
		}
		AccentSource accent = sample ? sampleAccent : AccentResolver.resolve(address);
		// With previews hidden, neither the sender's name, the body nor the source accent reach
		// the banner; only a fixed title and text are used.
		BannerMessage message = shouldHidePreview()
		                            ? new BannerMessage(address, "پیام‌یار", "پیام جدید", sample,
		                                  time, null)
		                            : new BannerMessage(
		                                  address, StringUtils.isBlank(name) ? address : name,
		                                  body, sample, time, accent);
		// Sample messages never enter the queue, so they add no bubble and no next-conversation
		// count.
		if (!sample) {
			// Normalizing lets differently formatted copies of one address share an entry.
			// Remove-then-put moves a repeat sender to the end: with A, B, C queued, a new message
			// from B gives A, C, B. The trim loop then removes the key CollectionUtils.first
			// yields from the key set until ten entries remain.
			String key = SmsNotifier.normalizeAddress(address);
			queue.remove(key);
			queue.put(key, message);
			while (queue.size() > MAX_QUEUE_ITEMS) queue.remove(CollectionUtils.first(queue.keySet()));
		}
		currentNotification = message;
		// Auto-hide is cancelled while a new banner takes over; showBanner cancels it again
		// itself.
		handler.removeCallbacks(autoHideTask);
		boolean shown = showBannerWithDefaults(this, message, false, false, 14);
		// If no banner could be added, refreshOverlays shows the bubble for what is queued or
		// stops the service.
		if (!shown) {
			refreshOverlays();
		}
		return shown;
	}

	/**
	 * Closes the banner and forgets the current message. The bubble and its auto-hide timer remain
	 * only while something is queued; otherwise the service stops.
	 */
	public final void refreshOverlays() {
		removeBanner();
		currentNotification = null;
		if (queue.isEmpty()) {
			stopSelf();
		} else {
			showBubble();
			scheduleAutoHide();
		}
	}

	public final void showBubble() {
		// The old bubble is always removed first, so a rejected call leaves no bubble at all.
		removeBubble();
		if (bannerView != null || isLocked() || !Settings.canDrawOverlays(this) ||
		    MainActivity.activeChannel != null || queue.isEmpty())
			return;

		// The bubble size is stored in dp in the PREFS file and converted to pixels here.
		Rect b = getUsableBounds();
		int fabSize =
		    dpToPx(getSharedPreferences(PREFS, MODE_PRIVATE).getInt("bubbleSize", 56));
		WindowManager.LayoutParams p =
		    overlayParams(fabSize, fabSize, false);

		boolean right = getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(
		    "right", true);
		// The bubble sits flush against the right or left edge of the usable area.
		p.x = right ? b.right - fabSize : b.left;
		// The vertical position is stored as a 0..1 fraction of the vertical travel. Example: top
		// 100, height 2000, bubble 154px and ratio 0.35 give y = 100 + (int)(1846 × 0.35) = 746.
		float yRatio = Checks.clampFloat(
		    getSharedPreferences(PREFS, MODE_PRIVATE).getFloat("y", 0.35F), 0.0F, 1.0F);
		p.y = b.top + (int) ((float) Math.max(0, b.height() - fabSize) * yRatio);

		TextView fab = new TextView(this);
		// The latest message is the last value in queue order, which showIncoming keeps as the
		// most recent sender.
		BannerMessage latest = (BannerMessage) CollectionUtils.last(queue.values());
		String label = StringUtils.trim(latest.name).toString();
		// This fixed initial is used when previews are hidden or the name starts with no letter,
		// so the bubble never shows the sender.
		String initial = "س";
		if (!shouldHidePreview()) {
			String letter = firstLetter(label);
			if (letter != null) initial = letter;
		}
		// With more than one conversation, the count goes on a second line in smaller text: three
		// queued from "Ali" shows "A", a newline and "3" at 15sp instead of 22sp.
		fab.setText(queue.size() > 1 ? initial + "\n" + queue.size() : initial);
		fab.setTextSize(queue.size() > 1 ? 15.0F : 22.0F);
		fab.setGravity(Gravity.CENTER);
		fab.setTextColor(Color.WHITE);
		fab.setTypeface((Typeface) boldTypeface.get());
		// Colour, style, opacity and shape come from the PREFS file; the colour falls back to the
		// notifyAccent value from the other store.
		fab.setBackground(new BubbleDrawable(
		    getSharedPreferences(PREFS, MODE_PRIVATE).getInt("bubbleColor",
		        (int) getLongPref("notifyAccent", 4278747009L)),
		    fab.getResources().getDisplayMetrics().density, 16.0F,
		    getSharedPreferences(PREFS, MODE_PRIVATE).getInt("bubbleStyle", 0) ==
		        0,
		    getSharedPreferences(PREFS, MODE_PRIVATE).getFloat("bubbleOpacity",
		        0.92F),
		    0.72F, 0.55F, true,
		    (getSharedPreferences(PREFS, MODE_PRIVATE).getInt("bubbleShape",
		         0) == 0)));
		fab.setContentDescription(
		    ("حباب پیام‌یار، " + queue.size() +
		        " گفتگو؛ بکشید تا جابه‌جا شود، لمس کنید تا باز شود"));
		fab.setElevation(dpToPx(4));

		// Fresh state objects per bubble are handed to BubbleTouchListener together with the
		// layout params, bounds and size.
		TouchState down = new TouchState();
		TouchState start = new TouchState();
		ClickState moved = new ClickState();
		ClickState pointer = new ClickState();
		SwipeState swipe = new SwipeState();
		fab.setOnClickListener(new ClickListener(1, this));
		fab.setOnTouchListener(new BubbleTouchListener(down, start, moved, p, pointer,
		    swipe, this, b, fabSize));
		// If the window cannot be added, the service stops rather than keep a queue that nothing
		// shows.
		try {
			windowManager.addView(fab, p);
			bubbleView = fab;
		} catch (RuntimeException e) {
			stopSelf();
		}
	}

	/**
	 * removeView throws when the view is not attached; that is ignored, and the field is cleared
	 * in every case.
	 */
	public final void removeBubble() {
		if (bubbleView != null) try {
				windowManager.removeView(bubbleView);
			} catch (RuntimeException ignored) {
			}
		bubbleView = null;
	}

	/**
	 * Returns true only when the banner window was added. Any earlier window is removed first, so
	 * a false return leaves neither banner nor bubble on screen.
	 */
	public final boolean showBanner(BannerMessage n, boolean urgent, boolean expand, boolean forceOpenReply) {
		removeBanner();
		removeBubble();
		handler.removeCallbacks(autoHideTask);
		if (isLocked() || !Settings.canDrawOverlays(this) ||
		    !NotificationAccess.isEnabled(this)) return false;

		// Recorded before the checks below so rebuildOverlays sees the requested expand state.
		bannerExpanded = expand;
		Rect bounds = getUsableBounds();
		// The preferred width is in dp and clamped to 280..520.
		float width = Checks.clampFloat(getFloatPref("bannerMaxWidth", 360.0F), 280.0F, 520.0F);
		// Math.round cannot give a usable width from NaN, so the banner is abandoned with a
		// warning.
		if (Float.isNaN(width)) {
			Notifier.warn("Cannot round NaN value.");
			return false;
		}
		// Example at density 3 on a 1080px-wide area: dpToPx(360) = 1080, but 1080 − 2 × 24 = 1032
		// is smaller, so the banner is 1032px wide.
		int bannerWidth =
		    Math.max(1, Math.min(dpToPx(Math.round(width)),
		                    Math.max(1, bounds.width() - (dpToPx(8) * 2))));
		// Clamping Integer.MAX_VALUE into [1, 65% of height] yields the upper bound itself: a
		// usable height of 2200 gives a maxHeight of 1430.
		int maxHeight =
		    Checks.clampInt(Integer.MAX_VALUE, 1,
		        Math.max(1, (int) ((float) bounds.height() * 0.65F)));
		boolean hidePreview = shouldHidePreview();
		AccentSource accent = hidePreview ? null : n.source;
		int accentColor;
		// Per-source colours apply only when enabled and an accent is known; otherwise the
		// notifyAccent long value is used.
		if (getBoolPref("bannerSourceColors", true) && accent != null) {
			SharedPreferences prefs = getPrefs();
			accentColor = accent.colorFor(prefs);
		} else {
			accentColor = (int) getLongPref("notifyAccent", 4278747009L);
		}
		// When the name is just the address, meaning no contact name, and a source is known, the
		// source's label is shown instead.
		String title = hidePreview ?
		    "پیام‌یار" :
		    (Intrinsics.areEqual(n.name, n.address) && accent != null) ? accent.label :
		    n.name;
		String address = n.address;
		String body = n.body;
		boolean sample = n.sample;
		// Whitespace, parentheses and hyphens are stripped: "+98 (912) 123-4567" becomes
		// "+989121234567", whose 12 digits pass the 7..15 digit test.
		String normalizedAddress =
		    (Pattern.compile("[\\s()-]")
		         .matcher(address)).replaceAll("");
		boolean smsTarget =
		    (!hidePreview && !sample && (Pattern.compile("^\\+?[0-9]{7,15}$")
		                                      .matcher(normalizedAddress)).matches());
		// Inline reply needs a phone-number-like address, the quick-reply setting, and this app
		// being the default SMS app.
		boolean showInlineReply =
		    (smsTarget && getBoolPref("notifyQuickReply", true) && SmsEngine.isDefaultSmsApp(this));
		float density = this.getResources().getDisplayMetrics().density;
		boolean reduceEffects = getBoolPref("reduceEffects", false);
		// Each visual setting is clamped into a fixed range before it reaches BubbleDrawable, so
		// stored values outside the range cannot distort the banner.
		float borderGlow = Checks.clampFloat(getFloatPref("bannerEdge", 0.72F), 0.15F, 1.0F);
		float underglow = Checks.clampFloat(getFloatPref("bannerShine", 0.55F), 0.0F, 1.0F);
		float radius = Checks.clampFloat(getFloatPref("bannerCorner", 26.0F), 16.0F, 36.0F);
		boolean bubbles = getBoolPref("bannerBubbles", true);
		float opacity = Checks.clampFloat(getFloatPref("bannerOpacity", 0.90F), 0.78F, 1.0F);
		BubbleDrawable surface = new BubbleDrawable(accentColor, density, radius, bubbles, opacity, borderGlow,
		    underglow, false, false);

		// This vertical RTL column holds the header row, the body text and the action rows; the
		// order of the last two depends on expand.
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		column.setPadding(dpToPx(15), dpToPx(9), dpToPx(15), dpToPx(9));

		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

		// The avatar circle blends the accent toward white at the top, lighter when
		// notifyGlassAvatar is on, and toward black at the bottom.
		GradientDrawable glass = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
		    new int[] {
		        ColorBlend.blend(accentColor, 0xFFFFFFFF,
		            getBoolPref("notifyGlassAvatar", true) ? 0.32F : 0.04F),
		        ColorBlend.blend(accentColor, 0xFF000000, 0.3F)});
		glass.setCornerRadius(dpToPx(getLongPref("notifyAvatarShape", 0L) == 0L ? 23 : 12));
		glass.setStroke(dpToPx(1), -872415233);
		String initial = firstLetter(title);
		// A cached contact picture is looked up only for real messages whose preview is shown, so
		// sample and hidden banners never show one.
		Bitmap cache = (!hidePreview && !sample) ? AvatarCache.INSTANCE.load(this, n.address) : null;
		View avatar;
		if (cache != null) {
			ImageView image = new ImageView(this);
			avatar = image;
			image.setImageBitmap(cache);
			image.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			glass.setColor(Color.WHITE);
		} else if (initial == null) {
			// Without a leading letter in the title, a generic account icon is shown.
			ImageView image = new ImageView(this);
			avatar = image;
			image.setImageResource(R.drawable.ic_account);
			image.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			TextView text = createTextView(initial, 19.0F, true);
			avatar = text;
			text.setGravity(Gravity.CENTER);
			// In dp, so the letter ignores the system font scale and still fits the fixed 42dp
			// circle.
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0F);
		}

		avatar.setBackground(glass);
		// The avatar is hidden from accessibility; the heading already gives the title.
		avatar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		LinearLayout.LayoutParams avatarParams =
		    new LinearLayout.LayoutParams(dpToPx(42), dpToPx(42));
		avatarParams.setMarginEnd(dpToPx(9));
		row.addView(avatar, avatarParams);

		LinearLayout texts = new LinearLayout(this);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView heading = createTextView(title, 15.5F, true);
		heading.setMaxLines(1);
		heading.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(heading);
		// The time is formatted in Locale.ROOT to get ASCII digits before shifting them: '0' (48)
		// + 1728 = U+06F0, so "09:41" comes out in Persian digits.
		String clock = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(n.time));
		StringBuilder digits = new StringBuilder(clock.length());
		for (int index = 0; index < clock.length(); index++) {
			char ch = clock.charAt(index);
			// Shift ASCII digits to Persian digits
			if ('0' <= ch && ch <= '9') ch = (char) (ch + 1728);
			digits.append(ch);
		}
		String time = "پیام‌یار · " + digits;
		TextView timeText = createTextView(time, 12.0F, false);
		timeText.setTextColor(-218103809);
		texts.addView(timeText);
		// Weight 1 with zero width lets the text column take all the space left between the avatar
		// and the chevron.
		row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));

		ImageButton chevron = new ImageButton(this);
		chevron.setImageResource(R.drawable.ic_chevron);
		// The chevron is turned upside down while the banner is expanded, and its listener gets
		// the current expand state.
		chevron.setRotation(expand ? 180.0F : 0.0F);
		ColorStateList ripple = ColorStateList.valueOf(0x38FFFFFF);
		GradientDrawable mask = new GradientDrawable();
		mask.setShape(GradientDrawable.OVAL);
		mask.setColor(Color.WHITE);
		chevron.setBackground(new RippleDrawable(ripple, null, mask));
		chevron.setContentDescription(
		    expand ? "جمع کردن اعلان" : "نمایش متن کامل");
		chevron.setOnClickListener(
		    new MessageClickListener(this, n, expand));
		row.addView(chevron,
		    new LinearLayout.LayoutParams(dpToPx(48), dpToPx(48)));
		column.addView(row);

		// The body text size comes from the PREFS file in sp, defaulting to 15.
		TextView text = createTextView(
		    hidePreview ? "یک پیام جدید دارید" : body,
		    getSharedPreferences(PREFS, MODE_PRIVATE).getInt("textSize", 15), false);
		// Collapsed banners show two lines right under the header. Expanded banners show the full
		// text after the action rows, added further down.
		if (!expand) {
			text.setMaxLines(2);
			text.setEllipsize(TextUtils.TruncateAt.END);
		}
		text.setPadding(0, dpToPx(6), 0, dpToPx(3));
		text.setLineSpacing(dpToPx(2), 1.0F);
		if (!expand) column.addView(text);

		column.setOnClickListener(
		    new MessageClickListener(this, hidePreview, n));

		LinearLayout actionsPanel = new LinearLayout(this);
		actionsPanel.setOrientation(LinearLayout.VERTICAL);
		List actions = new ArrayList();
		// The row width is the banner width minus the 8dp of outer padding and the body's side
		// padding: at density 3, 1032 − 24 − 45 − 45 = 918px.
		int actionRowWidth = Math.max(1,
		    bannerWidth - dpToPx(8) - column.getPaddingLeft() - column.getPaddingRight());
		ActionSize[] actionSizes = ActionSize.values();
		// The stored index is clamped to 0..2 before indexing ActionSize.values().
		ActionSize actionSize =
		    actionSizes[(int) Checks.clampLong(
		                    getLongPref("bannerActionSize", 0L), 0L, 2L)];
		boolean showActionIcons = getBoolPref("bannerActionIcons", true);

		// The copy-code button sits outside the expand check, so it also appears on collapsed
		// banners.
		if (!hidePreview && getBoolPref("notifyOtpCopy", true)) {
			String otp = SmsNotifier.extractOtpCode(
			    body);
			if (otp != null) {
				String accessibleLabel = SmsNotifier.describeCopiedCode(this, otp);
				TextView copyButton = buildActionButton(this, actionSize, showActionIcons,
				    actionRowWidth, accessibleLabel, R.drawable.ic_code, "کپی کد",
				    new ActionTask(this, otp, 0));
				actions.add(copyButton);
			}
		}
		// All remaining actions exist only on expanded banners.
		if (expand) {
			if (showInlineReply) {
				if (forceOpenReply) {
					EditText input = new EditText(this);
					input.setTypeface((Typeface) regularTypeface.get());
					input.setHint("پاسخ به " + n.name + "…");
					input.setTextSize(15.0F);
					input.setTextColor(Color.WHITE);
					input.setHintTextColor(-1192691984);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					input.setMinLines(1);
					input.setMaxLines(3);
					input.setSingleLine(false);
					input.setFocusableInTouchMode(true);
					input.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8));
					GradientDrawable inputBg = new GradientDrawable();
					inputBg.setCornerRadius(dpToPx(16));
					inputBg.setColor(889926970);
					inputBg.setStroke(dpToPx(1), -2001475622);
					input.setBackground(inputBg);
					// Stored so the delayed focus task and rebuildOverlays can see the open reply
					// form.
					replyField = input;
					actionsPanel.addView(input,
					    new LinearLayout.LayoutParams(-1, -2));
					Iterable cards;
					// If the SIM list cannot be read, it is treated as empty and the default-SIM
					// entry below takes over.
					try {
						cards = SmsEngine.listSimCards(this);
					} catch (RuntimeException e) {
						cards = CollectionsKt.emptyList();
					}
					List validCards = new ArrayList();
					List simCards = validCards;
					// Only entries whose id is a non-negative Number count as usable SIMs.
					for (Object card : cards) {
						Object id = ((Map) card).get("id");
						boolean isValid = (id instanceof Number && ((Number) id).intValue() >= 0);
						if (isValid) validCards.add(card);
					}
					// Without a usable SIM entry, offer the default SIM
					if (validCards.isEmpty())
						simCards = CollectionsKt.listOf(MapsKt.mapOf(
						    new Pair[] {
						        new Pair("id", -1),
						        new Pair("label", "سیم‌کارت پیش‌فرض")}));
					// simIndex is shared by the chooser and the send listener, so a send goes out
					// on whichever SIM is selected.
					ClickState simIndex = new ClickState();
					// The label shows the first entry. The ClickListener set inside
					// buildActionButton is replaced on the next line, since a view keeps only one
					// click listener.
					TextView simButton = buildActionButtonDefault(this, actionSize, showActionIcons,
					    actionRowWidth,
					    "سیم‌کارت: " +
					        ((Map) CollectionUtils.first(simCards)).get("label"),
					    0, new ChoiceTask(0), 96);
					simButton.setOnClickListener(
					    new ChoiceClickListener(simIndex, simCards, simButton));
					// The chooser is only offered when there is more than one entry to choose
					// from.
					if (simCards.size() > 1) actions.add(simButton);

					TextView send = buildActionButtonDefault(this, actionSize, showActionIcons,
					    actionRowWidth, "ارسال پاسخ", R.drawable.ic_send, new ChoiceTask(1), 64);
					// SendReplyClick replaces the placeholder task and gets the input, number, SIM
					// list, selection and both buttons.
					send.setOnClickListener(
					    new SendReplyClick(input, this, normalizedAddress, simCards,
					        simIndex, simButton, send));
					actions.add(send);
				} else {
					// Without the reply form, a reply button runs MessageTask kind 1 for this
					// message.
					TextView openReply = buildActionButtonDefault(this, actionSize, showActionIcons,
					    actionRowWidth, "پاسخ", R.drawable.ic_send,
					    new MessageTask(this, n, 1), 64);
					actions.add(openReply);
				}
			}
			// Mark-as-read is offered only for real, visible messages while this app is the
			// default SMS app.
			if (getBoolPref("notifyMarkRead", true) && !hidePreview && !sample &&
			    SmsEngine
			        .isDefaultSmsApp(this)) {
				TextView mark = buildActionButtonDefault(this, actionSize, showActionIcons,
				    actionRowWidth, "خواندم", R.drawable.ic_check,
				    new MessageTask(this, n, 2), 64);
				actions.add(mark);
			}
			// Calling needs only a phone-number-like address and the setting; it does not need the
			// default-SMS role.
			if (smsTarget && getBoolPref("notifyCall", true)) {
				TextView call = buildActionButtonDefault(this, actionSize, showActionIcons,
				    actionRowWidth, "تماس", R.drawable.ic_phone,
				    new ActionTask(this, normalizedAddress), 64);
				actions.add(call);
			}
			if (getBoolPref("notifyOpen", true)) {
				TextView open = buildActionButtonDefault(this, actionSize, showActionIcons,
				    actionRowWidth,
				    hidePreview ? "باز کردن برنامه" : "گفتگو", R.drawable.ic_account,
				    new OpenTask(this, hidePreview, n), 64);
				actions.add(open);
			}
			// Next conversation appears only when other conversations are queued; mask 96 drops
			// its icon.
			if (queue.size() > 1 && !sample) {
				TextView next = buildActionButtonDefault(this, actionSize, showActionIcons, actionRowWidth,
				    "گفتگوی بعدی (" + queue.size() + ")", 0,
				    new MessageTask(this, n, 0), 96);
				actions.add(next);
			}
			if (getBoolPref("notifyDismiss", true)) {
				TextView dismiss = buildActionButtonDefault(this, actionSize, showActionIcons,
				    actionRowWidth, "بستن", R.drawable.ic_close,
				    new ServiceTask(this, 3), 64);
				actions.add(dismiss);
			}
		}
		actionRowWidth = Math.max(1, actionRowWidth);
		// Wrap the action buttons into rows that fit the available width
		LinearLayout actionRows = null;
		int remainingWidth = 0;
		List layoutViews = actions;
		int size = layoutViews.size();
		// Buttons are packed greedily into right-aligned RTL rows with 4dp gaps. Example, row
		// 900px, gap 12px, widths 300, 300 and 400: the first two share a row (612px), and the
		// third would reach 1024, so it starts a new row.
		for (int index = 0; index < size; ++index) {
			final View action = (View) layoutViews.get(index);
			action.measure(
			    View.MeasureSpec.makeMeasureSpec(actionRowWidth,
			        View.MeasureSpec.AT_MOST),
			    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Capping at the row width means an oversized button takes a row of its own instead of
			// overflowing.
			int actionWidth =
			    Math.min(action.getMeasuredWidth(), actionRowWidth);
			if (actionRows == null ||
			    remainingWidth + dpToPx(4) + actionWidth > actionRowWidth) {
				LinearLayout next = new LinearLayout(this);
				next.setGravity(Gravity.RIGHT);
				next.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				actionsPanel.addView(next,
				    new LinearLayout.LayoutParams(-1, -2));
				actionRows = next;
				remainingWidth = 0;
			}
			// The gap goes only between buttons, never before the first one in a row.
			int marginStart = remainingWidth == 0 ? 0 : dpToPx(4);
			LinearLayout.LayoutParams actionParams =
			    new LinearLayout.LayoutParams(actionWidth, -2);
			actionParams.setMarginStart(marginStart);
			actionRows.addView(action, actionParams);
			remainingWidth += marginStart + actionWidth;
		}

		column.addView(actionsPanel);
		// For expanded banners the full body text is added last, below the actions.
		if (expand) column.addView(text);

		TouchState dragStart = new TouchState();
		TouchState dragContent = new TouchState();
		// The scroll view lets long expanded text scroll within the height cap. Clipping to the
		// background outline keeps the content inside the rounded surface.
		ScrollView scroller = new ScrollView(this);
		scroller.setFillViewport(false);
		scroller.setVerticalScrollBarEnabled(expand);
		scroller.setClipToOutline(true);
		scroller.setBackground(surface);
		scroller.setElevation(reduceEffects ? 0.0F : (float) dpToPx(3));
		scroller.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
		scroller.addView(
		    column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		               ViewGroup.LayoutParams.WRAP_CONTENT));

		// NotificationItem is the window root and receives the drag states, the reply, urgent and
		// hidden flags, and the message.
		NotificationItem banner = new NotificationItem(
		    this, dragStart, dragContent, forceOpenReply, urgent, hidePreview, n);
		banner.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(6));
		banner.setClipChildren(false);
		banner.setClipToPadding(false);
		banner.addView(scroller,
		    new FrameLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring at the exact width and at most maxHeight gives the content height before the
		// window is added.
		banner.measure(
		    View.MeasureSpec.makeMeasureSpec(bannerWidth, View.MeasureSpec.EXACTLY),
		    View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		// The window height is the measured height clamped to [1, 65% of usable height], with
		// focusability only for the reply form.
		WindowManager.LayoutParams params =
		    overlayParams(bannerWidth, Checks.clampInt(banner.getMeasuredHeight(), 1,
		                                      Math.max(1, (int) ((float) bounds.height() * 0.65F))),
		        forceOpenReply);
		// The banner is centred horizontally and sits 4dp below the top or 4dp above the bottom of
		// the usable area.
		params.x = bounds.left + ((bounds.width() - bannerWidth) / 2);
		params.y = getBoolPref("bannerTop", true) ? bounds.top + dpToPx(4)
		                                          : (bounds.bottom - params.height - dpToPx(4));
		try {
			windowManager.addView(banner, params);
			bannerView = banner;
			if (expand && !forceOpenReply)
				scroller.post(new TaskRunnable(this, banner, scroller, 2));
			// The entry animation tilts, shifts and fades the banner back to rest over 140 ms. It
			// is skipped for urgent banners, with reduceEffects, or when system animators are off,
			// a check only available from API 26.
			if (!urgent && !reduceEffects &&
			    (Build.VERSION.SDK_INT < 26 || ValueAnimator.areAnimatorsEnabled())) {
				scroller.setCameraDistance(1600.0F * density);
				scroller.setRotationX(getBoolPref("bannerTop", true) ? -2.5F : 2.5F);
				scroller.setAlpha(0.86F);
				scroller.setTranslationY(dpToPx(getBoolPref("bannerTop", true) ? -4 : 4));
				scroller.animate()
				    .alpha(1.0F)
				    .translationY(0.0F)
				    .rotationX(0.0F)
				    .setDuration(140L)
				    .start();
			}
			// Keyboard focus for the reply field is posted 180 ms later, after the window is
			// attached.
			if (forceOpenReply)
				handler.postDelayed(new TaskRunnable(this, banner, replyField, 3), 180L);
			// The auto-dismiss is scheduled last; urgent banners and the reply form get the long
			// timeout.
			handler.postDelayed(bannerDismissTask, getBannerTimeout(urgent || forceOpenReply));
		} catch (RuntimeException e) {
			// A failed addView leaves bannerView null and reports false to the caller.
			return false;
		}
		return true;
	}

	/**
	 * Example: bubbleSeconds 18 gives 18000 ms, while a stored 5 is raised to 8000 and 90 is
	 * lowered to 60000.
	 */
	public final void scheduleAutoHide() {
		handler.removeCallbacks(autoHideTask);
		handler.postDelayed(autoHideTask,
		    (long) Checks.clampInt(getSharedPreferences(PREFS, MODE_PRIVATE)
		                        .getInt("bubbleSeconds", 18),
		        8, 60) *
		        1000L);
	}

	/**
	 * Example: bannerSeconds 6 gives 6000 ms, 20 is clamped to 15000, and a long duration is
	 * 60000. On API 29 and later the value is handed to CompatUtils.recommendedTimeoutMillis with
	 * the AccessibilityManager.
	 */
	public final long getBannerTimeout(boolean longDuration) {
		int timeout = longDuration
		                  ? 60000
		                  : (int) Checks.clampLong(getLongPref("bannerSeconds", 6L), 2L, 15L) * 1000;
		return Build.VERSION.SDK_INT < 29
		           ? timeout
		           : CompatUtils.recommendedTimeoutMillis(getSystemService(AccessibilityManager.class),
		                 timeout);
	}

	/**
	 * The dismiss callback is cancelled first, so it cannot fire for a banner that has already
	 * been removed.
	 */
	public final void removeBanner() {
		handler.removeCallbacks(bannerDismissTask);
		if (bannerView != null) try {
				windowManager.removeView(bannerView);
			} catch (RuntimeException ignored) {
			}
		bannerView = null;
		replyField = null;
	}

	public final SharedPreferences getPrefs() {
		return (SharedPreferences) preferences.get();
	}

	/**
	 * Keys in this store carry a "flutter." prefix, so "bannerTop" is read as "flutter.bannerTop".
	 */
	public final boolean getBoolPref(String name, boolean fallback) {
		return getPrefs().getBoolean("flutter." + name, fallback);
	}

	/**
	 * Reading through getAll accepts Integer and Long alike; SharedPreferences.getLong would throw
	 * ClassCastException on a stored Integer. Example: an Integer 2 gives 2L, and a string gives
	 * the fallback.
	 */
	public final long getLongPref(String name, long fallback) {
		Object value = getPrefs().getAll().get("flutter." + name);
		if (value instanceof Number) return ((Number) value).longValue();
		return fallback;
	}

	/**
	 * Numbers are used directly. Strings have the fixed marker prefix removed and are parsed only
	 * if NumberText.isNumeric accepts the rest.
	 */
	public final float getFloatPref(String name, float fallback) {
		Object value = getPrefs().getAll().get("flutter." + name);
		Float parsed;
		if (value instanceof Number) parsed = ((Number) value).floatValue();
		else if (value instanceof String) {
			String encoded = StringUtils.removePrefix(
			    (String) value, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu");
			try {
				parsed = NumberText.isNumeric(encoded)
				             ? Float.valueOf(Float.parseFloat(encoded))
				             : null;
			} catch (NumberFormatException e) {
				parsed = null;
			}
		} else {
			parsed = null;
		}

		// NaN and infinities fail the magnitude test, so only finite values replace the fallback.
		return parsed != null && Math.abs(parsed.floatValue()) <= Float.MAX_VALUE
		           ? parsed.floatValue()
		           : fallback;
	}

	/**
	 * On API 30 and later, the window bounds are shrunk by system-bar and cutout insets, whether
	 * or not the bars are visible. Older releases use fixed margins of 8dp on the sides, 32dp at
	 * the top and 48dp at the bottom.
	 */
	public final Rect getUsableBounds() {
		if (Build.VERSION.SDK_INT >= 30) {
			WindowMetrics metrics = this.windowManager.getCurrentWindowMetrics();
			Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(
			    WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
			return new Rect(insets.left, insets.top,
			    metrics.getBounds().width() - insets.right,
			    metrics.getBounds().height() - insets.bottom);
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return new Rect(dpToPx(8), dpToPx(32), metrics.widthPixels - dpToPx(8),
		    metrics.heightPixels - dpToPx(48));
	}

	/**
	 * The banner is closed first through refreshOverlays, which may stop the service when nothing
	 * is queued, before MainActivity is brought forward.
	 */
	public final void openConversation(String address) {
		refreshOverlays();
		Intent intent =
		    new Intent(this, MainActivity.class)
		        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With an address, the intent carries it encoded in the data URI, as an extra, and with a
		// token from ShortcutHelper. Without one, MainActivity just opens.
		if (address != null) {
			intent.setAction(ACTION_OPEN_CONVERSATION)
			    .setData(Uri.parse("payamyar:open/" + Uri.encode(address)))
			    .putExtra("open_address", address);
			intent.putExtra("open_token",
			    Tokens.openToken(this));
		}
		try {
			startActivity(intent);
		} catch (RuntimeException e) {
			// If the activity cannot be started, a toast asks the user to open the app instead.
			Toast
			    .makeText(
			        this, "برای مشاهده پیام، پیام‌یار را باز کنید", Toast.LENGTH_SHORT)
			    .show();
		}
	}

	/**
	 * Both defaults hide previews: they show only when notifyPreview is true and appLock is false.
	 */
	public final boolean shouldHidePreview() {
		return getBoolPref("appLock", false) || !getBoolPref("notifyPreview", false);
	}

	/**
	 * Counts as locked while the keyguard is up or the screen is not interactive, such as after
	 * screen off.
	 */
	public final boolean isLocked() {
		return getSystemService(KeyguardManager.class).isKeyguardLocked() ||
		       !getSystemService(PowerManager.class).isInteractive();
	}

	/**
	 * Sizes are in sp. First-strong RTL direction with right gravity suits Persian text while
	 * still laying out Latin-only strings correctly.
	 */
	public final TextView createTextView(String text, float size, boolean bold) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.WHITE);
		view.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG_RTL);
		view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		view.setIncludeFontPadding(false);
		view.setTypeface(bold ? (Typeface) boldTypeface.get() : (Typeface) regularTypeface.get());
		return view;
	}

	/**
	 * Example: at density 2.75, 48dp gives Math.round(132.0) = 132px. A NaN product logs a warning
	 * and yields 0.
	 */
	public final int dpToPx(int dp) {
		float px = (float) dp * getResources().getDisplayMetrics().density;
		if (!Float.isNaN(px)) return Math.round(px);
		Notifier.warn("Cannot round NaN value.");
		return 0;
	}

	/**
	 * Name of the private file holding bubble size, position, colour, style, text size and the
	 * enabled flag, separate from the getPrefs store.
	 */
	private static final String PREFS = "payamyar_overlay";
}
