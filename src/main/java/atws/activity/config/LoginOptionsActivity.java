package atws.activity.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import com.connection.connect.ConnectionParams;
import com.connection.util.BaseUtils;

import utils.S;
import utils.TimedCounter;

/**
 * Hidden login options screen (five quick taps on the logo of the welcome or login screen): the
 * trading server host and port the next login connects to. The values apply to this run of the
 * app (system properties read by ConnectionParams.fromSettings).
 */
public class LoginOptionsActivity extends BaseActivity<BaseSubscription> {

    private static final int BACKDOOR_CLICKS = 5;
    private static final long BACKDOOR_WINDOW_MS = 2000L;

    private EditText m_host;
    private EditText m_port;

    /**
     * Makes five clicks on the view within 2 s open this screen. A null view is ignored.
     */
    public static void addBackdoorClickListener(View view) {
        if (view == null) {
            return;
        }
        TimedCounter counter = new TimedCounter(BACKDOOR_CLICKS, () -> start(view.getContext()), BACKDOOR_WINDOW_MS);
        view.setOnClickListener(v -> counter.increment());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginOptionsActivity.class));
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.login_options);
        m_host = findViewById(R.id.login_options_host);
        m_port = findViewById(R.id.login_options_port);
        if (savedInstanceState == null) {
            ConnectionParams params = ConnectionParams.fromSettings();
            m_host.setText(params.host());
            m_port.setText(String.valueOf(params.port()));
        }
        findViewById(R.id.login_options_apply).setOnClickListener(v -> apply());
        findViewById(R.id.login_options_cancel).setOnClickListener(v -> finish());
    }

    /** Stores the entered server and closes; an empty host or a bad port keeps the screen open. */
    private void apply() {
        String host = m_host.getText().toString().trim();
        int port = parsePort(m_port.getText().toString());
        if (BaseUtils.isNull(host) || port <= 0) {
            Toast.makeText(this, R.string.LOGIN_OPTIONS_INVALID, Toast.LENGTH_SHORT).show();
            return;
        }
        System.setProperty(ConnectionParams.HOST_PROPERTY, host);
        System.setProperty(ConnectionParams.PORT_PROPERTY, String.valueOf(port));
        S.log("LoginOptionsActivity: server set to " + host + ":" + port, true);
        finish();
    }

    /** The port (1..65535), or -1 when the text is not one. */
    static int parsePort(String text) {
        try {
            int port = Integer.parseInt(text.trim());
            return port > 0 && port <= 65535 ? port : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }
}
