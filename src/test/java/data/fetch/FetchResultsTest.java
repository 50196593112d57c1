package data.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.Action;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import callbacks.ResultCallback;
import errors.ApiError;
import errors.CompositeError;
import errors.MessageError;
import errors.NonRecoverableError;
import errors.NotFoundError;

/** The rules of PendingResult, CombinedResult and CachingDataSource that every data fetch rests on. */
public class FetchResultsTest {

    /** Waits for the listener, which runs on the background executor. */
    private static <T> Object await(PendingResult<T> result) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Object> out = new AtomicReference<>();
        result.addListener(new ResultCallback<T>() {
            @Override public void onSuccess(T value) { out.set(value); latch.countDown(); }
            @Override public void onError(@NotNull ApiError error) { out.set(error); latch.countDown(); }
        });
        assertTrue("listener not called", latch.await(5, TimeUnit.SECONDS));
        return out.get();
    }

    @Test
    public void combinedResult_joinsValuesAndErrors() throws Exception {
        // Sources are registered before they complete: the result completes once every registered source has.
        CombinedResult<String> ok = new CombinedResult<>();
        ImmediateResult<String> a = new ImmediateResult<>();
        ImmediateResult<List<String>> bc = new ImmediateResult<>();
        ok.addValueSource(a);
        ok.addListSource(bc);
        a.setResult("a");
        bc.setResult(Arrays.asList("b", "c"));
        assertEquals(Arrays.asList("a", "b", "c"), await(ok));

        ApiError single = new MessageError("one");
        CombinedResult<String> oneError = new CombinedResult<>();
        ImmediateResult<String> value = new ImmediateResult<>();
        ImmediateResult<String> failed = new ImmediateResult<>();
        oneError.addValueSource(value);
        oneError.addValueSource(failed);
        value.setResult("a");
        failed.setError(single);
        assertSame(single, await(oneError));

        CombinedResult<String> twoErrors = new CombinedResult<>();
        ImmediateResult<String> x = new ImmediateResult<>();
        ImmediateResult<String> y = new ImmediateResult<>();
        twoErrors.addValueSource(x);
        twoErrors.addValueSource(y);
        x.setError(new MessageError("x"));
        y.setError(new MessageError("y"));
        Object error = await(twoErrors);
        assertTrue(error instanceof CompositeError);
        assertEquals(2, ((CompositeError) error).getErrors().size());

        CombinedResult<String> empty = new CombinedResult<>();
        assertFalse(empty.isCompleted());
        empty.seal();
        assertEquals(new ArrayList<>(), await(empty));
    }

    @Test
    public void settableResult_completesOnce() {
        ImmediateResult<String> result = new ImmediateResult<>();
        result.setError(new MessageError("first"));
        result.setError(new MessageError("second"));
        assertEquals("first", result.getError().getMessage());

        ImmediateResult<String> unwrapped = new ImmediateResult<>();
        ApiError inner = new MessageError("inner");
        unwrapped.setError(new CompositeError(Arrays.asList(inner)));
        assertSame(inner, unwrapped.getError());

        ImmediateResult<String> done = new ImmediateResult<>();
        done.setResult("v");
        try {
            done.setResult("w");
            throw new AssertionError("second success accepted");
        } catch (IllegalStateException expected) {
            assertEquals("v", done.getResult());
        }
    }

    /** A source whose cache and network answers are set by the test; writes are recorded. */
    private static class FakeSource extends CachingDataSource<String, Void> {
        PendingResult<DataResult<String>> cache;
        PendingResult<DataResult<String>> network;
        final List<String> written = new ArrayList<>();

        @NotNull @Override public PendingResult<DataResult<String>> fetchFromNetwork(Void arg) { return network; }
        @NotNull @Override public PendingResult<DataResult<String>> fetchFromCache(Void arg) { return cache; }
        @NotNull @Override public PendingResult<Void> saveToCache(Void arg, @NotNull DataResult<String> data) {
            written.add(data.getValue());
            return ImmediateResult.fromValue(null);
        }
    }

    @Test
    public void cacheMissFallsToNetworkAndWritesBack() throws Exception {
        FakeSource source = new FakeSource();
        source.cache = ImmediateResult.fromError(new NotFoundError("none"));
        source.network = ImmediateResult.fromValue(new DataSource.DataResult<>("net", false));
        Object result = await(source.fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, null));
        assertEquals("net", ((DataSource.DataResult<?>) result).getValue());
        assertEquals(Arrays.asList("net"), source.written);

        source.cache = ImmediateResult.fromError(new MessageError("broken cache"));
        Object error = await(source.fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, null));
        assertEquals("broken cache", ((ApiError) error).getMessage());
    }

    @Test
    public void networkFailureFallsBackToCacheUnlessNonRecoverable() throws Exception {
        FakeSource source = new FakeSource();
        source.cache = ImmediateResult.fromValue(new DataSource.DataResult<>("cached", true));
        source.network = ImmediateResult.fromError(new MessageError("offline"));
        List<ApiError> reported = new ArrayList<>();
        Action<ApiError> handler = reported::add;
        Object result = await(source.fetchWithFallback(FetchStrategy.NETWORK_AND_IF_FAIL_CACHE, handler, null));
        assertEquals("cached", ((DataSource.DataResult<?>) result).getValue());
        assertEquals(1, reported.size());

        source.network = ImmediateResult.fromError(new NonRecoverableError("gone"));
        Object error = await(source.fetchWithFallback(FetchStrategy.NETWORK_AND_IF_FAIL_CACHE, handler, null));
        assertTrue(error instanceof NonRecoverableError);
        assertEquals(1, reported.size());
    }
}
