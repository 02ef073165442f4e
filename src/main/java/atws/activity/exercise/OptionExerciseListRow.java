/*
 * Table row for one option exercise position. Rows built from a Position are top-level and build
 * their leg rows at construction; rows built from PositionData are legs and build no children
 * then. A row whose conid matches an OptionExerciseListSectionRowType is a section header rather
 * than a position.
 */
package atws.activity.exercise;

import amc.datamodel.portfolio.PortfolioBaseRow;

import atws.shared.activity.partitions.PartitionAllocationHelper;

import java.util.ArrayList;
import java.util.List;

import portfolio.Position;
import portfolio.PositionData;

public class OptionExerciseListRow extends PortfolioBaseRow {
    /**
     * Created lazily by getChildRows; holds the leg rows.
     */
    public List m_legs;
    public final boolean m_isLeg;

    public OptionExerciseListRow(Position position) {
        super(position);
        m_isLeg = false;
        getChildRows();
    }

    public OptionExerciseListRow(PositionData positionData) {
        super(positionData);
        m_isLeg = true;
    }

    @Override
    public boolean couldBeExpanded() {
        return position() != null && !position().legs().isEmpty();
    }

    @Override
    public List getChildRows() {
        if (m_legs == null) {
            m_legs = new ArrayList();
        }
        Position position = positionData().position();

        if (PartitionAllocationHelper.allowComboPositions() && position != null) {
            int posLegsCount = position.legs().size();
            // Rebuilt only when the leg count differs from the cached list size. A position with 2
            // legs and an empty list gives 2 new leg rows, and a later call that still sees 2 legs
            // returns those same rows.
            if (m_legs.size() != posLegsCount) {
                m_legs.clear();
                for (Object o : position.legs().values()) {
                    Position legPos = (Position) o;
                    PositionData legPosData = new PositionData();
                    legPosData.position(legPos);
                    m_legs.add(new OptionExerciseListRow(legPosData));
                }
            }
        } else {
            // With combo positions disallowed or no position, the cached legs are cleared and an
            // empty list is returned.
            m_legs.clear();
        }

        return m_legs;
    }

    @Override
    public String toString() {
        return "OptionExerciseListRow[position=" + positionData() + "]";
    }

    @Override
    public boolean isLeg() {
        return m_isLeg;
    }

    public OptionExerciseListSectionRowType sectionType() {
        return OptionExerciseListSectionRowType.get(positionData().conidEx());
    }

    /**
     * True when the row's conidEx matches a section conid.
     */
    public boolean isSectionRow() {
        return sectionType() != null;
    }
}
