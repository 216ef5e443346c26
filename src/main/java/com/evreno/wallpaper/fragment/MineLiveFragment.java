/*
 * Shows live items read page by page from the local database, with an edit mode for deleting them.
 * Each time the view is made, the list is cleared and page 1 is read; getPage reads a page through
 * DLiveManager and hands it to updata, and scrolling to the end reads the next one. A long press
 * enters edit mode and checks an item, later taps toggle checks, and delete removes the checked
 * items from the list, the database and disk before cancelEdit leaves edit mode. A broadcast
 * receiver holding the grid is registered in onStart and unregistered in onStop.
 */
package com.evreno.wallpaper.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evreno.wall.download.services.LiveMineReceiver;
import com.evreno.wallpaper.LiveDetailActivity;
import com.evreno.wallpaper.R;
import com.evreno.wallpaper.adapter.MergeAdapter;
import com.evreno.wallpaper.adapter.MineLiveAdaper;
import com.evreno.wallpaper.data.manager.DLiveManager;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.widget.WorkDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mine Live Fragment
 *
 */
public class MineLiveFragment extends FragmentBase{
	/**
	 * True from a long press until cancelEdit; it decides whether a tap toggles the check or opens
	 * the detail screen.
	 */
	private boolean isEdit=false;
	private View view;
	private View loadMoreView;
	private GridView gridView;
	private List<DLiveModel> liveModels=new ArrayList<DLiveModel>();
	private MergeAdapter liveEndlessAdapter;
	/**
	 * Set true when a page comes back empty, which stops the scroll listener from reading more
	 * pages.
	 */
	private boolean isLoading=true;
	private int page=1;
	private View firstLoadingView;
	private View frameView;
	//Live Mine Receiver
	private LiveMineReceiver liveMineReceiver;
	//Edit Toolbar
	private View editToolBar;
	private View deleteView;
	private View cancelView;
	//workDialog 
	private WorkDialog workDialog;
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.mine_live_grid, null);
		workDialog=new WorkDialog(getActivity());
		//Edit Toolbar
		editToolBar=view.findViewById(R.id.edit_tool_bar);
		deleteView=view.findViewById(R.id.mine_local_del);
		cancelView=view.findViewById(R.id.mine_local_del_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelEdit();
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteItem();
			}
		});
		loadMoreView=view.findViewById(R.id.load_more_footer);
		gridView=(GridView)view.findViewById(R.id.live_grid);
		firstLoadingView=view.findViewById(R.id.first_loading);
		frameView=view.findViewById(R.id.content_frame);
		frameView.setVisibility(View.GONE);
		liveEndlessAdapter=new MergeAdapter();
		liveEndlessAdapter.addAdapter(new MineLiveAdaper(getActivity(), liveModels));
		gridView.setAdapter(liveEndlessAdapter);
		gridView.setOnScrollListener(new EndLessScrollListener());
		gridView.setOnItemLongClickListener(new ItemLongClickListener());
		gridView.setOnItemClickListener(new ItemClickListener());
		// A view made again reads the list afresh from page 1.
		liveModels.clear();
		page=1;
		getPage(page);
		return view;
	}
	
	/**
	 * Delete Item 
	 */
	public void deleteItem(){
		editToolBar.setVisibility(View.GONE);
		workDialog.show();
		DLiveManager dLiveManager=new DLiveManager();
		// An Iterator is used so items can be removed while the list is walked; removing through
		// the list inside a for-each loop would throw ConcurrentModificationException.
		for(Iterator<DLiveModel> iterator = liveModels.iterator();iterator.hasNext();) {  
		    DLiveModel liveModel = iterator.next();  
		    if(liveModel.getIschecked()>0) {  
		        iterator.remove();  
		        //更新UI  
		        liveEndlessAdapter.notifyDataSetChanged();
		        //删除数据库中的记录
		        dLiveManager.deleteById(liveModel.getId());
		        //删除本地文件
		        File file=new File(liveModel.getPath());
		        // The file is deleted only if it exists; the database record is removed by id
		        // either way.
		        if(file.exists()){
		        	file.delete();
		        }
		    }  
		}
		// Clears the checks of the items left and hides the toolbar again.
		cancelEdit();
		workDialog.dismiss();
	}
	
	public void cancelEdit(){
		isEdit=false;
		for(int i=0;i<liveModels.size();i++){
			DLiveModel liveModel=liveModels.get(i);
			// Every remaining item is reset to 0, the unchecked value.
			liveModel.setIschecked(0);
		}
		liveEndlessAdapter.notifyDataSetChanged();
		editToolBar.setVisibility(View.GONE);
	}
	
	/**
	 * 更新
	 */
	public void doUpdate(){
		// isLoading is not set here; getPage returns only after updata has run, so the flag is
		// already current for the next scroll callback.
		page++;
		loadMoreView.setVisibility(View.VISIBLE);
		getPage(page);
	}
	
	public void getPage(final int page){
		DLiveManager dLiveManager=new DLiveManager();
		// The page comes back as the call's return value and goes straight to updata within this
		// same call.
		List<DLiveModel> resultLiveModels=dLiveManager.getAlList(page);
		updata(resultLiveModels);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A new receiver holding the grid is made on each start, and onStop unregisters it.
		liveMineReceiver=new LiveMineReceiver(gridView);
		IntentFilter filter=new IntentFilter();
		// Only broadcasts with this action reach the receiver.
		filter.addAction("com.evreno.wallpaper.MineLiveFragment");
		getActivity().registerReceiver(liveMineReceiver, filter);
	}
	
	
	 @Override  
	 public void onStop() {  
	     if(liveMineReceiver!=null){  
	    	 getActivity().unregisterReceiver(liveMineReceiver);
	     }  
	     super.onStop();
	 }          
	
	/**
	 * 更新之
	 * @param resultModels
	 */
	public void updata(List<DLiveModel> resultModels){
		frameView.setVisibility(View.VISIBLE);
		firstLoadingView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		// An empty page, including page 1 when nothing is stored, leaves isLoading true so no
		// further pages are read.
		if(resultModels.size()==0){
			isLoading=true;
		}else{
			isLoading=false;
			liveModels.addAll(resultModels);
			liveEndlessAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 自动刷新更多
	 *
	 */
	class EndLessScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Once the last item shows and the previous read returned items, the next page is
			// read.
			if(view.getLastVisiblePosition()==view.getCount()-1) {
				if (!isLoading) {
					doUpdate();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
	}
	
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isEdit){
				DLiveModel liveModel=liveModels.get(position);
				// A tap flips the check between 0 and 1, then redraws so the adapter can show the
				// new state.
				if(liveModel.getIschecked()>0){
					liveModel.setIschecked(0);
				}else{
					liveModel.setIschecked(1);
				}
				liveEndlessAdapter.notifyDataSetChanged();
			}else{
				Intent intent=new Intent(getActivity(), LiveDetailActivity.class);
				DLiveModel dLiveModel=liveModels.get(position);
				intent.putExtra("live", dLiveModel);
				getActivity().startActivity(intent);
			}	
		}
	}
	
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			isEdit=true;
			DLiveModel liveModel=liveModels.get(position);
			liveModel.setIschecked(1);
			liveEndlessAdapter.notifyDataSetChanged();
			editToolBar.setVisibility(View.VISIBLE);
			// Returning true consumes the long press, so the same touch is not also handled as a
			// click.
			return true;
		}
	}
}
