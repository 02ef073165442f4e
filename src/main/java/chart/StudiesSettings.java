package chart;

import atws.shared.persistent.Config;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The studies the user put on the charts, in the order added; read once from the saved config
 * (Config.chartUserStudiesConfig: the studies' configs joined by ';').
 */
public final class StudiesSettings {

    private static List<StudySettings> s_selected;

    private StudiesSettings() {
    }

    public static synchronized List<StudySettings> getSelectedStudies() {
        if (s_selected == null) {
            s_selected = new ArrayList<>();
            String config = Config.INSTANCE.chartUserStudiesConfig();
            for (String item : BaseUtils.isNull(config) ? new String[0] : config.split(";")) {
                StudySettings study = StudySettings.parse(item);
                if (study != null) {
                    s_selected.add(study);
                }
            }
        }
        return s_selected;
    }

    public static synchronized void addSelectedStudy(String id) {
        StudySettings study = StudySettings.create(id);
        if (study != null) {
            getSelectedStudies().add(study);
        }
    }

    public static synchronized void removeSelectedStudy(StudySettings study) {
        getSelectedStudies().remove(study);
    }

    /** The selected studies' configs joined by ';' ("" for none). */
    public static synchronized String getStudiesConfig() {
        StringBuilder sb = new StringBuilder();
        for (StudySettings study : getSelectedStudies()) {
            sb.append(sb.length() > 0 ? ";" : "").append(study.config());
        }
        return sb.toString();
    }

    /** The lines of the shown studies over the bars (none while studies are off in the settings). */
    public static List<history.StudyLineData> computeEnabled(List<TickData> bars) {
        List<history.StudyLineData> lines = new ArrayList<>();
        if (Config.INSTANCE.chartStudies()) {
            List<StudySettings> studies;
            synchronized (StudiesSettings.class) {
                studies = new ArrayList<>(getSelectedStudies());
            }
            for (StudySettings study : studies) {
                if (study.enabled()) {
                    lines.addAll(study.compute(bars));
                }
            }
        }
        return lines;
    }
}
