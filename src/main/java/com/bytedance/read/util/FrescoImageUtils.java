/*
 * Loads images through the Fresco pipeline, either by setting a URI or a postprocessed request on
 * a SimpleDraweeView, or by fetching encoded bytes and decoding them into a Bitmap. fetchBitmap
 * hands its result to a BitmapCallback on one shared background thread, and fetchBitmapRx wraps
 * that callback in an RxJava Single. Exceptions in the view setters are caught and printed rather
 * than thrown.
 */
package com.bytedance.read.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.utils.AppLogger;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FrescoImageUtils {

    /**
     * One thread runs every fetchBitmap callback, so callbacks are handled one at a time and off
     * the caller's thread.
     */
    private static final Executor CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Returns without work on a null view or a null or empty uri, whereas in setImageUri a null
     * view or uri ends in a caught exception.
     */
    public static void setImageUriIfValid(SimpleDraweeView view, String uri, boolean canLoadGif) {
        if (view == null || TextUtils.isEmpty(uri)) {
            return;
        }

        try {
            view.setImageURI(Uri.parse(uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageWithPostprocessor(SimpleDraweeView imageView, String url, Postprocessor postprocessor) {
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(postprocessor)
                    .build();
            // Passing the view's current controller lets Fresco reuse it where possible, and the
            // postprocessor runs on the decoded image before display.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).build();
            imageView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageUri(SimpleDraweeView view, String uri){
        try {
            view.setImageURI(Uri.parse(uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the encoded bytes and decodes them here. Callbacks run on one shared background
     * thread, not on the caller's thread. A null url fails in Uri.parse and goes to
     * onError.
     */
    public static void fetchBitmap(final String url, final BitmapCallback callback) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            AppLogger.debug("图片URI异常");
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(request, AppGlobals.getApplication());
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Intermediate results are skipped, and only the finished result is decoded. A
                // finished source whose result is null calls neither callback.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> dataSourceResult = dataSource.getResult();
                if (dataSourceResult != null) {
                    // getResult hands back a reference this code must close, and the clone is a
                    // second one. The finally block closes both, so the pooled buffer is released
                    // whether decoding succeeds or throws.
                    CloseableReference<PooledByteBuffer> cloneRef = dataSourceResult.clone();
                    try {
                        PooledByteBuffer byteBuffer = cloneRef.get();
                        PooledByteBufferInputStream inputStream = new PooledByteBufferInputStream(byteBuffer);
                        // decodeStream returns null for bytes it cannot decode, and that null goes
                        // to onBitmap rather than onError.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (callback != null) {
                            callback.onBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        AppLogger.error("图片下载异常: %1s", e.getMessage());
                        if (callback != null) {
                            callback.onError(e);
                        }
                        e.printStackTrace();
                    } finally {
                        dataSourceResult.close();
                        cloneRef.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // When the source gives no failure cause, a generic RuntimeException is reported
                // instead, so onError never receives null.
                Throwable throwable = null;
                if (dataSource != null) {
                    throwable = dataSource.getFailureCause();
                    if (throwable != null) {
                        AppLogger.error("图片下载失败: %1s", throwable.getMessage());
                    }
                }
                if (callback != null) {
                    callback.onError(throwable == null ? new RuntimeException("图片下载失败，unknown") : throwable);
                }
            }
        }, CALLBACK_EXECUTOR);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onError(Throwable throwable);
    }

    public static Single<Bitmap> fetchBitmapRx(final String url) {
        return Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final SingleEmitter<Bitmap> emitter) {
                // A null or empty URL fails at once without starting a fetch. Otherwise success
                // and error are forwarded from the callback, which runs on the shared callback
                // thread.
                if (TextUtils.isEmpty(url)) {
                    emitter.onError(new RuntimeException("图片加载URL为空"));
                    return;
                }
                fetchBitmap(url, new BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        emitter.onSuccess(bitmap);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        emitter.onError(throwable);
                    }
                });
            }
        });
    }
}
