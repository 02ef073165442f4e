/*
 * Intercepts actions that the embedded web app sends through the settings subscription. For the
 * top-ESG action it reads the chosen industry from the payload's nested data object and sends an
 * industry-specific explore request. An ExploreJSONCommand bound to this subscription handles the
 * reply. Every action, handled or not, is then passed on to the parent's processing.
 */
package atws.impact.lens.imp;

import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensSettingsWebAppSubscription;
import atws.impact.explore.ExploreJSONCommand;
import atws.impact.explore.ExploreTopDialects;
import atws.impact.explore.IndustrySupportExploreTopMessage;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import control.Control;

import messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifies on filter change (e.g. Industry)
 */
public class ImpactImpLensSettingsWebAppSubscription extends ImpLensSettingsWebAppSubscription {

    public ImpactImpLensSettingsWebAppSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder restWebAppDataHolder) {
        super(key, restWebAppDataHolder);
    }

    @Override
    public String preProcessCustomSentData(JSONObject data, String action) {
        // Only the TOP_ESG action triggers a request; any other action goes straight to the
        // parent.
        if (ExploreTopDialects.TOP_ESG.actionName().equals(action)) {
            if (contextProvider() != null) {
                try {
                    JSONObject filtersContainedObj = data.getJSONObject("data");
                    // optString does not throw when the industry key is absent, so only a missing
                    // or non-object data entry reaches the catch.
                    String industry = filtersContainedObj.optString("industry");
                    BaseMessage message = new IndustrySupportExploreTopMessage(industry, ExploreTopDialects.TOP_ESG);
                    Control.instance().sendMessage(message, new ExploreJSONCommand(this, message.requestId(), ExploreTopDialects.TOP_ESG));
                } catch (JSONException e) {
                    logger().err(".preProcessCustomSentData() action " + action + " was not processed due JSON exception: " + e.getMessage());
                }
            } else {
                // A missing context provider is only logged; the action still falls through to the
                // parent below.
                logger().err(".preProcessCustomSentData() action " + action + " was not processed due consumer is not available");
            }
        }
        return super.preProcessCustomSentData(data, action);
    }
}
