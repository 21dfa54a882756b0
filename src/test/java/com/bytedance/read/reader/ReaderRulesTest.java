/*
 * Tests the reader's parts directly, without ReaderActivity. It covers ContentLayout line building
 * and LayoutUtils pagination against a fixed frame, and CryptKeyManager's AES chapter cipher and
 * key errors. It also covers ChapterPageLoader fetching plain, encrypted and refused chapters from
 * the runner's server, and ReaderPresenter choosing the page to resume. Asynchronous results are
 * read with TestObserver, and result() waits through ReaderTestSupport.await so the main looper
 * keeps running while background work completes.
 */
package com.bytedance.read.reader;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Base64;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.crypt.CryptKeyManager;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.LineText;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.util.LayoutUtils;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.ErrorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import static com.bytedance.read.reader.ReaderTestSupport.await;
import static com.bytedance.read.reader.ReaderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the reader rests on: line breaking and pagination, the chapter cipher and its key
 * errors, the chapter fetch states, and where a book resumes.
 */
@RunWith(ReaderTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderRulesTest {

    /**
     * Used for every string-to-byte conversion here, so the test cipher and the checks agree on
     * the encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Test
    public void linesFitTheWidthAndPagesTheHeight() {
        // The frame runs from left 40, top 60 to right 640, bottom 960, so width() is 600 and
        // height() is 900.
        Rect frame = new Rect(40, 60, 640, 960);
        StringBuilder para = new StringBuilder();
        // Builds 400 consecutive characters starting at 一 with no spaces, so the layout must break
        // lines inside one unbroken run.
        for (int i = 0; i < 400; i++) {
            para.append((char) ('一' + i));
        }
        // The second paragraph starts with a full-width space and ends with a literal backslash
        // and n, and the third holds a single space. The expected text below shows the first two
        // trimmed and the blank paragraph dropped.
        String html = "<article><p>" + para + "</p><p>　末段\\n</p><p> </p></article>";
        List<Line> lines = new ContentLayout().buildLines(frame, "第一章", html, Collections.<String>emptyList());

        StringBuilder all = new StringBuilder();
        TextPaint paint = new TextPaint();
        paint.setTextSize(ReaderConfig.getInstance().getParaSize());
        for (int i = 0; i < lines.size(); i++) {
            String text = ((LineText) lines.get(i)).getText();
            all.append(text);
            if (i > 0) {
                assertTrue(paint.measureText(text) <= frame.width());
            }
        }
        // The title, then each paragraph with its full-width indent; blank paragraphs are dropped.
        assertEquals("第一章" + "　　" + para + "　　末段", all.toString());

        // Pagination must give more than one page and number the pages 0, 1, 2 and so on in order.
        // Each page's summed line heights must stay within the frame height, and no line may be
        // lost: the per-page counts must add up to lines.size().
        List<SinglePageData> pages = LayoutUtils.paginate(lines, frame, "第一章");
        assertTrue(pages.size() > 1);
        int count = 0;
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(i, pages.get(i).getIndex());
            float height = 0;
            for (Line line : pages.get(i).getLineList()) {
                height += line.totalHeight();
            }
            assertTrue(height <= frame.height());
            count += pages.get(i).getLineList().size();
        }
        assertEquals(lines.size(), count);
    }

    @Test
    public void decryptsTheChapterCipherAndRefusesBadKeysAndIds() throws Exception {
        // Builds the layout the cipher expects. The data is encrypted with AES/CBC/PKCS5Padding,
        // using the SHA-256 digest of the key string's UTF-8 bytes as the key. The blob is the
        // 16-byte IV followed by the ciphertext, Base64-encoded without line breaks.
        String key = "0123456789abcdef0123456789abcdef";
        byte[] iv = "abcdefghijklmnop".getBytes(UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8)), "AES"),
                new IvParameterSpec(iv));
        byte[] body = cipher.doFinal("<article><p>正文</p></article>".getBytes(UTF_8));
        byte[] blob = new byte[16 + body.length];
        System.arraycopy(iv, 0, blob, 0, 16);
        System.arraycopy(body, 0, blob, 16, body.length);
        String encoded = Base64.encodeToString(blob, Base64.NO_WRAP);

        // decryptContent must undo that layout and return the UTF-8 bytes of the original HTML.
        assertEquals("<article><p>正文</p></article>", new String(CryptKeyManager.decryptContent(encoded, key), UTF_8));
        try {
            // A different key string yields a different digest, so decryption fails and throws.
            // Any RuntimeException satisfies the check.
            CryptKeyManager.decryptContent(encoded, "another key");
            fail();
        } catch (RuntimeException expected) {
            // a wrong key fails, and the loader then fetches the chapter again
        }
        // An empty first argument to fetchKeyVersion makes the stream's first error an
        // ErrorCodeException with code -700.
        Throwable error = CryptKeyManager.fetchKeyVersion("", 1).test().errors().get(0);
        assertEquals(-700, ((ErrorCodeException) error).getCode());
    }

    @Test
    public void fetchesPlainEncryptedAndRefusedChapters() throws Exception {
        // Sets the padding frame in ReaderConfig before any chapter loads, and builds a bare
        // Activity to hand to each loader.
        ReaderConfig.getInstance().setPadding(new Rect(40, 60, 640, 960));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // blockingGet waits for the single page that loadPage emits for the chapter.
        SinglePageData plain = new ChapterPageLoader("1000003", activity).loadPage("100000301", 0, 0).blockingGet();
        assertTrue(text(plain).contains("修理铺"));

        // A new caller has no key: the server answers 2, the key is registered and the chapter decrypted.
        SinglePageData encrypted = new ChapterPageLoader("1000005", activity).loadPage("100000501", 0, 0).blockingGet();
        assertTrue(text(encrypted).contains("入宫"));
        // After the encrypted fetch, the per-user crypt_key_kv_ preferences file must hold at
        // least one entry.
        assertFalse(LocalCache.getPreferences(AppGlobals.getApplication(),
                "crypt_key_kv_" + AccountManager.getInstance().getUserId()).getAll().isEmpty());

        // When the server refuses a chapter id, the Single ends in an error whose code ErrorUtils
        // reads as 101004. await() on the observer blocks until the Single terminates.
        TestObserver<SinglePageData> refused = new ChapterPageLoader("1000003", activity).loadPage("100000399", 0, 0).test();
        refused.await();
        assertEquals(101004, ErrorUtils.getErrorCode(refused.errors().get(0)));
    }

    @Test
    public void resumesTheSavedPageUnlessAKnownChapterIsAsked() throws Exception {
        // Saves chapter 100000402 for book 1000004 with the page index 3 that the resumed page
        // must carry below.
        BookProgressManager.getInstance().updateProgress(
                new ReadProgress("1000004", "100000402", 1, "第二章", 3, 0, System.currentTimeMillis(), 0.5f));
        // The database refuses the main thread, so the saved row is looked for on another one.
        final ExecutorService background = Executors.newSingleThreadExecutor();
        // Polls from the main thread. Each poll runs the query on the background executor and
        // waits for it, until the saved row can be read back.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return background.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return BookProgressManager.getInstance().queryProgressById("1000004") != null;
                    }
                }).get();
            }
        });
        // The CatalogManager is given an empty Runnable as its callback, and the presenter is
        // built on top of it.
        ReaderPresenter presenter = new ReaderPresenter(new CatalogManager("1000004", new Runnable() {
            @Override
            public void run() {
            }
        }));

        // An empty chapter id resumes the saved chapter at the saved page index, 3.
        SinglePageData resumed = result(presenter.loadCatalogPage(""));
        assertEquals("100000402", resumed.getChapterId());
        assertEquals(3, resumed.getIndex());

        // A chapter known to the catalog opens at page 0, not at the saved page.
        SinglePageData asked = result(presenter.loadCatalogPage("100000403"));
        assertEquals("100000403", asked.getChapterId());
        assertEquals(0, asked.getIndex());

        // An id that the catalog does not know falls back to the saved chapter.
        assertEquals("100000402", result(presenter.loadCatalogPage("no-such-chapter")).getChapterId());
    }

    /**
     * Subscribes and runs the main looper until the Single has a value or an error. It then fails
     * on any error and returns the first value.
     */
    private static <T> T result(Single<T> single) throws Exception {
        final TestObserver<T> observer = single.test();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return observer.valueCount() + observer.errorCount() > 0;
            }
        });
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
