/*
 * Replacement for the QuickAction library's popup, which no registry serves: a popup by the anchor
 * that shows each item's icon and title in order and tells the listener the position clicked.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {
	private final LinearLayout items;
	private final PopupWindow window;
	private OnActionItemClickListener listener;

	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	public QuickAction(Context context) {
		items = new LinearLayout(context);
		window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public void addActionItem(ActionItem item) {
		final int pos = items.getChildCount();
		TextView view = new TextView(items.getContext());
		view.setText(item.getTitle());
		view.setTextColor(Color.WHITE);
		view.setPadding(20, 10, 20, 10);
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(pos);
			}
		});
		items.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// Shows as a plain drop-down from the anchor with no arrow. The library's popup works out
		// whether to sit above or below and draws an arrow pointing at the anchor.
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
