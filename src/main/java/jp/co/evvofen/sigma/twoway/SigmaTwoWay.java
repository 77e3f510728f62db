/*
 * Public entry point that activates a license and runs the two-way audio engine. Activation goes
 * through one process-wide LicenseHelper, which either confirms an already stored license or
 * fetches and saves one, allowing only one pending activation at a time. start creates a
 * SigmaTwoWayInternal only when a license for the service id is stored, RECORD_AUDIO is granted
 * and no engine is running; stop stops and releases it. Listener events are delivered while
 * holding this object's lock, the same lock start and stop take, so an event never runs at the
 * same time as either of them.
 */
package jp.co.evvofen.sigma.twoway;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import jp.co.evvofen.sigma.common.CancellableHandler;
import jp.co.evvofen.sigma.common.Consumer;
import jp.co.evvofen.sigma.common.Either;
import jp.co.evvofen.sigma.license.NullFinishActivateListener;
import jp.co.evvofen.sigma.license.OnFinishActivateListener;
import jp.co.evvofen.sigma.license.SigmaLicense;
import jp.co.evvofen.sigma.license.SigmaLicenseError;
import jp.co.evvofen.sigma.license.SigmaLicenseStore;

public class SigmaTwoWay {
    /**
     * Passed to LicenseHelper as the package name for the license store.
     */
    static String getPackageName() {
        return SigmaTwoWay.class.getPackage().getName();
    }

    private final Context context;
    private final int serviceId;
    private final LicenseHelper licenseHelper;
    private final SigmaTwoWayOption option;
    /**
     * Non-null exactly while started; written under this object's lock but read without it by
     * audioLevel.
     */
    private SigmaTwoWayInternal internal;
    private String appKey;

    /**
     * @param option Setting mode.  Use {@link SigmaTwoWayOption#SINGLE_PATH SINGLE_PATH} or {@link SigmaTwoWayOption#DUAL_PATH DUAL_PATH} depending on the operation of Sigma service.
     */
    public SigmaTwoWay(Context context, SigmaTwoWayOption option, int serviceId, String appKey) {
        this.option = option;
        this.serviceId = serviceId;
        this.appKey = appKey;
        this.context = context;
        // Singleton: the context and package name take effect only on the first call, so every
        // later SigmaTwoWay shares that first helper and its store.
        this.licenseHelper = LicenseHelper.getInstance(context, getPackageName());
    }

    /**
     * Returns false while an earlier activation is still pending; the outcome arrives through the
     * listener on the handler.
     */
    public synchronized boolean activate(OnFinishActivateListener listener, Handler handler) {
        return licenseHelper.activate(context, serviceId, appKey, listener, handler);
    }

    public synchronized void cancelActivate() {
        licenseHelper.cancel();
    }

    public boolean isActivated() {
        return licenseHelper.hasLicense(serviceId);
    }

    /**
     * Calls erase on the shared store with no service id argument.
     */
    public void deleteLicenseDebug() {
        licenseHelper.deleteLicense();
    }

