/*
 * Builds the side menu as a ViewPager with one page per level of a DisplayBlock tree, and keeps
 * the navigation state in the NavigationActivity, not in the fragment. The activity holds a stack
 * of parent blocks and the active block. The page count is stack size plus one: the last page
 * lists the active block's children and each earlier page lists the stack entry at its index.
 * Tapping a block that has children pushes onto the stack and pages forward. Swiping back or
 * tapping back pops through onPageSelected. Tapping a leaf records it as the selection and
 * replaces the content fragment.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.CapitalizedView;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.v2.NavigationActivity;
import com.syranex.umassminutemen.android.v2.SideMenuAdapter;
import com.syranex.umassminutemen.android.v2.VerveUtils;
import com.garrotor.capi.DisplayBlock;

import java.util.Stack;

public class MenuFragment extends VerveFragment {
	
	private NavigationActivity navigationActivity;
	
	private ViewPager menuPager;

	@Override
	public View onVCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(getActivity() instanceof NavigationActivity){
			navigationActivity = (NavigationActivity)getActivity();
		}else{
			// onVActivityCreated and the adapter use navigationActivity directly, so any other
			// host is rejected here.
			throw new IllegalStateException("This fragment is made for NavigationActivity only");
		}
		
		// Built in code from the container's context, so the container must not be null.
		menuPager = new ViewPager(container.getContext());
		menuPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		return menuPager;
	}
	
	@Override
	public void onVActivityCreated(Bundle savedInstanceState) {
		super.onVActivityCreated(savedInstanceState);
		
		// Opens on the deepest page; a stack of size 2 starts on page 2, the active block.
		int position = navigationActivity.getMenuActiveParentBlockStack().size();

		// Keeps up to 4 pages on each side of the current one alive, and refreshMenuLists only
		// reaches those attached pages.
		menuPager.setOffscreenPageLimit(4);  
		menuPager.setAdapter(new MenuPageAdapter());
		menuPager.setCurrentItem(position);
		
		menuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int newPost) {
				Logger.logDebug("menuPager - onPageSelected - position:" + newPost);
				// Selecting a page to the left of the current depth pops one parent and makes it
				// active. With stack size 2, selecting page 1 pops, leaving size 1 and making the
				// popped block active; the adapter update then drops page 2.
				if(navigationActivity.getMenuActiveParentBlockStack().size()>newPost){
					Logger.logDebug("menuPager - parent pop");
					DisplayBlock prevBlock = navigationActivity.getMenuActiveParentBlockStack().pop();
					navigationActivity.setMenuActiveBlock(prevBlock);
					((MenuPageAdapter)menuPager.getAdapter()).notifyDataSetChanged();
				}
			}
			
		});
		
		
	}
	

	private void goBack(){
		// Moving to page size-1 triggers onPageSelected, which does the pop; with stack size 3
		// this moves to page 2.
		int prevPos = navigationActivity.getMenuActiveParentBlockStack().size() - 1;
		menuPager.setCurrentItem(prevPos);		
	}
	
	
	/**
	 * Redraws the list on every attached page so selection marks follow a new choice; a child
	 * without the list, or with another adapter type, throws and is skipped.
	 */
	public void refreshMenuLists(){
		for(int i=0;i<menuPager.getChildCount();i++){
			try{
				ListView list = (ListView)menuPager.getChildAt(i).findViewById(R.id.side_menu_list);
				((SideMenuAdapter)list.getAdapter()).notifyDataSetChanged();
			}catch(Exception e){
				
			}
		}
	}
	

	private class MenuPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// One page per stacked parent plus one for the active block; an empty stack gives the
			// single root page.
			return navigationActivity.getMenuActiveParentBlockStack().size() + 1;
		}

		
	    /*
	     * in order to support notifyDataSetChanged()
	     */
		@Override  
	    public int getItemPosition(Object object) {  
			View page = (View)object; 
	    	// The tag is the position set in instantiateItem. Pages at or past the new count
	    	// return POSITION_NONE so the pager destroys them, and the rest keep their place; when
	    	// the count drops from 3 to 2, the page tagged 2 is removed.
	    	int pos = (Integer) page.getTag();
			if(pos>=getCount()){
				pos = PagerAdapter.POSITION_NONE;
	        }
	        return pos;  
	    }
		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.logDebug("menuPager - destroyItem - position:" + position);
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==((View)(object));
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept, so after recreation the pages are rebuilt from the
			// activity's stack.
			return null;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			
		}

		@Override
		public void startUpdate(ViewGroup container) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			DisplayBlock block;
			
			// The last page shows the active block, and earlier pages read the stack by index from
			// the bottom, so index 0 is the root.
			if(position==navigationActivity.getMenuActiveParentBlockStack().size()){
				block = navigationActivity.getMenuActiveBlock();
			}else{
				block = navigationActivity.getMenuActiveParentBlockStack().get(position);
			}
			
			Logger.logDebug("menuPager - instantiateItem - position:" + position);
			View page = getActivity().getLayoutInflater().inflate(R.layout.side_menu, null);
			page.setTag(position);
			
			final CapitalizedView titleTxt = (CapitalizedView)page.findViewById(R.id.side_menu_top_title_text);
			final CapitalizedView subTitleTxt = (CapitalizedView)page.findViewById(R.id.side_menu_sub_title_text);
			final View topTitleView = page.findViewById(R.id.side_menu_top_title);
			final View backButtonView = page.findViewById(R.id.button_menu_view);
			final Button backButton = (Button)page.findViewById(R.id.button_menu);
			final ImageView subtitleIcon = (ImageView)page.findViewById(R.id.side_menu_sub_title_icon);
			final LinearLayout sideMenuSubtitle = (LinearLayout)page.findViewById(R.id.side_menu_subtitle);
			
			topTitleView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					goBack();
				}
				
			});
			
			backButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					goBack();
				}
			
			});
			
			// The root page has no back button or subtitle. Page 1 adds the block's nav icon.
			// Deeper pages take their title from their own parent block on the stack.
			if(position==0){
				titleTxt.setText(getActivity().getString(R.string.menu_categories));
				backButtonView.setVisibility(View.GONE);
				sideMenuSubtitle.setVisibility(View.GONE);
			}else{
				if(position==1){
					titleTxt.setText(getActivity().getString(R.string.menu_categories));
					Drawable lightIcon = VerveUtils.getNavLightIcon(block, getActivity());
					subtitleIcon.setImageDrawable(lightIcon);
					subtitleIcon.setVisibility(View.VISIBLE);
				}else{
					// For position 3 the title is the name of stack entry 2, and the subtitle is
					// the name of this page's own block.
					titleTxt.setText(navigationActivity.getMenuActiveParentBlockStack().get(position - 1).getName());
					subtitleIcon.setVisibility(View.GONE);
				}
				backButtonView.setVisibility(View.VISIBLE);
				sideMenuSubtitle.setVisibility(View.VISIBLE);
				subTitleTxt.setText(block.getName());
			}
			
			
			ListView listView = (ListView)page.findViewById(R.id.side_menu_list);
			
			
			// The last argument is true only for the root page.
			SideMenuAdapter adapter = new SideMenuAdapter(navigationActivity, R.layout.side_menu_item, block.getDisplayBlocks(), (position==0));
	        listView.setAdapter(adapter);
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	            	
	            	// Reads the activity's active block, not this page's block, so the tapped row
	            	// is looked up among the active block's children.
	            	DisplayBlock activeBlock = navigationActivity.getMenuActiveBlock();
					
	            	DisplayBlock nextBlock = activeBlock.getDisplayBlocks().get(position);
					
					if(nextBlock.getDisplayBlocks().size()>0){
						Logger.logDebug("menuPager - parent push");
						navigationActivity.getMenuActiveParentBlockStack().push(activeBlock);
						navigationActivity.setMenuActiveBlock(nextBlock);
						((MenuPageAdapter)menuPager.getAdapter()).notifyDataSetChanged(); // androidx ViewPager requires it before paging
						// After the push the new deepest page index equals the stack size; with
						// stack size 1 this pages to 1.
						int nextPos = navigationActivity.getMenuActiveParentBlockStack().size();
						menuPager.setCurrentItem(nextPos);
					}else if(navigationActivity.getMenuSelectedBlock().equals(nextBlock)){
						((NavigationActivity)getActivity()).getSlideMenuHelper().hideMenu();
					}else{
						// The selected path becomes a clone of the active stack plus the active
						// block, so it ends at the leaf's direct parent and later menu paging
						// leaves it unchanged.
						navigationActivity.setMenuSelectedParentBlockStack((Stack<DisplayBlock>) navigationActivity.getMenuActiveParentBlockStack().clone());
						navigationActivity.getMenuSelectedParentBlockStack().push(activeBlock);
						navigationActivity.setMenuSelectedBlock(nextBlock);
						// Redraws the visible lists before the content is swapped and the menu is
						// hidden.
						refreshMenuLists();
						((NavigationActivity)getActivity()).replaceContentFragment();
						((NavigationActivity)getActivity()).getSlideMenuHelper().hideMenu();
					}
					
	            }
	        });
			
			
			// The page view itself is the key object, which is what isViewFromObject and
			// getItemPosition expect.
			container.addView(page);
			return page;
		}
		
	}
	
	
	
	
	
}
