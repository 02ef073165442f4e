/*
 * Checks BaseActivity under Robolectric: the order in which its guarded lifecycle hooks fire, the
 * toolbar it builds, and how a screen's subscription is found by key, kept across re-creation,
 * unbound on pause and dropped once the screen finishes. HookActivity and SubActivity record what
 * happens in static lists. TestParentSubscription counts its subscribes, and TestChild logs the
 * events its parent passes on. Because the lists, the root activity and the subscription manager
 * are static, tearDown clears all of them after every test so no state carries into the next.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.ui.TwsToolbar;
import atws.util.RootActivityDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Records its guarded hooks; the post-resume hook throws to show hooks are guarded. */
    public static class HookActivity extends BaseActivity<BaseSubscription> {
        /**
         * Static, so the test can still read the calls after the controller has destroyed the
         * activity; cleared in tearDown and also in the middle of the lifecycle test.
         */
        static final List<String> CALLS = new ArrayList<>();

        @Override
        public void preOnCreateGuarded(Bundle savedInstanceState) {
            CALLS.add("preCreate");
        }

        @Override
        public void onCreateGuarded(Bundle savedInstanceState) {
            CALLS.add("create");
            setContentView(new FrameLayout(this));
        }

        @Override
        public void onPostCreateGuarded(Bundle savedInstanceState) {
            CALLS.add("postCreate");
        }

        @Override
        public void onStartGuarded() {
            CALLS.add("start");
        }

        @Override
        public void onResumeGuarded() {
            super.onResumeGuarded();
            CALLS.add("resume");
        }

        @Override
        public void onPostResumeGuarded() {
            CALLS.add("postResume");
            // If BaseActivity let this exception escape, resume() in the lifecycle test would
            // throw and the expected call list would never be checked.
            throw new IllegalStateException("hook failure is logged, not thrown");
        }

        @Override
        public void onPauseGuarded() {
            CALLS.add("pause");
            super.onPauseGuarded();
        }

        @Override
        public void onStopGuarded() {
            CALLS.add("stop");
        }

        @Override
        public void onDestroyGuarded() {
            CALLS.add("destroy");
            super.onDestroyGuarded();
        }
    }

    /** Screen whose subscription (a parent with one child) is found by key or created. */
    public static class SubActivity extends BaseActivity<TestParentSubscription> implements IRootActivity {
        static final List<SubActivity> INSTANCES = new ArrayList<>();

        @Override
        public void onCreateGuarded(Bundle savedInstanceState) {
            INSTANCES.add(this);
            setContentView(new FrameLayout(this));
        }

        @Override
        public TestParentSubscription getSubscription() {
            // Reuses the subscription already registered under this screen's key, so a re-created
            // activity gets the same object; a new one with a fresh key is built only when none is
            // found.
            TestParentSubscription sub = locateSubscription();
            return sub != null ? sub : new TestParentSubscription(createSubscriptionKey());
        }

        @Override
        public RootActivityDescription description() {
            return new RootActivityDescription(SubActivity.class);
        }
    }

    public static class TestParentSubscription extends ParentSubscription {
        int m_subscribeCount;

        public TestParentSubscription(BaseSubscription.SubscriptionKey key) {
            super(key);
        }

        @Override
        public ChildSubscription createChildSubscription() {
            return new TestChild(this);
        }

        @Override
        public void onSubscribe() {
            // Counts before delegating; the re-creation test expects 1, which shows the kept
            // subscription is not subscribed a second time.
            m_subscribeCount++;
            super.onSubscribe();
        }

        /**
         * The cast holds because createChildSubscription only ever returns a TestChild.
         */
        TestChild child() {
            return (TestChild) childSubscription();
        }
    }

    public static class TestChild extends ChildSubscription {
        final List<String> m_events = new ArrayList<>();

        public TestChild(BaseSubscription parent) {
            super(parent);
        }

        @Override
        public void onParentSubscribe() {
            m_events.add("subscribe");
        }

        @Override
        public void onParentUnsubscribe() {
            m_events.add("unsubscribe");
        }
    }

    @After
    public void tearDown() {
        HookActivity.CALLS.clear();
        SubActivity.INSTANCES.clear();
        RootActivityDescription.clearRootActivity();
        // Runs after every test so that a subscription left by one test cannot be found by key in
        // the next.
        SubscriptionMgr.cleanupSubscriptions(null);
    }

    @Test
    public void guardedHooksRunInLifecycleOrder() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class);
        // The expected list has postCreate after start, following the order the controller calls
        // them in.
        controller.create().start().postCreate(null).resume(); // resume() also runs onPostResume
        assertEquals(Arrays.asList("preCreate", "create", "start", "postCreate", "resume", "postResume"), HookActivity.CALLS);
        assertTrue(controller.get().states().visible());

        HookActivity.CALLS.clear();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "destroy"), HookActivity.CALLS);
    }

    @Test
    public void titleBarHoldsToolbarWithBackNavigation() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        TwsToolbar toolbar = activity.getTwsToolbar();
        assertNotNull(toolbar);
        assertEquals(Arrays.asList(toolbar), activity.getTwsToolbars());
        assertEquals(TwsToolbar.NavDefaultDrawable.BACK, toolbar.getNavigationType());
        assertTrue(activity.contentView() instanceof FrameLayout);
        assertFalse(activity.openInRoot());
    }

    @Test
    public void subscriptionBindsSurvivesRecreationAndUnbindsOnPause() {
        ActivityController<SubActivity> controller = Robolectric.buildActivity(SubActivity.class).setup();
        SubActivity first = controller.get();
        TestParentSubscription sub = first.locateSubscription();
        assertNotNull(sub);
        assertSame(first, sub.activity());
        assertTrue(sub.subscribed());
        // The recorded root activity must be SubActivity's class, matching what its description()
        // returns.
        assertEquals(SubActivity.class, RootActivityDescription.rootActivity().activityClass());

        // recreate builds a second instance; the subscription must outlive the first and rebind to
        // the new one.
        controller.recreate();
        SubActivity second = controller.get();
        assertNotSame(first, second);
        assertSame(sub, second.locateSubscription());
        assertSame(second, sub.activity());
        assertEquals("still subscribed once across re-creation", 1, sub.m_subscribeCount);

        // Pausing unbinds the activity but leaves the subscription subscribed.
        controller.pause();
        assertNull(sub.activity());
        assertTrue(sub.subscribed());

        // The screen is finished before stop and destroy; only then does the subscription leave
        // the manager and stop being subscribed.
        second.finish();
        controller.stop().destroy();
        assertNull(SubscriptionMgr.getSubscriptionByKey(sub.key()));
        assertFalse(sub.subscribed());
    }

    @Test
    public void childSubscriptionFollowsParentBindAndUnbind() {
        ActivityController<SubActivity> controller = Robolectric.buildActivity(SubActivity.class).setup();
        Activity activity = controller.get();
        TestParentSubscription sub = controller.get().locateSubscription();
        TestChild child = sub.child();
        assertSame(sub, child.parent());
        assertSame(activity, child.activity());
        assertEquals(Arrays.asList("subscribe"), child.m_events);

        controller.pause();
        assertNull(child.activity());

        // Resuming rebinds the child to the same activity object, because the controller did not
        // re-create it.
        controller.resume();
        assertSame(activity, child.activity());

        // Unsubscribing the parent directly passes one onParentUnsubscribe to the child, after its
        // single subscribe.
        sub.unsubscribe();
        assertEquals(Arrays.asList("subscribe", "unsubscribe"), child.m_events);
    }
}
