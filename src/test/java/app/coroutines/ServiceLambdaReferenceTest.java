/*
 * Invokes ServiceLambda directly and checks what each tag does to the receiver it is bound to.
 * call fixes every constructor argument except the tag and the receiver, then invokes the lambda
 * with one argument, so each test varies only the tag, the receiver and that argument.
 */
package app.coroutines;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceLambda tags 2 (fail a job), 7 (barcode-scanner factory) and the default (add a permission listener). */
@RunWith(RobolectricTestRunner.class)
public class ServiceLambdaReferenceTest {
    private static Object call(int tag, Object receiver, Object argument) {
        return new ServiceLambda(1, receiver, Object.class, "ref", "ref(Ljava/lang/Object;)Ljava/lang/Object;", 0, 0, tag).invoke(argument);
    }

    @Test
    public void tag2FailsTheJobWithTheCause() {
        CompletableJob job = JobKt.Job(null);
        IllegalStateException cause = new IllegalStateException("lost");
        // The job ends up cancelled, and its cancellation exception carries the given cause as its
        // cause.
        call(2, job, cause);
        assertTrue(job.isCancelled());
        assertSame(cause, job.getCancellationException().getCause());
    }

    @Test
    public void tag7CreatesAScannerWithTheGivenOrTheDefaultOptions() {
        u6.b_2 qrOnly = new u6.b_2(256);
        // Passing options produces a result that holds that exact object. Passing null falls back
        // to the shared y6.d_2.d0.
        assertSame(qrOnly, ((y6.d_2) call(7, new l7.j_2(), qrOnly)).options);
        assertSame(y6.d_2.d0, ((y6.d_2) call(7, new l7.j_2(), null)).options);
    }

    @Test
    public void otherTagsAddThePermissionListenerToTheBinding() {
        s7.d_2 binding = new s7.d_2();
        c8.q_2 listener = (code, permissions, results) -> true;
        // -1 matches neither handled tag, so the default branch runs and the listener ends up in
        // binding.c.
        call(-1, binding, listener);
        assertTrue(binding.c.contains(listener));
    }
}
