package atws.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import atws.app.SubscriptionMgr;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;

import java.util.concurrent.atomic.AtomicInteger;

import utils.S;

/**
 * Base of the app's activities. Android lifecycle steps call the matching "Guarded" hooks, which
 * screens override; an exception thrown by a hook is logged instead of crashing the app. The
 * screen's subscription is found by key (createSubscriptionKey) and bound while the activity is
 * resumed.
 */
public abstract class BaseActivity<T extends BaseSubscription> extends AppCompatActivity
        implements BaseActivityLogic.IBaseActivity {

    /**
     * Kind of root view the screen content is placed in.
     */
    public enum ContainerType {
        DEFAULT,
        COORDINATOR_LAYOUT,
        IMPACT
    }

    private static final String ACTIVITY_KEY = "atws.base.activity.key";
    private static final AtomicInteger s_activityCounter = new AtomicInteger(0);

    private final ActivityStateMask m_states = new ActivityStateMask(this);
    private BaseActivityLogic m_logic;
    private int m_activityKey;
    private ContainerType m_rootContainerType = ContainerType.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The key survives re-creation, so the re-created activity finds its subscription.
        m_activityKey = savedInstanceState != null && savedInstanceState.containsKey(ACTIVITY_KEY)
                ? savedInstanceState.getInt(ACTIVITY_KEY)
                : s_activityCounter.incrementAndGet();
        m_logic = createBaseActivityLogic(this);
        guarded("preOnCreate", () -> preOnCreateGuarded(savedInstanceState));
        super.onCreate(savedInstanceState);
        m_logic.onCreate();
        guarded("onCreate", () -> onCreateGuarded(savedInstanceState));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        guarded("onPostCreate", () -> onPostCreateGuarded(savedInstanceState));
    }

    @Override
    protected void onStart() {
        super.onStart();
        guarded("onStart", this::onStartGuarded);
    }

    @Override
    protected void onResume() {
        super.onResume();
        guarded("onResume", this::onResumeGuarded);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        guarded("onPostResume", this::onPostResumeGuarded);
    }

    @Override
    protected void onPause() {
        guarded("onPause", this::onPauseGuarded);
        super.onPause();
    }

    @Override
    protected void onStop() {
        guarded("onStop", this::onStopGuarded);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        guarded("onDestroy", this::onDestroyGuarded);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACTIVITY_KEY, m_activityKey);
        guarded("onSaveInstanceState", () -> onSaveInstanceStateGuarded(outState));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        guarded("onRestoreInstanceState", () -> onRestoreInstanceStateGuarded(savedInstanceState));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        guarded("onActivityResult", () -> onActivityResultGuarded(requestCode, resultCode, data));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        guarded("onNewIntent", () -> onNewIntentGuarded(intent));
    }

    private void guarded(String step, Runnable hook) {
        try {
            hook.run();
        } catch (RuntimeException e) {
            S.err(getClass().getSimpleName() + "." + step + " failed: " + e, e);
        }
    }

    /** Before the platform onCreate (theme etc.). */
    public void preOnCreateGuarded(Bundle savedInstanceState) {
    }

    public abstract void onCreateGuarded(Bundle savedInstanceState);

    public void onPostCreateGuarded(Bundle savedInstanceState) {
    }

    public void onStartGuarded() {
    }

    /** Binds the subscription. */
    public void onResumeGuarded() {
        m_logic.onResume();
    }

    public void onPostResumeGuarded() {
    }

    /** Unbinds the subscription. */
    public void onPauseGuarded() {
        m_logic.onPause();
    }

    public void onStopGuarded() {
    }

    /** Removes the subscription when the activity finishes. */
    public void onDestroyGuarded() {
        m_logic.onDestroy();
    }

    public void onSaveInstanceStateGuarded(Bundle outState) {
        m_logic.onSaveInstanceState();
    }

    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
    }

    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntentGuarded(Intent intent) {
        setIntent(intent);
    }

    public BaseActivityLogic createBaseActivityLogic(BaseActivityLogic.IBaseActivity activity) {
        return new ActivityLogic(activity);
    }

    public BaseActivityLogic baseLogic() {
        return m_logic;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ActivityStateMask states() {
        return m_states;
    }

    /**
     * Activity class name plus the instance key.
     */
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return new BaseSubscription.SubscriptionKey(getClass().getName(), m_activityKey);
    }

    public int activityKey() {
        return m_activityKey;
    }

    @SuppressWarnings("unchecked")
    public T locateSubscription() {
        return locateSubscription(createSubscriptionKey());
    }

    @SuppressWarnings("unchecked")
    public <S extends BaseSubscription> S locateSubscription(BaseSubscription.SubscriptionKey key) {
        return (S) SubscriptionMgr.getSubscriptionByKey(key);
    }

    /**
     * The registered subscription of this screen; screens that create one override this.
     */
    @Override
    public T getSubscription() {
        return locateSubscription();
    }

    public void setRootContainerType(ContainerType type) {
        m_rootContainerType = type;
    }

    public ContainerType rootContainerType() {
        return m_rootContainerType;
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean supportsTheming() {
        return false;
    }

    /**
     * Whether the screen may be shown now; screens that must not appear (e.g. during a stack
     * collapse) return false.
     */
    public boolean allowedToShow() {
        return true;
    }

    public void setFullscreen() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Colours the status bar; lightIcons asks for dark-on-light icons when false.
     */
    public void tintStatusBar(int color, boolean lightIcons) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightIcons ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public boolean isCollapsing() {
        return ActivityStackCollapser.instance().isCollapsing();
    }

    public String loggerName() {
        return getClass().getSimpleName();
    }
}
