package atws.shared.persistent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import atws.shared.R;

/**
 * Id of a contract details section. The fixed sections have constants; sections that come from a
 * rest web app (R2) get one id per R2 section name through localIdForR2Section().
 */
public final class CdSectionWrapperId {
    private static final Map<String, CdSectionWrapperId> s_r2Ids = new ConcurrentHashMap<>();

    public static final CdSectionWrapperId MKT_DATA = new CdSectionWrapperId("MKT_DATA", R.string.MARKET_DATA);
    public static final CdSectionWrapperId RELATED_POS = new CdSectionWrapperId("RELATED_POS", R.string.RELATED_POSITIONS);
    public static final CdSectionWrapperId UNDERLYING = new CdSectionWrapperId("UNDERLYING", R.string.UNDERLYING);
    public static final CdSectionWrapperId COMBO_MARGIN = new CdSectionWrapperId("COMBO_MARGIN", R.string.MARGIN_REQUIREMENTS);
    public static final CdSectionWrapperId IBOT = new CdSectionWrapperId("IBOT", R.string.IBOT);
    public static final CdSectionWrapperId ASX_CONTRACT_DESCRIPTION = new CdSectionWrapperId("ASX_CONTRACT_DESCRIPTION", R.string.CONTRACT_DESCRIPTION);

    public final String m_id;
    public final int m_captionId;

    /**
     * @param captionId string resource of the section's caption; 0 when the caption comes with
     *                  the section (R2 sections).
     */
    private CdSectionWrapperId(String id, int captionId) {
        m_id = id;
        m_captionId = captionId;
    }

    /**
     * @return the id of the section of the given R2 section name; the same object for the same name
     */
    public static CdSectionWrapperId localIdForR2Section(String r2SectionName) {
        return s_r2Ids.computeIfAbsent(r2SectionName, name -> new CdSectionWrapperId("R2_" + name, 0));
    }

    public String id() {
        return m_id;
    }

    public int captionId() {
        return m_captionId;
    }

    @Override
    public String toString() {
        return m_id;
    }
}
