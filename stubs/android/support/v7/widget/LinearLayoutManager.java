package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the support library's LinearLayoutManager: the stand-in RecyclerView is always a vertical list. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {}

	/**
	 * Ignored; the real LinearLayoutManager can lay out horizontally.
	 */
	public void setOrientation(int orientation) {}
}
