/*
 * Shows the server's hot wallpaper list in a grid that loads more pages as the user reaches the
 * end. onCreateView builds the grid over wallModels and asks for page 1. Each request goes through
 * AsyncHttpClient, and its handler calls updata on a JSON array or loadFailed on a failure. page
 * and isLoading are the shared paging state: doUpdate advances page and sets isLoading, and updata
 * or loadFailed settles it. A tap opens WallDetailActivity with the list, the page reached and the
 * base query.
 */
package com.evreno.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.evreno.wallpaper.R;
import com.evreno.wallpaper.WallDetailActivity;
import com.evreno.wallpaper.adapter.MergeAdapter;
import com.evreno.wallpaper.adapter.WallAdapter;
import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.network.core.AsyncHttpClient;
import com.evreno.wallpaper.network.core.JsonHttpResponseHandler;
import com.evreno.wallpaper.network.manager.NWallManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门壁纸列表
 */
public class WallHotFragment extends FragmentBase {

	/**
	 * Grows by one page at a time. Grid positions index it directly, since the MergeAdapter holds
	 * only the one adapter over it.
	 */
	private List<DWallModel> wallModels=new ArrayList<DWallModel>();
	private MergeAdapter wallEndlessAdapter;
	private View loadMoreView;
	/**
	 * Starting true stops scroll events from asking for more before page 1 has come back.
	 */
	private boolean isLoading=true;
	private GridView gridView;
	/**
	 * The number of the last page requested.
	 */
	private int page=1;
	private View firstLoadingView;
	private View frameView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The retained instance keeps wallModels and page across configuration changes, which is
		// what lets the isEmpty test below skip a reload.
		setRetainInstance(true);
		View view=inflater.inflate(R.layout.wall_grid, null);
		loadMoreView=view.findViewById(R.id.load_more_footer);
		gridView=((GridView) view.findViewById(R.id.wall_grid));
		
		firstLoadingView=view.findViewById(R.id.first_loading);
		frameView=view.findViewById(R.id.content_frame);
		frameView.setVisibility(View.GONE);
		
		wallEndlessAdapter=new MergeAdapter();
		wallEndlessAdapter.addAdapter(new WallAdapter(getActivity(),wallModels));
		gridView.setAdapter(wallEndlessAdapter);
		gridView.setOnItemClickListener(new ItemClickListener());
		gridView.setOnScrollListener(new EndLessScrollListener());
		
		// The content frame stays hidden until the first response reaches updata. A view made
		// again for pages already held shows them without asking for them again.
		if(wallModels.isEmpty()){
			getPage(page);
		}else{
			frameView.setVisibility(View.VISIBLE);
			firstLoadingView.setVisibility(View.GONE);
		}
		return view;
	}

	class ItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(getActivity(),WallDetailActivity.class);
			intent.putExtra("current", position);
			intent.putExtra("page", page);
			// The query sent here has no page number; page goes as its own extra.
			intent.putExtra("url", "index.php?g=Wall&m=Hot");
			// The cast holds because wallModels is created as an ArrayList.
			intent.putExtra("walls", (ArrayList<DWallModel>) wallModels);
			getActivity().startActivity(intent);
		}
	}

	class EndLessScrollListener implements OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (view.getLastVisiblePosition() == view.getCount()-1 && !isLoading) {
				doUpdate();
			}
		}
	}
	public void doUpdate(){
		page++;
		// Setting the flag before the request keeps the repeated onScroll calls during the request
		// from asking for the same page again.
		isLoading=true;
		loadMoreView.setVisibility(View.VISIBLE);
		getPage(page);
	}
	public void getPage(int page){
		AsyncHttpClient httpClient=new AsyncHttpClient();
		// Only a JSON array response reaches updata and a failure reaches loadFailed. Object
		// responses go to the base handler, so the loading views and isLoading stay as they were.
		httpClient.get("index.php?g=Wall&m=Hot"+"&p="+page, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
			}
			@Override
			public void onSuccess(JSONArray response) {
				NWallManager nWallManager =new NWallManager();
				List<DWallModel> resultModels =nWallManager.getNew(response);
				updata(resultModels);
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				loadFailed();
			}
			@Override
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
		// A failure on page 3 sets page back to 2, so the next doUpdate asks for 3 again.
		page--;
		isLoading=false;
		frameView.setVisibility(View.VISIBLE);
		firstLoadingView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
	}
	public void updata(List<DWallModel> resultModels){
		frameView.setVisibility(View.VISIBLE);
		firstLoadingView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		// An empty page ends paging: if pages 1 and 2 hold items and page 3 is empty, page stays 3
		// and isLoading stays true.
		if(resultModels.size()==0){
			isLoading=true;
		}else{
			isLoading=false;	
			wallModels.addAll(resultModels);
			wallEndlessAdapter.notifyDataSetChanged();
		}
	}
}
