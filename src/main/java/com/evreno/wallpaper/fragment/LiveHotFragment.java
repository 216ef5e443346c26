/*
 * Shows a grid of live items fetched page by page over HTTP and grows it as the user scrolls to
 * the end. onCreateView builds the grid and asks for page 1. getPage sends the request, and its
 * handler passes the parsed items to updata or calls loadFailed. The scroll listener calls
 * doUpdate for the next page, and page and isLoading together keep one request in flight and track
 * which page comes next. A tap opens the detail screen for the tapped item.
 */
package com.evreno.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evreno.wallpaper.LiveDetailActivity;
import com.evreno.wallpaper.R;
import com.evreno.wallpaper.adapter.LiveAdapter;
import com.evreno.wallpaper.adapter.MergeAdapter;
import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.network.core.AsyncHttpClient;
import com.evreno.wallpaper.network.core.JsonHttpResponseHandler;
import com.evreno.wallpaper.network.manager.NLiveManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveHotFragment extends FragmentBase {
	private View loadMoreView;
	private GridView gridView;
	private List<DLiveModel> liveModels=new ArrayList<DLiveModel>();
	private MergeAdapter liveEndlessAdapter;
	/**
	 * Starts true so no scroll can ask for more before the first page arrives; updata with items,
	 * or loadFailed, sets it false.
	 */
	private boolean isLoading=true;
	/**
	 * Number of the last page asked for; doUpdate raises it before the request and loadFailed
	 * lowers it again.
	 */
	private int page=1;
	private View firstLoadingView;
	private View frameView;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The instance is kept across configuration changes, so liveModels and page outlive the
		// view that is made again.
		setRetainInstance(true);
		View view=inflater.inflate(R.layout.live_grid, null);
		loadMoreView=view.findViewById(R.id.load_more_footer);
		gridView=(GridView)view.findViewById(R.id.live_grid);
		firstLoadingView=view.findViewById(R.id.first_loading);
		frameView=view.findViewById(R.id.content_frame);
		frameView.setVisibility(View.GONE);
		liveEndlessAdapter=new MergeAdapter();
		liveEndlessAdapter.addAdapter(new LiveAdapter(getActivity(), liveModels));
		gridView.setAdapter(liveEndlessAdapter);
		gridView.setOnScrollListener(new EndLessScrollListener());
		gridView.setOnItemClickListener(new ItemClickListener());
		// A view made again for pages already held shows them without asking for them again.
		if(liveModels.isEmpty()){
			getPage(page);
		}else{
			frameView.setVisibility(View.VISIBLE);
			firstLoadingView.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * 更新
	 */
	public void doUpdate(){
		// The page is raised before the request: from 2, page 3 is asked for, and a failure brings
		// page back to 2.
		page++;
		isLoading=true;
		loadMoreView.setVisibility(View.VISIBLE);
		getPage(page);
	}
	
	public void getPage(final int page){
		AsyncHttpClient httpClient=new AsyncHttpClient();
		// The page number goes into the p query parameter.
		httpClient.get("index.php?g=Live&m=Hot&p="+page, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
			}
			
			// Only a JSON array reaches updata and a failure reaches loadFailed. An object reply
			// leaves the loading views as they are.
			public void onSuccess(JSONArray response) {
				NLiveManager nLiveManager=new NLiveManager();
				List<DLiveModel> resultModels=nLiveManager.getNew(response);
				updata(resultModels);
			}
			
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				loadFailed();
			}
			
			public void onFailure(Throwable e, JSONArray errorResponse) {
				super.onFailure(e, errorResponse);
				loadFailed();
			}
		});
	}
	
	/**
	 * A failed request shows what is already loaded and steps page back, so the next scroll to
	 * the end asks for the same page again.
	 */
	public void loadFailed(){
		page--;
		isLoading=false;
		frameView.setVisibility(View.VISIBLE);
		firstLoadingView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
	}
	
	/**
	 * 更新之
	 * @param resultModels
	 */
	public void updata(List<DLiveModel> resultModels){
		frameView.setVisibility(View.VISIBLE);
		firstLoadingView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		// An empty page leaves isLoading true, so the scroll listener asks for nothing more after
		// the last page.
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
			// Runs when the last item is on screen; doUpdate sets isLoading at once, so further
			// scroll callbacks send no second request.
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
			Intent intent=new Intent(getActivity(), LiveDetailActivity.class);
			// Position is the index into liveModels, the list shown by the one adapter added to
			// the merge adapter.
			DLiveModel dLiveModel=liveModels.get(position);
			intent.putExtra("live", dLiveModel);
			getActivity().startActivity(intent);
		}
		
	}
}
