/*
 * Drives the native two-way audio engine. The constructor starts a worker HandlerThread,
 * initialises audio properties and prepares the native engine with a callback. Each native
 * callback is reposted to the worker thread, where received bytes are parsed into a frame, checked
 * against the service id, the app data encrypted with the frame nonce and license secret, then
 * played back and, in DUAL_PATH, also posted to the matching server. Every listener event passes
 * through the CancellableHandler, and start, stop and release each queue their native call on the
 * worker, so the calls run in the order they are made.
 */
package jp.co.evvofen.sigma.twoway;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import jp.co.evvofen.sigma.common.CancellableHandler;
import jp.co.evvofen.sigma.common.Consumer;
import jp.co.evvofen.sigma.common.Either;
import jp.co.evvofen.sigma.license.SigmaLicense;
import jp.co.evvofen.sigma.twoway.frame.Encryptor;
import jp.co.evvofen.sigma.twoway.frame.Frame;
import jp.co.evvofen.sstaudio.AudioProperties;

class SigmaTwoWayInternal {
    static {
        // Loaded once when the class initialises, before any native method can run.
        System.loadLibrary("c++_shared");
        System.loadLibrary("sstcommon");
        System.loadLibrary("sstaudio");
        System.loadLibrary("sigma");
        System.loadLibrary("sigma-two-way");
    }

    private OnTwoWayEventListener listener;
    /**
     * Handle returned by prepare_ and passed to every later native call.
     */
    private long nativeHandle;
    private final CancellableHandler cancelHandler;
    /**
     * The single worker thread serialises frame handling and native start, stop and release calls.
     */
    private final HandlerThread workerThread;
    private final Handler workerHandler;

    SigmaTwoWayInternal(final Context context, final int serviceId, final SigmaLicense license, final SigmaTwoWayAppData appData, final SigmaTwoWayOption option, final OnTwoWayEventListener listener, CancellableHandler cancelHandler) {
        this.listener = listener;
        this.cancelHandler = cancelHandler;
        workerThread = new HandlerThread("SigmaTwoWayInternal-worker-thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        AudioProperties.initialize(context);
        AudioProperties.log(context);
        // Read only after initialize, which sets up the audio properties.
        int sampleRate = AudioProperties.getSampleRate();
        nativeHandle = prepare_(new Callback() {
            @Override
            public void callback(final byte[] bytes) {
                // Native code may call back on its own thread; the work is moved to the worker
                // before touching Java state.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null bytes mean reception did not complete; reported as INCOMPLETE_DATA
                        // with transaction id 0.
                        if (bytes == null) {
                            cancelHandler.run(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onReceiveCall(new SigmaTwoWayDataError(SigmaTwoWayDataError.Type.INCOMPLETE_DATA), 0);
                                }
                            });
                            return;
                        }
                        // Raw bytes go to a RawDataListener before parsing, so even frames that
                        // fail below are seen.
                        if (listener instanceof RawDataListener) {
                            cancelHandler.run(new Runnable() {
                                @Override
                                public void run() {
                                    ((RawDataListener) listener).onReceived(bytes);
                                }
                            });
                        }
                        Frame frame = new Frame.FrameParser().parseFrame(bytes);
                        // Bytes the frame parser rejects are reported as INVALID_DATA_FORMAT with
                        // transaction id 0.
                        if (frame == null) {
                            cancelHandler.run(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onReceiveCall(new SigmaTwoWayDataError(SigmaTwoWayDataError.Type.INVALID_DATA_FORMAT), 0);
                                }
                            });
                            return;
                        }
                        // A call for another service is reported as an unexpected service id.
                        if (frame.serviceId != serviceId) {
                            cancelHandler.run(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onReceiveCall(new SigmaTwoWayDataError(SigmaTwoWayDataError.Type.UNEXPECTED_SERVICE_ID), 0);
                                }
                            });
                            return;
                        }
                        // The block supplies the played payload, the checksum sent to the server
                        // and the transaction id reported below.
                        final Encryptor.EncryptedBlock encrypted = new Encryptor(license.sdkId, appData.getData()).encrypt(serviceId, frame.nonce, license.secret);
                        // onReceiveCall
                        cancelHandler.run(new Runnable() {
                            @Override
                            public void run() {
                                // A null error with the block's value as transaction id signals a
                                // successfully received call.
                                listener.onReceiveCall(null, encrypted.asLong());
                            }
                        });
                        // onSent
                        if (listener instanceof RawDataListener) {
                            cancelHandler.run(new Runnable() {
                                @Override
                                public void run() {
                                    ((RawDataListener) listener).onSent(encrypted.payload);
                                }
                            });
                        }
                        // send Audio
                        playResponseData_(nativeHandle, encrypted.payload, new Runnable() {
                            @Override
                            public void run() {
                                workerHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelHandler.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // onSendResponseToSigma
                                                listener.onSendResponseToSigma();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        // communication dual path
                        if (option.equals(SigmaTwoWayOption.DUAL_PATH)) {
                            MatchingClient.sendAppData(null, context, serviceId, license.sdkId, frame.nonce, appData.getData(), encrypted.checksum, new Consumer<Either<SigmaTwoWayDualPathError, Void>>() {
                                @Override
                                public void accept(Either<SigmaTwoWayDualPathError, Void> value) {
                                    onResult(value);
                                }

                                public void onResult(Either<SigmaTwoWayDualPathError, Void> result) {
                                    // onSendResponseToServer
                                    cancelHandler.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Passes the left side of the result as the error.
                                            listener.onSendResponseToServer(result.left());
                                        }
                                    });
                                }
                            }, workerHandler);
                        }
                    }
                });
            }

            @Override
            public void audioError(final int errorCode) {
                // onAudioError
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelHandler.run(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAudioError(new AudioError("timeout error", AudioError.Type.Timeout));
                            }
                        });
                    }
                });
            }
        }, sampleRate);
    }

    void start() {
        // start_ runs on the worker; a non-zero status, e.g. 5, becomes an OpenSlEsError whose
        // message ends in 5 and whose code is 5.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final int statusCode = start_(nativeHandle);
                if (statusCode != 0) {
                    cancelHandler.run(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAudioError(new AudioError("SigmaTwoWayInternal.start AudioError " + statusCode, AudioError.Type.OpenSlEsError, statusCode));
                        }
                    });
                }
            }
        });
    }

    void stop() {
        // Event delivery is cancelled before stop_ is queued on the worker.
        cancelHandler.cancel();
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                stop_(nativeHandle);
            }
        });
    }

    float getAudioLevel() {
        // Runs on the caller's thread, not the worker.
        return audioLevel_(nativeHandle);
    }

    void release() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted after stop's runnable, so stop_ runs before release_; quitting the thread
                // then discards anything posted later.
                release_(nativeHandle);
                workerThread.quit();
            }
        });
    }

    // ---------------
    // Native methods
    // ---------------
    public interface Callback {
        /**
         * Receives the decoded bytes, or null when reception did not complete.
         */
        void callback(byte[] payload);
        void audioError(int statusCode);
    }
    native long prepare_(Callback callback, int sampleRate);
    native int start_(long nativeHandle);
    native void stop_(long nativeHandle);
    native float audioLevel_(long nativeHandle);
    native int playResponseData_(long nativeHandle, byte[] data, Runnable callback);
    native void release_(long nativeHandle);
}
