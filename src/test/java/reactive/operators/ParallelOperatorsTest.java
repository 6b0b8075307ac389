/*
 * Tests this package's operators on RxJava 2 ParallelFlowable: FromArrayOperator makes one rail
 * per publisher, and FilterOperator, ConcatMapOperator, FlatMapOperator and CollectOperator are
 * stacked on top of it. rails() gives two rails, 1 to 3 and 4 to 6. perRail subscribes one
 * TestSubscriber per rail so that results can be checked rail by rail, while sequential() is used
 * where only the merged output matters. The error tests show that a throwing predicate, a throwing
 * accumulator or a null container fails the rail.
 */
package reactive.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.subscribers.TestSubscriber;

public class ParallelOperatorsTest {

    @SuppressWarnings("unchecked")
    private static ParallelFlowable<Integer> rails() {
        return new FromArrayOperator<>(new Publisher[]{Flowable.just(1, 2, 3), Flowable.just(4, 5, 6)});
    }

    /** Runs each rail on its own subscriber and returns the values per rail. */
    @SuppressWarnings("unchecked")
    private static <T> List<List<T>> perRail(ParallelFlowable<T> p) {
        // One subscriber per rail, since the array length is taken from parallelism.
        TestSubscriber<T>[] subs = new TestSubscriber[p.parallelism()];
        for (int i = 0; i < subs.length; i++) {
            subs[i] = new TestSubscriber<>();
        }
        p.subscribe(subs);
        List<List<T>> out = new ArrayList<>();
        for (TestSubscriber<T> s : subs) {
            // Flowable.just emits synchronously, so every rail has finished by the time subscribe
            // returns, and completion can be asserted at once.
            s.assertComplete();
            out.add(s.values());
        }
        return out;
    }

    @Test
    public void fromArrayGivesOneRailPerPublisher() {
        ParallelFlowable<Integer> p = rails();
        assertEquals(2, p.parallelism());
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6)), perRail(p));
    }

    @Test
    public void filterDropsItemsAndChainsThroughTheConditionalPath() {
        assertEquals(Arrays.asList(2, 4, 6), new FilterOperator<>(rails(), x -> x % 2 == 0).sequential().toList().blockingGet());
        // Filtering with x > 1 and then x < 6 leaves 2 and 3 on the first rail and 4 and 5 on the
        // second.
        ParallelFlowable<Integer> chained = new FilterOperator<>(new FilterOperator<>(rails(), x -> x > 1), x -> x < 6);
        assertEquals(Arrays.asList(Arrays.asList(2, 3), Arrays.asList(4, 5)), perRail(chained));
    }

    @Test
    public void filterPredicateThatThrowsErrorsTheRail() {
        TestSubscriber<Integer> ts = new FilterOperator<>(rails(), x -> {
            throw new IllegalStateException("boom");
        }).sequential().test();
        ts.assertError(IllegalStateException.class);
    }

    @Test
    public void concatMapKeepsOrderPerRail() {
        // Each x becomes x followed by 10x, and each rail keeps its order, so rail one reads 1,
        // 10, 2, 20, 3, 30.
        ConcatMapOperator<Integer, Integer> p = new ConcatMapOperator<>(rails(), x -> Flowable.just(x, 10 * x), 2, ErrorMode.IMMEDIATE);
        assertEquals(Arrays.asList(Arrays.asList(1, 10, 2, 20, 3, 30), Arrays.asList(4, 40, 5, 50, 6, 60)), perRail(p));
    }

    @Test(expected = NullPointerException.class)
    public void concatMapRejectsANullMapper() {
        new ConcatMapOperator<Integer, Integer>(rails(), null, 2, ErrorMode.IMMEDIATE);
    }

    @Test
    public void flatMapMergesEveryInnerValue() {
        List<Integer> all = new FlatMapOperator<Integer, Integer>(rails(), x -> Flowable.just(x, 10 * x), false, 4, 2)
                .sequential().toList().blockingGet();
        // Merged inner values may interleave, so the list is sorted before comparing; the 12
        // values are the six inputs and their tenfolds.
        Collections.sort(all);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 10, 20, 30, 40, 50, 60), all);
    }

    @Test
    public void collectCollectsEachRailIntoItsOwnContainer() {
        // Each rail fills its own ArrayList and emits it once at completion, so each rail's output
        // is a one-element list holding that list.
        CollectOperator<Integer, List<Integer>> p = new CollectOperator<>(rails(), ArrayList::new, List::add);
        assertEquals(Arrays.asList(Collections.singletonList(Arrays.asList(1, 2, 3)),
                Collections.singletonList(Arrays.asList(4, 5, 6))), perRail(p));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void collectSupplierReturningNullErrorsEveryRail() {
        // A supplier that returns null fails each of the two rails with a NullPointerException,
        // which is checked per subscriber.
        CollectOperator<Integer, List<Integer>> p = new CollectOperator<>(rails(), () -> null, List::add);
        TestSubscriber<List<Integer>>[] subs = new TestSubscriber[]{new TestSubscriber<>(), new TestSubscriber<>()};
        p.subscribe(subs);
        for (TestSubscriber<List<Integer>> s : subs) {
            s.assertError(NullPointerException.class);
        }
    }

    @Test
    public void collectAccumulatorThatThrowsErrorsThatRail() {
        TestSubscriber<List<Integer>> ts = new CollectOperator<Integer, List<Integer>>(rails(), ArrayList::new, (l, x) -> {
            if (x == 5) {
                throw new IllegalArgumentException("five");
            }
            l.add(x);
        }).sequential().test();
        ts.assertError(IllegalArgumentException.class);
        // Rail two fails at 5, so at most rail one's list can reach the merged output before the
        // error ends it.
        assertTrue(ts.values().size() <= 1);
    }
}
