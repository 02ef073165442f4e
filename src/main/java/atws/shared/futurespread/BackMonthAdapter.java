/*
 * Fills a RecyclerView with back-month columns, each inflated from the back-month column layout
 * and bound from one dataset element. The adapter registers itself as every holder's click
 * listener and hands each clicked position to the listener it was built with. Elements of the
 * untyped dataset must be BackMonthData, or binding throws ClassCastException.
 */
package atws.shared.futurespread;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import java.util.List;

import utils.DateFormatHelper;

/**
 * BackMonth recycler view adapter
 */
public class BackMonthAdapter extends RecyclerView.Adapter<BackMonthViewHolder> implements BackMonthViewHolder.IBackMonthClickListener {
	
	public final BackMonthViewHolder.IBackMonthClickListener m_listener;
    public List m_dataset;

	@Override	
	public BackMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate custom layout
        View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.futures_spread_backmonth_column, parent, false);

        return new BackMonthViewHolder((RelativeLayout)view, this);
	}
	
	public BackMonthAdapter(List dataset, BackMonthViewHolder.IBackMonthClickListener listener) {
		m_dataset = dataset;
		m_listener = listener;
	}

	@Override
	public int getItemCount() {
		return m_dataset.size();
	}

	@Override
	public void onBindViewHolder(BackMonthViewHolder holder, int position) {
		// Month and day text both come from the element's month date; the month abbreviation is
		// upper-cased.
		holder.monthView().setText(DateFormatHelper.MMM_FORMAT.format(((BackMonthData)m_dataset.get(position)).month()).toUpperCase());
		holder.dayView().setText(DateFormatHelper.DD_FORMAT.format(((BackMonthData)m_dataset.get(position)).month()));
		holder.descView().setText(((BackMonthData)m_dataset.get(position)).desc());
		
		// The underline shows only for the selected element and is otherwise gone, so it takes no
		// space.
		BaseUIUtil.visibleOrGone(holder.downLine(), ((BackMonthData)m_dataset.get(position)).selected());
	}

	@Override
	public void onBackMonthClick(int position) {
		m_listener.onBackMonthClick(position);
	}	

	/**
	 * Swapping the list does not notify the RecyclerView; the caller must trigger a refresh for
	 * the new data to appear.
	 */
	public void dataset(List dataset) {
		m_dataset = dataset;
	}
}
