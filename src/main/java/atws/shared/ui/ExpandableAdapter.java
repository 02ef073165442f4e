/*
 * Keeps a flat list of the rows to show, rebuilt from the root items and the set of expanded
 * nodes. setItems, expand and collapse each change that state, rebuild the flat list and then
 * notify that the whole data set changed. The positions that RecyclerView uses index that flat
 * list.
 */
package atws.shared.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter over a tree of items. Top-level items are always listed; the children of an
 * expanded item follow it directly (and their children too, when they are expanded).
 */
public abstract class ExpandableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * One node of the tree. getChildren may return null for leaves.
     */
    public interface Data {
        List<? extends Data> getChildren();

        int getChildCount();
    }

    private final List<Data> m_rootItems = new ArrayList<>();
    private final List<Data> m_visibleItems = new ArrayList<>();
    /**
     * Nodes are matched by equals and hashCode. An expanded node under a collapsed parent keeps
     * its mark and reappears expanded when the parent opens again.
     */
    private final Set<Data> m_expanded = new HashSet<>();

    public void setItems(List<? extends Data> items) {
        m_rootItems.clear();
        if (items != null) {
            m_rootItems.addAll(items);
        }
        // Expanded marks of items that are gone are dropped.
        m_expanded.retainAll(collectAll(m_rootItems, new HashSet<>()));
        rebuild();
        notifyDataSetChanged();
    }

    public List<Data> rootItems() {
        return m_rootItems;
    }

    public Data getItem(int position) {
        return m_visibleItems.get(position);
    }

    public int getPosition(Data item) {
        // This is a linear search. It returns -1 for a node that is not in the tree or is hidden
        // under a collapsed parent.
        return m_visibleItems.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return m_visibleItems.size();
    }

    public boolean isExpanded(Data item) {
        return m_expanded.contains(item);
    }

    public static boolean isExpandable(Data item) {
        // Both checks are needed. A node that reports children but returns a null list cannot be
        // expanded, because addVisible would have nothing to add.
        return item.getChildCount() > 0 && item.getChildren() != null;
    }

    public void expand(Data item) {
        if (isExpandable(item) && m_expanded.add(item)) {
            rebuild();
            notifyDataSetChanged();
        }
    }

    public void collapse(Data item) {
        if (m_expanded.remove(item)) {
            rebuild();
            notifyDataSetChanged();
        }
    }

    public void toggle(Data item) {
        if (isExpanded(item)) {
            collapse(item);
        } else {
            expand(item);
        }
    }

    private void rebuild() {
        m_visibleItems.clear();
        addVisible(m_rootItems);
    }

    /**
     * The walk is depth-first. For roots A(B, C) and D with only A expanded, the rows are A, B, C,
     * D.
     */
    private void addVisible(List<? extends Data> items) {
        for (Data item : items) {
            m_visibleItems.add(item);
            if (m_expanded.contains(item) && item.getChildren() != null) {
                addVisible(item.getChildren());
            }
        }
    }

    /**
     * This walks every node whatever its expanded state, so setItems keeps the marks of deep nodes
     * that are still in the new tree.
     */
    private static Set<Data> collectAll(List<? extends Data> items, Set<Data> out) {
        for (Data item : items) {
            out.add(item);
            List<? extends Data> children = item.getChildren();
            if (children != null) {
                collectAll(children, out);
            }
        }
        return out;
    }
}
