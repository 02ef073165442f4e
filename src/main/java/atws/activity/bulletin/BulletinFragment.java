/*
 * Lists the bulletins as plain text rows, rebuilding the list on every resume. Bulletins are read
 * from the login subscription's notification manager. After the list is built, all of them are
 * marked read. The fragment keeps no subscription of its own.
 */
package atws.activity.bulletin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.ILoginSubscription;
import atws.shared.bulletin.BulletinsMessageHandler;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The bulletins tab of the notification screen: the session's exchange bulletins, newest first.
 * Showing the list marks them read.
 */
public class BulletinFragment extends BaseFragment<BaseSubscription> {
    /**
     * Assigned in onCreateViewGuarded, which must run before onResumeGuarded uses it.
     */
    private ListView m_list;
    private TextView m_empty;

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bulletin_list, container, false);
        m_list = view.findViewById(R.id.bulletin_list_view);
        m_empty = view.findViewById(R.id.bulletin_empty);
        return view;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        BulletinsMessageHandler handler = handler();
        List<String> items = new ArrayList<>();
        // Without a login subscription the list stays empty and only the empty label shows.
        if (handler != null) {
            for (BulletinsMessageHandler.Bulletin b : handler.bulletins()) {
                // A row is the title, a line break, then the text; the text alone when there is no
                // title.
                items.add(b.title() != null ? b.title() + "\n" + b.text() : b.text());
            }
            // Marks everything the handler holds as read, not just the rows built here.
            handler.markAllRead();
        }
        m_list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items));
        m_empty.setText(L.getString(R.string.NO_BULLETINS));
        // The label text is always set; only its visibility depends on the list being empty.
        m_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // NULL_SUBSCRIPTION stands for no subscription of its own.
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.BULLETINS);
    }

    /**
     * Null when there is no login subscription.
     */
    private static BulletinsMessageHandler handler() {
        ILoginSubscription subscription = SharedFactory.getClient().loginSubscription();
        return subscription != null ? subscription.asyncNotificationManager().bulletinsMessageHandler() : null;
    }
}
