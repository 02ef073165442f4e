/*
 * Web-driven fragment for the IServer column chooser app. It creates the subscription and fills it
 * with the layout id, layout type and security type from its arguments. On a new intent it refills
 * an active subscription from the new extras and resubscribes.
 */
package atws.activity.columnchooser;

import android.content.Intent;
import android.os.Bundle;

import atws.activity.webdrv.WebDrivenFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;

import webdrv.WebAppType;

public class WebAppColumnsChooserFragment extends WebDrivenFragment<WebAppColumnsChooserSubscription> implements IPageConfigurable {

  @Override
  public WebAppType webappType() {
    return WebAppType.IServer;
  }

  @Override
  public boolean configItemsPresent() {
    // The config menu has items only when feedback is allowed.
    return allowFeedback();
  }

  @Override
  public BaseSubscription.SubscriptionKey createSubscriptionKeyImpl(String parentTag, BaseSubscription.SubscriptionKey parentKey, int requestId) {
    return new BaseSubscription.SubscriptionKey(parentTag, parentKey);
  }

  @Override
  public WebAppColumnsChooserSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object ... params) {
    WebAppColumnsChooserSubscription s = new WebAppColumnsChooserSubscription(key);
    initializeSubscription(s, getArguments());
    return s;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    WebAppColumnsChooserSubscription subs = getSubscription();
    // Only a subscription that is already subscribed is refilled and resubscribed, so the
    // handshake is rebuilt for the new layout.
    if (subs != null && subs.subscribed()) {
      initializeSubscription(subs, intent.getExtras());
      subs.resubscribe();
    }
  }

  private void initializeSubscription(final WebAppColumnsChooserSubscription subscription, Bundle bundle) {
    String layoutId = null;
    String layoutType = null;
    String secType = null;
    // A null bundle leaves all three values null, and they are stored on the subscription as null.
    if (bundle != null) {
      layoutId = bundle.getString("atws.layout_id");
      layoutType = bundle.getString("atws.layout_type");
      secType = bundle.getString("atws.activity.secType");
    }

    logger().log(String.format(".initializeSubscription: layoutId=%s, layoutType=%s)", layoutId, layoutType), true);

    subscription.layoutData(layoutId, layoutType);
    subscription.secType(secType);
  }

  @Override
  public String loggerName() {
    return "WebAppColumnsChooserFragment";
  }
}
