/*
 * setAdapter links the adapter back to this list and builds its rows. notifyDataSetChanged
 * rebuilds every row and holder, while notifyItemChanged posts a rebind of one held row and skips
 * positions outside the current rows.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView (not served): a plain vertical list that makes
 * one row per item of its adapter and fills it. No recycling and no animation.
 */
public class RecyclerView extends LinearLayout {
	private Adapter adapter;
	private final List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		adapter.recyclerView = this;
		makeRows();
	}

	public void setHasFixedSize(boolean hasFixedSize) {}

	/**
	 * The layout manager is ignored here, while the real RecyclerView lays out nothing without
	 * one.
	 */
	public void setLayoutManager(LayoutManager layout) {}

	public void setItemAnimator(ItemAnimator animator) {}

	@SuppressWarnings("unchecked")
	private void makeRows() {
		removeAllViews();
		holders.clear();
		for (int position = 0; position < adapter.getItemCount(); position++) {
			ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
			holder.position = position;
			holders.add(holder);
			addView(holder.itemView);
			adapter.onBindViewHolder(holder, position);
		}
	}

	@SuppressWarnings("unchecked")
	private void fillRow(int position) {
		if (position >= 0 && position < holders.size()) {
			adapter.onBindViewHolder(holders.get(position), position);
		}
	}

	public static abstract class LayoutManager {
	}

	public static abstract class ItemAnimator {
	}

	public static abstract class ViewHolder {
		public final View itemView;
		int position;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getPosition() {
			return position;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		private RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.makeRows();
			}
		}

		/** Fills the row again at the next layout pass, as the real RecyclerView does. */
		public final void notifyItemChanged(final int position) {
			if (recyclerView != null) {
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						recyclerView.fillRow(position);
					}
				});
			}
		}
	}
}
