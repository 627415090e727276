/*
 * Packs many unrelated deferred jobs into one Runnable: kind picks a branch in run(), and target
 * and payload are that branch's two untyped arguments, cast to whatever the branch expects. The
 * branches cover measurement work (identity change, session id lookup, sending the current screen,
 * upload manager startup and queued tasks, the event interceptor), task-completion plumbing
 * (continuations, listener callbacks, running a Callable), the extraction loop, an adaptive limit
 * increase and a dispatcher worker loop. A mismatched kind or argument type shows up as a
 * ClassCastException when run() casts. The dispatcher branch reassigns target to each next task,
 * which is why that field is not final.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.sk1;
import com.google.android.gms.internal.ads.z51;
import com.google.android.gms.internal.measurement.k8_2;
import com.google.android.gms.internal.measurement.l8_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.logging.Level;

public final class MultiplexTask implements Runnable {
    // Selects which of the bundled tasks run() performs.
    public final int kind;
    public final Object payload;
    public Object target;

    /**
     * Shortcut for kind 5: once the manager is started, the runnable is queued on it.
     */
    public MultiplexTask(UploadManager manager, Runnable runnable) {
        this.kind = 5;
        this.target = manager;
        this.payload = runnable;
    }

    /**
     * The two general constructors take the same three values in different orders, with payload
     * first here and kind first in the next one, so callers must follow the order of the overload
     * they call.
     */
    public MultiplexTask(Object payload, Object target, int i) {
        this.kind = i;
        this.payload = payload;
        this.target = target;
    }

    public MultiplexTask(int i, Object target, Object payload) {
        this.kind = i;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 19: the entry lock is held while the completion listener runs, and a cleared listener
     * means nothing is called.
     */
    private final void notifyComplete() {
        synchronized (((playtasks.ListenerEntry) this.payload).lock) {
            if (((playtasks.ListenerEntry) this.payload).listener != null) {
                ((playtasks.CompleteListener) ((playtasks.ListenerEntry) this.payload).listener).onComplete((androidx.emoji2.text.r) this.target);
            }
        }
    }

    /**
     * Kind 20: the stored exception is read while synchronized on the result's monitor field and
     * then handed to the failure listener, which still runs under the entry lock.
     */
    private final void notifyFailure() {
        synchronized (((playtasks.ListenerEntry) this.payload).lock) {
            if (((playtasks.ListenerEntry) this.payload).listener != null) {
                playtasks.FailureListener failureListener = (playtasks.FailureListener) ((playtasks.ListenerEntry) this.payload).listener;
                androidx.emoji2.text.r result = (androidx.emoji2.text.r) this.target;
                Exception exception;
                synchronized (result.w) {
                    exception = (Exception) result.z;
                }
                failureListener.onFailure(exception);
            }
        }
    }

    /**
     * Kind 21: the success listener is cast to ResultCallback and given what the result object
     * returns.
     */
    private final void notifySuccess() {
        synchronized (((playtasks.ListenerEntry) this.payload).lock) {
            if (((playtasks.ListenerEntry) this.payload).listener != null) {
                playtasks.SuccessListener successListener = (playtasks.SuccessListener) ((playtasks.ListenerEntry) this.payload).listener;
                ((callbacks.ResultCallback) successListener).onResult(((androidx.emoji2.text.r) this.target).g());
            }
        }
    }

    @Override
    public final void run() {
        // Counter used only by the default branch to limit how many tasks it runs before it may
        // re-dispatch.
        int i = 0;
        switch (this.kind) {
            case 0: {
                // Stores the new id and resets the identity only when a previous id existed and
                // differs: null to "x" just stores it, "x" to "x" stores the same value, and "x"
                // to "y" stores it and then resets.
                core.HostedComponent recorder = (EventRecorder) this.target;
                String id = (String) this.payload;
                AppIdentity identity = ((MeasurementHost) recorder.host).getIdentity();
                boolean changed = identity.currentId != null && !identity.currentId.equals(id);
                identity.currentId = id;
                if (changed) {
                    ((MeasurementHost) recorder.host).getIdentity().reset();
                    return;
                }
                return;
            }
            case 1: {
                ActivityTracker tracker = ((MeasurementHost) ((EventRecorder) this.target).host).activityTracker;
                MeasurementHost.requireActive(tracker);
                ((l8_2) k8_2.w.v.a()).getClass();
                // A session id is produced only when the session id flag is on, analytics storage
                // consent is granted, the stored session has not expired at the current time and
                // the stored id is non-zero; any failed gate yields null, and the first two gates
                // also log at debug level.
                boolean sessionIdEnabled = ((MeasurementHost) tracker.host).config.getFlag(null, MeasurementFlag.SESSION_ID);
                MeasurementHost host = (MeasurementHost) tracker.host;
                Long sessionId;
                MeasurementConfig logger;
                String message;
                if (sessionIdEnabled) {
                    TimestampStore store = host.timestampStore;
                    MeasurementHost.requireInitialized(store);
                    if (store.getConsentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        store = host.timestampStore;
                        MeasurementHost.requireInitialized(store);
                        host.clock.getClass();
                        if (!store.isSessionExpired(System.currentTimeMillis())) {
                            store = host.timestampStore;
                            MeasurementHost.requireInitialized(store);
                            if (store.sessionIdPref.a() != 0L) {
                                store = host.timestampStore;
                                MeasurementHost.requireInitialized(store);
                                sessionId = store.sessionIdPref.a();
                            } else {
                                sessionId = null;
                            }
                        } else {
                            sessionId = null;
                        }
                    } else {
                        logger = host.logger;
                        MeasurementHost.requireLogger(logger);
                        message = "Analytics storage consent denied; will not get session id";
                        logger.debug.log(message);
                        sessionId = null;
                    }
                } else {
                    logger = host.logger;
                    MeasurementHost.requireLogger(logger);
                    message = "getSessionId has been disabled.";
                    logger.debug.log(message);
                    sessionId = null;
                }
                if (sessionId != null) {
                    MeasurementUtils utils = ((MeasurementHost) ((EventRecorder) this.target).host).utils;
                    MeasurementHost.requireInitialized(utils);
                    utils.sendLong((com.google.android.gms.internal.measurement.k0_2) this.payload, sessionId);
                    return;
                }
                // With no id, null is passed to the payload instead; a RemoteException from that
                // call is logged and not rethrown.
                try {
                    ((com.google.android.gms.internal.measurement.k0_2) this.payload).H2(null);
                    return;
                } catch (RemoteException exception) {
                    logger = ((MeasurementHost) ((EventRecorder) this.target).host).logger;
                    MeasurementHost.requireLogger(logger);
                    logger.error.logWithArg(exception, "getSessionId failed with exception");
                    return;
                }
            }
            case 2:
                ((EventRecorder) this.target).updateEnabled((Boolean) this.payload, true);
                return;
            case 3: {
                ServiceConnector connector = (ServiceConnector) this.payload;
                MeasurementService service = connector.service;
                // Without a connected service the screen is dropped with an error log, and nothing
                // is kept for later.
                if (service == null) {
                    MeasurementConfig logger = ((MeasurementHost) connector.host).logger;
                    MeasurementHost.requireLogger(logger);
                    logger.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    EventBatch batch = (EventBatch) this.target;
                    // A null batch still sends a call with id 0 and a null name and class name;
                    // the connection timeout is refreshed after either kind of send.
                    if (batch == null) {
                        service.logEvent(0L, null, null, ((MeasurementHost) connector.host).context.getPackageName());
                    } else {
                        service.logEvent(batch.id, batch.name, batch.className, ((MeasurementHost) connector.host).context.getPackageName());
                    }
                    connector.refreshTimeout();
                    return;
                } catch (RemoteException exception) {
                    MeasurementConfig logger = ((MeasurementHost) connector.host).logger;
                    MeasurementHost.requireLogger(logger);
                    logger.error.logWithArg(exception, "Failed to send current screen to the service");
                    return;
                }
            }
            case 4:
                // Forwards the disconnect for this component name to the connector held by the
                // payload callback.
                ServiceConnector.onDisconnected(((ConnectionCallback) this.payload).connector, (ComponentName) this.target);
                return;
            case 5: {
                ((UploadManager) this.target).ensureStarted();
                UploadManager manager = (UploadManager) this.target;
                Runnable runnable = (Runnable) this.payload;
                manager.getWorker().checkOnWorkerThread();
                if (manager.pendingTasks == null) {
                    manager.pendingTasks = new ArrayList<>();
                }
                manager.pendingTasks.add(runnable);
                ((UploadManager) this.target).runPendingTasks();
                return;
            }
            case 6: {
                // Builds the upload components in a fixed order (network watcher, store, config
                // fetcher wiring, state, batch helper, reporter, scheduler, alarm helper), each
                // initialized before it is assigned to the manager; wiring the config fetcher
                // requires serviceHolder to be non-null.
                UploadManager manager = (UploadManager) this.payload;
                manager.getWorker().checkOnWorkerThread();
                manager.networkWatcher = new NetworkWatcher(manager);
                UploadStore uploadStore = new UploadStore(manager);
                uploadStore.initialize();
                manager.uploadStore = uploadStore;
                ConfigFetcher configFetcher = manager.getConfigFetcher();
                ServiceHolder serviceHolder = manager.serviceHolder;
                util.Preconditions.checkNotNull(serviceHolder);
                configFetcher.serviceHolder = serviceHolder;
                UploadState uploadState = new UploadState(manager);
                uploadState.initialize();
                manager.uploadState = uploadState;
                BatchHelper batchHelper = new BatchHelper(manager);
                batchHelper.initialize();
                manager.batchHelper = batchHelper;
                UploadReporter uploadReporter = new UploadReporter(manager, 1);
                uploadReporter.initialize();
                manager.uploadReporter = uploadReporter;
                UploadScheduler uploadScheduler = new UploadScheduler(manager);
                uploadScheduler.initialize();
                manager.uploadScheduler = uploadScheduler;
                manager.alarmHelper = new AlarmHelper(manager);
                // A mismatch between the initialized and expected counts is only logged as an
                // error, and startup continues.
                if (manager.initializedCount != manager.expectedCount) {
                    MeasurementConfig logger = manager.getLogger();
                    Integer initializedCount = manager.initializedCount;
                    Integer expectedCount = manager.expectedCount;
                    logger.error.logWithArgs(initializedCount, expectedCount, "Not all upload components initialized");
                }
                // started is set before the store is prepared and uploads are scheduled, so the
                // steps after it run with the manager already marked started.
                manager.started = true;
                manager.getWorker().checkOnWorkerThread();
                UploadStore store = manager.uploadStore;
                UploadManager.requireStarted(store);
                store.prepare();
                // When lastUploadTime reads zero, the current wall-clock time is passed to it
                // before uploads are scheduled.
                if (manager.uploadState.lastUploadTime.a() == 0L) {
                    sk1 lastUploadTime = manager.uploadState.lastUploadTime;
                    ((time.WallClock) manager.getClock()).getClass();
                    lastUploadTime.c(System.currentTimeMillis());
                }
                manager.scheduleUploads();
                return;
            }
            case 7: {
                EventRecorder recorder = ((AppMeasurementDynamiteService) this.payload).v.eventRecorder;
                MeasurementHost.requireActive(recorder);
                common.RefPair interceptor = (common.RefPair) this.target;
                recorder.checkOnWorkerThread();
                recorder.checkReady();
                // The interceptor can be cleared with null or set again to the same one at any
                // time, but a different one is accepted only while none is set; for example,
                // replacing A with B fails checkState, while setting null and then B succeeds.
                if (!(interceptor == null || interceptor == recorder.interceptor)) {
                    util.Preconditions.checkState("EventInterceptor already set.", recorder.interceptor == null);
                }
                recorder.interceptor = interceptor;
                return;
            }
            case 8:
                // If the source task was canceled, the continuation is skipped and the result task
                // is marked complete and canceled under its lock; a result task that is already
                // complete is left alone, and listeners are flushed only after the lock is
                // released.
                if (((tasks.TaskImpl) this.target).canceled) {
                    tasks.TaskImpl resultTask = ((tasks.ContinuationTask) this.payload).resultTask;
                    synchronized (resultTask.lock) {
                        if (resultTask.complete) {
                            return;
                        }
                        resultTask.complete = true;
                        resultTask.canceled = true;
                    }
                    resultTask.listenerQueue.flush(resultTask);
                    return;
                }
                Object result;
                // A WrappedException from the continuation is unwrapped when its cause is an
                // Exception, so the result task fails with the inner error; any other exception
                // fails the result task as thrown.
                try {
                    result = ((tasks.ContinuationTask) this.payload).continuation.then((tasks.TaskImpl) this.target);
                } catch (tasks.WrappedException exception) {
                    if (exception.getCause() instanceof Exception) {
                        ((tasks.ContinuationTask) this.payload).resultTask.setException((Exception) exception.getCause());
                        return;
                    } else {
                        ((tasks.ContinuationTask) this.payload).resultTask.setException(exception);
                        return;
                    }
                } catch (Exception exception) {
                    ((tasks.ContinuationTask) this.payload).resultTask.setException(exception);
                    return;
                }
                ((tasks.ContinuationTask) this.payload).resultTask.setResult(result);
                return;
            case 9: {
                tasks.TaskImpl nextTask;
                try {
                    // Same error handling as kind 8, except that the continuation returns a
                    // further task and continuationTask is attached to it as a listener.
                    nextTask = (tasks.TaskImpl) ((tasks.ContinuationTask) this.payload).continuation.then((tasks.TaskImpl) this.target);
                } catch (tasks.WrappedException exception) {
                    if (exception.getCause() instanceof Exception) {
                        ((tasks.ContinuationTask) this.payload).resultTask.setException((Exception) exception.getCause());
                        return;
                    } else {
                        ((tasks.ContinuationTask) this.payload).resultTask.setException(exception);
                        return;
                    }
                } catch (Exception exception) {
                    ((tasks.ContinuationTask) this.payload).resultTask.setException(exception);
                    return;
                }
                // A null task is reported to the continuation as a NullPointerException failure.
                if (nextTask == null) {
                    ((tasks.ContinuationTask) this.payload).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                exec.DirectExecutor executor = tasks.TaskExecutors.IMMEDIATE;
                tasks.ContinuationTask continuationTask = (tasks.ContinuationTask) this.payload;
                // continuationTask is registered as the success, failure and cancel listener on
                // the immediate executor; calling flushIfComplete after each add delivers at once
                // when nextTask has already finished.
                nextTask.listenerQueue.add(new tasks.ListenerRegistration((Executor) executor, (tasks.OnSuccessListener) continuationTask));
                nextTask.flushIfComplete();
                nextTask.addOnFailureListener(executor, continuationTask);
                nextTask.listenerQueue.add(new tasks.ListenerRegistration(executor, (tasks.OnCanceledListener) continuationTask));
                nextTask.flushIfComplete();
                return;
            }
            case 10:
                // Kinds 10 to 12 each invoke one registered listener under the registration's
                // lock, and a null listener is skipped; kind 11 also requires the task to hold a
                // non-null exception.
                synchronized (((tasks.ListenerRegistration) this.payload).lock) {
                    if (((tasks.ListenerRegistration) this.payload).listener != null) {
                        ((tasks.OnCompleteListener) ((tasks.ListenerRegistration) this.payload).listener).onComplete((tasks.TaskImpl) this.target);
                    }
                }
                return;
            case 11:
                synchronized (((tasks.ListenerRegistration) this.payload).lock) {
                    if (((tasks.ListenerRegistration) this.payload).listener != null) {
                        tasks.OnFailureListener failureListener = (tasks.OnFailureListener) ((tasks.ListenerRegistration) this.payload).listener;
                        Exception exception = ((tasks.TaskImpl) this.target).getException();
                        util.Preconditions.checkNotNull(exception);
                        failureListener.onFailure(exception);
                    }
                }
                return;
            case 12:
                synchronized (((tasks.ListenerRegistration) this.payload).lock) {
                    if (((tasks.ListenerRegistration) this.payload).listener != null) {
                        ((tasks.OnSuccessListener) ((tasks.ListenerRegistration) this.payload).listener).onSuccess(((tasks.TaskImpl) this.target).getResult());
                    }
                }
                return;
            case 13:
                // Completes the task with the callable's value; an Exception fails the task
                // directly, and any other Throwable, such as an Error, is first wrapped in a
                // RuntimeException.
                try {
                    ((tasks.TaskImpl) this.target).setResult(((Callable) this.payload).call());
                    return;
                } catch (Exception exception) {
                    ((tasks.TaskImpl) this.target).setException(exception);
                    return;
                } catch (Throwable throwable) {
                    ((tasks.TaskImpl) this.target).setException(new RuntimeException(throwable));
                    return;
                }
            case 14: {
                extraction.ExtractorHost extractorHost = (extraction.ExtractorHost) this.target;
                Bundle bundle = (Bundle) this.payload;
                extraction.SessionState sessionState = extractorHost.sessionState;
                sessionState.getClass();
                // The loop runs only when the BundleCheck, evaluated under the session state's
                // lock, yields true for this bundle.
                if ((Boolean) sessionState.runLocked(new extraction.BundleCheck(sessionState, bundle, 1))) {
                    extraction.ExtractionLoop loop = extractorHost.extractor;
                    consent.Provider storeProvider = loop.storeProvider;
                    Object[] args = new Object[0];
                    log.TaggedLogger logger = extraction.ExtractionLoop.LOG;
                    logger.info("Run extractor loop", args);
                    AtomicBoolean looping = loop.looping;
                    // compareAndSet lets only one caller run the loop at a time; a second caller
                    // logs a warning and returns while the first keeps taking tasks from the
                    // queue.
                    if (looping.compareAndSet(false, true)) {
                        while (true) {
                            z51 task;
                            try {
                                task = loop.taskQueue.next();
                            } catch (extraction.ExtractionException exception) {
                                logger.error("Error while getting next extraction task: %s", exception.getMessage());
                                int sessionId = exception.sessionId;
                                if (sessionId >= 0) {
                                    ((extraction.SessionStore) ((inject.LazyProvider) storeProvider).get()).markFailed(sessionId);
                                    loop.reportFailure(sessionId, exception);
                                }
                                task = null;
                            }
                            // The loop stops at the first null task, and looping is then cleared
                            // so a later call can start it again.
                            if (task == null) {
                                break;
                            }
                            try {
                                // Each task goes to the handler matching its type, and continue
                                // skips the unknown-type log; a task matching none of the types is
                                // logged and the loop moves on.
                                if (task instanceof extraction.ChunkTask) {
                                    loop.chunkHandler.handle((extraction.ChunkTask) task);
                                    continue;
                                }
                                if (task instanceof extraction.VerifyTask) {
                                    loop.verifyHandler.handle((extraction.VerifyTask) task);
                                    continue;
                                }
                                if (task instanceof extraction.MergeTask) {
                                    loop.mergeHandler.handle((extraction.MergeTask) task);
                                    continue;
                                }
                                if (task instanceof extraction.CopyTask) {
                                    loop.copyHandler.handle((extraction.CopyTask) task);
                                    continue;
                                }
                                if (task instanceof extraction.CheckTask) {
                                    loop.checkHandler.handle((extraction.CheckTask) task);
                                    continue;
                                }
                                if (task instanceof extraction.StatusTask) {
                                    loop.statusHandler.handle((extraction.StatusTask) task);
                                    continue;
                                }
                                logger.error("Unknown task type: %s", task.getClass().getName());
                            } catch (Exception exception) {
                                // A handler exception marks the task failed in the session store
                                // and reports it, and the loop then continues with the next task.
                                logger.error("Error during extraction task: %s", exception.getMessage());
                                ((extraction.SessionStore) ((inject.LazyProvider) storeProvider).get()).markFailed(task.a);
                                loop.reportFailure(task.a, exception);
                            }
                        }
                        looping.set(false);
                        return;
                    }
                    logger.warn("runLoop already looping; return");
                }
                return;
            }
            case 15: {
                listeners.ListenerRegistry registry = (extraction.ExtractorHost) this.target;
                synchronized (registry) {
                    Iterator iterator = new HashSet<>(registry.listeners).iterator();
                    if (iterator.hasNext()) {
                        support.Casts.check(iterator.next());
                        throw null;
                    }
                }
                return;
            }
            case 16:
                ((extraction.IntentForwarder) this.target).receiver.deliver((Intent) this.payload);
                return;
            case 17: {
                // Copy and status tasks report the same three values, destination, length and
                // name, to their handler's notifier.
                extraction.CopyHandler copyHandler = (extraction.CopyHandler) this.target;
                extraction.CopyTask copyTask = (extraction.CopyTask) this.payload;
                copyHandler.getClass();
                String name = (String) copyTask.name;
                long length = copyTask.length;
                copyHandler.notifier.report(copyTask.destination, length, name);
                return;
            }
            case 18: {
                extraction.StatusHandler statusHandler = (extraction.StatusHandler) this.target;
                extraction.StatusTask statusTask = (extraction.StatusTask) this.payload;
                statusHandler.getClass();
                String name = (String) statusTask.name;
                long length = statusTask.length;
                statusHandler.notifier.report(statusTask.destination, length, name);
                return;
            }
            case 19:
                notifyComplete();
                return;
            case 20:
                notifyFailure();
                return;
            case 21:
                notifySuccess();
                return;
            case 22: {
                limits.LimitIncrease increase = (limits.LimitIncrease) this.target;
                // The limit doubles only if it still equals the value read when this increase was
                // created, so compareAndSet skips the update when another change came first. For
                // example, 50 becomes 100, while a current above Long.MAX_VALUE / 2 makes 2 *
                // current overflow to a negative number, so Math.max keeps current and the logged
                // value does not grow.
                long current = increase.current;
                long max = Math.max(2L * current, current);
                limits.AdaptiveLimit limit = increase.limit;
                if (limit.value.compareAndSet(current, max)) {
                    limits.AdaptiveLimit.LOG.log(Level.WARNING, "Increased {0} to {1}", new Object[]{limit.name, Long.valueOf(max)});
                    return;
                }
                return;
            }
            case 23: {
                events.EventTarget eventTarget = (events.EventTarget) this.payload;
                events.Event event = (events.Event) this.target;
                ((events.EventDispatcher) eventTarget).dispatch(event);
                return;
            }
            case 24:
                ((channels.ChannelOwner) this.target).getClass();
                ((channels.ChannelRequest) this.payload).getClass();
                throw null;
            default: {
                // Runs queued tasks, handing control back to the dispatcher after 16 when it needs to dispatch.
                dispatch.LimitedDispatcher limitedDispatcher;
                // An exception from a task goes to the uncaught-exception handler with an empty
                // context, and the loop carries on with the next task.
                do {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable throwable) {
                        errors.ExceptionHandlers.handleUncaught(context.EmptyContext.INSTANCE, throwable);
                    }
                    limitedDispatcher = (dispatch.LimitedDispatcher) this.payload;
                    AtomicIntegerFieldUpdater updater = dispatch.LimitedDispatcher.RUNNING_WORKERS;
                    Runnable next = limitedDispatcher.obtainTask();
                    // When the dispatcher has no further task the loop ends here without
                    // re-dispatching.
                    if (next == null) {
                        return;
                    }
                    // This same object is reused for the next task, and i is pre-incremented, so
                    // the delegate is first asked whether dispatch is needed only after 16 tasks
                    // have run and a 17th has been obtained; if dispatch is not needed, tasks keep
                    // running in this loop.
                    this.target = next;
                } while (++i < 16 || !limitedDispatcher.delegate.isDispatchNeeded());
                limitedDispatcher.delegate.dispatch(limitedDispatcher, this);
                return;
            }
        }
    }
}
