package atws.shared.persistent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Id of a contract details section. The fixed sections have constants; sections that come from a
 * rest web app (R2) get one id per R2 section name through localIdForR2Section().
 */
public final class CdSectionWrapperId {
    private static final Map<String, CdSectionWrapperId> s_r2Ids = new ConcurrentHashMap<>();

    public static final CdSectionWrapperId MKT_DATA = new CdSectionWrapperId("MKT_DATA");
    public static final CdSectionWrapperId RELATED_POS = new CdSectionWrapperId("RELATED_POS");
    public static final CdSectionWrapperId UNDERLYING = new CdSectionWrapperId("UNDERLYING");
    public static final CdSectionWrapperId COMBO_MARGIN = new CdSectionWrapperId("COMBO_MARGIN");
    public static final CdSectionWrapperId IBOT = new CdSectionWrapperId("IBOT");
    public static final CdSectionWrapperId ASX_CONTRACT_DESCRIPTION = new CdSectionWrapperId("ASX_CONTRACT_DESCRIPTION");

    public final String m_id;

    private CdSectionWrapperId(String id) {
        m_id = id;
    }

    /**
     * @return the id of the section of the given R2 section name; the same object for the same name
     */
    public static CdSectionWrapperId localIdForR2Section(String r2SectionName) {
        return s_r2Ids.computeIfAbsent(r2SectionName, name -> new CdSectionWrapperId("R2_" + name));
    }

    public String id() {
        return m_id;
    }

    @Override
    public String toString() {
        return m_id;
    }
}
