/*
 * Wraps one target object and exposes it through many small callback interfaces: menus, window
 * insets, stream reading, file descriptors, model loaders, measurement sessions, task results and
 * ad connections. A constructor sets kind and target together, and each method casts target to the
 * one type it needs, so an instance works only for the methods that match what it wraps; any other
 * call fails with ClassCastException. kind changes behaviour only in checkForeground (25 against
 * any other value) and createLoader (14 against any other value). The session methods share state
 * through the TimestampStore of the wrapped SessionTracker's MeasurementHost, and
 * checkSessionTimeout and checkForeground may both end in startSession. A latch-backed instance is
 * released by onResult, onFailure or onComplete and awaited by checkForeground.
 */
package app.interop;

import adload.AdLoadCallback;

import adrequest.AdKind;
import adrequest.AdRequestSpec;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.d2_2;
import androidx.appcompat.widget.p_2;

import apierror.StatusException;

import app.measurement.EventLogger;
import app.measurement.MeasurementConfig;
import app.measurement.MeasurementFlag;
import app.measurement.MeasurementHost;
import app.measurement.SessionTracker;
import app.measurement.TimestampStore;
import app.versions.DescriptorHolder;

import appset.AppSetIdClient;

import callbacks.ConnectionListener;

import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.js;
import com.google.android.gms.internal.ads.m6_2;
import com.google.android.gms.internal.ads.mo;
import com.google.android.gms.internal.ads.o6_2;
import com.google.android.gms.internal.ads.ws;
import com.google.android.gms.internal.measurement.f7_2;
import com.google.android.gms.internal.measurement.n8_2;

import compat.DeferredTask;
import compat.InsetsListener;
import compat.InsetsSnapshot;

import connection.ConnectionHandler;

import consent.ConsentSettings;
import consent.Factory;
import consent.Provider;

import fetch.ContentFetcher;
import fetch.UriFetcher;
import fetch.UriFetcherFactory;

import inputcontent.ContentInfoAccess;

import insets.InsetsPaddingHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import menu.CascadingMenu;
import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuItemEntry;
import menu.MenuLevel;
import menu.MenuPresenter;
import menu.SubmenuOpenTask;

import modelloader.BufferConverter;
import modelloader.ConverterConfig;
import modelloader.ConverterFactory;
import modelloader.ConverterResult;
import modelloader.ResourceLoader;
import modelloader.UriLoader;
import modelloader.UriSource;

import reader.ByteReader;
import reader.EndOfStreamException;

import settings.AdsSettings;

import tasks.CancelListener;
import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.TaskContinuation;
import tasks.TaskHandle;

import ui.ActivityDelegate;
import ui.ToolbarDelegate;

