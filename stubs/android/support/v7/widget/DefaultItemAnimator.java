package android.support.v7.widget;

/** Stand-in for the support library's DefaultItemAnimator: the stand-in RecyclerView has no animation. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
