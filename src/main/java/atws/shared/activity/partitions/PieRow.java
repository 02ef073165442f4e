package atws.shared.activity.partitions;

import atws.shared.chart.PieRowTheme;

import java.util.List;

/** Data of a pie row: the allocations drawn as slices and legends, and the colours to use. */
public class PieRow {
    private final List<Allocation> m_allocations;
    private final PieRowTheme m_theme;

    public PieRow(List<Allocation> allocations, PieRowTheme theme) {
        m_allocations = allocations;
        m_theme = theme;
    }

    public List<Allocation> allocations() { return m_allocations; }

    public PieRowTheme theme() { return m_theme; }
}