public final class MultiTypeWrapper implements MenuCallback, MenuPresenter, d2_2, p_2, ContentInfoAccess, UriFetcherFactory,
        BufferConverter, ConverterFactory, UriSource, ByteReader,
        m6_2, ConnectionListener, TaskContinuation, Factory,
        SuccessListener, FailureListener, CancelListener,
        InsetsListener {
    /**
     * Read only by checkForeground and createLoader; the convenience constructors set it to 11, 26
     * or 7.
     */
    public final int kind;
    /**
     * The wrapped object, whose runtime type must match the interface method being called. It is
     * not final, but no method here reassigns it.
     */
    public Object target;

    public MultiTypeWrapper(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * The holder is built with the same 11, and rewindDescriptor later unwraps the descriptor from
     * its target.
     */
    public MultiTypeWrapper(ParcelFileDescriptor parcelFileDescriptor) {
        this.kind = 11;
        this.target = new DescriptorHolder(11, parcelFileDescriptor);
    }

    /**
     * The tag only selects this overload. The latch starts at count 1, so a single onResult,
     * onFailure or onComplete call releases a thread waiting in checkForeground's default branch.
     */
    public MultiTypeWrapper(LatchTag tag) {
        this.kind = 26;
        this.target = new CountDownLatch(1);
    }

    /**
     * Casts at construction, so an argument that is not an InputContentInfo throws here rather
     * than on a later getter call.
     */
    public MultiTypeWrapper(Object inputContentInfo) {
        this.kind = 7;
        this.target = (InputContentInfo) inputContentInfo;
    }

    /**
     * Calls cf.a on the context first. When the bg.j value and the cf.x9 flag in the shared
     * AdsSettings store are both true, a DeferredTask is queued on js.b; otherwise an mo is built
     * on the caller's thread and N is called on it with the callback. The flag store is read only
     * if bg.j is true, and the format is always BANNER.
     */
    public static void loadBanner(Context context, AdRequestSpec request, AdLoadCallback callback) {
        AdKind format = AdKind.BANNER;
        cf.a(context);
        if (((Boolean) bg.j.l()).booleanValue() && ((Boolean) AdsSettings.shared.flagStore.read(cf.x9)).booleanValue()) {
            js.b.execute(new DeferredTask(context, format, request, null, callback, 2));
        } else {
            new mo(context, format, request.adRequest, null, 0).N(callback);
        }
    }

    @Override
    public final InsetsSnapshot applyWindowInsets(View view, InsetsSnapshot insets) {
        // Copies the left, top and right insets into the holder and leaves the bottom one alone,
        // then applies them; the insets are returned exactly as received.
        InsetsPaddingHolder holder = (InsetsPaddingHolder) this.target;
        holder.insetLeft = insets.left();
        holder.insetTop = insets.top();
        holder.insetRight = insets.right();
        holder.applyInsets();
        return insets;
    }

    // Reads up to length bytes, stopping early at the end of the stream.
    public final int readFully(int length, byte[] buffer) throws IOException {
        int offset = 0;
        int count = 0;
        // Loops because InputStream.read may return fewer bytes than asked for; for example,
        // length 10 with reads of 4, 4 and then -1 returns 8.
        while (offset < length) {
            count = ((InputStream) this.target).read(buffer, offset, length - offset);
            if (count == -1) {
                break;
            }
            offset += count;
        }
        // Only an end of stream reached before any byte is read counts as an error; a length of 0
        // skips the loop, leaves count at 0 and returns 0 without throwing.
        if (offset == 0 && count == -1) {
            throw new EndOfStreamException();
        }
        return offset;
    }

    @Override
    public final ParcelFileDescriptor rewindDescriptor() {
        // Seeks the descriptor back to offset 0 and returns the same ParcelFileDescriptor. An
        // ErrnoException from lseek is wrapped as IOException, and any Throwable is rethrown
        // unchecked through sneakyThrow because this method declares no checked exceptions.
        try {
            DescriptorHolder descriptorHolder = (DescriptorHolder) this.target;
            // Dereferences the holder, so a null target fails here with NullPointerException.
            descriptorHolder.getClass();
            try {
                Os.lseek(((ParcelFileDescriptor) descriptorHolder.target).getFileDescriptor(), 0L, OsConstants.SEEK_SET);
                return (ParcelFileDescriptor) descriptorHolder.target;
            } catch (ErrnoException e) {
                throw new IOException(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void checkForeground() {
        try {
            // Kind 25 runs the foreground check against the wrapped SessionTracker; any other kind
            // blocks until the wrapped latch reaches zero, and an InterruptedException is rethrown
            // unchecked.
            switch (this.kind) {
                case 25:
                    ((SessionTracker) this.target).checkOnWorkerThread();
                    TimestampStore timestampStore = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
                    MeasurementHost.checkStore(timestampStore);
                    ((MeasurementHost) ((SessionTracker) this.target).host).clock.getClass();
                    // On a timeout the session is always marked pending; it starts at once only if
                    // the process is in the foreground, otherwise the flag is left for
                    // checkSessionTimeout to act on.
                    if (timestampStore.isTimedOut(System.currentTimeMillis())) {
                        TimestampStore timestampStore2 = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
                        MeasurementHost.checkStore(timestampStore2);
                        timestampStore2.sessionPending.set(true);
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(runningAppProcessInfo);
                        // getMyMemoryState fills the passed info for this process, and importance
                        // 100 is the Android foreground value; a session then starts with
                        // markSession false.
                        if (runningAppProcessInfo.importance == 100) {
                            MeasurementConfig measurementConfig = ((MeasurementHost) ((SessionTracker) this.target).host).config;
                            MeasurementHost.checkConfig(measurementConfig);
                            measurementConfig.verbose.log("Detected application was in foreground");
                            ((MeasurementHost) ((SessionTracker) this.target).host).clock.getClass();
                            startSession(System.currentTimeMillis(), false);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    ((CountDownLatch) this.target).await();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the timeout test at a caller-given time before lastActivityTime is overwritten with
     * that time. A session then starts whenever one is pending, whether the flag was set just now
     * or earlier, for example by checkForeground.
     */
    public final void checkSessionTimeout(long timeMillis, boolean markSession) {
        ((SessionTracker) this.target).checkOnWorkerThread();
        ((SessionTracker) this.target).checkInitialized();
        TimestampStore timestampStore = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
        MeasurementHost.checkStore(timestampStore);
        if (timestampStore.isTimedOut(timeMillis)) {
            TimestampStore timestampStore2 = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
            MeasurementHost.checkStore(timestampStore2);
            timestampStore2.sessionPending.set(true);
            n8_2.c();
            // Under the SESSION_RESET_CHECK flag the host's session helper is told about the
            // timeout as well; the pending flag is set either way.
            if (((MeasurementHost) ((SessionTracker) this.target).host).flags.isFlagSet(null, MeasurementFlag.SESSION_RESET_CHECK)) {
                ((MeasurementHost) ((SessionTracker) this.target).host).sessionHelper().onSessionTimeout();
            }
        }
        TimestampStore timestampStore3 = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
        MeasurementHost.checkStore(timestampStore3);
        timestampStore3.lastActivityTime.set(timeMillis);
        TimestampStore timestampStore4 = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
        MeasurementHost.checkStore(timestampStore4);
        if (timestampStore4.sessionPending.get()) {
            startSession(timeMillis, markSession);
        }
    }

    /**
     * Does nothing when the host is disabled. Otherwise it records the activity time, derives the
     * session id as whole seconds of timeMillis, and stores that id both as the _sid user property
     * and in the store. It then clears the pending flag and logs an _s event that carries _sid.
     */
    public final void startSession(long timeMillis, boolean markSession) {
        ((SessionTracker) this.target).checkOnWorkerThread();
        if (!((MeasurementHost) ((SessionTracker) this.target).host).isEnabled()) {
            return;
        }
        TimestampStore timestampStore = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
        MeasurementHost.checkStore(timestampStore);
        timestampStore.lastActivityTime.set(timeMillis);
        ((MeasurementHost) ((SessionTracker) this.target).host).clock.getClass();
        // elapsedRealtime feeds only the verbose log; the session id uses the wall-clock
        // timeMillis passed in.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MeasurementConfig measurementConfig = ((MeasurementHost) ((SessionTracker) this.target).host).config;
        MeasurementHost.checkConfig(measurementConfig);
        measurementConfig.verbose.logValue(Long.valueOf(elapsedRealtime), "Session started, time");
        // Integer division drops the milliseconds: timeMillis 12345 gives session id 12.
        long sessionId = timeMillis / 1000;
        EventLogger eventLogger = ((MeasurementHost) ((SessionTracker) this.target).host).eventLogger;
        MeasurementHost.checkLogger(eventLogger);
        eventLogger.setUserProperty(timeMillis, Long.valueOf(sessionId), "auto", "_sid");
        TimestampStore timestampStore2 = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
        MeasurementHost.checkStore(timestampStore2);
        timestampStore2.sessionId.set(sessionId);
        TimestampStore timestampStore3 = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
        MeasurementHost.checkStore(timestampStore3);
        // Once cleared, checkSessionTimeout starts no further session until a new timeout sets the
        // flag again.
        timestampStore3.sessionPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // _aib is added only when both the BACKGROUND_SESSION_PARAM flag and markSession are true;
        // checkForeground always passes false.
        if (((MeasurementHost) ((SessionTracker) this.target).host).flags.isFlagSet(null, MeasurementFlag.BACKGROUND_SESSION_PARAM) && markSession) {
            bundle.putLong("_aib", 1L);
        }
        EventLogger eventLogger2 = ((MeasurementHost) ((SessionTracker) this.target).host).eventLogger;
        MeasurementHost.checkLogger(eventLogger2);
        eventLogger2.logEvent(timeMillis, bundle, "auto", "_s");
        f7_2.w.a().getClass();
        // A second _ssr event carrying _ffr is logged only under SESSION_REFERRER_EVENT and when
        // sessionExtra is non-empty; TextUtils.isEmpty treats null and an empty string alike.
        if (((MeasurementHost) ((SessionTracker) this.target).host).flags.isFlagSet(null, MeasurementFlag.SESSION_REFERRER_EVENT)) {
            TimestampStore timestampStore4 = ((MeasurementHost) ((SessionTracker) this.target).host).timestamps;
            MeasurementHost.checkStore(timestampStore4);
            String value = timestampStore4.sessionExtra.get();
            if (!TextUtils.isEmpty(value)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", value);
                EventLogger eventLogger3 = ((MeasurementHost) ((SessionTracker) this.target).host).eventLogger;
                MeasurementHost.checkLogger(eventLogger3);
                eventLogger3.logEvent(timeMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    /**
     * Forwards straight to the wrapped ConnectionHandler, and onDestroyed does the same.
     */
    @Override
    public final void onStatusChanged(int i) {
        ((ConnectionHandler) this.target).onStatusChanged(i);
    }

    @Override
    public final void onDestroyed() {
        ((ConnectionHandler) this.target).onDestroyed();
    }

    @Override
    public final void onAdRequest(o6_2 request) {
        ((ws) this.target).c(request);
    }

    /**
     * getBufferType and wrapBuffer form the ByteBuffer converter. ByteBuffer.wrap shares the array
     * instead of copying it, so later writes to bytes show through the buffer.
     */
    @Override
    public final Class getBufferType() {
        return ByteBuffer.class;
    }

    @Override
    public final Object get() {
        // Builds a new ConsentSettings on every call from the Application the wrapped Provider
        // supplies; nothing is cached.
        Application application = (Application) ((Provider) this.target).get();
        return new ConsentSettings(application);
    }

    /**
     * The result value is ignored; only the latch release matters.
     */
    @Override
    public final void onResult(Object obj) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final long skipBytes(long count) throws IOException {
        // Negative counts skip nothing and return 0.
        if (count < 0) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0) {
            long skip = ((InputStream) this.target).skip(remaining);
            // InputStream.skip may return 0 before the end, so one byte is read to tell a stall
            // from the end of the stream: -1 stops the loop, otherwise that byte counts as
            // skipped. For example, count 10 on a stream with 6 bytes left returns 6.
            if (skip <= 0) {
                if (((InputStream) this.target).read() == -1) {
                    break;
                }
                skip = 1;
            }
            remaining -= skip;
        }
        return count - remaining;
    }

    @Override
    public final void onReset() {
    }

    /**
     * Every sub-menu change, whether or not all menus are closing, is reported to the
     * ActivityDelegate as a menu close.
     */
    @Override
    public final void onSubMenuChanged(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        ((ActivityDelegate) this.target).onMenuClosed(menuBuilder);
    }

    /**
     * Passes through any successful or canceled task and any failure that is not a
     * StatusException. For a StatusException, codes 43001, 43002, 43003 and 17 switch to
     * client.fallback.fetch(), while 43000 and 15 each get a new failed TaskHandle with a readable
     * message. Every other code returns the original task.
     */
    @Override
    public final Object resolveResult(TaskHandle task) {
        AppSetIdClient client = (AppSetIdClient) this.target;
        if (task.isSuccessful() || task.canceled) {
            return task;
        }
        Exception exception = task.getException();
        if (!(exception instanceof StatusException)) {
            return task;
        }
        int code = ((StatusException) exception).status.code;
        if (code == 43001 || code == 43002 || code == 43003 || code == 17) {
            return client.fallback.fetch();
        } else if (code == 43000) {
            // A new handle replaces the failed one, so the original StatusException is not passed
            // on to the caller.
            task = new TaskHandle();
            task.setException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            return task;
        } else if (code != 15) {
            return task;
        } else {
            task = new TaskHandle();
            task.setException(new Exception("The operation to get app set ID timed out. Please try again later."));
            return task;
        }
    }

    /**
     * Removes callbacks posted with this menu as the token, including the delayed open that
     * scheduleMenuOpen queues; menuItem is not used.
     */
    @Override
    public final void cancelPendingCallbacks(MenuBuilder menuBuilder, MenuItem menuItem) {
        ((CascadingMenu) this.target).handler.removeCallbacksAndMessages(menuBuilder);
    }

    @Override
    public final void onFailure(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final UriFetcher openContentResource(Uri uri) {
        // Each call makes a new ContentFetcher for the uri from the wrapped resolver, with 0 as
        // the last argument.
        return new ContentFetcher((ContentResolver) this.target, uri, 0);
    }

    @Override
    public final ClipDescription getDescription2() {
        // This getter and the other *2 methods forward to the wrapped InputContentInfo, which the
        // constructor already cast.
        return ((InputContentInfo) this.target).getDescription();
    }

    @Override
    public final void onComplete() {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final ConverterResult createLoader(ConverterConfig converterConfig) {
        // Kind 14 builds a ResourceLoader over the wrapped Resources, using a
        // Uri-to-ParcelFileDescriptor loader taken from converterConfig; any other kind returns a
        // UriLoader built around this wrapper itself.
        switch (this.kind) {
            case 14:
                return new ResourceLoader((Resources) this.target, converterConfig.build(Uri.class, ParcelFileDescriptor.class));
            default:
                return new UriLoader(this);
        }
    }

    @Override
    public final short readShort() throws IOException {
        // Returns one byte in the range 0 to 255 as a short; the end of the stream throws
        // EndOfStreamException instead of yielding -1.
        int read = ((InputStream) this.target).read();
        if (read == -1) {
            throw new EndOfStreamException();
        }
        return (short) read;
    }

    @Override
    public final Object getInputContentInfo() {
        return (InputContentInfo) this.target;
    }

    @Override
    public final Uri getContentUri2() {
        return ((InputContentInfo) this.target).getContentUri();
    }

    @Override
    public final boolean openMenu(MenuBuilder menuBuilder) {
        // Notifies the window callback, if there is one, with feature id 108; the result is true
        // whether or not a callback exists.
        Window.Callback callback = ((ActivityDelegate) this.target).getWindowCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menuBuilder);
            return true;
        }
        return true;
    }

    @Override
    public final void scheduleMenuOpen(MenuBuilder menuBuilder, MenuItemEntry item) {
        MenuLevel nextLevel;
        ((CascadingMenu) this.target).handler.removeCallbacksAndMessages(null);
        int size = ((CascadingMenu) this.target).shownMenus.size();
        int index = 0;
        int position = 0;
        // Linear search, by identity, for the shown level whose menu is menuBuilder; if none
        // matches, index becomes -1 and nothing is scheduled.
        while (true) {
            if (position < size) {
                if (menuBuilder == ((MenuLevel) ((CascadingMenu) this.target).shownMenus.get(position)).menu) {
                    index = position;
                    break;
                } else {
                    position++;
                }
            } else {
                index = -1;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        // The level after the match, if any, goes to the task; with three shown menus and a match
        // at index 2, nextLevel is null.
        int nextIndex = index + 1;
        if (nextIndex < ((CascadingMenu) this.target).shownMenus.size()) {
            nextLevel = (MenuLevel) ((CascadingMenu) this.target).shownMenus.get(nextIndex);
        } else {
            nextLevel = null;
        }
        SubmenuOpenTask openTask = new SubmenuOpenTask(this, nextLevel, item, menuBuilder, 0);
        long delay = 200;
        ((CascadingMenu) this.target).handler.postAtTime(openTask, menuBuilder, SystemClock.uptimeMillis() + delay);
    }

    @Override
    public final void requestPermission2() {
        ((InputContentInfo) this.target).requestPermission();
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        // Big-endian: the first byte is the high half, so bytes 0x12 then 0x34 give 0x1234 (4660).
        // Because readShort returns 0 to 255, the OR never picks up sign bits.
        int high = readShort() << 8;
        return readShort() | high;
    }

    @Override
    public final void openOverflowMenu(MenuBuilder menuBuilder) {
        boolean overflowShowing;
        // overflowShowing holds only when the action menu view and its presenter both exist and
        // the presenter's e() is true.
        ActionMenuView actionMenuView = ((ToolbarDelegate) this.target).toolbarWrapper.a.v;
        if (actionMenuView != null) {
            androidx.appcompat.widget.m_2 presenter = actionMenuView.O;
            overflowShowing = presenter != null && presenter.e();
        } else {
            overflowShowing = false;
        }
        // A showing overflow closes the panel; otherwise the menu opens only if onPreparePanel
        // accepts it.
        if (overflowShowing) {
            ((ToolbarDelegate) this.target).windowCallback.onPanelClosed(108, menuBuilder);
        } else if (((ToolbarDelegate) this.target).windowCallback.onPreparePanel(0, null, menuBuilder)) {
            ((ToolbarDelegate) this.target).windowCallback.onMenuOpened(108, menuBuilder);
        }
    }

    @Override
    public final Object wrapBuffer(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    @Override
    public final boolean onItemClick(MenuBuilder menuBuilder, MenuItem menuItem) {
        // Always reports the click as unhandled.
        return false;
    }

    @Override
    public final Uri getLinkUri2() {
        return ((InputContentInfo) this.target).getLinkUri();
    }

    // Rethrows a checked exception from a method that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
