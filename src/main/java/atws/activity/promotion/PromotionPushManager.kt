/*
 * Requests push registration only when the platform reports an upgrade and the push id has not yet
 * been reported to telemetry. A successful registration logs the new-token analytics event. A
 * failure only logs the error message, and the caller gets no result either way.
 */
package atws.activity.promotion

import atws.push.PushRegistrationManager
import atws.shared.app.Analytics
import atws.shared.app.BaseTwsPlatform
import atws.shared.persistent.Config

import utils.S

abstract class PromotionPushManager {
    companion object {
        @JvmStatic
        fun registerForPushIfNeeded() {

            // Registers only after an upgrade and if the push id has not been reported to telemetry yet
            if (BaseTwsPlatform.upgradeState() == BaseTwsPlatform.UpgradeState.UPGRADE && !Config.pushIdToTelemetryReported()) {
                PushRegistrationManager.instance().register(object : PushRegistrationManager.IRegistrationProcessor {
                    // The registration result itself is ignored; only the analytics event is
                    // recorded.
                    override fun onOk(result: PushRegistrationManager.RegistrationResult?) {
                        Analytics.logEventIfNeeded(Analytics.Event.FIREBASE_NEW_TOKEN)
                    }

                    override fun onError(msg: String?) {
                        S.err("PromotionPushManager.registerForPushIfNeeded() error = $msg")
                    }
                })
            }
        }
    }
}
