/*
 * Builds and uploads pre-login telemetry: welcome-screen, carousel, sign-up, login, promotion,
 * PIN-type and push-token events. Each event becomes a small JSON object handed to
 * sendRestTelemetry, which runs the work through BaseTelemetryManager.execute and uploads the
 * result of createRestJson together with the advertising id. createRestJson adds a timestamp to
 * the event and wraps it with the user id and the session start, and it attaches a device info
 * section to the first message only, tracked by a static flag. The session start is fixed per
 * instance at the first call to preAuthSstm.
 */
package atws.shared.control;

import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.shared.activity.login.LanguageManager;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.Config;

import com.connection.util.BaseUtils;

import control.BaseTelemetryManager;
import control.LoginTelemetryManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseDeviceInfo;
import utils.S;

public class ALoginTelemetryManager extends LoginTelemetryManager {

  /**
   * Because this flag is static, the info section goes out once per process across all instances,
   * subclasses included; nothing here clears it.
   */
  public static boolean s_infoSectionSent = false;

  public ALoginTelemetryManager(final String logTag) {
    super(logTag);
  }

  public ALoginTelemetryManager() {
    super("ALoginTelemetryManager.");
  }

  @Override
  public boolean isPaperTrading() {
    return Config.INSTANCE.isPaperTrading();
  }

  @Override
  public String preLoginSid() {
    final String adsId = Config.INSTANCE.adid();
    // With adid "abc" and a session start of 1234, the result is "abc 1234"; a null adid yields
    // null.
    return BaseUtils.isNotNull(adsId) ? (adsId + " " + preAuthSstm()) : null;
  }

  @Override
  public String adsDeviceId() {
    return BaseUtils.notNull(Config.INSTANCE.adid());
  }

  @Override
  public void firebaseNewTokenRest() {
    // Each call builds a new accessor with the constructor that takes only the app instance and
    // reads its endpoint URL.
    sendFCMTokenRestTelemetry(new IBKeyPlatformAccessor(SharedFactory.getTwsApp().instance()).getEndpointUrl());
  }

  @Override
  public void welcomeScreenOpenedRest() {
    sendWelcomeRestTelemetry("ImpactWelcomeScreen", "open", "welcome screen opened");
  }

  @Override
  public void signUpButtonClickedRest() {
    sendWelcomeRestTelemetry("ImpactWelcomeScreen^SignUpBtn", "click", "signup clicked");
  }

  @Override
  public void carouselInteractedRest() {
    sendWelcomeRestTelemetry("ImpactCarousel", "interaction", "interaction with carousel");
  }

  @Override
  public void promotionNotificationTappedRest(final String action) {
    sendPromotionRestTelemetry(action);
  }

  @Override
  public void sendIbKeyPinMessage(boolean isNumeric) {
    // The JSON is built on the telemetry executor, not on the calling thread; a JSON failure is
    // only logged.
    BaseTelemetryManager.execute(() -> {
      try {
        JSONObject details = new JSONObject();
        details.put("pin_type", isNumeric ? "numeric" : "alphabetic");
        JSONObject dataJson = new JSONObject().put("a", "IbKeyPinType").put("c", "IbKeyScreen").put("details", details);
        sendRestTelemetry(dataJson, "PIN numeric/alphabetic");
      } catch (JSONException e) {
        LOG.err("sendWelcomeRestTelemetry:FAILED to create telemetry JSON about IBKey PIN type telemetry.", e);
      }
    });
  }

  @Override
  public String getCurrentAppLang() {
    return LanguageManager.getCurrentAppLang();
  }

  @Override
  public void loginClickedRest() {
    sendWelcomeRestTelemetry("ImpactWelcomeScreen^LoginBtn", "click", "login clicked");
  }

