/*
 * Adapts a list of DisplayBlock entries into side-menu rows for NavigationActivity. getView reuses
 * recycled rows through a holder kept in the row tag. It then sets the icon, title, background and
 * child arrow on every call, because a recycled row still carries the previous item's look. The
 * background depends on the activity's selected block and parent stack, and on the item's type.
 */
package com.syranex.umassminutemen.android.v2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.garrotor.capi.DisplayBlock;

import java.util.List;

public class SideMenuAdapter extends ArrayAdapter<DisplayBlock> {
	private NavigationActivity navigationActivity;
	private int layoutResourceId;
	/**
	 * The same list is handed to the superclass; getView indexes this reference by position.
	 */
	private List<DisplayBlock> data = null;
	private boolean showIcon;

	public SideMenuAdapter(NavigationActivity navigationActivity, int layoutResourceId,
			List<DisplayBlock> data, boolean showIcon) {
		super(navigationActivity, layoutResourceId, data);
		this.navigationActivity = navigationActivity;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
		this.showIcon = showIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SideMenuItemHolder holder = null;

		// A recycled row already has its holder in the tag; a new row is inflated and gets one.
		if (row != null) {
			holder = ((SideMenuItemHolder) row.getTag());
		} else {
			LayoutInflater inflater = navigationActivity.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, null);

			holder = new SideMenuItemHolder();
			holder.itemIcon = ((ImageView) row
					.findViewById(R.id.side_menu_item_icon));
			holder.itemTitle = ((TextView) row
					.findViewById(R.id.side_menu_item_title));
			holder.categoryIcon = ((ImageView) row
					.findViewById(R.id.nav_arrow));

			row.setTag(holder);
		}

		DisplayBlock item = data.get(position);
		
		// Light icon for pressed, selected or focused, dark otherwise. The empty state set is
		// added last, because the drawable uses the first state that matches.
		if (showIcon){
			// item icon: light when pressed, selected or focused, dark otherwise
			Drawable itemImageDrawableLight = VerveUtils
					.getNavLightIcon(item, parent.getContext());
			Drawable iitemImageDrawableDark = VerveUtils
					.getNavDarkIcon(item, parent.getContext());
			StateListDrawable sListDrawableResource = new StateListDrawable();
			sListDrawableResource.addState(
					new int[] { android.R.attr.state_pressed },
					itemImageDrawableLight);
			sListDrawableResource.addState(
					new int[] { android.R.attr.state_selected },
					itemImageDrawableLight);
			sListDrawableResource.addState(
					new int[] { android.R.attr.state_focused },
					itemImageDrawableLight);
			sListDrawableResource.addState(new int[] {},
					iitemImageDrawableDark);

			holder.itemIcon.setImageDrawable(sListDrawableResource);
			holder.itemIcon.setVisibility(View.VISIBLE);
		} else {
			holder.itemIcon.setVisibility(View.GONE);
		}

		// item title
		holder.itemTitle.setText(item.getName());

		// apply selected style
		if (navigationActivity.getMenuSelectedBlock().equals(item) || navigationActivity.getMenuSelectedParentBlockStack().contains(item)) {
			// Selected when the item is the current block or one of its parent blocks, so the
			// whole path to the current page is highlighted.
			View vv = row.findViewById(R.id.side_menu_item);
			vv.setBackgroundResource(R.color.appv2_sidemenu_item_selected);
		} else {
			// Substring checks, so any type containing one of these words gets the special
			// background.
			if (item.getType().contains("savedNews") || item.getType().contains("savedPhotos") || 
					item.getType().contains("savedVideos") || item.getType().contains("settings")) // special items style
			{
				View vv = row.findViewById(R.id.side_menu_item);
				vv.setBackgroundResource(R.color.appv2_sidemenu_item_special);
			} else {
				// remove selected style
				View vv = row.findViewById(R.id.side_menu_item);
				vv.setBackgroundResource(R.color.appv2_sidemenu_item);
			}
		}

		// The arrow shows only for blocks that have child blocks.
		if (item.getDisplayBlocks().size()>0) {
			holder.categoryIcon.setVisibility(View.VISIBLE);
		} else {
			holder.categoryIcon.setVisibility(View.GONE);
		}
		
		return row;
	}

	/**
	 * Caches the three child views of a row so a recycled row does not have to look them up again.
	 */
	static class SideMenuItemHolder {
		ImageView itemIcon;
		TextView itemTitle;
		ImageView categoryIcon;
	}
}
