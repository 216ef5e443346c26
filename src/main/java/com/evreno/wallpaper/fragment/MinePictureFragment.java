/*
 * Lists the wallpapers stored on the device in a grid, reading further pages from DWallManager as
 * the user scrolls to the end, and lets the user select and delete them. A long press enters edit
 * mode and checks an item, and later taps toggle checks. The toolbar's delete button removes every
 * checked item from the list, from DWallManager and from disk, then leaves edit mode. Outside edit
 * mode a tap opens MineWallDetailActivity with the whole loaded list. Pages are read
 * synchronously, so updata has run before getPage returns.
 */
package com.evreno.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

import com.evreno.wallpaper.MineWallDetailActivity;
import com.evreno.wallpaper.R;
import com.evreno.wallpaper.adapter.MergeAdapter;
import com.evreno.wallpaper.adapter.MineWallAdapter;
import com.evreno.wallpaper.data.manager.DWallManager;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.widget.WorkDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MinePictureFragment extends FragmentBase {

	/**
	 * The adapter, the click listeners and the delete step all share this list. Grid positions
	 * index it directly, since the MergeAdapter holds only the one adapter over it.
	 */
	private List<DWallModel> wallModels = new ArrayList<DWallModel>();
	private MergeAdapter wallEndlessAdapter;
	private View loadMoreView;
	/**
	 * Paging is blocked while this is true. updata clears it only when a page brings items, so an
	 * empty page stops further loading.
	 */
	private boolean isLoading = true;
	private GridView gridView;
	private int page = 1;
	private View firstLoadingView;
	private View frameView;
	
	private View editToolBar;
	private View deleteView;
	private View cancelView;
	/**
	 * True from a long press until cancelEdit. While it is set, taps toggle the check instead of
	 * opening the detail screen.
	 */
	private boolean isEdit = false;
	
	private WorkDialog workDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.mine_wall_grid, null);
		
		workDialog=new WorkDialog(getActivity());
		editToolBar=view.findViewById(R.id.edit_tool_bar);
		deleteView=view.findViewById(R.id.mine_local_del);
		cancelView=view.findViewById(R.id.mine_local_del_cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelEdit();
			}
		});
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteItem();
			}
		});
		loadMoreView=view.findViewById(R.id.load_more_footer);
		gridView=((GridView) view.findViewById(R.id.wall_grid));
		firstLoadingView=view.findViewById(R.id.first_loading);
		
		frameView=view.findViewById(R.id.content_frame);
		frameView.setVisibility(View.GONE);
		wallEndlessAdapter=new MergeAdapter();
		wallEndlessAdapter.addAdapter(new MineWallAdapter(getActivity(),wallModels));
		gridView.setAdapter(wallEndlessAdapter);
		gridView.setOnItemClickListener(new ItemClickListener());
		gridView.setOnItemLongClickListener(new ItemLongClickListener());
		gridView.setOnScrollListener(new EndLessScrollListener());
		
		// Loads page 1 before the view is returned, because getPage calls DWallManager directly
		// rather than through a callback. A view made again reads the list afresh.
		wallModels.clear();
		page=1;
		getPage(page);
		return view;
	}
	
	/**
	 * Removing through the iterator lets the list shrink mid-loop without a
	 * ConcurrentModificationException. For each model whose ischecked is above zero, the list
	 * entry, its DWallManager record by id and its file at getPath go in that order, and a file
	 * already gone is skipped.
	 */
	public void deleteItem(){
		editToolBar.setVisibility(View.GONE);
		
		workDialog.show();
		
		DWallManager dWallManager=new DWallManager();
		Iterator<DWallModel> modelIterator = wallModels.iterator();
		while (modelIterator.hasNext()){
            DWallModel model = modelIterator.next();
            if(model.getIschecked()>0){
            	modelIterator.remove();
            	wallEndlessAdapter.notifyDataSetChanged();
            	dWallManager.deleteById(model.getId());
            	File file=new File(model.getPath());
    			if(file.exists()){
    				file.delete();
    			}
            }
		}
		cancelEdit();
		workDialog.dismiss();
	}
	
	/**
	 * Puts every remaining check back to 0, so the next edit starts with nothing selected.
	 */
	public void cancelEdit(){
		isEdit=false;
		for(int i=0;i<wallModels.size();i++){
			wallModels.get(i).setIschecked(0);
		}
		wallEndlessAdapter.notifyDataSetChanged();
		editToolBar.setVisibility(View.GONE);
	}
	
	/**
	 * Switches only the toolbar; isEdit keeps its value.
	 */
	public void setEdit(boolean edit){
		if(edit){
			editToolBar.setVisibility(View.VISIBLE);
		}else{
			editToolBar.setVisibility(View.GONE);
		}
	}
	
	class ItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				if(isEdit){
					DWallModel wallModel=wallModels.get(position);
					
					// Any value above 0 counts as checked, and a tap flips it between 0 and 1.
					if(wallModel.getIschecked()>0){
						wallModel.setIschecked(0);
					}else{
						wallModel.setIschecked(1);
					}
					wallEndlessAdapter.notifyDataSetChanged();
				}else{
					Intent intent=new Intent(getActivity(),MineWallDetailActivity.class);
					intent.putExtra("current", position);
					intent.putExtra("page", page);
					// The cast holds because wallModels is created as an ArrayList, and the models
					// travel as a serializable extra.
					intent.putExtra("walls", (ArrayList<DWallModel>) wallModels);
					getActivity().startActivity(intent);
				}
			}
	}
	class ItemLongClickListener implements OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// Always checks the pressed item, even when edit mode is already on. Returning true
			// marks the long press as handled.
			isEdit=true;
			DWallModel wallModel=wallModels.get(position);
			wallModel.setIschecked(1);
			wallEndlessAdapter.notifyDataSetChanged();
			editToolBar.setVisibility(View.VISIBLE);
			return true;
		}
	}

	class EndLessScrollListener implements OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// onScroll fires repeatedly, and the isLoading test is what stops a load once an empty
			// page has come back.
			if (view.getLastVisiblePosition() == view.getCount()-1 && !isLoading) {
				doUpdate();
			}
		}
	}
	public void doUpdate(){
		// The page number goes up before the read, so after page 2 this asks for page 3.
		page++;
		loadMoreView.setVisibility(View.VISIBLE);
		getPage(page);
	}
	public void getPage(int page){
		DWallManager dWallManager=new DWallManager();
		List<DWallModel> resultWallModels=dWallManager.getAlList(page);
		updata(resultWallModels);
	}
	public void updata(List<DWallModel> resultModels){
		frameView.setVisibility(View.VISIBLE);
		firstLoadingView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		// An empty page leaves the list and page as they are: if page 4 is empty, page stays 4 and
		// isLoading stays true.
		if(resultModels.size()==0){
			isLoading=true;
		}else{
			isLoading=false;	
			wallModels.addAll(resultModels);
			wallEndlessAdapter.notifyDataSetChanged();
		}
	}
}