  public final JSONObject createRestInfoSection() throws JSONException {
    final BaseDeviceInfo deviceInfo = BaseDeviceInfo.instance();

    final JSONArray ab_fs = new JSONArray();

    // prod is fixed at 0, ab_fs is always an empty array, pre_login is always true, and new_user
    // is true only when the upgrade state is NEW_USER.
    return new JSONObject()
        .put("prod", 0)
        .put("lang", LanguageManager.getCurrentAppLang())
        .put("device", LoginTelemetryManager.deviceName())
        .put("version", deviceInfo.buildId())
        .put("pre_login", true)
        .put("ab_fs", ab_fs)
        .put("new_user", BaseTwsPlatform.upgradeState() == BaseTwsPlatform.UpgradeState.NEW_USER);
  }

  public final void sendWelcomeRestTelemetry(final String logicTag,
                                             final String operationTag,
                                             final String debugName) {
    BaseTelemetryManager.execute(() -> {
      try {
        JSONObject dataJson = new JSONObject()
            .put("a", operationTag)
            .put("c", logicTag);
        sendRestTelemetry(dataJson, debugName);
      } catch (JSONException e) {
        LOG.err("sendWelcomeRestTelemetry:FAILED to create telemetry JSON about " + debugName + " telemetry.", e);
      }
    });
  }

  public final void sendFCMTokenRestTelemetry(final String endpointUrl) {
    // The report is dropped when promotion notifications are not allowed; otherwise it is sent
    // with forcePreLoginTelemetry set to true.
    if (!AppStartupParamsMgr.isPromoNotificationAllowed(null)) {
      S.log("sendFCMTokenRestTelemetry:DROPPED , because it is not allowed.", true);
      return;
    }
    try {
      final JSONObject dataJson = new JSONObject()
          .put("a", "push_report")
          .put("push_endpoint", endpointUrl);
      sendRestTelemetry(dataJson, "FCM (GCM) Token id reporting", true);
    } catch (JSONException e) {
      LOG.err("sendFCMTokenRestTelemetry:FAILED to create telemetry JSON about FCM (GCM) Token id.", e);
    }
  }

  public final void sendPromotionRestTelemetry(final String actionTag) {
    try {
      final JSONObject dataJson = new JSONObject()
          .put("a", actionTag);
      sendRestTelemetry(dataJson, "Promotion Notification tapped");
    } catch (JSONException e) {
      LOG.err("sendPromotionRestTelemetry:FAILED to create telemetry JSON about Promotion Notification tapped.", e);
    }
  }

  @Override
  public void sendRestTelemetry(final JSONObject dataJson, final String debugName, boolean forcePreLoginTelemetry) {
    BaseTelemetryManager.execute(() -> {
      try {
        // Only JSONException is caught here, so a failure while building the info section is
        // logged together with the event's debug name.
        uploadToRestImpl(createRestJson(dataJson), Config.INSTANCE.adid(), forcePreLoginTelemetry);
      } catch (JSONException e) {
        LOG.err("sendRestTelemetry:FAILED , debugName=" + debugName + " , dataJson=" + dataJson, e);
      }
    });
  }

  public final JSONObject createRestJson(final JSONObject dataJson) throws JSONException {
    // This mutates the caller's object: "t" is added as the current time in milliseconds, as a
    // string.
    dataJson.put("t", String.valueOf(System.currentTimeMillis()));

    JSONObject commonData = new JSONObject()
        .put("user", Config.INSTANCE.adid())
        .put("sstm", preAuthSstm())
        .put("data", dataJson);

    // if first telemetry message send it with additional info section
    if (!s_infoSectionSent) {
      // The flag is set when the JSON is built, before the upload runs, so a failed upload does
      // not cause the info section to be sent again.
      commonData.put("info", createRestInfoSection());
      s_infoSectionSent = true;
    }

    return commonData;
  }

  public long m_preAuthSessionStartTime;

  /**
   * Gets the timestamp of the session.
   * @return pre auth session start timestamp in seconds.
   */
  public final long preAuthSstm() {
    // The value is computed in seconds the first time S.isNull considers the field unset and is
    // reused afterwards; for example, 1234567 ms gives 1234.
    if (S.isNull(m_preAuthSessionStartTime)) {
      m_preAuthSessionStartTime = System.currentTimeMillis() / 1000L;
    }
    return m_preAuthSessionStartTime;
  }
}
