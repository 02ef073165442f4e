/*
 * Supplies the help links for the navigation menu. For the "private_label" links type it asks
 * Control for private-label phones and links, then adds them on the UI thread with the phones
 * first. Every other type uses the inherited request. addLinks drops a contact-us link in cn
 * builds, and setAdapterData removes the bulletins entry when the provider has no bulletins.
 * openUrl sends web links to the inherited handler and phone entries to the dialer.
 */
package atws.activity.navmenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import atws.app.R;
import atws.shared.activity.links.ILinksListProvider;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Control;

import java.util.ArrayList;
import java.util.List;

import links.LinkData;

import privatelabel.IPrivateLabelsProcessor;

import utils.ArrayUtils;
import utils.BaseLinkUtil;
import utils.S;
import utils.StringUtils;

public class HelpListMenuExpandableHelper extends MenuExpandableLinksHelper {
    /**
     * A reused buffer: setAdapterData clears and refills it whenever the provider lacks bulletins,
     * then passes it to the superclass.
     */
    public final List m_dataWithoutBulletins = new ArrayList();

    @Override
    public void requestLinks() {
        // Only the "private_label" links type is loaded from private-label info; every other type
        // goes through the inherited request.
        if (BaseUtils.equals(m_linksType, "private_label")) {
            Control.instance().requestPrivateLabelInfo(new IPrivateLabelsProcessor() {
                @Override
                public void onPrivateLabelInfo(final List links, final List phones) {
                    S.log(StringUtils.concatAll("requestPrivateLabelInfo.OK: ",
                            "links=", (links != null && !links.isEmpty()) ? links : "empty list", "phones=", (phones != null && !phones.isEmpty()) ? phones : "empty list"));
                    // The callback may arrive on another thread, so the list is built and added
                    // inside runOnUiThread.
                    runOnUiThread(() -> {
                        // Phones come before links. For example, phones [p1] and links [l1, l2]
                        // give [p1, l1, l2], and a null list is skipped.
                        ArrayList linksList = new ArrayList();
                        if (phones != null) {
                            linksList.addAll(phones);
                        }
                        if (links != null) {
                            linksList.addAll(links);
                        }
                        addLinks(linksList);
                    });
                }

                @Override
                public void fail(final String error) {
                    S.warning("requestPrivateLabelInfo.failed: " + error);
                    // A failure still adds an empty list, so addLinks runs whether the request
                    // succeeds or fails.
                    runOnUiThread(() -> addLinks(new ArrayList()));
                }
            });
        } else {
            super.requestLinks();
        }
    }

    @Override
    public void addLinks(List data) {
        if (AllowedFeatures.cnBuild()) {
            // Each element is read as LinkData. Only the first contact-us index found is removed,
            // and -1 means there is no match.
            int ind = ArrayUtils.indexOf(data, o -> BaseLinkUtil.isContactUsLink(((LinkData) o).url()));
            if (ind > -1) {
                data.remove(ind);
            }
        }
        super.addLinks(data);
    }

    @Override
    public void setAdapterData(List links) {
        ILinksListProvider provider = provider();
        // When the provider reports bulletins, the list goes through unchanged.
        if (provider != null && provider.hasBulletins()) {
            super.setAdapterData(links);
        } else {
            m_dataWithoutBulletins.clear();
            if (!links.isEmpty()) {
                m_dataWithoutBulletins.addAll(links);
            }
            // Removes every element equal to BULLETNS_ITEM_CRITERIA one at a time, by equals. For
            // example, [a, B, c, B] becomes [a, c].
            if (m_dataWithoutBulletins.indexOf(LinkData.BULLETNS_ITEM_CRITERIA) >= 0) {
                while (m_dataWithoutBulletins.indexOf(LinkData.BULLETNS_ITEM_CRITERIA) >= 0) {
                    m_dataWithoutBulletins.remove(m_dataWithoutBulletins.indexOf(LinkData.BULLETNS_ITEM_CRITERIA));
                }
            }
            super.setAdapterData(m_dataWithoutBulletins);
        }
    }

    @Override
    public void openUrl(Context ctx, LinkData ld) {
        // A null link, or one whose url BaseUtils.isNull flags, is ignored.
        if (ld == null || BaseUtils.isNull(ld.url())) {
            return;
        }
        // A link that is neither a URL nor a phone entry does nothing.
        if (ld.isUrl()) {
            super.openUrl(ctx, ld);
        } else if (ld.isPhone()) {
            makeCall(ld.url());
        }
    }

    public final void makeCall(String phone) {
        try {
            // Builds a tel: URI for ACTION_DIAL, which opens the dialer with the number filled in
            // and does not place the call.
            Uri number = Uri.fromParts("tel", phone, null);
            Intent intent = new Intent(Intent.ACTION_DIAL, number);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            S.err("Activity to make a call could not be created", e);
            String message = L.getString(R.string.FAILED_TO_CALL) + " " + phone;
            Toast.makeText(SharedFactory.getTwsApp().instance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean allowNseLinks() {
        return true;
    }
}