    /**
     * Returns false, creating nothing, when no license is stored, RECORD_AUDIO is not granted, or
     * an engine is already running.
     */
    public synchronized boolean start(SigmaTwoWayAppData appData, OnTwoWayEventListener listener, Handler handler) {
        if (listener == null) {
            listener = new NoOpTwoWayEventListener();
        }
        // licence load
        SigmaLicense license = licenseHelper.loadLicense(serviceId);
        if (license == null) return false;
        // permission check
        if (context.checkPermission(android.Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(), android.os.Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // state check
        if (internal != null) {
            return false;
        }
        // Final copy so the anonymous wrapper below can capture the possibly substituted listener.
        final OnTwoWayEventListener eventListener = listener;
        // internal start
        internal = new SigmaTwoWayInternal(context, serviceId, license, appData, option, new OnTwoWayEventListener() {
            @Override
            public void onReceiveCall(SigmaTwoWayDataError error, long transactionId) {
                // Holding this lock keeps events from running concurrently with start, stop or
                // each other.
                synchronized (SigmaTwoWay.this) {
                    eventListener.onReceiveCall(error, transactionId);
                }
            }

            @Override
            public void onSendResponseToSigma() {
                synchronized (SigmaTwoWay.this) {
                    eventListener.onSendResponseToSigma();
                }
            }

            @Override
            public void onSendResponseToServer(SigmaTwoWayDualPathError error) {
                synchronized (SigmaTwoWay.this) {
                    eventListener.onSendResponseToServer(error);
                }
            }

            @Override
            public void onAudioError(AudioError error) {
                synchronized (SigmaTwoWay.this) {
                    // The null check covers stop having already run; after teardown isStarted is
                    // false and start may be called again before the listener is told.
                    if (internal != null) {
                        internal.stop();
                        internal.release();
                        internal = null;
                    }
                    eventListener.onAudioError(error);
                }
            }
        }, new CancellableHandler(handler));
        // internal.start only queues the native start, so true does not mean audio opened; a
        // failure arrives later through onAudioError.
        internal.start();
        return true;
    }

    public synchronized void stop() {
        if (internal != null) {
            internal.stop();
            internal.release();
            internal = null;
        }
    }

    public synchronized boolean isStarted() {
        return internal != null;
    }

    public float audioLevel() {
        // Local copy so a stop that nulls the field between the check and the call cannot cause a
        // NullPointerException; returns 0 when not started.
        SigmaTwoWayInternal current = internal;
        if (current != null) {
            return current.getAudioLevel();
        } else {
            return 0;
        }
    }

    static class LicenseHelper {
        static private LicenseHelper instance;
        static synchronized LicenseHelper getInstance(Context context, String packageName) {
            if (instance == null) {
                instance = new LicenseHelper(context, packageName);
            }
            return instance;
        }

        private final SigmaLicenseStore licenseStore;
        /**
         * Non-null while an activation is pending; it is the only guard against a second
         * concurrent activate.
         */
        private Runnable cancelTask;
        private LicenseHelper(Context context, String packageName) {
            licenseStore = new SigmaLicenseStore(context, packageName);
        }

        synchronized SigmaLicense loadLicense(int serviceId) {
            return licenseStore.load(serviceId);
        }

        /**
         *
         * @param context Context
         * @param serviceId Sigma Android Service ID
         * @param appKey App key used to fetch the license
         * @param listener Activate finished listener
         * @param handler Activate result callback target handler
         * @return True: start activate(false: activation already in progress)
         */
        synchronized boolean activate(final Context context, final int serviceId, final String appKey, OnFinishActivateListener listener, Handler handler) {
            final OnFinishActivateListener pending = listener != null ? listener : new NullFinishActivateListener();
            final CancellableHandler cancellable = new CancellableHandler(handler);
            // Checked after the handler wrapper is built, so a rejected call still creates one.
            if (cancelTask != null) return false;
            // A stored license skips the network: onFinish(null) is simply posted through the
            // handler, and cancelTask is still set so a second activate before delivery returns
            // false.
            if (licenseStore.load(serviceId) != null) {
                cancelTask = cancellable.canceler();
                cancellable.run(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LicenseHelper.this) {
                            // Cleared under the lock before notifying, so the listener may call
                            // activate again from inside onFinish.
                            cancelTask = null;
                            pending.onFinish(null);
                        }
                    }
                });
            } else {
                // cancelTask is built from the runnable that fetch returns, so cancel can stop the
                // fetch as well as the posted result.
                cancelTask = cancellable.canceler(fetch(context, appKey, serviceId, SigmaLicense.SDKType.TwoWay, new Consumer<Either<SigmaLicenseError, SigmaLicense>>() {
                    @Override
                    public void accept(Either<SigmaLicenseError, SigmaLicense> value) {
                        onResult(value);
                    }

                    public void onResult(final Either<SigmaLicenseError, SigmaLicense> either) {
                        cancellable.run(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (LicenseHelper.this) {
                                    cancelTask = null;
                                    // On success the license is saved before onFinish(null), so
                                    // hasLicense already returns true when the listener runs.
                                    if (either.isLeft()) {
                                        pending.onFinish(either.left());
                                    } else {
                                        SigmaLicense license = either.right();
                                        licenseStore.save(license);
                                        pending.onFinish(null);
                                    }
                                }
                            }
                        });
                    }
                }, handler));
            }
            return true;
        }

        synchronized void cancel() {
            if (cancelTask != null) {
                // Clearing the field afterwards allows a new activate to start.
                cancelTask.run();
                cancelTask = null;
            }
        }

        synchronized boolean hasLicense(int serviceId) {
            return licenseStore.load(serviceId) != null;
        }

        void deleteLicense() {
            licenseStore.erase();
        }

        /**
         * Package-private seam; the consumer is called with either a license error or the fetched
         * license.
         */
        Runnable fetch(Context ctx, String appKey, int sid, SigmaLicense.SDKType sdkType, Consumer<Either<SigmaLicenseError, SigmaLicense>> consumer, Handler handler) {
            return SigmaLicense.fetchLicense(null, ctx, appKey, sid, sdkType, consumer, handler);
        }
    }
}
